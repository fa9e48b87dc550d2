/*
 * Keeps the shared state of the monitor applet UI in one lazily created instance. It holds a
 * string-keyed registry of UI pieces (toolbar, menu bar, status panel, auto-refresh, refresh
 * action) and of loaded data, the table panel that has focus with its selected range, and a
 * permission flag. Each loader sends a GET through the applet's performGET, turns each usable
 * response line into a record via setColumnValues, and returns the records. The matching refresh
 * methods store those records in the registry under keys such as "MONITORS" or "DEVICES".
 * loadAllDevices reads "MONITOR_SETTINGS" from the registry, so its status filter only applies
 * after refreshMonitorSettings has run.
 */
package com.dalvivik.monitor.applet.ui;

import com.dalvivik.event.model.SeverityInfoData;
import com.dalvivik.monitor.daemon.MonCategoryInfo;
import com.dalvivik.monitor.daemon.MonDataHolder;
import com.dalvivik.monitor.daemon.MonDevice;
import com.dalvivik.monitor.daemon.MonDeviceList;
import com.dalvivik.monitor.daemon.MonPreferences;
import com.dalvivik.monitor.daemon.MonitorInfo;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorEleValData;
import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.applets.common.sgmsApplet;
import com.dalvivik.sgms.base.ViewInfoData;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Controller class. It is set up to be a singleton.
 * The user can select a MonTablePanel, which will set its status as
 * highlighted. This highlighted MonTablePanel will be the panel effected by
 * button/menu actions.
 */
public class MonController 
{
    /**
     * Used for every server request and for URL encoding. It is null until setAppletUI runs, so
     * that call has to come before any loader, getViews or the permission query.
     */
    private sgmsApplet appletUI        = null;

    /**
     * The single instance, created on the first call to getReference and returned by every later
     * call.
     */
    private static MonController m_objMonController           = null;
    
    /**
     * This Hashtable is for referencing unique identifiers with objects.
     */
    private Hashtable   m_htReference                        = new Hashtable();

    // These two data items are for maintaining the focus of the application,
    // so that button/menu actions will be performed on the MonTablePanel that
    // currently has focus.
    private MonTablePanel m_mtpCurrSelTablePanel             = null;  
    /**
     * Holds {beginRow, endRow, beginCol, endCol} for the focused panel, and is null after
     * clearLastSelectedTablePanel or clear. The array itself is handed out by
     * getLastSelectedTablePanelsSelection.
     */
    private int[]         m_narrCurrSelTableSelections       = null;

    /**
     * Cached answer of getUpdatePermissionsForNetMonitor; it stays false until a response line
     * parses as "true".
     */
    private boolean m_bHasUpdatePermissionsForNetMonitor     = false;


    /**
     * Private so that instances can only come from getReference.
     */
    private MonController()
    {
    }
    
    /**
     * Returns an instance of the singleton object.
     * 
     * @return Singleton Object.
     */
    public static MonController getReference()
    {
        // The instance is built on the first call, with no locking around the check.
        if ( m_objMonController == null )
            m_objMonController = new MonController();
        return m_objMonController;
    }

    public sgmsApplet getAppletUI()
    {
        return appletUI;
    }

    public MonitorUI getMonitorUI()
    {
        // Returns null when no applet is set or when the applet is another sgmsApplet type.
        if(appletUI instanceof MonitorUI)
            return (MonitorUI)appletUI;

        return null;
    }

    public void setAppletUI( sgmsApplet appletUI)
    {
        this.appletUI = appletUI;
    }

    /**
     * Returns an object that is currently referenced by this controller.
     * @param id A unique identifier for the desired object
     * @return the object identified by param id
     */
    public Object get( String id )
    {
        // Hashtable throws NullPointerException for a null key; catching it makes get(null) return
        // null instead of failing.
        Object o = null;
        try {o = m_htReference.get( id );}
        catch (NullPointerException npe){o = null;}
        return o;
    }

    /**
     * Updates and object in this controller.
     * ex: MonController.getReference().set( "MON_STATUS", m_sMonStatusPanel );
     * 
     * @param id The unique identifier for this object.
     * @param o The object to be referenced.
     */
    public void set( String id, Object o )
    {
        // Hashtable rejects both null keys and null values. The exception is swallowed, so set(id,
        // null) leaves any earlier entry in place instead of removing it.
        try {m_htReference.put( id, o );}
        catch (NullPointerException npe){}
    }
    
