package com.dalvivik.sgms.common.model.hws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Access is by field, so JAXB reads and writes the public fields directly and bypasses the getters
 * and setters. propOrder fixes the element order on output.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HWSResultType", propOrder = {
    "candidates",
    "location",
    "address",
    "ipAddress",
    "ipScope"
})
public class HWSResultType {

    // required only shapes the generated schema. Unmarshalling without a schema does not reject a
    // missing element, so any of these fields can be null.
    @XmlElement(name = "Candidates", required = true)
    public HWSCandidates candidates;
    @XmlElement(name = "Location", required = true)
    public HWSGeocode location;
    @XmlElement(name = "Address", required = true)
    public HWSAddressType address;
    // The element name comes from this annotation, not from the getIPAddress/setIPAddress accessor
    // names.
    @XmlElement(name = "IPAddress", required = true, defaultValue = "0.0.0.0")
    public HWSIpAddress ipAddress;
    @XmlElement(name = "IPScope", required = true, defaultValue = "0")
    public HWSIpScope ipScope;

    /**
     * Gets the value of the candidates property.
     * 
     * @return
     *     possible object is
     *     {@link HWSCandidates }
     *     
     */
    public HWSCandidates getCandidates() {
        return candidates;
    }

    /**
     * Sets the value of the candidates property.
     * 
     * @param value
     *     allowed object is
     *     {@link HWSCandidates }
     *     
     */
    public void setCandidates(HWSCandidates value) {
        this.candidates = value;
    }

    /**
     * Gets the value of the location property.
     * 
     * @return
     *     possible object is
     *     {@link HWSGeocode }
     *     
     */
    public HWSGeocode getLocation() {
        return location;
    }

    /**
     * Sets the value of the location property.
     * 
     * @param value
     *     allowed object is
     *     {@link HWSGeocode }
     *     
     */
    public void setLocation(HWSGeocode value) {
        this.location = value;
    }

    /**
     * Gets the value of the address property.
     * 
     * @return
     *     possible object is
     *     {@link HWSAddressType }
     *     
     */
    public HWSAddressType getAddress() {
        return address;
    }

    /**
     * Sets the value of the address property.
     * 
     * @param value
     *     allowed object is
     *     {@link HWSAddressType }
     *     
     */
    public void setAddress(HWSAddressType value) {
        this.address = value;
    }

    /**
     * Gets the value of the ipAddress property.
     * 
     * @return
     *     possible object is
     *     {@link HWSIpAddress }
     *     
     */
    public HWSIpAddress getIPAddress() {
        // A null here means the IPAddress element was absent or never set.
        return ipAddress;
    }

    /**
     * Sets the value of the ipAddress property.
     * 
     * @param value
     *     allowed object is
     *     {@link HWSIpAddress }
     *     
     */
    public void setIPAddress(HWSIpAddress value) {
        this.ipAddress = value;
    }

    /**
     * Gets the value of the ipScope property.
     * 
     * @return
     *     possible object is
     *     {@link HWSIpScope }
     *     
     */
    public HWSIpScope getIPScope() {
        return ipScope;
    }

    /**
     * Sets the value of the ipScope property.
     * 
     * @param value
     *     allowed object is
     *     {@link HWSIpScope }
     *     
     */
    public void setIPScope(HWSIpScope value) {
        this.ipScope = value;
    }

}
