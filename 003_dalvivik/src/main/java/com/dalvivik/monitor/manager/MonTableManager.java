package com.dalvivik.monitor.manager;

import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.common.util.InetAddressUtil;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.ModuleID;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.util.queryDatabase;

import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The MonTableManager class provides generic table access (select, insert, update,
 * delete) on the monitoring tables, together with configuration and logging helpers.
 */
public class MonTableManager {

	/**
	 * These are bare table names. Every query prepends DataBaseConnectionPool.getTablePrefix() at
	 * run time, so callers pass the constants unprefixed.
	 */
	public static final String MONITORS_TABLE = "MONITORS";
	public static final String MON_DEVICES_TABLE = "MONDEVICES";
	public static final String MON_PINGS_TABLE = "MONPINGS";
	public static final String MON_CATEGORIES_TABLE = "MONCATEGORIES";
	public static final String MON_SNMPREALTIMEMONITORS_TABLE = "MONSNMPREALTIMEMONITORS";
	public static final String MON_SNMPREALTIMEMONITORELEMENTS_TABLE = "MONSNMPREALTIMEMONITORELEMENTS";
	public static final String MON_SNMPINFO_TABLE = "MONSNMPINFO";
	public static final String MON_SNMPDATA_TABLE = "MONSNMPDATA";
	public static final String MON_SNMPACQUIREDATA_TABLE = "MONSNMPACQUIREDATA";
	public static final String MON_SNMPRTMTEMPLATES_TABLE = "MONSNMPRTMTEMPLATES";
	public static final String MON_SNMPRTMTEMPLATEELEMENTS_TABLE = "MONSNMPRTMTEMPLATEELEMENTS";
	public static final String MON_SNMPMIBINFO_TABLE = "MONSNMPMIBINFO";
	public static final String USERS_TABLE = "USERS";
	public static final String UNIT_PERMS_TABLE = "UNIT_PERMS";
	public static final String PARAMS_TABLE = "PARAMS";
	public static final String PARAMS1_TABLE = "PARAMS1";
	public static final String PARAMS2_TABLE = "PARAMS2";
	public static final String SGMS_LOGS_TABLE = "LOGS";
	public static final String SGMS_CONFIG_TABLE = "SGMS_CONFIG";
	public static final String EMAIL_SCREENS_TABLE = "VP_EMAIL_SCREENS";
	public static final String EMAIL_RECEIVERS_TABLE = "VP_EMAIL_RECEIVERS";
	public static final String EVENT_SEVERITY_TABLE = "SEVERITIES";
	public static final String EVENT_THRESHOLDS_TABLE = "THRESHOLDS";
	public static final String EVENT_THRESHOLDELEMENTS_TABLE = "THRESHOLDELEMENTS";
	public static final String GMSVPINSTANCES_TABLE = "GMSVPINSTANCES";

	// private variables
	private Object m_objLock_MONITORS_TABLE = new Object();
	/**
	 * Each lock is a per-instance object, so the locked section of updateMonitoredInfo() only
	 * serialises threads that share the same MonTableManager instance.
	 */
	private Object m_objLock_MON_DEVICES_TABLE = new Object();
	private Object m_objLock_MON_PINGS_TABLE = new Object();
	private Object m_objLock_MON_CATEGORIES_TABLE = new Object();
	private Object m_objLock_MON_SNMPINFO_TABLE = new Object();
	private Object m_objLock_MON_SNMPDATA_TABLE = new Object();
	private Object m_objLock_MON_SNMPACQUIREDATA_TABLE = new Object();

	// private data structures
	protected DataBaseConnectionPool m_objDBPool = null;
	protected Vector m_vecReload = new Vector();
	
	private String m_strCurrDTSQLServer = "";
	private String m_strCurrDTOracle = "";
	private String m_strCurrDTMySQL = "";

	/**
	 * Protected, so instances come only from subclasses or from this package.
	 */
	protected MonTableManager() {
		DataBaseConnectionPool.setServiceName(ModuleID.getModuleName());
		// The field initializer has already set m_objDBPool to null, so this check always passes.
		// The pool reference is fetched only after the service name has been set.
		if (m_objDBPool == null)
			m_objDBPool = DataBaseConnectionPool.getReference();

		init();
	}

	private void init() {
		// Filled once at construction with MonDevice field IDs, in this order.
		m_vecReload.addElement(new Integer(MonDevice.DEVICEID));
		m_vecReload.addElement(new Integer(MonDevice.HOST));
		m_vecReload.addElement(new Integer(MonDevice.PORT));
		m_vecReload.addElement(new Integer(MonDevice.MONITORTYPE));
		m_vecReload.addElement(new Integer(MonDevice.DISABLED));
		m_vecReload.addElement(new Integer(MonDevice.GMSMANAGED));
		m_vecReload.addElement(new Integer(MonDevice.POLLINTERVAL));
		m_vecReload.addElement(new Integer(MonDevice.IDEALRESPONSETIME));
		m_vecReload.addElement(new Integer(MonDevice.MISSEDPROBESTHRESHOLD));
		m_vecReload.addElement(new Integer(MonDevice.SNMPCOMMUNITY));
		m_vecReload.addElement(new Integer(MonDevice.SNMPRETRY));
		m_vecReload.addElement(new Integer(MonDevice.SNMPTIMEOUT));
		m_vecReload.addElement(new Integer(MonDevice.SNMPVERSION));
		m_vecReload.addElement(new Integer(MonDevice.SNMPMIBS));
		m_vecReload.addElement(new Integer(MonDevice.SNMPUSERNAME));
		m_vecReload.addElement(new Integer(MonDevice.SNMPAUTHPROTOCOL));
		m_vecReload.addElement(new Integer(MonDevice.SNMPAUTHPASSWORD));
		m_vecReload.addElement(new Integer(MonDevice.SNMPPRIVPASSWORD));
		m_vecReload.addElement(new Integer(MonDevice.SNMPCONTEXTID));
		m_vecReload.addElement(new Integer(MonDevice.SNMPCONTEXTNAME));
		
		// initialize the database specific time functions
		m_strCurrDTSQLServer = "GETUTCDATE()";
		// GETUTCDATE() and UTC_TIMESTAMP() already return UTC on their servers, so they are used
		// directly.
		m_strCurrDTMySQL = "UTC_TIMESTAMP()";
		// The Oracle expression converts CURRENT_TIMESTAMP to UTC, then round-trips it through a
		// 'YYYY-MM-DD HH24:MI:SS' string. This yields a plain DATE with no time zone and no
		// fractional seconds.
		m_strCurrDTOracle = "TO_DATE(TO_CHAR(SYS_EXTRACT_UTC(CURRENT_TIMESTAMP), 'YYYY-MM-DD HH24:MI:SS'), 'YYYY-MM-DD HH24:MI:SS')";
	}

