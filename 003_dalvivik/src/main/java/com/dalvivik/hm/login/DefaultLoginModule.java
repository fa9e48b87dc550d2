/*
 * Performs a form-based login against a target appliance with the HttpClient held in HostInfo. It
 * first sends a GET to the login page to collect the initial cookies, then a UTF-8 URL-encoded
 * POST of the configured login parameters. The POST response is buffered in memory and checked for
 * session cookies. For a 301, 302, 303 or 307 reply, its Location is rewritten to a host-relative
 * path, which is also stored as the redirect URI. The final response is stored in HostInfo, and
 * any failure inside the request sequence is logged and rethrown.
 */
package com.dalvivik.hm.login;

import com.dalvivik.hm.error.TargetHostNotFoundException;
import com.dalvivik.hm.extend.LoginModule;
import com.dalvivik.hm.global.GlobalSettings;
import com.dalvivik.hm.integrate.HMLogger;
import com.dalvivik.hm.model.HostInfo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class DefaultLoginModule implements LoginModule {

    /**
     * Resolved lazily on the first login call rather than at construction.
     */
    private HMLogger log = null;

    @Override
    public void login(HostInfo targetHostInfo) throws Exception{
        
        if (log == null) {
            log = GlobalSettings.getHMLogger();
        }
        
        // Host name and port are captured here because the redirect handling below strips them out
        // of the Location header.
        HttpHost target = targetHostInfo.getTargetHost();
        String targetHostName = target.getHostName();
        int targetPort = target.getPort();
        
        // The same client carries its cookie store across the GET and the POST, so cookies set by
        // the login page are sent along with the credentials.
        HttpClient httpclient = targetHostInfo.getHttpClient();
        
        /*
         * initial GET request to login page
         */
        String currLoginPageURI = targetHostInfo.getLoginPageURI();
        HttpGet httpget = new HttpGet(currLoginPageURI);
        HttpResponse response = null;
        
        /*
         * check whether a target host name is given.
         */
        if (target.getHostName() == null || target.getHostName().isEmpty()) {
            
            log.debug("Thread [" + Thread.currentThread().getName()+ "] " + 
                    "ERROR: DefaultLoginModule/login(): target server hostname/ip is "
                    + (target.getHostName() == null ? "null" : "empty"));
        
            // Thrown before any request is made and outside the try block, so the catch below does
            // not log it at error level.
            throw new TargetHostNotFoundException("Target server hostname or ip address is not specified.");
        }
        
        try {
            response = httpclient.execute(target, httpget);
            log.debug("Thread [" + Thread.currentThread().getName() + "] " + "Login Page Get: "
                    + response.getStatusLine().toString(), 2);
            HttpEntity entity = response.getEntity();

            if (entity != null) {
                // Consuming the body releases the connection before the POST reuses the same
                // client.
                entity.consumeContent();
            }

            // The client must be a DefaultHttpClient, because the cast is how its cookie store is
            // reached.
            List<Cookie> cookies = ((DefaultHttpClient) httpclient).getCookieStore().getCookies();
            log.debug("Thread [" + Thread.currentThread().getName() + "] " + "Initial set of cookies:", 2);
            
            if (cookies.size() == 0) {
                log.debug("Thread [" + Thread.currentThread().getName() + "] " + "None", 2);
            } else {
                for (int i = 0; i < cookies.size(); i++) {
                    log.debug("Thread [" + Thread.currentThread().getName() + "] " + " - " + cookies.get(i).getName(), 2);
                }
            }
            
            /*
             * Create a POST with the login parameters.
             */
            String loginPostURI = targetHostInfo.getLoginPostURI();
            HttpPost httpPost = new HttpPost(loginPostURI);
            HashMap<String, String> paramValues = targetHostInfo.getLoginParamValues();
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            
            // HashMap iteration order is unspecified, so the order of the form fields in the POST
            // body is not fixed.
            Set<String> paramNames = paramValues.keySet();
            for (String paramName : paramNames) {
                
                String paramValue = paramValues.get(paramName);
                nvps.add(new BasicNameValuePair(paramName, paramValue));
                
            }

            /*
             * URL encoding the login parameters as a UTF-8 form. 
             */
            httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
            response = httpclient.execute(target, httpPost);

            /*
             * Wrapping the entity in ByteArrayEntity to copy the content as raw bytes.
             */
            HttpEntity postEntity = response.getEntity();
            if (postEntity != null) {
                // The body is copied into a byte array and the entity is replaced with a
                // repeatable ByteArrayEntity. This lets the stored login response still be read
                // after the original stream has been consumed.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                postEntity.writeTo(bos);
                byte[] rawData = bos.toByteArray();
                ByteArrayEntity bae = new ByteArrayEntity(rawData);
                bos.flush();
                bos.close();
                postEntity.consumeContent();
                response.setEntity(bae);        
            }
            
            log.debug("Thread [" + Thread.currentThread().getName() + "] " + "Login Post Response: "
                    + response.getStatusLine().toString(), 2);
            
            cookies = ((DefaultHttpClient) httpclient).getCookieStore().getCookies();
            log.debug("Thread [" + Thread.currentThread().getName() + "] " + "Post Login cookies:", 2);
            
            /*
             * Check: whether login was successful or not based on the session cookie that is recvd.
             */
            if (cookies.size() == 0) {
                log.debug("None. No Session cookie obtained. Login was not successful probably.", 2);
                // Only a missing cookie marks the login as failed. This method never sets the flag
                // to true, so a response that carries cookies leaves the earlier value in HostInfo
                // unchanged.
                targetHostInfo.setLoginSuccessful(false);
            } else {
                for (int i = 0; i < cookies.size(); i++) {
                    log.debug("Thread [" + Thread.currentThread().getName() + "] " + " - " + cookies.get(i).getName(), 2);
                }
            }
            
            /*
             * Handle a redirect in the login post response.
             */
            int statusCode = response.getStatusLine().getStatusCode();
            // Any other status, including 200 and error codes, skips this block and the response
            // is stored unchanged.
            if (statusCode == HttpStatus.SC_MOVED_PERMANENTLY
                || statusCode == HttpStatus.SC_MOVED_TEMPORARILY
                || statusCode == HttpStatus.SC_SEE_OTHER
                || statusCode == HttpStatus.SC_TEMPORARY_REDIRECT) {
                
                Header locationHeader = response.getFirstHeader("Location");
                
                /*
                 * Only redirects are checked here; any other status code goes to the client as is.
                 * If the Location header is missing, the redirect is invalid.
                 */
                if (locationHeader != null) {
                    
                    String targetLocation = locationHeader.getValue();
                    if (targetLocation != null && !targetLocation.equals("")) {

                        log.debug("Thread [" + Thread.currentThread().getName() + "] "
                                + "Post Login Redirect to: " + targetLocation, 2);

                        /*
                         * Remove the http://TargetHost:port or http://TargetHost parts from the target location.
                         */
                        if (targetLocation.indexOf(targetHostName + ":" + targetPort) != -1) {
                            targetLocation = targetLocation.substring(targetLocation.indexOf(targetHostName)
                                            + targetHostName.length() + String.valueOf(targetPort).length() + 1);
                        } else if (targetLocation.indexOf(targetHostName) != -1) {
                            targetLocation = targetLocation.substring(targetLocation.indexOf(targetHostName)
                                            + targetHostName.length() + 1);
                        }
                        
                        /*
                         * Post login, use the redirect URI where application needs to go.
                         */
                        targetHostInfo.setRedirectURI(targetLocation.startsWith("/") ? targetLocation : "/" + targetLocation);
                        // The client gets the stripped location, while the redirect URI kept in
                        // HostInfo has a leading slash added where it lacks one.
                        response.setHeader("Location", targetLocation);
                    }
                }
                else {
                    log.debug("Thread [" + Thread.currentThread().getName() + "] " + "Invalid redirect", 2);
                }
            } 

            // On the normal path this is always the POST response, whether or not cookies or a
            // redirect were found.
            targetHostInfo.setLoginResponse(response);
        } catch (Exception e) {
            // Any exception from the requests or the buffering is logged with the thread name and
            // rethrown unchanged, and no response is stored.
            log.error("Thread [" + Thread.currentThread().getName() + "] " + "Exception in DefaultLoginModule/login(). ", e);
            throw e; 
        }
    }
}
