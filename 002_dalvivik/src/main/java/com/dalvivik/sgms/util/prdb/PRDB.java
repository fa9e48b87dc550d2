/*
 * Builds XML requests, posts them to the registration back end and reads the answers. send adds
 * the serial and reason to each request's fields, postRequest keeps the answer text only when it
 * looks like XML, parse turns it into a DOM, and result maps its ERRORCODE to a SimpleError. The
 * static helpers are shared with the DEA client. The instance methods use the single instance,
 * whose constructor reads the site setting and takes ParamsManager.
 */
package com.dalvivik.sgms.util.prdb;

import com.dalvivik.sgms.common.util.CommonConstants;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.license.GenericLicense;
import com.dalvivik.sgms.manager.ParamsManager;
import com.dalvivik.sgms.util.HTTPConnection;
import com.dalvivik.sgms.util.SGMSConstants;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.SimpleError;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.w3c.dom.Document;

/**
 * Client of the product registration back end (PRDB). Each request is an XML document
 * (REQUEST: TYPE, SERIALNUMBER, REASON and its own fields) posted to
 * http://sgmsRegistrationSite + sgmsRegistrationURL; the answer is an XML document with upper-case
 * tags. The host is the config file's sgmsRegistrationSite when it has one. A request that gets no
 * XML answer counts as failed.
 */
public class PRDB
{
    private static PRDB m_objPRDB = null;
    private ParamsManager m_objParamsMgr = null;

    private PRDB()
    {
        // The site is read once, on first use, into the shared SGMSConstants.sgmsRegistrationSite.
        SGMSConstants.sgmsRegistrationSite = getSite("sgmsRegistrationSite", SGMSConstants.sgmsRegistrationSite);
        m_objParamsMgr = ParamsManager.getReference(DataBaseConnectionPool.getReference());
    }

    public static synchronized PRDB getReference()
    {
        if (m_objPRDB == null)
            m_objPRDB = new PRDB();
        return m_objPRDB;
    }

    /** The config file's value of the key, else the default. */
    public static String getSite(String strKey, String strDefault)
    {
        String strSite = SGMSUtil.getConfigParameter(SGMSUtil.getGMSConfig(), strKey, false);
        // Only null or empty falls back to the default; a value made of spaces is used as it is.
        return (strSite == null || strSite.length() == 0) ? strDefault : strSite;
    }

    /** A REQUEST document of the type, with the fields given as name, value pairs. */
    public static String buildRequest(String strType, String... fields)
    {
        // The type and tag names are inserted as given; only the values are escaped.
        StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><REQUEST><TYPE>" + strType + "</TYPE>");
        // Fields go in pairs, and an odd trailing name is dropped. For example, buildRequest("T",
        // "A", "1", "B") gives <TYPE>T</TYPE><A>1</A> and nothing for B.
        for (int i = 0; i + 1 < fields.length; i += 2)
            sb.append("<" + fields[i] + ">").append(SGMSUtil.xmlEscapeXMLValue(fields[i + 1])).append("</" + fields[i] + ">");
        return sb.append("</REQUEST>").toString();
    }

    /** Posts the request; the answer's text, or null when there is none. */
    public static String postRequest(String strURL, String strRequest)
    {
        HTTPConnection con = new HTTPConnection();
        con.setContentType("text/xml");
        try
        {
            InputStream is = con.doPost(strURL, strRequest);
            // The whole answer is read and decoded as UTF-8.
            String strAnswer = (is == null) ? null : new String(is.readAllBytes(), StandardCharsets.UTF_8);
            SGMSUtil.debugOut("PRDB.postRequest(): " + strURL + " answered " + strAnswer, 2);
            // After trimming, an answer must start with "<" to count. Plain text or an empty
            // answer becomes null, the same as a failed connection.
            return (strAnswer != null && strAnswer.trim().startsWith("<")) ? strAnswer : null;
        }
        catch (Exception e)
        {
            // Any failure, including a read error, is logged and reported as no answer.
            SGMSUtil.debugOut("PRDB.postRequest(): " + strURL + " failed: " + e.getMessage());
            return null;
        }
    }

    /** The answer parsed, or null. */
    public static Document parse(String strAnswer)
    {
        // A null answer short-circuits to null; otherwise the text is reparsed as UTF-8 bytes with
        // ParamsManager's parser.
        if (strAnswer == null)
            return null;
        ParamsManager pm = ParamsManager.getReference(DataBaseConnectionPool.getReference());
        return pm.parseXMLDocument(new ByteArrayInputStream(strAnswer.getBytes(StandardCharsets.UTF_8)), pm.getParser());
    }

    private String send(String strType, String strSerial, String strReason, String... fields)
    {
        // Puts SERIALNUMBER and REASON ahead of the request's own pairs, then posts to the
        // registration site plus the registration URL.
        String[] allFields = new String[fields.length + 4];
        allFields[0] = "SERIALNUMBER";
        allFields[1] = strSerial;
        allFields[2] = "REASON";
        allFields[3] = strReason;
        System.arraycopy(fields, 0, allFields, 4, fields.length);
        return postRequest("http://" + SGMSConstants.sgmsRegistrationSite + SGMSConstants.sgmsRegistrationURL, buildRequest(strType, allFields));
    }

