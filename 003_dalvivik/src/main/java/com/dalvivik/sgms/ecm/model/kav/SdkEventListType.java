package com.dalvivik.sgms.ecm.model.kav;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SdkEventListType", propOrder = {
    "sdkEvent"
})
public class SdkEventListType {

	@XmlElement(name = "SdkEvent")
	protected List<SdkEventType> sdkEvent;

	/**
	 * Gets the value of the sdkEvent property.
	 * 
	 * <p>This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the sdkEvent property.
	 * 
	 * <p>For example, to add a new item, do as follows:
	 * <pre>
	 *    getSdkEvent().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>Objects of the following type(s) are allowed in the list
	 * {@link SdkEventType }
	 * 
	 * 
	 */
	public List<SdkEventType> getSdkEvent() {
		// This never returns null; the list is created on first access.
		if (sdkEvent == null) {
			sdkEvent = new ArrayList<SdkEventType>();
		}
		return this.sdkEvent;
	}

}
