/*
 * A modal color picker: the constructor fills a JColorChooser with the given color, adds OK and
 * Cancel buttons, sizes the dialog and centers it over the parent frame. Callers invoke
 * showDialog, which blocks inside setVisible(true) until actionPerformed hides the dialog, and
 * then read getSelectedColor. OK stores the chooser's current color and sets the flag, while
 * Cancel clears the color. A resize listener enlarges the dialog again whenever it is shrunk below
 * the minimum size.
 */
package com.dalvivik.monitor.applet.ui;

import com.dalvivik.monitor.applet.util.MonUIUtil;
import com.dalvivik.sgms.applets.common.ImagePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class MonColorChooserDialog extends JDialog implements ActionListener, ComponentListener {

    //constants
    private final int PREF_WIDTH = 475;
    private final int PREF_HEIGHT = 420;
    /**
     * The minimum equals the preferred size, so the dialog opens at the smallest size
     * componentResized allows.
     */
    private final int MIN_WIDTH = 475;
    private final int MIN_HEIGHT = 420;
    
    private MonitorUI monUI = null;
    private ResourceBundle resBundle = null;

    private JColorChooser m_colorChooser = null;
    private JButton m_btnOk = null;
    private JButton m_btnCancel = null;
    
    private Color m_clrSelected = null;
    
    /**
     * A flag is for tracking when cancel or OK was pressed
     */
    private boolean m_bOkPressed = true;
    
    public MonColorChooserDialog(final Frame objParent, final String title, Color clr) {
        super(objParent, title, true); //always modal
        
        monUI = MonController.getReference().getMonitorUI();
        resBundle = monUI.getResourceBundle();
        
        init(objParent, clr);
    }
    
    private void init(final Frame objParent, Color clr) {
        ImagePanel pnlMain = new ImagePanel(new BorderLayout());

        //REGULAR COLOR CHOOSER DESIGN
        m_colorChooser = new JColorChooser(clr);
        m_colorChooser.setOpaque(false);
        m_colorChooser.setDragEnabled(true);

        pnlMain.add(m_colorChooser, BorderLayout.CENTER);
        pnlMain.add(createButtonsPanel(), BorderLayout.SOUTH);
        
        createListeners();
        
        getContentPane().add(pnlMain);

        // Registers this dialog as its own listener so componentResized can enforce the minimum
        // size.
        addComponentListener(this);
        
        setResizable(true);
        setSize(PREF_WIDTH, PREF_HEIGHT);

        //locate the this dialog at the center of the application
        Point ptLoc = objParent.getLocationOnScreen();

        Rectangle r1 = getBounds();
        Rectangle r2 = objParent.getBounds();
        
        // Example: a parent 1000 wide and a dialog 475 wide give xOffset 262, which moves the
        // dialog 262 pixels right of the parent's left edge.
        int xOffset = (r2.width-r1.width)/2;
        int yOffset = (r2.height-r1.height)/2;

        // A negative offset means the parent is smaller than the dialog on that axis, so that axis
        // stays aligned with the parent's top-left corner rather than moving left or up.
        if (xOffset > 0) {
            ptLoc.x += xOffset;
        }
        if (yOffset > 0) {
            ptLoc.y += yOffset;
        }
        
        setLocation(ptLoc);
    }
    
    private JPanel createButtonsPanel() {
        ImagePanel pnlButtons = new ImagePanel(-1);
        
//    	create OK button
        m_btnOk = MonUIUtil.createButton("ok", resBundle.getString("OK"), resBundle.getString("OK_TT"));
        pnlButtons.add(m_btnOk);

//      create Cancel button
        m_btnCancel = MonUIUtil.createButton("cancel", resBundle.getString("CANCEL"), resBundle.getString("CANCEL_TT"));
        pnlButtons.add(m_btnCancel);

        return pnlButtons;
    }
    
    /**
     * Displays the dialog and waits for the user to OK or cancel the dialog.
     * 
     * @return true if OK is pressed and false otherwise
     */
    public boolean showDialog() {
        // Reset before showing, so a close through the window frame, which hides the dialog
        // without a button event, makes showDialog return false.
        m_bOkPressed = false;
        
        //display the dialog and wait
        setVisible(true);
        
        return m_bOkPressed;
    }
    
    private void createListeners() {
        m_btnOk.addActionListener(this);
        m_btnCancel.addActionListener(this);
    }
    
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == m_btnOk) {
            // The color is captured before hiding, so getSelectedColor holds the choice after
            // showDialog returns.
            m_clrSelected = m_colorChooser.getColor();
            m_bOkPressed = true;
        } else {
            // Cancel is the only other registered source, so it leaves getSelectedColor returning
            // null.
            m_clrSelected = null;
        }

        // Hiding the modal dialog releases the blocked setVisible(true) call in showDialog.
        setVisible(false);
    }
    
    /**
     * The color selected.
     * 
     * @return A color object or null if no color is selected
     */
    public Color getSelectedColor() {
        return m_clrSelected;
    }

    /* (non-Javadoc)
     * @see java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent)
     */
    public void componentHidden(ComponentEvent event) {
    }

    /* (non-Javadoc)
     * @see java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent)
     */
    public void componentMoved(ComponentEvent event) {
    }

    /* (non-Javadoc)
     * @see java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent)
     */
    public void componentShown(ComponentEvent event) {
    }

    /* (non-Javadoc)
     * @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)
     */
    public void componentResized(ComponentEvent event) {
        int nWidth = getWidth();
        int nHeight = getHeight();
        boolean bResized = false;

        // Example: dragging to 300 by 500 raises the width to 475, keeps the height at 500, and
        // calls setSize(475, 500).
        if (nWidth < MIN_WIDTH) {
            bResized = true;
            nWidth = MIN_WIDTH;
        }

        if (nHeight < MIN_HEIGHT) {
            bResized = true;
            nHeight = MIN_HEIGHT;
        }

        // setSize fires another resize event, but that event finds both sides at or above the
        // minimum and does not resize again.
        if (bResized) {
            setSize(nWidth, nHeight);
        }    
    }
    
}
