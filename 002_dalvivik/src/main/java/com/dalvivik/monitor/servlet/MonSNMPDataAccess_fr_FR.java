package com.dalvivik.monitor.servlet;

import java.util.ListResourceBundle;

/**
 * French-locale strings for the SNMP status monitor charts. The keys must match the ones the chart
 * code looks up, such as SNMPSTATUSRTMS_GRAPH_LEGEND, which MonitorReportBean reads for the legend
 * title.
 */
public class MonSNMPDataAccess_fr_FR extends ListResourceBundle {

	private static final Object[][] contents = new Object[][] {
			// Strings for Status Monitor Charts based on SNMP data
		      {"SNMPSTATUSRTMS_GRAPH_LASTFETCHEDTIME", "F Last fetched at "
		      },
		      {"SNMPSTATUSRTMS_IN_KILO", "F in Thousands (x 1,000)"
		      },
		      {"SNMPSTATUSRTMS_IN_MEGA", "F in Millions (x 1,000,000)"
		      },
		      {"SNMPSTATUSRTMS_IN_GIGA", "F in Billions (x 1,000,000,000)"
		      },
		      {"SNMPSTATUSRTMS_GRAPH_LEGEND", "F Legend"
		      },
		      {"SNMPSTATUSRTMS_HISTORY_HOURLY", "F HOURLY"
		      },
		      {"SNMPSTATUSRTMS_HISTORY_DAILY", "F DAILY"
		      },
		      {"SNMPSTATUSRTMS_HISTORY_MONTHLY", "F MONTHLY"
		      },
		      {"SNMPSTATUSRTMS_HISTORY_REALTIME", "F REALTIME"
		      },
		   //---------Add new Strings above the line -------///////
			{"XXX", "F ..."}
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
