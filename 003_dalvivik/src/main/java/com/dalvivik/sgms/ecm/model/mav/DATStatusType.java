/*
 * Binds the three DAT status strings in XML to enum constants through JAXB, and fromValue maps a
 * string back to its constant.
 */
package com.dalvivik.sgms.ecm.model.mav;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "DATStatusType")
@XmlEnum
public enum DATStatusType {

    @XmlEnumValue("DAT UpToDate")
    DAT_UP_TO_DATE("DAT UpToDate"),
    @XmlEnumValue("DAT OutOfDate")
    DAT_OUT_OF_DATE("DAT OutOfDate"),
    @XmlEnumValue("DAT Obsolete")
    DAT_OBSOLETE("DAT Obsolete");
    private final String value;

    DATStatusType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Compares each constant's exact, case-sensitive text in declaration order, so "dat obsolete"
     * or null matches nothing and ends in IllegalArgumentException carrying the input.
     */
    public static DATStatusType fromValue(String v) {
        for (DATStatusType c : DATStatusType.values()) {
            if(c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
