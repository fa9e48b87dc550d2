/*
 * Manages an SSL-VPN appliance over HTTP as a kind of Firewall. login posts form-encoded
 * credentials to the unit's cgi-bin userLogin endpoint and checks the XML status reply. acquire,
 * restart and syncStatus each begin with login, then GET or POST further cgi-bin resources and
 * parse the XML into the shared firewallState or firewallStatus maps or into database columns.
 * Failures are reported through the shared simpleError code and errorStack. A "restart_state"
 * attribute links the calls: uploadFirmware sets it to "upload", restart posts it to /boot and
 * then resets it to "current".
 */
package com.dalvivik.sgms.daemons;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.manager.ParamsManager;
import com.dalvivik.sgms.manager.TableManager;
import com.dalvivik.sgms.util.ProductizationUtil;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.SimpleError;
import com.dalvivik.sgms.util.SimpleXmlParser;
import com.dalvivik.viewpoint.bean.ReportTimeZones;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import com.dalvivik.sgms.util.BASE64Encoder;

/**
 * Overrides the URL base, file names, CGI tags and form field names that the Firewall superclass
 * uses, so the shared HTTP logic addresses the SSL-VPN's cgi-bin layout instead.
 */
public class SSLVPN extends Firewall implements Cloneable {

	/**
	 * Restart states
	 */
	public final static String STR_RESTART_STATE_CURRENT = "current";
	/**
	 * These values are what restart posts as the "file" field to /boot; getRestartState falls back
	 * to STR_RESTART_STATE_CURRENT when nothing is stored.
	 */
	public final static String STR_RESTART_STATE_CURRENT_DEFAULT = "curDef";
	public final static String STR_RESTART_STATE_UPLOAD = "upload";
	public final static String STR_RESTART_STATE_UPLOAD_DEFAULT = "upDef";
	
/**
 * This is the default, no arg constructor.
 *
 */
public SSLVPN(){
  // Delegates with an empty IP and fixed default credentials; clone builds its copy through this
  // constructor and then copies state with duplicate.
  this("","admin","password");
  // Need to create an empty default.
}
/**
 * A non-default constructor.
 * @param ip java.lang.String
 * @param user java.lang.String
 * @param pwd java.lang.String
 */
public SSLVPN(String ip, String user, String pwd){
  // The domain set here is sent as the "domain" form field by login unless a later set("domain",
  // …) replaces it.
  super(ip,user,pwd);
  set("domain","LocalDomain");
}
/**
 * This method performs a login to the SSL-VPN unit.
 */
public boolean login() {
  // -3 stays as the error code only when getPartialURL returns null below; every other exit path
  // replaces it.
  simpleError = new SimpleError(-3);
  // A missing IP (-69) is checked before missing credentials (-63); if access info is reported
  // missing but neither sub-check matches, the method goes on and attempts the login anyway.
  if (this.isMissingAccessInfo()) {
    if (this.isMissingLoginIP()){
      simpleError = new SimpleError(-69);
      errorStack.push(new SimpleError(errorMissingCredentials));
      errorStack.push(new SimpleError
                            (Firewall.errorMethodTrace,"login"));
      return false;
    }
    else if (isMissingLoginCredentials()) {
      simpleError = new SimpleError(-63);
      errorStack.push(new SimpleError(errorMissingCredentials));
      errorStack.push(new SimpleError
                            (Firewall.errorMethodTrace,"login"));
      return false;
    }
  }
  String username = get("user");
  String password = get("password");
  String domain = get("domain");  
  StringBuffer url = new StringBuffer();
  String partialURL = getPartialURL();
  if (partialURL == null) {
    return false;
  }
  url.append(partialURL).append("/userLogin");
  StringBuffer loginString = new StringBuffer("");
  
  // Each value is URL-encoded as UTF-8 so that characters such as & or = in a password cannot
  // split the form body; for example "a&b" is sent as "a%26b".
  loginString.append("username=" + formEncode(username) + "&");
  loginString.append("password=" + formEncode(password) + "&");
  loginString.append("domain=" + formEncode(domain) + "&");
  loginString.append("login=true");
  SGMSUtil.debugOut("URL in login: " + url.toString(), 2);
  
  // A null reply means the POST itself failed, as opposed to the unit rejecting the login; that
  // case gets code -65.
  String result = httpPost(url.toString(), loginString.toString());
  if (result == null) {
    simpleError = new SimpleError(-65);
    errorStack.push(new SimpleError
                            (Firewall.errorError,"no response to login post "+url));
    errorStack.push(new SimpleError
                          (Firewall.errorMethodTrace,"login"));
    return false;
  }

  HashMap status=null;
  SimpleXmlParser xmlParser = this.getSimpleXmlParser();
  // A null map means the reply was not parseable XML, and the parser's own errors are then waiting
  // on its errorStack for the loop further down.
  status = xmlParser.parseXmlString(result);
  
  if(status != null) {
    // -2 is held while the response code is examined, so a rejection other than "3" leaves -2 as
    // the code.
    simpleError = new SimpleError(-2);
    // The reply is stored in the shared firewallStatus field under the "status" root; restart
    // overwrites the same field with its own reply.
    firewallStatus = SimpleXmlParser.normalizeMap(status, "status");
	status.clear();
	status = null;
    String responseCode = (String)firewallStatus.get("result");
    // Only a result of exactly "1" counts as success; "3" is reported as a refused concurrent
    // administrator login (-53), and anything else, including a missing result, is a generic
    // failure.
    if ( (responseCode == null) || !responseCode.equals("1")) {
      if ("3".equals(responseCode)) {
        simpleError = new SimpleError(-53);
        errorStack.push(new SimpleError
                              (Firewall.errorError,"SSL-VPN does not support concurrent administrator login "+url));      
        errorStack.push(new SimpleError
                            (Firewall.errorMethodTrace,"login"));              
      }
      else {
        errorStack.push(new SimpleError
                              (Firewall.errorError,"failure response "+url));
        errorStack.push(new SimpleError
                              (Firewall.errorMethodTrace,"login"));
      }
      return false;        
    }
    else {
      simpleError = null;
    }
    //check that the serial number matches what is expected.
    if (!checkSerial()){

      errorStack.push(new SimpleError
                            (Firewall.errorError,"Failure Response "+url));
      errorStack.push(new SimpleError
                            (Firewall.errorMethodTrace,"login"));
      return false;                    
    }
    return true;
  }
  
  // Reached only when the reply could not be parsed.
  simpleError = new SimpleError(-65);
  
  // at this point the xmlParser error stack should have critical gunk in it.
  // pop each error off the stack and re-push it onto SSLVPN's error stack,
  // together with its message text.
  SimpleError se;
  String msg;
  // Popping drains the parser's stack, so its errors are re-pushed here in reverse order. Each
  // message is the code's table text plus its argument, or plus the exception message when there
  // is an exception and no argument.
  while(!xmlParser.errorStack.empty()){
    se = (SimpleError)xmlParser.errorStack.pop();
    if(se.getException()==null){
      msg = errorMsgs[se.getCode()] +
        (se.getArg()==null?"":se.getArg());
    }
    else{
      String javaMsg = se.getException().getMessage();
      msg = SimpleXmlParser.errorMsgs[se.getCode()] +
        (se.getArg()==null?"\n"+javaMsg:se.getArg());
    }
    errorStack.push(new SimpleError(Firewall.errorError, msg));
  }
  errorStack.push(new SimpleError
                          (Firewall.errorMethodTrace,"login"));
  return false;

}

/**
 * String.valueOf turns a null value into the text "null" before encoding. UTF-8 is a charset every
 * Java platform must support, so the catch branch only satisfies the checked exception.
 */
private static String formEncode(String value) {
  try {
    return URLEncoder.encode(String.valueOf(value), "UTF-8");
  } catch (UnsupportedEncodingException e) {
    return String.valueOf(value);
  }
}

