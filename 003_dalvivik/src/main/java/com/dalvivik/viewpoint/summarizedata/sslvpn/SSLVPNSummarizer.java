/*
 * Turns one parsed syslog file into report summaries, one worker thread per report group. After
 * the base class's summarize step, files whose name starts with UPDOWNSUMMARY$ are skipped. For
 * each group, only the report IDs that canSummarizeForReport allows for this serial are kept. A
 * summarizer thread is started only if at least one ID survives. The method then blocks until the
 * file handler reports that summarizing has completed, so the caller gets control back only after
 * every started thread has finished.
 */
package com.dalvivik.viewpoint.summarizedata.sslvpn;

import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.summarizedata.common.AbstractSummarizer;
import com.dalvivik.viewpoint.summarizedata.common.AbstractSyslogFileHandler;
import com.dalvivik.viewpoint.summarizedata.common.IParsedDataSet;
import com.dalvivik.viewpoint.summarizedata.common.ISyslogFileHandler;
import com.dalvivik.viewpoint.util.ViewpointConstants;

import java.util.Vector;

public class SSLVPNSummarizer extends AbstractSummarizer
{
	public SSLVPNSummarizer(ISyslogFileHandler syslogFileHandler, IParsedDataSet dataSet)
	{
		super(syslogFileHandler, dataSet);
	}

	@Override
	public void doSummarize() throws Exception
	{
		super.doSummarize();

		// The cast is needed because the file name, serial, processorIndex and the per-report
		// status calls used below are on the abstract handler class, not on the interface.
		AbstractSyslogFileHandler syslogFileHandler =(AbstractSyslogFileHandler) this.syslogFileHandler;

		/**Skip up/down summary files*/
		if(syslogFileHandler.getFileName().startsWith("UPDOWNSUMMARY$"))
		return;

		// With a null or empty serial no thread is started, but the method still falls through to
		// the wait loop below.
		String serial = syslogFileHandler.getSerial();
		if(serial != null && serial.length() > 0)
		{
			/** One summarizer thread is started per report group (bandwidth, web application firewall, offloaded connections).*/
			Vector<Integer>  reportTypeVec1 = new Vector<Integer>();
			Vector<Integer>  reportTypeVec2 = new Vector<Integer>();
			Vector<Integer>  reportTypeVec3 = new Vector<Integer>();

			// Each array holds the report IDs of one group. An ID that passes the filter is handed
			// to that group's summarizer in a Vector.
			int reportNum1[] = {3025, 3046, 3035};
			int reportNum2[] = {3075, 3080, 3085};
			int reportNum3[] = {3105, 3110, 3115};

			for (int ii = 0; ii < reportNum1.length; ii ++)
			{
				// An ID is kept only when canSummarizeForReport approves it for this serial.
				// Rejected IDs are only logged, so if all three IDs of a group are rejected, that
				// group's thread is never created.
				if(canSummarizeForReport(serial, ViewpointConstants.getSummarizerReportTypesFromID(reportNum1 [ii])))
					reportTypeVec1.addElement(reportNum1[ii]);
				else
				{
					SGMSUtil.debugOut("SSLVPNSummarizer[" + syslogFileHandler.processorIndex + "]" +
										".doSummarize(): " +
										"Gen2 asked not to summarize " +
										ViewpointConstants.getScreenName(reportNum1[ii]) +
										" report: " + serial);
				}
			}

			if (reportTypeVec1.size() > 0)
			{
				SummarizeSSLVPNBandwidth summarizerSSLVPNBandwidth  = new SummarizeSSLVPNBandwidth (dataSet, this.syslogFileHandler, reportTypeVec1);
				Thread thrdSSLVPNBandwidth = new Thread(summarizerSSLVPNBandwidth , "SRA Bandwidth");
				// The status entry is written under the thread's name before start(), so it
				// already exists when the thread begins running and when the completion check
				// polls for it.
				syslogFileHandler.setSummStatusForReport(thrdSSLVPNBandwidth.getName(), 0);
				thrdSSLVPNBandwidth .start();
			}

			for (int ii = 0; ii < reportNum2.length; ii ++)
			{
				if(canSummarizeForReport(serial, ViewpointConstants.getSummarizerReportTypesFromID(reportNum2[ii])))
					reportTypeVec2.addElement(reportNum2[ii]);
				else
				{
					SGMSUtil.debugOut("SSLVPNSummarizer[" + syslogFileHandler.processorIndex + "]" +
										".doSummarize(): " +
										"Gen2 asked not to summarize " +
										ViewpointConstants.getScreenName(reportNum2 [ii]) +
										" report: " + serial);
				}
			}

			if (reportTypeVec2.size() > 0)
			{
				SummarizeSSLVPNWebAppFirewall summarizerSSLVPNWebAppFirewall  = new SummarizeSSLVPNWebAppFirewall (dataSet, this.syslogFileHandler, reportTypeVec2);
				Thread thrdSSLVPNWebAppFirewall = new Thread(summarizerSSLVPNWebAppFirewall, "SRA Web Application Firewall");
				syslogFileHandler.setSummStatusForReport(thrdSSLVPNWebAppFirewall.getName(), 0);
				thrdSSLVPNWebAppFirewall.start();
			}


			for (int ii = 0; ii < reportNum3.length; ii ++)
			{
				if(canSummarizeForReport(serial, ViewpointConstants.getSummarizerReportTypesFromID(reportNum3[ii])))
					reportTypeVec3.addElement(reportNum3[ii]);
				else
				{
					SGMSUtil.debugOut("SSLVPNSummarizer[" + syslogFileHandler.processorIndex + "]" +
										".doSummarize(): " +
										"Gen2 asked not to summarize " +
										ViewpointConstants.getScreenName(reportNum3 [ii]) +
										" report: " + serial);
				}
			}

			if (reportTypeVec3.size() > 0)
			{
				SummarizeSSLVPNOffloadedConnection summarizerSSLVPNOffloadedConnection  = new SummarizeSSLVPNOffloadedConnection (dataSet, this.syslogFileHandler, reportTypeVec3);
				Thread thrdSSLVPNOffloadedConnection = new Thread(summarizerSSLVPNOffloadedConnection, "SRA Offloaded Connections");
				syslogFileHandler.setSummStatusForReport(thrdSSLVPNOffloadedConnection.getName(), 0);
				thrdSSLVPNOffloadedConnection.start();
			}
		}

		// Polls once a second. An interrupt during sleep is swallowed and the loop simply
		// continues, so the only way out is hasSummarizingCompleted returning true.
		while(!syslogFileHandler.hasSummarizingCompleted())
		{
			try
			{
				Thread.sleep(1000);
			} catch (Exception ee)
			{}
		}
	}
}
