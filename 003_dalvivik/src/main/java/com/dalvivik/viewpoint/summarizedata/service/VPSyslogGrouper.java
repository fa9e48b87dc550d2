/*
 * Groups raw syslog source files (".src") from one directory into per-device output files
 * (".unp"), keyed by serial number and product id. group() first asks the collector to flush, then
 * lists and optionally copies the source files. Each file is read line by line and each kept line
 * is buffered per key, or merged into web events when web consolidation applies. After each file,
 * writeVectors appends the buffers to one ".tmp" file per key and rolls it to a ".unp" file when
 * the day changes or the size limit is passed. At the end, every open temp file is renamed and the
 * source files are deleted.
 */
package com.dalvivik.viewpoint.summarizedata.service;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.ConfigFileReader;
import com.dalvivik.sgms.util.ProductizationUtil;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.common.model.WebEvent;
import com.dalvivik.viewpoint.summarizedata.common.AbstractSummarizer;
import com.dalvivik.viewpoint.util.ViewpointConstants;
import com.dalvivik.viewpoint.util.ViewpointUtil;
import com.dalvivik.viewpoint.util.VpSummarizerSettings;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Stateful grouper for one source directory; per-key maps and temp-file metadata live in instance
 * fields, so a run needs a fresh object or a call to group() with no other call in flight.
 */
public class VPSyslogGrouper {
    /**
     * Window in milliseconds within which a new web event is merged into a cached event with the
     * same key instead of being added.
     */
    private static final int WEB_EVENT_CONSOLIDATION_TIME = 5000;
    /**
     * Per key ("serial_product"), metadata of the ".tmp" file currently open for appending;
     * entries persist across source files in one run until renameTempFile removes them.
     */
    private HashMap<String,FileInfo> m_hmTempFileInfo = new HashMap<>();

    /**
     * Names and dates of the span a temp file covers, plus the bytes written to it so far; size
     * drives the roll to a new ".unp" file.
     */
    private class FileInfo {
        String fromDate = null;
        String toDate = null;
        Date fromDateFormatted = null;
        Date toDateFormatted = null;
        long size = 0;
    }

    /**
     * Per key, raw syslog lines buffered from the current source file; cleared by writeVectors
     * after each file.
     */
    private HashMap<String,Vector<String>> m_hmSyslogVectors = new HashMap<String,Vector<String>> ();
    /**
     * Per key, consolidated web events grouped by WebEvent.getKey(); cleared after each file like
     * m_hmSyslogVectors.
     */
    private HashMap<String,HashMap<String,Vector<WebEvent>>> webEvents = new HashMap<String,HashMap<String,Vector<WebEvent>>>();
    /**
     * From and to parts of the current source file name, set by parseFromAndTo before each
     * groupFile call and used to name and date temp files.
     */
    private String m_strFromName = "";
    private String m_strToName = "";
    private String m_strLocation = "";
    private Hashtable m_configValues = null;

    // collapse web events by serial number
    private HashMap<String,String> m_hCollapseWebEvents = null;
    /**
     * Serial number to flag; on VPS, a value of 1 turns on category reconciliation for that
     * serial.
     */
    private HashMap<String,Short> m_hReconcileCategories = null;

    /**
     * Size limit in bytes for one temp file before it is rolled to a ".unp" file; default 5000000,
     * overridable by "syslog.unpFileSize".
     */
    private long unpFileSize = 5000000;
    /**
     * Count of non-empty lines read, including lines later discarded as garbage or skipped.
     */
    private long messageCount = 0;
    /**
     * Maximum number of source files per run; 0 or less lists all files.
     */
    private long m_lGroupFileLimit = 0;
    private String m_strCopyFilesLocation = null;

    // Cache of hostname:category by product/serial
    private HashMap<String,Hashtable<String,String>> hostCategoryCache = new HashMap<String,Hashtable<String,String>>();
    
    /**
     * Parses the date part of a message's time="..." tag.
     */
    private SimpleDateFormat syslogDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Parses the date part of file names, such as the leading segment before the last underscore.
     */
    private SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * Reads limits and the copy location from the config table, then loads both per-serial
     * settings maps from the database through the connection pool.
     */
    public VPSyslogGrouper ( String location, Hashtable m_configValues ) {
        setLocation( location );
        this.m_configValues = m_configValues;
        setUnpFileSize( m_configValues );
        setGroupFileLimit( m_configValues );
        setSrcCopyLocation( m_configValues );

        // collapse web events by serial number
        SGMSUtil us = new SGMSUtil( DataBaseConnectionPool.getReference() );
        VpSummarizerSettings vpus = VpSummarizerSettings.getReference( DataBaseConnectionPool.getReference() );
        m_hCollapseWebEvents = vpus.getAllWebEventConsolidationBySerial();

        m_hReconcileCategories=vpus.getAllEnableWebCategoryReconcileBySerial();
    }

    private void setLocation ( String location ) {
        m_strLocation = location;
    }

    private String getLocation () {
        return( m_strLocation );
    }

    public long getUnpFileSize (){
        return ( unpFileSize );
    }

