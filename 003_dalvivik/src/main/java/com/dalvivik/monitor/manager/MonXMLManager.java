/*
 * Exports a domain's monitoring configuration as an XML fragment and imports category and device
 * rows back into it. The export path loads categories through the shared UI data manager and
 * devices through one joined SQL query. It copies each record into a column holder whose column
 * names are the tag arrays that init builds, then writes nested tags from those holders. The
 * import path adds validated categories first, so that devices can be linked to them by name. It
 * then checks each device against the license count, a known monitor and its own fields before
 * handing it to the data manager. The fixed column-index tables below tie tag order, query column
 * order and input array positions together.
 */
package com.dalvivik.monitor.manager;

import com.dalvivik.monitor.daemon.MonCategoryInfo;
import com.dalvivik.monitor.daemon.MonDataHolder;
import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.MonitorInfo;
import com.dalvivik.monitor.util.MonitorConstants;
import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.base.DomainInfo;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.license.GenericLicense;
import com.dalvivik.sgms.manager.DomainManager;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.util.queryDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;

public class MonXMLManager {

	/**
	 * Element names for the list wrappers and records in the exported XML; domainname replaces the
	 * raw domain id column so the output carries the domain's name instead.
	 */
	public static final String	TAG_MONITORLIST	= "MonitorList";
	public static final String	TAG_CATEGORYLIST= "CategoryList";
	public static final String	TAG_DEVICELIST	= "DeviceList";
	public static final String	TAG_CATEGORY	= "Category";
	public static final String	TAG_DEVICE		= "Device";
	public static final String	TAG_DOMAINNAME	= "domainname";

	/**
	 * Static, so it is shared by every instance; each constructor call reassigns it from
	 * MonUIDataManager.getReference(), and both public work methods read it, so an instance must
	 * be constructed before either is used.
	 */
	private static MonUIDataManager m_objMonManager = null;
	
	// Note: order is important here, see code below
	// column indexes in MonCategoryInfo; 3 is the domain id column
	private static final int[]	COLS_CL_CATEGORY = { 1, 3 };
	/**
	 * Slots in COLS_CL_CATEGORY and in the category tag array: slot 0 holds category column 1 and
	 * slot 1 holds the domain column.
	 */
	private static final int	COLS_CL_NAME = 0;
	private static final int	COLS_CL_DOMAINID = 1;

	/**
	 * Device columns in the order they are selected, tagged and expected in import arrays; each
	 * entry's position must equal the matching COLS_DL_* counter below, e.g. PROPERTY is entry 24
	 * here and COLS_DL_PROPERTY is 24.
	 */
	private static final int[]	COLS_DL_DEVICES	= { MonDevice.NAME,
													MonDevice.CATEGORYPRIORITY,
													MonDevice.MONITORTYPE,
													MonDevice.HOST,
													MonDevice.PORT,
													MonDevice.GMSMANAGED,
													MonDevice.DISABLED,
													MonDevice.DEVIDENTIFIER,
													MonDevice.POLLINTERVAL,
													MonDevice.IMAGENAME,
													MonDevice.IDEALRESPONSETIME,
													MonDevice.MISSEDPROBESTHRESHOLD,
													MonDevice.SNMPCOMMUNITY,
													MonDevice.SNMPRETRY,
													MonDevice.SNMPTIMEOUT,
													MonDevice.SNMPVERSION,
													MonDevice.SNMPMIBS,
													MonDevice.SNMPUSERNAME,
													MonDevice.SNMPAUTHPROTOCOL,
													MonDevice.SNMPAUTHPASSWORD,
													MonDevice.SNMPPRIVPASSWORD,
													MonDevice.SNMPCONTEXTID,
													MonDevice.SNMPCONTEXTNAME,
													MonDevice.DOMAINID,
													MonDevice.PROPERTY };

	/**
	 * One category column and one monitor column follow the 25 device columns, both in the SELECT
	 * list and in the device tag names.
	 */
	private static final int[]	COLS_DL_CATEGORY= { 1 }; // Note: order is important here, see code below
	private static final int[]	COLS_DL_MONITOR	= { 2 }; // Note: order is important here, see code below
	/**
	 * Running counter that numbers the COLS_DL_* constants in declaration order; static fields
	 * initialise top to bottom, so NAME gets 0 and PROPERTY gets 24.
	 */
	private static int			ctr			= 0;
	private static final int	COLS_DL_NAME				= ctr++;
	private static final int	COLS_DL_CATPRIORITY			= ctr++;
	private static final int	COLS_DL_MONITORTYPE			= ctr++;
	private static final int	COLS_DL_HOST				= ctr++;
	private static final int	COLS_DL_PORT				= ctr++;
	private static final int	COLS_DL_GMSMANAGED			= ctr++;
	private static final int	COLS_DL_DISABLED			= ctr++;
	private static final int	COLS_DL_DEVIDENTIFIER		= ctr++;
	private static final int	COLS_DL_POLLINTERVAL		= ctr++;
	private static final int	COLS_DL_IMAGENAME			= ctr++;
	private static final int	COLS_DL_IRT					= ctr++;
	private static final int	COLS_DL_MPT					= ctr++;
	private static final int	COLS_DL_SNMPCOMMUNITY		= ctr++;
	private static final int	COLS_DL_SNMPRETRY			= ctr++;
	private static final int	COLS_DL_SNMPTIMEOUT			= ctr++;
	private static final int	COLS_DL_SNMPVERSION			= ctr++;
	private static final int	COLS_DL_SNMPMIBS			= ctr++;
	private static final int	COLS_DL_SNMPUSERNAME		= ctr++;
	private static final int	COLS_DL_SNMPAUTHPROTOCOL	= ctr++;
	private static final int	COLS_DL_SNMPAUTHPASSWORD	= ctr++;
	private static final int	COLS_DL_SNMPPRIVPASSWORD	= ctr++;
	private static final int	COLS_DL_SNMPCONTEXTID		= ctr++;
	private static final int	COLS_DL_SNMPCONTEXTNAME		= ctr++;
	private static final int	COLS_DL_DOMAINID			= ctr++;
	private static final int	COLS_DL_PROPERTY			= ctr++;
	
