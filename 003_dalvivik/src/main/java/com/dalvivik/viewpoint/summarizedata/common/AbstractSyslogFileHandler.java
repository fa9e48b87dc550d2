package com.dalvivik.viewpoint.summarizedata.common;

import com.dalvivik.sgms.base.ApplianceInfoData;
import com.dalvivik.sgms.base.ApplianceInfoList;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.logging.shared.ETypeStore;
import com.dalvivik.sgms.manager.ApplianceManager;
import com.dalvivik.sgms.util.ProductizationUtil;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.SgmsException;
import com.dalvivik.viewpoint.bean.ReportTimeZones;
import com.dalvivik.viewpoint.summarizedata.service.RawSyslogDataUploader;
import com.dalvivik.viewpoint.summarizedata.service.SyslogHandler;
import com.dalvivik.viewpoint.summarizedata.service.SyslogHandlerAgent;
import com.dalvivik.viewpoint.summarizedata.service.ThreadStatsReporter;
import com.dalvivik.viewpoint.summarizedata.service.VPInfectionInspector;
import com.dalvivik.viewpoint.summarizedata.service.ViewpointManager;
import com.dalvivik.viewpoint.util.ViewpointConstants;
import com.dalvivik.viewpoint.util.ViewpointUtil;
import com.dalvivik.viewpoint.util.VpSummarizerSettings;
import com.dalvivik.ws.service.DistributionService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * 
 * This is the base class for all the SSL-VPN file handlers which handle processing of SSL-VPN syslog files.
 * This class supports multi-threads. Each handler can be run as a separate thread so that when one thread 
 * (handler) is processing one syslog file, some other can process another file or summarize the already processed file.
 * Each handler processes the syslog files and summarizes that data into the relevant database tables, thus generating the 
 * report for a specific DalviVik appliance.
 */
public  abstract class AbstractSyslogFileHandler implements ISyslogFileHandler
{
    // index of this processor thread, passed in by the constructor.
    public int processorIndex = -1; 
    
    /**
     * Not assigned in this class. It must be set before run(), since parsing, infection inspection
     * and summarizing all use it, and resetToDefaults clears it after every file.
     */
    public IParsedDataSet dataSet = null; // Holds the set of parsed syslog data of a particular type.
            
    private String syslogFileName = null;
    
    //setting this to null as error messages are written to this only on exceptions.
    private String invalidSyslogMsgFileName = null;
    
    // true only when this handler renamed the current file to its .prg name
    private boolean prgClaimed = false;
    
    protected SyslogHandlerAgent sha = null; // agent of this handler    
    
    protected String serialNumber = null;    
    private String deviceIP = null;
    private String applianceID = null; // auth filter ID
    private String eventDate = null, eventTime = null; // formated date and time w/o ms
        
    private final int NOT_FOUND = -1;
    
    /**
     * Column order must match the two values set by parseMessageForDataInRawTable.
     */
    final String[] m_astrUpDownStatusCols =
    {
        "event_time", // DATETIME (Formatted)
        "status",     // ENUM
    }; 
        
    // The raw syslog data uploader to upload syslog files to raw syslog DB.
    private RawSyslogDataUploader rawSyslogDataUploader = null;
    // The infection inspector.
    private VPInfectionInspector infInspector = null;
    private ThreadStatsReporter statsReport = null;
    
    private BufferedWriter invalidMsgBufferedWriter = null;
    
    /**
     * Counts only non-empty lines and is reset after each file.
     */
    private int numSyslogsInFile = 0; // number of messages process for one syslog file
    private int numBadSyslogsInFile = 0; // number of invalid messages for one syslog file
    
    // The limits for the set of data to be fetched. Used for null DS hosts/users
    // identification also.
    public String fromEventTime = null, toEventTime = null;

    /** Holds the completion status of summarizing data of various reports for this file */
    private HashMap repSummCompletionStatusMap = new HashMap();
    private Object repStatusMapObjLock = new Object();
    /**
     * hasSummarizingCompleted treats INITIALIZED and STARTED as still running, and
     * isSummarizationSuccessful treats only FAILED as a failure. getSummaryStatus maps any other
     * value to "Unknown".
     */
    public static final int STATUS_INITIALIZED = 0;
    public static final int STATUS_STARTED = 1;
    public static final int STATUS_COMPLETED = 2;
    public static final int STATUS_FAILED = 3;

    /**
     * Constructs a handler for SSL-VPN processing.
     * @param processorIndex The identifier for this handler. Used for reference purposes only.
     * @param agent SyslogHandlerAgent to coordinate various syslog file handlers.
     */
    public AbstractSyslogFileHandler( int processorIndex, SyslogHandlerAgent agent ) 
    {
        sha = agent;
        this.processorIndex = processorIndex;        
                               
        // The uploader comes from the shared syslog handler. The infection inspector is per
        // handler.
        if( rawSyslogDataUploader == null ) 
            rawSyslogDataUploader = sha.getSyslogHandler()
                .getRawSyslogDataUploader();
        
        if( infInspector == null ) 
            infInspector = new VPInfectionInspector();
        
        // Stats are labeled with this handler's processor index.
        statsReport = new ThreadStatsReporter( sha.getSyslogHandler()
                .getDBPool(), Integer.toString( this.processorIndex ) );
    }
   
    public ThreadStatsReporter getThreadStatsReporter()
    {
        return statsReport;
    }

    /** Determines the appliance's serial number from the syslog file name supplied
     * @param syslogFileName The name of the syslog file.
     * @return String The serial Number of the appliance that is associated with the selected file.
     */
    public static String getSerialFromFileName( String syslogFileName )
    {
        String serial = null;
        Vector vecTokens = null;
        int count = 0;
        if (syslogFileName != null)
        {
            // too few tokens would cause an array index out of bound exception
            vecTokens = SGMSUtil.Tokenize(syslogFileName, "_");
            count = vecTokens.size();
            // Expects at least seven '_'-separated parts, with "to" six from the end and the
            // serial three from the end. For example "a_b_to_c_d_SN1_e_f" has 8 parts: part 2 is
            // "to" and part 5, "SN1", is returned lowercased if its length is within the appliance
            // serial limits. Any other name yields null.
            if (vecTokens != null && count > 6)
            {
                String upToStr = (String)vecTokens.elementAt(count - 6);
                String snStr = (String)vecTokens.elementAt(count - 3);
                if (upToStr.equals("to") &&
                      snStr.length() >= ApplianceInfoList.getMinSerialLength() &&
                      snStr.length() <= ApplianceInfoList.getMaxSerialLength())
                {
                    serial = snStr.toLowerCase();
                }
            }            
        }
        return serial;        
    }

