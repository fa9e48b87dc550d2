/*
 * JAXB-bound record of one candidate: an address, a location, a numeric score and an attributes
 * block that reuses the multi-line address type. Its fields are public, so they can be read and
 * written directly as well as through the accessors.
 */
package com.dalvivik.sgms.common.model.hws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HWSCandidateType",
		propOrder = {"address",
		    "location",
		    "score",
		    "attributes"})
public class HWSCandidateType {
	@XmlElement(name = "Address", required = true)
	public HWSAddressType address;
	@XmlElement(name = "Location", required = true)
	public HWSGeocode location;
	// As a primitive double, score is never null and reads 0.0 until set, so a missing Score
	// element cannot be told apart from a real zero.
	@XmlElement(name = "Score", required = true)
	public double score;
	@XmlElement(name = "Attributes", required = true)
	public HWSMultiLineAddress attributes;

	public HWSCandidateType() {
	}

	public HWSAddressType getAddress() {
		return address;
	}

	public void setAddress(HWSAddressType address) {
		this.address = address;
	}

	public HWSGeocode getLocation() {
		return location;
	}

	public void setLocation(HWSGeocode location) {
		this.location = location;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public HWSMultiLineAddress getAttributes() {
		return attributes;
	}

	public void setAttributes(HWSMultiLineAddress attributes) {
		this.attributes = attributes;
	}
}
