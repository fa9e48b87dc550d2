package com.dalvivik.hm.integrate;

import com.dalvivik.hm.util.HMConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * HostConfigurationProvider that reads the element HOSTS of hmconfig.xml. A host's setting is
 * taken from its element HOST[@id=hostKey], else from the element DEFAULT that all hosts share,
 * else from the defaults of HMConstants. The login form posts USER_FIELD=USER and
 * PASSWORD_FIELD=PASSWORD. A host without an ADDRESS is unknown: its login fails with
 * IllegalArgumentException.
 */
public class DefaultHostConfigurationProvider implements HostConfigurationProvider {

    private static final String HOSTS = "/HM_CONFIG/HOSTS/";

    private String getValue(String hostKey, String name) {
        String value = "";
        // an id with a quote would end the XPath literal, so it names no host
        if (hostKey != null && hostKey.indexOf('\'') == -1) {
            value = DefaultHMServiceConfigProvider.getSetting(HOSTS + "HOST[@id='" + hostKey + "']/" + name);
        }
        if (value.isEmpty()) {
            value = DefaultHMServiceConfigProvider.getSetting(HOSTS + "DEFAULT/" + name);
        }
        return value;
    }

    private String getValue(String hostKey, String name, String defaultValue) {
        String value = getValue(hostKey, name);
        return value.isEmpty() ? defaultValue : value;
    }

    private int getInt(String hostKey, String name, int defaultValue) {
        String value = getValue(hostKey, name);
        return value.isEmpty() ? defaultValue : Integer.parseInt(value);
    }

    private boolean getBoolean(String hostKey, String name) {
        String value = getValue(hostKey, name);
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
        return getBoolean(hostKey, "HTTPS") ? HMConstants.HTTPS : HMConstants.HTTP;
    }

    public int getHttpsPort(String hostKey) {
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
        getLoginHostName(hostKey);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(getValue(hostKey, "USER_FIELD"), getValue(hostKey, "USER"));
        params.put(getValue(hostKey, "PASSWORD_FIELD"), getValue(hostKey, "PASSWORD"));
        return params;
    }

    public String getHostName(String hostKey) {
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
        if (hostKey != null && hostKey.indexOf('\'') == -1) {
            methods = DefaultHMServiceConfigProvider.getSettings(HOSTS + "HOST[@id='" + hostKey + "']/RECORD_METHOD");
        }
        if (methods.isEmpty()) {
            methods = DefaultHMServiceConfigProvider.getSettings(HOSTS + "DEFAULT/RECORD_METHOD");
        }
        if (methods.isEmpty()) {
            methods.addAll(Arrays.asList(HMConstants.POST, HMConstants.PUT, HMConstants.GET));
        }
        return methods;
    }

    public long getLoginTimeOutinSeconds(String hostKey) {
        return getInt(hostKey, "LOGIN_TIMEOUT", HMConstants.LOGIN_TIMEOUT_SECS);
    }
}