    /**
     * Gets the name of the file currently being processed by this handler.
     */
    public String getFileName()
    {
        return syslogFileName;
    }

    /**
     * Sets the SSL-VPN file to be processed and summarized by this handler.
     * @param fileNameWithoutPath The fully qualified path of the file to be processed.
     */
    @Override
    public void setFileName( String fileNameWithoutPath )
    {
        syslogFileName = fileNameWithoutPath;
        // Keeps the stats reporter in step with the file name.
        statsReport.setFilename( syslogFileName );
    }

    /*
     * Thread entry. Parses the assigned file (or fetches the raw Up/Down data),
     * summarizes it, renames the file according to the outcome and puts this
     * handler back into the queue.
     */
    @Override
    public void run()
    { 
        int statusCode = 1;
        
        boolean hasInfx = false; // Set when a infection occurs in the current file. 
        
        // parse serial from log sys file name
        String serialNumber = AbstractSyslogFileHandler
                .getSerialFromFileName( syslogFileName );
        statsReport.setFirewallSn( serialNumber );
        
        statsReport.update( "THREAD_START" );
         
        try
        {
            long timeNowInMillis = 0;
                        
            if( syslogFileName.startsWith("UPDOWNSUMMARY$")) 
            {
                // Since UPDOWNSUMMARY summarization does not require parsing, perform
                // only the summarization.
                String splitBySerialNumber;
                
                statsReport.update( "THREAD_UPDOWNSUMMARY" );
                
                // A name such as "UPDOWNSUMMARY$abc" is split at the last '$'. "abc" becomes the
                // summarization category, and the file name is cut back to "UPDOWNSUMMARY". That
                // shortened name is what later skips the file renaming and what is reported on
                // completion.
                splitBySerialNumber = syslogFileName.substring(syslogFileName.lastIndexOf("$")+1);
                syslogFileName = syslogFileName.substring(0,syslogFileName.lastIndexOf("$"));
                statusCode = doProcessingForDataInRawTable( splitBySerialNumber );               
            }
            else 
            {
                statsReport.update( "THREAD_PARSING" );
                
                // All other summarizations.
                statusCode = doProcessing();
                timeNowInMillis = (new Date()).getTime();
                
                SGMSUtil.debugOut("\n\n=============================================\n"
                      + new Date() + "\n"
                      + "Handled " + this.numSyslogsInFile + " SSL-VPN messages "
                      + "[Bad msgs: " + this.numBadSyslogsInFile + "] in " 
                      + ViewpointUtil.getTime( timeNowInMillis ) + " msecs.", ETypeStore.SYSOUT_DEBUG );
            }         
                        
            // Saved here because resetToDefaults zeroes numSyslogsInFile before the completion
            // notice is sent.
            long numMsgs = this.numSyslogsInFile; 
            
            statsReport.update( "THREAD_START_SUMMARIZING" );
            
            // Any non-zero result from parsing or raw-table processing is folded to -1, so
            // STATES[statusCode + 1] would land on index 0. The summarizing branch below only
            // yields 0 or 1, that is index 1 or 2.
            if( statusCode != 0 )
            {
                statusCode = -1;
            }
            else 
            {
                statsReport.update( "THREAD_INSPECT_INFECT" );
                                
                hasInfx = infInspector.inspectForInfection(
                        numSyslogsInFile, dataSet );
                
                statsReport.update( "THREAD_SUMMARIZING" );
                
                // Summarization is checked with a null domain. When it is switched off, the parsed
                // file still counts as a success.
                if( VpSummarizerSettings.getReference( DataBaseConnectionPool.getReference() )
                	.isSummarizeReportsEnabledForDomain( null ) )
                {
                    try 
                    {
                        this.summarize( dataSet );
                        
                        // Success only means that no report was marked STATUS_FAILED. Reports
                        // still STARTED or INITIALIZED, or none at all, count as success here.
                        if( this.isSummarizationSuccessful() ) 
                        {
                            statusCode = 0;
                        }
                        else 
                        {
                            statusCode = 1;
                        }
                    }
                    catch( Exception e ) 
                    {
                        statusCode = 1;
                        SGMSUtil.debugOut( "AbstractSyslogFileHandler[" + 
                                processorIndex+"].run(): Exception occured when summarizing file: "
                                + this.syslogFileName + ": " + e.getMessage() );
                        e.printStackTrace();
                    }
                    
                    printSummaryReport( ViewpointConstants.STATES[ statusCode + 1 ] ); // Print in verbose mode.
                    
                    timeNowInMillis = ( new Date() ).getTime();
                    
                    SGMSUtil.debugOut( "Summarized SSL-VPN messages in " + ViewpointUtil.getTime(timeNowInMillis) 
                            + " msecs. STATUS is "  + ViewpointConstants.STATES[ statusCode + 1 ] 
                            + "\n=============================================", ETypeStore.SYSOUT_DEBUG );                                           
                }
                else // Summarization not enabled.
                {                    
                    SGMSUtil.debugOut( "No SSL-VPN messages summarized as Report Summarization is disabled", ETypeStore.SYSOUT_DEBUG );
                    
                    statusCode = 0;
                }
            }
            
            statsReport.update( "THREAD_POST_SUMMARY" );
            
            // Raw-table runs have no flat file behind them, so the renaming below is skipped for
            // them.
            if( !syslogFileName.equals("UPDOWNSUMMARY") )
            {
            	String syslogFileNamePrefix = syslogFileName;
                if( syslogFileName.lastIndexOf(".") > -1 )
                {
                    syslogFileNamePrefix =
                        syslogFileName.substring(0,syslogFileName.lastIndexOf("."));
                }

                // doProcessing renamed the input to <prefix>.prg before reading it, so the outcome
                // is applied to that name.
                File processingSltFile = new File( syslogFileNamePrefix + ".prg" );
                if( statusCode == 0 ) // successful summarization
                {
                    // On success an infected file becomes .imf. Otherwise the file goes to the raw
                    // syslog uploader only when the database is not Oracle, no message was
                    // diverted to the .nmp file, and Gen2 log view is on for the serial. In every
                    // other case an existing .prg becomes .prd.
                    if( hasInfx ) // Infected.
                    {
                        processingSltFile.renameTo( new File( syslogFileNamePrefix + ".imf" ) );
                    }
                    else if( !DataBaseConnectionPool.isOracle() && invalidSyslogMsgFileName == null &&
                    		ViewpointUtil.isGen2LogViewEnabledForSerial( serialNumber, DataBaseConnectionPool.getReference() ) )
                    {
                        // "sv" is kept unless an appliance whose column 8 contains the parsed
                        // appliance ID supplies its own raw syslog DB prefix. The first matching
                        // appliance wins.
                        String sourcePrefix = "sv";
                        if( applianceID != null )
                        {
                            // TODO: get from cache on activation.
                            ApplianceManager appMgr = (ApplianceManager) ApplianceManager
                                .getReference();
                            for ( Iterator iterator = appMgr.getAppliances()
                                .iterator(); iterator.hasNext(); )
                            {
                                ApplianceInfoData appData = (ApplianceInfoData) iterator
                                    .next();
                                if ( appData.getColumnValue(8).indexOf(applianceID) > -1 )
                                {
                                    sourcePrefix = appData.getRawSyslogDBPrefix();
                                    break;
                                }
                            }
                        }
                        
                        rawSyslogDataUploader.renameFileForSyslogDataUpload( 
                                processingSltFile.getAbsolutePath(), sourcePrefix );
                    }
                    else if( processingSltFile.exists() )
                    {
                        processingSltFile.renameTo( new File( syslogFileNamePrefix + ".prd" ) );
                    }
                } 
                else if( statusCode != 0 )
                {
                    // Either parsing of data failed or summarization of data failed.
                    if( processingSltFile.exists() && prgClaimed )
                    {
                        // On failure an infected file still becomes .imf. A file that had messages
                        // diverted to the .nmp file is deleted, and any other file is renamed to
                        // .unp.
                        if( hasInfx )
                        {
                            processingSltFile.renameTo( new File( syslogFileNamePrefix + ".imf" ) );
                        }                        
                        else
                        {
                            if( invalidSyslogMsgFileName != null )
                            {
                                processingSltFile.delete();
                            }
                            else
                            {
                            	processingSltFile.renameTo( new File( syslogFileNamePrefix + ".unp" ) );
                            }
                        }
                    }
                    else if( !processingSltFile.exists() )
                    {
                        // When no .prg exists, a leftover .unp with the same prefix is renamed to
                        // .prd and the failure is logged.
                        File unprocessedSltFile = new File( syslogFileNamePrefix + ".unp" );
                        if( unprocessedSltFile.exists() )
                        {
                        	SGMSUtil.debugOut( "AbstractSyslogFileHandler[" + processorIndex +
                        			"].run():Parsing failed for file " + syslogFileNamePrefix + " - skipping file ." );
                            unprocessedSltFile.renameTo( new File( syslogFileNamePrefix + ".prd" ) );
                            // Parsing failed hence notify syslogmanager.
                            ViewpointUtil.logError( null, "Parsing failed for file " + syslogFileNamePrefix + " - "
                                + "skipping file .", "run()", "AbstractSyslogFileHandler" );
                        }
                    }
                }
            }            
            
            // Captured before resetToDefaults, which blanks syslogFileName to "".
            String fileName = syslogFileName;
                        
            // Reset all the class fields to the defaults.
            resetToDefaults();
            
            statsReport.update( "THREAD_IDLE" );
            
            try
            {
                // notify action handler that we are done summarizing.
                sha.notifyCompletion( serialNumber, fileName, numMsgs, STATUS_COMPLETED );
                
                // Post itself back to the queue for any further processing.
                sha.getSslvpnHandlerQueue().put( this );
                
                SGMSUtil.debugOut( "AbstractSyslogFileHandler[" + processorIndex
                        + "].run(): --------- PUT ITSELF IN QUEUE", 2 );
            }
            catch( InterruptedException ie )
            {
                SGMSUtil.debugOut( "AbstractSyslogFileHandler[" + processorIndex
                        + "].run(): Failed to put this thread in the thread pool queue map: "
                        + ie );
                ie.printStackTrace();
            }
            catch( Exception e )
            {
                SGMSUtil.debugOut( "AbstractSyslogFileHandler[" + processorIndex
                        + "].run(): Failed to put this thread in the thread pool queue map: "
                        + e );
                e.printStackTrace();
            }
            
            statsReport.removeStatus();
        }
        catch( Exception e )
        {
            // On an unexpected error the renaming, reset and completion notice are all skipped.
            // The handler still puts itself back into the queue so it stays available for later
            // files.
            SGMSUtil.debugOut( "AbstractSyslogFileHandler[" + processorIndex
                            + "].run(): Exception occured when processing file: " + syslogFileName + ": " + e.getMessage() );
            e.printStackTrace();
            
            try
            {
                // Post itself back to the queue for any further processing.
                sha.getSslvpnHandlerQueue().put( this );
                
                SGMSUtil.debugOut( "AbstractSyslogFileHandler[" + processorIndex
                    + "].run(): --------- PUT ITSELF IN QUEUE", 2 );
            }
            catch( InterruptedException ie )
            {
                SGMSUtil.debugOut( "AbstractSyslogFileHandler[" + processorIndex
                        + "].run(): Failed to put back this thread in the thread pool queue map: "
                        + ie );
                ie.printStackTrace();
            }
            catch( Exception e1 )
            {
                SGMSUtil.debugOut( "AbstractSyslogFileHandler[" + processorIndex
                        + "].run(): Failed to put back this thread in the thread pool queue map: "
                        + e1 );
                e1.printStackTrace();
            }           
        }        
    }

