package com.dalvivik.monitor.applet.snmp;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableModel;

/**
 * This class is an extension of JTable that allows us to modify certain
 * behavior of the JTable.
 * 
 */

// Begins class.
public class MonSNMPRealTimeMonitorStatusTable extends JTable implements FocusListener
{
    /***************************************************************
     *                         Member Variables
     ****************************************************************/

    /** Variable used for tracking Component which has focus. */
    protected Component m_compFocus = null;

    /** Variable used for storage of currently active editor. */
    protected Component m_compEdit = null;

    /***************************************************************
     *                 Constructor/Initialization Methods
     ****************************************************************/

    /**
     * Null constructor
     */
    public MonSNMPRealTimeMonitorStatusTable()
    {
    }

    /**
     * Constructor that takes in the TableModel.
     * 
     * @param model
     *            data model for this table.
     */
    public MonSNMPRealTimeMonitorStatusTable( TableModel model )
    {
        super( model );
    }

    /***************************************************************
     *                        Public Methods
     ****************************************************************/

    /**
     * Do everything from the base's implementation and clear our focus listener
     * too.
     */
    public void clearSelection()
    {
        super.clearSelection();

        // Clearing the selection also detaches the focus listener and forgets the editor
        // component. It does not stop an edit in progress.
        if ( m_compFocus != null )
        {
            m_compFocus.removeFocusListener( this );
            m_compFocus = null;
        }

        if ( m_compEdit != null )
        {
            m_compEdit = null;
        }
    }

    /**
     * This method is overriden to remove the ability to edit a cell without an
     * event.
     */
    public boolean editCellAt( int nRow, int nCol )
    {
        // Routing through the three-argument form with a null event makes every programmatic edit
        // request return false. Only editing driven by an input event can start.
        return editCellAt( nRow, nCol, null );
    }

    /**
     * This method is responsible for the cell editing which includes the
     * changing the appearance and state of a cell once the user clicks on the
     * cell. Mouse events only start editing on a double click; other events
     * are passed on to the base implementation. A missing event (anEvent being
     * null) never starts editing.
     */
    public boolean editCellAt( int nRow, int nCol, EventObject anEvent )
    {
        // A null event, or a cell outside the current row and column counts, returns false before
        // any focus-listener bookkeeping is touched.
        if ( anEvent == null )
        {
            return false;
        }
        else if ( nRow < 0 || nRow >= getRowCount() || nCol < 0 || nCol >= getColumnCount() )
        {
            return false;
        }

        boolean bResult = false;
        DefaultCellEditor ctReuseEditor = null;

        // Only a click count of exactly 2 reaches the base editor. Single and triple clicks leave
        // bResult false, yet the listener handling below still runs for whatever editor is active.
        if ( anEvent instanceof MouseEvent )
        {
            // proceed if the click count is 2.
            if ( ( ( MouseEvent ) anEvent ).getClickCount() == 2 )
            {
                // These casts require every editor the table hands out to be a DefaultCellEditor;
                // any other TableCellEditor throws ClassCastException here.
                ctReuseEditor = ( DefaultCellEditor ) getCellEditor( nRow, nCol );

                bResult = super.editCellAt( nRow, nCol, anEvent );
            }
        }
        else
        {
            ctReuseEditor = ( DefaultCellEditor ) getCellEditor( nRow, nCol );
            bResult = super.editCellAt( nRow, nCol, anEvent );
        }

        // Reads the editor of the edit in progress, not the one for nRow and nCol. It is null when
        // no edit is active, and then no listener is added.
        ctReuseEditor = ( DefaultCellEditor ) getCellEditor();
        // Get the focus listener off of old focused component (if any).
        if ( m_compFocus != null )
        {
            // Detaching before re-attaching keeps this table registered on at most one editor
            // component at a time.
            m_compFocus.removeFocusListener( this );
            m_compFocus = null;
        }

        // Obtain a reference to the editor.
        if ( ctReuseEditor != null )
        {
            m_compEdit = ctReuseEditor.getComponent();

            if ( !m_compEdit.hasFocus() && ( m_compFocus != m_compEdit ) )
            {
                // Request the focus on the editor when the editor opens.
                try
                {
                    // Deferred so focus is requested after the current event finishes and the base
                    // class has placed the editor component in the table.
                    SwingUtilities.invokeLater( new Runnable()
                    {
                        public void run()
                        {
                            m_compEdit.requestFocus();
                        }
                    } );
                }
                catch ( Exception e )
                {
                }
            }
            // listen to editor so we know when we get focus back.
            m_compFocus = m_compEdit;
            // This listener lets focusLost commit the edit when the editor component loses focus.
            m_compFocus.addFocusListener( this );
        }

        return bResult;
    }

    /**
     * This method is a handler that gets called whenever a cell editing has
     * been cancelled. This will let us do something as well whenever a user
     * cancels any editing on a table cell, if we want to.
     */
    public void editingCanceled( ChangeEvent anEvent )
    {
        // let base's behavior happen first.
        super.editingCanceled( anEvent );

        // now get rid of old focus listener (if any).
        if ( m_compFocus != null )
        {
            // Cancelling drops the listener without touching the column anchor; only
            // editingStopped resets it.
            m_compFocus.removeFocusListener( this );
            m_compFocus = null;
        }
    }

    /**
     * This method is a handler that gets called whenever a cell editing has
     * been stopped. This will let us do something as well whenever a user
     * exits a table cell edit, if we want to.
     */
    public void editingStopped( ChangeEvent anEvent )
    {
        // let base's behavior happen first.
        super.editingStopped( anEvent );

        // if active focus listener, get rid of it.
        if ( m_compFocus != null )
        {
            // The anchor reset below happens only while a listener is registered, that is after
            // editCellAt attached one; -1 leaves no anchor column.
            m_compFocus.removeFocusListener( this );

            // reset the anchor of the column selection.
            getColumnModel().getSelectionModel().setAnchorSelectionIndex( -1 );

            // now null it.
            m_compFocus = null;
        }
    }

    /***************************************************************
     ****************************************************************
     * FocusListener methods.
     ****************************************************************
     ***************************************************************/

    /**
     * No action is needed when the focus is gained.
     */
    public void focusGained( FocusEvent e )
    {
        // don't use, no call back needed.
    }

    /**
     * Wrap up editing when focus is lost to our editor.
     */
    public void focusLost( FocusEvent e )
    {
        // finalize our editing.
        Object oSource = e.getSource();
        DefaultCellEditor ctEditor = ( DefaultCellEditor ) getCellEditor();

        // Only the active editor's own component stops editing; a focus loss from a component that
        // is no longer the editor is ignored.
        if ( ctEditor != null && ctEditor.getComponent() == oSource )
        {
            ctEditor.stopCellEditing();
        }
    }

    public void stopCellEditing()
    {
        // No-op when no edit is in progress. The cast carries the same DefaultCellEditor
        // requirement as editCellAt.
        DefaultCellEditor editor = ( DefaultCellEditor ) getCellEditor();
        if ( editor != null )
        {
            editor.stopCellEditing();
        }
    }

}
