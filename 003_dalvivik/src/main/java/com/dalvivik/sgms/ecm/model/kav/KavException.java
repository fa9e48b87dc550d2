package com.dalvivik.sgms.ecm.model.kav;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB reads and writes the fields directly, so the getters and setters below
 * never run while marshalling or unmarshalling. propOrder lists Java field names, so renaming a
 * field means updating propOrder as well. The XML names come from the annotations.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "exceptions",
    "any"
})
@XmlRootElement(name = "KavException")
public class KavException {

	// required only marks the element in a generated schema. Without a schema set on the
	// unmarshaller, a document lacking Exceptions still unmarshals and leaves this null.
	@XmlElement(name = "Exceptions", required = true)
	protected KavException.Exceptions exceptions;
	// This collects any elements after Exceptions that no field maps. With lax, an element
	// matching a known root class is unmarshalled into that class; otherwise it is kept as a DOM
	// Element.
	@XmlAnyElement(lax = true)
	protected List<Object> any;

	/**
	 * Gets the value of the exceptions property.
	 * 
	 * @return
	 * possible object is
	 * {@link KavException.Exceptions }
	 * 
	 */
	public KavException.Exceptions getExceptions() {
		return exceptions;
	}

	/**
	 * Sets the value of the exceptions property.
	 * 
	 * @param value
	 * allowed object is
	 * {@link KavException.Exceptions }
	 * 
	 */
	public void setExceptions(KavException.Exceptions value) {
		this.exceptions = value;
	}

	/**
	 * Gets the value of the any property.
	 * 
	 * <p>This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the any property.
	 * 
	 * <p>For example, to add a new item, do as follows:
	 * <pre>
	 *    getAny().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>Objects of the following type(s) are allowed in the list
	 * {@link Object }
	 * 
	 * 
	 */
	public List<Object> getAny() {
		// The list is created on the first call, so callers never get null. A document with no
		// extra elements leaves the field null until then.
		if (any == null) {
			any = new ArrayList<Object>();
		}
		return this.any;
	}


	/**
	 * <p>Java class for anonymous complex type.
	 * 
	 * <p>The following schema fragment specifies the expected content contained within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element name="Exception" maxOccurs="unbounded" minOccurs="0">
	 *           &lt;complexType>
	 *             &lt;complexContent>
	 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *                 &lt;sequence>
	 *                   &lt;element name="FileName" type="{http://www.w3.org/2001/XMLSchema}string"/>
	 *                   &lt;element name="DetectionName" type="{http://www.w3.org/2001/XMLSchema}string"/>
	 *                   &lt;element name="DetectionType" type="{http://www.w3.org/2001/XMLSchema}integer"/>
	 *                   &lt;element name="DangerLevel" type="{http://www.w3.org/2001/XMLSchema}integer"/>
	 *                   &lt;element name="Action" type="{http://www.w3.org/2001/XMLSchema}string"/>
	 *                 &lt;/sequence>
	 *               &lt;/restriction>
	 *             &lt;/complexContent>
	 *           &lt;/complexType>
	 *         &lt;/element>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
	    "exception"
	})
	public static class Exceptions {

		// The type is written out in full because the nested class Exception shadows
		// java.lang.Exception everywhere inside KavException. There can be zero or more entries,
		// and an empty or null list writes no Exception elements.
		@XmlElement(name = "Exception")
		protected List<KavException.Exceptions.Exception> exception;

		/**
		 * Gets the value of the exception property.
		 * 
		 * <p>This accessor method returns a reference to the live list,
		 * not a snapshot. Therefore any modification you make to the
		 * returned list will be present inside the JAXB object.
		 * This is why there is not a <CODE>set</CODE> method for the exception property.
		 * 
		 * <p>For example, to add a new item, do as follows:
		 * <pre>
		 *    getException().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>Objects of the following type(s) are allowed in the list
		 * {@link KavException.Exceptions.Exception }
		 * 
		 * 
		 */
		public List<KavException.Exceptions.Exception> getException() {
			// The list is created lazily, as in getAny, so this never returns null, and changes to
			// the returned list are the object's own state.
			if (exception == null) {
				exception = new ArrayList<KavException.Exceptions.Exception>();
			}
			return this.exception;
		}