    /**
     * Sets the auto-refresh to selected and re-starts the auto-refresh thread
     * if it is to be started
     * @param bSelected TRUE or FALSE
     * @param bStart TRUE or FALSE
     */
    public void selectAutoRefreshButtonAndItem( boolean bSelected, boolean bStart )
    {
        // Only the toolbar gets bStart, which decides whether auto-refresh restarts; the menu bar
        // only mirrors the checked state. Any component not yet registered is skipped.
        MonToolbarPanel tb = (MonToolbarPanel)MonController.getReference().get( "MON_TOOLBAR" );
        if ( tb != null )
            tb.setAutoRefreshSelected( bSelected, bStart );

        MonMenuBar mb = (MonMenuBar)MonController.getReference().get( "MON_MENUBAR" );
        if ( mb != null )
            mb.setAutoRefreshSelected( bSelected );        
    }
    
    /**
     * Returns the last selected MonTablePanel
     * @return last selected MonTablePanel
     */
    public MonTablePanel getLastSelectedTablePanel()
    {
        return m_mtpCurrSelTablePanel;
    }

    /**
     * Returns the last selected row/column selection from the MonTablePanel
     * @return last selected row/column selection from the MonTablePanel
     * in the viable order of { beginRow, endRow, beginCol, endCol }
     */
    public int[] getLastSelectedTablePanelsSelection()
    {
        return m_narrCurrSelTableSelections;
    }
    
    /**
     * sets the last selected MonTablePanel
     * @param mtp the table panel that was selected
     */
    public void setLastSelectedTablePanel( MonTablePanel mtp )
    {
        // before setting, let's check to verify that this has cells selected
        // (rows/columns)
        int iBegRow = mtp.getTable().getSelectedRow();
        // getMaxSelectionIndex gives -1 when nothing is selected, as do getSelectedRow and
        // getSelectedColumn.
        int iEndRow = mtp.getTable().getSelectionModel().getMaxSelectionIndex();
        int iBegCol = mtp.getTable().getSelectedColumn();
        int iEndCol = mtp.getTable().getColumnModel().getSelectionModel().
                                                         getMaxSelectionIndex();
        // bOk records whether the whole rectangle from the first to the last selected row and
        // column is selected. bHasSelection records whether at least one selected cell was found
        // before the first gap.
        boolean bOk = true;
        boolean bHasSelection = false;
        // Both loops stop at the first unselected cell. Example: rows 2..4 and columns 0..1, with
        // cell (3,0) unselected. Cells (2,0) and (2,1) are selected, then (3,0) sets bOk to false.
        for ( int row=iBegRow; row<=iEndRow && bOk; row++ )
            for ( int col=iBegCol; col<=iEndCol && bOk; col++ )
                   if ( ! mtp.getTable().isCellSelected(row, col) )
                       bOk = false;
                   else
                       bHasSelection = true;

        // if it doesn't have a selection don't set the last selected
        if ( ! bHasSelection )
            return;
        
        // When focus moves to another panel, the old table finishes any edit and loses its
        // selection, so only one panel shows a selection at a time.
        if ( m_mtpCurrSelTablePanel != null && m_mtpCurrSelTablePanel != mtp )
        {
            MonTable mt = m_mtpCurrSelTablePanel.getTable();
            if ( mt != null )
            {
                mt.stopCellEditing();
                mt.clearSelection();
            }
        }
    
        // The panel is stored even if an index is -1; in that case the array below keeps its
        // earlier value.
        m_mtpCurrSelTablePanel = mtp;

        if ( iBegRow > -1 && iEndRow > -1 && iBegCol > -1 && iEndCol > -1 )
        {
            m_narrCurrSelTableSelections = new int[4];
            m_narrCurrSelTableSelections[0] = iBegRow;
            // A rectangle with gaps collapses to its first cell. The example above stores
            // {2,2,0,0}; a fully selected rows 2..4 and columns 0..1 stores {2,4,0,1}.
            m_narrCurrSelTableSelections[1] = (bOk) ? iEndRow : iBegRow;
            m_narrCurrSelTableSelections[2] = iBegCol;
            m_narrCurrSelTableSelections[3] = (bOk) ? iEndCol : iBegCol;
        }

        // Lets the toolbar and menu bar enable or disable their actions for the new focus.
        validateButtonsAndItems();
    }
    
