/*
 * Gathers static helpers shared across the server: UTF-8 file reading and writing, a cached parse
 * of the etc/dea.xml name/value file under INSTALL_PATH, a time-window entitlement check read from
 * a file under etc, platform probes, public IP and country lookups through web-service helpers,
 * and reading and rewriting key=value lines of the reporting database's brighthouse.ini. The DEA
 * cache fields are guarded by objLockDeaFile and reloaded when the file's modification time
 * changes, and getDEABLOB and getDEAXML load through getDEAInfoValue on first use. The ini updater
 * writes a full rewritten copy to brighthouse.ini.bkp first and only then copies it over the live
 * file.
 */
package com.dalvivik.sgms.util;

import com.dalvivik.sgms.common.model.hws.HWSResponse;
import com.dalvivik.sgms.common.util.HWSError;
import com.dalvivik.sgms.common.util.HostIPAndLocationFinder;
import com.dalvivik.ws.util.HWSWebServiceUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SharedUtils {
	public static final String APPLIANCE_SERIAL_PATH = new String("/mnt/sysinfo/serial");
	public static final String APPLIANCE_MODEL_PATH = new String("/mnt/sysinfo/model");
	public static final String errorMsgFile = "conf" + File.separator + "dbUpgradeMsg.txt";
	protected static final String DEA_XML = "etc" + File.separator + "dea.xml";

	/**
	 * skipValidation concatenates this directly with "etc", so there it needs a trailing
	 * separator, while getDEAInfoValue passes it as a File parent where none is needed.
	 */
	public static String INSTALL_PATH = "";

	public static final String ETC = "etc";
	public static final String DEA_EPAID = "deaEPAID";
	public static final String SUCCESS = "SUCCESS";
	public static final String FAILURE = "FAILURE";
	public static final String STATUS = "STATUS";
	public static final String STATUS_MESSAGE = "STATUS_MESSAGE";

	public static String DBUpdateOnGoing = "ONGOING";
	public static String DBUpdateOnGoingInRemote = "ONGOING_IN_REMOTE";
	public static String DBUpdateInRemote = "_IN_REMOTE";
	public static String DBUpdateDone = "DONE";
	/**
	 * Read and written through isDbUpdateRunning and setDbUpdateRunning.
	 */
	public static boolean dbUpdateRunning = false;
	public static boolean isDBConnection = false;

	// Variables to read/write DEA file
	public static File deaXml = new File(INSTALL_PATH, DEA_XML);
	/**
	 * Holds name to value pairs from every parsed dea element; entries are only put and never
	 * cleared, so a name removed from the file keeps its old value after a reload.
	 */
	public static Map deaMap = Collections.synchronizedMap(new LinkedHashMap(7));
	private static Object objLockDeaFile = new Object();
	/**
	 * loDea is the modification time of the last successfully parsed file and lnDea the time seen
	 * on the current call; loDea stays 0 until a parse succeeds.
	 */
	private static long loDea = 0L, lnDea = 0L;
	/**
	 * deaBLOB keeps the raw file text and deaXML the text that was handed to the parser, decrypted
	 * when the XML declaration was absent.
	 */
	private static String deaBLOB = null, deaXML = null;
	private static String publicIP = null;
	private static long lastPublicIPQueriedTime = 0;
	/**
	 * 100 * 3600 = 360000 ms, so getPublicIP queries at most once every six minutes after a
	 * successful public result.
	 */
	private static final long QUERY_INTERVAL = 100 * 3600;
	public static String IB_CACHE_FOLDER = "CacheFolder";

	/**
	 * Appends the file's UTF-8 text to sb and returns true only if the file exists and was read to
	 * its end. With readUntilEOF true, lines are appended without terminators, so "a\nb" becomes
	 * "ab"; with false every character, terminators included, is copied.
	 */
	public static boolean readFile(File f, StringBuffer sb, boolean readUntilEOF) {
		boolean success = false;
		if (f.exists()) {
			BufferedReader r = null;
			try {
				r = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
				if (readUntilEOF) {
					String str = null;
					while ((str = r.readLine()) != null) {
						sb.append(str);
					}
				} else {
					int ch = -1;
					while ((ch = r.read()) != -1) {
						sb.append((char) ch);
					}
				}
				success = true;
			} catch (Exception e) {
				// Errors are only printed; the caller gets false while sb may already hold part of
				// the text.
				e.printStackTrace();
			} finally {
				try {
					if (null != r) {
						r.close();
					}
				} catch (Exception e) {
				}
			}
		}
		return success;
	}

	/**
	 * overwriteFile true truncates the file, false appends, because the append flag is its
	 * negation; text is encoded with the platform default charset, unlike readFile's UTF-8.
	 * Returns false on any exception.
	 */
	public static boolean writeFile(File f, String text, boolean overwriteFile) {
		boolean success = false;
		BufferedWriter w = null;
		try {
			w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f, !overwriteFile)));
			w.write(text);
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != w) {
					w.close();
				}
			} catch (Exception e) {
			}
		}
		return success;
	}
	
	//To get the EPAID and return it in the map.
	public static HashMap getEPAID()
	{
		// Looks up deaEPAID through getDEAInfoValue and returns that map, with the value converted
		// when the lookup succeeded.
		HashMap map = new HashMap();
		
		try 
		{
			map = getDEAInfoValue(DEA_EPAID);
			
			// Hexadecimal text becomes decimal, e.g. "1f" becomes "31"; a null or non-hex value
			// throws, the exception is swallowed and the map is returned unconverted.
			if(map.get(STATUS) != null && map.get(STATUS).toString().equals(SUCCESS))
				map.put(DEA_EPAID, Long.toString(Long.parseLong(map.get(DEA_EPAID).toString(), 16)));
		} 
		catch (Exception e) 
		{
		}

		return map;
	}

	//To return the required value as a map depending on the input param areq
	public static HashMap getDEAInfoValue(String areq) 
	{
		// The looked-up value is always stored under the DEA_EPAID key, whatever areq is, next to
		// STATUS and STATUS_MESSAGE.
		HashMap hm = new HashMap();
			
		// Lookup and reload run under objLockDeaFile so the shared static cache fields are updated
		// by one thread at a time.
		synchronized (objLockDeaFile)
		{
			deaXml = new File(INSTALL_PATH, DEA_XML);
	
			if (deaXml.exists() && deaXml.length() > 0) 
			{	
				lnDea = deaXml.lastModified();
				// Reloads when the cache is empty or the file changed since the last successful
				// parse; a file with no dea elements leaves deaMap empty, so it is reread on every
				// call.
				if ((loDea > 0 && loDea != lnDea) || deaMap.isEmpty()) 
				{
					StringBuffer sb = new StringBuffer();
					// If reading fails nothing is parsed and the existing, possibly empty, deaMap
					// is queried below, giving SUCCESS with a null value.
					if (readFile(deaXml, sb, false)) 
					{
						String deaResp = "";
						// Content lacking this exact declaration is treated as encrypted and
						// passed to TEAV.decryptText; a decryption failure leaves "0", which then
						// fails to parse and returns FAILURE.
						if (sb.toString().indexOf("<?xml version=\"1.0\" encoding=\"UTF-8\"?>") == -1) 
						{
							try 
							{
								deaResp = TEAV.decryptText(sb.toString());
							} 
							catch (Exception ex) 
							{
								deaResp = "0";
							}
						} 
						else 
						{
							deaResp = sb.toString();
						}
						
						// Set before parsing, so getDEABLOB and getDEAXML return the new text even
						// when the parse below fails.
						deaBLOB = sb.toString();
						deaXML = deaResp;
						
						try 
						{
							DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	
							dbf.setValidating(false);
							// Do not resolve external entities or DTDs
							dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
							dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
							dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	
							DocumentBuilder db = dbf.newDocumentBuilder();
							Document doc = db.parse(new InputSource(new StringReader(deaResp)));
							Element rootElement = doc.getDocumentElement();
	
							// getElementsByTagName matches dea elements at any depth under the
							// root, not only direct children.
							NodeList att = rootElement.getElementsByTagName("dea");

							for (int i = 0; i < att.getLength(); i++) 
							{
								Element deaNode = (Element) att.item(i);
	
								NamedNodeMap nnm = deaNode.getAttributes();
								String  nameVal  = "";
								String vauleVal = "";
								
								// Attribute names are matched case-insensitively; a missing name
								// attribute leaves "" and the value is stored under the key "".
								for (int x = 0; x < nnm.getLength(); x++) 
								{
									String name = nnm.item(x).getNodeName();
									String vaule = nnm.item(x).getNodeValue();

									if (name.equalsIgnoreCase("name")&&(vaule != "")) 
									{
										nameVal = vaule;
									}
									if (name.equalsIgnoreCase("value")&&(vaule != "")) 
									{
										vauleVal = vaule;
									}
								}
								// A later element with the same name overwrites an earlier one.
								deaMap.put(nameVal,vauleVal);
							}						
							// Recorded only after a complete parse, so a failed parse is retried
							// on the next call.
							loDea = lnDea;
						} 
						catch (Exception e) 
						{
							hm.put(STATUS, FAILURE);
							hm.put(STATUS_MESSAGE, "Failed to extract DEA xml file.");
							hm.put(DEA_EPAID, null);
							
							return hm;
						}
					}
				}
			
				Object aval = deaMap.get(areq);
								
				hm.put(STATUS, SUCCESS);
				hm.put(STATUS_MESSAGE, "EPAID extracted from DEA xml file successfully.");
				hm.put(DEA_EPAID, aval != null ? aval.toString() : null);

				return hm;
			}
			
			// Reached when the file is missing or zero length; deaMap is not consulted in that
			// case.
			hm.put(STATUS, FAILURE);
			hm.put(STATUS_MESSAGE, "Unable to retrieve value: DEA xml file either does not exist or is empty.");
			hm.put(DEA_EPAID, null);
			
			return hm;
		}
	}

	/**
	 * Loads only while nothing has been read yet; later file changes show up only after another
	 * getDEAInfoValue call.
	 */
	public static String getDEABLOB(){
		if (deaBLOB == null)
			getDEAInfoValue(DEA_EPAID);
		return deaBLOB;
	}
	public static String getDEAXML(){
		if (deaXML == null)
			getDEAInfoValue(DEA_EPAID);
		return deaXML;
	}
	
  	// Entitlement checking code.....
	private static long exp = 0L, beg = 0L;
	/**
	 * These start true and are switched off only by a '0' at the matching position of the middle
	 * field read in skipValidation().
	 */
	private static boolean bMgmt = true;
	private static boolean bRep =true;
	private static boolean bMon = true;
	private static final String FILE_NAME = "9B94BE6F-7CA3-4C40-A266-62667FF746CC";
	/**
	 * False whenever the time-window check fails; otherwise the flag of one of the three named
	 * modules, or true for any other name.
	 */
	public static boolean skipValidation(String moduleName){
		boolean ret = false;
		if(skipValidation()){
			if(moduleName.equals("GMSVPManage"))
				ret = bMgmt;
			else if(moduleName.equals("GMSVPReport"))
				ret = bRep;
			else if(moduleName.equals("GMSVPMonitor"))
				ret = bMon;
			else
				ret = true;	
		}
		return ret;
	}
	/**
	 * Reads and decodes the file only while exp and beg are both 0, then checks the cached window
	 * against the current time in milliseconds; inside it returns true, outside it deletes the
	 * file and returns false.
	 */
	public static boolean skipValidation(){
		boolean ret = false;
		try {
			File file = new File(INSTALL_PATH + ETC + File.separator + FILE_NAME);
			if(exp == 0 && beg == 0 && file.exists()){
				FileInputStream fr = new FileInputStream(file);
				byte b[] = new byte[(int) file.length()];
				fr.read(b);
				fr.close();
				StringBuffer sb = new StringBuffer(new String(b));
				BASE64Decoder dec = new BASE64Decoder();
				String enc = new String(dec.decodeBuffer(sb.toString()));
				sb.setLength(0);
				sb.append(new String(enc));
				// Characters 108 to 111 of the decoded text give a decimal offset; the 31
				// characters from there are split on 'A' into end time, module flags and start
				// time.
				int ix = Integer.parseInt(sb.substring(108, 112));
				String pat[] = sb.substring(ix, ix + 31).split("A");
				exp = Long.parseLong(pat[0]);
				beg = Long.parseLong(pat[2]); 
				// Flags are read only when the middle field is longer than two characters; a
				// middle field "101" turns off only bRep.
				if(pat[1].length()>2 && pat[1].charAt(0)=='0')
					bMgmt = false;
				if(pat[1].length()>2 && pat[1].charAt(1)=='0')
					bRep = false;
				if(pat[1].length()>2 && pat[1].charAt(2)=='0')
					bMon = false;				
			}
			long d = new Date().getTime();
			// The window is inclusive at both ends; any exception is printed and leaves the result
			// false.
			if(d >= beg && d <= exp)
				 ret = true;
			else if(file.exists())
					file.delete();
		} catch (Exception ex) {
			System.out.println("Exception error: " + ex.getMessage());
			ex.printStackTrace();
		}
		
		return ret;
	}
	//true if Uma server is Appliance
	public static boolean isAppliance()
	{
		// True only when /opt/GMSVP/data exists as a directory.
		return (new File("/opt/GMSVP/data")).isDirectory();
	}
	//true if Uma server is VM 
	public static boolean  isUMA_VM()
	{
		// Matches a substring of the JVM's os.version property.
		return System.getProperty("os.version").contains("snwl-VMWare");
	}
	
	//true if Uma server is VM64 
	public static boolean isUMA_VM64()
	{
		return System.getProperty("os.version").endsWith("-x64");
	}
	//true if Uma server is Windows 
	public static boolean isWindows() 
	{
		return System.getProperty("os.name").startsWith("Windows");
	}
	//true if Uma server is Linux 
	public static boolean isLinux() 
	{
		return System.getProperty("os.name").startsWith("Linux");
	}
	
	public static String encrypt(String str)
	{
		// Uses the same TEAV class that getDEAInfoValue decrypts with.
		return TEAV.encryptText(str);
	}
	/**
	 * Returns "" when no usable public IP is known, otherwise whatever getCountryInfo gives.
	 */
	public static String getMyCountry()
	{
		String ip = getPublicIP();
		String country = "";
		if(ip!=null&&ip.length()>1)
		{
			country = getCountryInfo(ip);
		}
		return country;
	}
	
	public static String getPublicIP()
	{
		// A cached address is returned without querying until QUERY_INTERVAL passes since the last
		// public result; failed or non-public answers leave the timestamp unchanged, so the next
		// call queries again.
		if((System.currentTimeMillis() - lastPublicIPQueriedTime)>QUERY_INTERVAL)
		{
			HWSResponse res = HostIPAndLocationFinder.getHostIPAndLocation();
			if(res!= null && res.getResponseCode().getReturnCode().equals(HWSError.HWS_CLIENT_SUCCESSCODES.HWS_SUCCESS.getCode()))
			{
				if(res.getResult().getIPScope().getValue().intValue()==2) // 2 means it is public ip
				{
					publicIP = res.getResult().getIPAddress().getValue();
					lastPublicIPQueriedTime = System.currentTimeMillis();
				}
			}
		}
		
		return publicIP;
	}
	
	public static String getCountryInfo(String ip)
	{
		String country = "";
		try
		{
			if(ip!=null && ip.trim().length()>6)
			{
				String url = "http://geoip.example/HostedWS/geoipservice/"+ip;
				HWSResponse res = new HWSWebServiceUtil(HWSWebServiceUtil.SVC_USERS_KEYS.GETGEOIP).performGet(url);
				if(res!= null && res.getResponseCode().getReturnCode().equals(HWSError.HWS_CLIENT_SUCCESSCODES.HWS_SUCCESS.getCode()))
				{
					if(res.getResult().getAddress().getMultiLineAddress().getBasicMultiLine().getCntryAbbr()!=null
							&&res.getResult().getAddress().getMultiLineAddress().getBasicMultiLine().getCountry()!=null)
					{
						// Both fields must be non-null; the result is the abbreviation and country
						// joined by a colon, otherwise "".
						country = res.getResult().getAddress().getMultiLineAddress().getBasicMultiLine().getCntryAbbr()+":"+res.getResult().getAddress().getMultiLineAddress().getBasicMultiLine().getCountry();
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return country;
	}

	public static boolean isDbUpdateRunning() {
		return dbUpdateRunning;
	}

	public static void setDbUpdateRunning(boolean dbUpdateRunning) {
		SharedUtils.dbUpdateRunning = dbUpdateRunning;
	}
	
	/**
	 * On Windows reads my-ib.ini under installDirPath, which must end with a separator, elsewhere
	 * the fixed my-ib.cnf; returns the text after the first '=' of the first trimmed line starting
	 * with "datadir", with a separator appended, e.g. "datadir = /data/ib" gives "/data/ib/".
	 * Returns null when no such line exists or reading fails.
	 */
	public static String getReportingDBDataDir(String installDirPath)
	{
		String dataDirPath = null;
		String iniFilePath = (isWindows() ? installDirPath + "infobright" + File.separator + "my-ib.ini" : File.separator + "opt" + File.separator + "GMSVP" + File.separator + "data" + File.separator + "my-ib.cnf");

		BufferedReader in = null;
		try
		{
			in = new BufferedReader(new FileReader(iniFilePath));
			String str;
			while (null != (str = in.readLine()))
			{
				str = str.trim();
				if(str.startsWith("datadir"))
				{
					dataDirPath = str.substring(str.indexOf("=")+1).trim();

					if(dataDirPath.endsWith(File.separator) == false)
						dataDirPath += File.separator;						
					break;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if(in != null)
					in.close();
			} catch (IOException e) {/*Nothing to do*/}
		}
				
		return dataDirPath;
	}
	
	public static Map<String, String> getReportingDBInitFileData(String installDirPath)
	{
		Map<String, String> iniFileContentMap = new HashMap<String, String>();

		String dbDataDirPath = getReportingDBDataDir(installDirPath);
		
		// Read the brighthouse.ini file under data directory
		String initFilePath = dbDataDirPath + File.separator + "brighthouse.ini";
		BufferedReader in = null;
		try
		{
			in = new BufferedReader(new FileReader(initFilePath));
			String str;
			while (null != (str = in.readLine()))
			{
				str = str.trim();
				
				// Ignore the comment lines
				if(str.startsWith("#"))
					continue;

				// Only lines with exactly one '=' are kept, since split drops trailing empty
				// strings: "a=" gives one part and "a=b=c" three, so both are skipped. A repeated
				// key keeps its last value.
				String[] split = str.split("=");
				
				if(split.length == 2)
					iniFileContentMap.put(split[0].trim(), split[1].trim());
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if(in != null)
					in.close();
			} catch (IOException e) {/*Nothing to do*/}
		}
			
		return iniFileContentMap;
	}

	/**
	 * Rewrites key=value lines whose trimmed key is in changesMap into the .bkp file, copies that
	 * over brighthouse.ini and deletes the copy; keys absent from the file are not added. Returns
	 * true only if every step succeeded.
	 */
	public static boolean updateReportingDBInitFileData(String installDirPath, Map<String, String> changesMap)
	{
		boolean success = false;
		
		String dbDataDirPath = getReportingDBDataDir(installDirPath);
		
		// Read the brighthouse.ini file under data directory
		String initFilePath = dbDataDirPath + File.separator + "brighthouse.ini";
		String backupFilePath = dbDataDirPath + File.separator + "brighthouse.ini.bkp";
		
		File initFile = new File(initFilePath);
		File backupFile = new File(backupFilePath);
		
		BufferedReader in = null;
		BufferedWriter out = null;
		boolean backupWritten = false;
		try
		{
			in = new BufferedReader(new FileReader(initFilePath));
			out = new BufferedWriter(new FileWriter(backupFilePath));
			
			String str;
			while (null != (str = in.readLine()))
			{
				// Lines are written back trimmed; a changed "key = old" line becomes "key =new"
				// because the untrimmed key part is reused.
				str = str.trim();
				
				// commented lines and lines that are not key=value are copied unchanged
				
				String[] split = str.split("=");
				
				if(!str.startsWith("#") && split.length == 2)
				{
					String newValue = changesMap.get(split[0].trim());
					if(newValue != null)
						split[1] = newValue;
					
					str = split[0] + "=" + split[1];
				}
				
				out.write(str);
				out.newLine();
			}

			// Closing first flushes the backup completely before it is copied; backupWritten marks
			// that it is whole.
			in.close();
			out.close();
			backupWritten = true;

			SharedUtils.copyFile(backupFile, initFile);
			backupFile.delete();

			success = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// If copying fails after the backup is complete, the original is deleted and the
			// backup renamed into its place, so the rewritten content still ends up live.
			if(backupWritten && backupFile.isFile() && backupFile.exists())
			{
				initFile.delete();
				backupFile.renameTo(initFile);
			}
		}
		finally
		{
			try
			{
				if(in != null)
					in.close();
			} catch (IOException e) {/*Nothing to do*/}
			
			try
			{
				if(out != null)
					out.close();
			} catch (IOException e) {/*Nothing to do*/}
		}

		// On an appliance, ownership is reset with chown after any outcome; failure to run it
		// returns false even if the update succeeded.
		if (SharedUtils.isAppliance())
		{
			try {
				Process proc = Runtime.getRuntime().exec("/bin/chown -R mysql.mysql " + initFilePath);
				proc.waitFor(); // Wait till chown command is executed.
			} catch (Exception e) {
				return false;
			}
		}					
			
		return success;
	}
	
	/**
	 * Truncates out and copies in's bytes through a 1024-byte buffer until read reports end of
	 * stream.
	 */
	public static void copyFile(File in, File out) throws IOException 
	{
	    FileInputStream fis  = new FileInputStream(in);
	    FileOutputStream fos = new FileOutputStream(out);
	    
	    byte[] buf = new byte[1024];
	    
	    int i = 0;
	    while ((i = fis.read(buf)) > 0) 
	    {
	        fos.write(buf, 0, i);
	    }
	    
	    fis.close();
	    fos.close();
	}
}