    /**
     * Parses the specified (unparsed) syslog line and populates the pre-defined fields with this message's relevant data..
     *
     * @param dataSet The parsed data set where parsed data objects are to be added.
     * @param unparsedMessage The (unparsed) syslog line.
     * 
     * @return 0 if no errors and 1 if message not meant for this server 
     */
    @Override
    public int parse( IParsedDataSet dataSet, String unparsedMessage ) throws Exception
    {
        int status = 0;
        StringTokenizer st = new StringTokenizer( unparsedMessage );
        String previousTokenValue = "";
        
        String token;
                            
        while (st.hasMoreTokens()) // tokenizing message
        {
            token = st.nextToken(); // get token        
            
            // Tokens are whitespace-separated key=value pairs. Only id, sn, vp_time, time and fw
            // are read, and every other token is ignored.
            if ( token.startsWith("id=") ) // appliance id
            {
                applianceID = token.substring(token.indexOf('=')+1);
            }
            else if ( token.startsWith("sn=") ) // serial number
            {
                serialNumber = token.substring( token.indexOf('=') + 1 );
                
                // Outside VPS, a message whose serial is distributed to another server is written
                // to the .nmp file. Tokenizing then stops, so later fields of that message are not
                // read.
                if ( !ProductizationUtil.getInstance().isVPS() 
                   && DistributionService.getReference().isApplianceSnDistributed( serialNumber ) )
                {
                    // Add message to the invalid messages log file. 
                    // Doing this instead of dropping the file.
                    status = 1; // not meant for this server
                    writeMessage( unparsedMessage );
                    break;
                }
                else if ( !ProductizationUtil.getInstance().isVPS() )
                {
                    // With a scheduler association, a message whose unit belongs to a different
                    // scheduler ID is diverted to the .nmp file as above. An empty local scheduler
                    // ID lets every message through.
                    if( SyslogHandler.needAssociateScheduler() )
                    {
                        String schedulerID = SyslogHandler.getSchedulerID();
                        String sslvpnUnitSchedulerId = getVPManager()
                            .getSSLVPNData( serialNumber, ViewpointManager.m_paramsColumns[2] ).trim();
    
                        if ( schedulerID.length() > 0 && !sslvpnUnitSchedulerId.equals( schedulerID ) )
                        {
                            status = 1;
                            writeMessage( unparsedMessage );
                            break;
                        }
                    }
                    else
                    {
                        String sslvpnValue = getVPManager()
                            .getSSLVPNData( serialNumber, ViewpointManager.m_paramsColumns[1] ).trim();
                                
                        // A value of "-1" in the timezone column also gives status 1, but unlike
                        // the cases above the message is not written to the .nmp file.
                        if( sslvpnValue.equals( "-1" ) )
                        {
                            status = 1;
                            break;
                        }
                    }
                }
            }
            else if ( token.startsWith("vp_time=")) { // date (MM/dd/yyyy) or time (HH:mm:ss)
                try
                {
                    // The +2 skips both '=' and the opening quote. The token `vp_time="D` gives
                    // eventDate D, and the next token `T"` gives eventTime T with the closing
                    // quote cut off.
                    eventDate = token.substring(token.indexOf('=')+2); // 2: get date as var=date[WHITESPACE]
                    eventTime = st.nextToken();
                    
                    int strIndex = eventTime.indexOf('"');
                    // When the time token has no quote, the quote must close on a following `UTC"`
                    // token, in any case. Anything else throws, and the catch logs and rethrows so
                    // the whole line is dropped.
                    if (strIndex == -1)
                    {
                        String nextToken = st.nextToken();
                        if (!nextToken.equalsIgnoreCase("UTC\""))
                        {
                            throw new NoSuchElementException("No end quote for date/time found('time=')");
                        }
                    }
                    else
                    {
                        eventTime = eventTime.substring(0, strIndex);
                    }
                    
                    String[] formattedVals = formEventDateAndTime(eventDate, eventTime, serialNumber);
                    eventDate = formattedVals[0];
                    eventTime = formattedVals[1];
                }
                catch (Exception ex)
                {
                    ViewpointUtil.logError(null,
                            "Malformed date/time: Message Dropped!", "parse", "AbstractSyslogFileHandler");
                    throw ex; // re-throwing exception for syslog message
                }
            }
            else if ( token.startsWith("time=")) { // date (MM/dd/yyyy) or time (HH:mm:ss)
                try
                {
                    // time= fills date and time only if they are still null for this line. Since
                    // vp_time= always overwrites them, vp_time= wins whichever order the two
                    // appear in.
                    if (eventDate == null || eventTime == null) // use TimeStamp if exists
                    {
                        eventDate = token.substring(token.indexOf('=')+2); // 2: get date as var=date[WHITESPACE]
                        eventTime = st.nextToken();
                        
                        int strIndex = eventTime.indexOf('"');
                        if (strIndex == -1)
                        {
                            String nextToken = st.nextToken();
                            if (!nextToken.equalsIgnoreCase("UTC\""))
                            {
                                throw new NoSuchElementException("No end quote for date/time found('time=')");
                            }
                        }
                        else
                        {
                            eventTime = eventTime.substring(0, strIndex);
                        }
                        
                        String[] formattedVals = formEventDateAndTime(eventDate, eventTime, serialNumber);
                        eventDate = formattedVals[0];
                        eventTime = formattedVals[1];
                    }
                }
                catch (Exception ex)
                {
                    ViewpointUtil.logError(null,
                            "Malformed date/time: Message Dropped!", "parse", "AbstractSyslogFileHandler");
                    throw ex; // re-throwing exception for syslog message
                }
            }            
            else if ( token.startsWith("fw=")) { // device ip (IPv4 format)
                deviceIP = token.substring(token.indexOf('=')+1);
            }           
        }
                    
        // Need to add the below if condition before parseForAppliance
        // function isssued. This is done to check only after the complete info is
        // parsed - i.e. after the complete message string is read. 
        // If not, then a message that is supposed to be dropped will also be added
        // to the invalid syslog messages log file.
        
        /** Not meant for this server, so no need to process message */
        if ( status != 1 ) // Added to ensure that message is not parsed once again when
                           // there is no or incorrect SN
        {
            parseForAppliance(unparsedMessage);
        }
        
        return status;
    }

