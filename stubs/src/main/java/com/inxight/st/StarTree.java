/*
 * Stand-in for the commercial graph renderer's tree view (com.inxight.st.StarTree), which is not
 * served - a renderer, so a plain one. Own code, written from its callers (005 applets/VTool,
 * sgms/vtool): it holds the model the code builds and lays its tree out in rings around the root
 * (collapsed nodes hide their subtrees), draws tree and cross links and labelled node boxes, and
 * keeps the selection and spotlights. Layout style, graph mode and cross-link radius are kept as
 * given.
 */
package com.inxight.st;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.QuadCurve2D;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

public class StarTree
{
	private final STPanel2 m_objPanel;
	private final StdPainter2 m_objPainter = new StdPainter2();
	private TreeDataModel m_objTree = new StdTreeDataModel();
	private final Set<Object> m_setCollapsed = newIdentitySet();
	private final Set<Object> m_setSelected = newIdentitySet();
	private final Set<Object> m_setSpotlights = newIdentitySet();
	private final Map<Object, Rectangle> m_mapBoxes = new IdentityHashMap<Object, Rectangle>();
	private final Map<Link, Shape> m_mapDrawnLinks = new IdentityHashMap<Link, Shape>();
	private Point m_objOffset = new Point(0, 0);
	private int m_nLayoutStyle = 0;
	private int m_nGraphMode = 0;
	private double m_dCrossLinkVisibilityRadius = 1.0;

	StarTree(STPanel2 objPanel)
	{
		m_objPanel = objPanel;
	}

	public TreeDataModel getTree()
	{
		return m_objTree;
	}

	/**
	 * Shows another model: expansion, selection, spotlights and panning start afresh, and the
	 * panel's setTree is told.
	 */
	public void setTree(TreeDataModel objTree)
	{
		if (objTree == m_objTree)
		{
			return;
		}
		m_objTree = objTree;
		m_setCollapsed.clear();
		m_setSelected.clear();
		m_setSpotlights.clear();
		m_objOffset = new Point(0, 0);
		m_objPanel.setTree(objTree);
		m_objPanel.repaint();
	}

	public StdPainter2 getPainter()
	{
		return m_objPainter;
	}

	/**
	 * The link of the node under the mouse, or null.
	 */
	public Link getDropHighlight()
	{
		Point p = m_objPanel.getLastMousePoint();
		return p == null ? null : getNodeAt(p.x, p.y);
	}

	/**
	 * The drawn link (tree or cross link) that passes within a few pixels of the point, or null.
	 */
	public Link getNearestNode(int x, int y)
	{
		Link nearest = null;
		double dBest = 6;
		for (Map.Entry<Link, Shape> entry : m_mapDrawnLinks.entrySet())
		{
			double[] c = new double[6];
			double lastX = 0, lastY = 0;
			for (PathIterator it = entry.getValue().getPathIterator(null, 2); !it.isDone(); it.next())
			{
				int nType = it.currentSegment(c);
				double d = nType == PathIterator.SEG_LINETO ? Line2D.ptSegDist(lastX, lastY, c[0], c[1], x, y) : dBest;
				if (d < dBest)
				{
					dBest = d;
					nearest = entry.getKey();
				}
				lastX = c[0];
				lastY = c[1];
			}
		}
		return nearest;
	}

	public void animateExpand(Link objLink, int nSteps)
	{
		m_setCollapsed.remove(objLink.getLinkChild());
		m_objPanel.repaint();
	}

	public void animateCollapse(Link objLink, int nSteps)
	{
		m_setCollapsed.add(objLink.getLinkChild());
		m_objPanel.repaint();
	}

	public boolean isExpanded(Link objLink)
	{
		return !m_setCollapsed.contains(objLink.getLinkChild());
	}

	/**
	 * @param bExclusive true to clear the other selections first
	 */
	public void setSelected(Object objNode, boolean bSelected, boolean bExclusive)
	{
		if (bExclusive)
		{
			m_setSelected.clear();
		}
		if (bSelected)
		{
			m_setSelected.add(objNode);
		}
		else
		{
			m_setSelected.remove(objNode);
		}
		m_objPanel.repaint();
	}

