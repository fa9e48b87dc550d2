/*
 * Every getter goes through getValue, which asks getUnitValue for the database value and then
 * falls back to the host's and the shared XML elements. getInt, getBoolean and the three-argument
 * getValue turn that text into a typed value or a default. Nothing is cached: each call reads the
 * database and the file again. The database pool is set up lazily and only once, on the first
 * lookup that needs it.
 */
package com.dalvivik.hm.integrate;

import com.dalvivik.hm.global.GlobalSettings;
import com.dalvivik.hm.util.HMConstants;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.manager.ParamsManager;
import com.dalvivik.sgms.util.ConfigFileReaderUtil;
import com.dalvivik.sgms.util.SGMSUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HostConfigurationProvider for the units of the SGMS database and the element HOSTS of
 * hmconfig.xml. A host's ADDRESS, HTTPS, PORT, USER and PASSWORD are taken from the unit's PARAMS
 * row (hostKey = unit ID) when the database holds them; every setting is otherwise taken from the
 * host's element HOST[@id=hostKey], else from the element DEFAULT that all hosts share, else from
 * the defaults of HMConstants. The login form posts USER_FIELD=USER and PASSWORD_FIELD=PASSWORD.
 * A host without an ADDRESS is unknown: its login fails with IllegalArgumentException.
 */
public class DefaultHostConfigurationProvider implements HostConfigurationProvider {

    private static final String HOSTS = "/HM_CONFIG/HOSTS/";

    /** dbtype values of the SGMS config, in the order of the pool's database types 1 to 5. */
    private static final List<String> DB_TYPES = Arrays.asList("MS_DB", "ORACLE", "SYBASE", "INFORMIX", "MYSQL");

    /**
     * The units' parameters, through the pool of this JVM; a JVM that has not set up the pool sets
     * it up from the SGMS config file. null when there is neither.
     */
    private static synchronized ParamsManager getParamsManager() {
        // A null driver means the pool is not set up yet; the synchronized method keeps two
        // threads from setting it up at once.
        if (DataBaseConnectionPool.getDriver() == null) {
            String url = ConfigFileReaderUtil.getConfigValue("dburl");
            // Without a dburl no database is used, and all settings come from hmconfig.xml.
            if (url == null) {
                return null;
            }
            // The position in DB_TYPES plus one is the pool's type, e.g. "mysql" gives 5; a
            // missing or unknown dbtype gives indexOf -1 and so type 0.
            DataBaseConnectionPool.setDataBaseType((byte) (DB_TYPES.indexOf(String.valueOf(ConfigFileReaderUtil.getConfigValue("dbtype")).toUpperCase()) + 1));
            DataBaseConnectionPool.setDataBaseDriver(ConfigFileReaderUtil.getConfigValue("dbdriver"));
            DataBaseConnectionPool.setDataBaseURL(url);
            // The user, password and database name are decrypted; the URL and driver are used as
            // read.
            DataBaseConnectionPool.setUser(SGMSUtil.decrypt(ConfigFileReaderUtil.getConfigValue("dbuser")));
            DataBaseConnectionPool.setPassWord(SGMSUtil.decrypt(ConfigFileReaderUtil.getConfigValue("dbpassword")));
            DataBaseConnectionPool.setDataBase(SGMSUtil.decrypt(ConfigFileReaderUtil.getConfigValue("dbname")));
        }
        return ParamsManager.getReference(DataBaseConnectionPool.getReference());
    }

