/*
 * Builds a java command from this JVM's java.home and class path, adds the JVM options, the main
 * class's name and its arguments, and returns the merged output once the child ends.
 */
package com.dalvivik.testsupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs a program's main in a JVM of its own, on the tests' class path, for programs that end with
 * System.exit or read their settings once per JVM; returns what it printed (out and err).
 */
public final class MainRun
{
	private MainRun()
	{
	}

	public static String run(List<String> jvmArgs, Class<?> main, String... args) throws Exception
	{
		List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path")));
		cmd.addAll(jvmArgs);
		cmd.add(main.getName());
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		// All output is read before waitFor, so the child never blocks on a full pipe; out and err
		// share one stream because of redirectErrorStream.
		String out = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		return out;
	}
}
