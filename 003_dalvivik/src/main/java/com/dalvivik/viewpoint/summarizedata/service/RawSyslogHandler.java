/*
 * Stores one parsed firewall syslog message at a time and writes it into per-day, per-firewall
 * event data. A caller fills the fields through the setters and then calls executeInsert. doInsert
 * converts the event time to the device's local time and resolves the day's VPEventObj, which
 * getEventObject caches in m_hmEventObjs. It then inserts lookup rows (message text, hosts, user
 * name, service, policies) to obtain their IDs and routes the row by category to a VPEventDataObj.
 * initVariables resets the per-message fields after each insert so the instance can be reused.
 * inspectForInfection, startSummarizing, clear, clearAll and printAll later walk the cached day
 * objects.
 */
package com.dalvivik.viewpoint.summarizedata.service;

import com.dalvivik.sgms.manager.ParamsManager;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.syslogd.Settings;
import com.dalvivik.viewpoint.util.ViewpointUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RawSyslogHandler {

	
	/**
	 * Category codes compared with the value given to setCategory; the code tests them only with
	 * == and switch, never as bit masks. DROPPED_IPSEC_CAT (448) equals 64+128+256 and
	 * DENIED_LAN_UDP_CAT (6144) equals 2048+4096, yet each is matched as its own value.
	 * UPDOWNTIME_STATS_CAT is -1, the same as NOT_FOUND, so up/down messages skip both the
	 * validation and the lookup inserts in doInsert.
	 */
	public static final int SYS_MAINT_CAT = 1,
									SYS_ERRORS_CAT = 2,
									BLOCK_WEB_CAT = 4,
									BLOCK_REST_CAT = 8,
									USER_CAT = 16,
									ATTACK_CAT = 32,
									INTRUSION_CAT = 33,
									VIRUSATTACK_CAT = 34,
									SPYWARE_CAT = 35,
									DROPPED_TCP_CAT = 64,
									DROPPED_UDP_CAT = 128,
									DROPPED_ICMP_CAT = 256,
									DROPPED_IPSEC_CAT = 448,
									NET_DEBUG_CAT = 512,
									CONNECTION_CAT = 1024,
									DENIED_LAN_IP_CAT = 2048,
									DENIED_LAN_UDP_CAT = 6144,
									VPN_TCP_STATS_CAT = 16384,
									UPDOWNTIME_STATS_CAT = -1;

	/**
	 * Marks application firewall messages: doInsert inserts service and policy rows for them and
	 * sends SYS_MAINT_CAT and USER_CAT messages with this ID to the application firewall table.
	 */
	public static final int AF_EVENT_MESSAGE_ID = 0x00000319; // 793;
	/**
	 * Messages with this ID are dropped by executeInsert without any insert.
	 */
	public static final int FW_STATUS_MESSAGE = 96;
	/**
	 * Within ATTACK_CAT, this ID goes to the admin login table instead of the attack table, and
	 * parseSrcHostInfo does not swap the user name in for the source host.
	 */
	public static final int FW_ADMIN_LOGIN_FAILURE = 30; 
	/**
	 * Compared against category; it has the same value as UPDOWNTIME_STATS_CAT.
	 */
	private final int NOT_FOUND = -1;
	
	/**
	 * Used only in debug output to tell processor instances apart.
	 */
	private int 	m_ProcessorIndex = -1;
	private String eventDate;
	/**
	 * Date of the last message with a usable date; executeInsert replaces it when a message
	 * carries a different non-empty date.
	 */
	private String currentDate;
	private String eventTime;
	private String deviceSerialNumber;
	private String deviceIPAddress;
	private int deviceIPAddressID;
	private int messageID;
	/**
	 * Reused buffer: initVariables truncates it rather than replacing it, so a reference obtained
	 * from getMessageText is emptied after each insert.
	 */
	private StringBuffer messageText = new StringBuffer("");
	private long messageTextID;
	private String srcIPAddress;
	private long srcIPAddressID;
	private int srcPort;
	private String srcInterface;
	private String destIPAddress;
	private long destIPAddressID;
	private int destPort;
	private String destInterface;
	private int priority;
	private int category;
	private String cfsCategoryNumber;
	private String vpnPolicy;
	private String userName;
	/**
	 * -1 means no user name row; insertApplicationFirewallEventsTable writes null instead of "-1".
	 */
	private long userNameID = -1;
	private int sid = -1;
	private int ipspri;
	private String ipscat;
	private int spypri;
	private String spycat;
	private String status;
	private String urlArgs;
	private String protocol;
	private long protocolID;
	private long sentBytes;
	private long receivedBytes;
	private String destName;
	private int vpnDestPort;
	private int vpnSrcPort;
	private StringBuffer vpnCommand = new StringBuffer("");
	private String siteBlockedCode;
	/**
	 * "N/A" is the placeholder for an unknown category; insertBlockEventsTable replaces it from
	 * defaultCategoryListMap when possible.
	 */
	private String websiteCategoryName = "N/A";
	/**
	 * Maps a CFS category number string to a category name; stays empty until
	 * loadContentFilterListMap is called.
	 */
	private HashMap defaultCategoryListMap = new HashMap();
	private int logEntryRule;
	private String cryptoLevel;
	private String ethernetSpeed;
	private int flashMemoryBytes;
	private String firmwareVersion;
	private int reportInterval;
	private String licenses;
	private String deviceModel;
	private StringBuffer processorInfo = new StringBuffer("");
	private String ramAmount;
	private String romVersion;
	private String upTime;
	
	/**
	 * Day objects keyed by date in yyyy_MM_dd form with underscores; created lazily by
	 * getEventObject and discarded by clearAll.
	 */
	private HashMap m_hmEventObjs = null;
	private VPErrorHandler m_objErrorHandler = null;
	private ParseAndSummarize m_objParent = null;
	private VPInfectionInspector m_objInfInspector = null;
	/**
	 * m_bUseErrorHandler decides whether getErrorHandler returns the handler or null.
	 */
	private boolean m_bFileInfected = false, m_bUseErrorHandler = true;
	
	/**
	 * A non-blank value marks the message as having user identification; doInsert overwrites it
	 * with the string returned by the policy insert or translation.
	 */
	private String afPolicyIds = null;
	private String afPolicy = null;
	private String afPolicyType = null;
	private String afService = null;
	private String afAction = null;
	private String afObject = null;
	private long serviceID = -1;
	
	private String containingFileName = null;
	/**
	 * Filled by parseSrcHostInfo from the first and fourth colon-separated fields, before any user
	 * name substitution changes srcIPAddress.
	 */
	private String originalSrcIp = null;
	private String originalSrcName = null;
	private long originalSrcIpID = 0;
	private long originalDstIpID = 0;
	
	// SN to ParamsTable.ID map
	private HashMap<String, String> m_hmSnToParamsID = null;

	
	/**
	 * Used to validate the src name string for
	 * invalid characters.
	 */
	private Pattern srcNamePattern = null;


	
	/**************************
	 * Public methods
	 **************************/
	
	public RawSyslogHandler(int processorIndex, ParseAndSummarize parent) {
		// parent must be non-null for database work, because getVPManager reaches the
		// ViewpointManager only through it.
		m_ProcessorIndex = processorIndex;
		m_objErrorHandler = new VPErrorHandler();
		m_objParent = parent;
		if(m_objInfInspector == null)
			m_objInfInspector = new VPInfectionInspector();
		m_hmSnToParamsID = new HashMap<String, String>();
		SGMSUtil.debugOut("RawSyslogHandler[" + m_ProcessorIndex + "].Const(): RawSyslogHandler started");
		
		// Compiled once per instance; parseSrcHostInfo accepts a source name only when find()
		// reports no match.
		srcNamePattern = Pattern.compile("[`~!@#\\$\\^&\\*\\(\\)=\\+\\[\\]\\{\\}\\\\|;:'\\\",<>/\\?]%");
	}
	public ParseAndSummarize getParent() {
		return m_objParent;
	}
	
	
	public void setEventDate(String tmpDate) {
		eventDate = tmpDate;
	}
	public void setEventTime(String tmpTime) {
		eventTime = tmpTime;
	}
	
	public void setDeviceSerialNumber(String tmpDeviceSerialNumber) {
		// An empty argument is stored as a single space, which the trim().length() checks in
		// doInsert treat as blank; a null argument throws NullPointerException because length() is
		// called on it.
		deviceSerialNumber = tmpDeviceSerialNumber.length()==0 ? " " : tmpDeviceSerialNumber;
	}
	
	public void setDeviceIPAddress(String tmpDeviceIPAddress) {
		deviceIPAddress = tmpDeviceIPAddress.length()==0 ? " " : tmpDeviceIPAddress;
	}
	

	public void setMessageID(int tmpMessageID) {
		this.messageID = tmpMessageID;
	}

	/**
	 * The value may be "host:port:interface:name"; parseSrcHostInfo splits it during doInsert.
	 */
	public void setSrcIPAddress(String tmpSrcIPAddress) {
		srcIPAddress = tmpSrcIPAddress.length()==0 ? " " : tmpSrcIPAddress;
	}

	public void setSrcPort(int tmpSrcPort) {
		srcPort = tmpSrcPort;
	}

	public void setSrcInterface(String tmpSrcInterface) {
		srcInterface = tmpSrcInterface.length()==0 ? " " : tmpSrcInterface;
	}
	
	/**
	 * Same colon-separated layout as the source; parseDestHostInfo splits it.
	 */
	public void setDestIPAddress(String tmpDestIPAddress) {
		destIPAddress = tmpDestIPAddress.length()==0 ? " " : tmpDestIPAddress;
	}

	public void setDestPort(int tmpDestPort) {
		destPort = tmpDestPort;
	}

	public void setDestInterface(String tmpDestInterface) {
		destInterface = tmpDestInterface.length()==0 ? " " : tmpDestInterface;
	}
	
	public void setPriority(int tmpPriority) {
		priority = tmpPriority;
	}
	
	/**
	 * Selects the target table in doInsert; 0 makes doInsert skip the message.
	 */
	public void setCategory(int tmpCategory) {
		category = tmpCategory;
	}
	
	public void setProtocol(String tmpProtocol) {
		protocol = tmpProtocol.length()==0 ? " " : tmpProtocol;
	}
	
	public void setSentBytes(long tmpSentBytes) {
		sentBytes = tmpSentBytes;
	}

	public void setReceivedBytes(long tmpReceivedBytes) {
		receivedBytes = tmpReceivedBytes;
	}

	public void setDestName(String tmpDestName) {
		destName = tmpDestName.length()==0 ? " " : tmpDestName;
	}
	
	public void setVpnDestPort(int tmpVpnDestPort) {
		vpnDestPort = tmpVpnDestPort;
	}

	public void setVpnSrcPort(int tmpVpnSrcPort) {
		vpnSrcPort = tmpVpnSrcPort;
	}
	
	
	public void setSiteBlockedCode(String tmpVpnDestPort) {
		siteBlockedCode = tmpVpnDestPort.length()==0 ? " " : tmpVpnDestPort;
	}

	
	public void setWebsiteCategoryName(String tmpCategoryName) {
		// An empty name becomes "N/A" rather than a space, so that insertBlockEventsTable still
		// attempts the default category lookup.
		websiteCategoryName = tmpCategoryName.length()==0 ? "N/A" : tmpCategoryName;
	}
	
	public void setLogEntryRule(int tmpLogEntryRule) {
		logEntryRule = tmpLogEntryRule;
	}
	

	public void setCryptoLevel(String tmpCryptoLevel) {
		cryptoLevel = tmpCryptoLevel.length()==0 ? " " : tmpCryptoLevel;
	}

	public void setEthernetSpeed(String tmpEthernetSpeed) {
		ethernetSpeed = tmpEthernetSpeed.length()==0 ? " " : tmpEthernetSpeed;
	}

	public void setFlashMemoryBytes(int tmpFlashMemoryBytes) {
		flashMemoryBytes = tmpFlashMemoryBytes;
	}

	public void setFirmwareVersion(String tmpFirmwareVersion) {
		firmwareVersion = tmpFirmwareVersion.length()==0 ? " " : tmpFirmwareVersion;
	}

	public void setReportInterval(int tmpReportInterval) {
		reportInterval = tmpReportInterval;
	}

	public void setLicenses(String tmpLicenses) {
		licenses = tmpLicenses.length()==0 ? " " : tmpLicenses;
	}

	public void setDeviceModel(String tmpDeviceModel) {
		deviceModel = tmpDeviceModel.length()==0 ? " " : tmpDeviceModel;
	}

	public void setRamAmount(String tmpRamAmount) {
		ramAmount = tmpRamAmount.length()==0 ? " " : tmpRamAmount;
	}

	public void setRomVersion(String tmpRomVersion) {
		romVersion = tmpRomVersion.length()==0 ? " " : tmpRomVersion;
	}

	public void setUpTime(String tmpUpTime) {
		upTime = tmpUpTime.length()==0 ? " " : tmpUpTime;
	}
	
	
	public void setUserName(String strUserName) {
		userName = strUserName.length()==0 ? " " : strUserName;
	}
	
	public void setCFSCategoryNumber(String tmpCFSCategoryNumber) {
		// An empty number becomes "0", which is the key insertBlockEventsTable uses in
		// defaultCategoryListMap.
		cfsCategoryNumber = tmpCFSCategoryNumber.length()==0 ? "0" : tmpCFSCategoryNumber;
	}
	
	public void setVPNPolicy(String strVPNPolicy) {
		vpnPolicy = strVPNPolicy.length()==0 ? " " : strVPNPolicy;
	}
	
	public void setSid(int sidValue) {
		this.sid = sidValue;
	}
	
	public void setIpspri(int tmpIpspri) {
		ipspri = tmpIpspri;
	}
	
	public void setIpscat(String tmpIpscat) {
		ipscat = tmpIpscat.length()==0 ? " " : tmpIpscat;
	}
	
	public void setSpypri(int tmpSpypri) {
		spypri = tmpSpypri;
	}
	
	public void setSpycat(String tmpSpycat) {
		spycat = tmpSpycat.length()==0 ? " " : tmpSpycat;
	}
	
	public void setStatus(String tmpStatus) {
		status = tmpStatus.length()==0 ? " " : tmpStatus;
	}
	
	public void setUrlArgs(String tmpUrlArgs) {
		urlArgs = tmpUrlArgs.length()==0 ? " " : tmpUrlArgs;
	}
	
	public void loadContentFilterListMap() {
		// Must run before block messages are inserted; otherwise the map is empty, the lookup
		// returns null and the name stays "N/A".
		defaultCategoryListMap = ViewpointUtil.loadDefaultCategoryList();
	}
	
	// App Fw statement
	public void setAfPolicyId(String pId) {
		// Empty becomes a space, which the trim checks in doInsert treat as no policy ID.
		afPolicyIds = pId.length()==0 ? " " : pId;
	}

	public int getMessageID() {
		return messageID;
	}
	public StringBuffer getMessageText() {
		return messageText;
	}
	public int getCategory() {
		return category;
	}
	public StringBuffer getVpnCommand() {
		return vpnCommand;
	}
	public StringBuffer getProcessorInfo(){
		return processorInfo;
	}
	public String getDeviceSerialNumber(){
		return deviceSerialNumber;
	}
	public String getUserName(){
		return userName;
	}
	
	public void setAfPolicyDesc(String tfPolicy) {
		afPolicy = tfPolicy;
	}
	
	public void setAfPolicyType(String tfPolicyType) {
		afPolicyType = tfPolicyType;
	}

	public void setAfService(String tfService) {
		afService = tfService;
	}	
	
	public void setAfAction(String tfAction) {
		afAction = tfAction;
	}
	
	public void setAfObject(String tfObject) {
		afObject = tfObject;
	}
	
	
	public void setContainingFileName(String fileName) {
		containingFileName = fileName;
	}
	
	/**
	 * Resets every per-message field; executeInsert calls it from finally, so it runs after
	 * successful, skipped and failed messages alike. currentDate, m_hmEventObjs, the
	 * serial-to-node cache and defaultCategoryListMap are kept. The source and destination IDs end
	 * at -1 because the later assignments override the earlier zeros. userName and urlArgs become
	 * "" rather than a space, and sid becomes 0 rather than its initial -1.
	 */
	public void initVariables() {
		eventDate = "";
		eventTime = "";
		deviceIPAddress = " ";
		deviceIPAddressID = 0;
		srcIPAddressID = 0;
		destIPAddressID = 0;
		messageTextID = 0;
		priority = 0;		
		category = 0;
		deviceSerialNumber = " ";
		messageID = 0;
		messageText.setLength(0);
		srcIPAddress = " ";
		srcPort = 0;
		srcInterface = " ";
		destIPAddress = " ";
		destPort = 0;
		destInterface = " ";
		protocol = " ";
		protocolID = 0;
		sentBytes = 0;
		receivedBytes = 0;
		destName = " ";
		vpnDestPort = 0;
		vpnSrcPort = 0;
		vpnCommand.setLength(0);
		websiteCategoryName = "N/A";
		userName = "";
		cfsCategoryNumber = "0";
		vpnPolicy = " ";
		sid = 0;
		ipspri = 0;
		ipscat = " ";
		spypri = 0;
		spycat = " ";
		status = " ";
		urlArgs = "";
		afPolicyIds = "";
		afPolicy = " ";
		afPolicyType = " ";
		afAction = " ";
		afObject = " ";
		afService = " ";
		originalSrcIp = "";
		originalSrcName = "";
		m_bFileInfected = false;
		userNameID = -1;
		srcIPAddressID = -1;
		destIPAddressID = -1;
		originalDstIpID = -1;
		originalSrcIpID = -1;
	}
	
	public void executeInsert() {
		
		try{
			
			// The early return still passes through finally, so initVariables runs a second time
			// with no effect.
			if(messageID == FW_STATUS_MESSAGE){
				initVariables();				
				return;
			}
			
			
			// Make sure we're inserting into the newest into database table
			if ( !eventDate.equals(currentDate)) {
				// An empty date or "1900_01_00" drops the message, and finally still clears the
				// fields. Any other new date becomes currentDate. A later message with the same
				// date skips this block entirely.
				if (eventDate.length() == 0 || eventDate.equals("1900_01_00") ) {					
					SGMSUtil.debugOut("RawSyslogHandler[" + m_ProcessorIndex + "].executeInsert(): Event date was empty " + eventDate + " " + eventTime);
					return;	
				}else{					
					SGMSUtil.debugOut("RawSyslogHandler[" + m_ProcessorIndex + "].executeInsert(): New event day detected! - " + eventDate);
					//make not empty date as current date
					currentDate = eventDate;

				}
			}
			
			// doInsert rebuilds its timestamp from eventDate and eventTime rather than from the
			// argument.
			doInsert(currentDate);
			
		} catch(SQLException e){
			// SQL failures are logged and the message is lost. Runtime exceptions such as
			// NumberFormatException propagate to the caller after finally resets the fields.
			ViewpointUtil.logError(e, "Unable to store message to daily syslog table: " + eventDate + " --category: " + category, "executeInsert", "RawSyslogHandler");
			
		} finally{
			// clean variables
			initVariables();
		}
	}
	
	/**
	 * Skips up/down messages only if they fail the later lookups. Any other category is dropped
	 * when it is 0, or when the source or destination is null or blank after trim; the default " "
	 * counts as blank.
	 */
	private void doInsert(String allDate) throws SQLException{
		
		if(category != NOT_FOUND && ( category == 0 || 
				srcIPAddress == null || srcIPAddress.trim().length() == 0 ||
				destIPAddress == null || destIPAddress.trim().length() == 0) ){
			return;
		}
		
		// Reads firewall data item 0 for the serial number as the time zone offset passed to the
		// local-time conversion.
		String tzOffset = getTimeZoneOffset(deviceSerialNumber);
		
		//each message has its own timestamp, so need to change time related fields if necessary
		
		String evtTmStmp = eventDate.replace('_', '-') + " " + eventTime;
		// Underscores in the date become dashes and the time is appended after a space. The
		// converted result is split on whitespace, and its date part goes back to underscores for
		// use as the day key.
		String evTmOffset = getVPManager().getEventTimeInLocalTime(evtTmStmp, tzOffset);
		
		StringTokenizer st = new StringTokenizer(evTmOffset);
		
		// The converted value must contain at least two tokens; otherwise nextToken throws
		// NoSuchElementException, which is not caught here.
		String evDate = st.nextToken().replace('-', '_');
		
		//sets the daily table name
		setEventDate(evDate);
		// eventDate and eventTime are overwritten with local values, so rows and the day key use
		// the local date, which can differ from the date checked in executeInsert.
		setEventTime(st.nextToken());
		
		//Infection Inspector determineFileInterval next
		m_objInfInspector.determineFileInterval(evTmOffset);
		
		// Null when no report date ID exists for the day; the message is then dropped without
		// logging.
		VPEventObj rptDateObj = getEventObject(evDate);
		
		if(rptDateObj == null)
			return;
				
		
		//get the firewall object
		VPFirewallObj objFireWall = rptDateObj.getFirewallObject(deviceSerialNumber, deviceIPAddress);
		
		// No firewall object for this serial number and address means the message is dropped.
		if(objFireWall == null)
			return;
		
		// The lookup inserts run for every category except NOT_FOUND (-1); up/down rows need none
		// of these IDs.
		if(category != NOT_FOUND){
			//Insert message Text
			messageTextID = rptDateObj.insertMessageTable(messageID, messageText.toString());
			
			// True when a policy ID is present; it flags the user name insert and triggers the
			// original source/destination inserts below.
			boolean userIdExists = false;
			
			if(null != afPolicyIds && 0 != afPolicyIds.trim().length())
				userIdExists = true;
			
			// Insert src hosts
			parseSrcHostInfo(srcIPAddress);
			// parseSrcHostInfo must run first: it reduces srcIPAddress to the host part or to the
			// user name, and it fills srcPort, srcInterface and the original source fields.
			srcIPAddressID = rptDateObj.insertSrcHostsTable(srcIPAddress);
			
			// A blank user name or the literal "null" in any case falls back to the parsed source,
			// which may itself already be the user name.
			if(null == userName || userName.trim().length() == 0 || "null".equals(userName.trim().toLowerCase()))
				userName = srcIPAddress;
			
			userNameID = rptDateObj.insertUserNameTable(userName, "", userIdExists);
			
			// Insert dest host
			parseDestHostInfo(destIPAddress);
			// destName, destInterface and destIPAddress come from the parse just above.
			destIPAddressID = rptDateObj.insertDestHostTable(destIPAddress, destName, destInterface, websiteCategoryName);			
										
			// get node id
			String strNodeID = m_hmSnToParamsID.get(deviceSerialNumber);
			// The ParamsManager lookup runs once per serial number. If it returns null, the stored
			// null reads back as a miss, so that serial number is queried again next time.
			if(strNodeID == null) {
				ParamsManager paramsMrg = ParamsManager.getReference();
				strNodeID = paramsMrg.getNodeIdFromSN(null, deviceSerialNumber);
				m_hmSnToParamsID.put(deviceSerialNumber, strNodeID);
			}
			
			// insert service
			if(messageID == AF_EVENT_MESSAGE_ID){
				// For application firewall messages the service comes from afService. The policy
				// ID must parse as a long; a non-numeric value throws NumberFormatException, which
				// escapes executeInsert.
				serviceID = rptDateObj.insertServiceTable(afService, strNodeID);
				
				// Change policy info to include name if possible
				if(null != afPolicyIds && afPolicyIds.trim().length() != 0){
					afPolicyIds = rptDateObj.insertAppFwPoliciesTable(deviceSerialNumber, 
							Long.parseLong(afPolicyIds), afPolicy, afService, 
							afPolicyType, afAction, afObject);
				}				
			}
			else{
				if(null != afPolicyIds && afPolicyIds.trim().length() != 0){
					// Other messages that carry policy IDs take the service from the protocol and
					// have their IDs translated into the stored form.
					serviceID = rptDateObj.insertServiceTable(protocol, strNodeID);
					afPolicyIds = rptDateObj.translateAppFwPolicies(deviceSerialNumber, afPolicyIds);
				}
			}
			
			// if there's user authentication/identification, insert the srcIpID of the user
			if(userIdExists){
				// A blank or null original name falls back to the original source IP as the
				// display name.
				originalSrcIpID = rptDateObj.insertSrcIpsTable(originalSrcIp,
						("".equals(originalSrcName) || null == originalSrcName) ? 
								originalSrcIp : originalSrcName, srcInterface);

				originalDstIpID = rptDateObj.insertDstIpsTable(destIPAddress, destName,
						destInterface, websiteCategoryName);
			}
			
			// Guarantees a non-blank category name for the table rows.
			if(websiteCategoryName == null || websiteCategoryName.trim().length() == 0)
				websiteCategoryName = "N/A";
		}
		
		
		// Categories without a case, such as SYS_ERRORS_CAT, BLOCK_REST_CAT or DENIED_LAN_IP_CAT,
		// write no event row, though their lookup rows were already inserted above.
		switch (category) {
		// insert the record into the appropiate table
			case UPDOWNTIME_STATS_CAT:
				insertUpDownEventsTable(objFireWall);
				break;
			case CONNECTION_CAT:
				// Insert protocol
				protocolID = rptDateObj.insertProtocolTable(protocol);
				// insert the event table either connection or vpn based on vpnPolicy not being empty
				if (vpnPolicy != null && vpnPolicy.trim().length() > 0) {
					insertVPNEventsTable(objFireWall);
				}else {
					insertConnectionEventsTable(objFireWall);
				}
				break;
			case SYS_MAINT_CAT:
			case USER_CAT:
				// SYS_MAINT_CAT and USER_CAT share routing: application firewall messages go to
				// their own table and the rest go to user events.
				if(messageID == AF_EVENT_MESSAGE_ID){
						insertApplicationFirewallEventsTable(objFireWall);
				}
				else{
					insertUserEventsTable(objFireWall);
				}
				break;
			case ATTACK_CAT:
				//Admin Login Notice
				if (messageID == FW_ADMIN_LOGIN_FAILURE){
					insertAdminLoginEventsTable(objFireWall);					
					break;
				}
			case INTRUSION_CAT:
			case SPYWARE_CAT:
				insertAttackEventsTable(objFireWall);
				break;

			// All four drop categories share one routine, which picks the target object by the
			// category value itself.
			case DROPPED_TCP_CAT:
			case DROPPED_UDP_CAT:
			case DROPPED_ICMP_CAT:
			case DROPPED_IPSEC_CAT:
				insertDropEventsTable(objFireWall);
				break;
			case VPN_TCP_STATS_CAT:
				// Insert protocol
				protocolID = rptDateObj.insertProtocolTable(protocol);
				insertVPNEventsTable(objFireWall);				
				break;
			case BLOCK_WEB_CAT:
				insertBlockEventsTable(objFireWall);
				break;
		}
	}
	
	/**
	 * Columns are positional, so the array order must match what the target VPEventDataObj
	 * expects. A null String field is written as "null" by String.valueOf. doInsert ignores the
	 * returned boolean.
	 */
	private boolean insertConnectionEventsTable(VPFirewallObj objFiewall) {
		
		boolean bRetVal = false;
		
		VPEventDataObj objEventData = objFiewall.getEventDataObj(category);
		
		bRetVal = objEventData.setData(new String[]{
				String.valueOf(eventTime),
				String.valueOf(deviceIPAddressID),
				String.valueOf(srcIPAddressID),
				String.valueOf(destIPAddressID),
				String.valueOf(srcPort),
				String.valueOf(destPort),
				String.valueOf(srcInterface),
				String.valueOf(destInterface),
				String.valueOf(protocolID),
				String.valueOf(messageTextID),
				String.valueOf(priority),
				String.valueOf(sentBytes),
				String.valueOf(receivedBytes),
				String.valueOf(websiteCategoryName),
				String.valueOf(urlArgs),
				String.valueOf(serviceID),
				String.valueOf(afPolicyIds),
				String.valueOf(originalSrcIpID),
				String.valueOf(sid),
				String.valueOf(eventDate),
				String.valueOf(userNameID),
				String.valueOf(originalDstIpID)
		});
		
		return bRetVal;
	}
	
	private boolean insertVPNEventsTable(VPFirewallObj objFirewall){
		boolean bRetVal = false;
		
		// Always uses the VPN_TCP_STATS_CAT object, so CONNECTION_CAT messages with a VPN policy
		// land in the VPN table.
		VPEventDataObj objEventData = objFirewall.getEventDataObj(VPN_TCP_STATS_CAT);
		
		bRetVal = objEventData.setData(new String[]{
				String.valueOf(eventTime),
				String.valueOf(deviceIPAddressID),
				String.valueOf(srcIPAddressID),
				String.valueOf(destIPAddressID),
				String.valueOf(srcPort),
				String.valueOf(destPort),
				String.valueOf(vpnSrcPort),
				String.valueOf(vpnDestPort),
				String.valueOf(vpnCommand),
				String.valueOf(messageTextID),				
				String.valueOf(sentBytes),
				String.valueOf(receivedBytes),
				String.valueOf(protocolID),
				String.valueOf(vpnPolicy),
				String.valueOf(serviceID),
				String.valueOf(afPolicyIds),
				String.valueOf(originalSrcIpID),
				String.valueOf(sid),
				String.valueOf(eventDate),
				String.valueOf(userNameID),
				String.valueOf(originalDstIpID)
		});
		
		return bRetVal;
	}

	/**
	 * Reassigns category before choosing a table: ipspri above 0 gives INTRUSION_CAT, otherwise
	 * spypri above 0 gives SPYWARE_CAT, otherwise message 809 gives VIRUSATTACK_CAT, and anything
	 * else stays unchanged. For example, an ATTACK_CAT message with ipspri 2 becomes INTRUSION_CAT
	 * and writes 8 columns. The new category remains in place until initVariables.
	 */
	private boolean insertAttackEventsTable(VPFirewallObj objFirewall){
		boolean bRetVal = false;
		
		// determine the category for either intrusion (IPS) or spyware update download
		if(ipspri > 0){
			category = INTRUSION_CAT;
		}
		else if(spypri > 0){
			category = SPYWARE_CAT;
		}
		else if(messageID == 809){
			category = VIRUSATTACK_CAT;
		}
		
		//get appropriate object
		VPEventDataObj objEventData = objFirewall.getEventDataObj(category);
		String[] tableParams = null;
		
		// ATTACK_CAT and VIRUSATTACK_CAT rows share the same five columns; the other two shapes
		// add sid, priority and category text.
		if(category == ATTACK_CAT){
			tableParams = new String[]{
					String.valueOf(eventTime),
					String.valueOf(deviceIPAddressID),
					String.valueOf(srcIPAddressID),
					String.valueOf(destIPAddressID),
					String.valueOf(messageTextID)};
		}
		else if(category == VIRUSATTACK_CAT){
			tableParams = new String[]{
					String.valueOf(eventTime),
					String.valueOf(deviceIPAddressID),
					String.valueOf(srcIPAddressID),
					String.valueOf(destIPAddressID),
					String.valueOf(messageTextID)};
		}
		else if(category == SPYWARE_CAT){
			tableParams = new String[]{
					String.valueOf(eventTime),
					String.valueOf(deviceIPAddressID),
					String.valueOf(srcIPAddressID),
					String.valueOf(destIPAddressID),
					String.valueOf(messageTextID),
					String.valueOf(sid),
					String.valueOf(spypri),
					spycat
			};
		}
		else{
			// Covers INTRUSION_CAT, including one that arrives with ipspri 0 and keeps its
			// category.
			tableParams = new String[]{
					String.valueOf(eventTime),
					String.valueOf(deviceIPAddressID),
					String.valueOf(srcIPAddressID),
					String.valueOf(destIPAddressID),
					String.valueOf(messageTextID),
					String.valueOf(sid),
					String.valueOf(ipspri),
					ipscat
			};
		}
		
		bRetVal = objEventData.setData(tableParams);
		
		return bRetVal;
	}
	
	private boolean insertDropEventsTable(VPFirewallObj objFirewall){
		boolean bRetVal = false;
		
		VPEventDataObj objEventData = objFirewall.getEventDataObj(category);
		
		// Drop rows carry only time, device and source IDs.
		bRetVal = objEventData.setData(new String[]{
				String.valueOf(eventTime),
				String.valueOf(deviceIPAddressID),
				String.valueOf(srcIPAddressID)
		});
				
		return bRetVal;
	}

	private boolean insertUserEventsTable(VPFirewallObj objFiewall){
		boolean bRetVal = false;
		
		VPEventDataObj objEventData = objFiewall.getEventDataObj(category);
		
		bRetVal = objEventData.setData(new String[]{
				String.valueOf(eventTime),
				String.valueOf(deviceIPAddressID),
				String.valueOf(srcIPAddressID),
				String.valueOf(messageTextID),
				String.valueOf(messageID),
				String.valueOf(userNameID)
		});
		
		return bRetVal;
	}
	
	private boolean insertApplicationFirewallEventsTable(VPFirewallObj objFiewall){
		boolean bRetVal = false;
		
		// The application firewall object is chosen by both USER_CAT and the message ID. The row
		// starts with the date and writes null when there is no user name ID.
		VPEventDataObj objEventData = objFiewall.getEventDataObj(USER_CAT, AF_EVENT_MESSAGE_ID);
		
		bRetVal = objEventData.setData(new String[]{
				String.valueOf(eventDate),
				String.valueOf(afPolicyIds),
				String.valueOf(originalSrcIpID),
				String.valueOf(originalDstIpID),
				(userNameID == -1 ? null : String.valueOf(userNameID)),
				String.valueOf(eventTime),
				String.valueOf(sid)
		});
		
		return bRetVal;
	}
	/**
	 * Admin login failures arrive as ATTACK_CAT but are written to the USER_CAT object with the
	 * same columns as user events.
	 */
	private boolean insertAdminLoginEventsTable(VPFirewallObj objFiewall){
		boolean bRetVal = false;
		
		VPEventDataObj objEventData = objFiewall.getEventDataObj(USER_CAT);
		
		bRetVal = objEventData.setData(new String[]{
				String.valueOf(eventTime),
				String.valueOf(deviceIPAddressID),
				String.valueOf(srcIPAddressID),
				String.valueOf(messageTextID),
				String.valueOf(messageID),
				String.valueOf(userNameID)
		});
		
		return bRetVal;
	}

	
	private boolean insertBlockEventsTable(VPFirewallObj objFiewall){
		boolean bRetVal = false;
		
		VPEventDataObj objEventData = objFiewall.getEventDataObj(category);
		
		
		// When the name is still "N/A", it is looked up by CFS number; a miss returns null and is
		// turned back into "N/A". For example, the default number "0" with no map entry stays
		// "N/A".
		if (cfsCategoryNumber != null && websiteCategoryName.equalsIgnoreCase("N/A")) {
			websiteCategoryName = (String) defaultCategoryListMap.get(cfsCategoryNumber);
		}
		
		if (websiteCategoryName == null) {
			websiteCategoryName = "N/A";
		}
		
		bRetVal = objEventData.setData(new String[]{
				String.valueOf(eventTime),
				String.valueOf(deviceIPAddressID),
				String.valueOf(srcIPAddressID),
				String.valueOf(destIPAddressID),
				String.valueOf(srcPort),
				String.valueOf(destPort),
				String.valueOf(srcInterface),
				String.valueOf(destInterface),				
				String.valueOf(messageTextID),
				String.valueOf(priority),
				String.valueOf(websiteCategoryName)
		});
		
		return bRetVal;
	}
	
	private boolean insertUpDownEventsTable(VPFirewallObj objFiewall){
		boolean bRetVal = false;
		
		VPEventDataObj objEventData = objFiewall.getEventDataObj(category);
		
		// Up/down rows hold only the time and the status text.
		bRetVal = objEventData.setData(new String[]{
				String.valueOf(eventTime),
				String.valueOf(status)
		});
		
		return bRetVal;
	}
	
	/**
	 * Returns VPEventObj object that corresponds to eventDate string which
	 * represents the date in "yyyy_MM_dd" format. If the object is not already
	 * in the list, then it makes a call to database to query for the ruportDateID.
	 * If the retuned reportDateID is null, the function returns null, without 
	 * adding the new object to the list.
	 * However if query for reportDate is successful then, a new eventObject is
	 * created with the matching eventDate and added to the list of event objects
	 * before it is returned.
	 */
	public VPEventObj getEventObject(String eventDate) {
		VPEventObj eventObj = null;

		// A null or empty date returns null and leaves the cache untouched.
		if (eventDate != null && eventDate.length() > 0) {
			if (m_hmEventObjs == null) {
				m_hmEventObjs = new HashMap();
			}

			if (m_hmEventObjs.containsKey(eventDate)) {
				eventObj = (VPEventObj) m_hmEventObjs.get(eventDate);
			} else {
				// so, now go to database to check for new report ID
				eventObj = new VPEventObj(eventDate, this);
				String strReportDateID = "";

				// while previous object was keyed with underscores,
				// it needs to have dashes for the getReportDateID() method
				String strDateStmp = eventDate.replace('_', '-');
				try {
					strReportDateID = getVPManager().getReportDateID(strDateStmp);

					// A missing report date ID is not cached, so every later message for that day
					// queries the database again.
					if (strReportDateID == null) {
						eventObj = null;
					} else {
						eventObj.setReportDateID(strReportDateID);
						m_hmEventObjs.put(eventDate, eventObj);
					}

				} catch (SQLException e) {
					// The newly built object is returned without a report date ID and is not
					// cached, so the caller still receives a non-null object.
					String strErrorMsg = "Exception getting report date id for event date [" + strDateStmp + "] ";
					ViewpointUtil.logError(e, strErrorMsg, "getEventObject", "RawSyslogHandler");
					SGMSUtil.debugOut("RawSyslogHandler[" + m_ProcessorIndex + "].getEventObject(): " + strErrorMsg + e);//also print to console
				} // }end of try
			}// }end of else (if not existing event object, check date in database)
		}// }end of eventDate != null and length > 0

		return eventObj;
	}

	public int getEventObjectSize() {
		// Returns -1 before any day object exists or after clearAll, which distinguishes those
		// states from an empty map.
		int nSize = -1;
		if(m_hmEventObjs != null)
			nSize = m_hmEventObjs.size();
		
		return nSize;
	}
	
	/**
	 * Splits on colons: field 0 is the host, 1 the port, 2 the interface and 3 a name that
	 * replaces the host when the pattern allows it. For example, "hostA:8080:LAN:pc1" gives port
	 * 8080, interface "LAN" and host "pc1". Fields past the fourth are ignored.
	 */
	private void parseSrcHostInfo(String strSrcHostInfo) {
		String strHostName = strSrcHostInfo;
		// if error, srcPort will be zero
		srcPort = 0;
		srcInterface = " ";

		int nIndex = 0, nSuffixLen = 0, nPrefixLen = 0;
		try {
			String[] srcHostInfoItms = strSrcHostInfo.split(":");
			for (int i = 0; i < srcHostInfoItms.length; i++) {
				switch (i) {
				case 0:
					strHostName = srcHostInfoItms[i];
					originalSrcIp = strHostName;
					break;
				case 1:
					try {
						// A non-numeric port becomes 0 and parsing continues.
						srcPort = Integer.parseInt(srcHostInfoItms[i]);
					} catch (NumberFormatException e1) {
						srcPort = 0;
					}
					break;
				case 2:
					srcInterface = srcHostInfoItms[i];
					break;
				case 3:
					String tmpSrcName = srcHostInfoItms[i];
					Matcher matcher = srcNamePattern.matcher(tmpSrcName);
					if(!matcher.find()){
						strHostName = tmpSrcName;
						originalSrcName = strHostName;
					}
						
					break;
				}
			}

		} catch (NumberFormatException e) {
			srcPort = 0;
		}

		srcIPAddress = strHostName;
		
		// check for users processing
		if(Settings.processUserNames && (userName != null && userName.trim().length() > 0)){
			if (category == CONNECTION_CAT || category == BLOCK_WEB_CAT || category == BLOCK_REST_CAT ||
					category == DENIED_LAN_IP_CAT || category == DENIED_LAN_UDP_CAT || category == VPN_TCP_STATS_CAT ||
					(category == ATTACK_CAT && messageID != FW_ADMIN_LOGIN_FAILURE)){
				
				srcIPAddress = userName;
				strHostName = srcIPAddress;
			}
		}		
	}
	
	public void parseHostInfo(){
		// doInsert parses both strings again, so after this call the source and destination ports
		// and interfaces end up reset.
		parseSrcHostInfo(srcIPAddress);
		parseDestHostInfo(destIPAddress);
	}
	

	
	/**
	 * Same colon layout as the source, except that the fourth field sets destName directly without
	 * the pattern check. destName is not reset when that field is missing.
	 */
	private void parseDestHostInfo(String strDestHostInfo) {
		String strHostName = strDestHostInfo;
		// if error, destPort will be zero
		destPort = 0;
		destInterface = " ";

		int nIndex = 0, nSuffixLen = 0;
		try {
			String[] srcHostInfoItms = strDestHostInfo.split(":");
			for (int i = 0; i < srcHostInfoItms.length; i++) {
				switch (i) {
				case 0:
					strHostName = srcHostInfoItms[i];
					break;
				case 1:
					try {
						destPort = Integer.parseInt(srcHostInfoItms[i]);
					} catch (NumberFormatException e1) {
						destPort = 0;
					}
					break;
				case 2:
					destInterface = srcHostInfoItms[i];
					break;
				case 3:
					destName = srcHostInfoItms[i];
					break;
				}
			}

		} catch (NumberFormatException e) {
			destPort = 0;
		}

		destIPAddress = strHostName;
	}
	
	public boolean inspectForInfection(long logFileID) {
		// The inspector examines all cached day objects. initVariables clears the stored flag
		// after every executeInsert, so read isFileInfected before inserting further messages.
		m_bFileInfected = m_objInfInspector.inspectForInfection(logFileID, m_hmEventObjs);
		return m_bFileInfected; 
	}
	
	public void startSummarizing() {
		// Does nothing until at least one day object has been cached.
		if(m_hmEventObjs != null) {
			SGMSUtil.debugOut("RawSyslogHandler[" + m_ProcessorIndex + "].startSummarizing(): Summarization started");
			VPEventObj objEventObj = null;
			Iterator iter = m_hmEventObjs.values().iterator();
			while(iter.hasNext()) {
				objEventObj = (VPEventObj) iter.next();
				objEventObj.startSummarizing();
			}
		}
	}
	
	public String getTimeZoneOffset(String deviceSerialNum) throws SQLException{
		// Item 0 of the firewall data for this serial number is used as the time zone offset.
		return getVPManager().getFirewallData(deviceSerialNum, 0);
	}
	
	public ViewpointManager getVPManager() {
		// Returns null when no parent was supplied.
		return m_objParent != null ? m_objParent.getVPManager() : null;
	}
	
	public void setUseErrorHandler(boolean useEHandler) {
		m_bUseErrorHandler = useEHandler; 
	}
	
	public VPErrorHandler getErrorHandler() {
		// Returns null after setUseErrorHandler(false).
		return (m_bUseErrorHandler ? m_objErrorHandler : null);
	}
	
	public boolean isFileInfected() {
		return m_bFileInfected;
	}
	
	public void clear() {
		// Clears each day object but keeps it cached with its report date ID, unlike clearAll.
		if(m_hmEventObjs != null) {
			VPEventObj objEventObj = null;
			Iterator iter = m_hmEventObjs.values().iterator();
			while(iter.hasNext()) {
				objEventObj = (VPEventObj) iter.next();
				objEventObj.clear();
			}
		}	
		m_objInfInspector.clear();
		m_objErrorHandler.clear();
	}
	    
	public void clearAll() {
		// After this the map is null, so the next getEventObject call queries report date IDs
		// again.
		if(m_hmEventObjs != null) {
			VPEventObj objEventObj = null;
			Iterator iter = m_hmEventObjs.values().iterator();
			while(iter.hasNext()) {
				objEventObj = (VPEventObj) iter.next();
				objEventObj.clearAll();
			}

			if(m_hmEventObjs != null) {
				m_hmEventObjs.clear();
				m_hmEventObjs = null;
			}		
		}
		m_objInfInspector.clear();
		m_objErrorHandler.clearAll();
	}
	

	public void printAll() {
		// Debug dump of every cached day object; prints nothing when none exist.
		if(m_hmEventObjs != null) {
			SGMSUtil.debugOut("\n\nRawSyslogHandler[" + m_ProcessorIndex + "] Event Dates [size: " + 
					m_hmEventObjs.size() + "]");
			VPEventObj objEventObj = null;
			Iterator iter = m_hmEventObjs.values().iterator();
			while(iter.hasNext()) {
				objEventObj = (VPEventObj) iter.next();
				objEventObj.printAll();
			}
		}
	}

}