    /**
     * Always reports success without contacting the unit.
     */
    public boolean logout() {
	    // Can't do anything right now.
	    return true;
	}
	
	public boolean acquire() {
		// Delegates with a null caller.
		return acquire(null);
	}

	/**
	 * Here we issue a State Request and store the returned state of this unit.
	 */
	public boolean acquire(String caller) {
		// -77 survives only if an exception escapes before login replaces simpleError; each
		// explicit return path sets its own code.
		simpleError = new SimpleError(-77);
		if (isMissingLoginIP()) {
      		simpleError = new SimpleError(-69);
			// updateGMSLogs is called with 0 on each failure path and 1 on success, together with
			// a readable reason.
			updateGMSLogs(0, "acquire", "Acquire Failed: Invalid IP Address");
			return false;
		}

		String ip = get("ip");

		Date now = new Date();
		StringBuffer debugBuf = new StringBuffer("");
		
	    debugBuf.append("\n\n\n*********************************************************************************\n");
	    debugBuf.append(now.toString() + " Inside acquire() for ssl-vpn " + getSerialNumber() + " @ IP: " + ip);
	    debugBuf.append("\n*********************************************************************************\n\n\n");
		
		SGMSUtil.debugOut(debugBuf.toString(), 2);

		SGMSUtil.showCurrentStackTrace("SSLVPN.acquire", 2);       

		try {
			// Each acquire performs a fresh login before fetching state; a failed login skips the
			// GET entirely.
			if (login()) {
				StringBuffer url = new StringBuffer();
				String partialURL = getPartialURL();
				if (partialURL == null) {
      					simpleError = new SimpleError(-71);
					updateGMSLogs(0, "acquire", "Acquire Failed: Invalid access URL");
					return false;
				}
				// getFileName(1) comes from the superclass; syncStatus and uploadFirmware fetch
				// the same state resource.
				url.append(partialURL).append("/"+getFileName(1));
				SGMSUtil.debugOut("URL in acquire: " + url.toString(), 2);
				String state = httpGet(url.toString());
				if (state == null) {
      					simpleError = new SimpleError(-73);
					errorStack.push(new SimpleError
						(Firewall.errorError, "state request failed on GET "+ url));
					errorStack.push(new SimpleError
									(Firewall.errorMethodTrace, "acquire"));
					updateGMSLogs(0, "acquire", "Acquire Failed: State request failed");
					return false;
				}

				HashMap statePascal = null;
				SimpleXmlParser xmlParser = getSimpleXmlParser();
				statePascal = xmlParser.parseXmlString(state);
				if(statePascal != null) {
					// Replaces the shared firewallState map, which getFirmwareUploadString later
					// reads for the firmware upload name.
					firewallState = SimpleXmlParser.normalizeMap(statePascal, "firewallState");
					statePascal.clear();
					statePascal = null;
					// One timestamp feeds both attributes, so lastAcquired (readable text) and
					// lastAcquiredTime (epoch milliseconds) always describe the same moment.
					Date timeStamp = new Date();
					set("lastAcquired",timeStamp.toString());
					set("lastAcquiredTime",Long.toString(timeStamp.getTime()));
					// At debug level above 1, records the first acquisition separately from later
					// ones.
					if (SGMSUtil.getDebugMode() > 1){
						if (firewallObjectAcquired==null){
							firewallObjectAcquired = timeStamp;
						}
						else{
							firewallObjectAcquiredAgain = timeStamp;
						}
					}
			      	simpleError = null;
					updateGMSLogs(1, "acquire", "Acquire Succeeded");
			      	return true;
				}
				else {
					simpleError = new SimpleError(-72);
					errorStack.push(new SimpleError(Firewall.errorError, "state request failed"));
					errorStack.push(new SimpleError(Firewall.errorMethodTrace, "acquire"));
					updateGMSLogs(0, "acquire", "Acquire Failed: State request failed");
					return false;
				}
			}
			else {
				// login can fail with simpleError null (after a serial check failure), so -2 is
				// filled in to give getErrorString a non-null code.
				if(simpleError==null){
					simpleError = new SimpleError(-2);
				}
				errorStack.push(new SimpleError(Firewall.errorError, ip+" login failed"));
				errorStack.push(new SimpleError(Firewall.errorMethodTrace, "acquire"));
				updateGMSLogs(0, "acquire", "Acquire Failed: Login error: " + getErrorString(simpleError));
				return false;
			}
		} 
		catch (Exception ex) {
			SGMSUtil.debugOut("Acquire threw an exception: " + ex, 1);
			if(SGMSUtil.getDebugMode() >= 1){
				ex.printStackTrace();
			}
			updateGMSLogs(0, "acquire", "Acquire Failed: " + ex.getMessage());
			return false;
		}
	}

