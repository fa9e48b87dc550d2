/*
 * Holds one row of a unit's array table as parallel arrays of pref names and values. It compares
 * rows to tell real changes from changes only in prefs that PARAM_INFO marks SIGNIFICANT = '0'.
 * getFwuoAdds4Table4Unit reads a unit's rows into such objects, and prefsAreSame and
 * insignificantPrefsDiffer compare two records pref by pref name. The set of insignificant names
 * is loaded once and shared by every record.
 */
package com.dalvivik.sgms.base;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.manager.ParamsManager;
import com.dalvivik.sgms.util.SGMSUtil;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * One record of a unit's array table (SW_SAS, SW_ADDR_OBJECTS, ...): its
 * policy ID, sequence number and the values of its prefs. Prefs that
 * PARAM_INFO marks as not significant (SIGNIFICANT = '0') can change without
 * the record being replaced.
 */
public class FWUpdateObject
{
  private String m_strTable;
  private int m_nUpdateType = 0;
  private String m_strPolicyId = null;
  private int m_nSequenceNo = 0;
  /**
   * Names and values line up by index, so both arrays must have the same length.
   */
  private String m_arrPrefNames[] = new String[0];
  private String m_arrPrefValues[] = new String[0];

  /**
   * Shared by all records, and null until the first successful load.
   */
  private static Set<String> s_setInsignificant = null;

  FWUpdateObject(String strTable)
  {
    m_strTable = strTable;
  }

  private static synchronized Set<String> insignificantPrefs()
  {
    if (s_setInsignificant == null)
    {
      Set<String> names = new HashSet<String>();
      try
      {
        Vector rows = ParamsManager.getReference().getQueryResults("SELECT NAME FROM " + DataBaseConnectionPool.getTablePrefix()
                                                                   + ParamsManager.PARAM_INFO_TABLE + " WHERE SIGNIFICANT = '0'");
        for (int i = 0; i < rows.size(); i++)
          names.add(((String[]) rows.elementAt(i))[0]);
      }
      catch (SQLException e)
      {
        SGMSUtil.debugOut("FWUpdateObject.insignificantPrefs(): " + e.getMessage(), 2);
        // The empty set is returned but not cached, so the next call tries again; until then every
        // pref counts as significant.
        return names;
      }
      s_setInsignificant = names;
    }
    return s_setInsignificant;
  }

  /**
   * the records the unit has in the (unprefixed) table, with the prefs
   * PARAM_INFO lists for it; null when there are none or they cannot be read
   */
  public static FWUpdateObject[] getFwuoAdds4Table4Unit(String strTable, String strUnitId)
  {
    ParamsManager pm = ParamsManager.getReference();
    String names[] = pm.getPrefsFileNames(strTable, "");
    if (names == null)
      return null;
    try
    {
      // For example, names A and B give the columns POLICY_ID, SEQUENCENO, A, B, and a row p1, 3,
      // x, y yields policy p1, sequence 3, A=x and B=y.
      String cols[] = new String[names.length + 2];
      cols[0] = "POLICY_ID";
      cols[1] = "SEQUENCENO";
      System.arraycopy(names, 0, cols, 2, names.length);
      Vector rows = pm.getRows(new String[] {"ID"}, new String[] {strUnitId}, cols, DataBaseConnectionPool.getTablePrefix() + strTable);
      if (rows.size() == 0)
        return null;
      // Records made here keep update type 0, and all of them share the one names array.
      FWUpdateObject records[] = new FWUpdateObject[rows.size()];
      for (int i = 0; i < records.length; i++)
      {
        String row[] = (String[]) rows.elementAt(i);
        records[i] = new FWUpdateObject(strTable);
        records[i].setPolicyId(row[0]);
        records[i].setSequenceNo(Integer.parseInt(row[1]));
        String values[] = new String[names.length];
        System.arraycopy(row, 2, values, 0, names.length);
        records[i].setPrefs(names, values);
      }
      return records;
    }
    catch (Exception e)
    {
      // Any failure, such as a sequence number that is not an integer or is null, gives null, the
      // same as an empty result.
      SGMSUtil.debugOut("FWUpdateObject.getFwuoAdds4Table4Unit(): " + strTable + ": " + e.getMessage(), 2);
      return null;
    }
  }