    private SimpleError result(String strType, String strAnswer)
    {
        // No answer gives SGMS_ERROR_SGMS_REGSITE_DOWN. For a parsed answer, an empty ERRORCODE is
        // success, a number is used as the code (for example ERRORCODE 5 gives SimpleError(5,
        // type)), and other text gives SGMS_FAILURE.
        if (strAnswer == null)
        {
            SGMSUtil.debugOut("PRDB: " + strType + " request failed: no answer from " + SGMSConstants.sgmsRegistrationSite);
            return new SimpleError(SimpleError.SGMS_ERROR_SGMS_REGSITE_DOWN, strType);
        }
        Document doc = parse(strAnswer);
        if (doc != null)
        {
            int nCode = SimpleError.SGMS_SUCCESS;
            try
            {
                String strCode = m_objParamsMgr.getTagContents(doc, "ERRORCODE").trim();
                if (strCode.length() > 0)
                    nCode = Integer.parseInt(strCode);
            }
            catch (NumberFormatException e)
            {
                nCode = SimpleError.SGMS_FAILURE;
            }
            if (nCode != SimpleError.SGMS_SUCCESS)
                return new SimpleError(nCode, strType);
        }
        return new SimpleError(SimpleError.SGMS_SUCCESS, strType);
    }

    /**
     * The unit's registration status. Keys: xmlResponse (the answer), modelCode (its MODELCODE),
     * simpleError (code 1, or the back end's ERRORCODE). Null when the back end gives no answer.
     */
    public HashMap getFWStatusFromPRDB(String strSerial)
    {
        String strAnswer = send("FWStatus", strSerial, "Firmware status request");
        Document doc = parse(strAnswer);
        // Unlike result, a missing or unparsable answer here gives null rather than an error
        // object.
        if (doc == null)
            return null;
        int nCode = SimpleError.SGMS_SUCCESS;
        try
        {
            // ERRORCODE is read with the same rules as in result: empty is success and non-numeric
            // text is SGMS_FAILURE.
            String strCode = m_objParamsMgr.getTagContents(doc, "ERRORCODE").trim();
            if (strCode.length() > 0)
                nCode = Integer.parseInt(strCode);
        }
        catch (NumberFormatException e)
        {
            nCode = SimpleError.SGMS_FAILURE;
        }
        String strModelCode = m_objParamsMgr.getTagContents(doc, "MODELCODE").trim();
        HashMap map = new HashMap();
        // This SimpleError carries only the code, without the request type.
        map.put("simpleError", new SimpleError(nCode));
        // An empty MODELCODE is stored as null.
        map.put("modelCode", strModelCode.length() > 0 ? strModelCode : null);
        map.put("xmlResponse", strAnswer);
        return map;
    }

    /** The status of a unit of the database, by its ID; xmlResponse is absent when the back end gives no answer. */
    public HashMap getFWStatusFromPRDB(String strNodeID, String strSessionID)
    {
        HashMap map = null;
        try
        {
            // Both a failed serial lookup and a missing answer end in an empty map, never null, so
            // callers must check for xmlResponse before reading the other keys.
            map = getFWStatusFromPRDB(m_objParamsMgr.getSerialNumberFromNodeId(strSessionID, strNodeID));
        }
        catch (Exception e)
        {
            SGMSUtil.debugOut("PRDB.getFWStatusFromPRDB(): " + e.getMessage());
        }
        return (map != null) ? map : new HashMap();
    }

    /** Sends this installation's product details. */
    public SimpleError SGMSSendInfo(GenericLicense gl, String strReason)
    {
        // Sends the product ID, the product name and the running version from CommonConstants.
        return result("SGMSInfo", send("SGMSInfo", gl.getProductSN(), strReason, "PRODUCTID", gl.getProductId(),
                "PRODUCTNAME", gl.getProductName(), "VERSION", CommonConstants.version));
    }

    /** Sends the implementation information; true when the back end took it. */
    public boolean sendImplementationInfo(String strSerial, ImplementationInfoEntry[] entries)
    {
        String[] fields = new String[entries.length * 2];
        for (int i = 0; i < entries.length; i++)
        {
            // Each entry becomes IMPLINFO_ plus its escaped name; for example, an entry named os
            // is sent as an IMPLINFO_os element holding its value.
            fields[2 * i] = "IMPLINFO_" + SGMSUtil.xmlEscapeXMLTag(entries[i].getName());
            fields[2 * i + 1] = entries[i].getValue();
        }
        return result("ImplementationInfo", send("ImplementationInfo", strSerial, "Implementation information", fields)).success();
    }

    public SimpleError getModelCodeInfo(String strSerial, String strReason)
    {
        return result("ModelCodeInfo", send("ModelCodeInfo", strSerial, strReason));
    }

    public SimpleError SGMSPatchUpdate(String strSerial, String strReason)
    {
        // Sends the running version from CommonConstants along with the serial and reason.
        return result("PatchUpdate", send("PatchUpdate", strSerial, strReason, "VERSION", CommonConstants.version));
    }

    public SimpleError getSGMSUpgradesRemote(String strSerial, String strReason)
    {
        return result("Upgrades", send("Upgrades", strSerial, strReason, "VERSION", CommonConstants.version));
    }

    public SimpleError getSGMSSubscriptionsRemote(String strSerial, String strReason)
    {
        return result("Subscriptions", send("Subscriptions", strSerial, strReason));
    }

    public SimpleError syncOffsiteBackupLocInfo(String strSerial, String strReason)
    {
        return result("OffsiteBackupLocation", send("OffsiteBackupLocation", strSerial, strReason));
    }

    public SimpleError getSigFileStatus(String strReason)
    {
        // Uses this installation's product serial rather than a unit's.
        return result("SigFileStatus", send("SigFileStatus", GenericLicense.getReference().getProductSN(), strReason));
    }

    public SimpleError getFirmwareVersionInfo(String strReason)
    {
        return result("FirmwareVersionInfo", send("FirmwareVersionInfo", GenericLicense.getReference().getProductSN(), strReason));
    }
}
