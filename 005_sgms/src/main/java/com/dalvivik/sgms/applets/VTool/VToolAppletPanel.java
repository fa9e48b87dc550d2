/*
 * Shows a navigation tree in a star-tree panel with a right-click menu whose items call this
 * panel's public methods by name through MethodCallAction. Delete, rename, paste and properties
 * each send a GET through the owning applet. The local tree changes only when the first response
 * line signals success; any other response line longer than one character is shown to the user.
 * Cut removes a node locally and remembers its link, and paste later asks the server to move that
 * node under the clicked node and re-adds it there. Rename starts an inline label edit, and
 * commitLabelEdit sends the new name to the server before committing it.
 */
package com.dalvivik.sgms.applets.VTool;

import com.inxight.st.Link;
import com.inxight.st.LinkData;
import com.inxight.st.NodeData;
import com.inxight.st.STPanel2;
import com.inxight.st.StarTree;
import com.inxight.st.StdGraphDataModel;
import com.inxight.st.StdGraphDataNode;
import com.inxight.st.StdLink;
import com.inxight.st.StdTreeDataModel;
import com.inxight.st.StdTreeDataNode;
import com.inxight.st.TreeDataModel;
import com.inxight.st.TreeDataNode;
import com.dalvivik.sgms.applets.TreeControl.TreeControl;
import com.dalvivik.sgms.applets.common.AppletUtil;
import com.dalvivik.sgms.applets.common.SgmsDialog;
import com.dalvivik.sgms.util.SGMSUtil;

import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.AccessControlException;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

/**
 * A STPanel2 that shows the navigation tree and offers a popup menu for
 * its nodes.
 */
public class VToolAppletPanel extends STPanel2
{
	static final long serialVersionUID = 0;
	/**
	 * Taken from the superclass in the constructor and used for expand, collapse and expansion
	 * queries.
	 */
	private StarTree st;

	/**
	 * Model the menu actions edit; setTree can replace it.
	 */
	private StdTreeDataModel tree;
	/**
	 * Link removed by cut and waiting for paste; reset clears it.
	 */
	private Link copiedLink;
	private Link selectedLink;
	private String oldNodeName = "";
	/**
	 * True from cut until a successful paste. While true, Paste is enabled and commitLabelEdit
	 * skips its server rename entirely.
	 */
	private boolean isCut;

	private JMenuItem miCollapse, miExpand;
	private JMenuItem miRename;
	private JMenuItem miDelete;
	private JMenuItem miCut, miPaste;
	private JMenuItem miProperties;
	private JMenuItem miFind;

	/**
	 * Editor field returned by startLabelEdit. It is static, so every instance shares it. Non-null
	 * means a rename is in progress.
	 */
	private static JTextField unitName = null;
	private VToolSearchDialog searchDialog;

	/**
	 * Runs reset and builds the menus before reading the star tree and model from the superclass.
	 * A security failure shows a warning and then ends the JVM with System.exit.
	 */
	VToolAppletPanel(VTool applet)
	{
		try
		{
			reset();
			createPopup();

			st = getStarTree();
			// The star tree's model must be a StdTreeDataModel, or this cast throws
			// ClassCastException.
			tree = (StdTreeDataModel) st.getTree();
			this.applet = applet;
		}
		catch (AccessControlException ace)
		{
			JOptionPane.showMessageDialog(applet,
					"Loading GMS Navigation applet failed for the following reasons:"
							+ "\n\n"
							+ TreeControl.APPLET_JSA_SECURITY_ERROR, "WARNING",
					JOptionPane.WARNING_MESSAGE);
			System.exit(1);
		}
	}

	VToolAppletPanel(VPNTool VToolVPNApplet)
	{

	}

	public boolean isRequestFocusEnabled()
	{
		return true;
	}

	void reset()
	{
		copiedLink = null;
		isCut = false;
	}

