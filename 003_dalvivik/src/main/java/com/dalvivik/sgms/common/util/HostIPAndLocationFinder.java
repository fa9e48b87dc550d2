package com.dalvivik.sgms.common.util;

import com.dalvivik.sgms.common.model.hws.HWSResponse;
import com.dalvivik.sgms.util.ConfigFileReaderUtil;
import com.dalvivik.viewpoint.ng.util.IP2CountryDB;
import com.dalvivik.ws.util.HWSWebServiceUtil;

import java.io.File;

/**
 * This class is used to find location of a public IP and also find host's public
 * IP address.
 */
public class HostIPAndLocationFinder {

    public static String encryptedTimeStamp;
    
    /**
     * This method find the location and IP address of host.
     *
     * @return An object containing the public IP and the location of the public
     * IP address.
     */
    public static HWSResponse getHostIPAndLocation() {

        // Passing null makes the lookup use "unknown", which asks the service for the caller's own
        // public IP and location.
        return getIPAndLocation(null);

    }

    /**
     * This method find the location of a given public IP address.
     *
     * @param ip a valid public IP address
     * @return null if the given ip is private or unknown
     */
    public static HWSResponse getHostIPAndLocation(String ip) {

        //first set the ip to country DB files
        IP2CountryDB.setDBFilename(ConfigFileReaderUtil.getConfigValue("installDir") + File.separator + "etc" + File.separator + "IpToCountry.csv");
        // Both database paths are reset from installDir on every call, before the private-IP
        // check.
        IP2CountryDB.setDbFilenameIpv6(ConfigFileReaderUtil.getConfigValue("installDir") + File.separator + "etc" + File.separator + "IpToCountry.6R.csv");
        
        //return only if it is a public IP address
        if ((ip != null) && !IP2CountryDB.getReference().isPrivateIP(ip)) {
            // A null or private ip returns null here. It does not fall back to the host lookup;
            // the no-argument method is the way to get that.
            return getIPAndLocation(ip);
        }
       
        return null;
    }

    /**
     * This method find the location of a public ip address.
     *
     * @param ip A public ip address
     * @return A response object containing the country and its geo precise
     * location coordinates
     */
    private static synchronized HWSResponse getIPAndLocation(String ip) {

        HWSResponse resp = null;
        
        try {
            //append the IP address to be interrogated to the Host API URL
            //if the ip is null the host IP and location is returned.
            String inputURL = CommonConstants.HOST_INFO_URL + ((ip == null || ip.trim().isEmpty()) ? "unknown" : ip.trim());

            //initialize the web service with the specified input parameters
            HWSWebServiceUtil hostWs = new HWSWebServiceUtil(HWSWebServiceUtil.SVC_USERS_KEYS.HOSTAPIUSER);
            resp = hostWs.performGet(inputURL);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resp;
    }

}