  public void setPrefs(String arrNames[], String arrValues[])
  {
    // The arrays are stored as given, not copied, so later changes to them show up in this record.
    m_arrPrefNames = arrNames;
    m_arrPrefValues = arrValues;
  }

  public String[] getPrefNames()
  {
    return m_arrPrefNames;
  }

  public String[] getPrefValues()
  {
    return m_arrPrefValues;
  }

  public String getPolicyId()
  {
    return m_strPolicyId;
  }

  public void setPolicyId(String strPolicyId)
  {
    m_strPolicyId = strPolicyId;
  }

  public int getSequenceNo()
  {
    return m_nSequenceNo;
  }

  public void setSequenceNo(int nSequenceNo)
  {
    m_nSequenceNo = nSequenceNo;
  }

  public void setUpdateType(int nUpdateType)
  {
    m_nUpdateType = nUpdateType;
  }

  private String valueOf(String strName)
  {
    // A null value reads as empty text, and a missing name gives null; when a name repeats, the
    // first one wins.
    for (int i = 0; i < m_arrPrefNames.length; i++)
      if (m_arrPrefNames[i].equals(strName))
        return (m_arrPrefValues[i] == null) ? "" : m_arrPrefValues[i];
    return null;
  }

  /** whether the other record holds the same significant prefs (all prefs with bAll) */
  public boolean prefsAreSame(FWUpdateObject other, boolean bAll)
  {
    // Records of different tables, or with different pref counts, never match.
    if (!m_strTable.equals(other.m_strTable) || m_arrPrefNames.length != other.m_arrPrefNames.length)
      return false;
    for (int i = 0; i < m_arrPrefNames.length; i++)
    {
      if (!bAll && insignificantPrefs().contains(m_arrPrefNames[i]))
        continue;
      // Values are looked up by name, so the other record may list its prefs in another order, and
      // null counts as equal to empty text.
      String strOther = other.valueOf(m_arrPrefNames[i]);
      if (strOther == null || !strOther.equals(m_arrPrefValues[i] == null ? "" : m_arrPrefValues[i]))
        return false;
    }
    return true;
  }

  /** whether only prefs that are not significant differ from the other record */
  public boolean insignificantPrefsDiffer(FWUpdateObject other)
  {
    // With A significant and B not: A the same and B different gives true, A different gives
    // false, and nothing different gives false.
    return prefsAreSame(other, false) && !prefsAreSame(other, true);
  }

  private Vector insignificant(boolean bValues)
  {
    Vector v = new Vector();
    // Order follows the pref order, so the name and value arrays line up, and values may be null.
    for (int i = 0; i < m_arrPrefNames.length; i++)
      if (insignificantPrefs().contains(m_arrPrefNames[i]))
        v.addElement(bValues ? m_arrPrefValues[i] : m_arrPrefNames[i]);
    return v;
  }

  public String[] getInsignificantPrefNames()
  {
    return (String[]) insignificant(false).toArray(new String[0]);
  }

  public String[] getInsignificantPrefValues()
  {
    return (String[]) insignificant(true).toArray(new String[0]);
  }

  public String toString()
  {
    // Shows the update type in brackets, then policy ID/sequence number, then each name=value
    // pair.
    StringBuffer sb = new StringBuffer(m_strTable + " [" + m_nUpdateType + "] " + m_strPolicyId + "/" + m_nSequenceNo);
    for (int i = 0; i < m_arrPrefNames.length; i++)
      sb.append(" ").append(m_arrPrefNames[i]).append("=").append(m_arrPrefValues[i]);
    return sb.toString();
  }
}
