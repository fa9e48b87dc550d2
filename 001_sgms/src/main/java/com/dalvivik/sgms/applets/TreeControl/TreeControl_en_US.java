/*
 * Supplies the US-English text for the unit tree's labels, menus, dialogs, status lines and error
 * messages as a resource bundle. The class name follows the Java convention of a base name plus
 * the en_US locale suffix, so ResourceBundle.getBundle can find it for that locale. The static
 * key-value table is the only data. getContents hands that table to ListResourceBundle, which
 * builds its lookup map from it and serves getString and getObject calls by key.
 */
package com.dalvivik.sgms.applets.TreeControl;

import java.util.ListResourceBundle;

/**
 * Extends ListResourceBundle, so the only member it must provide is getContents; key lookup,
 * caching and fallback to parent bundles come from the library class.
 */
public class TreeControl_en_US extends ListResourceBundle
{
    /**
     * Each row is a {key, value} pair, and every key and value here is a String, so getString
     * never hits a ClassCastException. Some values are fragments that callers join with other
     * text. For example, TREE_CONFIRM_DELETE ends with an opening quote for the unit name, and
     * ADDUNIT_ERR_SERIAL_BLANK_1 and _2 wrap a length number between them. The {0} in the two
     * SUMMARIZE_INSTRUCTIONS texts is a MessageFormat slot for the hour count. A leading \t
     * indents sub-item counts under the line above them. The Integer.toString(-227) key becomes
     * the string "-227", so a lookup must use that exact text. If a key appears twice, the later
     * row wins when the lookup map is built; the repeated keys here carry the same text.
     */
    private static final Object[][] contents = {
			{"APPLIANCE_NAME", "Appliance (Singular)"},
			{"APPLIANCE_NAME_PLURAL", "Appliance (Plural)"},
			{"APPLIANCE_DESC", "Description for the appliance"},
			{"DALVIVIK_NAME", "Firewall"},
			{"DALVIVIK_NAME_PLURAL", "UTMs"},
			{"DALVIVIK_DESC", "UTM Appliances"},
			{"SSLVPN_NAME", "SSL-VPN"},
			{"SSLVPN_NAME_PLURAL", "SSL-VPNs"},
			{"SSLVPN_DESC", "SSL-VPN Appliances"},
			{"CDP_NAME", "CDP"},
			{"CDP_NAME_PLURAL", "CDPs"},
			{"CDP_DESC", "CDP Appliances"},
			{"ESV_NAME", "Aventail SSL-VPN"},
			{"ESV_NAME_PLURAL", "Aventail SSL-VPNs"},
			{"ESV_DESC", "Aventail SSL-VPN Appliances"},
			{"ESA_NAME", "ES"},
			{"ESA_NAME_PLURAL", "ESs"},
			{"ESA_DESC", "Email Security Products"},

			// tree popup menu titles
            {"MENU_PROPERTIES", "Modify Properties..."},
            {"MENU_EDIT_VIEW", "Manage Views..."},
            {"MENU_CHANGE_VIEW", "Change View..."},
			{"MENU_DELETE", "Delete"},
			{"MENU_DELETE_TITLE", "DELETE UNIT(S)"},
			{"MENU_RENAME", "Rename Unit..."},
			{"MENU_FIND", "Find..."},
			{"MENU_FINDNEXT", "Find Next"},
			{"MENU_FINDPREV", "Find Previous"},
			{"MENU_REFRESH", "Refresh"},
			{"MENU_EXPAND", "Expand"},
			{"MENU_COLLAPSE", "Collapse"},
			{"MENU_NODE_EXPAND_ALL", "Expand Node"},
			{"MENU_NODE_COLLAPSE_ALL", "Collapse Node"},
			{"MENU_EXPAND_ALL", "Expand All"},
			{"MENU_COLLAPSE_ALL", "Collapse All"},
			{"MENU_ADD_UNIT", "Add Unit..."},
			{"MENU_FIX_UNIT", "Modify Unit..."},
			{"NO_DEFAULT_VIEW", "No Default View"},
            {"MENU_REASSIGN_SCHEDULERS", "Re-assign Agents"},

			{"IMPORT", "Import"},

			{"DALVIVIK_TAB_NAME", "SonicWALLs"},

			{"SUPPORT3VPN_TAB_NAME", "Ravlins"},

			{"MENU_IMPORT_XML", "Import XML..."},
			{"MENU_LOGINTO_UNIT", "Login to Unit"},
            {"MENU_LOGIN_USING_HTTP", "Using HTTP"},
            {"MENU_LOGIN_USING_HTTPS", "Using HTTPS"},
			{"MENU_ADDTOMON", "Add to Net Monitor..."},

			// Various units found status
			{"APPLIANCE_MORE_TABS", "More tabs..."},
			{"APPLIANCE_UNITSFOUND_NONE", "No units found"},
			{"APPLIANCE_UNITS_DOWN", "Units Down: "},
			{"APPLIANCE_UNITS_UNACQUIRED", "Units Unacquired: "},
			{"APPLIANCE_UNITS_TASKS_PENDING", "Units with Pending Tasks: "},
			{"APPLIANCE_UNITS_FAILEDOVER", "Units currently failed over: "},
			{"APPLIANCE_UNITS_ON_DIAL_UP", "\tOn Dialup: "},
			{"APPLIANCE_UNITS_ON_WIRELESS", "\tOn Wireless: "},
			{"APPLIANCE_UNITS_ON_ETHERNET", "\ton Ethernet: "},
			{"APPLIANCE_UNITS_HFSTATUS", "Units currently on HF: "},
			{"APPLIANCE_UNITS_ON_PRIMARY", "\tOn Primary: "},
			{"APPLIANCE_UNITS_ON_BACKUP", "\tOn Backup: "},
			{"APPLIANCE_UNITS_ON_REMOTE", "Units added to Remote Instances: "},

			// Various button names
			{"OK", "OK"},
			{"CANCEL", "Cancel"},
			{"ERROR", "Error"},
			{"RESET", "Reset"},
			{"CLOSE", "Close"},
			{"WARNING", "Warning"},
			// Modify Unit dialog
			{"TREE_MODIFY_UNIT", "Modify Unit"},

			// Add Unit dialog
			{"TREE_ADD_UNIT", "Add Unit"},
			{"TREE_DALVIVIK_IP", "DalviVik IP:"},
			{"TREE_WAN_IP", "WAN IP [blank = dynamic]:"},
			{"TREE_LAN_IP", "LAN IP:"},

			{"TREE_ERR_ADDING", "Error adding the unit to the SGMS Database."},

			{"TREE_PRIVILEGES_ADDED", "Unit Privileges added successfully."},
			{"TREE_PRIVILEGES_FAILED", "Error adding Unit Privileges."},

			{"TREE_CONFIRM_DELETE", "Alert! Are you sure you want to delete unit \""},
			{"TREE_CONFIRM_DELETE_2", "Do you also want to:"},
			{"TREE_CONFIRM_DELETE_2_GRP", "Do you also want to (if applicable to appliances under it):"},
			{"TREE_WARNING_DELETE", "Alert! You are about to delete the node \""},
			{"TREE_WARNING_DELETE_2", "\" and all the appliances under it.\nAre you sure you want to delete the node \""},
			{"TREE_SAS_NOT_REMOVED","Selecting \"Delete Interconnected SAs\" will only create tasks\nto delete such SAs from remote units. The SAs on this unit\nwill NOT be removed. Abort delete action to create\ntasks to delete Interconnected SAs TO this unit."},
			{"TREE_SAS_NOT_REMOVED_2","Selecting \"Delete Interconnected SAs\" will only create tasks\nto delete such SAs from remote units. The SAs on the units\nin this group will NOT be removed. Abort delete action to create\ntasks to delete Interconnected SAs TO all appliances in this group."},
			{"TREE_DELETE_SAS", "Delete Interconnected SAs"},
			{"TREE_DELETE_MT", "Delete from Net Monitor"},
			{"TREE_DELETE_REPORTING_DATA", "Delete reporting data"},
			{"TREE_ERR_DELETING", "Error deleting the node from the SGMS Database."},
			{"TREE_NO_NODES", "No nodes found for the search parameters provided!"},

			{"TREE_RENAME_UNIT", "Rename Unit"},
			{"TREE_NAME_BLANK", "Unit name cannot be blank. Please enter a valid name."},
			{"TREE_NAME_LENGTH", "Unit name cannot be more than 64 characters long."},
			{"TREE_NAME_INVALID_UNIT_NAME", "Invalid characters [<,\\] in unit name."},
			{"TREE_NAME_QUOTES", "Unit Name cannot contain the following characters:\n     \', \", :, %, #, ?, | \nPlease specify a valid name."},
			{"TREE_NAME_ASCIIONLY", "Unit Name cannot contain Non-ASCII characters."},
			{"TREE_CONFIRM_RENAME", "Are you sure you want to rename this unit?"},
			{"TREE_ERR_RENAME", "Error renaming the unit in the SGMS Database."},

			// Add unit(s) from xml
			{"TREE_FILE_UNREADABLE", "The selected file is not readable.\nPlease verify its properties and try again."},
			{"TREE_CONFIRM_ADD", "Are you sure you want to add units from the selected file\n\""},
			{"TREE_ERR_ADD_XML", "Error adding units from the specified xml file:\n"},
			{Integer.toString (-227), "Not enough memory for file upload. Please upload a file of smaller size."},
			{"TREE_UNITS_ADDED", "Units were added successfully."},
			{"TREE_SCHED_REASSIGN", "Schedulers Re-assigned successfully"},
			{"TREE_ERR_RE_ASSIGN", "Error occurred while Re-assigning the Scheduler."},

			{"TREE_ADD_SUMMARIZE_INSTRUCTIONS",
			"Unit added successfully. To view reports, the syslog data from the unit must be summarized first. \nThe first data summarization happens {0} hours after the ViewPoint installation. If syslog data is being \ncollected, you either need to wait for ViewPoint's scheduled data summarization to happen or you may \nexpedite this process by clicking on the Summarize Now button on the Console Panel->Reports-> Summarizer \nscreen. For more information on storing and summarizing syslog data, see DalviVik ViewPoint User Guide \nor go to the DalviVik ViewPoint Online Help."},

			{"TREE_MODIFY_SUMMARIZE_INSTRUCTIONS",
			"Unit modified successfully. To view reports, the syslog data from the unit must be summarized first. \nThe first data summarization happens {0} hours after the ViewPoint installation. If syslog data is being \ncollected, you either need to wait for ViewPoint's scheduled data summarization to happen or you may \nexpedite this process by clicking on the Summarize Now button on the Console Panel->Reports-> Summarizer \nscreen. For more information on storing and summarizing syslog data, see DalviVik ViewPoint User Guide \nor go to the DalviVik ViewPoint Online Help."},

			{"TREE_UTC_FAIL",
			"Log messages are not in UTC format. \nPlease change the appliance's timestamp format to UTC else the Reports generated will show wrong time"},
			{"TREE_DISABLE_VP_SETTINGS_UTC_FAIL",
			"Please enable the 'Enable ViewPoint Settings' option in the appliance (Log>ViewPoint screen). \nThis setting will change the following:\n\t1. Send Syslog in UTC\n\t2. Set 'Syslog Event Redundancy Filter' (seconds) to 0\n\t3. Set 'Syslog format' to Default"},

			// common add unit stuff
			{"ADDUNIT_OK", "OK"},
			{"ADDUNIT_CANCEL", "Cancel"},
			{"ADDUNIT_ADD_UNIT", "Add Unit"},
			{"ADDUNIT_FIX_UNIT", "Modify Unit"},
			{"ADDUNIT_DALVIVIK_NAME", "Unit Name"},
			{"ADDUNIT_DALVIVIK_DOMAIN", "Domain"},
			{"ADDUNIT_DALVIVIK_FVERSION", "Firmware Version???"},
			{"ADDUNIT_DALVIVIK_LOGIN_ADDRESS", "Managed Address"},
			{"ADDUNIT_DALVIVIK_LOGIN_AUTO", "Determine automatically"},
			{"ADDUNIT_DALVIVIK_LOGIN_MANUAL", "Specify manually: "},
			{"ADDUNIT_DALVIVIK_LOGIN_NAME", "Login Name"},
			{"ADDUNIT_DALVIVIK_PASSWORD", "Password"},
			{"ADDUNIT_DALVIVIK_IP", "IP Address"},
			{"ADDUNIT_DALVIVIK_HTTPS_PORT", "HTTPS Port"},
			{"ADDUNIT_SERIAL_NUMBER", "Serial Number"},
			{"ADDUNIT_ISAPPLIANCE", " appliance"},
			{"ADDUNIT_ISAPPLIANCE_ESV", "Aventail SSL-VPN appliance"},
			{"ADDUNIT_ENABLE_HTTPS_MGMT", "Enable HTTPS Management"},
			{"ADDUNIT_MSSP_VERIFY", "Is this MSSP Unit"},
			{"ADDUNIT_EXISTING_TUNNEL", "Using Existing Tunnel or LAN"},
			{"ADDUNIT_VPN", "Using Management VPN Tunnel"},
			{"ADDUNIT_HTTPS", "Using HTTPS"},
			{"ADDUNIT_INSECURE_LOGIN", "Use Insecure login (HTTP)"},
			{"ADDUNIT_SECURE_LOGIN", "Use Secure login (HTTPS)"},

			{"ADDUNIT_DALVIVIK_OFFSITE_BKP_LOC_TITLE", "Offsite Backup Location"},
			{"ADDUNIT_DALVIVIK_OFFSITE_BKP_LOC", "Select an offsite backup location"},

			// Ravlin extra params
			{"ADDUNIT_RAVLIN_NAME", "Ravlin Name"},
			{"ADDUNIT_RAVLIN_PWD", "Ravlin Password"},
			{"ADDUNIT_SNMP_READ_STR", "SNMP Read String"},
			{"ADDUNIT_SNMP_WRITE_STR", "SNMP Write String"},
			{"ADDUNIT_LAN_IP_DYNAMIC", "LAN IP [blank = dynamic LAN IP]"},
			{"ADDUNIT_IP_ADDRESS_DYNAMIC", "IP Address [blank = dynamic WAN IP]"},
			{"ADDUNIT_IP_ADDRESS", "IP Address"},

			{"ADDUNIT_DALVIVIK_HTTP_PORT", "HTTP Port"},
			{"ADDUNIT_LAN_MAC", "LAN MAC/Serial Number"},
			{"ADDUNIT_SA_ENCRYPTION_KEY", "SA Encryption Key"},
			{"ADDUNIT_SA_AUTH_KEY", "SA Authentication Key"},
			{"ADDUNIT_ANTI_VIRUS_PWD", "Anti-Virus Password"},
            {"ADDUNIT_AGENT_IP", "Agent IP Address"},
            {"ADDUNIT_STANDBY_IP", "Standby Agent IP"},
            {"ADDUNIT_ESTABLISH_MGMT_VPN", "Establish Management VPN Tunnel"},
            {"ADDUNIT_ESTABLISH_VPN_STANDBY", "Establish VPN on Standby Agent"},
            {"ADDUNIT_MANAGE_ON_LAN", "Manage on LAN IP (HTTPS)"},
			{"ADDUNIT_PROPERTIES", "Properties"},
			{"ADDUNIT_IMPORT", "Import"},
			{"ADDUNIT_ADDTO_MT", "Add this unit to Net Monitor"},
			{"ADDUNIT_ERROR", "Error"},
			{"ADDUNIT_ERR_BLANK_NAME", "Unit Name cannot be blank. Please enter a valid name."},
			{"ADDUNIT_ERR_NAME_LENGTH", "Unit Name cannot be more than 64 characters long."},
			{"ADDUNIT_ERR_NAME_QUOTES", "Unit Name cannot contain the following characters:\n     \', \", :, %, #, ?, | \nPlease specify a valid name."},
			{"ADDUNIT_ERR_NAME_ASCIIONLY", "Unit Name cannot contain Non-ASCII characters."},
			{"ADDUNIT_ERR_IP_FORMAT", "Invalid IP Address.\nPlease specify a valid entry."},
			{"ADDUNIT_ERR_MISSING_NAME", "Please enter a Login Name."},
			{"ADDUNIT_ERR_LOGIN_QUOTES", "Login Name cannot contain Single quote or Double quote characters."},
			{"ADDUNIT_ERR_LOGIN_ASCIIONLY", "Login Name cannot contain Non-ASCII characters."},
			{"ADDUNIT_ERR_PORT_BLANK", "Port cannot be blank. Please enter a valid port."},
			{"ADDUNIT_ERR_PORT_FORMAT", "Port Number should contain only Numbers."},
			{"ADDUNIT_ERR_PWD_BLANK", "Password cannot be blank. Please enter a valid password."},
			{"ADDUNIT_ERR_SNMP_WRITE", "SNMP Write String is invalid"},
			{"ADDUNIT_ERR_SNMP_LENGTH", "SNMP Write String must be 10 or less characters"},
			{"ADDUNIT_ERR_SERIAL_BLANK_1", "Please enter a valid serial number.\nSerial number should be "},
			{"ADDUNIT_ERR_SERIAL_BLANK_2", " characters long."},
			{"ADDUNIT_ERR_SERIAL_FORMAT", "Serial number should contain only hexadecimal characters."},
			{"ADDUNIT_ERR_ENCRYPT_KEY_BLANK", "Please enter a valid 16 digit Encryption Key."},
			{"ADDUNIT_ERR_ENCRYPT_KEY_FORMAT", "Encryption Key should contain only hexadecimal characters."},
			{"ADDUNIT_ERR_AUTH_KEY_BLANK", "Please enter a valid 32 digit Authentication Key."},
			{"ADDUNIT_ERR_AUTH_KEY_FORMAT", "Authentication Key should contain only hexadecimal characters."},
			{"ADDUNIT_ERR_SCHEDULER_IP_BLANK","Please select a Scheduler IP Address."},
			{"ADDUNIT_ERR_SCHEDULER_IP_FORMAT","Scheduler IP Address is invalid."},
			{"ADDUNIT_ERR_STANDBY_IP_FORMAT","Standby Scheduler IP is invalid."},
			{"ADDUNIT_ERR_SCHEDULER_IP_MATCH","Scheduler IP Address and Standby Scheduler IP cannot be identical."},
			{"CopyPasteMessage", "You will need to edit the java.policy file for your JRE (typically\n"+
									"located within the lib\\security folder under the JRE installed directory),\n"+
									"and add the following line above the bottom line of the file (ending with '};')\n"+
									"and restart your browser:-\n\n" +
        							"permission java.awt.AWTPermission \"accessClipboard\", \"write\";\n",
							 },
			{"ADDUNIT_INFO", "Info"},
			{"ADDUNIT_CONVERT_SYSLOG_DATA", "Convert syslog data captured under the old serial to new serial number"},
			{"ADDUNIT_PROPERTIES", "Properties"},
			{"ADDUNIT_IMPORT", "Import"},

			{"ADDUNIT_EDIT_JAVA_POLICY",  "You will need to edit your java.policy file for your JRE, \n(typically located in c:\\Program Files\\JavSoft\\JRE\\1.3\\lib\\security folder), \nadd the following lines and restart your browser. \n" +
									"grant \n{ \n" +
									"permission java.io.FilePermission \"<<ALL FILES>>\", \"read, write, delete, execute\";\n" +
									"permission java.util.PropertyPermission \"user.home\", \"read, write\";\n" +
									"permission java.lang.RuntimePermission \"modifyThread\";\n" +
									"};\ngrant \n{ \n" +
									"permission java.lang.RuntimePermission \"accessClassInPackage.sun.misc\";\n" +
									"};"},
			{"ADDUNIT_WAN_IP_DYNAMIC", "WAN IP [blank = dynamic]:"},

			// Select Group Node
			{"SELGROUP_MISSING_PARAMS", "No search parameters provided!"},
			{"SELGROUP_NO_NODES_FOUND", "No nodes found for the search parameters provided!"},
			{"SELGROUP_FIND", "Find"},
			{"SELGROUP_FIND_NEXT", "Find the next node?"},

			// Assign Unit Privileges
			{"ASSIGN_UNIT_TITLE", "Assign Unit Privileges"},
			{"ASSIGN_UNIT_RW_USERS", "Users who have read-write privileges on: "},
			{"ASSIGN_UNIT_ADMIN_ACCESS", "Administrators have access to all units."},
			{"ALL_USERS", "All Users"},
			{"ALL_DOMAINS", "All Domains"},

			// Rename Unit
			{"RENAME_UNIT_TITLE", "Rename Unit"},
			{"RENAME_UNIT_RENAME_TO", "Rename to"},

			// Add from file
			{"AFILE_WARNING", "Warning"},
			{"AFILE_EXISTS_RO", "Specified File already exists and is Read-Only,\nCannot Overwrite, Please Specify a New File."},
			{"AFILE_EXISTS_CONFIRM", "Specified File already exists,\nDo you want to Overwrite the file?"},
			{"AFILE_INVALID", "Invalid File Path,\nSpecified File does not exist."},

			// ChangeView
			{"CHVIEW_TITLE", "Change View"},
			{"CHVIEW_VIEWS", "Views:"},

			// Detail panel
			{"DETAIL_DONT_ASK", "Please do not ask me this again"},

			// Custom Properties
			{"PROP_INVALID_INPUT", "Invalid Input"},
			{"PROP_BLANK_VALUE", " is blank.\nPlease fill in a valid value."},
			{"PROP_ASCIIONLY_VALUE",  " cannot contain Non-ASCII characters.\nPlease fill in a valid value."},
			{"PROP_GROUP_WARNING", "This action will overwrite the custom properties for\nall the appliances in this group to match the values\nspecified in this dialog box.\n\nDo you want to continue?"},

            // Scheduler Re-assignment
            {"REASSIGN_TITLE", "Re-assign Agents"},
            {"REASSIGN_SCHEDULER_IP", "Scheduler IP Address:"},
            {"REASSIGN_STANDBY_IP", "Standby Scheduler IP:"},
            {"REASSIGN_MGMT_MODE", "Management Mode:"},
            {"REASSIGN_EXISTING_TUNNEL", "Using Existing Tunnel or LAN"},
            {"REASSIGN_VPN", "Using Management VPN Tunnel"},
            {"REASSIGN_HTTPS", "Using HTTPS"},
            {"REASSIGN_HTTP_PORT", "HTTP Port:"},
            {"REASSIGN_HTTPS_PORT", "HTTPS Port:"},
            {"REASSIGN_STANDBY_VPN", "Establish VPN on Standby Scheduler"},
            {"REASSIGN_INVALID_IP","Invalid Standby Scheduler IP"},
            {"REASSIGN_INVALID_STANDBY_IP","Standby Scheduler IP is invalid"},
            {"REASSIGN_NEED_DIFFERENT_IPS","Scheduler IP Address AND Standby Scheduler IP Should Differ"},
            {"REASSIGN_WARN_SELECTED_UNIT","The selected unit is managed using Existing Tunnel/LAN.\n"},
            {"REASSIGN_WARN_SELECTED_NODE","The following units under the selected node are managed\nusing Existing Tunnel/LAN:\n"},
            {"REASSIGN_WARN_SELECTED_REMAINING","Please verify if existing tunnels are already created and\nno connectivity issues exist between the agent (re-assigned\nto) and the units, before continuing.\n\nDo you want to continue?"},
            {"REASSIGN_WARN_INVALID_PORT","Port cannot be blank and should contain only numbers.\nPlease enter a valid port."},

			{"TREE_WARNING_REASSIGN_UNT", "Alert! You are about to re-assign agent(s) for appliance \""},
			{"TREE_WARNING_REASSIGN_GRP", "Alert! You are about to re-assign agent(s) for appliances under node \""},
			{"TREE_WARNING_REASSIGN_NONUTM", "\n\nNote: The GMS IP address for these appliances will have to be configured manually\nfrom the appliance interface to point to the re-assigned agent.\n"},
			{"TREE_WARNING_REASSIGN_2", "\nAre you sure you want to continue?"},

			{"STATUS_FIX", "is attempting to modify the entry"},
			{"STATUS_ADD", "is attempting to add the unit"},

			// Find
			{"FIND_TITLE", "Find"},
			{"FIND_TITLE_BORDER", " Find "},
			{"FIND_NAME", "Name:"},
			{"FIND_SERIAL", "Serial#:"},
			{"FIND_WAN_IP", "WAN IP:"},
			{"FIND_WHOLE_NAME", "Whole Name"},
			{"FIND_LOOKFOR", "Look for: "},
			{"FIND_OPTIONS", "Options: "},
			{"FIND_MATCHCASE", "Match case"},
			{"FIND_WHOLEWORD", "Whole word"},
			{"FIND_BUTTON", "Find"},
			{"CLEAR_BUTTON", "Clear"},
			{"FIND_UNITNODE", "<Unit Node> "},
			{"FIND_GROUPNODE", "<Group Node> "},
			{"FIND_GLOBALNODE", "<Global Node> "},
			{"FINDRESULTSTABLE_TT", "Double-click or hit <ENTER> to go to the selected object"},
			{"FIND_NO_DATA_FOUND", "No data found to display"},

			{"LOGINTO_UNIT_TITLE", "Login to Unit"},

			// Common status messages
			{"DATA_TRANSFERRED", "     Transferring data     "},
			{"DATA_REFRESHED", "     Refreshing tree     "},
			{"PLEASE_WAIT", "Please wait..."},

			// Unit selection list titles
			{"ALL_UNITS","All Units by Views"},
			{"SELECTED_UNITS", "Selected Units by Views"},

			// Unit selection list buttons
            {"MOVE_RIGHT","Move Right"},
            {"MOVE_LEFT", "Move Left"},

            {"UNIT_PERM_ERROR_MSG", "Unit permission cannot be assigned to users across multiple domains.\nPlease select users from within a single domain to continue."}
	};

	/**
	 * ListResourceBundle calls this when it first builds its lookup. A null key or value in the
	 * table would cause a NullPointerException at that point, not at the later lookup.
	 */
	@Override
	public Object[][] getContents()
	{
		// Returns the shared static array itself and not a copy, so every instance of this bundle
		// reads the same rows.
		return contents;
	}
}
