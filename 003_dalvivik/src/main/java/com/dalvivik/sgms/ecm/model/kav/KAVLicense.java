package com.dalvivik.sgms.ecm.model.kav;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * This is an anonymous type bound as the standalone root element KAVLicense, read and written
 * through its fields.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"keyFile",
		"expiration",
		"enforce",
		"updateTime",
		"any"
})
@XmlRootElement(name = "KAVLicense")
public class KAVLicense {

    @XmlElement(name = "KeyFile", required = true)
    protected String keyFile;
    @XmlElement(name = "Expiration", required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger expiration;
    // As a primitive, enforce cannot be null, so it is always marshalled. A document without
    // Enforce unmarshals as false, indistinguishable from an explicit false.
    @XmlElement(name = "Enforce")
    protected boolean enforce;
    // defaultValue lives only in the annotation. A KAVLicense built with new still holds null here
    // until set or unmarshalled.
    @XmlElement(name = "UpdateTime", required = true, defaultValue = "0")
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger updateTime;
    // Matching root elements become bound objects and anything else stays a DOM Element, hence
    // List<Object>.
    @XmlAnyElement(lax = true)
    protected List<Object> any;
    // This map is filled eagerly, so getOtherAttributes never returns null. Attributes on
    // KAVLicense with no bound property are collected here under their full QName, namespace
    // included, and written back on marshal.
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();

    /**
     * Gets the value of the keyFile property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getKeyFile() {
        return keyFile;
    }

    /**
     * Sets the value of the keyFile property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setKeyFile(String value) {
        this.keyFile = value;
    }

    /**
     * Gets the value of the expiration property.
     *
     * @return possible object is {@link BigInteger }
     *
     */
    public BigInteger getExpiration() {
        return expiration;
    }

    /**
     * Sets the value of the expiration property.
     *
     * @param value allowed object is {@link BigInteger }
     *
     */
    public void setExpiration(BigInteger value) {
        this.expiration = value;
    }

    /**
     * Gets the value of the enforce property.
     *
     */
    public boolean isEnforce() {
        return enforce;
    }

    /**
     * Sets the value of the enforce property.
     *
     */
    public void setEnforce(boolean value) {
        this.enforce = value;
    }

    /**
     * Gets the value of the updateTime property.
     *
     * @return possible object is {@link BigInteger }
     *
     */
    public BigInteger getUpdateTime() {
        return updateTime;
    }

    /**
     * Sets the value of the updateTime property.
     *
     * @param value allowed object is {@link BigInteger }
     *
     */
    public void setUpdateTime(BigInteger value) {
        this.updateTime = value;
    }

    /**
     * Gets the value of the any property.
     *
     * <p>This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present inside
     * the JAXB object. This is why there is not a <CODE>set</CODE> method for the any property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getAny().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list {@link Object } {@link org.w3c.dom.Element }
     *
     *
     */
    public List<Object> getAny() {
        // The list is created on first use and returned live, so callers add to it directly
        // instead of through a setter.
        if (any == null) {
            any = new ArrayList<Object>();
        }

        return this.any;
    }

    /**
     * Gets a map that contains attributes that aren't bound to any typed property on this class.
     *
     * <p>the map is keyed by the name of the attribute and the value is the string value of the
     * attribute. The map returned by this method is live, and you can add new attribute by updating
     * the map directly. Because of this design, there's no setter.
     *
     * @return always non-null
     */
    public Map<QName, String> getOtherAttributes() {
        return otherAttributes;
    }

}