    /**
     * Parse responsibility for whole file(syslog) messages.
     * @return the status of the last parsed line, 1 if no line was parsed
     */
    private int doProcessing()
    {
        // Stays 1 when the file is missing or unreadable, when another thread holds its .prg, or
        // when it has no non-empty line.
        int statusCode = 1;
        BufferedReader fileReader = null;
        String baseName = this.syslogFileName; // .slt or unp
        prgClaimed = false;
        try
        {
            File file = new File(syslogFileName);
            if (file.exists() && file.isFile() && file.canRead()) // file exists and can read
            {
                if (syslogFileName.lastIndexOf(".") != -1)
                {                   
                    baseName = syslogFileName.substring(0,syslogFileName.lastIndexOf("."));
                }

                String praFile = baseName + ".prg"; // processing SSL-VPN flat file
                File praFileFile = new File(praFile); // create File obj from processing slt flat file.                
                
                  
                // Error if check added to see if any 2 processor threads try to operate over
                // same log file at the same time.   
                if( !praFile.equalsIgnoreCase( syslogFileName ) )                                   
                {                
                    if( praFileFile.exists() ) 
                    {
                        /** In this case another thread is processing this log file. Hence dropping the file */
                        SGMSUtil.debugOut( "AbstractSyslogFileHandler[" + processorIndex
                        	+ "].doProcessing(): Specified file [" + syslogFileName + "] is " +
                        	"currently being processed by another thread");
                        
                        return 1; // dropping the file
                    }
                    
                    // Rename xyz.(unp/nmp) to xyz.prg so that other processor threads dont pick up the same file.
                    file.renameTo( praFileFile );
                    prgClaimed = true;
                }
                
                SGMSUtil.debugOut( "AbstractSyslogFileHandler[" + this.processorIndex 
                    +"].doProcessing(): AbstractSyslogFileHandler started for flat file: " 
                    + syslogFileName );

                String line = null;
                
                // explicit UTF-8 encoding for the temporary copy files.
                fileReader = new BufferedReader(new InputStreamReader(new FileInputStream(praFile),"UTF-8"));
                fileReader.mark(1); // a UTF-8 BOM reads as the one character U+FEFF; other text is read again
                if (fileReader.read() != '\uFEFF') fileReader.reset();
                line = fileReader.readLine();
                while (line != null) 
                {
                    try
                    {                        
                        // Empty lines are neither counted nor parsed.
                        if (line.length() > 0)
                        {
                            this.numSyslogsInFile++;
                            eventDate = null;
                            // Both are nulled before every line so a time never carries over from
                            // the previous message.
                            eventTime = null; // ensure values are parsed from each line
                            
                            // statusCode keeps only the result of the last parsed line. A line
                            // that throws leaves the previous value in place.
                            statusCode = parse(dataSet, line); // 1 if not meant for this server                            
                                                        
                            if( statusCode == 0 )
                            {
                                // Only for parsed syslogs.
                            	String sslvpnTZ = getVPManager().getSSLVPNData(serialNumber, ViewpointManager.m_paramsColumns[1]).trim();
                                // Only lines meant for this server feed the infection interval,
                                // shifted by the unit's timezone column. A non-numeric column
                                // value throws NumberFormatException, which the per-line catch
                                // logs before moving on.
                                String eventTimeInGmt = eventDate + " " + eventTime;
                                String tzOffset = ReportTimeZones.getFirewallTimeZoneOffset( 0, Integer.parseInt(sslvpnTZ) );
                                eventTimeInGmt = getVPManager().getEventTimeInLocalTime( eventTimeInGmt, tzOffset ); //TODO: get offset in minutes in get reference method.

                                infInspector.determineFileInterval( eventTimeInGmt );
                            }
                        }
                    }
                    catch( Exception e ) // exception while parsing individual log lines
                    {
                        String msg = "Exception while parsing the message " + line + ": "
                        + e.getMessage();
                        
                        // SgmsException messages are logged as they are, without the raw line.
                        if( e instanceof SgmsException ) 
                        {
                            msg = e.getMessage();
                        }
                        
                        SGMSUtil.debugOut( "AbstractSyslogFileHandler[" + this.processorIndex
                                + "].doProcessing(): " + msg );
                        e.printStackTrace();
                    }
                    finally 
                    {
                        // readLine has already read the line's \r\n.
                        line = fileReader.readLine();
                    }
                }
                
                try 
                {
                    // to close the flat file
                    if( fileReader != null ) 
                    {
                        fileReader.close();
                        fileReader = null;
                    }                
                }
                catch( Exception e ) 
                {
                    e.printStackTrace();
                    
                    SGMSUtil.debugOut( "AbstractSyslogFileHandler[" + this.processorIndex 
                        + "].startParsing(): Exception while closing the flat file "
    					+ praFile + "\n" + e.getMessage() );
                }            
                
                try
                {
                    // The writer exists only if writeMessage ran for this file. Closing it
                    // finishes that file: <prefix>.nmp is renamed to <prefix>.nmm.
                    if (invalidMsgBufferedWriter != null)
                    {
                        invalidMsgBufferedWriter.close();
                        invalidMsgBufferedWriter = null;
                        
                        if (invalidSyslogMsgFileName != null)
                        {
                            File nmpInvalidMsgFile = new File(invalidSyslogMsgFileName + ".nmp");
                            File nmmValidMsgFile = new File(invalidSyslogMsgFileName + ".nmm");
                            if(nmpInvalidMsgFile.exists()){//true only if a message is traversed in the log.
                                nmpInvalidMsgFile.renameTo(nmmValidMsgFile);
                            }
                        }
                    }
                }
                catch (IOException ex)
                {
                    SGMSUtil.debugOut( "AbstractSyslogFileHandler[" + this.processorIndex 
                        + "].doProcessing(): Exception while closing the invalidMsgBufferedWriter buffer\n"
                        + ex.getMessage() );
                    ex.printStackTrace(); 
                }
            } // end file.exists()
        }
        catch( Exception e ) // core exception
        {
            // An error outside the per-line catch returns whatever status the last parsed line
            // left.
            SGMSUtil.debugOut( "AbstractSyslogFileHandler[" + this.processorIndex + "].doProcessing(): " +
            		"Exception occured when processing the syslog file: " + syslogFileName + "\n"
                + e.getMessage() );
            e.printStackTrace();
        }         
        
        return statusCode;
    }