	/**
	 * Restarts the unit and waits two minutes for it to come back.
	 */
	public boolean restart() 
	{
		// login is attempted before the IP check, so a missing IP is already reported by login and
		// the later check only guards the rest of the method.
		if (login()) 
		{
			if (this.isMissingLoginIP()) 
			{
				return false;
			}
			
			StringBuffer url = new StringBuffer();
			String partialURL = getPartialURL();
			if (partialURL == null) 
			{
				return false;
			}
			url.append(partialURL).append("/boot");
			
 			SGMSUtil.debugOut("URL in restart: " + url.toString(), 2);
 		
 			// The body is the raw restart state, not URL-encoded: normally one of the fixed
 			// constants, or "current" when nothing is stored.
 			String state = httpPost(url.toString(),"file=" + getRestartState());
 			if (state == null)
 			{
 				return false;
 			}

			// A reply containing "Restarting..." is accepted as success without parsing; any other
			// reply must be XML whose status result is "1".
			if (state.indexOf("Restarting...") == -1)
			{
			
				HashMap statePascal = null;
				SimpleXmlParser xmlParser = getSimpleXmlParser();
				statePascal = xmlParser.parseXmlString(state);
				if(statePascal == null) 
				{
					// at this point the xmlParser error stack should have critical
					// gunk in it. so we want to entrain it.
					SimpleError se;
					String msg;
					while(!xmlParser.errorStack.empty()){
						se = (SimpleError)xmlParser.errorStack.pop();
						if(se.getException()==null){
							msg = SimpleXmlParser.errorMsgs[se.getCode()] +
							(se.getArg()==null?"":se.getArg());
						}
						else{
							String javaMsg = se.getException().getMessage();
							msg = SimpleXmlParser.errorMsgs[se.getCode()] +
							(se.getArg()==null?"\n"+javaMsg:se.getArg());
						}
						errorStack.push(new SimpleError(Firewall.errorError, msg));
					}
					errorStack.push(new SimpleError(Firewall.errorMethodTrace,"restart"));
					return false;
				} 				
				
			
				firewallStatus = SimpleXmlParser.normalizeMap(statePascal, "status");
				statePascal.clear();
				statePascal = null; 
      				String responseCode = (String)firewallStatus.get("result");
      				if ( (responseCode == null) || !responseCode.equals("1")) 
      				{
       					// Reads the error description through the dotted key that normalizeMap
       					// produced for the nested more_info/error/desc element.
       					String sslVPNErrorMsg = (String)firewallStatus.get("more_info.error.desc");
        					if (sslVPNErrorMsg == null) {
          					sslVPNErrorMsg = "unspecified response failure";
       				}
       				errorStack.push(new SimpleError(Firewall.errorError,sslVPNErrorMsg));
       				errorStack.push(new SimpleError(Firewall.errorMethodTrace,"restart"));  
        				return false;         
      			}      			
      		}
      		
      		 /*Wait for two minutes after a reboot request is submitted.*/
	  		 try { Thread.sleep(2 * 60 * 1000);
	  		 
	  		 } catch(Exception e){
			 SGMSUtil.debugOut("2 minute sleep after reboot was interrupted.", 2);  
			 }
			 
      	
      		// Resetting to "current" stops a later restart from reposting "upload" after a
      		// firmware upload has already been applied.
      		setRestartState(STR_RESTART_STATE_CURRENT);
      	
      		return true;
      	
      	} else
      	{
       		return false;
      	}
	}
	
