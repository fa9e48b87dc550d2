/*
 * Defines every log event type in one table (name, kind, level name, description, optional
 * destination tags) and serves it in two ways. getReference builds, once, a HashMap from event
 * name to LogEventType, turning the kind into a debug flag and the level name into a
 * java.util.logging.Level, and getDebugMLogEventTypes goes through it. The other lookups read the
 * table directly, so they work without the map being built. Name matching is exact in the map and
 * case-insensitive in isDebugEventType, getEvtTypeGivenEvtName and getEventNamesDesc.
 */
package com.dalvivik.sgms.logging.shared;

import java.util.HashMap;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Singleton which populates a hash map with information about various defined log event
 * types. This use of this collection is to lookup a particular event type.
 */

public class ETypeStore
{
    // event type constants
    public static String MONITOR_NAME_BACKEND = "Net Monitor";
    /**
     * These names double as column 0 of the table and as map keys, so getReference must be given
     * these exact strings.
     */
    public static String EVENT4GMSLOG     = "EVENT4GMSLOG";
    public static String EVENT4STDFILE    = "EVENT4STDFILE";
    public static String EXCP_EVENT4STDFILE    = "EXCP_EVENT4STDFILE";
    public static String EVENT4EMAIL      = "EVENT4EMAIL";
    public static String EVENT4HOSTLOG      = "EVENT4HOSTLOG";

    public static String ALLDEBUGEVENTS = "ALLDEBUGEVENTS";
    public static String DBG_FWUO = "DBG_FWUO";
    public static String DBG_VPN = "DBG_VPN";
    public static String FWPost = "FWPost";
    public static String BackEndPost = "BackEndPost";
    public static String FWFeature = "FWFeature";
    public static String HM_Module = "HM_Module";
    public static String DB_SEVERE     = "DB_SEVERE";
    public static String LICENSE_SEVERE     = "LICENSE_SEVERE";
    public static String LICENSE_INFO     = "LICENSE_INFO";
    public static String GMSStarted = "GMSStarted";
    public static String DemoLicenseExpired = "DemoLicenseExpired";
    public static String VPNMONITOR = "VPNMONITOR";
    public static String MON_DEVSTATUS_GMSLOGS = "MON_DEVSTATUS_GMSLOGS";
    public static String MON_DEVSTATUS_LOGS = "MON_DEVSTATUS_LOGS";
    public static String MON_DEVSTATUS_EMAIL = "MON_DEVSTATUS_EMAIL";
    public static String MON_DEVSTATUS_TRAPS = "MON_DEVSTATUS_TRAPS";

    public static String SYSOUT_DEBUG = "SYSOUT_DEBUG";
    public static String FIRMWARE_UPGRADE_DEBUG = "FIRMWARE_UPGRADE_DEBUG";
    public static String SQL_DEBUG = "SQL_DEBUG";
    public static String EVT_EVENTMGMT_GMSLOGS = "EVT_EVENTMGMT_GMSLOGS";
    public static String EVT_EVENTMGMT_LOGS = "EVT_EVENTMGMT_LOGS";
    public static String EVT_EVENTMGMT_EMAIL = "EVT_EVENTMGMT_EMAIL";
    public static String EVT_EVENTMGMT_TRAPS = "EVT_EVENTMGMT_TRAPS";

    // aliases for layered event levels
    private static String SEVERE = "SEVERE";
    private static String WARNING = "WARNING";
    private static String INFO = "INFO";
    private static String CONFIG = "CONFIG";
    private static String FINE = "FINE";
    private static String FINER = "FINER";
    private static String FINEST = "FINEST";
    private static String ALL = "ALL";

    // constants for LogEventType types
    private static String DEBUG = "1";
    /**
     * Kind codes used in column 1 of each table row; no row currently uses APPL.
     */
    private static String APPL = "2";
    private static String INTERNAL = "3";

