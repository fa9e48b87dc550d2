/*
 * Lists the appliance kinds and answers serial number rules statically from the list constructed
 * most recently. Each constructor call replaces that shared reference, even before the new list is
 * filled, so the static methods read whatever that list holds at the time of the call.
 */
package com.dalvivik.sgms.base;

import java.util.Vector;

/**
 * The kinds of appliances that can be managed. The serial number rules
 * (static) are read from the list created last; with none loaded, a serial
 * is 12 hex digits.
 */
public class ApplianceInfoList extends Vector<ApplianceInfoData>
{
  public static final int DEFAULT_SERIAL_LENGTH = 12;

  private static ApplianceInfoList s_lstCurrent = null;

  public ApplianceInfoList()
  {
    s_lstCurrent = this;
  }

  /**
   * The appliance with the given ID; with bDefault the first one (the
   * firewall) when there is no such ID, else null.
   */
  public ApplianceInfoData getAppliance(String strID, boolean bDefault)
  {
    for (ApplianceInfoData appliance : this)
    {
      // IDs are compared as text after trimming strID, so " 5 " finds ID 5; a null strID never
      // matches.
      if (String.valueOf(appliance.getID()).equals(strID == null ? null : strID.trim()))
        return appliance;
    }
    // With bDefault the first element is returned, or null if the list is empty.
    return (bDefault && size() > 0) ? elementAt(0) : null;
  }

  public ApplianceInfoData getAppliance(String strID)
  {
    return getAppliance(strID, true);
  }

  private static ApplianceInfoData find(int iID)
  {
    return (s_lstCurrent == null) ? null : s_lstCurrent.getAppliance(String.valueOf(iID), false);
  }

  public static int getMinSerialLength(int iID)
  {
    ApplianceInfoData appliance = find(iID);
    // A missing kind and a column that cannot be parsed both give 12.
    return (appliance == null) ? DEFAULT_SERIAL_LENGTH : ApplianceInfoData.toInt(appliance.getColumnValue(ApplianceInfoData.MINSERIALLENGTH), DEFAULT_SERIAL_LENGTH);
  }

  public static int getMaxSerialLength(int iID)
  {
    ApplianceInfoData appliance = find(iID);
    return (appliance == null) ? DEFAULT_SERIAL_LENGTH : ApplianceInfoData.toInt(appliance.getColumnValue(ApplianceInfoData.MAXSERIALLENGTH), DEFAULT_SERIAL_LENGTH);
  }

  public static boolean isOnlyHexSerialAllowed(int iID)
  {
    ApplianceInfoData appliance = find(iID);
    // Only an exact "0" allows serials that are not hex; an unknown kind requires hex.
    return (appliance == null) || !"0".equals(appliance.getColumnValue(ApplianceInfoData.HEXSERIALONLY));
  }

  /** the shortest serial of any kind of appliance */
  public static int getMinSerialLength()
  {
    int nMin = DEFAULT_SERIAL_LENGTH;
    // The first kind sets the starting value, so the default 12 applies only when there is no list
    // or it is empty. Example: minimums of 14 and 16 give 14, not 12.
    for (int i = 0; s_lstCurrent != null && i < s_lstCurrent.size(); i++)
      nMin = (i == 0) ? getMinSerialLength(s_lstCurrent.elementAt(i).getID()) : Math.min(nMin, getMinSerialLength(s_lstCurrent.elementAt(i).getID()));
    return nMin;
  }

  /** the longest serial of any kind of appliance */
  public static int getMaxSerialLength()
  {
    int nMax = DEFAULT_SERIAL_LENGTH;
    // The same holds here: maximums of 8 and 10 give 10, not 12.
    for (int i = 0; s_lstCurrent != null && i < s_lstCurrent.size(); i++)
      nMax = (i == 0) ? getMaxSerialLength(s_lstCurrent.elementAt(i).getID()) : Math.max(nMax, getMaxSerialLength(s_lstCurrent.elementAt(i).getID()));
    return nMax;
  }
}
