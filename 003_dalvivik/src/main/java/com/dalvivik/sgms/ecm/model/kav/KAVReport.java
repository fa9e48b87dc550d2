package com.dalvivik.sgms.ecm.model.kav;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"agent",
    "reports",
    "scanStats"})
@XmlRootElement(name = "KAVReport")
public class KAVReport {

    // Agent, Reports and ScanStats are all optional. Any of them may be null after unmarshalling,
    // and a null field is simply left out on marshal.
    @XmlElement(name = "Agent")
    protected Agent agent;
    @XmlElement(name = "Reports")
    protected Reports reports;
    @XmlElement(name = "ScanStats")
    protected ScanStats scanStats;
    // Attributes on the root element that no field claims are collected here on unmarshal and
    // written back on marshal, so they survive a round trip. The map is created with the object,
    // so getOtherAttributes never returns null.
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();

    /**
     * Gets the value of the agent property.
     *
     * @return possible object is {@link Agent }
     *
     */
    public Agent getAgent() {
        return agent;
    }

    /**
     * Sets the value of the agent property.
     *
     * @param value allowed object is {@link Agent }
     *
     */
    public void setAgent(final Agent value) {
        this.agent = value;
    }

    /**
     * Gets the value of the reports property.
     *
     * @return possible object is {@link Reports }
     *
     */
    public Reports getReports() {
        return reports;
    }

    /**
     * Sets the value of the reports property.
     *
     * @param value allowed object is {@link Reports }
     *
     */
    public void setReports(final Reports value) {
        this.reports = value;
    }

    /**
     * Gets the value of the scanStats property.
     *
     * @return possible object is {@link ScanStats }
     *
     */
    public ScanStats getScanStats() {
        return scanStats;
    }

    /**
     * Sets the value of the scanStats property.
     *
     * @param value allowed object is {@link ScanStats }
     *
     */
    public void setScanStats(final ScanStats value) {
        this.scanStats = value;
    }

    /**
     * Gets a map that contains attributes that aren't bound to any typed property on this class.
     *
     * <p>
     * the map is keyed by the name of the attribute and the value is the string value of the attribute.
     *
     * the map returned by this method is live, and you can add new attribute by updating the map directly. Because of this design, there's no setter.
     *
     *
     * @return always non-null
     */
    public Map<QName, String> getOtherAttributes() {
        // This is the live map, not a copy. Entries added or removed here change what the next
        // marshal writes, which is why there is no setter.
        return otherAttributes;
    }

    /**
     * Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"productName",
        "avEngineVersion",
        "datUpdateTime",
        "datTimestamp",
        "datStatus",
        "updaterSdkVersion",
        "sdkMSIversion",
        "any"})
    public static class Agent {
        // Every Agent element except UpdaterSdkVersion is marked required. As elsewhere, that is
        // not enforced without schema validation, so any of these fields can still be null after
        // unmarshal.
        @XmlElement(name = "ProductName", required = true)
        protected String productName;
        @XmlElement(name = "AvEngineVersion", required = true)
        protected String avEngineVersion;
        // nonNegativeInteger has no upper bound, hence BigInteger rather than long. The setter
        // does not check the sign, so only schema validation would catch a negative value.
        @XmlElement(name = "DATUpdateTime", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger datUpdateTime;
        // Same typing as DATUpdateTime. The two are separate elements, and neither is derived from
        // the other here.
        @XmlElement(name = "DATTimestamp", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger datTimestamp;
        @XmlElement(name = "DATStatus", required = true)
        protected DATStatusType datStatus;
        // This is the only optional element in Agent, and null means the element was absent.
        @XmlElement(name = "UpdaterSdkVersion")
        protected String updaterSdkVersion;
        @XmlElement(name = "SdkMSIversion", required = true)
        protected String sdkMSIversion;
        // Child elements of Agent that match no field are kept here as DOM Elements, so they
        // survive a round trip. "any" is last in propOrder, so on marshal they are written after
        // SdkMSIversion.
        @XmlAnyElement
        protected List<Element> any;

        /**
         * @return the productName
         */
        public String getProductName() {
            return productName;
        }

        /**
         * @param productName the productName to set
         */
        public void setProductName(final String productName) {
            this.productName = productName;
        }

        /**
         * @return the avEngineVersion
         */
        public String getAvEngineVersion() {
            return avEngineVersion;
        }

        /**
         * @param avEngineVersion the avEngineVersion to set
         */
        public void setAvEngineVersion(final String avEngineVersion) {
            this.avEngineVersion = avEngineVersion;
        }

        /**
         * @return the datUpdateTime
         */
        public BigInteger getDATUpdateTime() {
            return datUpdateTime;
        }

        /**
         * @param datUpdateTime the datUpdateTime to set
         */
        public void setDATUpdateTime(final BigInteger datUpdateTime) {
            this.datUpdateTime = datUpdateTime;
        }

        /**
         * @return the datTimestamp
         */
        public BigInteger getDATTimestamp() {
            return datTimestamp;
        }

        /**
         * @param datTimestamp the datTimestamp to set
         */
        public void setDATTimestamp(final BigInteger datTimestamp) {
            this.datTimestamp = datTimestamp;
        }

        /**
         * @return the datStatus
         */
        public DATStatusType getDATStatus() {
            return datStatus;
        }

        /**
         * @param datStatus the datStatus to set
         */
        public void setDATStatus(final DATStatusType datStatus) {
            this.datStatus = datStatus;
        }

        /**
         * @return the updaterSdkVersion
         */
        public String getUpdaterSdkVersion() {
            return updaterSdkVersion;
        }

        /**
         * @param updaterSdkVersion the updaterSdkVersion to set
         */
        public void setUpdaterSdkVersion(final String updaterSdkVersion) {
            this.updaterSdkVersion = updaterSdkVersion;
        }

        /**
         * @return the sdkMSIversion
         */
        public String getSdkMSIversion() {
            return sdkMSIversion;
        }

        /**
         * @param sdkMSIversion the sdkMSIversion to set
         */
        public void setSdkMSIversion(final String sdkMSIversion) {
            this.sdkMSIversion = sdkMSIversion;
        }

