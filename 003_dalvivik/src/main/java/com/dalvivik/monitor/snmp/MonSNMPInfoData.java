package com.dalvivik.monitor.snmp;

import com.dalvivik.monitor.daemon.MonDataHolder;
import com.dalvivik.monitor.util.MonitorUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * One SNMP info row plus its child MonSNMPDataData rows. Each child is found by the type text in
 * its column 1 and holds its chart or value text in column 2.
 */
public class MonSNMPInfoData extends MonDataHolder {

	/**
	 * Column indexes; each must match the position of its name in COLUMN_NAMES.
	 */
	public static final int SNMPINFOID = 0;
	public static final int DEVICEID = 1;
	public static final int OID = 2;
	public static final int NEEDHISTORY = 3;
	public static final int OIDDATATYPE = 4;
	public static final int OIDDATALASTFETCH = 5;
	public static final int UPGRADEDSTATE = 6;
	
	// SNMP TABLE Columns
	private final static String [] COLUMN_NAMES = new String []{
		"snmpInfoID",
		"deviceID",
		"oid",
		"needHistory",
		"oidDataType",
		"oidDataLastFetch",
		"upgradedState"
	};
	
	private Vector m_vecData;

	public MonSNMPInfoData () {
		super ("MonSNMPInfoData", COLUMN_NAMES);
		m_vecData = new Vector ();
	}

	/**
	 * Returns null for an index outside 0 to getColumnCount() - 1.
	 */
	public static String getColumnName (int nCol) {
		String sColName = null;

		if ((nCol > -1) && (nCol < MonSNMPInfoData.getColumnCount())) {
			sColName = COLUMN_NAMES[nCol];
		}
		return sColName;
	}

	public static int getColumnCount () {
		return COLUMN_NAMES.length;
	}

	public Vector getData () {
		return m_vecData;
	}
	

	/**
	 * Only the exact value "1" turns history on; null or any other value means a plain last-value
	 * row.
	 */
	public boolean needHistory(){
		return(null != getColumnValue(MonSNMPInfoData.NEEDHISTORY) && getColumnValue(MonSNMPInfoData.NEEDHISTORY).equals("1"));
	}
		
	
	/**
	 * A missing or non-numeric type reads as -1.
	 */
	public boolean isDataType(byte dataType){
		boolean isIt = false;
		
		int columnDataType = MonitorUtil.convertStringToInt(
			this.getColumnValue(MonSNMPInfoData.OIDDATATYPE),
			-1
		);
		
		if(columnDataType == dataType){
			isIt = true;
		}
		
		return isIt;
		
	}

