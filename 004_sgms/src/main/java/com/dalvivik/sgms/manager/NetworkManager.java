/*
 * Finds a unit's primary WAN address in the prefixed SW_INTERFACES table. The static lookup first
 * reads the interface type of the row flagged iface_priwan = '1'. It then looks that type up in
 * wanAddressColumns to learn which columns hold the address, and runs a second query on the same
 * row for them. An unknown type, a missing row and a query failure all give "".
 */
package com.dalvivik.sgms.manager;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;

import java.sql.SQLException;
import java.util.Vector;

/*-------------------------------------------------------------------------
 Reads the units' network interfaces (the SW_INTERFACES array table).
-------------------------------------------------------------------------*/
public class NetworkManager extends TableManager
{

  /**
   * WAN address columns by interface type, as the unit's prefs name them:
   * {type, address column, address column when the address is dynamic,
   * dynamic flag column}
   */
  private static final String[][] wanAddressColumns =
  {
   {"1", "iface_static_ip", null, null},
   {"2", "iface_dhcp_ip", null, null},
   {"3", "iface_pptpc_ip", "iface_pptp_global_ip", "iface_pptp_dyn_ip"},
   {"4", "iface_l2tp_ip", "iface_l2tp_global_ip", "iface_l2tp_dyn_ip"},
   {"5", "iface_pppoe_loc_ip", "if_pppoe_session_ip", "iface_pppoe_dyn_ip"},
   {"10", "iface_dialup_ip", null, null}
  };

  private NetworkManager()
  {
    init();
  }

  /*-------------------------------------------------------------------------
  getReference
  gets a reference to the NetworkManager instance
  -------------------------------------------------------------------------*/
  public static ManagerInterface getReference(DataBaseConnectionPool aPool)
  {
    return reference(NetworkManager.class, aPool, NetworkManager::new);
  }

  protected String constructTableName()
  {
    return DataBaseConnectionPool.getTablePrefix() + "SW_INTERFACES";
  }

  /**
   * the address of the unit's primary WAN interface (an enhanced firmware
   * unit keeps it in its interface rows); "" when unknown
   */
  public static String getWANIPForSonicOSEnhancedFW(String nodeId)
  {
    // Always uses the pool's default reference; no pool can be passed in.
    NetworkManager mgr = (NetworkManager) getReference(DataBaseConnectionPool.getReference());
    try
    {
      Vector v = new Vector();
      v.addElement(nodeId);
      // The same clause and the same bound nodeId serve both queries, so the second query reads
      // the same row as the first.
      String where = " FROM " + mgr.getTableName() + " WHERE ID = ? AND iface_priwan = '1'";
      Vector rows = mgr.runQuery("SELECT iface_type" + where, v);
      // Only the first row's type is used. When no primary WAN row exists, the size check skips
      // the loop and "" is returned.
      for(int i = 0; rows.size() > 0 && i < wanAddressColumns.length; i++)
      {
        String columns[] = wanAddressColumns[i];
        if(!columns[0].equals(((String[]) rows.elementAt(0))[0]))
          continue;
        // For types with a dynamic flag, three columns are selected: address, dynamic address,
        // flag. Otherwise only the address column is selected. For example, type "3" selects
        // iface_pptpc_ip, iface_pptp_global_ip and iface_pptp_dyn_ip.
        String row[] = (String[]) mgr.runQuery("SELECT " + columns[1] + (columns[3] == null ? "" : ", " + columns[2] + ", " + columns[3])
                                               + where, v).elementAt(0);
        // With the flag "1", the dynamic address in row[1] wins; otherwise row[0] is used. For
        // example, type "5" with the flag set returns the if_pppoe_session_ip value.
        String value = (columns[3] != null && "1".equals(row[2])) ? row[1] : row[0];
        return (value == null) ? "" : value;
      }
    }
    catch(SQLException e)
    {
      SGMSUtil.debugOut("NetworkManager.getWANIPForSonicOSEnhancedFW(): " + e.getMessage(), 2);
    }
    return "";
  }
}
