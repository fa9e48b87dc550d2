/*
 * Starts a login by only fetching the login page from the target host and storing that response in
 * HostInfo. No credentials are posted, and the page body is left unread on the stored response for
 * the caller to use.
 */
package com.dalvivik.hm.login;

import com.dalvivik.hm.error.TargetHostNotFoundException;
import com.dalvivik.hm.extend.LoginModule;
import com.dalvivik.hm.global.GlobalSettings;
import com.dalvivik.hm.integrate.HMLogger;
import com.dalvivik.hm.model.HostInfo;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class ManualLoginModule implements LoginModule {

    private HMLogger log = null;
    
    @Override
    public void login(HostInfo targetHostInfo) throws IOException, TargetHostNotFoundException {
        
        if (log == null) {
            log = GlobalSettings.getHMLogger();
        }
        
        HttpHost target = targetHostInfo.getTargetHost();
        HttpClient httpclient = targetHostInfo.getHttpClient();
        String currLoginPageURI = targetHostInfo.getLoginPageURI();
        HttpGet httpget = new HttpGet(currLoginPageURI);
        HttpResponse response = null;
        
        /*
         * check whether a target host name is given.
         */
        if (target.getHostName() == null || target.getHostName().isEmpty()) {
            
            log.debug("Thread [" + Thread.currentThread().getName()+ "] " + 
                    "ERROR: ManualLoginModule/login(): target server hostname/ip is "
                    + (target.getHostName() == null ? "null" : "empty"));
        
            // Raised before any request is sent when the host name is null or empty.
            throw new TargetHostNotFoundException("Target server hostname or ip address is not specified.");
        }
        
        try {
            response = httpclient.execute(target, httpget);
            log.debug("Login form get: " + response.getStatusLine().toString(), 2);
            // Unlike the default module, this one neither consumes nor buffers the entity, so
            // whoever reads the stored response owns its content stream.
            targetHostInfo.setLoginResponse(response);
        } catch (IOException e) {
            log.error("Thread [" + Thread.currentThread().getName()+ "] " + "Exception in ManualLoginModule/login().", e);
            // On IOException nothing is stored in HostInfo; the error is logged with the thread
            // name and rethrown to the caller.
            throw e;
        }
    }
}