    /**
     * Parses the raw data stored in DB raw tables db and populates the pre-defined fields.
     *
     * @param summarizationCategory Indicates which data is to be processed.
     * 
     * @return 0 if the data was processed and -1 if it could not be fetched 
     */
    protected int doProcessingForDataInRawTable( String summarizationCategory )
    {
        int statusCode = -1;
        
        // Get the raw data from DB table and parse the data.
        Vector vctr = null;
        String[] rowData = null;
        
        try
        {
                // Rows from both queries are handled in one pass. Any exception here returns -1 so
                // the whole category fails.
                vctr = getVPManager().getUnitUpDownStatusData(new String(summarizationCategory), 2);
                vctr.addAll(getVPManager().getUnitUpDownStatusData(new String(summarizationCategory), 4));
            
        }
        catch (Exception e)
        {
            SGMSUtil.debugOut("AbstractSyslogFileHandler[" + this.processorIndex +
                "].doProcessingForDataInRawTable(): Error getting raw data from database" +
                " for Up/Down Unit Status report summarization.");
            e.printStackTrace();
            
            // Error occurred in getting data from DB for this category.
            // Return error so that this category can be attempted again.
            return statusCode;
        }
    
        if ( vctr != null )
        {
            for ( int index = 0; index < vctr.size(); index++ )
            {
                rowData = (String[]) vctr.elementAt( index );
                parseMessageForDataInRawTable( rowData );
            }
            
            // 0 is returned even when no rows came back.
            statusCode = 0;
        }
        else
        {
            // Nothing to do.
        }
        
        return statusCode;
    }
    
