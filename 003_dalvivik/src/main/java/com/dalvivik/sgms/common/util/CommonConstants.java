/*
 * Application-wide constants: version and build identifiers, message type codes, component display
 * names and control ports, default security, mail and DNS settings, hosted geo service URLs, IP
 * type codes, and configuration and form parameter names. Many defaults are held as strings rather
 * than numbers, and fields such as the version, build numbers, help site and configuration names
 * are not final, so other code can reassign them at runtime.
 */
package com.dalvivik.sgms.common.util;

/**
 * Common constants of the application
 */
public class CommonConstants
{
    /**
     * Version
     */
    public static String version = "7.2";
    
    /**
     * Build #
     */
    public static String buildNumber = "7220";
    
    /**
     * Internal build #
     */
    public static long internalBuildNumber = 1700;

    /**
     * Patch levels (applied on top of buildNumber), such as 0123
     */
    public static String patchLevel = "0000";

    /**
     * DB Version
     */
    public static final int dbVersion = 2;
    
    /**
     * Message types
     */
    public static final int MESSAGE_TYPE_UNKNOWN   = -1;
    /**
     * Codes are spaced by hundreds and rise with severity, with -1 outside that range for an
     * unknown type, so numeric order matches severity order.
     */
    public static final int MESSAGE_TYPE_INFO      = 100;
    public static final int MESSAGE_TYPE_WARNING   = 200;
    public static final int MESSAGE_TYPE_ERROR     = 300;

    /**
     * Display names for each service component; all share one product prefix and differ only in
     * the component suffix.
     */
    public static final String STR_NAME_WEBSERVER = "Acme Control Center - Web Server";
    public static final String STR_NAME_SCHEDULER = "Acme Control Center - Scheduler";
    public static final String STR_NAME_SYSLOG_COLLECTOR = "Acme Control Center - Syslog Collector";
    public static final String STR_NAME_SNMP_MANAGER = "Acme Control Center - SNMP Manager";
    public static final String STR_NAME_UPDATE_MANAGER = "Acme Control Center - Update Manager";
    public static final String STR_NAME_VIEWPOINT_SCHEDULER = "Acme Control Center - Reports Scheduler";
    public static final String STR_NAME_VIEWPOINT_SUMMARIZER = "Acme Control Center - Reports Summarizer";
    public static final String STR_NAME_MONITOR_MANAGER = "Acme Control Center - Monitoring Manager";
    public static final String STR_NAME_DATABASE = "Acme Control Center - Database";
    public static final String STR_NAME_EVENT_MANAGER = "Acme Control Center - Event Manager";
    public static final String STR_NAME_WEBSERVICESERVER = "Acme Control Center - Web Server Service";
    public static final String STR_NAME_REPORT_DATABASE = "Acme Control Center - Reports Database";
    public static final String STR_NAME_APPFLOWSERVER = "Acme Control Center - App Flow Server";
    
    /**
     * Control ports
     */
    public static final int CTLPORT_SCHEDULER = 2999;
    /**
     * Each component has its own control port; all fourteen values are distinct, so a new port
     * must not reuse any of them.
     */
    public static final int CTLPORT_SCHEDULER_PARSER = 3002;
    public static final int CTLPORT_SCHEDULER_HBFWD_INTERNAL = 21003;
    public static final int CTLPORT_SYSLOG_COLLECTOR = 21004;
    public static final int CTLPORT_SNMP_MANAGER = 21008;
    public static final int CTLPORT_UPDATE_MANAGER = 21006;
    public static final int CTLPORT_VIEWPOINT_SCHEDULER = 21001;
    public static final int CTLPORT_VIEWPOINT_SUMMARIZER = 21000;
    public static final int CTLPORT_MONITOR_MANAGER = 21005;
    public static final int CTLPORT_DATABASE = 3306;
    public static final int CTLPORT_EVENT_MANAGER = 21010;
    public static final int CTLPORT_EVENT_MANAGER_LIVEMONITOR_PORT = 21011;
    public static final int CTLPORT_REPORT_DATABASE = 5029;
    public static final int CTLPORT_APP_FLOW = 9064;
    
    /**
     * Stylesheet file name prefix
     */
    public static final String CSSFILE_NAME = "styles";

    /**
     * Session timeout
     */
    public static final String SESSION_TIMEOUT = Long.toString(10 * 60 * 1000);
    
    /**
     * Enforce password security
     */
    public static final String ENFORCE_PASSWORD_SECURITY = "1";
    
    /**
     * Password policy defaults are held as text, like the other settings here, so callers parse
     * them before numeric use.
     */
    public static final String NUM_DAYS_TO_CHANGE_PWD = "90";
    
    public static final String LOCKOUT_NUM = "6";
    
    public static final String LOCKOUT_MIN = "30";
    
    public static final String NEED_PWD_CHANGE = "1";

