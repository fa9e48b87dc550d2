/*
 * Emails the statistics currently selected in the real-time monitor status tree. The tree's parent
 * component supplies two vectors of selected items, real-time entries and monitor statistics,
 * whose columns give a key, a device ID and a value. doAction folds both into a table of distinct
 * values per key plus a list of distinct device IDs, encodes them as form data and POSTs it to the
 * server. canBeEnabled must run first, since it stores the tree that doAction reads.
 */
package com.dalvivik.monitor.applet.snmp;

import com.dalvivik.monitor.applet.ui.MonUIAction;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorEleValData;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class MonSNMPRealTimeMonitorStatusEmailAction extends MonUIAction {
    /**
     * Holds the tree last passed to canBeEnabled. While it is still null, doAction collects
     * nothing and so posts nothing.
     */
    private MonSNMPRealTimeMonitorStatusTree source = null;

    public MonSNMPRealTimeMonitorStatusEmailAction() {
    }

    public void doAction(ActionEvent ae) {
        // The showing-dialog flag blocks a second run while one is in progress; it is cleared
        // again at the end of this method.
        if (isShowingDialog()) return;
        setShowingDialog(true);

        // gets selected nodes
        Vector vecRTs = new Vector();
        Vector vecMSs = new Vector();
        if (source != null && source.getParentComponent() != null) {
            // Element 0 holds the selected real-time items and element 1 the selected monitor
            // statistics. Both stay empty vectors when nothing is returned.
            Object[] objData = source.getParentComponent().fetchTreeSelectionData();
            if (objData != null) {
                vecRTs = (Vector) objData[0];
                vecMSs = (Vector) objData[1];
            }
        }
        Vector vecDeviceIDs = new Vector();
        Hashtable htDeviceValues = new Hashtable();
        MonSNMPRealTimeMonitorEleValData objData = null;
        String strDeviceID = "";
        String strRealTimeKey = "";
        String strRealTimeValue = "";
        Vector vecDeviceValues = null;
        for (int i = 0; i < vecRTs.size(); i++) {
            objData = (MonSNMPRealTimeMonitorEleValData) vecRTs.elementAt(i);
            // Columns used: 0 is the key, 1 the device ID, 2 the value.
            strDeviceID = objData.getColumnValue(1);
            strRealTimeKey = objData.getColumnValue(0);
            strRealTimeValue = objData.getColumnValue(2);

            // each value is kept only once per key, so items selected as both real time
            // and monitor statistics are not posted twice
            vecDeviceValues = (Vector) htDeviceValues.get(strRealTimeKey);
            // A new vector is created only for a key not yet in the table. It is stored below only
            // when the key is non-empty, so an item with an empty key contributes neither a value
            // nor a device ID.
            if (vecDeviceValues == null) vecDeviceValues = new Vector();
            if (!vecDeviceValues.contains(strRealTimeValue)) {
                vecDeviceValues.addElement(strRealTimeValue);
            }

            // only adds to the reference table if value is found
            if (strRealTimeKey.length() > 0) {
                htDeviceValues.put(strRealTimeKey, vecDeviceValues);

                // also adds to the device id table
                if (!vecDeviceIDs.contains(strDeviceID)) {
                    vecDeviceIDs.addElement(strDeviceID);
                }
            }
        }
        // Monitor statistics are merged into the same table and device list by the same rules, so
        // a key selected in both vectors ends up with the union of their values.
        for (int i = 0; i < vecMSs.size(); i++) {
            objData = (MonSNMPRealTimeMonitorEleValData) vecMSs.elementAt(i);
            strDeviceID = objData.getColumnValue(1);
            strRealTimeKey = objData.getColumnValue(0);
            strRealTimeValue = objData.getColumnValue(2);

            vecDeviceValues = (Vector) htDeviceValues.get(strRealTimeKey);
            if (vecDeviceValues == null) vecDeviceValues = new Vector();
            if (!vecDeviceValues.contains(strRealTimeValue)) {
                vecDeviceValues.addElement(strRealTimeValue);
            }
            if (strRealTimeKey.length() > 0) {
                htDeviceValues.put(strRealTimeKey, vecDeviceValues);
                if (!vecDeviceIDs.contains(strDeviceID)) {
                    vecDeviceIDs.addElement(strDeviceID);
                }
            }
        }

        // posts it
        postRTMInfo(vecDeviceIDs, htDeviceValues);

        setShowingDialog(false);
    }

    public boolean canBeEnabled(Component c) {
        boolean bCanBeEnabled = false;

        // The cast requires the component to be the status tree. doAction reads its selection only
        // through this stored reference.
        source = (MonSNMPRealTimeMonitorStatusTree) c;  // kept for doAction
        if (source != null && source.getParentComponent() != null) {
            Object[] objData = source.getParentComponent().fetchTreeSelectionData();
            if (objData != null) {
                Vector vecRTs = (Vector) objData[0];
                Vector vecMSs = (Vector) objData[1];
                // Enabled when either vector has at least one item.
                if (vecRTs.size() > 0 || vecMSs.size() > 0) bCanBeEnabled = true;
            }
        }
        return bCanBeEnabled;
    }

    // posts it to the email realtime servlet using POST
    private String postRTMInfo(Vector vecDeviceIDs, Hashtable htDeviceValues) {
        // A null result means nothing was read: empty post data, no reader returned, or an
        // exception. Otherwise it holds the server's non-blank reply lines, each followed by a
        // newline. doAction discards it.
        String strResult = null;    // null is success

        try {
            // posts it
            StringBuffer sbPostData = generatePostString(vecDeviceIDs, htDeviceValues);
            // Empty post data, which results from having no device IDs or no values, skips the
            // request.
            if (sbPostData.length() > 0) {
                BufferedReader objReturn = monUI.longPerformPOST("/sgms/MonToolServlet?action=monitor&subaction=emailRTMInfo", sbPostData.toString());
                if (objReturn != null) {
                    String strLine = "";
                    sbPostData.setLength(0);    // re-uses to put the message
                    while ((strLine = objReturn.readLine()) != null) {
                        if (strLine.trim().length() > 0) sbPostData.append(strLine + "\n");
                    }
                    objReturn.close();
                    strResult = sbPostData.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strResult;
    }

    // generates the post string
    private StringBuffer generatePostString(Vector vecDeviceIDs, Hashtable htDeviceValues) {
        StringBuffer sbPostData = new StringBuffer("");

        // Returns an empty buffer unless there is at least one device ID and one key. Example:
        // devices 5 and 7 and key cpu with values 10 and 20 give
        // deviceids=5:7&item1=cpu:10&item2=cpu:20&count=2, with each value part URL-encoded. Item
        // numbering follows the Hashtable's key order, which is unspecified.
        if (vecDeviceIDs != null && vecDeviceIDs.size() > 0 &&
                htDeviceValues != null && htDeviceValues.size() > 0) {

            // device id(s); default to one device.  throw in a colon delimeter if there are more than one device id
            StringBuffer sbDeviceIDTemp = new StringBuffer("");
            for (Iterator it = vecDeviceIDs.iterator(); it.hasNext();) {
                if (sbDeviceIDTemp.length() > 0) sbDeviceIDTemp.append(":");
                sbDeviceIDTemp.append((String) it.next());
            }
            sbPostData.append("deviceids=");
            sbPostData.append(monUI.urlEncode(sbDeviceIDTemp.toString()));

            // keys & values
            int nRunningItemCount = 0;
            String strKey = "";
            Vector vecValues = null;
            Enumeration en = htDeviceValues.keys();
            while (en.hasMoreElements()) {
                strKey = (String) en.nextElement(); // key
                vecValues = (Vector) htDeviceValues.get(strKey);
                for (Iterator it = vecValues.iterator(); it.hasNext();) {
                    sbPostData.append("&item" + (nRunningItemCount + 1) + "=");
                    sbPostData.append(monUI.urlEncode(strKey + ":" + (String) it.next()));   // separating key and value with ':'
                    // The running count numbers items from 1 across all keys, and its final value
                    // is sent as count.
                    nRunningItemCount++;
                }
            }

            // total count
            sbPostData.append("&");
            sbPostData.append("count");
            sbPostData.append("=");
            sbPostData.append(monUI.urlEncode(String.valueOf(nRunningItemCount)));
        }

        return sbPostData;
    }
}
