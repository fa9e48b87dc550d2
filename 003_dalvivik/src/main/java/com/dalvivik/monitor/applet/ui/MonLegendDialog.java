/*
 * Builds a modal, resizable legend dialog that pairs each monitor icon with its localized
 * description. loadData fills m_vecContents with two-slot rows of {icon, text}, and
 * createContentsPanel turns each row into a line of a scrollable grid, drawing a separator
 * wherever a slot is null. The constructor must call loadData before building the panels, and
 * createButtonPanel before createListeners, because each later step reads fields set by the
 * earlier one. The dialog opens centred over its parent frame, the Close button hides it, and
 * componentResized keeps it from shrinking below the minimum size.
 */
package com.dalvivik.monitor.applet.ui;

import com.dalvivik.monitor.applet.util.MonUIUtil;
import com.dalvivik.monitor.util.MonitorConstants;
import com.dalvivik.sgms.applets.common.AppletUtil;
import com.dalvivik.sgms.applets.common.ImagePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

/*
 Modal dialog showing the legend of the monitor status icons, monitor types and the monitor bar
 */

public class MonLegendDialog extends JDialog implements ActionListener, ComponentListener
{
    static final long serialVersionUID = 0;
	/**
	 * Initial size set in the constructor; the dialog's position over the parent frame is computed
	 * from this size.
	 */
	private final int PREF_WIDTH = 580;
	private final int PREF_HEIGHT = 600;
    /**
     * Lower bounds that componentResized enforces whenever the user drags the dialog smaller.
     */
    private final int MIN_WIDTH = 450;
	private final int MIN_HEIGHT = 400;	
	private MonitorUI monUI = null;
	private ResourceBundle resBundle = null;
	private JButton m_btnClose = null;
	/**
	 * Each element is a two-slot array of {ImageIcon or null, String}; a null in either slot makes
	 * createContentsPanel draw a separator row instead of an icon and label.
	 */
	private Vector<Object[]> m_vecContents = new Vector<Object[]>();

	//create legend dlg
    public MonLegendDialog(Frame frame, String title)
    {
        // Passing true makes the dialog modal, so showLegend blocks the caller until the dialog is
        // hidden.
        super(frame, true);
        // The bundle must be fetched before loadData and the panel builders run, since all of them
        // call getString on it.
        monUI = MonController.getReference().getMonitorUI();
        resBundle = monUI.getResourceBundle();
        setTitle(title);

        // Must run before createContentsPanel, which only iterates whatever rows are already in
        // m_vecContents.
        loadData();

        //main panel
        ImagePanel mainPanel = new ImagePanel(new BorderLayout());

        //title panel
        JLabel lbl = new JLabel("Net Monitor " + resBundle.getString("LEGEND_TITLE"));
        mainPanel.add(lbl, BorderLayout.NORTH);
        lbl.setBorder(BorderFactory.createEmptyBorder(5, 5, 2, 5));
        Font f = lbl.getFont();
        lbl.setFont(new Font(f.getName(), Font.BOLD, f.getSize()));
        lbl.setForeground(MonitorConstants.COLOR_FANCY_TEXT_1);

        //contents panel
        mainPanel.add(createContentsPanel(), BorderLayout.CENTER);

        //button panel
        mainPanel.add(createButtonPanel(), BorderLayout.SOUTH);

        //create listeners
        createListeners();

		//add the main panel to content pane
		getContentPane().add(mainPanel);
        // The dialog listens to its own component events so componentResized can clamp the size
        // after a user resize.
        addComponentListener(this);

		//resizable
		setResizable(true);
		// The size is set before getBounds is read, so the centring below works from the 580x600
		// size rather than an unsized dialog.
		setSize(PREF_WIDTH, PREF_HEIGHT);

		//set dialog to center of monitor ui
		Point ptLoc = frame.getLocationOnScreen();
		Rectangle rectDlg = getBounds();
		Rectangle rectMonitorUI = frame.getBounds();
		
		// Example: an 800x700 frame with the 580x600 dialog gives offsets 110 and 50, placing the
		// dialog 110 px right of and 50 px below the frame's corner. If the frame is smaller than
		// the dialog, the offset is negative, it is skipped, and the dialog aligns with the
		// frame's top-left corner.
		int nOffsetX = (rectMonitorUI.width - rectDlg.width) / 2;
		int nOffsetY = (rectMonitorUI.height - rectDlg.height) / 2;
		if (nOffsetX > 0)
		{
			ptLoc.x += nOffsetX;
		}
		
		if (nOffsetY > 0)
		{
			ptLoc.y += nOffsetY;
		}
		
		setLocation(ptLoc);
    }

