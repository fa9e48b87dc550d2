/*
 * Stand-in for the commercial graph renderer's tree node type (com.inxight.st), which is not
 * served. Own code, written from its callers (005 applets/VTool): the type of the nodes a tree
 * model holds.
 */
package com.inxight.st;

public interface TreeDataNode
{
}
