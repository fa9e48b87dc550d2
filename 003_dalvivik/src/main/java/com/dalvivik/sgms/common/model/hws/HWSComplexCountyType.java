/*
 * JAXB-bound wrapper holding a single Cntry_Abbr string.
 */
package com.dalvivik.sgms.common.model.hws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HWSComplexCountyType", propOrder = {
	    "cntryAbbr"
	})
public class HWSComplexCountyType {
	// The "US" defaultValue is a schema default only; the Java field starts null because nothing
	// here assigns it, so a new instance yields null, not US.
	@XmlElement(name = "Cntry_Abbr", required = true, defaultValue = "US")
    protected String cntryAbbr;

	public HWSComplexCountyType() {
	}

	public String getCntryAbbr() {
		return cntryAbbr;
	}

	public void setCntryAbbr(String cntryAbbr) {
		this.cntryAbbr = cntryAbbr;
	}
}
