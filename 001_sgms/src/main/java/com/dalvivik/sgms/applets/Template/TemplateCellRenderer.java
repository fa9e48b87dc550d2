/*
 * Tree cell renderer for the category tree. DefaultTreeCellRenderer first sets up the label, then
 * the icon and text are swapped according to the node's content. Nodes holding a category get the
 * group icon and, when a default value is set, text such as "Site (HQ)". Every other node gets the
 * root icon.
 */
package com.dalvivik.sgms.applets.Template;

import com.dalvivik.sgms.applets.common.AppletTheme;
import com.dalvivik.sgms.applets.common.AppletUtil;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws the Template tree: the root with the root icon in the theme's fancy text colour, each
 * category with the group icon and its default value after its name.
 */
public class TemplateCellRenderer extends DefaultTreeCellRenderer
{
	static final long serialVersionUID = 0L;

	/**
	 * The Template argument is not kept.
	 */
	public TemplateCellRenderer(Template template)
	{
		super();
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
			int row, boolean hasFocus)
	{
		// Called first so that selection colours and the default toString text are in place before
		// they are overridden.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		Object data = ((DefaultMutableTreeNode) value).getUserObject();
		if (data instanceof category)
		{
			category cat = (category) data;
			setIcon(AppletUtil.getImageIcon("group"));
			if (cat.getDefaultValue() != null && cat.getDefaultValue().length() > 0)
				setText(cat.getName() + " (" + cat.getDefaultValue() + ")");
		}
		else
		{
			setIcon(AppletUtil.getImageIcon("root"));
			// The colour is left alone when the node is selected, so the selection foreground set
			// by the superclass stays.
			if (!sel)
				setForeground(AppletTheme.COLOR_FANCY_TEXT_1);
		}
		return this;
	}
}
