/*
 * Keyboard handler for the monitor elements table. On key release, Delete removes the selected
 * rows through the table model and reselects nearby rows, and F2 starts inline editing of each
 * selected cell. Both paths act only when the event source is that table type, the table is
 * enabled and its model is present. The F2 path hands its KeyEvent to
 * MonSNMPRealTimeMonitorElementsTable.editCellAt, which refuses null events, so keyboard edits
 * skip the mouse click checks there. Focus events and the other key callbacks do nothing.
 */
package com.dalvivik.monitor.applet.snmp;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Defines handlers capable of responding to user keystrokes.  This class
 * is local to
 * <code>MonSNMPRealTimeMonitorEditPanel</code>.
 */
public class MonSNMPRealTimeMonitorElementsTableListener
        implements FocusListener, KeyListener
{

    /**
     * Hidden constructor.
     */
    MonSNMPRealTimeMonitorElementsTableListener()
    {
    }

    public void focusGained(FocusEvent event)
    {
    }

    public void focusLost(FocusEvent event)
    {
    }

    public void keyPressed(KeyEvent event)
    {
        // do nothing
    }

    public void keyReleased(KeyEvent event)
    {
        // Delete and F2 act on key release; keyPressed and keyTyped ignore every key.
        if (event.getKeyCode() == KeyEvent.VK_DELETE)
        {
            // Delete

            Object objSource = event.getSource();

            if (objSource instanceof MonSNMPRealTimeMonitorElementsTable)
            {
                MonSNMPRealTimeMonitorElementsTable table = (MonSNMPRealTimeMonitorElementsTable)objSource;

                if (!table.isEnabled())
                {
                    return;
                }

                MonSNMPRealTimeMonitorElementsTableModel model =
                        (MonSNMPRealTimeMonitorElementsTableModel)table.getModel();

                if (model == null)
                {
                    return;
                }

                // Indexes are captured before deletion and reused below to pick the rows selected
                // afterwards.
                int[] rows = table.getSelectedRows();

                if (rows != null && rows.length > 0)
                {
                    model.deleteElements(rows);
                }

                //
                // Handle selections after this handler
                int nSize = model.getElementListSize();
                int nMin = -1;
                int nMax = -1;

                // Each old index past the end of the list is clamped to the last row, then the
                // span from lowest to highest is selected. Example: if six elements become four
                // after rows 4 and 5 are deleted, both clamp to 3 and only row 3 is selected. An
                // empty list sets no selection.
                if (nSize > 0)
                {
                    for (int i = 0; i < rows.length; i++)
                    {
                        if (rows[i] >= nSize)
                        {
                            rows[i] = nSize - 1;
                        }
                        if (nMin == -1 || nMin > rows[i])
                        {
                            nMin = rows[i];
                        }
                        if (nMax == -1 || nMax < rows[i])
                        {
                            nMax = rows[i];
                        }
                    }

                    // nMin must be less than nSize
                    if (nMin > -1)
                    {
                        table.setRowSelectionInterval(nMin, nMax);
                    }
                }
            }
        }
        else if (event.getKeyCode() == KeyEvent.VK_F2)
        {
            // F2

            Object objSource = event.getSource();

            if (objSource instanceof MonSNMPRealTimeMonitorElementsTable)
            {
                MonSNMPRealTimeMonitorElementsTable table = (MonSNMPRealTimeMonitorElementsTable)objSource;

                if (!table.isEnabled())
                {
                    return;
                }

                MonSNMPRealTimeMonitorElementsTableModel model =
                        (MonSNMPRealTimeMonitorElementsTableModel)table.getModel();

                if (model == null)
                {
                    return;
                }

                // Check for selected rows
                //
                int nMinRow = table.getSelectedRow();
                // Lowest and highest selected row and column bound the rectangle scanned;
                // isCellSelected skips unselected cells inside it, such as row 2 when rows 1 and 3
                // are selected.
                int nMaxRow = table.getSelectionModel().getMaxSelectionIndex();
                int nMinCol = table.getSelectedColumn();
                int nMaxCol = table.getColumnModel().
                              getSelectionModel().getMaxSelectionIndex();

                for (int r = nMinRow; r <= nMaxRow; r++)
                {
                    for (int c = nMinCol; c <= nMaxCol; c++)
                    {
                        if (table.isCellSelected(r, c))
                        {
                            // JTable first tries to stop any edit already in progress, so with
                            // several cells selected the last one normally ends up being edited.
                            table.editCellAt(r, c, event);
                        }
                    }
                }
            }
        }
    }

    public void keyTyped(KeyEvent event)
    {
        // do nothing
    }

}
