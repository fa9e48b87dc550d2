/*
 * Singleton controller that builds six updater services, starts them in index order, shuts them
 * down in the same order, and records each start and stop as a row in the database log table.
 * getInstance creates the single instance lazily and takes the shared connection pool at
 * construction. setGEMThreadPoolSize only takes effect if called before startupServices, because
 * the size is read when the services are built. shutdownServices needs startupServices to have
 * filled the service array first.
 */
package com.dalvivik.sgms.updaterd;

import com.dalvivik.event.updaterd.EventMgmt;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.ProductizationUtil;
import com.dalvivik.sgms.util.SGMSUtil;

import java.net.InetAddress;

public class UpdaterServer {
	/**
	 * Slot indexes into updaterServices; TOTAL_SERVICES must equal the number of slots so the
	 * start and stop loops reach every service.
	 */
	public static final int STATUS_UPDATE_SERVICE		   = 0;
	public static final int REPORT_DATA_ARCHIVE_SERVICE	  = 1;
	public static final int EVENT_MGMT_SERVICE			   = 2;
	public static final int DB_MAINTENANCE_SERVICE		   = 3;
	public static final int HOSTNAME_RESOLUTION_SERVICE	  = 4;
	public static final int HM_UPGRADE_SERVICE			   = 5;
	
	public static final int TOTAL_SERVICES				  = 6;
	
	private static UpdaterServer theUpdaterServer		   = null;
	
	private UpdaterService[]		updaterServices;
	private InetAddress			 localAddress;
	private int					 m_nGEMThreadPoolSize		= 5; // default settings
	private DataBaseConnectionPool  m_objDBPool				 = null;

	public static void main(String[] args) {
	}
		
	private UpdaterServer() {
		 localAddress = null;
		 m_objDBPool = DataBaseConnectionPool.getReference(); 
	}
	
	/**
	 * Synchronized so two threads making the first call cannot each construct an instance.
	 */
	public synchronized static UpdaterServer getInstance() {
		if ( theUpdaterServer == null )
			theUpdaterServer = new UpdaterServer();
			
		return theUpdaterServer;
	}
	
	public void setUpdaterAddress(InetAddress inet) {
		localAddress = inet;
	}
	
	public void setGEMThreadPoolSize(int pSize) {
	 m_nGEMThreadPoolSize = pSize;
	}

	/**
	 * If the pool is null, doPreStartup fetches it again before the services are given it; the
	 * process exits with status 1 when setupServices returns false.
	 */
	public void startupServices() throws Exception {
		doPreStartup();
		if ( setupServices() ) {

			// An exception from one service propagates out of the loop, so the services after it
			// are never started and no STARTED log row is written.
			for ( int i = 0; i < TOTAL_SERVICES; i++ ) {
				updaterServices[i].startupServices();			
			}
			
			debugOut("***** Updaterd service successfully started\r\n");
			writeToLogs("", "", ((ProductizationUtil.getInstance().isVPS()) ? "SNWL " : "SGMS ") + "Update Manager service has been STARTED");			
		} else {
			System.exit(1);	 // exit on error
		}
	}	
	
	/**
	 * Requires a prior startupServices call; otherwise updaterServices is still null.
	 */
	public void shutdownServices() {
		
		for ( int i = 0; i < TOTAL_SERVICES; i++ ) {
			updaterServices[i].shutdownServices();			
		}
			
		writeToLogs("", "", ((ProductizationUtil.getInstance().isVPS()) ? "SNWL " : "SGMS ") + "Update Manager service has been TERMINATED");
		debugOut("Updaterd service successfully shutdown");		
	}
	
	private boolean setupServices() {

		updaterServices = new UpdaterService[TOTAL_SERVICES];		
		updaterServices[STATUS_UPDATE_SERVICE]		= new StatusUpdateService(m_objDBPool);
		updaterServices[REPORT_DATA_ARCHIVE_SERVICE]  = new ReportDataArchiveService(m_objDBPool);
		// Unlike the other services, event management receives the thread pool size (default 5)
		// instead of the connection pool.
		updaterServices[EVENT_MGMT_SERVICE]		 	= new EventMgmt(m_nGEMThreadPoolSize);
		updaterServices[DB_MAINTENANCE_SERVICE]	   = new DatabaseMaintenanceService(m_objDBPool);
		updaterServices[HOSTNAME_RESOLUTION_SERVICE]  = new HostNameReslnService(m_objDBPool);
		updaterServices[HM_UPGRADE_SERVICE]		   = new HMUpgradeService(m_objDBPool);
		
		return true;
		
	}
	
	private void doPreStartup() {
		
		if(m_objDBPool == null) {
			m_objDBPool = DataBaseConnectionPool.getReference(); 
		}
	}
	
	private void debugOut(String debugStr) {
		SGMSUtil.debugOut(debugStr);
	}
	
	/**
	 * Passing a null address makes the four-argument overload fall back to the local address.
	 */
	public void writeToLogs(String nodeId, String userId, String msg ) {
		writeToLogs( nodeId, userId, msg, null );
	}

	public void writeToLogs(String nodeId, String userId, String msg, String clientAddress) {
		
		if(m_objDBPool == null) {
			m_objDBPool = DataBaseConnectionPool.getReference();
		}
		SGMSUtil objSGMSUtil = new SGMSUtil( m_objDBPool );
		String logLevel = "";
		
		String tablePrefix = DataBaseConnectionPool.getTablePrefix();
	
		// Determine log level based on message
		logLevel = (((msg.indexOf( "TERMINATED" ) > -1) || ( msg.indexOf( "SWITCH" ) > -1 )) ? "1" : "3");
		// Use local address if no address specified
		if(clientAddress == null || clientAddress.length() == 0) {		
		  // If no local address was set either, the IP column receives the null or empty value as
		  // given.
		  if(localAddress != null)
			clientAddress = localAddress.getHostAddress();
		}
	 
		// Create logs insert string for database
		StringBuffer logInsertSB = new StringBuffer( "INSERT INTO " + tablePrefix + "LOGS (" );
		logInsertSB.append( "NODE_ID, USER_ID, MESSAGE, LOG_LEVEL, IP) VALUES (" );
		// Each value goes through the pool's delimitDBColumnValue before being joined into the SQL
		// text.
		logInsertSB.append( m_objDBPool.delimitDBColumnValue(nodeId) + ", " );
		logInsertSB.append( m_objDBPool.delimitDBColumnValue(userId) + ", " );
		logInsertSB.append( m_objDBPool.delimitDBColumnValue(msg) + ", " );
		logInsertSB.append( m_objDBPool.delimitDBColumnValue(logLevel) + ", " );
		logInsertSB.append( m_objDBPool.delimitDBColumnValue(clientAddress) + ")" );
	
		// Failures are only written to debug output and not rethrown, so a failed log insert never
		// stops startup or shutdown.
		try {
			objSGMSUtil.executeUpdate( logInsertSB.toString() );		
		} catch ( Exception e ) {
			debugOut( "ReceiverService: checkDatabaseForUpdaterParameters: " + e.getMessage() );
		}
		
	}
	
}
