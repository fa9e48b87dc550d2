/*
 * Holds the monitoring feature's shared settings: timer and polling intervals, thread-pool sizes,
 * monitor-type and status codes with their label, port, icon and colour tables, field length
 * limits, SNMP settings and report XML tags. Nothing here runs; other classes read the fields
 * directly. Many groups pair a numeric or string code with an array indexed from that code, so the
 * order of each array must follow the codes' values. Primitive and String fields set from constant
 * expressions are compile-time constants and are copied into the classes that use them, so
 * changing one means recompiling those classes.
 */
package com.dalvivik.monitor.util;

import java.awt.Color;
import java.io.File;

/*
 * Monitor feature - constants that are accessible by system and application code.
 */
public class MonitorConstants {
    // monitor names
    public static final String MONITOR_NAME_BACKEND = "Net Monitor";   // for backend classes
    /**
     * Both monitor names hold the same text, so backend and frontend labels match; changing only
     * one would make them differ.
     */
    public static final String MONITOR_NAME_FRONTEND = "Net Monitor";  // for frontend classes
    
    public static final String MONITOR_BAT_FILE = "sgmsInitMonitord.bat"; // win service wrapper batch file
    
    // monitor default values
    public static final int IDEAL_MONITOR_CONNECTIONS = 10;   // recommended connections for monitor processing
    /**
     * Works out to 25 connections: the ten recommended plus fifteen spare, so raising
     * IDEAL_MONITOR_CONNECTIONS raises this cap by the same amount.
     */
    public static final int DEFAULT_MAX_CONNECTIONS = (IDEAL_MONITOR_CONNECTIONS + 15); // max monitor connections incl buffer
    /**
     * Each pool pair gives a default size and an upper bound, and the default stays at or below
     * the maximum, 10 of 20 here.
     */
    public static final int DEFAULT_THREADPOOL_SIZE = 10;  // default thread size for thread pool handling probes
    public static final int MAXIMUM_THREADPOOL_SIZE = 20;  // maximum thread size for thread pool handling probes
    /**
     * SNMP probes get a smaller pool, 3 threads by default and at most 5.
     */
    public static final int DEFAULT_SNMP_THREADPOOL_SIZE = 3;  // default thread size for thread pool handling snmp probes
    public static final int MAXIMUM_SNMP_THREADPOOL_SIZE = 5;  // maximum thread size for thread pool handling snmp probes
    /**
     * Default and maximum are both 1, so this pool never holds more than one thread.
     */
    public static final int DEFAULT_SNMP_ACQUIRE_THREADPOOL_SIZE = 1;       // default thread size for thread pool handling snmp acquire
    public static final int MAXIMUM_SNMP_ACQUIRE_THREADPOOL_SIZE = 1;   // maximum thread size for thread pool handling snmp acquire
    public static final String MDH_THREAD_NAME = "MonDeviceHandler Thread";
    public static final String MDH_SNMP_THREAD_NAME = "MonSNMPDeviceHandler Thread"; 
    public static final String MDAH_SNMP_THREAD_NAME = "MonSNMPDeviceAcquireHandler Thread";
    /**
     * Timer values in this group are milliseconds: the watchdog delay is 20000 ms and its interval
     * 300000 ms.
     */
    public static final int WATCHDOG_TMR_DELAY = (20 * 1000);  // 20 secs
    public static final int WATCHDOG_TMR_INTERVAL = (300 * 1000);    // 5 mins
    public static final int MONPERSMGR_TMR_DELAY = (5 * 1000);       // 5 secs 
    public static final int MONPERSMGR_TMR_INTERVAL = (60 * 1000);   // 1 min
    /**
     * Computed in int arithmetic as 60000 × 5 = 300000 and then widened to long, well inside int
     * range.
     */
    public static final long MONITOR_UNSYNC_THRESHOLD = (60 * 1000 * 5);        // 5 mins
    /**
     * The default equals the minimum, 30000 ms, so a default monitor sits at the bottom of the
     * allowed range.
     */
    public static final int MONITOR_INTERVAL = (30 * 1000);           // default 30 secs
    public static final int MONITOR_MIN_INTERVAL = (30 * 1000);      // 30 secs
    /**
     * 360 × 60 × 1000 = 21,600,000 ms, the same span as MONDEVICE_POLL_MAX_INTERVAL, which is kept
     * in seconds; moving a value between the two groups needs a factor of 1000.
     */
    public static final int MONITOR_MAX_INTERVAL = (360 * 60 * 1000); // 6 hrs
    public static final int MONDEVICE_POLL_MIN_INTERVAL = 30;  // in secs
    public static final int MONDEVICE_POLL_MAX_INTERVAL = 21600;  // in secs -> 6 hrs
    /**
     * Derived from the minimum: 30 × 2 = 60 s here and 30 × 10 = 300 s on the next line, both
     * inside the 30 to 21600 s range.
     */
    public static final long MONDEVICE_POLL_DEF_INTERVAL = (MONDEVICE_POLL_MIN_INTERVAL * 2); // 1 min
    public static final long MONDEVICE_POLL_EXT_INTERVAL = (MONDEVICE_POLL_MIN_INTERVAL * 10); // 5 min
    /**
     * Unlike the poll values just above, this one is in milliseconds: 600000 ms is ten minutes.
     */
    public static final long MONDEVICE_ACQUIRE_SLEEP_INTERVAL = 600000;  // 10 min
    /**
     * Missed-probe counts: the default sits at the minimum of 1, with 5 as an extended setting and
     * 10 as the upper bound.
     */
    public static final int MISSED_PROBES_THRESHOLD_DEFAULT = 1;
    public static final int MISSED_PROBES_THRESHOLD_MIN = 1;
    public static final int MISSED_PROBES_THRESHOLD_EXT = 5;
    public static final int MISSED_PROBES_THRESHOLD_MAX = 10; 
    /**
     * Seconds, unlike MONITOR_PAUSE_INTERVAL on the next line, which is in milliseconds.
     */
    public static final int MONITOR_UIAUTO_INTERVAL = 60;        // 1 min
    public static final long MONITOR_PAUSE_INTERVAL = 10000;   // 10 secs  
    