	/**
	 * Updates monitored information in the specified table. For each row of
	 * <i>fieldValues</i>, the columns named by <i>fieldNames</i> are set (together with
	 * last_updated) on the rows matching <i>keyNames</i> = <i>keyValues</i>. If no row
	 * was updated, the update is retried under a per-table lock within a transaction and,
	 * if still nothing was updated and <i>bInsertIfNotExists</i> is set, the row is inserted.
	 * 
	 * @param fieldNames String array containing the column names of the fields for which
	 * the values have to be updated
	 * @param fieldValues array of rows, each containing the column values of the
	 * fields specified in the <i>fieldNames</i> parameter
	 * @param keyNames String array containing the column names of the keys
	 * @param keyValues String array containing the values of the keys specified in the
	 * <i>keyNames</i> parameter
	 * @param tableName The table name for which the updating has to be done
	 * @param bInsertIfNotExists a boolean flag that determines whether to insert the data
	 * if no row is found/updated
	 * @throws IllegalArgumentException if the <i>fieldNames</i> or <i>fieldValues</i>
	 * is null or empty, or their sizes do not match, if the keys are null, empty or do not
	 * match in size, or if <i>tableName</i> supplied is null or empty
	 * @throws SQLException if a database error occurs
	 * @return false if a non-database exception occurred, true otherwise
	 */
	public boolean updateMonitoredInfo(String[] fieldNames, String[][] fieldValues,
		String[] keyNames, String[] keyValues, String tableName, 
		boolean bInsertIfNotExists) throws SQLException, IllegalArgumentException {

		boolean bRet = true;

		if (fieldNames == null || fieldNames.length == 0)
			throw new IllegalArgumentException("Update data fields is either null or empty");

		if (fieldValues == null || fieldValues.length == 0)
			throw new IllegalArgumentException("Update data values is either null or empty");

		// Only the width of the first row is checked. Every other row must hold at least
		// fieldNames.length values, since the loops read fieldValues[iRowCount][i] up to nColLen -
		// 1.
		if (fieldNames.length != fieldValues[0].length)
			throw new IllegalArgumentException("Update data fields and values do not match in size");

		if (keyNames == null || keyValues == null || keyNames.length == 0 ||
			keyValues.length == 0 || (keyNames.length != keyValues.length))
			throw new IllegalArgumentException("Key data fields are either " +
				"null, empty or does not match in size");

		if (tableName == null || tableName.trim().length() == 0)
			throw new IllegalArgumentException("Table name specified is either null or empty");

		// The lock is looked up by the bare table name, not the prefixed one, because
		// getLockForTable() compares against the unprefixed constants such as MONPINGS, ignoring
		// case.
		String LOCK_ON_TABLE = tableName;
		// The prefixed name is used only in the SQL text and in log messages; locking uses the
		// bare name.
		String strTableName = DataBaseConnectionPool.getTablePrefix() + tableName;
		
		queryDatabase dbQuery = null;
		Connection objConn = null;
		
		try {
		
			int nColLen = fieldNames.length;
			int nKeyColLen = keyNames.length;
			
			objConn = m_objDBPool.requestConnection();
			dbQuery = new queryDatabase(objConn);
			
			StringBuffer strQuery = new StringBuffer("");
			StringBuffer insertQuery = new StringBuffer("");
			
			// Every row of fieldValues is matched against the same keyNames/keyValues. With
			// several rows, each UPDATE targets the same records and the last row's values are the
			// ones left in place. The two buffers are reset with setLength(0) for each row rather
			// than reallocated.
			for (int iRowCount = 0; iRowCount < fieldValues.length; iRowCount++) {
				
				strQuery.setLength(0);
				strQuery.append("UPDATE " + strTableName + " SET ");
				for (int i=0; i<nColLen; i++) {
					
					strQuery.append(fieldNames[i] + " = ");
					strQuery.append(m_objDBPool.delimitDBColumnValue(
						fieldValues[iRowCount][i]));
										
					if (i < nColLen-1)
						strQuery.append(", ");
				}
				// last_updated is always appended here, so callers must not list it in fieldNames.
				// With fieldNames {a, b} the SET part reads "a = v1, b = v2, last_updated = <UTC
				// expression>". Each key is written as "k = v", joined with AND.
				strQuery.append(", last_updated = " + getCurrentUTCTimestampString());
				strQuery.append(" WHERE ");
				for (int i=0; i<nKeyColLen; i++) {
					
					strQuery.append(keyNames[i] + " = ");
					strQuery.append(m_objDBPool.delimitDBColumnValue(keyValues[i]));
					
					if (i < nKeyColLen-1)
						strQuery.append(" AND ");
				}
	
				SGMSUtil.debugOut("updateMonitoredInfo(): QUERY 1: " +
					strQuery.toString(), 2);
	
				// The first UPDATE runs outside any lock and in auto-commit mode. When the row
				// already exists this costs one statement and no locking; only a zero row count
				// falls through to the locked retry-then-insert path.
				if (dbQuery.updateQuery(strQuery.toString()) == 0) {
					
					// nothing updated: retry under the table lock, inserting if still missing
					synchronized (getLockForTable(LOCK_ON_TABLE) != null ?
						getLockForTable(LOCK_ON_TABLE) : this) {
					
						// Auto-commit is switched off so the retried UPDATE and any INSERT are
						// committed together below. The catch blocks test getAutoCommit() == false
						// to tell that this phase was reached and a rollback is due.
						objConn.setAutoCommit(false);
						boolean bPerformInsert = false;
		
						SGMSUtil.debugOut("updateMonitoredInfo(): QUERY 2: " +
							strQuery.toString(), 2);
				
						// Runs the same UPDATE again now that the table lock is held, because
						// another thread using this instance may have inserted the row between the
						// first attempt and taking the lock. An insert is considered only if this
						// second attempt also touches no row.
						int nRows = dbQuery.updateQuery(strQuery.toString());
						
						if (nRows == 0 && bInsertIfNotExists)
							bPerformInsert = true;
						
						// When bInsertIfNotExists is false and the retry still matched nothing,
						// the commit below ends an empty transaction and the method still returns
						// true. The result does not tell the caller whether any row was touched.
						if (bPerformInsert) {
							
							// if none of the rows are updated, then insert
							insertQuery.setLength(0);
							
							insertQuery.append("INSERT INTO " + strTableName + " (");
							for (int i=0; i<nColLen; i++) {
							
								insertQuery.append(fieldNames[i]);
								
								if (i < nColLen-1)
									insertQuery.append(", ");
							}
							insertQuery.append(", last_updated");
							insertQuery.append(") VALUES (");
							for (int i=0; i<nColLen; i++) {
													
								insertQuery.append(m_objDBPool.delimitDBColumnValue(
									fieldValues[iRowCount][i]));
															
								if (i < nColLen-1)
									insertQuery.append(", ");
							}
							insertQuery.append(", " + getCurrentUTCTimestampString());
							insertQuery.append(")");
							
							SGMSUtil.debugOut("updateMonitoredInfo(): QUERY 3: " +
								insertQuery.toString(), 2);
							
							dbQuery.updateQuery(insertQuery.toString());
						}
						// Commit and restore auto-commit while the lock is still held. The next
						// row of fieldValues then starts again in auto-commit mode, and another
						// thread waiting on the lock only runs its retry after this row is
						// committed.
						objConn.commit();
						objConn.setAutoCommit(true);
					}
				}
			}
		}
		catch (SQLException ex) {
			
			if (objConn != null && objConn.getAutoCommit() == false)
				objConn.rollback();
			
			m_objDBPool.sendError(objConn, ex);
			ex.printStackTrace();
			// Unlike the other table methods, a SQLException here is rethrown after rollback and
			// logging. Only other exceptions are turned into a false return.
			throw (ex);
		}
		catch (Exception ex) {
			
			if (objConn != null && objConn.getAutoCommit() == false)
				objConn.rollback();
			
			ex.printStackTrace();
			// A non-database failure after the transactional phase began has already been rolled
			// back above; earlier rows of fieldValues committed in auto-commit mode stay in place.
			bRet = false;
			
			MonitorUtil.logError(ex, "Exception updating monitor info into table [" + 
				strTableName + "]", "updateMonitoredInfo", "MonTableManager");
		}
		finally {
			
			// Auto-commit is restored before the connection goes back to the pool. After a failure
			// inside the transactional phase, the next user of the pooled connection therefore
			// does not get it in manual-commit mode.
			if (objConn != null && objConn.getAutoCommit() == false)
				objConn.setAutoCommit(true);
						
			if (dbQuery != null)
				dbQuery.close();
			
			if (objConn != null)				
				m_objDBPool.freeConnection(objConn);
		}
		return (bRet);
	}

	/**
	 * Counts the rows of the specified table whose columns named by <i>fieldNames</i>
	 * equal the corresponding <i>fieldValues</i>. If either array is null or empty, all
	 * the rows of the table are counted. On database errors, 0 is returned.
	 * 
	 * @param fieldNames String array containing the column names of the count filtering fields
	 * @param fieldValues The value for the column fields
	 * @param tableName The table name for which the count has to be fetched
	 * @throws IllegalArgumentException if both <i>fieldNames</i> and <i>fieldValues</i>
	 * are given and their sizes do not match, or if <i>tableName</i> supplied is 
	 * null or empty
	 * @return a long value indicating the count of rows fetched
	 */
	public long count(String[] fieldNames, String[] fieldValues, String tableName)
		throws IllegalArgumentException {
		
		long nRowCount = 0;
		queryDatabase objQuery = null;
		Connection objConn = null;
		ResultSet dbResultSet = null;
				
		// A size mismatch is only checked when both arrays are given. If one of them is null,
		// filtering is simply turned off.
		if (fieldNames != null && fieldValues != null && fieldNames.length != 
				fieldValues.length)
			throw new IllegalArgumentException("Key data fields or values do not match in size");

		if (tableName == null || tableName.trim().length() == 0)
			throw new IllegalArgumentException("Table name specified is either null or empty");
		
		try {
			objConn = m_objDBPool.requestConnection();
			objQuery = new queryDatabase(objConn);
			
			StringBuffer strQuery = new StringBuffer("");			
			strQuery.append("SELECT count(*) ");
			strQuery.append("FROM " + DataBaseConnectionPool.getTablePrefix() + tableName);
			
			// if specified, construct the WHERE clause
			if (fieldNames != null && fieldValues != null && fieldNames.length > 0) {
				strQuery.append(" WHERE ");
				for (int i=0; i<fieldNames.length; i++) {
				
					if (i > 0)
						strQuery.append(" AND ");
				
					strQuery.append(fieldNames[i] + " = " + 
						m_objDBPool.delimitDBColumnValue(fieldValues[i]));
				}
								
			}
			SGMSUtil.debugOut("count(): QUERY: " + strQuery.toString(), 2);
			
			dbResultSet = objQuery.runQuery(strQuery.toString());

			// With no result set or no row, the count stays 0. That is the same value returned
			// after a database error, so 0 alone does not prove the table is empty.
			if (dbResultSet != null) {
								
				if (dbResultSet.next())
					nRowCount = dbResultSet.getLong(1);				
			}
		} 
		catch (SQLException ex) {
			// The connection is returned to the pool and then objConn is cleared, so the finally
			// block does not free it a second time. sendError runs before the clearing and still
			// receives the connection.
			if (objConn != null)
				m_objDBPool.freeConnection(objConn);
			
			m_objDBPool.sendError(objConn, ex);
			objConn = null;
			MonitorUtil.logError(ex, "SQLException counting from table", "count", 
				"MonTableManager");
		}
		catch (Exception ex) {
			
			ex.printStackTrace();
			MonitorUtil.logError(ex, "Exception counting from table", 
				"count", "MonTableManager");
		}		
		finally {
			if (objQuery != null) {
				objQuery.closeStatementAndRS(dbResultSet);
				objQuery.close();
			}
			if (objConn != null)
				m_objDBPool.freeConnection(objConn);
		}
		return (nRowCount);
	}

