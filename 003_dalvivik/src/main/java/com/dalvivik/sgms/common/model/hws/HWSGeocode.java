/*
 * JAXB-bound location that carries coordinates in two forms: Longitude and Latitude as strings,
 * and XLongitude and YLatitude as nested typed values. Nothing links the two forms, so setting one
 * leaves the other untouched.
 */
package com.dalvivik.sgms.common.model.hws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HWSGeocode",
		propOrder = {"longitude",
			    "latitude",
			    "xLongitude",
			    "yLatitude"})
public class HWSGeocode {
	// The "0.00" defaults apply only in schema terms; a new instance holds null for both strings,
	// and as strings they are never parsed or range-checked here.
	@XmlElement(name = "Longitude", required = true, defaultValue = "0.00")
	protected String longitude;
	@XmlElement(name = "Latitude", required = true, defaultValue = "0.00")
	protected String latitude;
	@XmlElement(name = "XLongitude", required = true)
	protected HWSLongitudeType xLongitude;
	@XmlElement(name = "YLatitude", required = true)
	protected HWSLatitudeType yLatitude;

	public HWSGeocode() {
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public HWSLongitudeType getXLongitude() {
		return xLongitude;
	}

	public void setXLongitude(HWSLongitudeType xLongitude) {
		this.xLongitude = xLongitude;
	}

	public HWSLatitudeType getYLatitude() {
		return yLatitude;
	}

	public void setYLatitude(HWSLatitudeType yLatitude) {
		this.yLatitude = yLatitude;
	}
}