    /**
     * Each span is built from the one before as a long; the month is fixed at 31 days and the year
     * at 364 days rather than calendar lengths.
     */
    public static final long ONE_MINUTE_IN_SEC = 60;
    public static final long ONE_HOUR_IN_SEC = ONE_MINUTE_IN_SEC * 60;
    public static final long ONE_DAY_IN_SEC = ONE_HOUR_IN_SEC * 24; // 86400
    public static final long ONE_MONTH_IN_SEC = ONE_DAY_IN_SEC * 31; // 2678400
    public static final long ONE_YEAR_IN_SEC = ONE_DAY_IN_SEC * 364;  // 31449600
    
    // OS types
    public static final int UNKNOWN = 0;      // unknown
    /**
     * OS type codes run 0 to 5, with 0 for unknown; they are plain ints rather than an enum, so
     * any int can be passed where one is expected.
     */
    public static final int WINDOWS = 1;      // windows os
    public static final int SOLARIS = 2;      // solaris os
    public static final int LINUX = 3;        // linux os
    public static final int UNIX = 4;         // other unix
    public static final int APPLIANCE = 5;    // firewall appliance
    
    // monitor types
    public static final String MONTYPE_UNKNOWN = "-1";
    /**
     * Monitor type codes are the strings "1" to "5"; MONTYPE, MONPORT_DEFAULTS and
     * IDEAL_RESPONSE_TIME_DEFAULTS each hold one entry per code in this order, so a code maps to
     * index code − 1.
     */
    public static final String MONTYPE_PING = "1";
    public static final String MONTYPE_TCP_PROBE = "2";
    public static final String MONTYPE_HTTP = "3";
    public static final String MONTYPE_HTTPS = "4";
    public static final String MONTYPE_SNMP = "5";
    
    public static final String STR_MONTYPE_UNKNOWN = "Unknown";
    public static final String STR_MONTYPE_PING = "Ping";
    public static final String STR_MONTYPE_TCP_PROBE = "TCP Probe";
    public static final String STR_MONTYPE_HTTP = "HTTP";
    public static final String STR_MONTYPE_HTTPS = "HTTPS";
    public static final String STR_MONTYPE_SNMP = "SNMP";

    /**
     * Has no Unknown entry, so MONTYPE_UNKNOWN "-1" has no slot; for example code "3" parses to 3,
     * and index 2 gives "HTTP".
     */
    public static final String[] MONTYPE = {
    	STR_MONTYPE_PING, STR_MONTYPE_TCP_PROBE, STR_MONTYPE_HTTP, 
    	STR_MONTYPE_HTTPS, STR_MONTYPE_SNMP}; 
    
    // monitor actions (for snmp collection actions for now)
    public static final String MONACTION_UNKNOWN = "-1";
    
    // monitor port defaults
    public static final String MONPORT_NOTREQD = "0";
    /**
     * Default ports in monitor-type order: Ping needs none ("0"), TCP probe and HTTP use "80",
     * HTTPS "443" and SNMP "161".
     */
    public static final String[] MONPORT_DEFAULTS = {MONPORT_NOTREQD, "80", "80", "443", "161"}; 
    
    // monitor thresholds for slow, very slow in msecs
    public static final long IDEAL_RESPONSE_TIME_USE_DEFAULTS = 0;   // special setting for ideal response time to use defaults
    /**
     * Ideal response times are long milliseconds, one per monitor type in the same order as
     * MONTYPE.
     */
    public static final long IDEAL_PING_RESPONSE_TIME = 500;               // 500ms
    public static final long IDEAL_TCPPROBE_RESPONSE_TIME = 5000;             // 5s
    public static final long IDEAL_HTTP_RESPONSE_TIME = 30000;           // 30s
    public static final long IDEAL_HTTPS_RESPONSE_TIME = 30000;             // 30s
    public static final long IDEAL_SNMP_RESPONSE_TIME = 1000;           // 1s
    
