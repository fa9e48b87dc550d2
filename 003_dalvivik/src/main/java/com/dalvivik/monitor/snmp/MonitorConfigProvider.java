/*
 * Supplies report-building settings: output format, session, and file-system locations for charts,
 * reports, the XSL template and the transformer config. A non-null session ID selects the TOMCAT_*
 * paths under the install directory, and a null one the VP_* paths. Only format 2 yields an XSL
 * template, a transformer config and a report transformer class. Every other format gets empty
 * strings for these.
 */
package com.dalvivik.monitor.snmp;

import com.dalvivik.viewpoint.reportbuilder.IConfigProvider;
import com.dalvivik.viewpoint.reportbuilder.ReportUtils;

import java.io.File;

public class MonitorConfigProvider implements IConfigProvider {
	
	private int rptFormat;
	private String sessionID;
	private String outputLocation;
	
	public MonitorConfigProvider(int format, String location, String session) {	
		rptFormat = format;
		sessionID = session;
		outputLocation = location;
	}
	
	public int getApplianceType() {
		return 0;
	}
	
	public int getReportFormat() {
		// out-of-range formats fall back to 0
		if (rptFormat > 2 || rptFormat < 0) {
			return 0;
		}
		return rptFormat;
	}
	
	public String getSessionID() {
		return sessionID;
	}
	
	public String getChartLocation() {
		String chartPath = null;
		
		if (sessionID != null) {
			chartPath = ReportUtils.getInstallDir() + File.separator + TOMCAT_FULL_CHARTS_PATH;
		} else {
			chartPath = ReportUtils.getInstallDir() + File.separator + VP_FULL_CHARTS_PATH;
			File chartFile = new File(chartPath);
			// Only the non-session chart path is created when missing. mkdir makes just one
			// directory level, and its result is ignored.
			if (!chartFile.exists()) {
				chartFile.mkdir();
			}
		}
		
		return chartPath;
	}
	
	public String getOutputLocation() {
		String _outputLocation = null;
		
		// A null or empty location falls back to the reports path, which still depends on whether
		// a session ID is set.
		if (outputLocation != null && outputLocation.length() > 0) {
			_outputLocation = outputLocation;
		} else {
			_outputLocation = getReportsLocation();
		}
		
		return _outputLocation;
	}
	
	public String getReportsLocation() {
		String reportPath = null;
		
		if (sessionID != null) {
			reportPath = ReportUtils.getInstallDir() + File.separator + TOMCAT_FULL_REPORTS_PATH;
		} else {
			reportPath = ReportUtils.getInstallDir() + File.separator + VP_FULL_REPORTS_PATH;
		}
		
		return reportPath;
	}
	
	public String getXSLTemplate() {
		String xslPath = "";
		// Although default is listed first, only case 2 builds a path. Formats 0 and 1 return "".
		switch (rptFormat) {
			default:
				break;
			case 2:
				if (sessionID != null) {
					xslPath = ReportUtils.getInstallDir() + File.separator + TOMCAT_FULL_REPORTS_PATH + File.separator + "creport.xsl";
				} else {
					xslPath = ReportUtils.getInstallDir() + File.separator + VP_FULL_REPORTS_PATH + File.separator + "creport.xsl";
				}
				break;
		}
		return xslPath;
	}
	
	public String getTransformerConfig() {
		String userConfigPath = "";
		switch (rptFormat) {
			default:
				break;
			case 2:
				if (sessionID != null) {
					userConfigPath = ReportUtils.getInstallDir() + File.separator + TOMCAT_FULL_REPORTS_PATH + File.separator + "userconfig.xml";
				} else {
					userConfigPath = ReportUtils.getInstallDir() + File.separator + VP_FULL_REPORTS_PATH + File.separator + "userconfig.xml";
				}
				break;
		}
		return userConfigPath;
	}
	
	/**
	 * These builder class names are fixed and do not depend on format or session.
	 */
	public String getChartBuilder() {
		return "com.dalvivik.viewpoint.reportbuilder.BasicChartBuilder";
	}
	
	public String getDataSetFactory() {
		return "com.dalvivik.viewpoint.reportbuilder.VPDataSetFactory";
	}
	
	public String getDataSetXMLBuilder() {
		return "com.dalvivik.viewpoint.reportbuilder.BasicDataSetXMLBuilder";
	}
	
	public String getReportTransformer() {
		String rptTransformer = "";
		
		switch (rptFormat) {
			default:
				break;
			case 2:
				rptTransformer = "com.dalvivik.viewpoint.reportbuilder.PDFReportTransformer";
				break;
		}
		
		return rptTransformer;
	}
}
