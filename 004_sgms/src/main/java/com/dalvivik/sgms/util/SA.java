/*
 * Holds one security association's settings, read from a database row, plus tunnel status fields
 * loaded later from a map, and derives the key mode, the overall status and filtered tunnel lists
 * from them. The row constructor sets the static monitorManager on first use, and getTunnelList
 * depends on it. The request constructor leaves every instance field null. loadSAInfo must run
 * before the status and tunnel methods return anything but unknown or null, and its status and ID
 * strings hold one semicolon-separated value per tunnel.
 */
package com.dalvivik.sgms.util;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.manager.MonitorManager;
import com.dalvivik.sgms.manager.ParamsManager;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * The SA class is used to contain information about a particular Security
 * Association
 *
 */
public class SA {

  // Pointers to singleton objects
  protected static SGMSUtil su = null;
  protected static DataBaseConnectionPool pool = null;
  protected static ParamsManager paramsManager = null;
  protected static MonitorManager monitorManager = null;

  /************************************************************************
   * PUBLIC CONSTANTS
   ************************************************************************/
  public static final int SA_MODE_MANUAL = 0;
  /**
   * These modes are what getKeymode returns, chosen from the inbound and outbound SPI pair.
   */
  public static final int SA_MODE_PRESHARED = 1;
  public static final int SA_MODE_SONICCERT = 2;
  public static final int SA_MODE_THIRDCERT = 3;

  // All possible states of a tunnel connection
  public static final int TUNNEL_DOWN = 0;
  /**
   * UP and DOWN match the status tokens "1" and "0" that getSaStatus parses and that
   * getUpTunnelList and getDownTunnelList compare.
   */
  public static final int TUNNEL_UP = 1;
  public static final int TUNNEL_PENDING = 2;
  public static final int TUNNEL_DISABLED = 3;
  public static final int TUNNEL_UNKNOWN = 4;


  /************************************************************************
   * PROTECTED INSTANCE VARIABLES
   ************************************************************************/
  protected String policyid = null;
  protected String mode = null;
  protected String ipsecName = null;
  protected String ipsecInSPI = null;
  protected String ipsecOutSPI = null;
  protected String ipsecGwAddr = null;
  protected String ipsecAlgo = null;
  protected String ipsecKeepAlive = null;
  protected String remoteUnit = null;
  protected String ipsecSaDisabled = null;
  protected String unitID = null;
  protected String serial = null;

  /**
   * These fields are set only by loadSAInfo and stay null until it runs.
   */
  protected String statusStr = null;
  protected String tunnelIDStr = null;
  protected String lastUpdated = null;
  protected String srcAddrBegin = null;
  protected String srcAddrEnd = null;
  protected String dstAddrBegin = null;
  protected String dstAddrEnd = null;

  // Constructors
  public SA(HttpServletRequest request) {
  }

  /**
   * Reads named columns from the row rs is already positioned on. Any exception is logged at level
   * 1 and stops the remaining reads. For example, if the "remoteUnit" read fails, remoteUnit
   * through unitID and serial stay null.
   */
  public SA(ResultSet rs, String policyid, String serial) {
    try {
      // The static reference is shared by every instance, so the first row-built SA makes it
      // available to getTunnelList on all of them.
      if (monitorManager == null) monitorManager = (MonitorManager) MonitorManager.getReference(DataBaseConnectionPool.getReference());
      this.policyid = policyid;
      ipsecName = rs.getString("ipsecName");
      ipsecInSPI = rs.getString("ipsecInSPI");
      ipsecOutSPI = rs.getString("ipsecOutSPI");
      ipsecGwAddr = rs.getString("ipsecGwAddr");
      ipsecAlgo = rs.getString("ipsecAlgo");
      ipsecKeepAlive = rs.getString("ipsecKeepAlive");
      remoteUnit = rs.getString("remoteUnit");
      ipsecSaDisabled = rs.getString("ipsecSaDisabled");
      unitID = rs.getString("ID");
      this.serial = serial;

    } catch (Exception e) {
      SGMSUtil.debugOut("SA contstructor: Exception: " + e, 1);
    }
  }


  /**
   * A null map changes nothing. A key missing from the map sets its field to null rather than
   * keeping the old value.
   */
  public void loadSAInfo(HashMap hmap) {
    if (hmap != null) {
      statusStr = (String) hmap.get("STATUS");
      tunnelIDStr = (String) hmap.get("ID");
      lastUpdated = (String) hmap.get("LAST_UPDATED");
      srcAddrBegin = (String) hmap.get("SRC_ADDR_BEGIN");
      srcAddrEnd = (String) hmap.get("SRC_ADDR_END");
      dstAddrBegin = (String) hmap.get("DST_ADDR_BEGIN");
      dstAddrEnd = (String) hmap.get("DST_ADDR_END");
    }
  }

