package com.dalvivik.sgms.common.model.hws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Only value appears in propOrder because attributes carry no order. iptype is written as an
 * attribute on the same element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HWSIpAddress", propOrder = {
		"value"
})
public class HWSIpAddress {

	// @XmlValue makes value the element's text content. JAXB then forbids adding any @XmlElement
	// field to this class.
	@XmlValue
	protected String value;
	@XmlAttribute(name = "iptype")
	protected String iptype;

	public HWSIpAddress() {
	}

	/**
	 * Gets the value of the value property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Sets the value of the value property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Gets the value of the iptype property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getIptype() {
		return iptype;
	}

	/**
	 * Sets the value of the iptype property.
	 * 
	 * @param iptype
	 *            allowed object is {@link String }
	 * 
	 */
	public void setIptype(String iptype) {
		this.iptype = iptype;
	}

}
