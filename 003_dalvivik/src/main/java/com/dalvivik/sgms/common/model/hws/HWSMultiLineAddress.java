/*
 * JAXB-bound container for two views of an address: a basic multi-line form and an advanced one
 * broken into typed parts. propOrder writes BasicMultiLine first.
 */
package com.dalvivik.sgms.common.model.hws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HWSMultiLineAddress",
		propOrder = {"basicMultiLine",
		    "advancedMultiLine"})
public class HWSMultiLineAddress {

	// Both fields start null, and neither setter checks or copies its argument, so callers share
	// the object they pass in.
	@XmlElement(name = "BasicMultiLine", required = true)
	protected HWSBasicMultiLineAddressType basicMultiLine;
	@XmlElement(name = "AdvancedMultiLine", required = true)
	protected HWSAdvancedMultiLineAddressType advancedMultiLine;

	public HWSMultiLineAddress() {	}

	public HWSBasicMultiLineAddressType getBasicMultiLine() {
		return basicMultiLine;
	}

	public void setBasicMultiLine(HWSBasicMultiLineAddressType basicMultiLine) {
		this.basicMultiLine = basicMultiLine;
	}

	public HWSAdvancedMultiLineAddressType getAdvancedMultiLine() {
		return advancedMultiLine;
	}

	public void setAdvancedMultiLine(HWSAdvancedMultiLineAddressType advancedMultiLine) {
		this.advancedMultiLine = advancedMultiLine;
	}
}
