/*
 * Renders a device cell: for a MonDevice value it sets the name as text, a foreground colour taken
 * from the status code, a composite device icon, a row of small status icons and a tooltip. The
 * device icon is built in stages, each stage merging an overlay onto the previous result under a
 * name made by appending a suffix to the previous name, for example
 * "default.gif-statusnodetype-ping-gmsmgd-disabled". The small icons are collected in a Vector and
 * handed to loadIcons. Icons fetched through either getIcon helper are cached by key in
 * m_htImageIcons. Alert data comes from the "MON_HIGHESTALERT_DEVICES" table in MonController's
 * registry, keyed by device ID.
 */
package com.dalvivik.monitor.applet.ui;

import com.dalvivik.monitor.applet.util.MonUIUtil;
import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.MonDeviceList;
import com.dalvivik.monitor.util.MonitorConstants;
import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.util.SGMSUtil2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JTable;

class MonTableCellRenderer extends MonTableCellRendererPanel {

    static final long serialVersionUID = 0;

    private MonitorUI monUI = null;

    private ResourceBundle resBundle = null;

    // cache of icons by key
    private Hashtable m_htImageIcons = new Hashtable();

    /**
     * MonController must already hold a MonitorUI when this is constructed; its bundle is read
     * once here and reused for every tooltip.
     */
    public MonTableCellRenderer() {
        super();

        // retrieve the monitorUI instance and its bundle (for tool tip texts)
        monUI = MonController.getReference().getMonitorUI();
        resBundle = monUI.getResourceBundle();
    }

