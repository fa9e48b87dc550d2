package com.dalvivik.monitor.applet.ui;

import com.dalvivik.monitor.daemon.MonDeviceList;
import com.dalvivik.monitor.util.MonitorConstants;
import com.dalvivik.monitor.util.MonitorUtil;

import java.awt.Color;

/**
 * This class stores category information about a monitor category. A monitor category is a group of related-monitored devices.
 */
public class MonCategoryData
{
    private String categoryID;
    private String categoryName;

    /**
     * -1 means no status seen yet. computeHighestStatus replaces it with the first status of 0 or
     * more. Codes here are 0 up, 1 down, 2 slow, 3 very slow and 4 unreachable.
     */
    private int categoryHighestStatus;
    private int priorityHighHighestStatus;
    private int priorityMediumHighestStatus;
    private int priorityLowHighestStatus;

    /**
     * Count arrays are indexed by status + 1, so slot 0 holds status -1 and each array has
     * VAL_STATUS.length slots.
     */
    private int[] categoryStatusCount;
    private int[] priorityHighStatusCount;
    private int[] priorityMediumStatusCount;
    private int[] priorityLowStatusCount;

    private MonDeviceList deviceList;
    private MonCategoryPanel categoryPanel;
    private int[] m_narrColCount;
    private String m_strDisplayPickedDomainName;

    /**
     * Constructor.
     * 
     * @param categoryID -
     *            category ID
     */
    public MonCategoryData(String categoryID)
    {
	// categoryName starts as "" and setName ignores null, so getName never returns null.
	this.categoryID = "";
	this.categoryName = "";
	this.categoryHighestStatus = -1;
	this.priorityHighHighestStatus = -1;
	this.priorityMediumHighestStatus = -1;
	this.priorityLowHighestStatus = -1;

	this.categoryStatusCount = new int[MonitorConstants.VAL_STATUS.length];
	this.priorityHighStatusCount = new int[MonitorConstants.VAL_STATUS.length];
	this.priorityMediumStatusCount = new int[MonitorConstants.VAL_STATUS.length];
	this.priorityLowStatusCount = new int[MonitorConstants.VAL_STATUS.length];

	this.deviceList = new MonDeviceList();
	this.categoryPanel = null;

	this.m_narrColCount = null;
	this.m_strDisplayPickedDomainName = null;
	this.categoryID = categoryID;
    }

    /**
     * Returns the category ID.
     * 
     * @return String
     */
    public String getID()
    {
	return this.categoryID;
    }

    /**
     * Returns the category name.
     * 
     * @return String
     */
    public String getName()
    {
	return this.categoryName;
    }

    /**
     * Sets the category name.
     * 
     * @param categoryName -
     *            the category name
     */
    public void setName(String categoryName)
    {
	if (categoryName != null)
	{
	    this.categoryName = categoryName;
	}
    }

    /**
     * Returns the device list for this category.
     * 
     * @return MonDeviceList
     */
    public MonDeviceList getDeviceList()
    {
	return this.deviceList;
    }

    /**
     * Returns the category panel for this category.
     * 
     * @return MonCategoryPanel
     */
    public MonCategoryPanel getCategoryPanel()
    {
	return this.categoryPanel;
    }

    /**
     * Sets the category panel for this category.
     * 
     * @param categoryPanel -
     *            the category panel
     */
    public void setCategoryPanel(MonCategoryPanel categoryPanel)
    {
	this.categoryPanel = categoryPanel;
    }

    /**
     * Returns the highest status for this category.
     * 
     * @return int
     */
    public int getCategoryHighestStatus()
    {
	return this.categoryHighestStatus;
    }

    /**
     * Returns the priority high highest status for this category.
     * 
     * @return int
     */
    public int getPriorityHighHighestStatus()
    {
	return this.priorityHighHighestStatus;
    }

    /**
     * Returns the priority medium highest status for this category.
     * 
     * @return int
     */
    public int getPriorityMediumHighestStatus()
    {
	return this.priorityMediumHighestStatus;
    }