	/**
	 * Selects the columns named by <i>retColNames</i> from the rows of the specified
	 * table whose key columns equal the given values.
	 * 
	 * @param fieldNames String array containing the column names of the key fields
	 * @param fieldValues String array containing the values of the key fields
	 * @param retColNames String array containing all the column names whose values are to 
	 * be retrieved
	 * @param tableName The table name on which the fetch is to be done
	 * @throws IllegalArgumentException if the <i>fieldNames</i> or <i>fieldValues</i>
	 * is null or empty, or their sizes do not match or if <i>retColNames</i> is null 
	 * or empty or if <i>tableName</i> supplied is null or empty
	 * @return a Vector object containing the rows fetched, each a String array
	 */
	public Vector select(String[] fieldNames, String[] fieldValues,
		String[] retColNames, String tableName) throws IllegalArgumentException {
		
		return (select(fieldNames, fieldValues, retColNames, null, tableName));
	}
	
	/**
	 * Selects the data from the specified table. This method is similar to the
	 * select() method described earlier, but with an additional parameter - the
	 * <i>orderByNames</i> parameter specifies a String array of column names by which
	 * the rows will be ordered by.
	 * 
	 * <p>
	 * The number of rows fetched can be zero if the ones what you are querying for is
	 * not present. Please check the <code>size</code> of the <code>Vector</code> object
	 * before using the Vector.
	 * </p>
	 * 
	 * @param fieldNames String array containing the column names of the key fields
	 * @param fieldValues String array containing the values of the key fields
 	 * @param retColNames String array containing all the column names whose values are to 
	 * be retrieved
	 * @param orderByNames String array containing the column names which are used for ordering
	 * the result
	 * @param tableName The table name on which the fetch is to be done
	 * @throws IllegalArgumentException if the <i>fieldNames</i> or <i>fieldValues</i>
	 * is null or empty, or their sizes do not match or if <i>retColNames</i> is null 
	 * or empty or if <i>tableName</i> supplied is null or empty
	 * @return a Vector object containing the rows fetched. Each of the rows in the vector
	 * is a String array containing the values of the column names specified in the
	 * <i>retColNames</i> parameter
	 * @see #select(String[], String[], String[], String)
	 */
	public Vector select(String[] fieldNames, String[] fieldValues,
		String[] retColNames, String[] orderByNames, String tableName) throws IllegalArgumentException {
		
		return (select(fieldNames, fieldValues, retColNames, null, orderByNames, tableName));		
	}

	/**
	 * Selects the data from the specified table. This method is similar to the
	 * select() method described earlier, but with an additional parameter - the
	 * <i>columnTypes</i> parameter specifies an int array of data types of each
	 * of the columns that need to be fetched. On Oracle, columns whose type is 2 or 5
	 * are read as character streams.
	 * 
	 * <p>
	 * On database errors, the rows fetched so far are returned.
	 * </p>
	 * 
	 * @param fieldNames String array containing the column names of the key fields
	 * @param fieldValues String array containing the values of the key fields
	 * @param retColNames String array containing all the column names whose values are to 
	 * be retrieved
	 * @param columnTypes int array containing the data types of each of the columns
	 * specified in the <i>retColNames</i> array, may be null
	 * @param orderByNames String array containing the column names which are used for ordering
	 * the result
	 * @param tableName The table name on which the fetch is to be done
	 * @throws IllegalArgumentException if the <i>fieldNames</i> or <i>fieldValues</i>
	 * is null or empty, or their sizes do not match or if <i>retColNames</i> is null 
	 * or empty, if <i>columnTypes</i> does not match <i>retColNames</i> in size or if
	 * <i>tableName</i> supplied is null or empty
	 * @return a Vector object containing the rows fetched. Each of the rows in the vector
	 * is a String array containing the values of the column names specified in the
	 * <i>retColNames</i> parameter
	 * @see #select(String[], String[], String[], String)
	 */
	public Vector select(String[] fieldNames, String[] fieldValues,
		String[] retColNames, int[] columnTypes, String[] orderByNames,
		String tableName) throws IllegalArgumentException {

		Vector vecRet = new Vector();
		queryDatabase objQuery = null;
		Connection objConn = null;
		ResultSet dbResultSet = null;
		
		// At least one key is required. Unlike count(), there is no unfiltered form of select().
		if (fieldNames == null || fieldValues == null || fieldNames.length == 0 ||
			fieldValues.length == 0 || fieldNames.length != fieldValues.length)
			throw new IllegalArgumentException("Key data fields or values are " +
				"either null, empty or does not match in size");
		
		if (retColNames == null || retColNames.length == 0)
			throw new IllegalArgumentException("Column names specified is either " +
				"null or empty");

		if (columnTypes != null && columnTypes.length != retColNames.length)
			throw new IllegalArgumentException("Column data types specified is invalid");
		
		if (tableName == null || tableName.trim().length() == 0)
			throw new IllegalArgumentException("Table name specified is either null or empty");

		try {
			objConn = m_objDBPool.requestConnection();			
			objQuery = new queryDatabase(objConn);
			
			StringBuffer strQuery = new StringBuffer("");			
			strQuery.append("SELECT ");
			for (int i=0; i<retColNames.length; i++) {
				
				if (i > 0)
					strQuery.append(", ");
				
				strQuery.append(retColNames[i]);
			}
			strQuery.append(" FROM " + DataBaseConnectionPool.getTablePrefix() + tableName);
			strQuery.append(" WHERE ");
			for (int i=0; i<fieldNames.length; i++) {
				
				if (i > 0)
					strQuery.append(" AND ");
				
				strQuery.append(fieldNames[i] + " = " + 
					m_objDBPool.delimitDBColumnValue(fieldValues[i]));
			}
			
			// ORDER BY columns are appended exactly as given, in array order.
			if (orderByNames != null && orderByNames.length > 0) {
				strQuery.append(" ORDER BY ");
				for (int i=0; i<orderByNames.length; i++) {
				
					if (i > 0)
						strQuery.append(", ");
				
					strQuery.append(orderByNames[i]);
				}
			}
			SGMSUtil.debugOut("select(): QUERY: " + strQuery.toString(), 2);
			
			dbResultSet = objQuery.runQuery(strQuery.toString());
			
			if (dbResultSet != null) {
			
				Object objLOB = null;
				StringBuffer strLOB = new StringBuffer();
				
				while (dbResultSet.next()) {
					
					String arrRows[] = new String[retColNames.length];
					
					for (int i=0; i<retColNames.length; i++) {
					
						// Only on Oracle, and only for columns whose entry in columnTypes is 2 or
						// 5, is the value read through a character stream. Every other column, and
						// every column on other databases, uses getString(), which gives null for
						// SQL NULL.
						if (DataBaseConnectionPool.isOracle() && 
							columnTypes != null && (columnTypes[i] == 2 ||
							columnTypes[i] == 5)) {
							
							// strLOB is shared by all columns and rows. Without this reset, the
							// previous stream column's text would be kept in front of the new
							// value.
							strLOB.setLength(0);
							// JDBC column indices start at 1, hence i+1 against the 0-based
							// retColNames.
							Reader reader = dbResultSet.getCharacterStream(i+1);
							
							// A null reader (SQL NULL in a stream-read column) leaves an empty
							// string in the row rather than null, since strLOB was just cleared
							// and nothing is appended.
							int nByte = (reader != null) ? reader.read() : -1;
							while (nByte != -1) {
								strLOB.append((char) nByte);					   
								nByte = reader.read();
							}
							arrRows[i] = strLOB.toString();
						}
						else
							arrRows[i] = dbResultSet.getString(i+1);
					}
					vecRet.addElement(arrRows);					
				}
			}
		} 
		catch (SQLException ex) {
			m_objDBPool.sendError(objConn, ex);
			MonitorUtil.logError(ex, "SQLException selecting from table", "select", 
				"MonTableManager");
		}
		catch (Exception ex) {
			
			ex.printStackTrace();
			MonitorUtil.logError(ex, "Exception selecting from table", 
				"select", "MonTableManager");
		}
		finally {
			if (objQuery != null) {
				objQuery.closeStatementAndRS(dbResultSet);
				objQuery.close();
			}
			if (objConn != null)
				m_objDBPool.freeConnection(objConn);
		}
		return (vecRet);
	}

	/**
	 * Selects the columns named by <i>retColNames</i> from the specified table, filtering
	 * with an <code>IN</code> clause for each entry of <i>inColumns</i>.
	 * 
	 * @param inColumns Hashtable mapping column names to String arrays of values that are 
	 * to be used in the IN clauses of the WHERE clause
	 * @param retColNames String array containing all the column names whose values are to 
	 * be retrieved
	 * @param tableName The table name on which the fetch is to be done
	 * @throws IllegalArgumentException if <i>retColNames</i> is null or empty or if
	 * <i>tableName</i> supplied is null or empty
	 * @return a Vector object containing the rows fetched, each a String array
	 */
	public Vector selectUsingIn(Hashtable inColumns, String[] retColNames, String tableName)
		throws IllegalArgumentException {

		return (selectUsingIn(inColumns, retColNames, null, tableName));
	}

	/**
	 * Selects the data from the specified table. This method is similar to the
	 * select() method described earlier, but the <i>inColumns</i> parameter specifies 
	 * the column names and values that are used in <code>IN</code> clauses of the
	 * <code>WHERE</code> clause, joined by AND. Entries with null or empty value arrays
	 * are skipped; if <i>inColumns</i> is null or empty, no filtering is done.
	 * 
	 * <p>
	 * The number of rows fetched can be zero if the ones what you are querying for is
	 * not present. Please check the <code>size</code> of the <code>Vector</code> object
	 * before using the Vector.
	 * </p>
	 * 
	 * @param inColumns Hashtable containing all column names and values that are 
	 * to be used in the IN clause of the WHERE clause
	 * @param retColNames String array containing all the column names whose values are to 
	 * be retrieved
	 * @param orderByNames String array containing the column names which are used for ordering
	 * the result
	 * @param tableName The table name on which the fetch is to be done
	 * @throws IllegalArgumentException if <i>retColNames</i> is null or empty or if
	 * <i>tableName</i> supplied is null or empty
	 * @return a Vector object containing the rows fetched. Each of the rows in the vector
	 * is a String array containing the values of the column names specified in the
	 * <i>retColNames</i> parameter
	 * @see #selectUsingIn(Hashtable, String[], String)
	 */
	public Vector selectUsingIn(Hashtable inColumns,
		String[] retColNames, String[] orderByNames, String tableName) 
		throws IllegalArgumentException {

		return (selectUsingIn(inColumns, retColNames, null, orderByNames, tableName));
	}

