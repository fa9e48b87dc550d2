/*
 * Binds six XML frequency strings to enum constants for JAXB; each constant stores its exact XML
 * text, which value() returns and fromValue turns back into a constant.
 */
package com.dalvivik.sgms.ecm.model.kav;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "FrequencyType")
@XmlEnum
public enum FrequencyType {
	@XmlEnumValue("Once")ONCE("Once"),
	@XmlEnumValue("Daily")DAILY("Daily"),
	@XmlEnumValue("Weekly")WEEKLY("Weekly"),
	@XmlEnumValue("Monthly")MONTHLY("Monthly"),
	@XmlEnumValue("Hourly")HOURLY("Hourly"),
	@XmlEnumValue("OnInsertion")ON_INSERTION("OnInsertion");

    private final String value;
    
    FrequencyType(String v) {
    	value = v;
    }

    public String value() {
        return value;
    }

    public static FrequencyType fromValue(String v) {
        for (FrequencyType c: FrequencyType.values()) {
        	if (c.value.equals(v)) {
        		return c;
        	} 
        }
        // Reached when no stored text equals v exactly, for example "daily" in lower case or null;
        // the unmatched text becomes the exception message.
        throw new IllegalArgumentException(v);
    }
}
