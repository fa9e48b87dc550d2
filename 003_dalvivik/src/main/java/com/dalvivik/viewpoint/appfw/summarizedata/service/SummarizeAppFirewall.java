/*
 * Summarizes one firewall's parsed connection and application firewall events into three reports
 * and writes them through DAO singletons. The constructor pairs each of three run parameters with
 * a callback at the same index: index 0 produces hourly rows, index 1 a single daily total, and
 * index 2 per-event rows. The hourly and daily reports share m_HourlySumm. The hourly pass always
 * rebuilds it, while the daily pass builds it only when it is still null, so running index 0 first
 * on the same instance lets index 1 reuse those totals. Each method returns a status, and the
 * first two also record it with the error handler under their own report key.
 */
package com.dalvivik.viewpoint.appfw.summarizedata.service;

import com.dalvivik.sgms.common.util.CommonConstants;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.appfw.summarizedata.dao.AppFwEventDAO;
import com.dalvivik.viewpoint.appfw.summarizedata.dao.SummaryDAO;
import com.dalvivik.viewpoint.summarizedata.service.HourlySummData;
import com.dalvivik.viewpoint.summarizedata.service.SummarizeParent;
import com.dalvivik.viewpoint.summarizedata.service.SummarizeReportsInf;
import com.dalvivik.viewpoint.summarizedata.service.SummarizeRunParameters;
import com.dalvivik.viewpoint.summarizedata.service.SyslogHandler;
import com.dalvivik.viewpoint.summarizedata.service.VPFirewallObj;
import com.dalvivik.viewpoint.summarizedata.service.ViewpointManager;
import com.dalvivik.viewpoint.util.ViewpointConstants;
import com.dalvivik.viewpoint.util.ViewpointUtil;

import java.sql.SQLException;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Class to summarize Application Firewall data
 */
public class SummarizeAppFirewall extends SummarizeParent implements Runnable
{
    private String m_fwRepIDSummary = null;   // Reporting ID for summarizing Application Firewall Summary
    private String m_fwRepIDOvertime = null;  // Reporting ID for summarizing Application Firewall Overtime
    private String m_fwRepIDTopApps = null;   // Reporting ID for summarizing Application Firewall Top Apps/Usrs
    private HashMap m_HourlySumm = null;    // Hourly summary, reused by the overtime summary

    /**
     * Read once in the constructor. When true, each summarizing method times its own run and saves
     * a throughput row, and the hourly code reads and removes the Num_Of_Syslogs_Processed entry
     * from the map only in that case.
     */
    private boolean modulePerfMetricsCaptureEnabled = false;

    /**
     * Constructor
     * @param parent - parent
     */
    public SummarizeAppFirewall(VPFirewallObj parent, String fwRepIDSummary, String fwRepIDOvertime, String fwRepIDTopApps)
    {
        super(parent);

        m_fwRepIDSummary = fwRepIDSummary;
        m_fwRepIDOvertime = fwRepIDOvertime;
        m_fwRepIDTopApps = fwRepIDTopApps;

        m_strSummaryName = "Summarize Application Firewall";

        // Both arrays hold three entries matched by index: the run parameters at position i
        // describe the report that the callback at position i produces.
        m_runParameters = new SummarizeRunParameters[3];
        m_repSummarizer = new SummarizeReportsInf[3];

        m_runParameters[0] = new SummarizeRunParameters("appfw_summary", m_fwRepIDSummary, "Application Firewall Summary", "SummarizeAppFw");
        // Each callback only forwards to a private method. This one passes vpManager on, though
        // the method it calls never uses it.
        m_repSummarizer[0] = new SummarizeReportsInf()
        {
            public boolean startSummarizingReports(ViewpointManager vpManager) throws SQLException
            {
                return startSummarizingAppFwSummary(vpManager);
            }
        };

        m_runParameters[1] = new SummarizeRunParameters("appfw_overtime", m_fwRepIDOvertime, "Application Firewall Summary Over time", "SummarizeAppFw");
        m_repSummarizer[1] = new SummarizeReportsInf()
        {
            public boolean startSummarizingReports(ViewpointManager vpManager) throws SQLException
            {
                return startSummarizingAppFwOvertime(vpManager);
            }
        };

        m_runParameters[2] = new SummarizeRunParameters("appfw_top_appln", m_fwRepIDTopApps, "Application Firewall Top Applications", "SummarizeAppFw");
        m_repSummarizer[2] = new SummarizeReportsInf()
        {
            public boolean startSummarizingReports(ViewpointManager vpManager) throws SQLException
            {
                // This callback drops vpManager, and the method it calls declares no SQLException.
                return startSummarizingAppFwEvents();
            }
        };

        // The setting is read only here, so a later change does not affect an instance already
        // built.
        modulePerfMetricsCaptureEnabled = SyslogHandler.isMetricsCaptureEnabled();
    }

