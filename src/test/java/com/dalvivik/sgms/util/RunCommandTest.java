/*
 * Checks RunCommand.execute's three outcomes: standard output lines, error output when there is no
 * standard output, and a single message when the command cannot be started.
 */
package com.dalvivik.sgms.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class RunCommandTest {

    @Test
    public void returnsOutputElseErrorOutputElseTheFailure() {
        assertEquals("hello", RunCommand.execute("echo hello").elementAt(0));
        Vector err = RunCommand.execute("ls /no/such/dir");
        // ls names the missing path in its error, so that line must reach the returned vector.
        assertTrue(err.toString(), err.elementAt(0).toString().contains("/no/such/dir"));
        Vector failed = RunCommand.execute("no-such-command-here");
        assertEquals(1, failed.size());
        // A program that cannot be started yields just one element, carrying the exception text
        // after a fixed prefix.
        assertTrue(failed.elementAt(0).toString().startsWith("Exception occurred in RunCommand:execute(): "));
    }
}
