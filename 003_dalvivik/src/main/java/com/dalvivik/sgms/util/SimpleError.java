package com.dalvivik.sgms.util;

import java.util.ArrayList;
import java.util.Stack;

/**
 * One action's result: a code, optional text, exception, command name and extra info. It can also
 * collect further results through add.
 */
public class SimpleError implements Cloneable
{
public static final int BASE_AV_ERROR = -10000;

public static final int BASE_LATTE_ERROR= -20000;

/**
 * success() treats any code above zero as success. So every positive code here, and later ones
 * such as SGMS_WARNING and SGMS_RECEIVED_HEARTBEAT, read as success. SGMS_FAILURE and all negative
 * codes read as failure.
 */
public static final int SGMS_CURRENT_STACKTRACE = 9;

public static final int SGMS_SUCCESS_REG = 8;

public static final int SGMS_SUCCESS_UPGRADE = 7;

public static final int SGMS_NOT_APPLIED = 6;

public static final int SGMS_SUCCESS_UPGRADE_REG = 5;

public static final int SGMS_UPDATE_DB = 4;

public static final int SGMS_ALREADY_SUCCEEDED = 3;

public static final int SGMS_NO_NEW_FIRMWARE = 2;

public static final int SGMS_SUCCESS = 1;

public static final int SGMS_FAILURE = 0;

public static final int SGMS_ERROR_PARAMETERS_NOT_SET = -1;

public static final int SGMS_ERROR_LOGIN_FAILED = -2;

public static final int SGMS_ERROR_UNIT_DOWN = -3;

public static final int SGMS_ERROR_INVALID_PARAM = -4;

public static final int SGMS_ERROR_SW_REGSITE_DOWN = -5;

public static final int SGMS_ERROR_ACTIVATION_CODE = -6;

public static final int SGMS_ERROR_UNREGISTERED = -7;

public static final int SGMS_ERROR_SGMS_REGSITE_DOWN = -8;

public static final int SGMS_ERROR_NO_UNITS_FOR_UPGRADE = -9;

// DalviVik security software for this appliance already exists.
public static final int SGMS_ERROR_SW_ALREADY_EXISTS = -10;

// Invalid service management license.
public static final int SGMS_ERROR_INVALID_SW = -11;

public static final int SGMS_ERROR_NO_SUCH_SERVICE = -15;

public static final int SGMS_ERROR_LICENSE_VIOLATION = -16;

public static final int SGMS_ERROR_INTERNAL = -17;

/** Connection Failed: */
public static final int SGMS_ERROR_CFL = -18;

/** A rule with the same name already exist. */
public static final int SGMS_ERROR_RULE_EXISTS = -19;

/** Recoverable error that is reported to the user as a warning. */
public static final int SGMS_WARNING = 42;

// *** AV errors ***
// +++++++++++++++++++
public static final int SGMS_UNKNOWN_AV_ERROR = -47;

// bad activation code, body of message (from AV server)
public static final int SGMS_ERROR_AV = -20;

// continuation codes
public static final int SGMS_ERROR_AV_PENDING = -21;

public static final int SGMS_ERROR_AV_CODE_INVALID = -22;

public static final int SGMS_ERROR_AV_CODE_INUSE = -23;

public static final int SGMS_ERROR_AV_PASSWORD = -24;

// failure codes
public static final int SGMS_ERROR_RENEWAL_COUNT = -25;

public static final int SGMS_ERROR_RENEWAL_SOON = -26;

public static final int SGMS_ERROR_FIRMWARE_OLD = -27;

// can't get at AU server to get firmware for license signing
public static final int SGMS_ERROR_AU_SERVER_DOWN = -28;

// internal problem uploading firmware to appliance
public static final int SGMS_ERROR_UPLOADING_FIRMWARE = -29;

public static final int SGMS_INVALID_FM_FILE_LENGTH = -60;

// there was a problem downloading the required firmware
public static final int SGMS_ERROR_FIRMWARE_DOWNLOAD = -30;

// was having problems writing firmware to appliance
public static final int SGMS_ERROR_WRITING_FIRMWARE = -31;
// ***  end of AV errors *****
// ++++++++++++++++++++++++++++

public static final int SGMS_ERROR_SQL = -32;

// failed due to cfl
public static final int SGMS_ERROR_CONFIG_FIREWALL = -33;

public static final int SGMS_ERROR_AUTHENTICATING = -34;

public static final int SGMS_ERROR_CMP = -35;

/******* AV errors from LATTE *********************/
//only one error from latte - more will be converted to these errors
//as necessary
public static final int SGMS_ERROR_NO_UNITS_FOR_REGISTRATION = -36;
public static final int SGMS_ERROR_AV_SYSTEM_PROBLEM = -37;


//we do not have combined error codes so make up our own
public static final int SGMS_NO_UNITS_UPGRADE_AND_REG = -38;

// LATTE util errors we might see 
/*
* Bit0: ERROR_SW_SERVER_DOWN -   Indicates that the licensing server cannot be contacted.
* Bit1: ERROR_UNKNOWN_SERIAL -   Indicates that the unit with serial number PARA[0] has not been registered with the DalviVik licensing service.
* Bit2: ERROR_INVALID_CODE   -   Indicates that the activation code PARA[0] is invalid.
* Bit3: ERROR_CODE_NOT_FOUND -   Indicates that the activation code PARA[0] used with unit having serial number PARA[1] did not occur in the licensing service database.
* Bit4: ERROR_CODE_EXHAUSTED -   Indicates that the activation code PARA[0] used with unit having serial number PARA[1] has exceeded its limit as stored by the licensing service.
* Bit5: ERROR_CODE_WRONG_AUTH    Indicates that the activation code PARA[0] used with unit having serial number PARA[1] has the wrong authcode PARA[2].
* Bit6: ERROR_CODE_WRONG_MAJOR   Indicates that the activation code PARA[0] used with unit having serial number PARA[1] was found to be invalid for major version PARA[2].
* Bit7: ERROR_CODE_WRONG_MINOR   Indicates that the activation code PARA[0] used with unit having serial number PARA[1] was found to be invalid for minor version PARA[2].
* Bit8: ERROR_RENEWALS_EXHAUSTED Indicates that the activation code PARA[0] has no more renewals.
* Bit9..31: <RESERVED>
*/
public static final int SGMS_ERROR_ADD_ACTIVATION_CODE = -39;
public static final int SGMS_ERROR_DELETE_NO_SUCH_CODE = -40;
public static final int SGMS_ERROR_CANNOT_DELETE_ACTIVATION_CODE = -41;

public static final int SGMS_FAILURE_UPDATE_DB = -42;

public static final int SGMS_SMTP_ERROR = -43;

public static final int SGMS_TECH_SUPPORT_ERROR = -44;

public static final int SGMS_SPD_FILE_ERROR = -45;

public static final int SGMS_CERT_REQ_FILE_ERROR = -46;

public static final int SGMS_UPGRADE_FAILED = -48;

public static final int SGMS_CLI_DENIED = -49;

public static final int SGMS_TUNNEL_STATUS_SYNC_ERROR = -50;

public static final int SGMS_RCF_FILE_ERROR = -51;

public static final int SGMS_ACCOUNT_DISABLED_LOGIN_ERROR = -52;

public static final int SGMS_TUNNEL_STATISTICS_ERROR = -54;

public static final int SGMS_IVALID_CONCURRENT_LOGIN = -53;

public static final int SGMS_NO_UNITS_LICENSE_SHARING = -55;

public static final int SGMS_CLI_COMMAND_SUCCESSFUL = 10;

public static final int SGMS_CLI_COMMAND_FAILURE = -12;

public static final int SGMS_ACTION_PERMITTED_TO_LOCALDOMAIN_ADMINS = -56;

public static final int SGMS_USER_NO_ACTION_PRIVILEGES = -57;

public static final int SGMS_NO_DATA_TO_PROCESS = -58;

public static final int SGMS_ACTION_NOT_PERMITTED_ANYTIME = -59;

public static final int SGMS_PREV_TASK_NEEDS_REBOOT = -61;

public static final int SGMS_ERROR_INVALID_FIRMWARE = -62;

public static final int SGMS_ERROR_MISSING_CREDENTIALS = -63;

public static final int SGMS_ERROR_AUTH_PAGE = -64;

public static final int SGMS_ERROR_LOGIN_NO_RESPONSE = -65;

public static final int SGMS_ERROR_INVALID_SIGNATURE_FILE = -66;

public static final int SGMS_ERROR_UPLOADING_SIGNATURE_FILE = -67;

public static final int SGMS_ERROR_INVALID_DOMAIN = -68;

public static final int SGMS_ERROR_LOGINIP_NOTAVAILABLE = -69;

public static final int SGMS_ERROR_OUT_OF_MEMORY = -70;

public static final int SGMS_ERROR_INVALID_ACCESS_URL = -71;

public static final int SGMS_ERROR_STATUSXML_REQ_FAILED = -72;

public static final int SGMS_ERROR_STATUSXML_REQ_FAILED_NO_RESP = -73;

public static final int SGMS_ERROR_PREFS_REQUEST_FAILED = -74;

public static final int SGMS_ERROR_PREFS_REQUEST_FAILED_NO_RESP = -75;

public static final int SGMS_ERROR_PREFS_INVALID = -76;

public static final int SGMS_ERROR_ACQUIRE_FAILED = -77;

public static final int SGMS_RECEIVED_HEARTBEAT = 11;

public static final int SGMS_ERROR_NO_HEARTBEAT = -78;

public static final int SGMS_ERROR_DECRYPT_HEARTBEAT = -79;

public static final int SGMS_RECEIVED_SYSLOG = 13;

public static final int SGMS_ERROR_NO_SYSLOG = -81;

public static final int SGMS_ERROR_DECRYPT_SYSLOG = -82;

public static final int SGMS_ERROR_LOGIN_INVALID_SERIAL = -83;

public static final int SGMS_ERROR_LOGIN_INVALID_MODE = -84;

public static final int SGMS_UNIT_ADDED_NO_HB = 12;

public static final int SGMS_UNIT_MODIFIED_NO_HB = 14;

// *** API specific error codes start here ****
//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

public static final int SGMS_APIERROR_PARAMETERS	=	-201; // "Invalid parameters";

public static final int SGMS_APIERROR_ALREADY_LOGGED_IN =	-202;	// "Already logged in";

public static final int SGMS_APIERROR_NOT_IMPLEMENTED	=	-203;//	"Not implemented";

public static final int SGMS_APIERROR_SESSION_NOT_EXISTS	=	-204;// "session Id does not exists";

public static final int SGMS_APIERROR_QUIT	=	-205; // "Check the inputs";

public static final int SGMS_APIERROR_PARAMETER_MISSING	=	-206; // "No table with these parameter exists in the database";
public static final int SGMS_APIERROR_NO_ROWS = -207; // "Empty result set -- invalid serial number";
public static final int SGMS_APIERROR_CODE_NOT_PROVIDED = -208; // "Activation code required for renewal or trial*";
public static final int SGMS_APIERROR_NO_ACTIVATION_TYPE = -209; // "No such activation code";

//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
//*** end of API errors ******


public static final int SGMS_IP_NOT_VALID = -210; // "Invalid IP";

public static final int SGMS_LENGTH_NOT_PROPER	=	-211; // "Name not properly given. It has to be in 32 characters.";

public static final int SGMS_INVALID_CHARACTERS =  -212; // "Firewall names should have   a-z,A-Z,0-9,.,_,-characters only."

public static final int SGMS_SAME_IP_ADDR	= -213; // "Cannot add localhost as a firewall. ";

public static final int SGMS_NO_SCHEDULER_FOUND	= -214; // "No scheduler found.";

public static final int SGMS_FAILURE_IN_ADDUNIT	= -215; // "Failed to add the unit. ";

public static final int SGMS_LICENSE_ERR_ADDUNIT =	-226;

public static final int SGMS_ERROR_PARSING_XML  = -225; // Parsing the XML Failed.
//$PARA[0]

// VP starts here-----------------------------
// ++++++++++++++++++++++++++++++++++++++++++
public static final int VP_INVALID_REPORT_TYPE = -216;

public static final int VP_INVALID_DESTINATION_EMAIL = -217;

public static final int VP_INVALID_SOURCE_EMAIL = -218;

public static final int VP_INVALID_SMTP_ADDRESS = -219;

public static final int VP_NO_REPORTS_LIST_PROVIDED = -220;

public static final int VP_INVALID_VPSCHEDULER_IP = -221;

public static final int VP_INVALID_VPSCHEDULER_PORT = -222;

public static final int VP_INVALID_REPORT_DATE = -223;

public static final int VP_INVALID_SCHEDULE_ID = -224;

public static final int VP_INVALID_NODE = -503; //appended arg indicates the entity number of the top node being requested

public static final int VP_ZIP_PASSWORD_MISSING = -502;

public static final int PKI_FIREWALL_NO_CERTIFICATE = -401;
// +++++++++++++++++++++++++++++++++++++++++++++++
// VP ends here -----------------
// +++++++++++++++++++++++++++++++++++++++++++++++

/********************* error codes for DEA ************************/
public static final int SGMS_ERROR_DEA = -500; //"$PARA[0] enter appropriate errno use arg attribute for passing args

public static final int SGMS_ERROR_DEA_DOWN = -501;  //useDeaScheduler Error: $PARA[0]

public static final int SGMS_ERROR_NOT_ENOUGH_MEMORY = -227;
public static final int SGMS_INVALID_DATA_INPUT_XML = -228;
/********************* error codes for HMExecuter ************************/
public static final int HM_INVALID_RECORDINGID = -901;
public static final int HM_APPLY_ENTITY_RECORD_FAILED = -902;
public static final int HM_APPLY_RECORD_FAILED = -903;
public static final int HM_INVALID_TEMPLATEID = -904;
public static final int HM_APPLY_RECORDING_FAILED = -905;
public static final int HM_APPLY_TEMPLATE_FAILED = -906;
public static final int HM_UNSUPPORTED_APPLIANCE_VERSION = -907;
public static final int HM_CONN_POOL_TIMEOUT = -908;
public static final int HM_CONNECT_TIMEOUT = -909;
public static final int HM_INVALID_SETTINGS = -910;
public static final int HM_APPLIANCE_CONFIG_UNDETERMINED = -911;

public static final int WS_HOST_NOT_FOUND = -912;
public static final int WS_CONNECTION_CREATION_ERROR = -913;
public static final int WS_RESOURCE_ACCESS_ERROR = -914;
public static final int WS_AUTHENTICATION_FAILED = -915;
	/************************************ EOF for HMExecuter ************************/

public static final String PARTIAL_CONFIG_CHANGES = "PARTIAL_CONFIG_CHANGES";

protected String schedulerIP = "0.0.0.0";

/**
 * The default is negative, so an object built with the no-argument constructor reports failure
 * until a code is set.
 */
protected int error = SGMS_ERROR_INTERNAL;

protected String arg;

protected Exception e;

/**
 * Placed between the texts of added errors in getArg and toString. It has no setter and is not
 * copied.
 */
private String argSeparator = "\n"; 

/**
 * add creates this only when this object already holds a result. Once it is non-null, success,
 * partialSuccess, getArg and toString use only its entries and ignore this object's own code and
 * arg.
 */
private ArrayList<SimpleError> m_lstSEArray = null;

/**
 * True only from the no-argument constructor until a setter or add runs.
 */
private boolean m_bErrorNeverLoaded = false;

/**
 * True once the first add on an empty object copied its result into the own fields.
 */
private boolean m_bFirstAddedInOwnFields = false;

public boolean success()
{
    // With no added list, the outcome rests on the own code: 1 or 42 succeed, 0 or -17 fail.
    if (m_lstSEArray == null){
        return error > 0;
    }
    // Every added entry must succeed. The own code is not consulted.
    for (SimpleError e : m_lstSEArray)
    {
        if (e.success() == false)
        {
            return false;
        }
    }
    return true;
}

/**
 * If there are more than one in <code>m_lstSEArray</code> and they all either fail or succeed as a unit,
 * <code>false</code> will be returned; a mix of outcomes returns <code>true</code>.
 * If there are less than two, <code>false</code> will be returned as this is not a qualified set to be evaluated. 
 */
public boolean partialSuccess()
{
    if (m_lstSEArray == null || m_lstSEArray.size() < 2){
        return false;
    }
    // Any entry that disagrees with the first one means a mixed result. For example, [success,
    // failure, failure] gives true.
    boolean firstSuccess = m_lstSEArray.get(0).success();
    for (int i=1; i<m_lstSEArray.size(); i++){
        if (m_lstSEArray.get(i).success() != firstSuccess){
            return true;
        }
    }
    return false;
}

/**
 * Determines whether this action caused a recoverable error which is returned to the user as a warning.
 */
public boolean warning() {
    // Exact match on the own code only. Added entries are not checked.
    return error == SGMS_WARNING;
}

// false only for an object created empty that has not been set or filled since
public boolean hasObjectBeenLoaded()
{
    return ! m_bErrorNeverLoaded;
}

public int getCode() {
	// Returns the own code even when errors have been added.
	return error;
}

public String getArg(){
    StringBuffer sb = new StringBuffer();
    if (m_lstSEArray == null){
        // StringBuffer.append writes "null" for a null String. With no list and no arg this
        // returns the text "null", while toString gives "".
        sb.append(arg);
    }
    boolean bUsingMulti = false;
    if (m_lstSEArray != null){
        for (SimpleError e : m_lstSEArray)
        {
            // The separator goes before every entry after the first, even when that entry's text
            // is dropped below. So entries "a" and one without arg yield "a\n".
            if (bUsingMulti == true){
                sb.append(argSeparator);
            }else{
                bUsingMulti = true;
            }
            String sArg = e.getArg();
            // A nested getArg never returns null. An entry without arg comes back as "null", and
            // this test drops it. It also drops an arg that is literally "null" in any case or
            // with surrounding spaces.
            if ((sArg.trim().equalsIgnoreCase("null") == false) && (sArg != null)) {
            	sb.append(e.getArg());
            }
        } 
    }
    return sb.toString();
}

public Exception getException() {
	return e;
}

public String getExtraInfo() {
	return extraInfo;
}

public String getCommandName() {
	return commandName;
}

protected String extraInfo = null;

protected String commandName = "";

public void setError(int error) {
	this.error = error;
	// Every setter here marks the object loaded, so a later add goes to the list instead of
	// overwriting these fields.
	m_bErrorNeverLoaded = false;
}

public void setArg(String arg) {
	this.arg = arg;
	m_bErrorNeverLoaded = false;
}

public void setExtraInfo(String extraInfo) {
	this.extraInfo = extraInfo;
	m_bErrorNeverLoaded = false;
}

public void setCommandName(String commandName) {
	this.commandName = commandName;
	m_bErrorNeverLoaded = false;
}

public SimpleError()
{
    // Only this constructor marks the object empty. The first add will copy into this object's own
    // fields.
    m_bErrorNeverLoaded = true;
}

/**
 * The coded constructors leave the object loaded, so add on them always appends to the list.
 */
public SimpleError(int error)
{
	this.error = error;
	this.arg = null;
	this.e = null;
	
}

public SimpleError(int error, Exception e)
{
	this.error = error;
	this.arg = null;
	this.e = e;
}

public SimpleError(int error, String arg)
{
	this.error = error;
	this.arg = arg;
	this.e = null;
}

public SimpleError(int error, String arg, Exception e)
{
	this.error = error;
	this.arg = arg;
	this.e = e;
}

public static SimpleError findError(Stack stack, int code) {
	if(stack != null) {
		// Scans from index 0, the bottom of the stack, and returns the first match. Entries must
		// be SimpleError or the cast throws.
		for(int i=0; i<stack.size(); i++) {
			SimpleError error = (SimpleError)stack.get(i);
			if(error.getCode() == code)
				return error;
		}
		return null;
	}
	return null;
}

public static SimpleError findError(Stack stack, String errorMsg) {
	if(stack != null) {
		for(int i=0; i<stack.size(); i++) {
			SimpleError error = (SimpleError)stack.get(i);
			// getArg is never null here. An error without arg matches only when errorMsg is
			// "null".
			if(error.getArg() != null && error.getArg().equals(errorMsg))
				return error;
			if(error.getException() != null && error.getException().getMessage() != null && error.getException().getMessage().equals(errorMsg))
				return error;
		}
		return null;
	}
	return null;
}

// error codes, which will generate false error in the scheduler
// if the task is deleted 
// this is to be expanded with more codes which should not be removed from the taskq
public boolean doNotDeleteTaskOnError()
{
    // Task type 0 is not among the forced types below, so only the error code decides.
    return doNotDeleteTaskOnError(0);
}

public boolean doNotDeleteTaskOnError(int iTaskType)
{
	boolean res = false;
	
	switch (error)
	{
		case SimpleError.SGMS_ERROR_UNIT_DOWN:
		case SimpleError.SGMS_ERROR_SW_REGSITE_DOWN:
		case SimpleError.SGMS_ERROR_SGMS_REGSITE_DOWN:
		case SimpleError.SGMS_ERROR_AU_SERVER_DOWN:
		case SimpleError.SGMS_ERROR_DEA_DOWN:
		case SimpleError.SGMS_SMTP_ERROR:
		case SimpleError.SGMS_ERROR_FIRMWARE_DOWNLOAD:
		case SimpleError.SGMS_ERROR_LOGIN_NO_RESPONSE:
		case SimpleError.SGMS_PREV_TASK_NEEDS_REBOOT:
		case SimpleError.SGMS_IVALID_CONCURRENT_LOGIN:
		case SimpleError.SGMS_ERROR_AUTH_PAGE:
		case SimpleError.SGMS_ERROR_LOGINIP_NOTAVAILABLE:
		case SimpleError.SGMS_ERROR_OUT_OF_MEMORY:
		case PKI_FIREWALL_NO_CERTIFICATE:
			res = true;
			break;
		case SimpleError.SGMS_ERROR_AV_SYSTEM_PROBLEM:
			res = true;
			break;
		case SimpleError.SGMS_ERROR_UPLOADING_SIGNATURE_FILE:
		{
			// Kept only when the text contains the in-progress phrase. getArg joins added errors,
			// so the phrase in any entry counts, though the switch uses the own code.
			String errorString = getArg();
			if (errorString!=null && errorString.indexOf("signature import is already in progress")>-1)
				res = true;
			break;
		}
    default:
        break;
	}
    // task types whose tasks are always kept on error
    switch (iTaskType)
    {
    case 26:
    case 54:
    case 55:
    case 56:
    case 69:
    case 70:
        // This can only raise a false result from the code switch to true, never lower it.
        res = true;
        break;
    }
	
	return res;
}

public String toString() 
{
    StringBuffer sb = new StringBuffer();
    if (m_lstSEArray == null){
        // A null arg gives "" here, unlike getArg.
        sb.append(arg== null? "" : arg);
    }
    boolean bUsingMulti = false;
    if (m_lstSEArray!=null){

        for (SimpleError e : m_lstSEArray)
        {
            if (bUsingMulti == true){
                sb.append(argSeparator);
            }else{
                bUsingMulti = true;
            }
            // Entries render through their own toString, so their null args also become "".
            sb.append(e.toString());
        } 
    }
    return sb.toString();
}

public void setSchedulerIP(String schedulerIP) 
{
	// Does not clear the empty flag. An add after only this setter still copies over this object,
	// including schedulerIP.
	this.schedulerIP = schedulerIP;
	
}

public String getSchedulerIP()
{
	return this.schedulerIP;	
}

/**
 * insert a simple error when there are more than one error to report in one action.
 * <code>getArg()</code> will retrieve and concatenate all of them to produce a meaningful 
 * message string.
 * @param se
 */
public void add(SimpleError se){
    // On an empty object the first result is copied into the own fields, not into the list. For
    // example, new SimpleError(), add(a), add(b) leaves a's fields here, and the list then holds a
    // copy of a followed by b, so success() reflects both.
    if (m_bErrorNeverLoaded){
        se.copyTo(this);
        m_bFirstAddedInOwnFields = true;
    }else{
        if (m_lstSEArray == null){
            m_lstSEArray = new ArrayList<SimpleError>();
            if (m_bFirstAddedInOwnFields){
                m_lstSEArray.add((SimpleError)clone());
            }
        }
        // Stored by reference, so later changes to se show through.
        m_lstSEArray.add(se);
    }
    m_bErrorNeverLoaded = false;
}

public SimpleError[] getAllErrors(){
    // Returns null rather than an empty array when no list exists, including after a single add on
    // an empty object.
    SimpleError[] arrPlutSE = null;
    if (m_lstSEArray!=null){
        arrPlutSE = new SimpleError[m_lstSEArray.size()];
        for (int idx=0; idx<m_lstSEArray.size(); idx++){
            // The array is new, but its elements are the same objects held in the list.
            arrPlutSE[idx] = m_lstSEArray.get(idx);
        }
    }
    return arrPlutSE;
}

private void copyTo(SimpleError se){
    // A null target is ignored.
    if (se==null) return;
    se.schedulerIP=this.schedulerIP;
    se.extraInfo=this.extraInfo;
    se.error=this.error;
    se.arg=this.arg;
    // argSeparator and the added list are not copied.
    se.commandName=this.commandName;
    se.e=this.e;
    // The target takes the source's empty flag. add sets its own flag afterwards.
    se.m_bErrorNeverLoaded = m_bErrorNeverLoaded;
}

public Object clone(){
    // The copy holds only own fields without the added list, so success() on it uses the own code.
    SimpleError seRS = new SimpleError();
    copyTo(seRS);
    return seRS;
}
}
