/*
 * Receives heartbeat datagrams on a UDP port and decrypts those that start with a unit serial and
 * ':' using a per-serial 3DES key built from the PARAMS table. It then passes selected messages to
 * the scheduler relay queue. startupServices opens the socket and starts a thread running run,
 * which loops until shutdownServices sets the stop flag and closes the socket. A daemon timer
 * raises a flag every minute, and the receive loop then rereads the scheduler's down-mostly
 * setting between packets. Keys are cached by serial and reloaded from the database when
 * decryption fails or yields text without an sn= token.
 */
package com.dalvivik.sgms.daemons;

import com.dalvivik.sgms.base.ApplianceInfoList;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.manager.SchedulerManager;
import com.dalvivik.sgms.util.ApplicationLog;
import com.dalvivik.sgms.util.Crypto;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.viewpoint.syslogd.BoundlessBlockingQueue;
import com.dalvivik.viewpoint.syslogd.Settings;
import com.dalvivik.viewpoint.syslogd.SyslogService;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

class HBReceiverService implements Runnable, SyslogService 
{
	private static final boolean USE_BLOCK_CHAINING					= true;	

	private DatagramSocket			inDatagramSocket;
	private DatagramPacket			inDatagramPacket			= null;
	/**
	 * One buffer is shared by every receive; DatagramSocket.receive drops the part of a datagram
	 * that does not fit in these 2048 bytes.
	 */
	private byte[]					inBuffer					= new byte[2048];
	private int						listeningPort;
	private InetAddress				localAddress				= null;
	/**
	 * Counts messages only while debug bit 2 is set, and is used just to pace debug printing.
	 */
	private long					messageCount;
	private boolean					stopThreadFlag;
	/**
	 * overflowCount and lastOverflowMessage are reported by getDebug and never reset.
	 */
	private long					overflowCount				= 0;
	private String					lastOverflowMessage;
        
	private BoundlessBlockingQueue	schedulerRelayQueue;
	/**
	 * Stays false until enableService(0) is called, so nothing is queued before that.
	 */
	private boolean					doSchedulerForwarding		= false;
        private DataBaseConnectionPool dbPool                           = null;
        SchedulerManager m_schedMgr = null;
        private Scheduler m_objScheduler = null;
        /**
         * Refreshed by checkDatabaseForSyslogParameters. When true, every message with an sn=
         * token gets a mgmtip token and every message is forwarded, not only those containing "
         * m=96 ".
         */
        private boolean m_bDownMostly = false;
        /**
         * Set by the timer thread and cleared by checkDatabaseForSyslogParameters on the receive
         * thread, so the database is only read from the receive loop.
         */
        private boolean timeToCheckDatabase = false;
        /**
         * Left null if creation failed in the constructor; it is passed as is to
         * Crypto.decrypt3DES.
         */
        private Cipher cipher                                           = null;
        /**
         * Maps serial string to SecretKey and is filled only by loadKeyForSerial.
         */
        private Hashtable m_htFWKeys                                    = new Hashtable();  
        /**
         * Bounds on serial length, read once in the constructor, that decryptMessage uses to look
         * for the ':' separator.
         */
        private int m_nMinSNSize                                        = -1;
        private int m_nMaxSNSize                                        = -1;
	public HBReceiverService(BoundlessBlockingQueue schedulerRelayQueue, Scheduler objSched)
	{		
            this.schedulerRelayQueue	= schedulerRelayQueue;
            this.m_objScheduler =   objSched;
            // A failure to create the cipher is logged and not thrown, so the service still starts
            // and plain-text heartbeats still pass.
            try {
                cipher = Crypto.get3DESCipher( true );
            }
            catch( Exception e ) {
                logError( e, "Could not create an instance of Cipher", "HBReceiverService", "HBReceiverService");
                cipher = null;
            }
            m_nMinSNSize = ApplianceInfoList.getMinSerialLength();
            m_nMaxSNSize = ApplianceInfoList.getMaxSerialLength();
            
	}
	public void startupServices() throws SocketException
	{
            try {
                loadSyslogPort();

                // Binds to the port on all local interfaces; a bind failure is logged and rethrown
                // below, and no thread is started.
                inDatagramSocket	= new DatagramSocket(listeningPort);
                // The 3000 ms timeout makes receive end with an InterruptedIOException at least
                // every 3 seconds, so the loop can see stopThreadFlag even when no packets arrive.
                inDatagramSocket.setSoTimeout(3000);

                new Thread(this, "HeartBeat Message Receiver").start();

                debugOut("*** HBReceiverService services successfully started -- Listening for incoming packets on port: " + 
                        listeningPort);
            } catch (SocketException e) {
                logError(e, "Could not create input udp socket on port: " + 
                        listeningPort, "HBReceiverService", "startupServices");
                throw e;
            }
	}