    /**
     * Returns the priority low highest status for this category.
     * 
     * @return int
     */
    public int getPriorityLowHighestStatus()
    {
	return this.priorityLowHighestStatus;
    }

    /**
     * Returns the count of status information for this category.
     * 
     * @return int[] - first element corresponds to VAL_STATUS[0] down to VAL_STATUS[n]
     */
    public int[] getCategoryStatusCount()
    {
	return this.categoryStatusCount;
    }

    /**
     * Returns the count of high priority status information for this category.
     * 
     * @return int[] - first element corresponds to VAL_STATUS[0] down to VAL_STATUS[n]
     */
    public int[] getPriorityHighStatusCount()
    {
	return this.priorityHighStatusCount;
    }

    /**
     * Returns the count of medium priority status information for this category.
     * 
     * @return int[] - first element corresponds to VAL_STATUS[0] down to VAL_STATUS[n]
     */
    public int[] getPriorityMediumStatusCount()
    {
	return this.priorityMediumStatusCount;
    }

    /**
     * Returns the count of low priority status information for this category.
     * 
     * @return int[] - first element corresponds to VAL_STATUS[0] down to VAL_STATUS[n]
     */
    public int[] getPriorityLowStatusCount()
    {
	return this.priorityLowStatusCount;
    }

    /**
     * Core method used to figure out the status to display to the user.
     * 
     * @param statusValue -
     *            the status value
     * @param priority -
     *            the priority
     */
    public void determineHighestStatus(String statusValue, String priority)
    {
	int status = MonitorUtil.convertStringToInt(statusValue, -1);
	this.categoryHighestStatus = computeHighestStatus(this.categoryHighestStatus, status);

	// priority must not be null. Values other than "1", "2" or "3" update only the category-wide
	// status and counts.
	if (priority.equals("1"))
	{
	    this.priorityHighHighestStatus = computeHighestStatus(this.priorityHighHighestStatus, status);
	}
	else if (priority.equals("2"))
	{
	    this.priorityMediumHighestStatus = computeHighestStatus(this.priorityMediumHighestStatus, status);
	}
	else if (priority.equals("3"))
	{
	    this.priorityLowHighestStatus = computeHighestStatus(this.priorityLowHighestStatus, status);
	}

	//
	// add count to each status
	//
	int idx = status + 1;

	// Status -1 lands in slot 0. A status below -1, or at or above VAL_STATUS.length - 1, throws
	// ArrayIndexOutOfBoundsException here, after the highest-status fields above were already
	// changed.
	this.categoryStatusCount[idx] = this.categoryStatusCount[idx] + 1;

	if (priority.equals("1"))
	{
	    this.priorityHighStatusCount[idx] = this.priorityHighStatusCount[idx] + 1;
	}
	else if (priority.equals("2"))
	{
	    this.priorityMediumStatusCount[idx] = this.priorityMediumStatusCount[idx] + 1;
	}
	else if (priority.equals("3"))
	{
	    this.priorityLowStatusCount[idx] = this.priorityLowStatusCount[idx] + 1;
	}
    }

    /**
     * Computes for the current highest status.
     * 
     * @param currentHighestStatus -
     *            the current highest status
     * @param newStatus -
     *            the new status retrieved from the device
     * @return int
     */
    private int computeHighestStatus(int currentHighestStatus, int newStatus)
    {
	// Once 1 (down) is held it never changes. Otherwise 1 always wins, 2 or 3 replace 4, and a
	// higher number replaces a lower one, except that 4 never replaces 2 or 3. For example, -1
	// then 0 gives 0, 0 then 2 gives 2, and 4 then 3 gives 3.
	int highestStatus = currentHighestStatus;
	boolean bChangeStatus = false;

	//
	// same status or already down (1), no need to process
	//
	if (currentHighestStatus != newStatus && currentHighestStatus != 1)
	{
	    //
	    // new status is down, most important so change it
	    //
	    if (newStatus == 1)
	    {
		bChangeStatus = true;
	    }

	    //
	    // slow (2) or very slow (3) overwrites unreachable (4)
	    //
	    else if (currentHighestStatus == 4 && (newStatus == 2 || newStatus == 3))
	    {
		bChangeStatus = true;
	    }

	    else if (currentHighestStatus < newStatus
		    && !(newStatus == 4 && (currentHighestStatus == 2 || currentHighestStatus == 3)))
	    {
		bChangeStatus = true;
	    }
	}

	if (bChangeStatus)
	{
	    highestStatus = newStatus;
	}

	return highestStatus;
    }

