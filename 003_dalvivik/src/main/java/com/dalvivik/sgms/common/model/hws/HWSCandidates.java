/*
 * Ordered list of candidate records, marshalled as repeated Candidate elements.
 */
package com.dalvivik.sgms.common.model.hws;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HWSCandidates", propOrder = {
    "candidate"
})
public class HWSCandidates {
    @XmlElement(name = "Candidate", required = true)
    public ArrayList<HWSCandidateType> candidate;

    // The empty list lets addMatchedResult append at once; after setCandidates(null), the next
    // append throws NullPointerException.
    public HWSCandidates() {
        candidate = new ArrayList<HWSCandidateType> ();
    }

    // Returns the list itself, so changes the caller makes show up in the marshalled output.
    public ArrayList<HWSCandidateType> getCandidate() { return candidate; }

    public void setCandidates(ArrayList<HWSCandidateType> candidates) { this.candidate = candidates; }

    public void addMatchedResult(HWSCandidateType candidate){
        this.candidate.add(candidate);
    }
}
