package com.dalvivik.hm.manager;

import com.dalvivik.hm.error.LoginFailureException;
import com.dalvivik.hm.extend.LoginModule;
import com.dalvivik.hm.global.GlobalSettings;
import com.dalvivik.hm.integrate.HMImplFactory;
import com.dalvivik.hm.integrate.HMLogger;
import com.dalvivik.hm.integrate.HMServiceConfigProvider;
import com.dalvivik.hm.integrate.HostConfigurationProvider;
import com.dalvivik.hm.integrate.RecordingHandler;
import com.dalvivik.hm.integrate.SessionHandler;
import com.dalvivik.hm.model.HostInfo;
import com.dalvivik.hm.model.SessionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.protocol.RequestDefaultHeaders;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * This class is the Core of the HTTP Multiplexer system. This has the Information of all the hosts and sessions.
 * All operations involved in
 * 1. Session & Host Information Management is performed in this class.
 * 2. Login Parameters are notified by this class
 * 3. Login is performed and its results are cached here by using the HostInfo Object.
 * 4. Recording Management and its Session Related operations.
 */

public class HostsManager {

   /**
    * Created when the class loads. getInstance builds a new one only after stopHostsManager has
    * set this to null.
    */
   private static HostsManager manager = new HostsManager();
   private ConcurrentHashMap<String, SessionInfo> sessionInfoMap ;
   private Map<String, HostInfo> hostInfoMap;
   private HostConfigurationProvider hcp;
   private RecordingHandler rh;
   private HMServiceConfigProvider scp;
   private SessionHandler sh;
   private HMLogger log ;

   /**
    * Private Constructor for initializing the Data for this class.
    */
   private HostsManager() {
      hcp = HMImplFactory.getHostConfigurationProvider();
      rh = HMImplFactory.getRecordingHandler();
      scp = HMImplFactory.getHMServiceConfigProvider();
      sh = HMImplFactory.getSessionHandler();
      log = GlobalSettings.getHMLogger();
      hostInfoMap = getHostInfoLRUCache();
      sessionInfoMap = new ConcurrentHashMap<String, SessionInfo>();
   }

   /**
    * Returns the HostInfoMap structured as LRUCache
    */
   private Map<String, HostInfo> getHostInfoLRUCache() {
      // Read once, when the cache is built. A later change to the configured maximum does not
      // resize this map.
      final int maxEntriesInCache = scp.getMaxHostInfoInCache();
      // The third argument puts the map in access order, so every get moves its entry to the tail
      // and the eldest entry is the host used least recently. The synchronized wrapper is needed
      // because a get reorders the map.
      return Collections.synchronizedMap(new LinkedHashMap<String, HostInfo>(16, 0.75f, true) {

         private static final long serialVersionUID = 1L;

         @Override
         protected boolean removeEldestEntry(Map.Entry<String, HostInfo> eldest) {
            // Checked after each put, and at most one entry is dropped per put. With a limit of 2,
            // caching a third host evicts whichever of the first two was read or written least
            // recently.
            if (size() > maxEntriesInCache) {
               String key = eldest.getKey();
               HttpClient client = eldest.getValue().getHttpClient();
               // The evicted host's connection pool is shut down so its sockets close when the
               // entry leaves the cache. A null client means no login ever set one.
               if (client != null) {
                  client.getConnectionManager().shutdown();
               }
               log.info(Thread.currentThread().getName() + "Removing the HostInfo entry from LRUCache for HostID:" + key);
               return true;
            }
            else {
               return false;
            }
         }
      });

   }
   /**
    * returns a singleton object of this class.
    * @return
    */
   public synchronized static HostsManager getInstance(){
      if (manager == null) {
         manager = new HostsManager();
      }
      return manager;
   }

   /**
    * Returns the target host of the given hostID, from the cache if it exists.
    * @param hostID
    * @return
    */
   public HttpHost getTargetHost(String hostID) {
      // A null hostID returns null. On a cache miss a new HttpHost is built from configuration,
      // and it is not cached.
      HttpHost targetHost = null;
      if (hostID != null) {
         HostInfo hinfo = hostInfoMap.get(hostID);
         if (hinfo != null) {
            targetHost = hinfo.getTargetHost();
         } else {
            targetHost = getHttpHost(hostID);
         }
      }
      return targetHost;
   }

