/*
 * Holds one unit's row as string column values in the SGMSDataHolder base, each addressed by an
 * index constant that must equal its position in COLUMN_NAMES. The constructor hands the names to
 * the base class, then writes an unset sentinel into all seven level columns. The status helpers
 * turn column text into ints and combine them with a value the caller passes in and gets back, so
 * one value can be carried across many units: getHighestStatus keeps a maximum, the SP-connection
 * and HF helpers OR in bit flags, and getUnitMixedInstanceStatus updates a two-element array. The
 * domain name and the duplicate-name flag are kept outside the columns, so clear and clone handle
 * them separately.
 */
package com.dalvivik.sgms.base;

/**
 * Class that holds the column values of a single unit
 */
public class UnitInfoData extends SGMSDataHolder implements TreeControlInfoDataInf
{
  /**
   * Sentinel that setDefault writes into every level column; isLevelSet treats only this exact
   * text as unset.
   */
  private static final String STR_UNSET_LEVEL = "-X-";
  
  public static final String NODEID_PREFIX = "UNT";
  public static final String DATA_PREFIX = "UNT";

  public static final String COLUMN_LEVEL_PREFIX = "level";

  /**
   * Position in this array is the column index, e.g. "unitStatus" sits at 10, which is UNITSTATUS,
   * so inserting a name mid-array shifts every later constant.
   */
  private static final String[] COLUMN_NAMES =
  {
    "id",
    "serial",
    "name",
    "level1",
    "level2",
    "level3",
    "level4",
    "level5",
    "level6",
    "level7",
    "unitStatus",
    "taskStatus",
    "modelname",
    "displayVersion",
    "managedAtWAN",
    "managedAddress",
    "ipaddr",
    "lastDownTime",
    "firstname",
    "lastname",
    "phonenumber",
    "MoreInfo",
    "password",
    "globalMgtSecretTagname",
    "globalMgtAuthKeyTagName",
    "adminname",
    "httpsMgmt",
    "port",
    "slave_id",
    "slave_name",
    "standby_slave_id",
    "standby_slave_name",
    "applianceType",
    "httpMgmtPort",
    "httpsMgmtPort",
    "spConnStatus",
    "msgId",
    "domainID",
    "managedAddressMode",
    "firmware_version",
    "appliance_subType",
    "managedBy",
    "hfStatus"
  };

  public static int ID = 0;
  public static int SERIAL = 1;
  public static int NAME = 2;
  public static int LEVEL1 = 3;
  public static int LEVEL2 = 4;
  public static int LEVEL3 = 5;
  public static int LEVEL4 = 6;
  public static int LEVEL5 = 7;
  public static int LEVEL6 = 8;
  public static int LEVEL7 = 9;
  
  public static int UNITSTATUS = 10;
  public static int TASKSTATUS = 11;
  public static int MODELNAME = 12;
  public static int DISPLAYVERSION = 13;
  public static int MANAGEDATWAN = 14;
  public static int MANAGEDADDRESS = 15;
  /**
   * Index 16 is the column named "ipaddr".
   */
  public static int LANADDRESS = 16;
  public static int LASTDOWNTIME = 17;
  public static int FIRSTNAME = 18;
  public static int LASTNAME = 19;
  public static int PHONENUMBER = 20;
  public static int MOREINFO = 21;
  public static int PASSWORD = 22;
  public static int GLOBALMGTSECRETTAGNAME = 23;
  public static int GLOBALMGTAUTHKEYTAGNAME = 24;
  public static int ADMINNAME = 25;
  public static int HTTPSMGMT = 26;
  public static int PORT = 27;
  public static int SLAVEID = 28;
  public static int SLAVENAME = 29;
  public static int STANDBYSLAVEID = 30;
  public static int STANDBYSLAVENAME = 31;
  public static int APPLIANCETYPE = 32;
  public static int HTTPMGMTPORT = 33;
  public static int HTTPSMGMTPORT = 34;
  public static int SPCONNSTATUS = 35;
  public static int MSGID = 36;
  public static int DOMAINID = 37; 
  public static int MANAGEDADDRESSMODE = 38;
  public static int FIRMWAREVERSION = 39;
  public static int APPLIANCESUBTYPE = 40;
  public static int MANAGEDBY = 41;
  public static int HFSTATUS = 42;