	public String getPrefsFile() {
		// Delegates with factoryDflt set to true.
		return getPrefsFile(true);
	}
	
	public String getPrefsFile(boolean factoryDflt) {
		
		// Builds a name=value& string with the unit's serial as both serialNumber and firewallName
		// and fixed values elsewhere. It is then Base64-encoded from the platform default charset
		// bytes; an encoder exception yields an empty string.
		StringBuffer prefsStrBuf = new StringBuffer("");
		
		prefsStrBuf.append("checksumVersion=1&");
		prefsStrBuf.append("serialNumber=" + get("serial") + "&");
		prefsStrBuf.append("ipAddr=999.999.999.999&");
		prefsStrBuf.append("ipSubnetMask=255.255.255.0&");
		prefsStrBuf.append("ipGateway=1.1.1.1&");
		prefsStrBuf.append("dnsSrvAddr=0.0.0.0&");
		prefsStrBuf.append("dnsServer2=0.0.0.0&");
		prefsStrBuf.append("dnsServer3=0.0.0.0&");
		prefsStrBuf.append("firewallName=" + get("serial") + "&");
		prefsStrBuf.append("syslogServerName=&");
		prefsStrBuf.append("syslogStandbyServerName=&");
		prefsStrBuf.append("globalMgtIpName=&");
		prefsStrBuf.append("syslogServerPort=514&");
		prefsStrBuf.append("globalMgtSlIpName=&");
		prefsStrBuf.append("syslogStandbyServerPort=514&");
		prefsStrBuf.append("statusMsgOnly=off&");
		prefsStrBuf.append("paramGmsMode=3&");
		prefsStrBuf.append("gmsSyslogToDrs=off&");
		prefsStrBuf.append("gmsDrsIpName=&");
		prefsStrBuf.append("gmsDrsPort=514&");
		prefsStrBuf.append("syslogFormat=0&");
		prefsStrBuf.append("globalMgtUseStandbySa=off&");
		prefsStrBuf.append("useGlobalMgt=on&");
		prefsStrBuf.append("globalMgtSecretTagName=&");
		prefsStrBuf.append("globalMgtAuthKeyTagName=&");
		prefsStrBuf.append("globalMgtNatInterposeName=on&");
		prefsStrBuf.append("globalMgtUseNatInterposeName=on&");
		prefsStrBuf.append("globalMgtNatInterposeIpName=&");
		prefsStrBuf.append("globalMgtNatInterposeFqdnName=&");
		prefsStrBuf.append("globalMgtSlSecretTagName=&");
		prefsStrBuf.append("globalMgtSlAuthKeyTagName=&");
		prefsStrBuf.append("globalMgtSlNatInterposeName=off&");
		prefsStrBuf.append("globalMgtSlNatInterposeIp=0.0.0.0&");
		prefsStrBuf.append("useRemoteMgtName=off&");
		prefsStrBuf.append("globalMgtSgmsOnVpn=off&");
		prefsStrBuf.append("globalMgtSlSgmsOnVpn=off&");
		prefsStrBuf.append("checksum=00000000&");

		
		String dataString = prefsStrBuf.toString();
		String result = "";
		try {
			result = (new BASE64Encoder()).encodeBuffer(dataString.getBytes());
		} catch (Exception ex) {
		}
    	return result;
    }

