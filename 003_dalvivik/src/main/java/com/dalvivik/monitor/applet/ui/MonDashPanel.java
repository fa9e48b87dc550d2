/*
 * Shows a dashboard of real-time monitor alerts: a title row with a last-fetched timestamp and a
 * status button, above a scrolled alert table. loadData pulls the alert vector from the
 * controller. When the controller reports no alert, it replaces that vector's contents with a
 * minimum-severity message, then converts it for display and reloads the table model. Selection
 * changes enable or disable the button. Pressing it or double-clicking a row gathers the selected
 * devices and monitor ids and opens a status dialog. After clear, the panel holds no table, model
 * or alert vector.
 */
package com.dalvivik.monitor.applet.ui;

import com.dalvivik.monitor.applet.snmp.MonSNMPRealTimeMonitorStatusDialog;
import com.dalvivik.monitor.applet.util.MonUIUtil;
import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.MonDeviceList;
import com.dalvivik.monitor.util.MonitorConstants;
import com.dalvivik.monitor.util.MonitorUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * Acts as its own listener for the button, the table's mouse events and the table's selection
 * model, so each handler checks or assumes the event source.
 */
public class MonDashPanel extends JPanel implements ActionListener, ListSelectionListener, MouseListener{
	static final long serialVersionUID = 0;
    private MonitorUI monUI = null;
	private ResourceBundle resBundle = null;
	private JLabel m_lblDashboard = null;
	private JLabel m_lblDashLastFetched = null;
	private JButton m_btnRTMStatus = null;
	/**
	 * The table is built on the model below, and its columns each get a renderer that knows its
	 * own index.
	 */
	private MonDashTable m_tblRTMAlerts = null;
	private MonDashTableModel m_mdlRTMAlerts = null;
	/**
	 * The same vector that loadData reads from the controller, and that loadData and clear empty
	 * in place.
	 */
	private Vector m_vecRTMAlerts = null;
	
	/**
	 * constructor
	 */
	public MonDashPanel() {
    	// The controller must already hold a MonitorUI, because its resource bundle supplies every
    	// label and tooltip built in buildUI.
    	monUI = MonController.getReference().getMonitorUI();
    	resBundle = monUI.getResourceBundle();
        // Components are built before listeners are attached, because createListeners dereferences
        // the button and table made in buildUI.
        init();
        setOpaque(false);
	}

    private void init() {
        buildUI();
        createListeners();
    }

