/*
 * Points the licence service at a local back end through a temporary config whose registration
 * site carries that server's port, asks for a status and checks for the communication-failure
 * result. The finally block stops the server and restores the cookie handler and the sgms.config
 * property, so later tests see the JVM as it was.
 */
package com.dalvivik.viewpoint.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvivik.testsupport.TestConfig;
import com.dalvivik.testsupport.TestDb;

import java.net.CookieHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.LicenseServer;

public class LicenseServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The licensing back end (its stand-in) refuses: PRDB gives no answer, the status is a communication failure. */
    @Test
    public void refusedBackEndIsACommunicationFailure() throws Exception {
        TestDb.pool();
        // Port 0 lets the server take a free port, which getPort reads back for the config.
        LicenseServer backEnd = new LicenseServer(0);
        CookieHandler cookies = CookieHandler.getDefault();
        // setProperty returns the previous value, which is kept so it can be restored afterwards.
        String old = System.setProperty("sgms.config",
                TestConfig.write(tmp.newFolder("inst"), "sgmsRegistrationSite", "127.0.0.1:" + backEnd.getPort()).getPath());
        try {
            LicenseStatus status = LicenseService.getInstance().getLicenseStatus("0017C5000001");
            assertEquals(LicenseService.VIEWPOINT_COMM_FAILURE, status.viewpointLicenseStatus);
            assertTrue(LicenseService.isCommunicationFailure());
        } finally {
            backEnd.stop();
            CookieHandler.setDefault(cookies); // the client installs a process-wide one
            if (old == null)
                System.clearProperty("sgms.config");
            else
                System.setProperty("sgms.config", old);
        }
    }
}