    /**
     * Parses the specified <code>rowData</code> and populates the pre-defined
     * fields with this message's relevant data.
     * 
     * @param rowData The Row Data to be parsed.
     */
    public void parseMessageForDataInRawTable( String[] rowData )
    {
        if ( rowData == null )
            return;
        
        // Row layout: [0] serial, [1] "date time" with optional fractional seconds, [2] status.
        // The same server filter as parse() applies, but a failed lookup skips only this row.
        serialNumber = rowData[0];
        if( SyslogHandler.needAssociateScheduler() )
        {
            String schedulerID = SyslogHandler.getSchedulerID();
            String sslvpnValue = "";
            
            try
            {
                sslvpnValue = getVPManager()
                    .getSSLVPNData( serialNumber, ViewpointManager.m_paramsColumns[2] ).trim();
            }
            catch( Exception e )
            {
                SGMSUtil.debugOut( "AbstractSyslogFileHandler[" + this.processorIndex
                        + "].parseMessageForDataInRawTable(): Error getting Firewall Data from database for: "
                        + serialNumber );
                e.printStackTrace();
                
                return;
            }

            if ( schedulerID.length() > 0 && !sslvpnValue.equals( schedulerID ) )
                return;
        }
        else
        {
            String sslvpnValue = "";
            
            try
            {
                sslvpnValue = getVPManager()
                    .getSSLVPNData( serialNumber, ViewpointManager.m_paramsColumns[1] ).trim();
            }
            catch( Exception e )
            {
                SGMSUtil.debugOut( "AbstractSyslogFileHandler[" + this.processorIndex
                        + "].parseMessageForDataInRawTable(): Error getting SSL-VPN Timezone information from database for: "
                        + serialNumber );
                e.printStackTrace();
                
                return;
            }
            
            if ( sslvpnValue.equals( "-1" ) )
            {
                return;
            }
        }
        
        IParsedDataObject multiEventObject = null;
        String[] formattedVals = null;       
        
        // The message starts with the event time.
        try{
        // A row that fails to convert leaves formattedVals or multiEventObject null, and that row
        // is skipped below. Only the first data object listed for the serial and converted date
        // receives the row.
        StringTokenizer st = new StringTokenizer( rowData[1] );
        String eventDate = st.nextToken();
        String eventTime = st.nextToken();

        // The event time is converted using the timezone of the firewall,
        // not the server timezone.

        // Taking log view event entries' timezone without milliseconds.
        int msIndex = eventTime.indexOf(".");
        // "12:34:56.789" becomes "12:34:56" before conversion.
        if (msIndex != -1)
        {
            eventTime = eventTime.substring(0, msIndex);
        }
        formattedVals = formEventDateAndTime(eventDate, eventTime, serialNumber);
        
        // Fetch the 'updownstatusEvt' data object of this appliance for the
        // event date from 'dataSet'. Raw data is then added row-wise.
                
        // If formEventDateAndTime fails, the catch block below
        // logs the error and processing continues with other rows.
        multiEventObject = (IParsedDataObject) this.dataSet
            .getDataObjectForAnAppliance( serialNumber, formattedVals[0], "updownstatusEvt" ).get(0);      
        }
        catch (Exception ex)
        {
            ViewpointUtil.logError(null, "Malformed date/time: Message Dropped!",
                    "doProcessingForDataInRawTable", "AbstractSyslogFileHandler");
        }
        
        
        // Create the data frame for the graph.
        if ( formattedVals != null && multiEventObject != null )
        {
            // The order, time then status, must match m_astrUpDownStatusCols, the columns
            // createDataObject gives to "updownstatusEvt" objects.
            List data = new ArrayList(); 
            data.add( formattedVals[1] ); // the time of issue.
            data.add( rowData[2] ); // status.
            
            multiEventObject.setData( data.toArray() );
        }
        else
        {
            // Nothing to do.
        }
    }

    /** Access method to get class ViewpointManager. This is needed to access the
     * SSL-VPN manager functions.
     * @return SSL-VPN manager class.
     */
    public ViewpointManager getVPManager()
    {
        return this.sha.getVPManager();
    }

