/*
 * Keeps an in-memory map from screen ID to tip screens, built from a version-specific XML file
 * fetched over HTTP by a background thread. getReference creates the single instance, whose
 * constructor starts that thread; run builds the cache at once and then after every 61 one-minute
 * sleeps until shutdown sets stopThread. Readers fetch a screen's item list through
 * getTipsAndTutorials under the same lock the rebuild holds, so they never see a half-built map.
 */
package com.dalvivik.sgms.util;

import com.dalvivik.sgms.common.util.CommonConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class TipsAndTutorials implements Runnable
{
	private static TipsAndTutorials tips = null;
	private static Object syncObject = new Object();
    private static boolean stopThread = true;
    /**
     * Makes run return at once on every call after the first, so only one refresh loop exists.
     */
    private static boolean runMethodCalled = false;

	private static HashMap<String, TipsAndTutorialsScreen> tipsAndTutorialsScreens = null;
	
	private TipsAndTutorials()
	{
		stopThread = false;
		
		new Thread(this).start();		
	}
	
	public static TipsAndTutorials getReference()
	{
		if(tips == null)
		{
			tips = new TipsAndTutorials();
		}
		
		return tips;
	}
	
	public void shutdown()
	{
		stopThread = true;
	}

	public ArrayList<TipsAndTutorialsItem> getTipsAndTutorials(String screenID)
	{
		// The map is null until the first successful build; unknown screen IDs also give null.
		if(tipsAndTutorialsScreens == null)
			return null;
		
		synchronized(syncObject)
		{
			TipsAndTutorialsScreen tipsAndTutorialsScreen = tipsAndTutorialsScreens.get(screenID);
			
			if(tipsAndTutorialsScreen != null)
				return tipsAndTutorialsScreen.getTipItems();
			else
				return null;
		}
	}
	
	protected void buildTipsAndTutorialsCache()
	{
		synchronized(syncObject)
		{
			String tipsXMLURL  = "http://tips.example/gmsvp/tipsXML/tipsGmsVP"+ CommonConstants.version +"_en_US.xml";

			Document                    tipsXML     = null;
			SAXBuilder                  sbXML       = new SAXBuilder("org.apache.xerces.parsers.SAXParser");
			// Do not resolve external entities or DTDs
			sbXML.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sbXML.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			sbXML.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			
			try
			{
				tipsXML = sbXML.build(tipsXMLURL);
			}
			catch (Exception e)
			{
				System.out.println("TipsAndTutorials.buildTipsAndTutorialsCache(): " + e.getMessage());
				// A fetch or parse failure leaves the previous cache in place.
				return;
			}
			
			Element rootElement = tipsXML.getRootElement();
			
			if(rootElement == null)
				return;

			// Cleared only after a successful parse; if the root has no children the map stays
			// null.
			tipsAndTutorialsScreens = null;
			
			for ( Iterator outerIter = rootElement.getChildren().iterator(); outerIter.hasNext();)
			{
				Element	sectionElement = (Element) outerIter.next();
				// Each child of the root is a screen keyed by its id text, so a repeated id
				// replaces the earlier screen.
				String	screenID =  sectionElement.getChildText("id");
				
				TipsAndTutorialsScreen tipsAndTutorialsScreen = new TipsAndTutorialsScreen(screenID);
				
				for ( Iterator innerIter = sectionElement.getChildren("item").iterator(); innerIter.hasNext();)
				{
					Element itemElement = (Element) innerIter.next();
					
					Element applicableProducts = itemElement.getChild("productTypes");
					HashMap<String, String> products = null;
					
					if(applicableProducts != null)
					{
						for ( Iterator iter = applicableProducts.getChildren("product").iterator(); iter.hasNext();)
						{
							Element product = (Element) iter.next();
							
							if(product != null)
							{
								// products stays null when an item lists no product elements,
								// which makes supportsProduct false for it.
								if(products == null)
									products = new HashMap<String, String>();
								
								products.put(product.getText(), "1");
							}
						}
					}
					
					tipsAndTutorialsScreen.addScreenItem(itemElement.getChildText("type"),
														 itemElement.getChildText("shortdesc"),
														 itemElement.getChildText("longdesc"),
														 itemElement.getChildText("href"),
														 products);
				}
				
				if(tipsAndTutorialsScreens == null)
					tipsAndTutorialsScreens = new HashMap<String, TipsAndTutorialsScreen>();
				
				tipsAndTutorialsScreens.put(screenID, tipsAndTutorialsScreen);
			}
    	}
	}

	public void run() 
    {
		if(runMethodCalled == true)
	    	return;
	    
	    runMethodCalled = true;
	    
        int 	counter 	= 0;
        
        do
        {
        	if(counter == 0)
        	{
        		buildTipsAndTutorialsCache();
        	}
        	
            // Counter runs 0 to 60 and wraps to 0, so a rebuild happens every 61 iterations of one
            // minute each.
            if(++counter > 60)
                counter = 0;            

            try 
			{
				Thread.sleep(1000 * 60); // Sleep 1 minute
			} 
			catch (InterruptedException e) {}
        }
        while(!stopThread);
    }
}
