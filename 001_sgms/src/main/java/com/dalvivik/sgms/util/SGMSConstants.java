package com.dalvivik.sgms.util;

import java.awt.Color;

public class SGMSConstants {
    /**
     * These host fields are public and not final, so they can be reassigned at runtime and every
     * reader sees the current value. Each holds a host name only; request paths are kept in the
     * separate ...URL fields.
     */
    public static String deaSite = "licensemanager.vendor.example";
    public static String sgmsRegistrationSite = "sgms.vendorportal.example";
    public static String firewallRegistrationSite = "sgms.vendorportal.example";

    /**
     * Path part that goes with sgmsRegistrationSite; firewall registration uses the same path on
     * its own host field.
     */
    public static String sgmsRegistrationURL = "/sgms/register/register.asp";
    public static String firewallRegistrationURL = "/sgms/register/register.asp";

    public static String prdbUserSite = "www.vendorportal.example";
    public static String prdbUserURL = "/SGMSLogin.asp";

    public static String featureInfoSite = "software.vendor.example";
    
    public static final String UPDATER_BAT_FILE = "sgmsInitUpdaterd.bat";

    /** Byte values for the Databases Types */
    public static final byte MS_DB = 1;
    /**
     * Database type codes are byte values: MS_DB is 1 and ORACLE is 2.
     */
    public static final byte ORACLE = 2;
    
    // Maximum number of database connections required by Updater Thread
    public static final int IDEAL_UPDATER_CONNECTIONS = 15;
    
    public static final int DEFAULT_MAX_CONNECTIONS = 50;
    // Default Error Codes file name
    public static String errorCodesFilename = "ErrorCodes.txt";
    /**
     * boolean flag; true - Secure, connect via HTTPS, false -
     *		connect via HTTP
     */
    public static boolean useSecureLatte = false;

    public static final String avSite = "av.vendor.example";
    public static final String oemCode = "0";
    public static final String companyName = "ExampleVendor";
    public static final String techSupportEmailAddr = "support@vendor.example";
    public static final String firmwareSite = "software.vendor.example";
    
	public static String navigationToolPatchLevel = "0000";

    /**
     * daysToSubscriptionExpiry1, daysToSubscriptionExpiry2 are the number of days before
     * subscription expiry at which the first and second expiry notifications are given.
     */
    public static final int daysToSubscriptionExpiry1 = 30;// 1st notification
    /**
     * The first notice must come before the second, so daysToSubscriptionExpiry1 (30) must stay
     * larger than daysToSubscriptionExpiry2 (7).
     */
    public static final int daysToSubscriptionExpiry2 = 7;//2nd notification
    /**
     * SUBSCRIPTION_NAMES[i] is the display name for SUBSCRIPTION_VALUES[i], so both arrays must
     * keep the same length and order.
     */
    public static final String[] SUBSCRIPTION_NAMES = {"AV Subscription", "CFS/CFL Subscription"};
    public static final String[] SUBSCRIPTION_VALUES = {"av_expiry", "cfl_expiry"};
    /**
     * DEA_SUBSCRIPTION_NAMES and DEA_SUBSCRIPTION_VALUES are parallel in the same way: index 0
     * goes with index 0.
     */
    public static final String[] DEA_SUBSCRIPTION_NAMES = {"IPS and Gateway AV Subscription", "IPS Basic and Gateway AV Subscription"};
    //"IPS and Gateway AV subscription" corresponds to "IDP" and
    //"IPS Basic and Gateway AV Subscription" corresponds to "IDPL".
    public static final String[] DEA_SUBSCRIPTION_VALUES = {"IDP", "IDPL"};

    //flag to enable/disable features of LATTE
    public static  boolean enableLatte = true;
    //flag to enable/disable new Inventory Manager
    public static  boolean enableLicense = true;

    //Constants related to Local Domain, Local_Administrators user
    public static final String LOCAL_DOMAIN = "LocalDomain";
    /**
     * SGMSUtil2.getUserAndDomainIdPair falls back to this domain ID when its input carries no
     * domain part.
     */
    public static final String LOCAL_DOMAIN_ID = "DMN0000000000000000000000001";
    public static final String LOCAL_ADMINISTRATORS_ID = "UT000000000000";
    /**
     * This is a standard JSSE cipher suite name, so it must match the name the SSL provider uses
     * exactly.
     */
    public static final String CIPHER_FOR_FW_LOGIN = "SSL_RSA_WITH_3DES_EDE_CBC_SHA";

