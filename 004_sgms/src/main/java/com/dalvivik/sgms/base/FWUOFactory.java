/*
 * Sets the table and update type on a new FWUpdateObject, whose constructor cannot be called from
 * outside this package.
 */
package com.dalvivik.sgms.base;

/**
 * Makes the records of the units' array tables.
 */
public class FWUOFactory
{
  /**
   * a record of the (unprefixed) table with the given update type (1 new,
   * 2 stored half of a modification, 3 delete)
   */
  public static FWUpdateObject createFWUpdateObject(int nUpdateType, String strTable)
  {
    FWUpdateObject fwuo = new FWUpdateObject(strTable);
    fwuo.setUpdateType(nUpdateType);
    return fwuo;
  }
}
