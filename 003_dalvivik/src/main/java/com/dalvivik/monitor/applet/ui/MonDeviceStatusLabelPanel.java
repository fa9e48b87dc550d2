/*
 * Renderer whose setValue only delegates to MonTableCellRenderer.
 */
package com.dalvivik.monitor.applet.ui;

public class MonDeviceStatusLabelPanel extends MonTableCellRenderer {

	public void setValue(Object value) {
		super.setValue(value);
	}
}
