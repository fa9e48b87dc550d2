package com.dalvivik.monitor.applet.snmp;

import com.dalvivik.monitor.applet.ui.MonController;
import com.dalvivik.monitor.applet.ui.MonUtilityPopupListener;
import com.dalvivik.monitor.applet.ui.MonitorUI;
import com.dalvivik.monitor.applet.util.MonUIUtil;
import com.dalvivik.monitor.snmp.MonMIBDataObject;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Two-card panel. The warning card shows while there is no MIB data, and the data card holds the
 * tree table and the add controls. Listeners are not attached here; createListeners must be called
 * separately.
 */
public class MonMIBTreeTablePanel extends JPanel implements ActionListener, ListSelectionListener, FocusListener {

	static final long serialVersionUID = 0;

	/**
	 * CardLayout shows the first card added, so the warning card is visible until showPanel runs.
	 * That matches the initial m_strCurSelCard.
	 */
	private static final String CARD_LABEL_WARNING = "0";
	private static final String CARD_LABEL_DATA = "1";

	public static final String COMP_RADIO_INDIVIDUAL = "COMP_RADIO_INDIVIDUAL";
	public static final String COMP_RADIO_GROUP = "COMP_RADIO_GROUP";
	public static final String COMP_RADIO_ADDTO = "COMP_RADIO_ADDTO";
	public static final String COMP_RADIO_INSERTAT = "COMP_RADIO_INSERTAT";
	public static final String COMP_RADIO_APPEND = "COMP_RADIO_APPEND";

	private MonitorUI monUI = null;

	private ResourceBundle resBundle = null;

	private CardLayout m_loutCards = new CardLayout();

	private JLabel m_lblWarning = null;
	private JLabel m_lblWarning2 = null;
	private JLabel m_lblTreeTable = null;

	private MonMIBTreeTable m_ttTreeTable = null;
	private MonMIBTreeTableModel m_ttmTreeTableModel = null;
	private JRadioButton m_rbIndividually = null;
	private JRadioButton m_rbGroup = null;
	private JRadioButton m_rbAddTo = null;
	private JRadioButton m_rbInsertAt = null;
	private JRadioButton m_rbAppend = null;
	private JButton m_btnAddElements = null;

	private boolean m_bPanelEnabled = true;

	private boolean m_bManageRTMTreeTable = false;

	private MonSNMPManageRTMTemplateInf m_objParent = null;

	private String m_strCurSelCard = CARD_LABEL_WARNING;

	private Hashtable m_htComponents = new Hashtable();

	private String m_strMIBFiles = null;
	private MonMIBDataObject m_mdoMIBData = null;

	/**
	 * objParent must implement MonSNMPManageRTMTemplateInf, or the cast throws ClassCastException.
	 */
	public MonMIBTreeTablePanel (Component objParent, String strMIBFiles, MonMIBDataObject mdoMIBData, boolean bManageRTMTreeTable) {

		// save parent object
		m_objParent = (MonSNMPManageRTMTemplateInf) objParent;
		m_bManageRTMTreeTable = bManageRTMTreeTable;

		// The resource bundle must be loaded before any panel is built, because every label text
		// comes from it.
		monUI = MonController.getReference().getMonitorUI();
		resBundle = monUI.getResourceBundle();

		m_strMIBFiles = strMIBFiles;
		m_mdoMIBData = mdoMIBData;

		// set the layout manager for this panel
		setLayout(m_loutCards);

		// make this panel transparent
		setOpaque(false);

		// create the warning panel
		JPanel panelWarning = createWarningPanel();

		// create the tree table panel
		JPanel panelTreeTable = createMIBTreeTablePanel();

		// add this panel to the main panel
		add(panelWarning, CARD_LABEL_WARNING);

		// add this panel to the main panel
		add(panelTreeTable, CARD_LABEL_DATA);

		// load the radio buttons into the hash table
		loadRadioButtonsIntoHash();
	}

	public MonSNMPManageRTMTemplateInf getParentComponent() {
		return m_objParent;
	}

