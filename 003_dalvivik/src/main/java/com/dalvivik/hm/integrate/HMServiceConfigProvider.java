package com.dalvivik.hm.integrate;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Supplies service-wide settings: which certificate issuers to trust, servlet container parameters
 * and the host-info cache size. The two trust flags go beyond getTrustedIssuers.
 * isTrustSelfSignedCert covers the appliance's own certificate, and isTrustAnyCert accepts every
 * certificate whether valid or not.
 */
public interface HMServiceConfigProvider {

    /**
     * returns list of Certificate Authorities that HM can trust (like IdenTrust). Trusting
     * Appliance's self-signed certificate is handled separately by 'isTrustSelfSignedCert'.
     * Trusting any certificate (valid or not) is handled by 'isTrustAnyCert' method.
     * 
     * @return
     */
    public ArrayList<String> getTrustedIssuers();
    
    /**
     * used to store any information about the underlying JAVA Servlet Container (like 
     * Apache Tomcat's root folder) that some internal modules in HM may need. These
     * map contains key-value pairs of this additional information.
     * 
     * @return
     */
    public HashMap<String, String> getServerConfigParams();
    
    /**
     * returns whether trusting destination appliance's self signed certificate is allowed 
     * while using SSL
     * 
     * @return
     */
    public boolean isTrustSelfSignedCert();
    
    /**
     * This is not a checked list of Certificate Authorities. Any CA (Valid or not) would be 
     * accepted by HM.
     *  
     * @return
     */
    public boolean isTrustAnyCert();

    /**
     * returns the max count of target host information that can be kept in the cache.
     * 
     * @return
     */
    public int getMaxHostInfoInCache();
}