    /**
     * If this is called, that means that the MonTablePanel that currently has
     * focus needs to lose its status, and the other widgets (MonToolbarPanel
     * and MonMenuBar) need to reflect this.
     */
    public void clearLastSelectedTablePanel()
    {
        // The table finishes editing before its selection is cleared, so pending input is
        // committed rather than left in an editor.
        if ( m_mtpCurrSelTablePanel != null )
        {
            MonTable mt = m_mtpCurrSelTablePanel.getTable();
            if ( mt != null )
            {
                mt.stopCellEditing();
                mt.clearSelection();
            }
        }
    
        m_mtpCurrSelTablePanel = null;
        m_narrCurrSelTableSelections = null;
        
        // Once nothing has focus, the toolbar and menu bar revalidate, usually disabling actions
        // that need a selection.
        validateButtonsAndItems();
    }

    /**
     * Tells the toolbar and menubar to validate all buttons/items.
     */
    public void validateButtonsAndItems()
    {
        // Both lookups go through the registry, and either widget is skipped if it has not been
        // registered under its key.
        MonToolbarPanel tb = (MonToolbarPanel)MonController.getReference().get( "MON_TOOLBAR" );
        if ( tb != null )
            tb.validateButtons();

        MonMenuBar mb = (MonMenuBar)MonController.getReference().get( "MON_MENUBAR" );
        if ( mb != null )
            mb.validateMenuItems();
    }

    /**
     * Pauses any auto-refresh thread that might be running and updates the
     * status field to report a desired status.
     */
    public void pauseAndSetStatus( String s )
    {
        // Auto-refresh is optional, but "MON_STATUS" has to be registered or the status call below
        // fails with a NullPointerException.
        MonAutoRefresh a = (MonAutoRefresh)get("MON_AUTOREFRESH");
        if ( a != null )
            a.pauseThread();

        ((MonStatusPanel)get("MON_STATUS")).setStatus( s );
    }

    /**
     * Resumes any running auto-refresh thread that might be running and updates
     * the status field to report "Completed."
     */
    public void resumeAndSetStatusAsCompleted()
    {
        // Mirrors pauseAndSetStatus. This call also needs a registered "MON_STATUS" panel.
        MonAutoRefresh a = (MonAutoRefresh)get("MON_AUTOREFRESH");
        if ( a != null )
            a.resumeThread();

        ((MonStatusPanel)get("MON_STATUS")).setStatusAsCompleted();
    }
    
    public boolean containsAlert()
    {
        // Only the first element of "MON_ALERTINFO" is checked. The result is true when that
        // element is a MonSNMPRealTimeMonitorEleValData, and false when the list is missing or
        // empty.
        boolean bContainsAlert = false;

        Vector v = (Vector)get("MON_ALERTINFO");
        if ( v != null && v.size() > 0 )
            if ( v.elementAt(0) instanceof MonSNMPRealTimeMonitorEleValData )
                bContainsAlert = true;
        
        return bContainsAlert;
    }

    /**
     * Runs the registered refresh action, if there is one.
     */
    public void refresh( boolean bDoNotUpdateSessionInfo )
    {
        // With bDoNotUpdateSessionInfo false nothing is called on the action, so a flag that was
        // enabled earlier is not cleared here.
        MonUIRefreshAction a = (MonUIRefreshAction)get("MON_REFRESHACTION");

        if ( a != null )
        {
            if ( bDoNotUpdateSessionInfo )
                a.enableDoNotUpdateSessionInfo();
            a.doAction(null);
        }
    }

    /**
     * Loads the monitor settings and updates this controller's data
     */
    public void refreshMonitorSettings( boolean bDoNotUpdateSessionInfo )
    {
        // Replaces the stored "MONITOR_SETTINGS", which later device loads read to build their
        // status filter.
        getReference().set( "MONITOR_SETTINGS", loadMonitorSettings(bDoNotUpdateSessionInfo) );
    }

