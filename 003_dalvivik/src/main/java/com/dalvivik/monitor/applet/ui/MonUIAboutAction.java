/*
 * Shows the About box when the action fires. doAction builds a bold title and a version line from
 * resource-bundle text and build constants, and places them to the right of an icon. It wraps the
 * result in a plain single-option JOptionPane, and shows it as a dialog owned by the nearest Frame
 * above the monitor UI.
 */
package com.dalvivik.monitor.applet.ui;

import com.dalvivik.monitor.applet.util.MonUIUtil;
import com.dalvivik.monitor.util.MonitorConstants;
import com.dalvivik.sgms.common.util.CommonConstants;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * MonUIAboutAction
 * 
 */
public class MonUIAboutAction extends MonUIAction {
	
	/**
	 * doAction method
	 * 
	 * @param event - the calling action
	 */
	@Override
	public void doAction(ActionEvent event) {
		
		// create display components ---
		// -- title --
		JLabel txtTitle = new JLabel(monUI.getResourceBundle().getString("ABOUT_CONTENTS"));
		// The title keeps the default font family but is bold and three points larger than the
		// label's default size.
		Font font = new Font(txtTitle.getFont().getName(), Font.BOLD, txtTitle.getFont().getSize() + 3);
		txtTitle.setFont(font);
		txtTitle.setForeground(MonitorConstants.COLOR_FANCY_TEXT_1);
		
		// -- version, build number, etc
		StringBuffer txtVersionInfo = new StringBuffer("");
		// The version line reads ABOUT_CONTENTS2 + version + " (" + ABOUT_CONTENTS3 + buildNumber
		// + "." + internalBuildNumber + ")".
		txtVersionInfo.append(monUI.getResourceBundle().getString("ABOUT_CONTENTS2") + CommonConstants.version);
		txtVersionInfo.append(" (" + monUI.getResourceBundle().getString("ABOUT_CONTENTS3"));
		txtVersionInfo.append(CommonConstants.buildNumber + "." + CommonConstants.internalBuildNumber + ")");
		JLabel txtVersion = new JLabel(txtVersionInfo.toString());
		font = new Font(txtVersion.getFont().getName(), Font.PLAIN, txtVersion.getFont().getSize());
		txtVersion.setFont(font);
		txtVersion.setForeground(MonitorConstants.COLOR_FANCY_TEXT_1);
		
		JPanel pnlAbout = new JPanel(new BorderLayout());
		pnlAbout.setOpaque(false);
		
		pnlAbout.add(txtTitle, BorderLayout.NORTH);
		pnlAbout.add(txtVersion, BorderLayout.SOUTH);

		// -- icon --
		Icon icon = MonUIUtil.createImageIcon("about_32");		
		JLabel lblIcon = new JLabel(icon);
		// The 10-pixel right inset separates the icon from the text panel.
		lblIcon.setBorder(BorderFactory.createEmptyBorder(2,2,2,10));
		
		// -- create main panel
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(lblIcon, BorderLayout.WEST);
		mainPanel.add(pnlAbout, BorderLayout.CENTER);
		
		// display about dialog
		JOptionPane pane = new JOptionPane(mainPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION);
		
		// get parent container
		Container parent = monUI.getParent();	
		// Climbs the container chain until a Frame is found; if none exists, parent ends as null
		// and the dialog gets no owner frame.
		while(parent != null && !(parent instanceof Frame)) {
			parent = parent.getParent();
		}		
		
		// createDialog returns a modal dialog, so setVisible blocks here until the user dismisses
		// it.
		JDialog dialog = pane.createDialog((Frame)parent, monUI.getResourceBundle().getString("ABOUT_TITLE"));
		dialog.setVisible(true);
	}				
	
}
