/*
 * Parses flat syslog files, or up/down status rows read from the database, into a RawSyslogHandler
 * that inserts each accepted message and then summarizes the data. The worker runs from a pool and
 * puts itself back on the agent's handler queue when it finishes. A caller sets the file name and
 * then calls run. Names starting with UPDOWNSUMMARY$ take the database path; other names take the
 * flat-file path, which claims the file by renaming it to .prg, feeds each line through
 * validateMessage and parseMessage, and diverts some lines into a .nmp file that becomes .nmm.
 * startSummarizing then renames the .prg file to .prd, deletes it or renames it back, and resets
 * the file name, counters and handler, while the handler, error handler, uploader and appliance id
 * fields carry over to the next file this instance handles.
 */
package com.dalvivik.viewpoint.summarizedata.service;

import com.dalvivik.sgms.base.ApplianceInfoData;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.logging.shared.ETypeStore;
import com.dalvivik.sgms.manager.ApplianceManager;
import com.dalvivik.sgms.util.ProductizationUtil;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.SgmsException;
import com.dalvivik.viewpoint.summarizedata.common.AbstractSyslogFileHandler;
import com.dalvivik.viewpoint.summarizedata.common.IParsedDataObject;
import com.dalvivik.viewpoint.summarizedata.common.IParsedDataSet;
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
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is called to process data and send it off to the database for analysis.  
 */
public class ParseAndSummarize extends AbstractSyslogFileHandler 
{
    /**
     * Sentinel used only as the starting value of m_ProcessorIndex, before a constructor sets it.
     */
    private final int NOT_FOUND = -1 ; 

    /**
     * Index of this worker in the pool; it appears in log prefixes and is the id given to
     * ThreadStatsReporter and to each RawSyslogHandler this class creates.
     */
    private int                 m_ProcessorIndex           = NOT_FOUND ;

    /**
     * Path of the file being processed, trimmed by setFileName. It is cut to UPDOWNSUMMARY during
     * an up/down run and set back to empty by resetToDefaults.
     */
    private String m_strFileName = "";

    /**
     * Instance of a RawSyslogHandler.
     */
    private RawSyslogHandler    m_objRawSyslogHandler      = null ;

    /**
     * Instance of a SyslogHandlerAgent.
     */
    private SyslogHandlerAgent  m_objHandlerAgent          = null ;    

    /**
     * Count of non-empty lines read from the current file, including lines that are later
     * rejected. resetToDefaults zeroes it, which is why run copies it before summarizing.
     */
    private long                m_lMsgCtr                  = 0;

    /**
     * Count of lines rejected by validateMessage because they contain none of the appliance
     * identifiers.
     */
    private long                m_lBadMsgCtr               = 0;

    /**
     * Holds the raw text of the line being parsed, so that a diverted line can be written to the
     * .nmp file exactly as it was read.
     */
    private StringBuffer        m_sbUnparsedMessage        = new StringBuffer() ;
    /**
     * Writer for the .nmp file of the current flat file. writeMessage opens it on demand and
     * startParsing closes it at the end of the file.
     */
    private BufferedWriter      m_bwInvalidMessageWriter   = null;

    /**
     * Base name (path without extension) of the file whose lines were diverted. A non-null value
     * makes startSummarizing delete the .prg file instead of producing a .prd file; it is reset to
     * null after each run.
     */
    private String       m_strInvalidMessageFileName = null;

    /**
     * True only when this worker renamed the current file to its .prg name.
     */
    private boolean      m_bPrgClaimed = false;

    /**
     * Lower-case entries of the form id=<value>, gathered from every appliance. validateMessage
     * accepts a line only if it contains one of them.
     */
    private Vector<String>       m_vecSyslogMsgIdentifiers   = new Vector<String>();

	/**
	 * Error status handler taken from the RawSyslogHandler during flat-file processing; its
	 * decision sets the summary status in startSummarizing.
	 */
	private VPErrorHandler vpErr = null;
	/**
	 * Records this worker's progress stages. Only the first two constructors create it.
	 */
	private ThreadStatsReporter statsReport = null;
	/**
	 * Receives finished .prd files for raw syslog upload; obtained from the agent's SyslogHandler.
	 */
	private RawSyslogDataUploader rawSyslogDataUploader = null;
	/**
	 * Value of the last id= token seen by parseMessage. startSummarizing uses it to choose the
	 * upload warehouse prefix, and resetToDefaults leaves it in place.
	 */
	private String applianceIDStr = null;

	/**
	 * True only for instances built by the single-argument constructor; it makes parseMessage skip
	 * the database checks on sn= tokens.
	 */
	private boolean m_utilityMode=false;
	/**
	 * startParsing empties this cache at the end of each file, so each serial's scheduler id is
	 * read from the database at most once per file.
	 */
	private HashMap<String,String> scSchedulerMap = new HashMap<String,String>();		// cache for scheduler; serial->scheduler
	
	/**
	 * Initialize relevant objects and Get the master syslog identifiers 
	 * list for the dataset to be processed.
	 * 
	 * @param objHandlerAgent -
	 */
	public ParseAndSummarize( int m_ProcessorIndex, SyslogHandlerAgent objHandlerAgent ) 
	{
		// Builds a pooled worker with no file yet. The identifier list is filled from every
		// appliance the ApplianceManager returns, with each non-blank identifier trimmed and
		// lower-cased, so " ABC " becomes id=abc.
		super( m_ProcessorIndex, objHandlerAgent );
		
	    this.m_ProcessorIndex  = m_ProcessorIndex;
	    
	    this.m_objHandlerAgent = objHandlerAgent;
	    if ( this.rawSyslogDataUploader == null )
	        this.rawSyslogDataUploader = m_objHandlerAgent.getSyslogHandler().getRawSyslogDataUploader();
	    
	    // The stats reporter tags its entries with the processor index converted to text.
	    this.statsReport       = new ThreadStatsReporter(m_objHandlerAgent.getSyslogHandler().getDBPool(), Integer.toString( m_ProcessorIndex ));
	    
	    ApplianceManager applianceManager = (ApplianceManager)ApplianceManager.getReference() ;
	    for ( Iterator<ApplianceInfoData> iter =  applianceManager.getAppliances().iterator(); iter.hasNext() ; )
	    {
	        String[] sSyslogMessageIdentifiers = iter.next().getSyslogMessageIdentifiers();

	        // Blank identifiers are skipped because an entry of just id= would match any line that
	        // contains id=.
	        for ( String strId : sSyslogMessageIdentifiers )
	        	if ( strId.trim().length() > 0 )
	        		this.m_vecSyslogMsgIdentifiers.addElement( "id="+strId.trim().toLowerCase() );
	    }
	        
	    // With an empty list, validateMessage rejects every line, so the problem is logged as
	    // fatal even though construction still completes.
	    if ( this.m_vecSyslogMsgIdentifiers.size() == 0 )
	    	SGMSUtil.debugOut( "ParseAndSummarize["+this.m_ProcessorIndex+"].Constructor(): FATAL ERROR: The Syslog Message Identifier list is EMPTY." );	    
	}

