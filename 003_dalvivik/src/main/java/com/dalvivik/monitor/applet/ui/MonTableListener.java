/*
 * Routes keyboard, focus and selection events from one table to shared objects looked up by key in
 * the MonController registry. Gaining focus or a permitted selection change records the owning
 * panel as the last selected one. Delete, F2 and Escape trigger the delete action, the rename
 * action and the resuming of the auto-refresh thread.
 */
package com.dalvivik.monitor.applet.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MonTableListener
  implements FocusListener, KeyListener,
             ListSelectionListener
{

  private MonTablePanel m_pnlTable = null;
  private MonTable m_tblTable = null;

  /**
   * Reads the table from the panel right away, so the panel's table must already exist when this
   * listener is built.
   */
  MonTableListener(MonTablePanel pnlTable)
  {
    m_pnlTable = pnlTable;
    m_tblTable = m_pnlTable.getTable();
  }

  public void focusGained(FocusEvent e)
  {
    setLastSelectedTablePanel();
  }

  public void focusLost(FocusEvent e)
  {
  }

  public void keyPressed(KeyEvent e)
  {
    // Accelerator for Delete
    if (e.getKeyCode() == KeyEvent.VK_DELETE)
    {
      // Delete passes no event to its action, while F2 passes the key event to the rename action.
      MonUIDeleteDeviceAction deleteAction = (MonUIDeleteDeviceAction) MonController.getReference().get("MON_DELETEDEVICEACTION");
      if (deleteAction != null)
        deleteAction.doAction(null);
      // The key is consumed whether or not the action is registered.
      e.consume();
    }
    // Accelerator for Rename
    else if (e.getKeyCode() == KeyEvent.VK_F2)
    {
      MonUIRenameAction renameAction = (MonUIRenameAction) MonController.getReference().get("MON_RENAMEACTION");
      if (renameAction != null)
        renameAction.doAction(e);
      e.consume();
    }
    // Esc resumes the auto-refresh thread
    else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
    {
      MonAutoRefresh monAutoRefresh = (MonAutoRefresh)MonController.getReference().get("MON_AUTOREFRESH");
      if (monAutoRefresh != null)
        monAutoRefresh.resumeThread();
      e.consume();
    }

  }

  /**
   * Escape resumes auto-refresh on release as well as on press, so resumeThread is called twice
   * per keystroke.
   */
  public void keyReleased(KeyEvent e)
  {
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
    {
      MonAutoRefresh monAutoRefresh = (MonAutoRefresh)MonController.getReference().get("MON_AUTOREFRESH");
      if (monAutoRefresh != null)
        monAutoRefresh.resumeThread();
      e.consume();
    }
  }

  public void keyTyped(KeyEvent e)
  {
  }

  /**
   * A change counts only when it comes from the selection model whose kind of selection the table
   * allows; other events are ignored.
   */
  public void valueChanged(ListSelectionEvent e)
  {
    if (e.getSource() == m_tblTable.getSelectionModel() &&
        m_tblTable.getRowSelectionAllowed())
      setLastSelectedTablePanel();
    else if (e.getSource() == m_tblTable.getColumnModel().getSelectionModel() &&
             m_tblTable.getColumnSelectionAllowed())
      setLastSelectedTablePanel();
  }

  private void setLastSelectedTablePanel()
  {
    MonController.getReference().setLastSelectedTablePanel(m_pnlTable);
  }
}