	/**
	 * Selects the data from the specified table. This method is similar to the
	 * selectUsingIn() method described earlier, but with an additional parameter - the
	 * <i>columnTypes</i> parameter specifies an int array of data types of each of the 
	 * columns that need to be fetched. On Oracle, columns whose type is 2 or 5 are read
	 * as character streams.
	 * 
	 * @param inColumns Hashtable containing all column names and values that are 
	 * to be used in the IN clause of the WHERE clause
	 * @param retColNames String array containing all the column names whose values are to 
	 * be retrieved
	 * @param columnTypes int array containing the data types of the columns specified in the
	 * <i>retColNames</i> array, may be null
	 * @param orderByNames String array containing the column names which are used for ordering
	 * the result
	 * @param tableName The table name on which the fetch is to be done
	 * @throws IllegalArgumentException if <i>retColNames</i> is null or empty, if
	 * <i>columnTypes</i> does not match <i>retColNames</i> in size or if <i>tableName</i>
	 * supplied is null or empty
	 * @return a Vector object containing the rows fetched. Each of the rows in the vector
	 * is a String array containing the values of the column names specified in the
	 * <i>retColNames</i> parameter
	 * @see #selectUsingIn(Hashtable, String[], String)
	 * @see #selectUsingIn(Hashtable, String[], String[], String)
	 */
	public Vector selectUsingIn(Hashtable inColumns,
		String[] retColNames, int[] columnTypes, String[] orderByNames, 
		String tableName) throws IllegalArgumentException {

		Vector vecRet = new Vector();
		queryDatabase objQuery = null;
		Connection objConn = null;
		ResultSet dbResultSet = null;
				
		if (retColNames == null || retColNames.length == 0)
			throw new IllegalArgumentException("Column names specified is either " +
				"null or empty");

		if (columnTypes != null && columnTypes.length != retColNames.length)
			throw new IllegalArgumentException("Column data types specified is invalid");
		
		if (tableName == null || tableName.trim().length() == 0)
			throw new IllegalArgumentException("Table name specified is either null or empty");

		try {
			objConn = m_objDBPool.requestConnection();
			objQuery = new queryDatabase(objConn);
			
			StringBuffer strQuery = new StringBuffer("");
			
			strQuery.append("SELECT ");
			for (int i=0; i<retColNames.length; i++) {
				
				if (i > 0)
					strQuery.append(", ");
				
				strQuery.append(retColNames[i]);
			}
			strQuery.append(" FROM " + DataBaseConnectionPool.getTablePrefix() + tableName);
			
			if (inColumns != null && inColumns.size() > 0) {
				
				strQuery.append(" WHERE ");				
				// Hashtable key order is unspecified, so the order of the IN clauses in the SQL
				// can differ between calls. The clauses are joined by AND, so the rows selected
				// are the same.
				Enumeration enumeration = inColumns.keys();
				int nFilteredColumns = 0;

				while (enumeration.hasMoreElements()) {
					
					String strColName = (String) enumeration.nextElement();
					String[] arrValues = (String[]) inColumns.get(strColName);
					
					// Entries with a null or empty value array are skipped rather than emitting
					// "col IN ()". nFilteredColumns counts only the clauses actually written, so
					// AND appears only between them. For example, {a: [v1, v2], b: []} yields
					// "WHERE a IN (v1, v2)".
					if (arrValues == null || arrValues.length <= 0)
						continue;
					if (nFilteredColumns > 0)
						strQuery.append(" AND ");
					
					// start the query for the 'IN' statements
					strQuery.append(strColName + " IN (");
					for (int i=0; i<arrValues.length; i++) {
						
						if (i > 0)
							strQuery.append(", ");
						
						strQuery.append(m_objDBPool.delimitDBColumnValue(arrValues[i]));
					}
					strQuery.append(")");
					nFilteredColumns++;
				}
			}
			
			if (orderByNames != null && orderByNames.length > 0) {
				strQuery.append(" ORDER BY ");
				for (int i=0; i<orderByNames.length; i++) {
				
					if (i > 0)
						strQuery.append(", ");
				
					strQuery.append(orderByNames[i]);
				}
			}
			SGMSUtil.debugOut("selectUsingIn(): QUERY: " + strQuery.toString(), 2);
			
			dbResultSet = objQuery.runQuery(strQuery.toString());
			
			if (dbResultSet != null) {
			
				Object objLOB = null;
				StringBuffer strLOB = new StringBuffer();
				
				while (dbResultSet.next()) {
					
					String arrRows[] = new String[retColNames.length];
					
					for (int i=0; i<retColNames.length; i++) {
					
						if (DataBaseConnectionPool.isOracle() && 
							columnTypes != null && (columnTypes[i] == 2 || 
							columnTypes[i] == 5)) {
							
							// Same per-column reset of the shared buffer as in select(), so stream
							// columns do not carry over earlier text.
							strLOB.setLength(0);
							Reader reader = dbResultSet.getCharacterStream(i+1);
							
							// A null reader yields an empty string, not null, for that column.
							int nByte = (reader != null) ? reader.read() : -1;
							while (nByte != -1) {
								strLOB.append((char) nByte);					   
								nByte = reader.read();
							}
							arrRows[i] = strLOB.toString();
						}
						else
							arrRows[i] = dbResultSet.getString(i+1);
					}
					vecRet.addElement(arrRows);					
				}
			}
		} 
		catch (SQLException ex) {
			m_objDBPool.sendError(objConn, ex);
			MonitorUtil.logError(ex, "SQLException selecting from table", "selectUsingIn", 
				"MonTableManager");
		}
		catch (Exception ex) {
			
			ex.printStackTrace();
			MonitorUtil.logError(ex, "Exception selecting from table", 
				"selectUsingIn", "MonTableManager");
		}
		finally {
			if (objQuery != null) {
				objQuery.closeStatementAndRS(dbResultSet);
				objQuery.close();
			}
			if (objConn != null)
				m_objDBPool.freeConnection(objConn);
		}
		return (vecRet);
	}
	
	/**
	 * Inserts data into the specified table. The table name is
	 * specified by the tableName parameter, the values of the columns specified by
	 * the fieldNames parameter are specified by the fieldValues parameter; the
	 * last_updated column is set to the current UTC time. If no row was inserted or
	 * a database error occurred, false is returned.
	 * 
	 * @param fieldNames String array containing the column names of the fields where the data is
	 * to be inserted for
	 * @param fieldValues String array containing the array of column values of the column fields
	 * @param tableName The table name for which the data is to be inserted
	 * @throws IllegalArgumentException if the <i>fieldNames</i> or <i>fieldValues</i>
	 * is null or empty, or their sizes do not match or if <i>tableName</i> supplied is 
	 * null or empty
	 * @return a boolean value indicating if the data was successfully inserted or not
	 */
	public boolean insert(String[] fieldNames, String[] fieldValues, String tableName)
		throws IllegalArgumentException {
		
		boolean bRet = true;
		queryDatabase objQuery = null;
		Connection objConn = null;
		ResultSet dbResultSet = null;
								
		if (fieldNames == null || fieldNames.length == 0)
			throw new IllegalArgumentException("Update data fields is either null or empty");

		if (fieldValues == null || fieldValues.length == 0)
			throw new IllegalArgumentException("Update data values is either null or empty");

		if (fieldNames.length != fieldValues.length)
			throw new IllegalArgumentException("Update data fields and values do not match in size");

		if (tableName == null || tableName.trim().length() == 0)
			throw new IllegalArgumentException("Table name specified is either null or empty");
		
		try {
			objConn = m_objDBPool.requestConnection();
			objQuery = new queryDatabase(objConn);
			
			StringBuffer strQuery = new StringBuffer("");			
			strQuery.append("INSERT INTO " + DataBaseConnectionPool.getTablePrefix() + 
				tableName + " (");
			for (int i=0; i<fieldNames.length; i++) {
				
				if (i > 0)
					strQuery.append(", ");
				
				strQuery.append(fieldNames[i]);
			}
			
			strQuery.append(", last_updated");			
			strQuery.append(") VALUES (");
			// Values are written in the same order as fieldNames, and the extra last_updated
			// column gets the UTC expression. With {a, b} this gives "INSERT INTO <prefix><table>
			// (a, b, last_updated) VALUES (v1, v2, <UTC expression>)".
			for (int i=0; i<fieldValues.length; i++) {
				
				if (i > 0)
					strQuery.append(", ");
				
				strQuery.append(m_objDBPool.delimitDBColumnValue(fieldValues[i]));
			}
			strQuery.append(", " + getCurrentUTCTimestampString());
			strQuery.append(")");
			
			SGMSUtil.debugOut("insert(): QUERY: " + strQuery.toString(), 2);
			
			if (objQuery.updateQuery(strQuery.toString()) == 0)
				bRet = false;
		} 
		catch (SQLException ex) {
			m_objDBPool.sendError(objConn, ex);
			MonitorUtil.logError(ex, "SQLException inserting into table", "insert", 
				"MonTableManager");
			return false;
		}
		catch (Exception ex) {
			
			ex.printStackTrace();
			MonitorUtil.logError(ex, "Exception inserting into table", 
				"insert", "MonTableManager");
		}		
		finally {
			if (objQuery != null) {
				objQuery.closeStatementAndRS(dbResultSet);
				objQuery.close();
			}
			if (objConn != null)
				m_objDBPool.freeConnection(objConn);
		}
		return (bRet);
	}