        // The list is created on first call and returned live. Callers add elements to the
        // returned list, since there is no setter. If getAny is never called the field stays null,
        // which marshals the same as an empty list: no extra elements.
        public List<Element> getAny() {
            if (any == null) {
                any = new ArrayList<>();
            }
            return this.any;
        }

    }

    /**
     * Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"scans",
        "onAccess",
        "threatsdetected",
        "any"})
    public static class Reports {
        // Scans and OnAccess may be absent. Threatsdetected is the only child marked required,
        // though that too is not checked without schema validation.
        @XmlElement(name = "Scans")
        protected Scans scans;
        @XmlElement(name = "OnAccess")
        protected OnAccess onAccess;
        @XmlElement(name = "Threatsdetected", required = true)
        protected Threatsdetected threatsdetected;
        // Unrecognised children of Reports are kept here. Because "any" is last in propOrder, they
        // are written after Threatsdetected on marshal.
        @XmlAnyElement
        protected List<Element> any;

        /**
         * Gets the value of the scans property.
         *
         * @return possible object is {@link Scans }
         *
         */
        public Scans getScans() {
            return scans;
        }

        /**
         * Sets the value of the scans property.
         *
         * @param value allowed object is {@link Scans }
         *
         */
        public void setScans(final Scans value) {
            this.scans = value;
        }

        /**
         * Gets the value of the onAccess property.
         *
         * @return possible object is {@link OnAccess }
         *
         */
        public OnAccess getOnAccess() {
            return onAccess;
        }

        /**
         * Sets the value of the onAccess property.
         *
         * @param value allowed object is {@link OnAccess }
         *
         */
        public void setOnAccess(final OnAccess value) {
            this.onAccess = value;
        }

        /**
         * Gets the value of the threatsdetected property.
         *
         * @return possible object is {@link Threatsdetected }
         *
         */
        public Threatsdetected getThreatsdetected() {
            return threatsdetected;
        }

        /**
         * Sets the value of the threatsdetected property.
         *
         * @param value allowed object is {@link Threatsdetected }
         *
         */
        public void setThreatsdetected(final Threatsdetected value) {
            this.threatsdetected = value;
        }

        // This is a lazily created live list with the same contract as Agent.getAny. Mutate the
        // returned list rather than the field.
        public List<Element> getAny() {
            if (any == null) {
                any = new ArrayList<>();
            }
            return this.any;
        }

        /**
         * Java class for anonymous complex type.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"file",
            "pdm",
            "web",
            "mail"})
        public static class OnAccess {

            // Inside OnAccess, File names the nested class below, not java.io.File. Code in this
            // scope that needs the JDK type must use its full name. File and Mail are optional
            // children, and PDM and Web are marked required.
            @XmlElement(name = "File")
            protected File file;
            @XmlElement(name = "PDM", required = true)
            protected PDM pdm;
            @XmlElement(name = "Web", required = true)
            protected Web web;
            @XmlElement(name = "Mail")
            protected Mail mail;

            /**
             * Gets the value of the file property.
             *
             * @return possible object is {@link File }
             *
             */
            public File getFile() {
                return file;
            }

            /**
             * Sets the value of the file property.
             *
             * @param value allowed object is {@link File }
             *
             */
            public void setFile(final File value) {
                this.file = value;
            }

            /**
             * Gets the value of the pdm property.
             *
             * @return possible object is {@link PDM }
             *
             */
            public PDM getPDM() {
                return pdm;
            }

            /**
             * Sets the value of the pdm property.
             *
             * @param value allowed object is {@link PDM }
             *
             */
            public void setPDM(final PDM value) {
                this.pdm = value;
            }

            /**
             * Gets the value of the web property.
             *
             * @return possible object is {@link Web }
             *
             */
            public Web getWeb() {
                return web;
            }

            /**
             * Sets the value of the web property.
             *
             * @param value allowed object is {@link Web }
             *
             */
            public void setWeb(final Web value) {
                this.web = value;
            }

            /**
             * Gets the value of the mail property.
             *
             * @return possible object is {@link Mail }
             *
             */
            public Mail getMail() {
                return mail;
            }

            /**
             * Sets the value of the mail property.
             *
             * @param value allowed object is {@link Mail }
             *
             */
            public void setMail(final Mail value) {
                this.mail = value;
            }

            /**
             * Java class for anonymous complex type.
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = "sdkEvents")
            public static class File {
                /**
                 * @return the sdkEvents
                 */
                public SdkEventListType getSdkEvents() {
                    return sdkEvents;
                }

                /**
                 * @param sdkEvents the sdkEvents to set
                 */
                public void setSdkEvents(final SdkEventListType sdkEvents) {
                    this.sdkEvents = sdkEvents;
                }

                /**
                 * File may omit SdkEvents, and the field is null in that case.
                 */
                @XmlElement(name = "SdkEvents")
                protected SdkEventListType sdkEvents;
                /**
                 * UuId is required on File only, and the same attribute is optional on Mail, PDM
                 * and Web. File's SdkEvents, in contrast, is optional, while Mail's is required.
                 */
                @XmlAttribute(name = "UuId", required = true)
                protected String uuId;
                /**
                 * Unclaimed attributes of the File element are kept here for round trips. The map
                 * is eager, so it is never null.
                 */
                @XmlAnyAttribute
                private Map<QName, String> otherAttributes = new HashMap<QName, String>();

                /**
                 * Gets the value of the uuId property.
                 *
                 * @return possible object is {@link String }
                 *
                 */
                public String getUuId() {
                    return uuId;
                }

                /**
                 * Sets the value of the uuId property.
                 *
                 * @param value allowed object is {@link String }
                 *
                 */
                public void setUuId(final String value) {
                    this.uuId = value;
                }

                /**
                 * Gets a map that contains attributes that aren't bound to any typed property on this class.
                 *
                 * <p>
                 * the map is keyed by the name of the attribute and the value is the string value of the attribute.
                 *
                 * the map returned by this method is live, and you can add new attribute by updating the map directly. Because of this design, there's no setter.
                 *
                 *
                 * @return always non-null
                 */
                public Map<QName, String> getOtherAttributes() {
                    // This is the live map, and changes affect the next marshal.
                    return otherAttributes;
                }

            }

            /**
             * Java class for anonymous complex type.
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = "sdkEvents")
            public static class Mail {
                /**
                 * Mail is the only on-access section whose SdkEvents is marked required. Its UuId
                 * attribute, by contrast, is optional.
                 */
                @XmlElement(name = "SdkEvents", required = true)
                protected SdkEventListType sdkEvents;
                @XmlAttribute(name = "UuId")
                protected String uuId;
                /**
                 * Unclaimed attributes of Mail are kept here. The map is created up front, so it
                 * is never null.
                 */
                @XmlAnyAttribute
                private Map<QName, String> otherAttributes = new HashMap<QName, String>();

                /**
                 * Gets the value of the sdkEvents property.
                 *
                 * @return possible object is {@link SdkEventListType }
                 *
                 */
                public SdkEventListType getSdkEvents() {
                    return sdkEvents;
                }

                /**
                 * Sets the value of the sdkEvents property.
                 *
                 * @param value allowed object is {@link SdkEventListType }
                 *
                 */
                public void setSdkEvents(final SdkEventListType value) {
                    this.sdkEvents = value;
                }

                /**
                 * Gets the value of the uuId property.
                 *
                 * @return possible object is {@link String }
                 *
                 */
                public String getUuId() {
                    return uuId;
                }

                /**
                 * Sets the value of the uuId property.
                 *
                 * @param value allowed object is {@link String }
                 *
                 */
                public void setUuId(final String value) {
                    this.uuId = value;
                }

                /**
                 * Gets a map that contains attributes that aren't bound to any typed property on this class.
                 *
                 * <p>
                 * the map is keyed by the name of the attribute and the value is the string value of the attribute.
                 *
                 * the map returned by this method is live, and you can add new attribute by updating the map directly. Because of this design, there's no setter.
                 *
                 *
                 * @return always non-null
                 */
                public Map<QName, String> getOtherAttributes() {
                    return otherAttributes;
                }

            }

            /**
             * Java class for anonymous complex type.
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = "sdkEvents")
            public static class PDM {
                /**
                 * PDM has the same shape as Mail except that SdkEvents is optional here. PDM
                 * itself is a required child of OnAccess.
                 */
                @XmlElement(name = "SdkEvents")
                protected SdkEventListType sdkEvents;
                @XmlAttribute(name = "UuId")
                protected String uuId;
                /**
                 * Unclaimed attributes of PDM are kept for round trips. The map is never null.
                 */
                @XmlAnyAttribute
                private Map<QName, String> otherAttributes = new HashMap<QName, String>();

                /**
                 * Gets the value of the sdkEvents property.
                 *
                 * @return possible object is {@link SdkEventListType }
                 *
                 */
                public SdkEventListType getSdkEvents() {
                    return sdkEvents;
                }

                /**
                 * Sets the value of the sdkEvents property.
                 *
                 * @param value allowed object is {@link SdkEventListType }
                 *
                 */
                public void setSdkEvents(final SdkEventListType value) {
                    this.sdkEvents = value;
                }

                /**
                 * Gets the value of the uuId property.
                 *
                 * @return possible object is {@link String }
                 *
                 */
                public String getUuId() {
                    return uuId;
                }

                /**
                 * Sets the value of the uuId property.
                 *
                 * @param value allowed object is {@link String }
                 *
                 */
                public void setUuId(final String value) {
                    this.uuId = value;
                }

                /**
                 * Gets a map that contains attributes that aren't bound to any typed property on this class.
                 *
                 * <p>
                 * the map is keyed by the name of the attribute and the value is the string value of the attribute.
                 *
                 * the map returned by this method is live, and you can add new attribute by updating the map directly. Because of this design, there's no setter.
                 *
                 *
                 * @return always non-null
                 */
                public Map<QName, String> getOtherAttributes() {
                    return otherAttributes;
                }

            }

            /**
             * Java class for anonymous complex type.
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = "sdkEvents")
            public static class Web {
                /**
                 * Web has the same shape as PDM: optional SdkEvents and an optional UuId. Web is
                 * marked required in OnAccess.
                 */
                @XmlElement(name = "SdkEvents")
                protected SdkEventListType sdkEvents;
                @XmlAttribute(name = "UuId")
                protected String uuId;
                /**
                 * Unclaimed attributes of Web are kept for round trips. The map is never null.
                 */
                @XmlAnyAttribute
                private Map<QName, String> otherAttributes = new HashMap<QName, String>();

                /**
                 * Gets the value of the sdkEvents property.
                 *
                 * @return possible object is {@link SdkEventListType }
                 *
                 */
                public SdkEventListType getSdkEvents() {
                    return sdkEvents;
                }

                /**
                 * Sets the value of the sdkEvents property.
                 *
                 * @param value allowed object is {@link SdkEventListType }
                 *
                 */
                public void setSdkEvents(final SdkEventListType value) {
                    this.sdkEvents = value;
                }

                /**
                 * Gets the value of the uuId property.
                 *
                 * @return possible object is {@link String }
                 *
                 */
                public String getUuId() {
                    return uuId;
                }

                /**
                 * Sets the value of the uuId property.
                 *
                 * @param value allowed object is {@link String }
                 *
                 */
                public void setUuId(final String value) {
                    this.uuId = value;
                }

                /**
                 * Gets a map that contains attributes that aren't bound to any typed property on this class.
                 *
                 * <p>
                 * the map is keyed by the name of the attribute and the value is the string value of the attribute.
                 *
                 * the map returned by this method is live, and you can add new attribute by updating the map directly. Because of this design, there's no setter.
                 *
                 *
                 * @return always non-null
                 */
                public Map<QName, String> getOtherAttributes() {
                    return otherAttributes;
                }

            }

        }

        /**
         * Java class for anonymous complex type.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = "scan")
        public static class Scans {
            /**
             * Each Scan child becomes one list entry, in document order, and duplicates are kept
             * as separate entries. A Scans element with no children leaves this field null until
             * getScan is called.
             */
            @XmlElement(name = "Scan")
            protected List<Scan> scan;

            /**
             * The list is created on first use and returned live, and there is no setter, so add
             * scans through it. A null list and an empty one both marshal as a Scans element with
             * no children.
             */
            public List<Scan> getScan() {
                if (scan == null) {
                    scan = new ArrayList<>();
                }
                return this.scan;
            }

            /**
             * Java class for anonymous complex type.
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"tallies",
                "sdkEvents"})
            public static class Scan {
                // Tallies here is Scan.Tallies, declared below, with eleven counters and an any
                // list. It is not ScanStats.Tallies, which shares the simple name but holds four
                // different counters. Code outside these classes must qualify which one it means.
                @XmlElement(name = "Tallies", required = true)
                protected Tallies tallies;
                @XmlElement(name = "SdkEvents")
                protected SdkEventListType sdkEvents;
                // Type is an unrestricted string. ScanStats.scanType holds the corresponding value
                // as a BigInteger, so the two cannot be compared without conversion.
                @XmlAttribute(name = "Type", required = true)
                protected String type;
                // UuId is required on Scan, as it is on OnAccess.File.
                @XmlAttribute(name = "UuId", required = true)
                protected String uuId;
                // StartTime, EndTime and ScanId are attributes on Scan, while ScanStats carries
                // the same kind of values as child elements. Code copying between the two must not
                // assume the same XML shape. BigInteger is used because unsignedLong reaches
                // 18446744073709551615, above Long.MAX_VALUE 9223372036854775807. longValue()
                // silently wraps such values, and longValueExact() throws instead.
                @XmlAttribute(name = "EndTime", required = true)
                @XmlSchemaType(name = "unsignedLong")
                protected BigInteger endTime;
                // Nothing here orders StartTime against EndTime. If a document has them reversed,
                // endTime.subtract(startTime) is negative, e.g. 100 - 160 = -60.
                @XmlAttribute(name = "StartTime", required = true)
                @XmlSchemaType(name = "unsignedLong")
                protected BigInteger startTime;
                @XmlAttribute(name = "Location", required = true)
                protected String location;
                // unsignedLong like the times, so the same longValue() wrap applies to large ids.
                @XmlAttribute(name = "ScanId", required = true)
                @XmlSchemaType(name = "unsignedLong")
                protected BigInteger scanId;
                // Status and Scanned are the only optional Scan attributes. Null means the
                // attribute was absent, not that its value was zero.
                @XmlAttribute(name = "Status")
                @XmlSchemaType(name = "nonNegativeInteger")
                protected BigInteger status;
                @XmlAttribute(name = "Scanned")
                @XmlSchemaType(name = "nonNegativeInteger")
                protected BigInteger scanned;
                // Attributes of Scan that match no field are kept here and written back on
                // marshal. The map is never null.
                @XmlAnyAttribute
                private Map<QName, String> otherAttributes = new HashMap<QName, String>();

                /**
                 * Gets the value of the tallies property.
                 *
                 * @return possible object is {@link Tallies }
                 *
                 */
                public Tallies getTallies() {
                    return tallies;
                }

                /**
                 * Sets the value of the tallies property.
                 *
                 * @param value allowed object is {@link Tallies }
                 *
                 */
                public void setTallies(final Tallies value) {
                    this.tallies = value;
                }

                /**
                 * @return the sdkEvents
                 */
                public SdkEventListType getSdkEvents() {
                    return sdkEvents;
                }

                /**
                 * @param sdkEvents the sdkEvents to set
                 */
                public void setSdkEvents(final SdkEventListType sdkEvents) {
                    this.sdkEvents = sdkEvents;
                }

                /**
                 * Gets the value of the type property.
                 *
                 * @return possible object is {@link String }
                 *
                 */
                public String getType() {
                    return type;
                }

                /**
                 * Sets the value of the type property.
                 *
                 * @param value allowed object is {@link String }
                 *
                 */
                public void setType(final String value) {
                    this.type = value;
                }

                /**
                 * Gets the value of the uuId property.
                 *
                 * @return possible object is {@link String }
                 *
                 */
                public String getUuId() {
                    return uuId;
                }

                /**
                 * Sets the value of the uuId property.
                 *
                 * @param value allowed object is {@link String }
                 *
                 */
                public void setUuId(final String value) {
                    this.uuId = value;
                }

                /**
                 * Gets the value of the endTime property.
                 *
                 * @return possible object is {@link BigInteger }
                 *
                 */
                public BigInteger getEndTime() {
                    return endTime;
                }

                /**
                 * Sets the value of the endTime property.
                 *
                 * @param value allowed object is {@link BigInteger }
                 *
                 */
                public void setEndTime(final BigInteger value) {
                    this.endTime = value;
                }

                /**
                 * Gets the value of the startTime property.
                 *
                 * @return possible object is {@link BigInteger }
                 *
                 */
                public BigInteger getStartTime() {
                    return startTime;
                }

                /**
                 * Sets the value of the startTime property.
                 *
                 * @param value allowed object is {@link BigInteger }
                 *
                 */
                public void setStartTime(final BigInteger value) {
                    this.startTime = value;
                }

                /**
                 * Gets the value of the location property.
                 *
                 * @return possible object is {@link String }
                 *
                 */
                public String getLocation() {
                    return location;
                }

                /**
                 * Sets the value of the location property.
                 *
                 * @param value allowed object is {@link String }
                 *
                 */
                public void setLocation(final String value) {
                    this.location = value;
                }

                /**
                 * Gets the value of the scanId property.
                 *
                 * @return possible object is {@link BigInteger }
                 *
                 */
                public BigInteger getScanId() {
                    return scanId;
                }

                /**
                 * Sets the value of the scanId property.
                 *
                 * @param value allowed object is {@link BigInteger }
                 *
                 */
                public void setScanId(final BigInteger value) {
                    this.scanId = value;
                }

                /**
                 * Gets the value of the status property.
                 *
                 * @return possible object is {@link BigInteger }
                 *
                 */
                public BigInteger getStatus() {
                    return status;
                }

                /**
                 * Sets the value of the status property.
                 *
                 * @param value allowed object is {@link BigInteger }
                 *
                 */
                public void setStatus(final BigInteger value) {
                    this.status = value;
                }

                /**
                 * Gets the value of the scanned property.
                 *
                 * @return possible object is {@link BigInteger }
                 *
                 */
                public BigInteger getScanned() {
                    return scanned;
                }

                /**
                 * Sets the value of the scanned property.
                 *
                 * @param value allowed object is {@link BigInteger }
                 *
                 */
                public void setScanned(final BigInteger value) {
                    this.scanned = value;
                }

                /**
                 * Gets a map that contains attributes that aren't bound to any typed property on this class.
                 *
                 * <p>
                 * the map is keyed by the name of the attribute and the value is the string value of the attribute.
                 *
                 * the map returned by this method is live, and you can add new attribute by updating the map directly. Because of this design, there's no setter.
                 *
                 *
                 * @return always non-null
                 */
                public Map<QName, String> getOtherAttributes() {
                    // This is the live map. Changing it changes the next marshal of this Scan.
                    return otherAttributes;
                }

                /**
                 * Java class for anonymous complex type.
                 */
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {"clean",
                    "infected",
                    "disinfected",
                    "suspicious",
                    "notScanned",
                    "corrupted",
                    "accessDenied",
                    "cancelled",
                    "failure",
                    "skipped",
                    "passwordProtected",
                    "any"})
                public static class Tallies {
                    // defaultValue does not initialize the field. A Tallies created in code, or
                    // read from XML that omits Clean, still holds null, so callers must treat null
                    // as 0 themselves. required=true shapes a generated schema only. JAXB does not
                    // reject a document that lacks the element unless schema validation is
                    // switched on.
                    @XmlElement(name = "Clean", required = true, defaultValue = "0")
                    @XmlSchemaType(name = "nonNegativeInteger")
                    protected BigInteger clean;
                    @XmlElement(name = "Infected", required = true, defaultValue = "0")
                    @XmlSchemaType(name = "nonNegativeInteger")
                    protected BigInteger infected;
                    @XmlElement(name = "Disinfected", required = true, defaultValue = "0")
                    @XmlSchemaType(name = "nonNegativeInteger")
                    protected BigInteger disinfected;
                    @XmlElement(name = "Suspicious", required = true, defaultValue = "0")
                    @XmlSchemaType(name = "nonNegativeInteger")
                    protected BigInteger suspicious;
                    @XmlElement(name = "NotScanned", required = true, defaultValue = "0")
                    @XmlSchemaType(name = "nonNegativeInteger")
                    protected BigInteger notScanned;
                    @XmlElement(name = "Corrupted", required = true, defaultValue = "0")
                    @XmlSchemaType(name = "nonNegativeInteger")
                    protected BigInteger corrupted;
                    @XmlElement(name = "AccessDenied", required = true, defaultValue = "0")
                    @XmlSchemaType(name = "nonNegativeInteger")
                    protected BigInteger accessDenied;
                    @XmlElement(name = "Cancelled", required = true, defaultValue = "0")
                    @XmlSchemaType(name = "nonNegativeInteger")
                    protected BigInteger cancelled;
                    @XmlElement(name = "Failure", required = true, defaultValue = "0")
                    @XmlSchemaType(name = "nonNegativeInteger")
                    protected BigInteger failure;
                    @XmlElement(name = "Skipped", required = true, defaultValue = "0")
                    @XmlSchemaType(name = "nonNegativeInteger")
                    protected BigInteger skipped;
                    @XmlElement(name = "PasswordProtected", required = true, defaultValue = "0")
                    @XmlSchemaType(name = "nonNegativeInteger")
                    protected BigInteger passwordProtected;
                    // Unrecognised children of Tallies are kept here. "any" is last in propOrder,
                    // so they are written after PasswordProtected.
                    @XmlAnyElement
                    protected List<Element> any;

                    /**
                     * Gets the value of the clean property.
                     *
                     * @return possible object is {@link BigInteger }
                     *
                     */
                    public BigInteger getClean() {
                        return clean;
                    }

                    /**
                     * Sets the value of the clean property.
                     *
                     * @param value allowed object is {@link BigInteger }
                     *
                     */
                    public void setClean(final BigInteger value) {
                        this.clean = value;
                    }

                    /**
                     * Gets the value of the infected property.
                     *
                     * @return possible object is {@link BigInteger }
                     *
                     */
                    public BigInteger getInfected() {
                        return infected;
                    }

                    /**
                     * Sets the value of the infected property.
                     *
                     * @param value allowed object is {@link BigInteger }
                     *
                     */
                    public void setInfected(final BigInteger value) {
                        this.infected = value;
                    }

                    /**
                     * Gets the value of the disinfected property.
                     *
                     * @return possible object is {@link BigInteger }
                     *
                     */
                    public BigInteger getDisinfected() {
                        return disinfected;
                    }

                    /**
                     * Sets the value of the disinfected property.
                     *
                     * @param value allowed object is {@link BigInteger }
                     *
                     */
                    public void setDisinfected(final BigInteger value) {
                        this.disinfected = value;
                    }

                    /**
                     * Gets the value of the suspicious property.
                     *
                     * @return possible object is {@link BigInteger }
                     *
                     */
                    public BigInteger getSuspicious() {
                        return suspicious;
                    }

                    /**
                     * Sets the value of the suspicious property.
                     *
                     * @param value allowed object is {@link BigInteger }
                     *
                     */
                    public void setSuspicious(final BigInteger value) {
                        this.suspicious = value;
                    }

                    /**
                     * Gets the value of the notScanned property.
                     *
                     * @return possible object is {@link BigInteger }
                     *
                     */
                    public BigInteger getNotScanned() {
                        return notScanned;
                    }

                    /**
                     * Sets the value of the notScanned property.
                     *
                     * @param value allowed object is {@link BigInteger }
                     *
                     */
                    public void setNotScanned(final BigInteger value) {
                        this.notScanned = value;
                    }

                    /**
                     * Gets the value of the corrupted property.
                     *
                     * @return possible object is {@link BigInteger }
                     *
                     */
                    public BigInteger getCorrupted() {
                        return corrupted;
                    }

                    /**
                     * Sets the value of the corrupted property.
                     *
                     * @param value allowed object is {@link BigInteger }
                     *
                     */
                    public void setCorrupted(final BigInteger value) {
                        this.corrupted = value;
                    }

                    /**
                     * Gets the value of the accessDenied property.
                     *
                     * @return possible object is {@link BigInteger }
                     *
                     */
                    public BigInteger getAccessDenied() {
                        return accessDenied;
                    }

                    /**
                     * Sets the value of the accessDenied property.
                     *
                     * @param value allowed object is {@link BigInteger }
                     *
                     */
                    public void setAccessDenied(final BigInteger value) {
                        this.accessDenied = value;
                    }

                    /**
                     * Gets the value of the cancelled property.
                     *
                     * @return possible object is {@link BigInteger }
                     *
                     */
                    public BigInteger getCancelled() {
                        return cancelled;
                    }

                    /**
                     * Sets the value of the cancelled property.
                     *
                     * @param value allowed object is {@link BigInteger }
                     *
                     */
                    public void setCancelled(final BigInteger value) {
                        this.cancelled = value;
                    }

                    /**
                     * Gets the value of the failure property.
                     *
                     * @return possible object is {@link BigInteger }
                     *
                     */
                    public BigInteger getFailure() {
                        return failure;
                    }

                    /**
                     * Sets the value of the failure property.
                     *
                     * @param value allowed object is {@link BigInteger }
                     *
                     */
                    public void setFailure(final BigInteger value) {
                        this.failure = value;
                    }

                    /**
                     * Gets the value of the skipped property.
                     *
                     * @return possible object is {@link BigInteger }
                     *
                     */
                    public BigInteger getSkipped() {
                        return skipped;
                    }

                    /**
                     * Sets the value of the skipped property.
                     *
                     * @param value allowed object is {@link BigInteger }
                     *
                     */
                    public void setSkipped(final BigInteger value) {
                        this.skipped = value;
                    }

                    /**
                     * Gets the value of the passwordProtected property.
                     *
                     * @return possible object is {@link BigInteger }
                     *
                     */
                    public BigInteger getPasswordProtected() {
                        return passwordProtected;
                    }

                    /**
                     * Sets the value of the passwordProtected property.
                     *
                     * @param value allowed object is {@link BigInteger }
                     *
                     */
                    public void setPasswordProtected(final BigInteger value) {
                        this.passwordProtected = value;
                    }

                    // The list is created lazily and returned live, the same contract as the other
                    // getAny methods.
                    public List<Element> getAny() {
                        if (any == null) {
                            any = new ArrayList<>();
                        }
                        return this.any;
                    }

                }

            }

        }

        /**
         * Java class for anonymous complex type.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"virus",
            "trojan",
            "malware",
            "adware",
            "pornware",
            "riskware",
            "hidden",
            "xfiles",
            "unknownM",
            "software",
            "undetect",
            "attack",
            "registry",
            "suspicaction",
            "vulnerability",
            "phishing",
            "attachment",
            "urgent",
            "unknown"})
        public static class Threatsdetected {

            // Every counter in Threatsdetected is optional and has no default, so an absent
            // element leaves null. Summing needs a null check on each field: virus=3, trojan
            // absent and malware=2 gives 5 only if null is counted as 0. This field has no
            // @XmlElement. Under FIELD access, JAXB names its element after the field, lowercase
            // "virus", not capitalized like its siblings. Renaming the field therefore renames the
            // XML element, and propOrder must change with it.
            protected BigInteger virus;
            @XmlElement(name = "Trojan")
            protected BigInteger trojan;
            @XmlElement(name = "Malware")
            protected BigInteger malware;
            @XmlElement(name = "Adware")
            protected BigInteger adware;
            @XmlElement(name = "Pornware")
            protected BigInteger pornware;
            @XmlElement(name = "Riskware")
            protected BigInteger riskware;
            @XmlElement(name = "Hidden")
            protected BigInteger hidden;
            @XmlElement(name = "Xfiles")
            protected BigInteger xfiles;
            // UnknownM and Unknown are separate elements with separate counters. Neither one is
            // derived from the other.
            @XmlElement(name = "UnknownM")
            protected BigInteger unknownM;
            @XmlElement(name = "Software")
            protected BigInteger software;
            @XmlElement(name = "Undetect")
            protected BigInteger undetect;
            @XmlElement(name = "Attack")
            protected BigInteger attack;
            @XmlElement(name = "Registry")
            protected BigInteger registry;
            // Like virus, this field has no @XmlElement, so its element name is exactly the field
            // name "suspicaction". A rename here changes the XML that is read and written.
            protected BigInteger suspicaction;
            // The element name is the field name "vulnerability" as written, because no
            // @XmlElement supplies one.
            protected BigInteger vulnerability;
            @XmlElement(name = "Phishing")
            protected BigInteger phishing;
            @XmlElement(name = "Attachment")
            protected BigInteger attachment;
            @XmlElement(name = "Urgent")
            protected BigInteger urgent;
            @XmlElement(name = "Unknown")
            protected BigInteger unknown;

            /**
             * Gets the value of the virus property.
             *
             * @return possible object is {@link BigInteger }
             *
             */
            public BigInteger getVirus() {
                return virus;
            }

            /**
             * Sets the value of the virus property.
             *
             * @param value allowed object is {@link BigInteger }
             *
             */
            public void setVirus(final BigInteger value) {
                this.virus = value;
            }

            /**
             * Gets the value of the trojan property.
             *
             * @return possible object is {@link BigInteger }
             *
             */
            public BigInteger getTrojan() {
                return trojan;
            }

            /**
             * Sets the value of the trojan property.
             *
             * @param value allowed object is {@link BigInteger }
             *
             */
            public void setTrojan(final BigInteger value) {
                this.trojan = value;
            }

            /**
             * Gets the value of the malware property.
             *
             * @return possible object is {@link BigInteger }
             *
             */
            public BigInteger getMalware() {
                return malware;
            }

            /**
             * Sets the value of the malware property.
             *
             * @param value allowed object is {@link BigInteger }
             *
             */
            public void setMalware(final BigInteger value) {
                this.malware = value;
            }

            /**
             * Gets the value of the adware property.
             *
             * @return possible object is {@link BigInteger }
             *
             */
            public BigInteger getAdware() {
                return adware;
            }

            /**
             * Sets the value of the adware property.
             *
             * @param value allowed object is {@link BigInteger }
             *
             */
            public void setAdware(final BigInteger value) {
                this.adware = value;
            }

            /**
             * Gets the value of the pornware property.
             *
             * @return possible object is {@link BigInteger }
             *
             */
            public BigInteger getPornware() {
                return pornware;
            }

            /**
             * Sets the value of the pornware property.
             *
             * @param value allowed object is {@link BigInteger }
             *
             */
            public void setPornware(final BigInteger value) {
                this.pornware = value;
            }

            /**
             * Gets the value of the riskware property.
             *
             * @return possible object is {@link BigInteger }
             *
             */
            public BigInteger getRiskware() {
                return riskware;
            }

            /**
             * Sets the value of the riskware property.
             *
             * @param value allowed object is {@link BigInteger }
             *
             */
            public void setRiskware(final BigInteger value) {
                this.riskware = value;
            }

            /**
             * Gets the value of the hidden property.
             *
             * @return possible object is {@link BigInteger }
             *
             */
            public BigInteger getHidden() {
                return hidden;
            }

            /**
             * Sets the value of the hidden property.
             *
             * @param value allowed object is {@link BigInteger }
             *
             */
            public void setHidden(final BigInteger value) {
                this.hidden = value;
            }

            /**
             * Gets the value of the xfiles property.
             *
             * @return possible object is {@link BigInteger }
             *
             */
            public BigInteger getXfiles() {
                return xfiles;
            }

            /**
             * Sets the value of the xfiles property.
             *
             * @param value allowed object is {@link BigInteger }
             *
             */
            public void setXfiles(final BigInteger value) {
                this.xfiles = value;
            }

            /**
             * Gets the value of the unknownM property.
             *
             * @return possible object is {@link BigInteger }
             *
             */
            public BigInteger getUnknownM() {
                return unknownM;
            }

            /**
             * Sets the value of the unknownM property.
             *
             * @param value allowed object is {@link BigInteger }
             *
             */
            public void setUnknownM(final BigInteger value) {
                this.unknownM = value;
            }

            /**
             * Gets the value of the software property.
             *
             * @return possible object is {@link BigInteger }
             *
             */
            public BigInteger getSoftware() {
                return software;
            }

            /**
             * Sets the value of the software property.
             *
             * @param value allowed object is {@link BigInteger }
             *
             */
            public void setSoftware(final BigInteger value) {
                this.software = value;
            }

            /**
             * Gets the value of the undetect property.
             *
             * @return possible object is {@link BigInteger }
             *
             */
            public BigInteger getUndetect() {
                return undetect;
            }

            /**
             * Sets the value of the undetect property.
             *
             * @param value allowed object is {@link BigInteger }
             *
             */
            public void setUndetect(final BigInteger value) {
                this.undetect = value;
            }

            /**
             * Gets the value of the attack property.
             *
             * @return possible object is {@link BigInteger }
             *
             */
            public BigInteger getAttack() {
                return attack;
            }

            /**
             * Sets the value of the attack property.
             *
             * @param value allowed object is {@link BigInteger }
             *
             */
            public void setAttack(final BigInteger value) {
                this.attack = value;
            }

            /**
             * Gets the value of the registry property.
             *
             * @return possible object is {@link BigInteger }
             *
             */
            public BigInteger getRegistry() {
                return registry;
            }

            /**
             * Sets the value of the registry property.
             *
             * @param value allowed object is {@link BigInteger }
             *
             */
            public void setRegistry(final BigInteger value) {
                this.registry = value;
            }

            /**
             * Gets the value of the suspicaction property.
             *
             * @return possible object is {@link BigInteger }
             *
             */
            public BigInteger getSuspicaction() {
                return suspicaction;
            }

            /**
             * Sets the value of the suspicaction property.
             *
             * @param value allowed object is {@link BigInteger }
             *
             */
            public void setSuspicaction(final BigInteger value) {
                this.suspicaction = value;
            }

            /**
             * Gets the value of the vulnerability property.
             *
             * @return possible object is {@link BigInteger }
             *
             */
            public BigInteger getVulnerability() {
                return vulnerability;
            }

            /**
             * Sets the value of the vulnerability property.
             *
             * @param value allowed object is {@link BigInteger }
             *
             */
            public void setVulnerability(final BigInteger value) {
                this.vulnerability = value;
            }

            /**
             * Gets the value of the phishing property.
             *
             * @return possible object is {@link BigInteger }
             *
             */
            public BigInteger getPhishing() {
                return phishing;
            }

            /**
             * Sets the value of the phishing property.
             *
             * @param value allowed object is {@link BigInteger }
             *
             */
            public void setPhishing(final BigInteger value) {
                this.phishing = value;
            }

            /**
             * Gets the value of the attachment property.
             *
             * @return possible object is {@link BigInteger }
             *
             */
            public BigInteger getAttachment() {
                return attachment;
            }

            /**
             * Sets the value of the attachment property.
             *
             * @param value allowed object is {@link BigInteger }
             *
             */
            public void setAttachment(final BigInteger value) {
                this.attachment = value;
            }

            /**
             * Gets the value of the urgent property.
             *
             * @return possible object is {@link BigInteger }
             *
             */
            public BigInteger getUrgent() {
                return urgent;
            }

            /**
             * Sets the value of the urgent property.
             *
             * @param value allowed object is {@link BigInteger }
             *
             */
            public void setUrgent(final BigInteger value) {
                this.urgent = value;
            }

            /**
             * Gets the value of the unknown property.
             *
             * @return possible object is {@link BigInteger }
             *
             */
            public BigInteger getUnknown() {
                return unknown;
            }

            /**
             * Sets the value of the unknown property.
             *
             * @param value allowed object is {@link BigInteger }
             *
             */
            public void setUnknown(final BigInteger value) {
                this.unknown = value;
            }

        }

    }

    /**
     * Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"path",
        "scanType",
        "startTime",
        "endTime",
        "status",
        "scanned",
        "tallies"})
    public static class ScanStats {
        // Every value in ScanStats is a child element, whereas Scan keeps its times as attributes.
        // ScanType, StartTime, EndTime and Scanned carry no @XmlSchemaType, so a generated schema
        // types them as xs:integer, which allows negatives. Only Status is declared
        // nonNegativeInteger.
        @XmlElement(name = "Path", required = true)
        protected String path;
        // ScanType is a number here, while Scan.type is a free string. Neither class restricts
        // either one to a fixed set of values.
        @XmlElement(name = "ScanType", required = true)
        protected BigInteger scanType;
        // As on Scan, StartTime is not checked against EndTime, so a duration computed from the
        // two can come out negative.
        @XmlElement(name = "StartTime", required = true)
        protected BigInteger startTime;
        @XmlElement(name = "EndTime", required = true)
        protected BigInteger endTime;
        @XmlElement(name = "Status", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger status;
        @XmlElement(name = "Scanned", required = true)
        protected BigInteger scanned;
        // Inside ScanStats, Tallies resolves to ScanStats.Tallies with Clean, Detected, Deleted
        // and Disinfected. It is not the eleven-counter Reports.Scans.Scan.Tallies. This element
        // is optional and may be null after unmarshal, while every other ScanStats element is
        // marked required.
        @XmlElement(name = "Tallies")
        protected Tallies tallies;

        /**
         * Gets the value of the path property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getPath() {
            return path;
        }

        /**
         * Sets the value of the path property.
         *
         * @param value allowed object is {@link String }
         *
         */
        public void setPath(final String value) {
            this.path = value;
        }

        /**
         * Gets the value of the scanType property.
         *
         * @return possible object is {@link BigInteger }
         *
         */
        public BigInteger getScanType() {
            return scanType;
        }

        /**
         * Sets the value of the scanType property.
         *
         * @param value allowed object is {@link BigInteger }
         *
         */
        public void setScanType(final BigInteger value) {
            this.scanType = value;
        }

        /**
         * Gets the value of the startTime property.
         *
         * @return possible object is {@link BigInteger }
         *
         */
        public BigInteger getStartTime() {
            return startTime;
        }

        /**
         * Sets the value of the startTime property.
         *
         * @param value allowed object is {@link BigInteger }
         *
         */
        public void setStartTime(final BigInteger value) {
            this.startTime = value;
        }

        /**
         * Gets the value of the endTime property.
         *
         * @return possible object is {@link BigInteger }
         *
         */
        public BigInteger getEndTime() {
            return endTime;
        }

        /**
         * Sets the value of the endTime property.
         *
         * @param value allowed object is {@link BigInteger }
         *
         */
        public void setEndTime(final BigInteger value) {
            this.endTime = value;
        }

        /**
         * Gets the value of the status property.
         *
         * @return possible object is {@link BigInteger }
         *
         */
        public BigInteger getStatus() {
            return status;
        }

        /**
         * Sets the value of the status property.
         *
         * @param value allowed object is {@link BigInteger }
         *
         */
        public void setStatus(final BigInteger value) {
            this.status = value;
        }

        /**
         * Gets the value of the scanned property.
         *
         * @return possible object is {@link BigInteger }
         *
         */
        public BigInteger getScanned() {
            return scanned;
        }

        /**
         * Sets the value of the scanned property.
         *
         * @param value allowed object is {@link BigInteger }
         *
         */
        public void setScanned(final BigInteger value) {
            this.scanned = value;
        }

        /**
         * Gets the value of the tallies property.
         *
         * @return possible object is {@link Tallies }
         *
         */
        public Tallies getTallies() {
            return tallies;
        }

        /**
         * Sets the value of the tallies property.
         *
         * @param value allowed object is {@link Tallies }
         *
         */
        public void setTallies(final Tallies value) {
            this.tallies = value;
        }

        /**
         * Java class for anonymous complex type.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"clean",
            "detected",
            "deleted",
            "disinfected"})
        public static class Tallies {
            // These four counters are marked required but have no defaultValue, unlike
            // Scan.Tallies. This class has no any list, so no field here holds child elements that
            // do not match.
            @XmlElement(name = "Clean", required = true)
            protected BigInteger clean;
            @XmlElement(name = "Detected", required = true)
            protected BigInteger detected;
            @XmlElement(name = "Deleted", required = true)
            protected BigInteger deleted;
            @XmlElement(name = "Disinfected", required = true)
            protected BigInteger disinfected;

            /**
             * Gets the value of the clean property.
             *
             * @return possible object is {@link BigInteger }
             *
             */
            public BigInteger getClean() {
                return clean;
            }

            /**
             * Sets the value of the clean property.
             *
             * @param value allowed object is {@link BigInteger }
             *
             */
            public void setClean(final BigInteger value) {
                this.clean = value;
            }

            /**
             * Gets the value of the detected property.
             *
             * @return possible object is {@link BigInteger }
             *
             */
            public BigInteger getDetected() {
                return detected;
            }

            /**
             * Sets the value of the detected property.
             *
             * @param value allowed object is {@link BigInteger }
             *
             */
            public void setDetected(final BigInteger value) {
                this.detected = value;
            }

            /**
             * Gets the value of the deleted property.
             *
             * @return possible object is {@link BigInteger }
             *
             */
            public BigInteger getDeleted() {
                return deleted;
            }

            /**
             * Sets the value of the deleted property.
             *
             * @param value allowed object is {@link BigInteger }
             *
             */
            public void setDeleted(final BigInteger value) {
                this.deleted = value;
            }

            /**
             * Gets the value of the disinfected property.
             *
             * @return possible object is {@link BigInteger }
             *
             */
            public BigInteger getDisinfected() {
                return disinfected;
            }

            /**
             * Sets the value of the disinfected property.
             *
             * @param value allowed object is {@link BigInteger }
             *
             */
            public void setDisinfected(final BigInteger value) {
                this.disinfected = value;
            }

        }

    }

}
