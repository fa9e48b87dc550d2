package com.dalvivik.monitor.applet.ui;

import java.util.ListResourceBundle;

// SIMPLIFIED CHINESE ONLY

public class MonitorUI_zh_CN extends ListResourceBundle {
	/**
	 * ResourceBundle.getBundle creates this class by reflection when it looks for the zh_CN suffix
	 * of the base name. The class must therefore stay public, keep its name and keep its implicit
	 * no-argument constructor, or the lookup for Locale.SIMPLIFIED_CHINESE will pass over it.
	 */
	public Object[][] getContents() {
		// This returns the shared static array itself, not a copy. Any caller that writes into it
		// changes the text for every bundle later built from this class.
		return contents;
	}
	private static final Object[][] contents = {
		// LABELS : MENUBAR
		{"FILE", "\u6587\u4ef6"},       // File
		{"CATEGORY", "\u7c7b\u522b"},   // Category
		{"EDIT", "\u7f16\u8f91"},		// Edit
		{"TOOLS", "\u5de5\u5177"},      // Tools
		{"SNMP", "SNMP"},           // SNMP
		{"HELP", "\u5e2e\u52a9"},       // Help

		// LABELS : TOOLBAR
		{"ADD", "\u6dfb\u52a0..."},     // Add...
		{"ADD_TT", "\u6dfb\u52a0"}, // ToolTip:Add
		{"ADDCATEGORY", "\u6dfb\u52a0\u7c7b\u522b..."},     // Add Category...
		{"ADDCATEGORY_TT", "\u6dfb\u52a0\u7c7b\u522b"}, // ToolTip:Add Category
		{"EDITCATEGORY", "\u7f16\u8f91\u7c7b\u522b..."},     // Edit Category...
		{"EDITCATEGORY_TT", "\u7f16\u8f91\u7c7b\u522b"}, // ToolTip:Edit Category
		{"DELETECATEGORY", "\u5220\u9664\u7c7b\u522b..."},     // Delete Category...
		{"DELETECATEGORY_TT", "\u5220\u9664\u7c7b\u522b"}, // ToolTip:Delete Category
		{"ORDERCATEGORY", "\u6392\u5e8f\u7c7b\u522b..."},     // Order Categories...
		{"ORDERCATEGORY_TT", "\u6392\u5e8f\u7c7b\u522b"}, // ToolTip:Order Categories
		{"ADDNGMSDEVICE", "\u6dfb\u52a0\u975e GMS \u8bbe\u5907..."},     // Add Device
		{"ADDNGMSDEVICE_TT", "\u6dfb\u52a0\u975e GMS \u8bbe\u5907"}, // ToolTip:Add Device
		{"ADDGMSDEVICE", "\u6dfb\u52a0 GMS \u8bbe\u5907..."},       // Add GMS Device...
		{"ADDGMSDEVICE_TT", "\u6dfb\u52a0 GMS \u8bbe\u5907"},   // ToolTip:Add GMS Device
		{"DASHBOARD", "\u4eea\u8868\u677f\u89c6\u56fe"},     // Dashboard View
		{"DASHBOARD_SHORT", "\u4eea\u8868\u677f"},		// Dashboard
		{"DASHBOARD_TT", "\u663e\u793a\u4eea\u8868\u677f\u89c6\u56fe"}, // ToolTip:Dashboard View
		{"DELETEDEVICE", "\u5220\u9664\u8bbe\u5907"},     // Delete Device
		{"DELETEDEVICE_TT", "\u5220\u9664\u8bbe\u5907"}, // ToolTip:Delete Device
		{"DELETE", "\u5220\u9664"},     // Delete
		{"DELETE_TT", "\u5220\u9664"}, // ToolTip:Delete
		{"RENAME", "\u91cd\u547d\u540d"},     // Rename
		{"RENAME_TT", "\u91cd\u547d\u540d"}, // ToolTip:Rename
		{"REFRESH", "\u5237\u65b0"},             // Refresh
		{"REFRESH_TT", "\u5237\u65b0"},         // ToolTip:Refresh
		{"AUTOREFRESH", "\u81ea\u52a8\u5237\u65b0"},         // Auto Refresh
		{"AUTOREFRESH_TT", "\u81ea\u52a8\u5237\u65b0"},     // ToolTip:Auto Refresh
		{"FIND", "\u67e5\u627e..."},             // Find
		{"FIND_TT", "\u67e5\u627e"},             // ToolTip:Find
		{"FINDNEXT", "\u67e5\u627e\u4e0b\u4e00\u4e2a"},             // Find Next
		{"FINDNEXT_TT", "\u67e5\u627e\u4e0b\u4e00\u4e2a"},         // ToolTip:Find Next
		{"FINDPREV", "\u67e5\u627e\u4e0a\u4e00\u4e2a"},         // Find Previous
		{"FINDPREV_TT", "\u67e5\u627e\u4e0a\u4e00\u4e2a"},     // ToolTip:Find Previous
		{"STATUS", "\u72b6\u6001..."},         // Status
		{"STATUS_TT", "\u72b6\u6001"},     // ToolTip:Status
		{"PROPERTIES", "\u5c5e\u6027..."},             // Properties
		{"PROPERTIES_TT", "\u5c5e\u6027"},         // ToolTip:Properties
		{"MANAGESEVERITY", "\u7ba1\u7406\u4e25\u91cd\u6027..."}, // Manage Severities...
		{"MANAGESEVERITY_TT", "\u7ba1\u7406\u4e25\u91cd\u6027"}, // ToolTip:Manage Severities
		{"MANAGETHRESHOLD", "\u7ba1\u7406\u9608\u503c..."}, // Manage Thresholds...
		{"MANAGETHRESHOLD_TT", "\u7ba1\u7406\u9608\u503c"}, // ToolTip:Manage Thresholds
		{"PREFERENCES", "\u9996\u9009\u9879..."},             // Preferences
		{"PREFERENCES_TT", "\u9996\u9009\u9879"},         // ToolTip:Preferences
		{"ALERTSETTINGS", "\u8b66\u62a5\u8bbe\u7f6e..."},         // Alert Settings...
		{"ALERTSETTINGS_TT", "\u8b66\u62a5\u901a\u77e5\u8bbe\u7f6e"},     // ToolTip:Alert Settings
		{"SNMPOPTIONS", "SNMP \u9009\u9879"},           // SNMP Options
		{"SNMPOPTIONS_TT", "SNMP \u9009\u9879"},       // ToolTip:SNMP Options
		{"SNMPREACQUIRE", "SNMP \u91cd\u65b0\u83b7\u53d6"},           // SNMP Reacquire
		{"SNMPREACQUIRE_TT", "SNMP \u91cd\u65b0\u83b7\u53d6\u8bbe\u5907"},       // ToolTip:SNMP Reacquire Device(s)
		{"SNMPMANAGERTMS", "SNMP \u7ba1\u7406\u5b9e\u65f6\u76d1\u89c6\u5668..."},       // SNMP Manage Realtime Monitors
		{"SNMPMANAGERTMS_TT", "SNMP \u8bbe\u5907\u7684\u7ba1\u7406\u5b9e\u65f6\u76d1\u89c6\u5668"},   // ToolTip:SNMP Manage RTMs for Device
		{"SNMPMANAGERTMTS", "SNMP \u7ba1\u7406\u5b9e\u65f6\u76d1\u89c6\u5668\u6a21\u677f..."},       // Manage RTM Templates
		{"SNMPMANAGERTMTS_TT", "\u7ba1\u7406\u5b9e\u65f6\u76d1\u89c6\u5668\u6a21\u677f"},   // ToolTip:Manage RTM Templates
		{"SNMPAPPLYRTMTS", "SNMP \u5e94\u7528\u5b9e\u65f6\u76d1\u89c6\u5668\u6a21\u677f..."},       // Apply RTM Templates
		{"SNMPAPPLYRTMTS_TT", "\u5e94\u7528\u5b9e\u65f6\u76d1\u89c6\u5668\u6a21\u677f"},   // ToolTip:Apply RTM Templates
		{"SNMPSTATUSRTMS", "SNMP \u5b9e\u65f6\u76d1\u89c6\u5668\u72b6\u6001..."}, // RTM Status for SNMP Devices
		{"SNMPSTATUSRTMS_TT", "\u67e5\u770b SNMP \u8bbe\u5907\u7684\u5b9e\u65f6\u76d1\u89c6\u5668\u72b6\u6001"}, // ToolTip:View RTM Status for SNMP Devices
		{"SNMPMANAGESCHEDREPORT", "\u7ba1\u7406\u5b9a\u671f\u62a5\u544a..."}, // Manage Scheduled Reports
		{"SNMPMANAGESCHEDREPORT_TT", "\u7ba1\u7406\u5b9e\u65f6\u76d1\u89c6\u5668\u5b9a\u671f\u62a5\u544a"}, // ToolTip:Manage Scheduled Reports
		{"SNMPSTATUSRTMS_EMAIL", "\u7acb\u5373\u53d1\u9001\u7535\u5b50\u90ae\u4ef6"}, // Send Email Now
		{"SNMPSTATUSRTMS_EMAIL_TT", "\u5411\u9009\u5b9a\u5b9e\u65f6\u76d1\u89c6\u5668\u53d1\u9001\u7535\u5b50\u90ae\u4ef6"}, // ToolTip:Send Email Now for Selected Realtime Monitors(s)
		{"SELECTALL", "\u5168\u9009"},           // Select All
		{"SELECTALL_TT", "\u5168\u9009"},         // ToolTip:Select All
		{"CUT", "\u526a\u5207"},           // Cut
		{"CUT_TT", "\u526a\u5207"},         // ToolTip:Cut
		{"COPY", "\u590d\u5236"},           // Copy
		{"COPY_TT", "\u590d\u5236"},         // ToolTip:Copy
		{"PASTE", "\u7c98\u8d34"},         // Paste
		{"PASTE_TT", "\u7c98\u8d34"},         // ToolTip:Paste
		{"HELPINDEX", "\u5e2e\u52a9\u7d22\u5f15"},           // Help Index
		{"HELPINDEX_TT", "\u5e2e\u52a9\u7d22\u5f15"},         // ToolTip:Help Index
        {"LEGEND", "\u56fe\u4f8b..."},		     // Legend...
        {"LEGEND_TT", "\u56fe\u4f8b"},     	 // ToolTip: Legend
		{"ABOUT", "\u5173\u4e8e..."},		     // About
        {"ABOUT_TT", "\u5173\u4e8e"},     	 // ToolTip: About
        {"MENU_EXPAND", "\u5c55\u5f00"},			// Expand
        {"MENU_COLLAPSE", "\u6298\u53e0"},		// Collapse
        {"MENU_EXPAND_ALL", "\u5168\u90e8\u5c55\u5f00"},	// Expand All
        {"MENU_COLLAPSE_ALL", "\u5168\u90e8\u6298\u53e0"},	// Collapse All
        {"CATEGORY", "\u7c7b\u522b"},			// Category
        {"VIEWS", "\u89c6\u56fe"},			// Views
        // DIALOGS: TITLES
        {"ADDCATEGORY_TITLE","\u6dfb\u52a0\u7c7b\u522b"},						// Add Category
        {"EDITCATEGORY_TITLE","\u7f16\u8f91\u7c7b\u522b"},						// Edit Category
        {"DELETECATEGORY_TITLE","\u5220\u9664\u7c7b\u522b"},					// Delete Category
        {"ORDERCATEGORY_TITLE","\u6392\u5e8f\u7c7b\u522b"},						// Order Categories
        {"CATEGORIESAVAILABLE","\u53ef\u7528\u7684\u7c7b\u522b\uFF1A "},		// Categories available:
        {"NAME","\u540d\u79f0\uFF1A "},												// Name:
        {"FORCEDELETE","\u5f3a\u5236\u5220\u9664\u7c7b\u522b\u4e0b\u7684\u6240\u6709\u8bbe\u5907"}, // Force delete all devices under category
        {"ADDNGMSDEVICE_TITLE","\u6dfb\u52a0\u975e GMS \u8bbe\u5907\u5411\u5bfc"},				// Add Device Wizard
        {"ADDGMSDEVICE_TITLE","\u6dfb\u52a0 GMS \u8bbe\u5907\u5411\u5bfc"},					// Add GMS Device Wizard
        {"ADDDEVICETOMON_TITLE","\u6dfb\u52a0\u5230Net Monitor\u5411\u5bfc"},						// Add Device(s) to Net Monitor Wizard
        {"EDITDEVICE_TITLE","\u7f16\u8f91\u8bbe\u5907\u5411\u5bfc"},							// Edit Device Wizard
        {"EDITDEVICEMONSET_TITLE","\u7f16\u8f91\u8bbe\u5907\u8bbe\u7f6e"},				// Edit Device Settings
        {"DEVICEINFO","\u8bbe\u5907\u4fe1\u606f "},								// Device Information
        {"DEVICENAME","\u540d\u79f0\uFF1A "},												// Name:
        {"DEVICEHOST","\u4e3b\u673a\uFF1A "},												// Host:
        {"ADDNGMSDEVICE_SPECIFIC", "\u6dfb\u52a0\u7279\u5b9a"},    			// Add Specific
        {"ADDNGMSDEVICE_RANGE", "\u6309 IP \u8303\u56f4\u6dfb\u52a0"}, 					// Add By IP Range
        {"DEVICE_RANGESTART", "\u8d77\u59cb IP \u5730\u5740\uFF1A "},			// Start IP Address:
        {"DEVICE_RANGEEND", "\u7ed3\u675f IP \u5730\u5740\uFF1A "},				// End IP Address:
        {"DEVICE_RANGEINCREMENT", "\u589e\u91cf\uFF1A "},								// Increment:
        {"DEVICE_RANGEOCTET", "\u516b\u8fdb\u5236\u6570 (1 - 4)\uFF1A "},	// Octet (1 - 4):
        {"DEVICE_RANGENAMEPFX", "\u540d\u79f0\u524d\u7f00\uFF1A "},				// Name Prefix:
        {"AVAILABLEDEVICES", "\u6309\u89c6\u56fe\u7684\u6240\u6709\u8bbe\u5907"},			// All Detected Devices by View
        {"SELECTEDDEVICES", "\u9009\u5B9A\u7684 GMS \u8BBE\u5907"},				// Selected GMS Devices
        {"MONITORINFO","\u76d1\u89c6\u5668\u4fe1\u606f "},							// Monitor Information
        {"NEWCATEGORY","\u6dfb\u52a0\u65b0\u7c7b\u522b\uFF1A "},								// Add New Category:
        {"EXISTINGCATEGORY","\u4f7f\u7528\u73B0\u6709\u7684\u7c7b\u522b\uFF1A "},						// Use Existing Category:
        {"CATEGORYPRIORITY","\u7c7b\u522b\u4f18\u5148\u7ea7\uFF1A "},							// Category Priority Level:
        {"POLLINTERVAL","\u8F6E\u8BE2\u95F4\u9694\uFF08\u79D2\uFF09\uFF1A "},									// Polling Interval(secs):
        {"IDEALRESPONSETIME","\u7406\u60F3\u54CD\u5E94\u65F6\u95F4\uFF08\u6BEB\u79D2\uFF09\uFF1A "},								// Ideal Response Time(msecs):
        {"IDEALRESPONSETIME_SFX","[0 = \u4F7F\u7528\u9ED8\u8BA4\u503C] "},											// [0 = use default]
        {"MISSEDPROBESTHRESHOLD","\u4E22\u5931\u7684\u63A2\u6D4B\u6570\u9608\u503C\uFF1A "},						// Missed Probes Threshold:
        {"MONITORTYPE","\u76D1\u89C6\u7C7B\u578B\uFF1A "},										// Monitor Type:
        {"MONITORPORT","\u76D1\u89C6\u5668\u7AEF\u53E3\uFF1A "},										// Monitor Port:
        {"MONITORS", "\u5206\u914d\u5230\u76d1\u89c6\u5668\uFF1A "},							// Assigned Monitor(s):
        {"DISABLE","\u7981\u7528\uFF1A "},												// Disable:
        {"DEVICEIMAGE","\u5355\u51FB\u4EE5\u6307\u5B9A\u56FE\u50CF\u56FE\u6807\uFF1A "},										// Click to select an image icon:
        {"SNMPSETTINGS","\u914D\u7F6E SNMP \u8BBE\u7F6E\uFF1A "},										// Configure SNMP settings:
        {"SNMPADVANCED","\u9AD8\u7EA7..."},												// Advanced...
        {"SNMPADVANCED_TT","\u914D\u7F6E\u9AD8\u7EA7 SNMP \u8BBE\u7F6E"},							// ToolTip: Configure Advanced SNMP Settings

        {"SNMPCOMMUNITY","\u56E2\u4F53\uFF1A "},										// Community:
        {"SNMPRETRY","\u91CD\u8BD5\uFF1A "},												// Retry:
        {"SNMPTIMEOUT","\u8D85\u65F6\uFF1A "},											// Timeout:
        {"SNMPVERSION","SNMP \u7248\u672C\uFF1A "},									// SNMP Version:
        {"SNMPVERSION1","v1"},																// v1
        {"SNMPVERSION2","v2c"},																// v2c
        {"SNMPVERSION3","v3"},																// v3
        {"SNMPMIBS","MIB\uFF1A "},												// MIBs:
        {"SNMPUSERNAME","\u7528\u6237\u540D\uFF1A "},										// Username:
        {"SNMPAUTHPROTOCOL","\u9A8C\u8BC1\u534F\u8BAE\uFF1A "},							// Auth. Protocol:
        {"SNMPAUTHPASSWORD","\u9A8C\u8BC1\u5BC6\u7801\uFF1A "},							// Auth. Password:
        {"SNMPPRIVPASSWORD","\u9690\u79C1\u5BC6\u7801\uFF1A "},								// Priv. Password:
        {"SNMPCONTEXTID","\u4E0A\u4E0B\u6587 ID\uFF1A "},									// Context Id:
        {"SNMPCONTEXTNAME","\u4E0A\u4E0B\u6587\u540D\u79F0\uFF1A "},							// Context Name:
        {"SNMPRTMTINFO","SNMP \u5B9E\u65F6\u76D1\u89C6\u5668\u6A21\u677F\u4FE1\u606F "},			// SNMP Realtime Monitor Template Information
        {"CHANGE","\u66F4\u6539"},												// Change
        {"CHANGE_TT","\u5982\u679C\u9009\u5B9A\uFF0C\u5BF9\u6B64\u5B57\u6BB5\u7684\u66F4\u6539\u5C06\u5E94\u7528\u5230\u7F16\u8F91\u7684\u8BBE\u5907"},	// ToolTip: If selected, any change to this field will be applied to the device being edited
        {"RENAMEDEVICE_TITLE", "\u91CD\u547D\u540D\u8BBE\u5907"}, 			// Rename Device
        {"PRIORITY", "\u4F18\u5148\u7EA7"},					//Priority
        {"ICONSTATUSPANEL_TT","<html>\u8FD9\u4E9B\u56FE\u4F8B\u8868\u793A\u4E0B\u9762<br>\u5404\u4F18\u5148\u7EA7\u8868\u4E2D\u8BBE\u5907\u7684\u72B6\u6001\uFF1A<br>\u9AD8\u3001\u4E2D\u548C\u4F4E</html>"},
        {"DEVICE_IMAGECHOOSER_TITLE", "\u9009\u62E9\u56FE\u50CF"}, // Select Image
        {"DEVICE_IMAGE_NOTAVAILABLE", "\u6CA1\u6709\u53EF\u7528\u7684\u56FE\u50CF"}, // No Images Available
        {"DEVICE_SNMPADVANCEDSETTINGS_TITLE", "SNMP \u9AD8\u7EA7\u8BBE\u7F6E"}, // SNMP Advanced Settings
        {"DELETEDEVICE_TITLE", "\u5220\u9664\u8BBE\u5907"}, 	// Delete Device

        // DIALOGS: FIND
        {"FIND_TITLE","\u67E5\u627E"},										// Find
        {"FIND_TITLE_BORDER","\u67E5\u627E "},								// Find
        {"FIND_LOOKFOR","\u67E5\u627E\uFF1A "},												// Find:
        {"FIND_OPTIONS","\u9009\u9879\uFF1A "},												// Options:
        {"FIND_MATCHCASE","\u533A\u5206\u5927\u5C0F\u5199"},										// Match Case
        {"FIND_WHOLEWORD","\u5168\u5B57\u5339\u914D"},										// Whole Word
        {"FIND_BUTTON","\u67E5\u627E"},											// Find
        {"CLEAR_BUTTON","\u6E05\u9664"},											// Clear
        {"FIND_DEVICE", "<\u8BBE\u5907> "},										// <Devices>
        {"FIND_CATEGORY", "<\u7C7B\u522B> "},										// <Categories>
        {"FINDRESULTSTABLE_TT", "\u53CC\u51FB\u6216\u5355\u51FB <ENTER> \u4EE5\u8F6C\u5230\u9009\u5B9A\u7684\u5BF9\u8C61"},	// ToolTip: Double-click or <ENTER> to navigate to the selected object
        {"FIND_NO_DATA_FOUND", "\u672A\u627E\u5230\u8981\u663E\u793A\u7684\u6570\u636E"}, // No data found to display

        // DIALOGS: DEVICE STATUS
        {"STATUS_TITLE","\u8BBE\u5907\u72B6\u6001"},					// Device Status
        {"STATUS_TABLE_COL1", "\u6807\u9898/\u540D\u79F0"},								// Column Label: Title/Name
        {"STATUS_TABLE_COL2", "\u503C"},										// Column Label: Value
        {"STATUS_DEVICENAME", "\u8BBE\u5907\uFF1A "},																		// Device:
        {"STATUS_DEVICESTATUS", "\u72B6\u6001 "},																	// Status
        {"STATUS_DEVICEHOSTPORT", "\u4E3B\u673A:\u7AEF\u53E3"},															// Host:Port
        {"STATUS_DEVICECATEGORY", "\u7C7B\u522B\u540D\u79F0/\u4F18\u5148\u7EA7"},         							    // Category Name/Priority
        {"STATUS_MONITORS", "\u5206\u914d\u7684\u76d1\u89c6\u5668"},							// Assigned Monitor(s)
        {"STATUS_POLLINTERVAL", "\u8F6E\u8BE2\u95F4\u9694\uFF08\u79D2\uFF09"},													// Polling Interval (secs)
        {"STATUS_MISSEDPROBESTHRESHOLD", "\u4E22\u5931\u7684\u63A2\u6D4B\u6570\u9608\u503C"},												// Missed Probes Threshold
        {"STATUS_PROPERTIES", "\u5C5E\u6027"},																	// Properties
        {"STATUS_DEVICEIS", "\u8BBE\u5907\u4E3A "},																	// Device is
        {"STATUS_GMSMANAGED", "GMS \u7BA1\u7406\u578B"},                                                                        	// GMS Managed
        {"STATUS_SYSTEMGENERATED", "System-defined"},	// System-defined
        {"STATUS_PROP_AND", "\u548C"},  																			// and
        {"STATUS_DEVICEDISABLED", "\u5DF2\u7981\u7528"},																		// Disabled
        {"STATUS_DEVICEENABLED", "\u5DF2\u542F\u7528"},																		// Enabled
        {"STATUS_MONITORTYPE", "\u76D1\u89C6\u7C7B\u578B"},															// Monitor Type
        {"STATUS_SNMPMIBS", "SNMP - \u4F7F\u7528\u7684 MIB"},															// SNMP - MIBs Used
        {"STATUS_SNMPRETRYTIMEOUT", "SNMP - \u91CD\u8BD5/\u8D85\u65F6"},													// SNMP - Retry/Timeout
        {"STATUS_SNMPVERSION", "SNMP - \u7248\u672C"},                                                                             // SNMP - Version
        {"STATUS_SNMPUSERNAME", "SNMP - \u7528\u6237\u540D"},															// SNMP - Username
        {"STATUS_SNMPAUTHPROTOCOL", "SNMP - \u9A8C\u8BC1\u534F\u8BAE"},														// SNMP - Auth Protocol
        {"STATUS_SNMPCONTEXTIDNAME", "SNMP - \u4E0A\u4E0B\u6587 ID [\u540D\u79F0]"},													// SNMP - Context Id [Name]
        {"STATUS_DSTSCHEDS", "\u76EE\u6807/\u65E5\u7A0B"},															// Destinations/Schedules
        {"STATUS_ALERTS", "\u5F53\u524D\u8B66\u62A5"},																// Current Alerts
        {"STATUS_NO_SELECTION_MADE", "\u8BF7\u9009\u62E9\u4E00\u4E2A\u6216\u591A\u4E2A\u8282\u70B9\u4EE5\u67E5\u770B\u6570\u636E"},	// Please select one or more nodes to view data
        {"STATUS_NO_DATA_FOUND", "\u6CA1\u6709\u53EF\u7528\u4E8E\u663E\u793A\u7684\u5B9E\u65F6\u76D1\u89C6\u5668"},										// No real time monitors to display

        // DIALOGS: PREFERENCES
        {"PREFERENCES_TITLE", "\u9996\u9009\u9879"},											// Preferences
        {"PREFERENCES_COLORCHOOSER_TITLE", "\u9009\u62E9\u989C\u8272"},										// Choose Color
        {"PREFERENCES_UISETTINGS", "UI \u8BBE\u7F6E "},													// UI Settings
        {"PREFERENCES_MONITOR_TAB", "\u76D1\u89C6\u5668"},													// Monitor
        {"PREFERENCESVIEWTYPE", "\u67E5\u770B\u7C7B\u578B\uFF1A "},												// View Type:
        {"PREFERENCESAUTOREFRESHENABLE", "\u52A0\u8F7D\u65F6\u542F\u7528\u81EA\u52A8\u5237\u65B0"},									// Enable Auto Refresh On Loads
        {"PREFERENCESAUTOREFRESHINTERVAL", "\u81EA\u52A8\u5237\u65B0\u95F4\u9694\uFF08\u79D2\uFF09\uFF1A "},										// Auto Refresh Interval(secs):
        {"PREFERENCESMINDASHSEVERITY", "\u5728 UI \u4E2D\u663E\u793A\u8B66\u62A5\u7684\u6700\u4F4E\u4E25\u91CD\u6027\uFF1A "},		// Minimum Alert Severity to Show in UI:
        {"PREFERENCESPICKDOMAINTOVIEW", "\u9009\u53D6\u8981\u67E5\u770B\u7684\u57DF\uFF1A "},                        	// Pick Domain(s) to View:
        {"PREFERENCESPICKEDDOMAINTOVIEW", "\u5DF2\u9009\u53D6\u8981\u67E5\u770B\u7684\u57DF\uFF1A "},                  // Picked Domain(s) to View:
        {"PREFERENCES_FILTERS_TAB", "\u8FC7\u6EE4\u5668"},													// Filters
        {"PREFERENCES_SHOWSTATUS", "\u6309\u72B6\u6001\u663E\u793A\u8BBE\u5907 "},										// Show Devices by Status
        {"PREFERENCES_STATUSUNKNOWN", "\u672A\u77E5"},															// Unknown
        {"PREFERENCES_STATUSUP", "\u8FD0\u884C"},																	// Up
        {"PREFERENCES_STATUSDOWN", "\u5173\u95ED"},																// Down
        {"PREFERENCES_STATUSSLOW", "\u6162"},																	// Slow
        {"PREFERENCES_STATUSVERY_SLOW", "\u975E\u5E38\u6162"},																// Very Slow
        {"PREFERENCES_STATUSUNREACHABLE", "\u4E0D\u53EF\u8BBF\u95EE"},														// Unreachable
        {"PREFERENCES_TABLE_TAB", "\u8868"},																	// Table
        {"PREFERENCES_DEFAULT", "\u9ED8\u8BA4\u503C"},																		// Default
        {"PREFERENCES_CUSTOM", "\u81EA\u5B9A\u4E49"},																		// Custom
        {"PREFERENCES_TABLECOLOR", "\u8868\u989C\u8272"},																	// Table Colors
        {"PREFERENCES_TABLECOLCOUNT", "\u5217\u8BA1\u6570"},																// Column Count
        {"PREFERENCES_TABLEROWHEIGHT", "\u884C\u9AD8"},																		// Row Height
        {"PREFERENCES_TABLEHML", "[\u9AD8\uFF1A\u4E2D\uFF1A\u4F4E]"},														// [High:Medium:Low]

        // DIALOGS: ALERT SETTINGS
        {"ALERTSETTINGS_TITLE", "\u8B66\u62A5\u8BBE\u7F6E"},											// Alert Settings
        {"ALERTSETTINGS_APPLYSETTINGSTO", "\u8BBE\u7F6E\u5E94\u7528\u5230\uFF1A "},				// Apply Settings To:
        {"ALERTSETTINGS_APPLYSELECTED", "\u9009\u5B9A\u8BBE\u5907"},										// Selected Device(s)
        {"ALERTSETTINGS_APPLYALL", "\u6240\u6709\u53EF\u8BBF\u95EE\u8BBE\u5907"},											// All Accessible Device(s)
        {"ALERTSETTINGS_DESTINATION_SCHEDULE", "\u76EE\u6807/\u65E5\u7A0B"},							// Destination/Schedule
        {"ALERTSETTINGS_ATROW", "\u4F4D\u4E8E\u884C"},											// At Row
        {"ALERTSETTINGS_DESTINATION_SCHEDULE_MAX", "\u6700\u5927\u503C\uFF1A "},														// Max:
        {"ALERTSETTINGS_ADD_DESTINATION", "\u6DFB\u52A0\u76EE\u6807"},						// Add Destination
        {"ALERTSETTINGS_ADD_DESTINATION_TT", "\u6DFB\u52A0\u76EE\u6807"},						// ToolTip: Add Destination
        {"ALERTSETTINGS_DEL_DESTINATION", "\u5220\u9664\u76EE\u6807"},						// Delete Destination
        {"ALERTSETTINGS_DEL_DESTINATION_TT", "\u5220\u9664\u76EE\u6807"},						// ToolTip: Delete Destination
        {"ALERTSETTINGS_DESTINATIONEMAIL_TT", "\u53EF\u80FD\u6307\u5B9A\u4E86\u591A\u4E2A\u7535\u5B50\u90AE\u4EF6\u5730\u5740\u3002<br>\u901A\u8FC7\u4EE5\u4E0B\u7B26\u53F7\u5206\u9694\u6BCF\u4E2A\u5730\u5740 "},		// ToolTip:Multiple email addresses possible.<br>Separate each address by the following character
        {"ALERTSETTINGS_DESTINATIONETRAP_TT", "\u53EA\u80FD\u4E3A\u76D1\u542C\u7A0B\u5E8F\u6307\u5B9A\u4E00\u4E2A\u4E3B\u673A\u5730\u5740\uFF0C<br>\u683C\u5F0F\u4E3A - IP[:\u7AEF\u53E3]\uFF0C\u7AEF\u53E3\u53EF\u9009\uFF08\u9ED8\u8BA4\u4E3A 162\uFF09"},															// ToolTip: Only one host address possible for a listener,<br>provide as-is in the format - IP[:Port], with Port optional
        {"ALERTSETTINGS_MSG_NO_DEVICE_SELECTED", "\u7531\u4E8E\u6CA1\u6709\u9009\u5B9A\u4EFB\u4F55\u8BBE\u5907\uFF0C\u56E0\u6B64\u6CA1\u6709\u8981\u663E\u793A\u7684\u76EE\u6807/\u65E5\u7A0B\u3002\n\u6CE8\uFF1A\u4E0B\u9762\u521B\u5EFA\u7684\u76EE\u6807/\u65E5\u7A0B\u53EA\u80FD\u5E94\u7528\u5230\u7CFB\u7EDF\u4E2D\u7684\u6240\u6709\u53EF\u8BBF\u95EE\u8BBE\u5907\u4EE5\u8986\u76D6\u539F\u6709\u7684\u5185\u5BB9\u3002"},		// Since no device is currently selected, there are no destinations/schedules to display.   Note: Destinations/Schedules created below would apply to all accessible device(s) in the system overwriting any current content
        {"ALERTSETTINGS_MSG_ONE_DEVICE_SELECTED", "\u4E0B\u9762\u663E\u793A\u7684\u76EE\u6807/\u65E5\u7A0B\uFF08\u5982\u679C\u6709\uFF09\u662F\u4ECE\u9009\u5B9A\u8BBE\u5907\u63D0\u53D6\u7684\u8BBE\u7F6E\u3002\n\u6CE8\uFF1A\u4E0B\u9762\u521B\u5EFA\u7684\u76EE\u6807/\u65E5\u7A0B\u53EF\u4EE5\u5E94\u7528\u5230\u7CFB\u7EDF\u4E2D\u7684\u9009\u5B9A\u8BBE\u5907\u6216\u6240\u6709\u53EF\u8BBF\u95EE\u8BBE\u5907\u4EE5\u8986\u76D6\u539F\u6709\u7684\u5185\u5BB9\u3002"},					// Destinations/Schedules below, if any, are the settings extracted from the selected device.  Note: Destinations/Schedules created below could apply to the selected device(s) or all accessible device(s) in the system overwriting any current content
        {"ALERTSETTINGS_MSG_MANY_DEVICES_SELECTED", "\u7531\u4E8E\u9009\u5B9A\u4E86\u591A\u4E2A\u8BBE\u5907\uFF0C\u56E0\u6B64\u4E0B\u9762\u65E0\u6CD5\u663E\u793A\u6765\u81EA\u6240\u6709\u8BBE\u5907\u7684\u76EE\u6807/\u65E5\u7A0B\u3002\n\u6CE8\uFF1A\u4E0B\u9762\u521B\u5EFA\u7684\u76EE\u6807/\u65E5\u7A0B\u53EF\u4EE5\u5E94\u7528\u5230\u7CFB\u7EDF\u4E2D\u7684\u6240\u6709\u9009\u5B9A\u8BBE\u5907\u6216\u6240\u6709\u53EF\u8BBF\u95EE\u8BBE\u5907\u4EE5\u8986\u76D6\u539F\u6709\u7684\u5185\u5BB9\u3002"},															// Note: Destinations/Schedules for all device(s) cannot be displayed below as multiple devices are selected.  Note: Destinations/Schedules created below will overwrite any current content for all selected or accessible devices in the system
        {"ALERTSETTINGS_INVALIDIP", "\u76EE\u6807 IP \u5730\u5740\u65E0\u6548\u3002\n\u8BF7\u6307\u5B9A\u4E00\u4E2A\u6709\u6548\u7684\u6761\u76EE\u3002"},								// Invalid Destination IP Address.  Please specify a valid entry.
        {"ALERTSETTINGS_INVALIDPORT", "\u76EE\u6807\u7AEF\u53E3\u65E0\u6548\u3002\n\u8BF7\u6307\u5B9A\u4E00\u4E2A\u6709\u6548\u7684\u6761\u76EE\u3002"},											// Invalid Destination Port.  Please specify a valid entry.
        {"ALERTSETTINGS_INVALIDDESTINATIONBLANK", "\u76EE\u6807\u4E0D\u80FD\u4E3A\u7A7A\u3002\n\u8BF7\u6307\u5B9A\u4E00\u4E2A\u6709\u6548\u7684\u6761\u76EE\u3002"},							// Destination cannot be blank.  Please specify a valid entry.
        {"ALERTSETTINGS_INVALIDDESTINATIONLEN", "\u76EE\u6807\u4E0D\u80FD\u8D85\u8FC7 256 \u4E2A\u5B57\u7B26\u3002\n\u8BF7\u6307\u5B9A\u4E00\u4E2A\u6709\u6548\u7684\u6761\u76EE\u3002"},					// Destination cannot be more than 256 characters.  Please specify a valid entry.
        {"ALERTSETTINGS_INVALIDDESTINATION", "\u5FC5\u987B\u6307\u5B9A\u9009\u5B9A\u7C7B\u578B\u7684\u76EE\u6807\u503C\u3002\n\u8BF7\u6307\u5B9A\u4E00\u4E2A\u6709\u6548\u7684\u6761\u76EE\u3002"},				// Destination value of the type selected must be specified.  Please specify a valid entry.
        {"ALERTSETTINGS_INVALIDSCHEDULE", "\u5FC5\u987B\u6307\u5B9A\u9009\u5B9A\u7C7B\u578B\u7684\u65E5\u7A0B\u3002\n\u8BF7\u6307\u5B9A\u4E00\u4E2A\u6709\u6548\u7684\u6761\u76EE\u3002"},				// Schedule of the type selected must be specified.  Please specify a valid entry.
        {"ALERTSETTINGS_INVALIDEMAILADDRESS", "\u76EE\u6807\u7535\u5B50\u90AE\u4EF6\u5730\u5740\u65E0\u6548\u3002\n\u8BF7\u6307\u5B9A\u4E00\u4E2A\u6709\u6548\u7684\u6761\u76EE\u3002"},			// Invalid Destination Email Address.  Please specify a valid entry.

        // DIALOGS: STATE NAMES
        {"STATE_CURRENT", "\u5F53\u524D"},																// Current
        {"STATE_ADDED", "\u5DF2\u6DFB\u52A0"},																	// Added
        {"STATE_EDITED", "\u5DF2\u7F16\u8F91"},																// Edited
        {"STATE_DELETED", "\u5DF2\u5220\u9664"},																// Deleted
        
        // DIALOGS: SNMP MANAGEMENT
        {"SNMPREACQUIRE_TITLE", "SNMP \u91CD\u65B0\u83B7\u53D6"},											// SNMP Reacquire
        {"SNMPMANAGERTMS_TITLE", "SNMP \u7BA1\u7406\u5B9E\u65F6\u76D1\u89C6\u5668"},										// SNMP Manage Realtime Monitor(s)
        {"SNMPMANAGERTMS_EDITOID_TITLE", "\u7F16\u8F91 OID \u8868\u8FBE\u5F0F"},						// Edit OID Expression
        {"SNMPMANAGERTMS_EDITOIDTYPE_TITLE", "\u7F16\u8F91 OID \u7C7B\u578B"},								// Edit OID Type
        {"SNMPMANAGERTMTS_TITLE", "SNMP \u7BA1\u7406\u5B9E\u65F6\u76D1\u89C6\u5668\u6A21\u677F"},					// SNMP Manage RTM Templates
        {"SNMPAPPLYRTMTS_TITLE", "SNMP \u5E94\u7528\u5B9E\u65F6\u76D1\u89C6\u5668\u6A21\u677F"},						// SNMP Apply RTM Templates
        {"SNMPSTATUSRTMS_TITLE", "SNMP \u5B9E\u65F6\u76D1\u89C6\u5668\u72B6\u6001"},											// SNMP RTMs Status
        {"SNMPSTATUSRTMS_HISTORY_TITLE", "SNMP \u5B9E\u65F6\u76D1\u89C6\u5668\u72B6\u6001\uFF1A\u5386\u53F2\u56FE\u8868"},				// SNMP RTMs Status: History Chart
        {"SNMPMANAGERTMS_RTMS", "\u5B9E\u65F6\u76D1\u89C6\u5668\uFF1A "},										// Real Time Monitor(s):
        {"SNMPMANAGERTMS_MIB_TREE", "MIB \u6811 "},														// MIB Tree
        {"SNMPMANAGERTMS_MIB_TREE_MIBS_SELECTED", "\u9009\u5b9a\u7684 MIB \u6587\u4ef6\uFF1A "},						// Selected MIB Files:
        {"SNMPMANAGERTMS_MIB_TREE_COL1", "\u5BF9\u8C61 ID \u540D\u79F0"},									// Object ID Name
        {"SNMPMANAGERTMS_MIB_TREE_COL2", "\u503C"},															// Value
        {"SNMPMANAGERTMS_ADDKIND", "\u6DFB\u52A0\u9009\u5B9A\u7684 OID\uFF1A "},									// Add Selected OIDs:
        {"SNMPMANAGERTMS_ADDKIND_INDIVIDUALLY", "\u5355\u72EC "},											// individually
        {"SNMPMANAGERTMS_ADDKIND_GROUP", "\u4F5C\u4E3A\u4E00\u7EC4 "},												// as a group
        {"SNMPMANAGERTMS_ADDTYPE", "\u6DFB\u52A0\u7C7B\u578B\uFF1A "},										// Add Type:
        {"SNMPMANAGERTMS_ADDTYPE_ADDTO", "\u6DFB\u52A0\u5230 "},												// add to
        {"SNMPMANAGERTMS_ADDTYPE_INSERTAT", "\u63D2\u5165\u4f4d\u7f6e "},									// insert at
        {"SNMPMANAGERTMS_ADDTYPE_APPEND", "\u9644\u52A0 "},													// append
        {"SNMPMANAGERTMS_ELEMENT_TABLE_COL1", "\u5143\u7D20"},												// Elements
        {"SNMPMANAGERTMS_ELEMENT_TABLE_COL2", "\u663E\u793A\u540D\u79F0"},									// Display Name
        {"SNMPMANAGERTMS_ELEMENT_TABLE_COL3", "\u9608\u503C"},												// Threshold
        {"SNMPMANAGERTMS_RTM_NAME", "\u76D1\u89C6\u5668\u540D\u79F0\uFF1A "},												// Monitor Name:
        {"SNMPMANAGERTMS_DISPLAY_TYPE", "\u663E\u793A\u7C7B\u578B\uFF1A "},											// Display Type:
        {"SNMPMANAGERTMS_CHART_STYLE", "\u56FE\u8868\u6837\u5F0F\uFF1A "},												// Chart Style:
        {"SNMPMANAGERTMS_SAVE_AS_TEMPLATE", "\u53E6\u5B58\u4E3A\u6A21\u677F"},				// Save As Template
        {"SNMPMANAGERTMS_TEMPLATE_TYPE", "\u6A21\u677F\u7C7B\u578B\uFF1A "},												// Template Type:
        {"SNMPMANAGERTMS_RTM_ELEMENTS", "\u5143\u7D20\uFF1A "},													// Elements:
        {"SNMPMANAGERTMS_EDIT_OID_HEADER", "\u5143\u7D20\u8868\u8FBE\u5F0F\u7F16\u8F91\u5668\uFF1A "},						// Element Expression Editor:
        {"SNMPMANAGERTMS_EDIT_OID_FOOTER1", "\u6CE8\uFF1AOID \u5FC5\u987B\u5305\u542B\u5728\u201C"},						// OIDs must be enclosed within
        {"SNMPMANAGERTMS_EDIT_OID_FOOTER2", "\u201D\u548C\u201C"},										// and
        {"SNMPMANAGERTMS_EDIT_OID_FOOTER3", "\u201D\u6807\u8BB0\u5185\u3002"},											// tags.
        {"SNMPMANAGERTMS_EDIT_OIDTYPE_TABLE_COL1", "OID"},													// OID
        {"SNMPMANAGERTMS_EDIT_OIDTYPE_TABLE_COL2", "\u7C7B\u578B"},												// Type
        {"SNMPMANAGERTMS_EDIT_OIDTYPE_HEADER", "\u6307\u5B9A\u4EE5\u4E0B\u672A\u77E5 OID \u7684\u6570\u636E\u7C7B\u578B\uFF1A "},	// Specify the data types for the following unresolved OIDs:
        {"SNMPMANAGERTMS_EDIT_OIDTYPE_FOOTER", "OID \u7C7B\u578B\u5B9A\u4E49\uFF1A\n\n\u6574\u6570\uFF1A\n\u901A\u5E38\u7528\u4E8E\u6307\u5B9A\u5355\u4E00\u7BA1\u7406\u578B\u5BF9\u8C61\u4E0A\u4E0B\u6587\u4E2D\u679A\u4E3E\u7C7B\u578B\u7684\u4E00\u4E2A 32 \u4F4D\u6570\u503C\u3002\u4F8B\u5982\uff0C\u8DEF\u7531\u5668\u63A5\u53E3\u7684\u64CD\u4F5C\u72B6\u6001\u53EF\u4E3A\u8FD0\u884C\u3001\u5173\u95ED\u6216\u6D4B\u8BD5\u3002 \u901A\u8FC7\u679A\u4E3E\u7C7B\u578B\uFF0C1 \u8868\u793A\u8FD0\u884C\u30012 \u8868\u793A\u5173\u95ED\u800C 3 \u8868\u793A\u6D4B\u8BD5\u3002 \u6839\u636E RFC 1155\uFF0C\u96F6 (0) \u503C\u4E0D\u5F97\u7528\u4F5C\u679A\u4E3E\u7C7B\u578B\u3002\n\n\u516B\u8FDB\u5236\u5B57\u7B26\u4E32\uFF1A\n\u96F6\u4E2A\u6216\u591A\u4E2A\u516B\u8FDB\u5236\u6570\u7684\u5B57\u7B26\u4E32\uFF08\u66F4\u901A\u5E38\u79F0\u4E3A\u5B57\u8282\uFF09\uFF0C\u901A\u5E38\u7528\u4E8E\u8868\u793A\u6587\u672C\u5B57\u7B26\u4E32\uFF0C\u4F46\u6709\u65F6\u4E5F\u7528\u4E8E\u8868\u793A\u7269\u7406\u5730\u5740\u3002\n\n\u7A7A\uFF1A\nSNMP \u4E2D\u5F53\u524D\u672A\u4F7F\u7528\u3002\n\n\u5BF9\u8C61\u6807\u8BC6\u7B26\uFF1A\n\u70B9\u5341\u8FDB\u5236\u5B57\u7B26\u4E32\uFF0C\u8868\u793A\u5BF9\u8C61\u6811\u4E2D\u7684\u7BA1\u7406\u578B\u5BF9\u8C61\u3002 \u4F8B\u5982\uFF0C1.3.6.1.4.1.9 \u8868\u793A Cisco \u7CFB\u7EDF\u7684\u4E13\u7528\u4F01\u4E1A OID\u3002\n\nIP \u5730\u5740\uFF1A\n\u8868\u793A 32 \u4F4D\u7684 IPv4 \u5730\u5740\u3002 SMIv1 \u6216 SMIv2 \u90FD\u4E0D\u4F1A\u4ECB\u7ECD 128 \u4F4D\u7684 IPv6 \u5730\u5740\uFF1B\u6B64\u95EE\u9898\u5C06\u901A\u8FC7 IETF \u7684 SMI \u4E0B\u4E00\u4EE3 (SMING) \u5DE5\u4F5C\u7EC4\u89E3\u51B3\uFF08\u8BF7\u53C2\u9605 http://www.ietf.org/html.charters/sming-charter.html\uFF09\u3002\n\n\u7F51\u7EDC\u5730\u5740\uFF1A\n\u4E0E IP \u5730\u5740\u7C7B\u578B\u76F8\u540C\uFF0C\u4F46\u53EF\u4EE5\u8868\u793A\u5176\u4ED6\u7F51\u7EDC\u5730\u5740\u7C7B\u578B\u3002\n\n\u8BA1\u6570\u5668\uFF1A\n\u4ECB\u4E8E\u6700\u5C0F\u503C 0 \u5230\u6700\u5927\u503C 2^32 - 1 (4,294,967,295) \u4E4B\u95F4\u7684\u4E00\u4E2A 32 \u4F4D\u6570\u503C\u3002 \u8FBE\u5230\u6700\u5927\u503C\u65F6\uFF0C\u5C06\u6298\u56DE\u5230\u96F6\u5E76\u91CD\u65B0\u5F00\u59CB\u3002 \u4E3B\u8981\u7528\u4E8E\u8DDF\u8E2A\u4FE1\u606F\uFF0C\u4F8B\u5982\u63A5\u53E3\u4E0A\u53D1\u9001\u548C\u63A5\u6536\u7684\u516B\u8FDB\u5236\u6570\u7684\u6570\u91CF\u6216\u63A5\u53E3\u4E0A\u663E\u793A\u7684\u9519\u8BEF\u6570\u548C\u4E22\u5F03\u6570\u3002 \u8BA1\u6570\u5668\u5C06\u5355\u8C03\u9012\u589E\uFF0C\u56E0\u4E3A\u6B63\u5E38\u64CD\u4F5C\u671F\u95F4\u5176\u503C\u5E94\u6C38\u4E0D\u51CF\u5C11\u3002 \u4EE3\u7406\u91CD\u65B0\u542F\u52A8\u540E\uFF0C\u6240\u6709\u8BA1\u6570\u5668\u503C\u90FD\u5E94\u8BBE\u7F6E\u4E3A\u96F6\u3002 \u589E\u91CF\u7528\u4E8E\u786E\u5B9A\u662F\u5426\u6709\u4EFB\u4F55\u6709\u7528\u7684\u5185\u5BB9\u53EF\u88AB\u89C6\u4E3A\u8BA1\u6570\u5668\u503C\u7684\u8FDE\u7EED\u67E5\u8BE2\u3002 \u589E\u91CF\u901A\u8FC7\u5728\u4E00\u884C\u4E2D\u67E5\u8BE2\u8BA1\u6570\u5668\u81F3\u5C11\u4E24\u6B21\u6765\u8BA1\u7B97\uFF0C\u5E76\u53D6\u503C\u4E3A\u4E00\u6BB5\u65F6\u95F4\u95F4\u9694\u540E\u67E5\u8BE2\u7ED3\u679C\u4E4B\u5DEE\u3002\n\n\u91CF\u8868\uFF1A\n\u4ECB\u4E8E\u6700\u5C0F\u503C 0 \u548C\u6700\u5927\u503C 2^32 - 1 (4,294,967,295) \u4E4B\u95F4\u7684\u4E00\u4E2A 32 \u4F4D\u6570\u503C\u3002 \u4E0E\u8BA1\u6570\u5668\u4E0D\u540C\u7684\u662F\uFF0C\u91CF\u8868\u53EF\u968F\u610F\u589E\u52A0\u548C\u51CF\u5C11\uFF0C\u4F46\u7EDD\u4E0D\u80FD\u8D85\u8FC7\u5176\u6700\u5927\u503C\u3002 \u8DEF\u7531\u5668\u4E0A\u7684\u63A5\u53E3\u901F\u5EA6\u901A\u8FC7\u91CF\u8868\u6D4B\u91CF\u3002\n\n\u62A5\u65F6\u4FE1\u53F7\uFF1A\n\u4ECB\u4E8E\u6700\u5C0F\u503C 0 \u548C\u6700\u5927\u503C 2^32 - 1 (4,294,967,295) \u4E4B\u95F4\u7684\u4E00\u4E2A 32 \u4F4D\u6570\u503C\u3002 \u62A5\u65F6\u4FE1\u53F7\u6D4B\u91CF\u65F6\u95F4\uFF0C\u5355\u4F4D\u4E3A\u767E\u5206\u4E4B\u4E00\u79D2\u3002 \u8BBE\u5907\u8FD0\u884C\u65F6\u95F4\u4F7F\u7528\u6B64\u6570\u636E\u7C7B\u578B\u6D4B\u91CF\u3002\n\n\u4E0D\u900F\u660E\uFF1A\n\u5141\u8BB8\u5C06\u4EFB\u4F55\u5176\u4ED6 ASN.1 \u7F16\u7801\u585E\u8FDB\u516B\u8FDB\u5236\u5B57\u7B26\u4E32\u3002\n\n\u5E8F\u5217\uFF1A\n\u5B9A\u4E49\u5305\u542B\u96F6\u4E2A\u6216\u591A\u4E2A\u5176\u4ED6 ASN.1 \u6570\u636E\u7C7B\u578B\u7684\u5217\u8868\u3002\n\n\u5E8F\u5217\u5185\u5BB9\uFF1A\n\u5B9A\u4E49\u7531 ASN.1 \u7C7B\u578B\u5E8F\u5217\u7EC4\u6210\u7684\u7BA1\u7406\u578B\u5BF9\u8C61\u3002\n\n=============================================\n\u5185\u5BB9\uFF1A http://www.hn.edu.cn/book/NetWork/NetworkingBookshelf_2ndEd/snmp/ch02_03.htm\n\u7B2C 2.3.2 \u8282\uFF1A\u5B9A\u4E49 OID [\u8868 2-1. SMIv1 \u6570\u636E\u7C7B\u578B]\n\n"},		// Help: definitions of the SMIv1 OID data types
        {"SNMPMANAGERTMS_RTM_NAME_NEW", "\u65B0 SNMP \u76D1\u89C6\u5668"},									// New SNMP Monitor
        {"SNMPMANAGERTMS_ELEMENT_NAME_NEW", "\u65B0\u5143\u7D20"},											// New Element
        {"SNMPMANAGERTMS_NO_DATA_FOUND", "\u6CA1\u6709\u53EF\u7528\u4E8E\u663E\u793A\u7684\u5B9E\u65F6\u76D1\u89C6\u5668"},								// No RTMs to display
        {"SNMPMANAGERTMS_NO_MIB_DATA_FOUND", "\u6CA1\u6709\u53EF\u7528\u4E8E\u663E\u793A\u7684 MIB/OID \u6570\u636E\uFF0C\u6267\u884C SNMP \u91CD\u65B0\u83B7\u53D6\u4EE5\u67E5\u770B\u4FE1\u606F"},	// No MIB/OID data to display, execute a SNMP Reacquire to acquire this information
        {"SNMPMANAGERTMS_NO_MIB_DATA_AVAILABLE", "\u6CA1\u6709\u53EF\u7528\u4E8E\u663E\u793A\u7684 MIB/OID \u6570\u636E"},							// No MIB/OID data available to display
        {"SNMPMANAGERTMS_ADDRTM_TT", "\u6DFB\u52A0\u65B0\u7684\u5B9E\u65F6\u76D1\u89C6\u5668"},												// ToolTip: Add a new realtime monitor
        {"SNMPMANAGERTMS_DELETERTM_TT", "\u5220\u9664\u9009\u5B9A\u76D1\u89C6\u5668"},											// ToolTip: Delete the selected monitor(s)
        {"SNMPMANAGERTMS_ADDELEMENT_TT", "\u6DFB\u52A0\u9009\u5B9A\u5143\u7D20"},											// ToolTip: Add the selected element(s)
        {"SNMPMANAGERTMS_DELETEELEMENT_TT", "\u5220\u9664\u9009\u5B9A\u5143\u7D20"},										// ToolTip: Delete the selected element(s)
        {"SNMPMANAGERTMTS_RTMTS", "\u5B9E\u65F6\u76D1\u89C6\u5668\u6A21\u677F\uFF1A "},										// Real Time Monitor Template(s):
        {"SNMPMANAGERTMTS_RTMT_NAME_NEW", "\u65B0 SNMP RTM \u6A21\u677F"},											// New SNMP RTM Template
        {"SNMPMANAGERTMTS_ADDRTMT_TT", "\u6DFB\u52A0\u65B0\u7684\u5B9E\u65F6\u76D1\u89C6\u5668\u6A21\u677F"},												// ToolTip: Add a new realtime monitor template
        {"SNMPMANAGERTMTS_DELETERTMT_TT", "\u5220\u9664\u9009\u5B9A\u76D1\u89C6\u5668\u6A21\u677F"},											// ToolTip: Delete the selected monitor template(s)
        {"SNMPMANAGERTMTS_NO_DATA_FOUND", "\u6CA1\u6709\u53EF\u7528\u4E8E\u663E\u793A\u7684\u6A21\u677F"},											// No RTM Templates to display
        {"SNMPAPPLYTMTS_RTMTS", "\u5B9E\u65F6\u76D1\u89C6\u5668\u6A21\u677F\uFF1A "},										// Real Time Monitor Template(s):
        {"SNMPAPPLYTMTS_FILTER", "\u8FC7\u6EE4\u5668\uFF1A "},													// Filter:
        {"SNMPAPPLYTMTS_DETAILS", "\u8BE6\u7EC6\u4FE1\u606F\uFF1A "},												// Details:
        {"SNMPAPPLYTMTS_NAME", "\u540D\u79F0\uFF1A "},														// Name:
        {"SNMPAPPLYTMTS_DISPLAYTYPE", "\u663E\u793A\u7C7B\u578B\uFF1A "},										// Display Type:
        {"SNMPAPPLYTMTS_CHARTSTYLE", "\u6837\u5F0F\uFF1A "},														// Style:
        {"SNMPAPPLYTMTS_SNMPMIBS", "MIB\uFF1A "},														// MIB(s):
        {"SNMPAPPLYTMTS_ELEMENTS", "\u5143\u7D20\uFF1A "},														// Element(s):
        {"SNMPAPPLYRTMTS_NO_SELECTION_MADE", "\u8BF7\u9009\u62E9\u4E00\u4E2A\u6216\u591A\u4E2A\u9879\u76EE\u4EE5\u67E5\u770B\u6570\u636E"},	// Please select one or more items to view data
        {"SNMPAPPLYRTMTS_NO_DATA_FOUND", "\u6CA1\u6709\u53EF\u7528\u4E8E\u663E\u793A\u7684\u6A21\u677F"},											// No Templates to display
        {"SNMPAPPLYRTMTS_WARN_INCOMPLETE_TEMPLATE_SELECTED", "\u4E00\u4E2A\u6216\u591A\u4E2A\u9009\u5B9A\u7684\u6A21\u677F\u6CA1\u6709\u5B9A\u4E49\u4EFB\u4F55\u5143\u7D20\u3002\n\u53EA\u6709\u81F3\u5C11\u6709\u4E00\u4E2A\u5143\u7D20\u7684\u6A21\u677F\u624D\u80FD\u5E94\u7528\u5230\u9009\u5B9A\u8BBE\u5907\uFF1A\n"},						// One or more selected templates have no elements defined.\nOnly templates with at least one element can be applied to the selected devices:\n
        {"SNMPAPPLYRTMTS_WARN_INCOMPLETE_TEMPLATE_SELECTED_1", "\u53D6\u6D88\u9009\u62E9\u6A21\u677F\u6216\u5C06\u5143\u7D20\u6DFB\u52A0\u5230\u6A21\u677F\uFF0C\n\u7136\u540E\u5C06\u5176\u5E94\u7528\u5230\u9009\u5B9A\u8BBE\u5907\u3002"},										// Unselect templates or add elements to the templates,\nand apply them to the selected devices.
        {"SNMPAPPLYRTMTS_WARN_DUPLICATE_TEMPLATE_FOR_RTM", "\u4EE5\u4E0B\u8BBE\u5907\u5DF2\u5305\u542B\u4E0E\u9009\u5B9A\u6A21\u677F\n\u5177\u6709\u76F8\u540C\u8BBE\u7F6E\u7684\u5B9E\u65F6\u76D1\u89C6\u5668\uFF1A\n"},	// The following device(s) already contain realtime monitors\nwith the same settings as the selected template :\n
        {"SNMPAPPLYRTMTS_WARN_DUPLICATE_TEMPLATE_FOR_RTM_1", "\u8BBE\u5907\uFF1A "},																					// Device:
        {"SNMPAPPLYRTMTS_WARN_DUPLICATE_TEMPLATE_FOR_RTM_2", "\u6A21\u677F\uFF1A "},																					// Template:
        {"SNMPAPPLYRTMTS_WARN_DUPLICATE_TEMPLATE_NAME_FOR_RTM", "\u4EE5\u4E0B\u8BBE\u5907\u5DF2\u5305\u542B\u4E0E\u9009\u5B9A\u6A21\u677F\n\u5177\u6709\u76F8\u540C\u540D\u79F0\u7684\u5B9E\u65F6\u76D1\u89C6\u5668\uFF1A\n"},	// The following device(s) already contain realtime monitors\nwith the same name as the selected template :\n
        {"SNMPAPPLYRTMTS_WARN_DUPLICATE_TEMPLATE_NAME_FOR_RTM_1", "\u8BBE\u5907\uFF1A "},																				// Device:
        {"SNMPAPPLYRTMTS_WARN_DUPLICATE_TEMPLATE_NAME_FOR_RTM_2", "\u6A21\u677F\uFF1A "},																				// Template:
        {"SNMPAPPLYRTMTS_WARN_DUPLICATE_TEMPLATE_NAME_FOR_RTM_3", "\u53D6\u6D88\u9009\u62E9\u6A21\u677F\u6216\u91CD\u547D\u540D\u5B9E\u65F6\u76D1\u89C6\u5668\uFF0C\n\u7136\u540E\u5C06\u5176\u5E94\u7528\u5230\u9009\u5B9A\u8BBE\u5907\u3002"},						// Unselect templates or rename realtime monitors,\nand apply them to the selected devices.
        {"SNMPSTATUSRTMS_RTMS", "\u5B9E\u65F6\u76D1\u89C6\u5668"},													// Real Time Monitor(s)
        {"SNMPSTATUSRTMS_RTM_TABLE_COL1", "\u6807\u9898/\u540D\u79F0"},												// Title/Name
        {"SNMPSTATUSRTMS_RTM_TABLE_COL2", "\u503C"},														// Value
        {"SNMPSTATUSRTMS_NO_SELECTION_MADE", "\u8BF7\u9009\u62E9\u4E00\u4E2A\u6216\u591A\u4E2A\u8282\u70B9\u4EE5\u67E5\u770B\u6570\u636E"},				// Please select one or more nodes to view data
        {"SNMPSTATUSRTMS_GRAPH_LEGEND", "\u56FE\u4F8B"},													// Legend
        {"SNMPSTATUSRTMS_GRAPH_ALERTS", "\u8B66\u62A5\uFF1A "},														// Alerts:
        {"SNMPSTATUSRTMS_GRAPH_LASTFETCHEDTIME", "\u4E0A\u6B21\u83B7\u53D6\u65F6\u95F4 "},												// Time of Last Fetch
        {"SNMPSTATUSRTMS_IN_KILO", "\u5343\u500D (x 1,000)"},													// in Kilos (x 1,000)
        {"SNMPSTATUSRTMS_IN_MEGA", "\u767E\u4E07\u500D (x 1,000,000)"},													// in Megas (x 1,000,000)
        {"SNMPSTATUSRTMS_IN_GIGA", "\u5341\u4EBF\u500D (x 1,000,000,000)"},													// in Gigas (x 1,000,000,000)
        {"SNMPSTATUSRTMS_HISTORY_SHOW_TT", "<html>\u663E\u793A\u9009\u5B9A\u56FE\u8868\u7684\u5386\u53F2\u8BB0\u5F55<br>[\u6309\u4F4F CTRL \u952E\u4EE5\u9009\u62E9\u591A\u4E2A\u56FE\u8868]</html>"},												// ToolTip: <html>Show historical records for the selected chart(s)<br>[Hold CTRL key to select multiple charts]</html>
        {"SNMPSTATUSRTMS_HISTORY_HOURLY", "\u6BCF\u5C0F\u65F6"},												// Hourly
        {"SNMPSTATUSRTMS_HISTORY_DAILY", "\u6BCF\u65E5"},												// Daily
        {"SNMPSTATUSRTMS_HISTORY_MONTHLY", "\u6BCF\u6708"},												// Monthly
        {"SNMPMANAGESCHEDREPORT_TITLE", "\u7BA1\u7406 SNMP \u5B9A\u671F\u62A5\u544A"},													// Manage SNMP Scheduled Reports
        {"SNMPMANAGESCHEDREPORT_MESSAGE", "\u7BA1\u7406 SNMP \u5B9A\u671F\u62A5\u544A\u5DF2\u79FB\u52A8\u3002\n\n\u8F6C\u5230 Dashboard >\u201C\u901A\u7528\u5B9A\u671F\u62A5\u544A\u201D\u4EE5\n\u6DFB\u52A0\u65B0\u62A5\u544A\u548C\u7BA1\u7406\u73B0\u6709\u62A5\u544A\u3002"},					// Manage SNMP Scheduled Reports have been moved.\n\nPlease go to Dashboard >"Universal Scheduled Reports" to\nAdd New Reports and Manage Existing Reports.
        {"SNMPMANAGESCHEDREPORT_REPORT", "\u5B9A\u671F\u62A5\u544A"},													// Report
        {"SNMPMANAGESCHEDREPORT_REPORTNAME", "\u62A5\u544A\uFF1A "},												// Report:
        {"SNMPMANAGESCHEDREPORT_REPORTDESC", "\u8BF4\u660E\uFF1A "},												// Description:
        {"SNMPMANAGESCHEDREPORT_DISABLE", "\u7981\u7528\u6B64\u62A5\u544A"},								    // Disable This Report
        {"SNMPMANAGESCHEDREPORT_SENDEMAIL", "\u7535\u5B50\u90AE\u4EF6"},													// Email
        {"SNMPMANAGESCHEDREPORT_SMTPSERVER", "SMTP \u670D\u52A1\u5668\uFF1A "},											// SMTP Server:
        {"SNMPMANAGESCHEDREPORT_DSTEMAILADDRESS", "\u6536\u4EF6\u4EBA\uFF08\u5206\u53F7\u5206\u9694\uFF09\uFF1A "},						// To (Delimited with Semicolon):
        {"SNMPMANAGESCHEDREPORT_SRCEMAILADDRESS", "\u53D1\u4EF6\u4EBA\uFF1A "},						// From:
        {"SNMPMANAGESCHEDREPORT_EMAILSUBJECT", "\u4E3B\u9898\uFF1A "},												// Subject:
        {"SNMPMANAGESCHEDREPORT_EMAILBODY", "\u6B63\u6587\uFF1A "},												// Body:
        {"SNMPMANAGESCHEDREPORT_ARCHIVE", "\u5F52\u6863"},												// Archive
        {"SNMPMANAGESCHEDREPORT_ARCHIVEFOLDER", "\u4FDD\u5B58\u76EE\u5F55\uFF1A "},				// Archive Folder:
        {"SNMPMANAGESCHEDREPORT_ARCHIVEFOLDER_FN", "\u4FDD\u5B58\u76EE\u5F55\uFF1A\u5982\u679C\u8DEF\u5F84\u65E0\u6548\uFF0C\u5219\u9ED8\u8BA4\u8DEF\u5F84\u4E3A [sgms_directory]/Viewpoint/reports\u3002"},			// Archive Folder: Default as [sgms_directory]/Viewpoint/reports if invalid.
        {"SNMPMANAGESCHEDREPORT_REPORTTYPE", "\u62A5\u544A\u7C7B\u578B\uFF1A "},										// Report Type:
        {"SNMPMANAGESCHEDREPORT_TYPEDAILY", "\u6BCF\u65E5"},								            // Daily
        {"SNMPMANAGESCHEDREPORT_TYPEWEEKLY", "\u6BCF\u5468"},								            // Weekly
        {"SNMPMANAGESCHEDREPORT_TYPEMONTHLY", "\u6BCF\u6708"},								            // Monthly
        {"SNMPMANAGESCHEDREPORT_RTMREPORTTYPE", "\u5B9E\u65F6\u62A5\u544A\u7C7B\u578B\uFF08\u4EC5\u9650\u56FE\u8868\uFF09\uFF1A "},				// Real Time Report Type (Graphs Only):
        {"SNMPMANAGESCHEDREPORT_RTMTYPEREALTIME", "\u5B9E\u65F6"},							            // Realtime
        {"SNMPMANAGESCHEDREPORT_RTMTYPEHOURLY", "\u6BCF\u5C0F\u65F6"},							                // Hourly
        {"SNMPMANAGESCHEDREPORT_RTMTYPEDAILY", "\u6BCF\u65E5"},							            // Daily
        {"SNMPMANAGESCHEDREPORT_RTMTYPEMONTHLY", "\u6BCF\u6708"},							            // Monthly
        {"SNMPMANAGESCHEDREPORT_FORMAT_XML", "XML"},						                            // XML
        {"SNMPMANAGESCHEDREPORT_FORMAT_PDF", "PDF"},						                            // PDF
        {"SNMPMANAGESCHEDREPORT_FORMAT_HTML", "HTML"},						                            // HTML
        {"SNMPMANAGESCHEDREPORT_REPORTFORMAT", "\u62A5\u544A\u683C\u5F0F\uFF1A"},				                        // Report Format:
        {"SNMPMANAGESCHEDREPORT_SINGLEFILE", "\u5728\u4E00\u4E2A\u62A5\u544A\u4E2D\u5305\u542B\u6240\u6709\u6570\u636E"},				// Include All Data in One Report
        {"SNMPMANAGESCHEDREPORT_INLINE", "\u5728\u7EBF\u53D1\u9001\u62A5\u544A"},					    // Send Reports Inline
        {"SNMPMANAGESCHEDREPORT_ZIPFILE", "\u5C06\u62A5\u544A\u538B\u7F29\u5230\u4E00\u4E2A\u6587\u4EF6"},				            // Zip Reports of Individual Realtime Monitors to a File
        {"SNMPMANAGESCHEDREPORT_PSWDPROTECT", "\u5BC6\u7801\u4FDD\u62A4 zip \u6587\u4EF6"},				                // Password-Protect Zip File
        {"SNMPMANAGESCHEDREPORT_PASSWORD", "\u5BC6\u7801\uFF1A "},												// Password:
        {"SNMPMANAGESCHEDREPORT_TEMPLATEFOLDER", "\u6A21\u677F\u6587\u4EF6\u5939\u540D\u79F0\uFF1A "},				// Folder Name of Template:
        {"SNMPMANAGESCHEDREPORT_TEMPLATEFOLDER_FN", "\u6A21\u677F\u6587\u4EF6\u5939\u540D\u79F0\uFF1A\u53EA\u9700\u8981\u6587\u4EF6\u5939\u540D\u79F0\u800C\u4E0D\u662F\u5B8C\u6574\u8DEF\u5F84\u3002"},	// Template Folder Name: just a folder name, not a full path.
        {"SNMPMANAGESCHEDREPORT_REALTIMEMONITORS", "\u9009\u62E9\u62A5\u544A\u7684\u5B9E\u65F6\u76D1\u89C6\u5668\uFF1A "},						// Realtime Monitor(s) for Report:
        {"SNMPMANAGESCHEDREPORT_ADDREPORT_TT", "\u6DFB\u52A0\u65B0\u62A5\u544A"},													// ToolTip : Add a new report
        {"SNMPMANAGESCHEDREPORT_DELETEREPORT_TT", "\u5220\u9664\u9009\u5B9A\u62A5\u544A"},													// ToolTip : Delete the selected report(s)
        {"SNMPMANAGESCHEDREPORT_REPORT_NAME_NEW", "\u65B0\u62A5\u544A"},									// New Report
        {"SNMPMANAGESCHEDREPORT_FOOTNOTE", "\u6CE8\uFF1A "},															// Note:
        {"SNMPMANAGESCHEDREPORT_NO_DATA_FOUND", "\u672A\u627E\u5230\u5B9A\u671F\u62A5\u544A"},												// No Scheduled Reports Found
        {"SNMPMANAGESCHEDREPORT_NO_RTMDATA_FOUND", "\u672A\u627E\u5230\u5B9E\u65F6\u76D1\u89C6\u5668"},											// No RTMs Found
        {"SNMPMANAGESCHEDREPORT_NO_SELECTION_MADE", "\u8BF7\u9009\u62E9\u4E00\u4E2A\u5B9A\u671F\u62A5\u544A\u4EE5\u67E5\u770B\u6570\u636E"},				// Please select a scheduled report to view data

        // DIALOGS: Manage Severity
        {"MANAGESEVERITY_TITLE", "\u7BA1\u7406\u4E25\u91CD\u6027"},													// Manage Severity(s)
        {"MANAGESEVERITY_COLORCHOOSER_TITLE", "\u9009\u62E9\u989C\u8272"},											// Choose Color
        {"MANAGESEVERITY_SEVERITY", "\u4E25\u91CD\u6027\uFF1A "},													// Severity:
        {"MANAGESEVERITY_SEVERITY_LOWEST", "\u6700\u4F4E"},												// Lowest
        {"MANAGESEVERITY_SEVERITY_HIGHEST", "\u6700\u9AD8"},										        // Highest
        {"MANAGESEVERITY_SEVERITYCOLOR", "\u989c\u8272..."},											// Color...
        {"MANAGESEVERITY_SEVERITYCOLOR_TT", "\u9009\u62E9\u4E25\u91CD\u6027\u7684\u989C\u8272"},				// ToolTip : select the color of the severity
        {"MANAGESEVERITY_ADDSEVERITY_TT", "\u6dfb\u52a0\u65b0\u4e25\u91cd\u6027"},					// ToolTip : Add a new severity
        {"MANAGESEVERITY_DELETESEVERITY_TT", "\u5220\u9664\u9009\u5b9a\u4e25\u91cd\u6027"},		// ToolTip : Delete the selected severity
        {"MANAGESEVERITY_SEVERITY_NAME_NEW", "\u65b0\u4e25\u91cd\u6027"},						// New Severity
        {"MANAGESEVERITY_NO_DATA_FOUND", "\u672A\u627E\u5230\u4E25\u91CD\u6027"},					// No Severity Found

        // DIALOGS: Manage Threshold
        {"MANAGETHRESHOLD_TITLE", "\u7ba1\u7406\u9608\u503c"},						// Manage Threshold(s)
        {"MANAGETHRESHOLD_THRESHOLD", "\u9608\u503c\uFF1A "},									// Threshold:
        {"MANAGETHRESHOLD_ADDTHRESHOLD_TT", "\u6dfb\u52a0\u65b0\u9608\u503c"},			// ToolTip : Add a new threshold
        {"MANAGETHRESHOLD_DELETETHRESHOLD_TT", "\u5220\u9664\u9009\u5b9a\u9608\u503c"},	// ToolTip : Delete the selected threshold
        {"MANAGETHRESHOLD_THRESHOLD_NAME_NEW", "\u65b0\u9608\u503c"},		// New Threshold        
        {"MANAGETHRESHOLD_THRESHOLD_ELEMENTS", "\u5143\u7d20\uFF1A "},						// Element(s):
        {"MANAGETHRESHOLD_ADDELEMENT_TT", "\u6dfb\u52a0\u65b0\u5143\u7d20"},					// ToolTip : Add a new element
        {"MANAGETHRESHOLD_DELETEELEMENT_TT", "\u5220\u9664\u9009\u5b9a\u5143\u7d20"},			// ToolTip : Delete the selected element(s)
        {"MANAGETHRESHOLD_ELEMENT_TABLE_COL1", "\u64cd\u4f5c\u5458"},													// Comparator
        {"MANAGETHRESHOLD_ELEMENT_TABLE_COL2", "\u503c"},																				// Value
        {"MANAGETHRESHOLD_ELEMENT_TABLE_COL3", "\u4e25\u91cd\u6027"}, 												// Severity
        {"MANAGETHRESHOLD_ELEMENT_TABLE_COL4", "\u5df2\u7981\u7528"},														// Disabled
        {"MANAGETHRESHOLD_ELEMENT_NAME_NEW", "\u65b0\u5143\u7d20"},													// New Element
        {"MANAGETHRESHOLD_NO_DATA_FOUND", "\u672A\u627E\u5230\u9608\u503C"},							// No Thresholds Found
        {"MANAGETHRESHOLD_NO_SEVERITY_DATA_AVAILABLE", "\u6CA1\u6709\u53EF\u7528\u4E8E\u7BA1\u7406\u9608\u503C\u7684\u4E25\u91CD\u6027\u6570\u636E"},	// No Severity Data Available for Managing Thresholds

        // DIALOGS: Dashboard RTM Alert
        {"DASHBOARDRTMTALERT_DASHBOARD", "\u4eea\u8868\u677f"},			// Dashboard
        {"DASHBOARDRTMTALERT_LASTFETCHEDTIME", "\u4E0A\u6B21\u83B7\u53D6\u65F6\u95F4 "},									// Last Fetched Time
        {"DASHBOARDRTMTALERT_DEVICE", "\u8bbe\u5907"},					// Device
        {"DASHBOARDRTMTALERT_REALTIMEMONITOR", "\u5b9e\u65f6\u76d1\u89c6\u5668"},	// Realtime Monitor
        {"DASHBOARDRTMTALERT_ELEMENT", "\u7f51\u5143"},					// Element
        {"DASHBOARDRTMTALERT_THRESHOLD", "\u9608\u503c"},				// Threshold
        {"DASHBOARDRTMTALERT_SEVERITY", "\u4e25\u91cd\u6027"},				// Severity
        {"DASHBOARDRTMTALERT_TABLE_COL1", "! "},							// Column Label: !
        {"DASHBOARDRTMTALERT_TABLE_COL2", "\u8bbe\u5907"},			// Column Label: Device
        {"DASHBOARDRTMTALERT_TABLE_COL3", "\u5b9e\u65f6\u76d1\u89c6\u5668"},		// Column Label: Realtime Monitor
        {"DASHBOARDRTMTALERT_TABLE_COL4", "\u8b66\u62a5"},				// Column Label: Alert
        {"DASHBOARDRTMTALERT_TABLE_COL5", "\u9608\u503c"},				// Column Label: Threshold
        {"DASHBOARDRTMTALERT_TABLE_COL6", "\u4e25\u91cd\u6027"},		// Column Label: Severity
        {"DASHBOARDRTMTALERT_MINDASHSEVERITY_INVALID", "\u4EE5\u524D\u6307\u5B9A\u7684\u6700\u4F4E\u4E25\u91CD\u6027\u4E0D\u5B58\u5728"},		// Previously specified Minimum Alert Severity does not exist
        {"DASHBOARDRTMTALERT_MINDASHSEVERITY_INVALID2", "\u8F6C\u5230\u201C\u5DE5\u5177\u201D>\u201C\u9996\u9009\u9879\u201D\u4EE5\u6307\u5B9A\u4E00\u4E2A\u6709\u6548\u7684\u4E25\u91CD\u6027"},				// Go to "Tools" > "Preferences" in order to specify a valid severity
        {"DASHBOARDRTMTALERT_MINDASHSEVERITY_EMPTY", "\u672A\u627E\u5230\u6307\u5B9A\u6700\u4F4E\u4E25\u91CD\u6027\u7684\u5B9E\u65F6\u76D1\u89C6\u5668\u8B66\u62A5"},												// No realtime monitor alerts found with the specified minimum severity
        {"DASHBOARDRTMTALERT_MINDASHSEVERITY_VALID", "\u672A\u627E\u5230\u6307\u5B9A\u6700\u4F4E\u4E25\u91CD\u6027\u7684\u5B9E\u65F6\u76D1\u89C6\u5668\u8B66\u62A5"},												// No realtime monitor alerts found with the specified minimum severity

        // BUTTONS
        {"ADD", "添加"},            // Add
        {"ADD_TT", "添加"},       // ToolTip:Add
        {"DELETE", "删除"},         // Delete
        {"DELETE_TT", "删除"},    // ToolTip:Delete
        {"REMOVE", "移除"},         // Remove
        {"REMOVE_TT", "移除"},    // ToolTip:Remove
        {"PREVIOUS", "上一步"},     // Previous
        {"PREVIOUS_TT", "上一步"},// ToolTip:Previous
        {"NEXT", "下一步"},         // Next
        {"NEXT_TT", "下一步"},    // ToolTip:Next
        {"FINISH", "完成"},         // Finish
        {"FINISH_TT", "完成"},        // ToolTip:Finish
        {"MOVEUP", "上移"},         // Move Up
        {"MOVEUP_TT", "上移"},    // ToolTip:Move Up
        {"MOVEDOWN", "下移"},       // Move Down
        {"MOVEDOWN_TT", "下移"},  // ToolTip:Move Down
        {"APPLY", "应用"},          // Apply
        {"APPLY_TT", "应用"},     // ToolTip:Apply
        {"OK", "确定"},                 // OK
        {"OK_TT", "确定"},            // ToolTip:OK
        {"CLOSE", "关闭"},          // Close
        {"CLOSE_TT", "关闭"},     // ToolTip:Close
        {"CLEAR", "清除"},          // Clear
        {"CLEAR_TT", "清除"},     // ToolTip:Clear
        {"CANCEL", "取消"},         // Cancel
        {"CANCEL_TT", "取消"},    // ToolTip:Cancel

        // WARNINGS
        {"WARNING", "警告"},        // Warning:
        {"RESPONSEMSG", "响应消息"},    // Response Message
        {"DETAIL_DONT_ASK", "请不要再次询问我"},   // Don't ask me again
        
        {"WARN_EDITCATEGORY", "已选定以下类别进行编辑："},
        {"WARN_DELETECATEGORY", "已选定以下类别进行删除："},
        {"WARN_ORDERCATEGORY", "您即将重新排序类别。"},
        {"WARN_DELETEDEVICE", "已选定以下设备进行删除："},
        {"WARN_RENAMEDEVICE", "您即将重命名设备：\n"},
        {"WARN_CONTINUE", "要继续吗?"},	// Do you want to continue?
        {"WARN_FORCEDELETE", "启用“强制删除类别下的所有设备”：\n如果选定删除的类别包含任何设备，\n则这些设备也将从工具中强制删除，\n然后才能删除类别。\n\n禁用“强制删除类别下的所有设备”：\n如果选定删除的类别包含任何设备，\n则这些类别将不会从工具中删除。\n\n您当前启用了强制删除。\n\n是否确定要这样做?"},
        {"WARN_INVALIDCUTACTION", "以前执行的剪切操作没有通过粘贴完成。\n单击\u201C否\u201D- 如果要中止此操作。\n单击\u201C是\u201D- 如果要还原单元格并继续此操作。"},
        {"WARN_EDITPREFERENCES", "您即将更改监视器设置的值。"},
        {"WARN_NEEDONESELECTED", "您需要选择至少一个状态类型才能查看设备。"},
        {"WARN_EDITALERTSETTINGS_CHANGE_SELECTED", "您即将更改选定设备的警报设置。"},
        {"WARN_EDITALERTSETTINGS_RESET_SELECTED", "您即将重置选定设备的警报设置。"},
        {"WARN_EDITALERTSETTINGS_CHANGE_ALL", "您即将更改所有可访问设备的警报设置。"},
        {"WARN_EDITALERTSETTINGS_RESET_ALL", "您即将重置所有可访问设备的警报设置。"},
        {"WARN_SNMPREACQUIRE", "已选定以下设备进行重新获取："},
        {"WARN_SNMPMANAGERTMS","您即将对实时监视器应用以下更改： "},
        {"WARN_SNMPMANAGERTMTS","您即将对实时监视器模板应用以下更改： "},
        {"WARN_SNMPMANAGERTMS_NOCHANGEMADE", "没有对实时监视器进行更改。"},
        {"WARN_SNMPMANAGERTMTS_NOCHANGEMADE", "没有对实时监视器模板进行更改。"},
        {"WARN_SNMPMANAGESCHEDREPORT", "您即将对定期报告应用以下更改： "},
        {"WARN_SNMPMANAGESCHEDREPORT_NOCHANGEMADE", "没有对定期报告设置进行更改。"},
        {"WARN_MANAGESEVERITY", "您即将对严重性应用以下更改： "},
        {"WARN_MANAGESEVERITY_NOCHANGEMADE", "没有对严重性设置进行更改。"},
        {"WARN_MANAGESEVERITY_ORDERSEVERITY", "重新排序定义的严重性级别。"},
        {"WARN_MANAGETHRESHOLD", "您即将对阈值应用以下更改： "},
        {"WARN_MANAGETHRESHOLD_NOCHANGEMADE", "没有对阈值设置进行更改。"},

        // MESSAGES
        {"NONE", "无"},                                             				// None
        {"ERROR", "错误"},                                           				// Error
        {"UNAVAILABLE", "不可用"},                                    			// Unavailable
        {"NO_DATA_FOUND", "没有可用于显示的数据"},                   				// No data available to display
        {"NO_MONITORS_FOUND", "没有设备可分配的可用注册监视器。"},               // No registered monitors available for device assignment
        {"INVALID_DEVICENAME", "设备名称无效。\n请指定一个有效的条目。"},                              // Invalid device name. Please specify a valid entry.
        {"LONG_DEVICENAME", "设备名称比允许的长度（字符数）长： "},                         		// Device name longer than allowed length (chars) of:
        {"DUP_DEVICENAME", "已经存在具有指定名称的设备。\n请指定一个唯一的名称。"},                          // Device with specified name already exists. Please specify unique name.
        {"DUP_DEVICEHOST", "已经存在具有指定主机的设备。\n请指定一个唯一的主机。"},                          // Device with specified host already exists. Please specify unique host.
        {"INVALID_DEVICEHOST", "设备主机无效。\n请指定一个有效的条目。"},                              // Invalid device host. Please specify a valid entry.
        {"INVALID_DEVICEPORT", "设备端口无效。\n请指定一个有效的条目。"},                              // Invalid device port. Please specify a valid entry.
        {"INVALID_RANGESTARTIP", "范围起始 IP 地址无效。\n请指定一个有效的条目。"},                              // Invalid range start IP address. Please specify a valid entry.
        {"INVALID_RANGEENDIP", "范围结束 IP 地址无效。\n请指定一个有效的条目。"},                              // Invalid range end IP address. Please specify a valid entry.
        {"INVALID_RANGEINCREMENT", "范围增量无效。\n请指定一个有效的条目。"},                              // Invalid range increment. Please specify a valid entry.
        {"INVALID_RANGEOCTET", "范围八进制数无效。\n请指定一个有效的条目。"},                              // Invalid range octet. Please specify a valid entry.
        {"LONG_DEVICENAMEPFX", "设备名称前缀比允许的长度（字符数）长： "},                         		// Device name prefix longer than allowed length (chars) of:
        {"OVERLAP_RANGEIPS", "找到一个或多个重叠的地址，\n添加时被忽略。"},                             // One or more overlapping addresses found, they will be ignored while adding
        {"INVALID_DEVICEPOLLINGINTERVAL", "指定的轮询间隔无效。\n有效的间隔范围是 "},  // Invalid polling interval specified. Valid interval range is
        {"INVALID_IDEALRESPONSETIME", "理想响应时间无效。\n请指定一个有效的条目。"},                              // Invalid ideal response time. Please specify a valid entry.
        {"INVALID_MISSEDPROBESTHRESHOLD", "指定的丢失探测数阈值无效。\n有效的阈值范围是 "},  // Invalid missed probes threshold specified. Valid threshold range is
        {"FAILED_DEVICE_PRIVILEGES", "分配设备权限时出错。"},		// Error while assigning device priviliges
        {"NO_CATEGORY_FOUND", "没有可用于显示的类别"},														// No categories to display
        {"NO_CATEGORY_FOUND_FOR_EDIT", "不存在进行编辑的类别。"},											// No category exists for edit
        {"INVALID_CATEGORYNAME", "类别名称无效。\n请指定一个有效的条目。"},                          // Invalid category name. Please specify a valid entry.
        {"LONG_CATEGORYNAME", "类别名称比允许的长度（字符数）长： "},                         		// Category name longer than allowed length (chars) of:
        {"DUP_CATEGORYNAME", "已经存在具有指定名称的类别。\n请指定一个唯一的名称。"},                    // Category with specified name already exists. Please specify unique name.
        {"SUCCESS_CATEGORYNAME", "类别信息已成功更新。"},							// Category information has been updated successfully.
        {"SUCCESS_DELETEDEVICE", "设备已成功删除。"},															// Device(s) has been deleted successfully.
        {"FAILED_EDITPREFERENCES", "监视器设置更新失败。"},													// Monitor settings update failed.
        {"SUCCESS_EDITPREFERENCES", "监视器设置更新成功。"},													// Monitor settings update successful.
        {"FAILED_LOADALERTSETTINGS", "警报设置加载失败。\n错误： "},																	// Fetching of Alert Settings failed.\nError:
        {"FAILED_EDITALERTSETTINGS", "警报设置更新失败。"},													// Alert Settings update failed.
        {"SUCCESS_EDITALERTSETTINGS", "警报设置更新成功。"},													// Alert Settings update successful.
        {"FAILED_SNMPREACQUIRE", "SNMP 重新获取设置失败。"},							// Failed to Reacquire SNMP settings.
        {"SUCCESS_SNMPREACQUIRE", "SNMP 重新获取设置成功。"},							// Successfully Reacquired SNMP settings.
        {"FAILED_SNMPMANAGERTMS", "以下监视器及其元素的 SNMP 实时监视器更改失败："},						// Failed to make SNMP RTM changes for the following monitor(s) and their elements:
        {"SUCCESS_SNMPMANAGERTMS", "SNMP 实时监视器更改成功。"},				// SNMP RTM changes successful.
        {"FAILED_SNMPMANAGERTMTS", "以下监视器及其元素的 SNMP 实时监视器模板更改失败："},						// Failed to make SNMP RTM template changes for the following monitor(s) and their elements:
        {"SUCCESS_SNMPMANAGERTMTS", "SNMP 实时监视器模板更改成功。"},			// SNMP RTM template changes successful.
        {"FAILED_SNMPAPPLYRTMTS", "以下监视器及其元素的 SNMP 实时监视器模板应用到设备时失败："},					// Failed to apply SNMP RTM templates to device for the following monitor(s) and their elements:
        {"SUCCESS_SNMPAPPLYRTMTS", "SNMP 实时监视器模板应用成功。"},			// SNMP RTM template application successful.
        {"FAILED_MANAGESEVERITY", "更新期间以下严重性失败："},							        // Failed to update the following severities during:
        {"SUCCESS_MANAGESEVERITY", "严重性更改应用成功"},							    // Severity change application successful.
        {"FAILED_MANAGETHRESHOLD", "更新期间以下阈值失败："},							        // Failed to update the following thresholds during:
        {"SUCCESS_MANAGETHRESHOLD", "阈值更改应用成功"},							    // Threshold change application successful.
        {"INVALID_AUTOREFRESHINTERVAL", "指定的自动刷新间隔无效。\n有效的自动刷新范围是 "},  // Invalid auto refresh interval. Valid auto refresh interval range is
        {"INVALID_TABLECOLCOUNT", "指定的表列计数无效。\n有效的列计数范围是 "},  // Invalid table column count. Valid column count range is
        {"INVALID_TABLEROWHEIGHT", "指定的表行高无效。\n有效的行高范围是 "},  // Invalid table row height. Valid row height range is
        {"INVALID_ENTRY_SPLCHARS", "输入的文本包含不允许的字符。\n此字段中不允许以下字符：\n"},  // Invalid entry, splchars (listed below) were present
        {"WARN_SPECIFYENTRY", "请指定一个有效的条目。"},                                                      // Please specify a valid entry.
        {"INVALID_SNMP_COMMUNITY", "SNMP 团体无效。\n请指定一个有效的条目。"},                                    // Invalid SNMP Community  Please specify a valid entry.
        {"LONG_SNMP_COMMUNITY", "SNMP 团体比允许的长度（字符数）长： "},                           		// SNMP Community longer than allowed length (chars) of:
        {"INVALID_SNMP_USERNAME",  "SNMP v3 用户名无效。\n请指定一个有效的条目。"},                                     // Invalid SNMP v3 Username.  Please specify a valid entry.
        {"LONG_SNMP_USERNAME", "SNMP v3 用户名比允许的长度（字符数）长： "},                           		// SNMP v3 Username longer than allowed length (chars) of:
        {"LONG_SNMP_AUTHPASSWORD", "SNMP v3 验证密码比允许的长度（字符数）长： "},      // SNMP v3 Authorization Password longer than allowed length (chars) of:
        {"LONG_SNMP_PRIVPASSWORD", "SNMP v3 隐私密码比允许的长度（字符数）长： "},	// SNMP v3 Privacy Password longer than allowed length (chars) of:
        {"LONG_SNMP_CONTEXTID", "SNMP v3 上下文 ID 比允许的长度（字符数）长： "},             // SNMP v3 Context Id longer than allowed length (chars) of:
        {"LONG_SNMP_CONTEXTNAME", "SNMP v3 上下文名称比允许的长度（字符数）长： "},         // SNMP v3 Context Name longer than allowed length (chars) of:
        {"INVALID_SNMP_RETRY", "SNMP 重试计数无效。\n请指定一个有效的条目。"},                                  // Invalid SNMP Retry  Please specify a valid entry.
        {"INVALID_SNMP_RETRY_RANGE", "SNMP 重试计数无效。\n允许的范围： "},                             // Invalid SNMP Retry  Valid Range :
        {"INVALID_SNMP_TIMEOUT", "SNMP 超时值无效。\n请指定一个有效的条目。"},                                // Invalid SNMP Timeout value  Please specify a valid entry.
        {"INVALID_SNMP_TIMEOUT_RANGE", "SNMP 超时值无效。\n允许的范围： "},                         // Invalid SNMP Timeout value  Valid Range :
        {"WARNING_SNMP_RETRY_TIMEOUT_SEL", "AdventNet SNMP API 按照\u201C指数补偿\u201D算法\n计算超时和重试值。指定的超时值\n通过重试值呈指数增加。例如：\n\n如果重试为 5 并且超时为 5，则超时的总时间将为\n\n         重试（计数）   |   超时经过（秒）\n         -----------------------------------------------\n   \t0                             5      \n   \t1                             15     \n   \t2                             35     \n   \t3                             75     \n   \t4                             155    \n   \t5                             315    \n\n您所做的更改可能会使探测选定设备的\n监视代理的总体性能变慢。\n\n要继续吗?\n"},   // AdventNet SNMP API reckons timeout and retries value according to "exponential compensation"\nalgorithm. The specified timeout value constitute to the \nretries value exponentially. For example:\n\nIf Retries is 5 and Timeout is 5, then the total time for a timeout to\n\n         Retries (Count)   |    Timeout elapsed in secs\n         -----------------------------------------------\n   \t0                             5      \n   \t1                             15     \n   \t2                             35     \n   \t3                             75     \n   \t4                             155    \n   \t5                             315    \n\nThe changes you make may slow down the overall performance of the\nmonitoring agent probing the selected device(s).\n\nTo continue?\n
        {"INVALID_MANAGERTMS_RTMNAME", "监视器名称无效。\n请指定一个有效的条目。"},                                  // Invalid Monitor Name.  Please specify a valid entry.
        {"LONG_MANAGERTMS_RTMNAME", "监视器名称比允许的长度（字符数）长： "},                           		// Monitor name longer than allowed length (chars) of:
        {"DUP_MANAGERTMS_RTMNAME", "已经存在具有指定名称的监视器。\n请指定一个唯一的名称。"},             // Monitor with specified name already exists. Please specify unique name.
        {"INVALID_MANAGERTMS_TEMPLATENAME", "模板名称无效。\n请指定一个有效的条目。"},                 // Invalid Template Name.  Please specify a valid entry.
        {"LONG_MANAGERTMS_TEMPLATENAME", "模板名称比允许的长度（字符数）长： "},                           	// Template name longer than allowed length (chars) of:
        {"DUP_MANAGERTMS_TEMPLATENAME", "已经存在具有指定名称的模板。\n请指定一个唯一的名称。"},          // Template with specified name already exists. Please specify unique name.
        {"INVALID_MANAGERTMS_ELEMENTELEMENT", "元素表达式无效：\n"},													// Invalid Element Expression:\n
        {"INVALID_MANAGERTMS_ELEMENTELEMENT2", "请检查表达式。\n"},																	// Please check the expression.\n
        {"INVALID_MANAGERTMS_ELEMENTNAME", "元素名称无效。\n请指定一个有效的条目。"},                                // Invalid Element Name.  Please specify a valid entry.
        {"LONG_MANAGERTMS_ELEMENTNAME", "元素名称比允许的长度（字符数）长： "},                           	// Element name longer than allowed length (chars) of:
        {"DUP_MANAGERTMS_ELEMENTNAME", "已经存在具有指定名称的元素。\n请指定一个唯一的名称。"},          // Element with specified name already exists. Please specify unique name.
        {"INVALID_MANAGERTMS_NO_ROWS_SELECTED","请选择元素表中的一行或多行\n以执行添加元素或插入元素操作。"},          // Please select one or more rows in the element table\nto perform add or insert element operations.
        {"INVALID_MANAGERTMS_SELECTION_1", "由于此监视器的显示类型为\u201C图表\u201D，\n因此所有选定节点都应来自叶级别。\n请进行有效的选择。"},   // Since this monitor has display type as Chart,\nall selected nodes should come from the leaf level.\nPlease make a valid selection.
        {"INVALID_MANAGERTMS_DISPLAY_TYPE_CHANGE", "显示类型不能更改为\u201C图表\u201D，原因是为此实时\n监视器创建的一个或多个元素并非叶节点。\n要解决该问题，请执行以下选项之一：\n1.删除并非叶节点的元素。\n2. 删除此实时监视器并创建一个带有叶元素的新监视器。"},   // Display Type cannot be changed to Chart, because one or\nmore elements created for the RTM is not a leaf.\nTo resolve the problem, perform one of the following options:\n1.Remove the elements that are not leaf nodes.\n2. Delete this realtime monitor and create a new one with leaf elements.
        {"INVALID_MANAGERTMS_NO_RTMS_CREATED","请创建一个实时监视器，然后再\n执行添加元素或插入元素操作。"},                        // Please create a Realtime Monitor before\nperforming add or insert element operations.
        {"INVALID_MANAGERTMS_NO_RTMS_SELECTED","请选择一个实时监视器，然后再\n执行添加元素或插入元素操作。"},                        // Please select a Realtime Monitor before\nperforming add or insert element operations.
        {"INVALID_MANAGERTMTS_NO_ROWS_SELECTED","请选择元素表中的一行或多行\n以执行添加元素或插入元素操作。"},          // Please select one or more rows in the element table\nto perform add or insert element operations.
        {"INVALID_MANAGERTMTS_SELECTION_1", "由于此监视器的显示类型为\u201C图表\u201D，\n因此所有选定节点都应来自叶级别。\n请进行有效的选择。"},   // Since this monitor has display type as Chart,\nall selected nodes should come from the leaf level.\nPlease make a valid selection.
        {"INVALID_MANAGERTMTS_NO_RTMTS_CREATED","请创建一个实时监视器模板，然后再\n执行添加元素或插入元素操作。"},                        // Please create a Realtime Monitor Template before\nperforming add or insert element operations.
        {"INVALID_MANAGERTMTS_NO_RTMTS_SELECTED","请选择一个实时监视器模板，然后再\n执行添加元素或插入元素操作。"},                        // Please select a Realtime Monitor Template before\nperforming add or insert element operations.
        {"INVALID_SNMPMANAGESCHEDREPORT_REPORTNAME", "定期报告名称无效。\n请指定一个有效的条目。"},                                  // Invalid Scheduled Report Name.  Please specify a valid entry.
        {"LONG_SNMPMANAGESCHEDREPORT_REPORTNAME", "定期报告名称比允许的长度（字符数）长： "},                           		// Scheduled Report name longer than allowed length (chars) of:
        {"DUP_SNMPMANAGESCHEDREPORT_REPORTNAME", "已经存在具有指定名称的定期报告。\n请指定一个唯一的名称。"},             // Scheduled Report with specified name already exists. Please specify unique name.
        {"LONG_SNMPMANAGESCHEDREPORT_REPORTDESC", "定期报告说明比允许的长度（字符数）长： "},                           	// Scheduled Report description longer than allowed length (chars) of:
        {"INVALID_SNMPMANAGESCHEDREPORT_SMTPSERVER", "SMTP 服务器无效。\n请指定一个有效的条目。"},                                 // Invalid SMTP Server.  Please specify a valid entry.
        {"LONG_SNMPMANAGESCHEDREPORT_SMTPSERVER", "SMTP 服务器比允许的长度（字符数）长： "},                           		// SMTP Server longer than allowed length (chars) of:
        {"INVALID_SNMPMANAGESCHEDREPORT_TOEMAILADDRESS", "收件人电子邮件地址无效。\n请指定一个有效的条目。"},                    // Invalid To Email Address.  Please specify a valid entry.
        {"LONG_SNMPMANAGESCHEDREPORT_TOEMAILADDRESS", "收件人电子邮件地址比允许的长度（字符数）长： "},                           		// To Email Address longer than allowed length (chars) of:
        {"INVALID_SNMPMANAGESCHEDREPORT_FROMEMAILADDRESS", "发件人电子邮件地址无效。\n请指定一个有效的条目。"},                  // Invalid From Email Address.  Please specify a valid entry.
        {"LONG_SNMPMANAGESCHEDREPORT_FROMEMAILADDRESS", "发件人电子邮件地址比允许的长度（字符数）长： "},                      // From Email Address longer than allowed length (chars) of:
        {"LONG_SNMPMANAGESCHEDREPORT_SUBJECT","电子邮件主题比允许的长度（字符数）长： "},                             // Email subject longer than allowed length (chars) of:
        {"LONG_SNMPMANAGESCHEDREPORT_BODY","电子邮件正文比允许的长度（字符数）长： "},                             // Email body longer than allowed length (chars) of:
        {"LONG_SNMPMANAGESCHEDREPORT_ARCHIVEFOLDER","归档文件夹比允许的长度（字符数）长： "},                             // Archive folder longer than allowed length (chars) of:
        {"INVALID_SNMPMANAGESCHEDREPORT_REALTIMEREPORTTYPE", "必须为此定期报告选择至少一种实时报告类型。\n请进行有效的选择。"},   // Please select at least one Real Time Report Type for this Scheduled Report.  Please make a valid selection.
        {"INVALID_SNMPMANAGESCHEDREPORT_ZIPPASSWORD", "Zip 密码无效。\n请指定一个有效的条目。"},                                  // Invalid Zip Password.  Please specify a valid entry.
        {"LONG_SNMPMANAGESCHEDREPORT_ZIPPASSWORD", "Zip 密码比允许的长度（字符数）长： "},                           		// Zip Password longer than allowed length (chars) of:
        {"LONG_SNMPMANAGESCHEDREPORT_TEMPLATEFOLDER", "模板文件夹比允许的长度（字符数）长： "},                           		// Template folder name longer than allowed length (chars) of:
        {"INVALID_SNMPMANAGESCHEDREPORT_REALTIMEMONITORS", "必须为此定期报告选择至少一个实时监视器。\n请进行有效的选择。"},                          // At least one realtime monitor must be selected for this scheduled report.\nPlease make a valid selection.
        {"INVALID_MANAGESEVERITY_SEVERITYNAME", "严重性名称无效。\n请指定一个有效的条目。"},                                  // Invalid Severity Name.  Please specify a valid entry.
        {"LONG_MANAGESEVERITY_SEVERITYNAME", "严重性名称比允许的长度（字符数）长： "},                           		// Severity name longer than allowed length (chars) of:
        {"DUP_MANAGESEVERITY_SEVERITYNAME", "已经存在具有指定名称的严重性。\n请指定一个唯一的名称。"},             // Severity with specified name already exists. Please specify unique name.
        {"MANAGESEVERITY_DEPENDENCY_ERROR", "严重性 "},										                            // Severity
        {"MANAGESEVERITY_DEPENDENCY_ERROR_1", "当前供以下阈值使用：\n"},										            // currently being used by the following threshold(s):\n
        {"MANAGESEVERITY_DEPENDENCY_ERROR_2", "请为这些阈值选择一个不同的严重性\n以便继续删除此严重性。"},                                                // Please select a different severity for these thresholds\nin order to continue deleting this severity.
        {"INVALID_MANAGETHRESHOLD_THRESHOLDNAME", "阈值名称无效。\n请指定一个有效的条目。"},                                  // Invalid Threshold Name.  Please specify a valid entry.
        {"LONG_MANAGETHRESHOLD_THRESHOLDNAME", "阈值名称比允许的长度（字符数）长： "},                           		// Threshold name longer than allowed length (chars) of:
        {"DUP_MANAGETHRESHOLD_THRESHOLDNAME", "已经存在具有指定名称的阈值。\n请指定一个唯一的名称。"},             // Threshold with specified name already exists. Please specify unique name.
        {"INVALID_MANAGETHRESHOLD_ELEMENTVALUE", "阈值无效。\n请指定一个有效的条目。"},                                  // Invalid Threshold Value.  Please specify a valid entry.
        {"LONG_MANAGETHRESHOLD_ELEMENTVALUE", "阈值比允许的长度（字符数）长： "},                           		// Threshold value longer than allowed length (chars) of:
        {"MANAGETHRESHOLD_DEPENDENCY_ERROR", "阈值 "},										                            // Threshold
        {"MANAGETHRESHOLD_DEPENDENCY_ERROR_1", "当前供以下实时监视器使用：\n"},									// currently being used by the following Realtime Monitor(s):\n
        {"MANAGETHRESHOLD_DEPENDENCY_ERROR_2", "当前供以下实时监视器模板使用：\n"},							// currently being used by the following Realtime Monitor Template(s):\n
        {"MANAGETHRESHOLD_DEPENDENCY_ERROR_3", "对此阈值的所有引用都将被重置为“无”。\n"},										// All references to this threshold will be reset to "None".\n

        // LEGENDS
        {"LEGEND_TITLE", "图例"},                                 	// Legend
        {"LEGEND_STATUS_DEVICE_UP", "设备正在运行"},                // Device is up
        {"LEGEND_STATUS_DEVICE_DOWN", "设备已关闭"},                // Device is down
        {"LEGEND_STATUS_DEVICE_SLOW", "设备的网络访问缓慢"},        // Device is slow
        {"LEGEND_STATUS_DEVICE_VERYSLOW", "设备的网络访问非常慢"},        // Device is very slow
        {"LEGEND_STATUS_DEVICE_UNREACHABLE", "设备不可访问"},        // Device is unreachable
        {"LEGEND_STATUS_DEVICE_UNKNOWN", "设备状态未知"},           // Device status is unknown
        {"LEGEND_STATUS_DEVICE_MODEM", "设备已故障转移至拨号模式（用于 DalviVik SP）"},// Device has failed to Modem connection (applicable to DalviVik SPs)
        {"LEGEND_STATUS_DEVICE_WIRELESS", "设备已故障转移至无线模式（用于 DalviVik 3G）"},// Device has failed to Wireless connection (applicable to DalviVik 3G)
        {"LEGEND_STATUS_DEVICE_ETHERNET", "设备已故障转移至备用以太网接口"},         // Device has failed to Ethernet connection
        {"LEGEND_STATUS_DEVICE_HAPRIMARY", "HA 对的主要 Firewall 处于活动状态"},         // Primary Device in HA pair is active state
        {"LEGEND_STATUS_DEVICE_HABACKUP", "备用 Firewall 高可用性对处工作状态"},         // Backup Device in HA pair is active state
        {"LEGEND_STATUS_DEVICE_DISABLED", "设备已禁用"},       // Device is disabled
        {"LEGEND_STATUS_DEVICE_GMSMANAGED", "设备进行 GMS 管理"},       // Device is GMS Managed
        {"LEGEND_STATUS_DEVICE_SNMPUNACQUIRED", "设备未获取（监视器类型：SNMP）"},  // Device is NOT Acquired (Monitor Type: SNMP)
        {"LEGEND_STATUS_DEVICE_SNMPALERTS", "设备有 SNMP 警报（以严重性的定义颜色显示）"},       // Device has SNMP Alerts (Severity-Defined Color Shown)
        {"LEGEND_STATUS_DEVICE_MONTYPE", "监视器类型： "}, //Monitor Type:
        {"LEGEND_STATUS_MONITORBAR", "每个状态条指示视图中每个优先级类别的总体设备状态"}, //Indicates the overall status of devices in each priorty category in the view
        // ABOUT
        {"ABOUT_TITLE", "关于"},                                                      // About
        {"ABOUT_CONTENTS",  "Dell DalviVik Net Monitor"},                             // About
        {"ABOUT_CONTENTS2", "版本 "},                                                       // Version
        {"ABOUT_CONTENTS3", "内部版本 "},                                                    // Build
        
        //StatusLabels
        {"COMPLETED_SB", "完成"},            //Completed
		{"REFRESHING_SB", "正在刷新..."},         //Refreshing...
		{"ADDDEVICE_SB", "正在添加设备..."},          //Adding Device(s)...
		{"EDITDEVICE_SB", "正在编辑设备..."},          //Editing Device(s)...
		{"DELETEDEVICE_SB", "正在删除设备..."},          //Deleting Device(s)...
		{"UPDATECHANGES_SB", "正在更新更改..."},       //Updating Changes...
        {"XXX", "..."} };
}