    //Ethernet link speed flags
    public static final long ENET_SPEED_10_HALF = 0x0001;
    /**
     * Each link speed flag is a single bit, so several speeds can be ORed into one long value and
     * tested with a mask.
     */
    public static final long ENET_SPEED_10_FULL = 0x0002;
    public static final long ENET_SPEED_100_HALF = 0x0004;
    public static final long ENET_SPEED_100_FULL = 0x0008;
    public static final long ENET_SPEED_1G_HALF = 0x0010;
    public static final long ENET_SPEED_1G_FULL = 0x0020;
    public static final long ENET_SPEED_10G_HALF = 0x0040;
    public static final long ENET_SPEED_10G_FULL = 0x0080;
    public static final long ENET_AUTO_NET = 0x40000000;
    /**
     * The L suffix is needed here. Without it, 0x80000000 is a negative int and widens to
     * 0xFFFFFFFF80000000, which would set every high bit of the long.
     */
    public static final long ENET_FORCE_SPEED = 0x80000000L;

    /**
     * TextArea displays in the UI can potentially display and need more than
     * the specified number of lines of text, so the TextArea display is made as
     * a JScrollPane and the height fixed to display the specified number of lines,
     * which is the value of this constant.
     */
    public static final int TC_UIMSG_SIZE_THRESHOLD = 5;
    /* NOTE: The following Default height should match
    the canvasHeaderLevel2 image height  */
    public static final int SGMSTABLE_ROW_HEIGHT = 22; // The row height for Table Renderers
    public final static int TAB_SELECTION_BORDER_THICKNESS = 3;
    public final static boolean SHOWCHECKBOX_EXISTINGTUNNEL = true;
    public final static boolean SHOWCHECKBOX_VPN = true;
    public final static boolean SHOWCHECKBOX_STANDBYVPN = true;
    public final static boolean SHOWCHECKBOX_HTTPSMGMT = true;
    public final static boolean SHOWDIALOG_PROVX = true;
    public final static String OEMVERSION = "";
    /**
     * Each octet is above 255, so validateIP rejects this filler and it cannot be taken for a real
     * address.
     */
    public final static String LAN_IPADDR_FILLER_VALUE = "999.999.999.999";

    //The User types
    public static final int USERTYPE_TYPE_NONE = 0;
    /**
     * User types run from 0 (none) to 4 (guest users).
     */
    public static final int USERTYPE_TYPE_ADMINISTRATORS = 1;
    public static final int USERTYPE_TYPE_OPERATORS = 2;
    public static final int USERTYPE_TYPE_ENDUSERS = 3;
    public static final int USERTYPE_TYPE_GUESTUSERS = 4;

    // Default TreeControl - UI Auto Refresh interval in seconds
    public static final int TREECONTROL_UIAUTO_INTERVAL = 60;
    // Default TreeControl - Pause interval in miliseconds
    public static final long TREECONTROL_PAUSE_INTERVAL = 10000L;

    // The following value is to be synchronized with the Miscellaneous Data
    // in SGMSData.xml used for validation
    public static final int UNIT_CATEGORY_LEVEL_MAX = 7;

    /**
     * The tab values are distinct bits (1, 2, 4, 8, 16). VAL_TAB_ALL is a bit of its own, not the
     * OR of the others (1|2|4|8 = 15), so test it separately.
     */
    public static final int VAL_TAB_NONE = 0;
    public static final int VAL_TAB_CONSOLE = 1;
    public static final int VAL_TAB_REPORTS = 2;
    public static final int VAL_TAB_POLICIES = 4;
    public static final int VAL_TAB_MONITOR = 8;
    public static final int VAL_TAB_ALL = 16;

    /**
     * The states run from -1 to 3. Any code that indexes an array by state has to shift by one.
     */
    public static final int STATE_UNDEFINED = -1;
    public static final int STATE_CURRENT = 0;
    public static final int STATE_ADDED = 1;
    public static final int STATE_EDITED = 2;
    public static final int STATE_DELETED = 3;
    
    /**
     * The entry for a state is at index state + 1. For example, STATE_EDITED (2) maps to
     * STATES_STR[3], "STATE_EDITED".
     */
    public static final String[] STATES_STR = {"STATE_UNDEFINED","STATE_CURRENT","STATE_ADDED","STATE_EDITED","STATE_DELETED"};

    /**
     * The names line up with VAL_STATUS: STATUS[i] names VAL_STATUS[i], so a value v maps to
     * STATUS[v + 1].
     */
    public static final String[] STATUS = {"Unknown", "Up", "Provisioned", "Down"};