	/**
	 * Set the data in a mon_snmp_data by the type of the OIDs contained in this node
	 * @param nOIDfetchTime
	 * Time at which the last OID value was retrieved
	 * @param sOIDvalue
	 * Value of the OID retrieved from device.
	 * @param nHistoricalPeriodInterval
	 * Smallest interval used between two chart points.
	 */
	public void setDataByType (long nOIDfetchTime, String sOIDvalue, long nHistoricalPeriodInterval) {

		
		// With history on, an empty or "null" reading becomes the too-big sentinel, so it is
		// charted as 0 rather than dropped. Without history it is stored as an empty string.
		if(
			null == sOIDvalue ||
			sOIDvalue.trim().length() == 0 ||
			sOIDvalue.trim().equalsIgnoreCase("null")
		){
			sOIDvalue = (
				this.needHistory() ? 
					String.valueOf(MonSNMPInfoData.SNMP_TOO_BIG_VALUE) :
					""
			);
		}

		long nOIDvalue = 0;

		if (this.needHistory()) {
			nOIDvalue = MonitorUtil.convertStringToLong(sOIDvalue, 0);
		}

		String sChartValues = null;
		long nHistoricalChartInterval = 0;
		MonSNMPDataData data = null;
		// Chart points added by this call, passed on to the historical charts
		Vector vecNewChartValuesLong = new Vector ();

		if (this.needHistory()) {
			// A fetch time of 0 means the current time.
			if (nOIDfetchTime == 0) {
				nOIDfetchTime = (new Date()).getTime();
			}

			// Type "0" is the rolling one-hour chart, types 1, 2 and 3 are the hour, day and month
			// charts, and "-1" holds only the last raw value.
			data = this.getDataForType(String.valueOf (0));

			if (data != null) {

				Vector vecChartValuesLong = this.getChartValuesInLong(data.getColumnValue(2));

				//Detect interval in between
				
				int nCountOfData = vecChartValuesLong.size();

				// To check for the gap in between time slots. If this gap is more
				// than the interval for Historical chart, then fill the gap by
				// adding zero values at the intervals from last data to present data

				long[] aryLastData = null;
				long[] aryDataBeforeLast = null;
				if (nCountOfData > 0) {
					aryLastData = (long[]) vecChartValuesLong.elementAt(nCountOfData - 1);
					if (nCountOfData > 1) {
						aryDataBeforeLast = (long[]) vecChartValuesLong.elementAt(nCountOfData - 2);
						nHistoricalChartInterval = aryLastData[0] - aryDataBeforeLast[0];
					}
					// The chart interval comes from the spacing of the last two points but is
					// never below nHistoricalPeriodInterval; with a single point it is the
					// configured period.
					if(nHistoricalChartInterval < nHistoricalPeriodInterval){
						nHistoricalChartInterval = nHistoricalPeriodInterval;
					}
					
					long timeBetweenPollings = (2 * nHistoricalChartInterval);
					
					// A gap is anything over three intervals. Example: an interval of 60000 ms
					// gives a limit of 180000 ms, and a fetch 300000 ms after the last point adds
					// 5 zero points, the last of them at the fetch time.
					long maxSessionBreaktime = (nHistoricalChartInterval + timeBetweenPollings);

					// There is a gap
					if ((nOIDfetchTime - aryLastData[0]) > maxSessionBreaktime) {
						long nDifference = nOIDfetchTime - aryLastData[0];
						int nRemainder = Math.round (nDifference / nHistoricalChartInterval);
						// Fill up the gap with zeros
						for (int nIndex = 1; nIndex <= nRemainder; nIndex ++) {
							long nDateTimeLong = aryLastData[0] + (nIndex * nHistoricalChartInterval);
							vecChartValuesLong.addElement(new long[]{nDateTimeLong, 0});
							vecNewChartValuesLong.addElement(new long[]{nDateTimeLong, 0});
						}
						// Setting the last fetch to too small before computeValueByType runs makes
						// the first reading after a gap chart as 0, since there is no baseline
						// left to take a difference from.
						this.setColumnValue(
							MonSNMPInfoData.OIDDATALASTFETCH,
							String.valueOf (SNMP_TOO_SMALL_VALUE)
						);
					}
				}

				// Must run after the gap check, which may have replaced the stored last value.
				nOIDvalue = computeValueByType(nOIDvalue);

				//Out-of-range values are charted as 0
				if(
						SNMP_TOO_BIG_VALUE == nOIDvalue ||
						SNMP_TOO_SMALL_VALUE == nOIDvalue
				){
					nOIDvalue = 0;
				}

				//Without a previous value there is nothing to chart yet
				if(SNMP_INCORRECT_VALUE != nOIDvalue){
					// Add the latest fetched data to the Vector
					vecChartValuesLong.addElement(
						new long[]{nOIDfetchTime, nOIDvalue}
					);
					vecNewChartValuesLong.addElement(
						new long[]{nOIDfetchTime, nOIDvalue}
					);
				}

				//Delete data points outside of the max boundary
				for (int nCount = vecChartValuesLong.size() - 1; nCount > -1; nCount --) {
					long[] aryData = (long[]) vecChartValuesLong.elementAt(nCount);
					// Type "0" keeps only the last hour before this fetch.
					if (aryData[0] < (nOIDfetchTime - 3600000L)) { // 1 hour
						vecChartValuesLong.removeElementAt(nCount);
					}
				}

				// Convert the chart values into their string form
				sChartValues = getChartValuesInString(vecChartValuesLong);

				// Store the modified chart values
				data.setColumnValue(2, sChartValues);

			} // if (data != null)

			//...CHECK FOR FOR HISTORICAL CHART
			if(vecNewChartValuesLong.size() > 0){

				//.Perform upgrade to fix values for Historical charts
				if(
					null != this.getColumnValue(MonSNMPInfoData.UPGRADEDSTATE) &&
					!this.getColumnValue(MonSNMPInfoData.UPGRADEDSTATE).equals("1") &&
					this.performUpgrade(
						nOIDfetchTime,
						nHistoricalChartInterval,
						vecNewChartValuesLong.size()
					)
				){
					//mark the upgrade as being complete
					this.setColumnValue(
						MonSNMPInfoData.UPGRADEDSTATE,
						"1"
					);
				}

				// The upgrade above runs before the new points are merged, so stored sums become
				// averages first. It is tried only while UPGRADEDSTATE is non-null and not "1",
				// and is marked done only when every chart converted.
				try{
					// Segments are 3600000 (1 hour), 86400000 (1 day) and 2678400000 (31 days),
					// keeping 1 day, 31 days and 31449600000 (364 days) of points. An exception in
					// one chart skips the charts after it.
					this.setDataForHistoricalChart(vecNewChartValuesLong, 1, nOIDfetchTime, 1, 3600000L, 86400000L);
					this.setDataForHistoricalChart(vecNewChartValuesLong, 2, nOIDfetchTime, 2, 86400000L, 2678400000L);
					this.setDataForHistoricalChart(vecNewChartValuesLong, 3, nOIDfetchTime, 3, 2678400000L, 31449600000L);
				}
				catch(Exception ex){
					MonitorUtil.logError(
						ex,
						"Exception setting data for Historical charts",
						"setDataByType",
						"MonSNMPInfoData"
					);
				}
				
			}
			

		} // this.needHistory ()
		else {
			// Without history only the latest raw text is kept, on the type "-1" child; nothing
			// happens if that child is absent.
			data = this.getDataForType (String.valueOf (-1));

			if (data != null) {
				data.setColumnValue(2, sOIDvalue);
			}
		}
	}
	
