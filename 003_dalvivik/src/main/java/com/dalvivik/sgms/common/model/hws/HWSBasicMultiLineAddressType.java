package com.dalvivik.sgms.common.model.hws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HWSBasicMultiLineAddressType", propOrder = {
	    "cntryAbbr",
	    "country"
	})
public class HWSBasicMultiLineAddressType {
	@XmlElement(name = "Cntry_Abbr", required = true)
	protected String cntryAbbr;
	@XmlElement(name = "Country", required = true)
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
