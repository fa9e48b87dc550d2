/*
 * Stand-in for the commercial graph renderer's tree model (com.inxight.st), which is not served.
 * Own code, written from its callers (005 applets/VTool): a rooted tree of nodes and the drawing
 * data of each node.
 */
package com.inxight.st;

public interface TreeDataModel
{
	Object getRoot();

	int getChildCount(Object objNode);

	Object getChild(Object objNode, int nIndex);

	boolean isLeaf(Object objNode);

	NodeData getNodeData(Object objNode);
}
