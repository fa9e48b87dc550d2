/*
 * Keeps a category's ID, name and custom flag as columns; isCustom is true only when the custom
 * column is exactly "1".
 */
package com.dalvivik.sgms.base;

/**
 * A unit property category; custom categories are the ones users define.
 */
public class CategoryInfoData extends SGMSDataHolder
{
  private static final String[] COLUMN_NAMES =
  {
    "ID",
    "name",
    "custom"
  };

  public static int ID = 0;
  public static int NAME = 1;
  public static int CUSTOM = 2;

  public CategoryInfoData()
  {
    super("CategoryInfoData", COLUMN_NAMES);
  }

  public boolean isCustom()
  {
    return "1".equals(getColumnValue(CUSTOM));
  }
}
