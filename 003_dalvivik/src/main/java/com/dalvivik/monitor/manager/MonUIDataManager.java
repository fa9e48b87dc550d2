/*
 * Serves the monitoring UI's reads and writes against the database. It builds SQL text from the
 * column lists of row classes such as MonDevice, MonitorInfo and MonCategoryInfo, runs it on a
 * connection taken from the inherited m_objDBPool, and turns the rows into those objects,
 * newline-joined strings, vectors of string arrays or counts. Query methods log failures instead
 * of throwing and give the connection back to the pool in finally. Multi-step changes, such as USR
 * task cleanup, default event mappings for a new device and alert mappings, run with auto-commit
 * off. Non-administrators see only the devices allowed by the subquery from
 * getDevicesStringForUser, which several loaders share. License limits combine license values, a
 * count of MSSP unit rows and device counts.
 */
package com.dalvivik.monitor.manager;

import com.dalvivik.event.manager.EventMgmtManager;
import com.dalvivik.event.model.AlertDstSchedInfoData;
import com.dalvivik.event.model.AlertInfoData;
import com.dalvivik.monitor.daemon.MonCategoryInfo;
import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.MonPreferences;
import com.dalvivik.monitor.daemon.MonitorInfo;
import com.dalvivik.monitor.snmp.MonSNMPDataData;
import com.dalvivik.monitor.snmp.MonSNMPInfoData;
import com.dalvivik.monitor.snmp.MonSNMPInfoDataList;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorData;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorElementData;
import com.dalvivik.monitor.util.MonitorConstants;
import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.license.GenericLicense;
import com.dalvivik.sgms.license.LicenseUtil;
import com.dalvivik.sgms.manager.UserManager;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.usr.util.USRUtil;
import com.dalvivik.viewpoint.util.queryDatabase;

import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A single shared instance that uses the connection pool m_objDBPool and the table helpers select,
 * insert, update, delete, count and writeToLogs, all inherited from MonTableManager. All callers
 * reach it through getReference.
 */
public class MonUIDataManager extends MonTableManager
{
    /**
     * Holds the one instance, which the first call to getReference creates.
     */
    private static MonUIDataManager m_objMonUIDataManager = null;

