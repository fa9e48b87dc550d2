/*
 * Plain holder of a domain's ID, its name and its list of auth servers.
 */
package com.dalvivik.sgms.base;

import java.util.ArrayList;
import java.util.List;

/**
 * A domain: its ID, name and authentication servers.
 */
public class DomainInfo
{
  private String m_strId = null;
  private String m_strDomainName = null;
  /**
   * The list is created empty and never replaced, so getAuthServerInfos never returns null and
   * callers add to this same list.
   */
  private List<AuthServerInfo> m_lstAuthServers = new ArrayList<AuthServerInfo>();

  public String getId()
  {
    return m_strId;
  }

  public void setId(String strId)
  {
    m_strId = strId;
  }

  public String getDomainName()
  {
    return m_strDomainName;
  }

  public void setDomainName(String strDomainName)
  {
    m_strDomainName = strDomainName;
  }

  /** the live list; the domain manager fills it */
  public List<AuthServerInfo> getAuthServerInfos()
  {
    return m_lstAuthServers;
  }

  /** shown by the tree that holds the domain as a node */
  public String toString()
  {
    return m_strDomainName;
  }
}
