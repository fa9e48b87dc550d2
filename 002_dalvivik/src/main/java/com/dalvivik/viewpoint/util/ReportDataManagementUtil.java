/*
 * Moves report rows into an archive schema. It finds the tables present in both the current
 * database and the archive database, then copies each table's rows across and empties it,
 * committing once per table. One config parameter marks the run as in progress, and another
 * records when a full run finished.
 */
package com.dalvivik.viewpoint.util;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.ConfigFileReaderUtil;
import com.dalvivik.sgms.util.SGMSUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Report data management. Archiving moves the rows of every table that the archive database
 * (config archiveDBName1) also holds from the current database into it, and records the time in
 * lastDataArchiveTime; reportDataMoveToArchiveInProgress is "1" while it runs.
 */
public class ReportDataManagementUtil
{
    public static final int REPORT_DATA_ARCHIVE = 1;

    public void manageReportData(int nOperation)
    {
        // Only REPORT_DATA_ARCHIVE does anything; any other value is ignored.
        if (nOperation == REPORT_DATA_ARCHIVE)
            archiveReportData();
    }

    private void archiveReportData()
    {
        String strArchiveDB = ConfigFileReaderUtil.getConfigValue("archiveDBName1");
        // Without an archive name nothing runs, and the in-progress flag is never set.
        if (strArchiveDB == null || strArchiveDB.trim().length() == 0)
        {
            SGMSUtil.debugOut("ReportDataManagementUtil.archiveReportData(): no archive database (archiveDBName1) configured");
            return;
        }
        strArchiveDB = strArchiveDB.trim();
        DataBaseConnectionPool pool = DataBaseConnectionPool.getReference();
        Connection conn = pool.requestConnection();
        // This also returns before the flag is set, so no reset is needed.
        if (conn == null)
            return;
        SGMSUtil util = new SGMSUtil(pool);
        util.setCosmoParam("reportDataMoveToArchiveInProgress", "1");
        try
        {
            Vector<String> vTables = new Vector<String>();
            // Self-join on INFORMATION_SCHEMA: a table qualifies only when a table of the same
            // name exists both in the archive schema and in DATABASE(), the current schema.
            try (PreparedStatement stmt = conn.prepareStatement("SELECT a.TABLE_NAME FROM INFORMATION_SCHEMA.TABLES a, INFORMATION_SCHEMA.TABLES c"
                    + " WHERE a.TABLE_SCHEMA = ? AND c.TABLE_SCHEMA = DATABASE() AND c.TABLE_NAME = a.TABLE_NAME"))
            {
                stmt.setString(1, strArchiveDB);
                try (ResultSet rs = stmt.executeQuery())
                {
                    while (rs.next())
                        vTables.addElement(rs.getString(1));
                }
            }
            // Manual commits make each table's copy and delete succeed or fail together.
            conn.setAutoCommit(false);
            try (Statement stmt = conn.createStatement())
            {
                for (String strTable : vTables)
                {
                    // SELECT * relies on both tables having the same columns in the same order;
                    // the INSERT's count is the number of rows moved.
                    int nRows = stmt.executeUpdate("INSERT INTO " + strArchiveDB + "." + strTable + " SELECT * FROM " + strTable);
                    stmt.executeUpdate("DELETE FROM " + strTable);
                    // Commits per table, so if a later table fails the rollback undoes only that
                    // table and the earlier ones stay archived.
                    conn.commit();
                    SGMSUtil.debugOut("ReportDataManagementUtil.archiveReportData(): " + nRows + " rows of " + strTable + " archived", 2);
                }
            }
            // Written only after every table has moved, in the form MM/dd/yyyy HH:mm:ss (month
            // first, 24-hour clock).
            util.setCosmoParam("lastDataArchiveTime", new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date()));
        }
        catch (SQLException e)
        {
            try
            {
                // A failed rollback is ignored so that the original error is still logged.
                conn.rollback();
            }
            catch (SQLException eRollback)
            {
            }
            SGMSUtil.logError(e, "Report data could not be archived", "archiveReportData", "ReportDataManagementUtil");
        }
        finally
        {
            try
            {
                // Auto-commit is restored before the connection goes back to the pool, so its next
                // user gets the default.
                conn.setAutoCommit(true);
            }
            catch (SQLException e)
            {
            }
            pool.freeConnection(conn);
            // Cleared on every path once the flag was set, failures included.
            util.setCosmoParam("reportDataMoveToArchiveInProgress", "0");
        }
    }
}