    /** The unit's PARAMS value of a setting that has a column there, else "". */
    private String getUnitValue(String hostKey, String name) {
        // Only these five names have a PARAMS column; for any other name, column stays null and
        // the database is not queried.
        String column = null;
        if (name.equals("ADDRESS")) {
            column = "managedAddress";
        } else if (name.equals("HTTPS")) {
            column = "httpsMgmt";
        } else if (name.equals("PORT")) {
            // The port column depends on the unit's own httpsMgmt value from the database, not the
            // XML one: "1" selects httpsMgmtPort.
            column = "1".equals(getUnitValue(hostKey, "HTTPS")) ? "httpsMgmtPort" : "httpMgmtPort";
        } else if (name.equals("USER")) {
            column = "adminname";
        } else if (name.equals("PASSWORD")) {
            column = "password";
        }
        ParamsManager params = (column == null || hostKey == null) ? null : getParamsManager();
        if (params == null) {
            return "";
        }
        try {
            // The password is read together with password_enc so that it is decrypted only when
            // that flag is "1".
            Map values = params.getParamValues(hostKey, column.equals("password") ? new String[] { column, "password_enc" } : new String[] { column });
            String value = (String) values.get(column);
            if (value != null && column.equals("password") && "1".equals(values.get("password_enc"))) {
                value = SGMSUtil.decrypt(value);
            }
            return value == null ? "" : value.trim();
        } catch (SQLException e) {
            GlobalSettings.getHMLogger().error("Could not read the unit [" + hostKey + "] from the database. ", e);
            return "";
        }
    }

    private String getValue(String hostKey, String name) {
        String value = getUnitValue(hostKey, name);
        // A database value wins; the XML is only read when it is empty.
        if (value.isEmpty() && hostKey != null && hostKey.indexOf('\'') == -1) {
            // an id with a quote would end the XPath literal, so it names no host
            value = DefaultHMServiceConfigProvider.getSetting(HOSTS + "HOST[@id='" + hostKey + "']/" + name);
        }
        // The shared DEFAULT element is the last place searched before a caller's default.
        if (value.isEmpty()) {
            value = DefaultHMServiceConfigProvider.getSetting(HOSTS + "DEFAULT/" + name);
        }
        return value;
    }

    private String getValue(String hostKey, String name, String defaultValue) {
        String value = getValue(hostKey, name);
        // defaultValue may be null, as getLogoutURL passes.
        return value.isEmpty() ? defaultValue : value;
    }

    private int getInt(String hostKey, String name, int defaultValue) {
        String value = getValue(hostKey, name);
        // A value that is not an integer throws NumberFormatException to the caller.
        return value.isEmpty() ? defaultValue : Integer.parseInt(value);
    }

    private boolean getBoolean(String hostKey, String name) {
        String value = getValue(hostKey, name);
        // "1" or "true" in any case is true; anything else, a missing value included, is false.
        return value.equals("1") || Boolean.parseBoolean(value);
    }

    public int getApplianceType(String hostKey) {
        return getInt(hostKey, "APPLIANCE_TYPE", HMConstants.TYPE_OTHERS);
    }

    public String getApplianceSubType(String hostKey) {
        return getValue(hostKey, "APPLIANCE_SUB_TYPE");
    }

    public String getFirmwareVersion(String hostKey) {
        return getValue(hostKey, "FIRMWARE_VERSION");
    }

    public String getLoginModuleClassName(String hostKey) {
        return getValue(hostKey, "LOGIN_MODULE", HMConstants.LOGIN_MODULE);
    }

    public int getScheme(String hostKey) {
        // For a database unit, httpsMgmt "1" gives HTTPS.
        return getBoolean(hostKey, "HTTPS") ? HMConstants.HTTPS : HMConstants.HTTP;
    }

    public int getHttpsPort(String hostKey) {
        // PORT is the same setting the login port uses, so for a database unit whose httpsMgmt is
        // not "1" this gives its httpMgmtPort.
        return getInt(hostKey, "PORT", HMConstants.HTTPS_PORT);
    }

    public String getLoginHostName(String hostKey) {
        String address = getValue(hostKey, "ADDRESS");
        if (address.isEmpty()) {
            throw new IllegalArgumentException("No address is known for host id [" + hostKey + "].");
        }
        return address;
    }

