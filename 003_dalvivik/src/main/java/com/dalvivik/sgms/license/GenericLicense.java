/*
 * Loads a license from a file in a configured directory, decrypts it with TEAV, checks the XML
 * header, and parses the XML into in-memory maps: product attributes, a list of global parameters,
 * services keyed by name, and a last-check timestamp. setPath must be called first, because every
 * load and build reads the static path. Callers normally go through getReference, which keeps one
 * shared instance and reloads it until a load succeeds. The getters read the parsed maps. Several
 * of them return fixed answers when SharedUtils.skipValidation says so. buildLicense runs the
 * other way, writing the maps back out as XML in the same file.
 */
package com.dalvivik.sgms.license;

import com.dalvivik.sgms.util.SharedUtils;
import com.dalvivik.sgms.util.TEAV;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/**
 * Implements the SAX ErrorHandler callbacks as well. When a parser reports a fatal error to this
 * handler, the process exits; warnings and ordinary errors are ignored.
 */
public class GenericLicense implements ErrorHandler {
   
    //name of the file    
    public static final String FILENAME = new String("sgms.o");
    /**
     * Directory that holds the license file, shared by all instances; extractCurrentLicense and
     * buildLicense both return a "false" result while it is null.
     */
    private static String path = null;

    // products tags, attributes
    public static final String ID          = "id";
    public static final String SN          = "sn";
    public static final String FN          = "fn";
    public static final String NAME        = "name";
    public static final String ENABLED     = "enabled";
    public static final String EXPIRATION  = "exp";
    public static final String NODE        = "node";
    public static final String DESC        = "desc";
    public static final String TYPE        = "type";
    public static final String SERIALS     = "serials";
    public static final String VALUE       = "value";

    public static final String PRODUCT     = "product";
    public static final String RESPONSE    = "deaResponse";
    public static final String SERVICES    = "services";
    public static final String SERVICE     = "service";
    public static final String PARAM       = "param";
    public static final String ARRAY       = "array";
    public static final String SET         = "set";
    public static final String GLOBAL      = "global";
    public static final String LASTCHECK  =  "lastCheck";
    
    public static final String FW_CURRENT_SERVER_TIME = "current_server_time";
    public static final String FW_UPDATE_INTERVAL = "fw_update_interval";
    public static final String PRIMARY_SN = "primary";
    public static final String SECONDARY_SN = "secondaries";
    public static final String FW_RA_SET = "ra_set";
    public static final String FW_REGISTER_CODE = "fw_register_code";
    public static final String FW_UPDATE_DOMAIN = "fw_update_domain";
    public static final String FW_LM_DOMAIN = "fw_lm_domain";
    public static final String FW_ROLE = "role";
    
    public static final String LM_VERSION = "lmVersion";
    public static final String INST_TYPE = "instType";
    public static final String TRY_GMS_AVAILABLE = "isGMSFreeTrialAvailable";
    
    public static final String ENABLE_SSH = "enableSSH";
    public static final String ROOTPASSWD = "rootpasswd";
    public static final String ROOTEXPIRES = "rootexpires";
    
    // Valid Instance Types
    public static final String VPS = "VPS";
    public static final String AZR = "ANR";
    public static final String GMS = "GMS";
    // Valid Service Names
    public static final String MANAGE  = "GMSVPManage";
    public static final String REPORT  = "GMSVPReport";
    public static final String MONITOR = "GMSVPMonitor";

    public static final int FREE_TRIAL_UNAVAILABLE = 0;
    public static final int FREE_TRIAL_AVAILABLE   = 1;
    public static final int FREE_TRIAL_EXPIRED     = 2;
    
    /**
     * Attributes of the first product element, copied name for name; an empty map makes the
     * product getters return "".
     */
    private HashMap<String, String> productAttrMap = new HashMap<String, String>();
    /**
     * Maps service name to a map holding that service's attributes as Strings and, under each
     * child element's tag name, a HashMap built by processParamTag.
     */
    private HashMap serviceMap = new HashMap();

    // global parameters, one map per param tag
    private ArrayList globalParamList = new ArrayList();
    /**
     * Stays -1 until a license with a lastCheck element is parsed; buildLicense refuses to write
     * while it is -1.
     */
    private long lastCheck = -1;

    // raw license file content and its decrypted XML
    private String licenseBLOB = new String();
    private String licenseXML = new String();

    // name of demo based parameter
    public static final String IS_GMS_DEMO = "isGMSDemo";
    
    /**
     * Only stored and returned through its getter and setter here.
     */
    private long serialMismatchDetected = 0l;