   /**
    * Sets the Target Host of the given HostID to the hostInfoMap.
    */
   public void setTargetHost(String hostID, HttpHost targetHost) {
      // Only an entry already in the cache is updated. An unknown hostID is ignored, not inserted.
      if (hostID != null && targetHost != null) {
         HostInfo hinfo = hostInfoMap.get(hostID);
         if (hinfo != null) {
            hinfo.setTargetHost(targetHost);
          }
      }
   }

   /**
    * Returns the HostID for the given Session ID.
    * @param sessionID
    * @return
    */
   public String getHostID(String sessionID) {
      String hostID = null;
      if (sessionID != null) {
         SessionInfo sinfo = sessionInfoMap.get(sessionID);
         if (sinfo != null) {
            hostID = sinfo.getHostID();
         }
      }
      return hostID;
   }

   /**
    * Sets the HostID to the sessionInfo of the given session ID.
    * @param sessionID
    * @param hostID
    */
   public void setHostID(String sessionID, String hostID) {
      // For a known session only the host ID changes and the user and domain stay. For a new
      // session the user and domain are looked up once, here.
      if (sessionID != null && hostID != null) {
         SessionInfo sinfo = sessionInfoMap.get(sessionID);
         if (sinfo != null) {
            sinfo.setHostID(hostID);
         } else {
              sinfo = new SessionInfo();
              sinfo.setHostID(hostID);
              sinfo.setUserID(sh.getUserIDForSession(sessionID));
              sinfo.setDomainID(sh.getDomainIDForSession(sessionID));
              synchronized (sessionInfoMap) {
                  sessionInfoMap.put(sessionID, sinfo);
              }
         }
      }
   }

   /**
    * Puts the given HostInfo to the hostInfoMap for the Given hostID.
    * @param hostID
    * @param hinfo
    */
   public void setHostInfo (String hostID, HostInfo hinfo) {
      if (hostID != null && hinfo != null) {
         // This locks the synchronized wrapper, which is the same monitor its own methods use. The
         // put may evict the least recently used host.
         synchronized (hostInfoMap) {
            hostInfoMap.put(hostID, hinfo);
         }
      }
   }

   /**
    * Returns the HostInfo of the given hostID.
    */
   public HostInfo getHostInfo (String hostID) throws Exception {
      HostInfo hinfo = null;
      if (hostID == null) {
         return hinfo;
      }
      hinfo = hostInfoMap.get(hostID);
      // A login runs when nothing is cached or when the time since the last login exceeds the
      // timeout. Example: last login at 10,000 ms with a 300,000 ms timeout, so a call at 310,001
      // ms logs in again.
      if (hinfo == null || ((System.currentTimeMillis() - hinfo.getLastLoginTimeStamp()) > hinfo.getLoginTimeOutDurationInMillis())) {
         log.debug("Thread [" + Thread.currentThread().getName() +"] : hostInfo " +
            ((hinfo == null)? "null" : "timed out") + ", performing login for hostID=" + hostID, 1 );

         hinfo = performLogin(hostID, false);
      } else {
         // A valid entry may still be in the middle of a login on another thread. Wait on its
         // monitor until performLogin clears the flag and calls notifyAll. The loop checks the
         // flag again after every wake-up.
         synchronized (hinfo) {
            while (hinfo.isLoginInProgress()) {
               try {
                  log.debug("Thread [" + Thread.currentThread().getName() + "] waiting on hostInfo for hostID=" + hostID, 1);
                  hinfo.wait();
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }
            }
            log.debug("Thread [" + Thread.currentThread().getName() + "] Reusing hostInfo for hostID=" + hostID ,1);
         }
      }
      return hinfo;
   }

   /**
    * Instantiates the LoginModule configured for the given HostID; returns null if it cannot be created.
    * @param hostID
    * @return
    */

