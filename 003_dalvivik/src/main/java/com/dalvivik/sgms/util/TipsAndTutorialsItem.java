/*
 * Holds one tip: an integer type code mapped from a short type string, short and long
 * descriptions, a link, and the set of product IDs it applies to, which supportsProduct checks.
 */
package com.dalvivik.sgms.util;

import java.util.HashMap;

public class TipsAndTutorialsItem
{
    public static final int TIPS_TYPE_MISC           = 0;
    public static final int TIPS_TYPE_KB             = 1;
    public static final int TIPS_TYPE_VIDEO          = 2;
    public static final int TIPS_TYPE_WHITEPAPER     = 3;
    public static final int TIPS_TYPE_THIRDPARTY     = 4;
    public static final int TIPS_TYPE_TECHNOTE       = 5;
	   
	protected int tipType;
	protected String tipShortDescription = null;
	protected String tipLongDescription = null;
	protected String tipLink = null;
	protected HashMap<String, String> products = null;
	
	public TipsAndTutorialsItem(String type, String shortDescription, String longDescription, String link, HashMap<String, String> products)
	{
		// Null or unrecognized type strings stay TIPS_TYPE_MISC; matching ignores case, so "KB"
		// gives 1.
		tipType = TIPS_TYPE_MISC;
		
		if(type != null)
		{
			if(type.equalsIgnoreCase("kb"))
				tipType = TIPS_TYPE_KB;
			else if(type.equalsIgnoreCase("video"))
				tipType = TIPS_TYPE_VIDEO;
			else if(type.equalsIgnoreCase("wp"))
				tipType = TIPS_TYPE_WHITEPAPER;
			else if(type.equalsIgnoreCase("3p"))
				tipType = TIPS_TYPE_THIRDPARTY;
			else if(type.equalsIgnoreCase("tn"))
				tipType = TIPS_TYPE_TECHNOTE;
		}
		
		tipShortDescription = shortDescription != null ? shortDescription : "";
		// A missing long description reuses the short one, which is itself "" when absent.
		tipLongDescription = longDescription != null ? longDescription : tipShortDescription;
		tipLink = link != null ? link : "";

		this.products = products;
	}

	public int getTipType()
	{
		return tipType;
	}

	public String getTipShortDescription() 
	{
		return tipShortDescription;
	}
	
	public String getTipLongDescription() 
	{
		return tipLongDescription;
	}

	public String getTipLink() 
	{
		return tipLink;
	}

	public boolean supportsProduct(String productID)
	{
		// True if the set holds "all" or the lowercased productID; stored keys are compared as
		// given, so only lowercase ones can match. A null set always gives false.
		if(products != null && (products.containsKey("all") || products.containsKey(productID.toLowerCase())))
			return true;
		else
			return false;
	}
}