  private String m_strDomainName = null;
  private boolean m_bDuplicateNameExists = false;
  // --------------------------------------------------------------

  /**
   * Constructor
   */
  public UnitInfoData()
  {
    super("UnitInfoData", COLUMN_NAMES);
    setDefault();
  }

  public static String getColumnName(int iColumnNumber)
  {
    String strColumnName = null;
    // Any index below 0 or at or beyond the array length yields null instead of throwing.
    if ((iColumnNumber > -1) && (iColumnNumber < getColumnCount()))
    {
      strColumnName = COLUMN_NAMES[iColumnNumber];
    }
  
    return strColumnName;
  }

  public static int getColumnCount()
  {
    return COLUMN_NAMES.length;
  }

  public boolean isLevelSet(String strLevel)
  {
    // A null level counts as set; only the sentinel string counts as unset.
    return ((strLevel == null) || !strLevel.equals(STR_UNSET_LEVEL));
  }

  /**
   * Example: current 2 with UNITSTATUS holding "5" returns 5. Any other column compares against
   * -1, so a current value of -1 or more comes back unchanged.
   */
  public int getHighestStatus(int iCurrentHighestStatus, int iColumn)
  {
    int iStatus = iCurrentHighestStatus;
    int iTaskStatus = -1;

    if (iColumn == UnitInfoData.UNITSTATUS)
    {
      iTaskStatus = getUnitStatus();
    }
    else if (iColumn == UnitInfoData.TASKSTATUS)
    {
      iTaskStatus = getUnitTaskStatus();
    }

    if (iStatus < iTaskStatus)
    {
      iStatus = iTaskStatus;
    }

    return iStatus;
  }

  public String getID()
  {
    return getColumnValue(ID);
  }

  public String getName()
  {
    return getColumnValue(NAME);
  }

  public String getDisplayName()
  {
    return getColumnValue(NAME);
  }

  private void setDefault()
  {
    setColumnValue(LEVEL1, STR_UNSET_LEVEL);
    setColumnValue(LEVEL2, STR_UNSET_LEVEL);
    setColumnValue(LEVEL3, STR_UNSET_LEVEL);
    setColumnValue(LEVEL4, STR_UNSET_LEVEL);
    setColumnValue(LEVEL5, STR_UNSET_LEVEL);
    setColumnValue(LEVEL6, STR_UNSET_LEVEL);
    setColumnValue(LEVEL7, STR_UNSET_LEVEL);
  }

  public int getUnitStatus()
  {
    int iStatus = -1;

    try
    {
      // Integer.parseInt throws NumberFormatException on null as well as on non-numeric text, so
      // both give -1.
      iStatus = Integer.parseInt(getColumnValue(UnitInfoData.UNITSTATUS));
    }
    catch (NumberFormatException e)
    {
      iStatus = -1;
    }

    return iStatus;
  }

  public int getUnitTaskStatus()
  {
    // Unlike getUnitStatus, unparseable task status falls back to 0, not -1.
    int iStatus = 0;

    try
    {
      iStatus = Integer.parseInt(getColumnValue(UnitInfoData.TASKSTATUS));
    }
    catch (NumberFormatException e)
    {
      iStatus = 0;
    }

    return iStatus;
  }

  public int getUnitSPConnectionStatus(int iStatus)
  {
    int iNewStatus = 0;

    try
    {
      String strStatus = getColumnValue(UnitInfoData.SPCONNSTATUS);
      if(strStatus != null && strStatus.length() > 0)
      {		
        int nIndex = -1;
        // Only the text after the first "sp-" is examined, by its leading characters. The flag is
        // ORed into the caller's iStatus, e.g. "sp-master" with iStatus 4 returns 5. A value
        // without "sp-" returns iStatus unchanged.
        if((nIndex = strStatus.indexOf("sp-")) != -1)
        {
          strStatus = strStatus.substring(nIndex + 3);
          // master = 1, worker = 2, error = 4
          if(strStatus.startsWith("m"))
          {
             iNewStatus = iNewStatus | 1;
          } 
          else if(strStatus.startsWith("w"))
          {
            iNewStatus = iNewStatus | 2;
          } 
          else if(strStatus.startsWith("e-"))
          {
            iNewStatus = iNewStatus | 4;
          }
        }
      }
    }
    catch (NumberFormatException e)
    {
      iNewStatus = 0;
    }

    return iStatus | iNewStatus;
  }

