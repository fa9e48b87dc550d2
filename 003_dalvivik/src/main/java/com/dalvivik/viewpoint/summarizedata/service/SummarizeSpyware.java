package com.dalvivik.viewpoint.summarizedata.service;

import com.dalvivik.sgms.common.util.CommonConstants;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.util.ViewpointConstants;
import com.dalvivik.viewpoint.util.ViewpointUtil;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * @desc This class is responsible for summarizing data for Spyware Summary and Spyware By Category
 *  and saving the data into the DB.
 */
public class SummarizeSpyware extends SummarizeParent implements Runnable
{    
	/**
	 * Holds "0" until the report id is first looked up; clear() resets it, so the next run looks
	 * it up again.
	 */
	private String m_fwRepIDSummary;
    private String m_fwRepIDByCategory;
    private long m_lTotalEvents;
    private boolean modulePerfMetricsCaptureEnabled;
       
    public SummarizeSpyware( VPFirewallObj p_objParent )   
    {
    	super( p_objParent );
    	
    	// The run parameters below get this "0" string; later reassigning the field does not
    	// change what they hold.
    	m_fwRepIDSummary = "0";
        m_fwRepIDByCategory = "0";		
        // -1 until a Spyware Summary run has counted events; clear() sets it back.
        m_lTotalEvents = -1;
        modulePerfMetricsCaptureEnabled = false;        
    	        
        m_strSummaryName = "Summarize Spyware";
        m_runParameters = new SummarizeRunParameters[2];
        m_repSummarizer = new SummarizeReportsInf[2];
        
        // Spyware Summary
        m_runParameters[0] = new SummarizeRunParameters("spyware_summary", m_fwRepIDSummary, "Spyware Summary", "SummarizeSpyware");
        // The summarizer at each index runs the report whose run parameters share that index.
        m_repSummarizer[0] = new SummarizeReportsInf(){
            public boolean startSummarizingReports(ViewpointManager pDm)throws SQLException{
                return SummarizeSpyware.this.startSummarizingSpywareSummary(pDm);
            }
        };
        // Spyware  By Category
        m_runParameters[1] = new SummarizeRunParameters("spyware_bycategory", m_fwRepIDByCategory, "Spyware By Category", "SummarizeSpyware");
        m_repSummarizer[1] = new SummarizeReportsInf(){
            public boolean startSummarizingReports(ViewpointManager pDm)throws SQLException{
                return SummarizeSpyware.this.startSummarizingSpywareByCategory(pDm);
            }
        };
        
        //Check if module performance metrics capture is enabled
        modulePerfMetricsCaptureEnabled = SyslogHandler.isMetricsCaptureEnabled();
    }
    