    /**
     * String forms of the five ideal times in monitor-type order; for example index 0 is "500" for
     * Ping and index 4 is "1000" for SNMP.
     */
    public static final String[] IDEAL_RESPONSE_TIME_DEFAULTS = {Long.toString(IDEAL_PING_RESPONSE_TIME), 
            Long.toString(IDEAL_TCPPROBE_RESPONSE_TIME), Long.toString(IDEAL_HTTP_RESPONSE_TIME), 
            Long.toString(IDEAL_HTTPS_RESPONSE_TIME), Long.toString(IDEAL_SNMP_RESPONSE_TIME)}; 
    
    /**
     * Worked for Ping: 500 ms × 1.5 = 750 ms marks slow and 500 × 2.0 = 1000 ms marks very slow;
     * for HTTP the same factors give 45000 and 60000 ms.
     */
    public static final double SLOW_THRESHOLD = 1.5;               // 1.5 x IDEAL_*_RESPONSE_TIME
    public static final double VERYSLOW_THRESHOLD = 2.0;             // 2.0 x IDEAL_*_RESPONSE_TIME
    
    // property values
    public static final int VAL_PROPERTY_NONE = 0;
    public static final int VAL_PROPERTY_SYSTEMDEFINED = 1;
    
    // monitor statuses
    public static final String[] STATUS = {
        "Unknown",
        "Up",
        "Down",
        "Slow",
        "Very Slow",
        "Unreachable",
    };
    
    /**
     * Status codes run "-1" to "4", while STATUS is indexed by code + 1, so STATUS_DOWN "1" reads
     * index 2, "Down", and STATUS_UNKNOWN "-1" reads index 0.
     */
    public static final String STATUS_UNKNOWN = "-1";
    public static final String STATUS_UP = "0";
    public static final String STATUS_DOWN = "1";
    public static final String STATUS_SLOW = "2";
    public static final String STATUS_VERYSLOW = "3";
    public static final String STATUS_UNREACHABLE = "4";

    /**
     * Lists every numeric status in the same order as STATUS, so VAL_STATUS[i] equals i − 1 and
     * pairs with STATUS[i].
     */
    public static final int[] VAL_STATUS = {-1, 0, 1, 2, 3, 4};
    
    /**
     * Int twins of the STATUS_* strings above with the same values; adding a status means updating
     * both groups and both arrays.
     */
    public static final int VAL_STATUS_UNKNOWN = -1;
    public static final int VAL_STATUS_UP = 0;
    public static final int VAL_STATUS_DOWN = 1;
    public static final int VAL_STATUS_SLOW = 2;
    public static final int VAL_STATUS_VERYSLOW = 3;
    public static final int VAL_STATUS_UNREACHABLE = 4;

    // for monitor ui status icons
    public static final String IMG_STATUS_UNKNOWN = "statusunknown";
    /**
     * The first six icon names follow the six statuses in order; the rest are extra markers that
     * have no status code.
     */
    public static final String IMG_STATUS_UP = "statusup";
    public static final String IMG_STATUS_DOWN = "statusdown";
    public static final String IMG_STATUS_SLOW = "statusslow";
    public static final String IMG_STATUS_VERYSLOW = "statusvslow";
    public static final String IMG_STATUS_UNREACHABLE = "statusunreachable";
    public static final String IMG_STATUS_MODEM = "statusmodem";
    public static final String IMG_STATUS_WIRELESS = "statuswireless";
    public static final String IMG_STATUS_ETHERNET = "statusethernet";
    public static final String IMG_STATUS_HAPRIMARY = "statushapri";
    public static final String IMG_STATUS_HABACKUP = "statushabkp";
    public static final String IMG_STATUS_GMSMANAGED = "gmsmanaged";
    public static final String IMG_STATUS_DISABLED = "statusdisabled";
    public static final String IMG_STATUS_UNACQUIRED = "statusunacquired";
    public static final String IMG_STATUS_ALERT = "statusalert";
    public static final String IMG_STATUS_MONTYPE = "statusnodetype";
    public static final String IMG_STATUS_ICONBORDER = "iconborder";
    public static final String IMG_STATUS_MONITORBAR = "monitorBar";

    // status colors
    public static final Color COLOR_UNKNOWN = Color.GRAY;
    /**
     * Each Color is built once when the class initialises and shared; Color instances cannot be
     * changed, so one instance serves every caller.
     */
    public static final Color COLOR_UP = new Color(20, 135, 21);
    public static final Color COLOR_DOWN = new Color(200, 60, 60);
    public static final Color COLOR_SLOW = new Color(187, 152, 54);
    public static final Color COLOR_VERYSLOW = new Color(210, 180, 80);
    public static final Color COLOR_UNREACHABLE = new Color(232, 171, 104);

    // montype colors
    public static final Color COLOR_MONTYPE_UNKNOWN = Color.DARK_GRAY;
    /**
     * One colour per monitor type, listed in the same order as the type codes.
     */
    public static final Color COLOR_MONTYPE_PING = Color.CYAN;
    public static final Color COLOR_MONTYPE_TCP_PROBE = Color.ORANGE;
    public static final Color COLOR_MONTYPE_HTTP = new Color(224, 129, 188);
    public static final Color COLOR_MONTYPE_HTTPS = new Color(130, 30, 100);
    public static final Color COLOR_MONTYPE_SNMP = Color.YELLOW;
    