   public LoginModule createLoginModule(String hostID) {
      LoginModule lm = null;
      if (hostID == null) {
         return lm;
      }
      // The configured class needs a public no-argument constructor and must implement
      // LoginModule. If the class is not found, cannot be built or cannot be accessed, the error
      // is logged and null is returned.
      String loginModuleClass = hcp.getLoginModuleClassName(hostID);
      Class<?> loginModuleClazz = null;
      try {
         loginModuleClazz = Class.forName(loginModuleClass);
         lm = (LoginModule) loginModuleClazz.newInstance();
      } catch (ClassNotFoundException e) {
         log.error("Thread [" + Thread.currentThread().getName() +"] createLoginModule(): ClassNotFoundException: ", e);
      } catch (InstantiationException e) {
         log.error("Thread [" + Thread.currentThread().getName() +"] createLoginModule(): InstantiationException: ", e);
      } catch (IllegalAccessException e) {
         log.error("Thread [" + Thread.currentThread().getName() +"] createLoginModule(): IllegalAccessException: ", e);
      }
      return lm;
   }

   public int getApplianceType(String hostID){
      return hcp.getApplianceType(hostID);
   }

   /**
    * Performs the login operation and caches the login data and Http Client within a HostInfo Object and puts into the hostMap.
    */
   public synchronized HostInfo performLogin(String hostID, boolean bForceLogin) throws Exception  {
      if (hostID == null){
         return null;
      }
      HostInfo hinfo = hostInfoMap.get(hostID);
      final long curTimeStamp = System.currentTimeMillis();
      HashMap<String,String> loginParamValues = hcp.getLoginParamValues(hostID);
      // A host with no cached entry counts as timed out.
      boolean bLoginTimeOut = true;
      if (hinfo != null)
         bLoginTimeOut = (curTimeStamp - hinfo.getLastLoginTimeStamp() > hinfo.getLoginTimeOutDurationInMillis());
      // The last login is reused only if it succeeded, is within its timeout, is not forced, and
      // its parameters have not changed.
      if (hinfo != null && hinfo.isLoginSuccessful() && !bLoginTimeOut && !bForceLogin) {
         /* Before deciding the Login status, check for param changed.*/
         if (hinfo.getLoginParamValues() != null) {
            // A change in the number of parameters forces a login. If the counts are equal, each
            // stored key is compared, and only a value present on both sides that differs forces a
            // login. If no parameters were stored, the entry is reused without any comparison.
            if (hinfo.getLoginParamValues().size() == loginParamValues.size()) {

               Set<String> loginParamNames = hinfo.getLoginParamValues().keySet();
               Iterator<String> iter = loginParamNames.iterator();
               while (iter.hasNext()) {
                  String key = iter.next();
                  String oldParamValue = hinfo.getLoginParamValues().get(key);
                  String newParamValue = loginParamValues.get(key);
                  if (oldParamValue != null && newParamValue != null && !oldParamValue.equals(newParamValue)) {
                     log.debug("Thread [" + Thread.currentThread().getName() +"] Login Param (" + key +") Value has changed for hostID=" + hostID);
                     bForceLogin = true;
                     break;
                  }
               }
            } else {
               log.debug("Thread [" + Thread.currentThread().getName() +"] Login Parameters count has changed for hostID=" + hostID);
               bForceLogin = true;
            }
         }
         if (!bForceLogin) {
            log.debug("Thread [" + Thread.currentThread().getName() + "] Reusing performed Login for hostID=" + hostID);
            return hinfo;
         }
      }
      if (bForceLogin) {
         log.debug("Thread [" + Thread.currentThread().getName() +"] Performing Forced Login for hostID=" + hostID);
      }
      // These values are read before the HostInfo lock is taken. The lock is held only while the
      // entry is swapped and the login runs.
      LoginModule l = createLoginModule(hostID);
      HttpClient httpClient = getHttpClient(hostID);
      HttpHost targetHost = getHttpHost(hostID);
      ArrayList<String> httpMethodsToRecord = hcp.getHttpMethodsToRecord(hostID);
      long loginTimeOutDurationInSeconds = hcp.getLoginTimeOutinSeconds(hostID);
      String loginPageURL = hcp.getLoginURL(hostID);
      String loginPostURL = hcp.getLoginPostURL(hostID);
      String logoutURL = hcp.getLogoutURL(hostID);
      // A first login creates the HostInfo. It enters the cache only after the login response has
      // been checked below.
      if (hinfo == null ) {
         hinfo = new HostInfo();
      }
      synchronized (hinfo) {
         // getHostInfo reads this flag under the same monitor.
         hinfo.setLoginInProgress(true);
         log.debug("Thread [" + Thread.currentThread().getName() + "] performing Login for hostID=" + hostID);
         //Shut down existing connections before over writing the Http Client object.
         if (hinfo.getHttpClient() != null) {
            ((hinfo.getHttpClient()).getConnectionManager()).shutdown();
         }
         // The old client's connections were shut down just above, so requests still holding the
         // old client lose their pooled connections.
         hinfo.setHttpClient(httpClient);
         hinfo.setTargetHost(targetHost);
         hinfo.setLoginPageURI(loginPageURL);
         hinfo.setLoginPostURI(loginPostURL);
         hinfo.setLoginParamValues(loginParamValues);
         hinfo.setLogoutURI(logoutURL);
         // Cleared so that the check after login() sees only a response set during this call.
         hinfo.setLoginResponse(null);
         hinfo.setHttpMethodsToRecord(httpMethodsToRecord);
         // The timeout is configured in seconds. The freshness checks read
         // getLoginTimeOutDurationInMillis.
         hinfo.setLoginTimeOutDuration(loginTimeOutDurationInSeconds);
         try {
            l.login(hinfo);
            if (hinfo.getLoginResponse() == null) {
               // If the module returns without setting a response, the login fails with code 1008.
               // Neither the timestamp nor the cache is updated.
               throw new LoginFailureException("Login Response not set by the LoginModule. ", 1008);
            }
            // The time is taken after login() returns, so the timeout window starts when the login
            // finished, not at curTimeStamp.
            hinfo.setLastLoginTimeStamp(System.currentTimeMillis());
            setHostInfo(hostID, hinfo);
         } finally {
            hinfo.setLoginInProgress(false);
            // Wakes the threads blocked in getHostInfo on this HostInfo.
            hinfo.notifyAll();
         }
         log.debug("Thread [" + Thread.currentThread().getName() + "] Finished Login for hostID=" + hostID);
      }
      return hinfo;
   }

