/*
 * JAXB-bound state details with an abbreviation plus separate left and right state strings,
 * written in that order by propOrder.
 */
package com.dalvivik.sgms.common.model.hws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HWSComplexStateType",
		propOrder = {"stateAbbr", "leftState",
	    "rightState"})

public class HWSComplexStateType {
	// All three fields start null; required = true is only a schema marker, so a new instance, or
	// one read from XML that lacks an element, keeps null here.
	@XmlElement(name = "State_Abbr", required = true)
    protected String stateAbbr;
	@XmlElement(name = "LeftState", required = true)
    protected String leftState;
	@XmlElement(name = "RightState", required = true)
    protected String rightState;

	public HWSComplexStateType() {
	}

	public String getStateAbbr() {
		return stateAbbr;
	}

	public void setStateAbbr(String stateAbbr) {
		this.stateAbbr = stateAbbr;
	}

	public String getLeftState() {
		return leftState;
	}

	public void setLeftState(String leftState) {
		this.leftState = leftState;
	}

	public String getRightState() {
		return rightState;
	}

	public void setRightState(String rightState) {
		this.rightState = rightState;
	}
}
