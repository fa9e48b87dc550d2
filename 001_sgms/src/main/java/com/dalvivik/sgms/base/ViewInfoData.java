/*
 * Data holder with the columns ID and name, created under the name ViewInfoData.
 */
package com.dalvivik.sgms.base;

/**
 * A saved view of the navigation tree (its ID and name).
 */
public class ViewInfoData extends SGMSDataHolder
{
  private static final String[] COLUMN_NAMES =
  {
    "ID",
    "name"
  };

  /**
   * Positions of the columns in COLUMN_NAMES.
   */
  public static int ID = 0;
  public static int NAME = 1;

  public ViewInfoData()
  {
    super("ViewInfoData", COLUMN_NAMES);
  }
}