	// Following code relies on items inserted into lists in corresponding ORDER LOCATION
	private static final int	COLS_DL_CATNAME		= ctr++;
	/**
	 * The last two slots of a device array: COLS_DL_CATNAME is 25 (category column 1) and
	 * COLS_DL_MONITORIP is 26 (monitor column 2), matching the cat_ and mon_ tags that init
	 * appends after the device tags.
	 */
	private static final int	COLS_DL_MONITORIP	= ctr++;

	// following are the tag names corresponding to the properties
	private	String []			m_strCategoryXMLTagNames = null;
	/**
	 * Filled once by init; their lengths fix how many columns each MonDataHolder gets and how many
	 * result-set columns createAddUnitXML reads.
	 */
	private	String []			m_strDeviceXMLTagNames = null;


	/**
	 * Constructor
	 */
	public MonXMLManager () {
		// The manager reference is set here so that the load and add methods can use it; init
		// itself only builds tag names.
		m_objMonManager = MonUIDataManager.getReference();
		init();
		SGMSUtil.debugOut("Const(): MonXMLManager is initialized");
	}


	private void init () {

		// get the tag names corresponding to the categories properties
		Vector tagNames	= new Vector();
		// Category column 3 is the domain id and is exported under domainname; the other column
		// uses its lowercased database column name, giving the tags [column 1 name, domainname].
		for (int ix = 0; ix < COLS_CL_CATEGORY.length; ix++)
			tagNames.addElement((COLS_CL_CATEGORY[ix] == 3) ? TAG_DOMAINNAME : MonCategoryInfo.getColumnName(COLS_CL_CATEGORY[ix]).toLowerCase() );
		m_strCategoryXMLTagNames = MonitorUtil.toArray(tagNames);
		// The vector is emptied and reused, so device tags start at index 0 and line up with
		// COLS_DL_DEVICES.
		tagNames.removeAllElements();

		// get the tag names corresponding to the units and sensors properties
		for (int ix = 0; ix < COLS_DL_DEVICES.length; ix++)
			tagNames.addElement((COLS_DL_DEVICES[ix] == MonDevice.DOMAINID) ? TAG_DOMAINNAME : MonDevice.getColumnName(COLS_DL_DEVICES[ix]).toLowerCase() );

		// category tags
		for (int ix = 0; ix < COLS_DL_CATEGORY.length; ix++)
			tagNames.addElement("cat_" + MonCategoryInfo.getColumnName(COLS_DL_CATEGORY[ix]).toLowerCase() );

		// monitor tags
		for (int ix = 0; ix < COLS_DL_MONITOR.length; ix++)
			tagNames.addElement("mon_" + MonitorInfo.getColumnName(COLS_DL_MONITOR[ix]).toLowerCase() );

		// Resulting order: 25 device tags (with DOMAINID renamed domainname), then cat_ plus the
		// category column 1 name, then mon_ plus the monitor column 2 name, 27 tags in all.
		m_strDeviceXMLTagNames = MonitorUtil.toArray(tagNames);

	}


	/**
	 * Getters for the tag names
	 */
	public String[] getCategoryXMLTagNames() {
		// Returns the array held by this instance itself, not a copy.
		return m_strCategoryXMLTagNames;
	}

	public String[] getDeviceXMLTagNames() {
		return m_strDeviceXMLTagNames;
	}
	