	public void addSpotlight(Object objNode)
	{
		m_setSpotlights.add(objNode);
	}

	public void clearSpotlights()
	{
		m_setSpotlights.clear();
	}

	public void setLayoutStyle(int nLayoutStyle)
	{
		m_nLayoutStyle = nLayoutStyle;
	}

	public void setGraphMode(int nGraphMode)
	{
		m_nGraphMode = nGraphMode;
	}

	public void setCrossLinkVisibilityRadius(double dRadius)
	{
		m_dCrossLinkVisibilityRadius = dRadius;
	}

	/**
	 * The tree link of the node whose box holds the point, or null.
	 */
	Link getNodeAt(int x, int y)
	{
		for (Map.Entry<Object, Rectangle> entry : m_mapBoxes.entrySet())
		{
			if (entry.getValue().contains(x, y) && entry.getKey() instanceof StdTreeDataNode)
			{
				return ((StdTreeDataNode) entry.getKey()).m_objTreeLink;
			}
		}
		return null;
	}

	Rectangle getBox(Object objNode)
	{
		return m_mapBoxes.get(objNode);
	}

	void pan(int dx, int dy)
	{
		m_objOffset.translate(dx, dy);
	}

	void paint(Graphics g0, int nWidth, int nHeight)
	{
		// the code changes the model without telling the view: when the layout has changed, a
		// paint of part of the panel is followed by one of all of it
		Map<Object, Rectangle> mapLastBoxes = new IdentityHashMap<Object, Rectangle>(m_mapBoxes);
		m_mapBoxes.clear();
		m_mapDrawnLinks.clear();
		Object objRoot = m_objTree.getRoot();
		if (objRoot == null)
		{
			return;
		}
		Graphics2D g = (Graphics2D) g0.create();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		FontMetrics fm = g.getFontMetrics();

		// Rings around the root; each subtree gets an angle in proportion to its visible leaves.
		Map<Object, Point> mapCentres = new IdentityHashMap<Object, Point>();
		int nDepth = depth(objRoot);
		double dRing = Math.max(70, Math.min(nWidth, nHeight) / 2.0 / Math.max(1, nDepth) - 10);
		place(objRoot, 0, 0, 2 * Math.PI, dRing, nWidth / 2 + m_objOffset.x,
				nHeight / 2 + m_objOffset.y, mapCentres);
		for (Map.Entry<Object, Point> entry : mapCentres.entrySet())
		{
			NodeData data = nodeData(entry.getKey(), g);
			int w = fm.stringWidth(data.getText()) + 12, h = fm.getHeight() + 6;
			m_mapBoxes.put(entry.getKey(), new Rectangle(entry.getValue().x - w / 2,
					entry.getValue().y - h / 2, w, h));
		}
		if (!m_mapBoxes.equals(mapLastBoxes))
		{
			m_objPanel.repaint();
		}

		for (Object objNode : mapCentres.keySet())
		{
			if (objNode instanceof StdTreeDataNode)
			{
				for (StdLink link : ((StdTreeDataNode) objNode).m_lstLinks)
				{
					// each link once: from its child's side
					if (link.getLinkChild() == objNode && mapCentres.containsKey(link.getLinkParent()))
					{
						drawLink(g, link);
					}
				}
			}
		}
		for (Map.Entry<Object, Point> entry : mapCentres.entrySet())
		{
			drawNode(g, entry.getKey(), nodeData(entry.getKey(), g), fm);
		}
		g.dispose();
	}

	private NodeData nodeData(Object objNode, Graphics g)
	{
		StdLink link = objNode instanceof StdTreeDataNode ? ((StdTreeDataNode) objNode).m_objTreeLink : null;
		return link != null ? m_objPanel.getNodeData(link, g) : m_objTree.getNodeData(objNode);
	}

	private int depth(Object objNode)
	{
		int nMax = 0;
		if (!m_setCollapsed.contains(objNode))
		{
			for (int i = 0; i < m_objTree.getChildCount(objNode); i++)
			{
				nMax = Math.max(nMax, 1 + depth(m_objTree.getChild(objNode, i)));
			}
		}
		return nMax;
	}