	/**
	 * Sentinels: too big stands for an empty reading, too small for a gap or missing baseline, and
	 * incorrect for a last value that could not be read.
	 */
	private static final long SNMP_TOO_BIG_VALUE = -999999998;
	private static final long SNMP_TOO_SMALL_VALUE = -999999999;
	private static final long SNMP_INCORRECT_VALUE = -999999997;


	/**
	 * Works out the value to chart from the fetched OID value and the last fetched value.
	 * @param oidValue
	 * Value of the OID retrieved from device.
	 * @return
	 * The value to chart, or SNMP_INCORRECT_VALUE when no last value was stored
	 */
	private long computeValueByType(long oidValue) {
		// Two valid readings of types 65 or 70 chart their difference, and other types chart the
		// raw reading. After a too-big last value a valid reading charts 0; after a too-small one
		// every reading charts 0. The stored last value is always replaced by the current reading,
		// sentinels included.
		long result = oidValue;
		long nLastValue = SNMP_INCORRECT_VALUE;
		boolean foundLastValue = false;
		//.Get last data so we can form the difference
		try{
			
			// Null or non-numeric stored text leaves nLastValue at SNMP_INCORRECT_VALUE, so the
			// result becomes SNMP_INCORRECT_VALUE and the caller drops the point.
			nLastValue = Long.parseLong(
				this.getColumnValue(MonSNMPInfoData.OIDDATALASTFETCH)
			);
			
			//.A value was found, so mark it as found
			foundLastValue = true;
			
		}
		catch(Exception ex){ //.[Just in case it wasn't a number of some kind]
			//foundLastValue was already false
		}
		
		boolean foundPreviousValidValue = false;
		
		//.If we didn't find a last value, or the last value was one of the
		//.too-big or too-small values, then we don't have a pair of
		//.values to find the difference between
		if(
				!foundLastValue ||
				SNMP_TOO_BIG_VALUE == nLastValue ||
				SNMP_TOO_SMALL_VALUE == nLastValue
		){
			if(SNMP_TOO_BIG_VALUE == nLastValue){

				if(
						SNMP_TOO_BIG_VALUE != oidValue &&
						SNMP_TOO_SMALL_VALUE != oidValue
				){
					result = 0;
				}
				
			}
			else if(SNMP_TOO_SMALL_VALUE == nLastValue){
				
				//.There is no previous value to calculate the difference with.
				result = 0;
				
			}
			//.else: original value kept
		}
		else{
			//.The difference can only be formed when the current value is
			//.not a too-big or too-small value either
			if(
				SNMP_TOO_BIG_VALUE != oidValue &&
				SNMP_TOO_SMALL_VALUE != oidValue
			){
				foundPreviousValidValue = true;
			}
		}
		//.Forming difference between two values
		if(foundPreviousValidValue){
			
			//Uint32
			String sSnmpInfoDataType = this.getColumnValue(
				MonSNMPInfoData.OIDDATATYPE
			);
			
			boolean dataTypeIsUint32 = sSnmpInfoDataType.equals(
				String.valueOf(65)
			) || sSnmpInfoDataType.equals(
				String.valueOf(70)
			);
			
			if(dataTypeIsUint32){
				
				//.The wrapped difference is charted when the counter has wrapped
				result = (nLastValue > oidValue ? 4294967295L - nLastValue + oidValue : oidValue - nLastValue);
				
			}
		}

		//.set this value to be reused the next time
		this.setColumnValue(
			MonSNMPInfoData.OIDDATALASTFETCH,
			String.valueOf(oidValue)
		);
		
		//If no last value was stored, the result is marked as not valid
		if(SNMP_INCORRECT_VALUE == nLastValue){
			result = SNMP_INCORRECT_VALUE;
		}
		
		return result;
	}

