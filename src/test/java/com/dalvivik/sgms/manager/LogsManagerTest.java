/*
 * Writes one alert line and one FYI line through LogsManager and reads them back from LOGS in
 * insertion order, checking the level and the defaults filled in for missing fields.
 */
package com.dalvivik.sgms.manager;

import static org.junit.Assert.assertArrayEquals;

import com.dalvivik.testsupport.TestDb;

import java.util.Vector;

import org.junit.Test;

public class LogsManagerTest {

    @Test
    public void logLinesGetTheirLevelAndDefaults() throws Exception {
        LogsManager lm = (LogsManager) LogsManager.getReference(TestDb.pool());
        // Empty IP and null domain; the row read back holds DEFAULT_DOMAIN, level 1 and IP
        // 127.0.0.1.
        lm.addNewLogAlert("UT400", "System", "Scheduler at 10.0.0.1 does not have internet access.", "", null);
        // A null node and an empty user are stored as empty strings; an FYI line is level 3.
        lm.addNewLogFYI(null, "", "Changes made to firewall locally", "10.0.0.9", "DMN5");
        // LOG_TIME IS NOT NULL reads back as "1", so only whether a time was stored is checked.
        Vector rows = lm.getQueryResults("SELECT NODE_ID, USER_ID, DOMAINID, LOG_LEVEL, IP, LOG_TIME IS NOT NULL FROM LOGS"
                + " WHERE MESSAGE LIKE 'Scheduler at 10.0.0.1%' OR MESSAGE LIKE 'Changes made%' ORDER BY ID");
        assertArrayEquals(new String[] {"UT400", "System", LogsManager.DEFAULT_DOMAIN, "1", "127.0.0.1", "1"}, (String[]) rows.elementAt(0));
        assertArrayEquals(new String[] {"", "", "DMN5", "3", "10.0.0.9", "1"}, (String[]) rows.elementAt(1));
    }
}
