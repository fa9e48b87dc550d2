package com.dalvivik.sgms.common.model.hws;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in this package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class HWSObjectFactory {

	/**
	 * Create a new HWSRequest object.
	 * 
	 * @return HWSRequest
	 */
	public HWSRequest createHWSRequest() {
		// This registry is not named ObjectFactory, so a JAXBContext built from the package name
		// alone will not find it. The class itself has to be passed when creating the context.
		// Each method here returns a new, empty instance.
		return new HWSRequest();
	}

	/**
	 * Create a new IPAddress object.
	 * 
	 * @return IPAddress
	 */
	public HWSIpAddress createIpAddress() {
		return new HWSIpAddress();
	}

	/***
	 * Create a new AddressType object.
	 * 
	 * @return HWSAddressType
	 */
	public HWSAddressType createAddressType() {
		return new HWSAddressType();
	}

	/**
	 * Creates a new HWSGeocode object.
	 * 
	 * @return HWSGeocode
	 */
	public HWSGeocode createHWSRequestLocation() {
		// createHWSRequestLocation and createGeocode both return a new HWSGeocode and differ only
		// in name.
		return new HWSGeocode();
	}

	/**
	 * Creates a new HWSResponse object.
	 * 
	 * @return HWSResponse
	 */
	public HWSResponse createHWSResponse() {
		return new HWSResponse();
	}

	/**
	 * Creates a new ReturnCodes object.
	 * 
	 * @return ReturnCodes
	 */
	public HWSReturnCodes createReturnCodes() {
		return new HWSReturnCodes();
	}

	/**
	 * Creates a new ResultType object.
	 * 
	 * @return ResultType
	 */
	public HWSResultType createResultType() {
		return new HWSResultType();
	}

	/**
	 * Creates a new IpScope object.
	 * 
	 * @return IpScope
	 */
	public HWSIpScope createIpType() {
		// The method is named createIpType but builds an HWSIpScope.
		return new HWSIpScope();
	}

	/**
	 * Creates a new ComplexStateType object.
	 * 
	 * @return ComplexStateType
	 */
	public HWSComplexStateType createComplexStateType() {
		return new HWSComplexStateType();
	}

	/**
	 * Creates a new HWSLongitudeType object.
	 * 
	 * @return HWSLongitudeType
	 */
	public HWSLongitudeType createLongitudeType() {
		return new HWSLongitudeType();
	}

	/**
	 * Creates a new HWSCandidateType object.
	 * 
	 * @return HWSCandidateType
	 */
	public HWSCandidateType createCandidateType() {
		return new HWSCandidateType();
	}

	/**
	 * Creates a new ComplexZipCodeType object.
	 * 
	 * @return ComplexZipCodeType
	 */
	public HWSComplexZipCodeType createComplexZipCodeType() {
		return new HWSComplexZipCodeType();
	}

	/**
	 * Creates a new SingleLine object.
	 * 
	 * @return SingleLine
	 */
	public HWSSingleLineAddress createSingleLine() {
		return new HWSSingleLineAddress();
	}

	/**
	 * Creates a new Candidates object.
	 * 
	 * @return Candidates
	 */
	public HWSCandidates createCandidates() {
		// The new HWSCandidates already holds an empty list, so addMatchedResult can be called on
		// it at once.
		return new HWSCandidates();
	}

	/**
	 * Creates a new ComplexCityType object.
	 * 
	 * @return ComplexCityType
	 */
	public HWSComplexCityType createComplexCityType() {
		return new HWSComplexCityType();
	}

	/**
	 * Creates a new Geocode object.
	 * 
	 * @return Geocode
	 */
	public HWSGeocode createGeocode() {
		return new HWSGeocode();
	}

	/**
	 * Creates a new ComplexProvinceType object.
	 * 
	 * @return ComplexProvinceType
	 */
	public HWSComplexProvinceType createComplexProvinceType() {
		return new HWSComplexProvinceType();
	}

	/**
	 * Creates a new ComplexCountyType object.
	 * 
	 * @return ComplexCountyType
	 */
	public HWSComplexCountyType createComplexCountyType() {
		// The type is named for County, although it backs the Country element of
		// HWSAdvancedMultiLineAddressType.
		return new HWSComplexCountyType();
	}

	/**
	 * Creates a new BasicMultiLineAddressType object.
	 * 
	 * @return BasicMultiLineAddressType
	 */
	public HWSBasicMultiLineAddressType createBasicMultiLineAddressType() {
		return new HWSBasicMultiLineAddressType();
	}

	/**
	 * Creates a new AdvancedMultiLineAddressType object.
	 * 
	 * @return AdvancedMultiLineAddressType
	 */
	public HWSAdvancedMultiLineAddressType createAdvancedMultiLineAddressType() {
		return new HWSAdvancedMultiLineAddressType();
	}

	/**
	 * Creates a new ComplexStreetType object.
	 * 
	 * @return ComplexStreetType
	 */
	public HWSComplexStreetType createComplexStreetType() {
		return new HWSComplexStreetType();
	}

	/**
	 * Creates a new LatitudeType object.
	 * 
	 * @return LatitudeType
	 */
	public HWSLatitudeType createLatitudeType() {
		return new HWSLatitudeType();
	}

	/**
	 * Creates a new MultiLineAddress object.
	 * 
	 * @return MultiLineAddress
	 */
	public HWSMultiLineAddress createMultiLine() {
		return new HWSMultiLineAddress();
	}
}
