/*
 * Data holder with the columns ID and name, created under the name UserInfoData.
 */
package com.dalvivik.sgms.base;

/**
 * A user as the alert settings list it (its ID and name).
 */
public class UserInfoData extends SGMSDataHolder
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

  public UserInfoData()
  {
    super("UserInfoData", COLUMN_NAMES);
  }
}
