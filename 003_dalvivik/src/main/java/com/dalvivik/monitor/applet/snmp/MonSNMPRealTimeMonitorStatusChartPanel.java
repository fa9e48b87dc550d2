package com.dalvivik.monitor.applet.snmp;

import com.dalvivik.monitor.applet.ui.MonController;
import com.dalvivik.monitor.applet.ui.MonitorUI;
import com.dalvivik.monitor.applet.util.MonUIUtil;
import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.MonDeviceList;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorData;
import com.dalvivik.monitor.util.MonitorConstants;
import com.dalvivik.sgms.applets.common.ImagePanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * description: associates a mouse listens to a chart, displays the chart when plotting,
 * outputs the selection to the dialog buttons, and display the historical chart (with a dialog) when double
 * clicks on the chart
 */
public class MonSNMPRealTimeMonitorStatusChartPanel extends JPanel implements ComponentListener {
    /**
     * Shared monitor UI and its resource bundle, read once when the panel is built; the bundle
     * supplies the history dialog's title and button text.
     */
    private MonitorUI monUI = null;
    private ResourceBundle resBundle = null;

    private MonSNMPRealTimeMonitorStatusDialog m_objParent = null;  // for dialog update of selections
    private MonDeviceList m_objDeviceList = null;   // for associating with device info, used for multiple device scenario
    /**
     * Chart cache. Real-time charts are keyed by unit id and historical charts by
     * "unitId-storageType". Because a replot reuses the cached instances, the chart objects held
     * in m_vecSelectedCharts stay the ones on screen.
     */
    private Hashtable m_htRTMChart = null;  // all charts
    private Vector m_vecSelectedCharts = new Vector();  // currently selected real time charts
    /**
     * Non-null only while showHistoryDialog's modal dialog is open. The field is cleared again
     * once that dialog closes.
     */
    private MonSNMPRealTimeMonitorStatusChartPanel m_pnlHistoricalCharts = null;    // for popup historical

    /**
     * constructor
     */
    public MonSNMPRealTimeMonitorStatusChartPanel() {
        this(null);
    }

    /**
     * constructor
     * @param objParent  parent component (for button synchronization)
     */
    public MonSNMPRealTimeMonitorStatusChartPanel(MonSNMPRealTimeMonitorStatusDialog objParent) {
        monUI = MonController.getReference().getMonitorUI();
        resBundle = monUI.getResourceBundle();

        // With no parent, chart events change the selection but no dialog buttons are updated.
        if (objParent != null) this.m_objParent = objParent;
        setOpaque(false);
    }

    /**
     * plots the charts for snmp data
     * @param objDeviceList  current device list
     * @param vecRealTimeStats real time statistics
     */
    public void plotCharts(MonDeviceList objDeviceList, Vector vecRealTimeStats) {
        this.m_objDeviceList = objDeviceList;
        if (m_htRTMChart == null) m_htRTMChart = new Hashtable();

        /**
         * determines how many charts to display
         */
        int[] arrGridSize = getGridSize(vecRealTimeStats.size());

        // plots / re-plots
        removeAll();
        // Every replot rebuilds the grid from scratch. Only the cached chart objects carry over,
        // so a chart's selection survives the refresh.
        setLayout(new GridLayout(arrGridSize[0], arrGridSize[1]));  // row, col

        MonSNMPRealTimeMonitorStatusChart objRTMChart = null;
        MonSNMPRealTimeMonitorData objRTMData = null;
        MonDevice objDevice = null;
        String key = "";

        for (int i = 0; i < vecRealTimeStats.size(); i++) {
            // gets/creates the chart instance for unit id, update chart data
            objRTMData = (MonSNMPRealTimeMonitorData) vecRealTimeStats.elementAt(i);
            key = objRTMData.getColumnValue(0); // unit id

            // A missing entry means a new unit; 0 as the second argument marks a real-time chart.
            objRTMChart = (MonSNMPRealTimeMonitorStatusChart) m_htRTMChart.get(key);
            if (objRTMChart == null)
                objRTMChart = new MonSNMPRealTimeMonitorStatusChart(this, 0);
            // Column 1 holds the device id. If no device matches, the chart keeps its earlier data
            // but is still drawn and added. The last argument is 1 when more than one device is
            // listed, otherwise 0.
            objDevice = m_objDeviceList.find(objRTMData.getColumnValue(1), MonDevice.DEVICEID);
            if (objDevice != null) objRTMChart.loadData(objDevice, objRTMData, m_objDeviceList.size() > 1 ? 1 : 0);
            objRTMChart.drawChart();
            add(objRTMChart);
            m_htRTMChart.put(key, objRTMChart);
        }

        // "repaints"
        revalidate();
        repaint();

        // plots the popup historical charts (if currently open)
        if (m_pnlHistoricalCharts != null) {
            Vector vecHistoricalStats = new Vector();
            MonSNMPRealTimeMonitorData objSelectedData = null;
            for (int i = 0; i < m_vecSelectedCharts.size(); i++) {
                objSelectedData = ((MonSNMPRealTimeMonitorStatusChart) m_vecSelectedCharts.elementAt(i)).getData();
                vecHistoricalStats.addElement(objSelectedData);
            }
            m_pnlHistoricalCharts.plotHistoricalCharts(this.m_objDeviceList, vecHistoricalStats);
        }
    }

