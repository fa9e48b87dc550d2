/*
 * A Vector of categories; getCategoryAt is elementAt, so a bad index throws.
 */
package com.dalvivik.sgms.base;

import java.util.Vector;

/**
 * The unit property categories, in display order.
 */
public class CategoryInfoList extends Vector<CategoryInfoData>
{
  public CategoryInfoData getCategoryAt(int index)
  {
    return elementAt(index);
  }
}
