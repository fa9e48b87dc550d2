/*
 * Data holder with two columns, panel and typeOfUnits, created under the name ScreenInfoData.
 */
package com.dalvivik.sgms.base;

/**
 * A screen permission node: the panel and the kind of units it covers.
 */
public class ScreenInfoData extends SGMSDataHolder
{
  private static final String[] COLUMN_NAMES =
  {
    "panel",
    "typeOfUnits"
  };

  /**
   * Positions of the columns in COLUMN_NAMES.
   */
  public static int PANEL = 0;
  public static int TYPEOFUNITS = 1;

  public ScreenInfoData()
  {
    super("ScreenInfoData", COLUMN_NAMES);
  }
}
