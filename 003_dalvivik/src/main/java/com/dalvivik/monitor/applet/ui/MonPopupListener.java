/*
 * Shows the shared popup menu over a MonTable when the platform's popup trigger occurs. A click on
 * an unselected cell first moves the selection to that cell. Each menu item's visibility and
 * enabled state are then recomputed from the MonUIAction registered in MonController under its
 * action command, and a submenu's parent follows its items. The menu opens only when some
 * top-level item is visible, shifted up if needed to stay within the screen height.
 */
package com.dalvivik.monitor.applet.ui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

/**
 * This class handles the mouse events on the component.
 */

public class MonPopupListener extends MouseAdapter
{
	/**
	 * Looked up once per listener from the MonController registry under MON_POPUPMENU and reused
	 * for every popup.
	 */
	private MonPopupMenu	m_popupMenu	= null;

	public MonPopupListener()
	{
		if (m_popupMenu == null)
			m_popupMenu = (MonPopupMenu) MonController.getReference().get("MON_POPUPMENU");
	}

	/**
	 * Both press and release are checked because platforms differ in which of the two events
	 * counts as the popup trigger.
	 */
	public void mousePressed(MouseEvent e)
	{
		if (e.isPopupTrigger())
		{
			showPopup(e);
		}
	}

	public void mouseReleased(MouseEvent e)
	{
		if (e.isPopupTrigger())
		{
			showPopup(e);
		}
	}

	/**
	 * View the popup menu
	 * @param e MouseEvent
	 */

	private void showPopup(MouseEvent e)
	{
		if (e == null)
			return;

		// The event source must be a MonTable, so this listener is meant only for MonTable
		// components.
		MonTable table = (MonTable) e.getSource();

		Point point = new Point(e.getX(), e.getY());
		int nColumn = table.columnAtPoint(point);
		int nRow = table.rowAtPoint(point);

		// A click on an unselected cell replaces the selection with that single cell, while a
		// click inside the current selection keeps a multi-cell selection intact.
		if ((nRow > -1) && (nColumn > -1) && !table.isCellSelected(nRow, nColumn))
		{
			table.requestFocus();
			table.setRowSelectionInterval(nRow, nRow);
			table.setColumnSelectionInterval(nColumn, nColumn);

			MonController.getReference().setLastSelectedTablePanel(table.getParentPanel());
		}

		int lminRow = table.getSelectedRow();
		int lmaxRow = table.getSelectionModel().getMaxSelectionIndex();

		int lminCol = table.getSelectedColumn();
		int lmaxCol = table.getColumnModel().getSelectionModel().getMaxSelectionIndex();

		boolean bCellSelected = false;
		// Scans the selection's bounding rectangle for at least one cell that is actually
		// selected; without one no menu is shown.
		for (int row = lminRow; row <= lmaxRow && !bCellSelected; ++row)
		{
			for (int col = lminCol; col <= lmaxCol && !bCellSelected; ++col)
			{
				if (table.isCellSelected(row, col))
					bCellSelected = true;
			}
		}

		if (bCellSelected)
		{
			int nVisible = 0;

			String strActionName = null;
			String strMethodName = null;
			String strSubActionType = null;

			MonUIAction action = null;
			boolean bVisible = false;
			boolean bEnabled = false;

			MenuElement[] menuElem = m_popupMenu.getSubElements();
			MenuElement[] subMenuElem = null;

			for (int i = 0; i < menuElem.length; i++)
			{
				JMenuItem menuItem = (JMenuItem) menuElem[i].getComponent();

				subMenuElem = menuItem.getSubElements();

				bVisible = false;
				bEnabled = false;

				if (subMenuElem != null && subMenuElem.length > 0)
				{
					for (int j = 0; j < subMenuElem.length; j++)
					{
						// For a submenu, each sub-element is its JPopupMenu, whose own
						// sub-elements are the real items.
						JPopupMenu popup = (JPopupMenu) subMenuElem[j].getComponent();

						MenuElement popupMenuElem[] = popup.getSubElements();

						for (int k = 0; k < popupMenuElem.length; k++)
						{
							JMenuItem menuItem_2 = (JMenuItem) popupMenuElem[k].getComponent();

							strActionName = menuItem_2.getActionCommand();
							action = (MonUIAction) MonController.getReference().get(strActionName);

							boolean bItemVisible = (action != null) ? action.canBeVisible(menuItem_2) : false;
							menuItem_2.setVisible(bItemVisible);

							boolean bItemEnabled = (bItemVisible ? (action != null ? action.canBeEnabled(menuItem_2) : false) : false);
							menuItem_2.setEnabled(bItemEnabled);

							// The parent menu is shown/enabled if any sub item is
							if (bItemVisible)
								bVisible = true;

							if (bItemEnabled)
								bEnabled = true;
						}
					}
				}
				else
				{
					strActionName = menuItem.getActionCommand();
					action = (MonUIAction) MonController.getReference().get(strActionName);

					bVisible = (action != null) ? action.canBeVisible(menuItem) : false;
					bEnabled = (bVisible ? (action != null ? action.canBeEnabled(menuItem) : false) : false);
				}

				menuItem.setVisible(bVisible);
				menuItem.setEnabled(bEnabled);

				if (bVisible)
					++nVisible;
			}

			if (nVisible == 0)
				return;

			int nX = e.getX();
			int nY = e.getY();

			Dimension dScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
			int nTableYPos = (int) table.getLocationOnScreen().getY();
			int nPopupHeight = (int) m_popupMenu.getSize().getHeight();
			// Before the menu has been shown its size is zero, so the preferred height is used
			// instead.
			if (nPopupHeight == 0)
				nPopupHeight = (int) m_popupMenu.getPreferredSize().getHeight();

			// Keep the popup on screen
			if (nY + nTableYPos + nPopupHeight > dScreenSize.getHeight())
			{
				nY -= (nY + nTableYPos + nPopupHeight) - (int) dScreenSize.getHeight() + 10;
			}

			m_popupMenu.show(e.getComponent(), nX, nY);
		}
	}
}
