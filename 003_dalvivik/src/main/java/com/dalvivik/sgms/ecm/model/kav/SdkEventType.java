package com.dalvivik.sgms.ecm.model.kav;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * All fields are XML attributes, so there is no propOrder; attribute order carries no meaning.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SdkEventType")
public class SdkEventType {

	/**
	 * The three required attributes are not checked on unmarshal unless a schema is set, so a
	 * missing one leaves its field null.
	 */
	@XmlAttribute(name = "EventName", required = true)
	protected String eventName;
	/**
	 * unsignedLong spans 0 to 18446744073709551615, past long's maximum of 9223372036854775807,
	 * hence BigInteger. longValue() on a value above that maximum returns a negative number.
	 */
	@XmlAttribute(name = "DetectTime", required = true)
	@XmlSchemaType(name = "unsignedLong")
	protected BigInteger detectTime;
	@XmlAttribute(name = "ObjectName", required = true)
	protected String objectName;
	/**
	 * This attribute is optional: it is null when absent and left out on marshal when null.
	 */
	@XmlAttribute(name = "DetectionName")
	protected String detectionName;
	/**
	 * DetectionType and DangerLevel are plain strings here, unlike the BigInteger fields in
	 * KavException.Exceptions.Exception. Comparing the two needs parsing, which throws
	 * NumberFormatException on non-numeric text.
	 */
	@XmlAttribute(name = "DetectionType")
	protected String detectionType;
	@XmlAttribute(name = "DangerLevel")
	protected String dangerLevel;
	@XmlAttribute(name = "Description")
	protected String description;

	/**
	 * Gets the value of the eventName property.
	 * 
	 * @return
	 * possible object is
	 * {@link String }
	 * 
	 */
	public String getEventName() {
		return eventName;
	}

	/**
	 * Sets the value of the eventName property.
	 * 
	 * @param value
	 * allowed object is
	 * {@link String }
	 * 
	 */
	public void setEventName(String value) {
		this.eventName = value;
	}

	/**
	 * Gets the value of the detectTime property.
	 * 
	 * @return
	 * possible object is
	 * {@link BigInteger }
	 * 
	 */
	public BigInteger getDetectTime() {
		return detectTime;
	}

	/**
	 * Sets the value of the detectTime property.
	 * 
	 * @param value
	 * allowed object is
	 * {@link BigInteger }
	 * 
	 */
	public void setDetectTime(BigInteger value) {
		this.detectTime = value;
	}

	/**
	 * Gets the value of the objectName property.
	 * 
	 * @return
	 * possible object is
	 * {@link String }
	 * 
	 */
	public String getObjectName() {
		return objectName;
	}

	/**
	 * Sets the value of the objectName property.
	 * 
	 * @param value
	 * allowed object is
	 * {@link String }
	 * 
	 */
	public void setObjectName(String value) {
		this.objectName = value;
	}

	/**
	 * Gets the value of the detectionName property.
	 * 
	 * @return
	 * possible object is
	 * {@link String }
	 * 
	 */
	public String getDetectionName() {
		return detectionName;
	}

	/**
	 * Sets the value of the detectionName property.
	 * 
	 * @param value
	 * allowed object is
	 * {@link String }
	 * 
	 */
	public void setDetectionName(String value) {
		this.detectionName = value;
	}

	/**
	 * Gets the value of the detectionType property.
	 * 
	 * @return
	 * possible object is
	 * {@link String }
	 * 
	 */
	public String getDetectionType() {
		return detectionType;
	}

	/**
	 * Sets the value of the detectionType property.
	 * 
	 * @param value
	 * allowed object is
	 * {@link String }
	 * 
	 */
	public void setDetectionType(String value) {
		this.detectionType = value;
	}

	/**
	 * Gets the value of the dangerLevel property.
	 * 
	 * @return
	 * possible object is
	 * {@link String }
	 * 
	 */
	public String getDangerLevel() {
		return dangerLevel;
	}

	/**
	 * Sets the value of the dangerLevel property.
	 * 
	 * @param value
	 * allowed object is
	 * {@link String }
	 * 
	 */
	public void setDangerLevel(String value) {
		this.dangerLevel = value;
	}

	/**
	 * Gets the value of the description property.
	 * 
	 * @return
	 * possible object is
	 * {@link String }
	 * 
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the value of the description property.
	 * 
	 * @param value
	 * allowed object is
	 * {@link String }
	 * 
	 */
	public void setDescription(String value) {
		this.description = value;
	}

}