	/**
	 * Inserts a LOB into the specified table. This method is similar to the
	 * insert() method described earlier, but uses a prepared statement and takes an
	 * additional parameter - the <i>fieldTypes</i> parameter specifies an int array of
	 * data types of each of the items in the <i>fieldNames</i>. Values whose type is
	 * 2 or 5 are bound as character streams.
	 * 
	 * @param fieldNames String array containing the column names of the fields where the data is
	 * to be inserted for
	 * @param fieldValues String array containing the array of column values of the column fields
	 * to be inserted in the same order as that of the fieldNames parameter
	 * @param fieldTypes int array containing the data types of each of the columns
	 * specified in the <i>fieldNames</i> array
	 * @param tableName The table name for which the data is to be inserted
	 * @throws IllegalArgumentException if the <i>fieldNames</i> or <i>fieldValues</i>
	 * is null or empty, or their sizes do not match, if <i>fieldTypes</i> is null, empty
	 * or does not match in size, or if <i>tableName</i> supplied is null or empty
	 * @return a boolean value indicating if the data was successfully inserted or not
	 */
	public boolean insertLOB(String[] fieldNames, String[] fieldValues, int[] fieldTypes, 
		String tableName) throws IllegalArgumentException {
		
		boolean bRet = true;
		Connection objConn = null;
		PreparedStatement dbPreparedStm = null;
								
		if (fieldNames == null || fieldNames.length == 0)
			throw new IllegalArgumentException("Update data fields is either null or empty");

		if (fieldValues == null || fieldValues.length == 0)
			throw new IllegalArgumentException("Update data values is either null or empty");

		if (fieldNames.length != fieldValues.length)
			throw new IllegalArgumentException("Update data fields and values do not match in size");
		
		if (fieldTypes == null || fieldTypes.length == 0 || fieldTypes.length != fieldNames.length)
			throw new IllegalArgumentException("Update data types is null, empty or invalid");
		
		if (tableName == null || tableName.trim().length() == 0)
			throw new IllegalArgumentException("Table name specified is either null or empty");
		
		try {
			objConn = m_objDBPool.requestConnection();
			
			StringBuffer strQuery = new StringBuffer("");
			strQuery.append("INSERT INTO " + DataBaseConnectionPool.getTablePrefix() + 
				tableName + " (");
			
			for (int i=0; i<fieldNames.length; i++) {
				
				if (i > 0)
					strQuery.append(", ");
				
				strQuery.append(fieldNames[i]);
			}
						
			// Unlike insert(), no last_updated column is added to this statement.
			strQuery.append(") VALUES (");
			for (int i=0; i<fieldValues.length; i++) {
				
				if (i > 0)
					strQuery.append(", ");
				
				strQuery.append("?");
			}
			strQuery.append(")");
			
			// this must be a PreparedStatement object because we are going to
			// incorporate LOBs into the query string
			dbPreparedStm = objConn.prepareStatement(strQuery.toString());
			
			int nPosition = 1;
			for (int i=0; i<fieldValues.length; i++, nPosition++) {
							
				switch (fieldTypes[i]) {
					
					case 2:
					case 5:
						StringReader strReader = new StringReader(fieldValues[i]);
						// The length passed is the string length in characters, which is the unit
						// setCharacterStream uses for a Reader.
						dbPreparedStm.setCharacterStream(nPosition, strReader,
							fieldValues[i].length());
						break;
						
					default:
						dbPreparedStm.setString(nPosition, fieldValues[i]);
						break;
				}
			}			
			SGMSUtil.debugOut("insertLOB(): QUERY: " + strQuery.toString(), 2);
			
			if (dbPreparedStm.executeUpdate() == 0)
				bRet = false;
		} 
		catch (SQLException ex) {
			m_objDBPool.sendError(objConn, ex);
			MonitorUtil.logError(ex, "SQLException inserting into table", "insertLOB", 
				"MonTableManager");
			return false;
		}
		catch (Exception ex) {
			
			ex.printStackTrace();
			MonitorUtil.logError(ex, "Exception inserting into table", 
				"insertLOB", "MonTableManager");
		}		
		finally {
			try {
				if (dbPreparedStm != null)
					dbPreparedStm.close();
			}
			catch (Exception e) {}
			
			if (objConn != null)
				m_objDBPool.freeConnection(objConn);
		}
		return (bRet);
	}

	/**
	 * Updates data into the specified table. The table name is
	 * specified by the tableName parameter, the values of the columns specified by
	 * the fieldNames parameter are specified by the fieldValues parameter and
	 * the key data fields specified by the keyNames parameter and their values 
	 * specified by the keyValues parameter are used to determine the rows
	 * that need to be updated; the last_updated column is set to the current UTC time.
	 * If no row was updated or a database error occurred, false is returned.
	 * 
	 * @param fieldNames String array containing the column names of the fields for which
	 * the values have to be updated
	 * @param fieldValues String array containing the column values of the
	 * fields specified in the <i>fieldNames</i> parameter
	 * @param keyNames String array containing the column names of the keys
	 * @param keyValues String array containing the values of the keys
	 * specified in the <i>keyNames</i> parameter
	 * @param tableName The table name for which the updating has to be done
	 * @throws IllegalArgumentException if the <i>fieldNames</i> or <i>fieldValues</i>
	 * is null or empty, or their sizes do not match, if the keys are null, empty or do not
	 * match in size, or if <i>tableName</i> supplied is null or empty
	 * @return a boolean value indicating if the data was successfully updated or not
	 */
	public boolean update(String[] fieldNames, String[] fieldValues,
		String[] keyNames, String[] keyValues, String tableName) 
		throws IllegalArgumentException {

		boolean bRet = true;
		queryDatabase objQuery = null;
		Connection objConn = null;
		ResultSet dbResultSet = null;
		
		if (fieldNames == null || fieldNames.length == 0)
			throw new IllegalArgumentException("Update data fields is either null or empty");

		if (fieldValues == null || fieldValues.length == 0)
			throw new IllegalArgumentException("Update data values is either null or empty");

		if (fieldNames.length != fieldValues.length)
			throw new IllegalArgumentException("Update data fields and values do not match in size");
		
		if (keyNames == null || keyValues == null || keyNames.length == 0 ||
			keyValues.length == 0 || keyNames.length != keyValues.length)
			throw new IllegalArgumentException("Key data fields or values are either " +
				"null, empty or does not match in size");

		if (tableName == null || tableName.trim().length() == 0)
			throw new IllegalArgumentException("Table name specified is either null or empty");

		try {
			objConn = m_objDBPool.requestConnection();
			objQuery = new queryDatabase(objConn);
			
			StringBuffer strQuery = new StringBuffer("");			
			strQuery.append("UPDATE " + DataBaseConnectionPool.getTablePrefix() + 
				tableName + " SET ");
			for (int i=0; i<fieldNames.length; i++) {
				
				if (i > 0)
					strQuery.append(", ");
				
				strQuery.append(fieldNames[i] + " = ");
				strQuery.append(m_objDBPool.delimitDBColumnValue(fieldValues[i]));
			}
			strQuery.append(", last_updated = " + getCurrentUTCTimestampString());
			strQuery.append(" WHERE ");
			for (int i=0; i<keyNames.length; i++) {
				
				if (i > 0)
					strQuery.append(" AND ");
				
				strQuery.append(keyNames[i] + " = ");
				strQuery.append(m_objDBPool.delimitDBColumnValue(keyValues[i]));
			}
			
			SGMSUtil.debugOut("update(): QUERY: " + strQuery.toString(), 2);
			
			// A false result also means that no row matched the keys, not only that the database
			// failed.
			if (objQuery.updateQuery(strQuery.toString()) == 0)
				bRet = false;
		} 
		catch (SQLException ex) {
			m_objDBPool.sendError(objConn, ex);
			MonitorUtil.logError(ex, "SQLException updating the table", "update", 
				"MonTableManager");
			// The early return still runs the finally block, which closes the query and frees the
			// connection.
			return false;
		}
		catch (Exception ex) {
			
			ex.printStackTrace();
			MonitorUtil.logError(ex, "Exception updating the table", 
				"update", "MonTableManager");
		}		
		finally {
			if (objQuery != null) {
				objQuery.closeStatementAndRS(dbResultSet);
				objQuery.close();
			}
			if (objConn != null)
				m_objDBPool.freeConnection(objConn);
		}
		return (bRet);
	}

