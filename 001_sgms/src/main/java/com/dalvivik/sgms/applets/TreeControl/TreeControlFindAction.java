/*
 * One instance keeps the last search's matches and position. Find fills the list of nodes, while
 * Next and Previous only move an index through it. Find builds its panel anew each time but reuses
 * the text field and checkboxes, so the last text and options come back. Matches are collected in
 * preorder over the whole model of the currently selected tree, and only a new Find replaces them.
 */
package com.dalvivik.sgms.applets.TreeControl;

import com.dalvivik.sgms.applets.common.TreeController;
import com.dalvivik.sgms.base.TreeControlInfoDataInf;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Find, Find Next and Find Previous (TC_FINDACTION, TC_FINDNEXTACTION, TC_FINDPREVACTION): Find asks
 * what to look for (match case, whole word) and selects the first node of the tree shown whose
 * name matches; Next and Previous step through the matches.
 */
public class TreeControlFindAction extends TreeControlAction {
	/**
	 * Matching nodes in preorder. The list is empty until a Find matches something, and a
	 * non-empty list enables Next and Previous.
	 */
	private Vector<TreeControlTreeNode> m_vecFound = new Vector<TreeControlTreeNode>();
	/**
	 * Index into m_vecFound of the match selected last; it is -1 before any Find.
	 */
	private int m_nCurrent = -1;
	private JTextField m_txtLookFor = new JTextField(20);
	private JCheckBox m_chkMatchCase = null;
	private JCheckBox m_chkWholeWord = null;

	public void doAction(ActionEvent event) {
		TreeControl treeUI = TreeController.getReference().getTreeUI();
		ResourceBundle resBundle = appletUI.getResourceBundle();
		// A null event is handled as a plain Find.
		String strCommand = (event == null) ? "TC_FINDACTION" : event.getActionCommand();
		if (strCommand.equals("TC_FINDNEXTACTION") || strCommand.equals("TC_FINDPREVACTION")) {
			if (m_vecFound.size() == 0)
				return;
			// Previous adds size−1 instead of subtracting 1, so the modulo never goes negative.
			// With 3 matches at index 0, Next gives 1 and Previous gives (0+2)%3 = 2, which wraps
			// to the last match.
			m_nCurrent = (m_nCurrent + (strCommand.equals("TC_FINDNEXTACTION") ? 1 : m_vecFound.size() - 1)) % m_vecFound.size();
			TreeController.selectNode(treeUI.getSelectedTree(), m_vecFound.elementAt(m_nCurrent));
			return;
		}
		// The checkboxes are created on the first Find, when the resource bundle is at hand, and
		// are kept afterwards.
		if (m_chkMatchCase == null) {
			m_chkMatchCase = new JCheckBox(resBundle.getString("FIND_MATCHCASE"));
			m_chkWholeWord = new JCheckBox(resBundle.getString("FIND_WHOLEWORD"));
		}
		JPanel panel = new JPanel(new GridLayout(0, 1));
		panel.add(new JLabel(resBundle.getString("FIND_LOOKFOR")));
		panel.add(m_txtLookFor);
		panel.add(new JLabel(resBundle.getString("FIND_OPTIONS")));
		panel.add(m_chkMatchCase);
		panel.add(m_chkWholeWord);
		if (JOptionPane.showConfirmDialog(treeUI, panel, resBundle.getString("FIND_TITLE"), JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION || m_txtLookFor.getText().length() == 0)
			return;

		// The text is quoted so that regex characters in it match literally. Whole word wraps it
		// in \b boundaries, and without match case the search ignores case.
		String strWord = Pattern.quote(m_txtLookFor.getText());
		Pattern pattern = Pattern.compile(m_chkWholeWord.isSelected() ? "\\b" + strWord + "\\b" : strWord,
				m_chkMatchCase.isSelected() ? 0 : Pattern.CASE_INSENSITIVE);
		// A new Find drops the old matches even when it finds none, which disables Next and
		// Previous again.
		m_vecFound.clear();
		m_nCurrent = 0;
		TreeControlTreeNode root = (TreeControlTreeNode) treeUI.getSelectedTree().getModel().getRoot();
		for (Enumeration e = root.preorderEnumeration(); e.hasMoreElements(); ) {
			TreeControlTreeNode node = (TreeControlTreeNode) e.nextElement();
			// find() accepts a match anywhere inside the display name; the whole name need not
			// match.
			if (pattern.matcher(((TreeControlInfoDataInf) node.getUserObject()).getDisplayName()).find())
				m_vecFound.addElement(node);
		}
		if (m_vecFound.size() == 0)
			JOptionPane.showMessageDialog(treeUI, resBundle.getString("TREE_NO_NODES"), resBundle.getString("FIND_TITLE"),
					JOptionPane.INFORMATION_MESSAGE);
		else
			TreeController.selectNode(treeUI.getSelectedTree(), m_vecFound.elementAt(0));
	}

	/** Next and Previous only once a find has matched. */
	public boolean canBeEnabled(Component c) {
		// Only the Find item is always enabled.
		String strCommand = ((javax.swing.JMenuItem) c).getActionCommand();
		return strCommand.equals("TC_FINDACTION") || m_vecFound.size() > 0;
	}
}
