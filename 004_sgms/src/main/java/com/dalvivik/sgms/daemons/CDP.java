/*
 * Drives a CDP appliance over HTTP as a Firewall subclass and keeps its firmware bookkeeping in
 * the database. login posts form-encoded credentials to login.php below getPartialURL, which
 * appends "/gms" to the superclass URL, and reads a result code from the XML status reply. acquire
 * calls login first and then fetches status.php into firewallState, logging the outcome through
 * updateGMSLogs. syncStatus runs after a successful superclass sync: it picks the newest firmware
 * configuration the device version meets, from the descending list that
 * getAvailableFirmwareConfigs builds once and caches, and writes that choice to the
 * SW_IND_HM_PARAMS table. Failures are reported through simpleError and through entries pushed
 * onto errorStack.
 */
package com.dalvivik.sgms.daemons;

import com.dalvivik.sgms.base.FirmwareVersion;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.manager.ParamsManager;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.SimpleError;
import com.dalvivik.sgms.util.SimpleXmlParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import com.dalvivik.sgms.util.BASE64Encoder;

/**
 * CDP subclass of Firewall.
 */
public class CDP extends Firewall implements Cloneable {

    // HM tables
    private static String HM_APPLIANCE_CONFIG = DataBaseConnectionPool.getTablePrefix()+"HM_APPLIANCE_CONFIG";
    // Firewall preferences table name.
    private static String PARAMS_TABLE = DataBaseConnectionPool.getTablePrefix()+"PARAMS";
    /**
     * syncStatus rewrites this table's firmware_version column for the row whose id is the wrapper
     * type; the prefix is fetched from the pool when the class loads.
     */
    private static String SW_IND_HM_PARAMS_TABLE = DataBaseConnectionPool.getTablePrefix()+"SW_IND_HM_PARAMS";
    /**
     * Filled once per instance by getAvailableFirmwareConfigs and never refreshed. Keys are
     * versions with any trailing "+" or "-" removed, in descending version order. Values are the
     * strings as stored.
     */
    private LinkedHashMap<String, String> availableFWConfigMap = null;

    /**
     * Constructor.
     */
    public CDP() {
        // clone builds its copy through this constructor and then calls duplicate on it.
        this("", "admin", "password");
    }


    /**
     * Constructor.
     *
     * @param ip address of the CDP.
     * @param user login user name.
     * @param password login password.
     */
    public CDP(String ip, String user, String password) {
        super(ip, user, password);
    }

