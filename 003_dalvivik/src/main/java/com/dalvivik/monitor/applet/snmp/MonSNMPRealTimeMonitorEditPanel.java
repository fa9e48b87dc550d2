package com.dalvivik.monitor.applet.snmp;

import com.dalvivik.monitor.applet.ui.MonController;
import com.dalvivik.monitor.applet.ui.MonitorUI;
import com.dalvivik.monitor.applet.util.MonUIUtil;
import com.dalvivik.monitor.daemon.MonDataHolder;
import com.dalvivik.monitor.snmp.MonMIBDataObject;
import com.dalvivik.monitor.snmp.MonSNMPRTMTemplateData;
import com.dalvivik.monitor.snmp.MonSNMPRTMTemplateElementData;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorData;
import com.dalvivik.monitor.snmp.MonSNMPRealTimeMonitorElementData;
import com.dalvivik.monitor.util.MonJMEPUtil;
import com.dalvivik.monitor.util.MonitorConstants;
import com.dalvivik.monitor.util.MonitorUtil;
import com.dalvivik.sgms.applets.common.ALabelListCellRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * This class provides the edit panel where users can manage the real time monitors
 * or the real time monitor templates.
 */
public class MonSNMPRealTimeMonitorEditPanel extends JPanel implements
		ActionListener, ListSelectionListener, ItemListener, MouseListener 
{
	static final long serialVersionUID = 0;
	
	private MonitorUI					monUI 					= null;			// This is the monitor application main interface that launches all the UI
	private ResourceBundle				resBundle				= null;			// This is the resource bundle for the language being used	
	
	private JButton						m_btnDeleteElements		= null;			// This is the button to delete elements
	private JTextField					m_tfRTMName				= null;			// The real time monitor's name text field
	private JComboBox					m_cbDisplayType			= null;			// The display type combo box
	private JComboBox					m_cbChartStyle			= null;			// The chart style combo box
	private JCheckBox					m_chkSaveAsTemplate		= null;			// Shows whether a template for this RTM is to be created
	private JLabel						m_lblTemplateType		= null;			// Shows the type of template this RTM is associated with
	private JTextField					m_tfTemplateName		= null;			// The real time monitor template name
	private MonSNMPRealTimeMonitorElementsTable 
										m_tblElements			= null;			// The table that displays elements
	private MonSNMPRealTimeMonitorElementsTableModel 
										m_mdlElements			= null;			// The model of the elements

	/**
	 * True when RTMs are edited, false when templates are edited. In RTM mode the save-as-template
	 * check box and template name field are created. In template mode only the template type label
	 * is created, and the fields of the other mode stay null.
	 */
	private boolean						m_bManageRTMTreeTable 	= false;

	// For persistent data
	private MonSNMPManageRTMTemplateInf 
										m_objParent				= null;			// Need this to get data needed, and call parent functions
	private MonDataHolder 				m_objCurrentRTM			= null;			// The current RTM data
	private MonMIBDataObject			m_mdoMIBData			= null;			// The MIB data object, which is useful to search for data
	private Vector						m_vecThreshold			= null;			// For setting the type of threshold display for the different columns
	
	/**
	 * This will construct an object of this class.
	 * @param	parent		The parent UI of this component.
	 * @param	thresholds	Threshold objects corresponding to each column
	 * @param	manageRTMTreeTable	Whether real time monitors rather than templates are edited
	 */
	public MonSNMPRealTimeMonitorEditPanel (Component parent, Vector thresholds, boolean manageRTMTreeTable)
	{
		// The parent must implement MonSNMPManageRTMTemplateInf or this cast throws
		// ClassCastException.
		m_objParent = (MonSNMPManageRTMTemplateInf)parent;
		m_vecThreshold = thresholds;
		m_bManageRTMTreeTable = manageRTMTreeTable;
		
		// The resource bundle must be set before the panels are built, because both builders read
		// their labels from it.
		monUI = MonController.getReference ().getMonitorUI ();
		resBundle = monUI.getResourceBundle ();
		
		setLayout (new BorderLayout ());
		setBorder (BorderFactory.createLoweredBevelBorder ());
		setOpaque (false);

		add (this.createRTMEditTopPanel (), BorderLayout.NORTH);
		add (this.createRTMEditBottomPanel (), BorderLayout.CENTER);		
	}
	
	public MonSNMPManageRTMTemplateInf getParentComponent ()
	{
		return m_objParent;
	}
	
	/**
	 * This will create the top panel holding the RTM name, template and display fields.
	 * @return	JPanel - The panel containing the top components.
	 */
	private JPanel createRTMEditTopPanel ()
	{
		JPanel top = null;
		GridBagConstraints gbc = new GridBagConstraints ();

		top = new JPanel (new GridBagLayout ());
		top.setOpaque (false);
		int row = 0;
		
		// Create RTM Name panel
		m_tfRTMName = new JTextField ();
		m_tfRTMName.setBorder (BorderFactory.createCompoundBorder (m_tfRTMName.getBorder (), BorderFactory.createEmptyBorder (0, 2, 0, 0)));
		// BoxLayout honours the maximum size, so the same 270 by 21 size fixes the width of both
		// name fields.
		Dimension dimSize = new Dimension (270, 21);
		m_tfRTMName.setMinimumSize (dimSize);
		m_tfRTMName.setMaximumSize (dimSize);
		m_tfRTMName.setPreferredSize (dimSize);
		JPanel rtmName = new JPanel (new BorderLayout ());
		rtmName.setBorder (BorderFactory.createEmptyBorder (5, 0, 0, 0));
		rtmName.setOpaque (false);
		JPanel comp = new JPanel ();
		comp.setLayout (new BoxLayout (comp, BoxLayout.X_AXIS));
		comp.setOpaque (false);
		comp.add (new JLabel (resBundle.getString ("SNMPMANAGERTMS_RTM_NAME")));
		comp.add (m_tfRTMName);
		rtmName.add (comp, BorderLayout.CENTER);
		if (m_bManageRTMTreeTable)
		{
			// Create save as template panel
			comp = new JPanel ();
			comp.setLayout (new BoxLayout (comp, BoxLayout.X_AXIS));
			comp.setOpaque (false);
			m_chkSaveAsTemplate = new JCheckBox (resBundle.getString ("SNMPMANAGERTMS_SAVE_AS_TEMPLATE"));
			comp.add (m_chkSaveAsTemplate);
			comp.add (Box.createHorizontalStrut (MonUIUtil.GAP_RGLR));
			m_tfTemplateName = new JTextField ();
			m_tfTemplateName.setBorder (BorderFactory.createCompoundBorder (m_tfTemplateName.getBorder (), BorderFactory.createEmptyBorder (0, 2, 0, 0)));
			m_tfTemplateName.setMinimumSize (dimSize);
			m_tfTemplateName.setMaximumSize (dimSize);
			m_tfTemplateName.setPreferredSize (dimSize);
			comp.add (m_tfTemplateName);
			rtmName.add (comp, BorderLayout.EAST);
		} else
		{
			// Template type panel
			comp = new JPanel ();
			comp.setLayout (new BoxLayout (comp, BoxLayout.X_AXIS));
			comp.setOpaque (false);
			comp.add (new JLabel (resBundle.getString ("SNMPMANAGERTMS_TEMPLATE_TYPE")));
			comp.add (Box.createHorizontalStrut (MonUIUtil.GAP_LITTLE_LESS));
			m_lblTemplateType = new JLabel ("");
			dimSize = new Dimension (90, 21);
			m_lblTemplateType.setMinimumSize (dimSize);
			m_lblTemplateType.setMaximumSize (dimSize);
			m_lblTemplateType.setPreferredSize (dimSize);
			comp.add (m_lblTemplateType);
			rtmName.add (comp, BorderLayout.EAST);
		}
		MonUIUtil.addToLayout (top, rtmName, 0, row++, 1, 1, GridBagConstraints.WEST,
							   GridBagConstraints.BOTH, gbc, new Insets (2, 5, 2, 5));

		// Create Display Type panel
		JPanel displayType = new JPanel ();
		displayType.setLayout (new BoxLayout (displayType, BoxLayout.X_AXIS));
		displayType.setOpaque (false);
		// The display types are not sorted, so the combo index is the stored display type value.
		// Line 315 selects by index, handleDisplayType tests index 0 and validateDisplayTypeChange
		// tests index 1.
		m_cbDisplayType = new JComboBox (MonitorConstants.STR_SNMP_WALK_DATA_DISPLAY_TYPES);
		m_cbDisplayType.setRenderer (new ALabelListCellRenderer ());
		displayType.add (new JLabel (resBundle.getString ("SNMPMANAGERTMS_DISPLAY_TYPE")));
		displayType.add (m_cbDisplayType);
		displayType.add (Box.createHorizontalStrut (MonUIUtil.GAP_MOST));

		Vector items = new Vector ();
		String [] arrItems = MonitorConstants.STR_SNMP_WALK_DATA_DISPLAY_CHART_STYLE_TYPES;
		for (int i = 0; i < arrItems.length; i++)
			items.add (arrItems [i]);
		// Sorting puts the chart styles in display order, so a combo index no longer equals the
		// index in STR_SNMP_WALK_DATA_DISPLAY_CHART_STYLE_TYPES. Readers of this combo must work
		// with the selected item, not the selected index.
		Collections.sort (items);
		
		m_cbChartStyle = new JComboBox (items);
		m_cbChartStyle.setRenderer (new ALabelListCellRenderer ());
		displayType.add (new JLabel (resBundle.getString ("SNMPMANAGERTMS_CHART_STYLE")));
		displayType.add (m_cbChartStyle);

		MonUIUtil.addToLayout (top, displayType, 0, row++, 1, 1, GridBagConstraints.WEST,
							   GridBagConstraints.NONE, gbc, new Insets (2, 5, 2, 5));

		MonUIUtil.addToLayout (top, new JSeparator (), 0, row++, 1, 1, GridBagConstraints.WEST,
							   GridBagConstraints.HORIZONTAL, gbc, new Insets (5, 5, 5, 5));

		return top;
	}
	
	/**
	 * This will construct the bottom panel holding the elements table
	 * @return		JPanel - The bottom panel
	 */
	private JPanel createRTMEditBottomPanel ()
	{
		JPanel bottom = new JPanel (new BorderLayout ());
		bottom.setBorder (BorderFactory.createEmptyBorder (2, 4, 2, 4));
		bottom.setOpaque (false);
		
		JPanel bottomNorth = new JPanel (new BorderLayout ());
		bottomNorth.setBorder (BorderFactory.createEmptyBorder (0, 1, 2, 1));
		bottomNorth.setOpaque (false);
		
		bottomNorth.add (new JLabel (resBundle.getString ("SNMPMANAGERTMS_RTM_ELEMENTS")), BorderLayout.WEST);

		m_btnDeleteElements = MonUIUtil.createButton ("delete", null, 
												resBundle.getString ("SNMPMANAGERTMS_DELETEELEMENT_TT"));
		bottomNorth.add (m_btnDeleteElements, BorderLayout.EAST);
		bottom.add (bottomNorth, BorderLayout.NORTH);
		
		m_mdlElements = new MonSNMPRealTimeMonitorElementsTableModel (null, !m_bManageRTMTreeTable);
		m_tblElements = new MonSNMPRealTimeMonitorElementsTable (m_mdlElements);
		m_tblElements.setOwner (this);
		JScrollPane scroller = new JScrollPane (m_tblElements);
		scroller.setOpaque (false);
		scroller.getViewport ().setOpaque (false);
		bottom.add (scroller, BorderLayout.CENTER);
		
		Enumeration enumCol = m_tblElements.getColumnModel ().getColumns ();
		TableColumn col = null;
		int i = 0, width = 100;
		while (enumCol.hasMoreElements ())
		{
			col = (TableColumn)enumCol.nextElement ();
			col.setCellRenderer (new MonSNMPRealTimeMonitorElementsTableCellRenderer (i, m_vecThreshold));
			// Column 2 is edited with a combo box, the others with a text field
			if (i == 2)
				col.setCellEditor (new MonSNMPRealTimeMonitorElementsTableCellEditor (new JComboBox (), m_vecThreshold));
			else
				col.setCellEditor (new MonSNMPRealTimeMonitorElementsTableCellEditor (new JTextField (), m_vecThreshold));
			// Column 0 gets four times the width of the others: 400 pixels against 100.
			col.setMinWidth (i > 0 ? width : 4 * width);
			col.setPreferredWidth (i > 0 ? width : 4 * width);
			i++;
		}
		m_tblElements.setRowHeight (22);
		m_tblElements.setSelectionMode (ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		m_tblElements.setDragEnabled (true);
		m_tblElements.setTransferHandler (new  MonMIBTreeTableTransferHandler (getParentComponent ()));
		
		MonSNMPRealTimeMonitorElementsTableListener tblElementsListener = new MonSNMPRealTimeMonitorElementsTableListener ();
		m_tblElements.addFocusListener (tblElementsListener);
		m_tblElements.addKeyListener (tblElementsListener);

		return bottom;
	}
	
	/**
	 * This will create and set the listeners for the components in the edit panel.
	 */
	public void createListeners ()
	{
		m_btnDeleteElements.addActionListener (this);
		m_cbDisplayType.addItemListener (this);
		
		if (m_bManageRTMTreeTable)
			m_chkSaveAsTemplate.addActionListener (this);
		
		m_tblElements.getSelectionModel ().addListSelectionListener (this);
		m_tblElements.addMouseListener (this);
	}
	
	/**
	 * This will take the current data tree folder node object and set the data to the panel, for persistent display
	 * @param objCurrentRTM		MonDataHolder - The current real time monitor object data (or template)
	 * @param mdoMIBData		MonMIBDataObject - The MIB data associated with the current RTM and its OIDs, which is used to search for more data in that MIB
	 * @param templateNames		Hashtable - A hashtable of the template names for managed RTMs using a template, and the key is the group ID
	 * @param tempNamesByType	Hashtable - A hashtable where the key is the template type, and the value is the template name
	 */
	public void setEditPanelData (MonDataHolder objCurrentRTM, MonMIBDataObject mdoMIBData, Hashtable templateNames, Hashtable tempNamesByType)
	{
		int selTemplate = -1;
		String displayType = "";
		
		// Enable or disable edit components, depending if object is selected or not
		m_tfRTMName.setEnabled (objCurrentRTM != null);
		m_cbDisplayType.setEnabled (objCurrentRTM != null);
		m_cbChartStyle.setEnabled (objCurrentRTM != null);
		
		if (m_bManageRTMTreeTable)
		{
			m_chkSaveAsTemplate.setEnabled (objCurrentRTM != null);
			m_tfTemplateName.setEnabled (objCurrentRTM != null);
		}
		
		m_tblElements.setEnabled (objCurrentRTM != null);
		
		// Set the data
		// rtmName
		m_tfRTMName.setText (objCurrentRTM != null ? 
							 objCurrentRTM.getColumnValue (m_bManageRTMTreeTable ? 3 : 3) : "");
		// displayType
		int newDisplayType = MonitorUtil.convertStringToInt 
				(objCurrentRTM != null ? objCurrentRTM.getColumnValue (m_bManageRTMTreeTable ? 4 : 4) : "", 0);
		m_cbDisplayType.setSelectedIndex (newDisplayType);
		
		// chartStyle
		int chartStyle = MonitorUtil.convertStringToInt 
				(objCurrentRTM != null ? objCurrentRTM.getColumnValue (m_bManageRTMTreeTable ? 5 : 5) : "", 0);
		// The chart style combo holds a sorted copy of the constant array, so its indexes differ
		// from the stored value. The stored index is turned into the item text and the item is
		// selected by text, not by index.
		String chartStyleSelection = MonitorConstants.STR_SNMP_WALK_DATA_DISPLAY_CHART_STYLE_TYPES [chartStyle];
		m_cbChartStyle.setSelectedItem (chartStyleSelection);
		
		// saveAsTemplate
		if (m_bManageRTMTreeTable && templateNames != null && tempNamesByType != null)
		{
			String templateName = "";
			// Column 7 is "-1" when no template is linked. "0" means a template found by group ID,
			// so templateNames is keyed by column 0. Any other value is a template type and is
			// looked up in tempNamesByType.
			if (objCurrentRTM != null && !objCurrentRTM.getColumnValue (m_bManageRTMTreeTable ? 7 : 0).equals ("-1"))
			{
				m_chkSaveAsTemplate.setSelected (true);
				if (objCurrentRTM.getColumnValue (7).equals ("0"))
					templateName = (String)templateNames.get (objCurrentRTM.getColumnValue (0));
				else
					templateName = (String)tempNamesByType.get (objCurrentRTM.getColumnValue (7));
			} else
				m_chkSaveAsTemplate.setSelected (false);
			
			// With no template name found, including when the check box is off, the field is
			// prefilled with the RTM name from column 3.
			if (objCurrentRTM != null && (templateName == null || templateName.length () == 0))
				templateName = objCurrentRTM.getColumnValue (3);
			
			// templateName
			m_tfTemplateName.setText (templateName);
		}
		
		if (!m_bManageRTMTreeTable)
		{
			// templateType
			int type = 0;
			if (objCurrentRTM != null)
			{
				try
				{
					// Column 8 is a template type index. A value that is not a number or is
					// outside RTM_TEMPLATE_TYPES_STR falls back to 0, so the label lookup below
					// can't go out of bounds.
					type = Integer.parseInt (objCurrentRTM.getColumnValue (8));
					if (type < 0 || type >= MonitorConstants.RTM_TEMPLATE_TYPES_STR.length)
						type = 0;
				} catch (NumberFormatException nfe)
				{
					type = 0;
				}
			}
			
			m_lblTemplateType.setText (MonitorConstants.RTM_TEMPLATE_TYPES_STR [type]);
		}
		
		// For elements
		Vector vecElements = null;
		// The cast follows the mode: RTM data when managing RTMs, template data otherwise. With
		// nothing selected the table is reloaded with null.
		if (objCurrentRTM != null)
			vecElements = m_bManageRTMTreeTable ? ((MonSNMPRealTimeMonitorData)objCurrentRTM).getElements () : 
							((MonSNMPRTMTemplateData)objCurrentRTM).getElements ();
		
		// Reload the table
		m_mdlElements.reloadData (vecElements);
		// Select the first row by default
		m_tblElements.setRowSelectionInterval (0, 0);
		this.m_objCurrentRTM = objCurrentRTM;
		this.m_mdoMIBData = mdoMIBData;
	}
	
	/**
	 * This will return the RTMName JTextField
	 */
	public JTextField getRTMNameField ()
	{
		return m_tfRTMName;
	}
	
	/**
	 * This method gets a reference to the displayType JComboBox
	 * @return		JComboBox - The display type JComboBox
	 */
	public JComboBox getDisplayTypeComboBox ()
	{
		return m_cbDisplayType;
	}
	
	/**
	 * This method gets a reference to the chartStyle JComboBox
	 * @return		JComboBox - The chart style JComboBox
	 */
	public JComboBox getChartStyleComboBox ()
	{
		return m_cbChartStyle;
	}
	
	/**
	 * This method gets a reference to the saveAsTemplate JCheckBox
	 * @return		JCheckBox - The Save as Template check box
	 */
	public JCheckBox getSaveAsTemplateCheckBox ()
	{
		return m_chkSaveAsTemplate;
	}
	
	/**
	 * This method gets a reference to the templateName JTextField
	 * @return		JTextField - The template name text field
	 */
	public JTextField getTemplateNameField ()
	{
		return m_tfTemplateName;
	}
	
	/**
	 * This will return the delete element button
	 * @return		JButton - The delete element button
	 */
	public JButton getDeleteElementButton ()
	{
		return m_btnDeleteElements;
	}
	
	/**
	 * This returns the table of elements for this RTM
	 * @return		MonSNMPRealTimeMonitorElementsTable - The instance of the elements table
	 */
	public MonSNMPRealTimeMonitorElementsTable getElementsTable ()
	{
		return m_tblElements;
	}
	
	/**
	 * This method will return the elements table model
	 * @return		MonSNMPRealTimeMonitorElementsTableModel - The instance of the elements table model
	 */
	public MonSNMPRealTimeMonitorElementsTableModel getElementsTableModel ()
	{
		return m_mdlElements;
	}

	/**
	 * This will handle the edit panel state for displaying data, depending on the display type combo box
	 */
	public void handleDisplayType ()
	{
		// A chart style applies to every display type except index 0.
		boolean enableChartStyle = m_cbDisplayType.getSelectedIndex () != 0;
		m_cbChartStyle.setEnabled (enableChartStyle);
	}
	
	/**
	 * This method will handle the template name text field and save as template checkbox for state, depending
	 * on the state of the save as template check-box, and if the current data node is a template.
	 */
	public void handleTemplateComponents ()
	{
		// The check box and template name field exist only in RTM mode, so this returns before
		// touching them in template mode.
		if (!m_bManageRTMTreeTable)
			return;
		
		// An RTT template stays selected and its name can't be edited
		if (m_objCurrentRTM != null)
		{
			if (m_objCurrentRTM.getColumnValue (7).startsWith ("RTT"))
			{
				m_chkSaveAsTemplate.setSelected (true);
				m_tfTemplateName.setEnabled (false);
			} else
				m_tfTemplateName.setEnabled (m_chkSaveAsTemplate.isSelected ());
		}
	}
	
	/**
	 * This will handle the element table buttons
	 */
	public void handleElementTableButtons ()
	{
		int [] rows = m_tblElements.getSelectedRows ();
		boolean enableDelete = rows != null && rows.length > 0;
		// A single selection of the last row is the entry row for a new element and can't be
		// deleted. A multiple selection that includes it still enables the button.
		if (rows != null && rows.length == 1 && rows [0] == m_mdlElements.getRowCount () - 1)
			enableDelete = false;
		m_btnDeleteElements.setEnabled (enableDelete);
	}
	
	/**
	 * This will enable and disable edit panel components
	 * @param enable	boolean - This indicates whether to enable or disable components
	 */
	public void setEditPanelEnabled (boolean enable)
	{
		m_btnDeleteElements.setEnabled (enable);
		m_tfRTMName.setEnabled (enable);
		m_cbDisplayType.setEnabled (enable);
		m_cbChartStyle.setEnabled (enable);
		
		if (m_bManageRTMTreeTable)
		{
			m_chkSaveAsTemplate.setEnabled (enable);
			if (m_lblTemplateType != null)
				m_lblTemplateType.setEnabled (enable);
			m_tfTemplateName.setEnabled (enable);
		}
		
		m_tblElements.setEnabled (enable);
	}

	/**
	 * This validates the data in the edit fields
	 * @param vecNodes		Vector - This vector contains the other nodes on the tree, passed in for the validation of 
	 *							 the node name.
	 * @param templateNames	Hashtable - The hashtable containing the list of template names, and the key is the group ID
	 * @return		boolean - This indicates whether the data is valid.
	 */
	public boolean validateEditFields (Vector vecNodes, Hashtable templateNames)
	{
		boolean bValid = true;
		String strCat = "";
		
		// Checks run in order and stop at the first failure, so the user sees one dialog per
		// attempt. Names are trimmed, at most 128 characters, and may not contain ' : | < " or \.
		String rtmName = m_tfRTMName.getText ().trim ();
		if (rtmName.length () == 0)
		{
			showErrorMessage (strCat + resBundle.getString ("INVALID_MANAGERTMS_RTMNAME"), m_tfRTMName);
			bValid = false;
		} else if (rtmName.length () > 128)
		{
			strCat = resBundle.getString ("LONG_MANAGERTMS_RTMNAME");
			showErrorMessage (strCat + (Object)(new Integer (128)) + "\n" +
							  resBundle.getString ("WARN_SPECIFYENTRY"), m_tfRTMName);
			bValid = false;
		} else if (MonitorUtil.contains (rtmName, "':|<\"\\"))
		{
			showErrorMessage (resBundle.getString ("INVALID_ENTRY_SPLCHARS") + "\t" +
					MonitorUtil.format ("':|<\"\\") + "\n" +
					resBundle.getString ("WARN_SPECIFYENTRY"), m_tfRTMName);
			bValid = false;
		} else
		{
			// Also check to make sure there aren't any others with the same name.
			Object objNode = null;
			MonDataHolder node = null;
			boolean bFound = false;
			Enumeration eNodes = vecNodes.elements ();
			while (eNodes.hasMoreElements () && !bFound)
			{
				objNode = eNodes.nextElement ();
				// vecNodes must hold RTM data in RTM mode and template data otherwise, or the cast
				// fails.
				node = m_bManageRTMTreeTable ? (MonSNMPRealTimeMonitorData)objNode : (MonSNMPRTMTemplateData)objNode;
				// The current node is skipped by reference, so keeping its own name, in any case,
				// passes. Other names are compared ignoring case.
				if (node != m_objCurrentRTM && node.getColumnValue (m_bManageRTMTreeTable ? 3 : 3).equalsIgnoreCase (rtmName))
				{
					showErrorMessage (resBundle.getString ("DUP_MANAGERTMS_RTMNAME"), m_tfRTMName);
					bFound = true;
					bValid = false;
				}
			}
		}

		if (bValid && !validateDisplayTypeChange ())
			bValid = false;
		
		// m_objCurrentRTM must be set here in RTM mode. A name typed from an RTT template is not
		// validated, because its name field is locked.
		if (bValid && m_bManageRTMTreeTable && !m_objCurrentRTM.getColumnValue (7).startsWith ("RTT") && 
			m_chkSaveAsTemplate.isSelected ())
		{
			String templateName = m_tfTemplateName.getText ().trim ();
			if (templateName.length () == 0)
			{
				showErrorMessage (strCat + resBundle.getString ("INVALID_MANAGERTMS_TEMPLATENAME"), m_tfTemplateName);
				bValid = false;
			} else if (templateName.length () > 128)
			{
				strCat = resBundle.getString ("LONG_MANAGERTMS_TEMPLATENAME");
				showErrorMessage (strCat + (Object)(new Integer (128)) + "\n" +
								  resBundle.getString ("WARN_SPECIFYENTRY"), m_tfTemplateName);
				bValid = false;
			} else if (MonitorUtil.contains (templateName, "':|<\"\\"))
			{
				showErrorMessage (resBundle.getString ("INVALID_ENTRY_SPLCHARS") + "\t" +
						MonitorUtil.format ("':|<\"\\") + "\n" +
						resBundle.getString ("WARN_SPECIFYENTRY"), m_tfTemplateName);
				bValid = false;
			} else if (templateNames != null)
			{
				// Check for duplicate template names
				Iterator iterTemplates = null;
				String strTemp = "";
				iterTemplates = templateNames.keySet ().iterator ();
				boolean bIsDuplicate = false;
				while (iterTemplates.hasNext () && !bIsDuplicate)
				{
					Object key = iterTemplates.next ();
					strTemp = (String)templateNames.get (key);
					// The entry keyed by this RTM's own group ID is its own template
					if (!key.equals (m_objCurrentRTM.getColumnValue (0)) && strTemp.equalsIgnoreCase (templateName))
					{
						showErrorMessage (resBundle.getString ("DUP_MANAGERTMS_TEMPLATENAME"), m_tfTemplateName);
						bIsDuplicate = true;
						bValid = false;
					}
				}
				iterTemplates = null;
			}
		}

		return bValid;
	}
	
	/**
	 * This determines whether the display type can be changed to the second display type, which is refused
	 * when an OID of an element is found in the MIB but is not a leaf value.
	 * @return		boolean		- Whether the display type can be changed
	 */
	public boolean validateDisplayTypeChange ()
	{
		boolean bValid = true;
		// Only display type index 1 is checked. Every OID in every element must resolve in the MIB
		// to a leaf with a value. An IndexOutOfBoundsException from find also refuses the change.
		// With no MIB data nothing is found and the change is allowed.
		if (m_cbDisplayType.getSelectedIndex () == 1)
		{
			// Go through all the elements and check each OID in the MIB
			Vector vecElements = new Vector ();
			if (m_objCurrentRTM != null)
				vecElements = m_bManageRTMTreeTable ? ((MonSNMPRealTimeMonitorData)m_objCurrentRTM).getElements () :
										((MonSNMPRTMTemplateData)m_objCurrentRTM).getElements ();
			
			Object objElement = null;
			MonDataHolder element = null;

			String mibName = "";
			String mibOID = "";
			MonMIBDataObject mdoOID = null;
			Vector vecOIDs = null;
			for (int i = 0; i < vecElements.size (); i++)
			{
				objElement = vecElements.elementAt (i);
				element = m_bManageRTMTreeTable ? (MonSNMPRealTimeMonitorElementData)objElement : (MonSNMPRTMTemplateElementData)objElement;
				
				// Elements whose state is 3 are not checked.
				if (element.getState () != 3)
				{
					// Parse the OIDs out of the element's expression
					String [] oids = MonJMEPUtil.parseExpression (
							element.getColumnValue (m_bManageRTMTreeTable ? 2 : 2), 1);
					
					// Go through the OIDs and substitute all types, if necessary
					for (int a = 0; oids != null && a < oids.length; a++)
						oids [a] = MonJMEPUtil.handleOIDOrType (oids [a], false);

					for (String oid : oids)
					{
						if (oid.length () > 0)
						{
							try
							{
								if (m_mdoMIBData != null)
								{
									mdoOID = m_mdoMIBData.find (oid, 1);
								}
								
								if (mdoOID != null && !mdoOID.isLeafAndValue ())
								{
									bValid = false;
									// The break ends only this element's OIDs. bValid stays false
									// for the rest of the loop, so the error dialog is shown once.
									break;
								}
							} catch (IndexOutOfBoundsException exc)
							{
								bValid = false;
								break;
							}
						}
					}
				}
			}
			
			if (!bValid)
				showErrorMessage (resBundle.getString ("INVALID_MANAGERTMS_DISPLAY_TYPE_CHANGE"), m_cbDisplayType);
		}

		return bValid;
	}	
	
	/**
	 * This will show an error message for this class
	 * @param errMsg		String - The error message
	 * @param focusOn		Component - The component to focus on after closing the message
	 */
	private void showErrorMessage (String errMsg, Component focusOn)
	{
		// The dialog is modal. Afterwards a text field's content is selected, so typing replaces
		// the rejected value.
		JOptionPane.showMessageDialog (monUI, errMsg, resBundle.getString ("ERROR"), JOptionPane.ERROR_MESSAGE);
		if (focusOn instanceof JTextField)
			((JTextField)focusOn).selectAll ();
		focusOn.requestFocus ();
	}
	
	///////////////////////////////////////////////////////////////////////
	// Begin implementation of ActionListener
	///////////////////////////////////////////////////////////////////////
	/**
	 * This method defines what happens when a button is pressed
	 * @param e	-	ActionEvent - The action event to handle for this class implementing the action listener
	 */
	public void actionPerformed (ActionEvent e)
	{
		Object source = e.getSource ();
		if (source == m_btnDeleteElements)
		{
			getParentComponent ().performDeleteElements ();
		} else if (source == m_chkSaveAsTemplate)
		{
			handleTemplateComponents ();
		}
	}
	///////////////////////////////////////////////////////////////////////
	// End implementation of ActionListener
	///////////////////////////////////////////////////////////////////////
	
	///////////////////////////////////////////////////////////////////////
	// Begin implementation of ListSelectionListener
	///////////////////////////////////////////////////////////////////////
	public void valueChanged (ListSelectionEvent e)
	{
		if (e.getSource () == m_tblElements.getSelectionModel ())
		{
			handleElementTableButtons ();
			
			// Need to call this to change the state of the buttons in the tree-table panel.
			getParentComponent ().getMIBTreeTablePanel ().handleTreeTableButtons ();
		}
	}
	///////////////////////////////////////////////////////////////////////
	// End implementation of ListSelectionListener
	///////////////////////////////////////////////////////////////////////
	
	///////////////////////////////////////////////////////////////////////
	// Begin implementation of ItemListener
	///////////////////////////////////////////////////////////////////////
	/**
	 * This method defines what happens when an item selection in the list changes.
	 * @param e			ItemEvent - The item event to handle for this class implementing the item listener
	 */
	public void itemStateChanged (ItemEvent e) 
	{
		if (e.getSource () == m_cbDisplayType)
		{
			handleDisplayType ();
		}
	}
	///////////////////////////////////////////////////////////////////////
	// End implementation of ItemListener
	///////////////////////////////////////////////////////////////////////
	
	///////////////////////////////////////////////////////////////////////
	// Begin implementation of MouseListener
	///////////////////////////////////////////////////////////////////////
	public void mouseEntered (MouseEvent e)
	{
	}

	public void mouseExited (MouseEvent e)
	{
	}

	public void mousePressed (MouseEvent e)
	{
	}

	public void mouseReleased (MouseEvent e)
	{
	}
	
	public void mouseClicked (MouseEvent e)
	{
		if (e.getClickCount () == 2)
		{
			int row = m_tblElements.rowAtPoint (e.getPoint ());
			int col = m_tblElements.columnAtPoint (e.getPoint ());
			if (col == 0)
			{
				Container c = null;
				// Walks up to the enclosing Frame to own the dialogs. c stays null if there is
				// none.
				for (c = monUI.getParent (); c != null && !(c instanceof Frame); c = c.getParent ());
				
				// Get the data, and pass it in to the dialog.
				boolean bNew = row == m_mdlElements.getElementListSize ();
				String value = "";
				String val = "";
				Object objElement = null;
				if (!bNew)
				{
					// Column 0 returns the element object itself. Its column 2 is the plain OID
					// expression and column 5 is the same expression with types substituted.
					objElement = m_mdlElements.getValueAt (row, col);
					if (objElement instanceof MonSNMPRealTimeMonitorElementData)
					{
						value = ((MonSNMPRealTimeMonitorElementData)objElement).getColumnValue (2);
						val = ((MonSNMPRealTimeMonitorElementData)objElement).getColumnValue (5);
					} else if (objElement instanceof MonSNMPRTMTemplateElementData)
					{
						value = ((MonSNMPRTMTemplateElementData)objElement).getColumnValue (2);
						val = ((MonSNMPRTMTemplateElementData)objElement).getColumnValue (5);
					}
				}

				MonSNMPEditOIDDialog md = new MonSNMPEditOIDDialog ((Frame)c, value);
				// If the table is not editable, then it's in read-only mode
				if (!m_tblElements.isEnabled ())
					md.setReadOnlyMode (true);
				
				String newValue = md.showDialog ();
				
				// If no valid selection, simply ignore			
				if (newValue != null && !newValue.equals (value))
				{
					if (bNew)
					{
						// Add it
						String args [][] = {{newValue, ""}};
						m_mdlElements.addElements (2, m_mdlElements.getElementListSize (), args, true);
						args = null;
					} else
					{
						// modify this element
						m_mdlElements.modifyElement (row, col, newValue);
					}
					
					// Read again after the add or modify, because for a new element objElement was
					// still null and the row now holds the added element.
					objElement = m_mdlElements.getValueAt (row, col);
					
					String strOIDWithoutType = "";
					String strTypeOnly = "";
					
					// Now that we changed the OID, handle the types of all the OIDs in the new expression.
					String [] vals = MonJMEPUtil.parseExpression (newValue, 1);
					// Go through the OIDs and substitute all types, if necessary
					for (int a = 0; vals != null && a < vals.length; a++)
					{
						vals [a] = MonJMEPUtil.handleOIDOrType (vals [a], false);
					}

					// Set up the hashtable
					Hashtable htableOIDElements = new Hashtable ();
					
					// Now, parse the old refs and values
					String [] oldRef = MonJMEPUtil.parseExpression (value, 1);
					String [] oldVal = MonJMEPUtil.parseExpression (val, 2);
					for (int a = 0; oldRef != null && a < oldRef.length; a++)
						oldRef [a] = MonJMEPUtil.handleOIDOrType (oldRef [a], false);
					for (int a = 0; oldVal != null && a < oldVal.length; a++)
						oldVal [a] = MonJMEPUtil.handleOIDOrType (oldVal [a], false);
					// Map the old OIDs to their old values for later use
					if (oldRef != null && oldVal != null && oldRef.length == oldVal.length)
					{
						for (int a = 0; a < oldRef.length; a++)
							htableOIDElements.put (oldRef [a], oldVal [a]);
					}
					
					// Look up the type of each new OID, and collect the ones with no known type
					MonMIBDataObject mdoOID = null;
					String strValue = "";

					Vector vecInputs = new Vector ();
					Vector vecJMEPs = new Vector ();
					for (String oid : vals)
					{
						// For each new OID the type comes from the old expression first, then from
						// the MIB. An OID that gets no type either way is queued once for the type
						// dialog, even if it appears several times in the expression.
						strValue = (String)htableOIDElements.get (oid);
						if (strValue == null)
						{
							// Store the type of it initially as well.
							strValue = "";

							try
							{
								if (m_mdoMIBData != null)
								{
									mdoOID = m_mdoMIBData.find (oid, 1);
								}
								if (mdoOID != null)
									strValue = mdoOID.getDataType ();
							} catch (Exception e1)
							{
								strValue = "";
							}
						}
						
						if (strValue.trim ().length () == 0)
						{
							int nType = 0;
							for (int i = 0; i < MonitorConstants.VAL_OID_TYPES.length; i++)
							{
								if ((String.valueOf (MonitorConstants.VAL_OID_TYPES [i])).equals (strValue))
								{
									nType = i;
									break;
								}
							}
							String strResult = MonitorConstants.STR_OID_TYPES [nType];
							// Add it to the vector of unidentifiable OIDs
							if (!vecInputs.contains (oid))
							{
								vecJMEPs.addElement (new String [] {oid, strResult});
								vecInputs.addElement (new String(oid));
							}
						} else
							// Update the OID value Hashtable
							htableOIDElements.put (oid, strValue);
					}

					strOIDWithoutType = "";
					strTypeOnly = "";
					
					// Only OIDs with no known type are shown to the user. The dialog returns a map
					// from OID to type name.
					if (vecJMEPs.size () > 0)
					{
						MonSNMPEditOIDTypeDialog mdialog = new MonSNMPEditOIDTypeDialog ((Frame)c, vecJMEPs);
						Hashtable hassTypes = mdialog.showDialog ();
						
						int nType = 0;
						String key = "";
						String typeStr = "";
						if (hassTypes.size () > 0)
						{
							Enumeration e1 = hassTypes.keys ();
							while (e1.hasMoreElements ())
							{
								key = (String)e1.nextElement ();
								typeStr = (String)hassTypes.get (key);
								nType = 0;
								for (int i = 0; i < MonitorConstants.STR_OID_TYPES.length; i++)
								{
									if (MonitorConstants.STR_OID_TYPES [i].equals (typeStr))
									{
										nType = i;
										break;
									}
								}
								// STR_OID_TYPES and VAL_OID_TYPES are used as parallel arrays: the
								// name found at index i is stored as the value at the same index.
								// A name not found in STR_OID_TYPES falls back to index 0.
								htableOIDElements.put (key, String.valueOf (MonitorConstants.VAL_OID_TYPES [nType]));
							}
						}
						
					} // end if JMEPs for unknown types
					
					// Reset the variables
					value = newValue;
					
					// Now let's substitute these types accordingly, with the revised types.
					String [] oids = MonJMEPUtil.parseExpression (value, 1);
					// Tokens that are not OIDs, or OIDs with no type, are given "NR" before being
					// wrapped as a type.
					String [] subs = new String [oids.length];
					for (int a = 0; oids != null && a < oids.length; a++)
					{
						subs [a] = (String)(MonJMEPUtil.isOID (oids [a]) ? htableOIDElements.get (MonJMEPUtil.handleOIDOrType (oids [a], false)) : null);
						if (subs [a] == null)
							subs [a] = "NR";
						
						// Replace the elements inside the subs with the associated type, if there is one.
						subs [a] = MonJMEPUtil.handleOIDOrType (subs [a], true);
					}
					
					// If substitution throws IllegalArgumentException, value stays as the plain
					// new expression and is stored untyped.
					try
					{
						value = MonJMEPUtil.substituteExpression (value, oids, subs);
					} catch (IllegalArgumentException iae)
					{
					}
					
					// The typed expression goes to column 5, the same column parsed as oldVal on
					// the next edit. Column 2 keeps the plain expression.
					if (objElement instanceof MonSNMPRealTimeMonitorElementData)
						((MonSNMPRealTimeMonitorElementData)objElement).setColumnValue (5, value);
					else if (objElement instanceof MonSNMPRTMTemplateElementData)
						((MonSNMPRTMTemplateElementData)objElement).setColumnValue (5, value);
				}
			}
		}
	}
	///////////////////////////////////////////////////////////////////////
	// End implementation of MouseListener
	///////////////////////////////////////////////////////////////////////
}
