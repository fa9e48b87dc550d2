package com.dalvivik.monitor.applet.snmp;

import com.dalvivik.monitor.applet.ui.MonController;
import com.dalvivik.monitor.applet.ui.MonitorUI;
import com.dalvivik.monitor.applet.util.MonUIUtil;
import com.dalvivik.monitor.daemon.MonDeviceList;
import com.dalvivik.sgms.applets.common.ImagePanel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.BufferedReader;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Modal dialog around a MonSNMPApplyTemplatePanel for the given devices. showDialog returns the
 * server's reply to the apply request, or null on cancel or when there is nothing to send.
 */
public class MonSNMPApplyRTMTemplateDialog extends JDialog
    implements ActionListener, ComponentListener
{
    static final long serialVersionUID = 0;
    private final int PREF_WIDTH = 550;   // Initial width
    private final int PREF_HEIGHT = 400;  // Initial height
    private final int MIN_WIDTH = 550;    // Minimum width
    private final int MIN_HEIGHT = 400;   // Minimum height

    private MonitorUI monUI = null;
    private ResourceBundle resBundle = null;

    private MonDeviceList m_objDeviceList = null;

    // Response string returned by the dialog
    private String m_strResponse = null;

    // Set when the last apply request failed, so the dialog stays open
    private boolean m_bSubmitFailed = false;

    private String m_strTitle = "";

    private JButton m_btnApply = null;
    private JButton m_btnCancel = null;

    private MonSNMPApplyTemplatePanel m_pnlSNMPRTMTApply = null;

    /**
     * Creates an instance.
     * 
     * @param parent          Parent frame
     * @param strTitle        Dialog's title
     * @param objDeviceList   Devices the templates are applied to
     */
    public MonSNMPApplyRTMTemplateDialog(Frame parent, String strTitle,
        MonDeviceList objDeviceList)
    {
        // Modal, so setVisible(true) in showDialog blocks until actionPerformed hides the dialog,
        // and m_strResponse is read only after that.
        super(parent, true);

        monUI = MonController.getReference().getMonitorUI();
        resBundle = monUI.getResourceBundle();

        setTitle(strTitle);

        m_strTitle = strTitle;

        m_objDeviceList = objDeviceList;

        // init needs resBundle, m_strTitle and m_objDeviceList, so they are set first. It must
        // also run before the size and centering code below.
        init();

        // Add a component listener for handling resizing of components
        addComponentListener(this);

        // Set up size restraints
        setResizable(true);
        // The size must be set before getBounds below, or centering would use the unsized dialog.
        setSize(PREF_WIDTH, PREF_HEIGHT);

        // Find the center position on the parent controller for this dialog
        Point ptCenter = parent.getLocationOnScreen();

        // The parent must be non-null and showing on screen, because its screen location is read
        // just above.
        Rectangle dlgBounds = this.getBounds();
        Rectangle parentBounds = parent.getBounds();

        // The offset from the parent's corner is half the size difference. A 1000x700 parent and a
        // 550x400 dialog give offsets of 225 and 150. If the dialog is larger on an axis, that
        // offset is skipped and the dialog lines up with the parent's edge.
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
    private void init()
    {
        ImagePanel pnlMain = new ImagePanel(new BorderLayout());

        pnlMain.add(createRTMNamesListPanel(), BorderLayout.CENTER);
        pnlMain.add(createButtonPanel(), BorderLayout.SOUTH);

        // Insert the main panel into the dialog's contents

        getContentPane().add(pnlMain);

        // The buttons exist by now, so listeners can attach. handleSelectionChange then sets
        // Apply's initial state from the panel's selection.
        createListeners();

        // handle the selection changes in the components to enable/disable
        // buttons as appropriate

        handleSelectionChange();
    }

    /**
     * Creates and returns the panel with table of available RTM templates.
     * 
     * @return JPanel instance
     */
    private JPanel createRTMNamesListPanel()
    {
        JPanel pnlRTMsList = new JPanel(new BorderLayout());
        pnlRTMsList.setOpaque(false);

        m_pnlSNMPRTMTApply = new MonSNMPApplyTemplatePanel(this, monUI,
            resBundle, m_strTitle, m_objDeviceList);

        pnlRTMsList.add(m_pnlSNMPRTMTApply, BorderLayout.CENTER);

        return pnlRTMsList;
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

        pnlButtons.add(Box.createHorizontalStrut(MonUIUtil.GAP_RGLR));

        // Cancel button

        m_btnCancel = MonUIUtil.createButton("cancel",
            resBundle.getString("CANCEL"),
            resBundle.getString("CANCEL_TT"));
        pnlButtons.add(m_btnCancel);

        return pnlButtons;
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
     * Handles the change in selection criteria of the list and updates the UI
     * accordingly.
     */
    public void handleSelectionChange()
    {
        // If no rows are selected, disable Apply button

        m_btnApply.setEnabled(
            m_pnlSNMPRTMTApply.getTemplateListComp().getSelectedIndices().length > 0);
    }

    /**
     * Submit changes to server.
     */
    private void submitChanges()
    {
        m_bSubmitFailed = false;
        try
        {
            StringBuffer response =
                m_pnlSNMPRTMTApply.generatePostString();

            // An empty post string sends no request and the dialog reports null.
            if (response.length() == 0)
            {
                m_strResponse = null;
                return;
            }

            BufferedReader reader = monUI.performPOST(
                "/sgms/MonToolServlet" +
                "?action=monitor" +
                "&subaction=applyTemplates",
                response.toString());

            // A null reader leaves m_strResponse unchanged.
            if (reader != null)
            {
                String strRespLine = "";
                // The post body has already been sent, so the same buffer is cleared to collect
                // the reply. Only non-blank lines are kept, each ending in "\n".
                response.setLength(0);
                while ((strRespLine = reader.readLine()) != null)
                {
                    if (strRespLine.trim().length() > 0)
                        response.append(strRespLine + "\n");
                }

                reader.close();

                m_strResponse = response.toString();
            }
            else
            {
                m_bSubmitFailed = true;
            }
        }
        catch (Exception exp)
        {
            // Failures are printed and reported, and actionPerformed keeps the dialog open.
            exp.printStackTrace();
            m_bSubmitFailed = true;
        }

        if (m_bSubmitFailed)
        {
            JOptionPane.showMessageDialog(this, resBundle.getString("FAILED_SNMPAPPLYRTMTS"),
                resBundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
        }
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
            // A failed validation leaves the dialog open.
            if (m_pnlSNMPRTMTApply.validateSelection())
            {
                submitChanges();
                bCloseDlg = !m_bSubmitFailed;
            }
        }
        else if (objSrc == m_btnCancel)
        {
            m_strResponse = null;
            bCloseDlg = true;
        }

        if (bCloseDlg)
        {
            // Hiding ends the modal wait in showDialog, and dispose then releases the window.
            setVisible(false);
            dispose();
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

        // The minimum equals the initial size here, so the dialog can grow but never shrink below
        // 550x400. setSize fires another resize event, but that event passes both checks and so
        // does not loop.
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
