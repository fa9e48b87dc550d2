/*
 * Stand-in for the commercial graph renderer's panel (com.inxight.st.STPanel2), which is not
 * served - a renderer, so a plain one. Own code, written from its callers (005 applets/VTool,
 * sgms/vtool): a Swing panel that shows its StarTree, pops up the node or pane menu on a right
 * click, pans on drag, selects a node on click, runs executeNode on a double click, shows node
 * tooltips and edits a node's label in place. Its overridable hooks (displayPopup, executeNode,
 * getNodeData, getLinkData, setTree, commitLabelEdit) are the ones the callers override. A model
 * is shown with getStarTree().setTree(model); the StarTree then calls setTree(model) here.
 */
package com.inxight.st;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class STPanel2 extends JPanel implements MouseListener, MouseMotionListener
{
	static final long serialVersionUID = 0;

	private final StarTree m_objStarTree = new StarTree(this);
	private JPopupMenu m_objNodePopup = null;
	private JPopupMenu m_objPanePopup = null;
	private Link m_objPopupLink = null;
	private Point m_objLastMouse = null;
	private Point m_objDragFrom = null;
	private JTextField m_objLabelEditor = null;
	private Link m_objEditedLink = null;

	public STPanel2()
	{
		setLayout(null);
		setBackground(java.awt.Color.white);
		addMouseListener(this);
		addMouseMotionListener(this);
		setToolTipText("");
	}

	public StarTree getStarTree()
	{
		return m_objStarTree;
	}

	/**
	 * Called when the StarTree gets a new model; shows it.
	 */
	public void setTree(TreeDataModel objTree)
	{
		m_objStarTree.setTree(objTree);
	}

	/**
	 * The link of the node the last mouse press was on, or null when it was on the empty pane.
	 */
	public Link getPopupNode()
	{
		return m_objPopupLink;
	}

	public void setNodePopup(JPopupMenu objMenu)
	{
		m_objNodePopup = objMenu;
	}

	public void setPanePopup(JPopupMenu objMenu)
	{
		m_objPanePopup = objMenu;
	}

	protected void displayPopup(JPopupMenu objMenu, int x, int y)
	{
		if (objMenu != null)
		{
			objMenu.show(this, x, y);
		}
	}

	/**
	 * A node was double-clicked.
	 */
	public void executeNode(Link objLink)
	{
		if (((StdTreeDataNode) objLink.getLinkChild()).isSurrogate())
		{
			loadSurrogateNode(objLink);
		}
	}

	public void loadSurrogateNode(Link objLink)
	{
	}

	/**
	 * The data a node is drawn with; the node's own by default.
	 */
	public NodeData getNodeData(Link objLink, Graphics g)
	{
		return m_objStarTree.getTree().getNodeData(objLink.getLinkChild());
	}

	/**
	 * The data a link is drawn with; the link's own by default.
	 */
	public LinkData getLinkData(Link objLink, Graphics g)
	{
		return objLink.getLinkData();
	}

	/**
	 * Opens a text field over the node's label. Enter calls commitLabelEdit, Escape cancels.
	 */
	public JTextField startLabelEdit(Link objLink)
	{
		cancelLabelEdit();
		final JTextField field = new JTextField(
				m_objStarTree.getTree().getNodeData(objLink.getLinkChild()).getText());
		Rectangle r = m_objStarTree.getBox(objLink.getLinkChild());
		if (r == null)
		{
			r = new Rectangle(10, 10, 0, 0);
		}
		field.setBounds(r.x, r.y, Math.max(r.width + 40, 120), field.getPreferredSize().height);
		field.addActionListener(e -> commitLabelEdit());
		field.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
				{
					cancelLabelEdit();
				}
			}
		});
		m_objLabelEditor = field;
		m_objEditedLink = objLink;
		add(field);
		field.selectAll();
		field.requestFocusInWindow();
		repaint();
		return field;
	}

	/**
	 * Gives the edited node the text of the field and closes the field.
	 */
	public void commitLabelEdit()
	{
		if (m_objLabelEditor != null && m_objEditedLink.getLinkChild() instanceof StdTreeDataNode)
		{
			((StdTreeDataNode) m_objEditedLink.getLinkChild()).m_strText = m_objLabelEditor.getText();
		}
		cancelLabelEdit();
	}

	private void cancelLabelEdit()
	{
		if (m_objLabelEditor != null)
		{
			remove(m_objLabelEditor);
			m_objLabelEditor = null;
			m_objEditedLink = null;
			repaint();
		}
	}

	/**
	 * Whether a label is being edited.
	 */
	public boolean isEditting()
	{
		return m_objLabelEditor != null;
	}

	public void repaintAll()
	{
		repaint();
	}

	Point getLastMousePoint()
	{
		return m_objLastMouse;
	}

	/**
	 * The node's tooltip text, its line breaks ("\r\n", "\n" or the marker "<NL>") kept.
	 */
	public String getToolTipText(MouseEvent e)
	{
		Link link = m_objStarTree.getNodeAt(e.getX(), e.getY());
		String strText = link != null && link.getLinkChild() instanceof StdGraphDataNode
				? ((StdGraphDataNode) link.getLinkChild()).getTooltipText() : null;
		if (strText == null || strText.length() == 0)
		{
			return null;
		}
		strText = strText.replace("&", "&amp;").replace("<NL>", "\n").replace("<", "&lt;");
		return "<html>" + strText.replace("\r\n", "\n").replace("\n", "<br>") + "</html>";
	}

	/**
	 * Finds the node under a press before any listener (a subclass' mousePressed among them)
	 * hears of it.
	 */
	protected void processMouseEvent(MouseEvent e)
	{
		if (e.getID() == MouseEvent.MOUSE_PRESSED)
		{
			m_objPopupLink = m_objStarTree.getNodeAt(e.getX(), e.getY());
		}
		super.processMouseEvent(e);
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		m_objStarTree.paint(g, getWidth(), getHeight());
	}

	public void mousePressed(MouseEvent e)
	{
		m_objLastMouse = e.getPoint();
		if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
		{
			displayPopup(m_objPopupLink != null ? m_objNodePopup : m_objPanePopup, e.getX(), e.getY());
			return;
		}
		m_objDragFrom = e.getPoint();
		if (m_objPopupLink != null)
		{
			m_objStarTree.setSelected(m_objPopupLink.getLinkChild(), true, true);
		}
	}

	public void mouseReleased(MouseEvent e)
	{
		m_objDragFrom = null;
	}

	public void mouseDragged(MouseEvent e)
	{
		m_objLastMouse = e.getPoint();
		if (m_objDragFrom != null)
		{
			m_objStarTree.pan(e.getX() - m_objDragFrom.x, e.getY() - m_objDragFrom.y);
			m_objDragFrom = e.getPoint();
			repaint();
		}
	}

	public void mouseClicked(MouseEvent e)
	{
		if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e))
		{
			Link link = m_objStarTree.getNodeAt(e.getX(), e.getY());
			if (link != null)
			{
				executeNode(link);
			}
		}
	}

	public void mouseMoved(MouseEvent e)
	{
		m_objLastMouse = e.getPoint();
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}
}