		/**
		 * <p>Java class for anonymous complex type.
		 * 
		 * <p>The following schema fragment specifies the expected content contained within this class.
		 * 
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element name="FileName" type="{http://www.w3.org/2001/XMLSchema}string"/>
		 *         &lt;element name="DetectionName" type="{http://www.w3.org/2001/XMLSchema}string"/>
		 *         &lt;element name="DetectionType" type="{http://www.w3.org/2001/XMLSchema}integer"/>
		 *         &lt;element name="DangerLevel" type="{http://www.w3.org/2001/XMLSchema}integer"/>
		 *         &lt;element name="Action" type="{http://www.w3.org/2001/XMLSchema}string"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = {
		    "fileName",
		    "detectionName",
		    "detectionType",
		    "dangerLevel",
		    "action"
		})
		public static class Exception {

			// All five fields are required in the schema, but that is not checked on unmarshal, so
			// any of them can be null.
			@XmlElement(name = "FileName", required = true)
			protected String fileName;
			@XmlElement(name = "DetectionName", required = true)
			protected String detectionName;
			// xs:integer binds to BigInteger, which has no size bound. intValue() and longValue()
			// silently keep only the low bits of a value that is too large, so use intValueExact()
			// where range matters.
			@XmlElement(name = "DetectionType", required = true)
			protected BigInteger detectionType;
			@XmlElement(name = "DangerLevel", required = true)
			protected BigInteger dangerLevel;
			@XmlElement(name = "Action", required = true)
			protected String action;

			/**
			 * Gets the value of the fileName property.
			 * 
			 * @return
			 * possible object is
			 * {@link String }
			 * 
			 */
			public String getFileName() {
				return fileName;
			}

			/**
			 * Sets the value of the fileName property.
			 * 
			 * @param value
			 * allowed object is
			 * {@link String }
			 * 
			 */
			public void setFileName(String value) {
				this.fileName = value;
			}

			/**
			 * Gets the value of the detectionName property.
			 * 
			 * @return
			 * possible object is
			 * {@link String }
			 * 
			 */
			public String getDetectionName() {
				return detectionName;
			}

			/**
			 * Sets the value of the detectionName property.
			 * 
			 * @param value
			 * allowed object is
			 * {@link String }
			 * 
			 */
			public void setDetectionName(String value) {
				this.detectionName = value;
			}

			/**
			 * Gets the value of the detectionType property.
			 * 
			 * @return
			 * possible object is
			 * {@link BigInteger }
			 * 
			 */
			public BigInteger getDetectionType() {
				return detectionType;
			}

			/**
			 * Sets the value of the detectionType property.
			 * 
			 * @param value
			 * allowed object is
			 * {@link BigInteger }
			 * 
			 */
			public void setDetectionType(BigInteger value) {
				this.detectionType = value;
			}

			/**
			 * Gets the value of the dangerLevel property.
			 * 
			 * @return
			 * possible object is
			 * {@link BigInteger }
			 * 
			 */
			public BigInteger getDangerLevel() {
				return dangerLevel;
			}

			/**
			 * Sets the value of the dangerLevel property.
			 * 
			 * @param value
			 * allowed object is
			 * {@link BigInteger }
			 * 
			 */
			public void setDangerLevel(BigInteger value) {
				this.dangerLevel = value;
			}

			/**
			 * Gets the value of the action property.
			 * 
			 * @return
			 * possible object is
			 * {@link String }
			 * 
			 */
			public String getAction() {
				return action;
			}

			/**
			 * Sets the value of the action property.
			 * 
			 * @param value
			 * allowed object is
			 * {@link String }
			 * 
			 */
			public void setAction(String value) {
				this.action = value;
			}

		}

	}

}
