package com.dalvivik.sgms.common.model.hws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/** The country part of an address in the geo service's reply. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HWSBasicMultiLineAddressType", propOrder = { "cntryAbbr", "country" })
public class HWSBasicMultiLineAddressType {

	@XmlElement(name = "Cntry_Abbr")
	protected String cntryAbbr;
	@XmlElement(name = "Country")
	protected String country;

	public HWSBasicMultiLineAddressType() {
	}

	public String getCntryAbbr() {
		return cntryAbbr;
	}

	public String getCountry() {
		return country;
	}
}