	/**
	 * Method to sync some of the state from the status files Xml into some db fields.
	 * Also, on a higher level, format this data if necessary.
	 */
	public boolean syncStatus(String reportParamId, ParamsManager paramManager) {

		// A failed login returns false without pushing anything further here; login has already
		// recorded its own errors.
		if (!login()) {
			return false;
		}

		StringBuffer statusURLbuf = new StringBuffer();
		String partialURL = getPartialURL();
		if (partialURL == null)
			return false;
		statusURLbuf.append(partialURL).append("/"+getFileName(1));

		String url = statusURLbuf.toString();

		SGMSUtil.debugOut("URL in syncStatus: " + url, 2);
		
		String statusFile = httpGet(url);
		if (statusFile == null) {
			errorStack.push(new SimpleError
				(Firewall.errorError, "state request failed on GET "+ url));
			errorStack.push(new SimpleError
							(Firewall.errorMethodTrace, "getStatusFile"));
			return false;
		}
		
		/**
		 * Pull a few things from the state xml and put them into the db.
		 *
		 * 1) processor, timezone, licensed nodes, safe mode version
		 * 2) uptime and last poll time
		 * 3) lastModifiedBy, modelName
		 * 4) language - eng,jpn,chi
		 * 5) serial#,modelCode,fv,syslogViewPointMode 
		 * 6) additional state
		 */

		HashMap statePascal = null;
		SimpleXmlParser xmlParser = getSimpleXmlParser();
		statePascal = xmlParser.parseXmlString(statusFile);
		if(statePascal != null) {
			HashMap firewallState = SimpleXmlParser.normalizeMap(statePascal, "firewallState");

			
			// columns and values are parallel vectors paired by index, so every addition must push
			// to both in the same order or the database update misassigns fields.
			Vector columns = new Vector();
			Vector values = new Vector();
			// Processor.
			columns.addElement("processor");
			values.addElement( (String)firewallState.get("processor") );

			// Timezone
			int zoneNum = 829;
			try{	
				zoneNum = Integer.parseInt((String)firewallState.get("timezone"));
				zoneNum = ReportTimeZones.getFirewallTimeZoneCode(zoneNum);
			}catch(NumberFormatException ex){}

			columns.addElement("timezone");
			values.addElement(String.valueOf(zoneNum));
			
			// Licensed Nodes
			columns.addElement("nodes");
			String nodeLicense = (String)firewallState.get("licenseNumberIps");

			// "unlimited" in any letter case is stored as "999"; a missing licence count is stored
			// as null.
			if(nodeLicense!=null && nodeLicense.equalsIgnoreCase("unlimited")) {
				nodeLicense = "999";
			}

			values.addElement(nodeLicense);

			// Safe Mode

			columns.addElement("safeModeVersion");
      			String safeModeVersion = (String)firewallState.get("safeModeVersion");
      			// A missing or empty safe mode version is stored as "0".
      			if (safeModeVersion == null || safeModeVersion.equals("")) {
				safeModeVersion="0";
			}
      			values.addElement(safeModeVersion);			

  	 		// Up Time & Last Poll
	 	 	// 1) lastFetchedUpTime - in TimeZone.UTC

			String upTimeString = (String)firewallState.get("uptime");
	 		// Both uptime columns are written only when the unit reports an uptime; the fetch time
	 		// is the current time converted to UTC.
	 		if (upTimeString!=null) {
				String upTimeFormatted = SGMSUtil.getTimeInFormattedString(upTimeString);
	
				Date now = SGMSUtil.getDateInTimeZone(new java.util.Date(), null, "UTC");

				columns.addElement("lastFetchedUpTime");
				values.addElement(TableManager.toSqlDate(now));

				columns.addElement("unitUpTime");
				values.addElement(upTimeFormatted);
			}

		    String lastModifiedBy = (String)firewallState.get("lastModifiedBy");
		    if (lastModifiedBy==null) {
		      lastModifiedBy="";
		    }
		    columns.addElement("lastModifiedBy");
		    values.addElement(lastModifiedBy);
		    
		    columns.addElement("modelName");	
		    // A missing model yields null rather than an exception; the fallback applies only if
		    // the value is not a String.
		    try {
			    values.addElement((String)firewallState.get("model"));
		    } catch (Exception e) {
		    	values.addElement("dalvivik");
		    }

			// A missing language causes a NullPointerException on equalsIgnoreCase, which the
			// catch turns into "Unknown".
			String languageThisString = new String();
			try {
				languageThisString = (String)firewallState.get("language");
				if (languageThisString.equalsIgnoreCase("eng"))
					languageThisString = "English";
				else if (languageThisString.equalsIgnoreCase("jpn"))
        				languageThisString = "Japanese";
        			else if (languageThisString.equalsIgnoreCase("chi"))
					languageThisString = "Chinese";
				else languageThisString = "Unknown";
			} catch (Exception e) {
				languageThisString = "Unknown";
			}
            	
            		Object temp = null;
            
            		columns.addElement("serial");
           		// These lookups use the raw parsed map rather than the normalized one, and the
           		// node's text sits under "#text". If the node is missing, temp is null and the
           		// debug toString call throws out of this method.
           		temp = (HashMap)SimpleXmlParser.getQualNameValue(statePascal, "firewallState.autoUpdatePost.fwUpdateRequest.serialNumber");
            		SGMSUtil.debugOut("serial number " + temp.toString(), 2);    	
            		values.addElement((String)((HashMap) temp).get("#text"));
            		temp = null;

            		columns.addElement("modelCode");
            		temp = (HashMap)SimpleXmlParser.getQualNameValue(statePascal, "firewallState.autoUpdatePost.fwUpdateRequest.productCode");
            		SGMSUtil.debugOut("product code " + temp.toString(), 2);
            		values.addElement((String)((HashMap)temp).get("#text"));
            		temp = null;
            
            		columns.addElement("fVersion");
           		temp = (HashMap)SimpleXmlParser.getQualNameValue(statePascal, "firewallState.autoUpdatePost.fwUpdateRequest.firmwareVersion");
            		SGMSUtil.debugOut("fversion " + temp.toString(), 2);
            		// The field is limited to 32 characters, and the language suffix always
            		// survives. With " - English" (10 characters) and a 25-character firmware
            		// version, the combined 35 characters exceed 32, so the version is cut to 22
            		// characters plus the suffix.
            		String append = " - " + languageThisString;
                	String combo = ((String)((HashMap)temp).get("#text")) + append;
                
                	// keep the combined value within 32 characters
                	if (combo.length() > 32)
                		combo = ((String)((HashMap)temp).get("#text")).substring(0,32 - append.length()) + append;
                	
                	values.addElement(combo);

			// Added only in VPS productization; a missing node or missing text becomes "0".
			if (ProductizationUtil.getInstance().isVPS())
			{
				temp = null;
				temp = (HashMap)SimpleXmlParser.getQualNameValue(statePascal, "firewallState.viewPointEnabled");
		    		String syslogViewPointVal;
		    		if (temp == null) 
		    			syslogViewPointVal = "0";
		    		else
		    			syslogViewPointVal = (String)((HashMap) temp).get("#text");
		    		if (syslogViewPointVal == null) syslogViewPointVal = "0";    	
				columns.addElement("syslogViewPointMode");
				values.addElement(syslogViewPointVal);
			}

			try {
				// All collected columns are written in one call; on an SQL failure the method
				// returns before the additional state update.
				paramManager.setIndependentParamValues("", reportParamId, columns, values);
				SGMSUtil.debugOut("syncStatus names = " + columns.toString() + " values " + values.toString(), 2);
			} catch (java.sql.SQLException sqlE) {
				errorStack.push(new SimpleError(Firewall.errorError, "SQL update to params failed"));
				errorStack.push(new SimpleError(Firewall.errorMethodTrace, "syncStatus"));
				return false;
			}
			
			statePascal.clear();
			statePascal = null;
			
			temp = null;			
			temp = null;		

			// The additional state comes from the raw status text, not the parsed map, and is
			// written to a separate table.
			String addtlTmpStr = extractAdditionalState(statusFile);
			if (isDBConnectionAllowed()) {
				DataBaseConnectionPool pool = DataBaseConnectionPool.getReference();
				Connection conn = pool.requestConnection();

				PreparedStatement ps = null;
    				try 
    				{
    					// The statement text is built once and cached in the field, so the table
    					// prefix in effect at the first call is kept for later calls.
    					if (m_strUpdateAddStatePstmt == null)
    				    		m_strUpdateAddStatePstmt = new String("UPDATE "+DataBaseConnectionPool.getTablePrefix()+"SW_IND_PARAMS4 "+
    				    		"SET additionalState = ? "+
    				    		"WHERE id = ?");  
    				    	
    					ps = conn.prepareStatement(m_strUpdateAddStatePstmt);
    					// Passed as a character stream with the string's length, so the text is
    					// not bound as an ordinary string parameter.
    					ps.setCharacterStream(1, new StringReader(addtlTmpStr), addtlTmpStr.length());
    					ps.setString(2, reportParamId);
    					ps.executeUpdate();
    					ps.close();	ps = null;
    				}	catch (java.sql.SQLException e) 
    				{
        					// The failed connection goes to pool.sendError. The finally block
        					// still closes the statement and frees the connection on every path,
        					// including this return.
        					pool.sendError(conn,e);
	      	  			errorStack.push(new SimpleError(Firewall.errorError, "SQL update to params failed for additional state info"));
	       				errorStack.push(new SimpleError(Firewall.errorMethodTrace, "syncStatus"));
	        				return false;
        			 }
 	   			finally
	  			{
	    				if (ps!=null) try { ps.close(); } catch(SQLException e) {}
	    				pool.freeConnection(conn);
	  			}
			}
			
			return true;	
	    	}
		else {
			errorStack.push(new SimpleError(Firewall.errorError, "state request failed"));
			errorStack.push(new SimpleError(Firewall.errorMethodTrace, "syncStatus"));
			return false;
		}

		
	}