	/**
	 * Generate the XML data for the current configuration
	 * @param strDomainID the domain id of the currently logged in user
	 * @return String XML data
	 */
	public String createAddUnitXML (String strDomainID) {

		// Works in two phases: first it gathers categories and devices into MonDataHolder lists,
		// then it renders both lists; an exception in the device query is logged and the
		// categories are still exported.
		StringBuffer 	strbXML 			= new StringBuffer("");
		queryDatabase	objDBQuery			= null;
		ResultSet		resultSet			= null;
		int				ctr					= 0;
		LinkedList		lstCategoriesData	= new LinkedList();
		LinkedList		lstDevicesData		= new LinkedList();
		// Categories for the given domain come from the UI data manager with the false flag; the
		// cast requires the returned list to be a LinkedList.
		LinkedList		lstCategories		= (LinkedList)m_objMonManager.loadAllCategories(strDomainID, false); // get categories for current domain

		for (int ix = 0; ix < lstCategories.size(); ix++) {

			MonCategoryInfo objCategory = (MonCategoryInfo)lstCategories.get(ix);
			MonDataHolder	objDataHolder		= new MonDataHolder("XML Category", m_strCategoryXMLTagNames);

			for (int jx = 0; jx < m_strCategoryXMLTagNames.length; jx++) {
				
				// The tag name, not the column index, selects the domain branch; jx also indexes
				// COLS_CL_CATEGORY, so both arrays must keep the same length and order.
				if (m_strCategoryXMLTagNames[jx].toLowerCase().equalsIgnoreCase(TAG_DOMAINNAME)) {

					String strDomainName = null;
					String strCatDomainID = objCategory.getColumnValue(COLS_CL_CATEGORY[jx]);
					// A null or blank domain id, or an id DomainManager does not know, leaves the
					// domainname value null.
					if (strCatDomainID != null && strCatDomainID.trim().length() != 0) {
						// fetch domain name, using domain id, from domain manager
						DomainInfo objDomainInfo = DomainManager.getInstance().getDomainInfoByID(strCatDomainID);
						if (objDomainInfo != null)
							strDomainName = objDomainInfo.getDomainName();
					}
					objDataHolder.setColumnValue(jx, strDomainName);

				} else
					objDataHolder.setColumnValue(jx, objCategory.getColumnValue(COLS_CL_CATEGORY[jx]));
			}
			lstCategoriesData.add(objDataHolder);
		}

		try {
			// construct query to get all units and associated data for current domain
			objDBQuery		= new queryDatabase();
			// Table aliases used both in the SELECT list and in the join conditions.
			String strD		= "d";
			String strC		= "c";
			String strM		= "m";
			StringBuffer sb	= new StringBuffer("SELECT ");

			// append col names from  'MONDEVICES' table
			for (int ix = 0; ix < COLS_DL_DEVICES.length; ix++) {
				if (ix > 0)
					sb.append(", ");
				sb.append(strD + "." + MonDevice.getColumnName(COLS_DL_DEVICES[ix]));
			}
			// append col names from  'MONCATEGORIES' table
			for (int ix = 0; ix < COLS_DL_CATEGORY.length; ix++) {
				// A category or monitor column gets a leading comma whenever an earlier array is
				// non-empty, which keeps the SELECT list well formed because these columns always
				// follow at least one device column.
				if (COLS_DL_DEVICES.length > 0)
					sb.append(", ");
				sb.append(strC + "." + MonCategoryInfo.getColumnName(COLS_DL_CATEGORY[ix]));
			}
			// append col names from  'MONITORS' table
			for (int ix = 0; ix < COLS_DL_MONITOR.length; ix++) {
				if (COLS_DL_DEVICES.length > 0 || COLS_DL_CATEGORY.length > 0)
					sb.append(", ");
				sb.append(strM + "." + MonitorInfo.getColumnName(COLS_DL_MONITOR[ix]));
			}
			// append query parameters
			sb.append(" FROM ");
			// Each table name gets the pool's configured prefix; the three tables are joined in
			// the WHERE clause rather than with JOIN syntax.
			sb.append(DataBaseConnectionPool.getTablePrefix() + "MONDEVICES"	+ " " + strD + ", ");
			sb.append(DataBaseConnectionPool.getTablePrefix() + "MONCATEGORIES" + " " + strC + ", ");
			sb.append(DataBaseConnectionPool.getTablePrefix() + "MONITORS"		+ " " + strM);
			sb.append(" WHERE ");
			// Devices join monitors on monitor column 0 and categories on category column 0, so a
			// device whose monitor or category row is missing is not returned.
			sb.append(strD + "." + MonDevice.getColumnName(MonDevice.MONITORID) + " = ");
			sb.append(strM + "." + MonitorInfo.getColumnName(0) + " AND ");
			sb.append(strD + "." + MonDevice.getColumnName(MonDevice.CATEGORYID) + " = ");
			sb.append(strC + "." + MonCategoryInfo.getColumnName(0));
			// A null or blank domain id adds no domain filter, so devices of every domain are
			// returned.
			if (strDomainID != null && strDomainID.trim().length() > 0) {
				sb.append(" AND ");
				// escape single quotes in the literal
				sb.append(strD + "." + MonDevice.getColumnName(MonDevice.DOMAINID) + " = '" + strDomainID.replace("'", "''") + "'");
			}
			SGMSUtil.debugOut("createAddUnitXML(): QUERY: " + sb.toString() , 2 );
			resultSet = objDBQuery.runQuery(sb.toString());

			// fill the list with the units and sensors data (with category and monitor info as well)
			if (resultSet != null) {
				while (resultSet.next()) {
					// The system-defined test reads the property column by its label rather than
					// by its position.
					if(!MonitorUtil.isSystemDefined(resultSet.getString("property"))) /* skip system devices */
					{
					      MonDataHolder objDataHolder = new MonDataHolder("XML Device", m_strDeviceXMLTagNames);
					      String strValue = "";
					      for (int jx = 0; jx < m_strDeviceXMLTagNames.length; jx++) {
						  // Result column jx+1 lines up with tag jx because the SELECT list was
						  // built from the same three arrays, in the same order, as init used.
						  strValue = resultSet.getString(jx+1); // columns are 1-based, so have to incr by 1 first
						  // Null or empty values are never written into the holder, so those
						  // columns keep whatever value the holder starts with.
						  if (strValue != null && strValue.length() > 0) {
							if (m_strDeviceXMLTagNames[jx].toLowerCase().equals(TAG_DOMAINNAME)) {
  							  // if domain name tag, strValue currently is domain id, so change it to domain name
							  String strDomainName = null;
							  // Same id-to-name lookup as for categories; an unknown domain id is
							  // written as null.
							  DomainInfo objDomainInfo = DomainManager.getInstance().getDomainInfoByID(strValue);
							  if (objDomainInfo != null)
								strDomainName = objDomainInfo.getDomainName();
							  strValue = strDomainName;
							 }
							objDataHolder.setColumnValue(jx, strValue);
						  }
					      }
					      lstDevicesData.add(objDataHolder);
					 }
				}
			}

		} catch (SQLException sqlEx) {

			MonitorUtil.logError(sqlEx, "SQLException loading devices", "createAddUnitXML", "MonXMLManager");

		} catch (Exception ex) {

			ex.printStackTrace();
			MonitorUtil.logError(ex, "Exception loading devices", "createAddUnitXML", "MonXMLManager");

		} finally {

			// Statement and result set are closed even when the query throws; resultSet may still
			// be null at this point.
			if (objDBQuery != null) {
				objDBQuery.closeStatementAndRS(resultSet);
				objDBQuery.close();
			}

		}


		// at this point, we have the data in the list objects, so now create the XML from it

		String strIndent = "";

		// The MonitorList wrapper is written only if something was collected, so with no
		// categories and no devices the method returns an empty string.
		if (lstCategoriesData.size() > 0 || lstDevicesData.size() > 0)
			strbXML.append("\t" + getBeginTag(TAG_MONITORLIST) + "\n");

		if (lstCategoriesData.size() > 0) {
			strbXML.append("\t\t" + getBeginTag(TAG_CATEGORYLIST) + "\n");
			for (int ix = 0; ix < lstCategoriesData.size(); ix++) {
				MonDataHolder objDataHolder = (MonDataHolder)lstCategoriesData.get(ix);
				strbXML.append("\t\t\t" + getBeginTag(TAG_CATEGORY) + "\n");
				for (int jx = 0; jx < objDataHolder.getColCount(); jx++) {
					String strTag = objDataHolder.getColName(jx);
					// Only the value is escaped; the tag names come from database column names
					// through init.
					strbXML.append("\t\t\t\t" + getBeginTag(strTag) + SGMSUtil.xmlEscapeXMLValue(objDataHolder.getColumnValue(jx)) + getEndTag(strTag) + "\n");
				}
				strbXML.append("\t\t\t" + getEndTag(TAG_CATEGORY) + "\n");
			}
			strbXML.append("\t\t" + getEndTag(TAG_CATEGORYLIST) + "\n");
		}

		if (lstDevicesData.size() > 0) {
			strbXML.append("\t\t" + getBeginTag(TAG_DEVICELIST) + "\n");
			for (int ix = 0; ix < lstDevicesData.size(); ix++) {
				MonDataHolder objDataHolder = (MonDataHolder)lstDevicesData.get(ix);
				strbXML.append("\t\t\t" + getBeginTag(TAG_DEVICE) + "\n");
				for (int jx = 0; jx < objDataHolder.getColCount(); jx++) {
					String strTag = objDataHolder.getColName(jx);
					strbXML.append("\t\t\t\t" + getBeginTag(strTag) + SGMSUtil.xmlEscapeXMLValue(objDataHolder.getColumnValue(jx)) + getEndTag(strTag) + "\n");
				}
				strbXML.append("\t\t\t" + getEndTag(TAG_DEVICE) + "\n");
			}
			strbXML.append("\t\t" + getEndTag(TAG_DEVICELIST) + "\n");
		}

		// The closing wrapper tag has no trailing newline, unlike every other line written.
		if (lstCategoriesData.size() > 0 || lstDevicesData.size() > 0)
			strbXML.append("\t" + getEndTag(TAG_MONITORLIST));

		return strbXML.toString();
	}


