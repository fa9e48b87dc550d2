package com.dalvivik.sgms.ecm.model.kav;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Settings is the root of the bound tree. A JAXBContext created for this class reaches every
 * nested class through the field types, so the nested classes need no separate registration. The
 * root element must carry no namespace to match this mapping. FIELD access means JAXB reads and
 * writes the fields directly and never calls these getters or setters. Any check added to a setter
 * is therefore bypassed during unmarshalling. Every name in propOrder must match a mapped field,
 * and every mapped field must be listed. Renaming or adding a field without updating propOrder
 * makes JAXBContext creation fail. The listed order is the element order written on marshal.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "required", "auxiliary"
})
@XmlRootElement(name = "Settings", namespace = "")
public class Settings {
    // required=true feeds schema generation. An Unmarshaller with no Schema set does not reject a
    // document that lacks Required; the field simply stays null. Callers of getRequired must allow
    // for null.
    @XmlElement(name = "Required", required = true)
    protected Required required;

    // Auxiliary is not marked required. A document without it leaves this field null, and
    // marshalling a null field writes no Auxiliary element.
    @XmlElement(name = "Auxiliary")
    protected Auxiliary auxiliary;

    /**
     * Gets the value of the required property.
     * 
     * @return
     *     possible object is
     *     {@link Required }
     *     
     */
    public Required getRequired() {
        return required;
    }

    /**
     * Sets the value of the required property.
     * 
     * @param value
     *     allowed object is
     *     {@link Required }
     *     
     */
    public void setRequired(Required value) {
        // The setter stores the caller's object itself, so later changes made through that
        // reference are seen in this tree. Passing null removes the element from marshalled
        // output.
        this.required = value;
    }

    /**
     * Gets the value of the auxiliary property.
     * 
     * @return
     *     possible object is
     *     {@link Auxiliary }
     *     
     */
    public Auxiliary getAuxiliary() {
        return auxiliary;
    }

