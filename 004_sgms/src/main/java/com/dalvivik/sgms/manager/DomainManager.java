/*
 * Reads domains from the prefixed DOMAINS table and attaches each domain's authentication servers
 * from the prefixed auth_servers table. getDomains runs one query for the domains, optionally
 * narrowed to a single ID, and then one query per domain for its servers, ordered by id. The two
 * public lookups are thin wrappers over it. The instance comes from reference() with the pool
 * returned by getPool.
 */
package com.dalvivik.sgms.manager;

import com.dalvivik.sgms.base.AuthServerInfo;
import com.dalvivik.sgms.base.DomainInfo;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.SGMSUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/*-------------------------------------------------------------------------
 The domains (DOMAINS table) with their authentication servers
 (auth_servers table).
-------------------------------------------------------------------------*/
public class DomainManager extends TableManager
{
  private DomainManager()
  {
    init();
  }

  public static DomainManager getInstance()
  {
    return (DomainManager) reference(DomainManager.class, getPool(), DomainManager::new);
  }

  protected String constructTableName()
  {
    return DataBaseConnectionPool.getTablePrefix() + "DOMAINS";
  }

  private List<DomainInfo> getDomains(String domainId)
  {
    List<DomainInfo> domains = new ArrayList<DomainInfo>();
    try
    {
      Vector v = new Vector();
      // Without an ID, the where clause stays empty and no value is bound, so every domain is
      // read.
      String where = "";
      if(domainId != null)
      {
        where = " WHERE ID = ?";
        v.addElement(domainId);
      }
      Vector rows = runQuery("SELECT ID, domainName FROM " + getTableName() + where + " ORDER BY ID", v);
      for(int i = 0; i < rows.size(); i++)
      {
        String row[] = (String[]) rows.elementAt(i);
        DomainInfo domain = new DomainInfo();
        domain.setId(row[0]);
        domain.setDomainName(row[1]);
        // One extra query per domain. Server rows are read in column order id, name, host_type.
        Vector servers = runQuery("SELECT id, name, host_type FROM " + DataBaseConnectionPool.getTablePrefix()
                                  + "auth_servers WHERE domainID = ? ORDER BY id", new Vector(java.util.Arrays.asList(new String[] {row[0]})));
        for(int j = 0; j < servers.size(); j++)
        {
          String server[] = (String[]) servers.elementAt(j);
          AuthServerInfo info = new AuthServerInfo();
          info.setId(server[0]);
          info.setAuthServerName(server[1]);
          info.setHostType(server[2]);
          domain.getAuthServerInfos().add(info);
        }
        domains.add(domain);
      }
    }
    catch(SQLException e)
    {
      // A failure part way through returns the domains completed so far: a domain is added only
      // after its servers were read, so the one that failed is left out.
      SGMSUtil.debugOut("DomainManager.getDomains(): " + e.getMessage(), 2);
    }
    return domains;
  }

  /** every domain; empty when they cannot be read */
  public List<DomainInfo> getAllDomains()
  {
    return getDomains(null);
  }

  /** the domain with the given ID, or null */
  public DomainInfo getDomainInfoByID(String domainId)
  {
    List<DomainInfo> domains = getDomains(domainId);
    // Takes the first match. An unknown ID and a read failure both yield null.
    return domains.isEmpty() ? null : domains.get(0);
  }
}