	/**
	 * To store the OID fetched from device in mon_snmp_data of the day/month/year charts
	 * <p>
	 * This method is invoked from setDataByType ()
	 * <p>
	 * 
	 * @param vecChartData
	 * Values of the OID retrieved from device.
	 * @param nChartType
	 * Type of the chart (1, 2 or 3)
	 * @param nOIDfetchTime
	 * Time at which the last OID value was retrieved
	 * @param nTimeSegment
	 * Time segment of a chart point: 1 = hour, 2 = day, 3 = month
	 * @param nTimeSegmentInMilliSeconds
	 * Length of a time segment in milliseconds
	 * @param nTimeSegmentMaxInMilliSeconds
	 * Time range kept in the chart in milliseconds
	 */
	private void setDataForHistoricalChart (Vector vecChartData, int nChartType, long nOIDfetchTime, int nTimeSegment, long nTimeSegmentInMilliSeconds, long nTimeSegmentMaxInMilliSeconds) {

		long[] aryOIDvalue = null;
		long nDateTimeSegmented = 0;
		MonSNMPDataData data = null;

		int nOIDindex = 0;

		// Each new point is keyed by the local-time start of its hour, day or month. A matching
		// point is updated in place; otherwise a new point with count 1 is appended.
		data = this.getDataForType (String.valueOf (nChartType));

		if (data != null) {
			Vector vecChartValuesLong = this.getChartValuesInLong(data.getColumnValue(2));

			for (int nCount = 0; nCount < vecChartData.size (); nCount ++) {
				aryOIDvalue = (long[]) vecChartData.elementAt (nCount);
				nDateTimeSegmented = getStartDateTimeForType (aryOIDvalue[0], nTimeSegment);
				nOIDindex = vecChartValuesLong.size ();

				// Searches from the end, so the newest point for the segment wins if there are
				// duplicates.
				for (int nCounter = vecChartValuesLong.size () - 1; nCounter > -1; nCounter --) {

					long[] aryTemp = (long[]) vecChartValuesLong.elementAt (nCounter);
					if (aryTemp[0] == nDateTimeSegmented) {
						nOIDindex = nCounter;
						break;
					}
				}

				if(
						nOIDindex <= -1 ||
						nOIDindex > vecChartValuesLong.size()
				){
					continue;
				}

				long[] aryData = new long [] {nDateTimeSegmented, aryOIDvalue[1], 1};

				if (nOIDindex < vecChartValuesLong.size ()) { // We have data for that hour/day/month already
					aryData = (long[]) vecChartValuesLong.elementAt (nOIDindex);
					
					//.Check if this data point is of the type to have an average value
					String sSnmpInfoDataType = this.getColumnValue(
							MonSNMPInfoData.OIDDATATYPE
					);
					
					// Types 2 and 66 keep a running average weighted by the point's count.
					// Example: value 10 over 3 readings plus a new 14 gives (30 + 14) / 4 = 11,
					// with integer division truncating. Other types are summed.
					boolean dataTypeHasAverageValue = (
							null != sSnmpInfoDataType &&
							(
									sSnmpInfoDataType.equals(
										String.valueOf(2)
									) ||
									sSnmpInfoDataType.equals(
										String.valueOf(66)
									)
							)
					);
					
					//.Averaged types get a weighted average over the number of values
					//.the point contains; all others are summed up.
					if(dataTypeHasAverageValue){
						
						aryData[1] = (
							(
									(aryData[1] * (aryData[2])) +
									(aryOIDvalue[1])
							) /
							(aryData[2] + 1)
						);
						
						
					}
					else{
					
						aryData[1] += aryOIDvalue[1];
					
					}
					
					// The count grows for both kinds, and it weights the next average.
					aryData[2]++;
					vecChartValuesLong.removeElementAt (nOIDindex);
				}

				vecChartValuesLong.insertElementAt (aryData, nOIDindex);

			} //for (int count = 0; count < vecChartData.size (); count ++)

			// Delete data points outside of the max boundary
			for (int count = vecChartValuesLong.size () - 1; count > -1; count --) {
				aryOIDvalue = (long[]) vecChartValuesLong.elementAt (count);
				
				// Drops points older than the chart's kept range before this fetch.
				if (aryOIDvalue[0] < (nOIDfetchTime - nTimeSegmentMaxInMilliSeconds)) {
					vecChartValuesLong.removeElementAt (count);
				}				
			}

			String sChartValues = this.getChartValuesInString (vecChartValuesLong);

			// Store the modified chart values
			data.setColumnValue (2, sChartValues);
		}
	}

