package com.dalvivik.sgms.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Executer for OS commands. Returns the lines of output, or the error
 * output if there was no regular output.
 */
public class RunCommand {

   // collect all output lines; fall back to stderr when stdout is empty
   public static Vector execute(String cmd) {
		Vector results = new Vector ();
		Process p = null;
		try {
			Runtime rt = Runtime.getRuntime();
			p = rt.exec(cmd);
			BufferedReader input =
			new BufferedReader(new InputStreamReader(p.getInputStream()));

			final BufferedReader error =
				new BufferedReader(new InputStreamReader(p.getErrorStream()));
			final Vector errors = new Vector ();
			Thread errReader = new Thread() {
				public void run() {
					try {
						String l;
						while ((l = error.readLine()) != null) {
							errors.addElement(l);
						}
					} catch (Exception e) {
					}
				}
			};
			errReader.start();

			String line = null;
				// Stderr is collected alongside stdout, and stderr is only returned
				// when stdout gave no lines.
				while ((line = input.readLine()) != null) {
					results.addElement(line);
				}
			errReader.join();
			if (results.isEmpty()) {
	         for (int i = 0; i < errors.size(); i++) {
					results.addElement(errors.elementAt(i));
		      }
			}
		} catch (Exception e) {
			// A failure comes back as one line in the results instead of being thrown, so the
			// vector is never empty after an exception.
			results.addElement(new String("Exception occurred in RunCommand:execute(): " + e.getMessage()));
		}
		// The process is destroyed whether or not reading failed; errors from destroy are ignored.
		if (p != null) {
			try {
				p.destroy();
			} catch (Exception e) {
			}
		}
      return(results);
   }

	public static void main(String[] args) {
		String cmds[] = { "mem", "netstat" };
		for (int x=0; x<cmds.length; x++) {
		      System.out.println("\n\t*** " + cmds[x] + " ***\n");
				Vector v = RunCommand.execute(cmds[x]);
				for (int y=0; y<v.size(); y++) {
					System.out.println((String)v.elementAt(y));
				}
		}
	}
}
