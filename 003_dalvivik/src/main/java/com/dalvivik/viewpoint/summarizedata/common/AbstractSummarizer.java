/*
 * Summarizes parsed syslog data for appliance reports by handing each parsed data object to its
 * own worker thread, which writes rows or hourly totals through a DAO. doSummarize is the entry
 * point: a handler file whose name starts with UPDOWNSUMMARY$ goes to the status path, and any
 * other file goes to the login and logout paths once a serial is known. Each report type is gated
 * per serial by canSummarizeForReport. Both paths record each thread's progress on the shared
 * handler under the thread's name, and they return before their threads finish.
 */
package com.dalvivik.viewpoint.summarizedata.common;

import com.dalvivik.sgms.base.ApplianceInfoList;
import com.dalvivik.sgms.common.util.CommonConstants;
import com.dalvivik.sgms.manager.ApplianceManager;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.summarizedata.dao.sslvpn.AuthenticationDAO;
import com.dalvivik.viewpoint.summarizedata.dao.sslvpn.StatusDAO;
import com.dalvivik.viewpoint.summarizedata.service.HourlySummData;
import com.dalvivik.viewpoint.summarizedata.service.SyslogHandler;
import com.dalvivik.viewpoint.util.ViewpointConstants;
import com.dalvivik.viewpoint.util.ViewpointUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public abstract class AbstractSummarizer
{
    /**
     * Source of parsed rows; the status path reads it as a map of serial to list of objects, and
     * the login path reads it as a plain list.
     */
    protected IParsedDataSet dataSet;
    /**
     * Every method casts this to AbstractSyslogFileHandler, so any other implementation fails with
     * ClassCastException on the first call.
     */
    protected ISyslogFileHandler syslogFileHandler;
    /**
     * doSummarize walks these in order, so login rows are handed off before logout rows; an entry
     * matching neither name is skipped silently.
     */
    protected String [] genericApplSummReports = {"sslvpn_login_summary", "sslvpn_logout_summary"};

    /**
     * These ids start with the defaults below and are replaced once, when the class loads, by the
     * static block that reads the appliance list.
     */
    public static String ESV_ID = "esv";
    public static String SSLVPN_ID = "sslvpn";
    public static String UTM_ID = "firewall";
    public static String DALVIVIK_ID = "dalvivik";
    public static String CDP_ID = "cdp";
   
    static
    {
        // Column 8 of the appliance entries keyed "1", "2" and "4" supplies the ids. Any Throwable
        // stops the block silently, and every id not yet assigned keeps its default.
        try
        {
            ApplianceInfoList applianceInfoList = ((ApplianceManager)ApplianceManager.getReference()).getAppliances();
            String logCategory = applianceInfoList.getAppliance(String.valueOf(1)).getColumnValue(8);
            // Without a comma in the value, UTM_ID and DALVIVIK_ID keep their defaults. With one,
            // the part before the first comma becomes UTM_ID and the part after it becomes
            // DALVIVIK_ID.
            if (logCategory.contains(","))
            {
                // With more than one comma only the first two parts are used, so "a,b,c" gives
                // UTM_ID "a" and DALVIVIK_ID "b". With "a," split drops the trailing empty part,
                // index 1 throws, and that leaves UTM_ID as "a" while SSLVPN_ID and ESV_ID keep
                // their defaults.
                String[] logCategories = logCategory.split(",");
                UTM_ID = logCategories[0];
                DALVIVIK_ID = logCategories[1];
            }
            SSLVPN_ID = applianceInfoList.getAppliance(String.valueOf(2)).getColumnValue(8);
            ESV_ID = applianceInfoList.getAppliance(String.valueOf(4)).getColumnValue(8);
        }
        catch(Throwable throwable)
        {
        }
    }

    /**
     * Both references are stored as given and used by every summarize method, so neither may be
     * null when doSummarize runs.
     */
    public AbstractSummarizer(ISyslogFileHandler syslogFileHandler, IParsedDataSet dataSet)
    {
        this.dataSet = dataSet;
        this.syslogFileHandler = syslogFileHandler;
    }

    /**
     * Delegates the per-serial, per-report decision to the syslog handler reached through the file
     * handler's sha field; a false result makes the callers log and skip that report.
     */
    public boolean canSummarizeForReport(String serial, String reportType)
    {
        // ask Gen2 if we can summarize data for the specified report for the passed serial # -- this is to be checked separately
        // for SSL-VPN Login summarized reports, & SSL-VPN SRA Status reports
        return((AbstractSyslogFileHandler)syslogFileHandler).sha.getSyslogHandler().summarizeReportFor(serial, reportType);
    }

    /**
     * Work is only started here, not finished: the summarize methods spawn threads and return, so
     * exceptions inside those threads never reach this method. Completion must be read from the
     * per-thread status the handler records.
     */
    protected void doSummarize() throws Exception
    {
        try
        {
            AbstractSyslogFileHandler asfh = (AbstractSyslogFileHandler)syslogFileHandler;

            // Status files are routed before the serial check because the status path takes
            // serials from the data map keys, not from the handler.
            if(asfh.getFileName().startsWith("UPDOWNSUMMARY$"))
            {
                // summarize only for SSL VPN Status data
                summarizeForStatusReport();
                return;
            }

            String serial = asfh.getSerial();
            // Login and logout rows are saved under the handler's single serial, so without one
            // nothing can be attributed and the method returns quietly.
            if(serial == null || serial.length() <= 0)
            {
                SGMSUtil.debugOut("AbstractSummarizer[" + asfh.processorIndex + "]:doSummarize(): No data/serial number information to summarize for SSL-VPN appliance generic reports.");
                return;
            }

            // summarize data for each type
            for(int i= 0; i < genericApplSummReports.length; ++i)
            {
                if(genericApplSummReports[i].equals("sslvpn_login_summary"))
                {
                    // check if we can summarize data for SSL-VPN Login reports for this appliance
                    if(canSummarizeForReport(serial, "sslvpn_login_summary"))
                        summarizeForLoginReport(1);
                    else
                        SGMSUtil.debugOut("AbstractSummarizer[" + asfh.processorIndex + "].doSummarize(): Gen2 asked not to summarize SSL-VPN Login reports: " + serial);
                }
                else if(genericApplSummReports[i].equals("sslvpn_logout_summary"))
                {
                    // check if we can summarize data for SSL-VPN Logout reports for this appliance
                    if(canSummarizeForReport(serial, "sslvpn_logout_summary"))
                        summarizeForLoginReport(2);
                    else
                        SGMSUtil.debugOut("AbstractSummarizer[" + asfh.processorIndex + "].doSummarize(): Gen2 asked not to summarize SSL-VPN Logout report: " + serial);
                }
            }
        }
		catch(Exception exc)
		{
			// Wraps rather than rethrows, so callers receive the original exception as the cause
			// of a plain Exception.
			throw new Exception(exc);
		}
    }

    protected void summarizeForStatusReport() throws Exception
    {
        // Final so the anonymous Runnable below can capture it; all threads share this handler for
        // file name and status tracking.
        final AbstractSyslogFileHandler asfh = ((AbstractSyslogFileHandler)syslogFileHandler);

        // get the parsed data object for SSL VPN Status data
        // the structure of the data object is:
        // Map(Serial# -> List(IParsedDataObject1, IParsedDataObject2, -------))
		HashMap objs = dataSet.getDataObjectsForAllAppliances(null, "updownstatusEvt");
        for(Object objSerial:objs.keySet())
        {
            final String serial = (String)objSerial;
            // A refused serial skips all of its objects but the loop continues with the next
            // serial.
            if(! canSummarizeForReport(serial, "sslvpn_status_summary"))
            {
                SGMSUtil.debugOut("AbstractSummarizer[" + ((AbstractSyslogFileHandler)syslogFileHandler).processorIndex + "].doSummarize(): Gen2 asked not to summarize SSL-VPN Status report: " + serial);
                continue;
            }

            List lstStatusObjs = (ArrayList)objs.get((Object)serial);
            // each status object is summarized in its own thread
            for(int j = 0; j < lstStatusObjs.size(); ++j)
            {
                final IParsedDataObject statusObj = (IParsedDataObject)lstStatusObjs.get(j);
                Runnable statusSummarizer = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Status 1 marks the thread as running; it was registered with 0 just
                        // before start, and ends at 2 on success or 3 when the save fails.
                        asfh.setSummStatusForReport(Thread.currentThread().getName(), 1);
                        int module_id = 3005;
						Date startTime = null;
                        long eps = 0;
                        boolean bSaveMetrics = SyslogHandler.isMetricsCaptureEnabled();
						if( bSaveMetrics == true )
						{
							startTime = new Date();
						}
            			HashMap summ = new HashMap();
                        // summarize for status updown reports
                        int [] dataColIDs = {statusObj.getColumnIndex("event_time"), statusObj.getColumnIndex("status")};
                        String dateID = statusObj.getDateID();
                        SSLVPNSummaryUtil.summarizeForUpDownStatusEvents(summ, dataColIDs, dateID, null, statusObj);

                        if(bSaveMetrics)
                        {
	                        // With metrics enabled the summarizer also puts a processed-row count
	                        // under this key. It must be removed before saving, because every
	                        // remaining key is parsed as an hour byte and this one would throw.
	                        eps = Long.parseLong(new String((String)summ.get("Num_Of_Syslogs_Processed")), 10);
	                        summ.remove("Num_Of_Syslogs_Processed");                        	
                        }

                        StatusDAO dao = StatusDAO.getInstance();
                        try
                        {
                            // save summarized data in the database
                            HourlySummData valObj;
                            // Each key is an hour string and each value is stored as a byte
                            // widened to short, so a value above 127 throws NumberFormatException,
                            // lands in the catch and sets status 3.
                            if(summ != null && summ.size() > 0)
                            {
                                // first save hour level up/down summaries
                                for(Object obj:summ.keySet())
                                {
                                    String col = (String)obj;
                                    valObj = (HourlySummData)summ.get((Object)col);
                                    if(valObj != null)
                                        // first column key = hour
                                        dao.add(dateID, "sslvpn_status_summary", Byte.parseByte(col), (short)Byte.parseByte(valObj.getDataStoreValue()), serial, asfh.getFileName());
                                }
                            }
		                        if(bSaveMetrics)
		                        {
									Date endTime = new Date();
									try
									{
	                                	// Converts the row count to rows per minute: 600 rows over
	                                	// 2000 ms gives 600*60000/2000 = 18000. A zero elapsed
	                                	// time throws ArithmeticException, which the empty catch
	                                	// absorbs, and the metrics row is simply not saved.
	                                	eps = (eps * 1000 * 60) / (endTime.getTime() - startTime.getTime());
	                                	ViewpointUtil.saveModulePerformanceMetrics(
		        										new String[]{"Summarizer", ViewpointConstants.getScreenName(module_id),
		        										CommonConstants.buildNumber + "." + CommonConstants.internalBuildNumber,
		        										"1", String.valueOf(eps), "1", String.valueOf(endTime.getTime() - startTime.getTime()),
		        										serial});	                                	
	                                }
	                                catch (Exception Exc)
	                                {
	                                }	
		                        }
                                // also sum the hourly values for the date & save the total
                                short activeHrs = 0;
                                // Hours 0 to 23 are looked up by their decimal string; for example
                                // values "1" at hours 3 and 4 give activeHrs 2. The compound +=
                                // narrows the int sum back to short.
                                for(int hrs = 0; hrs < 24; ++hrs)
                                {
                                    valObj = (HourlySummData)summ.get(String.valueOf(hrs));
                                    if(valObj != null)
                                        activeHrs += Integer.parseInt(valObj.getDataStoreValue());
                                }
                                // A day with no active hours writes no overtime row.
                                if(activeHrs != 0)
                                    dao.add(dateID, "sslvpn_status_overtime", activeHrs, serial, asfh.getFileName());
                            asfh.setSummStatusForReport(Thread.currentThread().getName(), 2);
                            ViewpointUtil.logStatus("[" + serial + "] Successfully summarized status information", "summarizeForStatusReport", "AbstractSummarizer");
                        }
                        catch(Exception exc)
                        {
                            String errMsg = "Exception while saving summarized info (Status Summary) for " + dateID + " for sslvpn [" + serial + "] ";
                            ViewpointUtil.logError(exc, errMsg, "AbstractSummarizer", "summarizeForStatusReport");
                            SGMSUtil.debugOut("AbstractSummarizer[" + asfh.processorIndex + "].summarizeForStatusReport(): " + errMsg + ": " + exc);
                            exc.printStackTrace();
                           asfh.setSummStatusForReport(Thread.currentThread().getName(), 3);
                        }
                        finally
                        {
                            // clear all objects & allow the JVM to clean up references
                            if(summ != null)
                                summ.clear();
                        }
                    }
                };
                Thread statusThread = new Thread(statusSummarizer);
                // Thread names must be unique per handler because they key the status entries;
                // serial plus index j keeps them apart across serials.
                statusThread.setName("SRA Status-" + serial + "-" + j);
                // Registering before start guarantees the entry exists even if the thread has not
                // been scheduled yet.
                asfh.setSummStatusForReport(statusThread.getName(), 0);
                statusThread.start();
            }
        }
    }

    /**
     * eventID selects both the data object fetched ("1" login, "2" logout) and which dao.add
     * overload is used for each row.
     */
    protected void summarizeForLoginReport(final int eventID) throws Exception
    {
        final String serial;
        // get summarized data for each report date
        final AbstractSyslogFileHandler asfh = ((AbstractSyslogFileHandler)syslogFileHandler);
        serial = ((AbstractSyslogFileHandler)syslogFileHandler).getSerial();
        // get parsed data object for the specified report
        // the structure of the data object is:
        // List(IParsedDataObject1, IParsedDataObject2, ---)
        List lstParsedObj = dataSet.getDataObject(null, String.valueOf(eventID));
        for(int j = 0; j < lstParsedObj.size(); ++j)
        {
            final IParsedDataObject parsedObj = (IParsedDataObject)lstParsedObj.get(j);
            final String eventDateStr = parsedObj.getDateID();
            Runnable loginSummarizer = new Runnable()
            {
                @Override
                public void run()
                {
                    asfh.setSummStatusForReport(Thread.currentThread().getName(), 1);
					Date startTime = null;
			        long eps = 0;
			        boolean bSaveMetrics = SyslogHandler.isMetricsCaptureEnabled();
			        if(bSaveMetrics)
			            startTime = new Date();
                    List lst = new LinkedList();
                    // Indexes are looked up once per parsed object and reused for all its rows;
                    // the duration index is only used for logout rows.
                    int userIDCol = parsedObj.getColumnIndex("user_id");
                    int hostIDCol = parsedObj.getColumnIndex("src_host_id");
                    int eventTimeCol = parsedObj.getColumnIndex("event_time");
                    int durationCol = parsedObj.getColumnIndex("duration");
                    int protocolCol = parsedObj.getColumnIndex("msg_id");
			        if(bSaveMetrics)
			            eps = lst.size();
                    // save in db
                    AuthenticationDAO dao = AuthenticationDAO.getInstance();
                    try
                    {
                        // save each entry
                        ListIterator iterRows = parsedObj.getDataIterator();
                        while(iterRows.hasNext())
                        {
                            // Each cell goes through String.valueOf and then Long.parseLong, so a
                            // null cell becomes "null" and throws. That stops the remaining rows
                            // of this object, while rows already passed to dao.add are not undone
                            // here.
                            Object [] arrCurRow = (Object[])iterRows.next(); // all columns of current row
                            if(eventID == 1)
                            {
                                 dao.add(eventDateStr, Long.parseLong(String.valueOf(arrCurRow[hostIDCol])), Long.parseLong(String.valueOf(arrCurRow[userIDCol])), Long.parseLong(String.valueOf(arrCurRow[protocolCol])), String.valueOf(arrCurRow[eventTimeCol]), serial, asfh.getFileName());
                            }
                            else
                            {
                                 // logout entries also carry the session duration
                                 dao.add(eventDateStr, Long.parseLong(String.valueOf(arrCurRow[hostIDCol])), Long.parseLong(String.valueOf(arrCurRow[userIDCol])), Long.parseLong(String.valueOf(arrCurRow[protocolCol])), String.valueOf(arrCurRow[eventTimeCol]), Long.parseLong(String.valueOf(arrCurRow[durationCol])), serial, asfh.getFileName());
                            }
                        }
		                if(bSaveMetrics)
		                {
		                	 Date endTime = new Date();
		                     try
		                     {
								eps = (eps * 1000 * 60) / (endTime.getTime() - startTime.getTime());
		                    	ViewpointUtil.saveModulePerformanceMetrics(
				        				new String[]{"Summarizer", (eventID == 1) ? ViewpointConstants.getScreenName(3060):ViewpointConstants.getScreenName(3066), 
				        				CommonConstants.buildNumber + "." + CommonConstants.internalBuildNumber,
				        				"1", String.valueOf(eps), "1", String.valueOf(endTime.getTime() - startTime.getTime()),
				        				serial});
		                    }
		                    catch( Exception Exc )
		                    {
		                    }                	
		               }
                        // Reached only after every row was added without an exception; any failing
                        // row instead sends the thread to status 3.
                        asfh.setSummStatusForReport(Thread.currentThread().getName(), 2);
                        ViewpointUtil.logStatus("[" + serial + "] Successfully summarized login information", "summarizeForLoginReport", "AbstractSummarizer");
                    }
                    catch(Exception exc)
                    {
                        String errMsg = "Exception while saving summarized info (" + ViewpointConstants.getScreenName(eventID) + " for " + eventDateStr + " for sslvpn [" + serial + "] ";
                        ViewpointUtil.logError(exc, errMsg, "AbstractSummarizer", "summarizeForLoginReport");
                        SGMSUtil.debugOut("AbstractSummarizer[" + asfh.processorIndex + "].summarizeForLoginReport(): " + errMsg + ": " + exc);
                        exc.printStackTrace();
                        asfh.setSummStatusForReport(Thread.currentThread().getName(), 3);
                    }
                }
            };
            Thread loginThread = new Thread(loginSummarizer);
            // These names carry only the index j, not the serial, and are unique only among
            // threads for the same event type.
            if(eventID == 1) // login report
                loginThread.setName("SRA Auth-Login-" + j);
            else // logout report
                loginThread.setName("SRA Auth-Logout-" + j);
            // As in the status path, the thread is recorded with status 0 before it starts so
            // observers see it immediately.
            asfh.setSummStatusForReport(loginThread.getName(), 0);
            loginThread.start();
        }
    }
}