    /**
     * Summarize Application Firewall Summary Data (Events/Bytes)
     * @param vpManager - Database Manager
     * @throws SQLException
     */
    private boolean startSummarizingAppFwSummary(ViewpointManager vpManager) throws SQLException
    {
        // Status starts true and turns false only in the catch below. The work done before the try
        // is outside that catch, so an exception there reaches the caller and no failed status is
        // recorded.
        boolean status = true;
        long numOfSyslogsProcessed = 0;
        Date startTime = null;

        if (modulePerfMetricsCaptureEnabled)
            startTime = new Date();

        // A new map on every call discards earlier totals. Because the overtime pass reuses any
        // non-null map, it then sees this run's hours.
        m_HourlySumm = new HashMap();

        // Byte counts come from the connection table's tx_bytes and rx_bytes columns.
        int columnPositions[] = new int[2];
        columnPositions[0] = m_objParent.getConnEventsObject().getColumnIndex("tx_bytes");
        columnPositions[1] = m_objParent.getConnEventsObject().getColumnIndex("rx_bytes");

        int matchColumnPos[] = new int[1];
        String matchConditions[] = new String[1];
        // There is one match rule: the af_policy column, compared against an empty string through
        // valComparator below.
        matchColumnPos[0] = m_objParent.getConnEventsObject().getColumnIndex("af_policy");
        matchConditions[0] = "";

        // Returns -1 when either value is null or the two are equal, and 0 when they differ. For
        // example, an empty af_policy against the empty condition gives -1, while any non-empty
        // policy gives 0.
        Comparator valComparator = new Comparator<String>()
        {
            public int compare(String val1, String val2)
            {
                if (val1 == null || val2 == null || val1.equals(val2))
                {
                    return -1;
                }

                return 0;
            }
        };

        m_objParent.getConnEventsObject().summarizeHourlyForCondition(m_HourlySumm,
                m_objParent.getConnEventsObject().getColumnIndex("event_time"),
                columnPositions, matchColumnPos,
                matchConditions, 1, valComparator);

        if(modulePerfMetricsCaptureEnabled)
        {
            // The record count arrives as a String under a reserved key. It is parsed and then
            // removed, so that every remaining value can be cast to HourlySummData in the loops
            // below.
            numOfSyslogsProcessed = Long.parseLong(new String((String) m_HourlySumm.get("Num_Of_Syslogs_Processed")));
            m_HourlySumm.remove("Num_Of_Syslogs_Processed");
        }

        // Zero out number of events based on Connections Table
        Set appEventsSet = m_HourlySumm.keySet();
        // Hours found in the connection table keep their byte totals but lose their event counts,
        // so the counts written later come only from the next step.
        Iterator appEventsIt = appEventsSet.iterator();
        while (appEventsIt.hasNext())
        {
            String eventHour= (String) appEventsIt.next();
            HourlySummData sumData = (HourlySummData) m_HourlySumm.get(eventHour);
            sumData.setEvents(0);
        }

        // Add the events from the Application Firewall table, without a match condition
        m_objParent.getAppFirewallEventsObject().summarizeHourly(m_HourlySumm,
                m_objParent.getAppFirewallEventsObject().getColumnIndex("event_time"),
                new int[0]);

        // This second read overwrites the first count, so the throughput below uses the number
        // reported by the application firewall pass.
        if(modulePerfMetricsCaptureEnabled)
        {
            numOfSyslogsProcessed = Long.parseLong(new String((String) m_HourlySumm.get("Num_Of_Syslogs_Processed")));
            m_HourlySumm.remove("Num_Of_Syslogs_Processed");
        }

        try
        {

            // When neither table yielded an hour there is nothing to write, and neither the flush
            // nor the metrics step runs.
            if (m_HourlySumm != null && m_HourlySumm.size() > 0)
            {
                SummaryDAO summDAO = SummaryDAO.getInstance();

                // Take the "date" from the first event record & insert 1 record per hour
                int dateColPos = m_objParent.getAppFirewallEventsObject().getColumnIndex("event_date");
                // Only the first record is read, so every hourly row of a run carries that one
                // date.
                Iterator appfwEvents = m_objParent.getAppFirewallEventsObject().getDataIterator();
                String eventDateString = null;

                if (appfwEvents.hasNext())
                {
                    String[] eventData = (String[]) appfwEvents.next();
                    // Underscores become dashes, so a value shaped like A_B_C is stored as A-B-C.
                    eventDateString = eventData[dateColPos].replaceAll("_", "-");
                }
                else
                {
                    // Check if data was in Connections Events table
                    int connDateColPos = m_objParent.getConnEventsObject().getColumnIndex("event_date");
                    Iterator connEvents = m_objParent.getConnEventsObject().getDataIterator();

                    // If the application firewall table is empty, the first connection record
                    // supplies the date. With both tables empty the date stays null.
                    if (connEvents.hasNext())
                    {
                        String[] connEventData = (String[]) connEvents.next();
                        eventDateString = connEventData[connDateColPos].replaceAll("_", "-");
                    }
                }

                if (eventDateString != null)
                {
                    Set keySet = m_HourlySumm.keySet();
                    Iterator summaryIt = keySet.iterator();

                    while (summaryIt.hasNext())
                    {
                        String eventHour = (String) summaryIt.next();
                        HourlySummData sumData = (HourlySummData) m_HourlySumm.get(eventHour);

                        // The hour key is parsed with Byte.valueOf, so it must be a decimal from
                        // -128 to 127, such as "0" to "23". Any other key throws
                        // NumberFormatException, which the catch turns into a false status.
                        summDAO.add(eventDateString, Byte.valueOf(eventHour).byteValue(), sumData.getEvents(), sumData.getBytes(), m_objParent.getSerial(), "APPFW_SUMM_ERROR");
                    }
                }
                else
                {
                    // No rows were added, but flushAll still runs below.
                    SGMSUtil.debugOut("SummarizeAppFirewall[" + m_strSerial + "].startSummarizingAppFwSummary(): Could not get event date", 3);
                }

                // Called whether or not a date was found, after all hourly rows have been added.
                summDAO.flushAll();

                if(modulePerfMetricsCaptureEnabled)
                {
                    Date endTime = new Date();

                    try
                    {
                        // Records per minute: for example, 3000 records over 6000 ms give 3000 *
                        // 1000 * 60 / 6000 = 30000. An elapsed time of 0 ms throws
                        // ArithmeticException, which the empty catch swallows, so no metrics row
                        // is saved.
                        long throughput = numOfSyslogsProcessed * 1000 * 60 / (endTime.getTime() - startTime.getTime());
                        String[] perfData = { "Summarizer", ViewpointConstants.getScreenName(1085),
                                CommonConstants.buildNumber + "." + CommonConstants.internalBuildNumber,
                                "1", String.valueOf(throughput), "1", String.valueOf(endTime.getTime() - startTime.getTime()),
                                m_strSerial
                        };
                        ViewpointUtil.saveModulePerformanceMetrics(perfData);
                    }
                    catch (Exception dbEx) {}

                }
            }
        }
        catch (Exception e)
        {
            status = false;
            String errorMsg = "Exception while saving summarized info (Application Firewall Event Summary) for fwRepID " +
                    m_fwRepIDSummary + " for firewall [" + m_strSerial + "] ";
            ViewpointUtil.logError(e, errorMsg, "startSummarizingAppFwSummary", "SummarizeAppFirewall");

            SGMSUtil.debugOut("SummarizeAppFirewall[" + m_strSerial + "].startSummarizingAppFwSummary(): " + errorMsg + e);
        }
        finally
        {
            // Runs on success and failure alike, passing true as the failed flag only when the
            // catch above set status to false.
            if(m_objErrorHandler != null)
            {
                String combinedkey = getErrorStatusKey("appfw_summary");
                m_objErrorHandler.setFailedStatusForReport(combinedkey, !status);
            }
        }

        return status;
    }


