/*
 * Drives an ESV device through its web console, whose base is the Firewall partial URL extended
 * with "/console/gms". Login posts form-encoded credentials to "/login" and reads a numeric result
 * from the XML status reply. Acquire logs in first, fetches the state document and keeps the
 * parsed firewallState map along with the last-acquired timestamps. getPrefsFile builds a fixed
 * preference string and Base64-encodes it; it reads the time zone through getTimeZone, which logs
 * in and fetches the state again. Failures set simpleError to a numeric code and push message and
 * method-trace entries onto errorStack.
 */
package com.dalvivik.sgms.daemons;

import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.SimpleError;
import com.dalvivik.sgms.util.SimpleXmlParser;
import com.dalvivik.viewpoint.bean.ReportTimeZones;

import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;

import com.dalvivik.sgms.util.BASE64Encoder;

public class ESV extends Firewall implements Cloneable {
    /**
     * Used by clone, which creates the instance with these defaults and then copies the real state
     * onto it through duplicate.
     */
    public ESV() {
        this("","admin","password");
    }

    public ESV(String _loginIP, String _loginName, String  _loginPW) {
            super (_loginIP, _loginName, _loginPW);
    }

    //----------------------------------------------
	// 
	// ESV INTERFACE (RESOURCE) METHODS
	//
	//----------------------------------------------

