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
 * The empty type name makes this an anonymous type. XmlRootElement lets it be marshalled and
 * unmarshalled on its own as KAVGlobalCounters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"totalScanned",
		"viruses",
		"trojans",
		"riskwares",
		"maliciousTools",
		"adwares",
		"any"
})
@XmlRootElement(name = "KAVGlobalCounters")
public class KAVGlobalCounters {

	// There is no XmlSchemaType on these counters, so BigInteger maps to xs:integer and the schema
	// itself does not exclude negative values.
	@XmlElement(name = "TotalScanned", required = true)
	protected BigInteger totalScanned;

	@XmlElement(name = "Viruses", required = true)
	protected BigInteger viruses;

	@XmlElement(name = "Trojans", required = true)
	protected BigInteger trojans;

	@XmlElement(name = "Riskwares", required = true)
	protected BigInteger riskwares;

	@XmlElement(name = "MaliciousTools", required = true)
	protected BigInteger maliciousTools;

	@XmlElement(name = "Adwares", required = true)
	protected BigInteger adwares;

	// With lax, an unknown child whose name matches a root element known to the JAXBContext
	// becomes that Java object, and others stay DOM Elements. That mix is why the list holds
	// Object.
	@XmlAnyElement(lax = true)
	protected List<Object> any;

	/**
	 * Gets the value of the totalScanned property.
	 *
	 * @return possible object is {@link BigInteger }
	 *
	 */
	public BigInteger getTotalScanned() {
		return totalScanned;
	}

	/**
	 * Sets the value of the totalScanned property.
	 *
	 * @param value allowed object is {@link BigInteger }
	 *
	 */
	public void setTotalScanned(BigInteger value) {
		this.totalScanned = value;
	}

	/**
	 * Gets the value of the viruses property.
	 *
	 * @return possible object is {@link BigInteger }
	 *
	 */
	public BigInteger getViruses() {
		return viruses;
	}

	/**
	 * Sets the value of the viruses property.
	 *
	 * @param value allowed object is {@link BigInteger }
	 *
	 */
	public void setViruses(BigInteger value) {
		this.viruses = value;
	}

	/**
	 * Gets the value of the trojans property.
	 *
	 * @return possible object is {@link BigInteger }
	 *
	 */
	public BigInteger getTrojans() {
		return trojans;
	}

	/**
	 * Sets the value of the trojans property.
	 *
	 * @param value allowed object is {@link BigInteger }
	 *
	 */
	public void setTrojans(BigInteger value) {
		this.trojans = value;
	}

	/**
	 * Gets the value of the riskwares property.
	 *
	 * @return possible object is {@link BigInteger }
	 *
	 */
	public BigInteger getRiskwares() {
		return riskwares;
	}

	/**
	 * Sets the value of the riskwares property.
	 *
	 * @param value allowed object is {@link BigInteger }
	 *
	 */
	public void setRiskwares(BigInteger value) {
		this.riskwares = value;
	}

	/**
	 * Gets the value of the maliciousTools property.
	 *
	 * @return possible object is {@link BigInteger }
	 *
	 */
	public BigInteger getMaliciousTools() {
		return maliciousTools;
	}

	/**
	 * Sets the value of the maliciousTools property.
	 *
	 * @param value allowed object is {@link BigInteger }
	 *
	 */
	public void setMaliciousTools(BigInteger value) {
		this.maliciousTools = value;
	}

	/**
	 * Gets the value of the adwares property.
	 *
	 * @return possible object is {@link BigInteger }
	 *
	 */
	public BigInteger getAdwares() {
		return adwares;
	}

	/**
	 * Sets the value of the adwares property.
	 *
	 * @param value allowed object is {@link BigInteger }
	 *
	 */
	public void setAdwares(BigInteger value) {
		this.adwares = value;
	}

	/**
	 * Gets the value of the any property.
	 *
	 * <p>This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present inside
	 * the JAXB object. This is why there is not a <CODE>set</CODE> method for the any property.
	 *
	 * <p>For example, to add a new item, do as follows:
	 * <pre>
	 *    getAny().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>Objects of the following type(s) are allowed in the list {@link Object } {@link org.w3c.dom.Element }
	 *
	 *
	 */
	public List<Object> getAny() {
		// The list is created lazily, so callers always get a non-null live list whose changes are
		// marshalled.
		if (any == null) {
			any = new ArrayList<Object>();
		}

		return this.any;
	}

}
