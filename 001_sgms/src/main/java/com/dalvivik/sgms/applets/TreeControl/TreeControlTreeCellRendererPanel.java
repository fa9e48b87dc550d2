/*
 * Each override only calls the same superclass method. The panel therefore draws and stores text,
 * icons and font exactly as MonTableCellRendererPanel does.
 */
package com.dalvivik.sgms.applets.TreeControl;

import com.dalvivik.monitor.applet.ui.MonTableCellRendererPanel;

import java.awt.Font;
import java.util.Vector;

import javax.swing.Icon;

/**
 * The monitor's cell panel (text with its icon, status icons on the right) for the tree's cells;
 * TreeControlTreeCellRenderer sets it up and hands the tree its rendering panel.
 */
public class TreeControlTreeCellRendererPanel extends MonTableCellRendererPanel {
	static final long serialVersionUID = 0L;

	public void setText(String strText) {
		super.setText(strText);
	}

	public void setIcon(Icon icon) {
		super.setIcon(icon);
	}

	/**
	 * The icons vector is passed on untouched, and the superclass decides what its elements must
	 * be.
	 */
	public void loadIcons(Vector vIcons) {
		super.loadIcons(vIcons);
	}

	public Font getFont() {
		return super.getFont();
	}

	public void setFont(Font font) {
		super.setFont(font);
	}
}