	/**
	 * Fetches SSLVPNState.xml without logging in first. Returns a map with viewpointStatus, sn, fv
	 * and model; null when the URL or GET fails; and an empty map when parsing fails. A missing
	 * node makes its lookup throw, as in syncStatus.
	 */
	public HashMap getFirewallState() {
		HashMap returnHL = new HashMap();
		String partialURL = getPartialURL();
		if (partialURL == null)
			return null;
		StringBuffer url = new StringBuffer();
		url.append(partialURL).append("/"+getFileName(3));
		String gms = null;

		gms = httpGet(url.toString());
		if (gms == null) {
			errorStack.push(new SimpleError
				(Firewall.errorError, "state request failed on GET "+ url));
			errorStack.push(new SimpleError
							(Firewall.errorMethodTrace, "getFirewallState"));
			return null;
		}

		HashMap statePascal = null;
		SimpleXmlParser xmlParser = getSimpleXmlParser();
		statePascal = xmlParser.parseXmlString(gms);
		if(statePascal != null) {
			Object temp = null;
			// viewpoint status
      			temp = null;
			temp = (HashMap)SimpleXmlParser.getQualNameValue(statePascal, "sslVPNState.isViewPointLicensed");
			returnHL.put("viewpointStatus",(String)((HashMap) temp).get("#text"));
			
            		// serial number
			temp = null;
            		temp = (HashMap)SimpleXmlParser.getQualNameValue(statePascal, "sslVPNState.physicalSerialNumber");
			returnHL.put("sn",(String)((HashMap) temp).get("#text"));
			
			// firmware version
			temp = null;
            		temp = (HashMap)SimpleXmlParser.getQualNameValue(statePascal, "sslVPNState.firmwareVersion");
			returnHL.put("fv",(String)((HashMap) temp).get("#text"));
			
			// model
            		temp = null;
            		temp = (HashMap)SimpleXmlParser.getQualNameValue(statePascal, "sslVPNState.prodCode");
			returnHL.put("model",(String)((HashMap) temp).get("#text"));
			
			statePascal.clear();
			statePascal = null;
			temp = null;
		}

		return returnHL;
	}
	/**
	 * Fetches the state file first so that firewallState holds the unit's fwUpgradeFile name
	 * before the superclass upload runs.
	 */
	public boolean uploadFirmware(String destFile, boolean saveSettings, SimpleError lastHttpError) {
	
		StringBuffer url = new StringBuffer("");
		url.append(getPartialURL()).append("/"+getFileName(1));

		SGMSUtil.debugOut("URL in uploadFirmware: " + url.toString(), 2);

		HashMap statePascal = null;
		SimpleXmlParser xmlParser = null;

		//get the name of the firmware we expect to upload       
		// get: firewallState/fwUpgradeFile
		String state = httpGet(url.toString());
		if (state == null) {
			new SimpleError(-73);
			errorStack.push(new SimpleError
				(Firewall.errorError, "state request failed on GET "+ url));
			errorStack.push(new SimpleError
							(Firewall.errorMethodTrace, "acquire"));
			updateGMSLogs(0, "acquire", "Acquire Failed: State request failed");
			return false;
		}
		
		
		       		
		xmlParser = getSimpleXmlParser();
		statePascal = xmlParser.parseXmlString(state);
		if(statePascal != null) {

			firewallState = SimpleXmlParser.normalizeMap(statePascal, "firewallState");
			statePascal.clear();
			statePascal = null;
			
		}
		
		// A successful upload sets the restart state to "upload", so the next restart posts
		// file=upload to /boot.
		boolean retVal = super.uploadFirmware(destFile, saveSettings, lastHttpError); 
		
		if (retVal){
			setRestartState(STR_RESTART_STATE_UPLOAD);
		}
		return retVal;
	}
	