	public boolean login() {
        // Returns true only when the device answers with result "1" and checkSerial then passes.
        // Every other outcome returns false after setting simpleError and pushing onto errorStack,
        // except that a failed serial check leaves simpleError null.
        String theUserName;
        String thePW;
        StringBuffer theArgs = new StringBuffer("");
        StringBuffer url = new StringBuffer();
        String urlString;
	
        // simpleError starts at -3 and is overwritten on each path: -2 once a parsable reply
        // arrives, null on result "1", and specific codes for the missing-IP, missing-credentials,
        // no-reply and concurrent-login cases.
        simpleError = new SimpleError(-3);

        // Fail on invalid login information
        if(isMissingAccessInfo())
        {
            // A missing IP is checked before missing credentials. If isMissingAccessInfo is true
            // but neither specific check matches, no early return happens and the login attempt
            // proceeds.
            if(isMissingLoginIP())
            {
               simpleError = new SimpleError(-69);
               errorStack.push(new SimpleError(errorMissingCredentials));
               errorStack.push(new SimpleError(errorMethodTrace, "login"));
               return false;
            }
            else if(isMissingLoginCredentials())
            {
               simpleError = new SimpleError(-63);
               errorStack.push(new SimpleError(errorMissingCredentials));
               errorStack.push(new SimpleError(errorMethodTrace, "login"));
               return false;
            }
        }

        theUserName = get("user");
        thePW = get("password");
        
        // create url string to which we post the login information
        url.append(urlString = getPartialURL()).append("/login");
        // urlString is assigned inside the append, so the null check comes after url has already
        // been built. Returning here keeps that URL from ever being posted to.
        if(urlString==null) return false;
        
         // create posting parameters sent to the firewall
        theArgs.append("");
        // Both values are URL-encoded, so characters such as & or = inside a password do not split
        // the form. For example, "a&b" is sent as "a%26b".
        theArgs.append("username=" + formEncode(theUserName)+"&");
        theArgs.append("password=" + formEncode(thePW));

        // post credentials information
        SGMSUtil.debugOut("URL in login: "+url.toString(), 2);
        String resp = httpPost(url.toString(), theArgs.toString());

        /*
        * response should look like this:
        * <status>
            <result>
                1: success
                3: already logged on
            </result>
        </status>
	
        */
        if (resp == null) {
            simpleError = new SimpleError(-65);
            errorStack.push(new SimpleError(errorError, "no response to login post " + url));
            errorStack.push(new SimpleError(errorMethodTrace, "login"));
            return false;
        }
        
        HashMap m = null;
        
        // get a parser to parse the xml response.
        SimpleXmlParser xp = getSimpleXmlParser();
            
        // A null map means the reply was not parsable XML. The parser's own errorStack then holds
        // the reasons, and the final else branch copies them.
        m = xp.parseXmlString(resp);
        
        if(m!=null)
        {
            simpleError = new SimpleError(-2);
            // The normalized status map is kept in the firewallStatus field. The raw map is
            // cleared right after because only the normalized form is read.
            firewallStatus = SimpleXmlParser.normalizeMap(m,"status");
            
            m.clear();
            m = null;
            
            String vResult = (String)firewallStatus.get("result");
            
            if ((vResult!=null)&&(vResult.equals("1")))
            {
                 simpleError = null;
                 
                // Even after result "1", the login is reported as failed if the serial check
                // fails.
                if(checkSerial() == false)
                {
                   errorStack.push(new SimpleError(errorError, "Failure Response " + url));
                   errorStack.push(new SimpleError(errorMethodTrace, "login"));
                   return false;
                }
                 
                return true;
            }
            else
            {
                
                if (("3".equals(vResult)))
                {
                    simpleError = new SimpleError(-53);
                    errorStack.push(new SimpleError(errorError, "ESV does not support concurrent administrator login " + url));
                    errorStack.push(new SimpleError(errorMethodTrace, "login"));
                }
                else
                {
                    // Any result other than "1" or "3", including a missing result, lands here and
                    // keeps simpleError at -2.
                    errorStack.push(new SimpleError(errorError, "failure response " + url));
                    errorStack.push(new SimpleError(errorMethodTrace, "login"));
                }
                return false;
            }//end self else
        }//end if(m!=null)
        else
        {
            String message = "";
            simpleError = new SimpleError(-65);
                    
            // Each parser error is popped, so they are pushed here in reverse order. Its code is
            // turned into text through SimpleXmlParser.errorMsgs. The exception message is
            // appended only when the error carries no argument.
            while(xp.errorStack.empty() == false)	
            {
                 SimpleError se = (SimpleError)xp.errorStack.pop();
                 if(se.getException() == null)
                    message  = SimpleXmlParser.errorMsgs[se.getCode()] + (se.getArg()!=null?se.getArg():"");
                else
                {
                     String exMsg = se.getException().getMessage();
                     message  = SimpleXmlParser.errorMsgs[se.getCode()] + (se.getArg()!=null?se.getArg():("\n" + exMsg));
                }
                 errorStack.push(new SimpleError(errorError, message));
            }
           
            errorStack.push(new SimpleError(errorMethodTrace, "login"));
            
            return false;
        }

}






    /**
     *
     * @return boolean
     */
     public boolean logout()
     {
        // Always returns true without contacting the device.
        return true;
     }//end logout