	/**
	 * Initialize relevant objects for the dataset to be processed.
	 * 
	 * @param strFileName - The file path for the message set to be parsed
	 */
	public ParseAndSummarize( String strFileName, int m_ProcessorIndex, SyslogHandlerAgent objHandlerAgent ) 
	{
		// Same set-up as the first constructor, plus a starting file name.
		super( m_ProcessorIndex, objHandlerAgent );
		
	    this.m_ProcessorIndex  = m_ProcessorIndex;
	    this.m_objHandlerAgent = objHandlerAgent;
	    // setFileName runs before statsReport exists, so its reporter update is skipped here; the
	    // name is passed to the reporter again once it is built.
	    setFileName( strFileName );

	    if ( this.rawSyslogDataUploader == null )
	        this.rawSyslogDataUploader = m_objHandlerAgent.getSyslogHandler().getRawSyslogDataUploader();
	    
	    this.statsReport = new ThreadStatsReporter(m_objHandlerAgent.getSyslogHandler().getDBPool(), Integer.toString( m_ProcessorIndex ));
	    this.statsReport.setFilename(strFileName);
	    
	    ApplianceManager applianceManager = (ApplianceManager)ApplianceManager.getReference() ;
	    for ( Iterator<ApplianceInfoData> iter =  applianceManager.getAppliances().iterator(); iter.hasNext() ; )
	    {
	        String[] sSyslogMessageIdentifiers = iter.next().getSyslogMessageIdentifiers();

	        for ( String strId : sSyslogMessageIdentifiers )
	        	if ( strId.trim().length() > 0 )
	        		this.m_vecSyslogMsgIdentifiers.addElement( "id="+strId.trim().toLowerCase() );
	    }
	}

	/**
	 * constructor for parse-and-summarize to be used in utility mode
	 */
	public ParseAndSummarize( SyslogHandlerAgent objHandlerAgent ) 
	{
		// Builds the utility-mode worker at index 0. The RawSyslogHandler and its content filter
		// map are created at once, no stats reporter is made, and the identifier list is left
		// empty.
		super(0, objHandlerAgent);
		
		m_ProcessorIndex = 0;
		this.m_objHandlerAgent = objHandlerAgent;
		
		if ( this.m_objRawSyslogHandler == null )
		{
			this.m_objRawSyslogHandler = new RawSyslogHandler( m_ProcessorIndex, this ) ;
			this.m_objRawSyslogHandler.loadContentFilterListMap();
		}
		
		if ( this.rawSyslogDataUploader == null )
			this.rawSyslogDataUploader = m_objHandlerAgent.getSyslogHandler().getRawSyslogDataUploader();

		// Utility mode makes parseMessage accept every serial without the distribution, scheduler
		// and firewall data checks.
		m_utilityMode = true;
	}
	
	@Override
	public int getProcessorIndex()
	{
	    return m_ProcessorIndex ;
	}
	    
    @Override
    public void setFileName( String strFileName )
    {
    	// A null name leaves the current name unchanged, yet the reporter still receives the value
    	// as passed, untrimmed.
    	if ( strFileName != null )
    		this.m_strFileName = strFileName.trim();
    	
    	if ( statsReport != null )
    		statsReport.setFilename(strFileName);
    }

	/**
	 * Derives the serial from the current file name using the base class helper.
	 */
	public String getSerialFromFileName()
	{
	    return getSerialFromFileName( this.m_strFileName ) ;
	}

    public SyslogHandlerAgent getSyslogHandlerAgent()
    {
        return m_objHandlerAgent ;
    }

    @Override
    public ThreadStatsReporter getThreadStatsReporter()
    {
    	return statsReport;
    }
        
	/*
	 * Processes the up/down summary data, summarizes it and puts this thread back in the queue
	 */
	@Override
	public void run() 
	{
	    // Runs one job from start to end. The serial is read from the file name first, before any
	    // branch can rewrite or clear the name.
	    try
	    {
	      
		    String sn = getSerialFromFileName();
		    statsReport.setFirewallSn(sn);
		    statsReport.update("THREAD_START");
		    
			Date dtStart = new Date();

			ViewpointUtil.logStatus( "Starting to parse file for sn: "+sn, "run", "ParseAndSummarize" );	            

			// 1 means nothing was processed successfully and 0 means success.
			int  doProcessingResult = 1;

			if(m_strFileName != null)
			{
		        // An up/down job is named UPDOWNSUMMARY$<date>. The text after the last $ selects
		        // the database rows, and the name is cut to UPDOWNSUMMARY, which makes
		        // startSummarizing skip every file rename.
		        if ( m_strFileName.startsWith( "UPDOWNSUMMARY$" ) ) 
				{
		            statsReport.update( "THREAD_UPDOWNSUMMARY" );
		            
		            //The file name is in the form UPDOWNSUMMARY$YYYY_MM_DD so get the date
		            String rawDateData = m_strFileName.substring( m_strFileName.lastIndexOf( "$" ) + 1 );
		            //Now set the file name to be UPDOWNSUMMARY
		            m_strFileName = m_strFileName.substring( 0, m_strFileName.lastIndexOf( "$" ) );
		
		            // Only a raw-table result of 0 replaces the default of 1. Its failure value,
		            // -1, is not passed on, so startSummarizing receives 1 and does not summarize.
		            int rawTableResult = doProcessingForDataInRawTable( rawDateData );
	    			if(rawTableResult == 0)
	    				doProcessingResult = rawTableResult;
				} 
		        else
		        	doProcessingResult = doProcessing();
			}
			
			// Copied now because startSummarizing zeroes m_lMsgCtr through resetToDefaults.
			long msgHandled = m_lMsgCtr;
        
			statsReport.update( "THREAD_START_SUMMARIZING" );
			
			// keep the file name, as startSummarizing() clears it
			String fileName_clone = this.m_strFileName;
			
			Date dtFinish = new Date();

			// Logs the name before startSummarizing clears it; for an up/down job this is
			// UPDOWNSUMMARY, not a serial.
			ViewpointUtil.logStatus( "Finished processing for sn "+this.m_strFileName+" in "+ViewpointUtil.getTime( dtFinish.getTime() - dtStart.getTime() ), "run", "ParseAndSummarize" );            

			// Summarizing and file renaming run whatever the processing result was; a result other
			// than 0 only skips the summary step.
			startSummarizing(doProcessingResult);

			statsReport.update( "THREAD_IDLE" );
			
			try
			{
				// Reports completion with the saved name and count, then puts this worker back on
				// the handler queue so that it can be given the next file.
				m_objHandlerAgent.notifyCompletion( sn, fileName_clone, msgHandled, 1 );
				
		        // return quietly to the Thread pool's waiting queue
		        //
		        m_objHandlerAgent.getDalvivikHandlerQueue().put( this );
			    SGMSUtil.debugOut( "ParseAndSummarize["+m_ProcessorIndex+"].run(): --------- PUT ITSELF IN QUEUE", 2 );
			}
			catch ( InterruptedException ie )
			{	
			    ie.printStackTrace() ;
			    SGMSUtil.debugOut( "ParseAndSummarize["+m_ProcessorIndex+"].run(): Failed to put this thread in the thread pool queue map: "+ie );	    
			}
			catch ( Exception e )
			{
			    e.printStackTrace() ;
			    SGMSUtil.debugOut( "ParseAndSummarize["+m_ProcessorIndex+"].run(): Failed to put this thread in the thread pool queue map: "+e );
			}
	    }
	    catch ( Exception e )
	    {
		    // If an exception reaches this point, the worker reports completion, clears its state
		    // and returns to the queue.
		    SGMSUtil.debugOut("ParseAndSummarize["+m_ProcessorIndex+"].run(): Thread stopped due to exception: "+e.getMessage() );
		    SGMSUtil.logError( e, "Thread stopped due to exception", "run", "ParseAndSummarize" );
		    try
		    {
		        // The recovery path resets the worker, which drops the RawSyslogHandler, and
		        // clears the invalid-message base name before requeueing, because startSummarizing
		        // may not have run.
		        m_objHandlerAgent.notifyCompletion( getSerialFromFileName(), this.m_strFileName, m_lMsgCtr, 1 );
		        this.clearAll();
		        m_strInvalidMessageFileName = null;
		        m_objHandlerAgent.getDalvivikHandlerQueue().put( this );
		    }
		    catch ( Exception qe )
		    {
		        qe.printStackTrace() ;
		        SGMSUtil.debugOut( "ParseAndSummarize["+m_ProcessorIndex+"].run(): Failed to put this thread in the thread pool queue map: "+qe );
		    }
	    }
	    
        // Removes this worker's status entry after either path.
        statsReport.removeStatus();
	}
	