    /**
     * Held as text, like the other defaults.
     */
    public static final String DEBUG_LEVEL = "0";
    
    public static final String DEFAULT_MAC_ADDRESS = "A1B2C3D4E5F6";
    
    public static final String DNS_CACHE_TTL = "21600";

    /**
     * Mail properties
     */
    public static final int DEFAULT_MAIL_SERVER_PORT_VAL = 25;
    /**
     * The same port appears in int and string form; change both together or they drift apart.
     */
    public static final String DEFAULT_MAIL_SERVER_PORT = "25";
    public static final String NO_AUTH_SMTP = "0";
    public static final String AUTH_SMTP = "1";
    public static final String EMAIL_SEND_TIMEOUT = "30";   //wait time in seconds
    
    
    /**
     * Third Party Services
     */
    public static final String TP_SERVICE_WHAT_IS_MY_IP = "TPS_WhatIsMyIP_URL";
    /**
     * These hold entry names ending in _URL, not addresses; the addresses themselves are looked up
     * under these names.
     */
    public static final String TP_SERVICE_COUNTRY_FINDER = "TPS_CountryFinder_URL";
    public static final String TP_SERVICE_HOSTIP = "TPS_HostIP_URL";
    
    // Host Web service URL
    public static final String HWS_GEO_PROTO_NAME = "http";
    /**
     * Every service URL below is built from these two values. Because they are compile-time string
     * constants, the concatenations are constant too and get inlined into other classes, so a
     * change here needs those classes recompiled.
     */
    public static final String HWS_GEO_SERVER_FQDN = "geo.service.example";
    /**
     * Ends with a slash so a caller can append an IP directly; HostIPAndLocationFinder appends the
     * trimmed IP, or "unknown" when the IP is null or blank, to ask about the host itself.
     */
    public static final String HOST_INFO_URL = HWS_GEO_PROTO_NAME +"://" + HWS_GEO_SERVER_FQDN + "/HostedWS/hostapi/";
    public static final String GETGEOCOUNTRY_INFO_URL = HWS_GEO_PROTO_NAME +"://" + HWS_GEO_SERVER_FQDN + "/HostedWS/geoipservice/";
    
    // ARCGIS GEOCODE service
    public static final String ARCGIS_GEOCODE_URL = HWS_GEO_PROTO_NAME +"://" + HWS_GEO_SERVER_FQDN + "/HostedWS/getgeocode/request/post";    
    /**
     * Both geocode endpoints end in request/post and differ only in the service path segment.
     */
    public static final String ARCGIS_REVERSE_GEOCODE_URL =HWS_GEO_PROTO_NAME +"://" + HWS_GEO_SERVER_FQDN + "/HostedWS/getaddress/request/post";
    
    // ESRI REST API MAP Service
    public static final String ARCGIS_ESRI_MAP_URL = HWS_GEO_PROTO_NAME +"://" + HWS_GEO_SERVER_FQDN + "/HostedWS/";
    public static final String ARCGIS_ESRI_MAP_URL_EXT = "getgeomap";
    /**
     * Base plus extension gives a path ending in /HostedWS/getgeomap.
     */
    public static final String ARCGIS_ESRI_MAP_FULL_URL = ARCGIS_ESRI_MAP_URL + ARCGIS_ESRI_MAP_URL_EXT;

    /**
     * Appends "/f=json" to the full map URL, giving a path ending in /HostedWS/getgeomap/f=json.
     */
    public static final String ARCGIS_ESRI_MAP_AVAILABILITY_CHECK = ARCGIS_ESRI_MAP_FULL_URL + "/f=json";


    /**
     * IP classification codes; 0 is unknown, so a zero-initialized int field reads as unknown.
     */
    public static final int IP_TYPE_UNKNOWN = 0;
    public static final int IP_TYPE_PRIVATE = 1;
    public static final int IP_TYPE_PUBLIC = 2;

    
    /**
     * general help site
     */
    public static String HELPSITEURL = "http://help.vendor.example";
    
    /**
     * SGMS configuration entry names
     */
    public static String SGMS_CONFIG_PUBLIC_HOST_RESOLVE_ENABLE = "publicHostResolutionEnabled";
    /**
     * Configuration entry names for the two public host resolution settings; these are not final.
     */
    public static String SGMS_CONFIG_PUBLIC_HOST_RESOLVE_TIMEOUT = "publicHostResolutionTimeout";
    //jsp parameter names
    public static String PUBLIC_HOST_RESOLVE_TIMEOUT_PARM = "publicIpResolutionTimeoutParam";
    /**
     * Form parameter names carrying the same two settings, kept separate from the configuration
     * entry names above.
     */
    public static String PUBLIC_HOST_RESOLVE_ENABLE_PARM = "publicHostNameResolutionCheckParam";

}