	private void buildUI() {
		setLayout(new BorderLayout());
   
		// dashboard title panel
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		panel.setOpaque(false);
		m_lblDashboard = new JLabel(resBundle.getString("DASHBOARDRTMTALERT_DASHBOARD"));
		// Derives a bold font from the label's current font, so family and size stay the same.
		m_lblDashboard.setFont( new Font (m_lblDashboard.getFont().getName(), Font.BOLD, m_lblDashboard.getFont().getSize()));
		m_lblDashboard.setForeground(MonitorConstants.COLOR_FANCY_TEXT_1);
		panel.add(m_lblDashboard,BorderLayout.WEST);
		m_lblDashLastFetched = new JLabel("");
		m_lblDashLastFetched.setFont( new Font (m_lblDashLastFetched.getFont().getName(), Font.PLAIN, m_lblDashLastFetched.getFont().getSize()));
		m_lblDashLastFetched.setForeground(MonitorConstants.COLOR_FANCY_TEXT_1);
		m_lblDashLastFetched.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 5));
		panel.add(m_lblDashLastFetched,BorderLayout.CENTER);

		m_btnRTMStatus = MonUIUtil.createButton("statusrtms", 
				        						null, 
				        						resBundle.getString("SNMPSTATUSRTMS_TT"));
		panel.add(m_btnRTMStatus,BorderLayout.EAST);
		add(panel, BorderLayout.NORTH);

		// alerts
		m_mdlRTMAlerts = new MonDashTableModel(null);
		m_tblRTMAlerts = new MonDashTable(m_mdlRTMAlerts);
		// Base width in pixels for the text columns; the alert column gets seven times this, 350.
		int nColWidth = 50;
		Enumeration enumColumn = m_tblRTMAlerts.getColumnModel().getColumns();
		int i=0;
		while(enumColumn.hasMoreElements()) {
			TableColumn col = (TableColumn)enumColumn.nextElement();
			// Passes the column's position to its renderer, which uses it to choose the row field
			// shown in that column.
			col.setCellRenderer(new MonDashTableCellRenderer(i));
			// Column 0 holds only the severity icon, so it is pinned to 20 pixels; column 3, the
			// alert text, gets min and preferred width 7*50=350, and the rest get 50.
			if (i == 0) {
				col.setMinWidth(20);
				col.setMaxWidth(20);
				col.setPreferredWidth(20);
			}
			else {
				col.setMinWidth(i==3?7*nColWidth:nColWidth);
				col.setPreferredWidth(i==3?7*nColWidth:nColWidth);
			}
			i++;
		}    							
		m_tblRTMAlerts.setOpaque(false);
		m_tblRTMAlerts.setShowGrid(false);
		m_tblRTMAlerts.setRowHeight(22);
		// Several rows can be selected so that showStatus can open one dialog for many devices.
		m_tblRTMAlerts.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.getViewport().add(m_tblRTMAlerts);
		// The viewport and scroll pane are also made transparent, so the panel's background shows
		// behind the non-opaque table.
		scrollPane.getViewport().setOpaque(false);
		scrollPane.setOpaque(false);
		add(scrollPane, BorderLayout.CENTER );
	}

    /**
     * Each call registers the panel again, so calling it twice would run every handler twice.
     */
    public void createListeners() {
		m_btnRTMStatus.addActionListener(this);
		m_tblRTMAlerts.addMouseListener(this);
   		m_tblRTMAlerts.getSelectionModel().addListSelectionListener(this);
    }

    public void loadData() {
		m_vecRTMAlerts = (Vector)MonController.getReference().get("MON_ALERTINFO");
		// With no alert present, the first element is read as a code and a text joined by ':'. For
		// example, "1:Major" yields the valid-severity message followed by " Major". "-1:xyz"
		// yields the invalid message with " [xyz]" plus a second line, and "0:..." yields the
		// empty-severity message.
		if (!MonController.getReference().containsAlert()){
			String sMinimumDisplaySeverity = "";
			String[] tmp_arrString = null;	
			if (m_vecRTMAlerts != null && m_vecRTMAlerts.size() >0){
				String tmp_sMinimumDisplaySeverity = (String)m_vecRTMAlerts.elementAt(0);
				tmp_arrString = MonitorUtil.tokenize(tmp_sMinimumDisplaySeverity,":");
			}
			
			// The vector is emptied even when fewer than two tokens came back, in which case the
			// table shows no rows.
			if (m_vecRTMAlerts != null) {
				m_vecRTMAlerts.removeAllElements();
			}
			if (tmp_arrString != null && tmp_arrString.length > 1){	
				if (tmp_arrString[0].equals("-1")){
					// -1: invalid minimum display severity
					m_vecRTMAlerts.addElement(resBundle.getString("DASHBOARDRTMTALERT_MINDASHSEVERITY_INVALID")+" ["+tmp_arrString[1]+"]");
					m_vecRTMAlerts.addElement(resBundle.getString("DASHBOARDRTMTALERT_MINDASHSEVERITY_INVALID2"));
				}
				else if (tmp_arrString[0].equals("0")){
					// 0: empty minimum display severity
					m_vecRTMAlerts.addElement(resBundle.getString("DASHBOARDRTMTALERT_MINDASHSEVERITY_EMPTY")+" "+tmp_arrString[1]);
				}
				else if (tmp_arrString[0].equals("1")){
					// 1: valid minimum display severity
					m_vecRTMAlerts.addElement(resBundle.getString("DASHBOARDRTMTALERT_MINDASHSEVERITY_VALID")+" "+tmp_arrString[1]);	
				}
			}
		}
		
		// The converted rows must be MonDashData records, since the renderer and the selection
		// handlers cast each element to that type.
		Vector v = MonController.getReference().getMonitorUI().convertAlertsForDisplay(m_vecRTMAlerts);

    	m_mdlRTMAlerts.reloadData(v);
        // Produces a label such as "[<fetched label><UTC date> UTC]" after each reload.
        String sData = "["+resBundle.getString("DASHBOARDRTMTALERT_LASTFETCHEDTIME")+MonitorUtil.getCurrentDateInUTCInString()+" UTC]";
		m_lblDashLastFetched.setText(sData);
	}
    
    /**
     * Enables the button only if at least one row is selected and none of the selected rows is a
     * message row flagged "1". Selecting an alert row together with a message row disables it.
     * Selected view row indexes are used directly as vector indexes.
     */
    public void handleAlertTableButtons() { 
    	boolean enabled = false;
    	int nRows[] = m_tblRTMAlerts.getSelectedRows();
        if(nRows != null && nRows.length > 0 && m_mdlRTMAlerts != null) {
            enabled = true;
            MonDashTableModel.MonDashData data = null;
        	Vector vector = m_mdlRTMAlerts.getValueList();
        	for(int i : nRows) {
                data = (MonDashTableModel.MonDashData)vector.elementAt(i);
            	if(data.m_astrData[MonDashTableModel.MonDashData.ERROR_MSG_TYPE_DATA] != null && data.m_astrData[MonDashTableModel.MonDashData.ERROR_MSG_TYPE_DATA].equals("1")){
                	enabled = false;
                	break;
            	}
            }
        }
        m_btnRTMStatus.setEnabled(enabled);
    }
    
    /**
     * Skips message rows flagged "1". Each device id is added once to the device list, with
     * PROPERTY "0", and each monitor id once to the node vector. If only message rows are
     * selected, no device is collected and no dialog opens.
     */
    private void showStatus() {
    	MonDeviceList deviceList = new MonDeviceList();
    	Vector realTimeMonitorNodes = new Vector();
    	int nRows[] = m_tblRTMAlerts.getSelectedRows();
        if(nRows != null && nRows.length > 0 && m_mdlRTMAlerts != null) {
        	String deviceId = "";
        	String deviceName = "";
            MonDashTableModel.MonDashData data = null;
        	Vector vector = m_mdlRTMAlerts.getValueList();
        	for(int i : nRows) {
                data = (MonDashTableModel.MonDashData)vector.elementAt(i);
            	if(data.m_astrData[MonDashTableModel.MonDashData.ERROR_MSG_TYPE_DATA] == null || 
            	   data.m_astrData[MonDashTableModel.MonDashData.ERROR_MSG_TYPE_DATA].equals("1") == false){
            		deviceId = data.m_astrData[MonDashTableModel.MonDashData.DEVICEID];
            		if(deviceList.find(deviceId, MonDevice.DEVICEID) == null) {
                		MonDevice device = new MonDevice();
                		device.setColumnValue(MonDevice.DEVICEID, deviceId);
                		device.setColumnValue(MonDevice.NAME, data.m_astrData[MonDashTableModel.MonDashData.DEVICE_NAME]);
                		device.setColumnValue(MonDevice.PROPERTY, String.valueOf(0));
                		deviceList.addDevice(device);
            		}
            		
            		String realTimeMonitorId = data.m_astrData[MonDashTableModel.MonDashData.REALTIMEMONITORID];
            		if(realTimeMonitorNodes.contains(realTimeMonitorId) == false)
            			realTimeMonitorNodes.addElement(realTimeMonitorId);
            	}
            }
        }
        
        if(deviceList.size() > 0) {
        	// find the enclosing frame
        	Container container = monUI.getParent();
        	while(container != null) {
        		if(container instanceof Frame) {
        			break;
        		}
    			container = container.getParent();
        	}
        	String sTitle = monUI.getResourceBundle().getString("SNMPSTATUSRTMS_TITLE");
    		MonSNMPRealTimeMonitorStatusDialog dialog = new MonSNMPRealTimeMonitorStatusDialog((Frame)container, sTitle);
    		// The device list is set before showDialog, and the collected monitor ids are selected
    		// only after showDialog returns.
    		dialog.setDeviceList(deviceList);
    		dialog.showDialog();
    		dialog.selectNodes(realTimeMonitorNodes);
        }
    }
    
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent ae) {
		// Only the status button is registered, but the source is still checked before acting.
		if(ae.getSource() == m_btnRTMStatus) {
			showStatus();
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	public void valueChanged(ListSelectionEvent event) {
		// Reacts only to the table's own selection model, which createListeners registered.
		if(event.getSource() == m_tblRTMAlerts.getSelectionModel())
			handleAlertTableButtons();
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent event) {
		// No-op.
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent event) {
		// No-op.
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent event) {
		// No-op.
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent event) {
		// No-op.
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent event) {
		// A double-click opens the same dialog as the button, for the whole current selection;
		// message rows are filtered inside showStatus.
		if(event.getClickCount() == 2)
			showStatus();
	}
	
	/**
	 * Empties the alert vector before dropping the reference, so any other holder of that same
	 * vector also sees it empty.
	 */
	public void clear() {
		m_tblRTMAlerts = null;
		m_mdlRTMAlerts = null;
    	if(m_vecRTMAlerts != null) {
    		m_vecRTMAlerts.removeAllElements();
    	}
    	m_vecRTMAlerts = null;
    }
}