	/**
	 * Builds two menus. The node menu carries every action, and the pane menu, shown when no node
	 * is under the mouse, carries only Find. Each listener is a MethodCallAction given this panel
	 * and the name of a public method here.
	 */
	private void createPopup()
	{
		JPopupMenu menu = new JPopupMenu();
		menu.add(miFind = new JMenuItem("Find..."));
		miFind.setIcon(AppletUtil.createImageIcon("find"));
		miFind.addActionListener(new MethodCallAction(this, "find"));
		menu.addSeparator();
		menu.add(miDelete = new JMenuItem("Delete"));
		miDelete.setIcon(AppletUtil.createImageIcon("deleteunit"));
		miDelete.addActionListener(new MethodCallAction(this, "delete"));
		menu.add(miRename = new JMenuItem("Rename..."));
		miRename.setIcon(AppletUtil.createImageIcon("rename"));
		miRename.addActionListener(new MethodCallAction(this, "rename"));
		menu.add(miProperties = new JMenuItem("Properties..."));
		miProperties.setIcon(AppletUtil.createImageIcon("prop"));
		miProperties.addActionListener(new MethodCallAction(this,
				"changeProperties"));

		menu.addSeparator();
		menu.add(miCut = new JMenuItem("Cut"));
		miCut.setIcon(AppletUtil.createImageIcon("cut"));
		miCut.addActionListener(new MethodCallAction(this, "cut"));
		menu.add(miPaste = new JMenuItem("Paste"));
		miPaste.setIcon(AppletUtil.createImageIcon("paste"));
		miPaste.addActionListener(new MethodCallAction(this, "paste"));
		menu.addSeparator();
		menu.add(miExpand = new JMenuItem("Expand"));
		miExpand.setIcon(AppletUtil.createImageIcon("expand"));
		miExpand.addActionListener(new MethodCallAction(this, "expand"));
		menu.add(miCollapse = new JMenuItem("Collapse"));
		miCollapse.setIcon(AppletUtil.createImageIcon("collapse"));
		miCollapse.addActionListener(new MethodCallAction(this, "collapse"));

		setNodePopup(menu);
		menu = new JPopupMenu();
		// From here on miFind refers to the pane menu's item, so the setEnabled calls on miFind in
		// displayPopup act on this item.
		menu.add(miFind = new JMenuItem("Find..."));
		miFind.setIcon(AppletUtil.createImageIcon("find"));
		miFind.addActionListener(new MethodCallAction(this, "find"));
		setPanePopup(menu);
	}

	/**
	 * Sets each item's enabled state from the clicked node and the user's permissions just before
	 * the menu appears. With no node under the mouse, only Find is touched.
	 */
	protected void displayPopup(JPopupMenu m, int x, int y)
	{
		StdLink l = (StdLink) getPopupNode();
		if (l == null)
		{
			miFind.setEnabled(true);
			super.displayPopup(m, x, y);
			return;
		}

		Object node = l.getLinkChild();
		boolean pasteAllowed = true;
		boolean isUnit = true;
		boolean isLeaf = tree.isLeaf(node);
		boolean isExpanded = st.isExpanded(l);
		// Elements 2, 3 and 5 of this array gate Delete, Rename and Cut. Each counts as granted
		// only when it trims to "1".
		String[] permissions = applet.getUserControlsInfo();

		String agentEnabled = permissions[5];
		String rename = permissions[3];
		String delete = permissions[2];
		// The node type is text2 up to its first colon. For example "UT:42" gives "UT", which
		// contains "UT", so the node is a unit; "XY:7" gives "XY", which is not a unit.
		String thisNodeType = ((StdGraphDataNode) node).getText2();
		if (thisNodeType.indexOf(":") != -1)
		{
			thisNodeType = thisNodeType.substring(0, thisNodeType.indexOf(":"));
		}

		if (thisNodeType.indexOf("UT") == -1)
		{
			isUnit = false;
		}

		// When text2 is exactly "4", Collapse keeps whatever enabled state it had the last time
		// the menu was shown.
		if (!((StdGraphDataNode) node).getText2().equals("4"))
		{
			miCollapse.setEnabled(!isLeaf && isExpanded);
		}

		miExpand.setEnabled(!isLeaf && !isExpanded);

		miFind.setEnabled(true);
		miDelete.setEnabled(isUnit && delete != null && delete.trim().equals("1"));
		miRename.setEnabled(isUnit && rename != null && rename.trim().equals("1"));
		miCut.setEnabled(isUnit && agentEnabled != null && agentEnabled.trim().equals("1"));
		// pasteAllowed is always true here, so Paste depends only on a pending cut.
		miPaste.setEnabled(pasteAllowed && isCut && copiedLink != null);

		miProperties.setEnabled(isUnit);

		super.displayPopup(m, x, y);
	}