    /**
     * Login to the CDP.
     *
     * @return true if login succeeded, false otherwise.
     */
    public boolean login() {

        // This generic code is kept only if getPartialURL returns null. The other failure paths
        // replace it, and a result of "1" clears it to null.
        simpleError = new SimpleError(-3);
        // If access info is reported missing but neither the IP check nor the credentials check
        // fires, the method carries on with the login attempt.
        if (isMissingAccessInfo()) {
            if (isMissingLoginIP()) {
                simpleError = new SimpleError(-69);
                errorStack.push(new SimpleError(errorMissingCredentials));
                errorStack.push(new SimpleError(errorMethodTrace, "login"));
                return false;
            }
            else if (isMissingLoginCredentials()) {
                simpleError = new SimpleError(-63);
                errorStack.push(new SimpleError(errorMissingCredentials));
                errorStack.push(new SimpleError(errorMethodTrace, "login"));
                return false;
            }
        }

        String userName = get("user");
        String password = get("password");

        StringBuffer address = new StringBuffer();
        String front_part = getPartialURL();
        if (front_part == null)
            return false;
        address.append(front_part)
               .append("/login.php");

        StringBuffer postParams = new StringBuffer("");
        // formEncode URL-encodes both values, so an & or = in a password cannot split the form
        // body. For example, a password of p@ss is sent as password=p%40ss.
        postParams.append("username=" + formEncode(userName) + "&");
        postParams.append("password=" + formEncode(password));

        SGMSUtil.debugOut("URL in login: " + address.toString(), 2);
        HashMap xmlMap;
        String response = null;

        response = httpPost(address.toString(), postParams.toString());
        if (response == null) {
            simpleError = new SimpleError(-65);
            errorStack.push(new SimpleError(errorError, "no response to login post "+address.toString()));
            errorStack.push(new SimpleError(errorMethodTrace, "login"));
            return(false);
        }
        xmlMap = null;
        // parse the response, will put parsing errors on SimpleXmlParser instance's errorStack
        SimpleXmlParser parser = getSimpleXmlParser();
        xmlMap = parser.parseXmlString(response);
        if (xmlMap == null) {
            simpleError = new SimpleError(-65);
            // Drains the parser's error stack and turns each entry into an errorError entry on
            // this object's stack. Because entries are popped, the parser's last error is moved
            // first.
            while(!parser.errorStack.empty()) {
                SimpleError se = (SimpleError) parser.errorStack.pop();
                SimpleError newError;
                String errorMsg;
                if (se.getException() == null)
                    errorMsg = errorMsgs[se.getCode()] + ((se.getArg() != null ? se.getArg() : ""));
                else {
                    String msg = se.getException().getMessage();
                    // When there is an exception and no argument, the exception message is
                    // appended on a new line.
                    errorMsg = SimpleXmlParser.errorMsgs[se.getCode()] + ((se.getArg() != null ? se.getArg() : "\n" + msg));
                }
                newError = new SimpleError(errorError, errorMsg);
                errorStack.push(newError);
            }
            errorStack.push(new SimpleError(errorMethodTrace, "login"));
            return(false);
        }
        else {
            // From here on, a parsed reply whose result is neither "1" nor "3" leaves this code in
            // place.
            simpleError = new SimpleError(-2);
            firewallStatus = SimpleXmlParser.normalizeMap(xmlMap, "status");
            xmlMap.clear();
            xmlMap = null;
            // A result of "1" is success. "3" is reported as a refused concurrent administrator
            // login. Any other value, or a missing tag, is a failure.
            String result = (String)firewallStatus.get("result");
            if (result != null  ){
              if (result.equals("1")) {
                simpleError = null;
                // A failed checkSerial turns a successful login into a failure and leaves
                // simpleError null; acquire fills in a code for that case.
                if (checkSerial() == false) {
                    errorStack.push(new SimpleError(errorError, "Failure Response "+address.toString()));
                    errorStack.push(new SimpleError(errorMethodTrace, "login"));
                    return(false);
                }
                return(true);
              } else if (result.equals("3")) {
                simpleError = new SimpleError(-53);
                errorStack.push(new SimpleError(errorError, "CDP does not support concurrent administrator login "+address.toString()));
                errorStack.push(new SimpleError(errorMethodTrace, "login"));
                return(false);
              } else {
                errorStack.push(new SimpleError(errorError, "failure response "+address.toString()));
                errorStack.push(new SimpleError(errorMethodTrace, "login"));
                return(false);
              }
            }
        }
        // response carried no result tag
        errorStack.push(new SimpleError(errorError, "failure response "+address.toString()));
        errorStack.push(new SimpleError(errorMethodTrace, "login"));
        return(false);
    }