    /**
     * Gets the appropriate image name for the status.
     * 
     * @return String
     */
    public static String getImageName(int status)
    {
	String imageName = "";

	// Case order has no effect. Every status outside 0 to 4, including the initial -1, gets
	// "statusunknown".
	switch (status)
	{
	    case 0:
		imageName = "statusup";
		break;

	    case 2:
		imageName = "statusslow";
		break;

	    case 3:
		imageName = "statusvslow";
		break;

	    case 1:
		imageName = "statusdown";
		break;

	    case 4:
		imageName = "statusunreachable";
		break;

	    default:
		imageName = "statusunknown";
		break;
	}

	return imageName;
    }

    /**
     * Gets the appropriate color for the status.
     * 
     * @return Color
     */
    public static Color getColor(int status)
    {
	Color color = null;

	// As with getImageName, any status outside 0 to 4, including -1, maps to COLOR_UNKNOWN.
	switch (status)
	{
	    case 0:
		color = MonitorConstants.COLOR_UP;
		break;

	    case 2:
		color = MonitorConstants.COLOR_SLOW;
		break;

	    case 3:
		color = MonitorConstants.COLOR_VERYSLOW;
		break;

	    case 1:
		color = MonitorConstants.COLOR_DOWN;
		break;

	    case 4:
		color = MonitorConstants.COLOR_UNREACHABLE;
		break;

	    default:
		color = MonitorConstants.COLOR_UNKNOWN;
		break;
	}

	return color;
    }

    /**
     * Get the column count for all the columns.
     * 
     * @return the column counts.
     */
    public int[] getColumnCounts()
    {
	// This is null until setColumnCounts is called. The array is stored as passed, not copied, so
	// callers share it.
	return this.m_narrColCount;
    }

    /**
     * Set the column count for all the columns.
     * 
     * @param anarrColCount -
     *            the column counts.
     */
    public void setColumnCounts(int[] anarrColCount)
    {
	this.m_narrColCount = anarrColCount;
    }

    /**
     * Set the display value of picked device domain.
     * 
     * @param astrDisplayPickedDomainName -
     *            display value of picked device domain.
     */
    public void setDisplayPickedDomainName(String astrDisplayPickedDomainName)
    {
	this.m_strDisplayPickedDomainName = astrDisplayPickedDomainName;
    }

    /**
     * Get the display value of picked device domain.
     * 
     * @return the display value of picked device domain.
     */
    public String getDisplayPickedDomainName()
    {
	return this.m_strDisplayPickedDomainName;
    }

    /**
     * Clear out category data.
     */
    public void clear()
    {
	this.categoryHighestStatus = -1;
	this.priorityHighHighestStatus = -1;
	this.priorityMediumHighestStatus = -1;
	this.priorityLowHighestStatus = -1;

	// New arrays replace the old ones, so arrays callers fetched earlier from the count getters
	// keep their old totals.
	this.categoryStatusCount = new int[MonitorConstants.VAL_STATUS.length];
	this.priorityHighStatusCount = new int[MonitorConstants.VAL_STATUS.length];
	this.priorityMediumStatusCount = new int[MonitorConstants.VAL_STATUS.length];
	this.priorityLowStatusCount = new int[MonitorConstants.VAL_STATUS.length];

	// The ID, name, panel and column counts are kept. Only statuses, counts, devices and the
	// picked domain are reset.
	this.getDeviceList().clear();
	this.m_strDisplayPickedDomainName = null;
    }
}