    private char[] translate = { '$',

        '$', '$', '$', '$', '$', '$', '$', '$', '$', '$',

        '$', '$', '$', '$', 'A', 'B', 'C', 'D', 'E', 'F',

        'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',

        'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',

        '$', '$', 'z', 'y', 'x', 'w', 'v', 'u', 't', 's',

        'r', 'q', 'p', 'o', 'n', 'm', 'l', 'k', 'j', 'i',

        'h', 'g', 'f', 'e', 'd', 'c', 'b', 'a', '$', '$',

        ':', '$', '$', '$', '$', '$', '$', '.', '$', '$',

        '$', '$', '$', '$', '$', '$', '$', '$', '9', '8',

        '7', '6', '5', '4', '3', '2', '1', '0', '$'};
     
    
    
    private String translate_str = new String(translate);
    
    /**
     * Lock shared by getReference, clear and getGlobalParam, so readers of the global list never
     * run while the shared instance is being swapped.
     */
    private static Object objLock = new Object();
    /**
     * The shared instance. isLicenseCached becomes true only once its load succeeded.
     */
    private static GenericLicense license = null;
    private static boolean isLicenseCached = false;
    
    /**
     * Returns the shared instance. While no load has succeeded, each call builds a fresh instance
     * and loads it again, so a file that appears later gets picked up. A fresh object also keeps
     * the append-only globalParamList from collecting duplicates. Once a load succeeds, later
     * calls return the same object until clear is called.
     */
    public static GenericLicense getReference()
    {
    	synchronized(objLock)
    	{
    		if(license==null || !isLicenseCached)
    		{
    			license = new GenericLicense();
    			
    			if(Boolean.parseBoolean(license.extractCurrentLicense()[0]))
    			{
    				isLicenseCached = true;
    			}
    		}
    	}
    	
    	return license;
    }
    
    /**
     * Empties the shared instance's maps, not this object's, and resets lastCheck to -1. It then
     * drops the shared instance, so the next getReference rereads the file.
     */
    public void clear()
    {
    	synchronized(objLock)
    	{
    		if(license!=null)
    		{
    			license.productAttrMap.clear();
    			license.serviceMap.clear();
    			license.globalParamList.clear();
    			license.lastCheck = -1;
    		}
    		
    		license = null;
    		isLicenseCached = false;
    	}
    }
    
//Path to directory
    public static void setPath(String newPath)
    {
            // The string is copied; a null argument throws here rather than storing null.
            path = new String(newPath);
    }

    public static String getPath()
    {
            return path;
    }

    /**
     * Returns "" only when no product attributes were loaded. If attributes exist but lack "id",
     * the map lookup gives null instead. The next three getters follow the same pattern.
     */
    public String getProductId()
    {
            if(productAttrMap == null || productAttrMap.size() <= 0)
                    return "";

            return productAttrMap.get(ID);
    }

    public String getProductSN()
    {
            if(productAttrMap == null || productAttrMap.size() <= 0)
                    return "";

            return productAttrMap.get(SN);
    }

    public String getProductFN()
    {
            if(productAttrMap == null || productAttrMap.size() <= 0)
                    return "";

            return productAttrMap.get(FN);
    }

    public String getProductName()
    {
            if(productAttrMap == null || productAttrMap.size() <= 0)
                    return "";

            return productAttrMap.get(NAME);
    }
    
    /**
     * Looks up a global parameter by name, ignoring case; the first matching entry wins. A list
     * value is joined with commas, so ["a","b","c"] gives "a,b,c". A String value is returned as
     * stored, which may be null if the param had no value attribute. An unknown name gives "".
     */
    public String getGlobalParam(String paramName) {
    	
    	// with validation skipped, derive the instance type from the skipped services
    	if (SharedUtils.skipValidation() && paramName.equals(INST_TYPE)) {
    		boolean skipManage = SharedUtils.skipValidation(GenericLicense.MANAGE);
    		boolean skipReport = SharedUtils.skipValidation(GenericLicense.REPORT);
    		boolean skipMonitor = SharedUtils.skipValidation(GenericLicense.MONITOR);
    		
    		if (!skipManage && skipReport && !skipMonitor) {
    			return AZR;
    		} else {
    			return GMS;
    		}
    	}
    	
       String result = "";
        
       synchronized(objLock) {
    	   if(globalParamList != null && globalParamList.size() > 0) {
                for(int i=0; i < globalParamList.size(); i++) {
                        HashMap param = (HashMap)globalParamList.get(i);

                        String name = (String)param.get(NAME);

                        if(name.equalsIgnoreCase(paramName)) {
                                // Set parameters were stored by processParamTag as an ArrayList of
                                // the child values; all other parameters keep the raw value
                                // attribute string.
                                if(param.get(VALUE) instanceof ArrayList) {
                                        ArrayList values = (ArrayList)param.get(VALUE);

                                        for(int j=0; j < values.size(); j++) {
                                                if(j==values.size()-1)
                                                        result += values.get(j);
                                                else
                                                        result += values.get(j) + ",";
                                        }
                                }
                                else
                                        result = (String)param.get(VALUE);

                                return result;
                        }
                   }
               }
       }

       return result;
}
    
    public HashMap getServiceList()
    {
            return serviceMap;
    }

