package com.dalvivik.sgms.common.model.hws;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.dalvivik.sgms.common.model.hws package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.dalvivik.sgms.common.model.hws
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link HWSRequest }
     * 
     */
    public HWSRequest createHWSRequest() {
        // A JAXBContext built from this package learns its classes from these factory methods and
        // the types they reference. A new bound class needs a method here too, or the context will
        // not know it.
        return new HWSRequest();
    }

    /**
     * Create an instance of {@link HWSIpAddress }
     * 
     */
    public HWSIpAddress createHWSIpAddress() {
        return new HWSIpAddress();
    }

    /**
     * Create an instance of {@link HWSAddressType }
     * 
     */
    public HWSAddressType createHWSAddressType() {
        return new HWSAddressType();
    }

    /**
     * Create an instance of {@link HWSGeocode }
     * 
     */
    public HWSGeocode createHWSRequestLocation() {
        // The name says request location, but this returns a plain HWSGeocode, the same type
        // createHWSGeocode builds. Each call gives a new, empty instance.
        return new HWSGeocode();
    }


    /**
     * Create an instance of {@link HWSResponse }
     * 
     */
    public HWSResponse createHWSResponse() {
        return new HWSResponse();
    }

    /**
     * Create an instance of {@link HWSReturnCodes }
     * 
     */
    public HWSReturnCodes createHWSReturnCodes() {
        return new HWSReturnCodes();
    }

    /**
     * Create an instance of {@link HWSResultType }
     * 
     */
    public HWSResultType createHWSResultType() {
        // Every factory method returns a fresh object with all fields unset. Required child
        // elements are not filled in, so the caller must populate them before marshalling.
        return new HWSResultType();
    }

    /**
     * Create an instance of {@link HWSBasicMultiLineAddressType }
     * 
     */
    public HWSBasicMultiLineAddressType createHWSBasicMultiLineAddressType() {
        return new HWSBasicMultiLineAddressType();
    }

    /**
     * Create an instance of {@link HWSMultiLineAddress }
     * 
     */
    public HWSMultiLineAddress createHWSMultiLineAddress() {
        return new HWSMultiLineAddress();
    }

    /**
     * Create an instance of {@link HWSComplexZipCodeType }
     * 
     */
    public HWSComplexZipCodeType createHWSComplexZipCodeType() {
        return new HWSComplexZipCodeType();
    }

    /**
     * Create an instance of {@link HWSCandidateType }
     * 
     */
    public HWSCandidateType createHWSCandidateType() {
        return new HWSCandidateType();
    }

    /**
     * Create an instance of {@link HWSLatitudeType }
     * 
     */
    public HWSLatitudeType createHWSLatitudeType() {
        return new HWSLatitudeType();
    }

    /**
     * Create an instance of {@link HWSLongitudeType }
     * 
     */
    public HWSLongitudeType createHWSLongitudeType() {
        return new HWSLongitudeType();
    }

    /**
     * Create an instance of {@link HWSComplexCityType }
     * 
     */
    public HWSComplexCityType createHWSComplexCityType() {
        return new HWSComplexCityType();
    }

    /**
     * Create an instance of {@link HWSAdvancedMultiLineAddressType }
     * 
     */
    public HWSAdvancedMultiLineAddressType createHWSAdvancedMultiLineAddressType() {
        return new HWSAdvancedMultiLineAddressType();
    }

    /**
     * Create an instance of {@link HWSCandidates }
     * 
     */
    public HWSCandidates createHWSCandidates() {
        return new HWSCandidates();
    }

    /**
     * Create an instance of {@link HWSComplexCountyType }
     * 
     */
    public HWSComplexCountyType createHWSComplexCountyType() {
        return new HWSComplexCountyType();
    }

    /**
     * Create an instance of {@link HWSComplexStreetType }
     * 
     */
    public HWSComplexStreetType createHWSComplexStreetType() {
        return new HWSComplexStreetType();
    }

    /**
     * Create an instance of {@link HWSComplexStateType }
     * 
     */
    public HWSComplexStateType createHWSComplexStateType() {
        return new HWSComplexStateType();
    }

    /**
     * Create an instance of {@link HWSSingleLineAddress }
     * 
     */
    public HWSSingleLineAddress createHWSSingleLineAddress() {
        return new HWSSingleLineAddress();
    }

    /**
     * Create an instance of {@link HWSIpScope }
     * 
     */
    public HWSIpScope createHWSIpScope() {
        return new HWSIpScope();
    }

    /**
     * Create an instance of {@link HWSComplexProvinceType }
     * 
     */
    public HWSComplexProvinceType createHWSComplexProvinceType() {
        return new HWSComplexProvinceType();
    }

    /**
     * Create an instance of {@link HWSGeocode }
     * 
     */
    public HWSGeocode createHWSGeocode() {
        // This duplicates createHWSRequestLocation. Both exist, so removing either changes which
        // method names callers can use.
        return new HWSGeocode();
    }
    
}