    // Root table of event types: name, type, level, description and optional extra tags.
    private static String[][] eventTypeDefinitions = {
        {ALLDEBUGEVENTS, DEBUG, FINER, "All messages generated for debugging"},
        {DBG_FWUO, DEBUG, FINER, "Debugging message for FWUpdateObject-related code."},
        {DBG_VPN, DEBUG, FINER, "Debugging message for VPN code."},
        {FWPost, DEBUG, FINER, "Data posted to and received from Firewall."},
        {BackEndPost, DEBUG, FINER, "Data posted to and received from backend servers."},
        {FWFeature, DEBUG, FINER, "Debugging message for FirewallInfo/Feature-related code."},
        {HM_Module, DEBUG, FINER, "Debugging message for MSM Module code."},
        {DB_SEVERE, INTERNAL, SEVERE, "Severe database error has occurred", EDestinationStore.UNITEMAIL},
        {LICENSE_SEVERE, INTERNAL, SEVERE, "Severe licensing problem has occurred", EDestinationStore.UNITEMAIL},
        {LICENSE_INFO, INTERNAL, INFO, "Licensing status information.", EDestinationStore.UNITEMAIL},
        {DemoLicenseExpired, INTERNAL, INFO, "Demo license expired.", EDestinationStore.UNITEMAIL},
        {GMSStarted, INTERNAL, INFO, "GMS Started info.", EDestinationStore.UNITEMAIL},
        {VPNMONITOR, INTERNAL, INFO, "Monitor event for VPN."},
        {MON_DEVSTATUS_GMSLOGS, INTERNAL, INFO, MONITOR_NAME_BACKEND + " event for logging device status to GMS logs."},
        {MON_DEVSTATUS_LOGS, INTERNAL, INFO, MONITOR_NAME_BACKEND + " event for logging device status to standard logs."},
        {MON_DEVSTATUS_EMAIL, INTERNAL, INFO, MONITOR_NAME_BACKEND + " event for sending device status emails."},
        {MON_DEVSTATUS_TRAPS, INTERNAL, INFO, MONITOR_NAME_BACKEND + " event for sending device status snmp traps."},
        {EVENT4GMSLOG, INTERNAL, INFO, "General message generated for GMS Log"},
        {EVENT4STDFILE, INTERNAL, CONFIG, "General message generated for Module Log"},
        {EXCP_EVENT4STDFILE, INTERNAL, CONFIG, "General message with Exception generated for Module Log"},
        {EVENT4EMAIL, INTERNAL, INFO, "General message intended for Email"},

        {EVENT4HOSTLOG, INTERNAL, INFO, "General message generated for system interface View Logs"},
        {SYSOUT_DEBUG, DEBUG, FINER, "Debugging message to replace direct system.out calls."},
        {FIRMWARE_UPGRADE_DEBUG, DEBUG, FINER, "Debugging message for Firmware upgraded task."},
        {SQL_DEBUG, DEBUG, FINER, "Debugging message to figure out execution time for SQL statements."},

        {EVT_EVENTMGMT_GMSLOGS, INTERNAL, INFO, "Event mgmt event for logging to GMS logs."},
        {EVT_EVENTMGMT_LOGS, INTERNAL, INFO, "Event mgmt event for logging to standard logs."},
        {EVT_EVENTMGMT_EMAIL, INTERNAL, INFO, "Event mgmt event for sending emails."},
        {EVT_EVENTMGMT_TRAPS, INTERNAL, INFO, "Event mgmt event for sending snmp traps."}
    };

    /**
     * Set only by the constructor; eTypeStore is kept just to record that the map has been built.
     */
    private static ETypeStore eTypeStore = null;
    private static HashMap etHashMap = null;

    private static Vector levelList = null;
    private static Vector debugLogEventList = null;
    private static Vector nonDebugLogEventList = null;
    private static Vector internalDebugLogEventList = null;

    private static Object syncObject = new Object();

    private ETypeStore()
    {
        // Maps the level names used in column 2 to Level objects; a name missing here gives a null
        // level for that row.
        HashMap hmLevel = new HashMap(8);
        hmLevel.put(SEVERE,  Level.SEVERE);
        hmLevel.put(WARNING, Level.WARNING);
        hmLevel.put(INFO,    Level.INFO);
        hmLevel.put(CONFIG,  Level.CONFIG);
        hmLevel.put(FINE,    Level.FINE);
        hmLevel.put(FINER,   Level.FINER);
        hmLevel.put(FINEST,  Level.FINEST);
        hmLevel.put(ALL,     Level.ALL);

        // populate event type hash map with definitions...
        etHashMap = new HashMap(eventTypeDefinitions.length);
        // Rows are put by name, so a repeated name would leave only the later row's LogEventType
        // in the map.
        for( int i = 0; i < eventTypeDefinitions.length; i++ )
        {
            // unpack...
            String[] row = eventTypeDefinitions[i];
            StringBuffer sBuffer = new StringBuffer("");

            // join any extra tags past the description
            if( row.length > 4 )
            {
                // Joins columns 4 onward with commas: a five-column row such as DB_SEVERE yields
                // "UNITEMAIL", a four-column row yields an empty string, and two tags would give
                // "A,B".
                for( int j = 4; j < row.length; j++ )
                {
                    if( j > 4 )
                        sBuffer.append(",");

                    sBuffer.append(row[j]);
                }
            }

            // Column 1 becomes the debug flag (true only for kind "1"), column 2 the Level, then
            // come the joined tags and, last, the description from column 3.
            LogEventType lt = new LogEventType(
                row[0],
                row[1].equals(DEBUG),
                (Level)hmLevel.get(row[2]),
                sBuffer.toString(),
                row[3]);

            etHashMap.put(row[0], lt);
        }
    }

    /**
     * Builds the map on the first call from any thread; the lock covers only construction. The
     * lookup is case-sensitive and returns null for a name not in the table.
     */
    public static LogEventType getReference( String key )
    {
        synchronized( syncObject )
        {
            if( eTypeStore == null )
                eTypeStore = new ETypeStore();
        }

        return (LogEventType)etHashMap.get(key);
    }