    /**
     * Encodes a value for use in a form post body.
     */
    private static String formEncode(String value) {
        // A null value passes through unchanged, and the string concatenation in login then writes
        // the literal text null into the body.
        if (value == null)
            return value;
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

   /**
    * Logout from the firewall.
    * Does NOTHING but return true ...
    */
    public boolean logout() {
        return true;
    }

    /**
     * Same as acquire(null); the CDP ignores the policy argument.
     */
    public boolean acquire() {
        return acquire(null);
    }
    /**
     * Logs in and acquires the CDP's state.
     *
     * @param policy not used by the CDP.
     * @return true if the state was acquired.
     */
    public boolean acquire(String policy) {
        Date d;


        // A stored status reply clears this initial code to null. Every return path below reports
        // through updateGMSLogs, with 1 for success and 0 for each failure.
        simpleError = new SimpleError(-77);
        // The IP check runs before login, so a missing address is logged as an invalid address
        // rather than as a login error.
        if (isMissingLoginIP()) {
            simpleError = new SimpleError(-69);
            //return false withFailed Acquire
            updateGMSLogs(0, "acquire", "Acquire Failed: Invalid IP Address");
            return (false);
        }
        String cdpIp = get("ip");
        d = new Date();
        StringBuffer mName = new StringBuffer("");
        mName.append("\n\n\n*********************************************************************************\n");
        mName.append(d.toString() + " Inside acquire() for cdp " + getSerialNumber() + " @ IP: " + cdpIp);
        mName.append("\n*********************************************************************************\n\n\n");
        SGMSUtil.debugOut(mName.toString(), 2);
        SGMSUtil.showCurrentStackTrace("CDP.acquire", 2);

        try {
            // Try logging in
            if (login()) {
                StringBuffer address = new StringBuffer();
                String front_part = getPartialURL();

                if (front_part == null) {
                    simpleError = new SimpleError(-71);
                    //return false withFailed Acquire
                    updateGMSLogs(0, "acquire", "Acquire Failed: Invalid access URL");
                    return false;
                }
                // getFileName(1) is status.php, so the GET goes to /gms/status.php below the
                // superclass URL.
                address.append(front_part).append("/" + getFileName(1));

                SGMSUtil.debugOut("URL in acquire: " + address.toString(), 2);

                HashMap xmlMap;
                String response = httpGet(address.toString());

                if (response == null) {
                    simpleError = new SimpleError(-73);
                    errorStack.push(new SimpleError(errorError, "state request failed on GET "+address.toString()));
                    errorStack.push(new SimpleError(errorMethodTrace, "acquire"));
                    //return false withFailed Acquire
                    updateGMSLogs(0, "acquire", "Acquire Failed: State request failed");
                    return(false);
                }
             // parse the response, will put parsing errors on SimpleXmlParser instance's errorStack
                SimpleXmlParser parser = getSimpleXmlParser();
                xmlMap = parser.parseXmlString(response);
                if (xmlMap != null) {
                    // The parsed state replaces firewallState as a whole. The fetch time is stored
                    // twice, as a date string and as epoch milliseconds.
                    firewallState = SimpleXmlParser.normalizeMap(xmlMap, "firewallState");
                    xmlMap.clear();
                    xmlMap = null;
                    d = new Date();
                    set("lastAcquired", d.toString());
                    set("lastAcquiredTime", Long.toString(d.getTime()));
                    // This bookkeeping runs only in debug mode. The first successful acquire
                    // stamps firewallObjectAcquired, and every later one overwrites
                    // firewallObjectAcquiredAgain.
                    if (SGMSUtil.getDebugMode() > 1) {
                        if (firewallObjectAcquired == null) {
                            firewallObjectAcquired = d;
                        }
                        else {
                            firewallObjectAcquiredAgain = d;
                        }
                    }
                    simpleError = null;
                    //Successful Acquire
                    updateGMSLogs(1, "acquire", "Acquire Succeeded");
                    return(true);
                } else {
                    simpleError = new SimpleError(-72);
                    errorStack.push(new SimpleError(errorError, "state request failed"));
                    errorStack.push(new SimpleError(errorMethodTrace, "acquire"));
                    //return false withFailed Acquire
                    updateGMSLogs(0, "acquire", "Acquire Failed: State request failed");
                    return(false);
                }
            } else {
                // login can return false with simpleError null (the checkSerial path), so a code
                // is filled in before getErrorString builds the log text.
                if (simpleError == null) {
                    simpleError = new SimpleError(-2);
                }
                errorStack.push(new SimpleError(errorError, cdpIp+" login failed"));
                errorStack.push(new SimpleError(errorMethodTrace, "acquire"));
                //return false withFailed Acquire
                updateGMSLogs(0, "acquire", "Acquire Failed: Login error: " + getErrorString(simpleError));
                return(false);
            }
        } catch(Exception e) {
                // Any exception from login, the request or parsing ends up here. It is logged,
                // with a stack trace at debug level 1 or above, and reported as a failed acquire.
                SGMSUtil.debugOut("Acquire threw an exception: " + e, 1);
                if (SGMSUtil.getDebugMode() >= 1) {
                    e.printStackTrace();
                }
                //return false withFailed Acquire
                updateGMSLogs(0, "acquire", "Acquire Failed: " + e.getMessage());
                return(false);
        }
    }

    public String getPrefsFile() {
        return(getPrefsFile(true));
    }

    public String getPrefsFile(boolean autoClose) {
        // Builds a fixed list of key=value pairs joined by &, with a trailing & after the last
        // pair, and returns it Base64-encoded.
        StringBuffer s = new StringBuffer("");
        // auto close option not supported on CDP, so autoClose variable does nothing.

        s.append("checksumVersion=1&");
        s.append("serialNumber=" + get("serial") + "&");
        s.append("ipAddr=999.999.999.999&"); // placeholder address
        s.append("ipSubnetMask=255.255.255.0&");
        s.append("ipGateway=1.1.1.1&");
        s.append("dnsSrvAddr=0.0.0.0&");
        s.append("dnsServer2=0.0.0.0&");
        s.append("dnsServer3=0.0.0.0&");
        s.append("firewallName=" + get("serial") + "&"); // force the cdp's name to be the serial #
        s.append("syslogServerName=&");
        s.append("syslogStandbyServerName=&");
        s.append("globalMgtIpName=&");
        s.append("syslogServerPort=514&");
        s.append("globalMgtSlIpName=&");
        s.append("syslogStandbyServerPort=514&");
        s.append("statusMsgOnly=off&");
        s.append("paramGmsMode=3&");
        s.append("gmsSyslogToDrs=off&");
        s.append("gmsDrsIpName=&");
        s.append("gmsDrsPort=514&");
        s.append("syslogFormat=2&");
        s.append("globalMgtUseStandbySa=off&");
        s.append("useGlobalMgt=on&");
        s.append("globalMgtSecretTagName=&");
        s.append("globalMgtAuthKeyTagName=&");
        s.append("globalMgtNatInterposeName=on&");
        s.append("globalMgtUseNatInterposeName=on&");
        s.append("globalMgtNatInterposeIpName=&");
        s.append("globalMgtNatInterposeFqdnName=&");
        s.append("globalMgtSlSecretTagName=&");
        s.append("globalMgtSlAuthKeyTagName=&");
        s.append("globalMgtSlNatInterposeName=off&");
        s.append("globalMgtSlNatInterposeIp=0.0.0.0&");
        s.append("useRemoteMgtName=off&");
        s.append("globalMgtSgmsOnVpn=off&");
        s.append("globalMgtSlSgmsOnVpn=off&");
        s.append("checksum=00000000&");
        String encoded_result = "";
        try {
            // getBytes uses the platform default charset. If encoding throws, the empty string is
            // returned.
            encoded_result = new BASE64Encoder().encodeBuffer(s.toString().getBytes());
        } catch (Exception ex) {}
        return encoded_result;
    }



    /**
     * A null base URL from the superclass stays null, and login and acquire treat that as failure.
     */
    public String getPartialURL() {
        String result = null;
        result = super.getPartialURL();
        if (result != null)
            result = result + "/gms";
        return(result);
    }

    /**
     * The switch has only a default branch, so every type is answered by the superclass;
     * getNameTagValue follows the same pattern.
     */
    public String getCGITag(int type) {
        String tag = "";
        switch (type) {
            default:
                tag = super.getCGITag(type);
                break;
        }
        return(tag);
    }

    public String getNameTagValue(int type) {
        String value = null;

        switch (type) {
            default:
                value = super.getNameTagValue(type);
                break;
        }
        return(value);
    }

    /**
     * Only type 1 is overridden, giving the status page that acquire fetches; every other type
     * comes from the superclass.
     */
    public String getFileName(int type) {
        String file_name = "";
        switch (type) {
            case 1:
                file_name = "status.php";
                break;
            default:
                file_name = super.getFileName(type);
                break;
        }
        return(file_name);
    }

    /**
     * Clones the CDP object.
     *
     * @return a clone of the object.
     */
    public Object clone() {
        CDP dupe = new CDP();

        duplicate(dupe);
        return(dupe);
    }

    /**
     * Copies this CDP's state into the given firewall.
     *
     * @param dupeFw object to become a duplicate.
     */
    protected void duplicate(Firewall dupeFw) {
        super.duplicate(dupeFw);
    }

    /**
     * Nothing beyond the superclass sync happens when that sync fails. Otherwise the method works
     * out which firmware configuration string applies and stores it in SW_IND_HM_PARAMS.
     */
    public boolean syncStatus(String wrapperType, ParamsManager peer) {
        boolean status = super.syncStatus(wrapperType, peer);
        if (status) {
            // figure out which sw_ind_hm_params firmware string applies
            SGMSUtil dbObj  = new SGMSUtil(DataBaseConnectionPool.getReference());
            ResultSet rs = null;
            String fwVersion = get("fVersion");
            // A null or empty version, or "Unknown" in any case, is looked up in the PARAMS table
            // by wrapperType. A value found there is stored with set, so later calls skip the
            // query. A query error leaves the version as it was.
            if (fwVersion == null || fwVersion.isEmpty() || fwVersion.equalsIgnoreCase("Unknown")) {
                // if fwVersion is missing, try reading from the database.
                try {
                    rs = dbObj.executeQuery("select fversion from " + PARAMS_TABLE + " where id = " + DataBaseConnectionPool.getReference().delimitDBColumnValue(wrapperType));
                    if (rs  != null) {
                        if (rs.next()) {
                            fwVersion = rs.getString("fversion").trim();
                            set("fVersion", fwVersion);
                        }
                    }
                } catch (Exception e) {
                    SGMSUtil.debugOut("Error while getting the firmware version for CDP-" + wrapperType, 2);
                } finally {
                    if (rs != null) {
                        DataBaseConnectionPool.freeResultSet(rs);
                    }
                }
            }
            FirmwareVersion fwVer = FirmwareVersion.getReference(fwVersion);
            // This default is used when no configuration key is met.
            String defaultK = "Pre-5.0";
            String applicableFWVersion = defaultK;
            LinkedHashMap<String, String> configMap = getAvailableFirmwareConfigs();
            try {
                // configMap iterates newest first, so the first key whose isAtLeast check passes
                // is the highest applicable one, and the loop stops there. For keys 6.2, 5.9 and
                // 5.0, 6.2 is tried before 5.9.
                for (String key : configMap.keySet()) {
                    String[] dottedElms = key.split("[.]");
                    // A leading part below 300 is shifted up by 300. Key 5.9 is therefore checked
                    // as 305, 9, 0, and key 5.1.2 as 305, 1, 2.
                    if (dottedElms.length > 0 && Integer.parseInt(dottedElms[0])<300) {
                        dottedElms[0] = String.valueOf(Integer.parseInt(dottedElms[0])+300);
                    }
                    // Only keys with two or three dot-separated parts can match; any other key is
                    // passed over.
                    if (dottedElms.length == 2 && fwVer.isAtLeast(Integer.parseInt(dottedElms[0]), Integer.parseInt(dottedElms[1]), 0)) {
                        applicableFWVersion = configMap.get(key);
                        break;
                    } else if (dottedElms.length == 3 && fwVer.isAtLeast(Integer.parseInt(dottedElms[0]), Integer.parseInt(dottedElms[1]), Integer.parseInt(dottedElms[2]))) {
                        applicableFWVersion = configMap.get(key);
                        break;
                    }
                } // end of for
            } catch (Exception e) {
                // A non-numeric part makes parseInt throw. In that case the value of the first,
                // highest key is used instead of the default.
                SGMSUtil.debugOut("Error while computing the SW_IND_HM_PARAMS firmware version for CDP-" + wrapperType, 2);
                Iterator iter = configMap.keySet().iterator();
                applicableFWVersion = configMap.get(iter.next());
            }

            SGMSUtil.debugOut("Computed the SW_IND_HM_PARAMS firmware version for CDP-" + wrapperType + " to - " + applicableFWVersion, 2);
            // The database is written only when the result differs from the cached
            // hm_firmware_version. The cache is updated only when exactly one row changed, so a
            // missing row causes another attempt on the next sync.
            if (applicableFWVersion.equals(get("hm_firmware_version")) == false) {
                try {
                    if (dbObj.executeUpdate("update " + SW_IND_HM_PARAMS_TABLE + " set firmware_version = "+
                            DataBaseConnectionPool.getReference().delimitDBColumnValue(applicableFWVersion)+
                            " where id = " + DataBaseConnectionPool.getReference().delimitDBColumnValue(wrapperType)) == 1) {
                        SGMSUtil.debugOut("Success in updating the SW_IND_HM_PARAMS firmware version for CDP-" + wrapperType + " to - "+ applicableFWVersion, 2);
                        set("hm_firmware_version", applicableFWVersion);
                    } else {
                        SGMSUtil.debugOut("Failure in updating the SW_IND_HM_PARAMS firmware version for CDP-" + wrapperType, 2);
                    }
                } catch (Exception e) {
                    SGMSUtil.debugOut("Error while updating the SW_IND_HM_PARAMS the firmware version for CDP-" + wrapperType, 2);
                }
            }
        } // end of status check
        return status;
    }

   /**
    * Reads every firmware_version row for appliance id 3 from HM_APPLIANCE_CONFIG and sorts the
    * keys newest first. A failed query still caches whatever rows were read, possibly none.
    */
   private LinkedHashMap<String, String> getAvailableFirmwareConfigs() {
      if (availableFWConfigMap == null) {
        ResultSet rs = null;
        ArrayList<String> configList = new ArrayList<String>();
        HashMap<String, String> versionMap = new HashMap<String, String>();
        SGMSUtil dbObj  = new SGMSUtil(DataBaseConnectionPool.getReference());
        // obtain the available firmware http_intf_version strings
        try {
            rs = dbObj.executeQuery("select firmware_version from " + HM_APPLIANCE_CONFIG + " where appliance_id = " + DataBaseConnectionPool.getReference().delimitDBColumnValue(String.valueOf(3)));
            while (rs != null) {
                if (rs.next()) {
                    String temp = rs.getString("firmware_version").trim();
                    String key = "";
                    // Only one trailing sign is removed: "5.2+" gives the key "5.2", while the
                    // stored value stays "5.2+". Two rows that differ only by the sign share a
                    // key. The later row's value wins in versionMap, and the key appears twice in
                    // configList.
                    if (temp.endsWith("+") || temp.endsWith("-")) {
                        key = temp.substring(0, temp.length()-1);
                    } else {
                        key = temp;
                    }
                    versionMap.put(key, temp);
                    configList.add(key);
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            SGMSUtil.debugOut("Error while getting available firmware versions for CDP Appliance config. ", 2);
        } finally {
            if (rs != null) {
                DataBaseConnectionPool.freeResultSet(rs);
            }
        }
        // versions compare part by part, as numbers where both parts are numbers (5.10 above 5.9)
        Collections.sort(configList, new Comparator<String>() {
            public int compare(String a, String b) {
                String[] pa = a.split("[.]");
                String[] pb = b.split("[.]");
                for (int i = 0; i < pa.length && i < pb.length; i++) {
                    // The nine-digit limit keeps parseInt within int range. A part such as 5a, or
                    // a longer number, falls back to string order. When all shared parts match,
                    // the shorter key sorts lower, so 5.1 comes before 5.1.2.
                    int c = (pa[i].matches("\\d{1,9}") && pb[i].matches("\\d{1,9}"))
                        ? Integer.compare(Integer.parseInt(pa[i]), Integer.parseInt(pb[i])) : pa[i].compareTo(pb[i]);
                    if (c != 0)
                        return c;
                }
                return pa.length - pb.length;
            }
        });
        // Reversing the ascending sort puts the newest key first, which the first-match loop in
        // syncStatus depends on.
        Collections.reverse(configList);
        availableFWConfigMap = new LinkedHashMap<String, String>();
        for (int i=0 ; i < configList.size() ; i++) {
            availableFWConfigMap.put(configList.get(i), versionMap.get(configList.get(i)));
        }
       }
        return availableFWConfigMap;
    }
  }