   /**
    * Returns the HttpHost of the given Host ID
    * @param hostID
    * @return
    */

   public HttpHost getHttpHost(String hostID) {
      String scheme = "http";
      int port = 0;
      int httpsPort = 0;
      // Any scheme value other than 1 gives plain http on the login port.
      int applianceScheme = hcp.getScheme(hostID);
      HttpHost targetHost = null;
      // scheme value 1 means HTTPS
      if (applianceScheme == 1){
         httpsPort = hcp.getHttpsPort(hostID);
         scheme = "https";
      }
      String hostName = hcp.getLoginHostName(hostID);
      // An https port of 0 falls back to the login port. Example: scheme 1 with https port 443
      // gives https on 443. Scheme 1 with https port 0 and login port 8080 gives https on 8080.
      port = (httpsPort != 0) ? httpsPort : hcp.getLoginPort(hostID);
      targetHost = new HttpHost(hostName, port, scheme);
      return targetHost;
   }

   /**
    * Returns the HttpClient object of the corresponding host ID.
    * @param hostID
    * @return
    */
   public HttpClient getHttpClient(String hostID) {
      boolean handleRedirect = hcp.httpHandleRedirects(hostID);
      int maxTotalConns = hcp.getHttpMaxTotalConnections(hostID);
      int maxConnectionsPerRoute = hcp.getHttpMaxConnectionsPerRoute(hostID);
      int connTimeOutValue = hcp.getHttpConnectionTimeOut(hostID);
      boolean useExpectContinue = hcp.httpUseExpectContinue(hostID);
      String httpVersion = hcp.getHttpVersion(hostID);
      String cookiePolicy = hcp.getHttpCookiePolicy(hostID);
      // Versions are matched case-insensitively. Any other string keeps HTTP/1.1.
      HttpVersion version = HttpVersion.HTTP_1_1;
      // Use HttpVersion.HTTP_1_1 as the default value.
      if (httpVersion != null) {
         if (httpVersion.equalsIgnoreCase("1.1")) {
            version = HttpVersion.HTTP_1_1;
         } else if (httpVersion.equalsIgnoreCase("1.0")) {
            version = HttpVersion.HTTP_1_0;
         } else if (httpVersion.equalsIgnoreCase("0.9")) {
            version = HttpVersion.HTTP_0_9;
         }
      }
      // Names are matched case-insensitively. Any other name keeps BROWSER_COMPATIBILITY.
      String cookiePolicyValue = CookiePolicy.BROWSER_COMPATIBILITY;
      // Use BROWSER_COMPATIBILITY as default
      if (cookiePolicy != null) {
         if (cookiePolicy.equalsIgnoreCase("BROWSER_COMPATIBILITY")) {
            cookiePolicyValue = CookiePolicy.BROWSER_COMPATIBILITY;
         } else if (cookiePolicy.equalsIgnoreCase("BEST_MATCH")) {
            cookiePolicyValue = CookiePolicy.BEST_MATCH;
         } else if (cookiePolicy.equalsIgnoreCase("RFC_2109")) {
            cookiePolicyValue = CookiePolicy.RFC_2109;
         } else if (cookiePolicy.equalsIgnoreCase("RFC_2965")) {
            cookiePolicyValue = CookiePolicy.RFC_2965;
         } else if (cookiePolicy.equalsIgnoreCase("NETSCAPE")) {
            cookiePolicyValue = CookiePolicy.NETSCAPE;
         }
      }
      BasicHttpParams httpParams = new BasicHttpParams();
      ConnManagerParams.setMaxTotalConnections(httpParams, maxTotalConns);
      // The same limit applies to every route. Example: total 20 and per route 5 means at most 5
      // connections to the target host, even though the total allows 20.
      ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(maxConnectionsPerRoute));
      // In milliseconds, this is how long a request waits for a free connection from the pool.
      ConnManagerParams.setTimeout(httpParams, connTimeOutValue);
      HttpProtocolParams.setUseExpectContinue(httpParams, useExpectContinue);
      HttpProtocolParams.setVersion(httpParams, version);
      HttpClientParams.setCookiePolicy(httpParams, cookiePolicyValue);
      HttpClientParams.setRedirecting(httpParams, handleRedirect);
      // The scheme registry is shared, so every host uses the same socket factories.
      SchemeRegistry schemeRegistry = GlobalSettings.getSchemeRegistry();
      // Every call builds its own pool. Whoever keeps the client must shut the pool down, as
      // performLogin and the cache eviction do.
      ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(httpParams,schemeRegistry);
      DefaultHttpClient client = new DefaultHttpClient(cm, httpParams);
      client.setRedirectHandler(new DefaultRedirectHandler());
      client.addRequestInterceptor(new RequestDefaultHeaders());
      client.setReuseStrategy(new DefaultConnectionReuseStrategy());
      client.setKeepAliveStrategy(new DefaultConnectionKeepAliveStrategy());
      // Proxy settings are global, so every host goes through the same proxy.
      if(GlobalSettings.isUsingProxy()) {
         String proxyIP = GlobalSettings.getProxyHost();
         int proxyPort = GlobalSettings.getProxyPort();
         String proxyUserName = GlobalSettings.getProxyAuthUserName();
         String proxyPassword = GlobalSettings.getProxyAuthPassword();
         // Credentials are set only when both the user name and the password are present, and only
         // for this proxy host and port.
         if (proxyUserName != null && proxyPassword != null) {
            client.getCredentialsProvider().setCredentials(new AuthScope(proxyIP, proxyPort),
                  new UsernamePasswordCredentials(proxyUserName, proxyPassword ));
         }
         HttpHost proxy = new HttpHost(proxyIP, proxyPort);
         client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
      }
      return client;
   }

   /**
    * Both maps and the singleton reference are dropped, and the next getInstance builds a new
    * manager. Other references to this instance are unusable afterwards because its maps are null.
    */
   public void stopHostsManager() {
      hostInfoMap.clear();
      sessionInfoMap.clear();
      hostInfoMap = null;
      sessionInfoMap = null;
      manager = null;
   }

   /**
    *  Check the hostMap for the URL; if not found fetch it from the HostConfiguration Provider.
    *  Later update the map if the data is not found in the map.
    * @param hostID
    * @return
    */
   public String getLoginURL(String hostID) {
      if (hostID == null) {
         return null;
      }
      HostInfo hinfo = hostInfoMap.get(hostID);
      if (hinfo != null) {
         // Configuration is asked only when the cached URI is null, and the answer is written into
         // the cached HostInfo. On a cache miss nothing is stored.
         if (hinfo.getLoginPageURI() != null) {
            return hinfo.getLoginPageURI();
         } else {
            String loginURL = hcp.getLoginURL(hostID);
            hinfo.setLoginPageURI(loginURL);
            // This should also update the HostInfo in the Map as Map holds the reference for the object.
            return loginURL;
         }
      } else {
         return hcp.getLoginURL(hostID);
      }
   }

   /**
    * Check the map for the url for the given hostID and returns the url, else retrieves it
    * from the HCP.
    * @param hostID
    * @return
    */
   public String getLogoutURL(String hostID) {
      if (hostID == null) {
         return null;
      }
      HostInfo hinfo = hostInfoMap.get(hostID);
      // Same rule as getLoginURL: the cached URI is used first, and a fetched value is stored only
      // on a cached entry.
      if (hinfo != null) {
         if (hinfo.getLogoutURI() != null) {
            return hinfo.getLogoutURI();
         } else {
            String logoutURL = hcp.getLogoutURL(hostID);
            hinfo.setLogoutURI(logoutURL);
            return logoutURL;
         }
      } else {
         return hcp.getLogoutURL(hostID);
      }
   }

   /**
    * Removes the session object from the sessionInfoMap
    * @param sessionID
    */
   public void removeSessionData(String sessionID) {
      // An unknown or null ID is ignored without logging.
      if (sessionID != null && sessionInfoMap.containsKey(sessionID)) {
         log.info("Thread [" + Thread.currentThread().getName() +"] Session Expired for sessionid=" + sessionID);
         sessionInfoMap.remove(sessionID);
      }
   }

   /**
    * This method assigns a recording ID for every recording started.
    * we are setting the RecordingState to Active (1);
    * @param sessionID
    * @param recordingID
    */
   public void startRecording(String sessionID, String recordingID) {
      // Sessions not registered through setHostID are ignored. State 1 means active.
      if (sessionID != null && sessionInfoMap.containsKey(sessionID)) {
         SessionInfo sinfo = sessionInfoMap.get(sessionID);
         synchronized (sinfo) {
            log.info("Thread [" + Thread.currentThread().getName() +"] Start Recording for sessionid=" + sessionID);
            sinfo.setRecordingState(1);
            sinfo.setRecordingID(recordingID);
         }
      }
   }

   /*Pause the recording; state 2 is paused*/
   public void pauseRecording(String sessionID){
      if (sessionID !=null && sessionInfoMap.containsKey(sessionID)){
         log.info("Thread [" + Thread.currentThread().getName() +"] Pause Recording for sessionid=" + sessionID);
         // The recording ID is kept, so resumeRecording continues the same recording.
         sessionInfoMap.get(sessionID).setRecordingState(2);
      }
   }

   /*Start recording after recording paused*/
   public void resumeRecording(String sessionID){
      if (sessionID !=null && sessionInfoMap.containsKey(sessionID)){
         log.info("Thread [" + Thread.currentThread().getName() +"] Resume Recording for sessionid=" + sessionID);
         sessionInfoMap.get(sessionID).setRecordingState(1);
      }
   }

   /*Stop the recording; state 0 is inactive*/
   public void stopRecording(String sessionID){
      if (sessionID !=null && sessionInfoMap.containsKey(sessionID)){
         SessionInfo sinfo = sessionInfoMap.get(sessionID);
         synchronized (sinfo) {
            log.info("Thread [" + Thread.currentThread().getName() +"] Stop Recording for sessionid=" + sessionID);
            // The recording ID and current record ID are cleared as well, so the next
            // startRecording begins a new recording.
            sinfo.setRecordingState(0);
            sinfo.setRecordingID(null);
            sinfo.resetCurrentRecordID();
         }
      }
   }

   /*Return current state of the recording*/
   public int getRecordingState(String sessionID){
      // An unknown session reports 0, the inactive state.
      int value=0;
      if (sessionID!=null && sessionInfoMap.containsKey(sessionID)){

         value = (sessionInfoMap.get(sessionID)).getRecordingState();
      }
      return value;
   }

   /**
    * Returns the SessionInfo for the given SessionID
    * @param sessionID
    * @return
    */

   public SessionInfo getSessionInfo(String sessionID) {
      SessionInfo sinfo = null;
      if (sessionID != null && sessionInfoMap.containsKey(sessionID)) {
         sinfo = sessionInfoMap.get(sessionID);
      }
      return sinfo;
   }

   /**
    * Returns true if the session exists in the HostManager else returns false.
    * @param sessionID
    * @return
    */
   public boolean isSessionActive(String sessionID) {
      if (sessionID != null && sessionInfoMap.containsKey(sessionID)) {
         return true;
      }
      return false;
   }

   /**
    * Returns the list of all active sessions available in HM
    * @return
    */
   public ArrayList<String> getAllActiveSessions() {
      ArrayList<String> allActiveSessions = new ArrayList<String>();
      // The IDs are copied, so later session changes do not alter the returned list.
      Set<String> allSessionsKeys = sessionInfoMap.keySet();
      if (allSessionsKeys != null) {
         allActiveSessions.addAll(allSessionsKeys);
      }
      return allActiveSessions;
   }

   /**
    * Returns the list of all host IDs cached in HM
    * @return
    */
   public ArrayList<String> getAllCachedHostIds() {
      ArrayList<String> allCachedHostIds = new ArrayList<String>();
      Set<String> hostIdKeys = hostInfoMap.keySet();
      if (hostIdKeys != null) {
         allCachedHostIds.addAll(hostIdKeys);
      }
      return allCachedHostIds;
   }

   /**
    * Returns the session Activity time for the given session ID. Returns -1 if the session ID doesn't exist.
    * @param sessionID
    * @return
    */
   public long getLastSessionActivityTime(String sessionID){
      // Returns -1 for an unknown or null session.
      long rettime=-1;
      if (sessionID!=null && sessionInfoMap.containsKey(sessionID)){
         rettime = sessionInfoMap.get(sessionID).getLastActivityTime();
      }
      return rettime;
   }

   /**
    * Returns the last Updated Time for the hostinfo for the given host ID.
    */
   public long getLastUpdateTime (String hostID){
      long rettime = -1;
      if (hostID!=null && hostInfoMap.containsKey(hostID)) {
         // This is the time of the last completed login.
         rettime = hostInfoMap.get(hostID).getLastLoginTimeStamp();
      }
      return rettime;
   }

   /**
    * Removes the HostInfo for the given HostID for Forcing re-login.
    * @param hostID
    */
   public void removeHostInfo(String hostID) {
      if (hostID != null && hostInfoMap.containsKey(hostID)) {
         log.info("Thread [" + Thread.currentThread().getName() + "] Removed from Cache. HostID=" + hostID);
         // The next getHostInfo for this ID finds nothing cached and logs in again.
         hostInfoMap.remove(hostID);
      }
   }
}