    /**
     * Leaves the current size unchanged when the key is missing or its value is not a number; the
     * parse error is only printed.
     */
    public void setUnpFileSize ( Hashtable configValues ) {
        if( configValues != null && configValues.containsKey("syslog.unpFileSize") ) {
            try {
                setUnpFileSize( Long.parseLong((String)(configValues.get("syslog.unpFileSize"))) );
            }
            catch ( NumberFormatException e ) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same rule as setUnpFileSize: a missing or unparsable value keeps the limit at its current
     * value.
     */
    public void setGroupFileLimit ( Hashtable configValues ) {
        if( configValues != null && configValues.containsKey("syslog.groupFileLimit") ) {
            try {
                setGroupFileLimit( Long.parseLong((String)(configValues.get("syslog.groupFileLimit"))) );
            }
            catch ( NumberFormatException e ) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A missing key leaves m_strCopyFilesLocation null, which makes group() skip copying.
     */
    public void setSrcCopyLocation ( Hashtable configValues ) {
        if( configValues != null && configValues.containsKey("syslog.srcCopyLocation") ) {
            try {
                m_strCopyFilesLocation = (String)(configValues.get("syslog.srcCopyLocation"));
            }
            catch ( Exception e ) {
                e.printStackTrace();
            }
        }
    }

    public void setUnpFileSize ( long fileSize ) {
        unpFileSize = fileSize;
    }

    public void setGroupFileLimit ( long fileLimit ) {
        m_lGroupFileLimit = fileLimit;
    }

    public long getGroupFileLimit () {
        return( m_lGroupFileLimit );
    }

    /**
     * Runs one full grouping pass; steps are ordered so that sources are copied before grouping
     * and deleted only after all temp files are renamed.
     */
    public void group () {
        long startTime = System.currentTimeMillis();

        String strLogString = "Started grouping syslog files";
        ViewpointUtil.logMessage( null, strLogString, "group", "VPSyslogGrouper" );
        SGMSUtil.debugOut( "VPSyslogGrouper.group(): " + strLogString );
        SGMSUtil.debugOut( "Generating file list from " + getLocation() );

        LinkedList ListOfFiles = null;

        // To prevent logging lost records, the collector will flush the in-memory queue to disk just before
        // we do readdir to get list of the src files for this run.

        // notify the syslog collector to flush its buffer

        notifySyslogCollector();

        // With a positive limit only that many ".src" files are taken per run; the rest wait for a
        // later run.
        if ( m_lGroupFileLimit > 0 ) {
            ListOfFiles = ViewpointUtil.getFiles( getLocation(), ".src", m_lGroupFileLimit );
        } else {
            ListOfFiles = ViewpointUtil.getFiles( getLocation(), ".src" );
        }

        // Returning here skips renaming and deletion, so nothing on disk changes when no source
        // files are found.
        if( ListOfFiles.size() == 0 ) {
            strLogString = "No .src files were found, abort grouping syslogs";
            ViewpointUtil.logMessage( null, strLogString, "group", "VPSyslogGrouper" );
            SGMSUtil.debugOut( "VPSyslogGrouper.group(): " + strLogString );
            return;
        }

        // Backs up each source file to the copy location before grouping; a failed copy is logged
        // and the file is still grouped and later deleted.
        if( m_strCopyFilesLocation != null && m_strCopyFilesLocation.length() > 0 ) {
            for( int i = 0, j = 1; i < ListOfFiles.size(); i++, j++ ) {
                String srcFile = (String)ListOfFiles.get(i);
                try {
                    File copySrcFile = new File( m_strCopyFilesLocation + File.separator + srcFile );
                    if( !copySrcFile.exists() )
                        copySrcFile.createNewFile();

                    SGMSUtil.copyFiles( (getLocation() + srcFile), (m_strCopyFilesLocation + File.separator + srcFile) );
                }
                catch ( IOException ioe ) {
                    SGMSUtil.debugOut( "VPSyslogGrouper.group(): Error copying file" + ioe.getMessage() );
                    ViewpointUtil.logError( ioe, "Error copying file", "group", "VPSyslogGrouper" );
                }
            }
        }

        String filename = "";
        // parseFromAndTo must run before groupFile because writeMessages names and dates temp
        // files from m_strFromName and m_strToName.
        for( int i = 0, j = 1; i < ListOfFiles.size(); i++, j++ ) {
            filename = (String)ListOfFiles.get(i);
            parseFromAndTo(filename);
            groupFile(filename);
        }

        // Temp files stay open across source files so one key can span several of them; renaming
        // here closes out every key still pending.
        renameAllTempFiles();
        deleteAllSrcFiles( ListOfFiles );

        strLogString = "Completed grouping syslog files [files count: " + ListOfFiles.size() + "] elapsed time = "+( (double)(System.currentTimeMillis() - startTime) / 1000)+" Seconds";
        ViewpointUtil.logMessage( null, strLogString, "group", "VPSyslogGrouper" );
        SGMSUtil.debugOut( "VPSyslogGrouper.group(): " + strLogString );
    }

    /**
     * Reads one source file as UTF-8, sorts each kept line into a per-key buffer or the web-event
     * cache, then flushes them all with writeVectors.
     */
    private void groupFile(String filename) {
        File sysLogFile = new File(getLocation()+filename);
        if(!sysLogFile.exists() || !sysLogFile.canRead()) {
            String strLogString = "Error: File does not exist or file cannot be read";
            ViewpointUtil.logMessage( null, strLogString, "groupFile", "VPSyslogGrouper" );
            SGMSUtil.debugOut( "VPSyslogGrouper.groupFile(): " + strLogString );
            return;
        }

        String message = "", line;
        BufferedReader fileReader = null;

        String strProduct = "";
        String strSerial = "";
        try {
            fileReader = new BufferedReader( new InputStreamReader( new FileInputStream(sysLogFile), "UTF-8" ) );
            line = fileReader.readLine();

            while(line != null){
                // Empty lines are skipped without being counted.
                if(line.length() > 0){
                    messageCount++;

                    boolean bGarbage = false;
                    for ( int i = 0; i < line.length(); i++ ) {
                        char c = line.charAt( i );

                        // discard lines containing control or out-of-range characters

                        if ( ( c < ' ' )
                              || (( c > '~' ) && ( c < '\u00a0' ))
                              || ( c > '\u2000' ))
                        {
                          SGMSUtil.debugOut( "VPSyslogGrouper.groupFile(): discarding garbage line - " + line );
                          // The next line is read here because continue bypasses the read at the
                          // bottom of the loop.
                          line = fileReader.readLine();
                          bGarbage = true;
                          break;
                        }
                    }
                    if ( bGarbage ) {
                        continue;
                    }

                    // Lines containing " m=96 " are never grouped.
                    if(line.indexOf(" m=96 ") == -1) {
                        int serialNumStart = line.indexOf("sn=");
                        int productIdStart = line.indexOf("id=");
                        if(serialNumStart > -1) {
                            // Requires at least 16 characters after the start of "sn="; shorter
                            // lines are dropped silently.
                            if((serialNumStart + 16) < line.length()) {
                                try{
                                    // If no space follows the serial, the end index is -1 and
                                    // substring throws, so the line falls into the generic catch
                                    // and is ignored.
                                    int serialNumEnd = line.indexOf(" ", serialNumStart);
                                    String serialNumber = line.substring((serialNumStart + 3), serialNumEnd);

                                    // Product id is the text between "id=" and the next space;
                                    // with no "id=" tag or no following space it stays empty and
                                    // is later mapped to UTM_ID.
                                    int productIdEnd = -1;
                                    String checkProductId = "";
                                    if(productIdStart > -1) {
                                        productIdEnd = line.indexOf(" ", productIdStart);
                                        if(productIdEnd > -1) {
                                            checkProductId = line.substring(productIdStart + 3, productIdEnd);
                                        }
                                    }

                                    // ESV_ID is first mapped to SSLVPN_ID. Then an empty id or
                                    // DALVIVIK_ID becomes UTM_ID, so all these sources share keys
                                    // with their mapped product.
                                    if( checkProductId.equalsIgnoreCase(AbstractSummarizer.ESV_ID) ) {
                                        checkProductId = AbstractSummarizer.SSLVPN_ID;
                                    }

                                    if( checkProductId.length() == 0 || checkProductId.equalsIgnoreCase(AbstractSummarizer.DALVIVIK_ID)) {
                                        checkProductId = AbstractSummarizer.UTM_ID;
                                    }

                                    // ignore CDP syslog messages
                                    if( checkProductId.equalsIgnoreCase(AbstractSummarizer.CDP_ID) ) {
                                        // skip to next syslog message
                                        line = fileReader.readLine(); 
                                        // Skips the shared read at the end of the loop, since the
                                        // next line was already read above.
                                        continue;
                                    }

                                    message = line;

                                    // consolidate web access messages
                                    strProduct = checkProductId;
                                    strSerial = serialNumber;    
                                    // Key has the form serial_product, for example serial S1 and
                                    // product P give "S1_P"; it names the temp file and output
                                    // file.
                                    String strKey = strSerial+"_"+strProduct;

                                    // Web consolidation applies only when the serial has a
                                    // non-blank setting, the product is UTM_ID and the line
                                    // contains "http " and " c=1024 "; every other line is stored
                                    // unchanged.
                                    String strCollaseEntry= m_hCollapseWebEvents.get( strSerial );                               
                                    if(strCollaseEntry != null && strCollaseEntry.trim().length() > 0
                                         && strProduct.equals( AbstractSummarizer.UTM_ID )
                                         && message.contains( "http ")
                                         && message.contains( " c=1024 ")) {
                                        storeWebEvent( strKey, message );
                                    }
                                    else {
                                        storeMessage( strKey, message );
                                    }
                                }
                                catch ( InvalidSyslogException ise ) {
                                    ViewpointUtil.logMessage( ise, ise.toString(), "groupFile", "VPSyslogGrouper" );
                                    SGMSUtil.debugOut( "VPSyslogGrouper.groupFile(): " + ise );
                                }
                                //catching any exception of bad syslog format and ignore that line
                                catch ( Exception e) {
                                    SGMSUtil.debugOut( "VPSyslogGrouper.groupFile(): exception parsing bad syslog, ignoring syslog: " + line );
                                }
                            }
                        }
                    }
                }
                line = fileReader.readLine();
            }
            // Buffers are flushed once per source file, after the whole file has been read.
            if ( fileReader != null ) {
                fileReader.close();
            }
            // A failure reading or flushing a file is only printed; group() continues with the
            // next file.
            writeVectors();
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one raw line to the key's vector, creating the vector on first use; insertion order
     * is the write order.
     */
    private void storeMessage ( String strKey, String strMessage ) {

        Vector vSyslog = null;
        if ( m_hmSyslogVectors.containsKey( strKey ) ) {
            vSyslog = (Vector) m_hmSyslogVectors.get( strKey );
        }
        else {
            vSyslog = new Vector();
            m_hmSyslogVectors.put( strKey, vSyslog );
        }

        vSyslog.add( strMessage );
    }

    // Stores a web event, consolidating it with cached events of the same key
    private void storeWebEvent( String strKey, String strMessage) throws InvalidSyslogException {   

        // webEvents
        // key:   serialNumber_product
        // value: map of event key to vector<WebEvent>

        HashMap<String, Vector<WebEvent>> hmWbCache = null;
       
        if ( webEvents.containsKey( strKey ) ) {
            hmWbCache = webEvents.get( strKey );
        }
        else {
            hmWbCache = new HashMap<String, Vector<WebEvent>>();
            webEvents.put( strKey, hmWbCache );
        }

        // Off VPS, reconciliation is always on; on VPS it is on only when the serial maps to 1 in
        // m_hReconcileCategories.
        boolean bReconcileCategories=true;

        // On VPS, reconcile categories only for serial numbers that enable it

        if ( ProductizationUtil.getInstance().isVPS() ) {  
            // Serial is the text before the first underscore of the key.
            String serialnum=strKey.split("_")[0];
            Short s=m_hReconcileCategories.get(serialnum);
            bReconcileCategories=s!=null && s==1? true: false;
        }

        Hashtable<String,String> hostCategories = null;
        
        // If web category reconcile is turned on,
        // get the category cache for this particular product/serialnumber.
        
        if ( bReconcileCategories ) {                    
            // Host-to-category cache per key; it is never cleared, so categories learned from one
            // file are reused for later files.
            hostCategories= hostCategoryCache.get(strKey);
            if ( hostCategories == null ) {
                hostCategories = new Hashtable<String,String>();
                hostCategoryCache.put(strKey, hostCategories);
            }            
        }     
        
        // An InvalidSyslogException from parsing propagates to groupFile, which logs it and drops
        // the line.
        WebEvent webEvent = parseMessage( strMessage );      
        
        // Do not produce a webevent if no source/dest ip.
        
        if ( webEvent.getSourceIp() == null || webEvent.getDestIp() == null ) {
            return;
        } else {
            if (( webEvent.getSourceIp() == null ) || ( webEvent.getDestIp() == null )) {
                return;
            }           

        }      

        // Events are grouped by WebEvent.getKey(); only events sharing that key are candidates for
        // merging.
        Vector<WebEvent>vWbcache = hmWbCache.get( webEvent.getKey() ); 

        if (vWbcache == null ) {
            vWbcache=new Vector<WebEvent>();
            hmWbCache.put( webEvent.getKey(), vWbcache );
         }

        String dstName = null;
        String category = null;
        String oOldCategory=null;
        boolean blnReconcileCategory=false;

        // If we're doing category reconcilation based on destination names,
        // look up category cache for existing category.
        
        if(bReconcileCategories) {
            dstName = webEvent.getDestName();
            category = webEvent.getCategory();             
            // Reconciliation needs both a destination name and a category on the event; otherwise
            // the event keeps what it parsed.
            if ( dstName != null && dstName.length() > 0 && category != null && category.length() > 0 ) {
                blnReconcileCategory = true;                       
                oOldCategory = hostCategories.get(dstName);   
            }
        }

        boolean b1 = false;               
        long lWebEvenConsolidationTime = WEB_EVENT_CONSOLIDATION_TIME;    

        for (WebEvent webEventA:vWbcache) {    

            if( blnReconcileCategory) {
                 // A "Not Rated" event takes the category already learned for its destination
                 // name.
                 if(category.equalsIgnoreCase("Not Rated" ) && oOldCategory!=null) {
                     webEvent.setCategory( oOldCategory );
                 }
                 else if(oOldCategory==null && !category.equalsIgnoreCase( "Not Rated" )) {                     
                     // The first rated category seen for a name is cached and then written back
                     // into every cached event of this key with the same destination name,
                     // replacing earlier categories.
                     hostCategories.put(dstName,category);
                    
                    // Find out if we've already cached some events with a NR category.
                    // If so, do a progromatic find/replace of the events in the current hash map.

                    Iterator it =  hmWbCache.keySet().iterator(); 

                    while(it.hasNext()) {
                        Object oKey = it.next();
                        Vector<WebEvent> vEvents =  hmWbCache.get( oKey );
                        for(WebEvent webEvent3:vEvents) {
                            if ( webEvent3.getDestName().equalsIgnoreCase( dstName ) ) {
                                webEvent3.setCategory( category ); 
                            }   
                        }
                    }
                 }
            }

            // Difference is new minus cached time; for example 3000 ms gives 3000 < 5000, so bytes
            // are added to the cached event. A negative difference, from a new event earlier than
            // the cached one, also counts as within the window.
            long timeDiff = webEvent.getEventTime().getTime() - webEventA.getEventTime().getTime();
            if (timeDiff < lWebEvenConsolidationTime ) {               
                 b1 = true;
                 // Every cached event inside the window receives the new event's bytes, not only
                 // the first match.
                 long lBytes = webEventA.getBytes() + webEvent.getBytes();
                 webEventA.setBytes( lBytes );
            }
        }

        // The new event is kept as its own entry only when no cached event was within the window.
        if (!b1) {
            vWbcache.add( webEvent );
        }
    }   

    /**
     * Writes each key found in either map once, then clears both maps so the next source file
     * starts empty.
     */
    private void writeVectors () {
        // We iterate thru 2 structures and extract their keys
        // into a set to remove dups. We then call writeMessage for each
        // key.

        Set keySet = new HashSet();

        keySet.addAll( m_hmSyslogVectors.keySet() );
        keySet.addAll( webEvents.keySet() );

        Iterator it = keySet.iterator(); 

        while(it.hasNext()) {
            String strKey = (String)it.next();  
            try {
                // An exception for one key is logged and the remaining keys are still written;
                // that key's buffered data is lost when the maps are cleared.
                writeMessages( strKey );
            } catch (Exception ex) {
                SGMSUtil.debugOut( "VPSyslogGrouper.writeVectors() Exception : " + ex );
            }            
        }
        m_hmSyslogVectors.clear();
        webEvents.clear();        
    }

    /**
     * Appends the key's raw lines and then its web events to "<location><key>.tmp", rolling to a
     * ".unp" file when a message date is past the file's from-date or its size passes unpFileSize.
     */
    private void writeMessages( String strKey) throws Exception {

        String strTempFile = null;
        BufferedOutputStream bosMessage = null;
        Vector vSyslog = null;
        FileInfo info = null;

        strTempFile = getLocation() + strKey + ".tmp";

        // A known key keeps its open span and only moves the to-date forward to the current source
        // file.
        if ( m_hmTempFileInfo.containsKey( strKey ) ) {
            info = m_hmTempFileInfo.get( strKey );
            info.toDate = m_strToName;
            info.toDateFormatted = fileDateFormat.parse(m_strToName.substring(0, m_strToName.lastIndexOf("_")));
        }
        else {

            // check for invalid characters
            for ( int i = 0; i < strKey.length(); i++ ) {
                // Keys holding anything other than letters, digits and underscores get no file;
                // their buffers are dropped when writeVectors clears the maps.
                if (!Character.isLetterOrDigit(strKey.charAt(i)) && (strKey.charAt(i) != '_')) 
                    return;
            }         

            info = new FileInfo();
            info.fromDate = m_strFromName;
            info.toDate = m_strToName;
            // With more than two underscore-separated parts, the from-name has a leading prefix,
            // so the date is the segment after the first underscore; otherwise it is the part
            // before the last underscore.
            if (m_strFromName.split("_").length > 2) {
                info.fromDateFormatted = fileDateFormat.parse(m_strFromName.substring(m_strFromName.indexOf("_")+1, m_strFromName.lastIndexOf("_")));
            }
            else {
                info.fromDateFormatted = fileDateFormat.parse(m_strFromName.substring(0, m_strFromName.lastIndexOf("_")));
            }
            info.toDateFormatted = fileDateFormat.parse(m_strToName.substring(0, m_strToName.lastIndexOf("_")));

            // remove dirty temp files from the previous run
            // so that we don't consolidate old messages

            m_hmTempFileInfo.put( strKey, info );

            File tmpFile = new File( strTempFile );
            if ( tmpFile.exists() ) {
                tmpFile.delete();
            }
        }

        // Opened in append mode so writes from earlier source files in this run are kept.
        bosMessage = new BufferedOutputStream( new FileOutputStream( strTempFile, true ) );

        if ( m_hmSyslogVectors.containsKey( strKey ) ) {
            vSyslog = (Vector) m_hmSyslogVectors.get( strKey );
            if( vSyslog != null ) {
                for(int i = 0; i < vSyslog.size(); i++) {
                    String messageTag = (String)vSyslog.get(i);

                    // CRLF is appended to each line, and the byte length in UTF-8 is what counts
                    // toward the size limit.
                    byte[] strMessageTag = (messageTag+"\r\n").getBytes( "UTF-8" ) ;

                    // date part of the time="..." tag
                    String strMessage = new String(strMessageTag);
                    int startIndex = strMessage.indexOf("time=\"");
                    // Date is the text from after time=" up to the next space, parsed as
                    // yyyy-MM-dd.
                    String strDate = strMessage.substring( startIndex+6, strMessage.indexOf( " ", startIndex + 6) );  

                    // A message dated after the file's from-date closes the current file and
                    // starts a new one whose from-date is the old from-date plus one day at
                    // "_000000".
                    if (syslogDateFormat.parse(strDate).compareTo(info.fromDateFormatted) > 0) {
                         Calendar dt = Calendar.getInstance(); 
                         dt.setTime( info.fromDateFormatted );

                           if ( bosMessage != null ) {
                                bosMessage.close();
                                bosMessage = null;
                            }                         

                            // Rename must happen before the map entry is replaced, because
                            // renameTempFile and getFileNameFor read the current entry.
                            renameTempFile( strKey );

                            if(i < vSyslog.size()) {

                                bosMessage = new BufferedOutputStream( new FileOutputStream( strTempFile, true ) );
                                info = new FileInfo();                          

                                dt.add(Calendar.DAY_OF_MONTH, +1);  //// add 1 day                        

                                // Month and day are zero-padded to two digits, so month 3 becomes
                                // "03" and the name parses as yyyyMMdd.
                                String day = String.valueOf(dt.get(Calendar.DAY_OF_MONTH));
                                String month = String.valueOf(dt.get(Calendar.MONTH)+1);  

                                if(month.length() == 1)
                                    month = 0+month;       

                                if(day.length() == 1)
                                    day = 0+day;

                                // Keeps the same prefix as m_strFromName when it has one, so the
                                // new from-name matches the source naming form.
                                if (m_strFromName.split("_").length > 2) {
                                    info.fromDate= m_strFromName.substring(0,m_strFromName.indexOf("_")+1) + dt.get(Calendar.YEAR) + month + day + "_000000";                           
                                    info.fromDateFormatted = fileDateFormat.parse(info.fromDate.substring(info.fromDate.indexOf("_")+1, info.fromDate.lastIndexOf("_")));

                                }
                                else {
                                    info.fromDate = dt.get(Calendar.YEAR) + month + day + "_000000";
                                    info.fromDateFormatted = fileDateFormat.parse(info.fromDate.substring(0, info.fromDate.lastIndexOf("_")));
                                 }
                                 info.toDateFormatted = fileDateFormat.parse(m_strToName.substring(0, m_strToName.lastIndexOf("_")));
                                 info.toDate = m_strToName;

                                 // Over ride the file info obj                                 
                                 m_hmTempFileInfo.put( strKey, info );
                            }                        
                    }              

                    // Message is written to whichever file is open after any roll, so it lands in
                    // the new file and counts toward its size.
                    bosMessage.write( strMessageTag );
                    info.size += strMessageTag.length;

                    // Passing the size limit closes and renames the file, and a new one starts
                    // with the source file's from and to names.
                    if ( info.size > this.unpFileSize ) {
                        if ( bosMessage != null ) {
                            bosMessage.close();
                            bosMessage = null;
                        }

                        renameTempFile( strKey );


                        if(i < vSyslog.size()) {

                            bosMessage = new BufferedOutputStream( new FileOutputStream( strTempFile, true ) );
                            info = new FileInfo();
                            info.fromDate = m_strFromName;
                            info.toDate = m_strToName;
                            if (m_strFromName.split("_").length > 2) {
                                info.fromDateFormatted = fileDateFormat.parse(m_strFromName.substring(m_strFromName.indexOf("_")+1, m_strFromName.lastIndexOf("_")));
                            }
                            else {
                                info.fromDateFormatted = fileDateFormat.parse(m_strFromName.substring(0, m_strFromName.lastIndexOf("_")));
                            }
                            info.toDateFormatted = fileDateFormat.parse(m_strToName.substring(0, m_strToName.lastIndexOf("_")));

                            m_hmTempFileInfo.put( strKey, info );
                        }
                    }
                }

                // Vector is emptied here, and writeVectors clears the map afterwards.
                vSyslog.clear();
                vSyslog = null;
            }
        }

        // Web events are written only if the serial still has a non-empty collapse setting; the
        // key always contains an underscore because groupFile builds it that way.
        String strSerial = strKey.substring( 0, strKey.indexOf("_"));
        String strCollaseEntry= m_hCollapseWebEvents.get( strSerial );
        if(strCollaseEntry!=null && strCollaseEntry.length() > 0) {
            HashMap<String, Vector<WebEvent>> hmWbCache = null;
            if ( webEvents.containsKey( strKey ) ) {
                hmWbCache = webEvents.get( strKey );
                if( hmWbCache != null ) {
                    Set keySet = hmWbCache.keySet();
                    Iterator it = keySet.iterator(); 

                    while(it.hasNext()) {
                        String strKey2 = (String)it.next();               
                        Vector<WebEvent>vWbcache=hmWbCache.get( strKey2 );
                        if (vWbcache != null) {
                        for (WebEvent webEvent2:vWbcache) {
                            // Each event is written in syslog form with CRLF, then follows the
                            // same day-roll and size-roll rules as raw lines.
                            byte[] strMessageTag = (webEvent2.getSyslogFormattedEvent()+"\r\n").getBytes( "UTF-8" );

                            // date part of the time="..." tag
                            String strMessage = new String(strMessageTag);
                            int startIndex = strMessage.indexOf("time=\"");
                            String strDate = strMessage.substring( startIndex+6, strMessage.indexOf( " ", startIndex + 6) );  

                            // Same day-change rule as for raw lines: a later date closes the file
                            // and starts one dated the next day.
                            if (syslogDateFormat.parse( strDate ).compareTo(info.fromDateFormatted) > 0) {
                                Calendar dt = Calendar.getInstance(); 
                                dt.setTime( info.fromDateFormatted );

                                if ( bosMessage != null ) {
                                    bosMessage.close();
                                    bosMessage = null;
                                }                                

                                renameTempFile( strKey );

                                // Unlike the raw-line path, the new file is opened unconditionally
                                // here.
                                bosMessage = new BufferedOutputStream( new FileOutputStream( strTempFile, true ) );
                                info = new FileInfo();                              

                                dt.add(Calendar.DAY_OF_MONTH, +1);  //// add 1 day                        

                                String day = String.valueOf(dt.get(Calendar.DAY_OF_MONTH));
                                String month = String.valueOf(dt.get(Calendar.MONTH)+1);                             

                                if(month.length() == 1)
                                    month = 0+month;

                                if(day.length() == 1)
                                    day = 0+day;

                                if (m_strFromName.split("_").length > 2) {
                                    info.fromDate= m_strFromName.substring(0,m_strFromName.indexOf("_")+1) + dt.get(Calendar.YEAR) + month + day + "_000000";                           
                                    info.fromDateFormatted = fileDateFormat.parse(info.fromDate.substring(info.fromDate.indexOf("_")+1, info.fromDate.lastIndexOf("_")));
                                }
                                else {
                                    info.fromDate = dt.get(Calendar.YEAR) + month + day + "_000000";
                                    info.fromDateFormatted = fileDateFormat.parse(info.fromDate.substring(0, info.fromDate.lastIndexOf("_")));
                                }                              

                                info.toDateFormatted = fileDateFormat.parse(m_strToName.substring(0, m_strToName.lastIndexOf("_")));
                                info.toDate = m_strToName;

                                // Over ride the file info obj                                 
                                m_hmTempFileInfo.put( strKey, info );
                            }                          

                            bosMessage.write( strMessageTag );

                            info.size += strMessageTag.length;

                            // Same size roll as for raw lines, with the new file taking the source
                            // file's from and to names.
                            if ( info.size > this.unpFileSize ) {                         
                                if ( bosMessage != null ) {
                                    bosMessage.close();
                                    bosMessage = null;
                                }                               

                                renameTempFile( strKey );                           

                                bosMessage = new BufferedOutputStream( new FileOutputStream( strTempFile, true ) );
                                info = new FileInfo();
                                info.fromDate = m_strFromName;
                                info.toDate = m_strToName;
                                if (m_strFromName.split("_").length > 2) {
                                    info.fromDateFormatted = fileDateFormat.parse(m_strFromName.substring(m_strFromName.indexOf("_")+1, m_strFromName.lastIndexOf("_")));
                                }
                                else {
                                    info.fromDateFormatted = fileDateFormat.parse(m_strFromName.substring(0, m_strFromName.lastIndexOf("_")));
                                }
                                info.toDateFormatted = fileDateFormat.parse(m_strToName.substring(0, m_strToName.lastIndexOf("_")));

                                m_hmTempFileInfo.put( strKey, info );
                            }
                        }                      
                        vWbcache.clear();
                        vWbcache = null;
                        }
                    }
                    hmWbCache.clear();
                    hmWbCache = null;
                }
            }
        }     

        // Closes the file still open for this key; the ".tmp" file stays on disk for later source
        // files or renameAllTempFiles.
        if ( bosMessage != null ) {
            bosMessage.close();
            bosMessage = null;
        }
    }

    /**
     * Closes out one key: sets its to-date to the current source file, turns the temp file into a
     * ".unp" file or deletes it if empty, and forgets the key.
     */
    private void renameTempFile (String strKey) {
        FileInfo info = m_hmTempFileInfo.get( strKey );

        info.toDate = m_strToName;

        try {
            // A parse failure leaves the previous toDateFormatted; only the string toDate is used
            // for naming.
            info.toDateFormatted = fileDateFormat.parse(m_strToName.substring(0, m_strToName.lastIndexOf("_")));
        }
        catch ( java.text.ParseException e ) {
            // non-important format exception
        }

        // Checked by size because a temp file can exist with nothing written to it.
        File tmpFile = new File( getLocation() + strKey + ".tmp" );
        // There is a case where a temp file is created but no lines written to it
        if(tmpFile.length() > 0)
            tmpFile.renameTo( new File( getLocation() + getFileNameFor( strKey ) ) );
        else
            tmpFile.delete();

        // Removing the entry makes the next write for this key create new info and start a fresh
        // temp file.
        m_hmTempFileInfo.remove( strKey );
    }

    /**
     * Builds "<from>_to_<to>_<KEY>__<n>.unp" with n the first number from 1 that is not yet used
     * in the location, so repeated spans never overwrite earlier files.
     */
    private String getFileNameFor( String strKey ) {
        int j = 0;
        boolean bContinue = true;
        FileInfo fileinfo = m_hmTempFileInfo.get( strKey );
        // Key is upper-cased in the name; for example key "s1_p" with from F and to T gives
        // "F_to_T_S1_P__1.unp" when no such file exists.
        String strFileName = fileinfo.fromDate + "_to_" + fileinfo.toDate + "_" + strKey.toUpperCase() + "__";

        File fileExist = null;
        while ( bContinue ) {
            j++;
            fileExist = new File( getLocation() + strFileName + String.valueOf( j ) + ".unp" );
            bContinue = fileExist.exists();
        }
        return( strFileName + String.valueOf( j ) + ".unp" );
    }

    /**
     * For a name "F_to_T.src", from becomes F and to becomes T, with to ending at the first dot
     * after "_to_".
     */
    private void parseFromAndTo ( String strFileName ) {
        int intToTime = strFileName.indexOf("_to_");
        if ( intToTime != -1 ) {
            m_strFromName = strFileName.substring( 0, intToTime );
            int intNextSpace = strFileName.indexOf(".", intToTime + 4);
            // With no dot after "_to_", m_strToName keeps its value from the previous file.
            if ( intNextSpace != -1 ) {
                m_strToName = strFileName.substring( intToTime + 4, intNextSpace );
            }
        }
        else {
            // "Unknown" has no underscore, so later date parsing in writeMessages fails and that
            // key's write is abandoned.
            m_strFromName = "Unknown";
            m_strToName = "Unknown";
        }
    }

    /**
     * Iterates over a copy of the key set because renameTempFile removes entries from the map
     * being walked.
     */
    private void renameAllTempFiles () {
        try {
            HashSet copy = new HashSet(m_hmTempFileInfo.keySet());
            Iterator it = copy.iterator(); 

            while(it.hasNext()) {
                String strKey = (String)it.next();
                renameTempFile(strKey);
            }
        }
        catch ( Exception ex ) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs after renaming, so sources are removed once their lines are in temp or output files;
     * copies made in group() are untouched.
     */
    private void deleteAllSrcFiles(LinkedList grpFiles) {
        // Delete existing syslog files after grouping

        if ( grpFiles != null && grpFiles.size() > 0 ) {
            for( int i = 0; i < grpFiles.size(); i++ ) {
                String strFileName = (String) grpFiles.get(i);
                
                File fileRemove = new File( getLocation() + strFileName );
                if ( fileRemove.exists() ) {
                    fileRemove.delete();
                }
            }
        }
    }

    /**
     * Sends a flush request to the collector at the scheduler's configured address, then waits 5
     * seconds for it to finish writing.
     */
    private void notifySyslogCollector() {

        String serverName = (String) m_configValues.get(ConfigFileReader.PREFIX_SCHEDULER + "ipAddress");
        // Port number is fixed in code rather than read from the config table.
        int portNumber = 21004; // manually hardcoded

        try {
            Socket socket = new Socket(serverName, portNumber);
            PrintWriter writer = new PrintWriter(socket.getOutputStream(), true);
            writer.print( "flush syslog file - summarization starting" );
            writer.close();
        }
        catch ( Exception ex ) {
            // log this exception, but do not abort grouping
            SGMSUtil.debugOut( "VPSyslogGrouper.notifySyslogCollector(): " + ex );
            // On a connection or write failure grouping goes on at once, without the wait.
            return;
        }

        // sleep here for 5 seconds
        // so that the collector can finish its i/o operation (flush)
        try {
            Thread.sleep(5*1000);
        }
        catch ( InterruptedException ex ) {
        }
    }

    /**
     * Accepts only ASCII letters, digits, dots and hyphens; an empty string passes because the
     * loop never runs.
     */
    static public boolean isValidHost(String s)
    {

	for (int i = 0; i < s.length(); i++)
	{
	    if (!(
		((s.charAt(i) >= 'A') && (s.charAt(i) <= 'Z')) || 
		((s.charAt(i) >= 'a') && (s.charAt(i) <= 'z')) ||
		((s.charAt(i) >= '0') && (s.charAt(i) <= '9')) ||
		(s.charAt(i) == '.') || 
		(s.charAt(i) == '-'))) {

		return false;
	    }
	}
	return true;
    }

    /**
     * For a valid host name that is not an IP address, keeps the last two labels, for example
     * "a.b.c.d" gives "c.d"; names with one dot, IP addresses and names with other characters are
     * returned unchanged.
     */
    static public String getDomain(String s)
    {
	if (isIPaddress(s)==false && isValidHost(s)==true)
	{
	    int pos=s.lastIndexOf('.');
	    // Second search starts before the last dot to find the dot that begins the last two
	    // labels.
	    if (pos>0) pos=s.lastIndexOf('.',pos-1);
	    if (pos>0)
	    {
		return s.substring(pos+1,s.length());
	    }
	}
	return s;
    }
    /**
     * Like getDomain but keeps the last three labels, for example "a.b.c.d" gives "b.c.d"; with
     * fewer than three dots the name is returned unchanged.
     */
    static public String getHostAndDomain(String s)
    {
        if (isIPaddress(s)==false && isValidHost(s)==true)
        {
            int pos=s.lastIndexOf('.');
            if (pos>0) pos=s.lastIndexOf('.',pos-1);
            if (pos>0) pos=s.lastIndexOf('.',pos-1);
            if (pos>0)
            {
                return s.substring(pos+1,s.length());
            }
        }
        return s;
    }
    /**
     * True only for four dot-separated parts, each at most three characters and parsing as 0 to
     * 255; for example a part "256" or a non-number part gives false.
     */
    static public boolean isIPaddress(String s)
    {
	if (s==null) return false;
	// if it's not XXX.XXX.XXX.XXX, it's not an ip address.
	String[] splits=s.split("\\.");
	// split drops trailing empty strings, so a name ending in a dot yields fewer than four parts
	// and fails here.
	if (splits.length!=4) return false;

	for (int i=0; i<4; i++)
	{
	    try {
		if (splits[i].length()>3) return false;
		if (Integer.parseInt(splits[i])<0 || Integer.parseInt(splits[i])>255) return false;
	    }
	    catch (Exception e)
	    {
		return false;
	    }
	}
	return true;
    }

    /**
     * Tokenizes the line on whitespace and fills a WebEvent from the tag=value tokens it knows;
     * unknown tokens are ignored.
     */
    private WebEvent parseMessage ( String message ) throws InvalidSyslogException {
        WebEvent event = new WebEvent();

        String strCollaseEntry= null;
        String strSerial = "";

        String dstName =  "";
        StringTokenizer tokenizer = new StringTokenizer( message );

        while ( tokenizer.hasMoreTokens() ) {
            String nextToken = tokenizer.nextToken();
            if( nextToken.startsWith("sn=") ) {
                strSerial = nextToken.substring( nextToken.indexOf('=')+1 );
                // Collapse mode for this serial, used below to choose domain or host-and-domain
                // trimming of destination names; it is null until the sn= token is seen.
                strCollaseEntry= m_hCollapseWebEvents.get( strSerial );
                event.setSerialNumber( strSerial );
            }
            else if ( nextToken.startsWith("time=") ) {
                try {   
                     // Skips "time=" and the opening quote; the clock time is the next token, and
                     // the two are joined and parsed with SYSLOG_DATE_FORMAT.
                     String date = nextToken.substring( nextToken.indexOf('=') + 2 );
                     String time = tokenizer.nextToken();

                    try {
                        event.setEventTime( ViewpointConstants.SYSLOG_DATE_FORMAT.parse(date+" "+time) );
                    }
                    catch ( ParseException e ) {
                        ViewpointUtil.logMessage( e, e.toString(), "parseMessage", "VPSyslogGrouper" );
                        SGMSUtil.debugOut( "VPSyslogGrouper.parseMessage(): " + e );
                        throw new InvalidSyslogException( e.getMessage() );
                    }
                }
                catch ( NoSuchElementException e ) {
                    ViewpointUtil.logError( null, "Malformed date/time: Message Dropped!", "parseMessage", "VPSyslogGrouper" );
                    throw new InvalidSyslogException( e.getMessage() );
                }
            }
            else if ( nextToken.startsWith("fw=") ) {
                event.setFirewallIp(nextToken.substring(nextToken.indexOf('=') + 1));
            }
            else if ( nextToken.startsWith("src=") ) {
                // Value is split on colons: part 0 is the IP, part 2 the interface and part 3, if
                // present, the DNS name; fewer than three parts throw and the line is ignored by
                // groupFile.
                String[] split = (nextToken.substring(nextToken.indexOf('=')+1)).split(":");
                event.setSourceIp(split[0]);
                event.setSourceInterface(split[2]);

                if( split.length > 3)
                    event.setSourceDns(split[3]);
            }
            else if ( nextToken.startsWith("dst=") ) {
                String[] split = (nextToken.substring(nextToken.indexOf('=')+1)).split(":");                                    
                event.setDestIp(split[0]);
                event.setDestInterface(split[2]);

                if( split.length > 3){
                    String strDest = split[3];
                    if (strDest != null && strDest.length() > 0 ) {
                        // Collapse mode "D" trims to the last two labels; any other mode keeps the
                        // last three.
                        if (strCollaseEntry != null && strCollaseEntry.equals("D")) {
                            strDest = getDomain(strDest);
                        } else {
                            strDest = getHostAndDomain(strDest);
                        }
                    }
                    event.setDestDns(strDest);
                }
            }
            else if (nextToken.startsWith("dstname=")){
                // dstname= takes the same trimming as the DNS part of dst=; an empty value leaves
                // the destination name unset.
                dstName = nextToken.substring(nextToken.indexOf('=')+1);

                String strDest = dstName;
                if (strDest != null && strDest.length() > 0 ) {
                     if (strCollaseEntry != null && strCollaseEntry.equals("D")) {
                         strDest = getDomain(strDest);
                     } else {
                         strDest = getHostAndDomain(strDest);
                     }
                     event.setDestName(strDest);             
                 }
            }
            else if ( nextToken.startsWith("rcvd=") || nextToken.startsWith("sent=") ) {
                String strBytes = nextToken.substring( nextToken.indexOf('=')+1 );
                // rcvd and sent are both added into one byte total; a non-numeric value throws
                // NumberFormatException and the line is ignored.
                event.setBytes( event.getBytes() + Long.parseLong( strBytes ) );
            }
            else if ( nextToken.startsWith("usr=") ) {
                // A quoted user name may contain spaces, so parseQuotedString reads further tokens
                // into the buffer after the opening quote.
                if ( nextToken.indexOf( '\"' ) > 0 ) {
                    StringBuffer strUser = new  StringBuffer( nextToken.substring(nextToken.indexOf('=') + 2) );
                    ViewpointUtil.parseQuotedString( tokenizer, strUser );
                    event.setUser( strUser.toString() );
                }
                else {
                    event.setUser( nextToken.substring(nextToken.indexOf('=') + 1) );
                }
            }           
            else if (nextToken.startsWith("Category=") ) {
                //
                // Category: <variable length string>, possibly quoted
                //

                String cat = "N/A"; // Not Available

                // A value longer than one character is taken as quoted: the first character is
                // skipped and the rest is read with parseQuotedString; shorter values stay "N/A".
                if (nextToken.substring(nextToken.indexOf('=') + 1).length() > 1 ) {
                     StringBuffer strCategory = new StringBuffer(nextToken.substring(nextToken.indexOf('=')+2));
                     ViewpointUtil.parseQuotedString(tokenizer,strCategory);
                     String catTokenized = strCategory.toString().trim();
                     cat = catTokenized.length() == 0 ? "N/A" : catTokenized;
                     // Replacement string "\\\\&" yields a literal backslash before each
                     // ampersand.
                     cat = cat.replaceAll("&", "\\\\&"); // escape & to \&
                }
                
                event.setCategory( cat );
            }
            else if ( nextToken.startsWith("arg=") ) {
                event.setArg( nextToken.substring( nextToken.indexOf('=')+1));
            }

        } // end while

        // Destination name falls back first to the trimmed DNS name and then to the destination
        // IP, so events without dstname= still have a name.
        if((event.getDestName() ==null) || (event.getDestName().length()<1)){

            if(event.getDestDns() !=null && event.getDestDns().length()>0){
                event.setDestName(event.getDestDns());
            }else{
               event.setDestName(event.getDestIp());
            }
        }

        return event;
    }

    public long getMessageCount () {
        return( this.messageCount );
    }

}
