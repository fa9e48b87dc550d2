/*
 * Shared numeric and string constants: connection types, protocol and method names, configuration
 * key names, recording states, debug levels, locale defaults, message placeholders, login paths,
 * connection limits, and error code groups with their severities. Classes use them by referencing
 * HMConstants or implementing the interface.
 */
package com.dalvivik.hm.util;

public interface HMConstants 
{
	/**
	 * Type codes start at 2; no constant here takes the value 1.
	 */
	public final static int TYPE_SSLVPN = 2;
	
	public final static int TYPE_CDP = 3;
	
	public final static int TYPE_ESV = 4;
	
	public final static int TYPE_ESA = 5;
	
	public final static int TYPE_OTHERS = 6;
	
	
	/**
	 * Protocol selectors 0 and 1, separate from the port numbers HTTP_PORT 80 and HTTPS_PORT 443
	 * below.
	 */
	public final static int HTTP = 0;
	
	public final static int HTTPS = 1;
	
	
	public final static String POST = "POST";
	
	public final static String GET = "GET";
	
	public final static String PUT = "PUT";
	
	public final static String HTTP_0_9 = "0.9";
	
	public final static String HTTP_1_0 ="1.0";
	
	public final static String HTTP_1_1 = "1.1";
	
	
	public final static String BROWSER_COMPATIBILITY = "BROWSER_COMPATIBILITY";
	
	public final static String NETSCAPE = "NETSCAPE";
	
	public final static String RFC_2109 = "RFC_2109";
	
	public final static String RFC_2965 = "RFC_2965";
	
	public final static String BEST_MATCH = "BEST_MATCH";
	
	
	
	public final static String HTTP_POST = "HTTP_POST";
	
	public final static String HTTP_GET_WITH_PARAMS = "HTTP_GET_WITH_PARAMS";
	
	public final static String HTTP_PUT = "HTTP_PUT";
	
	
	public final static String ALL = "ALL";
	
	public final static String TRUSTED_ISSUERS = "TRUSTED_ISSUERS";
	
	public final static String SO_TIMEOUT = "SO_TIMEOUT";
	
	public final static String SOCKET_BUFFER_SIZE = "SOCKET_BUFFER_SIZE";
	
	public final static String STALE_CONNECTION_CHECK = "STALE_CONNECTION_CHECK";
	
	public final static String TCP_NODELAY = "TCP_NODELAY";
	
	public final static String ORIGIN_SERVER = "ORIGIN_SERVER";
	
	public final static String MAX_WORKER_THREADS = "MAX_WORKER_THREADS";
	
	public final static String TRUST_SELF_SIGNED_CERT = "TRUST_SELF_SIGNED_CERT";
	
	public final static String TRUST_ANY_CERT = "TRUST_ANY_CERT";
	
	public final static String MAX_HOSTINFO_IN_CACHE = "MAX_HOSTINFO_IN_CACHE";
	
	public final static String SESSION_INACTIVITY_TIMEOUT = "SESSION_INACTIVITY_TIMEOUT";
	
	public final static String CACHE_CLEAN_INTERVAL_SECONDS = "CACHE_CLEAN_INTERVAL_SECONDS";

	
	
	public final static int RCD_STATE_OFF = 0;

	public final static int RCD_STATE_ON = 1;
	
	public final static int RCD_STATE_PAUSE = 2;
	
	
	/**
	 * setDebugLevel uses NO_DEBUG as its lower bound and accepts up to 5, so levels 4 and 5 are
	 * valid without named constants here.
	 */
	public final static int NO_DEBUG = 0;
	
	public final static int DEBUG_LEVEL_1 = 1;
	
	public final static int DEBUG_LEVEL_2 = 2;
	
	public final static int DEBUG_LEVEL_3 = 3;
	
	
	public final static String LOCALE_DEFAULT_LANGUAGE = "en";
	
	public final static String LOCALE_DEFAULT_COUNTRY = "US";
	
	/**
	 * Literal tokens that include the percent signs at both ends, so a template must contain the
	 * full text to match.
	 */
	public static final String MESSAGE_PLACEHOLDER = "%MESSAGE%";
	
	public static final String MSGTYPE_PLACEHOLDER = "%MSGTYPE%";

	
	public static final String LOGIN_MODULE = "com.dalvivik.hm.login.DefaultLoginModule";
	
	/**
	 * Ends with thispage= so a page value is appended directly; LOGIN_POST_URL is the same path
	 * without the query.
	 */
	public static final String LOGIN_URL = "/user_login.php?thispage=";
	
	public static final String LOGIN_POST_URL = "/user_login.php";
	
	public static final int HTTPS_PORT = 443;
	
	public static final int HTTP_PORT = 80;
	
	/**
	 * Milliseconds: 1000 * 10 gives 10000, ten seconds.
	 */
	public static final int CONN_TIMEOUT = 1000 * 10; //10 sec
	
	/**
	 * A per-route limit of 10 under a total of 20, so at most two routes can use their full share
	 * at the same time.
	 */
	public static final int MAX_CONN_PER_ROUTE = 10;
	
	public static final int MAX_TOTAL_CONNECTIONS = 20;
	
	/**
	 * Seconds: 420 is seven minutes.
	 */
	public static final int LOGIN_TIMEOUT_SECS = 420;
	
	
	/**
	 * Codes are grouped by array; this one is empty, so no code falls in the info group.
	 */
	public static final String[] INFO_ERROR_CODES = {};
	
	public static final String[] WARNING_ERROR_CODES = {
							"1001"	};
	
	public static final String[] ERROR_ERROR_CODES = {
							"1002",	"1003",	"1004",	"1005",	"1006",	"1007",	"1008",	"1009",	"1010",	"1011",
							"1012",	"1900", "5003"	};
	
	/**
	 * Severities rise by 100 from info to error, so a larger value means a more severe level.
	 */
	public static final int SEVERITY_INFO = 100;
	
	public static final int SEVERITY_WARNING = 200;
	
	public static final int SEVERITY_ERROR = 300;
	
}