	public void shutdownServices()
	{
            debugOut("Shutting down communication services", "HBReceiverService", "shutdownService");

            // The flag is set before the socket is closed, so the IOException that the close
            // causes in a pending receive is followed by the loop exiting.
            stopThreadFlag	= true;
            if(inDatagramSocket != null)
                inDatagramSocket.close();		
	}

	public void setSyslogPort(int port)
	{
            try
            {
                // A zero port is logged and listeningPort keeps its previous value (zero if never
                // set), which loadSyslogPort later replaces with 514.
                if(port == 0) throw new Exception("Port cannot be zero!");
                listeningPort	= port;		
            }
            catch(Exception e)
            {
                logError(e, "Unable to set syslog port", "HBReceiverService", "setSyslogPort");
                logError("Using default syslog listening port: 514", "HBReceiverService", "setSyslogPort");

                port	= 514;
            }
	}

	public void setSyslogAddress(InetAddress addr)
	{
            try
            {
                // A null address is logged and the previous localAddress is kept.
                if(addr == null) throw new Exception("Local address cannot be null!");
                localAddress	= addr;
                debugOut("Local address successfully bound to: " + addr.getHostAddress(), 
                                "HBReceiverService", "setSyslogAddress");
            }
            catch(Exception e)
            {
                logError(e, "Unable to bind local address -- using default", 
                        "HBReceiverService", "setSyslogAddress");
            }
	}

	public void enableService(int serviceId)
	{
            // Id 0 is the only service id handled; it switches scheduler forwarding, and any other
            // id is ignored.
            switch(serviceId)
            {
                case 0:
                        doSchedulerForwarding	= true;
                        break;
                
                default:
                        break;
            }		
	}

	public void disableService(int serviceId)
	{		
            switch(serviceId)
            {
                case 0:
                        doSchedulerForwarding	= false;
                        break;
                
                default:
                        break;
            }		
	}
	public boolean serviceEnabled(int serviceId)
	{
            switch(serviceId)
            {
                case 0:
                        return doSchedulerForwarding;
                default:
                        return false;
            }
	}

	public String getDebug()
	{
            // Two lines, the number of dropped messages and then the last one dropped; the second
            // reads "null" before any overflow.
            return overflowCount + "\n" + lastOverflowMessage + "\n";
	}

	private void loadSyslogPort()
	{
            try
            {
                    // Runs in startupServices just before binding, so an unset port becomes 514.
                    if(listeningPort == 0) throw new Exception("Port cannot be zero!");
            }
            catch(Exception e)
            {
                logError(e, "Unable to set syslog listening port -- using default: 514", 
                        "HBReceiverService", "loadSyslogPort");

                listeningPort	= 514;
            }
	}

	private class SyslogToFileEnabledTask extends TimerTask
	{
		public void run()
		{
			// Only raises the flag; the actual database check happens on the receive thread before
			// it handles the next packet.
			timeToCheckDatabase	= true;
		}
	}	