    /**
     * A null value returns before anything is set, so the previous text, icon and colour remain; a
     * non-device value only gets the bold font and a black foreground.
     */
    protected void setValue(Object objValue) {
        if (objValue == null) {
            return;
        }

        // use a bold font
        setFont(new Font(getFont().getName(), Font.BOLD, getFont().getSize()));

        Color cForegroundColor = Color.black;

        if (objValue instanceof MonDevice) {

            MonDevice mdDevice = ((MonDevice) objValue);

            // Get the name of the device.
            setText(mdDevice.getColumnValue(MonDevice.NAME));

            // Status codes map as "-1" unknown, "0" up, "1" down, "2" slow, "3" very slow and "4"
            // unreachable; any other code leaves both icon and colour null, so the text stays
            // black.
            String strStatus = mdDevice.getColumnValue(MonDevice.STATUS);

            ImageIcon imiStatus = null;
            Color cStatusColor = null;

            Vector vImages = new Vector();

            if (strStatus != null) {
                if (strStatus.equals("-1")) {
                    imiStatus = getIcon("statusunknown");

                    cStatusColor = MonitorConstants.COLOR_UNKNOWN;
                }
                else if (strStatus.equals("0")) {
                    imiStatus = getIcon("statusup");
                    cStatusColor = MonitorConstants.COLOR_UP;
                }
                else if (strStatus.equals("1")) {
                    imiStatus = getIcon("statusdown");
                    cStatusColor = MonitorConstants.COLOR_DOWN;
                }
                else if (strStatus.equals("4")) {
                    imiStatus = getIcon("statusunreachable");

                    cStatusColor = MonitorConstants.COLOR_UNREACHABLE;
                }
                else if (strStatus.equals("2")) {
                    imiStatus = getIcon("statusslow");
                    cStatusColor = MonitorConstants.COLOR_SLOW;
                }
                else if (strStatus.equals("3")) {
                    imiStatus = getIcon("statusvslow");
                    cStatusColor = MonitorConstants.COLOR_VERYSLOW;
                }

                // process the cut case
                if (mdDevice.getActionStatus() == MonTableTransferHandler.COMMAND_CUT) {
                    // A cut device is drawn at half opacity, and an unknown status becomes
                    // half-opaque black; alpha 0 is treated as 255, so an opaque colour of alpha
                    // 255 ends at 127 by integer division.
                    if (cStatusColor == null) {
                        cStatusColor = Color.black;
                    }
                    int iAlpha = cStatusColor.getAlpha();
                    if (iAlpha == 0) {
                        iAlpha = 255;
                    }
                    cStatusColor = new Color(cStatusColor.getRed(), cStatusColor
                        .getGreen(), cStatusColor.getBlue(), iAlpha / 2);

                }
            }

            // set the foreground color based on the status
            // default to black on an unknown.
            if (cStatusColor != null) {
                cForegroundColor = cStatusColor;
            }

            // The status icon is appended even when it is null, so it always follows any
            // connection icons inserted before it below.
            vImages.addElement(imiStatus);

            // Get the icon for the device
            boolean bHasName = mdDevice.getColumnValue(MonDevice.NAME)
                .length() > 0;

            String strImageName = mdDevice
                .getColumnValue(MonDevice.IMAGENAME);
            ImageIcon imiIcon = MonUIUtil.getDeviceImageIcon(strImageName);

            // A missing image, or one whose size reports negative, falls back to "default.gif".
            if (imiIcon == null || imiIcon.getIconWidth() < 0
                || imiIcon.getIconHeight() < 0) {
                strImageName = "default.gif";
                imiIcon = MonUIUtil.getDeviceImageIcon(strImageName);
            }

            // Monitor types "1" to "5" select ping, TCP probe, HTTP, HTTPS and SNMP; any other
            // value keeps the unknown icon and colour.
            String strMonTypeIcon = "statusnodetype-unknown";

            Color cOverlayColor = MonitorConstants.COLOR_MONTYPE_UNKNOWN;

            if (mdDevice.getColumnValue(MonDevice.MONITORTYPE).equals("1")) {
                strMonTypeIcon = "statusnodetype-ping";
                cOverlayColor = MonitorConstants.COLOR_MONTYPE_PING;
            }
            else if (mdDevice.getColumnValue(MonDevice.MONITORTYPE).equals("2")) {
                strMonTypeIcon = "statusnodetype-tcpprobe";
                cOverlayColor = MonitorConstants.COLOR_MONTYPE_TCP_PROBE;
            }
            else if (mdDevice.getColumnValue(MonDevice.MONITORTYPE).equals("3")) {
                strMonTypeIcon = "statusnodetype-http";
                cOverlayColor = MonitorConstants.COLOR_MONTYPE_HTTP;
            }
            else if (mdDevice.getColumnValue(MonDevice.MONITORTYPE).equals("4")) {
                strMonTypeIcon = "statusnodetype-https";
                cOverlayColor = MonitorConstants.COLOR_MONTYPE_HTTPS;
            }
            else if (mdDevice.getColumnValue(MonDevice.MONITORTYPE).equals("5")) {
                strMonTypeIcon = "statusnodetype-snmp";
                cOverlayColor = MonitorConstants.COLOR_MONTYPE_SNMP;
            }

            Vector vsReplays = new Vector();
            // A single colour pair, grey (150,150,150) and the type's overlay colour, passed as
            // the replacement list for the "statusnodetype" template.
            vsReplays.addElement(new Color[] { new Color(150, 150, 150),
                cOverlayColor });

            // Cached under the type key, so the template is recoloured only on the first request
            // for each monitor type.
            ImageIcon imiMonType = getIcon(strMonTypeIcon,
                getIcon("statusnodetype"), vsReplays);
            String strIconName = strImageName + "-" + strMonTypeIcon;
            ImageIcon imiModdedDeviceIcon = MonUIUtil.getMergedImageIcon(
                strIconName, imiIcon, imiMonType);

            // On a failed merge the previous icon and name are kept, so later suffixes build on
            // the last merge that succeeded.
            if (imiModdedDeviceIcon != null) {
                imiIcon = imiModdedDeviceIcon;
                strImageName = strIconName;
            }

            if (mdDevice.getColumnValue(MonDevice.GMSMANAGED).equals("1")) {
                // display the GMS managed icon
                strIconName = strImageName + "-gmsmgd";
                imiModdedDeviceIcon = MonUIUtil.getMergedImageIcon(strIconName,
                    imiIcon, getIcon("gmsmanaged"));

                if (imiModdedDeviceIcon != null) {
                    imiIcon = imiModdedDeviceIcon;
                    strImageName = strIconName;
                }
            }

            // The disabled overlay takes precedence; the unacquired overlay is applied only to
            // devices that are not disabled.
            if (mdDevice.getColumnValue(MonDevice.DISABLED).equals("1")) {
                // display the disabled overlay
                strIconName = strImageName + "-disabled";
                imiModdedDeviceIcon = MonUIUtil.getMergedImageIcon(strIconName,
                    imiIcon, getIcon("statusdisabled"));

                if (imiModdedDeviceIcon != null) {
                    imiIcon = imiModdedDeviceIcon;
                    strImageName = strIconName;
                }
            }
            else if (mdDevice.needsAcquire()) {
                // if the device needs acquiring, and is not disabled, display
                // the unacquired overlay
                strIconName = strImageName + "-unacquired";
                imiModdedDeviceIcon = MonUIUtil.getMergedImageIcon(strIconName,
                    imiIcon, getIcon("statusunacquired"));

                if (imiModdedDeviceIcon != null) {
                    imiIcon = imiModdedDeviceIcon;
                    strImageName = strIconName;
                }
            }

            // Nameless devices get neither an icon nor, below, a tooltip.
            if (bHasName) {
                setIcon(imiIcon);
            }
            else {
                setIcon(null);
            }

            // additional processing for device key
            String strConnKey = mdDevice
                .getColumnValue(MonDevice.CONNSTATUS);
            if (strConnKey != null && strConnKey.length() > 0) {
                // CONNSTATUS is a ':'-separated list; an "sp-" token whose suffix starts with "m",
                // "w" or "e-" adds a modem, wireless or ethernet icon, and an "ha-" token adds the
                // HA primary icon for "p", otherwise the backup icon. Each icon is inserted at
                // index 0, so "sp-w:ha-p" yields HA primary, wireless, then status.
                String[] strValues = MonitorUtil.tokenize(strConnKey, ":");
                if (strValues != null) {
                    String strService = "";
                    for (int iIndex = 0; iIndex < strValues.length; iIndex++) {
                        int iFirstIndex = -1;
                        if ((iFirstIndex = strValues[iIndex]
                            .indexOf("sp-")) != -1) {
                            // Modems, Wireless, Ethernet
                            strService = strValues[iIndex]
                                .substring(iFirstIndex + 3);

                            if (strService.startsWith("m")) {
                                vImages.insertElementAt(
                                    getIcon("statusmodem"), 0);
                            }
                            else if (strService.startsWith("w")) {
                                vImages.insertElementAt(
                                    getIcon("statuswireless"), 0);
                            }
                            else if (strService.startsWith("e-")) {
                                vImages.insertElementAt(
                                    getIcon("statusethernet"), 0);
                            }
                        }
                        if ((iFirstIndex = strValues[iIndex]
                            .indexOf("ha-")) != -1) {
                            // HA primary/backup
                            strService = strValues[iIndex]
                                .substring(iFirstIndex + 3);
                            if (strService.equals("p")) {
                                vImages.insertElementAt(
                                    getIcon("statushapri"), 0);
                            }
                            else {
                                vImages.insertElementAt(
                                    getIcon("statushabkp"), 0);
                            }
                        }
                    } // end for
                }
            }

            // Field 6 of the alert data is a colour string decoded by Color.decode; for example
            // "#FF0000" gives the icon key "statusalert#FF0000", with black replaced by red.
            MonDashTableModel.MonDashData dataAlert = getAlert(mdDevice
                .getColumnValue(MonDevice.DEVICEID));
            if (dataAlert != null) {
                String strAlertColor = dataAlert.m_astrData[6];
                String strAlertIconTag = "statusalert" + strAlertColor;

                // The replacement list is reused, so it is cleared first to drop the monitor-type
                // pair.
                vsReplays.removeAllElements();
                vsReplays.addElement(new Color[] {
                    Color.BLACK,
                    Color.decode(strAlertColor)
                });

                vImages.addElement(getIcon(strAlertIconTag, getIcon("statusalert"),
                    vsReplays));
            }

            loadIcons(vImages);

            setToolTipText(bHasName ? generateToolTipText(mdDevice, dataAlert)
                : null);
        }

        // Reached for every non-null value, device or not.
        setForeground(cForegroundColor);

    }

