/*
 * Command "post firewallId url postData" that posts data to a firewall and returns the raw
 * response. postData is optional and is an empty string when absent.
 */
package com.dalvivik.sgms.daemons;

import java.util.StringTokenizer;

class HttpPostCommand extends Command {
    
    /** Creates a new instance of HttpPostCommand */
    HttpPostCommand(Object o)
    {
        super(o);
    }
    
    String synopsis()
    {
        return "HTTP POST url and data to a firewall";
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
                    String u = st.nextToken();
                    String d = "";
                    if (st.hasMoreTokens())
                    {
                        // The post data must be one token, so anything after the tokenizer's next
                        // delimiter is ignored.
                        d = st.nextToken();
                    }
                    
                    result = fw.httpPost(u, d);
                    // A null response means the post failed; the firewall's error stack is logged
                    // under "HttpPostCommand" and an error line is returned in place of the
                    // response.
                    if (result == null)
                    {
                        scheduler.logErrorStack("HttpPostCommand", fw.errorStack, Firewall.errorMsgs);
                        result = "error=\"post failed\"\n";
                    }
                }
                else
                {
                    result = "error=\"missing url\"\n";
                }
            }
            else
            {
                result = "error=\"firewall not found\"\n";
            }
        }
        else
        {
            result = "error=\"usage: post firewallId url postData\"\n";
        }
        
        return result;
    }
}
