/*
 * JAXB-bound set of street parts, each held as a plain string. Field access binds the protected
 * fields directly, and propOrder, not field declaration order, decides the XML element order, so
 * renaming a field means updating propOrder too.
 */
package com.dalvivik.sgms.common.model.hws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HWSComplexStreetType",
		propOrder = {"stConnector",
		    "preDir",
		    "sufDir",
		    "prefixType",
		    "preType",
		    "side",
		    "type"})
public class HWSComplexStreetType {
	// No field is initialised, so every part is null until set; JAXB writes no element for a null,
	// non-nillable field, so required = true does not guarantee the element appears on output.
	@XmlElement(name = "StConnector", required = true)
	protected String stConnector;
	@XmlElement(name = "PreDir", required = true)
	protected String preDir;
	@XmlElement(name = "SufDir", required = true)
	protected String sufDir;
	@XmlElement(name = "PrefixType", required = true)
	protected String prefixType;
	@XmlElement(name = "PreType", required = true)
	protected String preType;
	@XmlElement(name = "Side", required = true)
	protected String side;
	// The field named type binds to the element Type; its setter stores any string with no check
	// on content.
	@XmlElement(name = "Type", required = true)
	protected String type;

	public HWSComplexStreetType() {
	}

	public String getStConnector() {
		return stConnector;
	}

	public void setStConnector(String stConnector) {
		this.stConnector = stConnector;
	}

	public String getPreDir() {
		return preDir;
	}

	public void setPreDir(String preDir) {
		this.preDir = preDir;
	}

	public String getSufDir() {
		return sufDir;
	}

	public void setSufDir(String sufDir) {
		this.sufDir = sufDir;
	}

	public String getPrefixType() {
		return prefixType;
	}

	public void setPrefixType(String prefixType) {
		this.prefixType = prefixType;
	}

	public String getPreType() {
		return preType;
	}

	public void setPreType(String preType) {
		this.preType = preType;
	}

	public String getSide() {
		return side;
	}

	public void setSide(String side) {
		this.side = side;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
