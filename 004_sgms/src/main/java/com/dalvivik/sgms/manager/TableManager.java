/*
 * Gives every table manager shared row access: statements are built from column and key names with
 * '?' placeholders, values are bound in the same order, and results come back as Vectors of
 * String[]. runQuery and runUpdate own the connection life cycle, taking one from the shared pool
 * and always giving it back; executeQuery alone can hand a ResultSet and its connection to the
 * caller. Managers are single instances kept per class by reference, which also sets the shared
 * log and the first pool.
 */
package com.dalvivik.sgms.manager;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.ApplicationLog;
import com.dalvivik.sgms.util.SGMSUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.function.Supplier;

/*-------------------------------------------------------------------------
 Base of the table managers: generic row access (select, insert, update,
 delete) on tables whose full (prefixed) name the caller passes, plus the
 date format the tables keep their times in. Values always go into the
 statements as parameters.
-------------------------------------------------------------------------*/
public class TableManager implements ManagerInterface
{
  /**
   * Shared by every manager; set by the first getReference call.
   */
  public static ApplicationLog log = null;
  /**
   * Every manager class reads this one static pool; the first non-null pool given to reference or
   * a subclass getReference stays, and init falls back to the pool's own getReference.
   */
  public static DataBaseConnectionPool pool = null;

  /** texts shared by the server side (mail footers etc.) */
  public static ResourceBundle resourceBundle = ResourceBundle.getBundle("com.dalvivik.sgms.util.sgmsResources");

  /** the single instance of each manager */
  private static HashMap<Class<?>, TableManager> managers = new HashMap<Class<?>, TableManager>();

  /** date format of the time columns */
  public static final String SQL_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";


 /*-------------------------------------------------------------------------
 METHODS
 -------------------------------------------------------------------------*/
  /*-------------------------------------------------------------------------
  init
  makes sure the log and the pool are there
  -------------------------------------------------------------------------*/
  protected void init()
  {
    // Fills only what is still null, so a pool already set by reference or getReference is kept.
    if(log == null)
      log = ApplicationLog.getReference();
    if(pool == null)
      pool = DataBaseConnectionPool.getReference();
  }

  /*-------------------------------------------------------------------------
  reference
  the single instance of a manager, made by maker on first use; the first
  non-null pool given is the one kept. Null when aPool is null.
  -------------------------------------------------------------------------*/
  protected static synchronized TableManager reference(Class<?> type, DataBaseConnectionPool aPool, Supplier<TableManager> maker)
  {
    // The null check comes first, so a bad call changes neither the log, the pool nor the map.
    if(aPool == null)
    {
      SGMSUtil.debugOut(type.getName() + ".getReference(): null parameter fed to method", 3);
      return null;
    }
    if(log == null)
      log = ApplicationLog.getReference();
    if(pool == null)
      pool = aPool;
    // reference is synchronized, so maker runs at most once per class and later calls get that
    // same object.
    TableManager mgr = managers.get(type);
    if(mgr == null)
    {
      mgr = maker.get();
      managers.put(type, mgr);
    }
    return mgr;
  }

  /*-------------------------------------------------------------------------
  constructTableName / getTableName
  the managers that own a table return its prefixed name
  -------------------------------------------------------------------------*/
  protected String constructTableName()
  {
    // Null here; only subclasses that own a table give a name, so getTableName is null for the
    // others.
    return null;
  }

  public String getTableName()
  {
    return constructTableName();
  }

  /*-------------------------------------------------------------------------
  logError
  writes the failure to the application log, or traces it without one
  -------------------------------------------------------------------------*/
  protected static void logError(String className, String method, Exception e)
  {
    if(log != null)
      log.log(className, method, e);
    else
      SGMSUtil.debugOut(className + "." + method + "(): " + e, 1);
  }

  protected static DataBaseConnectionPool getPool()
  {
    // Without a stored pool it asks DataBaseConnectionPool.getReference on each call and does not
    // keep the result.
    return (pool != null) ? pool : DataBaseConnectionPool.getReference();
  }

  private static Connection connect(DataBaseConnectionPool dbPool) throws SQLException
  {
    Connection conn = dbPool.requestConnection();
    // A null connection becomes an SQLException so callers handle it through their normal SQL
    // failure path.
    if(conn == null)
      throw new SQLException("No database connection");
    return conn;
  }

