/*
 * Clears the MODEL_CODES_SUPPORTED column of every MGMT_FEATURE row in one statement, using a
 * pooled connection that is always returned.
 */
package com.dalvivik.sgms.base;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The management features and the units that support them (MGMT_FEATURE
 * table).
 */
public class FirewallFeature
{
    /**
     * Forgets which model codes support each feature, so that it is worked
     * out again from the model information last received.
     */
    public static void resetAllModelCodesSupported()
    {
        DataBaseConnectionPool pool = DataBaseConnectionPool.getReference();
        Connection conn = null;
        try
        {
            conn = pool.requestConnection();
            Statement stmt = conn.createStatement();
            // The inner finally closes the statement even when the update fails; the outer finally
            // returns the connection to the pool.
            try
            {
                stmt.executeUpdate("UPDATE " + DataBaseConnectionPool.getTablePrefix() + "MGMT_FEATURE SET MODEL_CODES_SUPPORTED = NULL");
            }
            finally
            {
                stmt.close();
            }
        }
        catch (SQLException e)
        {
            // A database failure is only logged at level 2, so callers cannot tell whether the
            // reset took place.
            SGMSUtil.debugOut("FirewallFeature.resetAllModelCodesSupported(): " + e.getMessage(), 2);
        }
        finally
        {
            if (conn != null)
                pool.freeConnection(conn);
        }
    }
}