    // fancy elements
    public static final Color COLOR_FANCY_TEXT_1 = new Color(0, 64, 128); // dark blue
    
    // SNMP nodes status info colors
    public static final String STR_SNMP_STATUS_FOREGROUND = "#000000";
    /**
     * The hex string and the three Color objects below describe the same light grey, 245 in each
     * channel, so text styling and chart backgrounds match.
     */
    public static final String STR_SNMP_STATUS_BACKGROUND = "#F5F5F5";
    public static final Color COLOR_SNMP_CHART_BACKGROUND = new Color(245, 245, 245);
    public static final Color COLOR_SNMP_CHART_PANEL_BACKGROUND = new Color(245, 245, 245);
    public static final Color COLOR_SNMP_TABLE_BACKGROUND = new Color(245, 245, 245);
    
    // alert severities
    public static final String[] PRIORITIES = {"High", "Medium", "Low"};
    /**
     * Indexes into PRIORITIES: 0 High, 1 Medium, 2 Low.
     */
    public static final int IND_PRIORITY_HIGH = 0;
    public static final int IND_PRIORITY_MEDIUM = 1;
    public static final int IND_PRIORITY_LOW = 2;
    /**
     * Priority codes are one above the array index, so PRIORITY_MEDIUM "2" maps to PRIORITIES[1],
     * "Medium".
     */
    public static final String PRIORITY_HIGH = "1";
    public static final String PRIORITY_MEDIUM = "2";
    public static final String PRIORITY_LOW = "3";
    
    // monitor ui
    public static final String[] VIEW_TYPES = {"All", "Each"};
    /**
     * View type values start at 1 while VIEW_TYPES starts at 0, so VIEWTYPE_EACH 2 reads index 1,
     * "Each"; VIEWTYPE_CUSTOM 3 has no label in that array.
     */
    public static final int VIEWTYPE_ALL = 1;
    public static final int VIEWTYPE_EACH = 2;
    public static final int VIEWTYPE_CUSTOM = 3;
    /**
     * Set to VIEWTYPE_EACH, value 2.
     */
    public static final int VIEWTYPE_DEFAULT = VIEWTYPE_EACH;
    
    /**
     * Enable flags are stored as the strings "0" and "1" rather than booleans.
     */
    public static final String DISABLE = "0";
    public static final String ENABLE = "1";
    
    /**
     * Refers to ENABLE, so automatic UI refresh is on by default.
     */
    public static final String UIAUTO_REFRESH_DEFAULT = MonitorConstants.ENABLE;
    
    // max name lengths
    public static final int CATEGORY_NAME_MAX_LENGTH = 16;
    public static final int DEVICE_NAME_MAX_LENGTH = 64;
    public static final int DEVICE_NAMEPFX_MAX_LENGTH = 7;
    public static final int SEVERITY_NAME_MAX_LENGTH = 128;
    public static final int THRESHOLD_NAME_MAX_LENGTH = 128;
    public static final int THRESHOLD_ELEMENT_VALUE_MAX_LENGTH = 1024;
    
    // max lengths for custom scheduled report fields
    public static final int SCHEDREPORT_NAME_MAX_LENGTH = 64;
    public static final int SCHEDREPORT_DESC_MAX_LENGTH = 256;
    public static final int SCHEDREPORT_SMTPSERVER_MAX_LENGTH = 50;
    public static final int SCHEDREPORT_TOEMAIL_MAX_LENGTH = 255;
    public static final int SCHEDREPORT_FROMEMAIL_MAX_LENGTH = 50;
    public static final int SCHEDREPORT_SUBJECT_MAX_LENGTH = 255;
    public static final int SCHEDREPORT_BODY_MAX_LENGTH = 2500;
    public static final int SCHEDREPORT_ARCHIVEFOLDER_MAX_LENGTH = 100;
    public static final int SCHEDREPORT_TEMPLATEFOLDER_MAX_LENGTH = 64;
    public static final int SCHEDREPORT_ZIPPASSWORD_MAX_LENGTH = 32;
    