    /**
     * Typical extension of getTableCellRendererComponent.
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column) {
        // The superclass sets up the component first; the background is then overridden so the
        // panel matches the table's selection or normal colour.
        Component c = super.getTableCellRendererComponent(table, value,
            isSelected, hasFocus, row, column);

        // set the selection color of the actual component (the rendered panel)
        // correspondingly.
        if (isSelected) {
            setBackground(table.getSelectionBackground());
        }
        else {
            setBackground(table.getBackground());
        }
        return c;
    }

    /**
     * Returns the alert information for a device, if any associated.
     * 
     * @param strDeviceID
     *            The MonDevice's device ID (through MonDevice.DEVICEID or
     *            MonDevice.getColumnValue())
     * @return The alert information for the device, null if none available.
     */
    private MonDashTableModel.MonDashData getAlert(String strDeviceID) {
        // Assumes the registry holds a Hashtable under this key and returns null for a device with
        // no entry.
        return (MonDashTableModel.MonDashData) ((Hashtable) MonController.getReference()
            .get("MON_HIGHESTALERT_DEVICES")).get(strDeviceID);
    }

    /**
     * Builds the tool tip text for a device.
     */
    private String generateToolTipText(MonDevice mdDevice,
        MonDashTableModel.MonDashData dataAlert) {
        // Tooltip lines are, in order: the name (only if not blank), host:port, monitor type,
        // monitor name, and alert text from field 2 when present. A blank host, type or monitor
        // name shows the UNAVAILABLE text, while the port is appended as it is, so a blank host on
        // port 80 gives "UNAVAILABLE:80".
        if (mdDevice == null) {
            return null;
        }

        Vector vData = new Vector();
        String strToolTipText = "";

        String strData = mdDevice.getColumnValue(MonDevice.NAME);
        if (strData != null && strData.trim().length() > 0) {
            vData.addElement(strData);
        }

        strData = mdDevice.getColumnValue(MonDevice.HOST);
        if (strData == null || strData.trim().length() == 0) {
            strData = resBundle.getString("UNAVAILABLE");
        }
        strData = strData + ":" + mdDevice.getColumnValue(MonDevice.PORT);
        vData.addElement(resBundle.getString("STATUS_DEVICEHOSTPORT") + ": "
            + strData);

        strData = MonDeviceList.getTranslatedMonitorType(mdDevice
            .getColumnValue(MonDevice.MONITORTYPE));
        if (strData == null || strData.trim().length() == 0) {
            strData = resBundle.getString("UNAVAILABLE");
        }
        vData.addElement(resBundle.getString("STATUS_MONITORTYPE") + ": "
            + strData);

        strData = MonDeviceList.getMonitorName(mdDevice
            .getColumnValue(MonDevice.MONITORID));
        if (strData == null || strData.trim().length() == 0) {
            strData = resBundle.getString("UNAVAILABLE");
        }
        vData.addElement(resBundle.getString("STATUS_MONITORS") + ": "
            + strData);

        if (dataAlert != null) {
            strData = dataAlert.m_astrData[2];
            if (strData != null && strData.trim().length() > 0) {
                vData.addElement(resBundle.getString("STATUS_ALERTS") + ": "
                    + strData);
            }
        }

        strToolTipText = SGMSUtil2.formatDataForToolTip(vData);

        return strToolTipText;
    }

