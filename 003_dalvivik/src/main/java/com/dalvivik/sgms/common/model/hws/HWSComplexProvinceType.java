package com.dalvivik.sgms.common.model.hws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This class declares no constructor, so JAXB relies on the implicit no-argument one. A
 * constructor with parameters added here would need an explicit no-argument constructor beside it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HWSComplexProvinceType", propOrder = {
	    "leftProvince",
	    "rightProvince"
	})
public class HWSComplexProvinceType {
    // Left and right provinces are separate elements that are not checked against each other, so
    // either one may be null.
    @XmlElement(name = "LeftProvince", required = true)
    protected String leftProvince;
    @XmlElement(name = "RightProvince", required = true)
    protected String rightProvince;

    /**
     * Gets the value of the leftProvince property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getLeftProvince() {
		return leftProvince;
	}

    /**
     * Sets the value of the leftProvince property.
     *
     * @param leftProvince
     *     allowed object is
     *     {@link String }
     *
     */
	public void setLeftProvince(String leftProvince) {
		this.leftProvince = leftProvince;
	}

	/**
     * Gets the value of the rightProvince property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
	public String getRightProvince() {
		return rightProvince;
	}

	/**
     * Sets the value of the rightProvince property.
     *
     * @param rightProvince
     *     allowed object is
     *     {@link String }
     *
     */
	public void setRightProvince(String rightProvince) {
		this.rightProvince = rightProvince;
	}
}
