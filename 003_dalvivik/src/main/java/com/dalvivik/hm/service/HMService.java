package com.dalvivik.hm.service;

import com.dalvivik.hm.global.GlobalSettings;
import com.dalvivik.hm.integrate.HMLogger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

/**
 * The Class HMService.
 */
public class HMService extends Thread {
               
    /** Instance of log class. */
    private HMLogger log;
    
    /** The server socket. */
    private ServerSocket serverSocket;
    
    /** The params. */
    private final HttpParams params;
    
    /** The http service. */
    private final HttpService httpService;
    
    /** The pool. */
    private final ExecutorService pool;    
    
    /** indicates whether service is running in https mode. */
    private boolean isHttpsMode = false;
    
    /** The port. */
    private int port = 8585;
    
    /** Indicates whether subdomain is allowed or not. */
    private final boolean isSubDomainAllowed;        
    
    /** The key store password. */
    private String keyStorePassword = null;
    
    /** The key password. */
    private String keyPassword = null;
    
    /** The key store file name. */
    private String keyStoreFileName = null;
    
    /** The auto manage session. */
    private final boolean autoManageSession;
    
    /** The max worker thread count. */
    private int maxWorkerThreadCount = 20;
    
    /** The so time out. */
    private int soTimeOut = 10000;
    
    /** The socket buffer size. */
    private int socketBufferSize = 8192;
    
    /** The stale connection check. */
    private boolean staleConnectionCheck = false;
    
    /** The tcp no delay. */
    private boolean tcpNoDelay = true;
    
    /** The origin server. */
    private String originServer = "SonicWALLHMServer/1.1";
    
    /** The server config. */
    private HashMap<String, String> serverConfig = null;
    
    //Server socket related fields.
    /** The key store. */
    private KeyStore keyStore;
    
    /** The ssl context. */
    private SSLContext sslContext;
    
    /** The key managers. */
    private KeyManager[] keyManagers;
    
    /** The trust managers. */
    private TrustManager[] trustManagers;
        
    /** The secure random. */
    private SecureRandom secureRandom;
    
