/*
 * Extends LogRecord with event type, node, user, domain, address and port identifiers, mail
 * delivery settings, table data, a serial, and component and trap type codes, which the rest of
 * the package fills through setters before a handler receives the record. For debug event types
 * the constructor also stores the creating thread's name and picks the source class and method by
 * walking the current stack past the logging plumbing frames listed in STE_Exclude. The subject,
 * body and footer setters turn blank input into an empty string, while the other setters store
 * values as given.
 */
package com.dalvivik.sgms.logging.shared;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class GenericMLogRecord extends LogRecord {
	private static final long serialVersionUID = 5644650428304452785L;

	protected LogEventType eventType;
	protected String nodeID = null;
	protected String userID = null;
	protected String domainID = null;
	protected String ipAddress = null;
	protected String port = null;
	protected String sender = null;
	protected String recipient = null;
	protected String mailServer = null;
	protected String mailServerPort = null;
	protected String mailServerUser = null;
	protected String mailServerPwd = null;
	/**
	 * Defaults to the text 0 rather than null, unlike the other mail fields.
	 */
	protected String mailServerType = "0";
	protected String subject = null;
	protected String emailBody = null;
	/**
	 * Stays EMAIL_FORMAT_UNKNOWN until setMailFormatType is called.
	 */
	protected int mailFormatType = -1;
   protected Vector m_vecColumnData = null;
   protected String footerText = null;
   protected String serial = null;
   protected int compType = 0;
   protected int trapType = 0;

   /**
    * Set only for debug events and null otherwise; FormatAndEncode prints it only for debug
    * events.
    */
   protected String threadName = null;

	/*
	** Constants
	*/
   public static final int EMAIL_FORMAT_UNKNOWN   = -1;


	//stack frames skipped when looking up the source class and method of a debug record

	private String[][] STE_Exclude = {
		{	GenericMLogRecord.class.getName(), "<init>"	},
		{	"com.dalvivik.sgms.logging.MLogRecord", "<init>"	},
		{	"com.dalvivik.sgms.logging.MLogger", "createLogRecord"	},
		{	GenericMLogger.class.getName(), "createLogRecord"	},
		{	"com.dalvivik.sgms.util.SGMSUtil", "debugOut"	},
		{	"com.dalvivik.sgms.manager.LogsManager", "addNewLogWithType"	},
		{	"com.dalvivik.sgms.manager.LogsManager", "addNewLogFYI"	},
		{	"com.dalvivik.sgms.manager.LogsManager", "addNewLogWarning"	},
		{	"com.dalvivik.sgms.manager.LogsManager", "addNewLogSevere"	},
		{	"com.dalvivik.sgms.util.SMTPClient", "sendMessage"	},
		{	"com.dalvivik.sgms.snmp.GMSSNMPMgr", "sendTrap"	},
	};

	public GenericMLogRecord(LogEventType eventType,Level level,String msg) {
		super(level,msg);
		this.eventType = eventType;
		// Instance initialisers such as STE_Exclude run as soon as super returns, so the table is
		// ready when this branch uses it.
		if(getEventType().getIsDebugEvent()) {
			//not the efficient way to do it, creating the Throwable object
			StackTraceElement[] stack = (new Throwable()).getStackTrace();
			if(stack!=null) {
				// The first element is this constructor itself, so the loop walks outward from the
				// innermost frame and stops at the first frame not in the table. Example: a
				// caller's doWork calls GenericMLogger.createLogRecord(type, msg), which calls its
				// three-argument overload; the <init> frame and both createLogRecord frames match
				// the table, so doWork and its class become the source.
				for(int count=0;count<stack.length;count++) {
					String className = stack[count].getClassName();
					String methodName = stack[count].getMethodName();

					boolean systemMethod = false;
					for(int exclCount=0;exclCount<STE_Exclude.length;exclCount++) {
						// Class and method must both match, so another method of a listed class
						// still counts as a real caller.
						if(className.equals(STE_Exclude[exclCount][0])&&methodName.equals(STE_Exclude[exclCount][1])) {
							systemMethod = true;
							break;
						}
					}
					// If every frame is excluded, nothing is set here and LogRecord's own source
					// handling applies.
					if(!systemMethod) {
						this.setSourceClassName(className);
						this.setSourceMethodName(methodName);
						break;
					}
				}
			}
			// Stored for every debug event, even when no source frame was found.
			threadName = Thread.currentThread().getName();
		}
	}

	public LogEventType getEventType() { return eventType; }

	public String getNodeID() { return nodeID; }
	public void setNodeID(String nodeID) { this.nodeID = nodeID; }

	public String getUserID() { return userID; }
	public void setUserID(String id) { this.userID = id; }

	public String getIpAddress() { return ipAddress; }
	public void setIpAddress(String address) { this.ipAddress = address; }

	public String getPort() { return port; }
	public void setPort(String portStr) { this.port = portStr; }

	public void setSender(String val) {
       this.sender = val;
    }

	public void setRecipient(String val) {
       this.recipient = val;
    }

  public void setMailServer(String val) {
       this.mailServer = val;
  }

  public void setMailServerPort(String val) {
       this.mailServerPort = val;
   }
  public void setMailServerType(String val) {
       this.mailServerType = val;
   }
   public void setMailServerUser(String val) {
       this.mailServerUser = val;
   }
   public void setMailServerPassword(String val) {
       this.mailServerPwd = val;
   }
   /**
    * Null, empty and the literal text null all become an empty string, so setSubject("null")
    * stores "". Until this setter runs, subject stays null.
    */
   public void setSubject(String val){
   	String subj = "";
   	if (val !=null && !val.equals("null") && val.length()!=0){
 		subj = val ;
      }
      this.subject = subj ;
   }

   /**
    * Same normalisation as setSubject: null, empty or the text null becomes an empty string.
    */
   public void setEmailBody(String val){
   	String eBody = "";
   	if (val !=null && !val.equals("null") && val.length()!=0){
		eBody = val ;
      }
      this.emailBody = eBody ;
   }
   public void setMailFormatType(int val){
   	this.mailFormatType = val;
   }

   /**
    * Stores the given Vector itself, so later changes by the caller show through getTableColData.
    */
   public void setTableColData(Vector val){
   	this.m_vecColumnData = val;
   }

   /**
    * Same normalisation as setSubject, applied to the footer text.
    */
   public void setFooter(String val){
   	String footer = "";
   	if (val != null && !val.equals("null") && val.length()!=0){
 		footer = val ;
      }
      this.footerText = footer ;
   }

   public String getSender() {
    return sender;
  }

  public String getRecipient() {
    return recipient;
  }

  public String getMailServer() {
    return mailServer;
  }

  public String getMailServerPort() {
    return mailServerPort;
  }

  public String getMailServerType() {
    return mailServerType;
  }

  public String getMailServerUser() {
    return mailServerUser;
  }

  public String getMailServerPassword() {
    return mailServerPwd;
  }

  public String getSubject() {
    return subject;
  }

  public String getEmailBody() {
    return emailBody;
  }

  public int getMailFormatType(){
  	return mailFormatType;
  }

  public Vector getTableColData(){
  	return m_vecColumnData;
  }

  public String getFooter(){
  	return footerText;
  }

  public String getThreadName(){
  	return threadName;
  }

  public void setSerial(String val){
	this.serial = val;
  }

  public void setCompType(int val){
	this.compType = val;
  }

  public void setTrapType(int val){
	this.trapType = val;
  }

  public String getSerial(){
	return serial;
  }

  public int getCompType(){
	return compType;
  }

  public int getTrapType(){
	return trapType;
  }

    public void setDomainID(String domainID){
	this.domainID = domainID;
  }
  public String getDomainID() {
    return domainID;
  }
}
// End of GenericMLogRecord.java