	/**
	 * Gets the string of chart values as a vector of long []
	 * 
	 * @param sChartValues
	 * String of Chart values
	 */
	private Vector<long[]> getChartValuesInLong (String sChartValues) {

		// The text form is "time,value,count" points joined by ";". A missing or non-numeric value
		// reads as 0 and a missing count as 1. A point has room for only three fields.
		Vector<long[]> vecChartValuesLong = new Vector<long[]> ();

		String[] aryChartValues = MonitorUtil.tokenize (sChartValues, ";", true);

		String[] aryDateValue = null;
		if ((aryChartValues != null) && (aryChartValues.length > 0)) {
			for (int nCount = 0; nCount < aryChartValues.length; nCount++) {
				long[] aryLongDateValue = new long[]{0, 0, 1}; // time, value and count
				aryDateValue = MonitorUtil.tokenize (aryChartValues[nCount], ",");
				if ((aryDateValue != null) && (aryDateValue.length > 0)) {
					for (int nInteriorCount = 0; nInteriorCount < aryDateValue.length; nInteriorCount ++) {
						aryLongDateValue[nInteriorCount] = MonitorUtil.convertStringToLong(
							aryDateValue[nInteriorCount],
							(
								//Set count default to 1
								nInteriorCount == 2 ? 
									1 :
									0
							)
						);
					}
				}
				vecChartValuesLong.addElement (aryLongDateValue);
			}
		}
		return vecChartValuesLong;
	}


	/**
	 * Converts the Vector containing OID data to string value of mon_snmp_data
	 * 
	 * @param vecChartValuesLong
	 * Vector containing OID data fetched from device
	 */
	private String getChartValuesInString (Vector<long[]> vecChartValuesLong) {

		// Always writes a count, 1 for two-element points such as those built in setDataByType, so
		// the text reads back the same through getChartValuesInLong.
		StringBuffer sbChartValues = new StringBuffer ("");

		long[] aryOIDvalue = null;
		Enumeration<long[]> enumElements = vecChartValuesLong.elements ();

		while (enumElements.hasMoreElements ()) {
			aryOIDvalue = enumElements.nextElement ();
			if (sbChartValues.length () > 0) {
				sbChartValues.append (";");
			}
			long count = 1;
			
			if(aryOIDvalue.length > 2){
				count = aryOIDvalue[2];
			}

			sbChartValues.append (aryOIDvalue[0] + "," + aryOIDvalue[1] + "," + count);
		}

		return sbChartValues.toString ();
	}

	public void addData (MonSNMPDataData data) {
		m_vecData.addElement (data);
	}

	public void insertDataAt (int nIndex, MonSNMPDataData data) {
		m_vecData.insertElementAt (data, nIndex);
	}

	public void removeDataAt (int nIndex) {
		if ((nIndex > -1) && (nIndex < m_vecData.size ())) {
			m_vecData.removeElementAt (nIndex);
		}
	}

	public void replaceData (int nIndex, MonSNMPDataData data) {
		if ((nIndex > -1) && (nIndex < m_vecData.size ())) {
			m_vecData.removeElementAt (nIndex);
			m_vecData.insertElementAt (data, nIndex);
		}
	}

	/**
	 * Returns the first child whose column 1 equals sDataType, or null when none does.
	 */
	public MonSNMPDataData getDataForType (String sDataType) {

		MonSNMPDataData data = null;
		Enumeration enumElements = null;
		enumElements = m_vecData.elements ();
		while (enumElements.hasMoreElements ()) {
			data = (MonSNMPDataData) enumElements.nextElement ();
			if (data.getColumnValue (1).equals (sDataType)) {
				break;
			}
			data = null;
		}
		return data;
	}

