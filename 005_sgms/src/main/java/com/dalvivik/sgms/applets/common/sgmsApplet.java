/*
 * Base applet that works out its server's protocol, host, port and directory from its own code
 * base, loads a theme and a locale bundle, and reads licensing flags from that server. Subclasses
 * then call the GET and POST helpers, which build URLs from the fields that init(bundleName) sets,
 * so init must run first. The long variants show a progress dialog while a request is open. The
 * session-timeout flag is static, so every instance in the JVM shares it.
 */
package com.dalvivik.sgms.applets.common;

import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JApplet;
import javax.swing.UIManager;

public abstract class sgmsApplet extends JApplet implements ActionListener {
    protected String language_code = null;
    protected String country_code = null;
    protected String protocol;
    protected String host;
    protected int    port;
    protected String codeBase;
    protected ResourceBundle resourceBundle = null;
    public static boolean isSessionTimedout = false; 
    
    public void init(String bundleName){
        super.init();
        URL url = getCodeBase();
        String file = url.getFile();
        // Trims the code-base path back to its last separator and re-appends "/"; for
        // "/sgms/applets/" the index points at the trailing slash, giving "/sgms/applets/". A path
        // with neither '\' nor '/' leaves index at -1, and substring then throws.
        int index = file.lastIndexOf('\\');
        if(index == -1)
            index = file.lastIndexOf('/');
        codeBase  = file.substring(0, index) + "/";
        protocol = url.getProtocol();
        host     = url.getHost();
        // URL.getPort() returns -1 when the code base names no port; passing -1 to the URL
        // constructor later selects the protocol's default port.
        port     = url.getPort();
        // The icons (AppletUtil, the monitor's MonUIUtil) come from the same server.
        AppletUtil.protocol = protocol;
        AppletUtil.host     = host;
        AppletUtil.port     = port;
	
	// Load the current default theme.
	AppletTheme theTheme = new AppletTheme(protocol, host, port);
	theTheme.loadTheme();
        
        // LANGUAGE and COUNTRY fall back to en and US; both codes also choose the bundle used for
        // the long-request dialog message.
        language_code = getParameter("LANGUAGE");
        if(language_code == null)
            language_code = new String("en");
        country_code = getParameter("COUNTRY");
        if(country_code == null)
            country_code = new String("US");
        // getBundle throws MissingResourceException when no bundle for this name and locale or its
        // fallbacks exists, so init would abort before licensing is loaded.
        resourceBundle = ResourceBundle.getBundle(bundleName,
                         new Locale(language_code, country_code) );
                         
        // For Japanese, if the default font cannot render katakana, switch all UI fonts to one that can.
        if ((language_code.equals("ja")) && (!getFont().canDisplay('\u30fc'))) {
            Font japaneseFont = null;
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            java.awt.Font[] allFonts = ge.getAllFonts();
            // The first font able to draw the test character is used at 14 points, and the break
            // ends the search after it even if setting the look and feel failed.
            for (int i = 0; i < allFonts.length; i++) {
                if (allFonts[i].canDisplay('\u30fc')) {
                    japaneseFont = allFonts[i].deriveFont(14.0F);
                    try {
                        // The system look and feel is installed first, since installing it
                        // afterwards would reset the font defaults written below.
                        javax.swing.UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                        
                        // replace all the fonts with japaneseFont
                        Enumeration<Object> keys = UIManager.getDefaults().keys();
                        while (keys.hasMoreElements()) {
                            String key = keys.nextElement().toString();
                            // Matches keys case-insensitively, so entries such as "Label.font" and
                            // "TextField.font" are all replaced.
                            if (key.toLowerCase().indexOf("font") != -1)
                                UIManager.put(key, japaneseFont);
                        }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
                    break;
                }
            }
        }        
        
        // load the licensing information
        loadLicensingInfo();
    }
    
    public String getCountryCode(){
        return country_code;
    }

    public String getProtocol(){
        return protocol;
    }
    
    public String getHost(){
        return host;
    }
    
    public String getLanguageCode(){
        return language_code;
    }
    
    public int    getPort(){
        return port;
    }
    
    public String getBase(){
        return codeBase;
    }
    
    public ResourceBundle getResourceBundle() {
        return resourceBundle;
    }
    
    /**
     * Reports the shared static flag, which only updateSessionTimeoutInfo changes here.
     */
    public static boolean getSessionTimeoutInfo()
    {
        return isSessionTimedout;
    }
    
    private String m_strProductName = "";
    private boolean m_bHasViewPoint = false;
    private boolean m_bHasManagement = false;
    private boolean m_bHasReporting = false;
    private boolean m_bHasMonitoring = false;
    
    /**
     * Reads one line from the server and splits it on ':' into product name and four flags;
     * "Name:1:0:1:1" gives product "Name", viewpoint on, management off, reporting and monitoring
     * on. Fields beyond those present keep their current values (initially "" and false). Returns
     * false when the request failed or the line was empty.
     */
    public boolean loadLicensingInfo()
    {
        boolean bResult = false;
        
        // This URL does not update the session timeout info
        String strReturnData = "";
        BufferedReader br = performGET("/sgms/TreeControl?action=loadLicensingInfo&doNotUpdateSessionInfo=true");
        if(br != null) {
            try {
                strReturnData = br.readLine();
                br.close();
            }
            catch(IOException e) {
                System.err.println("Exception for URL (/sgms/TreeControl?action=loadLicensingInfo&doNotUpdateSessionInfo=true): " + e);
            }
        }

        // readLine returns null on an empty response, and the empty-string default remains when
        // the connection could not be opened.
        if (strReturnData != null && strReturnData.length() > 0)
        {
            String[] arrStr = strReturnData.split(":");
            
            if (arrStr.length > 0)
                m_strProductName = arrStr[0];
            if (arrStr.length > 1)
                m_bHasViewPoint = arrStr[1].equals("1");
            if (arrStr.length > 2)
                m_bHasManagement = arrStr[2].equals("1");
            if (arrStr.length > 3)
                m_bHasReporting = arrStr[3].equals("1");
            if (arrStr.length > 4)
                m_bHasMonitoring = arrStr[4].equals("1");
            
            bResult = true;
        }
        
        return bResult;
    }
    
    public String getProductName()
    {
        return m_strProductName;
    }
    
    public boolean isVPS()
    {
        return m_bHasViewPoint;
    }
    
    public boolean hasManagementEnabled()
    {
        return m_bHasManagement;
    }
    
    public boolean hasReportingEnabled()
    {
        return m_bHasReporting;
    }
    
    public boolean hasMonitoringEnabled()
    {
        return m_bHasMonitoring;
    }
    
    public static boolean validIP(String ipAddr) {
        if(ipAddr.length() == 0)
            return false;
        int start = 0;
        int closest = 0;
        for(int i = 0; i < 3; i++) {
            closest = ipAddr.indexOf('.', start);
            if(closest == -1)
                return false;
            String num_str = ipAddr.substring(start, closest);
            try {
                int tmpNum = Integer.parseInt(num_str);
                if(tmpNum < 0 || tmpNum > 255)
                    return false;
            }
            catch(NumberFormatException nfe) {
                return false;
            }
            start = closest+1;
        }

        String num_str = ipAddr.substring(start);
        try {
            int tmpNum = Integer.parseInt(num_str);
            if(tmpNum < 0 || tmpNum > 255)
                return false;
        }
        catch(NumberFormatException nfe) {
            return false;
        }
        return true;
    }
    
    /**
     * Returns an open reader, which the caller must close, or null after logging when the URL is
     * malformed or the connection fails. Caching is disabled so repeated requests reach the
     * server.
     */
    public BufferedReader performGET(String url){
        BufferedReader br = null;
        try {
            URL get_req = new URL(protocol, host, port, url);
            URLConnection conn = get_req.openConnection();
            conn.setUseCaches(false);
            br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        }
        catch(java.net.MalformedURLException urle){
            System.err.println("Exception:  " + urle +
                               " URL: " + url);
        }
        catch (java.io.IOException e) {
            System.err.println("Exception:  " + e + 
                               " URL: " + url);
        }
        return br;
    }
    
    /**
     * Looks up the dialog text under key DATA_TRANSFERRED in the TreeControl bundle on every call,
     * using the locale chosen in init.
     */
    public BufferedReader longPerformGET(String url){
        return longPerformGET(url,
                    ResourceBundle.getBundle( "com.dalvivik.sgms.applets.TreeControl.TreeControl",
                    new Locale(language_code, country_code) ).getString("DATA_TRANSFERRED"));
    }
    
    public BufferedReader longPerformGET(String url, String message){
        // Walks up the parent chain to the nearest Frame to own the dialog; with none, the cast
        // passes null as the owner.
        Container container = getParent();
        while(container != null && !(container instanceof Frame))
            container = container.getParent();
        AProgressDialog progressDialog = new AProgressDialog((Frame)container,
                                             null, message);
        // The dialog runs on its own thread while this thread blocks in performGET. It is stopped
        // once the response stream is open, so the caller reads the body after the dialog has
        // ended.
        new Thread(progressDialog).start();
        BufferedReader br = performGET(url);
        progressDialog.stopThread();
        return br;
    }
    
    /**
     * The data is sent as-is, so it must already be form-encoded (see urlEncode). PrintStream
     * writes it using the platform default charset. Returns null on failure, as performGET does.
     */
    public BufferedReader performPOST(String url, String data){
        BufferedReader br = null;
        try{
            URL post_req = new URL(protocol, host, port, url);
            URLConnection conn = post_req.openConnection();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type",
                                    "application/x-www-form-urlencoded");
            PrintStream ps = new PrintStream(conn.getOutputStream());
            ps.print(data);
            ps.close();
            br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        }
        catch(java.net.MalformedURLException urle){
            System.err.println("Exception:  " + urle +
                               " URL: " + url);
        }
        catch (java.io.IOException e) {
            System.err.println("Exception:  " + e + 
                               " URL: " + url);
        }
        return br;
    }
    
