/*
 * Status-bar strip that shows one text label inside a lowered bevel border. setStatus replaces the
 * text, and setStatusAsCompleted shows the localized message read from the COMPLETED_SB key when
 * the panel is built.
 */
package com.dalvivik.monitor.applet.ui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MonStatusPanel extends JPanel
{
    private MonitorUI                    monUI               = null;
    
    /**
     * The "Done" default is replaced by the bundle text in init.
     */
    private String                       m_strCompleted      = "Done";    
    private JLabel                       m_lblStatus         = new JLabel("");
    
    public MonStatusPanel()
    {
        monUI = MonController.getReference().getMonitorUI();
        
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createLoweredBevelBorder());

        init();
        setOpaque(false);
    }

    private void init()
    {
        add(m_lblStatus,BorderLayout.CENTER);
        
        m_lblStatus.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
        
        // Needs monUI, set by the constructor before init; a missing key throws
        // MissingResourceException.
        m_strCompleted   = monUI.getResourceBundle().getString("COMPLETED_SB");
    }

    public void setStatus(String strStatus)
    {
        m_lblStatus.setText(strStatus);
        repaint();
    }
    
    public String getStatus()
    {
        return m_lblStatus.getText();
    }
     

    public void setStatusAsCompleted()
    {
        setStatus(m_strCompleted);
    }
}
