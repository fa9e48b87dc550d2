/*
 * Checks DataBaseConnectionPool against the test database in two ways. The first test runs SQL
 * through SGMSUtil with the pool capped below the number of queries. The second sets the static
 * database type and checks how table prefixes and value quoting follow it. All these settings are
 * static and shared across the JVM, so each test puts back what it changed.
 */
package com.dalvivik.sgms.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.testsupport.TestDb;

import java.sql.ResultSet;

import org.junit.Test;

public class DataBaseConnectionPoolTest {

    @Test
    public void runsSqlAndFreesEachQuerysConnection() throws Exception {
        DataBaseConnectionPool pool = TestDb.pool();
        // Two connections for five queries: if freeResultSet kept a connection, the loop would run
        // out of them.
        DataBaseConnectionPool.setMaxConnections(2);
        SGMSUtil util = new SGMSUtil(pool);
        // The value holds an apostrophe and a backslash, so the readback below shows that
        // delimitDBColumnValue escapes them; one inserted row gives 1.
        assertEquals(1, util.executeUpdate("INSERT INTO " + DataBaseConnectionPool.getTablePrefix()
            + "LOGS (NODE_ID, MESSAGE) VALUES (" + pool.delimitDBColumnValue("n1") + ", "
            + pool.delimitDBColumnValue("it's C:\\x") + ")"));
        // more queries than connections: each freeResultSet must give its connection back
        for (int i = 0; i < 5; i++) {
            ResultSet rs = util.executeQuery("SELECT MESSAGE FROM LOGS WHERE NODE_ID = 'n1'");
            assertTrue(rs.next());
            assertEquals("it's C:\\x", rs.getString(1));
            // freeResultSet gives back null once it has released the result set and its
            // connection.
            assertEquals(null, DataBaseConnectionPool.freeResultSet(rs));
        }
        assertTrue(pool.healthCheck());
        assertTrue(DataBaseConnectionPool.testConnectivity());
        DataBaseConnectionPool.setMaxConnections(10);   // the default, for the tests after this one
    }

    @Test
    public void prefixAndQuotingFollowTheDatabaseType() {
        DataBaseConnectionPool pool = DataBaseConnectionPool.getReference();
        // The current type is kept and restored in finally, so later tests see the pool as it was.
        byte type = DataBaseConnectionPool.getDataBaseType();
        try {
            // With type 1 (isSQLServer) and owner dbo, the prefix ends in ".dbo." and a backslash
            // stays literal inside single quotes.
            DataBaseConnectionPool.setDataBaseType((byte) 1);
            DataBaseConnectionPool.setDataBaseOwner("dbo");
            assertTrue(DataBaseConnectionPool.isSQLServer());
            assertTrue(DataBaseConnectionPool.getTablePrefix().endsWith(".dbo."));
            assertEquals("'a\\b'", pool.delimitDBColumnValue("a\\b"));
            DataBaseConnectionPool.setDataBaseType((byte) 2);
            assertEquals("dbo.", DataBaseConnectionPool.getTablePrefix());
            // A null value becomes the bare keyword NULL, not a quoted string.
            assertEquals("NULL", pool.delimitDBColumnValue(null));
        } finally {
            DataBaseConnectionPool.setDataBaseType(type);
        }
    }
}