    /**
     * A null input comes back as null. The UnsupportedEncodingException branch returns the raw
     * string, although Java platforms always support UTF-8.
     */
    private static String formEncode(String s)
    {
        if (s == null) return s;
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return s;
        }
    }//end formEncode

    /**
     *
     * @return boolean
     */
     public boolean acquire()
     {
         // Delegates with a null address, so the firewall's stored "ip" value is used.
         return acquire(null);
     }//end acquire

    /**
     *
     * @param String ipAddress
     * @return boolean
     */
	public boolean acquire(String ipAddress)
	{
                // -77 is the starting code. Each exit either clears it on success or replaces it,
                // with one exception: an exception caught at the end leaves whatever value was
                // last set, possibly one set by login.
                simpleError = new SimpleError(-77);

                StringBuffer url;
        
                // Only the IP is checked here; missing credentials are detected inside login.
                if(isMissingLoginIP())
                {
                        simpleError = new SimpleError(-69);
                        updateGMSLogs(0, "acquire", "Acquire Failed: Invalid IP Address");
                        return false;
                }
    	
                String theIP = get("ip"); 
                                
                Date time = new Date();

                StringBuffer sBuf = new StringBuffer("");
                sBuf.append("\n\n\n*********************************************************************************\n");
                sBuf.append(time.toString() + " Inside acquire() for esv " + this.getSerialNumber() + " @ IP: " + theIP);
                sBuf.append("\n*********************************************************************************\n\n\n");
                
                // The banner and the current stack trace are emitted only at debug level 2.
                SGMSUtil.debugOut(sBuf.toString(), 2);
                SGMSUtil.showCurrentStackTrace("ESV.acquire", 2);

	
                // Any exception from login, the HTTP GET or parsing is caught at the end and
                // turned into false, with a failure entry in the GMS log.
                try
                {
                        // login first
                        if (login()) 
                        {
                            url = new StringBuffer();

                            // construct appropriate url
                            String urlString = getPartialURL();
                            if(urlString==null)
                            {
                                simpleError = new SimpleError(-71);
                                updateGMSLogs(0, "acquire", "Acquire Failed: Invalid access URL");
                                return false;
                            }
                        
		
                            // The state document name comes from getFileName(1), which delegates
                            // to Firewall. It is fetched relative to the "/console/gms" base.
                            url.append(urlString).append("/"+ getFileName(1));
		
                            // get firewall info xml
                            SGMSUtil.debugOut("URL in acquire: "+url.toString(), 2);

                            String resp = httpGet(url.toString());

                            // XML SUCCESS SO FAR
                            if (resp != null)
                            {
                                String firewallStateTag = "firewallState";

                                // get a parser to parse the xml response.
                                SimpleXmlParser xp = getSimpleXmlParser();
                                HashMap m = xp.parseXmlString(resp);
                                if(m!=null)
                                {
                                        // normalize map on command element.
                                        firewallState = SimpleXmlParser.normalizeMap(m, firewallStateTag);
                                        m.clear();
                                        m = null;
                                        // The acquisition time is stored twice: as readable text
                                        // and as epoch milliseconds.
                                        Date t = new Date();
                                        set("lastAcquired", t.toString());
                                        set("lastAcquiredTime", Long.toString(t.getTime()));

                                        // Above debug level 1, the first acquisition time and the
                                        // latest repeat time are tracked separately.
                                        if (SGMSUtil.getDebugMode() > 1) {
                                                if (firewallObjectAcquired == null)
                                                        firewallObjectAcquired = t;
                                                else
                                                        firewallObjectAcquiredAgain = t;
                                        }

                                        simpleError = null;
                                        // updateGMSLogs takes 1 for success, while every failure
                                        // path here passes 0.
                                        updateGMSLogs(1, "acquire", "Acquire Succeeded");
                                        return true;
                                }
                                else
                                {
                                        simpleError = new SimpleError(-72);
                                        errorStack.push(new SimpleError(errorError, "state request failed"));
                                        errorStack.push(new SimpleError(errorMethodTrace, "acquire"));
                                        updateGMSLogs(0, "acquire", "Acquire Failed: State request failed");
                                        return false;
                                }
                            }
                            else
                            {
                                simpleError = new SimpleError(-73);
                                errorStack.push(new SimpleError(errorError, "state request failed on GET " + url));
                                errorStack.push(new SimpleError(errorMethodTrace, "acquire"));
                                updateGMSLogs(0, "acquire", "Acquire Failed: State request failed");
                                return false;
                            }

                        }//end if (login()) 
                        else
                        {
                            // Before retuning check messages
                            if (simpleError==null) 
                                simpleError = new SimpleError(-2);
			                 
                            // By this point simpleError is non-null. A failed serial check in
                            // login leaves it null, and the check just above turns that into -2,
                            // so the log text below always comes from a code.
                            errorStack.push(new SimpleError(errorError, theIP+" login failed"));
                            errorStack.push(new SimpleError(errorMethodTrace, "acquire"));
                            updateGMSLogs(0, "acquire", "Acquire Failed: Login error: "+getErrorString(simpleError));
                            return false;
                        }
                } //end try
                
                catch (Exception e)
                {
                    // Printed at debug level 1; the full stack trace is printed only when debug
                    // mode is at least 1.
                    SGMSUtil.debugOut("Acquire threw an exception: " + e, 1);

                    if (SGMSUtil.getDebugMode() >= 1)
                        e.printStackTrace();
                    
                    updateGMSLogs( 0, "acquire", "Acquire Failed: " + e.getMessage());
                    return false;
                }
	}//end acquire


    /**
     * getPrefsFile
     *
     * @return String
     */
     public String getPrefsFile()
     {
        // Delegates with isFullDeploy set to true.
        return getPrefsFile(true);
     }//end getPrefsFile

    /**
     * getPrefsFile
     *
     * @param boolean isFullDeploy
     * @return String
     */
     public String getPrefsFile(boolean isFullDeploy)
     {
        // Builds an ampersand-joined key=value list that ends with a trailing "&". Only the
        // serial, used for both serialNumber and firewallName, and the time zone vary; every other
        // entry is a literal. Because getTimeZone logs in and performs a GET, building this string
        // contacts the device.
        StringBuffer prefsData = new StringBuffer("");

        prefsData.append("checksumVersion=1&");
        prefsData.append("serialNumber=" + get("serial") + "&");
        prefsData.append("ipAddr=999.999.999.999&");
        prefsData.append("ipSubnetMask=255.255.255.0&");
        prefsData.append("ipGateway=1.1.1.1&");
        prefsData.append("dnsSrvAddr=0.0.0.0&");
        prefsData.append("dnsServer2=0.0.0.0&");
        prefsData.append("dnsServer3=0.0.0.0&");
        prefsData.append("timezone=" + getTimeZone() + "&");
        prefsData.append("firewallName=" + get("serial") + "&");
        prefsData.append("syslogServerName=&");
        prefsData.append("syslogStandbyServerName=&");
        prefsData.append("globalMgtIpName=&");
        prefsData.append("syslogServerPort=514&");
        prefsData.append("globalMgtSlIpName=&");
        prefsData.append("syslogStandbyServerPort=514&");
        prefsData.append("statusMsgOnly=off&");
        prefsData.append("paramGmsMode=3&");
        prefsData.append("gmsSyslogToDrs=off&");
        prefsData.append("gmsDrsIpName=&");
        prefsData.append("gmsDrsPort=514&");
        prefsData.append("syslogFormat=0&");
        prefsData.append("globalMgtUseStandbySa=off&");
        prefsData.append("useGlobalMgt=on&");
        prefsData.append("globalMgtSecretTagName=&");
        prefsData.append("globalMgtAuthKeyTagName=&");
        prefsData.append("globalMgtNatInterposeName=on&");
        prefsData.append("globalMgtUseNatInterposeName=on&");
        prefsData.append("globalMgtNatInterposeIpName=&");
        prefsData.append("globalMgtNatInterposeFqdnName=&");
        prefsData.append("globalMgtSlSecretTagName=&");
        prefsData.append("globalMgtSlAuthKeyTagName=&");
        prefsData.append("globalMgtSlNatInterposeName=off&");
        prefsData.append("globalMgtSlNatInterposeIp=0.0.0.0&");
        prefsData.append("useRemoteMgtName=off&");
        prefsData.append("globalMgtSgmsOnVpn=off&");
        prefsData.append("globalMgtSlSgmsOnVpn=off&");
        prefsData.append("checksum=00000000&");
       
        String encodedString = "";
        
      // encode using BASE64 encoding
      try {
          // Encodes the bytes of the string in the platform default charset. If encoding throws,
          // the exception is swallowed and the empty string is returned.
          encodedString = (new BASE64Encoder()).encodeBuffer(prefsData.toString().getBytes());
        }
        catch (Exception e) { }
        
        return encodedString; 
     }//end getPrefsFile

    
    /**
     * getPartialURL
     *
     * @return String
     */
     public String getPartialURL()
     {
        // Appends "/console/gms" to the Firewall base URL. A null base stays null, so the null
        // checks in login, acquire and getTimeZone still apply.
        String currentUrl = super.getPartialURL();
        
        // Append the console path
        if (currentUrl!=null)
            currentUrl = currentUrl+"/console/gms";
        
        return currentUrl;
        
      }//end getPartialURL
        

	/**
	 * The switch has only a default branch, so every tag resolves to the Firewall value.
	 */
	public String getCGITag(int eTag) {
		String sTag = "";
        
		switch(eTag) {
            
			default:
				sTag = super.getCGITag(eTag);
				break;
		}
		return sTag;
	}

	/**
	 * Same pattern as getCGITag: every tag resolves through the Firewall implementation.
	 */
	public String getNameTagValue(int eTag) {
        
		String sTag = null;
        
		switch(eTag) {
            
			default:
				sTag = super.getNameTagValue(eTag);
				break;
		}
		return sTag;
	}
	
	/**
	 * Every file number falls through to Firewall.getFileName; acquire and getTimeZone both ask
	 * for file 1.
	 */
	public String getFileName(int fileNum)
	{
		String entryFile = "";
	
		switch(fileNum)
		{
			default:
				entryFile = super.getFileName(fileNum);
				break;
		}
		
		return entryFile;
	}

    /**
     * Does not use Object.clone. It builds a new ESV with default credentials and lets duplicate
     * overwrite its state from this instance.
     */
    public Object clone()
    {
        ESV esv = new ESV();
        this.duplicate(esv);
        return esv;     
    }//end clone

    /**
     * Adds nothing beyond the Firewall copy, so an ESV clone carries exactly the state that
     * Firewall.duplicate copies.
     */
    protected void duplicate(Firewall dest)
    {
        super.duplicate(dest);
    }//end duplicate

    /**
     * Starts from 829 and changes it only when login succeeds, the GET returns a body and that
     * body parses. In that case the device's "timeZone" field is parsed as an int and mapped
     * through ReportTimeZones.getFirewallTimeZoneCode. As a side effect, the firewallState field
     * is replaced.
     */
    public int getTimeZone() {
        
        int vFirewallTimeZone = 829; //default
        
        try {
            if(login()) {
                
                StringBuffer url = new StringBuffer();
                
                // construct appropriate url
                String urlString = getPartialURL();
                if(urlString==null)
                    vFirewallTimeZone = 829;
                
                url.append(urlString).append("/"+ getFileName(1));
                String resp = httpGet(url.toString());
                
                // XML SUCCESS SO FAR
                if (resp != null) {
                    String firewallStateTag = "firewallState";
                    
                    // get a parser to parse the xml response.
                    SimpleXmlParser xp = getSimpleXmlParser();
                    HashMap m = xp.parseXmlString(resp);

                    if(m!=null) {
                        // normalize map on command element.
                        firewallState = SimpleXmlParser.normalizeMap(m, firewallStateTag);

                        // A missing or non-numeric timeZone makes parseInt throw
                        // NumberFormatException. The catch below then returns 829.
                        int firewallHWTimeZone =  Integer.parseInt((String)firewallState.get("timeZone"));
                        vFirewallTimeZone = ReportTimeZones.getFirewallTimeZoneCode(firewallHWTimeZone);

                        m.clear();
                        m = null;
                    }//endif
                    else {
                        return vFirewallTimeZone;
                    }//endelse
                }//endif resp != null
            }//endif login
        }//end try
        
        catch (Exception ex) {
            vFirewallTimeZone = 829;
        }//endcatch
        
        return vFirewallTimeZone;
    }//endmethod
}
