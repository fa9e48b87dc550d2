package com.dalvivik.sgms.common.model.hws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/** Part of the geo service's reply that the code only creates and passes on. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HWSLongitudeType")
public class HWSLongitudeType {

	public HWSLongitudeType() {
	}
}
