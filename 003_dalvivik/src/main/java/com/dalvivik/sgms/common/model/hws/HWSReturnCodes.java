package com.dalvivik.sgms.common.model.hws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Both values are kept as text exactly as received, so codes with leading zeros keep them.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HWSReturnCodes", propOrder = {
    "returnCode",
    "returnCodeDetails"
})
public class HWSReturnCodes {

    // required is not checked on read, so this field and returnCodeDetails can each be null.
    @XmlElement(name = "ReturnCode", required = true)
    protected String returnCode;
    @XmlElement(name = "ReturnCodeDetails", required = true)
    protected String returnCodeDetails;

    /**
     * Gets the value of the returnCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReturnCode() {
        return returnCode;
    }

    /**
     * Sets the value of the returnCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReturnCode(String value) {
        this.returnCode = value;
    }

    /**
     * Gets the value of the returnCodeDetails property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReturnCodeDetails() {
        return returnCodeDetails;
    }

    /**
     * Sets the value of the returnCodeDetails property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReturnCodeDetails(String value) {
        this.returnCodeDetails = value;
    }

}
