/*
 * Plain holder of an auth server's ID, name and host type. toString shows the name, which has no
 * other getter and stays null until setAuthServerName is called.
 */
package com.dalvivik.sgms.base;

/**
 * An authentication server of a domain (a row of auth_servers).
 */
public class AuthServerInfo
{
  private String m_strId = null;
  private String m_strAuthServerName = null;
  private String m_strHostType = null;

  public String getId()
  {
    return m_strId;
  }

  public void setId(String strId)
  {
    m_strId = strId;
  }

  public void setAuthServerName(String strName)
  {
    m_strAuthServerName = strName;
  }

  public String getHostType()
  {
    return m_strHostType;
  }

  public void setHostType(String strHostType)
  {
    m_strHostType = strHostType;
  }

  public String toString()
  {
    return m_strAuthServerName;
  }
}