	/**
	 * Truncates to the start of the hour, day or month in the default time zone; any other segment
	 * type returns nDateTime unchanged.
	 */
	private long getStartDateTimeForType (long nDateTime, int nSegmentType) {
		long nStartDateTime = nDateTime;
		Calendar cal = Calendar.getInstance ();
		cal.setTime (new Date (nDateTime));
		if (nSegmentType == 1) { // start of the hour
			cal.set (Calendar.MINUTE, 0);
			cal.set (Calendar.SECOND, 0);
			cal.set (Calendar.MILLISECOND, 0);
		}
		else if (nSegmentType == 2) { // start of the day
			cal.set (Calendar.HOUR_OF_DAY, 0);
			cal.set (Calendar.MINUTE, 0);
			cal.set (Calendar.SECOND, 0);
			cal.set (Calendar.MILLISECOND, 0);
		}
		else if (nSegmentType == 3) { // start of the month
			cal.set (Calendar.DAY_OF_MONTH, 1);
			cal.set (Calendar.HOUR_OF_DAY, 0);
			cal.set (Calendar.MINUTE, 0);
			cal.set (Calendar.SECOND, 0);
			cal.set (Calendar.MILLISECOND, 0);
		}
		nStartDateTime = cal.getTime ().getTime ();
		return nStartDateTime;
	}
	
	
	/**
	 * This turns ALL data points in Historical charts from summations to averages.
	 */
	private boolean performUpgrade(
		long nDataTime,
		long nHistoricalChartInterval,
		int numberOfPollings
	){
		
		// Returns false if any chart conversion threw. Charts converted before the failure keep
		// their conversion, and UPGRADEDSTATE stays unmarked.
		boolean success = true;
		
		try{
			//.Upgrade the historical charts for each time period
			this.fixDataForHistoricalChart(
				1,
				nDataTime,
				nHistoricalChartInterval,
				1,
				numberOfPollings
			);
			
			this.fixDataForHistoricalChart(
					2,
					nDataTime,
					nHistoricalChartInterval,
					2,
					numberOfPollings
			);
			
			this.fixDataForHistoricalChart(
					3,
					nDataTime,
					nHistoricalChartInterval,
					3,
					numberOfPollings
			);

		}
		catch(Exception ex){
			
			success = false;
			
			MonitorUtil.logError(
				ex,
				"Exception setting data for Historical charts",
				"setDataByType",
				"MonSNMPInfoData"
			);
		}
		
		return success;
		
	}	

