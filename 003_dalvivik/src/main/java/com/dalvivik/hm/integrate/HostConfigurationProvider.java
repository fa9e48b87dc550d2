package com.dalvivik.hm.integrate;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Per-appliance settings, each looked up by the same hostKey, so one implementation answers for
 * every managed appliance. getLoginModuleClassName names the LoginModule implementation to use.
 * For example, DefaultLoginModule fetches the login page and then posts getLoginParamValues, while
 * ManualLoginModule only fetches the login page. Units differ between methods:
 * getHttpConnectionTimeOut is in milliseconds, but getLoginTimeOutinSeconds is in seconds, and a
 * logout request is triggered when it expires. getScheme returns an int for HTTP or HTTPS, and
 * getLoginPort depends on it. getHttpMaxTotalConnections limits the whole destination host, while
 * getHttpMaxConnectionsPerRoute limits a single route. The URL getters return paths starting from
 * the host name, not full URLs.
 */
public interface HostConfigurationProvider {

    /**
     * returns the appliance type.
     */
    public int getApplianceType(String hostKey);

    /**
     * returns the appliance sub-type like e.g: classic, gen5.
     */
    public String getApplianceSubType(String hostKey);

    /**
     * returns the firmware version of the management interface.
     */
    public String getFirmwareVersion(String hostKey);

    /**
     * returns the fully qualified class name of the implementation class for LoginModule
     * 
     * @return
     */
    public String getLoginModuleClassName(String hostKey);

    /**
     * returns whether the firewall has a HTTP or HTTPS based management interface.
     * 
     * @return
     */
    public int getScheme(String hostKey);

    /**
     * returns HTTPS port on appliance.
     * 
     * @return
     */
    public int getHttpsPort(String hostKey);

    /**
     * returns appliance host name or IP. This method is used during initial login on the appliance. This hostname
     * identifies the Appliance to which the login is made so that subsequent requests use the same IP.
     * 
     * @param hostKey
     * @return
     */
    public String getLoginHostName(String hostKey);

    /**
     * returns HTTP/HTTPS port based on above value and the scheme used.
     * 
     * @param hostKey
     * @return
     */
    public int getLoginPort(String hostKey);

    /**
     * returns the login page URL, starting from the TCP host name.
     * 
     * @param hostKey
     * @return
     */
    public String getLoginURL(String hostKey);

    /**
     * returns the URL of management interface where login credentials are posted.
     * 
     * @return
     */
    public String getLoginPostURL(String hostKey);

    /**
     * returns the Logout URL. Logout operation has mechanism to invalidate session on management interface. HM client
     * calls this logout url.
     * 
     * @param hostKey
     * @return
     */
    public String getLogoutURL(String hostKey);

    /**
     * returns an array of name-value pairs to be used as login parameters.
     * 
     * @return
     */
    public HashMap<String, String> getLoginParamValues(String hostKey);

    /*
     * returns the HostName for the given HostKey.
     */
    public String getHostName(String hostKey);

    /**
     * returns whether the http redirects from server are to be handled. If this method returns true, multiple-hop
     * redirects are handled till the actual destination is reached. Here is documentation form HttpClient's
     * HttpParams.java interface HttpClientParams.HANDLE_REDIRECTS whether redirects should be handled automatically
     * (Boolean), defaults to null
     */
    public boolean httpHandleRedirects(String hostKey);

    /**
     * returns the maximum number of HTTP connections that can be opened simultaneously for the specific destination
     * host.
     * 
     * @return
     */
    public int getHttpMaxTotalConnections(String hostKey);

    /**
     * returns the maximum number of HTTP connections that can be opened simultaneously for the specific route.
     * 
     * @return
     */
    public int getHttpMaxConnectionsPerRoute(String hostKey);

    /**
     * returns whether the HttpClient should send the requests with an "Expect: 100-Continue" header.
     * 
     * @return
     */
    public boolean httpUseExpectContinue(String hostKey);

    /**
     * returns the http connection timeout in milli seconds
     * 
     * @return
     */
    public int getHttpConnectionTimeOut(String hostKey);

    /**
     * returns the http version to be used during communication with the destination host. e.g: HTTP 1.1, 2.0 etc.
     * 
     * @return
     */
    public String getHttpVersion(String hostKey);

    /**
     * returns the cookie policy to be used for the http client i.e, default, netscape cookie specification, ignore
     * cookie etc.
     * 
     * @return
     */
    public String getHttpCookiePolicy(String hostKey);

    /**
     * returns the HTTP methods for which request-responses need to be recorded. Possible values for HTTP methods are
     * all methods mentioned in HM Static Config Xml viz., GET, POST, PUT etc.
     * 
     * @return
     */
    public ArrayList<String> getHttpMethodsToRecord(String hostKey);

    /**
     * Returns Login Time Out in Seconds For the Given Appliance. A timer is started post a successful login, after
     * which HM Client triggers a logout request.
     * 
     * @return
     */
    public long getLoginTimeOutinSeconds(String hostKey);
}
