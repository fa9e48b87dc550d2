package com.dalvivik.sgms.common.model.hws;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/** Scope of an address in the geo service's reply: 2 means a public address. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HWSIpScope", propOrder = { "value" })
public class HWSIpScope {

	@XmlValue
	protected BigInteger value;

	public HWSIpScope() {
	}

	public BigInteger getValue() {
		return value;
	}
}
