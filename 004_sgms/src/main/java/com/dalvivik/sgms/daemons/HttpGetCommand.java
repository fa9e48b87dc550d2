/*
 * Command "httpget firewallId file" that fetches a file from a firewall over plain HTTP and
 * returns the GET line followed by the response body. Missing arguments or an unknown firewall
 * give a single error="..." line instead.
 */
package com.dalvivik.sgms.daemons;

import java.util.StringTokenizer;

class HttpGetCommand extends Command {
    
    /** Creates a new instance of HttpGetCommand */
    HttpGetCommand(Object o)
    {
        super(o);
    }
    
    String synopsis()
    {
        return "HTTP GET a file from a firewall";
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
                    String f = st.nextToken();
                    String u = "http://" + fw.get("ip") + "/" + f;
                    result += "GET " + u + "\n" + fw.httpGet(u);
                }
                else
                {
                    result = "error=\"usage: httpget firewallId file\"\n";
                }
            }
            else
            {
                result = "error=\"firewall not found\"\n";
            }
        }
        else
        {
            result = "error=\"usage: httpget firewallId file\"\n";
        }
        
        return result;
    }
}
