package com.dalvivik.viewpoint.summarizedata.service;

import com.dalvivik.viewpoint.summarizedata.common.IParsedDataObject;
import com.dalvivik.viewpoint.summarizedata.common.IParsedDataSet;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * This class is used to determine a possible infection and if a report must be generated or not.
 */


public class VPInfectionInspector {

	// Configurable parameters
	private static boolean m_bDisableInspection       = false;	// If true, no inspection for infection is done.
	/**
	 * These settings are static, so every inspector instance shares them and a setter call affects
	 * all inspections.
	 */
	private static int m_nFileIntervalInMinutes       = VPInfectionInspector.FILEINTERVAL_INMINUTES_DEFAULT;
	private static int m_nUniqueDstHostsInPercent     = VPInfectionInspector.UNIQUEDSTHOSTS_INPERCENT_DEFAULT;
	private static int m_nMessageCountThreshold       = VPInfectionInspector.MESSAGECOUNT_THRESHOLD_DEFAULT;	// Message count above which inspection is done
	/**
	 * Null means no list has been set yet. The constructor installs its default list only in that
	 * case.
	 */
	private static Vector m_vecBypassReports = null;									// List of report needs not be inspected
	
	// Helper attributes
	private SimpleDateFormat m_sdfEventTime 	  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Zero means no event time has been seen yet. The next parsed time then becomes both the
	 * oldest and the newest.
	 */
	private long m_lFileIntervalOldest 	  		  = 0;
	private long m_lFileIntervalNewest 	  		  = 0;
	
	// Default settings
	public static final int FILEINTERVAL_INMINUTES_DEFAULT = 90;
	public static final int UNIQUEDSTHOSTS_INPERCENT_DEFAULT = 55;
	public static final int MESSAGECOUNT_THRESHOLD_DEFAULT = 10000;

	// Setting restrictions (max values)
	public static final int FILEINTERVAL_INMINUTES_MAX = 1440 * 7;	// One week
	public static final int UNIQUEDSTHOSTS_INPERCENT_MAX = 100;
	public static final int MESSAGECOUNT_THRESHOLD_MAX = 25000;
	
	// Tokens
	public static final String BYPASS_REPORTS_LIST_DELIMITER = ":";	
	

	// Constructor
	public VPInfectionInspector() {
		
		// This list is built on every construction but used only while no list is set, so a list
		// set earlier survives later constructions.
		Vector vecBypassList = new Vector();
		vecBypassList.addElement( "webusg_topsites" );
		vecBypassList.addElement( "webusg_byuser" );
		vecBypassList.addElement( "webusg_sitesbycategory" );
		
		// Set default bypass reports list (not to be inspected)
		if ( VPInfectionInspector.getBypassReports() == null ) {
			
			setBypassReports( vecBypassList );
		}
	}

	
	//
	// Getter/Setter for the class attributes
	//
	
	public static boolean isInspectionDisabled(){ return m_bDisableInspection; }
	public static void disableInspection ( boolean value ){ m_bDisableInspection = value; }

	public static int getFileIntervalInMinutes(){ return m_nFileIntervalInMinutes;	}
	/**
	 * Values outside the range are ignored and the previous value is kept. The cap of 10080
	 * minutes keeps value * 60 * 1000 within int: 604,800,000 ms.
	 */
	public static void setFileIntervalInMinutes( int value ){ if (value > 0 && value <= FILEINTERVAL_INMINUTES_MAX) m_nFileIntervalInMinutes = value; }

	public static int getUniqueDstHostsInPercent(){ return m_nUniqueDstHostsInPercent;	}
	/**
	 * Percent must be 1 to 100. Other values are ignored.
	 */
	public static void setUniqueDstHostsInPercent ( int value ){ if (value > 0 && value <= UNIQUEDSTHOSTS_INPERCENT_MAX ) m_nUniqueDstHostsInPercent = value; }

	public static int getMessageCountThreshold(){ return m_nMessageCountThreshold;	}
	/**
	 * The threshold must be 1 to 25000. Other values are ignored.
	 */
	public static void setMessageCountThreshold ( int value ){ if ( value > 0 && value <= MESSAGECOUNT_THRESHOLD_MAX ) m_nMessageCountThreshold = value; }

	public static Vector getBypassReports(){ return m_vecBypassReports; }
	public static void setBypassReports( Vector value ){ m_vecBypassReports = value; }


	/**
	 * Determines the time interval of the syslogs inputted.
	 * 
	 * @param strEventTime - The time of uploaded data to be inspected.
	 */
	public void determineFileInterval( String strEventTime ){

		// The ParsePosition form returns null instead of throwing on bad input, so unparsable
		// times are skipped. Text after the seconds field is ignored.
		Date datFileDate = m_sdfEventTime.parse ( strEventTime, new ParsePosition(0) );
		if ( datFileDate != null ) {

			long lCurrentTime = datFileDate.getTime();

			// Set oldest event time
			if ( m_lFileIntervalOldest == 0 || m_lFileIntervalOldest > lCurrentTime )
				m_lFileIntervalOldest = lCurrentTime;

			// Set latest event time
			if ( m_lFileIntervalNewest == 0 || m_lFileIntervalNewest < lCurrentTime )
				m_lFileIntervalNewest = lCurrentTime;
		}
	}