    /**
     * Sets the value of the auxiliary property.
     * 
     * @param value
     *     allowed object is
     *     {@link Auxiliary }
     *     
     */
    public void setAuxiliary(Auxiliary value) {
        this.auxiliary = value;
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
     *         &lt;element ref="{}ConnectionSettings"/>
     *         &lt;element ref="{}RetranslationSettings"/>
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
            "connectionSettings", "retranslationSettings"
    })
    public static class Auxiliary {

        // Both children of Auxiliary are marked required. As with every reference-typed field in
        // these classes, a missing element still leaves null rather than failing the unmarshal.
        @XmlElement(name = "ConnectionSettings", required = true)
        protected Auxiliary.ConnectionSettings connectionSettings;
        @XmlElement(name = "RetranslationSettings", required = true)
        protected Auxiliary.RetranslationSettings retranslationSettings;

        /**
         * Gets the value of the connectionSettings property.
         * 
         * @return
         *     possible object is
         *     {@link Auxiliary.ConnectionSettings }
         *     
         */
        public Auxiliary.ConnectionSettings getConnectionSettings() {
            return connectionSettings;
        }

        /**
         * Sets the value of the connectionSettings property.
         * 
         * @param value
         *     allowed object is
         *     {@link Auxiliary.ConnectionSettings }
         *     
         */
        public void setConnectionSettings(Auxiliary.ConnectionSettings value) {
            this.connectionSettings = value;
        }

        /**
         * Gets the value of the retranslationSettings property.
         * 
         * @return
         *     possible object is
         *     {@link Auxiliary.RetranslationSettings }
         *     
         */
        public Auxiliary.RetranslationSettings getRetranslationSettings() {
            return retranslationSettings;
        }

        /**
         * Sets the value of the retranslationSettings property.
         * 
         * @param value
         *     allowed object is
         *     {@link Auxiliary.RetranslationSettings }
         *     
         */
        public void setRetranslationSettings(Auxiliary.RetranslationSettings value) {
            this.retranslationSettings = value;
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
         *         &lt;element ref="{}ProxySettings"/>
         *         &lt;element ref="{}UsePassiveFtpMode"/>
         *         &lt;element ref="{}TryActiveFtpIfPassiveFails"/>
         *         &lt;element ref="{}NetworkTimeout"/>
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
                "proxySettings", "usePassiveFtpMode", "tryActiveFtpIfPassiveFails", "networkTimeout"
        })
        public static class ConnectionSettings {

            // ProxySettings is marked required but is a reference type, so it is null when the
            // element is missing. Readers must check it before reaching the proxy fields.
            @XmlElement(name = "ProxySettings", required = true)
            protected Auxiliary.ConnectionSettings.ProxySettings proxySettings;
            // UsePassiveFtpMode and TryActiveFtpIfPassiveFails are unsignedByte on the wire, 0 to
            // 255. They are held in a short because a Java byte is signed and stops at 127. The
            // setters do no range check, so a negative value or one above 255 is written out
            // unchanged. Such a value would not validate against the schema. As primitives, these
            // fields are always marshalled, as 0 when never set, and they read 0 when the element
            // is absent.
            @XmlElement(name = "UsePassiveFtpMode")
            @XmlSchemaType(name = "unsignedByte")
            protected short usePassiveFtpMode;
            @XmlElement(name = "TryActiveFtpIfPassiveFails")
            @XmlSchemaType(name = "unsignedByte")
            protected short tryActiveFtpIfPassiveFails;
            // unsignedLong reaches 18446744073709551615, which is beyond the maximum Java long of
            // 9223372036854775807; hence BigInteger. Null means the element was absent or never
            // set, and a null field is left out on marshal. The setter accepts negative values
            // without complaint.
            @XmlElement(name = "NetworkTimeout", required = true)
            @XmlSchemaType(name = "unsignedLong")
            protected BigInteger networkTimeout;

            /**
             * Gets the value of the proxySettings property.
             * 
             * @return
             *     possible object is
             *     {@link Auxiliary.ConnectionSettings.ProxySettings }
             *     
             */
            public Auxiliary.ConnectionSettings.ProxySettings getProxySettings() {
                return proxySettings;
            }

            /**
             * Sets the value of the proxySettings property.
             * 
             * @param value
             *     allowed object is
             *     {@link Auxiliary.ConnectionSettings.ProxySettings }
             *     
             */
            public void setProxySettings(Auxiliary.ConnectionSettings.ProxySettings value) {
                this.proxySettings = value;
            }

            /**
             * Gets the value of the usePassiveFtpMode property.
             * 
             */
            public short getUsePassiveFtpMode() {
                return usePassiveFtpMode;
            }

            /**
             * Sets the value of the usePassiveFtpMode property.
             * 
             */
            public void setUsePassiveFtpMode(short value) {
                this.usePassiveFtpMode = value;
            }

            /**
             * Gets the value of the tryActiveFtpIfPassiveFails property.
             * 
             */
            public short getTryActiveFtpIfPassiveFails() {
                return tryActiveFtpIfPassiveFails;
            }

            /**
             * Sets the value of the tryActiveFtpIfPassiveFails property.
             * 
             */
            public void setTryActiveFtpIfPassiveFails(short value) {
                this.tryActiveFtpIfPassiveFails = value;
            }

            /**
             * Gets the value of the networkTimeout property.
             * 
             * @return
             *     possible object is
             *     {@link BigInteger }
             *     
             */
            public BigInteger getNetworkTimeout() {
                return networkTimeout;
            }

            /**
             * Sets the value of the networkTimeout property.
             * 
             * @param value
             *     allowed object is
             *     {@link BigInteger }
             *     
             */
            public void setNetworkTimeout(BigInteger value) {
                this.networkTimeout = value;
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
             *         &lt;element ref="{}UseProxy"/>
             *         &lt;element ref="{}AutomaticallyDetectProxyServerAddress"/>
             *         &lt;element ref="{}ProxyUrl"/>
             *         &lt;element ref="{}ProxyPort"/>
             *         &lt;element ref="{}ProxyLogin"/>
             *         &lt;element ref="{}ProxyPassword"/>
             *         &lt;element ref="{}BypassProxyServerForLocalAddresses"/>
             *         &lt;element ref="{}ProxyRequiresAuthorization"/>
             *         &lt;element ref="{}NtlmAuthorization"/>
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
                    "useProxy", "automaticallyDetectProxyServerAddress", "proxyUrl", "proxyPort", "proxyLogin", "proxyPassword", "bypassProxyServerForLocalAddresses", "proxyRequiresAuthorization", "ntlmAuthorization"
            })
            public static class ProxySettings {

                // UseProxy, BypassProxyServerForLocalAddresses and ProxyRequiresAuthorization
                // declare a default of 0. That matches the Java default, so for these three,
                // absent, empty and 0 all read the same. Each is an unsignedByte held in a short
                // with no range check in its setter.
                @XmlElement(name = "UseProxy", defaultValue = "0")
                @XmlSchemaType(name = "unsignedByte")
                protected short useProxy;
                // AutomaticallyDetectProxyServerAddress has a defaultValue of 1, but JAXB uses
                // defaultValue only when the element is present and empty. When the element is
                // absent, the short keeps its Java default of 0. A freshly constructed
                // ProxySettings also starts at 0. Code that reads this field cannot assume the
                // schema default of 1 was applied.
                @XmlElement(name = "AutomaticallyDetectProxyServerAddress", defaultValue = "1")
                @XmlSchemaType(name = "unsignedByte")
                protected short automaticallyDetectProxyServerAddress;
                // ProxyUrl, ProxyLogin and ProxyPassword are plain strings. An empty element
                // yields "", while a missing element yields null, so the two cases stay
                // distinguishable. ProxyPassword is marshalled as ordinary element text; this
                // class applies no transformation to it.
                @XmlElement(name = "ProxyUrl", required = true)
                protected String proxyUrl;
                // ProxyPort is an unsignedShort, 0 to 65535, held in an int because a Java short
                // stops at 32767. A missing element and a new object both leave 0. A port of 0
                // therefore cannot be told apart from "not given". The setter does not reject
                // values outside 0 to 65535.
                @XmlElement(name = "ProxyPort")
                @XmlSchemaType(name = "unsignedShort")
                protected int proxyPort;
                @XmlElement(name = "ProxyLogin", required = true)
                protected String proxyLogin;
                @XmlElement(name = "ProxyPassword", required = true)
                protected String proxyPassword;
                @XmlElement(name = "BypassProxyServerForLocalAddresses", defaultValue = "0")
                @XmlSchemaType(name = "unsignedByte")
                protected short bypassProxyServerForLocalAddresses;
                @XmlElement(name = "ProxyRequiresAuthorization", defaultValue = "0")
                @XmlSchemaType(name = "unsignedByte")
                protected short proxyRequiresAuthorization;
                // NtlmAuthorization is an unsignedLong held in a BigInteger. Because it is a
                // reference type, a missing element gives null rather than the declared default of
                // 1. Readers must check for null and compare with equals or compareTo, since ==
                // compares identity. The setter accepts negative values, which lie outside the
                // unsignedLong range.
                @XmlElement(name = "NtlmAuthorization", required = true, defaultValue = "1")
                @XmlSchemaType(name = "unsignedLong")
                protected BigInteger ntlmAuthorization;

                /**
                 * Gets the value of the useProxy property.
                 * 
                 */
                public short getUseProxy() {
                    return useProxy;
                }

                /**
                 * Sets the value of the useProxy property.
                 * 
                 */
                public void setUseProxy(short value) {
                    this.useProxy = value;
                }

                /**
                 * Gets the value of the automaticallyDetectProxyServerAddress property.
                 * 
                 */
                public short getAutomaticallyDetectProxyServerAddress() {
                    return automaticallyDetectProxyServerAddress;
                }

                /**
                 * Sets the value of the automaticallyDetectProxyServerAddress property.
                 * 
                 */
                public void setAutomaticallyDetectProxyServerAddress(short value) {
                    this.automaticallyDetectProxyServerAddress = value;
                }

                /**
                 * Gets the value of the proxyUrl property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getProxyUrl() {
                    return proxyUrl;
                }

                /**
                 * Sets the value of the proxyUrl property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setProxyUrl(String value) {
                    this.proxyUrl = value;
                }

                /**
                 * Gets the value of the proxyPort property.
                 * 
                 */
                public int getProxyPort() {
                    return proxyPort;
                }

                /**
                 * Sets the value of the proxyPort property.
                 * 
                 */
                public void setProxyPort(int value) {
                    this.proxyPort = value;
                }

                /**
                 * Gets the value of the proxyLogin property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getProxyLogin() {
                    return proxyLogin;
                }

                /**
                 * Sets the value of the proxyLogin property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setProxyLogin(String value) {
                    this.proxyLogin = value;
                }

                /**
                 * Gets the value of the proxyPassword property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getProxyPassword() {
                    return proxyPassword;
                }

                /**
                 * Sets the value of the proxyPassword property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setProxyPassword(String value) {
                    this.proxyPassword = value;
                }

                /**
                 * Gets the value of the bypassProxyServerForLocalAddresses property.
                 * 
                 */
                public short getBypassProxyServerForLocalAddresses() {
                    return bypassProxyServerForLocalAddresses;
                }

                /**
                 * Sets the value of the bypassProxyServerForLocalAddresses property.
                 * 
                 */
                public void setBypassProxyServerForLocalAddresses(short value) {
                    this.bypassProxyServerForLocalAddresses = value;
                }

                /**
                 * Gets the value of the proxyRequiresAuthorization property.
                 * 
                 */
                public short getProxyRequiresAuthorization() {
                    return proxyRequiresAuthorization;
                }

                /**
                 * Sets the value of the proxyRequiresAuthorization property.
                 * 
                 */
                public void setProxyRequiresAuthorization(short value) {
                    this.proxyRequiresAuthorization = value;
                }

                /**
                 * Gets the value of the ntlmAuthorization property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link BigInteger }
                 *     
                 */
                public BigInteger getNtlmAuthorization() {
                    return ntlmAuthorization;
                }

                /**
                 * Sets the value of the ntlmAuthorization property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link BigInteger }
                 *     
                 */
                public void setNtlmAuthorization(BigInteger value) {
                    this.ntlmAuthorization = value;
                }

            }

        }

    // RetranslationSettings carries no schema fragment, so its element order is defined only by
    // propOrder. Its int fields have no XmlSchemaType and therefore map to xs:int. A missing
    // element leaves an int field at 0.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "updatesRetranslation", "retranslationDirectory", "targetOs", "targetPlatform", "components", "applications"
    })
    public static class RetranslationSettings {
        
        // The declared default of 0 equals the Java default for int. An absent element, an empty
        // element and an explicit 0 all read the same.
        @XmlElement(name = "UpdatesRetranslation", defaultValue = "0")
        protected int updatesRetranslation;
        
        @XmlElement(name = "RetranslationDirectory", required = true)
        protected String retranslationDirectory;
        
        // TargetOs and TargetPlatform here are independent of the same-named fields in
        // Required.ProductSettings. Nothing in these classes keeps the two pairs in step, so each
        // must be set where it is needed.
        @XmlElement(name = "TargetOs", required = true)
        protected String targetOs;
        
        @XmlElement(name = "TargetPlatform", required = true)
        protected String targetPlatform;

        // Components is a wrapper around an open list of arbitrary elements. Applications, by
        // contrast, is a single string. A null Components field omits the element on marshal,
        // while a non-null one with an empty list writes an empty element.
        @XmlElement(name = "Components", required = true)
        protected RetranslationSettings.Components components;

        @XmlElement(name = "Applications", required = true)
        protected String applications;

        /**
         * Gets the value of the updatesRetranslation property.
         * 
         */
        public int getUpdatesRetranslation() {
            return updatesRetranslation;
        }

        /**
         * Sets the value of the updatesRetranslation property.
         * 
         */
        public void setUpdatesRetranslation(int value) {
            this.updatesRetranslation = value;
        }

        /**
         * Gets the value of the retranslationDirectory property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getRetranslationDirectory() {
            return retranslationDirectory;
        }

        /**
         * Sets the value of the retranslationDirectory property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setRetranslationDirectory(String value) {
            this.retranslationDirectory = value;
        }

        /**
         * Gets the value of the targetOs property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getTargetOs() {
            return targetOs;
        }

        /**
         * Sets the value of the targetOs property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setTargetOs(String value) {
            this.targetOs = value;
        }

        /**
         * Gets the value of the targetPlatform property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getTargetPlatform() {
            return targetPlatform;
        }

        /**
         * Sets the value of the targetPlatform property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setTargetPlatform(String value) {
            this.targetPlatform = value;
        }

        /**
         * Gets the value of the components property.
         * 
         * @return
         *     possible object is
         *     {@link RetranslationSettings.Components }
         *     
         */
        public RetranslationSettings.Components getComponents() {
            return components;
        }

        /**
         * Sets the value of the components property.
         * 
         * @param value
         *     allowed object is
         *     {@link RetranslationSettings.Components }
         *     
         */
        public void setComponents(RetranslationSettings.Components value) {
            this.components = value;
        }

        /**
         * Gets the value of the applications property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getApplications() {
            return applications;
        }

        /**
         * Sets the value of the applications property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setApplications(String value) {
            this.applications = value;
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
         *       &lt;sequence maxOccurs="unbounded" minOccurs="0">
         *         &lt;any processContents='lax'/>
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
            "any"
        })
        public static class Components {

            // With lax=true, a child element whose name matches a root element known to the
            // JAXBContext is unmarshalled into that bound class, possibly wrapped in a
            // JAXBElement. Any other child stays a DOM Element. Items in this list can therefore
            // be of mixed types, and code that reads it must check each item's type. On marshal,
            // each item must be a bound object, a JAXBElement or a DOM Element for JAXB to write
            // it.
            @XmlAnyElement(lax = true)
            protected List<Object> any;

            /**
             * Gets the value of the any property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the any property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getAny().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link Object }
             * 
             * 
             */
            public List<Object> getAny() {
                // The list is created on first access because unmarshalling leaves the field null
                // when no child elements were present. This getter therefore never returns null.
                // Calling it on a fresh object turns the field from null into an empty list. An
                // empty list marshals as a Components element with no children.
                if (any == null) {
                    any = new ArrayList<Object>();
                }
                return this.any;
            }

        }

    }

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
     *         &lt;element ref="{}ProductSettings"/>
     *         &lt;element ref="{}DirectorySettings"/>
     *         &lt;element ref="{}SourceSettings"/>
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
            "productSettings", "directorySettings", "sourceSettings"
    })
    public static class Required {

        // All three children of Required are marked required. Unmarshalling without a Schema still
        // leaves any missing one as null.
        @XmlElement(name = "ProductSettings", required = true)
        protected Required.ProductSettings productSettings;
        @XmlElement(name = "DirectorySettings", required = true)
        protected Required.DirectorySettings directorySettings;
        @XmlElement(name = "SourceSettings", required = true)
        protected Required.SourceSettings sourceSettings;

        /**
         * Gets the value of the productSettings property.
         * 
         * @return
         *     possible object is
         *     {@link Required.ProductSettings }
         *     
         */
        public Required.ProductSettings getProductSettings() {
            return productSettings;
        }

        /**
         * Sets the value of the productSettings property.
         * 
         * @param value
         *     allowed object is
         *     {@link Required.ProductSettings }
         *     
         */
        public void setProductSettings(Required.ProductSettings value) {
            this.productSettings = value;
        }

        /**
         * Gets the value of the directorySettings property.
         * 
         * @return
         *     possible object is
         *     {@link Required.DirectorySettings }
         *     
         */
        public Required.DirectorySettings getDirectorySettings() {
            return directorySettings;
        }

        /**
         * Sets the value of the directorySettings property.
         * 
         * @param value
         *     allowed object is
         *     {@link Required.DirectorySettings }
         *     
         */
        public void setDirectorySettings(Required.DirectorySettings value) {
            this.directorySettings = value;
        }

        /**
         * Gets the value of the sourceSettings property.
         * 
         * @return
         *     possible object is
         *     {@link Required.SourceSettings }
         *     
         */
        public Required.SourceSettings getSourceSettings() {
            return sourceSettings;
        }

        /**
         * Sets the value of the sourceSettings property.
         * 
         * @param value
         *     allowed object is
         *     {@link Required.SourceSettings }
         *     
         */
        public void setSourceSettings(Required.SourceSettings value) {
            this.sourceSettings = value;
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
         *         &lt;element ref="{}TemporaryDir"/>
         *         &lt;element ref="{}BaseFolder"/>
         *         &lt;element ref="{}DskmFolder"/>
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
                "temporaryDir", "baseFolder", "dskmFolder"
        })
        public static class DirectorySettings {

            // The three directory strings are stored exactly as given. Nothing here normalises
            // separators, resolves relative paths or checks that the directories exist.
            @XmlElement(name = "TemporaryDir", required = true)
            protected String temporaryDir;
            @XmlElement(name = "BaseFolder", required = true)
            protected String baseFolder;
            @XmlElement(name = "DskmFolder", required = true)
            protected String dskmFolder;

            /**
             * Gets the value of the temporaryDir property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getTemporaryDir() {
                return temporaryDir;
            }

            /**
             * Sets the value of the temporaryDir property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setTemporaryDir(String value) {
                this.temporaryDir = value;
            }

            /**
             * Gets the value of the baseFolder property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getBaseFolder() {
                return baseFolder;
            }

            /**
             * Sets the value of the baseFolder property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setBaseFolder(String value) {
                this.baseFolder = value;
            }

            /**
             * Gets the value of the dskmFolder property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getDskmFolder() {
                return dskmFolder;
            }

            /**
             * Sets the value of the dskmFolder property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setDskmFolder(String value) {
                this.dskmFolder = value;
            }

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
         *         &lt;element ref="{}ProductIdentifier"/>
         *         &lt;element ref="{}ProductVersion"/>
         *         &lt;element ref="{}ComponentsToUpdate"/>
         *         &lt;element ref="{}ApplicationsToUpdate"/>
         *         &lt;element ref="{}UpdateEnabled"/>
         *         &lt;element ref="{}InstallationIdentifier"/>
         *         &lt;element ref="{}ApplicationIdentifier"/>
         *         &lt;element ref="{}BuildIndentifier"/>
         *         &lt;element ref="{}OptionalComponents"/>
         *         &lt;element ref="{}SerialNumber"/>
         *         &lt;element ref="{}TargetOs"/>
         *         &lt;element ref="{}TargetPlatform"/>
         *         &lt;element ref="{}PrimaryIndexFileName"/>
         *         &lt;element ref="{}PrimaryIndexRelativeUrlPath"/>
         *         &lt;element ref="{}PrimaryIndexLocalPath"/>
         *         &lt;element ref="{}SelfRegion"/>
         *         &lt;element ref="{}PostUpdateCmd"/>
         *         &lt;element ref="{}AutoReloadEventPrefix"/>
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
                "productIdentifier", "productVersion", "componentsToUpdate", "applicationsToUpdate", "updateEnabled", "installationIdentifier", "applicationIdentifier", "buildIndentifier", "optionalComponents", "serialNumber", "targetOs", "targetPlatform", "primaryIndexFileName", "primaryIndexRelativeUrlPath", "primaryIndexLocalPath", "selfRegion", "postUpdateCmd", "autoReloadEventPrefix"
        })
        public static class ProductSettings {

            // Every string in ProductSettings is marked required. A missing element still gives
            // null and an empty one gives "". Marshalling skips a null string field entirely.
            @XmlElement(name = "ProductIdentifier", required = true)
            protected String productIdentifier;
            @XmlElement(name = "ProductVersion", required = true)
            protected String productVersion;
            @XmlElement(name = "ComponentsToUpdate", required = true)
            protected String componentsToUpdate;
            @XmlElement(name = "ApplicationsToUpdate", required = true)
            protected String applicationsToUpdate;
            // UpdateEnabled declares defaultValue 1 but is a primitive int. A document without the
            // element, or a new ProductSettings, therefore yields 0, not 1. Callers that treat a
            // missing element as enabled must set 1 themselves.
            @XmlElement(name = "UpdateEnabled", defaultValue = "1")
            protected int updateEnabled;
            @XmlElement(name = "InstallationIdentifier", required = true)
            protected String installationIdentifier;
            // ApplicationIdentifier has no default and is a primitive int. A missing element and
            // an explicit 0 both read 0.
            @XmlElement(name = "ApplicationIdentifier")
            protected int applicationIdentifier;
            // The element name, the field name and the propOrder entry all use this exact
            // spelling. Changing one without the others either breaks JAXBContext creation or
            // stops incoming BuildIndentifier elements from binding.
            @XmlElement(name = "BuildIndentifier", required = true)
            protected String buildIndentifier;
            @XmlElement(name = "OptionalComponents", required = true)
            protected String optionalComponents;
            @XmlElement(name = "SerialNumber", required = true)
            protected String serialNumber;
            // These TargetOs and TargetPlatform fields are separate from those in
            // Auxiliary.RetranslationSettings. Setting one pair leaves the other untouched.
            @XmlElement(name = "TargetOs", required = true)
            protected String targetOs;
            @XmlElement(name = "TargetPlatform", required = true)
            protected String targetPlatform;
            @XmlElement(name = "PrimaryIndexFileName", required = true)
            protected String primaryIndexFileName;
            @XmlElement(name = "PrimaryIndexRelativeUrlPath", required = true)
            protected String primaryIndexRelativeUrlPath;
            @XmlElement(name = "PrimaryIndexLocalPath", required = true)
            protected String primaryIndexLocalPath;
            @XmlElement(name = "SelfRegion", required = true)
            protected String selfRegion;
            // PostUpdateCmd is carried as an opaque string. Nothing in this class parses, splits
            // or checks it before it is marshalled.
            @XmlElement(name = "PostUpdateCmd", required = true)
            protected String postUpdateCmd;
            @XmlElement(name = "AutoReloadEventPrefix", required = true)
            protected String autoReloadEventPrefix;

            /**
             * Gets the value of the productIdentifier property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getProductIdentifier() {
                return productIdentifier;
            }

            /**
             * Sets the value of the productIdentifier property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setProductIdentifier(String value) {
                this.productIdentifier = value;
            }

            /**
             * Gets the value of the productVersion property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getProductVersion() {
                return productVersion;
            }

            /**
             * Sets the value of the productVersion property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setProductVersion(String value) {
                this.productVersion = value;
            }

            /**
             * Gets the value of the componentsToUpdate property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getComponentsToUpdate() {
                return componentsToUpdate;
            }

            /**
             * Sets the value of the componentsToUpdate property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setComponentsToUpdate(String value) {
                this.componentsToUpdate = value;
            }

            /**
             * Gets the value of the applicationsToUpdate property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getApplicationsToUpdate() {
                return applicationsToUpdate;
            }

            /**
             * Sets the value of the applicationsToUpdate property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setApplicationsToUpdate(String value) {
                this.applicationsToUpdate = value;
            }

            /**
             * Gets the value of the updateEnabled property.
             * 
             */
            public int getUpdateEnabled() {
                return updateEnabled;
            }

            /**
             * Sets the value of the updateEnabled property.
             * 
             */
            public void setUpdateEnabled(int value) {
                this.updateEnabled = value;
            }

            /**
             * Gets the value of the installationIdentifier property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getInstallationIdentifier() {
                return installationIdentifier;
            }

            /**
             * Sets the value of the installationIdentifier property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setInstallationIdentifier(String value) {
                this.installationIdentifier = value;
            }

            /**
             * Gets the value of the applicationIdentifier property.
             * 
             */
            public int getApplicationIdentifier() {
                return applicationIdentifier;
            }

            /**
             * Sets the value of the applicationIdentifier property.
             * 
             */
            public void setApplicationIdentifier(int value) {
                this.applicationIdentifier = value;
            }

            /**
             * Gets the value of the buildIndentifier property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getBuildIndentifier() {
                return buildIndentifier;
            }

            /**
             * Sets the value of the buildIndentifier property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setBuildIndentifier(String value) {
                this.buildIndentifier = value;
            }

            /**
             * Gets the value of the optionalComponents property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getOptionalComponents() {
                return optionalComponents;
            }

            /**
             * Sets the value of the optionalComponents property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setOptionalComponents(String value) {
                this.optionalComponents = value;
            }

            /**
             * Gets the value of the serialNumber property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getSerialNumber() {
                return serialNumber;
            }

            /**
             * Sets the value of the serialNumber property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setSerialNumber(String value) {
                this.serialNumber = value;
            }

            /**
             * Gets the value of the targetOs property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getTargetOs() {
                return targetOs;
            }

            /**
             * Sets the value of the targetOs property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setTargetOs(String value) {
                this.targetOs = value;
            }

            /**
             * Gets the value of the targetPlatform property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getTargetPlatform() {
                return targetPlatform;
            }

            /**
             * Sets the value of the targetPlatform property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setTargetPlatform(String value) {
                this.targetPlatform = value;
            }

            /**
             * Gets the value of the primaryIndexFileName property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getPrimaryIndexFileName() {
                return primaryIndexFileName;
            }

            /**
             * Sets the value of the primaryIndexFileName property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setPrimaryIndexFileName(String value) {
                this.primaryIndexFileName = value;
            }

            /**
             * Gets the value of the primaryIndexRelativeUrlPath property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getPrimaryIndexRelativeUrlPath() {
                return primaryIndexRelativeUrlPath;
            }

            /**
             * Sets the value of the primaryIndexRelativeUrlPath property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setPrimaryIndexRelativeUrlPath(String value) {
                this.primaryIndexRelativeUrlPath = value;
            }

            /**
             * Gets the value of the primaryIndexLocalPath property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getPrimaryIndexLocalPath() {
                return primaryIndexLocalPath;
            }

            /**
             * Sets the value of the primaryIndexLocalPath property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setPrimaryIndexLocalPath(String value) {
                this.primaryIndexLocalPath = value;
            }

            /**
             * Gets the value of the selfRegion property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getSelfRegion() {
                return selfRegion;
            }

            /**
             * Sets the value of the selfRegion property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setSelfRegion(String value) {
                this.selfRegion = value;
            }

            /**
             * Gets the value of the postUpdateCmd property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getPostUpdateCmd() {
                return postUpdateCmd;
            }

            /**
             * Sets the value of the postUpdateCmd property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setPostUpdateCmd(String value) {
                this.postUpdateCmd = value;
            }

            /**
             * Gets the value of the autoReloadEventPrefix property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getAutoReloadEventPrefix() {
                return autoReloadEventPrefix;
            }

            /**
             * Sets the value of the autoReloadEventPrefix property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setAutoReloadEventPrefix(String value) {
                this.autoReloadEventPrefix = value;
            }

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
         *         &lt;element ref="{}UpdaterConfigurationFileName"/>
         *         &lt;element ref="{}MasterAsrvUpdate"/>
         *         &lt;element ref="{}TryInet"/>
         *         &lt;element ref="{}AsrvUpdate"/>
         *         &lt;element ref="{}InetUpdate"/>
         *         &lt;element ref="{}UpdateSrvUrls"/>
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
                "updaterConfigurationFileName", "masterAsrvUpdate", "tryInet", "asrvUpdate", "inetUpdate", "updateSrvUrls"
        })
        public static class SourceSettings {

            // UpdaterConfigurationFileName is a plain string with no checking here. A missing
            // element leaves null.
            @XmlElement(name = "UpdaterConfigurationFileName", required = true)
            protected String updaterConfigurationFileName;
            // MasterAsrvUpdate, AsrvUpdate and InetUpdate declare a default of 0, the same as the
            // Java int default. Absent, empty and 0 therefore read the same for all three.
            @XmlElement(name = "MasterAsrvUpdate", defaultValue = "0")
            protected int masterAsrvUpdate;
            // TryInet declares defaultValue 1, yet an absent element or a new SourceSettings
            // leaves the int at 0. The declared default is applied only to an element that is
            // present but empty.
            @XmlElement(name = "TryInet", defaultValue = "1")
            protected int tryInet;
            @XmlElement(name = "AsrvUpdate", defaultValue = "0")
            protected int asrvUpdate;
            @XmlElement(name = "InetUpdate", defaultValue = "0")
            protected int inetUpdate;
            // UpdateSrvUrls is a reference type, so an absent element leaves null here. This holds
            // even though the getter of the nested list never returns null once an UpdateSrvUrls
            // object exists.
            @XmlElement(name = "UpdateSrvUrls", required = true)
            protected Required.SourceSettings.UpdateSrvUrls updateSrvUrls;

            /**
             * Gets the value of the updaterConfigurationFileName property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getUpdaterConfigurationFileName() {
                return updaterConfigurationFileName;
            }

            /**
             * Sets the value of the updaterConfigurationFileName property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setUpdaterConfigurationFileName(String value) {
                this.updaterConfigurationFileName = value;
            }

            /**
             * Gets the value of the masterAsrvUpdate property.
             * 
             */
            public int getMasterAsrvUpdate() {
                return masterAsrvUpdate;
            }

            /**
             * Sets the value of the masterAsrvUpdate property.
             * 
             */
            public void setMasterAsrvUpdate(int value) {
                this.masterAsrvUpdate = value;
            }

            /**
             * Gets the value of the tryInet property.
             * 
             */
            public int getTryInet() {
                return tryInet;
            }

            /**
             * Sets the value of the tryInet property.
             * 
             */
            public void setTryInet(int value) {
                this.tryInet = value;
            }

            /**
             * Gets the value of the asrvUpdate property.
             * 
             */
            public int getAsrvUpdate() {
                return asrvUpdate;
            }

            /**
             * Sets the value of the asrvUpdate property.
             * 
             */
            public void setAsrvUpdate(int value) {
                this.asrvUpdate = value;
            }

            /**
             * Gets the value of the inetUpdate property.
             * 
             */
            public int getInetUpdate() {
                return inetUpdate;
            }

            /**
             * Sets the value of the inetUpdate property.
             * 
             */
            public void setInetUpdate(int value) {
                this.inetUpdate = value;
            }

            /**
             * Gets the value of the updateSrvUrls property.
             * 
             * @return
             *     possible object is
             *     {@link Required.SourceSettings.UpdateSrvUrls }
             *     
             */
            public Required.SourceSettings.UpdateSrvUrls getUpdateSrvUrls() {
                return updateSrvUrls;
            }

            /**
             * Sets the value of the updateSrvUrls property.
             * 
             * @param value
             *     allowed object is
             *     {@link Required.SourceSettings.UpdateSrvUrls }
             *     
             */
            public void setUpdateSrvUrls(Required.SourceSettings.UpdateSrvUrls value) {
                this.updateSrvUrls = value;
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
             *         &lt;element ref="{}Url" maxOccurs="unbounded"/>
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
                "url"
            })
            public static class UpdateSrvUrls {

                // Each list entry marshals as one Url element, in list order. The schema fragment
                // gives Url no minOccurs, so it expects at least one. The list itself accepts zero
                // entries, and an empty list produces an UpdateSrvUrls element with no Url
                // children. The required flag on a list field does not make unmarshalling reject a
                // missing Url.
                @XmlElement(name = "Url", required = true)
                protected List<String> url;

                /**
                 * Gets the value of the url property.
                 * 
                 * <p>
                 * This accessor method returns a reference to the live list,
                 * not a snapshot. Therefore any modification you make to the
                 * returned list will be present inside the JAXB object.
                 * This is why there is not a <CODE>set</CODE> method for the url property.
                 * 
                 * <p>
                 * For example, to add a new item, do as follows:
                 * <pre>
                 *    getUrl().add(newItem);
                 * </pre>
                 * 
                 * 
                 */
                public List<String> getUrl() {
                    // The list is created lazily for the same reason as in Components: after
                    // unmarshalling with no Url children the field is null. This getter never
                    // returns null, and calling it replaces the null field with an empty list.
                    if (url == null) {
                        url = new ArrayList<String>();
                    }
                    return this.url;
                }

            }

        }

    }

}
