/*
 * Refreshes tasks through the scheduler's executeTask, then lists each firewall id followed by one
 * "pending task" line for every task queued on it. If the refresh fails, it returns the rendered
 * error stack.
 */
package com.dalvivik.sgms.daemons;

import java.util.Iterator;
import java.util.StringTokenizer;

class GetTasksCommand extends Command {
  GetTasksCommand(Object o) {
    super(o);
  }

  String synopsis() {
    return "get assigned firewalls and their tasks";
  }

  String execute(StringTokenizer st) {
    Scheduler s = (Scheduler)o;
    String resp = "";
    if (s == null) return resp;

    if (!s.executeTask.getTasks()) {
      resp = s.logErrorStack("cli", s.errorStack, s.errorMsgs);
    }
    else {
      Iterator it = s.firewalls.keySet().iterator();
      while (it.hasNext()) {
        String id = (String)it.next();
        resp += id + "\n";
        Firewall f = s.findFirewall(id);
        // Task lines are produced only when the firewall is found and a schedulerTaskMgr exists to
        // turn each queued task into its id. Otherwise the id is listed with no tasks beneath it.
        if (f != null &&
            s.schedulerTaskMgr != null) {
          for (int i=0; i<f.getTaskCount(); i++) {
            resp += "pending task " + s.schedulerTaskMgr.getTaskId(f.getTask(i)) + "\n";
          }
        }
      }
    }
    return resp;
  }
}