    public void run()
    {
        boolean overflowed	= false;
        String message;
        StringBuffer buffer	= new StringBuffer("");
        long interval	= 60000;
        
        // The daemon timer first fires after 60 s and then every 60 s, and it does not keep the
        // JVM alive after other threads end.
        new Timer(true).schedule( new SyslogToFileEnabledTask(), interval, interval );

        // The first read happens before any packet, so the down-mostly setting is known for the
        // first message.
        checkDatabaseForSyslogParameters();                    
        while( !stopThreadFlag ){
            try {
                // A fresh packet is made each time because receive shrinks a packet's length to
                // the last datagram's size, which would cut off later, longer datagrams.
                inDatagramPacket	= new DatagramPacket(inBuffer, inBuffer.length);

                inDatagramSocket.receive(inDatagramPacket);
                byte[] raw      = inDatagramPacket.getData();
                // Only getLength() bytes are copied, because the shared buffer still holds
                // trailing bytes from earlier, longer datagrams.
                byte[] msgBytes = new byte[inDatagramPacket.getLength()];
                int i = 0;
                for (i = 0; i < msgBytes.length; ++ i)                
                    msgBytes[i] = raw[i];
                
                // Returns "" when a message is rejected; the token tests below then find nothing.
                message = decryptMessage( msgBytes );
                SGMSUtil.debugOut("Syslog message received: " + message, 3);
                
                // The recheck is done only when a packet arrives, so with no traffic the flag just
                // stays set.
                if( timeToCheckDatabase )
                    checkDatabaseForSyslogParameters();                    

                boolean bContains96 = message.indexOf(" m=96 ") != -1;
                boolean bHasMgmtIP = message.indexOf(" mgmtip=") != -1;
                // Example: "id=fw sn=ABC m=96 x=1" has " sn=" at 5, and the next space after index
                // 9 is at 12, so the result is "id=fw sn=ABC mgmtip=" plus the sender's address
                // plus " m=96 x=1". Messages that already carry mgmtip are left alone.
                if( (m_bDownMostly || bContains96) && !bHasMgmtIP && message.indexOf(" sn=") != -1 ) {

                    // Insert the sender's address right after the serial number token
                    buffer.setLength(0);

                    String strLocalHostIP = inDatagramPacket.getAddress().getHostAddress();

                    int nLen = message.indexOf(" ", message.indexOf(" sn=")+4);
                    // When sn= is the last token there is no following space, and the address is
                    // appended at the end.
                    if( nLen == -1 )
                        nLen = message.length();
                    buffer.append(message.substring(0, nLen));
                    buffer.append(" mgmtip=" + strLocalHostIP);
                    buffer.append( message.substring(nLen) );
                    message = buffer.toString();
                }

                if(doSchedulerForwarding && (bContains96 || m_bDownMostly) )
                {
                    // Once over the max threshold, stay in overflow until the queue drains below the min threshold
                    overflowed	= ( (schedulerRelayQueue.size() >= Settings.maxMessageThreshold) || (overflowed && (schedulerRelayQueue.size() >= Settings.minMessageThreshold)) );

                    if(!overflowed)
                    {
                        schedulerRelayQueue.enqueue(message);
                    }
                }

                // overflowed is only recomputed for forwarded messages, so while it stays set,
                // messages that are not forwardable are counted here as well.
                if(overflowed)
                {
                    overflowCount++;
                    lastOverflowMessage	= message;

                    // Each dropped message is logged in full only while debug bit 0x40 is set.
                    if(debugOverflow())
                        ApplicationLog.getReference().log("HBReceiverService", "run", message);
                }

                if(debugMessagesReceived())
                {
                    messageCount++;

                    // Prints every Settings.debugInterval-th message counted while debug bit 2 is
                    // set.
                    if( (messageCount  % Settings.debugInterval) == 0 )
                    {
                        debugOut(message);
                    }
                }
            }
            catch(java.io.InterruptedIOException e)
            {
                    // Useful for thread shutdown
            }
            catch(InterruptedException e)
            {
                    // Comes from enqueue; the message is lost and the loop goes on with the next
                    // packet.
                    logError(e, "Queueing message into queue", "HBReceiverService", "run");
            }
            catch(NullPointerException e)
            {
                    // Any NullPointerException while handling a packet drops that packet only and
                    // keeps the thread running.
                    logError(e, "Identifying heartbeat message before putting into queue", 
                                    "HBReceiverService", "run");
            }
            catch(java.io.IOException e)
            {
                    // Errors whose message contains "socket closed" are not logged.
                    if(e.getMessage().indexOf("socket closed") == -1)
                    {
                        logError(e, "Reading input socket", "HBReceiverService", "run");
                    }
            }
        }
    }

    private boolean debugMessagesReceived() 
    {
        // Bit 2 of the global debug mode turns on sampled printing of received messages.
        return ((SGMSUtil.getDebugMode() & 2) == 2);
    }

    private boolean debugOverflow() 
    {
        // Bit 0x40 of the global debug mode turns on logging of every dropped message.
        return ((SGMSUtil.getDebugMode() & 0x40) == 0x40);
    }	

    private void debugOut(String debugText) 
    {
        SGMSUtil.debugOut(debugText);
    }

    private void debugOut(String debugText, String className, String methodName) 
    {
        SGMSUtil.debugOut(className + "." + methodName + "(): " + debugText);
    }	

    private void logError(Exception e, String errorMsg, String className, String methodName) 
    {
        // Logs two entries, the exception first and then the ERROR text.
        ApplicationLog.getReference().log(className, methodName, e);
        ApplicationLog.getReference().log(className, methodName, "ERROR: " + errorMsg);
    }	

