/*
 * Command that lists every command registered in the scheduler's schedulerCommands map as a "name
 * - synopsis" line. It returns an empty string when no scheduler was supplied.
 */
package com.dalvivik.sgms.daemons;

import java.util.Set;
import java.util.StringTokenizer;

class HelpCommand extends Command {
    
    /** Creates a new instance of HelpCommand */
    HelpCommand(Object o)
    {
        super(o);
    }
    
    String synopsis()
    {
        return "show this list";
    }
    
    String execute(StringTokenizer st)
    {
        String result = "";
        Scheduler scheduler = (Scheduler)o;
        if (scheduler == null)
        {
            return result;
        }
        
        // Lines follow the map's key iteration order and end with "\n".
        for (String key : (Set<String>)scheduler.schedulerCommands.keySet())
        {
            Command c = (Command)scheduler.schedulerCommands.get(key);
            result += key + " - " + c.synopsis() + "\n";
        }
        
        return result;
    }
}