  /*-------------------------------------------------------------------------
  toSqlDate / fromSqlDate
  converts between a Date and the text the time columns hold
  -------------------------------------------------------------------------*/
  public static String toSqlDate(Date date)
  {
    if(date == null)
      return null;
    // A new SimpleDateFormat per call, since that class keeps internal parse state and one
    // instance must not be shared between threads.
    return new SimpleDateFormat(SQL_DATE_FORMAT).format(date);
  }

  public static Date fromSqlDate(String date)
  {
    if(date == null || date.trim().length() == 0)
      return null;
    // Parsing with a ParsePosition returns null instead of throwing when the text does not match,
    // and ignores text after the matched part, such as a trailing fraction of seconds.
    return new SimpleDateFormat(SQL_DATE_FORMAT).parse(date.trim(), new ParsePosition(0));
  }

  /*-------------------------------------------------------------------------
  executeQuery
  runs a statement; a query hands back its ResultSet, which the caller
  releases with DataBaseConnectionPool.freeResultSet (that also gives the
  connection back). Any other statement returns null.
  -------------------------------------------------------------------------*/
  public ResultSet executeQuery(String statement) throws SQLException
  {
    SGMSUtil.debugOut("TableManager.executeQuery(): " + statement, 3);
    DataBaseConnectionPool dbPool = getPool();
    Connection conn = connect(dbPool);
    Statement stmt = null;
    try
    {
      stmt = conn.createStatement();
      // execute is true only when the statement produced a ResultSet; then the statement and
      // connection stay open for the caller to release.
      if(stmt.execute(statement))
        return stmt.getResultSet();
    }
    catch(SQLException e)
    {
      // The pool is told of the error before the connection goes back, and the exception is
      // rethrown unchanged.
      dbPool.sendError(conn, e);
      if(stmt != null)
        stmt.close();
      dbPool.freeConnection(conn);
      throw e;
    }
    // Reached only for statements without a result, such as UPDATE, so their resources are
    // released here.
    stmt.close();
    dbPool.freeConnection(conn);
    return null;
  }

  /*-------------------------------------------------------------------------
  getQueryResults
  runs a query and returns its rows, each a String[] of the selected columns
  -------------------------------------------------------------------------*/
  public Vector getQueryResults(String query) throws SQLException
  {
    // A null value list binds nothing, so the query must contain no '?'.
    return runQuery(query, null);
  }

