/*
 * Command "httpgetparsed firewallId file newGroup" that fetches a page from a firewall, extracts
 * its form inputs with Firewall.parseFormInput, and stores them as a new preference group named
 * newGroup in the scheduler's groups. On success only the GET line is returned, not the page. Each
 * missing argument gives its own error line.
 */
package com.dalvivik.sgms.daemons;

import java.util.HashMap;
import java.util.StringTokenizer;

class HttpGetParsedCommand extends Command {
    
    /** Creates a new instance of HttpGetParsedCommand */
    HttpGetParsedCommand(Object o)
    {
        super(o);
    }
    
    String synopsis()
    {
        return "HTTP GET a file from a firewall and list the FORM and INPUT tags";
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
                    // The request is sent only after the group name token is known to be present,
                    // so a missing newGroup causes no HTTP traffic.
                    if (st.hasMoreTokens())
                    {
                        result += "GET " + u + "\n";
                        
                        HashMap hashMap = fw.parseFormInput(fw.httpGet(u));
                        String groupName = st.nextToken();
                        // The parsed field map is turned into a variable list with
                        // PrefGroup.hashMapToVarList and added under the given name.
                        scheduler.schedulerGroups.addGroup(groupName, PrefGroup.hashMapToVarList(hashMap));
                    }
                    else
                    {
                        result += "error=\"missing newGroup\"\n";
                    }
                }
                else
                {
                    result += "error=\"missing url\"\n";
                }
            }
            else
            {
                result = "error=\"firewall not found\"\n";
            }
        }
        else
        {
            result = "error=\"usage: httpgetparsed firewallId URL newGroup\"\n";
        }
        
        return result;
    }
}
