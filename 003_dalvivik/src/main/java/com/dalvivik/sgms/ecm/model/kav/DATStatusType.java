/*
 * Binds three XML status strings, each containing a space, to enum constants for JAXB; value()
 * returns the stored text and fromValue maps text back by scanning values().
 */
package com.dalvivik.sgms.ecm.model.kav;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "DATStatusType")
@XmlEnum
public enum DATStatusType {
	@XmlEnumValue("DAT UpToDate")DAT_UP_TO_DATE("DAT UpToDate"),
    @XmlEnumValue("DAT OutOfDate")DAT_OUT_OF_DATE("DAT OutOfDate"),
    @XmlEnumValue("DAT Obsolete")DAT_OBSOLETE("DAT Obsolete");

    private final String value;
    
    DATStatusType(String v) {
    	value = v;
    }

    public String value() {
        return value;
    }

    public static DATStatusType fromValue(String v) {
        for (DATStatusType c: DATStatusType.values()) {
        	if (c.value.equals(v)) {
        		return c;
        	} 
        }
        // No constant matched exactly and case-sensitively, so "DAT uptodate" or a null input ends
        // here, with the input as the message.
        throw new IllegalArgumentException(v);
    }
}
