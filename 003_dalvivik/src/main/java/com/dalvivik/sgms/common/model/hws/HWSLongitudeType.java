package com.dalvivik.sgms.common.model.hws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds no field yet: no caller reads this part of the response.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HWSLongitudeType")
public class HWSLongitudeType {

	public HWSLongitudeType() {
	}
}