    /**
     * These strings are the decimal forms of the VAL_STATUS_* ints below and must change together
     * with them.
     */
    public static final String STATUS_UNKNOWN = "-1";
    public static final String STATUS_UP = "0";
    public static final String STATUS_PROVISIONED = "1";
    public static final String STATUS_DOWN = "2";

    /**
     * The order must match STATUS. Unknown is -1, which is why the array does not start at 0.
     */
    public static final int[] VAL_STATUS = {-1,0,1,2};
    public static final int VAL_STATUS_UNKNOWN = -1;
    public static final int VAL_STATUS_UP = 0;
    public static final int VAL_STATUS_PROVISIONED = 1;
    public static final int VAL_STATUS_DOWN = 2;

    //constant for change in GMS Hierarchy Tree node icon when operational, based on change in status field of the tree
    public static final String IMG_STATUS_NODETYPE = "statusnodetype_small";

    /**
     * The colours are RGB triples, one for each managed address mode (auto and manual).
     */
    public static final Color COLOR_STATUS_MANAGED_ADDRESS_AUTO = new Color(225,100,100);
    public static final Color COLOR_STATUS_MANAGED_ADDRESS_MANUAL = new Color(100,175,255);

    /**Variables to denote operational status of Tasks
     * VAL_STATUS_TASK_SCHEDULED is used to denote Tasks are scheduled but not ready to execute
     * VAL_STATUS_TASK_PENDING is used to denote Tasks are in Queue and yet to run
     */
    public static final int VAL_STATUS_TASK_NONE = 0;
    public static final int VAL_STATUS_TASK_SCHEDULED = 1;
    public static final int VAL_STATUS_TASK_PENDING = 2;

    /**
     * These are States of GMSMOE related to connection to the unit
     */
    public static final int VAL_STATUS_CONN_NONE =         0;
    /**
     * Connection values are powers of two (1, 2, 4), which matches the other flag sets here.
     */
    public static final int VAL_STATUS_CONN_MODEM =        1;
    public static final int VAL_STATUS_CONN_WIRELESS =     2;
    public static final int VAL_STATUS_CONN_ETHERNET =     4;

    /**
     * These are States of GMSMOE related to highly available units
     */
    public static final int VAL_STATUS_HF_NONE = 0;//indicates unit is not highly available

    public static final int VAL_STATUS_HF_PRIMARY = 1;//indicates unit is Primary member of the highly available pair

    public static final int VAL_STATUS_HF_BACKUP = 2;//indicates unit is Backup member of the highly available pair

    /** These are States of GMSMOE related to instance of the unit */
    public static final int VAL_STATUS_INSTANCE_NONE = 0;
    public static final int VAL_STATUS_INSTANCE_LOCAL = 1;
    public static final int VAL_STATUS_INSTANCE_REMOTE = 2;
    public static final int VAL_STATUS_INSTANCE_MIXED = 3;

    /**
     * Display strings follow VAL_STATUS_INSTANCE_* in the same order, 0 to 3.
     */
    public static final String STR_DISPLAY_INSTANCE_NONE = "None";
    public static final String STR_DISPLAY_INSTANCE_LOCAL = "Local";
    public static final String STR_DISPLAY_INSTANCE_REMOTE = "Remote";
    public static final String STR_DISPLAY_INSTANCE_MIXED = "Mixed";

    /** Constants for additional panel alerts through audio clips */
    public static final String AUDIO_CLIP_UNIT_UP = "up.wav";
    public static final String AUDIO_CLIP_UNIT_DOWN = "down.wav";
    /** Values associated with options to show in Console GMS Tree (STR_STATE_SHOW_UNIT_STATUS)*/
    public static final String STR_SHOW_UNKNOWN = "0";
    public static final String STR_SHOW_ICONS_ONLY = "1";
    public static final String STR_SHOW_TEXT_ONLY = "2";
    public static final String STR_SHOW_ICONS_AND_TEXT = "3";
    /**
     * The default resolves to "3", which shows both icons and text.
     */
    public static final String STR_SHOW_DEFAULT = STR_SHOW_ICONS_AND_TEXT;

    /**
     * The int, stored-string and display forms of the managed address mode must stay in step:
     * 0/"0"/"Auto" and 1/"1"/"Manual".
     */
    public static final int VAL_MANAGED_ADDRESS_MODE_AUTO = 0;
    public static final int VAL_MANAGED_ADDRESS_MODE_MANUAL = 1;

