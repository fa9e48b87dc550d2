package com.dalvivik.viewpoint.summarizedata.service;

import com.dalvivik.sgms.common.util.CommonConstants;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.util.ViewpointConstants;
import com.dalvivik.viewpoint.util.ViewpointUtil;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

/**
 * 
 * @desc SummarizeUpDownStatus used for summarzing UpDown Status Summary data and saving the information into 
 * 		VP_Hourly_Summary table.
 */
public class SummarizeUpDownStatus extends SummarizeParent implements Runnable
{
    /**
     * Holds "0" until the report id is first looked up; clear() resets it.
     */
    private String m_fwRepIDSummary;
	private boolean modulePerfMetricsCaptureEnabled;

    /**
     * Constructor for this class
     * @param p_objParent VPFirewallObj object
     */
    public SummarizeUpDownStatus( VPFirewallObj p_objParent )   
    {
        super( p_objParent );
        
        m_fwRepIDSummary = "0";
		modulePerfMetricsCaptureEnabled = false;

        m_strSummaryName = "Summarize Up Down Status";
        m_runParameters = new SummarizeRunParameters[1];
        m_repSummarizer = new SummarizeReportsInf[1];

        // UpDown Status
        m_runParameters[0] = new SummarizeRunParameters("updownstatus_summary", m_fwRepIDSummary, "UpDown Status Summary", "SummarizeUpDownStatus");
        // The run parameters are built while the field is still "0"; later lookups only change the
        // field.
        m_repSummarizer[0] = new SummarizeReportsInf(){
            public boolean startSummarizingReports(ViewpointManager pDm)throws SQLException{
                return SummarizeUpDownStatus.this.startSummarizingUpDownStatusSummary(pDm);
            }
        };
        
        //Check if module performance metrics capture is enabled
        modulePerfMetricsCaptureEnabled = SyslogHandler.isMetricsCaptureEnabled();
    }
    
