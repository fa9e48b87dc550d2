/*
 * Holds the fixed table of logging component types (name, numeric id, display label) and hands out
 * either the names or the ids as a lazily built Vector. getCompList picks the column by its flag.
 * Both lists follow table row order, so the same index in each refers to the same component.
 */
package com.dalvivik.sgms.logging.shared;

import java.util.Vector;

public class EComponentStore
{
    private static EComponentStore EComponentStore = null;
    private static Vector compList = null;
    private static Vector compIdList = null;
    private static Object syncObject = new Object();
    private EComponentStore(){}

    public static String CLI = "CLI";
    public static String VTOOL = "VTOOL";
    public static String WEBSERVER = "WEBSERVER";
    public static String SCHEDULER = "SCHEDULER";
    public static String VPSUMMARIZER = "VPSUMMARIZER";
    public static String VPSCHEDULER = "VPSCHEDULER";
    public static String SNMPMANAGER = "SNMPMANAGER";
    public static String SYSLOGCOLLECTOR = "SYSLOGCOLLECTOR";
    public static String SGMSTOOL = "SGMSTOOL";
    public static String MONITOR = "MONITOR";

    /**
     * Each row is name, id, label, and ids are not in row order: index 2 is CLI with id "4", so
     * pairing the two lists by index gives CLI/"4", not the component numbered 3.
     */
    private static String[][] compTypeDefinitions =
    {
        { WEBSERVER, "1", "Web Server"},
        { SCHEDULER, "2", "Scheduler"},
        { CLI, "4", "Command Line Interface"},
        { VTOOL, "5", "Navigation tool"},
        { SNMPMANAGER, "3", "SNMP Manager"},
        { VPSUMMARIZER, "6", "Reports Summarizer"},
        { VPSCHEDULER, "7", "Reports Scheduler"},
        { SYSLOGCOLLECTOR, "8", "Syslog collector"},
        { SGMSTOOL, "9", "SGMS Tool"},
        { MONITOR, "10", ETypeStore.MONITOR_NAME_BACKEND}
    };

    /**
     * Returns a list of components backed by this store.
     * @param fromLogFile discriminates between the textual names of component types
     * and their numeric ids
     */
    public static Vector getCompList( boolean fromLogFile )
    {
        // Until both lists exist, every call replaces the requested list with a freshly filled
        // Vector. Once both have been built, later calls return the same cached instances. Only
        // the filling loop runs under the lock.
        if( compList == null || compIdList == null )
        {
            if( fromLogFile == true )
                compIdList = new Vector();
            else
                compList = new Vector();

            synchronized(syncObject)
            {
                for( int i = 0; i < compTypeDefinitions.length; i++ )
                {
                    if( fromLogFile == true )
                        compIdList.addElement(compTypeDefinitions[i][1]);
                    else
                        compList.addElement(compTypeDefinitions[i][0]);
                }
            }
        }

        return fromLogFile ? compIdList : compList;
    }

}
