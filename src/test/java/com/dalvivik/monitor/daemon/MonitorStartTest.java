/*
 * Launches the Monitor main class in a child JVM, passing a config file it has just written. It
 * waits for that process to exit and checks both the exit code and the last line of the log the
 * process leaves in the working directory.
 */
package com.dalvivik.monitor.daemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class MonitorStartTest
{
	@Test
	public void stopsAtTheLicenceGateReadingTheConfigFileNamedOnTheCommandLine() throws Exception
	{
		File dir = Files.createTempDirectory("monitor").toFile();
		// The licence path points at the empty temp directory, and the run is expected to exit
		// with code 2.
		assertEquals(2, start(dir, "licensePath", dir.getPath()));
		assertTrue(log(dir).endsWith("will not start - Not licensed to run this service"));
		// The config file is rewritten, so this run sees only installDir and terminate, with no
		// licensePath.
		assertEquals(2, start(dir, "terminate", "true"));
		assertTrue(log(dir).endsWith("will not start as config file has true for param name [monitor.terminate]"));
	}

	/**
	 * Writes monitor.cfg with installDir set to the directory plus one named parameter, runs
	 * Monitor, and returns the child's exit code.
	 */
	private static int start(File dir, String name, String value) throws Exception
	{
		File config = new File(dir, "monitor.cfg");
		Files.write(config.toPath(), ("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<Configuration>\n"
			+ "<Parameter name=\"installDir\" value=\"" + dir + "\"/>\n"
			+ "<Parameter name=\"" + name + "\" value=\"" + value + "\"/>\n</Configuration>\n").getBytes(StandardCharsets.ISO_8859_1));
		// The child uses the same java.home and classpath as the test, runs in the temp directory,
		// and has stdout and stderr merged into out.txt.
		return new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
			Monitor.class.getName(), "configFile=" + config).directory(dir).redirectErrorStream(true)
			.redirectOutput(new File(dir, "out.txt")).start().waitFor();
	}

	private static String log(File dir) throws Exception
	{
		// The log is trimmed so endsWith can match its last message despite a trailing newline.
		return new String(Files.readAllBytes(new File(dir, "DefaultName.wri").toPath()), StandardCharsets.ISO_8859_1).trim();
	}
}