    /**
     * Summarize Application Firewall Overtime Data (Events/Bytes)
     * @param vpManager - Database Manager
     * @throws SQLException
     */
    private boolean startSummarizingAppFwOvertime(ViewpointManager vpManager) throws SQLException
    {
        // Totals events and bytes over every hour in m_HourlySumm and writes one record for the
        // day. Work before the try, as in the hourly pass, is outside the catch.
        boolean status = true;
        long numOfSyslogsProcessed = 0;
        Date startTime = null;

        if (modulePerfMetricsCaptureEnabled)
            startTime = new Date();


        // If the hourly pass already ran on this instance, the map is reused as is and its count
        // is not read again. This leaves numOfSyslogsProcessed at 0, so this run's throughput
        // comes out as 0.
        if (m_HourlySumm == null)
        {
            m_HourlySumm = new HashMap();
            int columnPositions[] = new int[2];
            columnPositions[0] = m_objParent.getConnEventsObject().getColumnIndex("tx_bytes");
            columnPositions[1] = m_objParent.getConnEventsObject().getColumnIndex("rx_bytes");

            int matchColumnPos[] = new int[1];
            String matchConditions[] = new String[1];
            matchColumnPos[0] = m_objParent.getConnEventsObject().getColumnIndex("af_policy");
            matchConditions[0] = "";

            Comparator valComparator = new Comparator<String>()
            {
                public int compare(String val1, String val2)
                {
                    if (val1 == null || val2 == null || val1.equals(val2))
                    {
                        return -1;
                    }

                    return 0;
                }
            };

            m_objParent.getConnEventsObject().summarizeHourlyForCondition(m_HourlySumm,
                    m_objParent.getConnEventsObject().getColumnIndex("event_time"),
                    columnPositions, matchColumnPos,
                    matchConditions, 1, valComparator);

            if(modulePerfMetricsCaptureEnabled)
            {
                numOfSyslogsProcessed = Long.parseLong(new String((String) m_HourlySumm.get("Num_Of_Syslogs_Processed")));
                m_HourlySumm.remove("Num_Of_Syslogs_Processed");
            }

            // Zero out number of events based on Connections Table
            Set appEventsSet = m_HourlySumm.keySet();
            Iterator appEventsIt = appEventsSet.iterator();
            while (appEventsIt.hasNext())
            {
                String eventHour= (String) appEventsIt.next();
                HourlySummData sumData = (HourlySummData) m_HourlySumm.get(eventHour);
                sumData.setEvents(0);
            }

            // Add the events from the Application Firewall table, without a match condition
            m_objParent.getAppFirewallEventsObject().summarizeHourly(m_HourlySumm,
                    m_objParent.getAppFirewallEventsObject().getColumnIndex("event_time"),
                    new int[0]);

            if(modulePerfMetricsCaptureEnabled)
            {
                numOfSyslogsProcessed = Long.parseLong(new String((String) m_HourlySumm.get("Num_Of_Syslogs_Processed")));
                m_HourlySumm.remove("Num_Of_Syslogs_Processed");
            }
        }

        try
        {
            if (m_HourlySumm != null && m_HourlySumm.size() > 0)
            {
                // Sums across hours; for example, hours with 5 and 7 events give totalEvents 12.
                Iterator summaryIt = m_HourlySumm.keySet().iterator();
                long totalEvents = 0;
                long totalBytes = 0;

                while (summaryIt.hasNext())
                {
                    String eventHour = (String) summaryIt.next();
                    HourlySummData sumData = (HourlySummData) m_HourlySumm.get(eventHour);
                    totalEvents += sumData.getEvents();
                    totalBytes += sumData.getBytes();
                }

                // Take the "date" from the first event record & insert 1 record for whole day
                int dateColPos = m_objParent.getAppFirewallEventsObject().getColumnIndex("event_date");
                // Same date rule as the hourly pass: the first application firewall record, or
                // else the first connection record.
                Iterator appfwEvents = m_objParent.getAppFirewallEventsObject().getDataIterator();
                String eventDateString = null;

                if (appfwEvents.hasNext())
                {
                    String[] eventData = (String[]) appfwEvents.next();
                    eventDateString = eventData[dateColPos].replaceAll("_", "-");
                }
                else
                {
                    // Check if data was in Connections Events table
                    int connDateColPos = m_objParent.getConnEventsObject().getColumnIndex("event_date");
                    Iterator connEvents = m_objParent.getConnEventsObject().getDataIterator();

                    if (connEvents.hasNext())
                    {
                        String[] connEventData = (String[]) connEvents.next();
                        eventDateString = connEventData[connDateColPos].replaceAll("_", "-");
                    }
                }

                // A day with no events, or with no date found, writes nothing and skips the flush,
                // though the metrics row below is still saved.
                if (totalEvents > 0 && eventDateString != null)
                {
                    SummaryDAO summDAO = SummaryDAO.getInstance();
                    summDAO.add(eventDateString, totalEvents, totalBytes, m_objParent.getSerial(), "APPFW_SUMM_OT_ERROR");

                    summDAO.flushAll();
                }

                if(modulePerfMetricsCaptureEnabled)
                {
                    Date endTime = new Date();

                    try
                    {
                        long throughput = numOfSyslogsProcessed * 1000 * 60 / (endTime.getTime() - startTime.getTime());
                        String[] perfData = { "Summarizer", ViewpointConstants.getScreenName(1086),
                                CommonConstants.buildNumber + "." + CommonConstants.internalBuildNumber,
                                "1", String.valueOf(throughput), "1", String.valueOf(endTime.getTime() - startTime.getTime()),
                                m_strSerial
                        };
                        ViewpointUtil.saveModulePerformanceMetrics(perfData);
                    }
                    catch (Exception dbEx) {}
                }
            }
        }
        catch (Exception e)
        {
            status = false;
            String errorMsg = "Exception while saving summarized info (Application Firewall Event Summary) for fwRepID " +
                    m_fwRepIDSummary + " for firewall [" + m_strSerial + "] ";
            ViewpointUtil.logError(e, errorMsg, "startSummarizingAppFwSummary", "SummarizeAppFirewall");

            SGMSUtil.debugOut("SummarizeAppFirewall[" + m_strSerial + "].startSummarizingAppFwSummary(): " + errorMsg + e);
        }
        finally
        {
            if(m_objErrorHandler != null)
            {
                // Failure is recorded under the overtime report key, which is separate from the
                // hourly report's key.
                String combinedkey = getErrorStatusKey("appfw_overtime");
                m_objErrorHandler.setFailedStatusForReport(combinedkey, !status);
            }
        }

        return status;
    }