	/**
	 * Processes the current flat file.<br>
	 * Initialize relevant objects.<br>
	 * Get the error status handler object <br>
	 * Check for bad consecutive file processing <br>
	 * Start parsing messages and storing data.<br>
	 *
	 * @return int - doProcessing() methods return value(s)
	 */
	private int doProcessing() 
	{
		// Returns 0 only when startParsing reads the claimed file to its end. It returns 1 when
		// another worker holds the claim, when the file is quarantined or when reading fails, and
		// -1 when the file is missing or unreadable or the name is empty.
		int     iRetVal  = -1;
		String  strFileNameToWatch = m_strFileName;
		// Reset on every run so that a failed run does not rename a .prg file that another worker
		// claimed.
		m_bPrgClaimed = false;
		  
        long lProcessingStartTime = (new Date()).getTime();

        // Verify that the file we are parsing still exists and is readable...
        if ( m_strFileName.length() > 0 ) 
        {
            File file = new File( m_strFileName );

            if ( file.exists() && file.isFile() && file.canRead() ) 
            {
                // Now prepare and create a file name of a specific format
                // so that we can prevent multiple threads to process the same file...
                
                // for processing, rename and change the file
                // to be processed from file_name.ext to file_name.prg   
                
                // just to be on the safe side, strip off the extension 
                // before appending a .prg extension
                // 
            	int dotLoc = m_strFileName.lastIndexOf(".");
            	// Trace: x.log gives the base x and the claim name x.prg; a name without a dot
            	// keeps the full name as its base.
            	if ( dotLoc != -1 )
            		strFileNameToWatch = m_strFileName.substring( 0, dotLoc );
            
                String m_sFilePathPrg = strFileNameToWatch+".prg";
                
                // Create file object that helps us to determine if file is currently being processed
                File m_FilePrg = new File( m_sFilePathPrg ) ;

                // A file already named .prg, in any case, is parsed in place without a claim, so
                // m_bPrgClaimed stays false and a failure will not rename it.
                if ( !m_sFilePathPrg.equalsIgnoreCase( m_strFileName ) )
                {
	                // An existing .prg file means another worker has claimed this base name;
	                // returning 1 leaves both files untouched.
	                if ( m_FilePrg.exists() ) 
	                {
	                    SGMSUtil.debugOut( "ParseAndSummarize["+m_ProcessorIndex+"].doProcessing(): Specified file ["+m_strFileName+"] is currently being processed by another thread" );
	                    return 1 ;
	                }
	                else
	                {
	                    // The rename is the claim. From here on the data is read from the .prg
	                    // path, not from the original name.
	                    file.renameTo( m_FilePrg );
	                    m_bPrgClaimed = true;
	                }
                }
                
                SGMSUtil.debugOut( "ParseAndSummarize["+m_ProcessorIndex+"].doProcessing(): ParseAndSummarize started for flat file: "+m_strFileName );
                
                // The handler survives from one file to the next unless clearAll dropped it, so
                // the content filter list map is loaded only when a new handler is built.
                if ( this.m_objRawSyslogHandler == null )
                {
        			this.m_objRawSyslogHandler = new RawSyslogHandler( m_ProcessorIndex, this ) ;
        			this.m_objRawSyslogHandler.loadContentFilterListMap();
                }
                
                // Use the error handler for the messages parsed from the flat file
		        // 
		        this.m_objRawSyslogHandler.setUseErrorHandler( true );
		        // Flat-file parsing turns the handler's error handling on, while the up/down path
		        // turns it off. The handler's error object is kept in vpErr for startSummarizing.
		        this.vpErr = m_objRawSyslogHandler.getErrorHandler();
		        	
		        // Load the error status file for the given flat file.
		        // If the failure count reaches 3, then the file is quarantined.
		        // 
		        if ( this.vpErr.loadErrorStatusFile( strFileNameToWatch+".pre" ) && this.vpErr.getFailureCount() >= 3 )
		        {
		            // Ensure that the files are not proccessed again...
		            SGMSUtil.debugOut( "ParseAndSummarize["+m_ProcessorIndex+"].doProcessing(): Must quarantine file for excessive failures: "+m_strFileName );
		
		            // A file is quarantined when its base.pre status file loads and already
		            // records three or more failures. The file is then not parsed, and the result
		            // is 1.
		            this.vpErr.quarantineFiles( strFileNameToWatch );
		
		            iRetVal = 1 ;
		        }
		        else {
		
		            // Set the error handler header for the .pre file...
                    String strErrorHeader = "Error Status for message file "+strFileNameToWatch+".unp" ;
                    
                    // The header names the .unp file for the same base name.
                    this.vpErr.setHeader( strErrorHeader );
		            
			        // The result stays 1 unless startParsing reports that the whole file was read.
			        iRetVal = 1 ; // At this point, successful processing has not occurred
	                if ( startParsing( m_FilePrg ) )
	                {
	                    iRetVal = 0 ;
	                }
				}
			} 
			else {
            	SGMSUtil.debugOut( "ParseAndSummarize["+m_ProcessorIndex+"].doProcessing(): Specified file ["+m_strFileName+"] does not exist or is not readable" );
			}
        } 
        else {
        	SGMSUtil.debugOut( "ParseAndSummarize["+m_ProcessorIndex+"].doProcessing(): Empty/Invalid file name specified" );
        }
		  
        // The summary log line reports the counters even when the file was never parsed.
        long lProcessingTimeTaken = (new Date()).getTime() - lProcessingStartTime;

        SGMSUtil.debugOut( "\n\n=============================================\n"+new Date()+"\n"+
                        	"Handled "+this.m_lMsgCtr+
                        	" messages [Bad msgs: "+this.m_lBadMsgCtr+"] in "+
                        	ViewpointUtil.getTime( lProcessingTimeTaken )+
                        	" msecs.", ETypeStore.SYSOUT_DEBUG );
		  
        return iRetVal;
	}