	public void collapse()
	{
		Link popLink = getPopupNode();
		if (popLink != null)
		{
			// The animation runs in EXPAND_STEPS (3) steps, then the whole panel is repainted.
			st.animateCollapse(popLink, EXPAND_STEPS);
			repaintAll();
		}
	}

	public void expand()
	{
		Link popLink = getPopupNode();
		if (popLink != null)
		{
			st.animateExpand(popLink, EXPAND_STEPS);
			repaintAll();
		}
	}

	/**
	 * Only an explicit Yes proceeds. Closing the confirm dialog aborts the delete.
	 */
	public void delete()
	{
		Link popLink = getPopupNode();

		if (popLink != null)
		{
			String deleteLevel = "3";
			String deleteNodeID = ((StdGraphDataNode) popLink.getLinkChild())
					.getText2();

			if (JOptionPane.showConfirmDialog(this,
					"Are you sure you want to delete this node?",
					"Delete Unit", JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
			{
				return;
			}

			// contextNode is sent empty. The node id, taken from text2, is appended without URL
			// encoding.
			String url = "/sgms/TreeControl?action=deleteNode&";
			url += "contextNode=";
			url += "&deleteLevel=" + deleteLevel;
			url += "&deleteNodeID=" + deleteNodeID;
			url += "&deletesas=false";
			url += "&deleteFromMonTool=false";
			BufferedReader reader = applet.performGET(url);

			if (reader == null)
			{
				return;
			}

			try
			{
				// A reply of "1" removes the node from the local model, a longer reply is shown as
				// the server's message, and anything else gets a generic error.
				String readinstr = reader.readLine();
				if (readinstr.equals("1"))
				{
					tree.removeNode((TreeDataNode) popLink.getLinkChild());
				}
				else if (readinstr.length() > 1)
				{
					JOptionPane.showMessageDialog(this, readinstr);
				}
				else
				{
					JOptionPane.showMessageDialog(this,
							"Error deleting the node from the SGMS Database.");
				}

				reader.close();
			}
			catch (IOException e)
			{
				JOptionPane.showMessageDialog(this, url + ":" + e);
				System.err.println("Exception for URL:  " + url + ":" + e);
			}
		}
	}

	public void changeProperties()
	{
		Link popLink = getPopupNode();

		if (popLink != null)
		{
			try
			{
				// The node's text2 is URL-encoded as UTF-8 before it goes into the query.
				String nodeid = URLEncoder.encode(
						((StdGraphDataNode) popLink.getLinkChild()).getText2(),
						"UTF-8");
				String url = "/sgms/VToolServlet?action=navigation&subaction=getNodeProperties&";
				url += "nodeid=" + nodeid;
				BufferedReader reader = applet.performGET(url);

				if (reader != null)
				{
					Vector nms = new Vector();
					Vector nvs = new Vector();

					String readinstr = reader.readLine();
					// The reply alternates name and value lines. For example "Name", "Unit A",
					// "Type", "X" gives names [Name, Type] and values [Unit A, X]. An odd line
					// count leaves the last value null.
					while (readinstr != null)
					{
						nms.addElement(readinstr);
						readinstr = reader.readLine();
						nvs.addElement(readinstr);
						readinstr = reader.readLine();
					}
					// Climbs the parent chain to the enclosing Frame. If there is none, c ends as
					// null and the dialog gets a null owner.
					Container c = getParent();
					while (!(c == null || c instanceof Frame))
					{
						c = c.getParent();
					}
					Frame f = (Frame) c;
					SgmsDialog sgmsd = new SgmsDialog(f, "Properties", 0, nms, nvs);
					sgmsd.showDialog();
					reader.close();
				}
			}

			catch (Exception e)
			{
				SGMSUtil.debugOut("VToolAppletPanel.changeProperties exception: "
						+ e);
				SGMSUtil.printStackTrace(e);
			}
		}
	}

	/**
	 * Removes the node from the local model right away. The server is contacted only later, by
	 * paste.
	 */
	public void cut()
	{
		copiedLink = getPopupNode();
		isCut = true;
		//Remove the node.

		tree.removeNode((TreeDataNode) copiedLink.getLinkChild());
	}

	public void paste()
	{
		Link popLink = getPopupNode();
		BufferedReader reader = null;
		String url = "";

		if (popLink == null || copiedLink == null)
		{
			return;
		}

		int indexofColon;
		try
		{
			// For example, a parent text2 of "AG:12" gives currentAgentID "12". A text2 without a
			// colon gives indexOf -1 + 1 = 0, so the whole string is sent.
			url = "/sgms/VToolServlet?action=navigation&subaction=changeAgent";
			url += "&changeNodeID="
					+ URLEncoder.encode(
							((StdGraphDataNode) copiedLink.getLinkChild()).getText2(),
							"UTF-8");
			indexofColon = ((StdGraphDataNode) copiedLink.getLinkParent()).getText2().indexOf(
					":") + 1;
			url += "&currentAgentID="
					+ ((StdGraphDataNode) copiedLink.getLinkParent()).getText2().substring(
							indexofColon);
			indexofColon = ((StdGraphDataNode) popLink.getLinkChild()).getText2().indexOf(
					":") + 1;
			url += "&newAgentID="
					+ ((StdGraphDataNode) popLink.getLinkChild()).getText2().substring(
							indexofColon);

			reader = applet.performGET(url);

			if (reader != null)
			{
				String readinstr = reader.readLine();
				// A reply of "success", or one containing "Changes", counts as success; a reply
				// with "Changes" is also shown. The cut node is then added under the clicked node,
				// and reset clears the pending cut.
				if (readinstr.equals("success")
						|| readinstr.indexOf("Changes") > -1)
				{
					if (readinstr.indexOf("Changes") > -1)
					{
						JOptionPane.showMessageDialog(this, readinstr);
					}
					((StdGraphDataModel) tree).addChild(
							(TreeDataNode) popLink.getLinkChild(),
							(TreeDataNode) copiedLink.getLinkChild());
					reset();
				}
				else if (readinstr.length() > 1)
				{
					JOptionPane.showMessageDialog(this, readinstr);
				}

				else
				{
					JOptionPane.showMessageDialog(this,
							"Error changing unit settings.");
				}
				reader.close();
			}
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(this, url + ":" + e);
			System.err.println("Exception for URL:  " + url + ":" + e);
		}
	}

	/*
	 * Display find 
	 */
	public void find()
	{
		Container c = getParent();
		while (!(c == null || c instanceof Frame))
		{
			c = c.getParent();
		}
		Frame f = (Frame) c;
		if (searchDialog == null)
		{
			searchDialog = new VToolSearchDialog(f, this);
		}
		searchDialog.pack();
		searchDialog.setVisible(true);
	}

	/**
	 * Starts an inline edit of the clicked node's label and keeps the current text so a declined
	 * or blank rename can restore it.
	 */
	public void rename()
	{
		selectedLink = getPopupNode();
		if (selectedLink != null)
		{
			unitName = startLabelEdit(selectedLink);
			oldNodeName = unitName.getText();
		}
	}

	/**
	 * Overided to send the namechange information to sgms before committing the
	 * label.
	 */
	public void commitLabelEdit()
	{
		if (unitName != null && !isCut)
		{
			String readinstr = "";
			BufferedReader reader = null;

			String name = unitName.getText();
			if (name == null)
			{
				unitName = null;
				return;
			}
			if (name.equals(""))
			{
				JOptionPane.showMessageDialog(this,
						"Unit name cannot be blank!");
				unitName.setText(oldNodeName);
				return;
			}
			if (JOptionPane.showConfirmDialog(this,
					"Are you sure you want to rename this unit?",
					"Rename Unit", JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
			{
				unitName.setText(oldNodeName);
				super.commitLabelEdit();
				unitName = null;
				return;
			}
			String url = "/sgms/TreeControl?action=renameUnit&";
			try
			{
				url += "contextNode=";
				url += "&newName=" + URLEncoder.encode(name, "UTF-8");
				// The node id is appended without URL encoding, while the new name is encoded.
				url += "&renameNodeID="
						+ ((StdGraphDataNode) selectedLink.getLinkChild()).getText2();

				reader = applet.performGET(url);

				if (reader == null)
				{
					return;
				}

				readinstr = reader.readLine();
				if (readinstr.equals("1"))
				{
					super.commitLabelEdit();
				}
				else if (readinstr.length() > 1)
				{
					JOptionPane.showMessageDialog(this, readinstr);
				}
				else
				{
					JOptionPane.showMessageDialog(this,
							"Error renaming the unit in the SGMS Database.");
				}
				reader.close();
			}
			catch (Exception e)
			{
				JOptionPane.showMessageDialog(this, url + ":" + e);
				System.err.println("Exception for URL:  " + url + ":" + e);
			}
			// Reached after the server call whether it succeeded or failed; a null reader returns
			// earlier without clearing unitName.
			unitName = null;
		}
	}

	/**
	 * True only while the search dialog exists and is visible.
	 */
	public boolean isEditting()
	{
		if (searchDialog != null)
		{
			if (searchDialog.isVisible())
			{
				return true;
			}
		}
		return false;
	}

	private Color edit_color = null;
	private boolean editting = false;
	private boolean editting_links = false;

	/**
	 * The panel takes keyboard focus on every press. Because editting is cleared just above the
	 * test, the press goes to the superclass.
	 */
	public void mousePressed(MouseEvent e)
	{
		requestFocus();

		editting = false;
		if (editting)
		{
			Link l = st.getDropHighlight();
			if (l == null)
			{
				return;
			}

			if (editting_links)
			{
				l.getLinkData().setLinkColor(edit_color);
			}
			else
			{
				Object node = l.getLinkChild();
				tree.getNodeData(node).setNodeColor(edit_color);
			}

			repaintAll();
		}
		else
		{
			super.mousePressed(e);
		}
	}

	/**
	 * Release and drag events go to the superclass only while editting is false.
	 */
	public void mouseReleased(MouseEvent e)
	{
		if (!editting)
		{
			super.mouseReleased(e);
		}
	}

	public void mouseDragged(MouseEvent e)
	{
		if (!editting)
		{
			super.mouseDragged(e);
		}
	}

	private int EXPAND_STEPS = 3;

	private VTool applet;

	/* A node was executed - if it is a surrogate node, load it.
	 */
	public void executeNode(Link l)
	{
		if (((StdTreeDataNode) l.getLinkChild()).isSurrogate())
		{
			loadSurrogateNode(l);
		}
	}

	public void loadSurrogateNode(Link l)
	{
	}

	private StdTreeDataNode node_data = new StdTreeDataNode();

	/**
	 * Returns the NodeData stored on the link's child node.
	 */
	public NodeData getNodeData(Link l, Graphics g)
	{
		return ((StdTreeDataNode) l.getLinkChild()).getNodeData();
	}

	private StdLink link_data = new StdLink(null, null);

	public LinkData getLinkData(Link l, Graphics g)
	{
		return l.getLinkData();
	}

	/* Nothing is done for a node that already has a thumbnail.
	 */
	private void setNodeImage(StdTreeDataNode l)
	{
		if (l.getNodeData().getThumbnail() != null)
		{
			return;
		}

		else if (l.getThumbnailName() != null)
		{
		}

	}

	/**
	 * Replaces the model used by the menu actions, which must be a StdTreeDataModel. The star tree
	 * itself is not changed here.
	 */
	public void setTree(TreeDataModel t)
	{
		tree = (StdTreeDataModel) t;
	}
}
