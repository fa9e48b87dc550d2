/*
 * Stores a group's name and status summaries as columns and merges them into running values that
 * the caller passes in: the highest status, OR-ed status bits, and a mixed instance flag.
 */
package com.dalvivik.sgms.base;

/**
 * Data object of a group node of the navigation tree. The statuses of the
 * units under the group are kept in its columns by whoever builds the tree.
 */
public class GroupInfoData extends SGMSDataHolder implements TreeControlInfoDataInf
{
  private static final String[] COLUMN_NAMES =
  {
    "name",
    "unitStatus",
    "taskStatus",
    "spStatus",
    "hfStatus",
    "instanceStatus"
  };

  public static int NAME = 0;
  public static int UNITSTATUS = 1;
  public static int TASKSTATUS = 2;
  public static int SPSTATUS = 3;
  public static int HFSTATUS = 4;
  public static int INSTANCESTATUS = 5;

  public GroupInfoData()
  {
    super("GroupInfoData", COLUMN_NAMES);
  }

  protected GroupInfoData(String name, String[] columnNames)
  {
    super(name, columnNames);
  }

  public String getDisplayName()
  {
    return getColumnValue(NAME);
  }

  public int getHighestStatus(int iCurrentHighestStatus, int iColumn)
  {
    int iStatus = -1;
    // Only UnitInfoData's unit status and task status columns are recognised; any other column
    // gives -1, which leaves the current value. Example: current 2 with unitStatus "3" gives 3.
    if (iColumn == UnitInfoData.UNITSTATUS)
      iStatus = toInt(getColumnValue(UNITSTATUS), -1);
    else if (iColumn == UnitInfoData.TASKSTATUS)
      iStatus = toInt(getColumnValue(TASKSTATUS), 0);

    return Math.max(iCurrentHighestStatus, iStatus);
  }

  public int getUnitSPConnectionStatus(int iStatus)
  {
    // The bits are OR-ed: 1 with a stored "4" gives 5, and a missing value adds nothing.
    return iStatus | toInt(getColumnValue(SPSTATUS), 0);
  }

  public int getUnitHFStatus(int iStatus)
  {
    return iStatus | toInt(getColumnValue(HFSTATUS), 0);
  }

  public Object [] getUnitMixedInstanceStatus(Object obj[])
  {
    // obj[0] must be an Integer; it is updated in place and the same array is returned. Example:
    // flag 1 with own 2 gives 3, flag 0 takes own, and own 0 leaves the flag unchanged.
    int nFlag = ((Integer)obj[0]).intValue();
    int nOwn = toInt(getColumnValue(INSTANCESTATUS), 0);
    // 1 = standalone, 2 = managed, 3 = mixed
    if (nFlag == 0)
      nFlag = nOwn;
    else if (nOwn != 0 && nOwn != nFlag)
      nFlag = 3;
    obj[0] = Integer.valueOf(nFlag);
    return obj;
  }

  protected static int toInt(String value, int nDefault)
  {
    try
    {
      return Integer.parseInt(value.trim());
    }
    catch (Exception e)
    {
      return nDefault;
    }
  }
}
