package com.dalvivik.monitor.servlet;

import java.util.ListResourceBundle;

/**
 * Japanese-locale strings for the SNMP status monitor charts. The keys must match the ones the
 * chart code looks up, such as SNMPSTATUSRTMS_GRAPH_LEGEND, which MonitorReportBean reads for the
 * legend title.
 */
public class MonSNMPDataAccess_ja_JP extends ListResourceBundle {

	private static final Object[][] contents = new Object[][] {
		   // Strings for Status Monitor Charts based on SNMP data
		      {"SNMPSTATUSRTMS_GRAPH_LASTFETCHEDTIME", "JA Last fetched at "
		      },
		      {"SNMPSTATUSRTMS_IN_KILO", "JA in Thousands (x 1,000)"
		      },
		      {"SNMPSTATUSRTMS_IN_MEGA", "JA in Millions (x 1,000,000)"
		      },
		      {"SNMPSTATUSRTMS_IN_GIGA", "JA in Billions (x 1,000,000,000)"
		      },
		      {"SNMPSTATUSRTMS_GRAPH_LEGEND", "JA Legend"
		      },
		      {"SNMPSTATUSRTMS_HISTORY_HOURLY", "JA HOURLY"
		      },
		      {"SNMPSTATUSRTMS_HISTORY_DAILY", "JA DAILY"
		      },
		      {"SNMPSTATUSRTMS_HISTORY_MONTHLY", "JA MONTHLY"
		      },
		      {"SNMPSTATUSRTMS_HISTORY_REALTIME", "JA REALTIME"
		      },

		   //---------Add new Strings above the line -------///////
			{"XXX", "JA ..."}
			//New text should be added at the end of the bundle
			//before the marker text above
	};

	/**
	 * Returns the shared static array itself, so anything that changes it changes the strings for
	 * every user of this bundle.
	 */
	public Object[][] getContents() {
		return contents;
	}

}
