package com.dalvivik.sgms.common.model.hws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds a whole address as one unsplit string under the SingleLine element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HWSSingleLineAddress", propOrder = {
    "singleLine"
})
public class HWSSingleLineAddress {

    // The field can be null when the element is absent, because required is not checked on read.
    @XmlElement(name = "SingleLine", required = true)
    protected String singleLine;

    /**
     * Gets the value of the singleLine property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSingleLine() {
        return singleLine;
    }

    /**
     * Sets the value of the singleLine property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSingleLine(String value) {
        this.singleLine = value;
    }

}