    /**
     * The strings "all" and "default" stand in for a stored choice; the column count and row
     * height defaults are Strings beside int ranges, so callers must check for them before
     * treating a value as a number.
     */
    public static final String MONITOR_UISTATUS_SELECTION_DEFAULT = "all";
    public static final String MONITOR_UITABLE_COLOR_DEFAULT = "default";
    /**
     * Only ".gif" is listed, and the default image name carries that extension too.
     */
    public static final String[] MONITOR_UIIMAGE_EXTENSIONS = {".gif"};
    public static final String MONITOR_UIIMAGE_DEFAULT = "default.gif";
    public static final String MONITOR_UIIMAGE_32X_SFX = "_32";
    /**
     * Column counts: the plain value equals the HIGH preset (5), with MEDIUM 6 and LOW 7, all
     * inside the 1 to 10 bounds.
     */
    public static final int MONTABLE_COL_COUNT = 5;
    public static final int MONTABLE_COL_COUNT_HIGH = 5;
    public static final int MONTABLE_COL_COUNT_MEDIUM = 6;
    public static final int MONTABLE_COL_COUNT_LOW = 7;
    public static final int MONTABLE_COL_COUNT_MIN = 1;
    public static final int MONTABLE_COL_COUNT_MAX = 10;
    public static final String MONTABLE_COL_COUNT_DEFAULT = "default";
    /**
     * Row heights follow the same pattern: the plain value equals HIGH at 22, MEDIUM is 26 and LOW
     * 30, bounded by 22 and 40, so the minimum equals the smallest preset.
     */
    public static final int MONTABLE_ROW_HEIGHT = 22;
    public static final int MONTABLE_ROW_HEIGHT_HIGH = 22;
    public static final int MONTABLE_ROW_HEIGHT_MEDIUM = 26;
    public static final int MONTABLE_ROW_HEIGHT_LOW = 30;
    public static final int MONTABLE_ROW_HEIGHT_MIN = 22;
    public static final int MONTABLE_ROW_HEIGHT_MAX = 40;
    public static final String MONTABLE_ROW_HEIGHT_DEFAULT = "default";
    public static final int MONTABLE_SELECTION_ARRAY_SIZE = 4;       // rowIndexStart, rowIndexEnd, columnIndexStart, columnIndexEnd
    /**
     * Indexes into the selection array; the values 0 to 3 must stay below
     * MONTABLE_SELECTION_ARRAY_SIZE.
     */
    public static final int MONTABLE_SELECTION_ROWINDEXSTART = 0;
    public static final int MONTABLE_SELECTION_ROWINDEXEND = 1;
    public static final int MONTABLE_SELECTION_COLUMNINDEXSTART = 2;
    public static final int MONTABLE_SELECTION_COLUMNINDEXEND = 3;

    /**
     * Every character in these strings is banned; after Java escapes this one holds six
     * characters: ' : | < " and backslash. The email set also bans space, and the folder set bans
     * > * ? but not : or backslash.
     */
    public static final String NONPERMITTED_FIELD_CHARS = "':|<\"\\";
    public static final String NONPERMITTED_EMAIL_FIELD_CHARS = "':|<>\"\\!#$%^~*?/,{}[]() ";
    public static final String NONPERMITTED_FOLDER_FIELD_CHARS = "'|<>\"*?";
    
    // ui splocs
    public static final int MONITOR_UI_SPLOC_DEFAULT = 0;        // default = use saved settings
    public static final int MONITOR_UI_SPLOC_CALCULATE = 1;      // calculate based on content
    
    // threshold size for x remaining chars in latest alert message
    public static final int MONITOR_UIMSG_SIZE_THRESHOLD = 5;
    
    // dashboard minimum severity values: invalid, empty, valid
    public static final String STR_MIN_DASH_SEVERITY_INVALID = "-1";
    public static final String STR_MIN_DASH_SEVERITY_EMPTY = "0";
    public static final String STR_MIN_DASH_SEVERITY_VALID = "1";
    
    // String used for scheduled report frequency
    public static final String STR_SCHEDREPORT_DAILY = "0";
    public static final String STR_SCHEDREPORT_WEEKLY = "1";
    public static final String STR_SCHEDREPORT_MONTHLY = "2";
    
    // report submission results
    public static final String SUBMIT_FAILURE = "0";
    public static final String SUBMIT_SUCCESS = "1";
    
    // db types
    public static final byte MS_DB		= 0x01;
    public static final byte ORACLE		= 0x02;
    public static final byte SYBASE		= 0x03; // 0x02|0x01
    public static final byte INFORMIX	= 0x04;
    public static final byte MYSQL		= 0x05; 
        
    // table data types
    public static final int DB_DATATYPE_UNKNOWN = -1;
    public static final int DB_DATATYPE_INT = 0;
    public static final int DB_DATATYPE_STRING = 1;
    public static final int DB_DATATYPE_LONG = 2;
    public static final int DB_DATATYPE_TEXT = 3;
    public static final int DB_DATATYPE_BLOB = 4;
    public static final int DB_DATATYPE_CLOB = 5;
    
