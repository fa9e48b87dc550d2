/*
 * Summarizes FTP traffic from a firewall's connection events into three reports: an hourly
 * summary, firewall-wide totals, and usage by host. The constructor fills the inherited parallel
 * arrays with three report descriptors and three callbacks. Each callback matches events against
 * the protocol IDs looked up for "ftp" and adds up event counts and tx/rx bytes. It then writes
 * the result through ViewpointManager and records a failed or succeeded status under its own
 * report key. The summary and over-time steps share the event and byte totals held in fields: the
 * summary step computes them, and the over-time step reuses them unless both are still -1. clear()
 * restores the sentinel values so the next cycle starts fresh.
 */
package com.dalvivik.viewpoint.summarizedata.service;

import com.dalvivik.sgms.common.util.CommonConstants;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.util.ViewpointConstants;
import com.dalvivik.viewpoint.util.ViewpointUtil;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class SummarizeFtp extends SummarizeParent implements Runnable 
{
	/**
	 * "0" means the report ID has not been fetched yet; startSummarizingFtpSummary looks it up
	 * with code 170 the first time it has rows to save, and clear() puts "0" back.
	 */
	private String m_fwRepIDSummary = "0";			//ftp summary
	/**
	 * Same "0" sentinel as above, looked up with code 180 by startSummarizingFtpTopUsers.
	 */
	private String m_fwRepIDTopUsers = "0";			//ftp top users
	/**
	 * -1 in both totals means they have not been computed this cycle; startSummarizingFtpOverTime
	 * recomputes only in that case, otherwise it reuses whatever the summary step left here.
	 */
	private long m_lTotalEvents = -1;			//total events count(ftp) at firewall level
	private long m_lTotalBytes = -1;			//total bytes count(ftp) at firewall level
	
	/**
	 * Read once in the constructor, so a later change to the SyslogHandler setting is not seen by
	 * this instance.
	 */
	private boolean modulePerfMetricsCaptureEnabled = false;

	//constructor
	public SummarizeFtp(VPFirewallObj pObj)
	{		
		super(pObj);
		m_strSummaryName	    = "Summarize FTP Usage";
		
		//add the summarizers to the array
		m_runParameters			= new SummarizeRunParameters[3];
		m_repSummarizer			= new SummarizeReportsInf[3];

		int index = 0;
		// The field still holds "0" here, and that value is what is passed; assigning a looked-up
		// ID to m_fwRepIDSummary later does not change the argument already handed over.
		m_runParameters[index]	=  new SummarizeRunParameters("ftp_summary",  m_fwRepIDSummary,	
																	"FTP Usage Summary", "SummarizeFtp");
		
		// Each anonymous callback forwards to a private method of this instance, so all three
		// share the fields above.
		m_repSummarizer[index]  =  new SummarizeReportsInf()
								   {
									   public boolean startSummarizingReports(ViewpointManager pMan ) throws SQLException
									   {
										   return startSummarizingFtpSummary(pMan);
									   }
								   };
		index++;
		// Passes null instead of a report ID, since this report's rows are keyed by firewall ID
		// and report date rather than by a firewall report ID.
		m_runParameters[index]  =  new SummarizeRunParameters("ftp_overtime",         null,
																	"FTP Usage Over Time", "SummarizeFtp");
		m_repSummarizer[index]  =  new SummarizeReportsInf()
								   {
									   public boolean startSummarizingReports(ViewpointManager pMan ) throws SQLException
									   {
										   return startSummarizingFtpOverTime(pMan);
									   }
								   };
		index++;
		m_runParameters[index]  =  new SummarizeRunParameters("ftp_topusers",         m_fwRepIDTopUsers,
																	"FTP Usage By User", "SummarizeFtp");
		m_repSummarizer[index]  =  new SummarizeReportsInf()
								   {
									   public boolean startSummarizingReports(ViewpointManager pMan ) throws SQLException
									   {
										   return startSummarizingFtpTopUsers(pMan);
									   }
								   };

		modulePerfMetricsCaptureEnabled = SyslogHandler.isMetricsCaptureEnabled();	
	} //end of function SummarizeFtp

	//summarize Ftp Summary info
	private boolean startSummarizingFtpSummary(ViewpointManager pMan ) throws SQLException
	{
		// Stays null when metrics are off; every later use of it sits behind the same flag.
		Date fileProcStartTime = null;
		// -1 marks "no count captured", which the metrics save below checks before computing a
		// rate.
		long perf_SyslogsProcessed = -1;
		if(modulePerfMetricsCaptureEnabled)
			fileProcStartTime = new Date();
		
		boolean ok = true;

		//events hashmap
		HashMap eventsHashMap = new HashMap();
		
		//-- create a columns map
		int iStoreInfoColumnCnt     = 2; //tx and rx bytes columns
		int[] piStoreInfoColumns = new int[iStoreInfoColumnCnt];
		// Column indexes of the byte fields whose values the summarizer accumulates per hour.
		piStoreInfoColumns[0] = m_objParent.getConnEventsObject().getColumnIndex("tx_bytes");
		piStoreInfoColumns[1] = m_objParent.getConnEventsObject().getColumnIndex("rx_bytes");

		//-- get the protocol ids for ftp
		long[] pi_protocolIDs = m_objParent.getParent().getAuxDataObj().getIDForProtocol("ftp");

		//-- create a columns map for protocol id
		int[] piProtocolColumns  = new int[pi_protocolIDs.length];
		String[] pstrProtocolIDValues = new String[pi_protocolIDs.length];
		int iColNoProtocolId  = 2 ;

		int iColumnIndexProtocolID = m_objParent.getConnEventsObject().getColumnIndex( "protocol_id" );
		// Builds two arrays of equal length, one slot per FTP protocol ID, each pairing the
		// protocol_id column index with that ID as a string; with two IDs both arrays have two
		// slots holding the same column index.
		for (int index = 0; index < pi_protocolIDs.length; index++)
		{
			piProtocolColumns[index] = iColumnIndexProtocolID;
			pstrProtocolIDValues[index] = new Long(pi_protocolIDs[index]).toString();
	    }

		//summarize the ftp summary
		m_objParent.getConnEventsObject().summarizeHourlyForCondition(eventsHashMap, m_objParent.getConnEventsObject().getColumnIndex("event_time"),
																		piStoreInfoColumns, piProtocolColumns,  
																					pstrProtocolIDValues, iColNoProtocolId);																							

		/////saving module perf metrics data////////////////////////////
		if(modulePerfMetricsCaptureEnabled)
		{
			// The count stored under "Num_Of_Syslogs_Processed" is a String, so it is removed here
			// before the totals loop, which casts every remaining value to HourlySummData.
			String strSyslogsProcessed = new String((String)eventsHashMap.get("Num_Of_Syslogs_Processed"));
			perf_SyslogsProcessed = Long.parseLong(strSyslogsProcessed);
			eventsHashMap.remove("Num_Of_Syslogs_Processed");
		}
		/////saving module perf metrics data////////////////////////////
		
		//update firewall totals class variable..	
		if(eventsHashMap != null)
		{
			//set total events and total bytes information
			m_lTotalEvents = 0;
			m_lTotalBytes = 0;

			Iterator it = eventsHashMap.keySet().iterator();
			HourlySummData sumObj = null;
			while(it.hasNext())
			{
				// Sums over all hours: two hours with 5 and 7 events and 1000 and 400 bytes give
				// totals of 12 events and 1400 bytes.
				sumObj = (HourlySummData)eventsHashMap.get((String)it.next());
				m_lTotalEvents += sumObj.getEvents();
				m_lTotalBytes += sumObj.getBytes();
			}
		}

		try
		{
			// With an empty map nothing is written, ok stays true and the report is marked not
			// failed.
			if((eventsHashMap != null) && (eventsHashMap.size()>0))
			{
				//updating Ftp Top Summary
				if(m_fwRepIDSummary.equals("0"))
					m_fwRepIDSummary = m_objParent.getFirewallReportID(170);

				//the column names
				String[] pstrColumns = new String[] {"event_hour", "events", "bytes"};

				//calling the update
				ok = pMan.updateVPSummarizedInfo(new String[] {"firewall_report_id"}, new String[] {m_fwRepIDSummary},
											pstrColumns, eventsHashMap, new String[] {"firewall_report_id"}, new String[] {m_fwRepIDSummary},
														            "VP_HOURLY_SUMMARY");

				
				/////saving module perf metrics data////////////////////////////
				if(modulePerfMetricsCaptureEnabled && perf_SyslogsProcessed != -1)
				{
					Date fileProcEndTime = new Date();				
					try{
						// Rate in syslogs per minute: count × 60000 / elapsed ms, e.g. 3000
						// syslogs in 1500 ms gives 120000. A zero elapsed time throws
						// ArithmeticException, which the empty catch absorbs like any other
						// metrics failure, so metrics never change ok.
						long procSpeed = ((perf_SyslogsProcessed*1000l*60l)/(fileProcEndTime.getTime()-fileProcStartTime.getTime()));

						// Eight fields in a fixed order: category, screen name, build, a constant,
						// rate, a constant, elapsed ms and firewall serial.
						String[] paData = new String[8];
						paData[0] = "Summarizer";
						paData[1] = ViewpointConstants.getScreenName(170);
						paData[2] = CommonConstants.buildNumber + "." + CommonConstants.internalBuildNumber;
						paData[3] = "1";
						paData[4] = String.valueOf(procSpeed);
						paData[5] = "1";
						paData[6] = String.valueOf(fileProcEndTime.getTime() - fileProcStartTime.getTime());
						paData[7] = m_strSerial;

						ViewpointUtil.saveModulePerformanceMetrics(paData);

					}catch(Exception ex){}
				}
				/////saving module perf metrics data////////////////////////////
			}
		} 
		catch (SQLException sqlException)
		{
			ok = false;
			String strMsg = "Exception while saving summarized info (Ftp Summary) for fwRepID "+m_fwRepIDSummary+" for firewall ["+m_strSerial+"] ";
			ViewpointUtil.logError(sqlException, strMsg, "startSummarizingFtpSummary", "SummarizeFtp");
			SGMSUtil.debugOut("SummarizeFtp["+m_strSerial+"].startSummarizingFtpSummary(): "+strMsg+sqlException);
			// Rethrown only after the finally block marks the report failed, so the caller gets
			// the exception rather than a false result.
			throw sqlException;
		}
		catch(IllegalArgumentException iaex)
		{
			// Not rethrown: the method logs it and returns false.
			ok = false;
			String strMsg = "Exception while saving summarized info (Ftp Summary) for fwRepID "+m_fwRepIDSummary+" for firewall ["+m_strSerial+"] ";
			ViewpointUtil.logError(iaex, strMsg, "startSummarizingFtpSummary", "SummarizeFtp");
			SGMSUtil.debugOut("SummarizeFtp["+m_strSerial+"].startSummarizingFtpSummary(): "+strMsg+iaex);
		}
		finally
		{
			if(m_objErrorHandler!=null)
			{	
				String repKey = getErrorStatusKey("ftp_summary");
				// Runs on every path, setting the failed flag to the inverse of ok.
				m_objErrorHandler.setFailedStatusForReport(repKey, (ok)?false:true);
			}
		}
		return ok;
	}//end of function startSummarizingFtpSummary

	//summarize Ftp over time
	private boolean startSummarizingFtpOverTime(ViewpointManager pMan ) throws SQLException
	{
		Date fileProcStartTime = null;
		long perf_SyslogsProcessed = -1;
		if(modulePerfMetricsCaptureEnabled)
			fileProcStartTime = new Date();
		
		boolean ok = true;

		//events hashmap
		HashMap eventsHashMap = new HashMap();

		//only when the totals were not computed yet
		if(m_lTotalEvents == -1 && m_lTotalBytes == -1)
		{
			m_lTotalEvents = 0;
			m_lTotalBytes = 0;

			//-- create a columns map
			int iStoreInfoColumnCnt     = 2; //tx and rx bytes columns
			int[] piStoreInfoColumns = new int[iStoreInfoColumnCnt];
			piStoreInfoColumns[0] = m_objParent.getConnEventsObject().getColumnIndex("tx_bytes");
			piStoreInfoColumns[1] = m_objParent.getConnEventsObject().getColumnIndex("rx_bytes");

			//-- get the protocol ids for ftp
			long[] pi_protocolIDs = m_objParent.getParent().getAuxDataObj().getIDForProtocol("ftp");

			//-- create a columns map for protocol id
			int[] piProtocolColumns  = new int[pi_protocolIDs.length];
			String[] pstrProtocolIDValues = new String[pi_protocolIDs.length];
			int iColNoProtocolId  = 2 ;

			int iColumnIndexProtocolID = m_objParent.getConnEventsObject().getColumnIndex( "protocol_id" );
			for (int index = 0; index < pi_protocolIDs.length; index++)
			{
				piProtocolColumns[index] = iColumnIndexProtocolID;
				pstrProtocolIDValues[index] = new Long(pi_protocolIDs[index]).toString();
			}
			
			//summarize the ftp over time
			m_objParent.getConnEventsObject().summarizeHourlyForCondition(eventsHashMap,m_objParent.getConnEventsObject().getColumnIndex("event_time"),
																						piStoreInfoColumns, piProtocolColumns,  
																							pstrProtocolIDValues, iColNoProtocolId);
			
			/////saving module perf metrics data////////////////////////////
			if(modulePerfMetricsCaptureEnabled)
			{
				String strSyslogsProcessed = new String((String)eventsHashMap.get("Num_Of_Syslogs_Processed"));
				perf_SyslogsProcessed = Long.parseLong(strSyslogsProcessed);				
				eventsHashMap.remove("Num_Of_Syslogs_Processed");
			}
			/////saving module perf metrics data////////////////////////////

			//set total events and total bytes information
			if((eventsHashMap != null))
			{
				Iterator it = eventsHashMap.keySet().iterator();
				HourlySummData sumObj = null;
				while(it.hasNext())
				{
					sumObj = (HourlySummData)eventsHashMap.get((String)it.next());
					m_lTotalEvents += sumObj.getEvents();
					m_lTotalBytes += sumObj.getBytes();
				}
			}
		}	//end if

		String currRepDateID = m_objParent.getParent().getReportDateID();
		// Nothing is written without a report date or when both totals are zero; the else branch
		// below still marks the report not failed.
		if(currRepDateID != null && (m_lTotalEvents > 0 || m_lTotalBytes > 0))
		{
			HashMap recMap = new HashMap();
			// A single record stored under key "0" carries the firewall-wide FTP totals.
			String strKey = (String.valueOf(0));
			HourlySummData dataObj = new HourlySummData();
			dataObj.addEvents(m_lTotalEvents);
			dataObj.addBytes(m_lTotalBytes);
			recMap.put(strKey, dataObj);

			try	
			{
				if((recMap != null) && (recMap.size() > 0))
				{
					//the key names
					String[] keyNames = new String[] {"firewall_id", "report_date_id"};

					//the Key Values
					String[] keyValues = new String[] {m_objParent.getVPFirewallID(), currRepDateID};

					//the column names
					String[] pstrColumns = new String[] {"total_types_id", "events", "bytes"};

					//calling the update
					ok = pMan.updateVPSummarizedInfo(keyNames, keyValues, pstrColumns, recMap, keyNames, keyValues, "VP_FIREWALL_TOTALS");
					
					/////saving module perf metrics data////////////////////////////
					if(modulePerfMetricsCaptureEnabled && perf_SyslogsProcessed != -1)
					{
						Date fileProcEndTime = new Date();				
						try{
							long procSpeed = ((perf_SyslogsProcessed*1000l*60l)/(fileProcEndTime.getTime()-fileProcStartTime.getTime()));

							String[] paData = new String[8];
							paData[0] = "Summarizer";
							paData[1] = ViewpointConstants.getScreenName(190);
							paData[2] = CommonConstants.buildNumber + "." + CommonConstants.internalBuildNumber;
							paData[3] = "1";
							paData[4] = String.valueOf(procSpeed);
							paData[5] = "1";
							paData[6] = String.valueOf(fileProcEndTime.getTime() - fileProcStartTime.getTime());
							paData[7] = m_strSerial;

							ViewpointUtil.saveModulePerformanceMetrics(paData);

						}catch(Exception ex){}
					}
					/////saving module perf metrics data////////////////////////////	
				}
			} 
			catch (SQLException sqlException)
			{
				ok = false;
				// The log message includes the summary report ID even though this write does not
				// use it.
				String strMsg = "Exception while saving summarized info (Ftp Summary Over Time) for fwRepID "+m_fwRepIDSummary+" for firewall ["+m_strSerial+"] ";
				ViewpointUtil.logError(sqlException, strMsg, "startSummarizingFtpOverTime", "SummarizeFtp");
				SGMSUtil.debugOut("SummarizeFtp["+m_strSerial+"].startSummarizingFtpOverTime(): "+strMsg+sqlException);
				throw sqlException;
			}
			catch(IllegalArgumentException iaex)
			{
				ok = false;
				String strMsg = "Exception while saving summarized info (Ftp Summary Over Time) for fwRepID "+m_fwRepIDSummary+" for firewall ["+m_strSerial+"] ";
				ViewpointUtil.logError(iaex, strMsg, "startSummarizingFtpOverTime", "SummarizeFtp");
				SGMSUtil.debugOut("SummarizeFtp["+m_strSerial+"].startSummarizingFtpOverTime(): "+strMsg+iaex);
			}
			finally
			{
				if(m_objErrorHandler!=null)
				{	
					String repKey = getErrorStatusKey("ftp_overtime");
					m_objErrorHandler.setFailedStatusForReport(repKey, (ok)?false:true);
				}
			}
		} 
		else 
		{
			if(m_objErrorHandler!=null)
			{	
				String repKey = getErrorStatusKey("ftp_overtime");
				m_objErrorHandler.setFailedStatusForReport(repKey, (ok)?false:true);
			}
		}
		return ok;
	}//end of function startSummarizingFtpOverTime

	//summarize Ftp Top Users info
	private boolean startSummarizingFtpTopUsers(ViewpointManager pMan) throws SQLException
	{
		Date fileProcStartTime = null;
		// Starts at 0, and the save check below does not test for -1, so metrics are saved
		// whenever capture is on and rows were written.
		long perf_SyslogsProcessed = 0;
		if(modulePerfMetricsCaptureEnabled)
			fileProcStartTime = new Date();
		
		boolean ok = true;

		HashMap topSrcIPHM =null ;
		HashMap recMap =null;

		//events hashmap
		HashMap eventsHashMap = new HashMap();

		//-- create a columns map
		int iStoreInfoColumnCnt     = 2; //tx and rx bytes columns
		int[] piStoreInfoColumns = new int[iStoreInfoColumnCnt];
		piStoreInfoColumns[0] = m_objParent.getConnEventsObject().getColumnIndex("tx_bytes");
		piStoreInfoColumns[1] = m_objParent.getConnEventsObject().getColumnIndex("rx_bytes");

		//-- get the protocol ids for ftp
		long[] pi_protocolIDs = m_objParent.getParent().getAuxDataObj().getIDForProtocol("ftp");

		//-- create a columns map for protocol id
		int[] piProtocolColumns  = new int[pi_protocolIDs.length];
		String[] pstrProtocolIDValues = new String[pi_protocolIDs.length];
		int iColNoProtocolId  = 2 ;

		int iColumnIndexProtocolID = m_objParent.getConnEventsObject().getColumnIndex( "protocol_id" );
		for (int index = 0; index < pi_protocolIDs.length; index++)
		{
			// prepare the columns map
			piProtocolColumns[index] = iColumnIndexProtocolID;

			// prepare the values
			pstrProtocolIDValues[index] = new Long(pi_protocolIDs[index]).toString();
	    }

		//-- create a columns map
		int iColNoHost = 2;
		// Source and destination host ID columns become the grouping key for
		// summarizeForAColumnForCondition, in place of the hour used by the other two steps.
		int[] piColumnsHost = new int[iColNoHost];
		piColumnsHost[0] = m_objParent.getConnEventsObject().getColumnIndex("src_host_id");
		piColumnsHost[1] = m_objParent.getConnEventsObject().getColumnIndex("dst_host_id");

		//summarize the ftp top users
		m_objParent.getConnEventsObject().summarizeForAColumnForCondition(eventsHashMap, piColumnsHost, piStoreInfoColumns, piProtocolColumns, pstrProtocolIDValues, iColNoProtocolId);

		/////saving module perf metrics data////////////////////////////
		if(modulePerfMetricsCaptureEnabled)
		{
			String strSyslogsProcessed = new String((String)eventsHashMap.get("Num_Of_Syslogs_Processed"));
			perf_SyslogsProcessed = Long.parseLong(strSyslogsProcessed);				
			eventsHashMap.remove("Num_Of_Syslogs_Processed");
		}
		/////saving module perf metrics data////////////////////////////

		//key the hashmap by destination host id
		HashMap hostPortHM = fixHashMapForDestHostIDInMapKey(eventsHashMap, 2);

		//fix the hashmap for CFS reporting components
		m_objParent.getAttackEventsObject().fixHashMapForCFSReportingTopUsers(hostPortHM);

		// The map passes through three inherited or external reshaping steps before reaching
		// topSrcIPHM; the intermediate map is then cleared because only topSrcIPHM is read after
		// this.
		topSrcIPHM = fixHashMapForSourceHostIDs(hostPortHM, true);
		if(hostPortHM != null)
		{
			hostPortHM.clear();
		}

		Iterator it = null;
		
		recMap = new HashMap();
	
		HourlySummData summObj = null;

		it = topSrcIPHM.keySet().iterator();

		while(it.hasNext())
		{
			String candSockName = (String)it.next();
			
			summObj = (HourlySummData)topSrcIPHM.get(candSockName);
			
			//get the stored values for this key
			Vector events = summObj.getMultipleEventsStoreValue();
			Vector bytes = summObj.getMultipleBytesStoreValue();
			Vector eventData = summObj.getMultipleDataStoreValue();

			//-- insert one record for each stored value of the same key
			if((events != null) && (eventData != null) && (events.size() == eventData.size()))
			{
				for (int index = 0; index < events.size(); index++)
				{
					HourlySummData dataObj = new HourlySummData();

					// The stored values are numeric strings parsed into Long; a non-numeric value
					// throws NumberFormatException, which is not caught in this method.
					dataObj.setEvents(new Long((String)events.elementAt(index)));

					dataObj.setBytes(new Long((String)bytes.elementAt(index)));

					dataObj.setDataStoreValue((String)eventData.elementAt(index));

					// The index prefix keeps several values for one host from overwriting each
					// other: host key "h" with two stored values yields "0|h" and "1|h".
					recMap.put(index+"|"+candSockName, dataObj);
				}
			}
		}//while(it.hasNext())
		
		// The data has been copied into new HourlySummData objects in recMap, so this map can be
		// emptied.
		if(topSrcIPHM != null)
		{
			//release it here only
			topSrcIPHM.clear();
			topSrcIPHM = null;
		}

		try	
		{
			if((recMap != null) && (recMap.size()>0))
			{
				//updating Ftp Top Users Summary
				if(m_fwRepIDTopUsers.equals("0"))
					m_fwRepIDTopUsers = m_objParent.getFirewallReportID(180);
				
				//the column names
				String[] pstrColumns = new String[] {"host_id",
													"events", "bytes", "dst_host_ip"};
													
				// The writer's result is not assigned, so ok turns false only through the
				// exceptions caught below.
				pMan.updateVPHostSummarizedInfo(new String[] {"firewall_report_id"}, new String[] {m_fwRepIDTopUsers},
											pstrColumns, recMap, new String[] {"firewall_report_id"}, new String[] {m_fwRepIDTopUsers},
														            "VP_TOP_SUMMARY", false, true);

				/////saving module perf metrics data////////////////////////////
				if(modulePerfMetricsCaptureEnabled)
				{
					Date fileProcEndTime = new Date();				
					try{
						long procSpeed = ((perf_SyslogsProcessed*1000l*60l)/(fileProcEndTime.getTime()-fileProcStartTime.getTime()));

						String[] paData = new String[8];
						paData[0] = "Summarizer";
						paData[1] = ViewpointConstants.getScreenName(180);
						paData[2] = CommonConstants.buildNumber + "." + CommonConstants.internalBuildNumber;
						paData[3] = "1";
						paData[4] = String.valueOf(procSpeed);
						paData[5] = "1";
						paData[6] = String.valueOf(fileProcEndTime.getTime() - fileProcStartTime.getTime());
						paData[7] = m_strSerial;

						ViewpointUtil.saveModulePerformanceMetrics(paData);

					}catch(Exception ex){}
				}
				/////saving module perf metrics data////////////////////////////
			}
		} 
		catch (SQLException sqlException)
		{
			ok = false;
			String strMsg = "Exception while saving summarized info (Ftp Top Users) for fwRepID "+m_fwRepIDTopUsers+" for firewall ["+m_strSerial+"] ";
			ViewpointUtil.logError(sqlException, strMsg, "startSummarizingFtpTopUsers", "SummarizeFtp");
			SGMSUtil.debugOut("SummarizeFtp["+m_strSerial+"].startSummarizingFtpTopUsers(): "+strMsg+sqlException);
			throw sqlException;
		}
		catch(IllegalArgumentException iaex)
		{
			ok = false;
			String strMsg = "Exception while saving summarized info (Ftp Top Users) for fwRepID "+m_fwRepIDTopUsers+" for firewall ["+m_strSerial+"] ";
			ViewpointUtil.logError(iaex, strMsg, "startSummarizingFtpTopUsers", "SummarizeFtp");
			SGMSUtil.debugOut("SummarizeFtp["+m_strSerial+"].startSummarizingFtpTopUsers(): "+strMsg+iaex);
		}
		finally
		{
			if(m_objErrorHandler!=null)
			{	
				String repKey = getErrorStatusKey("ftp_topusers");
				m_objErrorHandler.setFailedStatusForReport(repKey, (ok)?false:true);
			}
			
			// Cleared in finally, so the map is emptied even when the SQLException is rethrown.
			if(recMap != null)
			{
				//just clear and set it to null
				recMap.clear();
				recMap = null;
			}
		}
		return ok;
	}//end of function startSummarizingFtpTopUsers

	/**
	 * Restores the sentinels for a new cycle: report IDs are looked up again, and the over-time
	 * step recomputes the totals unless the summary step runs first.
	 */
	public void clear()
	{
		super.clear();
		m_fwRepIDSummary = "0";			//ftp summary
		m_fwRepIDTopUsers = "0";		//ftp top users
		m_lTotalEvents = -1;			//total events count(ftp) at firewall level
		m_lTotalBytes = -1;				//total bytes count(ftp) at firewall level
	}

}//End of class..