    private void logError(String errorMsg, String className, String methodName) 
    {
        ApplicationLog.getReference().log(className, methodName, "ERROR: " + errorMsg);
    }	

    public void checkDatabaseForSyslogParameters()
    {
        // Cleared first so that the timer can set it again for the next minute, even if the check
        // below fails.
        timeToCheckDatabase	= false;

        if( dbPool == null )
            dbPool = DataBaseConnectionPool.getReference();

        if( dbPool != null ) {

            // Reset only when a pool exists. Any later failure (no scheduler, no manager, a query
            // error) leaves it false, and forwarding then falls back to " m=96 " messages only.
            m_bDownMostly = false;
            if( m_objScheduler != null ) {
                try {
                    if( m_schedMgr == null ) {
                        try 
                        {
                            // The manager is fetched lazily; if this fails it stays null and is
                            // tried again at the next check.
                            m_schedMgr = (SchedulerManager)SchedulerManager.getReference( dbPool );
                        }
                        catch( Exception e ){
                            SGMSUtil.debugOut( "HBReceiverService: checkDatabaseForSyslogParameters: " + e.getMessage());
                        }
                    }

                    if( m_schedMgr != null ) {
                        // The setting is looked up by the scheduler id as a string.
                        m_bDownMostly = m_schedMgr.getDownMostly( String.valueOf( m_objScheduler.getSchedulerId() ));
                    }
                }
                catch( Exception e ) {
                    SGMSUtil.debugOut( "HBReceiverService: checkDatabaseForSyslogParameters: " + e.getMessage());
                }
            }
        }
    }    
    // Encrypted messages are "<serial>:<3DES payload>"; anything else is treated as plain text
    private String decryptMessage( byte[] a_ybMsg )
    {
        // The ':' after the serial is first tested at index 12 and then at each index from the
        // minimum to the maximum serial length, and the first hit sets the serial length. Example:
        // with bounds 10..12 and a ':' only at index 11, index 12 fails, 10 fails and 11 matches,
        // so the serial is bytes 0 to 10 and the payload starts at 12.
        String syslogMsg = new String();
        boolean hasValidSN = false;
        int nFinalSN = 12;
        if( a_ybMsg.length > nFinalSN && a_ybMsg[ nFinalSN ] == ':' )
            hasValidSN = true;
        
        int idx = m_nMinSNSize;
        while( hasValidSN == false && idx <= m_nMaxSNSize) {                
            if( a_ybMsg.length > idx && a_ybMsg[ idx ] == ':' ) {
                hasValidSN = true;
                nFinalSN = idx;
            }
            ++idx;
        }
            
        if( hasValidSN ) {
            String serial = new String( a_ybMsg, 0, nFinalSN );
            
            SecretKey key = getKeyForSerial( serial );
            
            // The payload is every byte after the ':'; if the ':' is the last byte it is empty.
            byte b[] = new byte[ a_ybMsg.length - nFinalSN - 1 ];
            idx = nFinalSN + 1;
            int b_idx = 0;
            while( idx < a_ybMsg.length )
                b[b_idx++] = a_ybMsg[ idx++ ];
            boolean needMoreTries = true;
            
            // A cached key may be stale, so retry once with a key freshly loaded from the database
            int nAttempts = 0;
            // At most two attempts are made. The first uses the cached or newly loaded key. If it
            // throws or gives text without sn=, the key is reloaded from the database and tried
            // once more, and a second failure returns "" and records -79 in UnitHistory for the
            // serial.
            while( needMoreTries )
            {
                // A null key means no usable password was found; this is recorded in the history
                // and "" is returned without any decryption.
                if( key == null )
                {
                    UnitHistory.getReference().setHistory(serial, String.valueOf(-79));
                    SGMSUtil.debugOut( "Invalid secret key specified for decryption" );
                    return( "" );
                }
                ++nAttempts;
                try
                {
                    byte ybDecrypt[] = Crypto.decrypt3DES( b, true, cipher, key );
                    syslogMsg = new String( ybDecrypt );
                }
                catch( Exception e )
                {
                    if( nAttempts != 2 )
                    {
                        key = loadKeyForSerial( serial );
                        continue;
                    }
                    e.printStackTrace();
                    UnitHistory.getReference().setHistory(serial, String.valueOf(-79));
                    SGMSUtil.debugOut( "HBReceiverService: decryptMessage(): Unable to decrypt syslog message for unit with serial: " +serial+ " " + e.getMessage() );
                    return("");
                }
                // Only an sn= substring is required, so a wrong key that by chance gives such text
                // would be accepted.
                boolean isValid = isValidMessage( syslogMsg );
                if( !isValid && nAttempts != 2 )
                    key = loadKeyForSerial( serial );
                else
                {
                    needMoreTries = false;
                    if( !isValid && nAttempts == 2 )
                    {
                        syslogMsg = "";
                        UnitHistory.getReference().setHistory(serial, String.valueOf(-79));
                    }
                }
            }
        }
        else 
        {
            // Data with no ':' at any tested index is taken as plain text and kept only if it
            // contains sn=.
            syslogMsg = new String( a_ybMsg );
            
            boolean isValid = isValidMessage( syslogMsg );
            if( isValid == false )
                syslogMsg = "";
        }
        return( syslogMsg );
    }
    