    // SNMP WALK
    public static final int VAL_SNMP_WALK_DATA_DISPLAY_TABLE = 0;
    public static final int VAL_SNMP_WALK_DATA_DISPLAY_CHART = 1;
    public static final String STR_SNMP_WALK_DATA_DISPLAY_TABLE = "Table";
    public static final String STR_SNMP_WALK_DATA_DISPLAY_CHART = "Chart";
    public static final String[] STR_SNMP_WALK_DATA_DISPLAY_TYPES = {STR_SNMP_WALK_DATA_DISPLAY_TABLE, STR_SNMP_WALK_DATA_DISPLAY_CHART};
    // chart values
    public static final int VAL_SNMP_WALK_DATA_DISPLAY_CHART_SUM = 0;
    public static final int VAL_SNMP_WALK_DATA_DISPLAY_CHART_AVG = 1;
    // chart types for snmp data
    public static final int VAL_SNMP_WALK_DATA_DISPLAY_CHART_STYLE_PLOT = 0;
    public static final int VAL_SNMP_WALK_DATA_DISPLAY_CHART_STYLE_BAR = 1;
    public static final int VAL_SNMP_WALK_DATA_DISPLAY_CHART_STYLE_AREA = 2;
    public static final int VAL_SNMP_WALK_DATA_DISPLAY_CHART_STYLE_PIE = 3;
    public static final int VAL_SNMP_WALK_DATA_DISPLAY_CHART_STYLE_LINE = 4;
    public static final int VAL_SNMP_WALK_DATA_DISPLAY_CHART_STYLE_STACKEDBAR = 5;
    public static final int VAL_SNMP_WALK_DATA_DISPLAY_CHART_STYLE_STACKEDAREA = 6;
    public static final String STR_SNMP_WALK_DATA_DISPLAY_CHART_STYLE_PLOT = "Plot";
    public static final String STR_SNMP_WALK_DATA_DISPLAY_CHART_STYLE_BAR = "Bar";
    public static final String STR_SNMP_WALK_DATA_DISPLAY_CHART_STYLE_AREA = "Area";
    public static final String STR_SNMP_WALK_DATA_DISPLAY_CHART_STYLE_PIE = "Pie";
    public static final String STR_SNMP_WALK_DATA_DISPLAY_CHART_STYLE_LINE = "Line";
    public static final String STR_SNMP_WALK_DATA_DISPLAY_CHART_STYLE_STACKEDBAR = "Stacked Bar";
    public static final String STR_SNMP_WALK_DATA_DISPLAY_CHART_STYLE_STACKEDAREA = "Stacked Area";
    public static final String[] STR_SNMP_WALK_DATA_DISPLAY_CHART_STYLE_TYPES = {
        STR_SNMP_WALK_DATA_DISPLAY_CHART_STYLE_PLOT, 
        STR_SNMP_WALK_DATA_DISPLAY_CHART_STYLE_BAR, 
        STR_SNMP_WALK_DATA_DISPLAY_CHART_STYLE_AREA, 
        STR_SNMP_WALK_DATA_DISPLAY_CHART_STYLE_PIE, 
        STR_SNMP_WALK_DATA_DISPLAY_CHART_STYLE_LINE,
        STR_SNMP_WALK_DATA_DISPLAY_CHART_STYLE_STACKEDBAR,
        STR_SNMP_WALK_DATA_DISPLAY_CHART_STYLE_STACKEDAREA
        };
    
    // data storage type | historical trend data
    public static final int VAL_SNMP_DATA_STORAGE_TYPE_TABLE = -1;
    public static final int VAL_SNMP_DATA_STORAGE_TYPE_CHART_REALTIME = 0;
    public static final int VAL_SNMP_DATA_STORAGE_TYPE_CHART_HOURLY = 1;
    public static final int VAL_SNMP_DATA_STORAGE_TYPE_CHART_DAILY = 2;
    public static final int VAL_SNMP_DATA_STORAGE_TYPE_CHART_MONTHLY = 3; 
    /**
     * Leaves out real-time (0), so it holds only the three historical levels 1, 2 and 3.
     */
    public static final int[] VAL_SNMP_DATA_STORAGE_TYPE_CHART_HISTORICAL = {
    	VAL_SNMP_DATA_STORAGE_TYPE_CHART_HOURLY, 
    	VAL_SNMP_DATA_STORAGE_TYPE_CHART_DAILY, 
    	VAL_SNMP_DATA_STORAGE_TYPE_CHART_MONTHLY};
    /**
     * The historical set with real-time added at the front, four values in all.
     */
    public static final int[] VAL_SNMP_DATA_STORAGE_TYPE_CHART_ALL = {
        VAL_SNMP_DATA_STORAGE_TYPE_CHART_REALTIME,
    	VAL_SNMP_DATA_STORAGE_TYPE_CHART_HOURLY, 
    	VAL_SNMP_DATA_STORAGE_TYPE_CHART_DAILY, 
    	VAL_SNMP_DATA_STORAGE_TYPE_CHART_MONTHLY};
    // default chart value
    public static final int VAL_DEFAULT_CHART_DATA_VALUE = 0;
    public static final String STR_DEFAULT_CHART_DATA_VALUE = "0";
    
    // max columns in table for several elements/fields
    public static final int SNMP_RTM_NAME_MAX_LENGTH = 128;
    public static final int SNMP_TEMPLATE_NAME_MAX_LENGTH = 128;
    public static final int SNMP_ELEMENT_NAME_MAX_LENGTH = 128;
    
    /**
     * Edit states run -1 to 3, while STATES_STR is indexed by state + 1, so STATE_EDITED 2 reads
     * index 3, "STATE_EDITED".
     */
    public static final int STATE_UNDEFINED = -1;
    public static final int STATE_CURRENT = 0;
    public static final int STATE_ADDED = 1;
    public static final int STATE_EDITED = 2;
    public static final int STATE_DELETED = 3;
    
    public static final String[] STATES_STR = {
        "STATE_UNDEFINED",
    	"STATE_CURRENT",
    	"STATE_ADDED", 
    	"STATE_EDITED", 
    	"STATE_DELETED"};
    
    // for RTM Elements datagrid add types
    public static final int ADD_TYPE_ADD = 0;
    public static final int ADD_TYPE_INSERT = 1;
    public static final int ADD_TYPE_APPEND = 2;
    
