/*
 * Supplies the en_US display text for the monitor applet, pairing string keys with the labels,
 * tooltips, window titles, table headers, status-bar messages, warnings and validation errors
 * shown in its UI. ResourceBundle.getBundle loads this class when the base name MonitorUI in this
 * package is requested for the en_US locale. The inherited ListResourceBundle code calls
 * getContents to build a key map, and getString or getObject then answer from that map. Keys use
 * visible suffixes: _TT for tooltip text, _TITLE for dialog titles and _SB for status-bar text.
 * Several values end in a space or colon, leaving room for text joined after them.
 */
package com.dalvivik.monitor.applet.ui;

import java.util.ListResourceBundle;

/**
 * This resource bundle has all the strings that GMS SNMP Monitor uses for display purposes.
 */

public class MonitorUI_en_US extends ListResourceBundle {
	/**
	 * Each row is a two-element pair: a String key, then its value, which is a String in every row
	 * here. When ListResourceBundle builds its lookup it casts each key to String and throws
	 * NullPointerException if a key or value is null. It stores the pairs in a map in array order,
	 * so a key listed twice resolves to its later row. For example, "ADD" first maps to "Add..."
	 * and again near the end to "Add", so getString("ADD") returns "Add"; ADD_TT, DELETE,
	 * DELETE_TT and CATEGORY are also listed twice. Apart from duplicates, row order has no effect
	 * on lookups, and a key absent from every bundle in the chain raises MissingResourceException.
	 */
	private static final Object[][] contents = {
			{ "FILE", "File" },
			{ "CATEGORY", "Category" },
			{ "EDIT", "Edit" },
			{ "TOOLS", "Tools" },
			{ "SNMP", "SNMP" },
			{ "HELP", "Help" },

			{ "ADD", "Add..." },
			{ "ADD_TT", "Add" },

			{ "ADDCATEGORY", "Add Category..." },
			{ "ADDCATEGORY_TT", "Add Category" },
			{ "EDITCATEGORY", "Edit Category..." },
			{ "EDITCATEGORY_TT", "Edit Category" },
			{ "DELETECATEGORY", "Delete Category..." },
			{ "DELETECATEGORY_TT", "Delete Category" },
			{ "ORDERCATEGORY", "Order Category..." },
			{ "ORDERCATEGORY_TT", "Order Category" },
			{ "ADDNGMSDEVICE", "Add Non-GMS Device..." },
			{ "ADDNGMSDEVICE_TT", "Add Non-GMS Device" },
			{ "ADDGMSDEVICE", "Add GMS Device..." },
			{ "ADDGMSDEVICE_TT", "Add GMS Device" },
			{ "DASHBOARD", "Dashboard View" },
			{ "DASHBOARD_SHORT", "Dash" },
			{ "DASHBOARD_TT", "Show the dashboard view" },
			{ "DELETEDEVICE", "Delete Device" },
			{ "DELETEDEVICE_TT", "Delete Device" },
			{ "DELETE", "Delete" },
			{ "DELETE_TT", "Delete" },
			{ "RENAME", "Rename" },
			{ "RENAME_TT", "Rename" },
			{ "REFRESH", "Refresh" },
			{ "REFRESH_TT", "Refresh" },
			{ "AUTOREFRESH", "Auto Refresh" },
			{ "AUTOREFRESH_TT", "Auto Refresh" },

			{ "FIND", "Find..." },
			{ "FIND_TT", "Find" },
			{ "FINDNEXT", "Find Next" },
			{ "FINDNEXT_TT", "Find Next" },
			{ "FINDPREV", "Find Previous" },
			{ "FINDPREV_TT", "Find Previous" },
			{ "STATUS", "Status..." },
			{ "STATUS_TT", "Status" },
			{ "PROPERTIES", "Properties..." },
			{ "PROPERTIES_TT", "Properties" },
			{ "MANAGESEVERITY", "Manage Severity..." },
			{ "MANAGESEVERITY_TT", "Manage Severity" },
			{ "MANAGETHRESHOLD", "Manage Threshold..." },
			{ "MANAGETHRESHOLD_TT", "Manage Threshold" },
			{ "PREFERENCES", "Preferences..." },
			{ "PREFERENCES_TT", "Preferences" },
			{ "ALERTSETTINGS", "Alert Settings..." },
			{ "ALERTSETTINGS_TT", "Alert Notification Settings" },

			{ "SNMPOPTIONS", "SNMP Options" },
			{ "SNMPOPTIONS_TT", "SNMP Options" },
			{ "SNMPREACQUIRE", "SNMP Re-acquire" },
			{ "SNMPREACQUIRE_TT", "SNMP Re-acquire device" },
			{ "SNMPMANAGERTMS", "SNMP Manage Realtime Monitors..." },
			{ "SNMPMANAGERTMS_TT", "Manage Realtime Monitors for SNMP device" },
			{ "SNMPMANAGERTMTS", "SNMP Manage Realtime Monitor Templates..." },
			{ "SNMPMANAGERTMTS_TT", "Manage Realtime Monitors Templates" },
			{ "SNMPAPPLYRTMTS", "SNMP Apply Realtime Monitor Templates..." },
			{ "SNMPAPPLYRTMTS_TT", "Apply Realtime Monitors Templates" },
			{ "SNMPSTATUSRTMS", "SNMP Realtime Monitor Status..." },
			{ "SNMPSTATUSRTMS_TT", "See Realtime Monitor Status for SNMP device" },
			{ "SNMPMANAGESCHEDREPORT", "Manage Scheduled Reports..." },
			{ "SNMPMANAGESCHEDREPORT_TT", "Manage Realtime Monitor Scheduled Reports" },
			{ "SNMPSTATUSRTMS_EMAIL", "Email now" },
			{ "SNMPSTATUSRTMS_EMAIL_TT", "Email the selected realtime monitor(s)" },

			{ "SELECTALL", "Select All" },
			{ "SELECTALL_TT", "Select All" },
			{ "CUT", "Cut" },
			{ "CUT_TT", "Cut" },
			{ "COPY", "Copy" },
			{ "COPY_TT", "Copy" },
			{ "PASTE", "Paste" },
			{ "PASTE_TT", "Paste" },

			{ "HELPINDEX", "Help Index" },
			{ "HELPINDEX_TT", "Help Index" },
			{ "LEGEND", "Legend..." },
			{ "LEGEND_TT", "Legend" },
			{ "ABOUT", "About..." },
			{ "ABOUT_TT", "About" },

			{ "MENU_EXPAND", "Expand" },
			{ "MENU_COLLAPSE", "Collapse" },
			{ "MENU_EXPAND_ALL", "Expand All" },
			{ "MENU_COLLAPSE_ALL", "Collapse All" },

			{"CATEGORY", "Category"},
			{"VIEWS", "Views"},

			{"ADDCATEGORY_TITLE", "Add Category"},
			{"EDITCATEGORY_TITLE", "Edit Category"},
			{"DELETECATEGORY_TITLE", "Delete Category"},
			{"ORDERCATEGORY_TITLE", "Order Category"},

			{"CATEGORIESAVAILABLE", "Categories available: "},

			{"NAME", "Name: "},
			{"FORCEDELETE", "Forcibly delete all devices under category"},

			{"ADDNGMSDEVICE_TITLE", "Add Non-GMS Device Wizard"},
			{"ADDGMSDEVICE_TITLE", "Add GMS Device Wizard"},
			{"ADDDEVICETOMON_TITLE", "Add to Net Monitor Wizard"},
			{"EDITDEVICE_TITLE", "Edit Device Wizard"},
			{"EDITDEVICEMONSET_TITLE", "Edit Device Settings"},

			{"DEVICEINFO", " Device Information "},
			{"DEVICENAME", "Name: "},
			{"DEVICEHOST", "Host: "},
			{"ADDNGMSDEVICE_SPECIFIC", "Add Specific"},
			{"ADDNGMSDEVICE_RANGE", "Add by IP Range"},
			{"DEVICE_RANGESTART", "Start IP Address: "},
			{"DEVICE_RANGEEND", "End IP Address: "},
			{"DEVICE_RANGEINCREMENT", "Increment: "},
			{"DEVICE_RANGEOCTET", "Octet (1 - 4): "},
			{"DEVICE_RANGENAMEPFX", "Name Prefix: "},
			{"AVAILABLEDEVICES", "All Devices by Views"},
			{"SELECTEDDEVICES", "Selected GMS Devices"},
			{"MONITORINFO", " Monitor Information "},
			{"NEWCATEGORY", "Add a New Category: "},
			{"EXISTINGCATEGORY", "Use an Existing Category: "},
			{"CATEGORYPRIORITY", "Category Priority: "},
			{"POLLINTERVAL", "Polling Interval (in secs.): "},
			{"IDEALRESPONSETIME", "Ideal Response Time (in msecs.): "},
			{"IDEALRESPONSETIME_SFX", " [0 = use defaults] "},
			{"MISSEDPROBESTHRESHOLD", "Missed Probes Threshold: "},
			{"MONITORTYPE", "Monitoring Type: "},
			{"MONITORPORT", "Monitor Port: "},
			{"MONITORS", "Assign to Monitor: "},
			{"DISABLE", "Disable: "},
			{"DEVICEIMAGE", "Click to specify an image icon: "},
			{"SNMPSETTINGS", "Configure SNMP settings: "},
			{"SNMPADVANCED", "Advanced..."},
			{"SNMPADVANCED_TT", "Configure advanced SNMP settings"},
			{"SNMPCOMMUNITY", "Community: "},
			{"SNMPRETRY", "Retry: "},
			{"SNMPTIMEOUT", "Timeout: "},
			{"SNMPVERSION", "SNMP Version: "},
			{"SNMPVERSION1", "v1"},
			{"SNMPVERSION2", "v2c"},
			{"SNMPVERSION3", "v3"},
			{"SNMPMIBS", "MIB(s): "},
			{"SNMPUSERNAME", "User Name: "},
			{"SNMPAUTHPROTOCOL", "Authentication Protocol: "},
			{"SNMPAUTHPASSWORD", "Authentication Password: "},
			{"SNMPPRIVPASSWORD", "Privacy Password: "},
			{"SNMPCONTEXTID", "Context ID: "},
			{"SNMPCONTEXTNAME", "Context Name: "},
			{"SNMPRTMTINFO", " SNMP Realtime Monitor Template Information "},
			{"CHANGE", "Change"},
			{"CHANGE_TT", "If selected, changes to this field will be applied to the device(s) being edited"},
			{"RENAMEDEVICE_TITLE", "Rename Device"},

			{"PRIORITY", "Priority"},
			{"ICONSTATUSPANEL_TT", "<html>These legends represent the status for<br>" +
									"devices in each of the priority tables below:<br>" +
									"High, Medium and Low</html>"},

			{"DEVICE_IMAGECHOOSER_TITLE", "Choose an image"},
			{"DEVICE_IMAGE_NOTAVAILABLE", "No images are available"},
			{"DEVICE_SNMPADVANCEDSETTINGS_TITLE", "SNMP Advanced Settings"},
			{"DELETEDEVICE_TITLE", "Delete Device"},

			{"FIND_TITLE", "Find"},
			{"FIND_TITLE_BORDER", " Find "},
			{"FIND_LOOKFOR", "Look for: "},
			{"FIND_OPTIONS", "Options: "},
			{"FIND_MATCHCASE", "Match case"},
			{"FIND_WHOLEWORD", "Whole word"},
			{"FIND_BUTTON", "Find"},
			{"CLEAR_BUTTON", "Clear"},
			{"FIND_DEVICE", "<DEVICE> "},
			{"FIND_CATEGORY", "<CATEGORY> "},
			{"FINDRESULTSTABLE_TT", "Double-click or hit <ENTER> to go to the selected object"},
			{"FIND_NO_DATA_FOUND", "No data found to display"},

			{"STATUS_TITLE", "Device Status"},
			{"STATUS_TABLE_COL1", "Header/Name"},
			{"STATUS_TABLE_COL2", "Value"},
			{"STATUS_DEVICENAME", "Device: "},
			{"STATUS_DEVICESTATUS", "Status "},
			{"STATUS_DEVICEHOSTPORT", "Host:Port"},
			{"STATUS_DEVICECATEGORY", "Category Name / Priority"},
			{"STATUS_MONITORS", "Monitor Assigned"},
			{"STATUS_POLLINTERVAL", "Polling Interval (in secs.)"},
			{"STATUS_MISSEDPROBESTHRESHOLD", "Missed Probes Threshold"},
			{"STATUS_PROPERTIES", "Properties"},
			{"STATUS_DEVICEIS", "Device is "},
			{"STATUS_GMSMANAGED", "GMS Managed"},
			{"STATUS_SYSTEMGENERATED", "System-defined"},
			{"STATUS_PROP_AND", "and"},
			{"STATUS_DEVICEDISABLED", "DISABLED"},
			{"STATUS_DEVICEENABLED", "Enabled"},
			{"STATUS_MONITORTYPE", "Monitoring Type"},
			{"STATUS_SNMPMIBS", "SNMP - MIBs Used"},
			{"STATUS_SNMPRETRYTIMEOUT", "SNMP - Retry / Timeout"},
			{"STATUS_SNMPVERSION", "SNMP - Version"},
			{"STATUS_SNMPUSERNAME", "SNMP - User Name"},
			{"STATUS_SNMPAUTHPROTOCOL", "SNMP - Authentication Protocol"},
			{"STATUS_SNMPCONTEXTIDNAME", "SNMP - Context ID [Name]"},
			{"STATUS_DSTSCHEDS", "Destinations/Schedules"},
			{"STATUS_ALERTS", "Current Alert"},
			{ "STATUS_NO_SELECTION_MADE", "Please select one or more nodes to view data" },
			{ "STATUS_NO_DATA_FOUND", "No Realtime Monitors available to display" },

			{"PREFERENCES_TITLE", "Preferences"},
			{"PREFERENCES_COLORCHOOSER_TITLE", "Choose a color"},
			{"PREFERENCES_UISETTINGS", " UI Settings "},
			{"PREFERENCES_MONITOR_TAB", "Monitor"},
			{"PREFERENCESVIEWTYPE", "View type: "},
			{"PREFERENCESAUTOREFRESHENABLE", "Enable auto refresh while loading"},
			{"PREFERENCESAUTOREFRESHINTERVAL", "Auto refresh Interval (in secs.): "},
			{"PREFERENCESMINDASHSEVERITY", "Minimum severity to show alert in UI: "},
			{"PREFERENCESPICKDOMAINTOVIEW", "Pick a domain to view: "},
			{"PREFERENCESPICKEDDOMAINTOVIEW", "Domain picked to view: "},

			{"PREFERENCES_FILTERS_TAB", "Filters"},
			{"PREFERENCES_SHOWSTATUS", " Show devices by status "},
			{"PREFERENCES_STATUSUNKNOWN", "Unknown"},
			{"PREFERENCES_STATUSUP", "Up"},
			{"PREFERENCES_STATUSDOWN", "Down"},
			{"PREFERENCES_STATUSSLOW", "Slow"},
			{"PREFERENCES_STATUSVERY_SLOW", "Very Slow"},
			{"PREFERENCES_STATUSUNREACHABLE", "Unreachable"},

			{"PREFERENCES_TABLE_TAB", "Table"},
			{"PREFERENCES_DEFAULT", "Default"},
			{"PREFERENCES_CUSTOM", "Custom"},
			{"PREFERENCES_TABLECOLOR", "Table color"},
			{"PREFERENCES_TABLECOLCOUNT", "Column count"},
			{"PREFERENCES_TABLEROWHEIGHT", "Row height"},
			{"PREFERENCES_TABLEHML", "[High:Medium:Low]"},

			{"ALERTSETTINGS_TITLE", "Alert Settings"},
			{"ALERTSETTINGS_APPLYSETTINGSTO", "Apply settings to: "},
			{"ALERTSETTINGS_APPLYSELECTED", "Selected devices"},
			{"ALERTSETTINGS_APPLYALL", "All accessible devices"},
			{"ALERTSETTINGS_DESTINATION_SCHEDULE", "Destination/Schedule"},
			{"ALERTSETTINGS_ATROW", "at row"},
			{"ALERTSETTINGS_DESTINATION_SCHEDULE_MAX", "max: "},
			{"ALERTSETTINGS_ADD_DESTINATION", "Add Destination"},
			{"ALERTSETTINGS_ADD_DESTINATION_TT", "Add Destination"},
			{"ALERTSETTINGS_DEL_DESTINATION", "Delete Destination"},
			{"ALERTSETTINGS_DEL_DESTINATION_TT", "Delete Destination"},
			{"ALERTSETTINGS_DESTINATIONEMAIL_TT", "Multiple email addresses may be specified.<br>" +
					"Separate each address by a "},
			{"ALERTSETTINGS_DESTINATIONETRAP_TT", "Only one host address can be specified for the listener<br>" +
					"in the format - IP[:Port], port optional (default 162)"},

			{"ALERTSETTINGS_MSG_NO_DEVICE_SELECTED",
			"Since no devices have been selected, there are no Destinations/Schedules to display.\n" +
			"Note: Destinations/Schedules created below can only be applied to All Accessible Devices " +
			"in the system overwriting what they already have."},
			{"ALERTSETTINGS_MSG_ONE_DEVICE_SELECTED",
			"The below displayed Destinations/Schedules (if any) are settings pulled from the selected unit.\n" +
			"Note: Destinations/Schedules created below can either be applied to " +
			"the Selected Device or to All Accessible Devices in the system " +
			"overwriting what they already have."},
			{"ALERTSETTINGS_MSG_MANY_DEVICES_SELECTED",
			"Since multiple devices have been selected, the Destinations/Schedules " +
			"from all of the units cannot be displayed below.\n" +
			"Note: Destinations/Schedules created below can either be applied to " +
			"all Selected Devices or to All Accessible Devices in the system " +
			"overwriting what they already have."},

			{"ALERTSETTINGS_INVALIDIP", "Invalid Destination IP Address.\nPlease specify a valid entry."},
			{"ALERTSETTINGS_INVALIDPORT", "Invalid Destination Port.\nPlease specify a valid entry."},
			{"ALERTSETTINGS_INVALIDDESTINATIONBLANK", "Destination cannot be blank.\nPlease specify a valid entry."},
			{"ALERTSETTINGS_INVALIDDESTINATIONLEN", "Destination cannot exceed 256 characters.\nPlease specify a valid entry."},
			{"ALERTSETTINGS_INVALIDDESTINATION", "Destination value has to be specified for the selected type.\nPlease specify a valid entry."},
			{"ALERTSETTINGS_INVALIDSCHEDULE", "Schedule has to be specified for the selected type.\nPlease specify a valid entry."},
			{"ALERTSETTINGS_INVALIDEMAILADDRESS", "Invalid Destination Email Address(es).\nPlease specify a valid entry."},

			{"STATE_CURRENT", "Current"},
			{"STATE_ADDED", "Added"},
			{"STATE_EDITED", "Edited"},
			{"STATE_DELETED", "Deleted"},

			{"SNMPREACQUIRE_TITLE", "SNMP Re-acquire"},

			{"SNMPMANAGERTMS_TITLE", "SNMP Manage Realtime Monitors"},
			{"SNMPMANAGERTMS_EDITOID_TITLE", "Edit OID Expression"},
			{"SNMPMANAGERTMS_EDITOIDTYPE_TITLE", "Edit OID Type"},

			{"SNMPMANAGERTMTS_TITLE", "SNMP Manage Realtime Monitor Templates"},
			{"SNMPAPPLYRTMTS_TITLE", "SNMP Apply Realtime Monitor Templates"},

			{"SNMPSTATUSRTMS_TITLE", "SNMP Realtime Monitor Status"},
			{"SNMPSTATUSRTMS_HISTORY_TITLE", "SNMP Realtime Monitor Status: Historical Charts"},

			{"SNMPMANAGERTMS_RTMS", "Realtime Monitors: "},
			{"SNMPMANAGERTMS_MIB_TREE", "MIB Tree "},
			{"SNMPMANAGERTMS_MIB_TREE_MIBS_SELECTED", "MIB files selected: "},
			{"SNMPMANAGERTMS_MIB_TREE_COL1", "Object ID Name"},
			{"SNMPMANAGERTMS_MIB_TREE_COL2", "Value"},
			{"SNMPMANAGERTMS_ADDKIND", " Add selected OIDs: "},
			{"SNMPMANAGERTMS_ADDKIND_INDIVIDUALLY", " Individually "},
			{"SNMPMANAGERTMS_ADDKIND_GROUP", " As a group "},
			{"SNMPMANAGERTMS_ADDTYPE", " Add Type: "},
			{"SNMPMANAGERTMS_ADDTYPE_ADDTO", " Add to "},
			{"SNMPMANAGERTMS_ADDTYPE_INSERTAT", " Insert at "},
			{"SNMPMANAGERTMS_ADDTYPE_APPEND", " Append "},
			{"SNMPMANAGERTMS_ELEMENT_TABLE_COL1", "Element"},
			{"SNMPMANAGERTMS_ELEMENT_TABLE_COL2", "Display Name"},
			{"SNMPMANAGERTMS_ELEMENT_TABLE_COL3", "Threshold"},
			{"SNMPMANAGERTMS_RTM_NAME", "Monitor Name: "},
			{"SNMPMANAGERTMS_DISPLAY_TYPE", "Display Type: "},
			{"SNMPMANAGERTMS_CHART_STYLE", "Chart Style: "},
			{"SNMPMANAGERTMS_SAVE_AS_TEMPLATE", "Save as template"},
			{"SNMPMANAGERTMS_TEMPLATE_TYPE", "Template Type: "},
			{"SNMPMANAGERTMS_RTM_ELEMENTS", "Elements: "},
			{"SNMPMANAGERTMS_EDIT_OID_HEADER", "Element expression editor: "},
			{"SNMPMANAGERTMS_EDIT_OID_FOOTER1", "NOTE: The OIDs have to be enclosed within '"},
			{"SNMPMANAGERTMS_EDIT_OID_FOOTER2", "' and '"},
			{"SNMPMANAGERTMS_EDIT_OID_FOOTER3", "' tags."},
			{"SNMPMANAGERTMS_EDIT_OIDTYPE_TABLE_COL1", "OID"},
			{"SNMPMANAGERTMS_EDIT_OIDTYPE_TABLE_COL2", "Type"},
			{"SNMPMANAGERTMS_EDIT_OIDTYPE_HEADER", "Specify the data type for the following unknown OID(s): "},
			{"SNMPMANAGERTMS_EDIT_OIDTYPE_FOOTER", "OID Type definitions:" +
					"\n\nINTEGER:\n" +
					"A 32-bit number often used to specify enumerated types within the context of a single managed object. " +
					"For example, the operational status of a router interface can be up, down, or testing. With enumerated types, " +
					"1 would represent up, 2 down, and 3 testing. The value zero (0) must not be used as an enumerated type, " +
					"according to RFC 1155.\n" +
					"\nOCTET STRING:\n" +
					"A string of zero or more octets (more commonly known as bytes) generally used to represent text strings, " +
					"but also sometimes used to represent physical addresses.\n" +
					"\nNULL:\n" +
					"Not currently used in SNMP.\n" +
					"\nOBJECT IDENTIFIER:\n" +
					"A dotted-decimal string that represents a managed object within the object tree. " +
					"For example, 1.3.6.1.4.1.9 represents Cisco Systems's private enterprise OID.\n" +
					"\nIpAddress:\n" +
					"Represents a 32-bit IPv4 address. Neither SMIv1 nor SMIv2 discusses 128-bit IPv6 addresses; " +
					"this problem will be addressed by the IETF's SMI Next Generation (SMING) working group " +
					"(see http://www.ietf.org/html.charters/sming-charter.html ).\n" +
					"\nNetworkAddress:\n" +
					"Same as the IpAddress type, but can represent different network address types.\n" +
					"\nCounter:\n" +
					"A 32-bit number with minimum value 0 and maximum value 2^32 - 1 (4,294,967,295). " +
					"When the maximum value is reached, it wraps back to zero and starts over. " +
					"It's primarily used to track information such as the number of octets sent and received on an interface " +
					"or the number of errors and discards seen on an interface. " +
					"A Counter is monotonically increasing, in that its values should never decrease during normal operation. " +
					"When an agent is rebooted, all Counter values should be set to zero. " +
					"Deltas are used to determine if anything useful can be said for successive queries of Counter values. " +
					"A delta is computed by querying a Counter at least twice in a row, and taking the difference " +
					"between the query results over some time interval.\n" +
					"\nGauge:\n" +
					"A 32-bit number with minimum value 0 and maximum value 2^32 - 1 (4,294,967,295). " +
					"Unlike a Counter, a Gauge can increase and decrease at will, but it can never exceed its maximum value. " +
					"The interface speed on a router is measured with a Gauge.\n" +
					"\nTimeTicks:\n" +
					"A 32-bit number with minimum value 0 and maximum value 2^32 - 1 (4,294,967,295). " +
					"TimeTicks measures time in hundredths of a second. " +
					"Uptime on a device is measured using this datatype.\n" +
					"\nOpaque:\n" +
					"Allows any other ASN.1 encoding to be stuffed into an OCTET STRING.\n" +
					"\nSEQUENCE:\n" +
					"Defines lists that contain zero or more other ASN.1 datatypes.\n" +
					"\nSEQUENCE OF:\n" +
					"Defines a managed object that is made up of a SEQUENCE of ASN.1 types.\n\n" +
					"=============================================\n" +
					"CONTENTS: http://www.hn.edu.cn/book/NetWork/NetworkingBookshelf_2ndEd/snmp/ch02_03.htm\n" +
					"Section 2.3.2 Defining OIDs [Table 2-1. SMIv1 Datatypes]\n\n" +
					"" },


			{"SNMPMANAGERTMS_RTM_NAME_NEW", "New SNMP Monitor"},
			{"SNMPMANAGERTMS_ELEMENT_NAME_NEW", "New Element"},
			{"SNMPMANAGERTMS_NO_DATA_FOUND", "No Realtime Monitors available to display"},
			{"SNMPMANAGERTMS_NO_MIB_DATA_FOUND", "No MIB/OID data available to display, perform SNMP Re-acquire to see information"},
			{"SNMPMANAGERTMS_NO_MIB_DATA_AVAILABLE", "No MIB/OID data available to display"},
			{"SNMPMANAGERTMS_ADDRTM_TT", "Add a new realtime monitor"},
			{"SNMPMANAGERTMS_DELETERTM_TT", "Delete selected monitor"},
			{"SNMPMANAGERTMS_ADDELEMENT_TT", "Add selected element(s)"},
			{"SNMPMANAGERTMS_DELETEELEMENT_TT", "Delete selected element(s)"},

			{"SNMPMANAGERTMTS_RTMTS", "Realtime Monitor Templates: "},
			{"SNMPMANAGERTMTS_RTMT_NAME_NEW", "New SNMP RTM Template"},
			{"SNMPMANAGERTMTS_ADDRTMT_TT", "Add a new realtime monitor template"},
			{"SNMPMANAGERTMTS_DELETERTMT_TT", "Delete selected monitor template"},
			{"SNMPMANAGERTMTS_NO_DATA_FOUND", "No Templates available to display"},

			{"SNMPAPPLYTMTS_RTMTS", "Realtime Monitor Templates: "},
			{"SNMPAPPLYTMTS_FILTER", "Filter: "},
			{"SNMPAPPLYTMTS_DETAILS", "Details: "},
			{"SNMPAPPLYTMTS_NAME", "Name: "},
			{"SNMPAPPLYTMTS_DISPLAYTYPE", "Display Type: "},
			{"SNMPAPPLYTMTS_CHARTSTYLE", "Style: "},
			{"SNMPAPPLYTMTS_SNMPMIBS", "MIB(s): "},
			{"SNMPAPPLYTMTS_ELEMENTS", "Element(s): "},
			{ "SNMPAPPLYRTMTS_NO_SELECTION_MADE", "Please select one or more items to view data" },
			{"SNMPAPPLYRTMTS_NO_DATA_FOUND", "No Templates available to display"},
			{"SNMPAPPLYRTMTS_WARN_INCOMPLETE_TEMPLATE_SELECTED", "One or more of the selected templates do not have any elements defined.\n"
																+ "Only templates with at least one element can be applied to the selected device(s):\n"},
			{"SNMPAPPLYRTMTS_WARN_INCOMPLETE_TEMPLATE_SELECTED_1", "Either unselect the template(s) or add element(s) to the template(s)\n"
																+ "before applying them to the selected device(s)."},
			{"SNMPAPPLYRTMTS_WARN_DUPLICATE_TEMPLATE_FOR_RTM", "The following device(s) already contains Realtime Monitors\n"
																+ "with the same settings as that of the selected template(s):\n"},
			{"SNMPAPPLYRTMTS_WARN_DUPLICATE_TEMPLATE_FOR_RTM_1", "Device: "},
			{"SNMPAPPLYRTMTS_WARN_DUPLICATE_TEMPLATE_FOR_RTM_2", "Template: "},
			{"SNMPAPPLYRTMTS_WARN_DUPLICATE_TEMPLATE_NAME_FOR_RTM", "The following device(s) already contains Realtime Monitors\n"
																	+ "with the same name as that of the selected template(s):\n"},
			{"SNMPAPPLYRTMTS_WARN_DUPLICATE_TEMPLATE_NAME_FOR_RTM_1", "Device: "},
			{"SNMPAPPLYRTMTS_WARN_DUPLICATE_TEMPLATE_NAME_FOR_RTM_2", "Template: "},
			{"SNMPAPPLYRTMTS_WARN_DUPLICATE_TEMPLATE_NAME_FOR_RTM_3", "Either unselect the template(s) or rename the Realtime Monitor\n"
																	+ "before applying them to the selected device(s)."},

			{"SNMPSTATUSRTMS_RTMS", "Realtime Monitors"},
			{"SNMPSTATUSRTMS_RTM_TABLE_COL1", "Header/Name"},
			{"SNMPSTATUSRTMS_RTM_TABLE_COL2", "Value"},
			{"SNMPSTATUSRTMS_NO_SELECTION_MADE", "Please select one or more nodes to view data"},
			{"SNMPSTATUSRTMS_GRAPH_LEGEND", "Legend"},
			{"SNMPSTATUSRTMS_GRAPH_ALERTS", "Alert(s): "},
			{"SNMPSTATUSRTMS_GRAPH_LASTFETCHEDTIME", "Last fetched at "},
			{"SNMPSTATUSRTMS_IN_KILO", "in Thousands (x 1,000)"},
			{"SNMPSTATUSRTMS_IN_MEGA", "in Millions (x 1,000,000)"},
			{"SNMPSTATUSRTMS_IN_GIGA", "in Billions (x 1,000,000,000)"},
			{"SNMPSTATUSRTMS_HISTORY_SHOW_TT", "<html>Show history for selected chart(s)<br>" +
											"[Hold down CTRL key to select more than one chart]" +
											"</html>"},
			{"SNMPSTATUSRTMS_HISTORY_HOURLY", "HOURLY"},
			{"SNMPSTATUSRTMS_HISTORY_DAILY", "DAILY"},
			{"SNMPSTATUSRTMS_HISTORY_MONTHLY", "MONTHLY"},

			{"SNMPMANAGESCHEDREPORT_TITLE", "Manage SNMP Scheduled Reports"},
			{"SNMPMANAGESCHEDREPORT_MESSAGE", "Manage SNMP Scheduled Reports has been moved.\n\n" +
					"Go to Dashboard > Universal Scheduled Reports to\n" +
					"Add new reports and Manage existing ones."},

			{"SNMPMANAGESCHEDREPORT_REPORT", "Scheduled Reports"},
			{"SNMPMANAGESCHEDREPORT_REPORTNAME", "Report: "},
			{"SNMPMANAGESCHEDREPORT_REPORTDESC", "Description: "},
			{"SNMPMANAGESCHEDREPORT_DISABLE", "Disable this report"},
			{"SNMPMANAGESCHEDREPORT_SENDEMAIL", "Email"},
			{"SNMPMANAGESCHEDREPORT_SMTPSERVER", "SMTP Server: "},
			{"SNMPMANAGESCHEDREPORT_DSTEMAILADDRESS", "To (semicolon sep): "},
			{"SNMPMANAGESCHEDREPORT_SRCEMAILADDRESS", "From: "},
			{"SNMPMANAGESCHEDREPORT_EMAILSUBJECT", "Subject: "},
			{"SNMPMANAGESCHEDREPORT_EMAILBODY", "Body: "},
			{"SNMPMANAGESCHEDREPORT_ARCHIVE", "Archive"},
			{"SNMPMANAGESCHEDREPORT_ARCHIVEFOLDER", "Save Directory: "},
			{"SNMPMANAGESCHEDREPORT_ARCHIVEFOLDER_FN", "Save Directory: If path is invalid, " +
					"default path is [sgms_directory]/Viewpoint/reports."},
			{"SNMPMANAGESCHEDREPORT_REPORTTYPE", "Report Type: "},
			{"SNMPMANAGESCHEDREPORT_TYPEDAILY", "Daily"},
			{"SNMPMANAGESCHEDREPORT_TYPEWEEKLY", "Weekly"},
			{"SNMPMANAGESCHEDREPORT_TYPEMONTHLY", "Monthly"},
			{"SNMPMANAGESCHEDREPORT_RTMREPORTTYPE", "Realtime Report Type (for charts only): "},
			{"SNMPMANAGESCHEDREPORT_RTMTYPEREALTIME", "Realtime"},
			{"SNMPMANAGESCHEDREPORT_RTMTYPEHOURLY", "Hourly"},
			{"SNMPMANAGESCHEDREPORT_RTMTYPEDAILY", "Daily"},
			{"SNMPMANAGESCHEDREPORT_RTMTYPEMONTHLY", "Monthly"},
			{"SNMPMANAGESCHEDREPORT_FORMAT_XML", "XML"},
			{"SNMPMANAGESCHEDREPORT_FORMAT_PDF", "PDF"},
			{"SNMPMANAGESCHEDREPORT_FORMAT_HTML", "HTML"},
			{"SNMPMANAGESCHEDREPORT_REPORTFORMAT", "Report Format:"},
			{ "SNMPMANAGESCHEDREPORT_SINGLEFILE", "Include all data in a Single report" },
			{"SNMPMANAGESCHEDREPORT_INLINE", "Send reports Inline"},
			{"SNMPMANAGESCHEDREPORT_ZIPFILE", "Zip reports into a single file"},
			{"SNMPMANAGESCHEDREPORT_PSWDPROTECT", "Password protect the zip file"},
			{"SNMPMANAGESCHEDREPORT_PASSWORD", "Password: "},
			{"SNMPMANAGESCHEDREPORT_TEMPLATEFOLDER", "Template folder name: "},
			{"SNMPMANAGESCHEDREPORT_TEMPLATEFOLDER_FN", "Template folder name: " +
					"Requires only the folder name and not the complete path."},
			{"SNMPMANAGESCHEDREPORT_REALTIMEMONITORS", "Select Realtime Monitors for the report: "},
			{"SNMPMANAGESCHEDREPORT_ADDREPORT_TT", "Add a new report"},
			{"SNMPMANAGESCHEDREPORT_DELETEREPORT_TT", "Delete selected report"},

			{"SNMPMANAGESCHEDREPORT_REPORT_NAME_NEW", "New Report"},
			{"SNMPMANAGESCHEDREPORT_FOOTNOTE", "Note: "},
			{"SNMPMANAGESCHEDREPORT_NO_DATA_FOUND", "No scheduled report found"},
			{"SNMPMANAGESCHEDREPORT_NO_RTMDATA_FOUND", "No realtime monitor found"},
			{ "SNMPMANAGESCHEDREPORT_NO_SELECTION_MADE", "Please select a scheduled report to view data" },

			{"MANAGESEVERITY_TITLE", "Manage Severity"},
			{"MANAGESEVERITY_COLORCHOOSER_TITLE", "Choose a color"},
			{"MANAGESEVERITY_SEVERITY", "Severity: "},
			{ "MANAGESEVERITY_SEVERITY_LOWEST", "Lowest" },
			{ "MANAGESEVERITY_SEVERITY_HIGHEST", "Highest" },
			{"MANAGESEVERITY_SEVERITYCOLOR", "Color..."},
			{"MANAGESEVERITY_SEVERITYCOLOR_TT", "Choose a color for the severity"},
			{"MANAGESEVERITY_ADDSEVERITY_TT", "Add a new severity"},
			{"MANAGESEVERITY_DELETESEVERITY_TT", "Delete selected severity"},
			{"MANAGESEVERITY_SEVERITY_NAME_NEW", "New Severity"},
			{"MANAGESEVERITY_NO_DATA_FOUND", "No severity found"},

			{"MANAGETHRESHOLD_TITLE", "Manage Threshold"},
			{"MANAGETHRESHOLD_THRESHOLD", "Threshold: "},
			{"MANAGETHRESHOLD_ADDTHRESHOLD_TT", "Add a new threshold"},
			{"MANAGETHRESHOLD_DELETETHRESHOLD_TT", "Delete selected threshold"},
			{"MANAGETHRESHOLD_THRESHOLD_NAME_NEW", "New Threshold"},
			{"MANAGETHRESHOLD_THRESHOLD_ELEMENTS", "Elements: "},
			{"MANAGETHRESHOLD_ADDELEMENT_TT", "Add a new element"},
			{"MANAGETHRESHOLD_DELETEELEMENT_TT", "Delete selected element(s)"},
			{"MANAGETHRESHOLD_ELEMENT_TABLE_COL1", "Operator"},
			{"MANAGETHRESHOLD_ELEMENT_TABLE_COL2", "Value"},
			{"MANAGETHRESHOLD_ELEMENT_TABLE_COL3", "Severity"},
			{"MANAGETHRESHOLD_ELEMENT_TABLE_COL4", "Disabled"},
			{"MANAGETHRESHOLD_ELEMENT_NAME_NEW", "New Element"},
			{"MANAGETHRESHOLD_NO_DATA_FOUND", "No threshold found"},
			{"MANAGETHRESHOLD_NO_SEVERITY_DATA_AVAILABLE", "No Severity data available to manage Threshold"},

			{"DASHBOARDRTMTALERT_DASHBOARD", "Dashboard"},
			{"DASHBOARDRTMTALERT_LASTFETCHEDTIME", "Last fetched at "},
			{"DASHBOARDRTMTALERT_DEVICE", "Device"},
			{"DASHBOARDRTMTALERT_REALTIMEMONITOR", "Realtime Monitor"},
			{"DASHBOARDRTMTALERT_ELEMENT", "Element"},
			{"DASHBOARDRTMTALERT_THRESHOLD", "Threshold"},
			{"DASHBOARDRTMTALERT_SEVERITY", "Severity"},
			{"DASHBOARDRTMTALERT_TABLE_COL1", "  ! "},
			{"DASHBOARDRTMTALERT_TABLE_COL2", "Device"},
			{"DASHBOARDRTMTALERT_TABLE_COL3", "Realtime Monitor"},
			{"DASHBOARDRTMTALERT_TABLE_COL4", "Alert"},
			{"DASHBOARDRTMTALERT_TABLE_COL5", "Threshold"},
			{"DASHBOARDRTMTALERT_TABLE_COL6", "Severity"},
			{"DASHBOARDRTMTALERT_MINDASHSEVERITY_INVALID", "Previously specified minimum severity does not exist"},
			{"DASHBOARDRTMTALERT_MINDASHSEVERITY_INVALID2", "Go to Tools > Preferences to specify a valid severity"},
			{"DASHBOARDRTMTALERT_MINDASHSEVERITY_EMPTY", "No Realtime Monitor Alerts were found for the specified minimum severity"},
			{"DASHBOARDRTMTALERT_MINDASHSEVERITY_VALID", "No Realtime Monitor Alerts were found for the specified minimum severity"},

			{"ADD", "Add"},
			{"ADD_TT", "Add"},
			{"DELETE", "Delete"},
			{"DELETE_TT", "Delete"},
			{"REMOVE", "Remove"},
			{"REMOVE_TT", "Remove"},
			{"PREVIOUS", "Previous"},
			{"PREVIOUS_TT", "Previous"},
			{"NEXT", "Next"},
			{"NEXT_TT", "Next"},
			{"FINISH", "Finish"},
			{"FINISH_TT", "Finish"},
			{"MOVEUP", "Move Up"},
			{"MOVEUP_TT", "Move up"},
			{"MOVEDOWN", "Move Down"},
			{"MOVEDOWN_TT", "Move down"},
			{"APPLY", "Apply"},
			{"APPLY_TT", "Apply"},
			{"OK", "OK"},
			{"OK_TT", "OK"},
			{"CLOSE", "Close"},
			{"CLOSE_TT", "Close"},
			{"CLEAR", "Clear"},
			{"CLEAR_TT", "Clear"},
			{"CANCEL", "Cancel"},
			{"CANCEL_TT", "Cancel"},

			{"WARNING", "Warning"},
			{ "RESPONSEMSG", "Response message" },
			{ "DETAIL_DONT_ASK", "Please do not ask me this again" },
			{ "WARN_EDITCATEGORY", "The following category has been selected for editing:" },
			{ "WARN_DELETECATEGORY", "The following category(ies) have been selected for deletion:" },
			{ "WARN_ORDERCATEGORY", "You are about to re-order the categories." },
			{"WARN_DELETEDEVICE", "The following device(s) have been selected for deletion:"},
			{"WARN_RENAMEDEVICE", "You are about to rename the device:\n"},
			{ "WARN_CONTINUE", "Do you want to continue?" },
			{ "WARN_FORCEDELETE", "Enabling 'Forcibly delete all devices under category':\n" +
					"If the categories selected for deletion contains any devices,\n" +
					"those devices will forcibly be deleted from the tool\n" +
					"before the category gets deleted.\n\n" +
					"Disabling 'Forcibly delete all devices under category':\n" +
					"If the categories selected for deletion contains any devices,\n" +
					"those categories will not be deleted from the tool.\n\n" +
					"You have currently Enabled Force Deletion.\n\n" +
					"Are you sure you want to do this?" },
			{ "WARN_INVALIDCUTACTION", "Previously performed Cut action has to be completed with a Paste.\n" +
																"Click No - If you want to abort this action.\n" +
																"Click Yes - If you want to restore the cell(s) and continue with this action." },
			{"WARN_EDITPREFERENCES", "You are about to change the values for Monitor Settings."},
			{"WARN_NEEDONESELECTED", "You need to select at least one status type for viewing the devices."},
			{"WARN_EDITALERTSETTINGS_CHANGE_SELECTED", "You are about to change the Alert Settings for selected devices."},
			{"WARN_EDITALERTSETTINGS_RESET_SELECTED", "You are about to reset the Alert Settings for selected devices."},
			{"WARN_EDITALERTSETTINGS_CHANGE_ALL", "You are about to change the Alert Settings for all accessible devices."},
			{"WARN_EDITALERTSETTINGS_RESET_ALL", "You are about to reset the Alert Settings for all accessible devices."},

			{"WARN_SNMPREACQUIRE", "The following device(s) have been selected to be re-acquired:" },
			{"WARN_SNMPMANAGERTMS", "You are about to apply the following changes to Realtime Monitors: " },
			{"WARN_SNMPMANAGERTMTS", "You are about to apply the following changes to Realtime Monitor Templates: " },
			{"WARN_SNMPMANAGERTMS_NOCHANGEMADE", "No changes to Realtime Monitors were made." },
			{"WARN_SNMPMANAGERTMTS_NOCHANGEMADE", "No changes to Realtime Monitor Templates were made." },
			{"WARN_SNMPMANAGESCHEDREPORT", "You are about to apply the following changes to scheduled reports: " },
			{"WARN_SNMPMANAGESCHEDREPORT_NOCHANGEMADE", "No changes to were made to scheduled report settings." },
			{"WARN_MANAGESEVERITY", "You are about to apply the following changes to Severity: "},
			{"WARN_MANAGESEVERITY_NOCHANGEMADE", "No changes to were made to Severity settings."},
			{"WARN_MANAGESEVERITY_ORDERSEVERITY", "Re-order level for Severity defined."},
			{"WARN_MANAGETHRESHOLD", "You are about to apply the following changes to Threshold: "},
			{"WARN_MANAGETHRESHOLD_NOCHANGEMADE", "No changes to were made to Threshold settings."},

			{ "NONE", "None" },
			{"ERROR", "Error"},
			{"UNAVAILABLE", "Unavailable"},
			{"NO_DATA_FOUND", "No data available to display"},
			{"NO_MONITORS_FOUND", "No registered monitors are available to which devices can be assigned."},
			{ "INVALID_DEVICENAME", "Invalid Device Name.\nPlease specify a valid entry." },
			{ "LONG_DEVICENAME", "Device Name is longer than the permitted length (in chars.): " },
			{ "DUP_DEVICENAME", "A Device with the specified Name already exists.\nPlease specify a unique name." },
			{ "DUP_DEVICEHOST", "A Device with the specified Host already exists.\nPlease specify a unique host." },
			{ "INVALID_DEVICEHOST", "Invalid Device Host.\nPlease specify a valid entry." },
			{ "INVALID_DEVICEPORT", "Invalid Device Port.\nPlease specify a valid entry." },
			{ "INVALID_RANGESTARTIP", "Invalid Range Start IP Address.\nPlease specify a valid entry." },
			{ "INVALID_RANGEENDIP", "Invalid Range End IP Address.\nPlease specify a valid entry." },
			{ "INVALID_RANGEINCREMENT", "Invalid Range Increment.\nPlease specify a valid entry." },
			{ "INVALID_RANGEOCTET", "Invalid Range Octet.\nPlease specify a valid entry." },
			{ "LONG_DEVICENAMEPFX", "Device Name Prefix is longer than the permitted length (in chars.): " },
			{ "OVERLAP_RANGEIPS", "One or more overlapping addresses that were found,\nwere ignored while adding." },
			{ "INVALID_DEVICEPOLLINGINTERVAL", "Invalid Polling Interval Interval specified.\nValid interval range is " },
			{ "INVALID_IDEALRESPONSETIME", "Invalid Ideal Response Time.\nPlease specify a valid entry." },
			{ "INVALID_MISSEDPROBESTHRESHOLD", "Invalid Missed Probes Threshold specified.\nValid threshold range is " },
			{"FAILED_DEVICE_PRIVILEGES", "Error assigning device Privileges."},

			{"NO_CATEGORY_FOUND", "No categories available to display"},
			{"NO_CATEGORY_FOUND_FOR_EDIT", "No categories exist for editing."},
			{ "INVALID_CATEGORYNAME", "Invalid Category Name.\nPlease specify a valid entry." },
			{ "LONG_CATEGORYNAME", "Category Name is longer than the permitted length (in chars.): " },
			{"DUP_CATEGORYNAME", "A Category with the specified name already exists.\nPlease specify a unique name."},
			{"SUCCESS_CATEGORYNAME", "The Category information was successfully updated."},

			{"SUCCESS_DELETEDEVICE", "The Device(s) were successfully deleted."},

			{ "FAILED_EDITPREFERENCES", "Monitor settings update failed." },
			{ "SUCCESS_EDITPREFERENCES", "Monitor settings were successfully updated." },

			{ "FAILED_LOADALERTSETTINGS", "Alert settings load failed.\nError: " },
			{ "FAILED_EDITALERTSETTINGS", "Alert settings update failed." },
			{ "SUCCESS_EDITALERTSETTINGS", "Alert settings were successfully updated." },

			{"FAILED_SNMPREACQUIRE", "SNMP Re-acquire set failed."},
			{"SUCCESS_SNMPREACQUIRE", "SNMP Re-acquire set successfully."},
			{"FAILED_SNMPMANAGERTMS", "SNMP Realtime Monitor changes failed " +
					"for the following monitor(s) and their element(s):"},
			{"SUCCESS_SNMPMANAGERTMS", "SNMP Realtime Monitor changed successfully."},
			{"FAILED_SNMPMANAGERTMTS", "SNMP Realtime Monitor Template changes failed " +
					"for the following monitor(s) and their element(s):"},
			{"SUCCESS_SNMPMANAGERTMTS", "SNMP Realtime Monitor Template changed successfully."},
			{"FAILED_SNMPAPPLYRTMTS", "SNMP Realtime Monitor Template failed while applying to device(s) " +
								"for the following monitor(s) and their element(s):"},
			{"SUCCESS_SNMPAPPLYRTMTS", "SNMP Realtime Monitor Template applied successfully."},
			{"FAILED_MANAGESEVERITY", "The following severity(ies) failed during update:"},
			{"SUCCESS_MANAGESEVERITY", "Severity changes applied successfully"},
			{"FAILED_MANAGETHRESHOLD", "The following threshold(s) failed during update:"},
			{"SUCCESS_MANAGETHRESHOLD", "Threshold changes applied successfully"},

			{"INVALID_AUTOREFRESHINTERVAL", "Invalid Auto Refresh Interval specified.\nValid Auto Refresh range is "},
			{"INVALID_TABLECOLCOUNT", "Invalid Table Column Count specified.\nValid Column Count range is "},
			{"INVALID_TABLEROWHEIGHT", "Invalid Table Row Height specified.\nValid Row Height range is "},

			{ "INVALID_ENTRY_SPLCHARS", "The entered text contains non-permitted characters.\nFollowing characters are not allowed in this field:\n" },

			{ "WARN_SPECIFYENTRY", "Please specify a valid entry." },
			{ "INVALID_SNMP_COMMUNITY", "Invalid SNMP Community.\nPlease specify a valid entry." },
			{"LONG_SNMP_COMMUNITY", "SNMP Community is longer than the permitted length (in chars.): "},
			{ "INVALID_SNMP_USERNAME", "Invalid SNMP v3 User Name.\nPlease specify a valid entry." },
			{ "LONG_SNMP_USERNAME", "SNMP v3 User Name is longer than the permitted length (in chars.): " },
			{ "LONG_SNMP_AUTHPASSWORD", "SNMP v3 Authentication Password is longer than the permitted length (in chars.): " },
			{ "LONG_SNMP_PRIVPASSWORD", "SNMP v3 Privacy Password is longer than the permitted length (in chars.): " },
			{ "LONG_SNMP_CONTEXTID", "SNMP v3 Context ID is longer than the permitted length (in chars.): " },
			{ "LONG_SNMP_CONTEXTNAME", "SNMP v3 Context Name is longer than the permitted length (in chars.): " },
			{"INVALID_SNMP_RETRY", "Invalid SNMP Retry count.\nPlease specify a valid entry."},
			{"INVALID_SNMP_RETRY_RANGE", "Invalid SNMP Retry count.\nPermitted range: "},
			{"INVALID_SNMP_TIMEOUT", "Invalid SNMP Timeout value.\nPlease specify a valid entry."},
			{"INVALID_SNMP_TIMEOUT_RANGE", "Invalid SNMP Timeout value.\nPermitted range: "},
			{"WARNING_SNMP_RETRY_TIMEOUT_SEL",	"AdventNet SNMP API follows \"Exponential back off\" algorithm\n" +
									"to calculate the timeout and retry values. The timeout value specified\n" +
									"increases exponentially with the retry value. For example:\n\n" +
									"If Retry is 5 and Timeout is 5, total time taken to timeout will be\n\n" +
									"         Retry (count)   |   Timeout after (secs.)\n" +
									"         -----------------------------------------------\n" +
									"   \t0                             5      \n" +
									"   \t1                             15     \n" +
									"   \t2                             35     \n" +
									"   \t3                             75     \n" +
									"   \t4                             155    \n" +
									"   \t5                             315    \n\n" +
									"The changes you have made could slow the overall performance\n" +
									"of the monitoring agent probing the selected device(s).\n\n" +
									"Do you want to continue?\n"},

			{ "INVALID_MANAGERTMS_RTMNAME", "Invalid Monitor Name.\nPlease specify a valid entry." },
			{ "LONG_MANAGERTMS_RTMNAME", "Monitor Name is longer than the permitted length (in chars.): " },
			{"DUP_MANAGERTMS_RTMNAME", "A Monitor with the specified name already exists.\nPlease specify a unique name."},
			{ "INVALID_MANAGERTMS_TEMPLATENAME", "Invalid Template Name.\nPlease specify a valid entry." },
			{ "LONG_MANAGERTMS_TEMPLATENAME", "Template Name is longer than the permitted length (in chars.): " },
			{"DUP_MANAGERTMS_TEMPLATENAME", "A Template with the specified name already exists.\nPlease specify a unique name."},
			{ "INVALID_MANAGERTMS_ELEMENTELEMENT", "Invalid Element Expression:\n" },
			{ "INVALID_MANAGERTMS_ELEMENTELEMENT2", "Please check the expression.\n" },
			{ "INVALID_MANAGERTMS_ELEMENTNAME", "Invalid Element Name.\nPlease specify a valid entry." },
			{ "LONG_MANAGERTMS_ELEMENTNAME", "Element Name is longer than the permitted length (in chars.): " },
			{"DUP_MANAGERTMS_ELEMENTNAME", "An Element with the specified name already exists.\nPlease specify a unique name."},
			{"INVALID_MANAGERTMS_NO_ROWS_SELECTED",	"Please select one or more rows in the Elements table\n" +
												"in order to perform an Add element or Insert element action." },
			{"INVALID_MANAGERTMS_SELECTION_1",	"As the display type is CHART for this monitor,\n" +
												"all the nodes selected should be from the leaf level.\n" +
												"Please make a valid selection." },
			{"INVALID_MANAGERTMS_DISPLAY_TYPE_CHANGE",	"Display type cannot be changed to CHART, as one or more elements\n" +
														"created for this Realtime Monitor are not leaf nodes.\n" +
														"To fix the issue perform one of the following options:\n" +
														"1. Delete the elements that are not leaf nodes.\n" +
														"2. Delete this realtime monitor and create a new one with leaf elements." },
			{"INVALID_MANAGERTMS_NO_RTMS_CREATED",	"Please create a Realtime Monitor before before\n" +
													"performing an Add element or Insert element action." },
			{"INVALID_MANAGERTMS_NO_RTMS_SELECTED",	"Please select a Realtime Monitor before before\n" +
													"performing an Add element or Insert element action." },

			{"INVALID_MANAGERTMTS_NO_ROWS_SELECTED",	"Please select one or more rows in the Elements table\n" +
														"in order to perform an Add element or Insert element action." },
			{"INVALID_MANAGERTMTS_SELECTION_1",	"As the display type is CHART for this monitor,\n" +
												"all the nodes selected should be from the leaf level.\n" +
												"Please make a valid selection." },
			{"INVALID_MANAGERTMTS_NO_RTMTS_CREATED",	"Please create a Realtime Monitor Template before before\n" +
														"performing an Add element or Insert element action." },
			{"INVALID_MANAGERTMTS_NO_RTMTS_SELECTED",	"Please select a Realtime Monitor Template before before\n" +
														"performing an Add element or Insert element action." },

			{ "INVALID_SNMPMANAGESCHEDREPORT_REPORTNAME", "Invalid Scheduled report name.\nPlease specify a valid entry." },
			{ "LONG_SNMPMANAGESCHEDREPORT_REPORTNAME", "Scheduled report name is longer than the permitted length (in chars.): " },
			{ "DUP_SNMPMANAGESCHEDREPORT_REPORTNAME", "A Scheduled report with the specified name already exists.\nPlease specify a unique name." },
			{ "LONG_SNMPMANAGESCHEDREPORT_REPORTDESC", "Scheduled report description is longer than the permitted length (in chars.): " },
			{ "INVALID_SNMPMANAGESCHEDREPORT_SMTPSERVER", "Invalid SMTP Server.\nPlease specify a valid entry." },
			{ "LONG_SNMPMANAGESCHEDREPORT_SMTPSERVER", "SMTP Server is longer than the permitted length (in chars.): " },
			{ "INVALID_SNMPMANAGESCHEDREPORT_TOEMAILADDRESS", "Invalid To email address.\nPlease specify a valid entry." },
			{ "LONG_SNMPMANAGESCHEDREPORT_TOEMAILADDRESS", "To email address is longer than the permitted length (in chars.): " },
			{ "INVALID_SNMPMANAGESCHEDREPORT_FROMEMAILADDRESS", "Invalid From email address.\nPlease specify a valid entry." },
			{ "LONG_SNMPMANAGESCHEDREPORT_FROMEMAILADDRESS", "From email address is longer than the permitted length (in chars.): " },
			{ "LONG_SNMPMANAGESCHEDREPORT_SUBJECT", "Email subject is longer than the permitted length (in chars.): " },
			{ "LONG_SNMPMANAGESCHEDREPORT_BODY", "Email body is longer than the permitted length (in chars.): " },
			{ "LONG_SNMPMANAGESCHEDREPORT_ARCHIVEFOLDER", "Archive folder is longer than the permitted length (in chars.): " },
			{ "INVALID_SNMPMANAGESCHEDREPORT_REALTIMEREPORTTYPE", "At least one Realtime report type has to be selected for this scheduled report.\nPlease make a valid selection." },
			{ "INVALID_SNMPMANAGESCHEDREPORT_ZIPPASSWORD", "Invalid Zip password.\nPlease specify a valid entry." },
			{ "LONG_SNMPMANAGESCHEDREPORT_ZIPPASSWORD", "Zip password is longer than the permitted length (in chars.): " },
			{ "LONG_SNMPMANAGESCHEDREPORT_TEMPLATEFOLDER", "Template folder is longer than the permitted length (in chars.): " },
			{ "INVALID_SNMPMANAGESCHEDREPORT_REALTIMEMONITORS", "At least one Realtime Monitor has to be selected for this scheduled report.\nPlease make a valid selection." },

			{ "INVALID_MANAGESEVERITY_SEVERITYNAME", "Invalid Severity Name.\nPlease specify a valid entry." },
			{ "LONG_MANAGESEVERITY_SEVERITYNAME", "Severity Name is longer than the permitted length (in chars.): " },
			{"DUP_MANAGESEVERITY_SEVERITYNAME", "A Severity with the specified name already exists.\nPlease specify a unique name."},
			{"MANAGESEVERITY_DEPENDENCY_ERROR", "Severity "},
			{"MANAGESEVERITY_DEPENDENCY_ERROR_1", "is currently being used by the following Threshold(s):\n"},
			{"MANAGESEVERITY_DEPENDENCY_ERROR_2", "Please select a different severity for these threshold(s)\nin order to continue deleting this severity."},

			{ "INVALID_MANAGETHRESHOLD_THRESHOLDNAME", "Invalid Threshold Name.\nPlease specify a valid entry." },
			{ "LONG_MANAGETHRESHOLD_THRESHOLDNAME", "Threshold Name is longer than the permitted length (in chars.): " },
			{"DUP_MANAGETHRESHOLD_THRESHOLDNAME", "A Threshold with the specified name already exists.\nPlease specify a unique name."},
			{ "INVALID_MANAGETHRESHOLD_ELEMENTVALUE", "Invalid Threshold Value.\nPlease specify a valid entry." },
			{ "LONG_MANAGETHRESHOLD_ELEMENTVALUE", "Threshold Value is longer than the permitted length (in chars.): " },
			{"MANAGETHRESHOLD_DEPENDENCY_ERROR", "Threshold "},
			{"MANAGETHRESHOLD_DEPENDENCY_ERROR_1", "is currently being used by the following Realtime Monitors(s):\n"},
			{"MANAGETHRESHOLD_DEPENDENCY_ERROR_2", "is currently being used by the following Realtime Monitor Template(s):\n"},
			{"MANAGETHRESHOLD_DEPENDENCY_ERROR_3", "All references to this threshold will be reset to None.\n"},

			{"LEGEND_TITLE", "Legend"},
			{"LEGEND_STATUS_DEVICE_UP", "Device is up"},
			{"LEGEND_STATUS_DEVICE_DOWN", "Device is down"},
			{"LEGEND_STATUS_DEVICE_SLOW", "Network access to the Device is slow"},
			{"LEGEND_STATUS_DEVICE_VERYSLOW", "Network access to the Device is very slow"},
			{"LEGEND_STATUS_DEVICE_UNREACHABLE", "Device is unreachable"},
			{"LEGEND_STATUS_DEVICE_UNKNOWN", "Device status is unknown"},
			{"LEGEND_STATUS_DEVICE_MODEM", "Device has failed over to dialup mode (for DalviVik SP)"},
			{"LEGEND_STATUS_DEVICE_WIRELESS", "Device has failed over to wireless mode (for DalviVik 3G)"},
			{"LEGEND_STATUS_DEVICE_ETHERNET", "Device has failed over to a backup ethernet interface"},
			{"LEGEND_STATUS_DEVICE_HAPRIMARY", "Primary Firewall of HA pair is active"},
			{"LEGEND_STATUS_DEVICE_HABACKUP", "Secondary Firewall of HA pair is active"},
			{"LEGEND_STATUS_DEVICE_DISABLED", "Device is Disabled"},
			{"LEGEND_STATUS_DEVICE_GMSMANAGED", "Device is under GMS Management"},
			{"LEGEND_STATUS_DEVICE_SNMPUNACQUIRED", "Device is Unacquired (Monitor type: SNMP)"},
			{"LEGEND_STATUS_DEVICE_SNMPALERTS", "Device has SNMP Alerts (displayed in the defined color for the severity)"},
			{"LEGEND_STATUS_DEVICE_MONTYPE", "Monitor type: "},
			{"LEGEND_STATUS_MONITORBAR", "Each bar indicates the overall status of devices in each priority class in the view"},

			{"ABOUT_TITLE", "About"},
			{"ABOUT_CONTENTS", "Dell DalviVik Net Monitor"},
			{"ABOUT_CONTENTS2", "Version "},
			{"ABOUT_CONTENTS3", "Build "},

			{"COMPLETED_SB", "Done"},

			{"REFRESHING_SB", "Refreshing..."},
			{"ADDDEVICE_SB", "Adding devices..."},
			{"EDITDEVICE_SB", "Editing devices..."},
			{"DELETEDEVICE_SB", "Deleting devices..."},
			{"UPDATECHANGES_SB", "Updating changes..."},

			//keep this entry at the end
			{"XXX", "..."},

	};

	/**
	 * This is the only method ListResourceBundle requires a subclass to supply. The base class
	 * calls it lazily on the first key lookup or key enumeration and keeps the map it builds. Any
	 * change made to the returned array after that first lookup is therefore not seen by getString
	 * or getObject on this bundle instance.
	 */
	@Override
	public Object[][] getContents() {
		// Returns the same static array on every call without copying it. Every caller therefore
		// shares the array and the row arrays inside it.
		return contents;
	}
}
