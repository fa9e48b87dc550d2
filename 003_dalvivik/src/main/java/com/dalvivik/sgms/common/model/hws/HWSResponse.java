/*
 * JAXB root element HWSResponse carrying a response code and a result, in that order.
 */
package com.dalvivik.sgms.common.model.hws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"responseCode",
		"result"
})
@XmlRootElement(name = "HWSResponse")
public class HWSResponse {
	@XmlElement(name = "ResponseCode", required = true)
	protected HWSReturnCodes responseCode;
	@XmlElement(name = "Result", required = true)
	protected HWSResultType result;

	public HWSResponse() {}

	public HWSReturnCodes getResponseCode() {
		return responseCode;
	}
	public void setResponseCode(HWSReturnCodes responseCode) {
		this.responseCode = responseCode;
	}
	public HWSResultType getResult() {
		return result;
	}
	public void setResult(HWSResultType result) {
		this.result = result;
	}
}
