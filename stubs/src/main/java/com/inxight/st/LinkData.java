/*
 * Stand-in for the commercial graph renderer's link drawing data (com.inxight.st), which is not
 * served. Own code, written from its callers (005 applets/VTool, sgms/vtool). Unset values (null
 * colour, 0 style or thickness) are drawn with the painter's defaults.
 */
package com.inxight.st;

import java.awt.Color;

public interface LinkData
{
	void setLinkColor(Color objColor);

	Color getLinkColor();

	/** 1 solid, 2 dashed. */
	int getLinkStyle();

	int getLinkThickness();
}