	/**
	 * This is a helper method, which adds the categories and units as defined in its arguments
	 * @param lstCategories list of categories
	 * @param lstUnits list of units
	 * @param strDomainID the domain id of the currently logged in user
	 * @param objLicense the current GMS license info
	 * @return String returns the status of adding items
	 */
	public String addUnitXml (LinkedList lstCategories, LinkedList lstUnits, String strDomainID, GenericLicense objLicense, boolean printToConsole, String strCurrentUserID) {

		// Collects the status text returned to the caller; each message goes through handleOutput,
		// which writes it either into this buffer or to standard output depending on
		// printToConsole.
		StringBuffer 			strbXML				= new StringBuffer(""); 
		MonDataHolder			dh					= null;
		MonitorInfo				objMonitorInfo		= null;

		handleOutput("Monitoring Tool Add Device Response:\n", printToConsole, strbXML);
		
		// add categories
		Hashtable hshCategoryIDs = new Hashtable(); // hashtable of categories added, with category key = category name

		// Categories are handled before units because a unit can only reference a category added
		// in this same call, looked up by name in hshCategoryIDs.
		for (int ix = 0; ix < lstCategories.size(); ix++) {

		    // Each category entry is a String array: index 0 is the name and index 1 is passed to
		    // addCategory after the domain id.
		    String [] arrStrAddCategory	= (String []) lstCategories.get(ix);
		    
			String strError = validateCategoryFields(arrStrAddCategory);
			if (strError == null) {
	 			// A duplicate name later in the list overwrites the earlier id in the table, so
	 			// devices map to the last category added under that name.
	 			String strCategoryID = m_objMonManager.addCategory(arrStrAddCategory[0], true, strDomainID, arrStrAddCategory[1], "");
				hshCategoryIDs.put(arrStrAddCategory[0], strCategoryID );
			} else
				handleOutput("Could not add Category '" + arrStrAddCategory[0] + "':\n" + strError + "\n", printToConsole, strbXML);

		}

		// get monitors currently in the database, keyed by monitor IP (column 2)
		Hashtable hshMonitorsIP = new Hashtable();			// hashtable of the current monitors
		LinkedList	lstMonitors = (LinkedList)m_objMonManager.loadAllMonitors(false);
		for (int ix = 0; ix < lstMonitors.size(); ix++) {
			MonitorInfo objMonitor = (MonitorInfo)lstMonitors.get(ix);
			// Monitor column 2 is the key; a device's COLS_DL_MONITORIP value must equal it
			// exactly for the device to be accepted.
			hshMonitorsIP.put(objMonitor.getColumnValue(2), objMonitor);
		}
		
		// determine how many devices can be added (ie. currently available)
		long available = m_objMonManager.getAvailableCount(objLicense);

		// A result of -1 means no limit, so the list size becomes the cap and no unit is refused
		// for licensing.
		if (available == -1)
			available = lstUnits.size(); // unlimited device count

		/*
		 * HANDLE UNITS
		 */

		for (int ix = 0; ix < lstUnits.size(); ix++) {

			String [] arrStrAddDevice   = (String []) lstUnits.get(ix);

			String strDeviceName = arrStrAddDevice[COLS_DL_NAME];
			// The cap counts list positions, not successful adds: with available 2 and three
			// units, the third (ix 2) is refused even if the first one failed validation.
			if (ix >= available)
				handleOutput("Device '" + strDeviceName + "' - insufficient license to add this device.\n", printToConsole, strbXML);
			else {
				// determine if device has a valid ip address (monitor)
				objMonitorInfo = (MonitorInfo)hshMonitorsIP.get(arrStrAddDevice[COLS_DL_MONITORIP]);
				if (objMonitorInfo == null)
					handleOutput("Invalid Monitor assigned, Device '" + strDeviceName + "' cannot be added.\n", printToConsole, strbXML);
				else {
					// A category name not added in this call maps to "-1"; validation still runs
					// first, so a field error is reported instead of the missing-category message.
					String strCatID	= (String)hshCategoryIDs.get(arrStrAddDevice[COLS_DL_CATNAME]);
					if (strCatID == null || strCatID.length() == 0)
						strCatID = "-1";
					// validateDeviceFields writes defaults and normalised values into
					// arrStrAddDevice in place, so the values copied below are the normalised
					// ones.
					String strError = validateDeviceFields(arrStrAddDevice);
					if (strError != null)
						handleOutput("Could not add Device '" + strDeviceName + "':\n" + strError + "\n", printToConsole, strbXML);
					else { 
				   		// Proceed only if category exists
				   		if (strCatID.equals("-1"))
							handleOutput("Could not add Device '" + strDeviceName + "':\n" + ("Specified category not found for this device.") + "\n", printToConsole, strbXML);
				   		else {
							// prepare extra info fields for unit
							boolean gmsManaged = false;
							// gmsManaged is true only for the exact string "1".
							if (arrStrAddDevice[COLS_DL_GMSMANAGED] != null && arrStrAddDevice[COLS_DL_GMSMANAGED].equals("1"))
								gmsManaged = true;
							// Names and values are paired by position; each addElement on one
							// vector must be matched by one on the other, in the same order.
							Vector vtColNames	= new Vector();
							Vector vtColValues	= new Vector();
							vtColNames.addElement(MonDevice.getColumnName(MonDevice.DEVICEID));
							// Each device gets a freshly generated id with the DEV prefix rather
							// than one taken from the input.
							vtColValues.addElement(MonitorUtil.generateUniqueValue("DEV"));
							vtColNames.addElement(MonDevice.getColumnName(MonDevice.NAME));
							vtColValues.addElement(strDeviceName);
							vtColNames.addElement(MonDevice.getColumnName(MonDevice.HOST));
							vtColValues.addElement(arrStrAddDevice[COLS_DL_HOST]);
							vtColNames.addElement(MonDevice.getColumnName(MonDevice.PORT));
							vtColValues.addElement(arrStrAddDevice[COLS_DL_PORT]);
							vtColNames.addElement(MonDevice.getColumnName(MonDevice.CATEGORYID));
							vtColValues.addElement(strCatID);
							vtColNames.addElement(MonDevice.getColumnName(MonDevice.CATEGORYPRIORITY));
							vtColValues.addElement(arrStrAddDevice[COLS_DL_CATPRIORITY]);
							vtColNames.addElement(MonDevice.getColumnName(MonDevice.MONITORTYPE));
							vtColValues.addElement(arrStrAddDevice[COLS_DL_MONITORTYPE]);
							vtColNames.addElement(MonDevice.getColumnName(MonDevice.MONITORID));
							// The device's monitor id comes from the matched monitor's column 0,
							// the same column createAddUnitXML joins on.
							vtColValues.addElement(objMonitorInfo.getColumnValue(0));
							vtColNames.addElement(MonDevice.getColumnName(MonDevice.DISABLED));
							vtColValues.addElement(arrStrAddDevice[COLS_DL_DISABLED]);
							vtColNames.addElement(MonDevice.getColumnName(MonDevice.GMSMANAGED));
							vtColValues.addElement(arrStrAddDevice[COLS_DL_GMSMANAGED]);
							vtColNames.addElement(MonDevice.getColumnName(MonDevice.PROPERTY));
							vtColValues.addElement(arrStrAddDevice[COLS_DL_PROPERTY]);
							vtColNames.addElement(MonDevice.getColumnName(MonDevice.POLLINTERVAL));
							vtColValues.addElement(arrStrAddDevice[COLS_DL_POLLINTERVAL]);
							vtColNames.addElement(MonDevice.getColumnName(MonDevice.IMAGENAME));
							vtColValues.addElement(arrStrAddDevice[COLS_DL_IMAGENAME]);
							vtColNames.addElement(MonDevice.getColumnName(MonDevice.IDEALRESPONSETIME));
							vtColValues.addElement(arrStrAddDevice[COLS_DL_IRT]);
							vtColNames.addElement(MonDevice.getColumnName(MonDevice.MISSEDPROBESTHRESHOLD));
							vtColValues.addElement(arrStrAddDevice[COLS_DL_MPT]);
							vtColNames.addElement(MonDevice.getColumnName(MonDevice.DEVIDENTIFIER));
							vtColValues.addElement(arrStrAddDevice[COLS_DL_DEVIDENTIFIER]);
							vtColNames.addElement(MonDevice.getColumnName(MonDevice.SNMPCOMMUNITY));
							vtColValues.addElement(arrStrAddDevice[COLS_DL_SNMPCOMMUNITY]);
							vtColNames.addElement(MonDevice.getColumnName(MonDevice.SNMPRETRY));
							vtColValues.addElement(arrStrAddDevice[COLS_DL_SNMPRETRY]);
							vtColNames.addElement(MonDevice.getColumnName(MonDevice.SNMPTIMEOUT));
							vtColValues.addElement(arrStrAddDevice[COLS_DL_SNMPTIMEOUT]);
							vtColNames.addElement(MonDevice.getColumnName(MonDevice.SNMPVERSION));
							vtColValues.addElement(arrStrAddDevice[COLS_DL_SNMPVERSION]);
							vtColNames.addElement(MonDevice.getColumnName(MonDevice.SNMPMIBS));
							vtColValues.addElement(arrStrAddDevice[COLS_DL_SNMPMIBS]);
							vtColNames.addElement(MonDevice.getColumnName(MonDevice.SNMPUSERNAME));
							vtColValues.addElement(arrStrAddDevice[COLS_DL_SNMPUSERNAME]);
							vtColNames.addElement(MonDevice.getColumnName(MonDevice.SNMPAUTHPROTOCOL));
							vtColValues.addElement(arrStrAddDevice[COLS_DL_SNMPAUTHPROTOCOL]);
							vtColNames.addElement(MonDevice.getColumnName(MonDevice.SNMPAUTHPASSWORD));
							vtColValues.addElement(arrStrAddDevice[COLS_DL_SNMPAUTHPASSWORD]);
							vtColNames.addElement(MonDevice.getColumnName(MonDevice.SNMPPRIVPASSWORD));
							vtColValues.addElement(arrStrAddDevice[COLS_DL_SNMPPRIVPASSWORD]);
							vtColNames.addElement(MonDevice.getColumnName(MonDevice.SNMPCONTEXTID));
							vtColValues.addElement(arrStrAddDevice[COLS_DL_SNMPCONTEXTID]);
							vtColNames.addElement(MonDevice.getColumnName(MonDevice.SNMPCONTEXTNAME));
							vtColValues.addElement(arrStrAddDevice[COLS_DL_SNMPCONTEXTNAME]);
							// The string addDevice returns is reported as is; monitor column 1,
							// the category name, the category priority and the device's own domain
							// field are passed alongside the column vectors.
							handleOutput(m_objMonManager.addDevice(strDeviceName, objMonitorInfo.getColumnValue(1), arrStrAddDevice[COLS_DL_CATNAME], arrStrAddDevice[COLS_DL_CATPRIORITY], gmsManaged, vtColNames, vtColValues, strDomainID, arrStrAddDevice[COLS_DL_DOMAINID], ""), printToConsole, strbXML);
						}
					}
				}
			}
		}

		// This message and separator are emitted only when both input lists are empty.
		if (lstCategories.size() == 0 && lstUnits.size() == 0) {
			handleOutput("No data available to add.\n", printToConsole, strbXML);
			handleOutput("\n********************************************************************************\n", printToConsole, strbXML);
		}

		return strbXML.toString();
	}

