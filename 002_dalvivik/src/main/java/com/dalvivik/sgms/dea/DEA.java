/*
 * Talks to the licence back end for this installation. Each request carries the product serial and
 * the EPAID ahead of its own fields and is built and posted with PRDB's static helpers. Managed
 * unit serials come from ParamsManager. Subscription answers become DEAUnitSubscriptionInfo arrays
 * handed to DEAManager, and signature answers are written to files. One instance is shared, and it
 * keeps the pool given to getReference for unit lookups.
 */
package com.dalvivik.sgms.dea;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.license.GenericLicense;
import com.dalvivik.sgms.manager.DEAManager;
import com.dalvivik.sgms.manager.ParamsManager;
import com.dalvivik.sgms.util.SGMSConstants;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.SharedUtils;
import com.dalvivik.sgms.util.SimpleError;
import com.dalvivik.sgms.util.prdb.PRDB;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Client of the licence manager back end (DEA), in the same request form as PRDB, posted to
 * http://deaSite/dea (the config file's deaSite when it has one): associates the managed units
 * with this installation's EPAID, reads the units' subscription services into FW_DEA_UNIT_DATA
 * and fetches the signature files into etc/signatures of the install directory.
 */
public class DEA
{
    private static DEA m_objDEA = null;
    private static DataBaseConnectionPool m_objPool = null;

    private DEA()
    {
        // Reads the deaSite setting once, when the single instance is made, into the shared
        // SGMSConstants.deaSite.
        SGMSConstants.deaSite = PRDB.getSite("deaSite", SGMSConstants.deaSite);
    }

    public static synchronized DEA getReference(DataBaseConnectionPool pool)
    {
        // The first non-null pool passed is kept and later pools are ignored; the method is
        // synchronized so two threads cannot create two instances.
        if (m_objPool == null)
            m_objPool = pool;
        if (m_objDEA == null)
            m_objDEA = new DEA();
        return m_objDEA;
    }

    /**
     * Puts SERIALNUMBER and EPAID ahead of the caller's name/value pairs. For example,
     * send("UnitServices", "UNITSERIAL", "S1") posts six fields in that order. A missing EPAID is
     * sent as an empty value. Returns the answer text, or null when there is none.
     */
    private String send(String strType, String... fields)
    {
        String[] allFields = new String[fields.length + 4];
        allFields[0] = "SERIALNUMBER";
        allFields[1] = GenericLicense.getReference().getProductSN();
        allFields[2] = "EPAID";
        Object objEpaid = SharedUtils.getEPAID().get(SharedUtils.DEA_EPAID);
        allFields[3] = (objEpaid == null) ? "" : objEpaid.toString();
        System.arraycopy(fields, 0, allFields, 4, fields.length);
        return PRDB.postRequest("http://" + SGMSConstants.deaSite + "/dea", PRDB.buildRequest(strType, allFields));
    }

    private Vector<String> getUnitSerials() throws Exception
    {
        // Collects the serial of every node ParamsManager lists, looked up with an empty session
        // ID; nodes without a serial are skipped.
        ParamsManager pm = ParamsManager.getReference(m_objPool);
        Vector<String> vSerials = new Vector<String>();
        for (Object objNodeID : pm.listOfNodeIds())
        {
            String strSerial = pm.getSerialNumberFromNodeId("", (String) objNodeID);
            if (strSerial != null && strSerial.length() > 0)
                vSerials.addElement(strSerial);
        }
        return vSerials;
    }

    /** Tells the back end which units this installation manages. */
    public SimpleError associateFirewallsToGMS()
    {
        try
        {
            Vector<String> vSerials = getUnitSerials();
            // Two slots per unit: a UNITSERIAL tag and its serial. With no units the request still
            // goes out, carrying only the installation fields.
            String[] fields = new String[vSerials.size() * 2];
            for (int i = 0; i < vSerials.size(); i++)
            {
                fields[2 * i] = "UNITSERIAL";
                fields[2 * i + 1] = vSerials.elementAt(i);
            }
            // No answer counts as the back end being down; any answer at all counts as success.
            if (send("AssociateProducts", fields) == null)
                return new SimpleError(SimpleError.SGMS_ERROR_SW_REGSITE_DOWN, "AssociateProducts");
            return new SimpleError(SimpleError.SGMS_SUCCESS);
        }
        catch (Exception e)
        {
            return new SimpleError(SimpleError.SGMS_ERROR_INTERNAL, "AssociateProducts", e);
        }
    }

    /** Stores each unit's subscription services (SERVICE elements of the answer). */
    public void updateAvailableServices() throws Exception
    {
        // Sends one request per unit. A unit whose answer is missing or cannot be parsed is logged
        // and skipped, so the other units still update.
        for (String strSerial : getUnitSerials())
        {
            Document doc = PRDB.parse(send("UnitServices", "UNITSERIAL", strSerial));
            if (doc == null)
            {
                SGMSUtil.debugOut("DEA.updateAvailableServices(): no answer for " + strSerial);
                continue;
            }
            NodeList services = doc.getElementsByTagName("SERVICE");
            DEAUnitSubscriptionInfo[] info = new DEAUnitSubscriptionInfo[services.getLength()];
            for (int i = 0; i < info.length; i++)
            {
                Element service = (Element) services.item(i);
                info[i] = new DEAUnitSubscriptionInfo();
                info[i].dea_service_type = text(service, "TYPE");
                info[i].status = text(service, "STATUS");
                info[i].expiry = text(service, "EXPIRY");
                // A flag is true only when its tag text is exactly "1"; a missing tag gives "" and
                // so false.
                info[i].freetrial_available = "1".equals(text(service, "FREETRIAL"));
                info[i].subscribe_available = "1".equals(text(service, "SUBSCRIBE"));
                info[i].renew_available = "1".equals(text(service, "RENEW"));
                info[i].upgrade_available = "1".equals(text(service, "UPGRADE"));
            }
            // This is called even when the answer has no SERVICE elements, in which case the array
            // is empty.
            DEAManager.getReference(m_objPool).updateUnitInfo(strSerial, info);
        }
    }

    /**
     * Returns the trimmed text of the first descendant with the tag, or an empty string when there
     * is none.
     */
    private static String text(Element element, String strTag)
    {
        NodeList nodes = element.getElementsByTagName(strTag);
        return (nodes.getLength() > 0) ? nodes.item(0).getTextContent().trim() : "";
    }

    public void refreshIPSSignatures() throws Exception
    {
        refreshSignatures("IPS");
    }

    public void refreshGAVSignatures() throws Exception
    {
        refreshSignatures("GAV");
    }

    public void refreshASSignatures() throws Exception
    {
        refreshSignatures("AS");
    }

    /**
     * Asks for one kind of signatures and writes the whole answer to etc/signatures/<kind>.xml
     * under the install directory, replacing any earlier file. With no answer nothing is written.
     */
    private void refreshSignatures(String strKind) throws Exception
    {
        String strAnswer = send("Signatures", "KIND", strKind);
        if (strAnswer == null)
        {
            SGMSUtil.debugOut("DEA.refreshSignatures(): no " + strKind + " signatures from " + SGMSConstants.deaSite);
            return;
        }
        File dir = new File(ParamsManager.getReference(m_objPool).getInstallDir(), "etc" + File.separator + "signatures");
        // The result of mkdirs is not checked; if the folder still does not exist, Files.write
        // throws an IOException to the caller.
        dir.mkdirs();
        Files.write(new File(dir, strKind + ".xml").toPath(), strAnswer.getBytes(StandardCharsets.UTF_8));
    }
}