    /**
     * plots the charts for snmp data retrieved from the history files (same # as plotting real time)
     * @param objDeviceList  current device list
     * @param vecHistoricalStats real time statistics
     */
    public void plotHistoricalCharts(MonDeviceList objDeviceList, Vector vecHistoricalStats) {
        this.m_objDeviceList = objDeviceList;
        if (m_htRTMChart == null) m_htRTMChart = new Hashtable();

        /**
         * determines how many charts to display
         */
        int[] arrGridSize = getGridSize(vecHistoricalStats.size() *
                MonitorConstants.VAL_SNMP_DATA_STORAGE_TYPE_CHART_HISTORICAL.length);   // sort order length

        // plots / re-plots
        removeAll();
        setLayout(new GridLayout(arrGridSize[0], arrGridSize[1]));  // row, col

        MonSNMPRealTimeMonitorStatusChart objHistoricalChart = null;
        MonSNMPRealTimeMonitorData objHistoricalData = null;
        MonDevice objDevice = null;
        String sbKey = "";
        String strUnitID = "";

        for (int i = 0; i < vecHistoricalStats.size(); i++) {

            // gets/creates multiple chart instances (1+) for each unit id, update chart data
            objHistoricalData = (MonSNMPRealTimeMonitorData) vecHistoricalStats.elementAt(i);
            strUnitID = objHistoricalData.getColumnValue(0); // unit id

            for (int j = 0; j < MonitorConstants.VAL_SNMP_DATA_STORAGE_TYPE_CHART_HISTORICAL.length; j++) {
                // The suffix lets one unit own several charts. The same unit id never collides
                // with its own real-time key, because the historical charts live in a separate
                // panel instance.
                sbKey = strUnitID + "-" + MonitorConstants.VAL_SNMP_DATA_STORAGE_TYPE_CHART_HISTORICAL[j];
                objHistoricalChart = (MonSNMPRealTimeMonitorStatusChart) m_htRTMChart.get(sbKey);

                if (objHistoricalChart == null)
                    objHistoricalChart = new MonSNMPRealTimeMonitorStatusChart(this, MonitorConstants.VAL_SNMP_DATA_STORAGE_TYPE_CHART_HISTORICAL[j]);
                objDevice = m_objDeviceList.find(objHistoricalData.getColumnValue(1), MonDevice.DEVICEID);
                if (objDevice != null)
                    objHistoricalChart.loadData(objDevice, objHistoricalData, m_objDeviceList.size() > 1 ? 1 : 0);
                objHistoricalChart.drawChart();
                add(objHistoricalChart);
                m_htRTMChart.put(sbKey, objHistoricalChart);
            }
        }

        // "repaints"
        revalidate();
        repaint();
    }