    /**
     * Gets the appliance S/N for All Appliance reports.
     * @return The appliance serial number.
     */
    public String getSerial()
    {
        return serialNumber;
    }

    /**
     * Gets the IP address of the appliance being processed.
     */
    public String getApplianceIP()
    {
        return deviceIP;
    }

    /**
     * Gets the ID of the appliance being processed.
     */
    public String getApplianceID()
    {
        return applianceID;
    }

    /**
     * Gets the date associated with the current appliance.
     * @return The date.
     */
    public String getEventDate()
    {
        return eventDate;
    }

    /**
     * Gets the time associated with the current appliance.
     * @return The time.
     */
    public String getEventTime()
    {
        return eventTime;
    }

    /**
     * Gets the index of this processor thread.
     * @return The index value as int.
     */
    public int getProcessorIndex()
    {
        return processorIndex;
    }

    /**
     * Sets the summarizing status of the report represented by <code>reportName</code>
     * as <code>status</code>. This is used to mark few reports as successful and few as
     * failure after all the reports summarization is completed.
     *
     * @param reportName The name of report whose summarizing status has to be set.
     * @param status The status to be set as value of summarizing status of the above
     *                report.
     */
    public void setSummStatusForReport(String reportName, int status)
    {
        synchronized (repStatusMapObjLock)
        {
            repSummCompletionStatusMap.put(reportName, new Integer(status));
        }
    }

    /**
     * Checks whether the SSL-VPN summarizing for all reports for this file has completed or not.
     * @return true if all reports summarizing for this file has been completed.
     *         false if summarizing is in processing for any report.
     */
    public boolean hasSummarizingCompleted()
    {
        // An empty map counts as completed.
        boolean hasCompleted = true;
        synchronized (repStatusMapObjLock)
        {
            Iterator statItr = repSummCompletionStatusMap.keySet().iterator();
            String key = null;            
            while (statItr.hasNext())
            {
                key = (String)statItr.next();
                if (((Integer)repSummCompletionStatusMap.get(key)).intValue() == STATUS_STARTED ||
                        ((Integer)repSummCompletionStatusMap.get(key)).intValue() == STATUS_INITIALIZED)
                {
                    // One more report summarization is still in process.
                    hasCompleted = false;
                    break;
                }
            }
        }
        return hasCompleted;
    }

    /**
     * Checks whether summarizing of log file for the appliance is successful or not.
     * It returns false if any of the report summarizations has failed.
     * 
     */
    public boolean isSummarizationSuccessful()
    {
        // An empty map counts as success.
        boolean isSuccess = true;
        Iterator statItr = repSummCompletionStatusMap.keySet().iterator();
        String key = null;            
        while (statItr.hasNext())
        {
            key = (String)statItr.next();
            if (((Integer)repSummCompletionStatusMap.get(key)).intValue() == STATUS_FAILED)
            {
                // Make the status of file summarizing failed if
                // one of the reports is failed.
                isSuccess = false;
                break;
            }
        }
        return isSuccess;
    }

    /** Determines if the passed message can be parsed.
     * @param msg The syslog message to be checked.
     * @return the message starting at the found identifier tag.
     */
    private String validateMessage(String msg) throws Exception 
    {
        boolean valid = false;
        int index = -1; // default error code to indicate message beginning at checked 'id=' tag
        Vector valTokens = new Vector();
   
        valTokens.addElement("id=sslvpn");
        valTokens.addElement("id=esv");
        // make sure message begins with correct message identifier tag 
        // Some time we are getting the messages which should be discarded:
        // eg: id=dalvivik time="2008-07-27 04:48:20 EDT+3" fw=... did=... proto=tcp/3389 
        // src=... dst=... rule=(2)/WAN1/Ports/allowed note="TCP 3-Way Handshake" 
        // js_token=5D5A9C0A pri=1 sentBytes=0 rcvdBytes=44 dropCount=-960394 duration=0sn=X130
        
        
        for ( int i = 0; i < valTokens.size(); i++ )
        {
            index = msg.indexOf( (String) valTokens.elementAt(i));
            
            if ( index > NOT_FOUND )
            {
                valid = true;
            }
        }

        if (!valid)
        {
        	numBadSyslogsInFile++;
            throw new Exception( "BAD message: Doesnt contain required appliance identifier tag 'id=': \r\n" + "\t" + "{" + msg + "}");
        }
        
        return msg.substring(index);
    }

    /**
     * Formats the event time passed to the local date and time corresponding
     * to the appliance time.
     * <p>
     * <br>E.g., the firewall logs event in its local time (GMT+0530), the
     * reports timezone is set to say, GMT+0600, the time of occurance in local
     * time 12:00PM should display be calculated as 11:30AM.
     * @param eventDate The date of the event.
     * @param eventTime The time of the event.
     * @param serialNumber The serial number of the appliance.
     * @return The formatted date and time (array of Strings in this order:
     * date, time).
     * @throws Exception If siteOffset could not be determined from the
     * SSL-VPN timezone data.
     */
    private String[] formEventDateAndTime(String eventDate, String eventTime,
          String serialNumber) throws Exception
    {
		String[] formattedEventTime = new String[2]; // [0]-> date; [1]-> time.

		// Without a serial no timezone can be looked up, so date and time come back unchanged.
		if (serialNumber == null || serialNumber.length() == 0)
		{
		   formattedEventTime[0] = eventDate;
		   formattedEventTime[1] = eventTime;
		   return formattedEventTime;
		}
		String serialNum = serialNumber;
		String sslvpnData = getVPManager().getSSLVPNData(serialNum,
		       ViewpointManager.m_paramsColumns[1]);
		
		// If the timezone column is null or empty, the offset stays "" and is passed on as it is.
		String timezone = "";
		if (sslvpnData != null && sslvpnData.length() > 0)
		{
		     timezone = ReportTimeZones.getFirewallTimeZoneOffset(0,Integer.parseInt(sslvpnData));
		}
		// Underscores in the date become dashes, so "yyyy_MM_dd" turns into "yyyy-MM-dd".
		String convertedTime = eventDate.replace('_', '-') 
		     + " " + eventTime;
		convertedTime = getVPManager().getEventTimeInLocalTime(convertedTime, timezone);
		
		// The converted value must hold at least a date token and a time token. A shorter result
		// throws NoSuchElementException, which both callers log as a malformed date/time.
		StringTokenizer st = new StringTokenizer(convertedTime);
		formattedEventTime[0] = st.nextToken();
		formattedEventTime[1] = st.nextToken();
		
		return formattedEventTime;
    }