	/**
	 * Appends "/cgi-bin" to whatever base the superclass builds; a null base stays null, which
	 * each caller treats as failure.
	 */
	public String getPartialURL() {
		String url = super.getPartialURL();
		if (url!=null) {
			url += "/cgi-bin";
		}
		return url;	
	}
	
	/**
	 * Tag 1 is the firmware upload name read from the acquired state, and tag 3 is "status"; every
	 * other tag comes from the superclass.
	 */
	public String getCGITag(int which) {
		String value = "";
		switch(which) {
			case 1:	value = getFirmwareUploadString();	break;
			case 3:	value = "status";					break;
			default: value = super.getCGITag(which); 
		}
		return value;
	}
	public String getNameTagValue(int which) {
		String value = null;
		switch(which) {
			// Form field name 1 is "imgfile"; the others come from the superclass.
			case 1:	value = "imgfile";	break;
			default: value = super.getNameTagValue(which); 
		}
		return value;
	}
	
	/**
	 * Needs firewallState to have been filled by acquire or uploadFirmware. A missing or blank
	 * fwUpgradeFile falls back to "upgradefirmware".
	 */
	private String getFirmwareUploadString() {
		String fwFileName = (String)firewallState.get("fwUpgradeFile");
		if (fwFileName==null || fwFileName.trim().length()==0) {
			fwFileName = "upgradefirmware";
		}
		return fwFileName;
	}
	
	public void setRestartState(String resState) {
		set("restart_state", resState);
	}

	/**
	 * An unset or blank attribute reads as "current", so restart always posts a non-empty state.
	 */
	public String getRestartState() {
		String resState = get("restart_state");
		if (resState==null || resState.trim().length()==0) {
			resState = STR_RESTART_STATE_CURRENT;
		}
		return resState;
	}	
	
	/**
	 * File 3 is SSLVPNState.xml, which getFirewallState reads; the others come from the
	 * superclass.
	 */
	public String getFileName(int which) {
		String value = "";
		switch(which) {
		case 3:			value = "SSLVPNState.xml";				break;
		default: value = super.getFileName(which); 
	}
	return value;
	} 

	/**
	 * Builds the copy through the default constructor instead of Object.clone, so only what
	 * duplicate copies carries over.
	 */
	public Object clone() {
		SSLVPN sslvpn = new SSLVPN();
		duplicate(sslvpn);
		return sslvpn;
	}

	protected void duplicate(Firewall firewall) {
		// Only delegates; SSLVPN adds no fields of its own to copy.
		super.duplicate(firewall);
	}
}
