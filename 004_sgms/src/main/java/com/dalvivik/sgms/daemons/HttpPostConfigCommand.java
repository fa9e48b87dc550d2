/*
 * Command "httppostconfig firewallId postData" that sends configuration data to a firewall with
 * Firewall.postConfiguration. Success returns an empty string; failure logs the firewall's error
 * stack and returns an error line.
 */
package com.dalvivik.sgms.daemons;

import java.util.StringTokenizer;

class HttpPostConfigCommand extends Command {
    
    /** Creates a new instance of HttpPostConfigCommand */
    HttpPostConfigCommand(Object o)
    {
        super(o);
    }
    
    String synopsis()
    {
        return "HTTP POST configuration data to a firewall";
    }
    
    String execute(StringTokenizer st)
    {
        String result = "";
        Scheduler scheduler = (Scheduler)o;
        if (scheduler == null)
        {
            return result;
        }
        
        if (st.hasMoreTokens())
        {
            Firewall fw = scheduler.findFirewall(st.nextToken());
            if (fw != null)
            {
                if (st.hasMoreTokens())
                {
                    String pd = st.nextToken();
                    // postConfiguration reports only success or failure, so no firewall response
                    // is passed back to the caller.
                    if (!fw.postConfiguration(pd))
                    {
                        // Errors are logged under the name "cli" and not under this command's
                        // name.
                        scheduler.logErrorStack("cli", fw.errorStack, Firewall.errorMsgs);
                        result += "error=\"postConfiguration failed\"\n";
                    }
                }
                else
                {
                    result += "error=\"missing post data\"\n";
                }
            }
            else
            {
                result = "error=\"usage: httppostconfig firewallId postData\"\n";
            }
        }
        else
        {
            result = "error=\"usage: httppostconfig firewallId postData\"\n";
        }
        
        return result;
    }
}