    /**
     * Returns the service's "id" attribute. It gives "" when the service is unknown, when its map
     * is empty, or when the attribute is missing.
     */
    public String getID(String serviceName)
    {
            HashMap service = null;
            service = (HashMap) serviceMap.get(serviceName);

            if(service != null && service.size() > 0) {
                String id = (String)service.get(ID);

                return id != null ? id : "";
            }
            else
                    return "";
    }

    public String getNodes(String serviceName)
    {
    	// When validation is skipped, every service reports "10000" nodes, whatever the file says.
    	if (SharedUtils.skipValidation()) {
    		return "10000";
    	}
    			
            HashMap service = null;
            service = (HashMap) serviceMap.get(serviceName);

            if(service != null && service.size() > 0) {
                String node = (String)service.get(NODE);

                // A service without a node attribute counts as "0" nodes, the same as an unknown
                // service.
                return node != null ? node : "0";
            }
            else
                    return "0";
    }

    /**
     * Returns the "exp" attribute as stored, unparsed; "" when the service or attribute is absent.
     */
    public String getExpiration(String serviceName)
    {
            HashMap service = null;
            service = (HashMap) serviceMap.get(serviceName);

            if(service != null && service.size() > 0)
            {
                    String exp = (String)service.get(EXPIRATION);

                    return exp != null ? exp : "";
            }
            else
                    return "";
    }

    public String getLicenseBLOB()
    {

            return licenseBLOB;
    }

    public String getLicenseXML()
    {
            return licenseXML;
    }

    /**
     * Checks whether the isGMSDemo global parameter equals "1", ignoring case; a missing or other
     * value means not a demo. The null test matters because a matched param with no value
     * attribute returns null.
     */
    public boolean isDemoLicense() {
    	
        boolean demo = false;
        
        if(getGlobalParam(IS_GMS_DEMO) != null)
        {
                demo = getGlobalParam(IS_GMS_DEMO).equalsIgnoreCase("1");
        }
        return demo;
    }

    /**
     * Skipped services always count as enabled. Otherwise Boolean.parseBoolean decides, so only
     * "true" in any case enables a service; "1", "yes" or a missing attribute give false.
     */
    public boolean isEnabled(String serviceName)
    {
    	if (SharedUtils.skipValidation(serviceName)) {
    		return true;
    	}
    	
            HashMap service = null;
            service = (HashMap)serviceMap.get(serviceName);

            if(service != null && service.size() > 0)
            {
                    String enabled = (String)service.get(ENABLED);

                    return enabled != null ? Boolean.parseBoolean(enabled) : false;
            }
            else
                    return false;
    }

    public String getType(String serviceName)
    {
            HashMap service = null;
            service = (HashMap)serviceMap.get(serviceName);

            if(service != null && service.size() > 0)
            {
                    String type = (String)service.get(TYPE);

                    return type != null ? type : "";
            }
            else
                    return "";
    }

    public String getDesc(String serviceName)
    {
            HashMap service = null;
            service = (HashMap)serviceMap.get(serviceName);

            if(service != null && service.size() > 0)
            {
                    String desc = (String)service.get(DESC);

                    return desc != null ? desc : "";
            }
            else
                    return "";
    }

    /**
     * Reads the service's map stored under the tag name "param". Because processDocument keys
     * child elements by tag name, only the last param child of a service is kept there. The list
     * is returned only if that param is named "serials", ignoring case; otherwise a new empty
     * list. The service must exist in serviceMap.
     */
    public ArrayList getSerials(String serviceName)
    {
            HashMap params = (HashMap)serviceMap.get(serviceName);

            params = (HashMap)params.get(PARAM);

            if(params != null && params.size() > 0)
            {
                    String name = (String)params.get(NAME);

                    if(name.equalsIgnoreCase(SERIALS))
                        return (ArrayList)params.get(VALUE);
            }

            return new ArrayList();
    }

    public long getLastCheck()
    {
            return lastCheck;
    }

    /**
     * Replaces the map reference itself, so later getters and buildLicense see the caller's map
     * and any changes the caller makes to it.
     */
    public void setServiceList(HashMap serviceMap)
    {
            this.serviceMap = serviceMap;
    }

    /**
     * The setters here write into an existing service's map and expect serviceName to be present
     * in serviceMap already; they never create a service entry.
     */
    public void setId(String serviceName, String id)
    {
            HashMap service = null;
            service = (HashMap)serviceMap.get(serviceName);

            service.put(ID, id);
    }

    public void setNodes(String serviceName, String node)
    {
            HashMap service = null;
            service = (HashMap)serviceMap.get(serviceName);

            service.put(NODE, node);
    }

    public void setExpiration(String serviceName, String exp)
    {
            HashMap service = null;
            service = (HashMap)serviceMap.get(serviceName);

            service.put(EXPIRATION, exp);
    }

