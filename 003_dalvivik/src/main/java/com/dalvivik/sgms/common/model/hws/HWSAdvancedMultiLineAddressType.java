/*
 * JAXB-bound breakdown of one address into typed parts: street, city, state, province, zip code
 * and country each map to their own complex type, while LocName and Match_addr are plain strings.
 * Field access binds the protected fields directly, so the getters and setters serve only Java
 * callers, and propOrder fixes the XML element order to the listed sequence.
 */
package com.dalvivik.sgms.common.model.hws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HWSAdvancedMultiLineAddressType",
		propOrder = {"street",
		    "city",
		    "state",
		    "province",
		    "zipCode",
		    "country",
		    "locName",
		    "matchAddr"})
public class HWSAdvancedMultiLineAddressType {
	// Every field starts null; required = true is a schema marker and does not make JAXB create
	// the nested objects, so callers must build and set each part themselves.
	@XmlElement(name = "Street", required = true)
	protected HWSComplexStreetType street;
	@XmlElement(name = "City", required = true)
	protected HWSComplexCityType city;
	@XmlElement(name = "State", required = true)
	protected HWSComplexStateType state;
	@XmlElement(name = "Province", required = true)
	protected HWSComplexProvinceType province;
	// The Java field zipCode maps to the hyphenated element name Zip-Code, so XML that is produced
	// or read must use that exact spelling.
	@XmlElement(name = "Zip-Code", required = true)
	protected HWSComplexZipCodeType zipCode;
	@XmlElement(name = "Country", required = true)
	protected HWSComplexCountyType country;
	@XmlElement(name = "LocName", required = true)
	protected String locName;
	@XmlElement(name = "Match_addr", required = true)
	protected String matchAddr;

	public HWSAdvancedMultiLineAddressType() {
	}

	public HWSComplexStreetType getStreet() {
		return street;
	}

	public void setStreet(HWSComplexStreetType street) {
		this.street = street;
	}

	public HWSComplexCityType getCity() {
		return city;
	}

	public void setCity(HWSComplexCityType city) {
		this.city = city;
	}

	public HWSComplexStateType getState() {
		return state;
	}

	public void setState(HWSComplexStateType state) {
		this.state = state;
	}

	public HWSComplexProvinceType getProvince() {
		return province;
	}

	public void setProvince(HWSComplexProvinceType province) {
		this.province = province;
	}

	public HWSComplexZipCodeType getZipCode() {
		return zipCode;
	}

	public void setZipCode(HWSComplexZipCodeType zipCode) {
		this.zipCode = zipCode;
	}

	public HWSComplexCountyType getCountry() {
		return country;
	}

	public void setCountry(HWSComplexCountyType country) {
		this.country = country;
	}

	public String getLocName() {
		return locName;
	}

	public void setLocName(String locName) {
		this.locName = locName;
	}

	public String getMatchAddr() {
		return matchAddr;
	}

	public void setMatchAddr(String matchAddr) {
		this.matchAddr = matchAddr;
	}
}
