/*
 * JAXB-bound pair of address forms, single-line and multi-line. Field access means the two
 * protected fields themselves are marshalled, and propOrder writes SingleLineAddress before
 * MultiLineAddress.
 */
package com.dalvivik.sgms.common.model.hws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HWSAddressType", propOrder = {
    "singleLineAddress",
    "multiLineAddress"
})
public class HWSAddressType {
    // Both fields start null because the constructor sets nothing; required = true marks them
    // required in a generated schema rather than filling them.
    @XmlElement(name = "SingleLineAddress", required = true)
    protected HWSSingleLineAddress singleLineAddress;
    @XmlElement(name = "MultiLineAddress", required = true)
    protected HWSMultiLineAddress multiLineAddress;

    public HWSAddressType() {
    }

    public HWSSingleLineAddress getSingleLineAddress() { return singleLineAddress; }

    public void setSingleLineAddress(HWSSingleLineAddress singleLineAddress) { this.singleLineAddress = singleLineAddress; }

    public HWSMultiLineAddress getMultiLineAddress() { return multiLineAddress; }

    public void setMultiLineAddress(HWSMultiLineAddress multiLineAddress) { this.multiLineAddress = multiLineAddress; }
}