	/**
	 * Updates a LOB into the specified table. This method is similar to the
	 * update() method described earlier, but uses a prepared statement and takes an
	 * additional parameter - the <i>fieldTypes</i> parameter specifies an int array of
	 * data types of each of the items in the <i>fieldNames</i>. Values whose type is
	 * 2 or 5 are bound as character streams; the key values are bound as strings.
	 * 
	 * @param fieldNames String array containing the column names of the fields for which
	 * the values have to be updated
	 * @param fieldValues String array containing the column values of the
	 * fields specified in the <i>fieldNames</i> parameter
	 * @param fieldTypes int array containing the data types of each of the columns
	 * specified in the <i>fieldNames</i> parameter
	 * @param keyNames String array containing the column names of the key fields
	 * @param keyValues String array containing the values of the key fields
	 * @param tableName The table name on which the update is to be done
	 * @throws IllegalArgumentException if the <i>fieldNames</i> or <i>fieldValues</i>
	 * is null or empty, or their sizes do not match, if <i>fieldTypes</i> is null, empty
	 * or does not match in size, if the keys are null, empty or do not match in size,
	 * or if <i>tableName</i> supplied is null or empty
	 * @return a boolean value indicating if the data was successfully updated or not
	 */
	public boolean updateLOB(String[] fieldNames, String[] fieldValues, int[] fieldTypes,
		String[] keyNames, String[] keyValues, String tableName)
		throws IllegalArgumentException {
		
		boolean bRet = true;
		Connection objConn = null;
		PreparedStatement dbPreparedStm = null;
								
		if (fieldNames == null || fieldNames.length == 0)
			throw new IllegalArgumentException("Update data fields is either null or empty");

		if (fieldValues == null || fieldValues.length == 0)
			throw new IllegalArgumentException("Update data values is either null or empty");

		if (fieldNames.length != fieldValues.length)
			throw new IllegalArgumentException("Update data fields and values do not match in size");
		
		if (fieldTypes == null || fieldTypes.length == 0 || fieldTypes.length != fieldNames.length)
			throw new IllegalArgumentException("Update data types is null, empty or invalid");
		
		if (keyNames == null || keyValues == null || keyNames.length == 0 ||
			keyValues.length == 0 || keyNames.length != keyValues.length)
			throw new IllegalArgumentException("Key data fields or values are either " +
				"null, empty or does not match in size");

		if (tableName == null || tableName.trim().length() == 0)
			throw new IllegalArgumentException("Table name specified is either null or empty");

		try {
			objConn = m_objDBPool.requestConnection();
			
			StringBuffer strQuery = new StringBuffer("");			
			strQuery.append("UPDATE " + DataBaseConnectionPool.getTablePrefix() + 
				tableName + " SET ");
			for (int i=0; i<fieldNames.length; i++) {
				
				if (i > 0)
					strQuery.append(", ");
				
				// Unlike update(), this statement does not set last_updated.
				strQuery.append(fieldNames[i] + " = ?");
			}
			strQuery.append(" WHERE ");
			for (int i=0; i<keyNames.length; i++) {
				
				if (i > 0)
					strQuery.append(" AND ");
				strQuery.append(keyNames[i] + " = ?");
			}
			
			dbPreparedStm = objConn.prepareStatement(strQuery.toString());
			
			int nPosition = 1;
			// first, set all fieldvalues
			for (int i=0; i<fieldNames.length; i++, nPosition++) {
						
				switch (fieldTypes[i]) {
					
					case 2:
					case 5:
						StringReader strReader = new StringReader(fieldValues[i]);
						dbPreparedStm.setCharacterStream(nPosition, strReader,
							fieldValues[i].length());
						break;
						
					default:
						dbPreparedStm.setString(nPosition, fieldValues[i]);
						break;
				}
			}
			
			// second, set all keyvalues
			for (int i=0; i<keyNames.length; i++, nPosition++) 
				dbPreparedStm.setString(nPosition, keyValues[i]);
				
			SGMSUtil.debugOut("updateLOB(): QUERY: " + strQuery.toString(), 2);
			
			if (dbPreparedStm.executeUpdate() == 0)
				bRet = false;
		} 
		catch (SQLException ex) {
			m_objDBPool.sendError(objConn, ex);
			MonitorUtil.logError(ex, "SQLException updating the table", "updateLOB", 
				"MonTableManager");
			return false;
		}
		catch (Exception ex) {
			
			ex.printStackTrace();
			MonitorUtil.logError(ex, "Exception updating the table", 
				"updateLOB", "MonTableManager");
		}		
		finally {
			try {
				if (dbPreparedStm != null)
					dbPreparedStm.close();
			}
			catch (Exception e) {}
			
			if (objConn != null)
				m_objDBPool.freeConnection(objConn);
		}
		return (bRet);
	}

	
	/**
	 * Updates data into the specified table. The table name is
	 * specified by the tableName parameter, the values of the columns specified by
	 * the fieldNames parameter are specified by the fieldValues parameter and
	 * the inColumns Hashtable parameter is used for the IN clauses of the WHERE clause. 
	 * If the inColumns Hashtable is null or empty, this method updates all the rows with 
	 * the specified data of the fieldNames and fieldValues parameter. The last_updated
	 * column is set to the current UTC time. If no row was updated or a database error
	 * occurred, false is returned.
	 * 
	 * @param fieldNames String array containing the column names of the fields for which
	 * the values have to be updated
	 * @param fieldValues String array containing the values of the fields specified in the 
	 * <i>fieldNames</i> parameter
	 * @param inColumns Hashtable containing all column names and values that are 
	 * to be used in the IN clause of the WHERE clause
	 * @param tableName The table name on which the update is to be done
	 * @throws IllegalArgumentException if the <i>fieldNames</i> or <i>fieldValues</i>
	 * is null or empty, or their sizes do not match or if <i>tableName</i> supplied is 
	 * null or empty
	 * @return a boolean value indicating if the data was successfully updated or not
	 */
	public boolean updateUsingIn(String[] fieldNames, String[] fieldValues, Hashtable inColumns,
		String tableName) throws IllegalArgumentException {

		boolean bRet = true;

		queryDatabase objQuery = null;
		Connection objConn = null;
		ResultSet dbResultSet = null;
		
		if (fieldNames == null || fieldNames.length == 0)
			throw new IllegalArgumentException("Update data fields is either null or empty");

		if (fieldValues == null || fieldValues.length == 0)
			throw new IllegalArgumentException("Update data values is either null or empty");

		if (fieldNames.length != fieldValues.length)
			throw new IllegalArgumentException("Update data fields and values do not match in size");
		
		if (tableName == null || tableName.trim().length() == 0)
			throw new IllegalArgumentException("Table name specified is either null or empty");

		try {
			objConn = m_objDBPool.requestConnection();
			objQuery = new queryDatabase(objConn);
			
			StringBuffer strQuery = new StringBuffer("");			
			strQuery.append("UPDATE " + DataBaseConnectionPool.getTablePrefix() + 
				tableName + " SET ");
			
			for (int i=0; i<fieldNames.length; i++) {
				
				if (i > 0)
					strQuery.append(", ");
				
				strQuery.append(fieldNames[i] + " = ");
				strQuery.append(m_objDBPool.delimitDBColumnValue(fieldValues[i]));
			}
			strQuery.append(", last_updated = " + getCurrentUTCTimestampString());
			
			// proceed with querying if inColumns not empty
			if (inColumns != null && inColumns.size() > 0) {
								
				strQuery.append(" WHERE ");
				Enumeration enumeration = inColumns.keys();
				int nFilteredColumns = 0;

				while (enumeration.hasMoreElements()) {
					
					String strColName = (String) enumeration.nextElement();
					String[] arrValues = (String[]) inColumns.get(strColName);
					
					if (arrValues == null || arrValues.length <= 0)
						continue;
					if (nFilteredColumns > 0)
						strQuery.append(" AND ");
					
					// start the query for the 'IN' statements
					strQuery.append(strColName + " IN (");
					for (int i=0; i<arrValues.length; i++) {
						
						if (i > 0)
							strQuery.append(", ");
						
						strQuery.append(m_objDBPool.delimitDBColumnValue(arrValues[i]));
					}
					strQuery.append(")");
					nFilteredColumns++;
				}
			}
			SGMSUtil.debugOut("updateUsingIn(): QUERY: " + strQuery.toString(), 2);
			
			if (objQuery.updateQuery(strQuery.toString()) == 0)
				bRet = false;
		} 
		catch (SQLException ex) {
			
			// Same order as in count(): free the connection, report it to sendError, then clear
			// objConn so finally skips a second free.
			if (objConn != null)
				m_objDBPool.freeConnection(objConn);
			
			m_objDBPool.sendError(objConn, ex);
			objConn = null;
			
			MonitorUtil.logError(ex, "SQLException updating the table", "updateUsingIn", 
				"MonTableManager");
			return false;
		}
		catch (Exception ex) {
			
			ex.printStackTrace();
			MonitorUtil.logError(ex, "Exception updating the table", 
				"updateUsingIn", "MonTableManager");
		}		
		finally {
			if (objQuery != null) {
				objQuery.closeStatementAndRS(dbResultSet);
				objQuery.close();
			}
			if (objConn != null)
				m_objDBPool.freeConnection(objConn);
		}
		return (bRet);
	}
	