    public int getLoginPort(String hostKey) {
        // The default port follows the scheme, e.g. no PORT anywhere with HTTPS on gives
        // HMConstants.HTTPS_PORT.
        return getInt(hostKey, "PORT", getScheme(hostKey) == HMConstants.HTTPS ? HMConstants.HTTPS_PORT : HMConstants.HTTP_PORT);
    }

    public String getLoginURL(String hostKey) {
        return getValue(hostKey, "LOGIN_URL", HMConstants.LOGIN_URL);
    }

    public String getLoginPostURL(String hostKey) {
        return getValue(hostKey, "LOGIN_POST_URL", HMConstants.LOGIN_POST_URL);
    }

    public String getLogoutURL(String hostKey) {
        return getValue(hostKey, "LOGOUT_URL", null);
    }

    public HashMap<String, String> getLoginParamValues(String hostKey) {
        // Called only for its check, so an unknown host throws before any parameters are built.
        getLoginHostName(hostKey);
        HashMap<String, String> params = new HashMap<String, String>();
        // The field names come only from the XML, since they have no PARAMS column; the user and
        // password may come from the unit row.
        params.put(getValue(hostKey, "USER_FIELD"), getValue(hostKey, "USER"));
        params.put(getValue(hostKey, "PASSWORD_FIELD"), getValue(hostKey, "PASSWORD"));
        return params;
    }

    public String getHostName(String hostKey) {
        // Unlike getLoginHostName, an unknown host gives "" here instead of throwing.
        return getValue(hostKey, "ADDRESS");
    }

    public boolean httpHandleRedirects(String hostKey) {
        return getBoolean(hostKey, "HANDLE_REDIRECTS");
    }

    public int getHttpMaxTotalConnections(String hostKey) {
        return getInt(hostKey, "MAX_TOTAL_CONNECTIONS", HMConstants.MAX_TOTAL_CONNECTIONS);
    }

    public int getHttpMaxConnectionsPerRoute(String hostKey) {
        return getInt(hostKey, "MAX_CONN_PER_ROUTE", HMConstants.MAX_CONN_PER_ROUTE);
    }

    public boolean httpUseExpectContinue(String hostKey) {
        return getBoolean(hostKey, "USE_EXPECT_CONTINUE");
    }

    public int getHttpConnectionTimeOut(String hostKey) {
        return getInt(hostKey, "CONN_TIMEOUT", HMConstants.CONN_TIMEOUT);
    }

    public String getHttpVersion(String hostKey) {
        return getValue(hostKey, "HTTP_VERSION", HMConstants.HTTP_1_1);
    }

    public String getHttpCookiePolicy(String hostKey) {
        return getValue(hostKey, "COOKIE_POLICY", HMConstants.BROWSER_COMPATIBILITY);
    }

    public ArrayList<String> getHttpMethodsToRecord(String hostKey) {
        ArrayList<String> methods = new ArrayList<String>();
        // A host-specific list replaces the DEFAULT list rather than adding to it; the database is
        // not consulted.
        if (hostKey != null && hostKey.indexOf('\'') == -1) {
            methods = DefaultHMServiceConfigProvider.getSettings(HOSTS + "HOST[@id='" + hostKey + "']/RECORD_METHOD");
        }
        if (methods.isEmpty()) {
            methods = DefaultHMServiceConfigProvider.getSettings(HOSTS + "DEFAULT/RECORD_METHOD");
        }
        if (methods.isEmpty()) {
            // With no RECORD_METHOD anywhere, POST, PUT and GET are recorded.
            methods.addAll(Arrays.asList(HMConstants.POST, HMConstants.PUT, HMConstants.GET));
        }
        return methods;
    }

    public long getLoginTimeOutinSeconds(String hostKey) {
        // The int from getInt is widened to long.
        return getInt(hostKey, "LOGIN_TIMEOUT", HMConstants.LOGIN_TIMEOUT_SECS);
    }
}