    /**
     * This function starts summarizing the UpDown Status Summary report and save the results in the DB
     * @param pDm ViewpointManager The DB manager object
     * @return boolean True if no error else false
     */
    private boolean startSummarizingUpDownStatusSummary( ViewpointManager pDm ) throws SQLException
    {
    	long numOfSyslogsProcessed = 0;
    	Date startTime = null, endTime = null;
		
		if (modulePerfMetricsCaptureEnabled) {
			startTime = new Date();
		}
		
		Date dStartTime = new Date( );
        boolean bSuccess = true;
        HashMap saveHash = new HashMap();
        // column indexes for event time and status
        int[] columnIndx = {m_objParent.getUpDownStatusEventsObject().getColumnIndex( "event_time" ), 
        		m_objParent.getUpDownStatusEventsObject().getColumnIndex( "status" ) };
        
        // Every '_' becomes '-', e.g. "a_b_c" becomes "a-b-c".
        String strBinaryEventDate = m_strEventDate.replace('_', '-');
        m_objParent.getUpDownStatusEventsObject().summarizeForUpDownStatusEvents( saveHash, columnIndx, strBinaryEventDate, m_objParent.getTimeZoneOffset() );

        if (modulePerfMetricsCaptureEnabled) {
        	// With capture on, this key must hold a numeric string and is removed before the
        	// hourly values are read.
        	numOfSyslogsProcessed = Long.parseLong(new String((String)saveHash.get ("Num_Of_Syslogs_Processed")));
        	saveHash.remove("Num_Of_Syslogs_Processed"); //we want to remove this key since we don't want any extra key in this hash
        }
                
		// Get the day total of the hourly UpDown Status values
        int nUpDownDayTotal = 0;        
        // Only the keys "0" to "23" are summed; any other key is ignored. Each stored value must
        // parse as an int, e.g. "3600" and "1800" give 5400. This runs outside the try, so a parse
        // failure leaves the error status unset.
        for (int Indx = 0; Indx < 24 ; Indx++) {
        	HourlySummData valHSD = (HourlySummData) saveHash.get( String.valueOf(Indx) );
        	if( valHSD != null)
        		nUpDownDayTotal+= new Integer( valHSD.getDataStoreValue() ).intValue();
        }

        try
        {
            if( saveHash != null && saveHash.size() > 0 )
            {
				// Looked up only on the first run after construction or clear(), then reused.
				if( m_fwRepIDSummary.equals( "0" ) )
					m_fwRepIDSummary = m_objParent.getFirewallReportID( 655 );
            
				String nLookupValues[] = {"firewall_report_id"}; // Arguments for filters
				String strLookupValues[] = { m_fwRepIDSummary}; // Values for filters
				String fields[] = { "event_hour", "events", "up_time" }; // Field Names
				
				bSuccess = pDm.updateVPSummarizedInfo( nLookupValues,strLookupValues,
						fields,saveHash,nLookupValues, strLookupValues,
						"VP_HOURLY_SUMMARY", true, false );
				
//  			Calculate the number of syslogs processed per minuet
				if (modulePerfMetricsCaptureEnabled) {
					// Metrics are only saved when the hourly write runs. Zero elapsed time makes
					// the division throw, and the catch drops the metrics.
					endTime = new Date();
					try {
						long numOfSyslogsProcessedPerMin = 0;
						numOfSyslogsProcessedPerMin = (numOfSyslogsProcessed * 1000 * 60 / (endTime.getTime() - startTime.getTime()));
						String perfMetricsData [] = {"Summarizer", 
								ViewpointConstants.getScreenName(655), 
								CommonConstants.buildNumber+"."+CommonConstants.internalBuildNumber, 										
								"1", String.valueOf(numOfSyslogsProcessedPerMin), "1", 
								String.valueOf(endTime.getTime() - startTime.getTime()), m_strSerial};
						//Save module performance metrics to DB
						ViewpointUtil.saveModulePerformanceMetrics(perfMetricsData);
					} catch (Exception e) {}
				} //modulePerfMetricsCaptureEnabled
            }
     
    		String curReportDateID = m_objParent.getParent().getReportDateID();
    		//update the total events for the reports
    		if( curReportDateID != null && nUpDownDayTotal != 0)
    		{
    			HashMap updHash = new HashMap();
    			String strTotalTypeID = String.valueOf( 9 );
    			HourlySummData objHSD = new HourlySummData();
    			objHSD.setDataStoreValue( String.valueOf(nUpDownDayTotal) );
    			updHash.put( strTotalTypeID, objHSD );
    			
    			if( updHash != null && updHash.size() > 0 )
    			{
    				String nLookupValues[] = {"firewall_id", "report_date_id" }; // Arguments for filters
    				String strLookupValues[] = { m_objParent.getVPFirewallID(), curReportDateID }; // Values for filters
    				String fields[] = { "total_types_id", "events", "up_time" }; // Field Names
    				
    				// This result is combined with the hourly write's result in the returned status.
    				bSuccess &= pDm.updateVPSummarizedInfo(nLookupValues,strLookupValues,
    						fields,updHash,nLookupValues, strLookupValues,
    						"VP_FIREWALL_TOTALS", true, false );
    			}
    		}
        }
        catch( SQLException _expDb )
        {
            bSuccess = false;
            String errMsg = "Exception while saving summarized info (UpDown Status Summary) for fwRepID " + m_fwRepIDSummary +
            				" for firewall [" + m_strSerial +"] ";
            ViewpointUtil.logError( _expDb, errMsg, "startSummarizingUpDownStatusSummary", "SummarizeUpDownStatus" );             
        	SGMSUtil.debugOut( "SummarizeUpDownStatus[" + m_strSerial + "].startSummarizingUpDownStatusSummary(): " + errMsg + _expDb);
            // The finally block records the failed status before the exception leaves.
            throw _expDb;
        }
        catch( IllegalArgumentException _expIlg )
        {
            // Swallowed: the method returns false instead of throwing.
            bSuccess = false;
            String errMsg = "Exception while saving summarized info (UpDown Status Summary) for fwRepID " + m_fwRepIDSummary +
            				" for firewall [" + m_strSerial +"] ";
            ViewpointUtil.logError( _expIlg, errMsg, "startSummarizingUpDownStatusSummary", "SummarizeUpDownStatus" );             
            SGMSUtil.debugOut( "SummarizeUpDownStatus[" + m_strSerial + "].startSummarizingUpDownStatusSummary(): " + errMsg + _expIlg);
        }
        finally
        {
            if( m_objErrorHandler != null )// error handler
            {
            	String strReportTypeID = getErrorStatusKey("updownstatus_summary" );
                m_objErrorHandler.setFailedStatusForReport( strReportTypeID, !bSuccess );
            }
            if(saveHash != null)
            {
                saveHash.clear(); // CLear the hash
                saveHash = null;
            }
        }
        return bSuccess;
    }
    
	public void clear()
	{
		super.clear();
		m_fwRepIDSummary = "0";
	}
}
