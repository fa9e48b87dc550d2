/*
 * Shows a modal dialog for choosing a device image from names fetched from the server. The
 * constructor builds a scrollable image area and OK/Cancel buttons and centres the dialog over its
 * owner frame. loadData fetches the names, lays out a grid of image labels and highlights the
 * initially chosen one. Labels appear only if it runs before showDialog, since showing a modal
 * dialog blocks. Hovering highlights unselected labels and a click moves the selection. OK keeps
 * the chosen name and Cancel clears it to null; resizes below the minimum are pushed back.
 */
package com.dalvivik.monitor.applet.ui;

import com.dalvivik.monitor.applet.util.MonUIUtil;
import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.applets.common.AppletTheme;
import com.dalvivik.sgms.applets.common.ImagePanel;
import com.dalvivik.sgms.applets.common.sgmsApplet;

import java.awt.BorderLayout;
import java.awt.Dimension;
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
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MonImageChooserDialog extends JDialog implements ActionListener, MouseListener, ComponentListener
{
	static final long serialVersionUID = 0;

	private final int PREF_WIDTH = 245;
	private final int PREF_HEIGHT = 300;

	private final int MIN_WIDTH = 245;
	private final int MIN_HEIGHT = 300;

	private sgmsApplet appletUI = null;
	private ResourceBundle resBundle = null;

	private JPanel m_pnlImages = null;

	private JButton m_btnOk = null;
	private JButton m_btnCancel = null;

	private String[] m_arrAvailableImages = null;

	private String m_strImageSelected = null;

	//**** currently selected image label
	private ImageLabel m_lblLastSelected = null;

	/**
	 * Starts true, but showDialog resets it to false before display, so only the OK branch of
	 * actionPerformed can make showDialog return true.
	 */
	private boolean m_bOkPressed = true;
	private boolean m_bMonitorInvoked = true;

    public MonImageChooserDialog(Frame frame, sgmsApplet sgmsUI, ResourceBundle resBundle, boolean bMonitorInvoked, String strTitle, String strImageSelected)
    {
		// The true flag makes the dialog modal, so setVisible(true) in showDialog blocks until
		// actionPerformed hides it.
		super(frame, strTitle, true);

		this.appletUI = sgmsUI;
		this.resBundle = resBundle;
		this.m_bMonitorInvoked = bMonitorInvoked;

		init(frame, strImageSelected);
    }

	private void init(Frame frame, String strImageSelected)
	{
		ImagePanel pnlTop = new ImagePanel(new BorderLayout());

		m_pnlImages = new JPanel (new BorderLayout());
		m_pnlImages.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		JScrollPane scrollPane = new JScrollPane(m_pnlImages);

		scrollPane.getVerticalScrollBar().setUnitIncrement(10);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(10);

		pnlTop.add(scrollPane, BorderLayout.CENTER);
		pnlTop.add(createButtonsPanel(), BorderLayout.SOUTH);

		createListeners();

		getContentPane().add(pnlTop);

		// Kept so loadData can highlight the matching label, and returned unchanged if OK is
		// pressed while no label is selected.
		m_strImageSelected = strImageSelected;

		this.addComponentListener(this);

		setResizable(true);
		setSize(PREF_WIDTH, PREF_HEIGHT);

		// getLocationOnScreen throws IllegalComponentStateException if the owner frame is not
		// showing on screen.
		Point pos = frame.getLocationOnScreen();

		Rectangle rect = this.getBounds();
		Rectangle mainRect = frame.getBounds();

		// Example: owner 800x600 and dialog 245x300 give x = 277 and y = 150, offsets added to the
		// owner's corner. A negative offset (dialog larger than owner) is skipped, so the dialog
		// aligns to that edge.
		int x = (mainRect.width - rect.width) / 2; 
		int y = (mainRect.height - rect.height) / 2;

		if (x > 0)
		{
			pos.x += x;
		}

		if (y > 0)
		{
			pos.y += y;
		}

		setLocation(pos);
	}

	private JPanel createButtonsPanel()
	{
		ImagePanel pnlButtons = new ImagePanel(-1);

		m_btnOk = MonUIUtil.createButton("ok", resBundle.getString("OK"), resBundle.getString("OK_TT"));
		pnlButtons.add(m_btnOk);

		m_btnCancel = MonUIUtil.createButton("cancel", resBundle.getString("CANCEL"), resBundle.getString("CANCEL_TT"));
		pnlButtons.add(m_btnCancel);

		return pnlButtons;
	}

	public boolean showDialog()
	{
		// Reset on every call so a reused dialog does not report an earlier OK.
		m_bOkPressed = false;
		setVisible(true);

		return m_bOkPressed;
	}

	private void createListeners()
	{
		//buttons
		m_btnOk.addActionListener(this);
		m_btnCancel.addActionListener(this);
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == m_btnOk)
		{
			// With no label ever selected, OK keeps the name passed to the constructor.
			if (m_lblLastSelected != null)
			{
				m_strImageSelected = m_lblLastSelected.getImageName();
			}

			m_bOkPressed = true;
		}
		else
		{
			// Any other source, here Cancel, clears the name, so getSelectedImageName then returns
			// null.
			m_strImageSelected = null;	
		}

		setVisible(false);
	}

	public String getSelectedImageName()
	{
		return m_strImageSelected;
	}

    public void loadData()
    {		
		StringBuffer sbImages = new StringBuffer("");

		try
		{
            // Non-blank trimmed lines are joined with no separator and treated as one URL-encoded,
            // '|'-separated string. On an exception the trace is printed and whatever was read is
            // used; if nothing was read, the not-available label is shown.
            BufferedReader in = appletUI.performGET("/sgms/MonToolServlet?action=monitor&subaction=getDeviceImageNames");

			String strLine = "";

			while((strLine = in.readLine()) != null)
			{
				if (strLine.trim().length() > 0)
				{
					sbImages.append(strLine.trim());
				}
			}

			in.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		JPanel pnlData = new JPanel();

		if (sbImages.length() > 0)
		{
			m_arrAvailableImages = MonitorUtil.tokenize(appletUI.urlDecode(sbImages.toString()), "|");

			GridBagConstraints gbc = new GridBagConstraints();

			pnlData.setLayout(new GridBagLayout());

			int nRow = 0;
			int nCol = 0;

			String strLabel = "";
			ImageIcon icon = null;

			Dimension dimImage = new Dimension(40, 40);

			//five images per row
			for (int i = 0, cant = 1; i < m_arrAvailableImages.length; i++, cant++)
			{
				String strImageName = m_arrAvailableImages[i];

				icon = MonUIUtil.getDeviceImageIcon(strImageName);

				if (icon != null)
				{
					ImageLabel lblImg = new ImageLabel(icon);

					lblImg.addMouseListener(this);
					lblImg.setImageName(strImageName);

					lblImg.setMinimumSize(dimImage);
					lblImg.setMaximumSize(dimImage);
					lblImg.setPreferredSize(dimImage);

					MonUIUtil.addToLayout(pnlData, lblImg, nCol, nRow, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, gbc, new Insets(0, 0, 0, 0));

					// Exact name match only; if the initial name is not in the list, nothing is
					// highlighted, but the name is still kept.
					if (strImageName.equals(m_strImageSelected))
					{
						selectImage(lblImg);
					}

					if ((cant % 5) == 0)
					{
						nRow++;
						nCol = 0;
					}
					else
					{
						nCol++;
					}
				}
			}

		}
		else
		{
			// This text label gets no mouse listener, so nothing can be selected when no names
			// came back.
			pnlData.add(new ImageLabel(resBundle.getString("DEVICE_IMAGE_NOTAVAILABLE")));
		}

		// NORTH keeps the grid at the top at its natural height instead of stretching it over the
		// scroll area.
		m_pnlImages.add(pnlData, BorderLayout.NORTH);
    }

	//selects (or deselects) an image label
	public void setSelection(boolean bValue, ImageLabel lblValue)
	{
		if (lblValue != null)
		{
			lblValue.setBackground(bValue ? AppletTheme.COMP_SELECTION_BG_COLOR : AppletTheme.COMP_UNSELECTION_BG_COLOR);

			// The empty 1-pixel border matches the width of the selection line border, so a label
			// does not shift when its selection state changes.
			lblValue.setBorder(bValue ? BorderFactory.createLineBorder(AppletTheme.COMP_SELECTION_BORDER_COLOR, 1) : BorderFactory.createEmptyBorder(1, 1, 1, 1));
		}
	}

	//element is selected
	private void selectImage(ImageLabel lblValue)
	{
		// Clearing the previous label keeps at most one label highlighted.
		if (m_lblLastSelected != null)
		{
			setSelection(false, m_lblLastSelected);
		}

		setSelection(true, lblValue);

		m_lblLastSelected = lblValue;
	}

	//*******************  Mouse Listener methods
	public void mouseEntered(MouseEvent e)
	{
		Object obImage = e.getSource();
		
		if (obImage instanceof ImageLabel)
		{
			ImageLabel lblImg = (ImageLabel) obImage;

			//if the mouse enters a label that isn't previously selected.
			if (m_lblLastSelected != lblImg)
			{
				setSelection(true, lblImg);
			}
		}
	}

	public void mouseExited(MouseEvent e)
	{
		Object obImage = e.getSource();
		
		if (obImage instanceof ImageLabel)
		{
			ImageLabel lblImg = (ImageLabel) obImage;

			//if the mouse leaves a label that isn't previously selected.
			if (m_lblLastSelected != lblImg)
			{
				setSelection(false, lblImg);
			}
		}
	}

	public void mousePressed(MouseEvent e)	{}
	public void mouseReleased(MouseEvent e) {}

	public void mouseClicked(MouseEvent e)
	{
		Object obImage = e.getSource();
		
		if (obImage instanceof ImageLabel)
		{
			ImageLabel lblImg = (ImageLabel) obImage;

			selectImage(lblImg);
		}
	}

	//********

	public void componentHidden(ComponentEvent e) {}
	public void componentMoved(ComponentEvent e) {}
	public void componentShown(ComponentEvent e) {}

	public void componentResized(ComponentEvent e) 
	{
		// Example: a drag to 200x350 becomes 245x350. The setSize call fires another resize event,
		// which then passes both checks and stops.
		int nWidth = getWidth();
		int nHeight = getHeight();

		boolean bResize = false;

		if (nWidth < MIN_WIDTH)
		{
			nWidth = MIN_WIDTH;
			bResize = true;
		}

		if (nHeight < MIN_HEIGHT)
		{
			nHeight = MIN_HEIGHT;
			bResize = true;
		}

		if (bResize)
		{
			setSize(nWidth, nHeight);
		}
	}

	/**
	 * Opaque so the background set by setSelection is painted; imageName stays empty unless
	 * setImageName is called.
	 */
	public class ImageLabel extends JLabel
	{
		private String imageName = "";

		public ImageLabel(String strValue)
		{
			super(strValue);
			setOpaque(true);
		}

		public ImageLabel(Icon icon)
		{
			super(icon);
			setOpaque(true);
		}

		public String getImageName()
		{
			return imageName;
		}

		public void setImageName(String strValue)
		{
			imageName = strValue;
		}
	}
}