    /**
     * returns the grid size based on the number of charts to displays
     *
     * @param nNumberOfCharts
     * @return int[] {row, col}
     */
    private int[] getGridSize(int nNumberOfCharts) {
        // Zero or one chart always uses a single 1x1 cell.
        int[] arrGridSize = new int[]{1, 1};
        if (nNumberOfCharts > 1) {
            // Before the first layout the size is 0x0, so the 2x2 default applies.
            Dimension objDim = getSize();
            int nRows = 2;
            int nCols = 2;
            // this means we still have plenty space left
            if (objDim.width > 300 || objDim.height > 200) {
                // one row per 200 pixels of height, rounded up
                if (objDim.height > 200) {
                    // Example: at 700x450 this gives 450/200 = 2 plus 1 for the remainder, so 3
                    // rows. The width gives round(700/300 = 2.33) = 2 columns.
                    nRows = objDim.height / 200;
                    if ((objDim.height % 200) != 0) nRows++;
                }
                // one column per 300 pixels of width, rounded
                if (objDim.width > 300) {
                    nCols = Math.round((float) objDim.width / 300);
                }
            }

            int nNumberOfCells = nRows * nCols;
            if (nNumberOfCharts > nNumberOfCells) {
                // Extra charts add rows at nCols per row, rounded. Example: 10 charts on a 2x2
                // base add round(6/2) = 3 rows, giving 5 rows.
                nRows += Math.round((float) (nNumberOfCharts - nNumberOfCells) / (float) nCols);
            } else if (nNumberOfCharts < nNumberOfCells)
                // use all rows, our col becomes smaller
            {
                // Example: 3 charts on 2 rows give round(1.5) = 2 columns.
                nCols = Math.round((float) nNumberOfCharts / (float) nRows);
            }

            // sets the array for grid size
            arrGridSize[0] = nRows;
            arrGridSize[1] = nCols;
        }

        return arrGridSize;
    }

    /**
     * handles the mouse event according to the specified mouse combination and syncs with the parent dialog button selections
     *
     * @param objEvent   mouse/key event
     * @param objCurrent the chart the event occurred on
     */
    public void handleChartEvent(InputEvent objEvent, MonSNMPRealTimeMonitorStatusChart objCurrent) {
        // returns when no chart indicator is specified
        if (objCurrent == null) return;

        // popup trigger events are ignored here
        // plain click selects only this chart
        // double-click events are historical charts display
        // Ctrl key combo is a toggle
        if (objEvent instanceof MouseEvent) {
            MouseEvent objMoEv = (MouseEvent) objEvent;
            if (objMoEv.isPopupTrigger()) {
                return;
            }
            
            /**
             * Ctrl-click toggles the selection of this chart
             */
            if (objMoEv.isControlDown()) {
                // The selected flag and the visible selection are set together and must agree. The
                // vector below is then brought into line so it holds each chart at most once.
                boolean bSelected = !objCurrent.isSelected();
                objCurrent.setSelected(bSelected);
                objCurrent.setSelection(bSelected);

                // adjust the vector
                if (bSelected) {
                    if (!m_vecSelectedCharts.contains(objCurrent)) m_vecSelectedCharts.addElement(objCurrent);
                } else {
                    if (m_vecSelectedCharts.contains(objCurrent)) m_vecSelectedCharts.removeElement(objCurrent);
                }
            } else {
                // clear off the existing and set the current on
                clearChartSelections();
                if (!objCurrent.isSelected()) {
                    objCurrent.setSelected(true);
                    objCurrent.setSelection(true);
                    if (!m_vecSelectedCharts.contains(objCurrent)) m_vecSelectedCharts.addElement(objCurrent);
                }
            }

            // guards against double-clicks on multiple charts (NOTE: those charts selections (from the above code) is already set, just won't show the popup)
            if (objMoEv.getClickCount() == 2 && m_vecSelectedCharts.size() == 1) {
                showHistoryDialog();
            }
        } else if (objEvent instanceof KeyEvent) {
            KeyEvent objKeEv = (KeyEvent) objEvent;
        }

        // updates the parent dialog's buttons for the chart selection
        if (m_objParent != null) m_objParent.updateButtons();
    }

