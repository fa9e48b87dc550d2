/*
 * Holds the fixed table of log output destinations (name, numeric id, description) and exposes
 * each column as a cached Vector built on first request. getDestList builds names and ids
 * together, and getDestinationDescs builds descriptions separately. All three follow table row
 * order, so one index picks the same destination in each.
 */
package com.dalvivik.sgms.logging.shared;

import java.util.Vector;

public class EDestinationStore
{
    private static EComponentStore eDestinationStore = null;
    private static Vector destList = null;
    private static Vector destIdList = null;
    private static Vector destDesc = null;
    private static Object syncObject = new Object();
    private EDestinationStore()
    {
    }

    public static String EMAIL      = "EMAIL";
    public static String SNMPTRAPS  = "SNMPTRAPS";
    public static String GMSLOG     = "GMSLOG";
    public static String SYSOUT     = "SYSOUT";
    public static String FILE       = "FILE";
    public static String UNITEMAIL  = "UNITEMAIL";

    /**
     * Ids are not in row order: row 2 is UNITEMAIL with id "6", so
     * getDestinationNames().elementAt(2) pairs with getDestinationIds().elementAt(2), which is
     * "6".
     */
    private static String[][] destTypeDefinitions =
    {
        { GMSLOG, "1", "Output messages will be stored in LOG table in GMS database."},
        { EMAIL, "2", "Output messages will be mailed to GMS Administrator."},
        { UNITEMAIL, "6", "Output messages will be mailed to Administrator for Unit."},
        { SNMPTRAPS, "3", "Output messages will be forwarded in an SNMP trap. "},
        { SYSOUT, "4", "Output messages will be written to System.out. "},
        { FILE,  "5", "Output messages will be stored in file."}
    };

    /**
     * Both lists are filled in the same pass under the lock, so once destList exists destIdList
     * does too, and later calls return the cached Vectors.
     */
    private static Vector getDestList( boolean getId )
    {
        synchronized( syncObject )
        {
            if( destList == null )
            {
                destList = new Vector();
                destIdList = new Vector();
                for( int i = 0; i < destTypeDefinitions.length; i++ )
                {
                    destList.addElement(destTypeDefinitions[i][0]);
                    destIdList.addElement(destTypeDefinitions[i][1]);
                }
            }
        }
        return getId ? destIdList : destList;
    }

    public static Vector getDestinationNames()
    {
        return getDestList(false);
    }

    public static Vector getDestinationIds()
    {
        return getDestList(true);
    }

    public static Vector getDestinationDescs()
    {
        synchronized( syncObject )
        {
            if( destDesc == null )
            {
                destDesc = new Vector();
                for( int i = 0; i < destTypeDefinitions.length; i++ )
                    destDesc.addElement(destTypeDefinitions[i][2]);
            }
        }
        return destDesc;
    }
}