    public MonPreferences loadMonitorSettings( boolean bDoNotUpdateSessionInfo )
    {
        // The defaults are returned if the request or parsing fails. Only lines starting with the
        // "MP" prefix overwrite values in them.
        MonPreferences m = MonPreferences.createDefault();
        m.setPrefix( "MP" );

        try
        {
            // Each loader appends doNotUpdateSessionInfo=true when asked, so background refreshes
            // can mark their requests for the server.
            String sURL = "/sgms/MonToolServlet?action=monitor&subaction=loadMonitorSettings";
            if ( bDoNotUpdateSessionInfo )
                sURL = sURL + "&doNotUpdateSessionInfo=true";

            BufferedReader br = appletUI.performGET( sURL );

            String s = "";
            while( ( s=br.readLine() ) != null )
            {
                s = s.trim();

                if ( s.length() > 0 )
                    if ( MonDataHolder.matchPrefix("MP", s) )
                        m.setColumnValues( s );
            }

            br.close();
        }catch( Exception e ){e.printStackTrace();}

        return m;
    }

    /**
     * Loads all monitors and updates this controller's data
     */
    public void refreshAllMonitors( boolean bDoNotUpdateSessionInfo )
    {
        getReference().set( "MONITORS", loadAllMonitors(bDoNotUpdateSessionInfo) );
    }

    public Vector loadAllMonitors( boolean bDoNotUpdateSessionInfo )
    {
        // Blank lines are skipped, but other lines go to setColumnValues without trimming.
        Vector v = new Vector();
        try
        {
            String sURL = "/sgms/MonToolServlet?action=monitor&subaction=loadAllMonitors";
            if ( bDoNotUpdateSessionInfo )
                sURL = sURL + "&doNotUpdateSessionInfo=true";

            BufferedReader br = appletUI.performGET( sURL );

            String s = "";
            while( ( s=br.readLine() ) != null )
            {
                if ( s.trim().length() > 0 )
                {
                    MonitorInfo m = new MonitorInfo();
                    m.setColumnValues( s );
                    v.addElement( m );
                }
            }

            br.close();
        }catch( Exception e ){e.printStackTrace();}

        return v;
    }

    /**
     * Loads all categories and updates this controller's data
     */
    public void refreshAllCategories( boolean bDoNotUpdateSessionInfo )
    {
        // Passing null for the domain leaves accessDomainID out of the request.
        getReference().set( "CATEGORIES", loadAllCategories(bDoNotUpdateSessionInfo, null) );
    }

    public Vector loadAllCategories( boolean bDoNotUpdateSessionInfo, String sAccessDomainID )
    {
        Vector v = new Vector();
        try
        {
            String sURL = "/sgms/MonToolServlet?action=monitor&subaction=loadAllCategories";
            if ( bDoNotUpdateSessionInfo )
                sURL = sURL + "&doNotUpdateSessionInfo=true";
            if ( sAccessDomainID != null )
                sURL = sURL + "&accessDomainID=" + sAccessDomainID;

            BufferedReader br = appletUI.performGET( sURL );

            String s = "";
            while( ( s=br.readLine() ) != null )
            {
                if ( s.trim().length() > 0 )
                {
                    MonCategoryInfo m = new MonCategoryInfo();
                    m.setColumnValues( s );
                    v.addElement( m );
                }
            }

            br.close();
        }catch( Exception e ){e.printStackTrace();}

        return v;
    }

    /**
     * Loads all devices (based on saved filter) and updates this controller's data
     */
    public void refreshAllDevices( boolean bDoNotUpdateSessionInfo )
    {
        getReference().set( "DEVICES", loadAllDevices(bDoNotUpdateSessionInfo) );
    }

    public MonDeviceList loadAllDevices( boolean bDoNotUpdateSessionInfo )
    {
        // Loads without an access user or domain, so neither parameter is added to the request.
        return loadAllDevices( bDoNotUpdateSessionInfo, null, null );
    }