    // snmp values - states and types
    public static final String SNMP_ACQUIRE_IN_PROCESS_STATE = "-1";
    /**
     * Historical data uses 0 for no value, while the non-historical form uses an empty string, so
     * the two paths test for a missing value differently.
     */
    public static final long SNMP_HISTORICAL_NO_VALUE = 0;
    public static final String SNMP_NON_HISTORICAL_NO_VALUE_STR = "";
    /**
     * The three markers are consecutive negatives from -999999997 to -999999999, all within int
     * range; telling the three conditions apart requires comparing against each exact value.
     */
    public static final long SNMP_AGENT_INITIAL_RUNNING_VALUE = -999999997; // initial running indication, until first collection has occurred
    public static final long SNMP_DEVICE_NOT_RESPONDING_VALUE = -999999998; // snmp device not responding to snmp get request (timeout)
    public static final long SNMP_AGENT_NOT_RUNNING_VALUE = -999999999; // snmp device is running but the agent is not running
    /**
     * Poll counts: -1 unknown, 0 none, and counting begins at 1.
     */
    public static final long SNMP_HISTORICAL_POLL_COUNT_UNKNOWN = -1;
    public static final long SNMP_HISTORICAL_POLL_COUNT_NONE = 0;
    public static final long SNMP_HISTORICAL_POLL_COUNT_BEGIN = 1;
    
    public static final int SNMP_UNKNOWN = 0;
    
    /**
     * Version numbers double as indexes into SNMP_VERSION_STR, whose slot 0 is "Unknown" to match
     * SNMP_UNKNOWN; the default, 2, reads "SNMP v2c".
     */
    public static final int SNMP_VERSION1 = 1;
    public static final int SNMP_VERSION2 = 2;
    public static final int SNMP_VERSION3 = 3;
    public static final String[] SNMP_VERSION_STR = {"Unknown", "SNMP v1", "SNMP v2c", "SNMP v3"};
    public static final int SNMP_VERSION_DEFAULT = SNMP_VERSION2;
    
    public static final String SNMP_AUTHPROTOCOL_NONE = "None";
    public static final String SNMP_AUTHPROTOCOL_SHA = "SHA";
    public static final String SNMP_AUTHPROTOCOL_MD5 = "MD5";
    /**
     * The default, SHA, sits at index 1 of this list, after "None" at index 0.
     */
    public static final String[] SNMP_AUTHPROTOCOLS_STR = {SNMP_AUTHPROTOCOL_NONE, SNMP_AUTHPROTOCOL_SHA, SNMP_AUTHPROTOCOL_MD5};
    public static final String SNMP_AUTHPROTOCOL_DEFAULT = SNMP_AUTHPROTOCOL_SHA;
    
    public static final String SNMP_COMMUNITY_DEFAULT = "public";
    /**
     * Defaults are strings; retry "0" and timeout "5" each equal the lower bound of their numeric
     * ranges below.
     */
    public static final String SNMP_RETRY_DEFAULT = "0";
    public static final String SNMP_TIMEOUT_DEFAULT = "5";
    public static final String SNMP_USERNAME_DEFAULT = "";   // no default
    public static final String SNMP_AUTHPASSWORD_DEFAULT = "";  // no default
    public static final String SNMP_PRIVPASSWORD_DEFAULT = "";  // no default
    public static final String SNMP_CONTEXTID_DEFAULT = "";  // no default
    public static final String SNMP_CONTEXTNAME_DEFAULT = "";  // no default
        
    // max lengths
    public static final int SNMP_COMMUNITY_MAX_LENGTH = 64;
    /**
     * Retries run 0 to 5 and timeouts 5 to 30; the THRESHOLD values 1 and 15 fall inside those
     * ranges.
     */
    public static final int SNMP_RETRY_MIN = 0;
    public static final int SNMP_RETRY_MAX = 5;
    public static final int SNMP_RETRY_THRESHOLD = 1;
    public static final int SNMP_TIMEOUT_MIN = 5;
    public static final int SNMP_TIMEOUT_MAX = 30;
    public static final int SNMP_TIMEOUT_THRESHOLD = 15;
    public static final int SNMP_MIBS_MAX_LENGTH = 1024;
    public static final int SNMP_USERNAME_MAX_LENGTH = 64;
    public static final int SNMP_AUTHPASSWORD_MAX_LENGTH = 64;
    public static final int SNMP_PRIVPASSWORD_MAX_LENGTH = 64;
    public static final int SNMP_CONTEXTID_MAX_LENGTH = 64;
    public static final int SNMP_CONTEXTNAME_MAX_LENGTH = 64;
    
    // snmp commands
    public static final int SNMP_GET = 0;
    public static final int SNMP_GETBULK = 1;
    public static final int SNMP_WALK = 2;
    public static final String[] SNMP_COMMANDS_STR = {"Get", "Get Bulk", "Walk"};
    // snmp mibs
    public static final String SNMP_MIBS_DIR = "mibs" + File.separator; // subdir containing mibs
    public static final String SNMP_MIBS_DELIMITER = " ";
    public static final String SNMP_MIB_NAME_DEFAULT = "RFC1213-MIB"; // standard mib file name
    public static final String[] SNMP_MIB_FILENAME_INVALID_KWS = {"trap", ".cds", ".cmi"};
    // snmp oids
    public static final String SNMP_PROBE_OID_NAME_DEFAULT = ".1.3.6.1.2.1.1.1.0";   // sysDescr.0
    
