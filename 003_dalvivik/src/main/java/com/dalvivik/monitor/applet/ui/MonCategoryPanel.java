package com.dalvivik.monitor.applet.ui;

import com.dalvivik.monitor.applet.util.MonUIUtil;
import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.MonDeviceList;
import com.dalvivik.monitor.util.MonitorConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class MonCategoryPanel extends JPanel {

    static final long serialVersionUID = 0L;
    
    //constants
    private final int MIN_1TABLE_HEIGHT = 80;
    private final int MIN_2TABLE_HEIGHT = 140;
    private final int PRIORITY_LEGEND_ICONS = 1;
    private final int PRIORITY_LEGEND_BARS = 2;
    private final int PRIORITY_LEGEND_BARS_GRAPH = 3;

    private MonitorUI monUI = null;
    private ResourceBundle resBundle = null;

    /**
     * The category name.
     */
    private String m_strCategoryName = "";
    
    /**
     * The entire list of devices belonging to this category.
     */
    private MonDeviceList m_objCategoryDevList = null;

    //columns of the primary table data
    private int[] m_narrColCount = null;
    //row heights of the primary table data
    private int[] m_narrRowHeight = null;
    
    /**
     * Type of priority legend to use
     * 1: Icons
     * 2: Bars
     * 3: Bars with counts
     */
    private int m_nPriorityLegendType = PRIORITY_LEGEND_BARS_GRAPH;
    /**
     * Reference to the high priority devices.
     */
    private MonDeviceList m_objHighPriorityDevList = new MonDeviceList();

    /**
     * Reference to the medium priority devices.
     */
    private MonDeviceList m_objMediumPriorityDevList = new MonDeviceList();

    /**
     * Reference to the low priority devices.
     */
    private MonDeviceList m_objLowPriorityDevList = new MonDeviceList();

    /**
     * The table representing the high priority devices
     */
    private MonTablePanel m_pnlTableHigh = null;

    /**
     * The table representing the medium priority devices
     */
    private MonTablePanel m_pnlTableMedium = null;
    
    /**
     * The table representing the low priority devices
     */
    private MonTablePanel m_pnlTableLow = null;

    /**
     * The label holding the title
     */
    private JLabel m_lblTitle = null;
    
    /**
     * The label holding the status count
     */
    private JLabel m_lblCount = null;

    /**
     * The splitter containing the medium priority table on top
     * and low priority table on the bottom
     */
    private JSplitPane m_splitPaneMediumAndLow = null;

    /**
     * The splitter containing the high priority table on top
     * and the other tables once the other splitter on the bottom
     */
    private JSplitPane m_splitPaneHighAndOther = null;
    
    /**
     * Icon representing the highest status of the devices within the high 
     * priority devices list
     */
    private JLabel m_lblPriorityHighStatus = null;

    /**
     * Icon representing the highest status of the devices within the medium 
     * priority devices list
     */
    private JLabel m_lblPriorityMediumStatus = null;

    /**
     * Icon representing the highest status of the devices within the low 
     * priority devices list
     */
    private JLabel m_lblPriorityLowStatus = null;
    
    /**
     * The status panel for displaying the high priority category devices
     */
    private MonStatusLegendPanel m_mslpPriorityHighStatus = null;

    /**
     * The status panel for displaying the medium priority category devices
     */
    private MonStatusLegendPanel m_mslpPriorityMediumStatus = null;

    /**
     * The status panel for displaying the low priority category devices
     */
    private MonStatusLegendPanel m_mslpPriorityLowStatus = null;

    private JPanel m_pnlPriorityStatus = null;
    
    /**
     * Both arrays must hold at least three entries, indexed high, medium, low. The row heights are
     * kept by reference, not copied.
     */
    public MonCategoryPanel(final MonCategoryData objCategoryData, final int[] narrRowHeight) {
        monUI = MonController.getReference().getMonitorUI();
        resBundle = monUI.getResourceBundle();
        
        setLayout(new BorderLayout());
        
        //get the category name
        setCategoryName(objCategoryData.getName());
        
        //get the category device list
        m_objCategoryDevList = objCategoryData.getDeviceList();

        // setCategoryName ran before the tables exist, so its table updates were skipped. The
        // tables take the name from createTablePanel instead.
        init(objCategoryData, narrRowHeight);
        
        setOpaque(false);
    }
    
    /**
     * Order matters here. The priority lists must be filled before createTablePanel hands them to
     * the tables. The title labels and legends must exist before setPanelInfo writes into them.
     */
    private void init(final MonCategoryData objCategoryData, final int[] narrRowHeight) {
        //parse the device list into different type and priority
        parseDeviceList();
        
        //setup the layout of this panel
        createTitlePanel();
        
        //get the data
        m_narrColCount = objCategoryData.getColumnCounts();
        m_narrRowHeight = narrRowHeight;
        
        //setup the layout of this panel
        createTablePanel();
        
        //setup the default info of this panel
        setPanelTitle();
        setPanelInfo(objCategoryData);
    }

    /**
     * The three lists are cleared and refilled in place, so the tables keep the same list objects
     * across reloads. A null category list leaves the previous contents untouched.
     */
    private void parseDeviceList() {
        if (m_objCategoryDevList != null) {
            m_objHighPriorityDevList.clear();
            m_objMediumPriorityDevList.clear();
            m_objLowPriorityDevList.clear();
            
            Object objTemp = null;
            String strTemp = "";

            for (int i = 0; i < m_objCategoryDevList.size(); i++) {
                MonDevice objDev = m_objCategoryDevList.getDeviceAt(i);
                strTemp = objDev.getColumnValue(MonDevice.CATEGORYPRIORITY);
                objTemp = strTemp;

                // A device whose priority is null, or anything other than "1", "2" or "3", lands
                // in no table. It is still counted in the category total shown in the title.
                if (objTemp != null) {
                    if (strTemp.equals("1")) {
                        m_objHighPriorityDevList.addDevice(objDev);
                    } else if (strTemp.equals("2")) {
                        m_objMediumPriorityDevList.addDevice(objDev);
                    } else if (strTemp.equals("3")) {
                        m_objLowPriorityDevList.addDevice(objDev);
                    }
                }
            }
        }
    }

    private void createTitlePanel() {
        JPanel pnlTop = new JPanel(new BorderLayout());

        pnlTop.setOpaque(false);

//      create an empty border around the panel for spacing
        pnlTop.setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));

        //create the labels
        m_lblTitle = new JLabel();
        m_lblCount = new JLabel();

        //make the title text bold
        m_lblTitle.setFont(new Font(m_lblTitle.getFont().getName(), Font.BOLD, m_lblTitle.getFont().getSize()));
        m_lblTitle.setForeground(MonitorConstants.COLOR_FANCY_TEXT_1);
        
        //add slight spacing between the title and count
        m_lblCount.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));

        pnlTop.add(m_lblTitle, BorderLayout.WEST);
        pnlTop.add(m_lblCount, BorderLayout.CENTER);
        
        //setup the priority status (this is a panel containing 3 status icons
        //or 3 status bar panels)
        if (m_nPriorityLegendType == PRIORITY_LEGEND_ICONS) {
            createStatusIconsPanel();
        } else {
            createStatusBarsPanel();
        }
        
        pnlTop.add(m_pnlPriorityStatus, BorderLayout.EAST);
        
        add(pnlTop, BorderLayout.NORTH);
    }
    
    private void createStatusIconsPanel() {
        m_pnlPriorityStatus = new JPanel();
        m_pnlPriorityStatus.setToolTipText(MonController.getReference().getMonitorUI().getResourceBundle().getString("ICONSTATUSPANEL_TT"));
        m_pnlPriorityStatus.setLayout(new BoxLayout(m_pnlPriorityStatus, BoxLayout.X_AXIS));

        //add minimal spacing on the left
        m_pnlPriorityStatus.add(Box.createHorizontalStrut(MonUIUtil.GAP_LITTLE_LESS));
        
        //add the icons
        m_lblPriorityHighStatus = new JLabel();
        m_pnlPriorityStatus.add(m_lblPriorityHighStatus);
                
        m_pnlPriorityStatus.add(Box.createHorizontalStrut(MonUIUtil.GAP_LESS));

        m_lblPriorityMediumStatus = new JLabel();
        m_pnlPriorityStatus.add(m_lblPriorityMediumStatus);

        m_pnlPriorityStatus.add(Box.createHorizontalStrut(MonUIUtil.GAP_LESS));

        m_lblPriorityLowStatus = new JLabel();
        m_pnlPriorityStatus.add(m_lblPriorityLowStatus);
                
        //add minimal spacing on the right
        m_pnlPriorityStatus.add(Box.createHorizontalStrut(MonUIUtil.GAP_LITTLE_LESS));
    }
    
    private void createStatusBarsPanel() {
        m_pnlPriorityStatus = new JPanel();
        m_pnlPriorityStatus.setToolTipText(MonController.getReference().getMonitorUI().getResourceBundle().getString("ICONSTATUSPANEL_TT"));
        m_pnlPriorityStatus.setLayout(new BoxLayout(m_pnlPriorityStatus, BoxLayout.Y_AXIS));

        //add the status
        m_mslpPriorityHighStatus = new MonStatusLegendPanel(getCategoryName());
        m_pnlPriorityStatus.add(m_mslpPriorityHighStatus);

        m_pnlPriorityStatus.add(Box.createVerticalStrut(MonUIUtil.GAP_LITTLE_LESS));

        m_mslpPriorityMediumStatus = new MonStatusLegendPanel(getCategoryName());
        m_pnlPriorityStatus.add(m_mslpPriorityMediumStatus);

        m_pnlPriorityStatus.add(Box.createVerticalStrut(MonUIUtil.GAP_LITTLE_LESS));

        m_mslpPriorityLowStatus = new MonStatusLegendPanel(getCategoryName());
        m_pnlPriorityStatus.add(m_mslpPriorityLowStatus);
    }

    private void createTablePanel() {
        // Index 0, 1 and 2 of PRIORITIES, of the column counts and of the row heights all mean
        // high, medium and low. They must stay aligned.
        String[] strCategory = {getCategoryName(), MonitorConstants.PRIORITIES[0]};
        m_pnlTableHigh = new MonTablePanel(m_objHighPriorityDevList, strCategory, m_narrColCount[0], m_narrRowHeight[0]);
        
        strCategory = new String[]{getCategoryName(), MonitorConstants.PRIORITIES[1]};
        m_pnlTableMedium = new MonTablePanel(m_objMediumPriorityDevList, strCategory, m_narrColCount[1], m_narrRowHeight[1]);

        strCategory = new String[]{getCategoryName(), MonitorConstants.PRIORITIES[2]};
        m_pnlTableLow = new MonTablePanel(m_objLowPriorityDevList, strCategory, m_narrColCount[2], m_narrRowHeight[2]);
        
        // The nesting gives three stacked tables. The outer divider separates high from the rest.
        // The inner divider separates medium from low.
        m_splitPaneMediumAndLow = new JSplitPane(JSplitPane.VERTICAL_SPLIT, m_pnlTableMedium, m_pnlTableLow);
        m_splitPaneHighAndOther = new JSplitPane(JSplitPane.VERTICAL_SPLIT, m_pnlTableHigh, m_splitPaneMediumAndLow);
        
        m_splitPaneMediumAndLow.setOneTouchExpandable(true);
        m_splitPaneHighAndOther.setOneTouchExpandable(true);

        //make the splitter background transparent
        m_splitPaneMediumAndLow.setOpaque(false);
        m_splitPaneHighAndOther.setOpaque(false);
        
        //setup minimum size
        Dimension objMinSize = new Dimension(100, 50);
        m_pnlTableHigh.setMinimumSize(objMinSize);
        m_pnlTableMedium.setMinimumSize(objMinSize);
        m_pnlTableLow.setMinimumSize(objMinSize);
        
        //add the splitter panel at the center of the table
        add(m_splitPaneHighAndOther, BorderLayout.CENTER);
    }
    
    /**
     * Status "0" counts as up and "1" as down. Null or any other value counts as others. For
     * example, statuses "0", "1", "5" and null give [Total:4  Up:1  Down:1  Others:2]. An empty
     * list gives an empty string, so no count is shown.
     */
    private String getStatusCount(MonDeviceList objDevList) {
        StringBuffer sbReturn = new StringBuffer("");

        long lnNumUp = 0;
        long lnNumDown = 0;
        long lnNumOthers = 0;
        long lnNumTotal = 0;

        Object objTemp = null;
        MonDevice objDev = null;
        String strStatus = "";

        for (int i = 0; i < objDevList.size(); i++) {
            objDev = objDevList.getDeviceAt(i);
            strStatus = objDev.getColumnValue(MonDevice.STATUS);
            objTemp = strStatus;
            
            lnNumTotal++;

            if (objTemp != null) {
                if (strStatus.equals("0")) {
                    lnNumUp++;
                } else if (strStatus.equals("1")) {
                    lnNumDown++;
                } else {
                    lnNumOthers++;
                }
            } else {
                lnNumOthers++;
            }
        }

        if (lnNumTotal > 0) {
            sbReturn.append("[Total:" + lnNumTotal + "  ");
            sbReturn.append("Up:" + lnNumUp + "  ");
            sbReturn.append("Down:" + lnNumDown + "  ");
            sbReturn.append("Others:" + lnNumOthers + "]");
        }

        return sbReturn.toString();
    }

    /**
     * Calculate and set the best location of the dividers
     */
    public void setDividerLocations(int prefType) {
        // With prefType 0, or before the panel has a height, the defaults of 33 are passed as the
        // proportions 0.33.
        boolean bAbsolute = false;
        int nHeightHigh = 33;
        int nHeightMedium = 33;
        int nRowCountHigh = 1;
        int nRowCountMedium = 1;
        int nRowCountLow = 1;
        int nTotal = 1;
        int nHeightSplitter = 0;
        
        if (prefType != 0) {
            nHeightSplitter = getHeight();
    
            if (nHeightSplitter > 0) {
                //number of rows in each table
                try {
                    nRowCountHigh = m_pnlTableHigh.getTableModel().getRowCount();                    
                    nRowCountMedium = m_pnlTableMedium.getTableModel().getRowCount();                    
                    nRowCountLow = m_pnlTableLow.getTableModel().getRowCount();                    
                } catch (Exception objExcept) {
                    nRowCountLow = 1;
                    nRowCountMedium = 1;
                    nRowCountHigh = 1;
                }
                
                nTotal = nRowCountHigh + nRowCountMedium + nRowCountLow;
                
                //get the ratio for the high
                nHeightHigh = nHeightSplitter * (nRowCountHigh * 100 / nTotal) / 100;
                if ((nHeightSplitter - nHeightHigh) < MIN_2TABLE_HEIGHT) {
                    nHeightHigh = nHeightSplitter - MIN_2TABLE_HEIGHT;
                }

                //total - priority high
                nTotal = nRowCountMedium + nRowCountLow;
                
                // The medium share is taken from what high leaves. Continuing the first example, 3
                // * 100 / 8 = 37 percent of 320 gives 118, which leaves 202 for low. At least 80
                // pixels are always kept for low.
                nHeightMedium = (nHeightSplitter - nHeightHigh) * (nRowCountMedium * 100 / nTotal) / 100;
                if ((nHeightSplitter - nHeightHigh - nHeightMedium) < MIN_1TABLE_HEIGHT) {
                    nHeightMedium = nHeightSplitter - nHeightHigh - MIN_1TABLE_HEIGHT;
                }
                
                bAbsolute = true;
            } else {
                bAbsolute = false;
            }
        }
        
//      set the dividers
        if (bAbsolute) {
            m_splitPaneMediumAndLow.setDividerLocation(nHeightMedium);
            m_splitPaneHighAndOther.setDividerLocation(nHeightHigh);
        } else {
            m_splitPaneMediumAndLow.setDividerLocation(nHeightMedium / 100.0);
            m_splitPaneHighAndOther.setDividerLocation(nHeightHigh / 100.0);
        }
    }
    
    /**
     * This method should be called to refresh the data.
     * 
     * @param objDevList Refreshed Device List
     */
    public void reloadData(MonDeviceList objDevList) {
        m_objCategoryDevList = objDevList;

        //parse the devices into different priority
        parseDeviceList();
        
        //set the new data to each table
        m_pnlTableHigh.reloadData(m_objHighPriorityDevList);
        m_pnlTableMedium.reloadData(m_objMediumPriorityDevList);
        m_pnlTableLow.reloadData(m_objLowPriorityDevList);
    }
    
    /**
     * To update to the selected color scheme.
     * 
     * @param strCS The color scheme ("default" or a decodable color)
     * @param narrRowHeight The new row heights of the three tables
     */
    public void updateTableUI(String strCS, int[] narrRowHeight) {
        //update all tables
        m_pnlTableHigh.updateTableUI(strCS);
        m_pnlTableMedium.updateTableUI(strCS);
        m_pnlTableLow.updateTableUI(strCS);

        //update the status panel backgroud
        Color clrBg = Color.white;
        if (strCS != null && !strCS.equals("default")) {
            clrBg = Color.decode(strCS);
        }
        m_pnlPriorityStatus.setBackground(clrBg);
        
        //set the new row heights of the tables
        if (narrRowHeight != null && narrRowHeight.length == 3) {
            m_pnlTableHigh.getTable().setRowHeight(narrRowHeight[0]);
            m_pnlTableMedium.getTable().setRowHeight(narrRowHeight[1]);
            m_pnlTableLow.getTable().setRowHeight(narrRowHeight[2]);
            
            m_narrRowHeight = narrRowHeight;
        }
    }
    
    /**
     * Selects/highlights the given device
     * 
     * @param objDevice The device to select, or null for the default selection
     * @return The result of the selection in the table
     */
    public boolean select(MonDevice objDevice) {
        boolean bReturn = false;
        
        if (objDevice != null) {
            String strCatPriority = objDevice.getColumnValue(MonDevice.CATEGORYPRIORITY);

            if (strCatPriority.equals("1")) {
                //the panel with highest priority - highest priority
                bReturn = m_pnlTableHigh.select(objDevice);
            } else if (strCatPriority.equals("2")) {
                bReturn = m_pnlTableMedium.select(objDevice);
            } else if (strCatPriority.equals("3")) {
                bReturn = m_pnlTableLow.select(objDevice);
            }
        } else {
            //when a null is supplied, it is a signal to reset to the default selection
            //layout - first row of the highest priority at the present
            bReturn = m_pnlTableHigh.select(0);
        }

        return bReturn;
    }    
    
    /**
     * Return the category name.
     * 
     * @return Name of the category
     */
    public String getCategoryName() {
        return m_strCategoryName;
    }

    /**
     * Set a category name to this panel.
     * 
     * @param strCatName The category name
     */
    public void setCategoryName(final String strCatName) {
        m_strCategoryName = strCatName;
        
        if (m_pnlTableHigh != null) {
            m_pnlTableHigh.setPanelName(new String[]{getCategoryName(), MonitorConstants.PRIORITIES[0]});
        }
        if (m_pnlTableMedium != null) {
            m_pnlTableMedium.setPanelName(new String[]{getCategoryName(), MonitorConstants.PRIORITIES[1]});
        }
        if (m_pnlTableLow != null) {
            m_pnlTableLow.setPanelName(new String[]{getCategoryName(), MonitorConstants.PRIORITIES[2]});
        }
    }

    /**
     * Returns the title of the panel.
     * 
     * @return Title of the panel
     */
    private String createTitle() {
        String strCat = getCategoryName();

        return strCat;
    }
    
    /**
     * Set the panel info.
     */
    public void setPanelTitle() {
        //set the title to the panel
        m_lblTitle.setText(createTitle());
    }
    
    /**
     * Sets the required panel information.
     */
    public void setPanelInfo(final MonCategoryData objCategoryData) {
        int[] narrStatusFlags = null;

        if (m_nPriorityLegendType == PRIORITY_LEGEND_BARS) {
            //priority high status
            narrStatusFlags = new int[MonitorConstants.VAL_STATUS.length];
            // The +1 offset maps the highest status to an array slot. A status of -1 lands at
            // index 0, so the status must lie between -1 and VAL_STATUS.length - 2.
            narrStatusFlags[objCategoryData.getPriorityHighHighestStatus() + 1] = 1;
            m_mslpPriorityHighStatus.setData(narrStatusFlags);
            
            //priority medium status
            narrStatusFlags = new int[MonitorConstants.VAL_STATUS.length];
            narrStatusFlags[objCategoryData.getPriorityMediumHighestStatus() + 1] = 1;
            m_mslpPriorityMediumStatus.setData(narrStatusFlags);
            
            //priority low status
            narrStatusFlags = new int[MonitorConstants.VAL_STATUS.length];
            narrStatusFlags[objCategoryData.getPriorityLowHighestStatus() + 1] = 1;
            m_mslpPriorityLowStatus.setData(narrStatusFlags);
        } else if (m_nPriorityLegendType == PRIORITY_LEGEND_BARS_GRAPH) {
            m_mslpPriorityHighStatus.setData(objCategoryData.getPriorityHighStatusCount());
            m_mslpPriorityMediumStatus.setData(objCategoryData.getPriorityMediumStatusCount());
            m_mslpPriorityLowStatus.setData(objCategoryData.getPriorityLowStatusCount());
        } else {
            int[] narrPriorityStatusFlags = new int[]{objCategoryData.getPriorityHighHighestStatus(), objCategoryData.getPriorityMediumHighestStatus(), objCategoryData.getPriorityLowHighestStatus()};

            String[] strarrPriorityStatus = new String[3];

            //get the image names to use for this panel
            strarrPriorityStatus[0] = MonCategoryData.getImageName(narrPriorityStatusFlags[0]);
            strarrPriorityStatus[1] = MonCategoryData.getImageName(narrPriorityStatusFlags[1]);
            strarrPriorityStatus[2] = MonCategoryData.getImageName(narrPriorityStatusFlags[2]);

            m_lblPriorityHighStatus.setIcon(MonUIUtil.getImageIcon(strarrPriorityStatus[0]));
            m_lblPriorityMediumStatus.setIcon(MonUIUtil.getImageIcon(strarrPriorityStatus[1]));
            m_lblPriorityLowStatus.setIcon(MonUIUtil.getImageIcon(strarrPriorityStatus[2]));
        }

//      update the status count
        String strCount = getStatusCount(m_objCategoryDevList);
        //add the info about the picked domain if any is selected
        if (objCategoryData.getDisplayPickedDomainName() != null && objCategoryData.getDisplayPickedDomainName().length() > 0) {
            strCount += "     (" + resBundle.getString("PREFERENCESPICKEDDOMAINTOVIEW") + objCategoryData.getDisplayPickedDomainName()+ ")";
        }
        m_lblCount.setText(strCount);
        
//      update the panel status count
        m_pnlTableHigh.setPanelInfo(getStatusCount(m_objHighPriorityDevList));
        m_pnlTableMedium.setPanelInfo(getStatusCount(m_objMediumPriorityDevList));
        m_pnlTableLow.setPanelInfo(getStatusCount(m_objLowPriorityDevList));
    }
    
    /**
     * Returns the column count info of the tables.
     * 
     * @return The column count info of the tables
     */
    public int[] getTableColumnCounts() {
        return m_narrColCount;
    }
    
    /**
     * Returns the row heights of the tables.
     *  
     * @return The row heights of the tables
     */
    public int[] getTableRowHeights() {
        return m_narrRowHeight;
    }
    
    /**
     * Removes all contents from this panel so that it can be safely garbage
     * collected.
     */
    public void clear() {
        m_strCategoryName = "";
        
        if (m_pnlTableHigh != null) {
            m_pnlTableHigh.clear();
        }
        if (m_pnlTableMedium != null) {
            m_pnlTableMedium.clear();
        }
        if (m_pnlTableLow != null) {
            m_pnlTableLow.clear();
        }
        
        if (m_objCategoryDevList != null) {
            m_objCategoryDevList.clear();
        }
        
        if (m_objHighPriorityDevList != null) {
            m_objHighPriorityDevList.clear();
        }
        if (m_objMediumPriorityDevList != null) {
            m_objMediumPriorityDevList.clear();
        }
        if (m_objLowPriorityDevList != null) {
            m_objLowPriorityDevList.clear();
        }
        
        m_pnlTableHigh = null;
        m_pnlTableMedium = null;
        m_pnlTableLow = null;
        
        m_objCategoryDevList = null;
        
        m_objHighPriorityDevList = null;
        m_objMediumPriorityDevList = null;
        m_objLowPriorityDevList = null;
    }
    
}