	/**
	 * Checks infection based on the inputted infected parameters using HashMap object.
	 *
	 * @param lTotalDownloaded The total message count for the time interval
	 * @param hashmapEvent A HashMap object containing the events.
	 * @return (boolean) True if Infected, otherwise False
	 */
	public boolean inspectForInfection( long lTotalDownloaded,  HashMap hashmapEvent ){

		// Inspection runs only when it is enabled, the total is strictly above the message
		// threshold, and the map is non-null. Otherwise the result is false.
		boolean bInfected = false;
		long lDstHostsCount = 0;
		Vector vecUniqueDstHost = new Vector();
		
		if (  VPInfectionInspector.isInspectionDisabled() == false
		   && lTotalDownloaded > VPInfectionInspector.getMessageCountThreshold()
		   && hashmapEvent != null ) {

			// Loop through events
			for (Iterator itr1 = hashmapEvent.values().iterator (); itr1.hasNext ();) {

				// Every map value must be a VPEventObj, or the cast throws.
				VPEventObj vpEventObj = (VPEventObj)itr1.next();

				// Inspect for expanded dst_host_ip
				HashMap hashmapFw = vpEventObj.getFirewallMap();
				if ( hashmapFw != null ) {

					// Loop through inner hashmap
					for (Iterator itr2 = hashmapFw.keySet ().iterator (); itr2.hasNext ();) {
		
		            	// Check if already added, if not add
			            String strDstHostIp = (String)itr2.next();
		        	    if ( !vecUniqueDstHost.contains( strDstHostIp ) ){
							vecUniqueDstHost.addElement( strDstHostIp );
						}
		            }
		        }

				// Check for number of dst_host_ip
				VPAuxDataObj vpAuxDataObj = vpEventObj.getAuxDataObj();
				if ( vpAuxDataObj != null ) {

					// This sums the per-event counts. It is not a count of distinct hosts.
					lDstHostsCount += vpAuxDataObj.getDestHostsCount();
				}
			}


			// Do final inspection
			if ( vecUniqueDstHost.size() == 1
              && ( ( m_lFileIntervalNewest - m_lFileIntervalOldest ) < getFileIntervalInMinutes() * 60 * 1000 )
              && ( lDstHostsCount > ( ( lTotalDownloaded * getUniqueDstHostsInPercent() ) / 100 ) ) ) {

				// Infected means exactly one distinct dst_host_ip key, an event span under the
				// interval (90 min = 5,400,000 ms by default), and a summed host count above the
				// percent share. With 20000 messages at 55%, that count must exceed 11000. If no
				// event time was recorded, the span is 0 and the time test passes.
				bInfected = true;
			}
		}

		return bInfected;
	}
	
	
	/**
	 * Checks infection based on the inputted infected parameters using ParsedDataSet object.
	 *
	 * @param lTotalDownloaded The total message count for the time interval
	 * @param parsedData A ParsedDataSet object containing the events
	 * @return (boolean) True if Infected, otherwise False
	 */
	public boolean inspectForInfection( long lTotalDownloaded, IParsedDataSet parsedData ){

		boolean bInfected = false;
		Vector vecUniqueDstHost = new Vector();
		Iterator itr = null;
		Iterator itr1 = null;
		long lDstHostsCount = 0;
		
		if (  VPInfectionInspector.isInspectionDisabled() == false
		   && lTotalDownloaded > VPInfectionInspector.getMessageCountThreshold()
		   && parsedData != null ) {

			itr = parsedData.getDataObject( null, null ).listIterator();
			IParsedDataObject obj;
			int nColumnIndex;
			
			
			// Loop through all logs
			while( itr.hasNext() ) {
				
				obj = (IParsedDataObject)itr.next();					
				nColumnIndex = obj.getColumnIndex("dst_host_ip");				
				
				// Data objects without a dst_host_ip column add nothing.
				if (nColumnIndex > -1 ) {
					itr1 = obj.getDataIterator();
					
					while(itr1.hasNext()) {
						Object[] objRec = (Object[])itr1.next();
						String strDstHostIp = objRec[ nColumnIndex ] != null ? objRec[ nColumnIndex ].toString() : null;
						// Null and blank values are skipped. Values are stored untrimmed, so "a"
						// and " a" count as two hosts.
						if ( strDstHostIp != null &&
						     strDstHostIp.trim().length() > 0 && 
						     vecUniqueDstHost.contains( strDstHostIp ) == false ){
		
							vecUniqueDstHost.addElement( strDstHostIp );
						}
					}					
				}
			}


			// Do final inspection
			if (  ( ( m_lFileIntervalNewest - m_lFileIntervalOldest ) < getFileIntervalInMinutes() * 60 * 1000 )
              &&  ( vecUniqueDstHost.size() > ( ( lTotalDownloaded * getUniqueDstHostsInPercent() ) / 100 ) ) ) {

				// Here the distinct-host count itself must exceed the share. With 20000 messages
				// at 55%, more than 11000 distinct hosts are needed. There is no single-host
				// condition.
				bInfected = true;
			}
		}
		
		return bInfected;
	}
	
	
	/**
	 * Method: Clears the statistics (interval) set for the last inspection.
	 * 
	 */
	public void clear(){

		// Call this between inspections, or the time span keeps widening across inputs.
		m_lFileIntervalOldest = 0;	
		m_lFileIntervalNewest = 0;		
	}
		
	/**
	 * Method: Clears the class base values.
	 * 
	 */
	public void clearAll(){
		
		// Only the interval is reset. The static settings stay as they are.
		this.clear();
	}

}