  /**
   * Both SPIs "1" gives PRESHARED, "2" gives SONICCERT and "5" gives THIRDCERT. Mismatched pairs,
   * other values and nulls give MANUAL. For example, in "1" with out "2" returns MANUAL.
   */
  public int getKeymode() {
    if ((ipsecInSPI != null) && (ipsecOutSPI != null)) {
      int keymode = SA_MODE_MANUAL;
      if (ipsecInSPI.equals("1") && ipsecOutSPI.equals("1")) {
        keymode = SA_MODE_PRESHARED;
      } else if (ipsecInSPI.equals("2") && ipsecOutSPI.equals("2")) {
        keymode = SA_MODE_SONICCERT;
      } else if (ipsecInSPI.equals("5") && ipsecOutSPI.equals("5")) {
        keymode = SA_MODE_THIRDCERT;
      }
      return(keymode);
    }

    return(SA_MODE_MANUAL);
  }

  public String getPolicyId() {
    return ((policyid != null) ? policyid : null);
  }

  /**
   * True only when remoteUnit is non-null and non-empty.
   */
  public boolean isInterconnected() {
    return (
      ((remoteUnit != null) && (remoteUnit.length() > 0)) ? true : false
    );
  }

	public String getSAName() {
		return(ipsecName);
	}

	public String getGwAddr() {
		return(ipsecGwAddr);
	}

	public String getRemoteUnit() {
		return(remoteUnit);
	}

	public String getUnitID() {
		return(unitID);
	}

	public String getUnitSerialNumber() {
		return(serial);
	}

	/**
	 * Splits tunnelIDStr on ";" and asks monitorManager for info on those IDs, then returns the
	 * non-null values in the map's iteration order. "7;;9" yields the IDs 7 and 9, because
	 * StringTokenizer skips empty tokens. Returns null for a null or empty string, or on any
	 * exception, including a monitorManager that was never set.
	 */
	public LinkedList<HashMap> getTunnelList() {
		if ((tunnelIDStr != null) && !tunnelIDStr.equals("")) {
			try {
				Vector v = new Vector ();
				StringTokenizer t = new StringTokenizer (tunnelIDStr, ";");
				while (t.hasMoreTokens()) {
					String v1 = t.nextToken(";");
					v.addElement(v1);
				}
				HashMap hmap = monitorManager.getSaInfo(v);
				String s = null;
				LinkedList lst = new LinkedList();
				for (Iterator i = hmap.values().iterator(); i.hasNext(); ) {
					HashMap h1 = (HashMap)i.next();
					if (h1 != null) {
						lst.add(h1);
					}
				}
				return(lst);
			} catch (Exception e) {
				SGMSUtil.debugOut("SA: getTunnelList() - Exception caught: " +e);
				return(null);
			}
		} else {
			return(null);
		}
	}

	/**
	 * Keeps only entries whose STATUS is exactly "1". Returns null when getTunnelList does, and
	 * otherwise a list that may be empty.
	 */
	public LinkedList<HashMap> getUpTunnelList() {
			LinkedList lst = new LinkedList();
			LinkedList lstTunnels = getTunnelList();
			if (lstTunnels == null) {
				return(null);
			}
			for (Iterator i = lstTunnels.iterator(); i.hasNext(); ) {
				HashMap h1 = (HashMap)i.next();
				if (h1 != null) {
					String s = null;
					if (((s = (String)h1.get("STATUS")) != null) && (s.equals("1") == true)) {
						lst.add(h1);
					}
				}
			}
			return(lst);
	}

	/**
	 * Keeps only entries whose STATUS is exactly "0". Entries with any other status appear in
	 * neither this list nor the up list.
	 */
	public LinkedList<HashMap> getDownTunnelList() {
			LinkedList lst = new LinkedList();
			LinkedList lstTunnels = getTunnelList();
			if (lstTunnels == null) {
				return(null);
			}
			for (Iterator i = lstTunnels.iterator(); i.hasNext(); ) {
				HashMap h1 = (HashMap)i.next();
				if (h1 != null) {
					String s = null;
					if (((s = (String)h1.get("STATUS")) != null) && (s.equals("0") == true)) {
						lst.add(h1);
					}
				}
			}
			return(lst);
	}

	public String getTunnelIDValues() {
			return(tunnelIDStr);
	}

