/*
 * The first six column names match GroupInfoData's in the same order, so the inherited index
 * constants and getDisplayName work unchanged; domainName is added at index 6.
 */
package com.dalvivik.sgms.base;

/**
 * Data object of the root (global) node of the navigation tree; it also
 * carries the name of the domain shown beside the label.
 */
public class GlobalInfoData extends GroupInfoData
{
  private static final String[] COLUMN_NAMES =
  {
    "name",
    "unitStatus",
    "taskStatus",
    "spStatus",
    "hfStatus",
    "instanceStatus",
    "domainName"
  };

  public static int DOMAIN_NAME = 6;

  public GlobalInfoData()
  {
    super("GlobalInfoData", COLUMN_NAMES);
  }
}