    public MonDeviceList loadAllDevices( boolean bDoNotUpdateSessionInfo, String sAccessUserID,
                                         String sAccessDomainID )
    {
        // Stays empty if the request fails before any line is read.
        MonDeviceList d = new MonDeviceList();
        try
        {
            String sURL = "/sgms/MonToolServlet?action=monitor&subaction=loadAllDevices";
            if ( bDoNotUpdateSessionInfo )
                sURL = sURL + "&doNotUpdateSessionInfo=true";
            if ( sAccessUserID != null )
                sURL = sURL + "&accessUserID=" + sAccessUserID;
            if ( sAccessDomainID != null )
                sURL = sURL + "&accessDomainID=" + sAccessDomainID;

            // Now let's send along the filter settings that might have been
            // saved. This data comes via the monitor settings prefix MP
            MonPreferences prefs = (MonPreferences)getReference().get( "MONITOR_SETTINGS" );

            // Column 4 of the saved preferences holds the status filter. A missing preferences
            // object, a null value or "all" (in any case) sends no filter.
            String monitorFilter = "all";
            if (prefs != null) monitorFilter = prefs.getColumnValue(4);
            if (monitorFilter!= null && !monitorFilter.equalsIgnoreCase("all"))
            {
                String searchCols = "";
                String searchVals = "";

                // Each comma-separated status adds one search column and one value, joined by "|".
                // Example: "a, b" gives searchvals "a|b" and the status column name twice in
                // searchcols.
                String[] colValues = MonitorUtil.tokenize(monitorFilter,",");
                for (int i=0; i<colValues.length; i++)
                {
                    if (searchCols.length() > 0)
                    {
                        searchCols+="|";
                        searchVals+="|";
                    }

                    searchCols += MonDevice.getColumnName(MonDevice.STATUS);
                    searchVals += colValues[i].trim();
                }

                if (searchCols.length() > 0)
                {
                    // Both lists are URL-encoded because they contain "|" separators and arbitrary
                    // status text.
                    sURL += "&searchcols="+appletUI.urlEncode(searchCols);
                    sURL += "&searchvals="+appletUI.urlEncode(searchVals);
                }
            }

            BufferedReader br = appletUI.performGET( sURL );

            String s = "";
            while( ( s=br.readLine() ) != null )
            {
                if ( s.trim().length() > 0 )
                {
                    MonDevice m = new MonDevice();
                    m.setColumnValues( s );
                    d.addDevice( m );
                }
            }

            br.close();
        }catch( Exception e ){e.printStackTrace();}

        return d;
    }

    public Vector<SeverityInfoData> loadAllSeverities( boolean bDoNotUpdateSessionInfo )
    {
        Vector<SeverityInfoData> v = new Vector<SeverityInfoData>();
        try
        {
            // Unlike the monitor and device loaders, each line is trimmed before parsing.
            String sURL = "/sgms/MonToolServlet?action=monitor&subaction=getSeverity";
            if ( bDoNotUpdateSessionInfo )
                sURL = sURL + "&doNotUpdateSessionInfo=true";

            BufferedReader br = appletUI.performGET( sURL );

            String s = "";
            while( ( s=br.readLine() ) != null )
            {
                if ( s.trim().length() > 0 )
                {
                	SeverityInfoData m = new SeverityInfoData();
                    m.setColumnValues( s.trim() );
                    v.addElement( m );
                }
            }

            br.close();
        }catch( Exception e ){e.printStackTrace();}

        return v;
    }

	public Vector<ViewInfoData> getViews()
	{
		// Returns null when performGET gives no reader. This method has no catch around
		// performGET, so a null appletUI throws here.
		Vector<ViewInfoData> out = null;

		BufferedReader brIn = appletUI.performGET( "/sgms/TreeControl?action=getViewsIdNames" );

		if (brIn == null) return null;

		try
		{
			out = new Vector<ViewInfoData>();
			String s = "";
	        // Blank lines are not skipped; every line becomes a ViewInfoData parsed with the "VW"
	        // prefix.
	        while( ( s=brIn.readLine() ) != null )
	        {
	            ViewInfoData viewInfoData = new ViewInfoData();
	            viewInfoData.setPrefix( "VW" );
	            viewInfoData.setColumnValues(s);
	            out.addElement(viewInfoData);
	        }
	        brIn.close();
		} catch (IOException ioe){ioe.printStackTrace();}
 		return out;
	}