    /**
     * resets all the chart's selections
     */
    public void clearChartSelections() {
        MonSNMPRealTimeMonitorStatusChart objChart = null;
        // Only charts listed in the vector are reset. Any chart selected outside this vector keeps
        // its state.
        for (int i = 0; i < m_vecSelectedCharts.size(); i++) {
            objChart = (MonSNMPRealTimeMonitorStatusChart) m_vecSelectedCharts.elementAt(i);
            if (objChart.isSelected()) {
                objChart.setSelected(false);
                objChart.setSelection(false);
            }
        }

        // clears the references off
        m_vecSelectedCharts.removeAllElements();
    }

    /**
     * return a vector of the charts that is currently selected
     *
     * @return Vector of MonSNMPRealTimeMonitorStatusChart object
     */
    public Vector getChartSelections() {
        // This is the live vector, not a copy, so changes made by a caller alter this panel's
        // selection.
        return m_vecSelectedCharts;
    }

    /**
     * plots the dialog for historical display in charts
     * for the currently selected real time charts,
     * with each unit ID showing one chart per historical storage type
     */
    public void showHistoryDialog() {
        // The history shows the data the selected charts hold at this moment. componentResized
        // rebuilds the list again from the current selection.
        Vector vecStoredStats = new Vector();

        MonSNMPRealTimeMonitorStatusChart objRealTimeChart = null;
        for (int i = 0; i < m_vecSelectedCharts.size(); i++) {
            objRealTimeChart = (MonSNMPRealTimeMonitorStatusChart) m_vecSelectedCharts.elementAt(i);
            vecStoredStats.addElement(objRealTimeChart.getData());
        }

        if (vecStoredStats.size() > 0) {
            // separate panel for historical charts
            final ImagePanel pnlHistoricalCharts = new ImagePanel(new BorderLayout());

            // plot for single/multiple devices
            m_pnlHistoricalCharts = new MonSNMPRealTimeMonitorStatusChartPanel(); // for updating when component is resized
            m_pnlHistoricalCharts.plotHistoricalCharts(m_objDeviceList, vecStoredStats); // for showing data
            pnlHistoricalCharts.add(m_pnlHistoricalCharts, BorderLayout.CENTER);

            // pop up the dialog with ok button
            final JDialog dlgHistorical = new JDialog(JOptionPane.getFrameForComponent(this), resBundle.getString("SNMPSTATUSRTMS_HISTORY_TITLE"), true);
            Container container = dlgHistorical.getContentPane();
            container.setLayout(new BorderLayout());
            container.add(pnlHistoricalCharts, BorderLayout.CENTER);
            ImagePanel bPanel = new ImagePanel(-1);
            JButton okButton = MonUIUtil.createButton(
                    "ok",
                    resBundle.getString("OK"),
                    resBundle.getString("OK_TT"));
            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    dlgHistorical.setVisible(false);
                    dlgHistorical.dispose();
                }
            });
            bPanel.add(okButton);
            container.add(bPanel, BorderLayout.SOUTH);
            // This panel is registered on the dialog so componentResized can replot the history
            // grid for the new size.
            dlgHistorical.addComponentListener(this); // for re-plotting on resize
            dlgHistorical.setSize(650, 400);
            dlgHistorical.setLocationRelativeTo(this);
            dlgHistorical.setVisible(true);

            // cleanup reference
            m_pnlHistoricalCharts = null;
        }
    }

    public void componentHidden(ComponentEvent e) {
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void componentShown(ComponentEvent e) {
    }

    /**
     * re-plots the popup dialog's charts when resize event occurs
     */
    public void componentResized(ComponentEvent e) {
        // Called for the history dialog registered in showHistoryDialog. It does nothing unless
        // that dialog is open.
        if (m_pnlHistoricalCharts != null) {
            Vector vecStoredStats = new Vector();

            MonSNMPRealTimeMonitorStatusChart objRealTimeChart = null;
            for (int i = 0; i < m_vecSelectedCharts.size(); i++) {
                objRealTimeChart = (MonSNMPRealTimeMonitorStatusChart) m_vecSelectedCharts.elementAt(i);
                vecStoredStats.addElement(objRealTimeChart.getData());
            }

            // replots
            m_pnlHistoricalCharts.plotHistoricalCharts(m_objDeviceList, vecStoredStats);
        }
    }
}