    @Override
    protected int doProcessingForDataInRawTable( String rawDataDate )
    {
        // Returns 0 whenever the query returns a row list, even an empty one, and -1 when the
        // query throws or returns null. Each row goes through parseMessageForRawTable, and only
        // accepted rows are inserted.
        int iReturnStatus = -1 ;
        Vector unitUpDownStatusData;
        try
        {
            unitUpDownStatusData = getVPManager().getUnitUpDownStatusData(new String(rawDataDate), 1 );
        }
        catch(Exception e)
        {
            SGMSUtil.debugOut( "doProcessingForDataInRawTable: Error getting raw data from database for Up/Down Unit Status report summarization." );
            e.printStackTrace();
            return iReturnStatus;
        }
        
        boolean bValidMessage = false;  
        if (unitUpDownStatusData != null)
        {
            if ( this.m_objRawSyslogHandler == null )
            {
                this.m_objRawSyslogHandler = new RawSyslogHandler( this.m_ProcessorIndex, this ) ;
                this.m_objRawSyslogHandler.loadContentFilterListMap();
            }
            
            // Up/down rows are inserted without the error handler, so no .pre status file is
            // involved.
            this.m_objRawSyslogHandler.setUseErrorHandler( false );
            
            for( int iRow=0; iRow<unitUpDownStatusData.size(); iRow++ )
            {
                // A NoSuchElementException from a malformed timestamp is not caught here; it ends
                // the whole job in run's outer catch.
                bValidMessage = parseMessageForRawTable((String[]) unitUpDownStatusData.elementAt(iRow));
                
                if( bValidMessage )
                    m_objRawSyslogHandler.executeInsert();
            }
            
            iReturnStatus=0;
        }
        
        return iReturnStatus;
    }
	
	
	/**
	 * Summarizes the data and settles the file. Summarizing happens only when a handler exists and
	 * processing returned 0; procStatus then comes from the error handler, or is 0 when there is
	 * none or when summarization is disabled. In every other case procStatus stays -1.
	 */
	public void startSummarizing( int doProcessingResult ) 
	{
		// Value of the summary result
		int procStatus = -1;
        boolean bMarkAsFailed = false; 
         
		if ( m_objRawSyslogHandler != null && doProcessingResult == 0 )
        {
	        // When summarization is disabled, the run still counts as a success, so the file still
	        // moves on to .prd.
	        if ( VpSummarizerSettings.getReference(DataBaseConnectionPool.getReference()).isSummarizeReportsEnabledForDomain(null) )
	        {
		        long lStartTime = (new Date()).getTime() ;
		        
		        statsReport.update( "THREAD_SUMMARIZING" );
		        
		        m_objRawSyslogHandler.startSummarizing(); 
		        procStatus = 0;
		        if ( vpErr != null )
		        {
		        	// The error handler's decision replaces the success status. STATES is indexed
		        	// by procStatus+1, so -1 logs STATES[0] and 0 logs STATES[1].
		        	procStatus = vpErr.decideSaveErrorStatusFile();
		        }
		        
		        long lEndTime   = (new Date()).getTime() ;
		
		        SGMSUtil.debugOut( "Summarized in "+ViewpointUtil.getTime( lEndTime - lStartTime )+
		        		                       " msecs. STATUS is "+ViewpointConstants.STATES[ procStatus+1 ]+
		        		                       "\n=============================================", ETypeStore.SYSOUT_DEBUG );
	        }
	        else
	        {
	        	SGMSUtil.debugOut( "Not summarizing since summarization is disabled\n=============================================", ETypeStore.SYSOUT_DEBUG );
	        	procStatus = 0;
	        }
        }

        statsReport.update( "THREAD_POST_SUMMARY" );

        // rename this file .prg file to .prd now..
        // only if this is not a UPDOWNSUMMARY$ date
        // 
        if ( !m_strFileName.equals( "UPDOWNSUMMARY" ) )
        {
        	String baseName;
        	String prgName;
        	
	        //Get the file name without the extension
        	int dotLoc = m_strFileName.lastIndexOf(".");
        	// The .prg name is rebuilt from the original name, the same way doProcessing built it:
        	// x.log gives the base x and x.prg.
        	baseName = dotLoc > -1 ? m_strFileName.substring( 0, dotLoc ) : m_strFileName;
        	prgName = baseName + ".prg";
            
            // On success, a run that diverted any line deletes the .prg file, since those lines
            // remain in the .nmm file; any other successful run renames the .prg file to base.prd.
            if ( procStatus == 0 )		// success need to rename file  .prg -> .prd
            {
            	File f;
            	
            	f = new File(prgName);

                if ( bMarkAsFailed )
                     f.renameTo( new File(baseName+".imf") );
            	else if (m_strInvalidMessageFileName != null && m_strInvalidMessageFileName.length() > 0)
                {
            		f.delete();
                }
                else
                {
                    File prdFile = new File(baseName+".prd");
                	f.renameTo(prdFile);
                	
                    // The serial is read from the original name, which is still set here because
                    // clearing happens at the end of this method.
                    String sn = getSerialFromFileName(m_strFileName);

                    // hand the file to the raw syslog uploader when Gen2 log view is enabled for this serial
                    //
                	if(!DataBaseConnectionPool.isOracle() && m_strInvalidMessageFileName == null && ViewpointUtil.isGen2LogViewEnabledForSerial(sn, DataBaseConnectionPool.getReference()))
                	{
                		// The hand-off to the uploader happens only on a non-Oracle database, with
                		// no diverted lines, and when Gen2 log view is enabled for the serial. The
                		// warehouse prefix defaults to sw and is replaced by the raw syslog DB
                		// prefix of the first appliance whose column 8 contains applianceIDStr.
                		String sWarehouse = "sw";
                        if (applianceIDStr != null)
                        {
                        	// use the raw syslog db prefix of the first appliance matching the id
                        	for(Iterator<ApplianceInfoData> iter = ((ApplianceManager)ApplianceManager.getReference()).getAppliances().iterator(); iter.hasNext();)
                        	{
                        		ApplianceInfoData app = iter.next();
                                if(app.getColumnValue(8).indexOf( applianceIDStr ) > -1)
                                {
                                    sWarehouse = app.getRawSyslogDBPrefix();
                                    break;
                                }
                        	}
                        }
                        
                        this.rawSyslogDataUploader.renameFileForSyslogDataUpload( prdFile.getAbsolutePath(), sWarehouse );
                	}
                }
            }
            else if ( procStatus != 0 && m_bPrgClaimed )		// failure; rename .prg back to the original file name
            {
            	File f;
            	
            	// On failure, the .prg file is renamed back to the original name only when this
            	// worker made the claim, so the file can be picked up again; a .prg file held by
            	// another worker is left alone.
            	f = new File(prgName);
            	
                if ( bMarkAsFailed )
                     f.renameTo( new File(baseName+".imf") );
                else
                     f.renameTo( new File(m_strFileName) ); 
            }
        }

		// clear again to ensure that no attributes are messed up
		//		
		boolean cleanAll = (m_objRawSyslogHandler != null && m_objRawSyslogHandler.getEventObjectSize() > 1)?true:false ;
		
		// A handler holding more than one event object is dropped by clearAll and rebuilt for the
		// next file; otherwise clear keeps the handler and only resets its data. Both reset the
		// file name and the counters.
		if ( cleanAll )
		    this.clearAll();
		else
		    this.clear();

        // Reset last because the rename decisions above read it.
        m_strInvalidMessageFileName=null;
	}