  // SA Info methods
  public int getSaStatus () {
    // Parses each token as an int and stops at the first 1; otherwise the last token wins. "0;1;0"
    // gives 1 and "0;2" gives 2. An empty string has no tokens and stays UNKNOWN.
    int saStatus = TUNNEL_UNKNOWN;
		String previousSaStatus = "";
    // A null statusStr or a non-numeric token throws here, and the method returns UNKNOWN without
    // reaching the disabled check.
    try {
			StringTokenizer statusSt = new StringTokenizer(statusStr, ";");
      while (statusSt.hasMoreTokens()) {
				String tmpStatus = statusSt.nextToken();
        saStatus = new Integer(tmpStatus).intValue();
				if (saStatus == 1) {
					break;
				}
      }

      // Runs after parsing, so a disabled SA reports DISABLED whatever its tunnels report.
      if ((ipsecSaDisabled != null) && ipsecSaDisabled.equals("1")) {
        saStatus = TUNNEL_DISABLED;
      }
      return(saStatus);
    } catch (Exception e) {
    }

    return(TUNNEL_UNKNOWN);
  }

  public String getLastUpdated() {
    return (lastUpdated);
  }

  /**
   * Converts the SQL date string to display form and turns colons into dashes. A null or empty
   * value, or a conversion exception, returns the raw value instead.
   */
  public String getLastUpdatedFormatted() {
    try {
      if ((lastUpdated != null) && !lastUpdated.equals("")) {
        return(
          SGMSUtil.getFormattedDateForDisplay(
            ParamsManager.fromSqlDate(lastUpdated)).replace(':','-')
        );
      }
    } catch (Exception e) {
      System.out.println(e);
    }
    return(lastUpdated);
  }

  public String getSourceAddrBeginValues() {
    return (srcAddrBegin);
  }

  public String getSourceAddrEndValues() {
    return (srcAddrEnd);
  }

  public String getDstAddrBeginValues() {
    return (dstAddrBegin);
  }

  public String getDstAddrEndValues() {
    return (dstAddrEnd);
  }

  /**
   * Fields become empty strings, not null. Afterwards getTunnelList returns null, getKeymode
   * returns MANUAL, getSaStatus returns UNKNOWN and isInterconnected returns false.
   */
  public void clear() {
    policyid = "";
    mode = "";
    ipsecName = "";
    ipsecInSPI = "";
    ipsecOutSPI = "";
    ipsecGwAddr = "";
    ipsecAlgo = "";
    ipsecKeepAlive = "";
    remoteUnit = "";
    ipsecSaDisabled = "";
    unitID = "";
    serial = "";

    statusStr = "";
    tunnelIDStr = "";
    lastUpdated = "";
    srcAddrBegin = "";
    srcAddrEnd = "";
    dstAddrBegin = "";
    dstAddrEnd = "";
  }

  /**
   * Writes one "name: value" line per field, each preceded by prefix. Null fields print as "null".
   */
  public String print(String prefix) {
    StringBuffer sb = new StringBuffer();
    sb.append(prefix + "policyid: " + this.policyid + "\n");
    sb.append(prefix + "mode: " + this.mode + "\n");
    sb.append(prefix + "ipsecName: " + this.ipsecName + "\n");
    sb.append(prefix + "ipsecInSPI: " + this.ipsecInSPI + "\n");
    sb.append(prefix + "ipsecOutSPI: " + this.ipsecOutSPI + "\n");
    sb.append(prefix + "ipsecGwAddr: " + this.ipsecGwAddr + "\n");
    sb.append(prefix + "ipsecAlgo: " + this.ipsecAlgo + "\n");
    sb.append(prefix + "ipsecKeepAlive: " + this.ipsecKeepAlive + "\n");
    sb.append(prefix + "remoteUnit: " + this.remoteUnit + "\n");
    sb.append(prefix + "ipsecSaDisabled: " + this.ipsecSaDisabled + "\n");
    sb.append(prefix + "unitID: " + this.unitID + "\n");
    sb.append(prefix + "serial: " + this.serial + "\n");
    sb.append(prefix + "statusStr: " + this.statusStr + "\n");
    sb.append(prefix + "tunnelIDStr: " + this.tunnelIDStr + "\n");
    sb.append(prefix + "lastUpdated: " + this.lastUpdated + "\n");
    sb.append(prefix + "srcAddrBegin: " + this.srcAddrBegin + "\n");
    sb.append(prefix + "srcAddrEnd: " + this.srcAddrEnd + "\n");
    sb.append(prefix + "dstAddrBegin: " + this.dstAddrBegin + "\n");
    sb.append(prefix + "dstAddrEnd: " + this.dstAddrEnd + "\n");

    return(sb.toString());
  }
}