	/**
	 * This is a helper method, which validates category data
	 * @param strFields the properties of the category data, as received from the iterator
	 * @return String validation error or null if valid
	*/
	private String validateCategoryFields (String [] strFields) {

		// Stops at the first failure, so only one error is reported; the name must be non-null,
		// between 1 and 16 characters, and free of the listed characters.
		String	strError= "";
		String	strData	= strFields[0];

		// Validate category name: is NOT BLANK, length requirements, none of [':|<"\]
		if (strData.length() == 0)
			return "Category name cannot be empty.";
		else if (strData.length() > 16)
			return "Category name cannot exceed 16 chars.";
		else if (MonitorUtil.contains(strData, "':|<\"\\"))
			return "Category name contains invalid characters [':|<\"\\].";

		return null;
	}

	public void clear() {}

	/**
	 * This is a helper method, which validates device data
	 * @param strFields the properties of the device data, as received from the iterator
	 * @return String validation error or null if valid
	*/
	private String validateDeviceFields (String [] strFields) {

		// Checks run in a fixed order and return the first error. Besides validating, the method
		// writes defaults and normalised values back into strFields, which addUnitXml then stores.
		// Every field that is read with trim or length must be non-null.
		String	strError= "";
		String	strData	= null;
		int		iData	= -1;

		strData	= strFields[COLS_DL_NAME];

		// Validate device name: is NOT BLANK, length requirements, none of [':|<"\]
		if (strData.length() == 0)
			return "Device name cannot be empty.";
		else if (strData.length() > 64)
			return "Device name cannot exceed 64 chars.";
		else if (MonitorUtil.contains(strData, "':|<\"\\"))
			return "Device name contains invalid characters [':|<\"\\].";


		strData	= strFields[COLS_DL_MONITORTYPE];

		// Validate monitor type: is NOT BLANK, number requirements, range requirements
		// i.e. 1 .. MonitorConstants.MONTYPE.length
		if (strData.trim().length() == 0)
			return "Device monitor type cannot be empty.";
		else {
			// Unparsable text becomes -1 through the default and fails the range check; accepted
			// types run from 1 to MONTYPE.length.
			iData = MonitorUtil.convertStringToInt(strData, -1);
			// For type "1" the port field is overwritten with the type-1 entry of MONPORT_DEFAULTS
			// before the port check below, so any port given for that type is replaced.
			if (iData <= 0 || iData > MonitorConstants.MONTYPE.length)
				return "Device monitor type is invalid (out of range).";
			else if (strData.equals("1"))
				strFields[COLS_DL_PORT] = MonitorConstants.MONPORT_DEFAULTS[MonitorUtil.convertStringToInt("1", 1) - 1];
		}


		strData	= strFields[COLS_DL_PORT];

		// Validate port: is NOT BLANK, non-negative number
		if (strData.trim().length() == 0)
			return "Device port cannot be empty.";
		else if (MonitorUtil.convertStringToInt(strData, -1) < 0)
			return "Device port is invalid.";


		strData	= strFields[COLS_DL_CATPRIORITY];

		// Validate category priority: is NOT BLANK, number requirements, range requirements
		// i.e. 1 .. MonitorConstants.PRIORITIES.length
		if (strData.trim().length() == 0)
			return "Device category priority cannot be empty.";
		else {
			iData = MonitorUtil.convertStringToInt(strData, -1);
			if (iData <= 0 || iData > MonitorConstants.PRIORITIES.length)
				return "Device category priority is invalid (out of range).";
		}


		// The poll interval must be 30 to 21600 inclusive: "25" becomes -1 and fails, "60" passes,
		// and unparsable text fails through the -1 default.
		int iPollInterval = MonitorUtil.convertStringToInt(strFields[COLS_DL_POLLINTERVAL], -1);
		if (iPollInterval < 30 || iPollInterval > 21600)
		  iPollInterval = -1;
        if(iPollInterval < 1)
			return "Device poll interval is invalid (out of range).";

		strData	= strFields[COLS_DL_IRT];

		// Validate irt: is NOT BLANK, non-negative number
		if (strData.trim().length() == 0)
			return "Device ideal response time cannot be empty.";
		else {
			iData = MonitorUtil.convertStringToInt(strData, -1);
			if (iData < 0)
				return "Device ideal response time is invalid.";
		}


		strData	= strFields[COLS_DL_MPT];

		// Validate mpt: default 1 if BLANK, else range 1 .. 10
		if (strData.trim().length() == 0)
			strFields[COLS_DL_MPT] = String.valueOf(1);
		else {
			int iMPT = MonitorUtil.convertStringToInt(strData, -1);
			if (iMPT < 1 || iMPT > 10)
				iMPT = -1;
			if (iMPT < 1)
			  return "Device missed probes threshold is invalid (out of range).";
		}


		// Validate image name: if BLANK, set to default (default.gif)
		if (strFields[COLS_DL_IMAGENAME].trim().length() == 0)
			strFields[COLS_DL_IMAGENAME] = "default.gif";


		// Validate gmsmanaged, disabled: anything other than "1" becomes "0"
		int listBool[] = new int[] {COLS_DL_GMSMANAGED, COLS_DL_DISABLED};
		// Each flag is compared after trimming; values such as "true" or "2" are stored as "0"
		// rather than rejected.
		for (int ix = 0; ix < listBool.length; ix++) {
			int colIndex = listBool[ix];
			if (!strFields[colIndex].trim().equals("1"))
				strFields[colIndex] = "0";
		}


		// Validate property: if BLANK, set to default
		if (strFields[COLS_DL_PROPERTY].trim().length() == 0)
			strFields[COLS_DL_PROPERTY] = String.valueOf(0);


		// Validate conditional fields, which apply for SNMP monitor type only
		if(strFields[COLS_DL_MONITORTYPE].equals(String.valueOf(5))) { //snmp monitor

			// Monitor type 5 is the SNMP case and gets the full set of SNMP checks; any other type
			// gets the fixed defaults in the final else branch.
			strData	= strFields[COLS_DL_SNMPCOMMUNITY];
			if (strData.trim().length() == 0)
				return "SNMP Community string cannot be empty.";
			else if (strData.length() > 64)
				return "SNMP Community string cannot exceed 64 chars.";
			else if (MonitorUtil.contains(strData, "':|<\"\\"))
				return "SNMP Community string contains invalid characters [':|<\"\\].";


			// Retry must be 0 to 5 and timeout 5 to 30; these two test the untrimmed length for
			// emptiness, unlike the community check.
			strData	= strFields[COLS_DL_SNMPRETRY];
			if (strData.length() == 0)
				return "SNMP Retry cannot be empty.";
			else {
				int iRetry = MonitorUtil.convertStringToInt(strData, -1);
				if (iRetry < 0 || iRetry > 5)
					return "SNMP Retry is invalid (out of range).";
			}


			strData	= strFields[COLS_DL_SNMPTIMEOUT];
			if (strData.length() == 0)
				return "SNMP Timeout cannot be empty.";
			else {
				int iTimeOut = MonitorUtil.convertStringToInt(strData, -1);
				if (iTimeOut < 5 || iTimeOut > 30)
				  return "SNMP Timeout is invalid (out of range).";
			}


			// Versions 1 to 3 pass; the v3 branch below then compares the raw string with "3".
			int iVersion = MonitorUtil.convertStringToInt(strFields[COLS_DL_SNMPVERSION], -1);
			if (iVersion < 1 || iVersion > 3)
			  iVersion = -1;
            if(iVersion < 1)
		      return "SNMP Version is invalid (out of range).";


			// Blank MIBs default to RFC1213-MIB; otherwise up to 1024 characters without the
			// listed characters are allowed.
			strData	= strFields[COLS_DL_SNMPMIBS];
			if (strData.trim().length() == 0)
				strFields[COLS_DL_SNMPMIBS] = "RFC1213-MIB";
			else if (strData.length() > 1024)
				return "SNMP MIBs cannot exceed 1024 chars.";
			else if (MonitorUtil.contains(strData, "':|<\"\\"))
				return "SNMP MIBs contains invalid characters [':|<\"\\].";




			// Validate conditional fields, which apply only if snmp version is 3
			// SNMPUSERNAME, SNMPAUTHPROTOCOL, SNMPAUTHPASSWORD, SNMPPRIVPASSWORD, SNMPCONTEXTID, SNMPCONTEXTNAME
			if (strFields[COLS_DL_SNMPVERSION].equals(String.valueOf(3))) {

				// A user name is required for v3, and its 64-character limit counts trimmed
				// characters.
				strData	= strFields[COLS_DL_SNMPUSERNAME];
				if (strData.trim().length() == 0)
					return "SNMP v3 User Name cannot be empty.";
				else if (strData.trim().length() > 64)
					return "SNMP v3 User Name cannot exceed 64 chars.";
				else if (MonitorUtil.contains(strData, "':|<\"\\"))
					return "SNMP v3 User Name contains invalid characters [':|<\"\\].";

				strData	= strFields[COLS_DL_SNMPAUTHPROTOCOL];
				if (strData.trim().length() > 0) {
					boolean bFound = false;
					// The protocol is matched without regard to case and stored in the spelling
					// listed in SNMP_AUTHPROTOCOLS_STR, so lower-case input is normalised; blank
					// input defaults to SHA.
					for (int ix = 0; ix < MonitorConstants.SNMP_AUTHPROTOCOLS_STR.length; ix++) {
						if (strData.equalsIgnoreCase(MonitorConstants.SNMP_AUTHPROTOCOLS_STR[ix])) {
							strFields[COLS_DL_SNMPAUTHPROTOCOL] = MonitorConstants.SNMP_AUTHPROTOCOLS_STR[ix];
							bFound = true;
							break;
						}
					}
					if (!bFound)
						return "SNMP v3 Authentication Protocol is invalid.";
				} else
					strFields[COLS_DL_SNMPAUTHPROTOCOL] = "SHA";


				strData	= strFields[COLS_DL_SNMPAUTHPASSWORD];
				// The passwords, context id and context name may be blank; only their length and
				// characters are checked.
				if (strData.trim().length() > 64)
					return "SNMP v3 Authentication Password cannot exceed 64 chars.";
				else if (MonitorUtil.contains(strData, "':|<\"\\"))
					return "SNMP v3 Authentication Password contains invalid characters [':|<\"\\].";

				strData	= strFields[COLS_DL_SNMPPRIVPASSWORD];
				if (strData.trim().length() > 64)
					return "SNMP v3 Privacy Password cannot exceed 64 chars.";
				else if (MonitorUtil.contains(strData, "':|<\"\\"))
					return "SNMP v3 Privacy Password contains invalid characters [':|<\"\\].";

				strData	= strFields[COLS_DL_SNMPCONTEXTID];
				if (strData.trim().length() > 64)
					return "SNMP v3 Context ID cannot exceed 64 chars.";
				else if (MonitorUtil.contains(strData, "':|<\"\\"))
					return "SNMP v3 Context ID contains invalid characters [':|<\"\\].";

				strData	= strFields[COLS_DL_SNMPCONTEXTNAME];
				if (strData.trim().length() > 64)
					return "SNMP v3 Context Name cannot exceed 64 chars.";
				else if (MonitorUtil.contains(strData, "':|<\"\\"))
					return "SNMP v3 Context Name contains invalid characters [':|<\"\\].";
			} else {
				// For SNMP versions 1 and 2 the v3-only fields are reset, so no v3 values are
				// stored for such devices.
				strFields[COLS_DL_SNMPUSERNAME]			= "";
				strFields[COLS_DL_SNMPAUTHPROTOCOL]		= "SHA";
				strFields[COLS_DL_SNMPAUTHPASSWORD]		= "";
				strFields[COLS_DL_SNMPPRIVPASSWORD]		= "";
				strFields[COLS_DL_SNMPCONTEXTID]		= "";
				strFields[COLS_DL_SNMPCONTEXTNAME]		= "";
			}
		} else {
			// Non-SNMP devices always receive the same SNMP values (public community, 0 retries,
			// timeout 5, version 2), whatever the input held.
			strFields[COLS_DL_SNMPCOMMUNITY]		= "public";
			strFields[COLS_DL_SNMPRETRY]			= "0";
			strFields[COLS_DL_SNMPTIMEOUT]			= "5";
			strFields[COLS_DL_SNMPVERSION]			= String.valueOf(2);
			strFields[COLS_DL_SNMPMIBS]				= "RFC1213-MIB";
			strFields[COLS_DL_SNMPUSERNAME]			= "";
			strFields[COLS_DL_SNMPAUTHPROTOCOL]		= "SHA";
			strFields[COLS_DL_SNMPAUTHPASSWORD]		= "";
			strFields[COLS_DL_SNMPPRIVPASSWORD]		= "";
			strFields[COLS_DL_SNMPCONTEXTID]		= "";
			strFields[COLS_DL_SNMPCONTEXTNAME]		= "";
		}

		return null;
	}

	/**
	 * Every message is also passed to MonitorUtil.logStatus, whichever destination the flag
	 * selects; buffered messages get an extra newline.
	 */
	private void handleOutput(String strMessage, boolean printToConsole, StringBuffer strbXML) {
		if (!printToConsole)
			System.out.println(strMessage);
		else
			strbXML.append(strMessage + "\n");
		MonitorUtil.logStatus(strMessage, "handleOutput", "MonXMLManager");
	}

	/**
	 * Tags are built by plain concatenation, with no escaping or checking of the name.
	 */
	private String getBeginTag(String strTag) {
		return "<" + strTag + ">";
	}

	private String getEndTag(String strTag) {
		return "</" + strTag + ">";
	}

}