	/**
	 * Turns the summed values of a historical chart into averages over the
	 * number of pollings of each time segment
	 * <p>
	 * This method is invoked from performUpgrade ()
	 * <p>
	 * 
	 * @param nChartType
	 * Type of the chart (1, 2 or 3)
	 * @param nOIDfetchTime
	 * Time at which the last OID value was retrieved
	 * @param nHistoricalChartInterval
	 * Interval between two pollings
	 * @param nTimeSegment
	 * Time segment of a chart point: 1 = hour, 2 = day, 3 = month
	 * @param numberOfPollings
	 * Number of pollings just done
	 */
	private void fixDataForHistoricalChart (
		int nChartType,
		long nOIDfetchTime,
		long nHistoricalChartInterval,
		int nTimeSegment,
		int numberOfPollings
	) {

		long[] data = null;
		long nDateTimeSegmented = 0;
		MonSNMPDataData dataForChartType = null;

		dataForChartType = this.getDataForType (String.valueOf (nChartType));

		if (dataForChartType != null) {
			// In the segment that contains nOIDfetchTime, the polling count covers only the
			// elapsed part, minus the pollings added in this call; older segments use their full
			// length. A count below 1 is taken as 1.
			Vector vecChartValuesLong = this.getChartValuesInLong(dataForChartType.getColumnValue(2));

			for (int count = 0; count < vecChartValuesLong.size (); count ++) {
				long pollingCount = 1;
				data = (long[]) vecChartValuesLong.elementAt (count);
				nDateTimeSegmented = getStartDateTimeForType (
					nOIDfetchTime,
					nTimeSegment
				);
				if(data[0] == nDateTimeSegmented){
					//Calculate the number of pollings taken for the range from the start of the time
					//segment to the time of the supplied time.
					//Subtract the number of pollings just done.
					pollingCount = this.getPollingCountForType(
						nTimeSegment,
						data[0],
						nOIDfetchTime,
						nHistoricalChartInterval
					) - numberOfPollings;
					if(pollingCount < 1){
						pollingCount = 1;
					}
				}
				else{
					//Calculate the number of pollings taken for the entire range
					//of the time segment.
					pollingCount = this.getPollingCountForType(
						nTimeSegment,
						data[0],
						0,
						nHistoricalChartInterval
					);
				}

				data[1] = data[1] / pollingCount;
				//The count becomes the number of pollings
				data[2] = pollingCount;
			}

			String sChartValues = this.getChartValuesInString (vecChartValuesLong);

			// Store the modified chart values
			dataForChartType.setColumnValue (2, sChartValues);
		}
	}
	
	
	/**
	 * Get the number of millisecond between two given time stamps, and then
	 * divide that by the interval at which the user has configured the
	 * historical chart interval to be to get the number of points contained
	 * in in that given range.
	 * 
	 **/
	private long getPollingCountForType(
		int nTimeSegmentType,
		long startDateTime,
		long endDateTime,
		long nHistoricalChartInterval
	){
		
		//If we don't have an end, we'll use the length of the whole time segment
		long dateDelta = (endDateTime - startDateTime);

		// An end of 0 means the whole segment: 1 hour, 1 day or 31 days. Example: a 300000 ms
		// interval gives 12 pollings per hour and 288 per day. A non-positive interval gives 1.
		if(endDateTime == 0){
			
			if(nTimeSegmentType == 1){
				
				dateDelta = 3600000L;
				
			}
			else if(nTimeSegmentType == 2){
				
				dateDelta = 86400000L;
				
			}
			else if(nTimeSegmentType == 3){
				
				dateDelta = 2678400000L;
				
			}
			
		}
		
		long number = 1;
		
		if(0 < nHistoricalChartInterval){
			number = (dateDelta / nHistoricalChartInterval);
		}
		
		return number;
	}

	/* (non-Javadoc)
	 * @see com.dalvivik.monitor.daemon.MonDataHolder#clear()
	 */
	public void clear(){
		
		// Children are cleared before being dropped, so any other holder of a child sees it
		// emptied.
		super.clear();
		
		MonSNMPDataData snmpDataData = null;
		
		Enumeration elData = this.m_vecData.elements();
		
		while(elData.hasMoreElements()){
			
			snmpDataData = (MonSNMPDataData)elData.nextElement();
			snmpDataData.clear();
			
		}
		
		this.m_vecData.removeAllElements();
		
	}

	/* (non-Javadoc)
	 * @see com.dalvivik.monitor.daemon.MonDataHolder#clone()
	 */
	public Object clone() {
		
		// Children are cloned one by one, so the copy's chart rows change independently of this
		// object's.
		MonSNMPInfoData clone = new MonSNMPInfoData();
		clone.setColumnValues(this.getColumnValues());
		
		MonSNMPDataData snmpDataData = null;
		MonSNMPDataData cloneSnmpDataData = null;
		
		Enumeration elData = this.m_vecData.elements();
		
		while(elData.hasMoreElements()){
			
			snmpDataData = (MonSNMPDataData)elData.nextElement();
			cloneSnmpDataData = (MonSNMPDataData)snmpDataData.clone();
			clone.addData(cloneSnmpDataData);
			
		}
		
		return clone;
		
	}

	/**
	 * Column 0 is printed first as the ID, so the loop starts at 1.
	 */
	public String print(){
		String output = "MonSNMPInfoData object: ";
		
		output += ("ID - " + this.getColumnValue(SNMPINFOID));
		
		for(int nItr = 1; nItr < MonSNMPInfoData.getColumnCount(); nItr += 1){
			
			output += "\n   " + MonSNMPInfoData.getColumnName(nItr) + " - " + this.getColumnValue(nItr);
			
		}
		
		output += "\nChildren (count: " + this.m_vecData.size() + ")";
		
		MonSNMPDataData dataData = null;
		
		Enumeration elData = this.m_vecData.elements();
		
		while(elData.hasMoreElements()){
			
			dataData = (MonSNMPDataData)elData.nextElement();
			output += "\n" + dataData.print(); 
			
		}
			
		return output;
		
	}
	
}