    public boolean isUserSuperAdmin( boolean bDoNotUpdateSessionInfo )
    {
        // True if any non-blank line is exactly "1". Any other content, or a failed request, gives
        // false.
        boolean bIsSuperAdmin = false;
        try
        {
            String sURL = "/sgms/MonToolServlet?action=monitor&subaction=isUserSuperAdmin";
            if ( bDoNotUpdateSessionInfo )
                sURL = sURL + "&doNotUpdateSessionInfo=true";

            BufferedReader br = appletUI.performGET( sURL );

            String s = "";
            while( ( s=br.readLine() ) != null )
            {
                s = s.trim();
                if ( s.length() > 0 && s.equals("1") )
                    bIsSuperAdmin = true;
            }

            br.close();
        }catch( Exception e ){e.printStackTrace();}

        return bIsSuperAdmin;
    }

    public String[] getPickedDomain( boolean bDoNotUpdateSessionInfo )
    {
        // The last non-blank line wins, split on ":"; for example "x:y" gives {"x","y"}. The
        // result is null if no such line arrives or the request fails.
        String[] domainName = null;
        try
        {
            String sURL = "/sgms/MonToolServlet?action=monitor&subaction=getPickedDomain";
            if ( bDoNotUpdateSessionInfo )
                sURL = sURL + "&doNotUpdateSessionInfo=true";

            BufferedReader br = appletUI.performGET( sURL );

            String s = "";
            while ( (s = br.readLine()) != null)
            {
              s = s.trim();
              if ( s.length() > 0 )
                domainName = s.split(":");
            }

            br.close();
        }catch( Exception e ){e.printStackTrace();}

        return domainName;
    }

    public boolean hasUpdatePermissionsForNetMonitor()
    {
        return m_bHasUpdatePermissionsForNetMonitor;
    }

    public void getUpdatePermissionsForNetMonitor( boolean doNotUpdateSessionInfo )
    {
        // Boolean.valueOf is true only for "true" in any case, so "TRUE" gives true and "1" gives
        // false. The last non-blank line decides.
        boolean hasUpdatePermissions = false;
        String sURL = "/sgms/MonToolServlet?action=monitor&subaction=getUserPermissionsForNetMonitor";
        if ( doNotUpdateSessionInfo )
            sURL = sURL + "&doNotUpdateSessionInfo=true";
        BufferedReader brIn = appletUI.performGET( sURL );
        String permString = "";
      
        // Only IOException is caught here. A null reader from performGET would throw a
        // NullPointerException out of this method.
        try
        {
            while ( ( permString = brIn.readLine() ) != null )
            {
                permString = permString.trim();
                if ( permString.length() > 0 )
                    hasUpdatePermissions = Boolean.valueOf(permString).booleanValue();
            }

            brIn.close();
        }
        catch (IOException ioe){ioe.printStackTrace();}

        // The cached flag is written after reading. If an IOException stops reading, the last
        // value parsed before it is kept.
        if ( m_bHasUpdatePermissionsForNetMonitor != hasUpdatePermissions )
            m_bHasUpdatePermissionsForNetMonitor = hasUpdatePermissions;
    }

    public void statusDlgRegUnreg( boolean bRegister, MonStatusAutoUpdateInf m )
    {
        // A null listener is ignored. The list is created on the first registration, duplicates
        // are not added, and it is stored back under "MON_STATUS_DLG" each time.
        if ( m != null )
        {
            Vector v = (Vector)get("MON_STATUS_DLG");
            if ( v == null )
                v = new Vector();

            if ( bRegister )
            {
                if ( ! v.contains(m) )
                    v.addElement( m );
            }
            else
            {
                if ( v.contains(m) )
                    v.removeElement( m );
            }

            set( "MON_STATUS_DLG", v );
        }
    }

    public void findActionRegUnreg( boolean bRegister, MonFindInf m )
    {
        // Same registration rules as statusDlgRegUnreg, applied to find handlers kept under
        // "MON_FIND_OBJECTS".
        if ( m != null )
        {
            Vector v = (Vector)get("MON_FIND_OBJECTS");
            if ( v == null )
                v = new Vector();

            if ( bRegister )
            {
                if ( ! v.contains(m) )
                    v.addElement( m );
            }
            else
            {
                if ( v.contains(m) )
                    v.removeElement( m );
            }

            set( "MON_FIND_OBJECTS", v );
        }
    }

    public void clear()
    {
        // Empties every registry entry, including toolbar, menu bar and loaded data. appletUI and
        // the permission flag keep their values.
        m_mtpCurrSelTablePanel         = null;
        m_narrCurrSelTableSelections   = null;
        if( m_htReference != null)
            m_htReference.clear();
    }
    
}