    /**
     * Private, so getReference is the only way to get an instance. The superclass is set up before
     * init runs.
     */
    private MonUIDataManager()
    {
        super();

        init();

        SGMSUtil.debugOut("Const(): MonUIDataManager is initialized");
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static MonUIDataManager getReference()
    {
        if (m_objMonUIDataManager == null)
        {
            m_objMonUIDataManager = new MonUIDataManager();
        }
        return m_objMonUIDataManager;
    }

    /**
     * Does nothing, because this class keeps no state besides the singleton reference.
     */
    @Override
    public void clear()
    {
    }

    /**
     * Empty. It is still called from the constructor, so a later setup step can go here.
     */
    private void init()
    {
    }

    /**
     * Reads MONDEVICES rows into MonDevice objects. If blnAsString is false the result is a
     * LinkedList. If it is true the result is one String holding each device's toString on its own
     * line. The WHERE clause joins the user-permission predicate and the column filters with AND.
     * The return is null when runQuery gives no result set or when any exception is caught. An
     * empty table gives an empty list or an empty string, not null.
     */
    public Object loadAllDevices(String strUserID, String strDomainID,
            boolean blnAsString, Hashtable<String, Vector<String>> filters)
    {
        queryDatabase objDB = null;
        Connection conn = null;
        ResultSet rs = null;
        Object objReturn = null;

        try
        {
            // Both holders are created, but blnAsString decides which one fills up and is
            // returned.
            final LinkedList list = new LinkedList();
            final StringBuffer buffReturn = new StringBuffer("");

            conn = m_objDBPool.requestConnection();
            objDB = new queryDatabase(conn);
            final StringBuffer sbQuery = new StringBuffer("SELECT ");
            // Selects every MonDevice column in index order. The read loop below fetches them by
            // the same names and stores each under the same index.
            for (
                int iLoopCtr = 0, iCnt = MonDevice.getColumnCount();
                iLoopCtr < iCnt;
                ++iLoopCtr)
            {
                sbQuery.append(MonDevice.getColumnName(iLoopCtr));
                if (iLoopCtr != iCnt - 1)
                {
                    sbQuery.append(", ");
                }
            }
            sbQuery.append(" FROM ");
            sbQuery.append(DataBaseConnectionPool.getTablePrefix() +
                    "MONDEVICES");
            final StringBuffer sbWhere = new StringBuffer("");
            // The permission clause is added only when both user and domain are given.
            // Administrators get an empty predicate from getDevicesStringForUser, so nothing is
            // restricted for them.
            if ((strUserID != null) && (strDomainID != null))
            {
                final String strDevWhere = this.getDevicesStringForUser(
                        strUserID, strDomainID);
                if (strDevWhere.length() > 0)
                {
                    sbWhere.append(strDevWhere);
                }
            }
            if (filters != null)
            {
                // Hashtable key order is undefined. Because every clause is joined with AND, the
                // order of the clauses does not change which rows match.
                final Enumeration enm = filters.keys();
                while (enm.hasMoreElements())
                {
                    final String strName = (String) enm.nextElement();
                    // Each filter key is copied into the SQL as a column name, so it must match a
                    // MonDevice column, ignoring case. An unknown key throws
                    // IllegalArgumentException. The generic catch logs it and the method returns
                    // null.
                    if (!isDeviceColumn(strName))
                    {
                        throw new IllegalArgumentException(
                                "Unknown device column: " + strName);
                    }
                    final Vector vecValues = (Vector) filters.get(strName);
                    // A single value becomes "column = value". Two or more become "column IN
                    // (v1,v2,...)". Each value goes through delimitDBColumnValue. An empty vector
                    // adds no clause, so that column is left unrestricted. For example, NAME with
                    // values a and b yields NAME IN (a, b) in delimited form.
                    if (vecValues.size() == 1)
                    {
                        // " AND " is added only after an earlier clause. This keeps the first
                        // clause free of a leading conjunction, whether it came from the
                        // permission predicate or from an earlier filter.
                        if (sbWhere.length() > 0)
                        {
                            sbWhere.append(" AND ");
                        }
                        sbWhere.append(strName + " = " +
                                m_objDBPool.delimitDBColumnValue(
                                (String) vecValues.elementAt(0)));
                    }
                    else if (vecValues.size() > 1)
                    {
                        if (sbWhere.length() > 0)
                        {
                            sbWhere.append(" AND ");
                        }
                        sbWhere.append(strName + " IN (");
                        for (int iCtr = 0; iCtr < vecValues.size(); ++iCtr)
                        {
                            if (iCtr > 0)
                            {
                                sbWhere.append(",");
                            }
                            sbWhere.append(m_objDBPool.delimitDBColumnValue(
                                    (String) vecValues.elementAt(iCtr)));
                        }
                        sbWhere.append(")");
                    }
                }
            }

            // WHERE is written only when at least one clause exists. With no user, no domain and
            // no filters, every device row is returned.
            if (sbWhere.length() > 0)
            {
                sbQuery.append(" WHERE " + sbWhere.toString());
            }

            // Sorting by category first and then by name keeps the devices of each category next
            // to each other, in name order, in the list or string.
            sbQuery.append(" ORDER BY ");
            sbQuery.append(MonDevice.getColumnName(MonDevice.CATEGORYID) +
                    ", ");
            sbQuery.append(MonDevice.getColumnName(MonDevice.NAME));

            SGMSUtil.debugOut("loadAllDevices(): QUERY: " +
                    sbQuery.toString(), 2);

            rs = objDB.runQuery(sbQuery.toString());

            // If runQuery gives no result set, objReturn stays null. This differs from the empty
            // list or empty string returned for a query with no rows.
            if (rs != null)
            {
                String strValue = "";
                while (rs.next())
                {
                    final MonDevice objMonDev = new MonDevice();
                    for (int iLoopCtr = 0, iCnt = MonDevice.getColumnCount();
                        iLoopCtr < iCnt; ++iLoopCtr)
                    {
                        strValue = rs.getString(MonDevice.getColumnName(
                                iLoopCtr));
                        // Null or empty column values are not set, so the MonDevice keeps whatever
                        // value its constructor gave that column.
                        if ((strValue != null) && (strValue.length() > 0))
                        {
                            objMonDev.setColumnValue(iLoopCtr, strValue);
                        }
                    }
                    if (blnAsString)
                    {
                        buffReturn.append(objMonDev.toString() + "\n");
                    }
                    else
                    {
                        list.add(objMonDev);
                    }
                }
                if (blnAsString)
                {
                    objReturn = buffReturn.toString();
                }
                else
                {
                    objReturn = list;
                }
            }   // if resultset not null
        }
        catch (SQLException sqlE)
        {
            // SQL errors go to the pool with the connection that raised them, and are then logged.
            // Neither catch rethrows, so the caller only sees a null return.
            m_objDBPool.sendError(conn, sqlE);
            MonitorUtil.logError(sqlE, "SQLException " +
                    "loading devices", "loadAllDevices", "MonUIDataManager");
        }
        catch (Exception excp)
        {
            excp.printStackTrace();
            MonitorUtil.logError(excp, "Exception loading devices",
                    "loadAllDevices", "MonUIDataManager");
        }
        finally
        {
            // The statement and result set are closed before the wrapper, and the connection goes
            // back to the pool last. This runs on both the success path and the error path.
            if (objDB != null)
            {
                objDB.closeStatementAndRS(rs);
                objDB.close();
            }
            if (conn != null)
            {
                m_objDBPool.freeConnection(conn);
            }
        }   // end finally

        return objReturn;
    }

    /**
     * Linear scan over the MonDevice column names that ignores case. loadAllDevices uses it to
     * accept a filter key only when the key names a real device column.
     */
    private static boolean isDeviceColumn(String strName)
    {
        for (int iCtr = 0, iCnt = MonDevice.getColumnCount(); iCtr < iCnt;
            ++iCtr)
        {
            if (MonDevice.getColumnName(iCtr).equalsIgnoreCase(strName))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns an empty string for administrators, which callers treat as "no restriction". For
     * everyone else it returns a predicate limiting the device ID column to the UNIT_ID values in
     * UNIT_PERMS for this user and domain, with both IDs delimited. The predicate has spaces on
     * both ends, so callers can append it directly after WHERE, AND or a subquery header. Every
     * caller checks length() > 0 before using it.
     */
    public String getDevicesStringForUser(String strUserID, String strDomainID)
    {
        final UserManager objUserManager = (UserManager)
            UserManager.getReference();
        String strDevWhere = "";
        if (!objUserManager.isUserAdministrator(null, strUserID, strDomainID))
        {
            strDevWhere = " MONDEVICES." +
                MonDevice.getColumnName(MonDevice.DEVICEID) +
                " IN (SELECT UNIT_ID FROM " +
                DataBaseConnectionPool.getTablePrefix() + "UNIT_PERMS" +
                " WHERE USER_ID = " + m_objDBPool.delimitDBColumnValue(
                    strUserID) +
                " AND domainID = " + m_objDBPool.delimitDBColumnValue(
                    strDomainID) + ") ";
        }

        return strDevWhere;
    }

    /**
     * Returns the user's monitor preferences as the toString of a MonPreferences object. The
     * object starts from createDefault with prefix "MP", and the user and domain IDs are placed in
     * columns 0 and 9. Non-blank values from the matching USERS row then overwrite those defaults.
     * If there is no row, or the query fails, the defaults are still returned, so the result is
     * never null.
     */
    public String getMonitorSettings(String strUserID, String strDomainID)
    {
        queryDatabase objDB = null;
        Connection conn = null;
        ResultSet rs = null;
        final MonPreferences prefs = MonPreferences.createDefault();
        prefs.setPrefix("MP");
        prefs.setColumnValue(0, strUserID);
        prefs.setColumnValue(9, strDomainID);

        try
        {
            conn = m_objDBPool.requestConnection();
            objDB = new queryDatabase(conn);
            final StringBuffer query = new StringBuffer("SELECT ");

            // Builds the SELECT list from every MonPreferences column, comma-separated. The read
            // loop below uses the same names and indexes.
            for (int iCtr = 0, iCnt = MonPreferences.getColumnCount();
                iCtr < iCnt; ++iCtr)
            {
                if (iCtr > 0)
                {
                    query.append(", ");
                }
                query.append(MonPreferences.getColumnName(iCtr));
            }
            query.append(" FROM " + DataBaseConnectionPool.getTablePrefix() +
                    "USERS");
            query.append(" WHERE ID = " + m_objDBPool.delimitDBColumnValue(
                    strUserID));
            query.append(" AND domainID = " +
                    m_objDBPool.delimitDBColumnValue(strDomainID));

            SGMSUtil.debugOut("getMonitorSettings(): QUERY 1: " +
                    query.toString(), 2);

            rs = objDB.runQuery(query.toString());

            // Only the first matching row is read. Any further rows for the same ID and domain are
            // ignored.
            if ((rs != null) && (rs.next()))
            {
                String strValue = "";
                for (int iCtr = 0, iCnt = MonPreferences.getColumnCount();
                    iCtr < iCnt; ++iCtr)
                {
                    strValue = rs.getString(MonPreferences.getColumnName(
                            iCtr));
                    // A value is copied only if its trimmed form is non-empty and is not the text
                    // "null", ignoring case. In either case the default for that column stays.
                    // Stored values are trimmed before they are set.
                    if ((strValue != null) && (strValue.trim().length() > 0) &&
                            !strValue.equalsIgnoreCase("null"))
                    {
                        prefs.setColumnValue(iCtr, strValue.trim());
                    }
                }
            }   // if resultset not null
        }   // end try
        catch (SQLException sqlE)
        {
            m_objDBPool.sendError(conn, sqlE);
            MonitorUtil.logError(sqlE, "SQLException getting monitor settings " +
                    "for user [" + strUserID + "@" + strDomainID + "]",
                    "getMonitorSettings", "MonUIDataManager");
        }
        catch (Exception excp)
        {
            excp.printStackTrace();
            MonitorUtil.logError(excp, "Exception getting monitor settings " +
                    "for user [" + strUserID + "@" + strDomainID + "]",
                    "getMonitorSettings", "MonUIDataManager");
        }
        finally
        {
            if (objDB != null)
            {
                objDB.closeStatementAndRS(rs);
                objDB.close();
            }
            if (conn != null)
            {
                m_objDBPool.freeConnection(conn);
            }
        }   // end finally

        return prefs.toString();
    }

    /**
     * Loads every MONITORS row into a MonitorInfo, with the same list, string or null result rules
     * as loadAllDevices. The last three MonitorInfo columns are not selected by name. Columns 8, 9
     * and 10 are filled after each row: 8 from the database date expression, and 9 and 10 from
     * epoch milliseconds derived from columns 5 and 8.
     */
    public Object loadAllMonitors(boolean blnAsString)
    {
        queryDatabase objDB = null;
        Connection conn = null;
        ResultSet rs = null;
        Object objReturn = null;

        try
        {
            final LinkedList list = new LinkedList();
            final StringBuffer buffReturn = new StringBuffer("");

            conn = m_objDBPool.requestConnection();
            objDB = new queryDatabase(conn);
            final StringBuffer sbQuery = new StringBuffer("SELECT ");
            // Stops three columns short of getColumnCount. The values set after the loop come from
            // the appended date expression and from computed timestamps, not from named MONITORS
            // columns.
            for (
                int iLoopCtr = 0, iCnt = MonitorInfo.getColumnCount();
                iLoopCtr < (iCnt - 3);
                ++iLoopCtr)
            {
                if (iLoopCtr > 0)
                {
                    sbQuery.append(", ");
                }
                sbQuery.append(MonitorInfo.getColumnName(iLoopCtr));
            }
            // The expression from getDateStringForDB is appended after the regular columns. It is
            // therefore read by position, because it has no MonitorInfo column name.
            sbQuery.append(", " + this.getDateStringForDB());
            sbQuery.append(" FROM ");
            sbQuery.append(DataBaseConnectionPool.getTablePrefix() +
                    "MONITORS");
            // Rows are sorted by MonitorInfo column 0.
            sbQuery.append(" ORDER BY " + MonitorInfo.getColumnName(0));

            SGMSUtil.debugOut("loadAllMonitors(): QUERY: " +
                    sbQuery.toString(), 2);

            rs = objDB.runQuery(sbQuery.toString());

            if (rs != null)
            {
                String strValue = "";
                while (rs.next())
                {
                    final MonitorInfo info = new MonitorInfo();
                    // Counts the named columns read. After the loop it equals getColumnCount() -
                    // 3, and the position after it is the appended date expression.
                    int iColumnNo = 0;
                    for (int iCtr = 0, iCnt = MonitorInfo.getColumnCount();
                        iCtr < iCnt - 3; ++iCtr)
                    {
                        strValue = rs.getString(MonitorInfo.getColumnName(
                                iCtr));
                        if ((strValue != null) && (strValue.length() > 0))
                        {
                            info.setColumnValue(iCtr, strValue);
                        }
                        ++iColumnNo;
                    }
                    // the database date-time column follows the regular columns
                    strValue = rs.getString(iColumnNo + 1);
                    // Suppose MonitorInfo has 11 columns. Then 8 are read by name, iColumnNo ends
                    // at 8, and getString(9) returns the date expression. An empty or null value
                    // leaves column 8 unset, and its timestamp in column 10 becomes 0.
                    if ((strValue != null) && (strValue.length() > 0))
                    {
                        info.setColumnValue(8, strValue);
                    }
                    // Columns 5 and 8 are parsed with getDateFromDBString. A value that cannot be
                    // parsed gives null, which is stored as "0". Columns 9 and 10 therefore always
                    // hold a numeric millisecond string.
                    final Date dtValue = MonTableManager.getDateFromDBString(
                            info.getColumnValue(5));
                    info.setColumnValue(9, String.valueOf(dtValue == null ? 0 :
                            dtValue.getTime()));
                    final Date dtValue1 = MonTableManager.getDateFromDBString(
                            info.getColumnValue(8));
                    info.setColumnValue(10, String.valueOf(dtValue1 == null ?
                            0 : dtValue1.getTime()));
                    if (blnAsString)
                    {
                        buffReturn.append(info.toString() + "\n");
                    }
                    else
                    {
                        list.add(info);
                    }
                }
                if (blnAsString)
                {
                    objReturn = buffReturn.toString();
                }
                else
                {
                    objReturn = list;
                }
            }   // if resultset not null
        }
        catch (SQLException sqlE)
        {
            m_objDBPool.sendError(conn, sqlE);
            MonitorUtil.logError(sqlE, "SQLException loading monitors",
                    "loadAllMonitors", "MonUIDataManager");
        }
        catch (Exception excp)
        {
            excp.printStackTrace();
            MonitorUtil.logError(excp, "Exception loading monitors",
                    "loadAllMonitors", "MonUIDataManager");
        }
        finally
        {
            if (objDB != null)
            {
                objDB.closeStatementAndRS(rs);
                objDB.close();
            }
            if (conn != null)
            {
                m_objDBPool.freeConnection(conn);
            }
        }   // end finally

        return objReturn;
    }

    /**
     * Loads MONCATEGORIES rows into MonCategoryInfo objects, with the same list, string or null
     * result rules as loadAllDevices. Rows are sorted by column 2, the column that
     * getCategoryMaxSequenceNo takes the maximum of and that addCategory fills with the next
     * number.
     */
    public Object loadAllCategories(String strDomainID, boolean blnAsString)
    {
        queryDatabase objDB = null;
        Connection conn = null;
        ResultSet rs = null;
        Object objReturn = null;

        try
        {
            final LinkedList list = new LinkedList();
            final StringBuffer buffReturn = new StringBuffer("");

            conn = m_objDBPool.requestConnection();
            objDB = new queryDatabase(conn);
            final StringBuffer sbQuery = new StringBuffer("SELECT ");
            for (
                int iLoopCtr = 0, iCnt = MonCategoryInfo.getColumnCount();
                iLoopCtr < iCnt;
                ++iLoopCtr)
            {
                sbQuery.append(MonCategoryInfo.getColumnName(iLoopCtr));
                if (iLoopCtr != iCnt - 1)
                {
                    sbQuery.append(", ");
                }
            }
            sbQuery.append(" FROM ");
            sbQuery.append(DataBaseConnectionPool.getTablePrefix() +
                    "MONCATEGORIES");
            // A null or blank domain adds no WHERE clause, so categories from all domains are
            // returned. Otherwise column 3 must equal the delimited domain ID.
            if ((strDomainID != null) && (strDomainID.trim().length() > 0))
            {
                sbQuery.append(" WHERE " + MonCategoryInfo.getColumnName(3) +
                        "=" + m_objDBPool.delimitDBColumnValue(strDomainID));
            }
            sbQuery.append(" ORDER BY " + MonCategoryInfo.getColumnName(2));

            SGMSUtil.debugOut("loadAllCategories(): QUERY: " +
                    sbQuery.toString(), 2);

            rs = objDB.runQuery(sbQuery.toString());

            if (rs != null)
            {
                String strValue = "";
                while (rs.next())
                {
                    final MonCategoryInfo info = new MonCategoryInfo();
                    for (int iCtr = 0, iCnt = MonCategoryInfo.getColumnCount();
                        iCtr < iCnt; ++iCtr)
                    {
                        strValue = rs.getString(MonCategoryInfo.getColumnName(
                                iCtr));
                        // Empty or null values are skipped, leaving the MonCategoryInfo default
                        // for that column.
                        if ((strValue != null) && (strValue.length() > 0))
                        {
                            info.setColumnValue(iCtr, strValue);
                        }
                    }
                    if (blnAsString)
                    {
                        buffReturn.append(info.toString() + "\n");
                    }
                    else
                    {
                        list.add(info);
                    }
                }
                if (blnAsString)
                {
                    objReturn = buffReturn.toString();
                }
                else
                {
                    objReturn = list;
                }
            }   // if resultset not null
        }
        catch (SQLException sqlE)
        {
            m_objDBPool.sendError(conn, sqlE);
            MonitorUtil.logError(sqlE, "SQLException loading categories",
                    "loadAllCategories", "MonUIDataManager");
        }
        catch (Exception excp)
        {
            excp.printStackTrace();
            MonitorUtil.logError(excp, "Exception loading categories",
                    "loadAllCategories", "MonUIDataManager");
        }
        finally
        {
            if (objDB != null)
            {
                objDB.closeStatementAndRS(rs);
                objDB.close();
            }
            if (conn != null)
            {
                m_objDBPool.freeConnection(conn);
            }
        }   // end finally

        return objReturn;
    }

    /**
     * Returns the largest value of MONCATEGORIES column 2 across all rows, with no domain filter.
     * It returns -1 when the table is empty (max gives NULL), when the value is blank or cannot be
     * converted, or when the query fails. addCategory adds 1 to the result, so the first category
     * ever added gets 0.
     */
    public int getCategoryMaxSequenceNo()
    {
        int iMaxSequence = -1;
        queryDatabase objDB = null;
        Connection conn = null;
        ResultSet rs = null;

        try
        {
            conn = m_objDBPool.requestConnection();
            objDB = new queryDatabase(conn);
            final StringBuffer query = new StringBuffer("SELECT ");
            query.append("max(" + MonCategoryInfo.getColumnName(2) + ") ");
            query.append("FROM " + DataBaseConnectionPool.getTablePrefix() +
                    "MONCATEGORIES");

            SGMSUtil.debugOut("getCategoryMaxSequenceNo(): QUERY: " +
                    query.toString(), 2);

            rs = objDB.runQuery(query.toString());
            if ((rs != null) && (rs.next()))
            {
                // The aggregate has no alias, so it is read by position 1.
                final String strMaxSequence = rs.getString(1);
                if ((strMaxSequence != null) &&
                        (strMaxSequence.trim().length() > 0))
                {
                    // -1 is passed as the second argument, the same value kept when no row or a
                    // blank maximum is found. Callers therefore see one marker value for "no
                    // usable maximum".
                    iMaxSequence = MonitorUtil.convertStringToInt(strMaxSequence.trim(),
                            -1);
                }
            }   // if resultset not null
        }
        catch (SQLException sqlE)
        {
            m_objDBPool.sendError(conn, sqlE);
            MonitorUtil.logError(sqlE, "SQLException fetching category max sequence number",
                    "getCategoryMaxSequenceNo", "MonUIDataManager");
        }
        catch (Exception excp)
        {
            excp.printStackTrace();
            MonitorUtil.logError(excp, "Exception fetching category max sequence number",
                    "getCategoryMaxSequenceNo", "MonUIDataManager");
        }
        finally
        {
            if (objDB != null)
            {
                objDB.closeStatementAndRS(rs);
                objDB.close();
            }
            if (conn != null)
            {
                m_objDBPool.freeConnection(conn);
            }
        }   // end finally

        return iMaxSequence;
    }

    /**
     * Deletes the device row from MONDEVICES by device ID. Only if that delete succeeds does it
     * remove the device's MONSNMPACQUIREDATA rows, write a log entry and drop the device from
     * scheduled USR report tasks. The return is false only when the first delete fails. The later
     * steps cannot change the result, and their SQLException is swallowed.
     */
    public boolean deleteDevice(String strDeviceID, String strDeviceName,
            String strCreator, String strUserID, String strDomainID,
            boolean blnFromGMS)
    {
        boolean blnReturn = true;
        if (this.delete(new String[] { MonDevice.getColumnName(MonDevice.
                DEVICEID) },
                new String[] { strDeviceID }, "MONDEVICES"))
        {
            try
            {
                // The result of the second delete is ignored. A device with no acquired SNMP data
                // still counts as deleted.
                this.delete(new String[] { MonDevice.getColumnName(MonDevice.
                        DEVICEID) },
                        new String[] { strDeviceID }, "MONSNMPACQUIREDATA");
                String strMessage = "Deleted device " + strDeviceName + " from " +
                        "Net Monitor";
                // blnFromGMS only adds a suffix to the log message. The delete steps are the same
                // either way.
                if (blnFromGMS)
                {
                    strMessage += ", as part of deleting it from GMS Management";
                }
                this.writeToLogs("", strMessage, strCreator, strUserID, strDomainID);

                // clean up usr reports
                cleanUpUSRReports(strDeviceID, strUserID, strDomainID);
            }
            catch (SQLException sqlE)
            {
            }
        }
        else
        {
            blnReturn = false;
        }

        return blnReturn;
    }

    /**
     * Writes the GMSMANAGED flag for one device and clears its DEVIDENTIFIER to an empty string in
     * the same update. A null or blank flag is treated as "1". The log label is "Non-GMS Managed"
     * only for exactly "0". Any other value is logged as managed. The return is false only when
     * the update reports failure. A log-write SQLException is swallowed.
     */
    public boolean switchDevice(String strDeviceID, String strDeviceName,
            String strGMSManaged, String strCreator, String strUserID,
            String strDomainID, boolean blnFromGMS)
    {
        boolean blnReturn = true;
        if ((strGMSManaged == null) || (strGMSManaged.trim().length() == 0))
        {
            strGMSManaged = "1";
        }
        // Columns and values are parallel arrays, as are the key column and key value. One update
        // changes both columns, so the flag never changes without clearing the identifier.
        if (this.update(
                new String[] { MonDevice.getColumnName(MonDevice.GMSMANAGED),
                MonDevice.getColumnName(MonDevice.DEVIDENTIFIER) },
                new String[] { strGMSManaged, "" },
                new String[] { MonDevice.getColumnName(MonDevice.DEVICEID) },
                new String[] { strDeviceID }, "MONDEVICES"))
        {
            try
            {
                String strType = "GMS Managed";
                if (strGMSManaged.equals("0"))
                {
                    strType = "Non-GMS Managed";
                }
                String strMessage = "Switched type for device " + strDeviceName +
                        " to " + strType;
                if (blnFromGMS)
                {
                    // blnFromGMS adds the same suffix that deleteDevice uses.
                    strMessage += ", as part of deleting it from GMS Management";
                }
                this.writeToLogs("", strMessage, strCreator, strUserID, strDomainID);
            }
            catch (SQLException sqlE)
            {
            }
        }
        else
        {
            blnReturn = false;
        }

        return blnReturn;
    }

    /**
     * Removes a deleted device from the scheduled USR report tasks of the
     * domain, dropping tasks that are left without any report list.
     *
     * @param strDeviceID the deleted device
     * @param strUserID the user deleting the device
     * @param strDomainID the domain of the device
     */
    private void cleanUpUSRReports(String strDeviceID, String strUserID,
            String strDomainID)
    {
        final String strTablePrefix = DataBaseConnectionPool.getTablePrefix();
        Connection conn = null;
        PreparedStatement pstmtTemp = null, pstmtDelete = null;
        ResultSet rs = null;
        // altaReports collects the IDs of report objects found under a removed device node, so
        // their task mappings can be checked after the XML edit.
        final ArrayList altaTasks = new ArrayList();
        final ArrayList altaReports = new ArrayList();
        try
        {
            conn = m_objDBPool.requestConnection();
            // Only tasks of the given domain whose product_union_id has the 1024 bit set are read.
            // The XPath below looks for a product element with that same id, 1024.
            pstmtTemp = conn.prepareStatement("SELECT id, config_xml FROM " +
                    strTablePrefix + "vpusr_scheduled_tasks" +
                    " WHERE domain_id = ? AND (product_union_id & 1024 > 0)");
            pstmtTemp.setString(1, strDomainID);
            rs = pstmtTemp.executeQuery();
            while (rs.next())
            {
                final String strID = rs.getString("id");
                final String strConfig = rs.getString("config_xml");
                // Parses the task's config_xml into a DOM. Every later XPath lookup and the final
                // serialisation work on this one tree.
                final Node tempNode = (Node)
                    USRUtil.convertStringToXML(strConfig);
                // Finds node elements whose id equals the device ID, under product elements with
                // id 1024. Only the first match is removed, and tasks without a match skip the XML
                // edit.
                final NodeList nodeList = USRUtil.getSpecificXMLNodes(tempNode,
                        "//product[@id='1024']" + "/node[@id='" + strDeviceID + "']");
                if (nodeList.getLength() > 0)
                {
                    final Element eleRemove = (Element) nodeList.item(0);
                    // Selects rpt_obj elements in rpt_list children whose tmpl_id attribute has
                    // zero length, which covers both a missing and an empty attribute. Report
                    // objects tied to a template are not collected.
                    final NodeList listReports = USRUtil.getSpecificXMLNodes(eleRemove, "rpt_list[string-length(@tmpl_id) = 0]/rpt_obj");
                    for (int jLoop = 0; jLoop < listReports.getLength(); ++jLoop)
                    {
                        final Element eleReport = (Element)
                            listReports.item(jLoop);
                        final String strReportID = eleReport.getAttribute("id");
                        altaReports.add(strReportID);
                    }
                    // After the device node is removed, its parent product element is also dropped
                    // once it has no node children left. A product emptied by this removal does
                    // not stay in the XML.
                    final Node parentNode = eleRemove.getParentNode();
                    parentNode.removeChild(eleRemove);
                    if (USRUtil.getSpecificXMLNodes(parentNode,
                        "node").getLength() == 0)
                    {
                        parentNode.getParentNode().removeChild(parentNode);
                    }
                }   // end if probe removed

                // Auto-commit is turned off before this task's writes. No explicit commit follows.
                // Under JDBC, setting auto-commit back to true in the finally block commits the
                // pending work, unless the catch has already rolled it back.
                conn.setAutoCommit(false);

                // A collected report ID has its task mapping deleted only when no rpt_obj with
                // that ID remains anywhere in this task's XML. A report still referenced from
                // another node keeps its mapping. The batch runs only if at least one delete was
                // added.
                if (altaReports.size() > 0)
                {
                    boolean blnReportsRemoved = false;
                    pstmtDelete = conn.prepareStatement("DELETE FROM " + strTablePrefix + "vpusr_task_ro_map WHERE report_obj_id = ? AND task_id = ?");
                    for (int iLoop = 0; iLoop < altaReports.size(); ++iLoop)
                    {
                        final String strReportID = (String) altaReports.get(iLoop);
                        final NodeList listReport = USRUtil.getSpecificXMLNodes(tempNode, "//rpt_obj[@id = '" + strReportID + "']");
                        if (listReport.getLength() == 0)
                        {
                            pstmtDelete.setString(1, strReportID);
                            pstmtDelete.setString(2, strID);
                            pstmtDelete.addBatch();
                            blnReportsRemoved = true;
                        }
                    }
                    if (blnReportsRemoved)
                    {
                        pstmtDelete.executeBatch();
                    }
                }
                // Counts the rpt_list elements left after the edit. If any remain, the rewritten
                // XML is saved. If none remain, the whole task row is deleted. For example, a task
                // whose only report list sat under the removed device has a count of 0 and is
                // deleted.
                int nodeListCnt = USRUtil.getSpecificXMLNodes(tempNode, "//rpt_list").getLength();

                if (nodeListCnt != 0)
                {
                    pstmtDelete = conn.prepareStatement("UPDATE " + strTablePrefix + "vpusr_scheduled_tasks" +
                        " SET config_xml = ?" + " WHERE id = ?");
                    pstmtDelete.setString(1, USRUtil.convertXMLToString(tempNode));
                    pstmtDelete.setString(2, strID);

                }
                else
                {
                    pstmtDelete = conn.prepareStatement("DELETE FROM " + strTablePrefix + "vpusr_scheduled_tasks" +
                        " WHERE id = ?");
                    pstmtDelete.setString(1, strID);
                }

                // Runs the update or the delete prepared just above for this task. It runs for
                // every selected task, including tasks whose XML did not contain the device.
                pstmtDelete.executeUpdate();
            }	// end loop on scheduled reports

        }   // end try
        catch (Exception excp)
        {
            // Any exception, whether from XML handling or SQL, rolls back the writes that are
            // still uncommitted in this call. A rollback error is ignored, and nothing is passed
            // on to deleteDevice.
            SGMSUtil.logError(excp, "Exception when clean up USR report tasks", "cleanUpUSRReports", "ParamsManager");
            try
            {
                conn.rollback();
            }
            catch (SQLException excpRollback)
            {
            }
        }   // end catch
        finally
        {
            // Cleans up in this order: free the result set, close both statements while ignoring
            // close errors, restore auto-commit (which commits any work not rolled back), and
            // finally return the connection to the pool.
            DataBaseConnectionPool.freeResultSet(rs);
            if (pstmtTemp != null)
            {
                try
                {
                    pstmtTemp.close();
                }
                catch (Exception excpFinally)
                {
                }
                pstmtTemp = null;
            }
            if (pstmtDelete != null)
            {
                try
                {
                    pstmtDelete.close();
                }
                catch (Exception excpFinally)
                {
                }
                pstmtDelete = null;
            }
            if (conn != null)
            {
                try
                {
                    conn.setAutoCommit(true);
                }
                catch (Exception excpFinally)
                {
                }
                m_objDBPool.freeConnection(conn);

                conn = null;
            }
        }   // end finally
    }

    /**
     * Returns a Vector of String[10] rows, one per device joined to its category, sorted by device
     * name. With blnDown set, it selects devices whose STATUS is "1" or "4" and whose missedProbes
     * has reached missedProbesThreshold. Position 8 then holds the last-down time. Otherwise it
     * selects the other statuses, and position 8 holds the last-up time. Numeric codes in
     * positions 5 to 7 become display text, and blank values become "Not Available".
     */
    public Vector getDevicesToReport(String strDomainID, boolean blnDown, int iRepFilter)
    {
        final Vector vecDevices = new Vector();
        queryDatabase objDB = null;
        Connection conn = null;
        ResultSet rs = null;

        try
        {
            // This array fixes both the SELECT order and the record layout: result column k,
            // counted from 1, is stored in record[k-1]. Only element 7 depends on blnDown.
            final String[] strColumns = {
				MonDevice.getColumnName(MonDevice.NAME),
				MonDevice.getColumnName(MonDevice.HOST),
				MonDevice.getColumnName(MonDevice.PORT),
				MonCategoryInfo.getColumnName(1),
				MonDevice.getColumnName(MonDevice.CATEGORYPRIORITY),
				MonDevice.getColumnName(MonDevice.MONITORTYPE),
				MonDevice.getColumnName(MonDevice.GMSMANAGED),
				MonDevice.getColumnName(blnDown ?
                        MonDevice.LASTDOWNNTIMEUTC :
                        MonDevice.LASTUPTIMEUTC),
				MonDevice.getColumnName(MonDevice.DEVICEID),
				MonDevice.getColumnName(MonDevice.DOMAINID)
			};

            conn = m_objDBPool.requestConnection();
            objDB = new queryDatabase(conn);
            final StringBuffer query = new StringBuffer("");

            query.append("SELECT d." + strColumns[0] + ", ");
            query.append(strColumns[1] + ", ");
            query.append(strColumns[2] + ", ");
            query.append("c." + strColumns[3] + ", ");
            query.append(strColumns[4] + ", ");
            query.append(strColumns[5] + ", ");
            query.append(strColumns[6] + ", ");
            query.append(strColumns[7] + ", ");
            query.append(strColumns[8] + ", ");
            query.append("d." + strColumns[9] + " FROM ");
            query.append(DataBaseConnectionPool.getTablePrefix() +
                    "MONDEVICES" + " d, ");
            query.append(DataBaseConnectionPool.getTablePrefix() +
                    "MONCATEGORIES" + " c ");
            // The category join keeps only devices whose CATEGORYID matches a category's column 0.
            // Devices without a matching category are left out.
            query.append("WHERE ");
            query.append("d." + MonDevice.getColumnName(MonDevice.CATEGORYID) + " = ");
            query.append("c." + MonCategoryInfo.getColumnName(0) + " ");
            if (blnDown)
            {
                query.append("AND " + MonDevice.getColumnName(MonDevice.STATUS) + " IN (");
                query.append(m_objDBPool.delimitDBColumnValue("1") + ", ");
                query.append(m_objDBPool.delimitDBColumnValue("4") + ") ");
                query.append("AND missedProbes >= missedProbesThreshold ");
                // Only iRepFilter == -1 adds the LASTREPORTEDUTC LIKE '%1970%' condition. Any
                // other value adds no reported-time filter for down devices.
                if (iRepFilter == -1)
                {
                    query.append("AND " + MonDevice.getColumnName(MonDevice.LASTREPORTEDUTC) + " LIKE '%1970%' ");
                }
            }
            else
            {
                // The up branch always excludes rows whose LASTREPORTEDUTC contains 1970, whatever
                // the value of iRepFilter.
                query.append("AND " + MonDevice.getColumnName(MonDevice.STATUS) + " NOT IN (");
                query.append(m_objDBPool.delimitDBColumnValue("1") + ", ");
                query.append(m_objDBPool.delimitDBColumnValue("4") + ") ");
                query.append("AND " + MonDevice.getColumnName(MonDevice.LASTREPORTEDUTC) + " NOT LIKE '%1970%' ");
            }
            // A null domain adds no domain clause, so devices from every domain are returned.
            if (strDomainID != null)
            {
                query.append("AND d." + MonDevice.getColumnName(MonDevice.DOMAINID));
                query.append(" = " + m_objDBPool.delimitDBColumnValue(
                        strDomainID) + " ");
            }
            query.append("ORDER BY d." + MonDevice.getColumnName(MonDevice.NAME));

            SGMSUtil.debugOut("getDevicesToReport(): QUERY: " +
                    query.toString(), 2);

            rs = objDB.runQuery(query.toString());
            if (rs != null)
            {
                int iCol = -1;
                while (rs.next())
                {
                    final String[] record = new String[strColumns.length];

                    for (int iLoopCtr = 1; iLoopCtr <
                            strColumns.length + 1;
                        ++iLoopCtr)
                    {
                        iCol = -1;

                        String strColValue = "";
                        strColValue = rs.getString(iLoopCtr);
                        try
                        {
                            // Positions 5 and 6 hold 1-based codes looked up in PRIORITIES and
                            // MONTYPE. For example, a priority of "2" gives PRIORITIES[1]. A code
                            // of 0, or one past the array end, throws outside the
                            // NumberFormatException catch. That reaches the outer catch, which
                            // returns the rows collected so far.
                            if (iLoopCtr == 5)
                            {
                                final int iPrty = Integer.parseInt(strColValue);
                                strColValue = MonitorConstants.PRIORITIES[iPrty - 1];
                            }
                            else if (iLoopCtr == 6)
                            {
                                final int iType = Integer.parseInt(strColValue);
                                strColValue = MonitorConstants.MONTYPE[iType - 1];
                            }
                            else if (iLoopCtr == 7)
                            {
                                // Only the value 1 maps to "Yes". Every other integer maps to
                                // "No".
                                final int iGMSMgd = Integer.parseInt(strColValue);
                                strColValue = iGMSMgd == 1 ? "Yes" : "No";
                            }
                            else if (iLoopCtr == 8)
                            {
                                // The time text is parsed with MonitorUtil's date formatter and
                                // shown through Date.toString. If parsing fails the value becomes
                                // "", which the blank check below turns into "Not Available".
                                try
                                {
                                    final Date dePool = MonitorUtil.getDateFormatter().parse(strColValue);
                                    strColValue = dePool.toString();
                                }
                                catch (Exception excpParse)
                                {
                                    strColValue = "";
                                }
                            }
                        }
                        catch (NumberFormatException exc) {}

                        if ((strColValue == null) || (strColValue.trim().length() == 0))
                        {
                            strColValue = "Not Available";
                        }
                        record[iLoopCtr - 1] = strColValue;
                    }

                    vecDevices.addElement(record);
                }   // while (rs.next())
            }   // if resultset not null
        }   // end try
        catch (SQLException sqlE)
        {
            m_objDBPool.sendError(conn, sqlE);
            MonitorUtil.logError(sqlE, "SQLException selecting from table",
                    "getDevicesToReport", "MonUIDataManager");
        }
        catch (Exception excp)
        {
            excp.printStackTrace();
            MonitorUtil.logError(excp, "Exception selecting from table",
                    "getDevicesToReport", "MonUIDataManager");
        }
        finally
        {
            if (objDB != null)
            {
                objDB.closeStatementAndRS(rs);
                objDB.close();
            }
            if (conn != null)
            {
                m_objDBPool.freeConnection(conn);
            }
        }   // end finally

        return vecDevices;
    }

    /**
     * Counts MONDEVICES rows whose DEVIDENTIFIER equals a serial from the PARAMS row with the
     * given id. The count is returned as trimmed text. It is "0" when no row comes back or the
     * query fails, so callers can always parse the result.
     */
    public String getDeviceCount(String strGMSDeviceID)
    {
        String strCount = "0";
        queryDatabase objDB = null;
        Connection conn = null;
        ResultSet rs = null;

        try
        {
            conn = m_objDBPool.requestConnection();
            objDB = new queryDatabase(conn);
            StringBuffer query = new StringBuffer("SELECT count(*) ");
            query.append("FROM " +
                    DataBaseConnectionPool.getTablePrefix() + "MONDEVICES" +
                    " ");
            query.append("WHERE " + MonDevice.getColumnName(MonDevice.DEVIDENTIFIER) + " IN (SELECT serial ");
            query.append("FROM " +
                    DataBaseConnectionPool.getTablePrefix() + "PARAMS" +
                    " ");
            query.append("WHERE id = " + m_objDBPool.delimitDBColumnValue(
                    strGMSDeviceID) + ")");

            SGMSUtil.debugOut("getDeviceCount(): QUERY: " +
                    query.toString(), 2);

            rs = objDB.runQuery(query.toString());
            if ((rs != null) && (rs.next()))
            {
                final String strCntFromDB = rs.getString(1);
                if ((strCntFromDB != null) &&
                        (strCntFromDB.trim().length() > 0))
                {
                    strCount = strCntFromDB.trim();
                }
            }   // if resultset not null
        }
        catch (SQLException sqlE)
        {
            m_objDBPool.sendError(conn, sqlE);
            MonitorUtil.logError(sqlE, "SQLException fetching device count " +
                    "for specified ID", "getDeviceCount", "MonUIDataManager");
        }
        catch (Exception excp)
        {
            excp.printStackTrace();
            MonitorUtil.logError(excp, "Exception fetching device count " +
                    "for specified ID", "getDeviceCount", "MonUIDataManager");
        }
        finally
        {
            if (objDB != null)
            {
                objDB.closeStatementAndRS(rs);
                objDB.close();
            }
            if (conn != null)
            {
                m_objDBPool.freeConnection(conn);
            }
        }   // end finally

        return strCount;
    }

    /**
     * Returns MonDevice objects for devices joined to their category that have at least one
     * real-time SNMP monitor with an element whose column 4 is non-empty. The domain filter
     * applies to that monitor, and for non-administrators the permission predicate also applies.
     * Only the eight selected columns are set. The category name is stored under CATEGORYID, and
     * no ORDER BY is given. The vector is empty when nothing matches or an exception is caught.
     */
    public Vector<MonDevice> getDevicesWithThresholds(String strUserID, String strDomainID)
    {
        final Vector<MonDevice> vecDevices = new Vector<MonDevice>();
        queryDatabase objDB = null;
        Connection conn = null;
        ResultSet rs = null;
        try
        {
            conn = m_objDBPool.requestConnection();
            objDB = new queryDatabase(conn);
            // Parallel to iIdentifiers. The value selected at index i is stored under
            // iIdentifiers[i], which is why the category name at index 4 is stored in the
            // CATEGORYID slot.
            final String[] strColumns = {
                "d." + MonDevice.getColumnName(MonDevice.DEVICEID),
                "d." + MonDevice.getColumnName(MonDevice.NAME),
                MonDevice.getColumnName(MonDevice.HOST),
                MonDevice.getColumnName(MonDevice.PORT),
                "c." + MonCategoryInfo.getColumnName(1),
                MonDevice.getColumnName(MonDevice.CATEGORYPRIORITY),
                MonDevice.getColumnName(MonDevice.MONITORTYPE),
                MonDevice.getColumnName(MonDevice.GMSMANAGED)
            };
            final int[] iIdentifiers = {
                MonDevice.DEVICEID,
                MonDevice.NAME,
                MonDevice.HOST,
                MonDevice.PORT,
                MonDevice.CATEGORYID,
                MonDevice.CATEGORYPRIORITY,
                MonDevice.MONITORTYPE,
                MonDevice.GMSMANAGED
            };
            final StringBuffer query = new StringBuffer("SELECT ");
            for (int iLoopCtr = 0; iLoopCtr < strColumns.length; ++iLoopCtr)
            {
                query.append(strColumns[iLoopCtr]);
                if (iLoopCtr < strColumns.length - 1)
                {
                    query.append(", ");
                }
            }
            query.append(" FROM ");
            query.append(DataBaseConnectionPool.getTablePrefix() +
                "MONDEVICES" + " d, ");
            query.append(DataBaseConnectionPool.getTablePrefix() +
                "MONCATEGORIES" + " c ");
            query.append("WHERE ");
            query.append("d." + MonDevice.getColumnName(MonDevice.CATEGORYID) + " = ");
            query.append("c." + MonCategoryInfo.getColumnName(0) + " ");
            // Opens an IN subquery of the distinct device IDs from real-time monitors joined to
            // their elements on column 0. The parenthesis is closed by the text appended for the
            // length check.
            query.append("AND " + MonDevice.getColumnName(MonDevice.DEVICEID) + " IN (");
            query.append("SELECT DISTINCT " +
                MonSNMPRealTimeMonitorData.getColumnName(1) + " FROM ");
            query.append(DataBaseConnectionPool.getTablePrefix() + "MONSNMPREALTIMEMONITORS" + " r, ");
            query.append(DataBaseConnectionPool.getTablePrefix() + "MONSNMPREALTIMEMONITORELEMENTS" + " e WHERE ");
            query.append("r." + MonSNMPRealTimeMonitorData.getColumnName(0) +
                    " = ");
            query.append("e." + MonSNMPRealTimeMonitorElementData.getColumnName(0) +
                    " AND ");
            if (strDomainID != null)
            {
                query.append("r." +
                        MonSNMPRealTimeMonitorData.getColumnName(8) + " = ");
                query.append(m_objDBPool.delimitDBColumnValue(
                        strDomainID) +
                        " AND ");
            }
            // Uses len on SQL Server and length on other databases. The closing ") > 0) " ends
            // both the function call and the IN subquery opened above.
            query.append((DataBaseConnectionPool.isSQLServer() ?
                "len" : "length") + "(" +
                MonSNMPRealTimeMonitorElementData.getColumnName(4) +
                ") > 0) ");
            // The permission predicate is wrapped in a subquery over MONDEVICES. It is added only
            // for non-administrators, and only when both the user and the domain are given.
            if ((strUserID != null) && (strDomainID != null))
            {
                final String strDevWhere = this.getDevicesStringForUser(strUserID,
                    strDomainID);
                if (strDevWhere.length() > 0)
                {
                    query.append("AND " + MonDevice.getColumnName(MonDevice.DEVICEID) + " IN (");
                    query.append("SELECT " + MonDevice.getColumnName(MonDevice.DEVICEID) + " FROM " + DataBaseConnectionPool.getTablePrefix() + "MONDEVICES" + " WHERE " +
                        strDevWhere);
                    query.append(")");
                }
            }

            SGMSUtil.debugOut("getDevicesWithThresholds(): QUERY: " +
                query.toString(), 2);

            rs = objDB.runQuery(query.toString());
            if (rs != null)
            {
                int iCol = -1;
                MonDevice objMonDev = null;
                while (rs.next())
                {
                    objMonDev = new MonDevice();
                    for (int iLoopCtr = 0; iLoopCtr < strColumns.length;
                        ++iLoopCtr)
                    {
                        iCol = -1;
                        String strColValue = "";
                        strColValue = rs.getString(iLoopCtr + 1);
                        try
                        {
                            // Same conversions as getDevicesToReport, but with 0-based indexes 5
                            // to 7 and no "Not Available" replacement. A null or non-numeric value
                            // is stored exactly as read.
                            if (iLoopCtr == 5)
                            {
                                final int iPrty = Integer.parseInt(
                                        strColValue);
                                strColValue = MonitorConstants.PRIORITIES[iPrty -
                                    1];
                            }
                            else if (iLoopCtr == 6)
                            {
                                final int iType = Integer.parseInt(strColValue);
                                strColValue =
                                    MonitorConstants.MONTYPE[iType - 1];
                            }
                            else if (iLoopCtr == 7)
                            {
                                final int iGMSMgd = Integer.parseInt(
                                        strColValue);
                                strColValue = (iGMSMgd == 1) ? "Yes" : "No";
                            }
                        }   // end try
                        catch (NumberFormatException nEx)
                        {
                        }   // NO-OP

                        objMonDev.setColumnValue(iIdentifiers[iLoopCtr],
                                strColValue);
                    }

                    vecDevices.addElement(objMonDev);
                }   // while (rs.next())
            }   // if resultset not null
        }   // end try
        catch (SQLException sqlE)
        {
            m_objDBPool.sendError(conn, sqlE);
            MonitorUtil.logError(sqlE, "SQLException selecting from table",
                "getDevicesWithThresholds", "MonUIDataManager");
        }
        catch (Exception excp)
        {
            excp.printStackTrace();
            MonitorUtil.logError(excp, "Exception selecting from table",
                "getDevicesWithThresholds", "MonUIDataManager");
        }
        finally
        {
            if (objDB != null)
            {
                objDB.closeStatementAndRS(rs);
                objDB.close();
            }
            if (conn != null)
            {
                m_objDBPool.freeConnection(conn);
            }
        }   // end finally

        return vecDevices;
    }

    /**
     * Returns the ID of the category with this name in this domain. If the category already
     * exists, the result is its ID when blnReturnID is true, or "-1" when it is false, so callers
     * can detect the duplicate. Otherwise the category is inserted with sequence max+1 and read
     * back for its ID. The result is "" when that read-back finds nothing.
     */
    public String addCategory(String strCategoryName, boolean blnReturnID,
            String strCreator, String strUserID, String strDomainID)
    {
        String strCategoryID = "";
        Vector vecResults = this.select(
                new String[] { MonCategoryInfo.getColumnName(1),
                MonCategoryInfo.getColumnName(3) },
                new String[] { strCategoryName, strDomainID },
                new String[] { MonCategoryInfo.getColumnName(0) },
                "MONCATEGORIES");
        if (vecResults.size() > 0)
        {
            String[] strResult = (String[]) vecResults.elementAt(0);
            if (blnReturnID)
            {
                strCategoryID = strResult[0];
            }
            else
            {
                strCategoryID = "-1";
            }
        }
        else
        {
            // The maximum is taken over every domain. For example, a maximum of 4 gives the new
            // row sequence "5", and an empty table (-1) gives "0".
            int iNextNumber = this.getCategoryMaxSequenceNo();
            this.insert(new String[] { MonCategoryInfo.getColumnName(1),
                MonCategoryInfo.getColumnName(2),
                MonCategoryInfo.getColumnName(3) },
                new String[] { strCategoryName,
                String.valueOf(iNextNumber + 1),
                strDomainID },
                "MONCATEGORIES");
            try
            {
                this.writeToLogs("", "New category " + strCategoryName +
                    " added to " + "Net Monitor",
                    strCreator, strUserID, strDomainID);
            }   // try
            catch (SQLException sqlE)
            {
            }   // catch

            // The insert does not supply the ID column, so the new ID is found again by name and
            // domain. The insert's own result is not checked. A failed insert shows up here as no
            // row and an empty return.
            vecResults = this.select(
                new String[] { MonCategoryInfo.getColumnName(1),
                MonCategoryInfo.getColumnName(3) },
                new String[] { strCategoryName, strDomainID },
                new String[] { MonCategoryInfo.getColumnName(0) },
                "MONCATEGORIES");
            if (vecResults.size() > 0)
            {
                final String[] strResult = (String[]) vecResults.elementAt(0);
                strCategoryID = strResult[0];
            }
        }   // else result size > 0

        return strCategoryID;
    }

    /**
     * Adds a device and returns a message string, not a status flag. A device with the same name
     * in the same domain is reported as already existing. For an agent device, the PARAMS serial
     * whose node_name equals the device name replaces the DEVIDENTIFIER value, but only if that
     * column is already in vecColumnNames. The caller's vectors are changed in place. After a
     * successful insert, default event mappings are added in their own transaction.
     */
    public String addDevice(String strDeviceName, String strMonitorType,
            String strCategoryName, String strCategoryID,
            boolean blnHasAgent, Vector vecColumnNames, Vector vecColumnValues,
            String strCreator, String strUserID, String strDomainID)
    {
        final StringBuffer sbReturn = new StringBuffer("");

		final Vector results = this.select(new String[] { MonDevice.getColumnName(MonDevice.NAME),
			MonDevice.getColumnName(MonDevice.DOMAINID) },
			new String[] { strDeviceName, strDomainID },
			new String[] { MonDevice.getColumnName(MonDevice.DEVICEID) },
			"MONDEVICES");
        if (results.size() > 0)
        {
            sbReturn.append("Device '" + strDeviceName +
                "' already exists.");
        }
        else
        {
            if (blnHasAgent)
            {
				final Vector serialVec = this.select(new String[] {
					"node_name" },
					new String[] { strDeviceName },
					new String[] { "serial" },
					"PARAMS");
                if (serialVec.size() > 0)
                {
                    final String[] serial = (String[]) serialVec.elementAt(0);
                    // A missing or empty serial leaves the caller's DEVIDENTIFIER value unchanged.
                    if ((serial[0] != null) && (serial[0].length() > 0))
                    {
                        int iPosition = -1;
                        for (int iColCtr = 0; iColCtr < vecColumnNames.size();
                            ++iColCtr)
                        {
                            if (((String) vecColumnNames.elementAt(iColCtr)).
                                    equals(MonDevice.getColumnName(
                                    MonDevice.DEVIDENTIFIER)))
                            {
                                iPosition = iColCtr;
                                break;
                            }
                        }
                        if (iPosition > -1)
                        {
                            vecColumnValues.setElementAt(serial[0], iPosition);
                        }   // if identifier column given
                    }   // if serial exists
                }   // if serial found
            }   // if has agent

            //add/set USERID and DOMAINID to device.
            if (!vecColumnNames.contains(MonDevice.getColumnName(MonDevice.USERID)))
            {
                // USERID and DOMAINID are appended to both vectors only when the caller did not
                // list them, so values the caller supplied win. The names and values stay aligned
                // because they are appended as a pair.
                vecColumnNames.addElement(MonDevice.getColumnName(MonDevice.USERID));
                vecColumnValues.addElement(strUserID);
            }
            if (!vecColumnNames.contains(MonDevice.getColumnName(MonDevice.DOMAINID)))
            {
                vecColumnNames.addElement(MonDevice.getColumnName(MonDevice.DOMAINID));
                vecColumnValues.addElement(strDomainID);
            }

            final boolean blnSuccess = this.insert(MonitorUtil.toArray(vecColumnNames),
                MonitorUtil.toArray(vecColumnValues), "MONDEVICES");
            if (blnSuccess)
            {
                Connection conn = null;
                final DataBaseConnectionPool dctmPool = DataBaseConnectionPool.getReference();
                try
                {
                    conn = dctmPool.requestConnection();
                    conn.setAutoCommit(false);
                    // The device ID is taken from element 0 of vecColumnValues, so callers must
                    // put the DEVICEID value first.
                    final String strDeviceID = (String) vecColumnValues.elementAt(0);

                    // add default global event mappings for the device
                    final EventMgmtManager eveMgr = (EventMgmtManager)
                        EventMgmtManager.getReference();
                    // The default mappings are written on this connection with auto-commit off.
                    // The commit below makes them permanent, or the catch rolls them back.
                    eveMgr.addGEMDefaultDataForNetMonitorDevice(conn, strUserID, strDomainID, strDeviceID, 1, 0, null);

                    conn.commit();
                    conn.setAutoCommit(true);

                    // The success message and the log entry come only after the commit. If the
                    // mapping step throws, the device row stays in place, because it was inserted
                    // earlier through insert, and the method returns an empty string.
                    sbReturn.append("Device '" + strDeviceName +
                        "' added successfully.");
                    this.writeToLogs("", "Device " + strDeviceName +
                        " added to " + "Net Monitor" +
                        " [" + strMonitorType + "]" +
                        " under category [" + strCategoryName +
                        "-" + strCategoryID + "]",
                        strCreator, strUserID, strDomainID);
                }
                catch (Exception excp)
                {
                    try
                    {
                        if (!conn.getAutoCommit())
                        {
                            conn.rollback();
                        }
                    }   // end rollback try
                    catch (SQLException sqlE)
                    {
                    }   // end rollback catch

                    // Only SQL errors are sent to the pool. Other exceptions are just printed.
                    if (excp instanceof SQLException)
                    {
                        dctmPool.sendError(conn, (SQLException) excp);
                    }
                    excp.printStackTrace();
                }   // end outer catch
                finally
                {
                    try
                    {
                        // Auto-commit is restored before the connection goes back to the pool, so
                        // the next borrower gets it in its default state.
                        if (!conn.getAutoCommit())
                        {
                            conn.setAutoCommit(true);
                        }
                        if (conn != null)
                        {
                            dctmPool.freeConnection(conn);
                        }
                    }   // end try
                    catch (SQLException sqlE)
                    {
                        // do nothing
                    }   // end catch
                }   // end finally
            }   // if insert success
            else
            {
                sbReturn.append("Device '" + strDeviceName +
                    "' failed while adding.");
            }
        }   // end else

        return sbReturn.toString();
    }

    /**
     * Loads SNMP info rows from MONSNMPINFO joined with MONSNMPDATA, keeping rows whose info
     * column 1 is among strIDs, sorted by info column 0. Each distinct column-0 value becomes one
     * MonSNMPInfoData, created on its first row. Each joined row adds one MonSNMPDataData to it.
     * The returned list is never null. On an error it holds whatever was read before the failure.
     */
    public MonSNMPInfoDataList loadSNMPInfoData(String[] strIDs)
    {
        queryDatabase objDB = null;
        Connection conn = null;
        ResultSet rs = null;
        MonSNMPInfoData info = null;
        MonSNMPInfoDataList oids = new MonSNMPInfoDataList();

        try
        {
            conn = m_objDBPool.requestConnection();
            objDB = new queryDatabase(conn);
            final String strTable1 = "i";
            final String strTable2 = "d";
            final StringBuffer query = new StringBuffer("SELECT ");
            // Every info column is followed by ", ", so the two data columns can be appended after
            // the loop without extra separator logic.
            for (int iLoopCtr = 0; iLoopCtr < MonSNMPInfoData.getColumnCount();
                ++iLoopCtr)
            {
                query.append(strTable1 + "." +
                        MonSNMPInfoData.getColumnName(iLoopCtr) + ", ");
            }   // for iLoopCtr
            query.append(strTable2 + "." +
                    MonSNMPDataData.getColumnName(1) + ", ");
            query.append(strTable2 + "." +
                    MonSNMPDataData.getColumnName(2) + " ");
            query.append("FROM ");
            query.append(DataBaseConnectionPool.getTablePrefix() + "MONSNMPINFO" + " ");
            query.append(strTable1 + ", ");
            query.append(DataBaseConnectionPool.getTablePrefix() + "MONSNMPDATA" + " ");
            query.append(strTable2 + " ");
            query.append("WHERE " + strTable2 + "." +
                MonSNMPDataData.getColumnName(0) + " = ");
            query.append(strTable1 + "." +
                MonSNMPInfoData.getColumnName(0) +
                " ");
            query.append("AND " + strTable1 + "." +
                MonSNMPInfoData.getColumnName(1) +
                " IN (");
            // Each ID is delimited and joined with ", " inside the IN list.
            for (int iLoop = 0; iLoop < strIDs.length; ++iLoop)
            {
                if (iLoop > 0)
                {
                    query.append(", ");
                }
                query.append(m_objDBPool.delimitDBColumnValue(
                        strIDs[iLoop]));
            }   // for iLoop
            query.append(") ");
            query.append("ORDER BY " + strTable1 + "." +
                MonSNMPInfoData.getColumnName(0));

            SGMSUtil.debugOut("loadSNMPInfoData(): QUERY: " +
                query.toString(), 2);

            rs = objDB.runQuery(query.toString());
            if (rs != null)
            {
                String strOID = "", strLabel = "", strValue = "";
                MonSNMPDataData data = null;
                StringBuffer sbCLOB = new StringBuffer();
                while (rs.next())
                {
                    strOID = rs.getString(MonSNMPInfoData.getColumnName(0));
                    strLabel = rs.getString(MonSNMPInfoData.getColumnName(1));
                    // The existing entry is looked up by OID, so grouping works through
                    // getSNMPInfo even if rows with the same OID are not next to each other.
                    info = oids.getSNMPInfo(strOID);
                    if (info == null)
                    {
                        info = new MonSNMPInfoData();
                        info.setColumnValue(0, strOID);
                        info.setColumnValue(1, strLabel);
                        // Columns from index 2 onward are read only when the info is first
                        // created. A null value or the text "null" becomes "", so later rows for
                        // the same OID do not change these values.
                        for (int iCtr = 2; iCtr < MonSNMPInfoData.getColumnCount(); ++iCtr)
                        {
                            strValue = rs.getString(MonSNMPInfoData.
                                    getColumnName(iCtr));
                            if ((strValue == null) || (strValue.trim().equalsIgnoreCase("null")))
                            {
                                strValue = "";
                            }
                            info.setColumnValue(iCtr, strValue);
                        }   // for iCtr
                        oids.addSNMPInfo(info);
                    }   // if no such oid added yet

                    data = new MonSNMPDataData();
                    data.setColumnValue(0, strOID);
                    data.setColumnValue(1, rs.getString(MonSNMPDataData.
                        getColumnName(1)));

                    strValue = "";

                    // On Oracle, data column 2 is read as a character stream one char at a time.
                    // The shared buffer is reset first so the previous row's text does not carry
                    // over. A null reader gives an empty string.
                    if (DataBaseConnectionPool.isOracle())
                    {
                        sbCLOB.setLength(0);
                        final Reader reader = rs.getCharacterStream(MonSNMPDataData.getColumnName(2));
                        int iRetCtr = ((reader != null) ? reader.read() : -1);
                        while (iRetCtr != -1)
                        {
                            sbCLOB.append((char) iRetCtr);
                            iRetCtr = reader.read();
                        }   // while
                        strValue = sbCLOB.toString();
                    }   // if oracle passed
                    else
                    {
                        strValue = rs.getString(MonSNMPDataData.getColumnName(2));
                    }

                    // A blank value or the text "null" is stored as "", so every data row carries
                    // a non-null value.
                    if ((strValue == null) || (strValue.trim().length() == 0) ||
                        strValue.trim().equalsIgnoreCase("null"))
                    {
                        strValue = "";
                    }
                    data.setColumnValue(2, strValue);

                    info.addData(data);
                }   // while (rs.next())
            }   // if resultset not null
        }   // end try
        catch (SQLException sqlE)
        {
            m_objDBPool.sendError(conn, sqlE);
            MonitorUtil.logError(sqlE, "SQLException loading snmp info/data",
                "loadSNMPInfoData", "MonUIDataManager");
        }
        catch (Exception excp)
        {
            excp.printStackTrace();
            MonitorUtil.logError(excp, "Exception loading snmp info/data",
                "loadSNMPInfoData", "MonUIDataManager");
        }
        finally
        {
            if (objDB != null)
            {
                objDB.closeStatementAndRS(rs);
                objDB.close();
            }
            if (conn != null)
            {
                m_objDBPool.freeConnection(conn);
            }
        }   // end finally

        return oids;
    }


    /**
     * Rebuilds the alert destination and schedule mappings for a set of devices in two steps.
     * First it gathers each device's name and alert IDs from ALERTS joined to MONDEVICES. If any
     * are found, it deletes the existing ALERTDSTSCHEDMAPPINGS rows for the same scope and inserts
     * one row for every alert × setting pair, in one transaction. When blnForAllOrSelected is true
     * the scope is strGivenDeviceIDs. Otherwise it is the user's visible devices in the domain.
     */
    public Hashtable<String, Vector<String[]>> updateAlertSettings(String strUserID,
            String strDomainID, boolean blnForAllOrSelected,
            String[] strGivenDeviceIDs,
            Vector<AlertDstSchedInfoData> vecAlertSettings) throws SQLException
    {
        queryDatabase objDB = null;
        Connection conn = null;
        ResultSet rs = null;
        PreparedStatement pstmtInsert = null;
        Hashtable<String, Vector<String[]>> htDeviceWithAlerts = new Hashtable<String, Vector<String[]>>();

        try
        {
            String strDeviceID = "", strDevicename = "", strAlertID = "";
            conn = m_objDBPool.requestConnection();
            objDB = new queryDatabase(conn);
            StringBuffer query = new StringBuffer("SELECT ");
            query.append("m." + MonDevice.getColumnName(MonDevice.DEVICEID) + ", ");
            query.append("m." + MonDevice.getColumnName(MonDevice.NAME) + ", ");
            query.append("a." +
                AlertInfoData.getColumnName(AlertInfoData.ALERTID) +
                " ");
            query.append("FROM ");
            query.append(DataBaseConnectionPool.getTablePrefix() + "ALERTS" + " a, ");
            query.append(DataBaseConnectionPool.getTablePrefix() + "MONDEVICES" + " m ");
            query.append("WHERE a.ID = m." +
                MonDevice.getColumnName(MonDevice.DEVICEID) +
                " ");
            // With given IDs, no domain condition is added to this query. The other branch
            // restricts by domainID.
            if (blnForAllOrSelected)
            {
                query.append("AND a.ID IN (");
                int iCtr = 0;
                for (String deviceID : strGivenDeviceIDs)
                {
                    if (iCtr++ > 0)
                    {
                        query.append(",");
                    }
                    query.append(m_objDBPool.delimitDBColumnValue(deviceID));
                }
                query.append(")");
            }   // given devices
            else
            {
                final String strDevWhere = this.getDevicesStringForUser(
                        strUserID, strDomainID);
                if (strDevWhere.length() > 0)
                {
                    query.append("AND a.ID IN (");
                    query.append("SELECT " + MonDevice.getColumnName(MonDevice.DEVICEID) + " FROM " + DataBaseConnectionPool.getTablePrefix() + "MONDEVICES" + " WHERE " +
                        strDevWhere);
                    query.append(") ");
                }
                else
                {
                    // For administrators, who get no permission predicate, the scope is every
                    // alert ID matching the pattern DEV% in the domain.
                    query.append("AND a.ID LIKE " +
                        m_objDBPool.delimitDBColumnValue("DEV%") + " ");
                }
                query.append("AND a.domainID = " + m_objDBPool.delimitDBColumnValue(strDomainID));
            }   // all devices of the user
            SGMSUtil.debugOut("updateAlertSettings(): QUERY (1): " +
                query.toString(), 2);

            rs = objDB.runQuery(query.toString());
            if (rs != null)
            {
                String strDBValue = "";
                while (rs.next())
                {
                    strDeviceID = rs.getString(1);
                    strDevicename = rs.getString(2);
                    // A null or empty device name or alert ID is stored as "", so the insert below
                    // never binds null from these columns.
                    strDevicename = (strDevicename == null) || (strDevicename.length() == 0) ? "" : strDevicename;
                    strAlertID = rs.getString(3);
                    strAlertID = (strAlertID == null) || (strAlertID.length() == 0) ? "" : strAlertID;
                    // Groups rows by device ID. Each element is a pair of {device name, alert ID},
                    // and a device with several alerts gets several pairs.
                    Vector vecDeviceWithAlerts = htDeviceWithAlerts.get(strDeviceID);
                    if (vecDeviceWithAlerts == null)
                    {
                        vecDeviceWithAlerts = new Vector();
                        htDeviceWithAlerts.put(strDeviceID, vecDeviceWithAlerts);
                    }
                    vecDeviceWithAlerts.addElement(new String[]{strDevicename,
                        strAlertID});
                }   // while (rs.next())
                // rs is set to the return value of freeResultSet, so the finally block's
                // closeStatementAndRS gets that value instead of the set that was already freed.
                rs = DataBaseConnectionPool.freeResultSet(rs);
            }   // if resultset not null

            // If no device had alerts, nothing is deleted or inserted, and the empty hashtable is
            // returned.
            if (htDeviceWithAlerts.size() > 0)
            {
                conn.setAutoCommit(false);

                query.setLength(0);
                query.append("DELETE FROM " +
                    DataBaseConnectionPool.getTablePrefix() +
                    "ALERTDSTSCHEDMAPPINGS" +
                    " ");
                // The delete uses the same scope rules as the select above. Old mappings are
                // cleared for every device in the scope, and new ones are then written only for
                // devices that have alerts.
                if (blnForAllOrSelected)
                {
                    query.append("WHERE ID IN ( ");
                    int iCtr = 0;
                    for (String deviceID : strGivenDeviceIDs)
                    {
                        if (iCtr++ > 0)
                        {
                            query.append(",");
                        }
                        query.append(m_objDBPool.delimitDBColumnValue(
                                deviceID));
                    }
                    query.append(")");
                }   // given devices
                else
                {
                    final String strDevWhere = this.getDevicesStringForUser(
                            strUserID, strDomainID);
                    if (strDevWhere.length() > 0)
                    {
                        query.append("WHERE ID IN (");
                        query.append("SELECT " + MonDevice.getColumnName(MonDevice.DEVICEID) + " FROM " + DataBaseConnectionPool.getTablePrefix() + "MONDEVICES" + " WHERE " +
                            strDevWhere);
                        query.append(") ");
                    }
                    else
                    {
                        query.append("WHERE ID LIKE " + m_objDBPool.delimitDBColumnValue("DEV%"));
                        query.append(" ");
                    }
                    query.append("AND domainID = " + m_objDBPool.delimitDBColumnValue(strDomainID));
                }   // all devices of the user
                SGMSUtil.debugOut("updateAlertSettings(): QUERY (2): " +
                    query.toString(), 2);

                objDB.updateQuery(query.toString());

                query.setLength(0);
                query.append("INSERT INTO " +
                    DataBaseConnectionPool.getTablePrefix() +
                    "ALERTDSTSCHEDMAPPINGS" +
                    " ");
                query.append("(alertID, ID, domainID, type, subtype, destination, schedule) ");
                query.append("VALUES (?, ?, ?, ?, ?, ?, ?)");
                pstmtInsert = conn.prepareStatement(query.toString());
                int iBatchCnt = 0;
                for (Map.Entry<String, Vector<String[]>> entry : htDeviceWithAlerts.entrySet())
                {
                    strDeviceID = entry.getKey();
                    final Vector<String[]> vecAlerts = entry.getValue();
                    for (String[] alerts : vecAlerts)
                    {
                        for (AlertDstSchedInfoData objData : vecAlertSettings)
                        {
                            int iStmtCtr = 0;
                            // The parameter order must match the column list above: alert ID,
                            // device ID, domain, type, subtype, destination, schedule.
                            pstmtInsert.setString(++iStmtCtr, alerts[1]);
                            pstmtInsert.setString(++iStmtCtr, strDeviceID);
                            pstmtInsert.setString(++iStmtCtr, strDomainID);
                            pstmtInsert.setString(++iStmtCtr, objData.getColumnValue(AlertDstSchedInfoData.TYPE));
                            pstmtInsert.setString(++iStmtCtr, objData.getColumnValue(AlertDstSchedInfoData.SUBTYPE));
                            pstmtInsert.setString(++iStmtCtr, objData.getColumnValue(AlertDstSchedInfoData.DESTINATION));
                            pstmtInsert.setString(++iStmtCtr, objData.getColumnValue(AlertDstSchedInfoData.SCHEDULE));
                            pstmtInsert.addBatch();

                            // The batch is flushed on the 201st queued row. For example, 3 devices
                            // × 2 alerts × 40 settings gives 240 rows: one flush at row 201, then
                            // 39 rows in the final executeBatch.
                            if (++iBatchCnt > 200)
                            {
                                if (pstmtInsert != null)
                                {
                                    pstmtInsert.executeBatch();
                                }
                                iBatchCnt = 0;
                            }
                        }    // for alert settings
                    }    // for alerts of the device
                }   // for devices

                // execute batch
                if (pstmtInsert != null)
                {
                    pstmtInsert.executeBatch();
                }

                // The delete and all the inserts commit together, so a device never keeps half of
                // its old mappings next to its new ones.
                conn.commit();
                conn.setAutoCommit(true);
            }   // if devices found for the given list of devices
        }   // end try
        catch (SQLException sqlE)
        {
            // On failure the open transaction is rolled back and the method returns null, not an
            // empty table. Callers can therefore tell an error from "no devices found".
            // getAutoCommit and rollback can themselves throw here, and this method declares
            // SQLException for that.
            if (!conn.getAutoCommit())
            {
                conn.rollback();
            }
            m_objDBPool.sendError(conn, sqlE);
            MonitorUtil.logError(sqlE, "SQLException updating alert settings",
                "updateAlertSettings", "MonUIDataManager");
            htDeviceWithAlerts.clear();
            htDeviceWithAlerts = null;
        }   // end outer catch
        catch (Exception excp)
        {
            if (!conn.getAutoCommit())
            {
                conn.rollback();
            }
            excp.printStackTrace();
            MonitorUtil.logError(excp, "Exception updating alert settings",
                "updateAlertSettings", "MonUIDataManager");
            htDeviceWithAlerts.clear();
            htDeviceWithAlerts = null;
        }   // end outer catch
        finally
        {
            // Auto-commit is restored before the connection is freed. This also covers the case
            // where the select ran but no transaction was started.
            if ((conn != null) && (!conn.getAutoCommit()))
            {
                conn.setAutoCommit(true);
            }
            if (objDB != null)
            {
                objDB.closeStatementAndRS(rs);
                objDB.close();
            }
            if (conn != null)
            {
                m_objDBPool.freeConnection(conn);
            }
        }   // end finally

        return htDeviceWithAlerts;
    }

    /**
     *  @return the number of devices that can still be added; -1 if the
     *  allowed count is unlimited, -2 if more devices exist than allowed.
     */
    public long getAvailableCount(String domainID)
    {
        return getAvailableCount(domainID, null);
    }

    /*
     *  @return the number of devices that can still be added; -1 if the
     *  allowed count is unlimited, -2 if more devices exist than allowed.
     */
    public long getAvailableCount(GenericLicense license)
    {
        return getAvailableCount(null, license);
    }

    /**
     *  @return the number of devices that can still be added; -1 if the
     *  allowed count is unlimited, -2 if more devices exist than allowed.
     */
    public long getAvailableCount(String domainID, GenericLicense license)
    {
        // For example: allowed 10 and existing 7 give 3; existing 12 gives -2; existing 10 matches
        // neither branch and gives 0. An allowed value of -999 gives -1 whatever the existing
        // count is.
        long count = 0;
        long allowedCount = getAllowedCount(domainID, license);
        long existingCount = getExistingCount(domainID);

        if (allowedCount == -999)
        {
            count = -1;
        }
        else
        {
            if (existingCount < allowedCount)
            {
                count = allowedCount - existingCount;
            }
            else
            if (existingCount > allowedCount)
            {
                count = -2;
            }
        }

        return count;
    }


    /**
     *  @return the number of monitor nodes allowed by the monitor license and the
     *  appliance license; -999 if unlimited.
     */
    public long getAllowedCount(String domainID, GenericLicense license)
    {
        long count = 0;
        long applianceVal = 0;
        String value = "";

        // Get the domain value
        if ((domainID == null) || (domainID.length() == 0))
        {
            // A null or empty domain is replaced with "1".
            domainID = "1";
        }

        // Get the node count of the monitor license
        value = GenericLicense.getReference().getNodes("GMSVPMonitor");
        // The monitor license node count is case-insensitive: "Unlimited" gives -999. A null or
        // non-numeric value throws NumberFormatException in parseLong and becomes 0.
        if ((value != null) && value.equalsIgnoreCase("Unlimited"))
        {
            count = -999;
        }
        else
        {
            try
            {
                count = Long.parseLong(value);
            }
            catch (NumberFormatException nfe)
            {
                count = 0;
            }
        }

        // If allowed count > 0, add 4 * the number of MSSP units to the count
        if (count > 0)
        {
            // Only a positive licensed count is raised by 4 for each row that the PARAMS/PARAMS2
            // query counts as an MSSP unit. If the query fails, mssp stays 0 and the licensed
            // count is used as is.
            long mssp = 0;

            queryDatabase objDB = null;
            Connection conn = null;
            ResultSet rs = null;

            try
            {
                conn = m_objDBPool.requestConnection();
                objDB = new queryDatabase(conn);

                final String strTable1 = "p";
                final String strTable2 = "p2";

                StringBuffer query = new StringBuffer("");
                query.append("SELECT count(*) FROM ");
                query.append(DataBaseConnectionPool.getTablePrefix() + "PARAMS" + " ");
                query.append(strTable1 + ", ");
                query.append(DataBaseConnectionPool.getTablePrefix() + "PARAMS2" + " ");
                query.append(strTable2 + " ");
                query.append("WHERE " + strTable1 + ".id = " + strTable2 + ".id AND ");
                query.append(strTable1 + ".is_unit > " + 0 + " AND ");
                query.append(strTable2 + ".ismsspunit = " + m_objDBPool.delimitDBColumnValue("1"));

                SGMSUtil.debugOut("getAvailableCount(): QUERY: " + query.toString(), 2);

                rs = objDB.runQuery(query.toString());
                if ((rs != null) && (rs.next()))
                {
                    mssp = rs.getInt(1);
                }
            }
            catch (SQLException sqlE)
            {
                // The connection is freed here and conn is set to null, so the finally block does
                // not return it to the pool a second time.
                if (conn != null)
                {
                    m_objDBPool.freeConnection(conn);
                }
                m_objDBPool.sendError(conn, sqlE);
                conn = null;

                MonitorUtil.logError(sqlE, "SQLException getting mssp unit count", "getAvailableCount", "MonUIDataManager");
            }
            catch (Exception excp)
            {
                excp.printStackTrace();
                MonitorUtil.logError(excp, "Exception getting mssp unit count", "getAvailableCount", "MonUIDataManager");
            }
            finally
            {
                if (objDB != null)
                {
                    objDB.closeStatementAndRS(rs);
                    objDB.close();
                }
                if (conn != null)
                {
                    m_objDBPool.freeConnection(conn);
                }
            }

            // For example, a license value of 25 and 3 MSSP units give 25 + 12 = 37 before the
            // appliance value is added.
            count = count + (mssp * 4);
        }

        // Get the Appliance license and add those monitors
        final LicenseUtil licenseUtil = new LicenseUtil();
        // Reads the appliance license value from getMTANC. Null or blank text becomes "", which
        // parses to 0 below.
        value = licenseUtil.getMTANC();
        if ((value == null) || (value.trim().length() == 0))
        {
            value = "";
        }
        // An appliance value of "Unlimited" sets -999 and replaces the total so far. Otherwise the
        // parsed number is added to the total. For example, 37 plus an appliance value of 10 gives
        // 47.
        if (value.equalsIgnoreCase("Unlimited"))
        {
            count = -999;
        }
        else
        {
            try
            {
                applianceVal = Long.parseLong(value);
            }
            catch (NumberFormatException nfe)
            {
                applianceVal = 0;
            }
            count += applianceVal;
        }

        return count;
    }



    /**
     *  @return the number of devices already added, GMS managed or not.
     */
    public long getExistingCount(String domainID)
    {
        // Get the domain value
        if ((domainID == null) || (domainID.length() == 0))
        {
            // A null or empty domain is replaced with "1".
            domainID = "1";
        }

        // Get the existing GMS managed devices
        long existingSNMPCount = 0;
        // Counts come from MONDEVICES with only the GMSMANAGED condition, so devices from all
        // domains are included. Rows whose flag is neither "1" nor "0" are in neither count.
        long existingAgentCount = 0;
        existingSNMPCount = this.count(new String[] { MonDevice.getColumnName(MonDevice.GMSMANAGED) }, new String[] { "1" }, "MONDEVICES");
        // Get the existing non-GMS managed devices
        existingAgentCount = this.count(new String[] { MonDevice.getColumnName(MonDevice.GMSMANAGED) }, new String[] { "0" }, "MONDEVICES");

        // The sum is the total that getAvailableCount compares against the allowed count.
        return (existingSNMPCount + existingAgentCount);
    }

}   // end class MonUIDataManager