    /**
     * Summarize Application Firewall Events
     * @return boolean
     */
    private boolean startSummarizingAppFwEvents()
    {
        // Writes one row per application firewall record, with no hourly grouping, and never
        // changes status.
        boolean status = true;
        long numOfSyslogsProcessed = 0;
        Date startTime = null;

        if (modulePerfMetricsCaptureEnabled)
            startTime = new Date();


        // Events for Top Applications have been parsed & Available in Iterator
        Iterator appfwEvents = m_objParent.getAppFirewallEventsObject().getDataIterator();

        AppFwEventDAO traffEvent = AppFwEventDAO.getInstance();
        while (appfwEvents.hasNext())
        {
            // Record layout read here: index 0 is a date with underscores, indexes 1 to 4 are
            // numbers parsed as long, and indexes 5 and 6 are strings passed as is.
            String[] trafficData = (String[]) appfwEvents.next();
            // A malformed record is skipped so the remaining records are still processed
            try
            {
                // A record that is too short or has a non-numeric field throws here. It is logged
                // and skipped, but it still counts toward numOfSyslogsProcessed after the catch.
                traffEvent.add(
                        trafficData[0].replaceAll("_", "-"),
                        m_objParent.getSerial(),
                        "APPFW_ERROR",
                        Long.parseLong(trafficData[1]),
                        Long.parseLong(trafficData[2]),
                        Long.parseLong(trafficData[3]),
                        Long.parseLong(trafficData[4]),
                        trafficData[5],
                        trafficData[6]
                );
            }
            catch(Exception e)
            {
                SGMSUtil.debugOut("SummarizeAppFirewall[" + m_strSerial + "].startSummarizingAppFwEvents(): Error processing syslog, ignoring syslog: " + e.getMessage());
            }
            //let's count number of syslogs we parsed
            numOfSyslogsProcessed++;
        }

        // Called once after the loop and outside any try, so an exception from it reaches the
        // caller.
        traffEvent.flushRecords();

        if(modulePerfMetricsCaptureEnabled)
        {
            Date endTime = new Date();

            try
            {
                long throughput = numOfSyslogsProcessed * 1000 * 60 / (endTime.getTime() - startTime.getTime());
                // Same per-minute formula as the hourly pass, here counting every record read,
                // skipped ones included.
                String[] perfData = { "Summarizer", ViewpointConstants.getScreenName(1090),
                        CommonConstants.buildNumber + "." + CommonConstants.internalBuildNumber,
                        "1", String.valueOf(throughput), "1", String.valueOf(endTime.getTime() - startTime.getTime()),
                        m_strSerial
                };
                ViewpointUtil.saveModulePerformanceMetrics(perfData);
            }
            catch (Exception dbEx) {}

        }

        // Always true, since no path in this method sets status to false.
        return status;
    }
}
