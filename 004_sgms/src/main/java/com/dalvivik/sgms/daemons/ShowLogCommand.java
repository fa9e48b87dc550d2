/*
 * CLI command that reads the whole application log file, named by ApplicationLog.getName, and
 * returns it as one string; any tokens are ignored.
 */
package com.dalvivik.sgms.daemons;

import com.dalvivik.sgms.util.ApplicationLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

class ShowLogCommand extends Command {

    ShowLogCommand(Object o) {
        super(o);
    }

    String synopsis() {
        return "display the log file";
    }

    String execute(StringTokenizer tok) {
        Scheduler o = (Scheduler) this.o;
        String r = "";

        if (o == null) {
            return r;
        }

        File logFile = new File(ApplicationLog.getName());
        try {
            BufferedReader br = new BufferedReader(new FileReader(logFile));
            // Each line is re-terminated with \n, so the reply uses one line ending whatever the
            // file holds. An open or read failure replies with the exception message as an error.
            StringBuffer sb = new StringBuffer();
            String s;
            while ((s = br.readLine()) != null) {
                sb.append(s + "\n");
            }
            br.close();
            r = sb.toString();
        } catch (FileNotFoundException fnfe) {
            r = "error=\"" + fnfe.getMessage() + "\"\n";
        } catch (IOException ioe) {
            r = "error=\"" + ioe.getMessage() + "\"\n";
        }

        return r;
    }
}
