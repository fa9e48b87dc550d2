package com.dalvivik.monitor.applet.snmp;

import com.dalvivik.monitor.applet.ui.MonController;
import com.dalvivik.monitor.applet.ui.MonitorUI;
import com.dalvivik.monitor.applet.util.MonUIUtil;
import com.dalvivik.monitor.util.MonJMEPUtil;
import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.applets.common.DetailMessageDialog;
import com.dalvivik.sgms.applets.common.ImagePanel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Modal editor for one OID expression. showDialog returns the validated text with all spaces, tabs
 * and line breaks removed, or null on cancel or close.
 */
public class MonSNMPEditOIDDialog extends JDialog
    implements ActionListener, ComponentListener
{
    static final long serialVersionUID = 0;
    private final int PREF_WIDTH = 500;   // Initial width
    private final int PREF_HEIGHT = 350;  // Initial height
    private final int MIN_WIDTH = 300;    // Minimum width
    private final int MIN_HEIGHT = 200;   // Minimum height

    private MonitorUI monUI = null;
    private ResourceBundle resBundle = null;

    // Response string returned by the dialog
    private String m_strResponse = null;

    private JTextArea m_taEditor = null;

    private JButton m_btnApply = null;
    private JButton m_btnCancel = null;

    /**
     * Creates an instance.
     * 
     * @param parent     Parent frame.
     * @param strOID     OID element to edit.
     */
    public MonSNMPEditOIDDialog(Frame parent, String strOID)
    {
        // Modal, so showDialog waits here until actionPerformed hides the dialog.
        super(parent, true);

        monUI = MonController.getReference().getMonitorUI();
        resBundle = monUI.getResourceBundle();

        setTitle(resBundle.getString("SNMPMANAGERTMS_EDITOID_TITLE"));

        init(strOID);

        // Add a component listener for handling resizing of components
        addComponentListener(this);

        // Set up size restraints
        setResizable(true);
        // The size must be set before getBounds below, or centering would use the unsized dialog.
        setSize(PREF_WIDTH, PREF_HEIGHT);

        // Find the center position on the parent controller for this dialog
        Point ptCenter = parent.getLocationOnScreen();

        Rectangle dlgBounds = this.getBounds();
        Rectangle parentBounds = parent.getBounds();

        // Example: an 800x600 parent and a 500x350 dialog give offsets of 150 and 125. If the
        // dialog is larger on an axis, that offset is skipped.
        int xDiff = parentBounds.width - dlgBounds.width;
        int yDiff = parentBounds.height - dlgBounds.height;

        xDiff /= 2;
        yDiff /= 2;

        if (xDiff > 0)
        {
            ptCenter.x += xDiff;
        }
        if (yDiff > 0)
        {
            ptCenter.y += yDiff;
        }

        setLocation(ptCenter);
    }

    /**
     * Shows the dialog.
     * 
     * @return  Response string returned by this dialog.
     */
    public String showDialog()
    {
        setVisible(true);
        return m_strResponse;
    }

    /**
     * Initializes the dialog.
     */
    private void init(String strOID)
    {
        getContentPane().setLayout(new BorderLayout());

        ImagePanel pnlMain = new ImagePanel(new BorderLayout());

        pnlMain.add(createEditPanel(strOID), BorderLayout.CENTER);
        pnlMain.add(createButtonPanel(), BorderLayout.SOUTH);

        // Add the main panel to the dialog's content pane

        getContentPane().add(pnlMain, BorderLayout.CENTER);

        createListeners();
    }

    /**
     * Creates and returns the text area where new OID element will be edited.
     * 
     * @return JPanel instance
     */
    private JPanel createEditPanel(String strOID)
    {
        JPanel pnlEdit = new JPanel(new BorderLayout());
        pnlEdit.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        pnlEdit.setOpaque(false);

        pnlEdit.add(new JLabel(resBundle.getString(
            "SNMPMANAGERTMS_EDIT_OID_HEADER")),
            BorderLayout.NORTH);

        // Replace all occurrences of '[' with '\n[' and ']' with ']\n'

        String strEditOID = MonitorUtil.replaceString(strOID,
            "[",
            "\n[");
        strEditOID = MonitorUtil.replaceString(strEditOID,
            "]",
            "]\n");

        // Replace all occurrences of '(' with '\n(' and ')' with ')\n'

        strEditOID = MonitorUtil.replaceString(strEditOID,
            "(",
            "\n(");
        strEditOID = MonitorUtil.replaceString(strEditOID,
            ")",
            ")\n");

        // The replacements put each bracketed or parenthesised part on its own line: "a[b](c)"
        // becomes "a\n[b]\n\n(c)\n". Text that starts with '[' or '(' would open with a blank
        // line, so one leading newline is dropped. A lone "\n" is kept. Apply removes these line
        // breaks again.
        if (strEditOID.length() > 1 && strEditOID.startsWith("\n"))
            strEditOID = strEditOID.substring(1, strEditOID.length());

        m_taEditor = new JTextArea(strEditOID);
        m_taEditor.setWrapStyleWord(true);
        m_taEditor.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JScrollPane sclpnEditor = new JScrollPane(m_taEditor);
        sclpnEditor.setVerticalScrollBarPolicy(
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        sclpnEditor.setHorizontalScrollBarPolicy(
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        sclpnEditor.setBorder(BorderFactory.createLoweredBevelBorder());

        pnlEdit.add(sclpnEditor, BorderLayout.CENTER);

        // The literal brackets between the footer strings come from here, not from the resource
        // bundle.
        String strMsg = resBundle.getString(
            "SNMPMANAGERTMS_EDIT_OID_FOOTER1") +
            "[" +
            resBundle.getString("SNMPMANAGERTMS_EDIT_OID_FOOTER2") +
            "]" +
            resBundle.getString("SNMPMANAGERTMS_EDIT_OID_FOOTER3");

        pnlEdit.add(new JLabel(strMsg), BorderLayout.SOUTH);

        return pnlEdit;
    }

    /**
     * Creates and returns the button panel.
     * <BR><BR>
     * 
     * @return JPanel button panel.
     */
    private JPanel createButtonPanel()
    {
        ImagePanel pnlButtons = new ImagePanel(-1);

        // Apply button

        m_btnApply = MonUIUtil.createButton("ok",
            resBundle.getString("APPLY"),
            resBundle.getString("APPLY_TT"));
        pnlButtons.add(m_btnApply);

        // Cancel button

        m_btnCancel = MonUIUtil.createButton("cancel",
            resBundle.getString("CANCEL"),
            resBundle.getString("CANCEL_TT"));
        pnlButtons.add(m_btnCancel);

        return pnlButtons;
    }

    /**
     * Sets whether the dialog is to be shown in readonly mode.
     * 
     * @param bEnabled   true to show the dialog in read-only mode
     */
    public void setReadOnlyMode(boolean bEnabled)
    {
        // Disable controls intended to be used when in read-only mode.

        m_taEditor.setEditable(!bEnabled);

        // Apply is hidden as well as disabled, so with only Close left the dialog can return only
        // null. Call this before showDialog, which blocks until the dialog closes.
        m_btnApply.setEnabled(!bEnabled);
        m_btnApply.setVisible(!bEnabled);

        m_btnCancel.setText(bEnabled ?
            resBundle.getString("CLOSE") :
            resBundle.getString("CANCEL"));
        m_btnCancel.setToolTipText(bEnabled ?
            resBundle.getString("CLOSE_TT") :
             resBundle.getString("CANCEL_TT"));
    }

    /**
     * Creates listeners for UI controls
     */
    private void createListeners()
    {
        m_btnApply.addActionListener(this);
        m_btnCancel.addActionListener(this);
    }

    /**
     * Handles events generated by UI controls.<BR>
     * 
     * @param e Event which resulted in the call of this method.
     */
    public void actionPerformed(ActionEvent e)
    {
        Object objSrc = e.getSource();
        boolean bCloseDlg = false;

        if (objSrc == m_btnApply)
        {
            // The raw text, including the display line breaks, is what gets validated; it is
            // compacted only afterwards.
            String strOID = m_taEditor.getText();
            // "\r\n" is removed before "\n" so that CRLF pairs go whole; a lone '\r' stays. Spaces
            // inside the expression are removed as well.
            if (verifyElement(strOID))
            {
                // If the element is verified as a valid OID or string compile
                // the return string. Remove all occurrences of ' ', '\r\n',
                // '\n' and '\t'

                m_strResponse = MonitorUtil.replaceString(
                    MonitorUtil.replaceString(MonitorUtil.replaceString(
                    MonitorUtil.replaceString(strOID, " ", ""),
                    "\r\n", ""), "\n", ""), "\t", "");
                bCloseDlg = true;
            }
        }
        else if (objSrc == m_btnCancel)
        {
            m_strResponse = null;
            bCloseDlg = true;
        }

        if (bCloseDlg)
        {
            setVisible(false);
            dispose();
        }
    }

    /**
     * Verifies whether the string contains valid new element.
     * 
     * @return True if the element is valid; false otherwise.
     */
    private boolean verifyElement(String strOID)
    {
        // Use the MonJMEPUtil method to verify the element

        String strErrMsg = MonJMEPUtil.evaluateExpression(strOID, 1);
        // evaluateExpression returns null for acceptable text and an error message otherwise.
        if (strErrMsg != null)
        {
            showErrorMessage(monUI.getResourceBundle().getString(
                "INVALID_MANAGERTMS_ELEMENTELEMENT") + "\n" +
                strErrMsg + "\n" +
                monUI.getResourceBundle().getString(
                "INVALID_MANAGERTMS_ELEMENTELEMENT2"));
            return false;
        }
        else
            return true;
    }

    /**
     * Show an error dialog with the given message string.
     * 
     * @param strErrMsg     The message to display.
     */
    private void showErrorMessage(String strErrMsg)
    {
        StringTokenizer stkzMsg = new StringTokenizer(strErrMsg, "\n");
        // More than five lines goes to DetailMessageDialog; anything shorter gets a plain error
        // box. StringTokenizer skips empty tokens, so blank lines do not count: "a\n\nb" is two
        // lines.
        if (stkzMsg.countTokens() > 5)
        {
            DetailMessageDialog dlg = new DetailMessageDialog(strErrMsg,
                false,
                -1,
                monUI.getCountryCode(),
                monUI.getLanguageCode(),
                "com.dalvivik.monitor.applet.ui.MonitorUI",
                0);

            dlg.showDialog(monUI,
                monUI.getResourceBundle().getString("ERROR"));
        }
        else
        {
            JOptionPane.showMessageDialog(monUI,
                strErrMsg,
                monUI.getResourceBundle().getString("ERROR"),
                JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Empty method for implementation due to the inclusion of
     * ComponentListener interface.
     * 
     * @param e     Event which fired the method call
     */
    public void componentHidden(ComponentEvent e)
    {
    }

    /**
     * Empty method for implementation due to the inclusion of
     * ComponentListener interface.
     * 
     * @param e     Event which fired the method call
     */
    public void componentMoved(ComponentEvent e)
    {
    }

    /**
     * Empty method for implementation due to the inclusion of
     * ComponentListener interface.
     * 
     * @param e     Event which fired the method call
     */
    public void componentShown(ComponentEvent e)
    {
    }

    /**
     * Handle the resizing of the dialog and resize components accordingly
     * if the size goes below the minimum.
     * 
     * @param e     Event which fired the method call
     */
    public void componentResized(ComponentEvent e)
    {
        int nWidth = getWidth();
        int nHeight = getHeight();
        boolean bResize = false;

        // The minimum is below the initial size, so the dialog can shrink from 500x350 down to
        // 300x200 but no further.
        if (nWidth < MIN_WIDTH)
        {
            bResize = true;
            nWidth = MIN_WIDTH;
        }

        if (nHeight < MIN_HEIGHT)
        {
            bResize = true;
            nHeight = MIN_HEIGHT;
        }

        if (bResize)
            setSize(nWidth, nHeight);
    }
}
