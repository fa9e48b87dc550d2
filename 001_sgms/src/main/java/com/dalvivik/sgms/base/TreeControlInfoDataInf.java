package com.dalvivik.sgms.base;

/**
 * What the navigation tree asks of the data object of each node (global,
 * group or unit) to draw its label and status icons.
 */
public interface TreeControlInfoDataInf
{
  /** label of the node */
  public String getDisplayName();

  /** the higher of iCurrentHighestStatus and this node's status in the given UnitInfoData column */
  public int getHighestStatus(int iCurrentHighestStatus, int iColumn);

  /** iStatus with this node's access-point connection bits ORed in */
  public int getUnitSPConnectionStatus(int iStatus);

  /** iStatus with this node's HF status bits ORed in */
  public int getUnitHFStatus(int iStatus);

  /** obj[0] Integer flag (1 standalone, 2 managed, 3 mixed), obj[1] the last managedBy; updated and returned */
  public Object [] getUnitMixedInstanceStatus(Object obj[]);
}