	/**
	 * + This method is used to read a flat file and maintain summary counters <br>
	 * + for various category types and protocol types that are handled in <br>
	 * + the file. Finally, the results are sent the database for analysis<br>
	 * + Each message is parsed 
	 * 
	 * @return boolean - Value indicating the success of the Parsing process
	 */
	private boolean startParsing( File file ) 
	{
		// Reads the claimed file as UTF-8, one message per line. Returns false only when opening
		// or reading the file throws; a file in which every line was rejected still returns true.
		BufferedReader br = null;
		String m_strMsg;
		
		boolean parseOK = true;
		try
		{
			br = new BufferedReader( new InputStreamReader( new FileInputStream( file ), "UTF-8" ) );
    
			// a UTF-8 BOM reads as the one character U+FEFF; other text is read again
			//
			br.mark(1);
			// mark(1) allows one character of look-back, which is all the reset needs when the
			// first character is not a BOM.
			if (br.read() != '\uFEFF') br.reset();
			
			m_strMsg = br.readLine();
			
			while ( m_strMsg != null ) 
			{
			    try
			    {
					// Empty lines are neither counted nor parsed.
					if ( m_strMsg.length() > 0 ) 
					{
						this.m_lMsgCtr++;
						// Only a line that parseMessage accepts is inserted; a line for which it
						// returns false is dropped without a log entry.
						if ( parseMessage( m_strMsg )== true )
						{
							m_objRawSyslogHandler.executeInsert();   //post-processing   
						}
					}
			    }
				catch ( Exception e )
				{
				    // A failure on one line, such as a missing identifier, a bad number in pri= or
				    // a malformed time=, is logged, and the loop moves on to the next line. For an
				    // SgmsException, only its own message is logged.
				    String message = "Exception while parsing the message "+m_strMsg+": "+e.getMessage();
				    if ( e instanceof SgmsException )
				        message = e.getMessage();
	
					SGMSUtil.debugOut( "ParseAndSummarize["+m_ProcessorIndex+"].startParsing(): "+message ) ;
				}

				m_strMsg = br.readLine();
			}		
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			SGMSUtil.debugOut( "ParseAndSummarize["+m_ProcessorIndex+"].startParsing(): Exception while reading the flat file " +
												file.getAbsolutePath() + "\n" + e.getMessage() );			

			parseOK = false;
		}

		// close in a try - catch block, and always.
		//
		try
		{
		    // Closing is attempted even after a read failure.
		    if(br != null)
		        br.close();
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			SGMSUtil.debugOut( "ParseAndSummarize["+m_ProcessorIndex+"].startParsing(): Exception while closing the flat file " +
												file.getAbsolutePath() + "\n" + e.getMessage() );			
		}
		
		try
		{
			// The .nmp file is renamed to .nmm only after its writer is closed. The writer field
			// is set back to null, so the next file's writeMessage opens a new one.
			if(m_bwInvalidMessageWriter != null)
			{
				m_bwInvalidMessageWriter.close();
				m_bwInvalidMessageWriter = null;
	            if ( m_strInvalidMessageFileName != null ) 
	            {
	                File filePrevNM = new File( m_strInvalidMessageFileName+".nmp" );
	                File fileFinalNM = new File( m_strInvalidMessageFileName+".nmm" );

	                if ( filePrevNM.exists() )
	                	filePrevNM.renameTo( fileFinalNM );
	            }
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
			SGMSUtil.debugOut( "ParseAndSummarize["+m_ProcessorIndex+"].startParsing(): Exception while closing the m_bwInvalidMessageWriter buffer\n" + e.getMessage() );
		}
		
		// Emptying the cache means scheduler ids are read again from the database for the next
		// file.
		scSchedulerMap.clear();
		
		return parseOK;
	}

    /**
     * Parses individual messages and stores the data into the raw_syslog_table
     * 
     *
     * @return boolean - Value indicating whether the messages needs to be summarized
     */
    private boolean parseMessage( String m_sMessage ) throws InvalidSyslogException
    {
        // Returns true when the line should be inserted, and false when it is dropped or diverted.
        // It throws InvalidSyslogException when no identifier is found or the serial check fails.
        // Values are stored in the RawSyslogHandler as their tokens are met, so tokens before the
        // one that drops a line have already been stored.
        m_sbUnparsedMessage.setLength( 0 );
        m_sbUnparsedMessage.append( m_sMessage );

        String currToken = "";

        // Tokens are split on whitespace after validateMessage has cut off everything before the
        // identifier, so text before id= is never parsed.
        StringTokenizer tokenizer = new StringTokenizer(validateMessage(m_sMessage));

        // Each token has its single quotes doubled before it is matched, so O'Neil reaches the
        // handler as O''Neil.
        while ( tokenizer.hasMoreTokens() ) 
        {
            // escape single quotes
            // 
        	currToken = tokenizer.nextToken().replace("'", "''");
        	String homePortKey = null;

            // A token is handled by the first branch whose prefix it starts with, matched
            // case-sensitively; tokens that match no prefix are ignored.
            if ( currToken.startsWith( "sn=" ) )					// serial
            {
                String serial = currToken.substring( currToken.indexOf('=')+1 );
                m_objRawSyslogHandler.setDeviceSerialNumber(serial);
                
                //pick serial only if firewall is managed
                if(!m_utilityMode && !ProductizationUtil.getInstance().isVPS() )
                {
                    try 
                    {
                        if(DistributionService.getReference().isApplianceSnDistributed(serial))
                        {
                            writeMessage( m_sbUnparsedMessage.toString());
                            return false;
                        }

                        if(SyslogHandler.needAssociateScheduler())
                        {
                        	String currScheduler = SyslogHandler.getSchedulerID();
                            String serSchedulerId = scSchedulerMap.get(serial);
                            if(serSchedulerId == null)
                            {
	                            // The lookup uses the serial just stored in the handler, and the
	                            // trimmed result is cached for the rest of the file.
	                            serSchedulerId = getVPManager().getFirewallData(m_objRawSyslogHandler.getDeviceSerialNumber(), 2).trim();
	                            scSchedulerMap.put(serial, serSchedulerId);
                            }

                            if(currScheduler.length() > 0 && !serSchedulerId.equals(currScheduler))
                            {
                                writeMessage( m_sbUnparsedMessage.toString());
                                return false;
                            }

                        }
                        else if (getVPManager().getFirewallData(m_objRawSyslogHandler.getDeviceSerialNumber(), 0).trim().equals("-1"))          
                            return false;
                    }
                    catch ( SQLException e ) 
                    {
                        // A database error becomes an InvalidSyslogException, which startParsing
                        // logs before moving on to the next line.
                        throw new InvalidSyslogException("Unable to verify if serial number is under VPS management." + e.getMessage());
                    }
                } 
            } 
            else if ( currToken.startsWith( "time=" ) )			// timestamp
            {
                try
                {
                    String nextToken = "";
                    // Trace: time="YYYY-MM-DD hh:mm:ss" splits into two tokens. The +2 offset
                    // skips the opening quote to give YYYY-MM-DD, stored as YYYY_MM_DD, and the
                    // next token is cut at its closing quote to give hh:mm:ss. If that token has
                    // no quote, the token after it must be UTC" in any case, or the line is
                    // dropped.
                    String prefix = currToken.substring( currToken.indexOf('=')+2 ) ;
                    currToken = tokenizer.nextToken();
                    int index = currToken.indexOf('"');
                    if(index == -1)
                    {
                        nextToken = tokenizer.nextToken();
                        if(!nextToken.equalsIgnoreCase("UTC\""))
                            throw new NoSuchElementException("No end quote for date/time found('time=')");
                    }
                    else
                        currToken = currToken.substring(0,index);
                    
                    //Set the event date and time
                    m_objRawSyslogHandler.setEventDate( prefix.replace('-', '_') );
                    m_objRawSyslogHandler.setEventTime( currToken );
                }
                catch(NoSuchElementException ne)
                {
                    ViewpointUtil.logError(null , "Malformed date/time: Message Dropped!", "parseMessage", "ParseAndSummarize");
                    // The exception is rethrown, so startParsing drops the line after this log
                    // entry.
                    throw ne;
                }
            } 
            else if ( currToken.startsWith( "fw=" ) )				// host
            {
                m_objRawSyslogHandler.setDeviceIPAddress( currToken.substring( currToken.indexOf('=')+1 ) );
            } 
            else if ( currToken.startsWith( "pri=" ) )			// syslog priority
            {
                String priority = currToken.substring( currToken.indexOf('=')+1 );
                // Numeric fields use Integer.parseInt, so a non-numeric value throws and
                // startParsing drops the whole line.
                m_objRawSyslogHandler.setPriority( Integer.parseInt( priority ) );
            } 
            else if ( currToken.startsWith( "sid=" ) )			// snid
            {
                String strSnid = currToken.substring( currToken.indexOf('=')+1 );
                m_objRawSyslogHandler.setSid( Integer.parseInt( strSnid ) );
            } 
            else if ( currToken.startsWith( "ipspri=" ) ) 		// ips threat level
            {
                String ipspri = currToken.substring( currToken.indexOf('=')+1 );
                m_objRawSyslogHandler.setIpspri( Integer.parseInt( ipspri ) );
            } 
            else if ( currToken.startsWith( "ipscat=" ) ) 		// ips category
            {
                // A token containing a quote is treated as quoted. The value starts after =", and
                // the tokenizer is shared with ViewpointUtil.parseQuotedString, so any tokens it
                // consumes are not seen by this loop. An unquoted value is the rest of the single
                // token.
                if(currToken.indexOf('"') > 0)
                {
                    StringBuffer sb = new StringBuffer( currToken.substring( currToken.indexOf('=')+2 ) );
                    ViewpointUtil.parseQuotedString(tokenizer, sb);
                    m_objRawSyslogHandler.setIpscat(sb.toString());
                }
                else
                {
                    String ipscat = currToken.substring( currToken.indexOf('=')+1 );
                    m_objRawSyslogHandler.setIpscat( ipscat );
                }
            } 
            else if ( currToken.startsWith( "spypri=" ) ) 			// anti-spyware threat level
            {
                String spypri = currToken.substring( currToken.indexOf('=')+1 );
                m_objRawSyslogHandler.setSpypri( Integer.parseInt( spypri ) );
            } 
            else if ( currToken.startsWith( "spycat=" ) ) 			// anti-spyware category
            {
                if(currToken.indexOf('"') > 0)
                {
                    // Same quoted and unquoted handling as ipscat=.
                    StringBuffer sb = new StringBuffer( currToken.substring( currToken.indexOf('=')+2 ) );
                    ViewpointUtil.parseQuotedString(tokenizer, sb);
                    m_objRawSyslogHandler.setSpycat(sb.toString());
                }
                else
                {
                    String spycat = currToken.substring( currToken.indexOf('=')+1 );
                    m_objRawSyslogHandler.setSpycat( spycat );
                }
            } 
            else if ( currToken.startsWith( "c=" ) )			// seems to be a numerical value of the message category
            {
                String category =  currToken.substring( currToken.indexOf('=')+1 );
                m_objRawSyslogHandler.setCategory( Integer.parseInt( category ) );
            } 
            else if ( currToken.startsWith( "m=" ) )			// seems to be an id of the message type
            {
                String strId = currToken.substring( currToken.indexOf('=')+1 );
                // The message id is stored before the check. A value spelled exactly 96 ends
                // parsing with false, so later tokens are not read and the line is not inserted.
                m_objRawSyslogHandler.setMessageID( Integer.parseInt( strId ) );

                // messages with id 96 are not processed
                //
                if ( strId.equals( String.valueOf( 96 ) ) )
                	return false;
            } 
            else if ( currToken.startsWith( "msg=" ) )			// message
            {
                // The msg= text is appended to the handler's own buffer, always skipping the
                // character after =, and continued across tokens by parseQuotedString.
                StringBuffer sbPtrMessage = m_objRawSyslogHandler.getMessageText();
                sbPtrMessage.append( currToken.substring( currToken.indexOf('=')+2 )  );
                ViewpointUtil.parseQuotedString( tokenizer, sbPtrMessage );
            } 
            else if ( currToken.startsWith( "src=" ) )                 	// src ip
            {
                // A src= or dst= value containing homeport, in any case, drops the line unless
                // SyslogHandlerAgent reports home-port reporting as enabled for the key passed.
                if(!isHomePortReportingEnabled(homePortKey) && currToken.toLowerCase().indexOf( "homeport" ) != -1)
                    return false;
                
                m_objRawSyslogHandler.setSrcIPAddress( currToken.substring( currToken.indexOf('=')+1 ) );
            } 
            else if ( currToken.startsWith( "dstname=" ) ) 	 	// destination IP name
            {
                m_objRawSyslogHandler.setDestName( currToken.substring( currToken.indexOf('=')+1 ) );
            } 
            else if ( currToken.startsWith( "dst=" ) )             	// destination ip
            {
                if(!isHomePortReportingEnabled(homePortKey) && currToken.toLowerCase().indexOf( "homeport" ) != -1)
                    return false;
                
				m_objRawSyslogHandler.setDestIPAddress( currToken.substring( currToken.indexOf('=')+1 ) );
            } 
            else if ( currToken.startsWith( "proto=" ) ) 		// protocol
            {
                String strProto = currToken.substring( currToken.indexOf('=')+1 );
                // The raw protocol is stored first and replaced only for three numbers after the
                // slash. Trace: tcp/110 becomes tcp/pop3, udp/25 becomes tcp/smtp, and tcp/http
                // stays as given because its number part fails to parse and counts as 0.
                m_objRawSyslogHandler.setProtocol( strProto );

                //Translate some protocol identifiers passed as words (SSLVPN)
                //We need to remove this and send the data in the correct form
                int iTemp = strProto.indexOf('/');
                if(iTemp > -1)
                {
                    int iProto = 0;
                    try
                    {    
                        iProto = Integer.parseInt( strProto.substring(iTemp+1) ); 
                    }
                    catch(NumberFormatException ne)
                    {
                        iProto = 0;
                    }
                    
                    if(iProto == 25)
                        m_objRawSyslogHandler.setProtocol( "tcp/smtp" );
                    else if(iProto == 110)
                        m_objRawSyslogHandler.setProtocol( "tcp/pop3" );
                    else if(iProto == 143)
                        m_objRawSyslogHandler.setProtocol( "tcp/imap" );
                }
            } 
            else if ( currToken.startsWith( "sent=" ) ) 			// sent bytes
            {
                String strSentBytes = currToken.substring( currToken.indexOf('=')+1 );
                // Byte counts use Long.parseLong; a bad value drops the line, as with the other
                // numeric fields.
                m_objRawSyslogHandler.setSentBytes( Long.parseLong( strSentBytes ) );
            } 
            else if ( currToken.startsWith( "rcvd=" ) ) 			// received bytes
            {
                String strRcvdBytes = currToken.substring( currToken.indexOf('=')+1 );
                m_objRawSyslogHandler.setReceivedBytes( Long.parseLong( strRcvdBytes ) );
            } 
            else if ( currToken.startsWith( "arg=" ) ) 			// url arguments
            {
                String strUrlArgs = currToken.substring( currToken.indexOf('=')+1 );
                m_objRawSyslogHandler.setUrlArgs( strUrlArgs );
            } 
            else if ( currToken.startsWith( "sport=" ) ) 			// source port
            {
                String sSrcPort = currToken.substring( currToken.indexOf('=')+1 );
                // sport= and dport= are stored as the VPN source and destination ports.
                m_objRawSyslogHandler.setVpnSrcPort( Integer.parseInt( sSrcPort ) );
            } 
            else if ( currToken.startsWith( "dport=" ) ) 			// destination port
            {
                String sDestPort = currToken.substring( currToken.indexOf('=')+1 );
                m_objRawSyslogHandler.setVpnDestPort( Integer.parseInt( sDestPort ) );
            }
            else if ( currToken.startsWith( "usr=" ) ) 			// vpn user name
            {
                // Same quoted and unquoted handling as ipscat=, applied to the user name.
                if(currToken.indexOf('"') > 0)
                {
                    StringBuffer sb = new StringBuffer( currToken.substring( currToken.indexOf('=')+2 ) );
                    ViewpointUtil.parseQuotedString(tokenizer, sb);
                    m_objRawSyslogHandler.setUserName( sb.toString() );
                }
                else
                {
                	m_objRawSyslogHandler.setUserName( currToken.substring( currToken.indexOf('=')+1 ) );
                }
            } 
            else if ( currToken.startsWith( "cmd=" ) ) 			// vpnc command
            {
                StringBuffer sbPtrMessage = m_objRawSyslogHandler.getVpnCommand();
                // Unlike msg=, the offset here is +1, so the command buffer keeps any opening
                // quote.
                sbPtrMessage.append( currToken.substring( currToken.indexOf('=')+1 )  );
                ViewpointUtil.parseQuotedString( tokenizer, sbPtrMessage );
            } 
            else if ( currToken.startsWith( "code=" ) ) 			// content filtering cateogry number
            {
                m_objRawSyslogHandler.setCFSCategoryNumber( currToken.substring( currToken.indexOf('=')+1 ) );
            } 
            else if ( currToken.startsWith( "vpnpolicy=" ) ) 			// VPN policy
            {
                // vpnpolicy= is always treated as quoted, so the character after = is skipped.
                StringBuffer sb = new StringBuffer( currToken.substring( currToken.indexOf('=')+2 ) );
                ViewpointUtil.parseQuotedString(tokenizer, sb);
                m_objRawSyslogHandler.setVPNPolicy(sb.toString());
            } 
            else if ( currToken.startsWith( "Category=" ) ) 			// content filtering category
            {
            	String category = "N/A";
            	// A value of at most one character, such as Category=x, leaves N/A, and so does a
            	// quoted value that trims to empty. The replacement string puts a literal
            	// backslash before each ampersand, so News & Media becomes News \& Media.
            	if(currToken.substring( currToken.indexOf('=')+1 ).length() > 1)
            	{
	                StringBuffer sb = new StringBuffer( currToken.substring( currToken.indexOf('=')+2 ) );
	                ViewpointUtil.parseQuotedString(tokenizer, sb);
	                String tempCategory = sb.toString().trim() ;
	                if(tempCategory.length() == 0)
	                	tempCategory = "N/A";
	                
	                // escape ampersands in the category name
	                tempCategory  = tempCategory.replaceAll("&", "\\\\&");
	                category = tempCategory;
            	}
                m_objRawSyslogHandler.setWebsiteCategoryName(category);
            } 
            else if ( currToken.startsWith( "id=" ) ) 			// appliance id
            {
                // The appliance id is kept in a field rather than in the handler, and later
                // selects the upload warehouse prefix in startSummarizing; the last id= token seen
                // wins.
                applianceIDStr = currToken.substring( currToken.indexOf('=')+1  );
            }
            else if ( currToken.startsWith( "af_polid=" ) ) 			// access rule id
            {
                // This and the following af_ fields all use the same quoted and unquoted handling
                // as ipscat=.
                if(currToken.indexOf('"') > 0)
                {
                    StringBuffer sb = new StringBuffer( currToken.substring( currToken.indexOf('=')+2 ) );
                    ViewpointUtil.parseQuotedString(tokenizer, sb);
                    m_objRawSyslogHandler.setAfPolicyId( sb.toString() );
                }
                else
                {
                    m_objRawSyslogHandler.setAfPolicyId( currToken.substring( currToken.indexOf('=')+1 ) );
                }
            }
            else if ( currToken.startsWith( "af_policy=" ) ) 			// policy name
            {
                if(currToken.indexOf('"') > 0)
                {
                    StringBuffer sb = new StringBuffer( currToken.substring( currToken.indexOf('=')+2 ) );
                    ViewpointUtil.parseQuotedString(tokenizer, sb);
                    m_objRawSyslogHandler.setAfPolicyDesc( sb.toString() );
                }
                else
                {
                	String afPolicyDesc = currToken.substring( currToken.indexOf('=')+1  );
                	m_objRawSyslogHandler.setAfPolicyDesc( afPolicyDesc );
                }
            }
            else if ( currToken.startsWith( "af_type=" ) ) 			// policy type
            {
                if(currToken.indexOf('"') > 0)
                {
                    StringBuffer sb = new StringBuffer( currToken.substring( currToken.indexOf('=')+2 ) );
                    ViewpointUtil.parseQuotedString(tokenizer, sb);
                    m_objRawSyslogHandler.setAfPolicyType( sb.toString() );
                }
                else
                {
                	String afPolicyType = currToken.substring( currToken.indexOf('=')+1  );
                	m_objRawSyslogHandler.setAfPolicyType( afPolicyType );
                }
            }
            else if ( currToken.startsWith( "af_service=" ) ) 			// service
            {
                if(currToken.indexOf('"') > 0)
                {
                    StringBuffer sb = new StringBuffer( currToken.substring( currToken.indexOf('=')+2 ) );
                    ViewpointUtil.parseQuotedString(tokenizer, sb);
                    m_objRawSyslogHandler.setAfService( sb.toString() );
                }
                else
                {
                	String afService = currToken.substring( currToken.indexOf('=')+1  );
                	m_objRawSyslogHandler.setAfService( afService );
                }
            }
            else if ( currToken.startsWith( "af_object=" ) ) 			// object
            {
                if(currToken.indexOf('"') > 0)
                {
                    StringBuffer sb = new StringBuffer( currToken.substring( currToken.indexOf('=')+2 ) );
                    ViewpointUtil.parseQuotedString(tokenizer, sb);
                    m_objRawSyslogHandler.setAfObject( sb.toString() );
                }
                else
                {
                	String afObject = currToken.substring( currToken.indexOf('=')+1  );
                	m_objRawSyslogHandler.setAfObject( afObject );
                }
            }
            else if ( currToken.startsWith( "af_action=" ) ) 			// action
            {
                if(currToken.indexOf('"') > 0)
                {
                    StringBuffer sb = new StringBuffer( currToken.substring( currToken.indexOf('=')+2 ) );
                    ViewpointUtil.parseQuotedString(tokenizer, sb);
                    m_objRawSyslogHandler.setAfAction( sb.toString() );
                }
                else
                {
                	String afAction = currToken.substring( currToken.indexOf('=')+1  );
                	m_objRawSyslogHandler.setAfAction( afAction );
                }
            } 
        }
        
        // Reaching the end of the tokens accepts the line, even if some fields were never set.
        return true;
    }
    
    public boolean parseMessageForRawTable( String[] sStringToParse )
	{
		// Fills the handler from one up/down row holding a serial, a timestamp and a status.
		// Returns false for a null row, a failed firewall data lookup, a scheduler mismatch or a
		// lookup value of -1; a timestamp with fewer than two tokens throws
		// NoSuchElementException.
		if(sStringToParse == null)
			return false;  
		
		////////////////////////////////////////////
		//takes in a string[] 
		//0.firewall id
		//1.timestamp = yyyy-MM-dd HH:mm:ss.0
		//2.status
		////////////////////////////////////////////
		m_objRawSyslogHandler.setDeviceSerialNumber(sStringToParse[0]);

        // Unlike parseMessage, this reads the scheduler id from the database for every row,
        // without a cache.
        if(SyslogHandler.needAssociateScheduler())
        {
        	String currScheduler = SyslogHandler.getSchedulerID();
            String serSchedulerId = "";
            try
            {
                serSchedulerId = getVPManager().getFirewallData(m_objRawSyslogHandler.getDeviceSerialNumber(), 2).trim();
            }
            catch(Exception e)
            {
                SGMSUtil.debugOut( "Error getting Firewall Data from database for: " + m_objRawSyslogHandler.getDeviceSerialNumber() );
                e.printStackTrace();
                return false;
            }

            if(currScheduler.length() > 0 && !serSchedulerId.equals(currScheduler))
                return false;
        }
        else
        {
            String timezone = "";
            try
            {
                timezone = getVPManager().getFirewallData(m_objRawSyslogHandler.getDeviceSerialNumber(), 0).trim();
            }
            catch(Exception e)
            {
                SGMSUtil.debugOut( "Error getting Firewall Timezone information from database for: " + m_objRawSyslogHandler.getDeviceSerialNumber() );
                e.printStackTrace();
                return false;
            }

            if(timezone.equals("-1"))
                return false;
        }

	    try
	    {
		    // Trace: yyyy-MM-dd HH:mm:ss.0 gives the date yyyy_MM_dd and, after the part from the
		    // dot is cut, the time HH:mm:ss.
		    StringTokenizer t = new StringTokenizer(sStringToParse[1]);
		    
		    //Before inserting convert yyyy-MM-dd to yyyy_MM_dd format 
		    String prefix = t.nextToken();
		    String strCurrToken = t.nextToken() ;
		    int index = strCurrToken.indexOf(".");
		    if (index != -1) {
		    	strCurrToken = strCurrToken.substring(0, index);
		    }
		
		    m_objRawSyslogHandler.setEventDate( prefix.replace('-', '_') );
		    m_objRawSyslogHandler.setEventTime( strCurrToken );
	    }
	    catch(NoSuchElementException ne)
	    {
	        ViewpointUtil.logError(null , "Malformed date/time: Message Dropped!", "doProcessingForDataInRawTable", "ParseAndSummarize");
	        throw ne;
	    }
	    
	    m_objRawSyslogHandler.setStatus(sStringToParse[2]);
	    
	    // these rows carry no category
	    m_objRawSyslogHandler.setCategory( -1 );
	    return true ;
	}
	

    /**
     * Method to check whether the message to be parsed contains the appliance specific identifier tags<br>
     * 
     * <pre>
     * The syslog message identifiers are dependant on the product type. <br>
     * If the identifier is not present, the InvalidSyslogException is thrown and the message is not processed. <br>
     * 
     * If there is no specific failure, the message is returned without the leading segments.
     * </pre>
     * 
     * @param m_sMessage
     *            -The unparsed syslog message
     * @throws InvalidSyslogException
     * @return String - the message starting at the appliance identifier
     */
    private String validateMessage( String m_sMessage  ) throws InvalidSyslogException
    {
        // Tries the identifiers in list order and uses the first one found anywhere in the line.
        // Matching is case-sensitive against lower-case entries, and id=ab also matches inside
        // id=abc. Trace: with id=abc listed, "<134> fw id=abc sn=1" returns "id=abc sn=1".
        boolean isIdValid = false;
        
        int idIndexLoc = -1;
        
        for ( String Id : m_vecSyslogMsgIdentifiers )
        {
            idIndexLoc = m_sMessage.indexOf( Id );
            if ( idIndexLoc != -1 )
            {
                isIdValid = true ;
                break;
            }
        }
        
        if ( !isIdValid )
        {
        	// This counter rises only here; startParsing has already counted the line in
        	// m_lMsgCtr.
        	m_lBadMsgCtr++;
            throw new InvalidSyslogException( "BAD message: Doesnt contain required appliance identifier tag 'id=': \r\n\t{"+m_sMessage+"}" ) ;
        }

        return m_sMessage.substring( idIndexLoc );
    }

    @Override
    public ViewpointManager getVPManager() {
		// Delegates to the agent's manager, through which firewall data and up/down rows are read.
		return this.m_objHandlerAgent.getVPManager();
	}

	private boolean isHomePortReportingEnabled(String strFirewallKey)
	{
	    // Passes the key straight to the agent's static check.
	    return SyslogHandlerAgent.isHomePortReportingEnabled( strFirewallKey );
	}
	    
    /********************************************************************
     * Utility Methods
     ********************************************************************/

    private void resetToDefaults() {

        // Resets per-file state between jobs: the file name (also in the stats reporter), both
        // counters and the handler's variables. m_bPrgClaimed, applianceIDStr, vpErr and the
        // scheduler cache are not touched here.
        this.m_strFileName = "";
        this.statsReport.setFilename(m_strFileName);
        this.m_lMsgCtr = 0;
        this.m_lBadMsgCtr = 0;
        if(m_objRawSyslogHandler != null)
        m_objRawSyslogHandler.initVariables();
    }

    /**
     * Utility method for writing messages that are not processed here <br>
     *
     * <pre>
     * The messages are written to the .nmp file of the current flat file, one per line <br>
     * </pre>
     *
     * @param sMessage - Message to be written to the file
     */
    private void writeMessage( String sMessage ) {
    try {
        
        // The writer is opened on the first diverted line of a file. The base name recorded here
        // later makes startParsing rename .nmp to .nmm and makes startSummarizing delete the .prg
        // file.
        if ( this.m_bwInvalidMessageWriter == null ) 
        {
        	//strip off the extension before writing
            String strFileNameToWatch = m_strFileName;
            int dotLoc = m_strFileName.lastIndexOf(".");
            if ( dotLoc != -1 )
            	strFileNameToWatch = m_strFileName.substring(0, dotLoc );

            m_strInvalidMessageFileName = strFileNameToWatch;
            File file = new File( strFileNameToWatch+".nmp" );

            // An existing .nmp file is deleted, when it is writable, before a writer is created
            // for that path.
            if ( file.exists() ) {
                if ( file.canWrite() ) {
                    file.delete();
                }
            }

            // Create the writer for the new file.
            //
            this.m_bwInvalidMessageWriter = new BufferedWriter( new OutputStreamWriter( new FileOutputStream( file ), "UTF-8" ) );
        }

        // Write out the message to the file.
        //
        this.m_bwInvalidMessageWriter.write( sMessage, 0 , sMessage.length() );
        this.m_bwInvalidMessageWriter.newLine();
        // Flushing after each line keeps the file's contents current even if the run stops later.
        this.m_bwInvalidMessageWriter.flush();
        
    } catch ( IOException e ) {
        // A write failure is logged, and the caller still drops the line.
        e.printStackTrace();
	    SGMSUtil.debugOut("ParseAndSummarize["+m_ProcessorIndex+"].writeMessage(): Exception: "+ e.getMessage() );
    }
}

    private void clear()
	{
	    // Resets per-file state but keeps the RawSyslogHandler, so its content filter list map is
	    // reused.
	    resetToDefaults() ;
	    
	    if (m_objRawSyslogHandler != null)
	    {
	        m_objRawSyslogHandler.clear();
	    }
	}
	
	@Override
	public void clearAll()
	{
        // Also releases the handler, so the next flat-file or up/down run builds a new one and
        // reloads the content filter list map.
        resetToDefaults() ;

        if (m_objRawSyslogHandler != null)
        {
        	m_objRawSyslogHandler.clearAll();
      	  	m_objRawSyslogHandler = null;
        }
	}

	/************************************************************************
	 * Abstract methods - Start
	 ************************************************************************/

	@Override
	protected IParsedDataObject createApplianceDataObject(Object firewallSerialNumber,
			Object firewallIPAddress) {
		// This class builds no data object of its own and returns null here; its parsing goes
		// through parseMessage and parseMessageForRawTable instead.
		return null;
	}

	@Override
	protected boolean parseForAppliance(String m_sMessage) {
		// Always returns false; flat-file lines are parsed by parseMessage.
		return false;
	}

	/**
	 * Does nothing here; summarizing is done by RawSyslogHandler.startSummarizing, which
	 * startSummarizing calls.
	 */
	@Override
	public void summarize(IParsedDataSet dataSet) throws Exception {
	}

	/************************************************************************
	 * Abstract methods - End
	 ************************************************************************/

}
