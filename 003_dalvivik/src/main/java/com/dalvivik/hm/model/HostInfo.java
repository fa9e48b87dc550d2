package com.dalvivik.hm.model;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;

/**
 * The Class HostInfo.
 */
public class HostInfo {
    
    /** The http client. */
    private HttpClient httpClient;
    
    /** The is login successful. */
    private boolean isLoginSuccessful = true;
    
    /** The redirect uri. */
    private String redirectURI = null;
    
    /** The target host. */
    private HttpHost targetHost = null;
    
    /** The login response. */
    private HttpResponse loginResponse = null;
    
    /** The login page uri. */
    private String loginPageURI = null;
    
    /** The login post uri. */
    private String loginPostURI = null;
    
    /** The logout uri. */
    private String logoutURI = null;    
    
    /** The login param values. */
    private HashMap<String, String> loginParamValues = null;
    
    /** The http methods to record. */
    private ArrayList<String> httpMethodsToRecord = null;
    
    /** The login time out durationin secs. */
    private long loginTimeOutDurationinSecs = 420; // default is 7 minutes.
    
    /** The last login time stamp. */
    private long lastLoginTimeStamp = 0L;
    
    /** The is login in progress. */
    private boolean isLoginInProgress = false;    
    
    /**
     * Gets the http client.
     *
     * @return the http client
     */
    public synchronized HttpClient getHttpClient() {
        // Client accessors are synchronized on this HostInfo, so a client set by one thread is
        // visible to another thread that reads it through this getter.
        return httpClient;
    }
    
    /**
     * Sets the http client.
     *
     * @param httpClient the new http client
     */
    public synchronized void setHttpClient(HttpClient httpClient) {
        this.httpClient = httpClient;
    }
    
    /**
     * Checks if is login successful.
     *
     * @return true, if is login successful
     */
    public boolean isLoginSuccessful() {
        // Starts as true, so a host reads as logged in until something sets it false.
        return isLoginSuccessful;
    }
    
    /**
     * Sets the login successful.
     *
     * @param isLoginSuccessful the new login successful
     */
    public void setLoginSuccessful(boolean isLoginSuccessful) {
        this.isLoginSuccessful = isLoginSuccessful;
    }
    
    /**
     * Gets the redirect uri.
     *
     * @return the redirect uri
     */
    public String getRedirectURI() {
        return redirectURI;
    }
    
    /**
     * Sets the redirect uri.
     *
     * @param redirectURI the new redirect uri
     */
    public void setRedirectURI(String redirectURI) {
        this.redirectURI = redirectURI;
    }
        
    /**
     * Gets the target host.
     *
     * @return the target host
     */
    public HttpHost getTargetHost() {
        return targetHost;
    }
    
    /**
     * Sets the target host.
     *
     * @param targetHost the new target host
     */
    public void setTargetHost(HttpHost targetHost) {
        // Null until set.
        this.targetHost = targetHost;
    }
    
    /**
     * Gets the login response.
     *
     * @return the login response
     */
    public HttpResponse getLoginResponse() {
        return loginResponse;
    }
    
    /**
     * Sets the login response.
     *
     * @param loginResponse the new login response
     */
    public void setLoginResponse(HttpResponse loginResponse) {
        // Holds the response object as given; null until set.
        this.loginResponse = loginResponse;
    }
    
    /**
     * Gets the login page uri.
     *
     * @return the login page uri
     */
    public String getLoginPageURI() {
        return loginPageURI;
    }
    
    /**
     * Sets the login page uri.
     *
     * @param loginPageURI the new login page uri
     */
    public void setLoginPageURI(String loginPageURI) {
        this.loginPageURI = loginPageURI;
    }
        
    /**
     * Gets the logout uri.
     *
     * @return the logout uri
     */
    public String getLogoutURI() {
        return logoutURI;
    }

    /**
     * Sets the logout uri.
     *
     * @param logoutURI the new logout uri
     */
    public void setLogoutURI(String logoutURI) {
        this.logoutURI = logoutURI;
    }
    
    /**
     * Gets the http methods to record.
     *
     * @return the http methods to record
     */
    public ArrayList<String> getHttpMethodsToRecord() {
        // Returns the stored list itself, so a caller's changes show up here. Null until set.
        return httpMethodsToRecord;
    }
    
    /**
     * Sets the http methods to record.
     *
     * @param httpMethodsToRecord the new http methods to record
     */
    public void setHttpMethodsToRecord(ArrayList<String> httpMethodsToRecord) {
        // Keeps the caller's list by reference, without copying it.
        this.httpMethodsToRecord = httpMethodsToRecord;
    } 
       
    /**
     * Gets the last login time stamp.
     *
     * @return the last login time stamp
     */
    public synchronized long getLastLoginTimeStamp() {
        // Timestamp accessors share the instance lock with the client and login-in-progress
        // accessors. The value is 0 until set.
        return lastLoginTimeStamp;
    }
    
    /**
     * Sets the last login time stamp.
     *
     * @param lastLoginTimeStamp the new last login time stamp
     */
    public synchronized void setLastLoginTimeStamp(long lastLoginTimeStamp) {
        this.lastLoginTimeStamp = lastLoginTimeStamp;
    }
    
    /**
     * Gets the login time out duration in millis.
     *
     * @return the login time out duration in millis
     */
    public long getLoginTimeOutDurationInMillis() {
        // Converts the stored seconds to milliseconds in long arithmetic. The default of 420
        // seconds gives 420000 ms.
        return (loginTimeOutDurationinSecs * 1000);
    }
        
    /**
     * Sets the login time out duration.
     *
     * @param loginTimeOutDurationinSecs the new login time out duration
     */
    public void setLoginTimeOutDuration(long loginTimeOutDurationinSecs) {
        // Takes seconds, not milliseconds; getLoginTimeOutDurationInMillis multiplies the value by
        // 1000.
        this.loginTimeOutDurationinSecs = loginTimeOutDurationinSecs;
    }
    
    /**
     * Checks if is login in progress.
     *
     * @return true, if is login in progress
     */
    public synchronized boolean isLoginInProgress() {
        // Synchronized like the timestamp, so each call sees the latest value. A check followed by
        // a set still takes the lock twice.
        return isLoginInProgress;
    }
    
    /**
     * Sets the login in progress.
     *
     * @param isLoginInProgress the new login in progress
     */
    public synchronized void setLoginInProgress(boolean isLoginInProgress) {
        this.isLoginInProgress = isLoginInProgress;
    }
    
    /**
     * Gets the login post uri.
     *
     * @return the login post uri
     */
    public String getLoginPostURI() {
        return loginPostURI;
    }
    
    /**
     * Sets the login post uri.
     *
     * @param loginPostURI the new login post uri
     */
    public void setLoginPostURI(String loginPostURI) {
        this.loginPostURI = loginPostURI;
    }
    
    /**
     * Gets the login param values.
     *
     * @return the login param values
     */
    public HashMap<String, String> getLoginParamValues() {
        // Returns the stored map itself, or null if it was never set.
        return loginParamValues;
    }
    
    /**
     * Sets the login param values.
     *
     * @param loginParamValues the login param values
     */
    public void setLoginParamValues(HashMap<String, String> loginParamValues) {
        // Keeps the caller's map by reference.
        this.loginParamValues = loginParamValues;
    }
}
