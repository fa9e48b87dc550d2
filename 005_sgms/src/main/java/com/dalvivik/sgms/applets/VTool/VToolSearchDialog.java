/*
 * Search dialog that runs on every caret change in its field. When the text differs from the last
 * search, it clears the star tree's spotlights and spotlights every node whose label or tooltip
 * contains the text, ignoring case, then repaints the panel. Showing the dialog clears the field,
 * and closing it clears the field and disposes the window.
 */
package com.dalvivik.sgms.applets.VTool;

import com.inxight.st.STPanel2;
import com.inxight.st.StarTree;
import com.inxight.st.StdGraphDataNode;
import com.inxight.st.StdTreeDataModel;
import com.inxight.st.TreeDataModel;
import com.dalvivik.sgms.applets.common.ImagePanel;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Dialog that spotlights the tree nodes whose text or tooltip contains the
 * typed text.
 */
public class VToolSearchDialog
		extends JDialog
		implements CaretListener
{

	private STPanel2 stPanel;
	private StarTree star;
	private JTextField textField;
	private String text = "";

	/**
	 * Constructor for VToolSearchDialog.
	 */
	public VToolSearchDialog(Frame owner, STPanel2 f)
	{
		// The dialog has no owner frame; the frame passed in is used only to position it.
		super((Frame) null, "Find");

		setLocationRelativeTo(owner);

		stPanel = f;
		star = stPanel.getStarTree();

		Container contentPane = getContentPane();
		ImagePanel contentPanel = new ImagePanel();
		textField = new JTextField(25);
		textField.addCaretListener(this);
		textField.setEditable(true);
		textField.setBorder(BorderFactory.createCompoundBorder(
				textField.getBorder(), BorderFactory.createEmptyBorder(0, 2, 0,
						0)));
		contentPanel.add(new JLabel("Find: "));
		contentPanel.add(textField);
		contentPane.add(contentPanel);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent ev)
			{
				textField.setText("");
				dispose();
			}

			public void windowOpened(WindowEvent ev)
			{
				textField.requestFocus();
			}
		});
		setSize(400, 80);
	}

	/**
	 * Clearing the field on show means each opening starts with an empty query.
	 */
	public void setVisible(boolean b)
	{
		super.setVisible(b);
		if (b)
		{
			textField.setText("");
			textField.grabFocus();
		}
	}

	/**
	 * @see javax.swing.event.CaretListener#caretUpdate(CaretEvent)
	 */
	public void caretUpdate(CaretEvent e)
	{
		// The caret also moves without the text changing, so comparing against the last searched
		// text skips those repeat searches.
		String s = textField.getText();
		if (!s.equals(text))
		{
			text = s;
			search(text);
		}
	}

	private void search(String s)
	{
		// Spotlights are cleared first, so an empty query leaves no node highlighted.
		star.clearSpotlights();
		if (s.length() > 0)
		{
			TreeDataModel tree = star.getTree();
			Enumeration nodes = ((StdTreeDataModel) tree).getNodes();

			s = s.toLowerCase();
			while (nodes.hasMoreElements())
			{
				StdGraphDataNode next = (StdGraphDataNode) nodes.nextElement();
				String ttt = null;
				// The label is checked before the tooltip, so a node is spotlighted at most once
				// per search. For example, the query "ab" matches a label "Lab 1".
				if (tree.getNodeData(next).getText().toLowerCase().indexOf(s) != -1)
				{
					star.addSpotlight(next);
				}
				else if (null != (ttt = next.getTooltipText()) && ttt.toLowerCase().indexOf(s) != -1)
				{
					star.addSpotlight(next);
				}
			}
		}
		stPanel.repaintAll();
	}

}
