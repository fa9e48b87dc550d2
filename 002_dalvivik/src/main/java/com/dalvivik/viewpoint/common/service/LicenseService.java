/*
 * Decides whether each managed unit is licensed, from an XML reply fetched through PRDB, and
 * stores the outcome as encrypted parameter values. verifyViewpointLicenses walks every node id;
 * for each it takes a ViewpointLicense from getLicense, which reuses a cached object or builds one
 * from stored params. It then runs verifyViewpointLicense, which fetches and parses the reply,
 * writes isProd, isProdEnh and modelCode back, and passes the document to
 * updateDEALicenseInformation to record per-service subscription status. getLicenseStatus applies
 * similar rules for a serial number but returns a LicenseStatus instead of storing anything. A
 * static communicationFailure flag is set by the fetches and read through isCommunicationFailure.
 */
package com.dalvivik.viewpoint.common.service;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.dea.DEAUnitSubscriptionInfo;
import com.dalvivik.sgms.manager.DEAManager;
import com.dalvivik.sgms.manager.ParamsManager;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.SimpleError;
import com.dalvivik.sgms.util.prdb.PRDB;
import com.dalvivik.viewpoint.common.model.ViewpointLicense;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class LicenseService {
	/**
	 * Codes placed in LicenseStatus.viewpointLicenseStatus by getLicenseStatus;
	 * VIEWPOINT_COMM_FAILURE is its starting value and stays when no other rule applies.
	 */
	public static final int VIEWPOINT_LICENSED = 1;
	public static final int VIEWPOINT_NOT_LICENSED = 0;
	public static final int VIEWPOINT_NOT_REGISTERED = -1;
	public static final int VIEWPOINT_COMM_FAILURE = -2;

	/**
	 * Parses VWPEND expiry values written as two-digit month, two-digit day and four-digit year,
	 * separated by slashes.
	 */
	public static final SimpleDateFormat LATTE_DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy");
	
	/**
	 * Static, so it reflects only the most recent fetch by either verifyViewpointLicense or
	 * getLicenseStatus.
	 */
	private static boolean communicationFailure = false;

	/**
	 * Every ViewpointLicense created by getLicense, in creation order; nodeList maps each node id
	 * to the same object, so repeated lookups share one instance.
	 */
	Vector<ViewpointLicense> licenses = new Vector<ViewpointLicense>();
	HashMap<String, ViewpointLicense> nodeList = new HashMap<String, ViewpointLicense>();
	/**
	 * Built when the class loads; with the private constructor, getInstance hands every caller
	 * this one object.
	 */
	private static LicenseService instance = new LicenseService();
	ParamsManager paramsMgr = ParamsManager.getReference();
	DEAManager deaMgr = DEAManager.getReference(DataBaseConnectionPool.getReference());

	private LicenseService () {
	}

	public static LicenseService getInstance ()
	{
		return instance;
	}

	public void verifyViewpointLicenses ()
	{
		ParamsManager pMgr = ParamsManager.getReference(DataBaseConnectionPool.getReference());
		Vector nodeIds = null;
		int nodeCount = 0;
		try {
			nodeIds = pMgr.listOfNodeIds();
			nodeCount = pMgr.getNumberOfUnits();
		} catch (SQLException e) {
			SGMSUtil.printStackTrace (e);
			SGMSUtil.debugOut ("Exception : LicenseService.verifyViewpointLicense(): " + e.getMessage());
		}

		// The loop is bounded by getNumberOfUnits rather than by the size of nodeIds, so both
		// results are expected to agree.
		for (int i = 0; i < nodeCount; i++) {
			String nodeId = (String) nodeIds.get (i);
			ViewpointLicense vpl = getLicense (nodeId);
			verifyViewpointLicense (vpl);
		}
	}
	
	public void verifyLicense (String nodeId)
	{
		verifyViewpointLicense( getLicense (nodeId));
	}

	/**
	 * Returns true when the reply grants a license; on a missing reply or a parse error it returns
	 * false before any params are written or vpl is changed.
	 */
	private boolean verifyViewpointLicense (ViewpointLicense vpl)
	{
		ParamsManager pMgr = ParamsManager.getReference(DataBaseConnectionPool.getReference());

		boolean isLicensed = false;
		
		HashMap rspMap = PRDB.getReference().getFWStatusFromPRDB (vpl.getNodeId (), "");
		String xmlResponse = (String) rspMap.get ("xmlResponse");
		// A reply with no xmlResponse counts as a communication failure; any successful fetch
		// clears the flag again.
		if (xmlResponse == null) {
			communicationFailure = true;
			SGMSUtil.debugOut ("ERROR : LicenseService.verifyEnhancedLicense(): "+ "Error retrieving information from portal.example back-end");
			return isLicensed;
		}
		communicationFailure = false;

		String modelCode = (String) rspMap.get ("modelCode");

		DocumentBuilder builder = paramsMgr.getParser ();
		ByteArrayInputStream str = new ByteArrayInputStream (xmlResponse.getBytes ());
		Document xmlDoc = null;
		try {
			xmlDoc = builder.parse (str);
		} catch (SAXException e) {
			SGMSUtil.debugOut ("ERROR : LicenseService.verifyEnhancedLicense(): SAX Exception while parsing XML response - " + e);
			return isLicensed;
		} catch (IOException e) {
			SGMSUtil.debugOut ("ERROR : LicenseService.verifyEnhancedLicense(): IOException parsing XML response - " + e);
			return isLicensed;
		}
		// Encrypted "0" marks "not licensed"; these values are what get written if no document was
		// produced.
		int isProdEnh = 0;
		String isProd = SGMSUtil.encrypt ("0");
		String isProdEnhStr = SGMSUtil.encrypt ("0"); //initialize in case
		try {
			if (xmlDoc != null) {
				String latteResponse = paramsMgr.getTagContents(xmlDoc, "VWPKEY").trim();
				String latteExpirationDate = paramsMgr.getTagContents(xmlDoc, "VWPEND").trim();
				// A VWPKEY longer than five characters licenses the unit outright; otherwise
				// VWPEND must parse to a date after now. Example: an empty key with a past end
				// date leaves isLicensed false.
				if (latteResponse != null && latteResponse.length () > 5) {
					isLicensed = true;
				} else if (latteExpirationDate != null && latteExpirationDate.length() > 5) {
					try  {
						Date expDate = LATTE_DATE_FORMAT.parse (latteExpirationDate);
						if (expDate.after(new Date ())) {
							isLicensed = true;
						} 
					} catch (ParseException e) {
						SGMSUtil.debugOut ("Error : LicenseService.verifyViewpointLicense(): error parsing ViewPoint expiration date " + latteExpirationDate);
						e.printStackTrace ();
					}
				}

				// getLicense later recognises a licensed unit by comparing the stored isProd with
				// the encrypted serial, so what is written here is that serial, upper-cased.
				if (isLicensed) {
					String serialNo = paramsMgr.getSerialNumberFromNodeId("", vpl.getNodeId ());
					isProd = SGMSUtil.encrypt (serialNo.toUpperCase ()).toString ();
				} else {
					isProd = SGMSUtil.encrypt ("0").toString();
				}
				
				String thisIsProdEnhancedStatus = paramsMgr.getTagContents (xmlDoc, "VIEWPOINTENHANCEDSTATUS").trim();
				
				// Any status containing "enabled", in any case, counts; the marker stored is the
				// encrypted upper-case node id, which getLicense compares against the encrypted
				// node id.
				if (thisIsProdEnhancedStatus != null && thisIsProdEnhancedStatus.toLowerCase ().contains ("enabled")) {
					isProdEnh = 1;
					isProdEnhStr = SGMSUtil.encrypt (vpl.getNodeId ().toUpperCase ()).toString();
				} else {
					isProdEnhStr = SGMSUtil.encrypt ("0").toString();
				}
				
				// Update the service status information.
				updateDEALicenseInformation (vpl, xmlDoc);
			}
			
			// Names and values are parallel vectors matched by position, so each name must be
			// added together with its value; modelCode is added only when the reply carried one.
			Vector paramNames = new Vector(); 
			paramNames.addElement("isProd");
			paramNames.addElement("isProdEnh");
			Vector paramValues = new Vector();
			paramValues.addElement (isProd);
			paramValues.addElement (isProdEnhStr);
			if (modelCode != null) {
				paramNames.addElement ("modelCode");
				paramValues.addElement (modelCode);
			}
			try {
				pMgr.setIndependentParamValues(null,vpl.getNodeId() , paramNames, paramValues);
			} catch (SQLException e) {
				SGMSUtil.printStackTrace (e);
				SGMSUtil.debugOut ("Exception : LicenseService.verifyViewpointLicense(): " + e.getMessage());
			}
		} catch (SQLException e) {
			SGMSUtil.printStackTrace (e);
			SGMSUtil.debugOut ("Exception : LicenseService.verifyViewpointLicense(): " + e.getMessage());
		}
		// Sets the cached object's enhanced flag from the VWPKEY/VWPEND result, not from
		// VIEWPOINTENHANCEDSTATUS.
		vpl.setViewpointEnhancedLicensed (isLicensed);
		
		return isLicensed;
	}

	/**
	 * Looks up a serial number and fills a LicenseStatus with the raw reply tags and a status
	 * code; nothing is persisted.
	 */
	public LicenseStatus getLicenseStatus (String serialNumber)
	{
		LicenseStatus license = new LicenseStatus ();
		license.viewpointLicenseStatus = VIEWPOINT_COMM_FAILURE;
		HashMap rspMap = PRDB.getReference().getFWStatusFromPRDB (serialNumber);
		if (rspMap != null) {
			communicationFailure = false;
			SimpleError simpleError = (SimpleError) rspMap.get ("simpleError");
			if (simpleError != null) {
				// Code 1 means a reply to inspect and -20000 means the serial is not registered;
				// any other code leaves VIEWPOINT_COMM_FAILURE.
				switch (simpleError.getCode()) {

				case 1:  String xmlResponse = (String) rspMap.get ("xmlResponse");
				if (xmlResponse != null) {
					DocumentBuilder builder = paramsMgr.getParser ();
					ByteArrayInputStream str = new ByteArrayInputStream (xmlResponse.getBytes ());
					Document xmlDoc = null;
					try {
						xmlDoc = builder.parse (str);
					} catch (SAXException e) {
						SGMSUtil.debugOut ("ERROR : LicenseService.getLicenseStatus(): SAX Exception while parsing XML response - " + e);
						return license;
					} catch (IOException e) {
						SGMSUtil.debugOut ("ERROR : LicenseService.getLicenseStatus(): IOException parsing XML response - " + e);
						return license;
					}
					license.responseStatus = paramsMgr.getTagContents (xmlDoc, "RESPONSESTATUS").trim();
					license.vpKey = paramsMgr.getTagContents (xmlDoc, "VWPKEY").trim();
					license.vpEnd = paramsMgr.getTagContents (xmlDoc, "VWPEND").trim();
					license.productId = paramsMgr.getTagContents (xmlDoc, "PRODUCTID").trim ();
					license.description = paramsMgr.getTagContents (xmlDoc, "DESCRIPTION").trim ();
					// Checks run in this order: a FAILURE response first, then the key length,
					// then the expiry date, with NOT_LICENSED as the fallback.
					if (license.responseStatus.equalsIgnoreCase ("FAILURE")) {
						license.viewpointLicenseStatus = VIEWPOINT_NOT_REGISTERED;
						SGMSUtil.debugOut ("Info : LicenseService.getLicenseStatus(): received failure response from latte - " + xmlResponse);
					} else if (license.vpKey.length () > 5) {
						license.viewpointLicenseStatus = VIEWPOINT_LICENSED;
					} else if (license.vpEnd.length () > 5) {
						// If the date cannot be parsed, the status stays VIEWPOINT_COMM_FAILURE.
						try {
							Date expDate = LATTE_DATE_FORMAT.parse (license.vpEnd);
							if (expDate.after(new Date ())) {
								license.viewpointLicenseStatus = VIEWPOINT_LICENSED;
							} else {
								license.viewpointLicenseStatus = VIEWPOINT_NOT_LICENSED;
							}

						} catch (ParseException pe) {
							SGMSUtil.debugOut ("Error : LicenseService.getLicenseStatus(): error parsing ViewPoint expiration date " + license.vpEnd);
						}
					} else {
						license.viewpointLicenseStatus = VIEWPOINT_NOT_LICENSED;
					}
				}
				break;
				case -20000: license.viewpointLicenseStatus = VIEWPOINT_NOT_REGISTERED;
				SGMSUtil.debugOut ("Error : LicenseService.getLicenseStatus(): received latte error when retrieving license for serial number " + serialNumber);
				break;
				default://do nothing...
				}
			} else {
				SGMSUtil.debugOut ("Error : LicenseService.getLicenseStatus(): Simple Error structure is null ");
			}
		} else {
			SGMSUtil.debugOut ("Error : LicenseService.getLicenseStatus(): getFWStatusFromPRDB returned null");
			communicationFailure = true;
		}
		return license;
	}
	
	/**
	 * Returns the cached license for nodeId or builds one from the stored serial, isProd and
	 * isProdEnh params; any exception leaves both flags false. The result is cached either way, so
	 * later changes to the params do not alter an existing entry.
	 */
	public ViewpointLicense getLicense (String nodeId)
	{
		ViewpointLicense value = (ViewpointLicense) nodeList.get (nodeId);
		if (value == null) {
			boolean isProdVal = false;
			boolean isProdEnhVal = false;
			
			ParamsManager paramsMgr = ParamsManager.getReference(DataBaseConnectionPool.getReference());
			
			try {
				String [] params = new String[3];
				params[0] = "serial";
				params[1] = "isProd";
				params[2] = "isProdEnh";
				Map response = paramsMgr.getParamValues (nodeId, params);
				String serialNo = (String) response.get("serial");
				String isProd = (String) response.get("isProd");
				String isProdEnh = (String) response.get("isProdEnh");
				
				if (serialNo != null && isProd != null) {
					isProdVal = isProd.equals(SGMSUtil.encrypt (serialNo));
				}
				
				if (isProdEnh != null && nodeId != null) {
					isProdEnhVal = isProdEnh.equals(SGMSUtil.encrypt (nodeId));
				}
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			value = new ViewpointLicense (nodeId, isProdVal, isProdEnhVal);
			licenses.add (value);
			nodeList.put (nodeId, value);
		}
		return value;
	}
	
	/**
	 * Turns six service tags in the reply into DEAUnitSubscriptionInfo records and hands them to
	 * DEAManager under the unit's serial number.
	 */
	private void updateDEALicenseInformation (ViewpointLicense vpl, Document xmlDoc)
	{
		String serialNumber = paramsMgr.getTagContents(xmlDoc, "SERIALNUMBER").trim();
		
		if (xmlDoc == null) {
			SGMSUtil.debugOut("LicenseService.updateLicenseInformation - Xml input document is null");
			return;
		}
		
		// If an error occured retrieving license information. 
		if (serialNumber == null || serialNumber.length() < 10) {
			SGMSUtil.debugOut("LicenseService.updateLicenseInformation - Could not retrieve serial number from Xml document");
			return;
		}
		
		String titleStr = paramsMgr.getTagContents(xmlDoc, "title").trim();
		
		// If an error occured retrieving license information. 
		if (titleStr.contains ("Error")) {
			SGMSUtil.debugOut("LicenseService.updateLicenseInformation - " +
					"ERROR retrieving response from back-end for serial " + serialNumber + ". Response= - " + titleStr);
			return;
		}
		
		String responseValue = paramsMgr.getTagContents(xmlDoc, "RESPONSEVALUE").trim();
		SGMSUtil.debugOut("LicenseService.updateLicenseInformation - Valid response from back-end for serial " + 
											serialNumber + ". Response= - " + responseValue);
		
		// These three arrays are parallel: index i links a service type to its status tag and its
		// expiry tag, so they must keep the same length and order.
		String unitServices[] = new String[] {"SPY", "Antivirus", "ContentFilter", "IDP", "CAV", "CFSP"};

		String dbServiceStatusTags[] = new String[] {"ANTISPYSTATUS", "GATEWAYAVSTATUS", "CFLSTATUS", "IDPSTATUS", "SONICAVSTATUS", "PCFLSTATUS"};			
		String dbServiceExpirationTags[] = new String[] {"ANTISPYEND", "GATEWAYAVEND", "CFLEND", "IDPEXPIRYDATE", "SONICAVEXPDATE", "PCFLEND"};	
		
		//	Create DEAUnitSubscriptionInfo array. 
		DEAUnitSubscriptionInfo[] unitSubscriptionArr = new DEAUnitSubscriptionInfo[unitServices.length];
		
		// Initialize DEASubscriptionInfo Object.
		for(int i=0; i < unitServices.length; i++) {
			unitSubscriptionArr[i] = new DEAUnitSubscriptionInfo();
			
			String intStatus = paramsMgr.getTagContents(xmlDoc, dbServiceStatusTags[i]).trim();
			String intExpiry = paramsMgr.getTagContents(xmlDoc, dbServiceExpirationTags[i]).trim();
			
			// Reorder MM/dd/yyyy into yyyyMMdd.
			if (intExpiry != null && intExpiry.length () == 10) {
		         // substring(6) gives the year, (0,2) the month and (3,5) the day, so MM/DD/YYYY
		         // becomes YYYYMMDD; values of any other length pass through unchanged.
		         intExpiry = intExpiry.substring (6) + intExpiry.substring (0, 2) + intExpiry.substring (3, 5);
		    }

			unitSubscriptionArr[i].dea_service_type = unitServices[i];
			
			// Expired maps to "E", while Enabled and Current map to "S"; any other text is stored
			// as received.
			if (intStatus.equals("Expired")){
				unitSubscriptionArr[i].status = "E";
			}
			else if (intStatus.equals("Enabled")){
				unitSubscriptionArr[i].status = "S";
			}
			
			//	"Current" is treated the same as Enabled.
			else if (intStatus.equals("Current")){
				unitSubscriptionArr[i].status = "S";
			}
			else {
				unitSubscriptionArr[i].status = intStatus;
			}
			
			unitSubscriptionArr[i].expiry = intExpiry;
			
			//	Availability flags are not determined; default to false.
			unitSubscriptionArr[i].freetrial_available = false;
			unitSubscriptionArr[i].subscribe_available = false;
			unitSubscriptionArr[i].renew_available = false;
			unitSubscriptionArr[i].upgrade_available = false;
		}
		// One call records all six services for this serial number.
		deaMgr.updateUnitInfo(serialNumber, unitSubscriptionArr);			
	}
	

	/**
	 * Reports only whether the latest fetch failed, not the state of any particular node.
	 */
	public static boolean isCommunicationFailure ()
	{
		return communicationFailure;
	}

}