    /**
     * Instantiates a new hM service.
     *
     * @param port the port
     * @param isSubDomainAllowed whether subdomain is allowed
     * @param isHttpsMode the is https mode
     * @param keyStoreFileName the key store file name
     * @param keyStorePassword the key store password
     * @param keyPassword the key password
     * @param autoManageSession the auto manage session
     * @param serverConfig the server config
     */
    public HMService(int port, boolean isSubDomainAllowed, boolean isHttpsMode, String keyStoreFileName, 
                       String keyStorePassword, String keyPassword, 
                       boolean autoManageSession, HashMap<String, String> serverConfig) {
        
        this.port = port;
        this.isSubDomainAllowed = isSubDomainAllowed;
        this.isHttpsMode = isHttpsMode;
        this.keyStoreFileName = keyStoreFileName;
        this.keyStorePassword = keyStorePassword;
        this.keyPassword = keyPassword;
        this.autoManageSession = autoManageSession;
        this.serverConfig = serverConfig;
        
        this.params = new BasicHttpParams();
            
        //Initialize the log
        this.log =  GlobalSettings.getHMLogger();
        
        if (serverConfig != null) {
                        
            // Config values are trimmed before parsing. A non-numeric SO_TIMEOUT,
            // SOCKET_BUFFER_SIZE or MAX_WORKER_THREADS throws NumberFormatException out of the
            // constructor. Absent keys keep the defaults above.
            if (serverConfig.get("SO_TIMEOUT") != null) {
                soTimeOut = 
                        Integer.parseInt(serverConfig.get("SO_TIMEOUT").trim());
            }
            
            
            if (serverConfig.get("SOCKET_BUFFER_SIZE") != null) {
                socketBufferSize =
                        Integer.parseInt(serverConfig.get("SOCKET_BUFFER_SIZE").trim());
            }
            
            
            if (serverConfig.get("STALE_CONNECTION_CHECK") != null) {
                
                // Any value other than "true" (case-insensitive, after trimming) turns the option
                // off. An absent key leaves the default untouched.
                if (serverConfig.get("STALE_CONNECTION_CHECK").trim().equalsIgnoreCase("true")) {
                    staleConnectionCheck = true;
                } else {
                    staleConnectionCheck = false;
                }
            }
            
            
            if (serverConfig.get("TCP_NODELAY") != null) {
                
                if (serverConfig.get("TCP_NODELAY").trim().equalsIgnoreCase("true")) {
                    tcpNoDelay = true;
                } else {
                    tcpNoDelay = false;
                }
            }
            
            
            if (serverConfig.get("ORIGIN_SERVER") != null) {
                originServer = serverConfig.get("ORIGIN_SERVER").trim();
            }
            
            
            if (serverConfig.get("MAX_WORKER_THREADS") != null) {
                maxWorkerThreadCount = 
                      Integer.parseInt(serverConfig.get("MAX_WORKER_THREADS").trim());
            }                
        }
        
      //initialize thread pool.
        this.pool = Executors.newFixedThreadPool(maxWorkerThreadCount);
        
        // Applied after the config overrides, so the connection and server-name settings reflect
        // them. SO_TIMEOUT is in ms and defaults to 10000.
        this.params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, soTimeOut)
        .setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, socketBufferSize)
        .setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, staleConnectionCheck)
        .setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, tcpNoDelay)
        .setParameter(CoreProtocolPNames.ORIGIN_SERVER, originServer);
        
        // Set up the HTTP protocol processor
        BasicHttpProcessor httpproc = new BasicHttpProcessor();
        // The interceptors fill the Date, Server (from originServer), content length or chunking,
        // and Connection headers of every response.
        httpproc.addInterceptor(new ResponseDate());
        httpproc.addInterceptor(new ResponseServer());
        httpproc.addInterceptor(new ResponseContent());
        httpproc.addInterceptor(new ResponseConnControl());

        // Set up request handler
        HttpRequestHandlerRegistry registry = new HttpRequestHandlerRegistry();
        //register our request handler
        registry.register("*", new HMRequestHandler(this.isSubDomainAllowed, this.autoManageSession));
      
        
        // Set up the HTTP service
        this.httpService = new HttpService(httpproc, new DefaultConnectionReuseStrategy(),
                                                new DefaultHttpResponseFactory());
        this.httpService.setParams(this.params);
        // The registry maps the "*" pattern, so every request path goes to the single
        // HMRequestHandler.
        this.httpService.setHandlerResolver(registry);
                    
        // Initialize Socket.
        if(this.keyPassword == null || this.keyPassword.isEmpty()) {
            // With no separate key password, the key entry is unlocked with the keystore password.
            this.keyPassword = this.keyStorePassword;
        }
        
        try {
            if(isHttpsMode) {
                // init() must build the SSL context before its server socket factory is used.
                init();
                this.serverSocket = (SSLServerSocket)this.sslContext.getServerSocketFactory().createServerSocket(this.port);
            } else {
                // Plain HTTP binds the same port without TLS.
                this.serverSocket = new ServerSocket(this.port);                            
            }
            
        } catch (IOException e) {
            throw new IllegalStateException("Could not listen on port " + this.port + ": " + e.getMessage(), e);
        }        
    }
    
    /* (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        
        System.out.println("Listening on port " + this.serverSocket.getLocalPort() +  ". Protocol: " + (this.isHttpsMode?"HTTPS":"HTTP"));
        log.info("Listening on port " + this.serverSocket.getLocalPort() +  ". Protocol: " + (this.isHttpsMode?"HTTPS":"HTTP"));
        int i = 0;
        // Runs until the thread is interrupted or accept fails. Closing the server socket in
        // interrupt() makes accept throw, which ends the loop.
        while (!Thread.interrupted()) {
            try {
                // Set up HTTP connection
                Socket socket = this.serverSocket.accept();
                DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
                log.debug("Incoming connection from " + socket.getInetAddress(), 2);
                // Binding applies the same params, so SO_TIMEOUT and the buffer size hold for each
                // connection.
                conn.bind(socket, this.params);

                // Start worker thread
                i++;
                
                // Each connection is served on the fixed pool, so at most the pool size are
                // handled at once; others wait in the pool's queue.
                this.pool.execute(new HMWorkerThread(this.httpService, conn));
                
            } catch (InterruptedIOException ex) {
              log.error("InterruptedIOException in HMService thread: ", ex);
              // IO failures end the listener. Other exceptions below are logged, and accepting
              // goes on.
              break;
            } catch (IOException e) {
              log.error("IOException in HMService thread: ", e);
              break;
            } catch (Exception e) {
              // Other failures do not stop the listener.
              log.error("Exception in HMService thread: ", e);
            }
          }        
    }
    
    /* (non-Javadoc)
     * @see java.lang.Thread#interrupt()
     */
    @Override
    public void interrupt() {
        // The pool is stopped before the socket is closed. Running handlers get up to 30 seconds
        // to finish, then are cancelled with up to 30 more, so closing can take about a minute.
        pool.shutdown();         
         try {
            if (!pool.awaitTermination(30, TimeUnit.SECONDS)) {
                pool.shutdownNow(); // Cancel currently executing tasks
                // Wait a while for tasks to respond to being cancelled
                if (!pool.awaitTermination(30, TimeUnit.SECONDS)) {
                    log.error("Pool did not terminate");
                }
            }
            
            if(serverSocket != null) {
                serverSocket.close();
                log.info("MSM Server socket closed.");
            }
        } catch (InterruptedException ie) {
            // (Re-)Cancel if current thread also interrupted
            pool.shutdownNow();
        } catch (IOException ioe) {
          ioe.printStackTrace();
        } finally {
            // Always sets the interrupt flag, even when waiting or closing failed.
            super.interrupt();
        }
    }
    
    /**
     * Initializes the SSL key managers, trust managers and context.
     */
    private void init() {
        try {
          initKeyManagers();
          initTrustManagers();
          initSSLContext();
          
        } catch (Exception e) {
         // Failures here are logged, not rethrown, so the constructor carries on to create the
         // socket.
         log.error("Exception in HMService/init(): ", e );
        }        
      }        
        
        /**
         * Inits the key managers.
         *
         * @throws Exception the exception
         */
        private void initKeyManagers() throws Exception {
            // The keystore is JKS, opened with keyStorePassword; its key entries are unlocked with
            // keyPassword.
            this.keyStore = KeyStore.getInstance("JKS");
            
            FileInputStream fos = new FileInputStream(this.keyStoreFileName);
            
            this.keyStore.load(fos, this.keyStorePassword.toCharArray());
            
            // Set up key manager factory to use our key store
            KeyManagerFactory kmf = 
                    KeyManagerFactory.getInstance("SunX509");
            
            kmf.init(this.keyStore, this.keyPassword.toCharArray());
            this.keyManagers = kmf.getKeyManagers();        
        }
        
        /**
         * Inits the trust managers.
         *
         * @throws Exception the exception
         */
        private void initTrustManagers() throws Exception {            
            // Set up trust manager factory to use our trust store
            TrustManagerFactory tmf = 
                    TrustManagerFactory.getInstance("SunX509");
            // The same keystore doubles as the trust store, so its certificates decide which peers
            // are trusted.
            tmf.init(this.keyStore);
            this.trustManagers = tmf.getTrustManagers();       
        }
        
        /**
         * Inits the SSL context.
         *
         * @throws Exception the exception
         */
        private void initSSLContext() throws Exception {
            this.sslContext = SSLContext.getInstance("SSL");
            // secureRandom is never assigned in this class, so null is passed and the default
            // random source is used.
            this.sslContext.init(this.keyManagers, this.trustManagers, this.secureRandom);            
        }
}
