/*
 * Stores and reads units' certificate rows in the prefixed SW_CERTS table and fetches certificate
 * PEM text from a unit. The table name is cached in the static tableName by the first constructor
 * and used by every row helper. Certificates are fetched through the unit's cert.pem page, with a
 * query naming the kind wanted, and come back as a stream or as a SimpleError. getParsedDate
 * normalises certificate dates, while getPrefix and uniqueID together produce new policy IDs.
 */
package com.dalvivik.sgms.manager;

import com.dalvivik.sgms.daemons.Firewall;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.SimpleError;

import java.io.ByteArrayInputStream;
import java.sql.SQLException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/*-------------------------------------------------------------------------
 Table manager for the units' certificates (SW_CERTS table).
-------------------------------------------------------------------------*/
public class CertManager extends TableManager
{
  /**
   * Set only when still null, so the first instance fixes it and later prefix changes are not
   * picked up.
   */
  public static String tableName = null;

  /** prefix of the certificates' policy IDs */
  public static final String DEFAULT_PREFIX = "CZ";

  /** the date formats certificate dates come in */
  private static final String[] dateFormats =
  {
   "MMMM dd HH:mm:ss yyyy z",
   "MMM dd HH:mm:ss yyyy z",
   "MMM d HH:mm:ss yyyy z",
   "yyyy-MM-dd HH:mm:ss"
  };

  private CertManager()
  {
    if(tableName == null) tableName = constructTableName();
    init();
  }

  /*-------------------------------------------------------------------------
  getReference
  gets a reference to the CertManager instance
  -------------------------------------------------------------------------*/
  public static ManagerInterface getReference(DataBaseConnectionPool aPool)
  {
    return reference(CertManager.class, aPool, CertManager::new);
  }

  public static ManagerInterface getReference()
  {
    return getReference(DataBaseConnectionPool.getReference());
  }

  protected String constructTableName()
  {
    return DataBaseConnectionPool.getTablePrefix() + "SW_CERTS";
  }

  public void addCert(String columns[], String values[]) throws SQLException
  {
    insertNewRowFields(columns, values, tableName);
  }

  /** deletes the matching certificates; a failure is logged */
  public void deleteCert(String keyFields[], String keyValues[])
  {
    try
    {
      deleteRow(keyFields, keyValues, tableName);
    }
    catch(SQLException e)
    {
      logError("CertManager", "deleteCert", e);
    }
  }

  /** sets the columns of the unit's certificate certName */
  public void modifyCert(String keyFields[], String keyValues[], String columns[], String values[], String certName, String unitId) throws SQLException
  {
    // n is the count of updated rows and is only traced, so a call that matches no row still
    // returns normally.
    int n = updateColumns(keyFields, keyValues, columns, values, tableName);
    SGMSUtil.debugOut("CertManager.modifyCert(): certificate " + certName + " of " + unitId + ": " + n + " row(s)", 3);
  }

  /**
   * the unit's certificates: 0 name, 1 deleted flag, 2 CRL URL, 3 validity,
   * 4 CRL required, 5 hash, 6 type
   */
  public Vector getCertInfo(String unitId) throws SQLException
  {
    // Returns one String[] per matching row, with the columns in the order listed above.
    return getRows(new String[] {"id"}, new String[] {unitId},
                   new String[] {"certname", "DELETED", "crl_url", "validity", "crl_is_required", "cert_hash", "cert_type"}, tableName);
  }

  /** the CMP id the unit keeps for the certificate with the hash, or null */
  public String getCMPForCert(String unitId, String certHash) throws SQLException
  {
    Vector rows = getRows(new String[] {"id", "cert_hash"}, new String[] {unitId, certHash}, new String[] {"cmp_id"}, tableName);
    // When several rows share the hash, only the first row's cmp_id is returned.
    return (rows.size() == 0) ? null : ((String[]) rows.elementAt(0))[0];
  }

  /*-------------------------------------------------------------------------
  getLocalCert / getCertReq / getCACert
  a certificate as the unit exports it from its page cert.pem: an
  InputStream of its PEM text, or a SimpleError when it can't be had
  -------------------------------------------------------------------------*/
  public Object getLocalCert(Firewall fw, String certName, String cmpId)
  {
    return getCertFromUnit(fw, "type=local&name=" + SGMSUtil.urlEncode(certName) + "&cmp=" + SGMSUtil.urlEncode(cmpId));
  }

  public Object getCertReq(Firewall fw, String certName)
  {
    return getCertFromUnit(fw, "type=request&name=" + SGMSUtil.urlEncode(certName));
  }

  public Object getCACert(Firewall fw, String certHash)
  {
    return getCertFromUnit(fw, "type=ca&hash=" + SGMSUtil.urlEncode(certHash));
  }

  private Object getCertFromUnit(Firewall fw, String query)
  {
    // A null unit is treated the same as an empty answer: both give a SimpleError.
    String pem = (fw == null) ? null : fw.getFile("cert.pem?" + query);
    if(pem == null || pem.trim().length() == 0)
    {
      SGMSUtil.debugOut("CertManager: no certificate from the unit for " + query, 2);
      return new SimpleError(SimpleError.SGMS_FAILURE, "cert.pem?" + query);
    }
    // getBytes with no argument encodes with the platform default charset.
    return new ByteArrayInputStream(pem.getBytes());
  }

  /** a certificate date in the date format of the tables; null when it cannot be read */
  public String getParsedDate(String date)
  {
    if(date == null || date.trim().length() == 0)
      return null;
    for(int i = 0; i < dateFormats.length; i++)
    {
      // A fresh position and formatter per attempt. With a ParsePosition, parse returns null on
      // failure instead of throwing.
      ParsePosition pos = new ParsePosition(0);
      Date d = new SimpleDateFormat(dateFormats[i], Locale.US).parse(date.trim(), pos);
      // Requiring the index to reach the end rejects a format that matches only a leading part of
      // the string, so trailing text makes that format fail and the next one is tried.
      if(d != null && pos.getIndex() == date.trim().length())
        return toSqlDate(d);
    }
    return null;
  }

  /** prefix of the policy IDs of the (unprefixed) table's rows */
  public String getPrefix(String table) throws SQLException
  {
    String prefix = new SGMSUtil(getPool()).getPrefixForArrayTable(table);
    // An empty prefix read for the table falls back to DEFAULT_PREFIX.
    return (prefix.length() == 0) ? DEFAULT_PREFIX : prefix;
  }

  /** an ID that the column of the (prefixed) table does not hold yet: prefix and a number */
  public String uniqueID(String table, String column, String prefix) throws SQLException
  {
    Vector v = new Vector();
    v.addElement(prefix + "%");
    // The pattern prefix followed by % matches every value that starts with the prefix.
    Vector rows = runQuery("SELECT " + column + " FROM " + table + " WHERE " + column + " LIKE ?", v);
    long max = 0;
    for(int i = 0; i < rows.size(); i++)
    {
      try
      {
        // Example: prefix "CZ" with values CZ7 and CZ12 gives max 12 and a result of CZ13. Values
        // whose remainder is not a number are skipped by the empty catch, and with no rows at all
        // the result is prefix plus "1".
        max = Math.max(max, Long.parseLong(((String[]) rows.elementAt(i))[0].substring(prefix.length())));
      }
      catch(Exception e)
      {
      }
    }
    return prefix + (max + 1);
  }
}