  public int getUnitHFStatus(int iStatus)
  {
    int iNewStatus = 0;

    try
    {
      String strStatus = getColumnValue(UnitInfoData.HFSTATUS);
      if(strStatus != null && strStatus.length() > 0)
      {		
        int nIndex = -1;
        // Same scheme as the SP status, e.g. "hf-b" with iStatus 1 returns 3; other letters add no
        // bit.
        if((nIndex = strStatus.indexOf("hf-")) != -1)
        {
          strStatus = strStatus.substring(nIndex + 3);
          // "p" = 1, "b" = 2
          if(strStatus.startsWith("p"))
          {
            iNewStatus = iNewStatus | 1;
          }
          else if(strStatus.startsWith("b"))
          {
            iNewStatus = iNewStatus | 2;
          }
        }
      }
    }
    catch (NumberFormatException e)
    {
      iNewStatus = 0;
    }

    return iStatus | iNewStatus;
  }
  
  /**
   * obj[0] must be an Integer flag and obj[1] the managedBy string seen on the previous call. The
   * array is updated in place and returned. Flag 0 marks the first unit: a nonblank managedBy
   * gives 2 and a blank one gives 1. After that, any managedBy differing from the previous one
   * gives 3, and equal values keep the flag. Example: "" then "X" gives 1 and then 3.
   */
  public Object [] getUnitMixedInstanceStatus(Object obj[])
  {
    Object objTemp[] = obj;
    String strManagedBy = getColumnValue(UnitInfoData.MANAGEDBY);
    int nFlag = ((Integer)objTemp[0]).intValue();
    String strPrevManagedBy = (String)objTemp[1];
    
    // 1 = standalone, 2 = managed, 3 = mixed
    if(nFlag == 0) 
    {
      if (strManagedBy.trim().length() > 0)
      {
        nFlag = 2;
      }
      else
      {
        nFlag = 1;
      }
    }
    else if(!strPrevManagedBy.equals(strManagedBy)) 
    {
      nFlag = 3;
    }
    
    // Storing this unit's managedBy makes the next call compare against it rather than against the
    // first unit.
    objTemp[0] = Integer.valueOf(nFlag);
    objTemp[1] = strManagedBy;
    
    return objTemp;
  }
  
  // Domain name is not part of the column values defined above
  public String getDomainName()
  {
    return m_strDomainName;
  }

  public void setDomainName(String strDomainName)
  {
    m_strDomainName = strDomainName;
  }

  /**
   * @return the m_bDuplicateNameExists
   */
  public boolean doesDuplicateNameExist() 
  {
    return m_bDuplicateNameExists;
  }

  /**
   * @param duplicateNameExists the m_bDuplicateNameExists to set
   */
  public void setDuplicateNameExists(boolean duplicateNameExists) 
  {
    this.m_bDuplicateNameExists = duplicateNameExists;
  }

  public void clear()
  {
    // The base clear handles the columns; the two fields outside the columns are reset here.
    super.clear();
    m_strDomainName = null;
    m_bDuplicateNameExists = false;
  }

  //**********************************************************************
  //
  //                  clone()
  //
  //**********************************************************************
  public Object clone()
  {
    // The new instance runs setDefault first, and the copied column values then overwrite the
    // level sentinels. The domain name and the duplicate flag are copied explicitly because they
    // are not columns.
    UnitInfoData uinfo = new UnitInfoData();
    uinfo.setColumnValues(getColumnValues());
    uinfo.setDomainName(getDomainName());
    uinfo.setDuplicateNameExists(doesDuplicateNameExist());
  
    return uinfo;
  }

  /**
   * Used for debugging purposes
   */
  public String print()
  {
    // Only the ID, the name and, when set, the domain are included.
    StringBuffer strBuffer = new StringBuffer("UnitInfoData object (selective): ");

    strBuffer.append("ID - " + getID());
    strBuffer.append("\n   Name of the unit - " + getColumnValue(UnitInfoData.NAME));
    if(getDomainName() != null)
    {
      strBuffer.append("\n   Domain - " + getDomainName());
    }

    return strBuffer.toString();
  }
}