    // special oid annotations
    public static final char CHAR_OID_DIFFERENTIATOR_TAG_OPEN = '[';
    /**
     * Opening and closing characters of the bracket pair that wraps a differentiator inside an OID
     * string.
     */
    public static final char CHAR_OID_DIFFERENTIATOR_TAG_CLOSE = ']';
 // oid:value types for datagrids - values identify indexes in String array STR_OID_TYPES and int array VAL_OID_TYPES
    public static final int IDX_OID_TYPE_INTEGER = 0;
    public static final int IDX_OID_TYPE_STRING = 1;
    public static final int IDX_OID_TYPE_NULLOBJ = 2;
    public static final int IDX_OID_TYPE_OBJID = 3;
    public static final int IDX_OID_TYPE_IPADDRESS = 4;
    public static final int IDX_OID_TYPE_NETWORKADDRESS = 5;
    public static final int IDX_OID_TYPE_COUNTER = 6;
    public static final int IDX_OID_TYPE_GAUGE = 7;
    public static final int IDX_OID_TYPE_UINTEGER32 = 8;
    public static final int IDX_OID_TYPE_UNSIGNED32 = 9;
    public static final int IDX_OID_TYPE_TIMETICKS = 10;
    public static final int IDX_OID_TYPE_OPAQUE = 11;
    public static final int IDX_OID_TYPE_COUNTER64 = 12;
    // oid type names and the matching snmp type codes
    public static final String[] STR_OID_TYPES = {"Integer","String", "Null Object", "Object Identifier", "IP Address", 
            "Network Address", "Counter", "Gauge", "Integer32", "Unsigned32", "TimeTicks", "Opaque", "Counter64"};
    /**
     * Parallel to STR_OID_TYPES, 13 entries each, so entry i of both arrays describes the same
     * type; codes repeat, such as 64 for IP Address and Network Address and 66 for Gauge,
     * Integer32 and Unsigned32, so a code alone cannot pick one name.
     */
    public static final int[] VAL_OID_TYPES = {2, 4, 5, 6, 64, 64, 65, 66, 66, 66, 67, 68, 70};
    public static final String STR_OID_TYPE_CONSTANT = "NR";
    
    /**
     * Template type values 0 to 2 index this array: 0 "Undefined", 1 "System-defined", 2
     * "User-defined".
     */
    public static final String[] RTM_TEMPLATE_TYPES_STR = {"Undefined", "System-defined", "User-defined"};
    public static final int VAL_RTM_TEMPLATE_TYPE_NONE = 0;
    public static final int VAL_RTM_TEMPLATE_TYPE_SYSTEM = 1;
    public static final int VAL_RTM_TEMPLATE_TYPE_CUSTOM = 2;
    
    public static final String NET_MONITOR_SCREEN_ID = "16030";
    
    /**
     * Shared string pieces: digit strings, key names, tab and newline; STR_LFT and LFT hold the
     * same text.
     */
    public static final String STR_ZERO = "0";
	public static final String STR_ONE = "1";
	public static final String STR_TWO = "2";
	public static final String STR_REPORT_TIME_POINTS = "TimePoints";
	public static final String STR_REPORT_DATA_POINTS = "DataPoints";
	public static final String STR_REPORT_SERIES_LABELS = "SeriesLabels";
	public static final String STR_LFT = "LFT";
	public static final String STR_TIME = "Time";
	public static final String STR_TAB = "\t";
	public static final String STR_NEW_LINE = "\n";
	public static final String REPORT_TYPE = "ReportType";
	public static final String LFT = "LFT";
	
	/**
	 * The prolog puts a space before the equals sign, which XML allows; the tags are fixed text in
	 * matching start and end pairs with no attributes, so any text placed between them must
	 * already be XML-escaped.
	 */
	public final static String XML_PROLOG = "<?xml version =\"1.0\"?>";
	public final static String TAG_START_REPORT= "<Report>";
	public final static String TAG_END_REPORT = "</Report>";
	public final static String TAG_START_NAME = "<Name>";
	public final static String TAG_END_NAME = "</Name>";
	public final static String TAG_START_DATA = "<Data>";
	public final static String TAG_END_DATA = "</Data>";
	public final static String TAG_START_COORDINATE = "<Coordinate>"; 
	public final static String TAG_END_COORDINATE = "</Coordinate>";
	public final static String TAG_START_CHART_TYPE = "<ChartType>";
	public final static String TAG_END_CHART_TYPE = "</ChartType>";
	public final static String TAG_START_LFT = "<LastFetchedTime>";
	public final static String TAG_END_LFT = "</LastFetchedTime>";
	public final static String TAG_START_CHART = "<Chart>";
	public final static String TAG_END_CHART = "</Chart>";
	public final static String TAG_START_TABLE = "<Table>";
	public final static String TAG_END_TABLE = "</Table>";
}
