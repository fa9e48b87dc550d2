/*
 * Maps product-code strings to a model name, a processor label and a maximum count of security
 * associations, all held in a static TreeMap. The constructor fills the map, and initialize()
 * builds the single instance the first time it is called. The static getters read the map
 * directly, so before initialize() runs they find nothing and return null or -1. Lookups match the
 * code string exactly, so "16" and "016" are different keys.
 */
package com.dalvivik.sgms.daemons;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

//
// This is a helper class that provides a lookup table for certain statistics
// based on the product code.
//
class ProductInfoTable
	{
	/**
	 * Set by initialize() and kept only so that a second call does not build the table again.
	 */
	static ProductInfoTable singleton = null;

	// Product codes, whose values are strings of integers
	final static String
	PRODCODE_ASCII_XPRS			= "16";
	final static String
	PRODCODE_ASCII_PRO			= "17";
	final static String
	PRODCODE_ASCII_PRO_VX		= "18";
	final static String
	PRODCODE_ASCII_TS2000		= "77";
	final static String
	PRODCODE_ASCII_PGP_100		= "84";
	final static String
	PRODCODE_ASCII_PGP_150		= "85";
	final static String
	PRODCODE_ASCII_3COM_SS3		= "131";
	final static String
	PRODCODE_ASCII_NGFR314		= "120";
	final static String
	PRODCODE_ASCII_NGFV318		= "121";
	final static String
	PRODCODE_ASCII_TELE2 		= "19";
	final static String
	PRODCODE_ASCII_SOHO2_10 	= "20";
	final static String
	PRODCODE_ASCII_SOHO2_50 	= "21";
	final static String
	PRODCODE_ASCII_XPRS2 		= "22";
	final static String
	PRODCODE_ASCII_SOHO2_25		= "23";
	final static String
	PRODCODE_ASCII_TS1000		= "76";
	//
	final static String
	PRODCODE_ASCII_PGP_5		= "80";
	final static String
	PRODCODE_ASCII_PGP_10		= "81";
	final static String
	PRODCODE_ASCII_PGP_50		= "82";
	final static String
	PRODCODE_ASCII_PGP_75		= "83";
	final static String
	PRODCODE_ASCII_COM21_OCM2	= "141";
	//
	final static String
	PRODCODE_ASCII_GX250		= "160";
	final static String
	PRODCODE_ASCII_GX650		= "161";
	final static String
	PRODCODE_ASCII_GX250_HA_BACKUP	= "162";
	final static String
	PRODCODE_ASCII_GX650_HA_BACKUP	= "163";


	// ipsec sa max's
	final static int
		EXTRA_SA_FOR_GROUP_VPN = 0;

	/**
	 * Every limit here adds EXTRA_SA_FOR_GROUP_VPN, which is 0, so each one equals its literal
	 * base, for example 100 here and 5000 for GX_250_SA_MAX. Raising that constant lifts all the
	 * named limits together.
	 */
	final static int
			IPSEC_MAX_NUM_SA = 100 + EXTRA_SA_FOR_GROUP_VPN;
	final static int
			OLDIPSEC_MAX_NUM_SA = 100 + EXTRA_SA_FOR_GROUP_VPN;
	final static int
			TELECOMMUTER_IPSEC_SA_MAX = 5 + EXTRA_SA_FOR_GROUP_VPN;
	final static int
			MOT_IPSEC_SA_MAX = 100 + EXTRA_SA_FOR_GROUP_VPN;
	final static int
			ARM_PRO_233_IPSEC_SA_MAX = 100 + EXTRA_SA_FOR_GROUP_VPN;
	final static int
			ARM_XPRS_100_IPSEC_SA_MAX = 25 + EXTRA_SA_FOR_GROUP_VPN;
	final static int
			TOSH_XPRS_133_IPSEC_SA_MAX = 25 + EXTRA_SA_FOR_GROUP_VPN;
	final static int
			TOSH_SOHO_133_IPSEC_SA_MAX = 10 + EXTRA_SA_FOR_GROUP_VPN;
	final static int
			VX_IPSEC_SA_MAX = 1000 + EXTRA_SA_FOR_GROUP_VPN;
    final static int
    		GX_250_SA_MAX   = 5000 + EXTRA_SA_FOR_GROUP_VPN;
    final static int
    		GX_650_SA_MAX   = 10000 +  EXTRA_SA_FOR_GROUP_VPN;
	//

	class ProductInfo
		{
		/**
		 * ProductInfo is an inner class, not a static one, so every entry needs an enclosing
		 * ProductInfoTable; that is why entries are only made inside the constructor. Each entry
		 * keeps its three constructor values unchanged and is only read through the getters.
		 */
		String model;
		String processor;
		int maxAllowedSas;

		ProductInfo(String m, String p, int s)
			{
			model = m;
			processor = p;
			maxAllowedSas = s;
			}

		String getModel()
			{
			return model;
			}

		String getProcessor()
			{
			return processor;
			}

		int getMaxAllowedSas()
			{
			return maxAllowedSas;
			}
		}


	/**
	 * Static, so it is shared by every instance and outlives them. Each constructor run puts the
	 * same keys again, replacing earlier entries with equal ones rather than adding duplicates.
	 */
	static TreeMap simulatorProductTable = new TreeMap();


	/**
	 * @provides initialize the static data structure containing the product
	 * info.
	 * @requires none
	 * @effects initializes the static data structure.
	*/
	ProductInfoTable()
		{
		// Several codes carry the same model string and limit; for instance, three codes share one
		// model name and the 10-association limit. The code, not the model, is the unique key.
		simulatorProductTable.put(PRODCODE_ASCII_XPRS,
								  new ProductInfo("XPRS", "StrongARM / 233 Mhz",
								  ARM_XPRS_100_IPSEC_SA_MAX));

		simulatorProductTable.put(PRODCODE_ASCII_PRO,
								  		new ProductInfo("PRO", "StrongARM / 233 Mhz",
								  		ARM_PRO_233_IPSEC_SA_MAX));

		simulatorProductTable.put(PRODCODE_ASCII_PRO_VX,
								  new ProductInfo("PRO-VX", "StrongARM / 233 Mhz",
												  VX_IPSEC_SA_MAX));

		// Some entries use literal limits such as 1000 and 100 instead of the named constants, so
		// changing a constant does not reach them.
		simulatorProductTable.put(PRODCODE_ASCII_TS2000,
								  new ProductInfo("TS2000", "processor",
												  1000));
		simulatorProductTable.put(PRODCODE_ASCII_PGP_100,
								  new ProductInfo("PGP100", "processor",
												  100));
		simulatorProductTable.put(PRODCODE_ASCII_PGP_150,
								  new ProductInfo("PGP150", "processor",
												  1000));
		simulatorProductTable.put(PRODCODE_ASCII_3COM_SS3,
								  new ProductInfo("SS3", "processor",
												  1000));
		simulatorProductTable.put
			(PRODCODE_ASCII_NGFR314,
								  new ProductInfo("FR314/318", "processor",
												  100));
		simulatorProductTable.put
			(PRODCODE_ASCII_NGFV318,
								  new ProductInfo("FV318", "processor",
												  100));
		simulatorProductTable.put
			(PRODCODE_ASCII_TELE2,
								  new ProductInfo("TELE2", "processor",
												  TELECOMMUTER_IPSEC_SA_MAX));
		simulatorProductTable.put
			(PRODCODE_ASCII_SOHO2_10 ,
								  new ProductInfo("SOHO2", "Toshiba / 133 Mhz",
												  TOSH_SOHO_133_IPSEC_SA_MAX));
		simulatorProductTable.put
			(PRODCODE_ASCII_SOHO2_50 ,
								  new ProductInfo("SOHO2", "Toshiba / 133 Mhz",
												  TOSH_SOHO_133_IPSEC_SA_MAX));
		simulatorProductTable.put
			(PRODCODE_ASCII_XPRS2,
								  new ProductInfo("XPRS2", "processor",
												  TOSH_XPRS_133_IPSEC_SA_MAX));
		simulatorProductTable.put
			(PRODCODE_ASCII_SOHO2_25,
								  new ProductInfo("SOHO2", "Toshiba / 133 Mhz",
												  TOSH_SOHO_133_IPSEC_SA_MAX));
		simulatorProductTable.put
			(PRODCODE_ASCII_TS1000,
								  new ProductInfo("TS1000", "processor",
												  TOSH_XPRS_133_IPSEC_SA_MAX));

		simulatorProductTable.put
			(PRODCODE_ASCII_PGP_5,
								  new ProductInfo("PGP5", "processor",
												  TELECOMMUTER_IPSEC_SA_MAX));
		simulatorProductTable.put
			(PRODCODE_ASCII_PGP_10,
								  new ProductInfo("PGP10", "processor",
												  TOSH_SOHO_133_IPSEC_SA_MAX));
		simulatorProductTable.put
			(PRODCODE_ASCII_PGP_50,
								  new ProductInfo("PGP50", "processor",
												  TOSH_SOHO_133_IPSEC_SA_MAX));
		simulatorProductTable.put
			(PRODCODE_ASCII_PGP_75,
								  new ProductInfo("PGP75", "processor",
												  TOSH_XPRS_133_IPSEC_SA_MAX));

		simulatorProductTable.put
			(PRODCODE_ASCII_COM21_OCM2,
								  new ProductInfo("OCM2", "processor",
												  IPSEC_MAX_NUM_SA));

		simulatorProductTable.put
			(PRODCODE_ASCII_GX250,
								  new ProductInfo("GX250", "processor",
												  GX_250_SA_MAX));
		simulatorProductTable.put
			(PRODCODE_ASCII_GX650,
								  new ProductInfo("GX650", "processor",
												  GX_650_SA_MAX));


		// The two backup codes reuse the limits of the two entries just before them, so
		// getMaxAllowedSas returns 5000 or 10000 for either code of each pair.
		simulatorProductTable.put
			(PRODCODE_ASCII_GX250_HA_BACKUP,
								  new ProductInfo("GX250 HA Backup",
								  "processor",
								  GX_250_SA_MAX));
		simulatorProductTable.put
			(PRODCODE_ASCII_GX650_HA_BACKUP,
								  new ProductInfo("GX650 HA Backup",
								  "processor",
								  GX_650_SA_MAX));

		}


	/**
	 * @provides singleton initializer
	*/
	static void
	initialize()
		{
		// Repeat calls do nothing once singleton is set, so the table is filled at most once
		// through this path.
		if (singleton == null)
			{
			singleton = new ProductInfoTable();
			}
		}


	/**
	 * @requires productCode is one of the product codes defined in this
	 * class.
	 * @provides the friendly name, or short code that we want for the
	 * product.
	*/
	static String
	getModel(String productCode)
		{
		ProductInfo info = (ProductInfo)
			simulatorProductTable.get(productCode);

		// An unknown code returns null instead of throwing, so callers must check the result
		// whatever the stated precondition says.
		if (info != null)
			{
			return info.getModel();
			}

		return null;
		}


	/**
	 * @requires productCode is one of the product codes defined in this
	 * class.
	 * @provides the friendly name, or short code that we want for the
	 * processor type of the product.
	*/
	static String
	getProcessor(String productCode)
		{
		ProductInfo info = (ProductInfo)
			simulatorProductTable.get(productCode);

		if (info != null)
			{
			return info.getProcessor();
			}

		return null;
		}


	/**
	 * @requires productCode is one of the product codes defined in this
	 * class.
	 * @provides the queried maximum number of Security Associations
	 * of this device.
	*/
	static int
	getMaxAllowedSas(String productCode)
		{
		ProductInfo info = (ProductInfo)
			simulatorProductTable.get(productCode);

		if (info != null)
			{
			return info.getMaxAllowedSas();
			}

		// -1 marks an unknown code; every entry has a positive limit, so this value cannot be
		// mistaken for a real one.
		return -1;
		}


	/**
	 * @provides convenience function to dump the entire product table
	 * in simulatorProductTable.
	*/
	static String
	dump()
		{
		String s = "";
		Set supportedProdCodes = simulatorProductTable.keySet();

		// Walks codes in sorted string order; each line looks like "16= (model=...)
		// (processor=...) (maxAllowedSas=25)".
		for (Iterator it = supportedProdCodes.iterator(); it.hasNext(); )
			{
			String key = (String) it.next();
			ProductInfo info = (ProductInfo)
				simulatorProductTable.get(key);

			s = s +
				key +
				"=" +
				" (model=" +info.getModel() +")" +
				" (processor="+info.getProcessor()+")" +
				" (maxAllowedSas="+info.getMaxAllowedSas()+")" +
				"\n";
			}

		return(s);
		}

	}
