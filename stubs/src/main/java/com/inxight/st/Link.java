/*
 * Stand-in for the commercial graph renderer's link type (com.inxight.st), which is not served.
 * Own code, written from its callers (005 applets/VTool, sgms/vtool): a link between a parent and
 * a child node, with its drawing data.
 */
package com.inxight.st;

public interface Link
{
	Object getLinkChild();

	Object getLinkParent();

	LinkData getLinkData();
}
