package com.dalvivik.sgms.util;

import com.dalvivik.sgms.manager.ParamsManager;

import java.sql.SQLException;
import java.util.Vector;

/**
 * <P>
 * IPVariableResolver is utility class for updating templates with IP link information.
 * This class updates the LAN_IP, WAN_IP and any parts of it such as the LAN_IP.1.2.3 with
 * the properties of the device object represented by the row id.
 * Given the following properties of a device: LAN ip = 10.3.4.1 and WAN ip = 203.0.113.33,
 * this class can update the template variables as follows: LAN_IP will be updated with 10.3.4.1,
 * LAN_IP.1.2.3 will be updated with 10.1.2.3, and WAN_IP will be updated with 203.0.113.33.
 * </P>
 */
public class IpVariableResolver {

    private class IpVariableInfo {
        
        public String name;
        public String value;
        public String[] octets;
    }
        
    private String noIpAddr = "000.000.000.000";
    private IpVariableInfo[] ipvars = new IpVariableInfo[2];
    
    /**
     * Constructor
     * @param pm ParamsManager
     * @param id String
     */
    public IpVariableResolver(ParamsManager pm, String id) {

        for (int i = 0; i < ipvars.length; i++) {
            ipvars[i] = new IpVariableInfo();
        }
        ipvars[0].name = "LAN_IP";
        // On SQLException the value stays null and is replaced by noIpAddr below.
        try {
            ipvars[0].value = pm.getRowField(new String[] { "id" }, 
                    new String[] { id }, new String[] { "ipAddr" }, 
                    0, pm.getTableName());
        } catch (SQLException ex) {
        }
        ipvars[1].name = "WAN_IP";
        ipvars[1].value = ParamsManager.getWanIPAddr(id);
        
        // resolve reads octets 0 to 2, so each value must split on "." into at least three parts.
        for (int i = 0; i < ipvars.length; i++) {
            if (ipvars[i].value == null || ipvars[i].value.length() < 7) {
                ipvars[i].value = noIpAddr;
            }
            // parse and tokenize ipvars[i].value by "."
    		Vector v = SGMSUtil.Tokenize(ipvars[i].value, ".");
    		ipvars[i].octets = new String[v.size()];
    		for (int j = 0; j < v.size(); j++) {
                ipvars[i].octets[j] = (String)v.elementAt(j);
        	}
        }
    }
    
    /**
     * resolve
     * @param address address
     * @param name String
     * @return String
     */
    public String resolve(String address, String name) {

        // null and "" are returned as given. The address parameter is not used.
        if (name == null || name.length() == 0) {
            return name;
        }

        for (int i = 0; i < ipvars.length; i++) {
            if (name.startsWith(ipvars[i].name)) {
                if (name.length() == ipvars[i].name.length()) {
                    return ipvars[i].value;
                } else {
                    // IP address partially
                    Vector v = SGMSUtil.Tokenize(name, ".");
                    StringBuffer sb = new StringBuffer();
                    if (v.size() == 2) {
                        sb.append(ipvars[i].octets[0]);
                        sb.append(".").append(ipvars[i].octets[1]);
                        sb.append(".").append(ipvars[i].octets[2]);
                        sb.append(".").append((String)v.elementAt(1));
                    } else if (v.size() == 3) {
                        sb.append(ipvars[i].octets[0]);
                        sb.append(".").append(ipvars[i].octets[1]);
                        sb.append(".").append((String)v.elementAt(1));
                        sb.append(".").append((String)v.elementAt(2));
                    } else if (v.size() < 2) {
                        return name;
                    } else {
                        sb.append(ipvars[i].octets[0]);
                        sb.append(".").append((String)v.elementAt(1));
                        sb.append(".").append((String)v.elementAt(2));
                        sb.append(".").append((String)v.elementAt(3));
                    }
                    return sb.toString();
                }
            }
        }
        return name;
    }
}