	/**
	 * Deletes data from the specified table. The table name is
	 * specified by the tableName parameter and the key data fields specified by
	 * the keyNames parameter and their values specified by the keyValues parameter 
	 * are used to determine the rows that need to be deleted. If no row was deleted
	 * or a database error occurred, false is returned.
	 * 
	 * @param keyNames String array containing the column names of the keys
	 * @param keyValues String array containing the values of the keys
	 * specified in the <i>keyNames</i> parameter
	 * @param tableName The table name for which the data is to be deleted
	 * @throws IllegalArgumentException if the <i>keyNames</i> or <i>keyValues</i>
	 * is null or empty, or their sizes do not match or if <i>tableName</i> supplied is 
	 * null or empty
	 * @return a boolean value indicating if the data was successfully deleted or not
	 */
	public boolean delete(String[] keyNames, String[] keyValues,
		String tableName) throws IllegalArgumentException {

		boolean bRet = true;
		queryDatabase objQuery = null;
		Connection objConn = null;
		ResultSet dbResultSet = null;
		
		if (keyNames == null || keyValues == null || keyNames.length == 0 ||
			keyValues.length == 0 || keyNames.length != keyValues.length)
			throw new IllegalArgumentException("Key data fields or values are either " +
				"null, empty or does not match in size");

		if (tableName == null || tableName.trim().length() == 0)
			throw new IllegalArgumentException("Table name specified is either null or empty");

		try {
			objConn = m_objDBPool.requestConnection();
			objQuery = new queryDatabase(objConn);
			
			StringBuffer strQuery = new StringBuffer("");			
			strQuery.append("DELETE FROM " + DataBaseConnectionPool.getTablePrefix() + 
				tableName + " WHERE ");
			for (int i=0; i<keyNames.length; i++) {
				
				if (i > 0)
					strQuery.append(" AND ");
				
				strQuery.append(keyNames[i] + " = ");
				strQuery.append(m_objDBPool.delimitDBColumnValue(keyValues[i]));
			}
			SGMSUtil.debugOut("delete(): QUERY: " + strQuery.toString(), 2);
			
			// Zero rows deleted gives false, so deleting a row that is already gone reports false.
			if (objQuery.updateQuery(strQuery.toString()) == 0)
				bRet = false;
		} 
		catch (SQLException ex) {
			
			// Free, report, then clear objConn so the finally block does not return the connection
			// to the pool twice.
			if (objConn != null)
				m_objDBPool.freeConnection(objConn);
			
			m_objDBPool.sendError(objConn, ex);
			objConn = null;
			
			MonitorUtil.logError(ex, "SQLException deleting from table", "delete", 
				"MonTableManager");
			return false;
		}
		catch (Exception ex) {
			
			ex.printStackTrace();
			MonitorUtil.logError(ex, "Exception deleting from table", 
				"delete", "MonTableManager");
		}		
		finally {
			if (objQuery != null) {
				objQuery.closeStatementAndRS(dbResultSet);
				objQuery.close();
			}
			if (objConn != null)
				m_objDBPool.freeConnection(objConn);
		}
		return (bRet);
	}

	/**
	 * Deletes data from the specified table. The table name is
	 * specified by the tableName parameter and the inColumns Hashtable is used for the
	 * IN clauses of the WHERE clause. If the inColumns Hashtable is null or empty, this
	 * method deletes all the rows in the table. If no row was deleted or a database
	 * error occurred, false is returned.
	 * 
	 * @param inColumns Hashtable containing all column names and values that are 
	 * to be used in the IN clause of the WHERE clause
	 * @param tableName The table name on which the delete is to be done
	 * @throws IllegalArgumentException if <i>tableName</i> supplied is null or empty
	 * @return a boolean value indicating if the data was successfully deleted or not
	 */
	public boolean deleteUsingIn(Hashtable inColumns, String tableName) 
		throws IllegalArgumentException
	{
		boolean bRet = true;

		queryDatabase objQuery = null;
		Connection objConn = null;
		ResultSet dbResultSet = null;
				
		if (tableName == null || tableName.trim().length() == 0)
			throw new IllegalArgumentException("Table name specified is either null or empty");

		try {
			objConn = m_objDBPool.requestConnection();
			objQuery = new queryDatabase(objConn);
			
			StringBuffer strQuery = new StringBuffer("");
			
			// Without the WHERE clause built below, this statement removes every row of the table.
			strQuery.append("DELETE FROM " + DataBaseConnectionPool.getTablePrefix() + tableName);
			
			// proceed with querying if inColumns not empty
			if (inColumns != null && inColumns.size() > 0) {
								
				strQuery.append(" WHERE ");
				Enumeration enumeration = inColumns.keys();
				int nFilteredColumns = 0;

				while (enumeration.hasMoreElements()) {
					
					String strColName = (String) enumeration.nextElement();
					String[] arrValues = (String[]) inColumns.get(strColName);
					
					if (arrValues == null || arrValues.length <= 0)
						continue;
					if (nFilteredColumns > 0)
						strQuery.append(" AND ");
					
					// start the query for the 'IN' statements
					strQuery.append(strColName + " IN (");
					for (int i=0; i<arrValues.length; i++) {
						
						if (i > 0)
							strQuery.append(", ");
						
						strQuery.append(m_objDBPool.delimitDBColumnValue(arrValues[i]));
					}
					strQuery.append(")");
					nFilteredColumns++;
				}
			}
			SGMSUtil.debugOut("deleteUsingIn(): QUERY: " + strQuery.toString(), 2);
			
			if (objQuery.updateQuery(strQuery.toString()) == 0)
				bRet = false;
		} 
		catch (SQLException ex) {
			
			// Free, report, then clear objConn so the finally block does not return the connection
			// to the pool twice.
			if (objConn != null)
				m_objDBPool.freeConnection(objConn);
			
			m_objDBPool.sendError(objConn, ex);
			objConn = null;
			
			MonitorUtil.logError(ex, "SQLException deleting from table", "deleteUsingIn", 
				"MonTableManager");
			return false;
		}
		catch (Exception ex) {
			
			ex.printStackTrace();
			MonitorUtil.logError(ex, "Exception deleting from table", 
				"deleteUsingIn", "MonTableManager");
		}		
		finally {
			if (objQuery != null) {
				objQuery.closeStatementAndRS(dbResultSet);
				objQuery.close();
			}
			if (objConn != null)
				m_objDBPool.freeConnection(objConn);
		}
		return (bRet);
	}
	
	// returns null for tables without a dedicated lock
	private Object getLockForTable(String tableName) {
		
		Object objLock = null;
		
		// The table name is matched without its prefix and ignoring case. Only these seven tables
		// have a lock; any other name yields null.
		if (tableName.equalsIgnoreCase(MONITORS_TABLE))
			objLock = m_objLock_MONITORS_TABLE;
		else if (tableName.equalsIgnoreCase(MON_DEVICES_TABLE))
			objLock = m_objLock_MON_DEVICES_TABLE;
		else if (tableName.equalsIgnoreCase(MON_PINGS_TABLE))
			objLock = m_objLock_MON_PINGS_TABLE;
		else if (tableName.equalsIgnoreCase(MON_CATEGORIES_TABLE))
			objLock = m_objLock_MON_CATEGORIES_TABLE;
		else if (tableName.equalsIgnoreCase(MON_SNMPINFO_TABLE))
			objLock = m_objLock_MON_SNMPINFO_TABLE;
		else if (tableName.equalsIgnoreCase(MON_SNMPDATA_TABLE))
			objLock = m_objLock_MON_SNMPDATA_TABLE;
		else if (tableName.equalsIgnoreCase(MON_SNMPACQUIREDATA_TABLE))
			objLock = m_objLock_MON_SNMPACQUIREDATA_TABLE;
		
		return (objLock);
	}

	public void clear() {
	}

	/**
	 * Fetches a SGMS Configuration item for the given scope.
	 * 
	 * @param strParamName the name of the configuration item that is supposed to be fetched
	 * @param strScope the scope of the configuration item
	 * @return the String value of the SGMS Configuration item
	 */
	public String getConfigValueFor(String strParamName, String strScope) {
		
		SGMSUtil objSGMSUtil = new SGMSUtil(m_objDBPool);
		return (objSGMSUtil.getCosmoParam(strParamName, strScope));
	}
	
	/**
	 * Sets a SGMS configuration item.
	 * 
	 * @param strParamName the name of the configuration item that is supposed to be set
	 * @param strParamValue the value of the name
	 * @see #getConfigValueFor(String, String)
	 */
	public void setConfigValueFor(String strParamName, String strParamValue) {
		
		SGMSUtil objSGMSUtil = new SGMSUtil(m_objDBPool);
		objSGMSUtil.setCosmoParam(strParamName, strParamValue);	
	}
	
	/**
	 * Sets a SGMS configuration item only if its current value equals
	 * <i>strParamValueToReplace</i>.
	 * @param strParamName the name of the configuration item that is supposed to be set
	 * @param strParamValueToSet the value of the name
	 * @param strParamValueToReplace the value to match against the current value 
	 * @return true if the current value matched and was replaced, false otherwise
	 * @throws SQLException
	 * @see #getConfigValueFor(String, String)
	 */
	public boolean setConfigValueWith(String strParamName, String strParamValueToSet,
		String strParamValueToReplace) throws SQLException {
		
		boolean bSet = false;
		Connection objConn = null;
		queryDatabase objQuery = null;
		
		try {
			objConn = m_objDBPool.requestConnection();
			objQuery = new queryDatabase(objConn);
			
			StringBuffer strQuery = new StringBuffer("UPDATE " + 
				DataBaseConnectionPool.getTablePrefix() + SGMS_CONFIG_TABLE);
			strQuery.append(" SET paramValue = " + 
				m_objDBPool.delimitDBColumnValue(strParamValueToSet));			
			// paramName is matched with LIKE, so SQL wildcard characters in strParamName can match
			// several configuration items and update all of them.
			strQuery.append(" WHERE paramName like " + 
				m_objDBPool.delimitDBColumnValue(strParamName));
			// The paramValue condition makes this a compare-and-set. The row changes only while it
			// still holds strParamValueToReplace, so of two callers expecting the same old value,
			// only the first to run gets true.
			strQuery.append(" AND paramValue = " + 
				m_objDBPool.delimitDBColumnValue(strParamValueToReplace));
			
			SGMSUtil.debugOut("setConfigValueWith: QUERY: " + strQuery.toString(), 2);
			
			if (objQuery.updateQuery(strQuery.toString()) > 0)
				bSet = true;
		} 
		catch (SQLException ex) {
			m_objDBPool.sendError(objConn, ex);
			ex.printStackTrace();
			MonitorUtil.logError(ex, "SQLException error", "setConfigValueWith", 
				"MonTableManager");
		} 
		catch (Exception ex) {
			
			ex.printStackTrace();
			MonitorUtil.logError(ex, "Exception error", 
				"setConfigValueWith", "MonTableManager");
		} 
		finally {
			if (objQuery != null)
				objQuery.close();
			if (objConn != null)
				m_objDBPool.freeConnection(objConn);
		}
		return (bSet);
	}
		