  /*-------------------------------------------------------------------------
  runQuery / runUpdate
  the statement text holds '?' for each of the given values
  -------------------------------------------------------------------------*/
  protected Vector runQuery(String query, Vector values) throws SQLException
  {
    SGMSUtil.debugOut("TableManager.runQuery(): " + query, 3);
    Vector rows = new Vector();
    DataBaseConnectionPool dbPool = getPool();
    Connection conn = connect(dbPool);
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(query);
      setValues(stmt, values);
      rs = stmt.executeQuery();
      ResultSetMetaData md = rs.getMetaData();
      // The count comes from the result, so each row holds exactly the selected columns; JDBC
      // numbers columns from 1, hence getString(i + 1), and every value is read as text with SQL
      // NULL as null.
      int count = md.getColumnCount();
      while(rs.next())
      {
        String row[] = new String[count];
        for(int i = 0; i < count; i++)
          row[i] = rs.getString(i + 1);
        rows.addElement(row);
      }
    }
    catch(SQLException e)
    {
      // The catch runs before finally, so the pool hears of the error while the connection is
      // still held.
      dbPool.sendError(conn, e);
      throw e;
    }
    finally
    {
      if(rs != null)
        rs.close();
      if(stmt != null)
        stmt.close();
      // The connection goes back on success and on failure alike.
      dbPool.freeConnection(conn);
    }
    return rows;
  }

  protected int runUpdate(String update, Vector values) throws SQLException
  {
    SGMSUtil.debugOut("TableManager.runUpdate(): " + update, 3);
    DataBaseConnectionPool dbPool = getPool();
    Connection conn = connect(dbPool);
    PreparedStatement stmt = null;
    try
    {
      stmt = conn.prepareStatement(update);
      setValues(stmt, values);
      // The driver's count of changed rows, which updateColumns passes on and updateOrInsert uses
      // to decide whether to insert.
      return stmt.executeUpdate();
    }
    catch(SQLException e)
    {
      dbPool.sendError(conn, e);
      throw e;
    }
    finally
    {
      if(stmt != null)
        stmt.close();
      dbPool.freeConnection(conn);
    }
  }

  private static void setValues(PreparedStatement stmt, Vector values) throws SQLException
  {
    // Positions are 1-based, so the first value fills the first '?'; list order must match
    // placeholder order in the text.
    for(int i = 0; values != null && i < values.size(); i++)
      stmt.setObject(i + 1, values.elementAt(i));
  }

  /*-------------------------------------------------------------------------
  where
  "k1 = ? AND k2 = ?" for the key columns; their values go on the list
  -------------------------------------------------------------------------*/
  protected static String where(String keyFields[], String keyValues[], Vector values)
  {
    StringBuffer sb = new StringBuffer();
    for(int i = 0; keyFields != null && i < keyFields.length; i++)
    {
      // A null or empty keyFields adds no WHERE, so the statement covers every row. Keys {USER_ID,
      // DOMAINID} give " WHERE USER_ID = ? AND DOMAINID = ?", and both key values are appended
      // after anything already on values; keyValues needs an entry per key.
      sb.append(i == 0 ? " WHERE " : " AND ").append(keyFields[i]).append(" = ?");
      values.addElement(keyValues[i]);
    }
    return sb.toString();
  }

  private static String join(String columns[])
  {
    StringBuffer sb = new StringBuffer();
    for(int i = 0; i < columns.length; i++)
      sb.append(i == 0 ? "" : ", ").append(columns[i]);
    return sb.toString();
  }

  /*-------------------------------------------------------------------------
  insertNewRowFields
  inserts one row with the given column values
  -------------------------------------------------------------------------*/
  public void insertNewRowFields(String columns[], String values[], String table) throws SQLException
  {
    Vector v = new Vector();
    StringBuffer marks = new StringBuffer();
    for(int i = 0; i < columns.length; i++)
    {
      marks.append(i == 0 ? "?" : ", ?");
      // columns and values pair by position; {id, state} gives INSERT INTO t (id, state) VALUES
      // (?, ?).
      v.addElement(values[i]);
    }
    runUpdate("INSERT INTO " + table + " (" + join(columns) + ") VALUES (" + marks + ")", v);
  }

  /*-------------------------------------------------------------------------
  updateColumns / updateColumn
  sets the given columns on the rows whose key columns hold the key values;
  returns the number of rows changed
  -------------------------------------------------------------------------*/
  public int updateColumns(String keyFields[], String keyValues[], String columns[], String values[], String table) throws SQLException
  {
    Vector v = new Vector();
    StringBuffer sb = new StringBuffer("UPDATE " + table + " SET ");
    for(int i = 0; i < columns.length; i++)
    {
      sb.append(i == 0 ? "" : ", ").append(columns[i]).append(" = ?");
      // The SET values go on the list before where adds the key values, matching the text: SET
      // state = ? WHERE id = ? binds state first, then id.
      v.addElement(values[i]);
    }
    sb.append(where(keyFields, keyValues, v));
    return runUpdate(sb.toString(), v);
  }

  /*-------------------------------------------------------------------------
  updateOrInsert
  sets the columns of the row with the key values, adding the row (keys
  and columns) when there is none
  -------------------------------------------------------------------------*/
  public void updateOrInsert(String keyFields[], String keyValues[], String columns[], String values[], String table) throws SQLException
  {
    if(updateColumns(keyFields, keyValues, columns, values, table) > 0)
      return;
    // The insert lists key columns first, then the set columns, with values in the same order:
    // keys {id} with {displayName, state} give INSERT (id, displayName, state).
    String cols[] = new String[keyFields.length + columns.length];
    String vals[] = new String[cols.length];
    System.arraycopy(keyFields, 0, cols, 0, keyFields.length);
    System.arraycopy(columns, 0, cols, keyFields.length, columns.length);
    System.arraycopy(keyValues, 0, vals, 0, keyValues.length);
    System.arraycopy(values, 0, vals, keyValues.length, values.length);
    insertNewRowFields(cols, vals, table);
  }

  public int updateColumn(String keyFields[], String keyValues[], String column, String value, String table) throws SQLException
  {
    return updateColumns(keyFields, keyValues, new String[] {column}, new String[] {value}, table);
  }

  /*-------------------------------------------------------------------------
  updateColumnsUsingIn
  like updateColumns, but each key column (hashtable key) may hold any of
  the values listed for it (a Vector or a String[])
  -------------------------------------------------------------------------*/
  public int updateColumnsUsingIn(Hashtable inColumns, String columns[], String values[], String table) throws SQLException
  {
    Vector v = new Vector();
    StringBuffer sb = new StringBuffer("UPDATE " + table + " SET ");
    for(int i = 0; i < columns.length; i++)
    {
      sb.append(i == 0 ? "" : ", ").append(columns[i]).append(" = ?");
      v.addElement(values[i]);
    }
    int nFiltered = 0;
    for(Enumeration e = inColumns.keys(); e.hasMoreElements();)
    {
      String column = (String) e.nextElement();
      Object in = inColumns.get(column);
      // A String[] passes through the Object[] cast; a Vector is copied into an array first.
      Object inValues[] = (in instanceof Vector) ? ((Vector) in).toArray() : (Object[]) in;
      if(inValues == null || inValues.length == 0)
        continue;
      // A column's values are appended in the same pass as its placeholders, so binding stays
      // aligned whatever order the Hashtable yields keys; id with {1, 2} adds WHERE id IN (?, ?).
      sb.append(nFiltered++ == 0 ? " WHERE " : " AND ").append(column).append(" IN (");
      for(int i = 0; i < inValues.length; i++)
      {
        sb.append(i == 0 ? "?" : ", ?");
        v.addElement(inValues[i]);
      }
      sb.append(")");
    }
    // When the map has columns but all their lists are empty, nothing runs and 0 is returned,
    // since no WHERE would change every row; an empty map does run without WHERE and covers the
    // whole table.
    if(nFiltered == 0 && !inColumns.isEmpty())
      return 0;
    return runUpdate(sb.toString(), v);
  }

  /*-------------------------------------------------------------------------
  getAllRows
  the given columns of every row of the table
  -------------------------------------------------------------------------*/
  public Vector getAllRows(String columns[], String table) throws SQLException
  {
    return runQuery("SELECT " + join(columns) + " FROM " + table, null);
  }

  /*-------------------------------------------------------------------------
  getRows / getRow / getRowField
  the given columns of the rows whose key columns hold the key values;
  getRow returns the first such row, getRowField one of its columns. When
  there is no such row they throw an SQLException that says the table
  "returns empty result".
  -------------------------------------------------------------------------*/
  public Vector getRows(String keyFields[], String keyValues[], String columns[], String table) throws SQLException
  {
    Vector v = new Vector();
    // getRows itself returns an empty Vector when nothing matches; only getRow turns that into an
    // exception.
    String query = "SELECT " + join(columns) + " FROM " + table + where(keyFields, keyValues, v);
    return runQuery(query, v);
  }

  public String[] getRow(String keyFields[], String keyValues[], String columns[], String table) throws SQLException
  {
    Vector rows = getRows(keyFields, keyValues, columns, table);
    // The message carries the prefixed table name; callers such as getFlag catch it and treat a
    // missing row as false.
    if(rows.size() == 0)
      throw new SQLException(table + " returns empty result");
    return (String[]) rows.elementAt(0);
  }

  public String getRowField(String keyFields[], String keyValues[], String columns[], int index, String table) throws SQLException
  {
    // index is a position in columns and must be below its length.
    return getRow(keyFields, keyValues, columns, table)[index];
  }

  /*-------------------------------------------------------------------------
  deleteRow
  deletes the rows whose key columns hold the key values
  -------------------------------------------------------------------------*/
  public int deleteRow(String keyFields[], String keyValues[], String table) throws SQLException
  {
    Vector v = new Vector();
    // With no key fields the DELETE has no WHERE and empties the table; the result is the number
    // of rows removed.
    return runUpdate("DELETE FROM " + table + where(keyFields, keyValues, v), v);
  }
}
