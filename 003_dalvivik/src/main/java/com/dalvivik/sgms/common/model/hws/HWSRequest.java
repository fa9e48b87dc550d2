package com.dalvivik.sgms.common.model.hws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"ipAddress",
		"address",
		"location",
})
@XmlRootElement(name = "HWSRequest")
public class HWSRequest {
	// The element name IPAddress comes from this annotation, not from the getIPAddress and
	// setIPAddress accessors, whose casing differs from the field.
	@XmlElement(name = "IPAddress", required = true)
	protected HWSIpAddress ipAddress;
	@XmlElement(name = "Address", required = true)
	protected HWSAddressType address;
	@XmlElement(name = "Location", required = true)
	protected HWSGeocode location;

	public HWSRequest() {
	}

	/**
	 * Gets the value of the ipAddress property.
	 * 
	 * @return possible object is {@link HWSIpAddress }
	 * 
	 */
	public HWSIpAddress getIPAddress() {
		return ipAddress;
	}

	/**
	 * Sets the value of the ipAddress property.
	 * 
	 * @param ipAddress
	 *            allowed object is {@link HWSIpAddress }
	 * 
	 */
	public void setIPAddress(HWSIpAddress ipAddress) {
		this.ipAddress = ipAddress;
	}

	/**
	 * Gets the value of the address property.
	 * 
	 * @return possible object is {@link HWSAddressType }
	 * 
	 */
	public HWSAddressType getAddress() {
		return address;
	}

	/**
	 * Sets the value of the address property.
	 * 
	 * @param address
	 *            allowed object is {@link HWSAddressType }
	 * 
	 */
	public void setAddress(HWSAddressType address) {
		this.address = address;
	}

	/**
	 * Gets the value of the location property.
	 * 
	 * @return possible object is {@link HWSGeocode }
	 * 
	 */
	public HWSGeocode getLocation() {
		return location;
	}

	/**
	 * Sets the value of the location property.
	 * 
	 * @param location
	 *            allowed object is {@link HWSGeocode }
	 * 
	 */
	public void setLocation(HWSGeocode location) {
		this.location = location;
	}
}
