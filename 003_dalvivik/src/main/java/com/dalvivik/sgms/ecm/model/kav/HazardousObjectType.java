package com.dalvivik.sgms.ecm.model.kav;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

import org.w3c.dom.Element;

/**
 * Field access means JAXB reads and writes the fields directly, not these getters and setters.
 * Every propOrder entry must name a field, so renaming a field without updating the list makes the
 * JAXB context fail to build. The list also fixes the element order on output.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HazardousObjectType", propOrder = {
		"object",
		"size",
		"hazard",
		"type",
		"dangerLevel",
		"result",
		"detectTime",
		"fileHash",
		"uid",
		"count",
		"user",
		"detectedSource",
		"any"
})
public class HazardousObjectType {

    // required only shapes the generated schema. Without schema validation, a missing element
    // unmarshals as null.
    @XmlElement(name = "Object", required = true)
    protected String object;
    
    // Under the schema only 0 or more is valid. The setter does not check, so a negative value is
    // written as given.
    @XmlElement(name = "Size", required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger size;
    
    @XmlElement(name = "Hazard", required = true)
    protected String hazard;
    
    @XmlElement(name = "Type", required = true)
    protected String type;
    
    @XmlElement(name = "DangerLevel", required = true)
    protected String dangerLevel;
    
    @XmlElement(name = "Result", required = true)
    protected String result;
    
    // unsignedLong covers 0 to 18446744073709551615, which is beyond Long.MAX_VALUE. That is why
    // this is a BigInteger and not a long.
    @XmlElement(name = "DetectTime", required = true)
    @XmlSchemaType(name = "unsignedLong")
    protected BigInteger detectTime;
    
    @XmlElement(name = "FileHash", required = true)
    protected String fileHash;
    
    // The field is uid while the accessors are getUID and setUID. Field access means only the UID
    // element name matters to JAXB.
    @XmlElement(name = "UID", required = true)
    protected String uid;
    
    // positiveInteger starts at 1, so a count of 0 is outside the schema range.
    @XmlElement(name = "Count", required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger count;
    
    @XmlElement(name = "User", required = true)
    protected String user;
    
    @XmlElement(name = "DetectedSource", required = true)
    protected String detectedSource;
    
    // Without lax, every child element not matched above is kept as a DOM Element. Unknown
    // elements then survive an unmarshal and marshal round trip, written after the known ones.
    @XmlAnyElement
    protected List<Element> any;

    /**
     * Gets the value of the object property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getObject() {
        return object;
    }

    /**
     * Sets the value of the object property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setObject(String value) {
        this.object = value;
    }

    /**
     * Gets the value of the size property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getSize() {
        return size;
    }

    /**
     * Sets the value of the size property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setSize(BigInteger value) {
        this.size = value;
    }

    /**
     * Gets the value of the hazard property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHazard() {
        return hazard;
    }

    /**
     * Sets the value of the hazard property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHazard(String value) {
        this.hazard = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the dangerLevel property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDangerLevel() {
        return dangerLevel;
    }

    /**
     * Sets the value of the dangerLevel property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDangerLevel(String value) {
        this.dangerLevel = value;
    }

    /**
     * Gets the value of the result property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getResult() {
        return result;
    }

    /**
     * Sets the value of the result property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setResult(String value) {
        this.result = value;
    }

    /**
     * Gets the value of the detectTime property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getDetectTime() {
        return detectTime;
    }

    /**
     * Sets the value of the detectTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setDetectTime(BigInteger value) {
        this.detectTime = value;
    }

    /**
     * Gets the value of the fileHash property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFileHash() {
        return fileHash;
    }

    /**
     * Sets the value of the fileHash property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFileHash(String value) {
        this.fileHash = value;
    }

    /**
     * Gets the value of the uid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUID() {
        return uid;
    }

    /**
     * Sets the value of the uid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUID(String value) {
        this.uid = value;
    }

    /**
     * Gets the value of the count property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getCount() {
        return count;
    }

    /**
     * Sets the value of the count property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setCount(BigInteger value) {
        this.count = value;
    }

    /**
     * Gets the value of the user property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUser() {
        return user;
    }

    /**
     * Sets the value of the user property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUser(String value) {
        this.user = value;
    }

    /**
     * Gets the value of the detectedSource property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDetectedSource() {
        return detectedSource;
    }

    /**
     * Sets the value of the detectedSource property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDetectedSource(String value) {
        this.detectedSource = value;
    }

    /**
     * Gets the value of the any property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the any property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAny().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Element }
     * 
     * 
     */
    public List<Element> getAny() {
        // The list is created on first access, so an unused list stays null. Callers always get a
        // non-null list and never a copy, and changes to it are written on marshal.
        if (any == null) {
            any = new ArrayList<Element>();
        }
        return this.any;
    }

}