    public void setEnabled(String serviceName, boolean enabled)
    {
            HashMap service = null;
            service = (HashMap)serviceMap.get(serviceName);

            service.put(ENABLED, Boolean.toString(enabled));
    }

    public void setType(String serviceName, String type)
    {
            HashMap service = null;
            service = (HashMap)serviceMap.get(serviceName);

            service.put(TYPE, type);
    }

    public void setDesc(String serviceName, String desc)
    {
            HashMap service = null;
            service = (HashMap)serviceMap.get(serviceName);

            service.put(DESC, desc);
    }

    public void setSerials(String serviceName, ArrayList serials)
    {
            HashMap service = null;
            service = (HashMap)serviceMap.get(serviceName);

            service.put(SERIALS, serials);
    }

    public void setLastCheck(long lastCheck)
    {
            this.lastCheck = lastCheck;
    }
    
    /**
     * Reflects the static flag, so it reports whether the shared instance loaded successfully, not
     * whether this object did.
     */
    public boolean isAvailable() {
        
       return isLicenseCached;  
    }
    
    public boolean isDemo() {
    	return false;
    }
    
    public boolean hasPerpetualLicense() {
    	return false;
    }
    
    /**
     * True only when the instance type is VPS or AZR, ignoring case. Under skipped validation
     * getGlobalParam returns only AZR or GMS, so this is true just in the AZR case.
     */
    public boolean hasViewpoint() {
        
        String globalParam = getGlobalParam(INST_TYPE); 
        
        if(!globalParam.equalsIgnoreCase(VPS) && !globalParam.equalsIgnoreCase(AZR))
            return false;
            
            return true;
    }
    
    /**
     * Node allowance comes from the REPORT service, so it is "10000" under skipped validation and
     * "0" when that service is absent.
     */
    public String getNodesAllowed()
    {
        return getNodes(REPORT);    
    }

    public long getSerialMismatchDetected() {
        return serialMismatchDetected;
    }

    public void setSerialMismatchDetected(long serialMismatchDetected) {
        this.serialMismatchDetected = serialMismatchDetected;
    }
    
