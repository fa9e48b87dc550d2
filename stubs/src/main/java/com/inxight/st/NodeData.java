/*
 * Stand-in for the commercial graph renderer's node drawing data (com.inxight.st), which is not
 * served. Own code, written from its callers (005 applets/VTool): the label and colours a node is
 * drawn with (null colours take the painter's defaults) and its image, if one is loaded.
 */
package com.inxight.st;

import java.awt.Color;
import java.awt.Image;

public interface NodeData
{
	String getText();

	void setNodeColor(Color objColor);

	Color getNodeColor();

	Color getTextColor();

	Image getThumbnail();
}
