/*
 * Treats dotted IPv4 addresses as unsigned 32-bit numbers held in a long, to find a network's
 * address, its first and last address, and whether a gateway is usable. Each static helper catches
 * the RuntimeException that a malformed address raises and answers with a fallback instead.
 * isIkeSa reads one SA row of a unit from the SW_SAS table on a pooled connection and asks the SA
 * object for its key mode.
 */
package com.dalvivik.sgms.manager;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SA;
import com.dalvivik.sgms.util.SGMSUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/*-------------------------------------------------------------------------
 VPN helpers: address ranges and the units' SAs (SW_SAS table).
-------------------------------------------------------------------------*/
public class VpnManager extends TableManager
{

  private VpnManager()
  {
    init();
  }

  /*-------------------------------------------------------------------------
  getReference
  gets a reference to the VpnManager instance
  -------------------------------------------------------------------------*/
  public static ManagerInterface getReference(DataBaseConnectionPool aPool)
  {
    return reference(VpnManager.class, aPool, VpnManager::new);
  }

  protected String constructTableName()
  {
    return DataBaseConnectionPool.getTablePrefix() + "SW_SAS";
  }

  /*-------------------------------------------------------------------------
  dotted IPv4 addresses as numbers
  -------------------------------------------------------------------------*/
  private static long toLong(String ip)
  {
    // Exactly four parts are required, each from 0 to 255; parseInt throws NumberFormatException
    // on non-digits, which the callers catch as a RuntimeException.
    String parts[] = ip.trim().split("\\.");
    if(parts.length != 4)
      throw new IllegalArgumentException("not an IPv4 address: " + ip);
    long value = 0;
    for(int i = 0; i < 4; i++)
    {
      int part = Integer.parseInt(parts[i]);
      if(part < 0 || part > 255)
        throw new IllegalArgumentException("not an IPv4 address: " + ip);
      value = (value << 8) | part;
    }
    return value;
  }

  private static String toIp(long value)
  {
    return ((value >> 24) & 255) + "." + ((value >> 16) & 255) + "." + ((value >> 8) & 255) + "." + (value & 255);
  }

  /** the network address of ip under the mask */
  public static String solveIPRange(String ip, String mask)
  {
    try
    {
      return toIp(toLong(ip) & toLong(mask));
    }
    catch(RuntimeException e)
    {
      return ip;
    }
  }

  /**
   * ips[0] an address and ips[2] its mask become the network's first
   * address (ips[0]) and last address (ips[1]); ips[2] keeps the mask
   */
  public static void expandNetworkRange(String ips[])
  {
    try
    {
      long mask = toLong(ips[2]);
      long network = toLong(ips[0]) & mask;
      ips[0] = toIp(network);
      ips[1] = toIp(network | (~mask & 0xFFFFFFFFL));
    }
    catch(RuntimeException e)
    {
      // ips[0] is written only after both addresses parse, so here it still holds the input and
      // the range shrinks to that one address.
      ips[1] = ips[0];
    }
  }

  /** whether the gateway address is one a tunnel can use */
  public static boolean isValidGw(String gateway)
  {
    try
    {
      long value = toLong(gateway);
      return value != 0 && value != 0xFFFFFFFFL;
    }
    catch(RuntimeException e)
    {
      return false;
    }
  }

  /** whether the unit's SA of that name is keyed by IKE (not manually) */
  public static boolean isIkeSa(String saName, String nodeId)
  {
    VpnManager mgr = (VpnManager) getReference(DataBaseConnectionPool.getReference());
    DataBaseConnectionPool dbPool = getPool();
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      conn = dbPool.requestConnection();
      stmt = conn.prepareStatement("SELECT POLICY_ID, ipsecName, ipsecInSPI, ipsecOutSPI, ipsecGwAddr, ipsecAlgo, ipsecKeepAlive, remoteUnit, "
                                   + "ipsecSaDisabled, ID FROM " + mgr.getTableName() + " WHERE ID = ? AND ipsecName = ?");
      stmt.setString(1, nodeId);
      stmt.setString(2, saName);
      rs = stmt.executeQuery();
      // Only the first matching row is read; no row answers false.
      return rs.next() && new SA(rs, rs.getString("POLICY_ID"), null).getKeymode() != SA.SA_MODE_MANUAL;
    }
    catch(SQLException e)
    {
      SGMSUtil.debugOut("VpnManager.isIkeSa(): " + e.getMessage(), 2);
      return false;
    }
    finally
    {
      try
      {
        if(rs != null)
          rs.close();
        if(stmt != null)
          stmt.close();
      }
      catch(SQLException e)
      {
      }
      // The result set and statement are closed before the connection returns to the pool, and
      // close errors are ignored so that the connection is still freed.
      if(conn != null)
        dbPool.freeConnection(conn);
    }
  }
}