    /*
     * This function parses and extracts information from the current license file.
     */
    public String[] extractCurrentLicense()
    {
            String result[] = new String[2];

            // With validation skipped, success is reported without touching the file, and all maps
            // stay empty.
            if(SharedUtils.skipValidation())
            {
        	result[0] = "true";
        	result[1] = "license file parsed successfully";   
		return result;		
            }
            
            if(path == null)
            {
                    result[0] = "false";
                    result[1] = "Path to license file not set";

                    return result;
            }


            //Get the file from the path
            File file = null;
            file = new File(path,FILENAME);
            if(!file.exists() || file.length()==0)
            {
                    result[0] = "false";
                    result[1] = "Trying to extract license file that doesn't exist";

                    return result;
            }

            StringBuffer sb = new StringBuffer();

            try {
                FileInputStream fis = new FileInputStream(file);
                //Read the file as UTF-8
                InputStreamReader isr = new InputStreamReader(fis, "UTF8");
                BufferedReader br = new BufferedReader(isr);

                int c;
                // Reads one character at a time through a UTF-8 decoder, so the text passed to
                // TEAV is the decoded characters, not raw bytes.
                while ((c = br.read()) > -1) {
                    sb.append ((char)c);
                }

                br.close();

                String xml = new String();

                try
                {
                    // Any exception from decryption is turned into a "false" result; licenseBLOB
                    // is left unchanged in that case.
                    xml = TEAV.decryptText(sb.toString());
                }
                catch(Exception e)
                {
                    String val ="0";
                    result[0] = "false";
                    result[1] = "license file not parsed successfully";

                    return result;
                }

                licenseBLOB = sb.toString();

                // Accepts only two exact openings: the standard UTF-8 declaration directly
                // followed by deaResponse, or a bare deaResponse root. Extra spaces or a
                // standalone attribute in the declaration fail this check.
                if(!xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?><deaResponse>") && !xml.startsWith("<deaResponse>"))
                {
                    result[0] = "false";
                    result[1] = "Not a valid license file";

                    return result;
                }

                // parseFile fills the maps. If it fails partway, entries added before the failure
                // remain in the maps.
                if(parseFile(xml))
                {
                        result[0] = "true";
                        result[1] = "License file parsed successfully";

                        licenseXML = xml;
                }
                else
                {
                        result[0] = "false";
                        result[1] = "Failed to parse License file";

                        return result;
                }

            } catch (IOException e) {
                result[0] = "false";
                result[1] = "Exception:" + e;

                return result;
            }

            return result;
    }

    private String decryptFile(byte[] data)
    {
        int n = data.length;
        char[] xml = new char[n];

        for(int j=0;j<n/2;j++)
        {
            // higher byte first, then lower byte, combined into one value
            short i = (short)((((short)data[2*j] & 0x00FF) << 8) | ((short)data[2*j+1] & 0x00FF));

            int quo = i/100;
            byte b = (byte)quo;

            xml[2*j] = convertByte(b);

            int rem = i%100;
            b = (byte)rem;

            xml[2*j+1] = convertByte(b);
        }

        return new String(xml);
    }

    private char convertByte(byte b)
    {
        char c='$';
        boolean t;

        t = (b>= 15) & (b<=40);
        if(t)
        {
            c = translate[b];
        }
        else
        {
            t = (b>= 43) & (b<=68);
            if(t)
            {
                c = translate[b];
            }
            else
            {
                t = (b==71);
                if(t)
                {
                    c = translate[b];
                }
                else
                {
                    t = (b==78);
                    if(t)
                    {
                        c = translate[b];
                    }
                    else
                    {
                        t = (b>= 89) & (b<= 98);

                        if(t)
                        {
                            c = translate[b];
                        }
                    }
                }
            }
        }

        return c;
    }

    /**
     * Parses the text with a non-validating DOM builder and hands the document to processDocument.
     * Any exception, including a rejected DOCTYPE or malformed XML, is printed and turns into
     * false.
     */
    private boolean parseFile(String xml)
    {

        try
        {
           DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

            dbf.setValidating(false);
            // the license never carries a DOCTYPE, so reject any to keep external entities out
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

            DocumentBuilder db = dbf.newDocumentBuilder();

            //Parse the document.
            Document document = db.parse(new InputSource(new StringReader(xml)));

                if(processDocument(document))
                        return true;

        }            
        catch (Exception e)
        {
                e.printStackTrace();
        }
                return false;
    }

    /**
     * Walks the tree shown below, using only the first product, global and services elements found
     * anywhere under the root. Missing elements cause a null dereference, which the catch turns
     * into false. Anything already stored in the maps by then stays there.
     */
    protected synchronized boolean processDocument(Document doc)
    {
        //<deaResponse>
        //___<product>
        //_______<global>
        //___________<param name= ...../>
        //_______</global>
        //_______<services>
        //___________<service  (one for each service) name="serviceName1">
        //_______________<param name="serials" ...>
        //___________</service>
        //_______</services>
        //___</product>
        //</deaResponse>
        try
        {
            Element documentElement = doc.getDocumentElement();

            Element productElement = (Element) documentElement.getElementsByTagName(PRODUCT).item(0);

            NamedNodeMap nmnp = productElement.getAttributes();

            // Every product attribute is copied, so productAttrMap keys are the attribute names as
            // written in the file.
            for(int i=0;i<nmnp.getLength();i++)
            {
            	String n = nmnp.item(i).getNodeName();
            	String v = nmnp.item(i).getNodeValue();
                productAttrMap.put(n, v);
            }
            	
            //get global tag
            Element globalElement = (Element)productElement.getElementsByTagName(GLOBAL).item(0);
            // getElementsByTagName searches all descendants, so param elements nested deeper
            // inside global are collected too, in document order.
            NodeList globalNodes = globalElement.getElementsByTagName(PARAM);

            for(int i=0;i<globalNodes.getLength();i++)
            {
            	Node node = globalNodes.item(i);

            	HashMap mapGlobalDictionary = new HashMap();

            	processParamTag(node,mapGlobalDictionary);            		

            	//add global to list
            	globalParamList.add(mapGlobalDictionary);
            }

            // services: add all service params here
            Element servicesElement = (Element)((Element)productElement.getElementsByTagName(SERVICES).item(0));
            NodeList servicesNodes = servicesElement.getElementsByTagName(SERVICE);

            for(int i=0;i<servicesNodes.getLength();i++)
            {

            	HashMap tMap = new HashMap();
            	Element servElem = (Element)servicesNodes.item(i);

            	NamedNodeMap nmnp1 = servElem.getAttributes();

            	String serviceName = "";

            	// The service's "name" attribute, matched ignoring case, becomes its key. A
            	// service without one is stored under "", and a later service with the same name
            	// replaces the earlier one.
            	for(int j=0;j<nmnp1.getLength();j++)
            	{
            		String n = nmnp1.item(j).getNodeName();
            		String v = nmnp1.item(j).getNodeValue();
            		if (n.equalsIgnoreCase("name"))
            		{
            			serviceName = v;
            		}
            		tMap.put(n, v);
            	}

            	NodeList serviceParamNodes = servElem.getChildNodes();

            	for (int j=0;j<serviceParamNodes.getLength();j++)
            	{
            		Node nl1 = serviceParamNodes.item(j);

	            	// Only element children become parameter maps; whitespace text and comments
	            	// between them are skipped. Two children with the same tag name share one key,
	            	// so the last one wins.
	            	if (nl1.getNodeType()==Node.ELEMENT_NODE)
	            	{
	            		HashMap xMap = new HashMap();
	            		processParamTag(serviceParamNodes.item(j), xMap);
	            		tMap.put(nl1.getNodeName(),xMap);
					}
				}
				serviceMap.put(serviceName, tMap);
			}

            // get Last Check Tag
            lastCheck = Long.parseLong(((Element)documentElement.getElementsByTagName(LASTCHECK).item(0)).getFirstChild().getNodeValue());

        }
        catch(Exception e)
        {
            return false;
        }

        return true;
    }

    /**
     * Copies every attribute of the node into the given map. For a "set" type with no non-empty
     * value attribute, the first text of each child element is collected into a list. That list
     * replaces VALUE. For example, a param named x of type set with value children a and b becomes
     * {name=x, type=set, value=[a, b]}.
     */
    protected synchronized void processParamTag(Node paramNode,HashMap mapGlobalDictionary)
    {
    	NamedNodeMap amap = paramNode.getAttributes();
    	String nameValue = "";
    	String typeValue = "";
    	String value = "";
    	ArrayList arrayParams = new ArrayList();

    	for(int n=0;n<amap.getLength();n++)
    	{
            String nn = amap.item(n).getNodeName();
            String nv = amap.item(n).getNodeValue();

            // Empty attribute values are not taken as name, type or value, so a value attribute
            // equal to "" still lets a set fall through to its child elements.
            if (nn.equalsIgnoreCase("name")&&!nv.equals(""))
            {
                    nameValue = nv;
            }
            if (nn.equalsIgnoreCase("type")&&!nv.equals(""))
            {
                    typeValue = nv;
            }
            if (nn.equalsIgnoreCase("value")&&!nv.equals(""))
            {
                    value = nv;
            }

            mapGlobalDictionary.put(nn,nv);
    	}
    	// no value attribute on a set: collect the child values
    	if (value.equalsIgnoreCase("") && typeValue.equalsIgnoreCase("set"))
    	{

            NodeList paramSets = paramNode.getChildNodes();


            for(int n1=0;n1<paramSets.getLength();n1++)
            {
                    Node nc = paramSets.item(n1);

                    // Any child element counts, whatever its tag name. Its first child must be a
                    // text node, or reading the value fails.
                    if(nc.getNodeType()==Node.ELEMENT_NODE)
                    {
                            Element nce = (Element)nc;

                            arrayParams.add(nce.getFirstChild().getNodeValue());
                    }
            }

            mapGlobalDictionary.put(VALUE,arrayParams);

    	}

    }

    /**
     * Rebuilds the XML the parser expects from the current maps and writes it to the license file.
     * Like extractCurrentLicense, it returns a pair of "true"/"false" and a message. It needs the
     * path set, all three collections non-empty and lastCheck loaded, which in practice means a
     * successful extractCurrentLicense or equivalent setters first.
     */
    public String[] buildLicense() {

            Document doc = null;
            Element docElement = null;
            String result[] = new String[2];

            if(path == null)
            {
                    result[0] = "false";
                    result[1] = "Path to license file not set";

                    return result;
            }

            if(serviceMap== null || globalParamList == null || productAttrMap == null || serviceMap.size() == 0 || globalParamList.size() == 0 || productAttrMap.size() == 0 || getLastCheck() == -1)
            {
                    result[0] = "false";
                    result[1] = "License file properties not set for building file";

                    return result;
            }


            try {
                DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                doc = db.newDocument();
            } catch (ParserConfigurationException e) {
                    e.printStackTrace();
            }

            //create deaResponse tag
            docElement = doc.createElement(RESPONSE);

            //create product tag
            Element productElement = doc.createElement(PRODUCT);

            //create product tag with all its attributes
        for(Object productAttr: productAttrMap.keySet()) {

            String attribute = productAttr.toString();
            String value = productAttrMap.get(attribute);


            //Create Attribute Node type
            Attr productAttribute = doc.createAttribute(attribute);
            productAttribute.setValue(value);

            productElement.setAttributeNode(productAttribute);
        }


            //create global tag under product tag
            Element globalElement = doc.createElement(GLOBAL);
            Element param = null;
            for(int j=0; j < globalParamList.size(); j++)
            {

        	    HashMap globalParamMap = (HashMap)globalParamList.get(j);


            	String nameValue = (String)globalParamMap.get(NAME);
            	String type = (String)globalParamMap.get(TYPE);

                    //Create Attribute Node type
            	param = doc.createElement(PARAM);

            	Attr globalAttribute = doc.createAttribute(NAME);
                globalAttribute.setValue(nameValue);
                param.setAttributeNode(globalAttribute);

                // Name is always written. Type is written only when present, and value becomes
                // either value child elements for a list or a value attribute for a String,
                // mirroring what processParamTag reads back.
                if(type != null)
                {
                        globalAttribute = doc.createAttribute(TYPE);
                        globalAttribute.setValue(type);
                        param.setAttributeNode(globalAttribute);
                }

                if(globalParamMap.get(VALUE) instanceof ArrayList)
                {
                	 String text = "";                                        
                	 ArrayList items = (ArrayList)globalParamMap.get(VALUE);
                     for(int k=0; k < items.size(); k++)
                     {
                          text = String.valueOf(items.get(k));

                          Node globalSet = doc.createElement(VALUE);
                          Text textValue = doc.createTextNode(text);
                          globalSet.appendChild(textValue);
                          param.appendChild(globalSet);
                     }                                                            
                }
                else
                {
                     String value = (String)globalParamMap.get(VALUE);
                     globalAttribute = doc.createAttribute(VALUE);
                     globalAttribute.setValue(value);

                     param.setAttributeNode(globalAttribute);
                }
                
                globalElement.appendChild(param);
            }

            productElement.appendChild(globalElement);
            
            //create services tag under product tag, first add all required children

            Element services = doc.createElement(SERVICES);
            Element service = null;
            Element globalParams = null;
            HashMap serviceParamsMap = null;
            ArrayList globalParamsList = new ArrayList();


            Iterator iterator = serviceMap.keySet().iterator();

            while(iterator.hasNext())
            {
            	// serviceParamsMap starts empty for each service, and again after each nested
            	// parameter map is written. A String attribute that follows a map is therefore
            	// written as a service attribute, not as another param element.
            	serviceParamsMap = new HashMap();
                String nameValue = iterator.next().toString();

                    HashMap globalParamMap = (HashMap)serviceMap.get(nameValue);
                    service = doc.createElement(SERVICE);
            
            for(Object globalParamKey: globalParamMap.keySet()) {
                    String key = globalParamKey.toString();

                    String value = "";

                    // Entries holding a HashMap came from child elements and are written as param
                    // elements, always with the tag "param" whatever their original tag. String
                    // entries become attributes of the service element.
                    if(globalParamMap.get(key) instanceof HashMap)
                    {
                    	serviceParamsMap = (HashMap)globalParamMap.get(key); 
                    }
                    else
                    {
                    	value = (String)globalParamMap.get(key);
                    }

                 if(serviceParamsMap.size() > 0) 
                 {                                                                       
                 	globalParams = doc.createElement(PARAM);
                 	globalParamsList = new ArrayList();
                     
                    for(Object serviceParamKey: serviceParamsMap.keySet()) {
                        String parameter = serviceParamKey.toString();
                        String text = "";                                                                                                
                        // Inside a parameter map, a list is written as value child elements and
                        // the continue skips making an attribute for it; Strings become
                        // attributes. globalParamsList is reset after each list so the next key
                        // starts clean.
                        if(serviceParamsMap.get(parameter) instanceof ArrayList)
                        {
                        	globalParamsList = (ArrayList)serviceParamsMap.get(parameter);
                        }
                        else
                        {
                        	text = (String)serviceParamsMap.get(parameter);
                        }
                        
                        if(globalParamsList.size() > 0)
                        {                                                    
                            for(int k=0; k < globalParamsList.size(); k++)
                            {
                                String param2 = (String)globalParamsList.get(k);

                                   Node globalSet = doc.createElement(VALUE);
                                   Text textValue = doc.createTextNode(param2);
                                   globalSet.appendChild(textValue);                                                                 
                                   globalParams.appendChild(globalSet);
                            }   
                            globalParamsList = new ArrayList();
                            continue;
                        }

                        Attr serviceAttribute = doc.createAttribute(parameter);
                        serviceAttribute.setValue(text);          
                        globalParams.setAttributeNode(serviceAttribute);  
                    }
                    service.appendChild(globalParams);
                    serviceParamsMap = new HashMap();
                    continue;
                }

                Attr globalParamAttribute = doc.createAttribute(key);
                globalParamAttribute.setValue(value);
                service.setAttributeNode(globalParamAttribute);
            }

            services.appendChild(service);
            
            }
            
            productElement.appendChild(services);
            docElement.appendChild(productElement);
            
            // create last check tag
            Element lastCheck = doc.createElement(LASTCHECK);
            Text lastCheckValue = doc.createTextNode(Long.toString(getLastCheck()));
            lastCheck.appendChild(lastCheckValue);

            docElement.appendChild(lastCheck);

            StringBuffer sb = new StringBuffer();

            //create a file in the path to write to
            File file = new File(path,FILENAME);

            // Any existing file is deleted and recreated. The identity Transformer then serializes
            // the root element into it, and the written text is read back as UTF-8 into sb.
            try {
                String filePath = file.getCanonicalPath();
                if (file.exists()) {
                        new File(filePath).delete();
                }
                //Create a file
                new File(filePath).createNewFile();

                Source source = new DOMSource(docElement);
                //Result source because we are directing the result stream to a file
                Result source2 = new StreamResult(file.toURI().getPath());

                TransformerFactory tf = TransformerFactory.newInstance();
                Transformer transformer = tf.newTransformer();

                transformer.transform(source, source2);

                FileInputStream fis = new FileInputStream(file);
                //Read the file back as UTF-8
                InputStreamReader isr = new InputStreamReader(fis, "UTF8");
                BufferedReader br = new BufferedReader(isr);

                int c1;
                while ((c1 = br.read()) > -1) {
                    sb.append ((char)c1);
                }

                br.close();

            } catch (IOException e) {
                result[0] = "false";
                result[1] = "Exception:" + e;

                return result;
            } catch (TransformerConfigurationException e) {
                result[0] = "false";
                result[1] = "Exception:" + e;

                return result;
            } catch (TransformerException e) {
                result[0] = "false";
                result[1] = "Exception:" + e;

                return result;
            }

               TEAV.encryptText(sb.toString());
               String bytes[] = new String[1];
               bytes[0] = sb.toString();

    // writes the stream to a file

            if(bytes!=null){

                // Replaces the file again, writing the text in bytes[0] as UTF-8 and overwriting
                // the transformer's output.
                try {
                    String filePath = file.getCanonicalPath();
                    if (file.exists()) {
                            new File(filePath).delete();
                    }
                    //Create a file
                    new File(filePath).createNewFile();
                    BufferedWriter output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, false), "UTF8"));
                    output.write(bytes[0]);
                    output.close();
                } catch (IOException e) {
                    result[0] = "false";
                    result[1] = "Exception:" + e;

                    return result;
                }

            }
            else {

                result[0] = "false";
                result[1] = "Encrypt text while building license file is null";

                return result;
            }

            result[0] = "true";
            result[1] = "Build license file successful";

            return result;
    }

    private byte[] encryptText(String xml)
    {


                        int i = 0;
                        int n= 0;

                        n = xml.length();

                        byte[] data = new byte[n];

                        for(int k=0; k< n; k++)
                        {
                           char c = xml.charAt(k);

                           data[k] = (byte)translate_str.indexOf(c);

                           if(data[k] == -1) //couldn't find a substitute in translate table
                                return null;
                        }

                        for(int j=0;j< n/2; j++)
                        {
                              i = ((short)data[2*j] & 0x00FF) * 100;

                              i = i + ((short)data[2*j+1] & 0x00FF);

                              data[2*j] = (byte)((i & 0xFF00) >>> 8);

                              data[2*j+1] = (byte)(i & 0xFF);

                        }

                        return data;

    }

    /**
     * Ends the process with status 1 on a fatal SAX error reported to this handler; warnings and
     * recoverable errors are ignored below.
     */
    public void fatalError(SAXParseException e) {
        System.exit(1);
    }
    
    public void warning(SAXParseException e) {
    }
    
    public void error(SAXParseException e) {
    }
    
    //------------------------------------------------------------------------
    //main program follows
    //------------------------------------------------------------------------

    public static void main(String[] args) {

        for(int i=0; i<args.length; i++)
        {
            System.out.println(args[i]);
        }

        if(args.length < 1)
        {
            System.out.println("\n Usage License <filepath>");
            System.exit(1);
        }

        GenericLicense license = new GenericLicense();
        setPath(args[args.length-1]);

        StringBuffer sb = new StringBuffer();

           //the license file in the given path
               File file = null;
               file = new File(path,FILENAME);
           try {
		       FileInputStream fis = new FileInputStream(file);
	           //Read the file as UTF-8
		       InputStreamReader isr = new InputStreamReader(fis, "UTF8");
	           BufferedReader br = new BufferedReader(isr);

                int c1;
                while ((c1 = br.read()) > -1) {
                	// NUL characters are skipped so they never reach the rewritten file or the
                	// later decryption.
                	if (c1==0)
                	{
                		continue;
                	}
                    sb.append ((char)c1);
                }

                br.close();

            } catch (Exception e) {
               e.printStackTrace();
	        }

               TEAV.encryptText(sb.toString());
               String bytes[] = new String[1];
               bytes[0] = sb.toString();

            if(bytes!=null){

                try {
                    String filePath = file.getCanonicalPath();
                    if (file.exists()) {
                            new File(filePath).delete();
                    }
                    //Create a file
                    new File(filePath).createNewFile();
                    BufferedWriter output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, false), "UTF8"));
                    output.write(bytes[0]);
                    output.close();
                } catch (IOException e) {
                       e.printStackTrace();
                }

            }

        // Uses its own instance rather than getReference, so the static cached-license flag is not
        // changed by this run.
        if(Boolean.parseBoolean(license.extractCurrentLicense()[0]))
        {
        	System.out.println("\n\tProduct Id: " + license.getProductId() + "\n\tProduct Name: " +
        			license.getProductSN() + "\n\tMGMT Enabled: " + license.isEnabled(MANAGE));

        }
        else
        {
        	System.out.println("\n Wrong license file path OR license file has been corrupted \n");
        }

        // Rebuilding runs even when the load failed. In that case the empty maps make buildLicense
        // return "false", and nothing is printed.
        if(Boolean.parseBoolean(license.buildLicense()[0]))
        {
        	System.out.println("\n license build\n");
        }

        System.exit(0);
    }
}