	private JPanel createWarningPanel() {

		// create the main panel
		JPanel panelMain = new JPanel(new BorderLayout());
		panelMain.setBorder(BorderFactory.createLoweredBevelBorder());
		panelMain.setOpaque(false);

		// create the warning panel
		JPanel panelWarning = new JPanel(new GridLayout(2, 1));
		panelWarning.setOpaque(false);

		// create the warning labels
		m_lblWarning = new JLabel(resBundle.getString("SNMPMANAGERTMS_NO_MIB_DATA_AVAILABLE"), SwingConstants.CENTER);
		m_lblWarning.setBorder(BorderFactory.createEmptyBorder(5, 2, 2, 2));
		panelWarning.add(m_lblWarning);

		m_lblWarning2 = new JLabel("", SwingConstants.CENTER);
		// Italic variant of this panel's own font, keeping the same name and size.
		m_lblWarning2.setFont(new Font(getFont().getName(), Font.ITALIC, getFont().getSize()));
		m_lblWarning2.setBorder(BorderFactory.createEmptyBorder(0, 2, 5, 2));
		panelWarning.add(m_lblWarning2);

		// add the warning message at the top of the panel
		panelMain.add(panelWarning, BorderLayout.NORTH);

		return panelMain;
	}

	private JPanel createMIBTreeTablePanel() {

		// create this panel with a border layout
		JPanel treeTablePanel = new JPanel(new BorderLayout());
		treeTablePanel.setOpaque(false);

		// create the MIB tree label
		m_lblTreeTable = new JLabel("");
		m_lblTreeTable.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));

		// set the title of the label
		setMIBLabel();

		// add the label to this panel
		treeTablePanel.add(m_lblTreeTable, BorderLayout.NORTH);

		// create the tree table model that will be shown on this panel
		MonMIBTreeTableNode ttnRoot = (m_mdoMIBData != null ? new MonMIBTreeTableNode(m_mdoMIBData) : new MonMIBTreeTableNode());
		m_ttmTreeTableModel = new MonMIBTreeTableModel(ttnRoot);

		// create the tree table that will be shown on this panel
		m_ttTreeTable = new MonMIBTreeTable(m_ttmTreeTableModel, 22);

		// create the tree table scroll pane that will show the tree table
		JScrollPane treeTableScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		treeTableScrollPane.getViewport().add(m_ttTreeTable);
		treeTableScrollPane.getViewport().setOpaque(false);
		treeTableScrollPane.setOpaque(false);

		// add this tree table to the tree table panel
		treeTablePanel.add(treeTableScrollPane, BorderLayout.CENTER);

		// Add the draggable flag
		m_ttTreeTable.setDragEnabled(true);

		// Add the drag-n-drop capabilities
		m_ttTreeTable.setTransferHandler(new MonMIBTreeTableTransferHandler(getParentComponent()));

		// Add mouse listener for popup menu
		m_ttTreeTable.addMouseListener(new MonUtilityPopupListener());

		// create the buttons panel
		JPanel panelButtons = new JPanel();
		panelButtons.setOpaque(false);

		// create the add-kind panel
		JPanel panelAddKind = new JPanel();
		panelAddKind.setOpaque(false);

		// create the add-kind title
		JLabel lblAddKindTitle = new JLabel(resBundle.getString("SNMPMANAGERTMS_ADDKIND"));
		panelAddKind.add(lblAddKindTitle);

		// create the radio buttons for the add kind options
		m_rbIndividually = new JRadioButton(resBundle.getString("SNMPMANAGERTMS_ADDKIND_INDIVIDUALLY"));
		m_rbGroup = new JRadioButton(resBundle.getString("SNMPMANAGERTMS_ADDKIND_GROUP"));

		// add the buttons to the panel
		panelAddKind.add(m_rbIndividually);
		panelAddKind.add(m_rbGroup);

		// add the panel to the button panel
		panelButtons.add(panelAddKind);

		// put the options into a button group
		ButtonGroup bgAddKind = new ButtonGroup();
		bgAddKind.add(m_rbIndividually);
		bgAddKind.add(m_rbGroup);

		// set the size of the panel
		Dimension dimSet = new Dimension(282, 24);
		panelAddKind.setPreferredSize(dimSet);
		panelAddKind.setMinimumSize(dimSet);
		panelAddKind.setMaximumSize(dimSet);

		// by default, select individually
		m_rbIndividually.setSelected(true);

		// create the add-type panel
		JPanel panelAddType = new JPanel();
		panelAddType.setOpaque(false);

		// create the add-type title
		JLabel lblAddTypeTitle = new JLabel(resBundle.getString("SNMPMANAGERTMS_ADDTYPE"));
		panelAddType.add(lblAddTypeTitle);

		// create the radio buttons for the add type options
		m_rbAddTo = new JRadioButton(resBundle.getString("SNMPMANAGERTMS_ADDTYPE_ADDTO"));
		m_rbInsertAt = new JRadioButton(resBundle.getString("SNMPMANAGERTMS_ADDTYPE_INSERTAT"));
		m_rbAppend = new JRadioButton(resBundle.getString("SNMPMANAGERTMS_ADDTYPE_APPEND"));

		// add the buttons to the panel
		panelAddType.add(m_rbAddTo);
		panelAddType.add(m_rbInsertAt);
		panelAddType.add(m_rbAppend);

		// add the panel to the button panel
		panelButtons.add(panelAddType);

		// put the options into a button group
		ButtonGroup bgAddType = new ButtonGroup();
		bgAddType.add(m_rbAddTo);
		bgAddType.add(m_rbInsertAt);
		bgAddType.add(m_rbAppend);

		// set the size of the panel
		dimSet = new Dimension(302, 24);
		panelAddType.setPreferredSize(dimSet);
		panelAddType.setMinimumSize(dimSet);
		panelAddType.setMaximumSize(dimSet);

		// by default, select append
		m_rbAppend.setSelected(true);

		// create the add element button
		m_btnAddElements = MonUIUtil.createButton("add", null, resBundle.getString("SNMPMANAGERTMS_ADDELEMENT_TT"));

		// add the button to the button panel
		panelButtons.add(m_btnAddElements);

		// add the button panel to the tree table panel
		treeTablePanel.add(panelButtons, BorderLayout.SOUTH);

		return treeTablePanel;
	}

	/**
	 * Call this once, after construction. A second call registers each listener again, and every
	 * event is then handled twice.
	 */
	public void createListeners() {

		// add this object as a focus listener
		m_ttTreeTable.addFocusListener(this);

		// add this object as a selection listener for the tree table
		m_ttTreeTable.getSelectionModel().addListSelectionListener(this);

		// add the action listener on the add button
		m_btnAddElements.addActionListener(this);
	}

	/**
	 * Refills the existing root in place. The root is first blanked to five empty fields and
	 * emptied of children, so a null mdoMIBData leaves an empty root and the warning card.
	 */
	public void setData(String strMIBFiles, MonMIBDataObject mdoMIBData) {

		// set the new MIB object
		m_strMIBFiles = strMIBFiles;
		m_mdoMIBData = mdoMIBData;

		// set the MIB label
		setMIBLabel();

		// get the root node
		MonMIBTreeTableNode ttnRoot = (MonMIBTreeTableNode) m_ttmTreeTableModel.getRoot();

		// initialize root node
		ttnRoot.setData(new MonMIBDataObject(new String[]{"", "", "", "", ""}));

		// remove the children from the root node
		m_ttmTreeTableModel.removeChildren(ttnRoot);

		// indicate that the data changed on the root
		m_ttmTreeTableModel.nodeChanged(ttnRoot);

		// With null data the root stays blank, and showPanel selects the warning card.
		if (m_mdoMIBData != null) {
			// set the new root MIB object
			ttnRoot.setData(m_mdoMIBData);

			// indicate that the data changed on the root
			m_ttmTreeTableModel.nodeChanged(ttnRoot);

			// add all children to the root
			m_ttmTreeTableModel.createChildren(ttnRoot, m_mdoMIBData);

			// indicate that the root has changed
			m_ttmTreeTableModel.nodeChanged(ttnRoot);

			// revalidate and repaint the tree table, just to make sure it repaints
			m_ttTreeTable.revalidate();
			m_ttTreeTable.repaint();

			// expand to the mib-2 level
			expandTreeTable();
		}

		// show the correct panel
		showPanel();
	}

	/**
	 * Needs both m_lblTreeTable and m_lblWarning2 to exist already. A null or empty file string
	 * gives the plain title, and m_lblWarning2 gets null text. Example: the title plus the files
	 * "A,B" becomes title + " (" + selected-prefix + "A,B)".
	 */
	private void setMIBLabel() {

		// first, get the base label name
		String strLabel = resBundle.getString("SNMPMANAGERTMS_MIB_TREE");

		// get the MIB files label
		String strMIBFilesLabel = null;

		if ((m_strMIBFiles != null) && (m_strMIBFiles.length() > 0)) {
			strMIBFilesLabel = resBundle.getString("SNMPMANAGERTMS_MIB_TREE_MIBS_SELECTED") + m_strMIBFiles;
		}

		// check to see if MIB files label is not null
		if (strMIBFilesLabel != null) {
			// add the MIB files label to the label, in parenthesis
			strLabel += " (" + strMIBFilesLabel + ")";
		}

		// set the label text
		m_lblTreeTable.setText(strLabel);
		m_lblTreeTable.setToolTipText(strLabel);

		// set the text for the warning label
		m_lblWarning2.setText(strMIBFilesLabel);
		m_lblWarning2.setToolTipText(strMIBFilesLabel);
	}

	/**
	 * Follows only the first child at each level. It stops at the node whose column 0 is "mib-2"
	 * (case ignored) or at a leaf, so without mib-2 on that chain it ends on the deepest
	 * first-child leaf. Every prefix of the path is expanded, and the last node is then selected.
	 * If listeners are attached, that selection triggers handleTreeTableButtons.
	 */
	public void expandTreeTable() {

		// This also ends the loop at a leaf, not only at mib-2.
		boolean bTopReached = false; // reached the mib-2 node or a leaf
		Vector vecNodePath = new Vector(); // vector of nodes

		// get the beginning node
		MonMIBTreeTableNode ttn = (MonMIBTreeTableNode) m_ttmTreeTableModel.getRoot();

		// follow the first children until the mib-2 node or a leaf is reached
		while ((bTopReached == false) && (ttn != null)) {

			// add this node to the vector
			vecNodePath.addElement(ttn);

			// check to see if this node is what we're looking for
			String strMIBName = ttn.getDataAt(0);

			// check to see if the name matches the string we're searching for
			if ((strMIBName != null) && (strMIBName.equalsIgnoreCase("mib-2"))) {
				// we found what we're looking for
				bTopReached = true;
			}
			else {

				// get the number of children for this node
				int iNrChildren = ttn.getChildCount();

				// check to see if this node has children to continue
				if (iNrChildren > 0) {
					// get the next node
					ttn = (MonMIBTreeTableNode) ttn.getChildAt(0);
				}
				else {
					// indicate that the end was reached
					bTopReached = true;
				}
			}
		}

		// create the tree path
		TreePath treePath = null;

		// check to see if there is anything in the node path vector
		if (vecNodePath.size() > 0) {

			// go through all the nodes
			for (int curLevel = 0; curLevel < vecNodePath.size(); curLevel++) {

				// create the node path array
				Object[] objNodePath = new Object[curLevel + 1];

				// go through all the nodes in the vector
				for (int i = 0; i < (curLevel + 1); i++) {
					// add all the components to the object array
					objNodePath[i] = vecNodePath.elementAt(i);
				}

				// create the new tree path
				treePath = new TreePath(objNodePath);

				// expand this path row
				m_ttTreeTable.expandPath(treePath);
			}

			// check to see if the tree path exists
			if (treePath != null) {

				// get the row for this path
				int iRow = m_ttTreeTable.getRowForPath(treePath);

				// set the row that is selected
				m_ttTreeTable.setRowSelectionInterval(iRow, iRow);
			}
		}

		// repaint the tree table
		m_ttTreeTable.repaint();
	}

	/**
	 * Keys are the COMP_RADIO_* constants. getRadioButton returns null for any other key.
	 */
	private void loadRadioButtonsIntoHash() {

		m_htComponents.put(COMP_RADIO_INDIVIDUAL, m_rbIndividually);
		m_htComponents.put(COMP_RADIO_GROUP, m_rbGroup);
		m_htComponents.put(COMP_RADIO_ADDTO, m_rbAddTo);
		m_htComponents.put(COMP_RADIO_INSERTAT, m_rbInsertAt);
		m_htComponents.put(COMP_RADIO_APPEND, m_rbAppend);
	}

	public JRadioButton getRadioButton(String strCompIdString) {

		// Hashtable.get throws NullPointerException for a null key.
		JRadioButton radioTemp = (JRadioButton) m_htComponents.get(strCompIdString);

		return radioTemp;
	}

	public JButton getAddElementButton() {
		return m_btnAddElements;
	}

	public MonMIBTreeTable getTreeTable() {
		return m_ttTreeTable;
	}

	/**
	 * The card choice depends only on whether MIB data is null. The warning wording depends on
	 * which tree table this panel manages.
	 */
	public void showPanel() {
		// get the correct card to select
		String strSelectedCard = (m_mdoMIBData == null ? CARD_LABEL_WARNING : CARD_LABEL_DATA);

		if (strSelectedCard.equals(CARD_LABEL_WARNING)) {
			// set the label accordingly
			m_lblWarning.setText(resBundle.getString(m_bManageRTMTreeTable ? "SNMPMANAGERTMS_NO_MIB_DATA_FOUND" : "SNMPMANAGERTMS_NO_MIB_DATA_AVAILABLE"));
		}

		// show the appropriate card
		m_loutCards.show(this, strSelectedCard);

		// set the selected card
		m_strCurSelCard = strSelectedCard;
	}

	/**
	 * Reads column 1 of each selected row and skips values that are not tree nodes. Returns an
	 * empty vector when nothing qualifies.
	 */
	public Vector getSelectedNodes() {

		// create a new vector
		Vector vSelNodes = new Vector();

		// get all the selected rows
		int selRows[] = m_ttTreeTable.getSelectedRows();

		// go through all the selected rows
		for (int i = 0; i < selRows.length; i++) {

			// get the value at this row, for column 1
			Object rtme = m_ttTreeTable.getValueAt(selRows[i], 1);

			// make sure this is of the correct object type
			if (rtme instanceof MonMIBTreeTableNode) {

				// add it to the vector
				vSelNodes.addElement((MonMIBTreeTableNode) rtme);
			}
		}

		// return the selected nodes
		return vSelNodes;
	}

	/**
	 * Buttons follow the selection only while the panel is enabled, so a selection change cannot
	 * re-enable a disabled panel.
	 */
	public void handleTreeTableButtons() {

		// make sure the tree table is set
		if (m_ttTreeTable == null) {
			return;
		}

		// get the MIB nodes to see how many are selected
		Vector vMIBNodes = getSelectedNodes();

		// check to see if the panel is enabled
		if (isPanelEnabled()) {
			// check to see if there is at least one node selected
			setTreeTableButtonsEnabled(vMIBNodes.size() > 0 ? true : false);
		}
	}

	private void setTreeTableButtonsEnabled(boolean bEnabled) {

		// enable/disable the radio buttons
		m_rbIndividually.setEnabled(bEnabled);
		m_rbGroup.setEnabled(bEnabled);
		m_rbAddTo.setEnabled(bEnabled);
		m_rbInsertAt.setEnabled(bEnabled);
		m_rbAppend.setEnabled(bEnabled);

		// enable/disable the add button
		m_btnAddElements.setEnabled(bEnabled);
	}

	public boolean isPanelEnabled() {
		return m_bPanelEnabled;
	}

	/**
	 * Enabling turns all buttons on even with no selection, until the next selection change.
	 */
	public void setPanelEnabled(boolean bEnable) {

		// set the flag
		m_bPanelEnabled = bEnable;

		// enable/disable the tree table
		m_ttTreeTable.setEnabled(bEnable);

		// set the tree table button state
		setTreeTableButtonsEnabled(bEnable);
	}

	// performs action
	public void actionPerformed(ActionEvent e) {

		// check to see if this is the add button
		if (e.getSource() == m_btnAddElements) {
			// call the parent method
			getParentComponent().performAddElements();
		}
	}

	// react to changes in selections
	public void valueChanged(ListSelectionEvent e) {

		// check to see if this was from the table
		if (e.getSource() == m_ttTreeTable.getSelectionModel()) {
			// handle the tree table buttons
			handleTreeTableButtons();
		}
	}

	// focus events

	// called on focus gained
	public void focusGained(FocusEvent e) {

		// check to see if this tree table gained focus
		if (e.getSource() == m_ttTreeTable) {
			// stop the cell editing on the table, if it was editing
			getParentComponent().getRTMEditPanel().getElementsTable().stopCellEditing();
		}
	}

	// called on focus lost
	public void focusLost(FocusEvent e) {}
}