    @Override
    public IParsedDataObject createDataObject(Object objSerial, Object objEventName)
    {
        /** Since syslog uses similar data objects of different aspects of data,
         * people have chose not to make individual implementations */

        IParsedDataObject obj = null;
        // Null is returned only when both arguments are null.
        if( objEventName == null && objSerial == null ) {
            // some of dataSet may not have any data, but still not null.
            return obj;
        }

        // for all reports in ldv

        if (objEventName.equals("updownstatusEvt")) {
            obj = new BasicParsedDataObject(null,
                                            (String)objEventName,
                                            (String)objSerial,
                                            m_astrUpDownStatusCols);
        } else if (objEventName.equals(1)) {
            obj = new BasicParsedDataObject(null,
                                            (String) objEventName,
                                            (String) objSerial,
                                            IParsedDataObject.authenticationLoginCols);
        } else if (objEventName.equals(2)) {
            obj = new BasicParsedDataObject(null,
                                            (String) objEventName,
                                            (String) objSerial,
                                            IParsedDataObject.authenticationLogoutCols);
        } else {
            // create our data object
            obj = createApplianceDataObject(objSerial, objEventName);
        }
        return obj;
    }
    
    /**
	* Desc: This function is used to write errornous messages to a separate file.
	* This way it does not affect other messages parsing.
	*/
    private void writeMessage( String msg ) {
        
        try {
            // The file is opened once per syslog file, and any older <prefix>.nmp is replaced.
            // Opening it also sets invalidSyslogMsgFileName, which changes run(): a failed .prg is
            // deleted, and a successful one skips the raw upload path.
            if( invalidMsgBufferedWriter == null ) {
                String baseFileName = syslogFileName;
                if( syslogFileName.lastIndexOf(".") != -1 ) {
                    baseFileName = syslogFileName.substring(0,syslogFileName.lastIndexOf("."));
                }           
                invalidSyslogMsgFileName = baseFileName;
                
                File invalidMessageFile = new File(baseFileName + ".nmp");
                if (invalidMessageFile.exists() && invalidMessageFile.canWrite())
                {
                    invalidMessageFile.delete();
                }
                
                invalidMsgBufferedWriter = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(invalidMessageFile), "UTF-8")); // explicit UTF-8 encoding for the temporary copy files.
            }
            
            invalidMsgBufferedWriter.write(msg, 0, msg.length());
            invalidMsgBufferedWriter.newLine();
            // Flushed after every message so each diverted line is written out even if the handler
            // stops early.
            invalidMsgBufferedWriter.flush();
        }
        catch( IOException ex ) {
            ex.printStackTrace();
            SGMSUtil.debugOut( "AbstractSyslogFileHandler[" + this.processorIndex 
                + "].writeMessage(): Exception: " + ex.getMessage() );
        }
    }

    public String getSummaryStatus(int status)
    {
        String statusStr = null;
        
        switch ( status )
        {
        
            case AbstractSyslogFileHandler.STATUS_INITIALIZED:
                statusStr = "Summarization Initialized";
                break;
           
            case AbstractSyslogFileHandler.STATUS_STARTED:
                statusStr = "Summarization In Progress";
                break;
                
            case AbstractSyslogFileHandler.STATUS_COMPLETED:
                statusStr = "Summarized Successfully";
                break;
            
            case AbstractSyslogFileHandler.STATUS_FAILED:
                statusStr = "Summarization Failed";
                break;
                
            default:
                statusStr = "Unknown";
                break;
        }
        
        return statusStr;
    }
    
    public void printSummaryReport(String status)
    {
        // Only debug mode 3 prints. An entry whose value cannot be read as an Integer is skipped
        // silently.
        if (SGMSUtil.getDebugMode() == 3)
        {
            Iterator repIter = repSummCompletionStatusMap.keySet().iterator();
            
            SGMSUtil.debugOut("\nAbstractSyslogFileHandler[" 
                + this.processorIndex + "]: Printing " + status + 
                " Summary Report for: " + this.syslogFileName + "\n");
            
            String key = null, summStatus = null;
            while (repIter.hasNext())
            {
                key = (String)repIter.next();
                try
                {
                    summStatus = getSummaryStatus(((Integer)repSummCompletionStatusMap.get(key)).intValue());
                    SGMSUtil.debugOut("AbstractSyslogFileHandler[" 
                        + this.processorIndex + "]\t\tReport: " + key + " Status: " + summStatus);
                
                }
                catch (Exception ex)
                {
                    // Nothing to do.
                }
            }
        }
    }
    
    /**
     * Resets all the variables of this class to the initial defaults after
     * completion of summarizing of the file.
     */
    private void resetToDefaults()
    {
        // Set to "" rather than null, and the stats reporter is updated to match. The counters and
        // report statuses are cleared as well, ready for the next file.
        syslogFileName = "";
        statsReport.setFilename( syslogFileName );
        this.numSyslogsInFile = 0;
        this.numBadSyslogsInFile = 0;
        if (this.dataSet != null)
            this.dataSet.clearAll();  
        
        repSummCompletionStatusMap.clear();
        invalidSyslogMsgFileName = null;
    }

    @Override
    public void clearAll()
    {
        // Unlike resetToDefaults, the name becomes null and the message counters are left as they
        // are.
        syslogFileName = null;
        if (this.dataSet != null)
        {
            this.dataSet.clearAll();
        }
        repSummCompletionStatusMap.clear();
        invalidSyslogMsgFileName = null;
    }

    protected abstract boolean parseForAppliance(String msg);

    protected abstract IParsedDataObject createApplianceDataObject(
            Object objSerial, Object objEventName);
    
}
