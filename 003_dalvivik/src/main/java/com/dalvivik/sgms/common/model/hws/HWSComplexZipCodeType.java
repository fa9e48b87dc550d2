package com.dalvivik.sgms.common.model.hws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder uses the field names such as zip4Type and fsa, not the getter names. Renaming a field
 * means updating this list, or the JAXB context fails to build.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HWSComplexZipCodeType",
		propOrder = {"zip",
		    "zip4",
		    "fsa",
		    "leftZIP",
		    "rightZIP",
		    "zip4Type",
		    "leftPostal",
		    "rightPostal",
		    "leftPostcode",
		    "rightPostcode"})
public class HWSComplexZipCodeType {
    // All ten values are kept as plain strings, so leading zeros in a code survive unchanged.
    @XmlElement(name = "Zip", required = true)
    protected String zip;
    @XmlElement(name = "Zip4", required = true)
    protected String zip4;
    // The XML names differ in case from the Java names (FSA, ZIP4_Type, LeftZIP). Only these
    // annotation names count when matching incoming XML, and the match is case-sensitive.
    @XmlElement(name = "FSA", required = true)
    protected String fsa;
    // Each left value and its right counterpart are separate elements; setting one never fills the
    // other.
    @XmlElement(name = "LeftZIP", required = true)
    protected String leftZIP;
    @XmlElement(name = "RightZIP", required = true)
    protected String rightZIP;
    @XmlElement(name = "ZIP4_Type", required = true)
    protected String zip4Type;
    // LeftPostal/RightPostal and LeftPostcode/RightPostcode are two distinct pairs with distinct
    // fields.
    @XmlElement(name = "LeftPostal", required = true)
    protected String leftPostal;
    @XmlElement(name = "RightPostal", required = true)
    protected String rightPostal;
    @XmlElement(name = "LeftPostcode", required = true)
    protected String leftPostcode;
    @XmlElement(name = "RightPostcode", required = true)
    protected String rightPostcode;

    // JAXB needs this no-argument constructor to create instances when unmarshalling. All fields
    // start null.
    public HWSComplexZipCodeType() {
    }

    /**
     * Get the value of the zip property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getZip() {
        return zip;
    }

    /**
     * Set the value of the zip property.
     *
     * @param zip
     *     allowed object is
     *     {@link String }
     *
     */
    public void setZip(String zip) {
        this.zip = zip;
    }

    /**
     * Get the value of the zip4 property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getZip4() {
        return zip4;
    }

    /**
     * Set the value of the zip4 property.
     *
     * @param zip4
     *     allowed object is
     *     {@link String }
     *
     */
    public void setZip4(String zip4) {
        this.zip4 = zip4;
    }

    /**
     * Get the value of the fsa property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getFSA() {
        // getFSA does not follow the field's casing. Under FIELD access this has no effect on
        // binding, but bean introspection of the getter sees a property named FSA.
        return fsa;
    }

    /**
     * Set the value of the fsa property.
     *
     * @param fsa
     *     allowed object is
     *     {@link String }
     *
     */
    public void setFSA(String fsa) {
        this.fsa = fsa;
    }

    /**
     * Get the value of the leftZIP property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getLeftZIP() {
        return leftZIP;
    }

    /**
     * Set the value of the leftZIP property.
     *
     * @param leftZIP
     *     allowed object is
     *     {@link String }
     *
     */
    public void setLeftZIP(String leftZIP) {
        this.leftZIP = leftZIP;
    }

    /**
     * Get the value of the rightZIP property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getRightZIP() {
        return rightZIP;
    }

    /**
     * Set the value of the rightZIP property.
     *
     * @param rightZIP
     *     allowed object is
     *     {@link String }
     *
     */
    public void setRightZIP(String rightZIP) {
        this.rightZIP = rightZIP;
    }

    /**
     * Get the value of the zip4Type property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getZIP4Type() {
        // Likewise, bean introspection sees a property named ZIP4Type here, while the field is
        // zip4Type.
        return zip4Type;
    }

    /**
     * Set the value of the zip4Type property.
     *
     * @param zip4Type
     *     allowed object is
     *     {@link String }
     *
     */
    public void setZIP4Type(String zip4Type) {
        this.zip4Type = zip4Type;
    }

    /**
     * Get the value of the leftPostal property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getLeftPostal() {
        return leftPostal;
    }

    /**
     * Set the value of the leftPostal property.
     *
     * @param leftPostal
     *     allowed object is
     *     {@link String }
     *
     */
    public void setLeftPostal(String leftPostal) {
        this.leftPostal = leftPostal;
    }

    /**
     * Get the value of the rightPostal property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getRightPostal() {
        return rightPostal;
    }

    /**
     * Set the value of the rightPostal property.
     *
     * @param rightPostal
     *     allowed object is
     *     {@link String }
     *
     */
    public void setRightPostal(String rightPostal) {
        this.rightPostal = rightPostal;
    }

    /**
     * Get the value of the leftPostcode property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getLeftPostcode() {
        return leftPostcode;
    }

    /**
     * Set the value of the leftPostcode property.
     *
     * @param leftPostcode
     *     allowed object is
     *     {@link String }
     *
     */
    public void setLeftPostcode(String leftPostcode) {
        this.leftPostcode = leftPostcode;
    }

    /**
     * Get the value of the rightPostcode property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getRightPostcode() {
        return rightPostcode;
    }

    /**
     * Set the value of the rightPostcode property.
     *
     * @param rightPostcode
     *     allowed object is
     *     {@link String }
     *
     */
    public void setRightPostcode(String rightPostcode) {
        this.rightPostcode = rightPostcode;
    }
}
