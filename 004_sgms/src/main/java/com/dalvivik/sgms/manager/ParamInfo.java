/*
 * Holds one PARAM_INFO row, turning its text cells into typed values once, in the constructor. The
 * class has no setters, so each instance stays as it was built and can be shared from the
 * ParamsManager cache.
 */
package com.dalvivik.sgms.manager;

/*-------------------------------------------------------------------------
 What is known of one unit parameter (a row of PARAM_INFO): the table and
 column it is kept in (the column carries the name the prefs file uses),
 its kind, default and how it is stored.
-------------------------------------------------------------------------*/
public class ParamInfo
{
  private String name;
  private String tableName;
  private int paramType;
  private int paramSource;
  private int guiType;
  private String defaultValue;
  private boolean encrypted;
  private String encryptColumnName;
  private int urlEscaping;

  /**
   * The row must have at least nine cells, in the order of ParamsManager.paramInfoColumns: name,
   * table, type, source, GUI type, default, encrypted flag, encrypt column, URL escaping.
   */
  public ParamInfo(String row[])
  {
    name = row[0];
    tableName = row[1];
    paramType = toInt(row[2]);
    paramSource = toInt(row[3]);
    guiType = toInt(row[4]);
    // A NULL default becomes "", so callers never get null from getDefaultValue.
    defaultValue = (row[5] == null) ? "" : row[5];
    // Only the exact text "1" sets the flag; "0", "true" or NULL leave it false.
    encrypted = "1".equals(row[6]);
    encryptColumnName = row[7];
    urlEscaping = toInt(row[8]);
  }

  /**
   * Returns 0 for null, blank or non-numeric text, because the NullPointerException from trim is
   * caught too; for example, " 2 " gives 2 and "x" gives 0.
   */
  private static int toInt(String value)
  {
    try
    {
      return Integer.parseInt(value.trim());
    }
    catch(Exception e)
    {
      return 0;
    }
  }

  /** the table (without prefix) that holds the parameter */
  public String getTableName()
  {
    return tableName;
  }

  /** the name in the prefs file, which is also the column name */
  public String getPrefsFileName()
  {
    return name;
  }

  /** 0 and 2: empty values take the default */
  public int getParamType()
  {
    return paramType;
  }

  /** 0: the value comes from the unit's prefs file */
  public int getParamSource()
  {
    return paramSource;
  }

  /** 1: an on/off control, kept as "1"/"0" */
  public int getGuiType()
  {
    return guiType;
  }

  public String getDefaultValue()
  {
    return defaultValue;
  }

  /** kept encrypted when passwords are encrypted (PCI mode) */
  public boolean isEncrypted()
  {
    return encrypted;
  }

  /** the column flagging whether the value is stored encrypted */
  public String getEncryptColumnName()
  {
    return encryptColumnName;
  }

  /** not 0: the prefs file value is URL escaped */
  public int needsURLEscaping()
  {
    return urlEscaping;
  }
}