	private int leaves(Object objNode)
	{
		int nCount = 0;
		if (!m_setCollapsed.contains(objNode))
		{
			for (int i = 0; i < m_objTree.getChildCount(objNode); i++)
			{
				nCount += leaves(m_objTree.getChild(objNode, i));
			}
		}
		return Math.max(1, nCount);
	}

	private void place(Object objNode, int nLevel, double dFrom, double dTo, double dRing, int cx,
			int cy, Map<Object, Point> mapCentres)
	{
		double dAngle = (dFrom + dTo) / 2;
		mapCentres.put(objNode, new Point(cx + (int) (Math.cos(dAngle) * nLevel * dRing),
				cy + (int) (Math.sin(dAngle) * nLevel * dRing)));
		if (m_setCollapsed.contains(objNode))
		{
			return;
		}
		double dStart = dFrom;
		double dSpan = (dTo - dFrom) / leaves(objNode);
		for (int i = 0; i < m_objTree.getChildCount(objNode); i++)
		{
			Object objChild = m_objTree.getChild(objNode, i);
			double dEnd = dStart + dSpan * leaves(objChild);
			place(objChild, nLevel + 1, dStart, dEnd, dRing, cx, cy, mapCentres);
			dStart = dEnd;
		}
	}

	private void drawLink(Graphics2D g, StdLink objLink)
	{
		LinkData data = m_objPanel.getLinkData(objLink, g);
		Rectangle a = m_mapBoxes.get(objLink.getLinkParent()), b = m_mapBoxes.get(objLink.getLinkChild());
		int nThickness = data.getLinkThickness() > 0 ? data.getLinkThickness() : m_objPainter.getLinkThickness();
		int nStyle = data.getLinkStyle() > 0 ? data.getLinkStyle() : m_objPainter.getLinkStyle();
		g.setColor(data.getLinkColor() != null ? data.getLinkColor() : m_objPainter.getLinkColor());
		g.setStroke(nStyle == 2 ? new BasicStroke(Math.max(1, nThickness), BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_MITER, 10, new float[]{6, 4}, 0) : new BasicStroke(Math.max(1, nThickness)));
		// a cross link bows aside, so that it does not hide the tree links it may run along
		double dx = b.getCenterX() - a.getCenterX(), dy = b.getCenterY() - a.getCenterY();
		double dBow = objLink == ((StdTreeDataNode) objLink.getLinkChild()).m_objTreeLink ? 0 : 0.25;
		Shape shape = new QuadCurve2D.Double(a.getCenterX(), a.getCenterY(),
				(a.getCenterX() + b.getCenterX()) / 2 - dy * dBow, (a.getCenterY() + b.getCenterY()) / 2 + dx * dBow,
				b.getCenterX(), b.getCenterY());
		g.draw(shape);
		g.setStroke(new BasicStroke(1));
		m_mapDrawnLinks.put(objLink, shape);
	}

	private void drawNode(Graphics2D g, Object objNode, NodeData data, FontMetrics fm)
	{
		Rectangle r = m_mapBoxes.get(objNode);
		if (m_setSpotlights.contains(objNode))
		{
			g.setColor(Color.yellow);
			g.fillRoundRect(r.x - 5, r.y - 5, r.width + 10, r.height + 10, 14, 14);
		}
		g.setColor(data.getNodeColor() != null ? data.getNodeColor() : m_objPainter.getNodeColor());
		g.fillRoundRect(r.x, r.y, r.width, r.height, 10, 10);
		g.setColor(m_setSelected.contains(objNode) ? Color.red : Color.darkGray);
		g.setStroke(new BasicStroke(m_setSelected.contains(objNode) ? 3 : 1));
		g.drawRoundRect(r.x, r.y, r.width, r.height, 10, 10);
		g.setStroke(new BasicStroke(1));
		if (m_setCollapsed.contains(objNode) && m_objTree.getChildCount(objNode) > 0)
		{
			g.drawString("+", r.x + r.width + 2, r.y + fm.getAscent());
		}
		g.setColor(data.getTextColor() != null ? data.getTextColor() : m_objPainter.getTextColor());
		g.drawString(data.getText(), r.x + 6, r.y + 3 + fm.getAscent());
	}

	private static Set<Object> newIdentitySet()
	{
		return java.util.Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
	}
}