    /**
     * This function starts summarizing the Spyware Summary report and save the results in the DB
     * @param pDm ViewpointManager The DB manager object
     * @return boolean True if no error else false
     */
    private boolean startSummarizingSpywareSummary( ViewpointManager pDm ) throws SQLException
    {
    	long numOfSyslogsProcessed = 0;  
    	Date startTime = null, endTime = null;
		
		if (modulePerfMetricsCaptureEnabled) {
			startTime = new Date();
		}
    	
        boolean bSuccess = true;
        HashMap saveHash = new HashMap();
        m_objParent.getSpywareEventsObject().summarizeHourly( saveHash, m_objParent.getSpywareEventsObject().getColumnIndex( "event_time" ), null);
        
        if (modulePerfMetricsCaptureEnabled) {
        	// With capture on, the summarizer must have stored this key as a numeric string; a
        	// missing key or a non-numeric value throws here, before the try, so the error status
        	// is not set.
        	numOfSyslogsProcessed = Long.parseLong(new String((String)saveHash.get ("Num_Of_Syslogs_Processed")));
        	// Must be removed before the loop below, which casts every value to HourlySummData.
        	saveHash.remove("Num_Of_Syslogs_Processed"); //we want to remove this key since we don't want any extra key in this hash
        }
        
        // Get Total Spyware Events for the day
        m_lTotalEvents = 0;
        // Day total is the sum over every hour entry, e.g. hours with 10 and 5 events give 15. An
        // empty map leaves it 0, so neither write below runs.
        Iterator itr = saveHash.keySet().iterator();
                
        while (itr.hasNext()) {
        	String keyHour = (String)itr.next();
        	HourlySummData valHSD = (HourlySummData) saveHash.get(keyHour);
        	m_lTotalEvents = m_lTotalEvents + valHSD.getEvents();
        }

        try
        {
            if( saveHash != null && saveHash.size() > 0 )
            {
            	// Looked up only on the first run after construction or clear(), then reused.
            	if( m_fwRepIDSummary.equals( "0" ) )
            		m_fwRepIDSummary = m_objParent.getFirewallReportID( 980 );
            		
            	String nLookupValues[] = {"firewall_report_id"}; // Arguments for filters
            	String strLookupValues[] = { m_fwRepIDSummary}; // Values for filters
            	String fields[] = { "event_hour", "events" }; // Field Names
            	
            	bSuccess = pDm.updateVPSummarizedInfo( nLookupValues,strLookupValues,
                        fields,saveHash,nLookupValues, strLookupValues,
                        "VP_HOURLY_SUMMARY" );
            }
            
            String curReportDateID = m_objParent.getParent().getReportDateID();
    		//update the total events for the reports
    		if( curReportDateID != null && m_lTotalEvents > 0)
    		{
    			HashMap updHash = new HashMap();
    			String strTotalTypeID = String.valueOf( 11 );
    			HourlySummData objHSD = new HourlySummData();
    			objHSD.addEvents( m_lTotalEvents );
    			updHash.put( strTotalTypeID, objHSD );
    			
    			if( updHash != null && updHash.size() > 0 )
    			{
    				String nLookupValues[] = {"firewall_id", "report_date_id" }; // Arguments for filters
    				String strLookupValues[] = { m_objParent.getVPFirewallID(), curReportDateID }; // Values for filters
    				String fields[] = { "total_types_id", "events", "bytes" }; // Field Names
    				
    				// This result is combined with the hourly write's result, so the returned
    				// status reflects both writes.
    				bSuccess = pDm.updateVPSummarizedInfo(nLookupValues,strLookupValues,
    						fields,updHash,nLookupValues, strLookupValues,
    						"VP_FIREWALL_TOTALS" ) && bSuccess;
    				updHash.clear();

//  				Calculate the number of syslogs processed per minuet
    				if (modulePerfMetricsCaptureEnabled) {
    					endTime = new Date();
    					try {
    						long numOfSyslogsProcessedPerMin = 0;
    						// Rate is syslogs times 60000 over elapsed milliseconds, e.g. 1200
    						// syslogs in 30000 ms gives 2400 per minute. Zero elapsed time throws
    						// ArithmeticException, and the catch below drops the metrics. Metrics
    						// are only saved when the totals write runs.
    						numOfSyslogsProcessedPerMin = (numOfSyslogsProcessed * 1000 * 60 / (endTime.getTime() - startTime.getTime()));
    						String perfMetricsData [] = {"Summarizer", 
    								ViewpointConstants.getScreenName(980), 
    								CommonConstants.buildNumber+"."+CommonConstants.internalBuildNumber, 										
    								"1", String.valueOf(numOfSyslogsProcessedPerMin), "1", 
    								String.valueOf(endTime.getTime() - startTime.getTime()), m_strSerial};
    						//Save module performance metrics to DB
    						ViewpointUtil.saveModulePerformanceMetrics(perfMetricsData);
    					} catch (Exception e) {}
    				} //modulePerfMetricsCaptureEnabled
    			}
    		}
        }
        catch( SQLException _expDb )
        {
            bSuccess = false;
            String errMsg = "Exception while saving summarized info (Spyware Summary) for fwRepID " + m_fwRepIDSummary +
            				" for firewall [" + m_strSerial +"] ";
            ViewpointUtil.logError( _expDb, errMsg, "startSummarizingSpywareSummary", "SummarizeSpyware" );             
        	SGMSUtil.debugOut( "SummarizeSpyware[" + m_strSerial + "].startSummarizingSpywareSummary(): " + errMsg + _expDb);
            // The finally block still records the failed status before the exception leaves.
            throw _expDb;
        }
        catch( IllegalArgumentException _expIlg )
        {
            // Swallowed: the method returns false instead of throwing.
            bSuccess = false;
            String errMsg = "Exception while saving summarized info (Spyware Summary) for fwRepID " + m_fwRepIDSummary +
            				" for firewall [" + m_strSerial +"] ";
            ViewpointUtil.logError( _expIlg, errMsg, "startSummarizingSpywareSummary", "SummarizeSpyware" );             
            SGMSUtil.debugOut( "SummarizeSpyware[" + m_strSerial + "].startSummarizingSpywareSummary(): " + errMsg + _expIlg);
        }
        finally
        {
            // Runs on every path, including the rethrown SQLException, so the report's failed flag
            // always matches bSuccess.
            if( m_objErrorHandler != null )// error handler
            {
            	String strReportTypeID = getErrorStatusKey("spyware_summary" );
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
    
    /**
     * This function starts summarizing the Spyware By Category report and save the results in the DB
     *
     * DETAIL:
     * Events are summarized per category and signature by summarizeForCategorySignatures and fixed up
     * by fixHashMapForCatWithSignatures. Afterwards the leading category id of each key is replaced
     * by the category text and the signature id, to make the key more human readable.
     */
    private boolean startSummarizingSpywareByCategory( ViewpointManager pDm ) throws SQLException
    {
    	long numOfSyslogsProcessed = 0;
    	Date startTime = null, endTime = null;
		
		if (modulePerfMetricsCaptureEnabled) {
			startTime = new Date();
		}
    	
        boolean bSuccess = true;
        HashMap hashToSummarize = new HashMap();
        HashMap cleanedHashToUpdate = null;
        m_objParent.getSpywareEventsObject().summarizeForCategorySignatures( hashToSummarize, "spyware_bycategory");
        
        if (modulePerfMetricsCaptureEnabled) {
        	// Same rule as the summary report: with capture on, the key must hold a numeric
        	// string, and it must be removed before any value is treated as HourlySummData.
        	numOfSyslogsProcessed = Long.parseLong(new String((String)hashToSummarize.get ("Num_Of_Syslogs_Processed")));
        	hashToSummarize.remove("Num_Of_Syslogs_Processed"); //we want to remove this key since we don't want any extra key in this hash
        }
        
        // Both calls return a new map that replaces hashToSummarize; the destination fix-up runs
        // before the source one.
        hashToSummarize = fixHashMapForDestHostIDInMapKey(hashToSummarize, 3);
        hashToSummarize = fixHashMapForSrcHostIDInMapKey(hashToSummarize, 2);
                
        m_objParent.getSpywareEventsObject().fixHashMapForCatWithSignatures( hashToSummarize );
        
        try
        {
            if( hashToSummarize != null && hashToSummarize.size() > 0 )
            {
                // replace the leading category id of each key with the category text and signature id
                cleanedHashToUpdate = new HashMap();
                Iterator it = hashToSummarize.keySet().iterator();
                while( it.hasNext() )
                {
                    long catId = -1;
                    String as = (String) it.next();
                    try
                    {
                        // Each key must start with a numeric id before its first "|", e.g.
                        // "12|rest" gives 12. A non-numeric prefix gives -1, and the entry is left
                        // out of the update.
                        catId = new Long( as.substring( 0, as.indexOf( "|" ) ) ).longValue();
                    }
                    catch( NumberFormatException nfex )
                    {
                        catId = -1;
                    }
                    if( catId > -1 )
                    {
                        String catName = m_objParent.getParent().getAuxDataObj().getTextForMsgID( catId );
                        // Get signature ID for the current Category_ID
                        HourlySummData catData = ( HourlySummData )hashToSummarize.get( as );
                        String sid = catData.getSignatureId();
                        catName += " (SID=" + sid + ")";
                        
                        String newKey = "";
                        try
                        {
                            // replaceFirst reads the category text as a replacement pattern, so
                            // text with '$' or '\' can throw; that entry is then skipped. Example:
                            // "12|rest" with text "Foo" and SID 7 becomes "Foo (SID=7)|rest".
                            newKey = as.replaceFirst( String.valueOf( catId ), catName );
                        }
                        catch( Exception _ex)
                        {
                            continue;
                        }
                        
                        // If two keys produce the same new key, the later one overwrites the
                        // earlier.
                        cleanedHashToUpdate.put( newKey, catData );
                    }
                }
                
                if( m_fwRepIDByCategory.equals( "0" ) )
                    m_fwRepIDByCategory = m_objParent.getFirewallReportID( 985 );
                // Runs even when every key was dropped and the map is empty; the call's return
                // value does not affect bSuccess.
                pDm.updateVPSummarizedInfoForIPSSpywareCategories( m_fwRepIDByCategory, cleanedHashToUpdate );
                
//	  			Calculate the number of syslogs processed per minuet
 				if (modulePerfMetricsCaptureEnabled) {
 					endTime = new Date();
 					try {
 						long numOfSyslogsProcessedPerMin = 0;
 						numOfSyslogsProcessedPerMin = (numOfSyslogsProcessed * 1000 * 60 / (endTime.getTime() - startTime.getTime()));
 						String perfMetricsData [] = {"Summarizer", 
 								ViewpointConstants.getScreenName(985), 
 								CommonConstants.buildNumber+"."+CommonConstants.internalBuildNumber, 										
 								"1", String.valueOf(numOfSyslogsProcessedPerMin), "1",   
 								String.valueOf(endTime.getTime() - startTime.getTime()), m_strSerial};
 						//Save module performance metrics to DB
 						ViewpointUtil.saveModulePerformanceMetrics(perfMetricsData);
 					} catch (Exception e) {}
 				} //modulePerfMetricsCaptureEnabled  
            }
        }
        catch( SQLException _expDb )
        {
            bSuccess = false;
            String errMsg = "Exception while saving summarized info (Spyware By Category) for fwRepID " + m_fwRepIDByCategory +
            				" for firewall [" + m_strSerial +"] ";
            ViewpointUtil.logError( _expDb, errMsg, "startSummarizingSpywareByCategory", "SummarizeSpyware" );             
        	SGMSUtil.debugOut( "SummarizeSpyware[" + m_strSerial + "].startSummarizingSpywareByCategory(): " + errMsg + _expDb);
            throw _expDb;
        }
        catch( IllegalArgumentException _expIlg )
        {
            bSuccess = false;
            String errMsg = "Exception while saving summarized info (Spyware By Category) for fwRepID " + m_fwRepIDByCategory +
            				" for firewall [" + m_strSerial +"] ";
            ViewpointUtil.logError( _expIlg, errMsg, "startSummarizingSpywareByCategory", "SummarizeSpyware" );             
            SGMSUtil.debugOut( "SummarizeSpyware[" + m_strSerial + "].startSummarizingSpywareByCategory(): " + errMsg + _expIlg);
        }
        finally
        {
            if( m_objErrorHandler != null )// error handler
            {
            	String strReportTypeID = getErrorStatusKey("spyware_bycategory");
                m_objErrorHandler.setFailedStatusForReport( strReportTypeID, !bSuccess );
            }
            // Both maps are emptied on every path, including after an exception.
            if(hashToSummarize != null)
            {
                hashToSummarize.clear(); // CLear the hash
                hashToSummarize = null;
            }
            if(cleanedHashToUpdate != null)
            {
                cleanedHashToUpdate.clear(); // CLear the hash
                cleanedHashToUpdate = null;
            }
        }
        return bSuccess;
    }
    
	public void clear()
	{
		super.clear();
		m_fwRepIDSummary = "0";
		m_fwRepIDByCategory = "0";		
		m_lTotalEvents = -1;
	}
}
