/*
 * Checks that SGMSUtil.logError writes both the message, tagged with the class and method names,
 * and the exception into the file set through ApplicationLog.setLogFile.
 */
package com.dalvivik.sgms.util;

import static org.junit.Assert.assertTrue;

import com.dalvivik.sgms.logging.shared.GenericApplicationLog;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ApplicationLogTest {

    @Test
    public void errorReachesTheLogFile() throws Exception {
        File f = File.createTempFile("applog", ".log");
        ApplicationLog.setLogFile(f.getPath());
        GenericApplicationLog.genricAppLog = null; // the file name is read when the log is opened
        SGMSUtil.logError(new IllegalStateException("boom"), "disk full", "run", "CoreTest");
        String text = new String(Files.readAllBytes(f.toPath()));
        // The whole file text is the assertion message, so a failure shows what was actually
        // written.
        assertTrue(text, text.contains("[CoreTest/run()]: ERROR: disk full"));
        assertTrue(text, text.contains("java.lang.IllegalStateException: boom"));
    }
}