    /**
     * Walks the table in row order and fetches each entry through getReference, keeping those
     * flagged as debug; with the current table that is the ten kind-"1" rows. Returns null rather
     * than an empty array when none match.
     */
    public static LogEventType[] getDebugMLogEventTypes()
    {
        Vector v = new Vector();
        for( int i = 0; i < eventTypeDefinitions.length; i++ )
        {
            LogEventType lt = getReference(eventTypeDefinitions[i][0]);
            if( lt.getIsDebugEvent() == true )
                v.addElement(lt);
        }
        LogEventType[] lt = null;
        if( v.size() > 0 )
        {
            lt = new LogEventType[v.size()];
            for( int i = 0; i < lt.length; i++ )
                lt[i] = (LogEventType)v.elementAt(i);
        }

        return lt;
    }

    /**
     * Level names in a fixed order, ALL first and then from SEVERE down to FINEST, built once and
     * cached.
     */
    public static Vector getLevelsList()
    {
        if( levelList == null )
            synchronized( syncObject )
            {
                levelList = new Vector();
                levelList.addElement(ALL);
                levelList.addElement(SEVERE);
                levelList.addElement(WARNING);
                levelList.addElement(INFO);
                levelList.addElement(CONFIG);
                levelList.addElement(FINE);
                levelList.addElement(FINER);
                levelList.addElement(FINEST);
            }

        return levelList;
    }

    /**
     * Names of kind-"1" rows in table order, cached after the first call. The == test compares
     * references, and it matches because each kind cell in the table is one of the DEBUG, APPL or
     * INTERNAL fields themselves.
     */
    public static Vector getDebugLogEventTypesList()
    {
        if( debugLogEventList == null )
        {
            debugLogEventList = new Vector();
            synchronized( syncObject )
            {
                for( int i = 0; i < eventTypeDefinitions.length; i++ )
                    if( eventTypeDefinitions[i][1] == DEBUG )
                        debugLogEventList.addElement(eventTypeDefinitions[i][0]);
            }
        }

        return debugLogEventList;
    }

    /**
     * Same scan for kind "2"; no current row has that kind, so the cached list is empty.
     */
    public static Vector getApplLogEventTypesList()
    {
        if( nonDebugLogEventList == null )
        {
            nonDebugLogEventList = new Vector();
            synchronized( syncObject )
            {
                for( int i = 0; i < eventTypeDefinitions.length; i++ )
                    if( eventTypeDefinitions[i][1] == APPL )
                        nonDebugLogEventList.addElement(eventTypeDefinitions[i][0]);
            }
        }

        return nonDebugLogEventList;
    }

    /**
     * Same scan for kind "3" rows, such as DB_SEVERE and EVENT4GMSLOG, in table order.
     */
    public static Vector getInternalEventTypesList()
    {
        if( internalDebugLogEventList == null )
        {
            internalDebugLogEventList = new Vector();
            synchronized( syncObject )
            {
                for( int i = 0; i < eventTypeDefinitions.length; i++ )
                    if( eventTypeDefinitions[i][1] == INTERNAL )
                        internalDebugLogEventList.addElement(eventTypeDefinitions[i][0]);
            }
        }

        return internalDebugLogEventList;
    }

    /**
     * Case-insensitive: "sql_debug" matches SQL_DEBUG and returns true. The first matching row
     * decides, and a name not in the table gives false.
     */
    public static boolean isDebugEventType( String type )
    {
        for( int i = 0; i < eventTypeDefinitions.length; i++ )
        {
            // check for text matches...
            if( eventTypeDefinitions[i][0].equalsIgnoreCase(type) == true )
            {
                if( eventTypeDefinitions[i][1] == DEBUG )
                        return true;
                else
                    return false;
            }
        }

        return false;
    }

    /**
     * Returns the kind code of the first case-insensitive match. An unknown name falls back to
     * "1", the debug kind, so its result reads the same as that of a real debug event.
     */
    public static String getEvtTypeGivenEvtName(String evtName)
    {
        for( int i = 0; i < eventTypeDefinitions.length; i++ )
        {
            // check for text matches...
            if( eventTypeDefinitions[i][0].equalsIgnoreCase(evtName) )
                return eventTypeDefinitions[i][1];
        }

        return "1";// debug type
    }


    /**
     * For each requested name, adds the description of the first case-insensitive match and moves
     * on. Names not found add nothing, so {"sql_debug", "nope"} yields one description, and later
     * results shift away from their input positions.
     */
    public static Vector getEventNamesDesc( Vector vEvtNames )
    {
        Vector vReturn = new Vector();
        for( int i = 0; i < vEvtNames.size(); i++ )
            for( int j = 0; j < eventTypeDefinitions.length; j++ )
                if( eventTypeDefinitions[j][0].equalsIgnoreCase((String)vEvtNames.elementAt(i)) )
                {
                    vReturn.addElement(eventTypeDefinitions[j][3]);
                    break;
                }

        return vReturn;
    }
}