	/**
	 * Writes a log entry into the SGMS Logging System with an empty user ID and the
	 * default domain ID. The log level is "1" if the message contains "TERMINATED",
	 * "3" otherwise.
	 * 
 	 * @param strNodeID the NodeID associated with the log entry which is to be made
	 * @param strLogEntry the message to be logged
	 * @param strIPAddress the IP address associated with the operation request
	 * @throws SQLException
	 */
	public void writeToLogs(String strNodeID, String strLogEntry, 
		String strIPAddress) throws SQLException {
		
		// Passes null as the domain ID, which the six-argument overload replaces with the default
		// domain.
		writeToLogs(strNodeID, strLogEntry, strIPAddress, "", null);
	}
	
	/**
	 * Writes a log entry into the SGMS Logging System. The log level is "1" if the
	 * message contains "TERMINATED", "3" otherwise.
	 * 
 	 * @param strNodeID the NodeID associated with the log entry which is to be made
	 * @param strLogEntry the message to be logged
	 * @param strIPAddress the IP address associated with the operation request
 	 * @param strUserID the User ID associated with the log entry
 	 * @param strDomainID the Domain ID associated with the log entry
	 * @throws SQLException
	 */
	public void writeToLogs(String strNodeID, String strLogEntry, 
		String strIPAddress, String strUserID, String strDomainID) throws SQLException {
		
		// strLogEntry must not be null, since indexOf is called on it. Entries containing
		// "TERMINATED" (case-sensitive) get level "1"; all others get "3".
		writeToLogs(strNodeID, strLogEntry, strIPAddress, 
			(strLogEntry.indexOf("TERMINATED") > -1 ? "1" : "3"), strUserID, strDomainID);
	}
	
	/**
	 * Writes a log entry into the SGMS Logging System. An empty IP address is
	 * logged as 127.0.0.1 and IPv6 addresses are stored expanded; a null user ID is
	 * stored as empty and a null or empty domain ID is replaced by the default domain.
	 * 
 	 * @param strNodeID the NodeID associated with the log entry which is to be made
	 * @param strLogEntry the message to be logged
	 * @param strIPAddress the IP address associated with the operation request
	 * @param strLogLevel the level of the entry that is made in the SGMS Logging System
 	 * @param strUserID the User ID associated with the log entry
 	 * @param strDomainID the Domain ID associated with the log entry
	 * @throws SQLException
	 */
	public void writeToLogs(String strNodeID, String strLogEntry, 
		String strIPAddress, String strLogLevel, String strUserID, String strDomainID) 
		throws SQLException {
		
		Connection objConn = null;
		queryDatabase objQuery = null;
		
		try {
			objConn = m_objDBPool.requestConnection();
			objQuery = new queryDatabase(objConn);
			String strTablePrefix = DataBaseConnectionPool.getTablePrefix();
			
			// A null or blank IP address is logged as the loopback address.
			if (strIPAddress == null || strIPAddress.trim().length() == 0)
				strIPAddress = "127.0.0.1";
			
			// if IPv6, then we have to store the expanded format of the same
			if (InetAddressUtil.isV6IP(strIPAddress))
				strIPAddress = InetAddressUtil.getExpandedIPv6Address(strIPAddress);
			
			if (strUserID == null)
				strUserID = "";
			
			// A null or blank domain ID is replaced by the fixed default domain. The user and
			// domain IDs are trimmed below; the node ID, message and level are stored as given.
			if (strDomainID == null || strDomainID.trim().length() == 0)
				strDomainID = "DMN0000000000000000000000001";
				
			StringBuffer strQuery = new StringBuffer("INSERT INTO " + 
				strTablePrefix + SGMS_LOGS_TABLE + " (");			
			strQuery.append("NODE_ID, USER_ID, DOMAINID, MESSAGE, LOG_LEVEL, IP) VALUES (");
			strQuery.append(m_objDBPool.delimitDBColumnValue(strNodeID) + ", ");
			strQuery.append(m_objDBPool.delimitDBColumnValue(strUserID.trim()) + ", ");			
			strQuery.append(m_objDBPool.delimitDBColumnValue(strDomainID.trim()) + ", ");			
			strQuery.append(m_objDBPool.delimitDBColumnValue(strLogEntry) + ", ");
			strQuery.append(m_objDBPool.delimitDBColumnValue(strLogLevel) + ", ");
			strQuery.append(m_objDBPool.delimitDBColumnValue(strIPAddress) + ")");
			
			// The row count of the insert is not checked; only an exception signals failure.
			objQuery.updateQuery(strQuery.toString());
		} 
		catch (SQLException ex) {
			
			// Same free-report-clear order. The SQLException is then rethrown, so callers learn
			// that the log entry was not written.
			if (objConn != null)
				m_objDBPool.freeConnection(objConn);
			
			m_objDBPool.sendError(objConn, ex);
			objConn = null;
			
			throw (ex);
		} 
		catch (Exception ex) {
			
			ex.printStackTrace();
			MonitorUtil.logError(ex, "Exception error", 
				"writeToLogs", "MonTableManager");
		} 
		finally {
			if (objQuery != null)
				objQuery.close();
			if (objConn != null)
				m_objDBPool.freeConnection(objConn);
		}
	}
	
	/** 
	 * This method converts a UTC date time string into the local date time of the given
	 * timezone. If the conversion fails, the passed string is returned unchanged.
	 *  
	 * @param strDate the UTC date time in string format (i.e. yyyy-MM-dd HH:mm:ss) 
	 * @param strTimeZone the name of the timezone in which the local date is to be calculated 
	 * @return a String representation of the same
	 * @see SGMSUtil
	 */
	public String getEventTimeInLocalTime(String strDate, String strTimeZone) {
		
		String strRet = strDate;
		
		try {
		
			// fromStringDate() returns null for an unparseable string. Any exception raised from
			// here on is caught below, and the input string is returned unchanged.
			Date objDateUTC = fromStringDate(strDate);
			Date objDateLocal = SGMSUtil.getDateInTimeZone(objDateUTC, "Etc/UTC", strTimeZone);
			
			// The output uses the same "yyyy-MM-dd HH:mm:ss" pattern as the expected input.
			SimpleDateFormat objFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
			strRet = objFormat.format(objDateLocal);
		}
		catch (Exception ex) {
			MonitorUtil.logError(ex, "Exception converting time in UTC to timezone [" +
				strTimeZone + "]", "getEventTimeInLocalTime", "MonTableManager");
		}
		return (strRet);
	}
	
 	public Date fromStringDate (String date)
 	{
		// A new SimpleDateFormat is created on each call because instances are not safe to share
		// between threads.
		SimpleDateFormat format = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		Date formated = null;
		
		try {
			// With a ParsePosition, text that does not match returns null rather than throwing.
			// Only a null argument throws, and that is caught and logged, so callers must handle a
			// null result.
			formated = format.parse (date, new ParsePosition (0));
		}
	   	catch (Exception ex) {
	   		MonitorUtil.logError(ex, "Exception occurred while parsing date " +
	   			date, "fromStringDate", "MonTableManager");
		}
		return formated;
 	}		// fromStringDate()
 	
 	/**
 	 * This method determines the type of database being used and returns the appropriate
 	 * query keyword for the current date time.
 	 * 
 	 * @return a String which is the SQL keyword that returns the current date in the database
 	 * server being used.
 	 */
	protected String getDateStringForDB() {

		// These return the database server's local current time, not UTC. Values from here can
		// differ from last_updated, which is written with getCurrentUTCTimestampString(), by the
		// server's UTC offset.
		return ( DataBaseConnectionPool.isOracle() ? "sysdate" :
		DataBaseConnectionPool.isSQLServer() ? "GetDate()" : "now()" );
	}
	
	/**
	 * This method returns the date object associated with the database's date string specified
	 * by strDateString parameter.
	 * 
	 * @param strDateString the Date String item as in the database server
	 * @return a Date object of the same
	 */
	public static Date getDateFromDBString (String strDateString) {
				
		Object obj = null;
		// Oracle strings are expected as "MM/dd/yyyy HH:mm:ss", all others as "yyyy-MM-dd
		// HH:mm:ss". Parsing with a ParsePosition does not throw ParseException; text that does
		// not match returns null.
		SimpleDateFormat sdfDB = new SimpleDateFormat (DataBaseConnectionPool.isOracle() ? 
			"MM/dd/yyyy HH:mm:ss" : "yyyy-MM-dd HH:mm:ss");
		
		ParsePosition pp = new ParsePosition (0);
		Date date = sdfDB.parse (strDateString, pp);
		
		return date;
	}
	
	/**
	 * Returns the database specific SQL expression for the current UTC date time.
	 *
	 * @return the SQL expression for the current UTC timestamp of the database in use
	 */
	protected String getCurrentUTCTimestampString() 
	{
  		// Picks the UTC expression prepared in init() for the database in use. Any database that
  		// is neither Oracle nor SQL Server gets the MySQL form.
  		return ( DataBaseConnectionPool.isOracle() ? m_strCurrDTOracle : 
  			DataBaseConnectionPool.isSQLServer() ? m_strCurrDTSQLServer :
  			m_strCurrDTMySQL );
	}
}
