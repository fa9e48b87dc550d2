/*
 * Holds one appliance kind as column values in SGMSDataHolder, read through the index constants
 * below, and turns those strings into typed answers. Numbers go through toInt with a fallback,
 * flags are true only for "1", and the comma lists are split by tokens.
 */
package com.dalvivik.sgms.base;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * One kind of managed appliance (a row of the APPLIANCES table): its names,
 * the management modes and features it supports, the identifiers its syslog
 * messages carry and its serial number rules.
 */
public class ApplianceInfoData extends SGMSDataHolder
{
  public static final String DATA_PREFIX = "APL";

  /**
   * Order matters: each index constant and getColumnCount depend on these positions.
   */
  private static final String[] COLUMN_NAMES =
  {
    "ID",
    "groupID",
    "name",
    "namePlural",
    "description",
    "managementModes",
    "failoverEnabled",
    "prefsHandlingEnabled",
    "syslogIdentifiers",
    "rawSyslogDBPrefix",
    "minSerialLength",
    "maxSerialLength",
    "hexSerialOnly"
  };

  /**
   * Each index is its name's position in COLUMN_NAMES.
   */
  public static int ID = 0;
  public static int GROUPID = 1;
  public static int NAME = 2;
  public static int NAMEPLURAL = 3;
  public static int DESCRIPTION = 4;
  public static int MANAGEMENTMODES = 5;
  public static int FAILOVERENABLED = 6;
  public static int PREFSHANDLINGENABLED = 7;
  public static int SYSLOGIDENTIFIERS = 8;
  public static int RAWSYSLOGDBPREFIX = 9;
  public static int MINSERIALLENGTH = 10;
  public static int MAXSERIALLENGTH = 11;
  public static int HEXSERIALONLY = 12;

  public ApplianceInfoData()
  {
    super("ApplianceInfoData", COLUMN_NAMES);
  }

  public static String getColumnName(int iColumnNumber)
  {
    // An index out of range, including a negative one, gives null.
    return ((iColumnNumber > -1) && (iColumnNumber < getColumnCount())) ? COLUMN_NAMES[iColumnNumber] : null;
  }

  public static int getColumnCount()
  {
    return COLUMN_NAMES.length;
  }

  public int getID()
  {
    // Returns -1 when the ID is missing or is not a number.
    return toInt(getColumnValue(ID), -1);
  }

  public int getGroupID()
  {
    // Falls back to the kind's own ID. Example: ID "3" with an empty groupID gives 3.
    return toInt(getColumnValue(GROUPID), getID());
  }

  public String getFriendlyName()
  {
    return getColumnValue(NAME);
  }

  public String getFriendlyNamePlural()
  {
    return getColumnValue(NAMEPLURAL);
  }

  public boolean isFailoverEnabled()
  {
    // Only exactly "1" counts; "true" or " 1" give false.
    return "1".equals(getColumnValue(FAILOVERENABLED));
  }

  public boolean isPrefsHandlingEnabled()
  {
    return "1".equals(getColumnValue(PREFSHANDLINGENABLED));
  }

  /**
   * The modes are kept as a comma separated list, e.g. "1,2,3".
   */
  public boolean isManagementModeSupported(int iMode)
  {
    // Tokens are trimmed, so "1, 2,3" supports mode 2, while mode 4 gives false.
    return tokens(getColumnValue(MANAGEMENTMODES)).contains(String.valueOf(iMode));
  }

  /**
   * The "id=" values of this appliance's syslog messages, kept comma separated.
   */
  public String[] getSyslogMessageIdentifiers()
  {
    Vector vec = getSyslogMessageIdentifiersInVector();
    // Returns an empty array when the column holds no tokens.
    return (String[]) vec.toArray(new String[vec.size()]);
  }

  public Vector getSyslogMessageIdentifiersInVector()
  {
    return tokens(getColumnValue(SYSLOGIDENTIFIERS));
  }

  private static Vector tokens(String strList)
  {
    Vector vec = new Vector();
    // Null is read as an empty list, and empty pieces are dropped: "a,,b " gives [a, b].
    StringTokenizer st = new StringTokenizer(strList == null ? "" : strList, ",");
    while (st.hasMoreTokens())
    {
      String strToken = st.nextToken().trim();
      if (strToken.length() > 0)
        vec.addElement(strToken);
    }
    return vec;
  }

  public String getRawSyslogDBPrefix()
  {
    return getColumnValue(RAWSYSLOGDBPREFIX);
  }

  static int toInt(String value, int nDefault)
  {
    try
    {
      // Catching Exception covers a null value as well as text that is not a number, both giving
      // nDefault; spaces around the number are allowed.
      return Integer.parseInt(value.trim());
    }
    catch (Exception e)
    {
      return nDefault;
    }
  }
}
