/*
 * Groups the tip items of one screen ID, building each item from raw text fields passed in by the
 * XML loader.
 */
package com.dalvivik.sgms.util;

import java.util.ArrayList;
import java.util.HashMap;

public class TipsAndTutorialsScreen
{
	protected String screenID = null;
	protected ArrayList<TipsAndTutorialsItem> tipItems = null;
	
	public TipsAndTutorialsScreen(String id)
	{
		screenID = id;
	}
	
	public void addScreenItem(String type, String shortDescription, String longDescription, String link, HashMap<String, String> products)
	{
		// The list is created on the first add, so getTipItems returns null for a screen with no
		// items.
		if(tipItems == null)
			tipItems = new ArrayList<TipsAndTutorialsItem>();

		tipItems.add(new TipsAndTutorialsItem(type, shortDescription, longDescription, link, products));
	}
	public String getScreenID()
	{
		return screenID;
	}

	public ArrayList<TipsAndTutorialsItem> getTipItems()
	{
		return tipItems;
	}
}