    private boolean isValidMessage( String a_strMsg )
    {
        // A null string or one without "sn=" anywhere is invalid; nothing else is checked.
        if( a_strMsg == null || a_strMsg.indexOf( "sn=" ) == -1 )
            return false;
        return true;
    }
    
    private SecretKey getKeyForSerial( String a_strSerial )
    {
        // The cache is tried first, and a miss goes to the database through loadKeyForSerial,
        // which also fills the cache.
        SecretKey key = null;
        try
        {
            key = (SecretKey)m_htFWKeys.get( a_strSerial );        
        }
        catch( Exception e )
        {
            key = null;
        }
        
        if( key == null )
            key = loadKeyForSerial( a_strSerial );
        return( key );
    }
    
    
        /**
         * Reads password and password_enc for the serial. When password_enc is "1" the password is
         * first decrypted with SGMSUtil.decrypt, and the key is then derived through
         * Crypto.generateKey and bytesToKeyFor3DES. It returns null when there is no row, the
         * password is empty, the pool fails its health check or key building throws.
         */
        private SecretKey loadKeyForSerial( String a_strSerial )
    {
        String strPWD = "";
        String strPWDEnc = "";
        ResultSet ds = null;
        try
        {
            SGMSUtil SSutil = new SGMSUtil( dbPool );
            if( SSutil == null )
                throw( new SQLException() );
            
            // When the health check fails no query is run, and the password stays empty, so null
            // is returned.
            if( dbPool.healthCheck() )
            {
                String sql = "SELECT password, password_enc  FROM " +
                                 DataBaseConnectionPool.getTablePrefix() +
                                 "PARAMS" +
                                (DataBaseConnectionPool.isSQLServer()?" WITH (NOLOCK)":"") +
                                " WHERE serial = "+
                                dbPool.delimitDBColumnValue( a_strSerial );
                ds = SSutil.executeQuery(sql);
                if( ds != null && ds.next() )
                {
                    strPWD = ds.getString("password");
                    strPWDEnc = ds.getString( "password_enc" );                
                }
            }
        }
        catch( Exception e )
        {
            logError( e, "Unable to get password from params for unit with serial: " + a_strSerial, "ReceiverService", "loadKeyForSerial" );
            SGMSUtil.debugOut( "ReceiverService: loadKeyForSerial(): Unable to get password from params for unit with serial: " +a_strSerial+ " " + e.getMessage() );
        }
        finally
        {
            // The result set is freed on both the success and the failure path.
            DataBaseConnectionPool.freeResultSet( ds );
        }
        SecretKey key = null;
        if( strPWD != null && strPWD.trim().length() > 0 )
        {
            if( strPWDEnc.equals("1") )
                strPWD = SGMSUtil.decrypt( strPWD );
            String strKey = Crypto.generateKey( strPWD );
            try
            {
                key = Crypto.bytesToKeyFor3DES( strKey.getBytes() );
            }
            catch( Exception e )
            {
                logError( e, "Unable to generate SecretKey from the fetched password for serial: " + a_strSerial, "HBReceiverService", "loadKeyForSerial");
                SGMSUtil.debugOut( "HBReceiverService: loadKeyForSerial(): Unable to generate SecretKey from the fetched password for serial: " +a_strSerial+ " " + e.getMessage() );
                key = null;
            }
            // The key is cached so that later packets from this serial skip the database until
            // decryption fails again.
            m_htFWKeys.put( a_strSerial, key );        
        }
        return( key );
    }
}