    public BufferedReader longPerformPOST(String url, String data){
        return longPerformPOST(url, data,
                    ResourceBundle.getBundle( "com.dalvivik.sgms.applets.TreeControl.TreeControl",
                    new Locale(language_code, country_code) ).getString("DATA_TRANSFERRED"));
    }
    
    /**
     * Same owner lookup and dialog lifecycle as the GET variant, wrapped around performPOST.
     */
    public BufferedReader longPerformPOST(String url, String data,
                                          String message){
        Container container = getParent();
        while(container != null && !(container instanceof Frame))
            container = container.getParent();
        AProgressDialog progressDialog = new AProgressDialog((Frame)container,
                                         null, message);
        new Thread(progressDialog).start();
        BufferedReader br = performPOST(url, data);
        progressDialog.stopThread();
        return br;
    }

    /**
     * Encodes for form data, so "a b&c" becomes "a+b%26c". UTF-8 is a required charset, and the
     * catch returns the input unchanged.
     */
    public String urlEncode(String decodedStr)
    {
        try {
            return URLEncoder.encode(decodedStr, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            System.out.println("urlEncode() exception:" + e.getMessage());
            return decodedStr;
        }
    }

    /**
     * Turns '+' back into a space and %XX sequences into UTF-8 characters. A malformed escape such
     * as "%G1" throws IllegalArgumentException, which is not caught here.
     */
    public String urlDecode(String decodedStr)
    {
        try {
            return URLDecoder.decode(decodedStr, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            System.out.println("urlDecode() exception:" + e.getMessage());
            return decodedStr;
        }
    }

    /**
     * Writes the static flag, so the change is visible to every applet instance and to
     * getSessionTimeoutInfo.
     */
    public static void updateSessionTimeoutInfo(boolean timedout)
    {
        isSessionTimedout = timedout;
    }
}
