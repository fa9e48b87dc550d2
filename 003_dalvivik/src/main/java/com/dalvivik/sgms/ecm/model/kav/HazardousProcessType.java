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
 * Field access means JAXB binds the fields, not the accessors. Each propOrder entry must name a
 * field or the JAXB context fails to build. The order here is the order elements are written.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HazardousProcessType", propOrder = {
		"process",
		"hazard",
		"event",
		"action",
		"detectTime",
		"fileHash",
		"uid",
		"count",
		"user",
		"any"
})
public class HazardousProcessType {

    // required only affects the generated schema. Without schema validation, an absent element
    // leaves the field null.
    @XmlElement(name = "Process", required = true)
    protected String process;
    
    @XmlElement(name = "Hazard", required = true)
    protected String hazard;
    
    @XmlElement(name = "Event", required = true)
    protected String event;
    
    @XmlElement(name = "Action", required = true)
    protected String action;
    
    // Here DetectTime is positiveInteger, so 0 is outside the schema range. This differs from the
    // unsignedLong DetectTime of HazardousObjectType.
    @XmlElement(name = "DetectTime", required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger detectTime;
    
    @XmlElement(name = "FileHash", required = true)
    protected String fileHash;
    
    // The accessors are named getUID and setUID, but only the UID element name matters to JAXB
    // under field access.
    @XmlElement(name = "UID", required = true)
    protected String uid;
    
    // positiveInteger means a value of 1 or more. The setter accepts any BigInteger, including 0,
    // null or negatives.
    @XmlElement(name = "Count", required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger count;
    
    @XmlElement(name = "User", required = true)
    protected String user;
    
    // Unmatched child elements are kept as DOM Elements, so extensions are preserved across a
    // round trip and written after the known elements.
    @XmlAnyElement
    protected List<Element> any;

    /**
     * Gets the value of the process property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProcess() {
        return process;
    }

    /**
     * Sets the value of the process property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProcess(String value) {
        this.process = value;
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
     * Gets the value of the event property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEvent() {
        return event;
    }

    /**
     * Sets the value of the event property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEvent(String value) {
        this.event = value;
    }

    /**
     * Gets the value of the action property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAction() {
        return action;
    }

    /**
     * Sets the value of the action property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAction(String value) {
        this.action = value;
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
        // The list is created on first access and returned live, never null. Additions through the
        // returned list are marshalled with this object.
        if (any == null) {
            any = new ArrayList<Element>();
        }
        return this.any;
    }

}