    public static final String STR_MANAGED_ADDRESS_MODE_AUTO = "0";
    public static final String STR_MANAGED_ADDRESS_MODE_MANUAL = "1";

    public static final String STR_DISPLAY_MANAGED_ADDRESS_MODE_AUTO = "Auto";
    public static final String STR_DISPLAY_MANAGED_ADDRESS_MODE_MANUAL = "Manual";

    public static final int VAL_MGMT_MODE_UNKNOWN = 0;
    public static final int VAL_MGMT_MODE_EXISTINGTUNNEL = 1;
    public static final int VAL_MGMT_MODE_MGMTTUNNEL = 2;
    public static final int VAL_MGMT_MODE_HTTPS = 3;

    /** List of integer constants to access individual unit menu options for Console */
    public static final int ENABLE_ADD_UNIT = 0;
    public static final int ENABLE_FIX_UNIT = 1;
    public static final int ENABLE_DELETE_UNIT = 2;
    public static final int ENABLE_RENAME_UNIT = 3;
    public static final int ENABLE_PROPERTIES = 4;
    public static final int ENABLE_REASSIGN_AGENTS = 5;
    public static final int ENABLE_ADM_VIEW = 6;
    public static final int ENABLE_CHANGE_VIEW = 7;
    public static final int ENABLE_ALLOW_CLI = 8;
    public static final int ENABLE_LOGINTO_UNIT = 9;
    public static final int ENABLE_ALL_TAB = 10;
    public static final int ENABLE_SWITCH_LINK = 11;
    public static final int ENABLE_USE_WEB_SERVICES = 12;
    /**
     * This is one past the last ENABLE_* index (12), so it gives the size of any array indexed by
     * those options. A new option has to raise it.
     */
    public final static int MAX_CONTROLS = 13;


    public static final int DOCKING_VALUE_DEFAULT = 0;
    public static final int DOCKING_VALUE_GMSNAVIGATION = 1;
    public static final int DOCKING_VALUE_VPNMONITOR = 2;
    public static final int DOCKING_VALUE_NETMONITOR = 4;
    public static final int DOCKING_VALUE_SYSLOGVIEWER = 8;
    /**
     * A new docking value must be the next unused power of two (32) and must also be added to
     * DOCKING_VALUES. DOCKING_VALUE_DEFAULT (0) is deliberately left out of that array.
     */
    public static final int DOCKING_VALUE_LIVEMONITOR = 16;

    /* add here if you need more docking values
     * the following array has values of different powers of 2
     */
    public final static int [] DOCKING_VALUES = {DOCKING_VALUE_GMSNAVIGATION,
         DOCKING_VALUE_VPNMONITOR, DOCKING_VALUE_NETMONITOR, DOCKING_VALUE_SYSLOGVIEWER,
         DOCKING_VALUE_LIVEMONITOR};

    /**This String is used to refer to a Panel; It represents a value, which if used with UI.setSelectedPanel()
     * will activate the Policies Panel of GMS
     */
    public static final String STR_PANEL_POLICIES = "0";
    /**
     * Panel strings run 0 to 3 in their own order and do not match the VAL_TAB_* bits (policies is
     * "0" here but 4 there), so the two sets must not be mixed.
     */
    public static final String STR_PANEL_CONSOLE = "1";
    public static final String STR_PANEL_REPORTS = "2";
    public static final String STR_PANEL_MONITOR = "3";

    public static final String METHOD_CALLER_TNSAP = "TNSAP";

    public static final String METHOD_CALLER_PERMS_TNSAP = "TNSAP_INCLUDE_USER_PERMS";
    /**
     * isValidPassword applies these limits to the trimmed length, allowing 7 to 15 characters
     * inclusive.
     */
    public static final int PASSWORD_MAX_LENGTH = 15;
    public static final int PASSWORD_MIN_LENGTH = 7;
    public final static String UPLOAD_SIG_CGI_ACTION = "uploadSignatures";

    public final static String UPLOAD_SIG_AUTO_TASK_DESC = "Upload latest Signatures to Appliance automatically";

    public final static String UPLOAD_SIG_SFID_1 = "SFID_1";
    public final static String UPLOAD_SIG_SFID_2 = "SFID_2";
    public final static String UPLOAD_SIG_SFID_3 = "SFID_3";
    public final static String UPLOAD_SIG_MANUAL_EMAIL_SUBJECT = "Latest signatures are available to be uploaded to the units.";
    public final static String UPLOAD_SIG_MANUAL_EMAIL_MSG_BODY = "Latest Signatures have been downloaded successfully. \n\n"
            + " Tasks can be manually created to upload these signatures to applicable units. \n\n "
            + "Alternatively, tasks can be created automatically by selecting"
            + " \"Automatically upload latest signatures to firewall\" in the Console panel > GMS Settings screen.\n";