    /**
     * A helper which caches the images, through a hashtable.
     */
    private ImageIcon getIcon(String strKey) {
        // Lookups share one cache with the three-argument overload, so a key always returns the
        // first icon stored under it.
        ImageIcon imiImageIcon = (ImageIcon) m_htImageIcons.get(strKey);
        if (imiImageIcon == null) {
            imiImageIcon = MonUIUtil.getImageIcon(strKey);
            m_htImageIcons.put(strKey, imiImageIcon);
        }

        return imiImageIcon;
    }

    /**
     * Helper method for creating a new icon based on an input icon and a
     * replace vector (colors and their mappings).
     * 
     */
    private ImageIcon getIcon(String strKey, ImageIcon imiInput,
        Vector vsReplaceVector) {
        // Only the key is checked against the cache, so the input icon and the replacement list
        // matter only the first time a key is requested; callers put the colour into the key when
        // different colours must not collide.
        ImageIcon imiImageIcon = (ImageIcon) m_htImageIcons.get(strKey);
        if (imiImageIcon == null) {
            imiImageIcon = MonUIUtil.getColorReplacedImageIcon(strKey,
                imiInput, vsReplaceVector);
            m_htImageIcons.put(strKey, imiImageIcon);
        }
        return imiImageIcon;
    }

}