    /**
     * Lays out the legend rows in a grid inside a scroll pane; the result is placed in the centre
     * of the main panel.
     */
    private JPanel createContentsPanel()
    {
        JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		panel.setBorder(BorderFactory.createEmptyBorder(2, 5, 5, 5));
        GridBagConstraints gbc = new GridBagConstraints();

        //list of legend entries
        JPanel listPanel = new JPanel(new GridBagLayout());
        listPanel.setOpaque(false);
		{
			int nRowIndex = 0;
			// The grid row number advances by one per entry, so rows appear in the same order
			// loadData added them.
			Iterator iter = m_vecContents.iterator();
			Object[] entry = null;
			while (iter.hasNext())
			{
				entry = (Object[])iter.next();
				int nColumnIndex = 0;
				
				// Icon rows use column 0 for the icon and columns 1 to 2 for the text, while a
				// separator spans all three columns from column 0.
				if (entry[0] != null && entry[1] != null)
				{
					//icon
			        JLabel lbl = new JLabel((ImageIcon)entry[0]);
			        AppletUtil.addToLayout(listPanel, lbl, nColumnIndex++, nRowIndex, 1, 1, GridBagConstraints.WEST,
			                               GridBagConstraints.NONE, gbc, new Insets(2, 10, 2, 2));

			        //entry
			        lbl = new JLabel((String)entry[1]);
			        AppletUtil.addToLayout(listPanel, lbl, nColumnIndex++, nRowIndex, 2, 1, GridBagConstraints.WEST,
			                               GridBagConstraints.HORIZONTAL, gbc, new Insets(2, 5, 2, 5));
				}
				else
				{
					JSeparator jsp = new JSeparator();
					AppletUtil.addToLayout(listPanel, jsp, nColumnIndex++, nRowIndex, 3, 1, GridBagConstraints.WEST,
			                               GridBagConstraints.HORIZONTAL, gbc, new Insets(5, 10, 5, 5));
				}
				
		        // Separators also take a row of their own, so they push later entries down like
		        // any other entry.
		        nRowIndex++;
			}
		}
		
        //scroll pane
        JScrollPane sp = new JScrollPane(listPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // The scroll pane and its viewport are both made non-opaque so the ImagePanel background
        // shows behind the list.
        sp.setOpaque(false);
        sp.getViewport().setOpaque(false);
        panel.add(sp, BorderLayout.CENTER);

        return panel;
    }

    private JPanel createButtonPanel()
    {
        //button panel
        ImagePanel panel = new ImagePanel(-1);            
        // Stores the button in a field so createListeners can register it and actionPerformed can
        // recognise it as the event source.
        m_btnClose = MonUIUtil.createButton("cancel", resBundle.getString("CLOSE"), resBundle.getString("CLOSE_TT"));
        panel.add(m_btnClose);

        return panel;
    }

    private void createListeners()
    {
		// m_btnClose is set only in createButtonPanel, so this must run after that method or it
		// would throw a NullPointerException.
		m_btnClose.addActionListener(this);
    }

	private void loadData()
	{
		// Clearing first means a repeated call rebuilds the list instead of appending a second
		// copy of every row.
		m_vecContents.removeAllElements();

		String strImageName = null;
		ImageIcon icnImageBorder = null;
		ImageIcon icnMergedImage = null;
		
		//device status
		m_vecContents.addElement(new Object[] {MonUIUtil.getImageIcon("statusup"), resBundle.getString("LEGEND_STATUS_DEVICE_UP")});
		m_vecContents.addElement(new Object[] {MonUIUtil.getImageIcon("statusdown"), resBundle.getString("LEGEND_STATUS_DEVICE_DOWN")});
		m_vecContents.addElement(new Object[] {MonUIUtil.getImageIcon("statusslow"), resBundle.getString("LEGEND_STATUS_DEVICE_SLOW")});
		m_vecContents.addElement(new Object[] {MonUIUtil.getImageIcon("statusvslow"), resBundle.getString("LEGEND_STATUS_DEVICE_VERYSLOW")});
		m_vecContents.addElement(new Object[] {MonUIUtil.getImageIcon("statusunreachable"), resBundle.getString("LEGEND_STATUS_DEVICE_UNREACHABLE")});
		m_vecContents.addElement(new Object[] {MonUIUtil.getImageIcon("statusunknown"), resBundle.getString("LEGEND_STATUS_DEVICE_UNKNOWN")});
		// A {null, ""} entry is the marker for a separator line between groups.
		m_vecContents.addElement(new Object[] {null, ""});
		m_vecContents.addElement(new Object[] {MonUIUtil.getImageIcon("statusmodem"), resBundle.getString("LEGEND_STATUS_DEVICE_MODEM")});
		m_vecContents.addElement(new Object[] {MonUIUtil.getImageIcon("statuswireless"), resBundle.getString("LEGEND_STATUS_DEVICE_WIRELESS")});
		m_vecContents.addElement(new Object[] {MonUIUtil.getImageIcon("statusethernet"), resBundle.getString("LEGEND_STATUS_DEVICE_ETHERNET")});
		m_vecContents.addElement(new Object[] {MonUIUtil.getImageIcon("statushapri"), resBundle.getString("LEGEND_STATUS_DEVICE_HAPRIMARY")});
		m_vecContents.addElement(new Object[] {MonUIUtil.getImageIcon("statushabkp"), resBundle.getString("LEGEND_STATUS_DEVICE_HABACKUP")});
		m_vecContents.addElement(new Object[] {null, ""});
		
		strImageName = "statusdisabled";
		// Each of these three icons is passed to getMergedImageIcon with a name made by prefixing
		// the image name with "iconborder-", together with the iconborder image and the status
		// image.
		icnImageBorder = MonUIUtil.getMergedImageIcon("iconborder-" + strImageName, MonUIUtil.getImageIcon("iconborder"), MonUIUtil.getImageIcon(strImageName));
		m_vecContents.addElement(new Object[] {icnImageBorder, resBundle.getString("LEGEND_STATUS_DEVICE_DISABLED")});

		strImageName = "gmsmanaged";
		icnImageBorder = MonUIUtil.getMergedImageIcon("iconborder-" + strImageName, MonUIUtil.getImageIcon("iconborder"), MonUIUtil.getImageIcon(strImageName));
		m_vecContents.addElement(new Object[] {icnImageBorder, resBundle.getString("LEGEND_STATUS_DEVICE_GMSMANAGED")});

		strImageName = "statusunacquired";
		icnImageBorder = MonUIUtil.getMergedImageIcon("iconborder-" + strImageName, MonUIUtil.getImageIcon("iconborder"), MonUIUtil.getImageIcon(strImageName));
		m_vecContents.addElement(new Object[] {icnImageBorder, resBundle.getString("LEGEND_STATUS_DEVICE_SNMPUNACQUIRED")});

		m_vecContents.addElement(new Object[] {null, ""});
		m_vecContents.addElement(new Object[] {MonUIUtil.getImageIcon("statusalert"), resBundle.getString("LEGEND_STATUS_DEVICE_SNMPALERTS")});
		
		//device monitor type
		Vector<Color[]> vecColor = new Vector<Color[]>();
		// The same vector is reused for each monitor type and cleared before each new pair is
		// added, so every getColorReplacedImageIcon call gets exactly one colour pair.
		vecColor.removeAllElements();
		// The pair is the gray (150,150,150) followed by the colour constant for this monitor
		// type; it is passed with the shared "statusnodetype" image so each type gets its own
		// tinted icon.
		vecColor.addElement(new Color[] {new Color(150, 150, 150), MonitorConstants.COLOR_MONTYPE_PING});
		strImageName = "statusnodetype-ping";
		ImageIcon icnImage = MonUIUtil.getColorReplacedImageIcon(strImageName, MonUIUtil.getImageIcon("statusnodetype"), vecColor);
		icnMergedImage = MonUIUtil.getMergedImageIcon("iconborder-" + strImageName, MonUIUtil.getImageIcon("iconborder"), icnImage);
		// The text is the localized prefix followed by a fixed English type name, so the type name
		// itself is not translated.
		m_vecContents.addElement(new Object[] {icnMergedImage, resBundle.getString("LEGEND_STATUS_DEVICE_MONTYPE") + "Ping"});				

		vecColor.removeAllElements();
		vecColor.addElement(new Color[] {new Color(150, 150, 150), MonitorConstants.COLOR_MONTYPE_TCP_PROBE});
		strImageName = "statusnodetype-tcpprobe";
		icnImage = MonUIUtil.getColorReplacedImageIcon(strImageName, MonUIUtil.getImageIcon("statusnodetype"), vecColor);
		icnMergedImage = MonUIUtil.getMergedImageIcon("iconborder-" + strImageName, MonUIUtil.getImageIcon("iconborder"), icnImage);
		m_vecContents.addElement(new Object[] {icnMergedImage, resBundle.getString("LEGEND_STATUS_DEVICE_MONTYPE") + "TCP Probe"});
			
		vecColor.removeAllElements();
		vecColor.addElement(new Color[] {new Color(150, 150, 150), MonitorConstants.COLOR_MONTYPE_HTTP});
		strImageName = "statusnodetype-http";
		icnImage = MonUIUtil.getColorReplacedImageIcon(strImageName, MonUIUtil.getImageIcon("statusnodetype"), vecColor);
		icnMergedImage = MonUIUtil.getMergedImageIcon("iconborder-" + strImageName, MonUIUtil.getImageIcon("iconborder"), icnImage);
		m_vecContents.addElement(new Object[] {icnMergedImage, resBundle.getString("LEGEND_STATUS_DEVICE_MONTYPE") + "HTTP"});
				
		vecColor.removeAllElements();
		vecColor.addElement(new Color[] {new Color(150, 150, 150), MonitorConstants.COLOR_MONTYPE_HTTPS});
		strImageName = "statusnodetype-https";
		icnImage = MonUIUtil.getColorReplacedImageIcon(strImageName, MonUIUtil.getImageIcon("statusnodetype"), vecColor);
		icnMergedImage = MonUIUtil.getMergedImageIcon("iconborder-" + strImageName, MonUIUtil.getImageIcon("iconborder"), icnImage);
		m_vecContents.addElement(new Object[] {icnMergedImage, resBundle.getString("LEGEND_STATUS_DEVICE_MONTYPE") + "HTTPS"});

		vecColor.removeAllElements();
		vecColor.addElement(new Color[] {new Color(150, 150, 150), MonitorConstants.COLOR_MONTYPE_SNMP});
		strImageName = "statusnodetype-snmp";
		icnImage = MonUIUtil.getColorReplacedImageIcon(strImageName, MonUIUtil.getImageIcon("statusnodetype"), vecColor);
		icnMergedImage = MonUIUtil.getMergedImageIcon("iconborder-" + strImageName, MonUIUtil.getImageIcon("iconborder"), icnImage);
		m_vecContents.addElement(new Object[] {icnMergedImage, resBundle.getString("LEGEND_STATUS_DEVICE_MONTYPE") + "SNMP"});
				
		vecColor.removeAllElements();
		vecColor.addElement(new Color[] {new Color(150, 150, 150), MonitorConstants.COLOR_MONTYPE_UNKNOWN});
		strImageName = "statusnodetype-unknown";
		icnImage = MonUIUtil.getColorReplacedImageIcon(strImageName, MonUIUtil.getImageIcon("statusnodetype"), vecColor);
		icnMergedImage = MonUIUtil.getMergedImageIcon("iconborder-" + strImageName, MonUIUtil.getImageIcon("iconborder"), icnImage);
		m_vecContents.addElement(new Object[] {icnMergedImage, resBundle.getString("LEGEND_STATUS_DEVICE_MONTYPE") + "Unknown"});

		m_vecContents.addElement(new Object[] {null, ""});
			
		//monitor bar
		m_vecContents.addElement(new Object[] {MonUIUtil.getImageIcon("monitorBar"), resBundle.getString("LEGEND_STATUS_MONITORBAR")});
	}
	
    //show the legend dialog
    public void showLegend()
    {
		// Because the dialog is modal, this call does not return until actionPerformed hides the
		// dialog.
		setVisible(true);
    }

	//handle action events
	public void actionPerformed(ActionEvent evt)
	{
		Object obj = evt.getSource();
		// The Close button is the only component registered with this listener, so any other
		// source is ignored.
		if (obj == m_btnClose)
		{
			setVisible(false);
		}
	}

	/**
	 * Left empty; only componentResized does any work among the ComponentListener methods.
	 */
	public void componentHidden(ComponentEvent evt)
    {        
    }

	public void componentMoved(ComponentEvent evt)
	{    
    }

	public void componentShown(ComponentEvent evt)
	{   
    }

	//keep the dialog from being resized below the minimum size
	public void componentResized(ComponentEvent evt)
	{
		// Example: a drag to 300x500 raises the width to 450, keeps the height and calls
		// setSize(450, 500). The resulting resize event sees both sizes at or above the minimum,
		// so bChanged stays false and no further resize is triggered.
		int nW = getWidth();
		int nH = getHeight();
		boolean bChanged = false;

		if (nW < MIN_WIDTH)
		{
			nW = MIN_WIDTH;
			bChanged = true;
		}
        
		if (nH < MIN_HEIGHT)
		{
			nH = MIN_HEIGHT;
			bChanged = true;
		}

		// setSize is called only when a bound was actually raised, which keeps a normal resize
		// from firing a needless second resize event.
		if (bChanged)
		{
			setSize(nW, nH);
		}
	}
}