    public final static String UPLOAD_SIG_AUTO_EMAIL_SUBJECT = "Latest signatures have automatically been set to be uploaded to the units.";
    /**
     * PART_1 ends with a heading line, so whatever text is placed between PART_1 and PART_2
     * appears under it.
     */
    public final static String UPLOAD_SIG_AUTO_EMAIL_MSG_BODY_PART_1 = "Latest Signatures have been downloaded successfully. \n\n"
            + " Tasks have been automatically created to upload these signatures to applicable units. \n"
            + "Units affected are: \n";
    public final static String UPLOAD_SIG_AUTO_EMAIL_MSG_BODY_PART_2 = "\n Refer to GMS Logs for more details on the tasks created. \n ";

    /**
     * Variables from cosmo for individual node configuration
     */
    public final static String COSMO_PARAM_NAME_MANAGE_SIG_UPLOAD = "manageSignatureUpload";
    public final static String COSMO_PARAM_NAME_UPLOAD_SIG = "signatureUpload";
    public final static String COSMO_PARAM_NAME_UPLOAD_SIG_ON_SUBSCRIPTION = "sigUploadOnSubscription";

    public final static String COSMO_PARAM_NAME_SENDER 		= "sender";
    public final static String COSMO_PARAM_NAME_SMTP 		= "smtp";
    public final static String STR_CGI_ACTION 				= "cgiaction";
    public final static String STR_ADMIN_USER 				= "admin";

    //RADIUS Related
    public final static String SCREEN_ID_TOOLS        	    = "9000";
    /**
     * Screen IDs are kept as strings, not ints.
     */
    public final static String SCREEN_ID_RADIUS        	    = "11000";
    public final static String SCREEN_ID_LDAP        	    = "11010";

    public final static String SCREEN_NAME_RADIUS        	= "RADIUS";
    public final static String SCREEN_NAME_LDAP        	    = "LDAP";

    public final static String STR_ZERO                     = "0";
    public final static String STR_ONE                      = "1";
    public final static String STR_TWO                      = "2";
    public final static String STR_THREE                    = "3";
    public final static String STR_FOUR                     = "4";
    public final static String STR_COLON                    = ":";
    public final static String STR_AT_THE_RATE              = "@";


    /** Constants for Diag(Data) feature */
    public static final String DIAG_DATA_RESULT_TITLE_LDAP 		= "LDAP Test";
    public static final String DIAG_DATA_RESULT_TITLE_RADIUS 	= "Radius Client Test";

    /**
     * These firmware defaults are labels such as "Pre-5.0", not numbers, so they will not parse as
     * versions.
     */
    public static final String DEFAULT_FVERSION_CDP   			= "Pre-5.0";//Default firmware for CDP box is Pre-5.0
    public static final String DEFAULT_FVERSION   				= "0.0";
    public static final String CDP_FVERSION_POST_5_0   			= "5.0+";

    //Default value for Fverison for CDP unit when its box type is ESA .
    public static final String DEFAULT_FVERSION_ESA   			= "Pre-7.2";
    public static final String FVERSION_UNKNOWN   				= "Unknown";
    public static final String VPN_DEFAULT_REMOTE_UNIT   		= "000000000000";

    public static final String NO_DATA_AVAILABLE   				= "No data available";

    /**
     * This variable is used to denote the name of the table "SW_ROUTE_OBJECTS".
     */
    public final static String SW_ROUTE_OBJECTS_TABLE = "SW_ROUTE_OBJECTS";

    /**
     * These constants are required to get & set the value of Position & Size of
     * the PolicyPanel in the Preferences file.
     */
    public final static String PREFNAME_PBROBJ_PROPERTIES = "pbrObjProperties";

    public final static String PREFNAME_PBROBJ_IFACENAME = "pbrObjIfaceName";

    public final static String PREFNAME_PBROBJ_IFACE = "pbrObjIface";
	/**
	 * 1 << 7 is 128 and 1 << 9 is 512. Test a flag with (flags & X) != 0.
	 */
	public static final int PBROP_AUTO_GEN_NAME                  =  (1 << 7);
	public static final int PBROP_POLICY_ROUTE                   =  (1 << 9);// policy routing disabled when bit set.
	
                                                 
}
