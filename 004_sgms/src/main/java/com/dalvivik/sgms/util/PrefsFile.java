/*
 * Reads one unit's URL-encoded prefs file, which holds name=value pairs joined by '&', and writes
 * its contents into the SGMS database. The constructor calls prefsFileCreate, which sorts every
 * pair into independent params (indParams), indexed array params (arrayParams), certificate lists
 * and signature-handler records, all kept in instance fields. commit then reads those fields in a
 * fixed order. commit_sw issues table UPDATEs for changed independent params, the signature-list
 * column, the LAN address, diffed deletes, modifies and inserts for each array table, and the
 * primary-WAN network type. retrieveCertInfo merges cert.xml from the Firewall when one was
 * supplied, and commitCertInfo syncs the certificate table. A parse that throws sets
 * m_bParseFailed, and commit then returns false before writing anything.
 */
package com.dalvivik.sgms.util;

import com.dalvivik.sgms.base.FWUOFactory;
import com.dalvivik.sgms.base.FWUpdateObject;
import com.dalvivik.sgms.daemons.Firewall;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.manager.CertManager;
import com.dalvivik.sgms.manager.ParamInfo;
import com.dalvivik.sgms.manager.ParamsManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 *      Reads a firewall prefs file and commits its parameters and certificates to the database.
 */

public class PrefsFile {

  /**
   * Unit ID used as the value of every WHERE ID clause and as the ID column of inserted array
   * rows.
   */
  private String unitId;
  /**
   * Set to the index of each single-index ipsecDstAddrBegin_N pair as it is read, so it holds the
   * last such index seen. When firewallGoChateFourIndex is true it is the upper bound of the
   * SW_SAS scan.
   */
  private int maxSAIndex = 0;

  /**
   * Independent params keyed by param name with decoded values. Only params whose ParamInfo has
   * source 0 are stored here, plus the six RADIUS seeds. commit_sw compares each one with the
   * unit's current DB value.
   */
  private HashMap<String,String>      indParams;
  /**
   * Indexed params keyed as name_index, for example addrObjId_4. commit_sw reads them one index at
   * a time to build the rows of each array table.
   */
  private HashMap<String,String>      arrayParams;
  /**
   * Used as the seed of PolicyIdMaker and in the invalid-params log message. It is replaced only
   * when the prefs carry a serialNumber pair that reaches the generic array-param branch.
   */
  private String serialNumber = "123456789012";
  /**
   * Maps each ha_ifNum param name to the interface number taken from its last '_' suffix. Its size
   * also sets how far the HA monitor bit string is padded.
   */
  private HashMap<String,String>      haIfNumParams;
  /**
   * Holds at most one entry, under the fixed key haMonitorLinks, with the decimal bitmask of
   * monitored HA links.
   */
  private HashMap<String,String>      haMonitorLinks;

  /**
   * Every certificate of the unit, keyed by CertData.m_pkiCertHash. CA entries are placed by prefs
   * index, and local certs and requests are appended by name. commitCertInfo writes from this list
   * and deletes DB certs missing from it.
   */
  private CertDataList certNamesList = new CertDataList();
  /**
   * CA certificates found in cert.xml, keyed by their cert.xml name. commitCertInfo uses this list
   * to decide whether CA details come from cert.xml or from parsing the certificate bytes.
   */
  private CertDataList caCertNamesList = new CertDataList();
  /**
   * CA entries addressed by the numeric suffix of the pkiHashPrefForCA, pkiCrlUrlPrefForCA,
   * pkiCaCrlRequired and pkiNextUpdateForCrl params.
   */
  private CertDataList m_lstCACertHash = new CertDataList();
  /**
   * Local certificates, and below them local requests, each kept by name with duplicates dropped.
   */
  private CertDataList m_lstLocalCertName = new CertDataList();
  private CertDataList m_lstCertRequestName = new CertDataList();

  /**
   * Bit string built from the webcfsBlockMask_N params, one character per accepted index.
   */
  private String m_strWebCFSBlockMask = "";

  /**
   * Null when the two-argument constructor is used. In that case retrieveCertInfo does nothing and
   * the certificate fetches in commitCertInfo get a null firewall.
   */
  private Firewall m_objFirewall = null;
  private CertManager m_objCertMgr = null;

  /**
   * Raw, still-escaped values of the fields that ParamsManager reports as needing prefs URL
   * escaping. The key is the full name found in the file, including any _index suffix.
   */
  private HashMap<String,String>      m_hmpSpecialFields = null;
   private ApplicationLog  log = null;


  /**
   * LAN address and mask from iface_lan_ip_0 and iface_lan_mask_0. When set, commit_sw also copies
   * them into the PARAMS ipAddr and ipSubnetmask columns.
   */
  private String m_lanIp = null;
  private String m_lanMask = null;
  /**
   * Interface name (the part after iface_type_) mapped to its type code. It is created on first
   * use, so it stays null when the prefs have no interface types, and commit_sw then skips the
   * interface update.
   */
  private Hashtable<String, String> m_htIfaceType = null;
  /**
   * Inverted map: interface number (the value of iface_ifnum_NAME) mapped to NAME. This lets the
   * primary WAN number be resolved to a name and then to a type.
   */
  private Hashtable<String, String> m_htIfaceIfNum = null;
  /**
   * "-1" means that no non-blank primary_wan_if was given. commit_sw then picks interface 1.
   */
  private String m_strIfacePriWan = "-1";
  /**
   * True once a primary_wan_if pair appears at all, even with a blank value. It adds and fills the
   * SW_SAS enhanced column.
   */
  private boolean m_bIsEnhanced = false;
  /**
   * Counts the ipsecName_ pairs. commit_sw decrements it for each SW_SAS row built and keeps
   * scanning past empty indexes while it is positive.
   */
  private int m_nVPNSAsCount = 0;

  private DataBaseConnectionPool  pool = null;
  /**
   * Set only when the constructor catches an exception, and checked first in commit.
   */
  private boolean m_bParseFailed = false;
  private ParamsManager paramsManager = null;
  private SGMSUtil sgmsUtil = null;

  /**
   * Rebuilt on every parse by buildPrefSignatureHandlers. The parse fills the handlers and
   * commit_sw reads them, so the same array must survive between the two.
   */
  PrefSignatureHandler[] prefSigHandlers = null;

  /**
   * Command-line entry: parses key=value arguments, configures the static DataBaseConnectionPool
   * settings, parses the prefs file and commits it, logging whether the commit succeeded.
   */
  public static void main ( String[] args ) {
        if ( args.length == 0 ) {
            // With no arguments it prints sample command lines and exits with status 1.
            System.out.println( "Sample command line arg for SQLSERVER java PrefsFile serverType=MS_DB dbUserid=sa dbPassword=sa jdbcDriver=com.ashna.jturbo.driver.Driver jdbcUrl=jdbc:JTurbo://10.0.0.0:1433/pubs/sql70=true prefsFile=c:\\temp\\UT10000  unitId=UT1000");
            System.out.println( "Sample command line arg for ORACLE java PrefsFile serverType=MS_DB dbUserid=sa dbPassword=sa jdbcDriver=com.ashna.jturbo.driver.Driver jdbcUrl=jdbc:JTurbo://10.0.0.0:1433/pubs/sql70=true prefsFile=c:\\temp\\UT10000  unitId=UT1000");
            System.out.println( "Sample command line arg for MYSQL java PrefsFile serverType=MYSQL dbUserid=root dbPassword= jdbcDriver=org.mariadb.jdbc.Driver jdbcUrl=jdbc:mariadb://localhost:3306/sgmsdb prefsFile=/tmp/UT10000  unitId=UT1000");
            System.exit(1);
        }

        String serverType = null;
        String dbUser=null, dbPassword=null, jdbcDriver=null, jdbcUrl=null, prefsPath=null, unitIdValue=null;

        // Keys match by case-insensitive prefix and the value is everything after the first '='.
        // unitId=UT1000 gives UT1000. An argument without '=' gives indexOf -1, so the value
        // becomes the whole argument. Unknown arguments are ignored.
        for (int i = 0; i < args.length; i++) {
            if (args[i].toLowerCase().startsWith( "servertype")) {
                serverType = args[i].substring( args[i].indexOf('=')+1 );
            } else if (args[i].toLowerCase().startsWith( "dbuserid")) {
                dbUser = args[i].substring( args[i].indexOf('=')+1 );
            } else if (args[i].toLowerCase().startsWith( "dbpassword")) {
                dbPassword = args[i].substring( args[i].indexOf('=')+1 );
            } else if (args[i].toLowerCase().startsWith( "jdbcdriver")) {
                jdbcDriver = args[i].substring( args[i].indexOf('=')+1 );
            } else if (args[i].toLowerCase().startsWith( "jdbcurl")) {
                jdbcUrl = args[i].substring( args[i].indexOf('=')+1 );
            } else if (args[i].toLowerCase().startsWith( "prefsfile")) {
                prefsPath = args[i].substring( args[i].indexOf('=')+1 );
            } else if (args[i].toLowerCase().startsWith( "unitid")) {
                unitIdValue = args[i].substring( args[i].indexOf('=')+1 );
            }
        }

        SGMSUtil.setDebugMode(1);
        // "ms_db" in any case selects DB type 1, "mysql" type 5, and anything else type 2.
        // serverType must be given.
        if (serverType.equalsIgnoreCase("ms_db"))
            DataBaseConnectionPool.setDataBaseType( (byte) 1 );
        else if (serverType.equalsIgnoreCase("mysql"))
            DataBaseConnectionPool.setDataBaseType( (byte) 5 );
        else
            DataBaseConnectionPool.setDataBaseType( (byte) 2 );

        // The pool is configured through static setters before the PrefsFile is built, because the
        // constructor obtains the pool with DataBaseConnectionPool.getReference().
        DataBaseConnectionPool.setMaxConnections( 10 );
        DataBaseConnectionPool.setUser ( dbUser );
        DataBaseConnectionPool.setPassWord( dbPassword);
        DataBaseConnectionPool.setDataSource( "" );
        DataBaseConnectionPool.setDataBase( "sgmsdb" );
        DataBaseConnectionPool.setDataBaseOwner( "dbo" );
        DataBaseConnectionPool.setDataBaseDriver( jdbcDriver );
        DataBaseConnectionPool.setDataBaseURL( jdbcUrl );

        // The constructor catches its own parse errors, so this catch handles only exceptions
        // thrown outside that block.
        PrefsFile   pf = null;
        try {
            pf = new PrefsFile( prefsPath, unitIdValue);
        } catch ( Exception e ) {
            SGMSUtil.debugOut(e);
            e.printStackTrace();
            return;
        }

        // commit returns true only when both the independent/array param write and the certificate
        // write report success.
        if(pf.commit() )  {
            SGMSUtil.debugOut("commit was success",2);
        } else {
            SGMSUtil.debugOut("commit failed",2);

        }
    }

  /**
   *  @param prefsFilePath the path to the prefs file to read.
   *  @param unitId        the unit the prefs file belongs to.
   *  @param m_objFirewall the firewall object for accessing the Firewall instance
   */
  public PrefsFile(String prefsFilePath, String unitId, Firewall m_objFirewall) {
        // Parsing runs inside the delegated constructor before the firewall is stored, so the
        // firewall is used only later, by commit and the certificate methods.
        this(prefsFilePath, unitId);
        this.m_objFirewall = m_objFirewall;
  }

  /**
   * Gets the pool, ParamsManager and CertManager singletons, creates empty maps and parses the
   * file only when the path is a readable regular file. For any other path it just logs, leaving
   * every map empty and m_bParseFailed false. commit then still runs, and with no certificates
   * parsed commitCertInfo takes its branch that deletes all non-built-in certs of the unit.
   */
  public PrefsFile(String prefsFilePath, String unitId) {

        SGMSUtil.debugOut("PrefsFile (" + prefsFilePath + ", " + unitId + ")");

        this.unitId = unitId;

        try {
            pool = DataBaseConnectionPool.getReference();

            paramsManager = ParamsManager.getReference();
            m_objCertMgr = (CertManager) CertManager.getReference();
            sgmsUtil = new SGMSUtil( pool );
            indParams = new HashMap<String,String>( );
            arrayParams = new HashMap<String,String>( );
            haIfNumParams = new HashMap<String,String>( );
            haMonitorLinks = new HashMap<String,String>( );
            m_hmpSpecialFields = new HashMap<String,String>( );

            File fs = new File( prefsFilePath );
            if( fs.exists() && fs.canRead() && fs.isFile() && !fs.isDirectory() ) {
                prefsFileCreate(fs);
            } else {
                SGMSUtil.debugOut( "PrefsFile: " + prefsFilePath + " is not a file or is not readable." );

            }
        } catch (Exception e) {
            // Any exception from the parse lands here. Flagging it makes commit return false
            // before any DB write, so half-parsed maps are never committed.
            m_bParseFailed = true;
            SGMSUtil.debugOut("PrefsFile (" + prefsFilePath + ", " + unitId + ") Failed.");

            SGMSUtil.debugOut(e);

            e.printStackTrace();
        }

  }

   /**
    * Reads the whole file, captures the raw escaped values of special fields, URL-decodes the
    * text, splits it into pairs and routes each pair by name into the instance maps and cert
    * lists. It then post-processes HA monitor bits, signature records, IPsec address lists and
    * MAC/FQDN address objects into arrayParams. It returns the decoded text; the constructor
    * ignores it.
    */
   private String prefsFileCreate(File fs) throws Exception{
        if(log == null)
            log = ApplicationLog.getReference();

        SGMSUtil.debugOut("ENTERING                  prefsFileCreate");
        // The cert lists and mask are fields, so they are reset here so that a second parse does
        // not add to the first.
        certNamesList.clear();
        caCertNamesList.clear();
        m_lstCACertHash.clear();
        m_lstLocalCertName.clear();
        m_lstCertRequestName.clear();
        m_strWebCFSBlockMask = "";

        int     nfsChar=0;
        // Each byte is appended as one char with no charset decoding, so bytes 0-255 map straight
        // to chars 0-255 before URL decoding.
        FileInputStream fis= new FileInputStream( fs );
        StringBuffer sb = new StringBuffer();
        int             c=fis.read();
        try {
            while( c != -1 ) {
                sb.append( (char) c );
                nfsChar++;
                c=fis.read();
            }

        }   catch (Exception e ) {
            // Logs how many characters were read before the failure and rethrows, so the
            // constructor sets m_bParseFailed.
            SGMSUtil.debugOut( "PrefsFile: read failed after reading " + nfsChar + " characters, returned data = " + c );

            throw e;
        }

        fis.close();
        fis = null;

        // References are fetched again here, and ParamsManager is obtained through its pool-taking
        // getReference overload.
        pool = DataBaseConnectionPool.getReference();
        paramsManager = ParamsManager.getReference( pool );
        m_objCertMgr = (CertManager) CertManager.getReference();
        sgmsUtil = new SGMSUtil( pool );

        String  fileContents = new String( sb );

        //
        // Some prefs fields cannot be parsed as plain Name-Value Pairs
        // after decoding. The paramsManager knows which ones they are;
        // we keep their raw (still escaped) values in a temporary map.
        //
        m_hmpSpecialFields = new HashMap<String,String>( );
        SGMSUtil.debugOut( "\nPrinting the special fields that have to be handled carefully:" , 2 );
        // For each field name, every occurrence in the raw text is found by substring search. The
        // name runs from the match to the next '=' and the value up to the next '&'. In raw text
        // a=1&foo_3=x%26y&, the field foo yields key foo_3 with value x%26y. The search resumes
        // after the '=', so all occurrences are captured, including longer names that merely
        // contain the field name.
        String[] askaroundList = paramsManager.getFieldsNeedPrefsURLEscaping();
        if ( askaroundList != null ) {
            for ( int i = 0; i < askaroundList.length; i ++ ) {
                String nv = askaroundList[i];
                int fromIndex, toIndex;

                fromIndex = 0;
                while ( fromIndex != -1 ) {
                    fromIndex = fileContents.indexOf( nv, fromIndex );
                    if ( fromIndex != -1 ) {
                        toIndex = fileContents.indexOf( "=", fromIndex );
                        String name = fileContents.substring( fromIndex, toIndex );

                        fromIndex = toIndex + 1;
                        toIndex = fileContents.indexOf( "&", fromIndex );
                        String value = fileContents.substring( fromIndex, toIndex );

                        m_hmpSpecialFields.put( name, value );
                        SGMSUtil.debugOut( "NVP: " + name + " - " + value , 2 );
                    }
                }
            }
        }

        //
        // Now Decode the whole thing.
        //
        String  s   = SGMSUtil.urlDecode( fileContents );

        int strLen = s.length();

        Vector<String> nvPairs = new Vector<String>();


        int lastIndex = 0;
        // Each pair is cut at a '&', so only text followed by a '&' is kept. For a=1&b=2 only a=1
        // is produced, and anything after the last '&' is dropped. Empty pairs such as those from
        // && are kept, and the '=' check below skips them.
        for ( int i = 0; i < strLen; i ++ ) {
            char c1 = s.charAt( i );
            if ( c1 == '&' ) {
                String nvPair =s.substring( lastIndex, i );
                nvPairs.addElement( nvPair );
                lastIndex = i + 1;
            }
        }

        //
        // Intermediate variables needed used while parsing.
        //
        String name = null;
        String value = null;


        int idx = -1;

        /**
        *  The indexed web content filter block mask params are combined
        *  into a single bit string, one bit per increasing index.
        */
        int topWebCFSMask = -1;
        String WebCFSMaskPrefix = "webcfsBlockMask_";

          indParams = new HashMap<String,String>( );
          arrayParams = new HashMap<String,String>( );
          haIfNumParams = new HashMap<String,String>( );
          haMonitorLinks = new HashMap<String,String>( );
                  // MAC and FQDN address objects are collected apart so they can be renumbered
                  // after the highest addrObjId index.
                  HashMap<String,String> addrObjMacParams = new HashMap<String,String>( );
                   int maxAddrObjIndex = 0;
                   HashMap<String,String> addrObjFqdnParams = new HashMap<String,String>( );

                   // Keyed by SA index. An entry holds the base value followed by comma-joined
                   // extra values from name_index_n pairs.
                   HashMap<Integer,String> ipsecDstAddrBeginValues = new HashMap<Integer,String>( );
                   HashMap<Integer,String> ipsecDstAddrEndValues = new HashMap<Integer,String>( );
                   HashMap<Integer,String> ipsecSubnetMaskValues = new HashMap<Integer,String>( );

          // Each bit string gains one character per strictly increasing index, and its matching
          // MaxInd starts at -1 so that index 0 counts.
          String guiCatFilterBitMaskStr = "";
          String alertCatFilterBitMaskStr = "";
          String syslogCatFilterBitMaskStr = "";
          int guiCatFilterMaxInd = -1;
          int alrtCatFilterMaxInd = -1;
          int syslogCatFilterMaxInd = -1;
          // A new handler set is created for each parse, so signature records from an earlier
          // parse are discarded.
          prefSigHandlers = buildPrefSignatureHandlers();

          // Seeded with empty values so these keys exist even when the prefs omit them. commit_sw
          // then still compares them with the DB. A pair from the file whose ParamInfo has source
          // 0 overwrites the seed.
          indParams.put("wlanWpaRadServIp_0" , "");
          indParams.put("wlanWpaRadServPort_0" , "");
          indParams.put("wlanWpaRadServSecret_0" , "");
          indParams.put("wlanWpaRadServIp_1" , "");
          indParams.put("wlanWpaRadServPort_1" , "");
          indParams.put("wlanWpaRadServSecret_1" , "");

        SGMSUtil.debugOut( "\n\nPrinting Name-Value Pair from Prefs File [count:" + nvPairs.size() + "]" , 3 );
        for ( int i = 0; i < nvPairs.size(); i ++ ) {
                String nvPair   = nvPairs.elementAt( i );

                if (SGMSUtil.dbgMode >= 3)  SGMSUtil.debugOut( "\t" + nvPair , 3 );
                // Pairs without '=' are skipped. The name ends at the first '=', so a value may
                // itself contain '='.
                idx = nvPair.indexOf( '=' );
                if ( idx != -1 ) {
                   name   = nvPair.substring( 0, nvPair.indexOf('=') );
                value  = nvPair.substring( nvPair.indexOf('=')+1, nvPair.length() );

                 // These interface and SA checks only record side data. The same pair still goes
                 // through the general routing below, because that routing is a separate if.
                 if( name.equalsIgnoreCase("iface_lan_ip_0")){
                     m_lanIp = new String( value );
                 }else if( name.equalsIgnoreCase("iface_lan_mask_0")){
                      m_lanMask = new String( value );
                 }else if( name.toLowerCase().startsWith("iface_type") ){
                    // substring(11) removes the 11-character prefix iface_type_, so
                    // iface_type_X1=2 stores X1 -> 2.
                    String ifName = name.substring(11);
                    if(m_htIfaceType == null){
                        m_htIfaceType = new Hashtable<String, String>();
                    }
                    m_htIfaceType.put( ifName, new String( value ));


                 }else if( name.toLowerCase().startsWith("iface_ifnum") ){
                    // substring(12) removes the 12-character prefix iface_ifnum_. iface_ifnum_X1=1
                    // stores 1 -> X1, so commit_sw can go from WAN number 1 to X1 and then,
                    // through m_htIfaceType, to type 2.
                    String ifType = name.substring(12);
                    if( m_htIfaceIfNum == null ){
                        m_htIfaceIfNum = new Hashtable<String, String>();
                    }
                    m_htIfaceIfNum.put( new String(value), ifType  );

                 }else if( name.toLowerCase().equals("primary_wan_if")){
                     // A blank value keeps the "-1" default, but the prefs are still marked as
                     // enhanced.
                     if(value != null && value.trim().length() > 0){
                         m_strIfacePriWan = value;
                     }
                     m_bIsEnhanced = true;
                 }
                 else if( name.toLowerCase().startsWith("ipsecname_")){
                    m_nVPNSAsCount ++;
                 }

                  // These three names are skipped outright. They reach neither indParams nor
                  // arrayParams, so commit leaves their DB columns unchanged.
                  if(name.toLowerCase().equals("rad_prm_secret") ||
                     name.toLowerCase().equals("rad_sec_secret") ||
                     name.toLowerCase().equals("mailauthpassword")){
                 }
                 else{

                     if( (name.toLowerCase().equals("rad_prm_ip") ||
                              name.toLowerCase().equals("rad_sec_ip"))){
                         // IP values longer than 64 characters are cut to their first 64.
                         if(value != null && value.length() > 64){
                             value = value.substring(0, 64);
                         }
                     }
                    // The CA index is the text after the last '_'. A non-numeric suffix makes
                    // continue skip the pair. The same index is used in m_lstCACertHash and
                    // certNamesList, so the CA entry is typed as CA certificate in both.
                    if ( name.indexOf( "pkiHashPrefForCA" ) != -1 ) {
                        idx = 0;
                        try {
                            idx = Integer.parseInt( name.substring( name.lastIndexOf( "_" ) + 1, name.length() ) );
                        } catch ( NumberFormatException e ) {
                            // Ignore, nothing can be done.
                            continue;
                        }

                        // getCACertData and getCertData return the entry at idx when it exists and
                        // otherwise append one new entry. For indexes arriving in order 0,1,2 the
                        // position therefore equals the index.
                        CertData cd = getCACertData( idx );
                        cd.m_pkiCertHash = value;

                        cd = getCertData( idx );
                        cd.m_pkiCertHash = value;
                        cd.m_type = "CA certificate";
                    } else if( name.indexOf( "pkiCrlUrlPrefForCA" ) != -1 ) {

                        idx = 0;
                        try {
                            idx = Integer.parseInt( name.substring( name.lastIndexOf( "_" ) + 1, name.length() ) );
                        } catch ( NumberFormatException e ) {
                            // Ignore, nothing can be done.
                            continue;
                        }
                        CertData cd = getCACertData( idx );
                        cd.m_pkiCRLURL = value;

                        cd = getCertData( idx );
                        cd.m_pkiCRLURL = value;
                        cd.m_type = "CA certificate";
                    } else if( name.indexOf( "pkiCaCrlRequired" ) != -1 ) {

                        idx = 0;
                        try {
                            idx = Integer.parseInt( name.substring( name.lastIndexOf( "_" ) + 1, name.length() ) );
                        } catch ( NumberFormatException e ) {
                            // Ignore, nothing can be done.
                            continue;
                        }

                        CertData cd = getCACertData( idx );
                        cd.m_pkiCaCRLRequired = value;

                        cd = getCertData( idx );
                        cd.m_pkiCaCRLRequired = value;
                        cd.m_type = "CA certificate";
                    } else if( name.indexOf( "pkiNextUpdateForCrl" ) != -1 ) {

                        idx = 0;
                        try {
                            idx = Integer.parseInt( name.substring( name.lastIndexOf( "_" ) + 1, name.length() ) );
                        } catch ( NumberFormatException e ) {
                            // Ignore, nothing can be done.
                            continue;
                        }

                        CertData cd = getCACertData( idx );
                        cd.m_pkiCRLValidity = value;

                        cd = getCertData( idx );
                        cd.m_pkiCRLValidity = value;
                        cd.m_type = "CA certificate";
                    } else if( name.indexOf( "pkiPrefNameThirdCert" ) != -1 ) {

                        // The certificate name is stored as the hash key of a new CertData. The
                        // pair is added to certNamesList and m_lstLocalCertName unless an entry
                        // with that key is already there.
                        CertData cd = new CertData( value );
                        cd.m_type = "Local certificate";
                        if( certNamesList.exists( cd ) == -1 ) {
                            certNamesList.add( cd );
                        }
                        if( m_lstLocalCertName.exists( cd ) == -1 ) {
                            m_lstLocalCertName.add( cd );
                        }
                    } else if( name.indexOf( "pkiValidThirdCert" ) != -1 ) {

                        idx = 0;
                        try {
                            idx = Integer.parseInt( name.substring( name.lastIndexOf( "_" ) + 1, name.length() ) );
                        } catch ( NumberFormatException e ) {
                            // Ignore, nothing can be done.
                            continue;
                        }

                        // idx addresses positions in certNamesList, which also holds CA entries
                        // placed by index, and separately in m_lstLocalCertName. An index past
                        // either list's end changes nothing in that list.
                        if( idx < certNamesList.size() ) {
                            CertData cd = certNamesList.get( idx );
                            cd.m_pkiCRLValidity = value;
                        }
                        if( idx < m_lstLocalCertName.size() ) {
                            CertData cd = m_lstLocalCertName.get( idx );
                            cd.m_pkiCRLValidity = value;
                        }
                    } else if( name.indexOf( "pkiRqstPrefName" ) != -1 ) {

                        // Requests are keyed by name like local certs and go into certNamesList
                        // and m_lstCertRequestName.
                        CertData cd = new CertData( value );
                        cd.m_type = "Local request";
                        if( certNamesList.exists( cd ) == -1 ) {
                            certNamesList.add( cd );
                        }
                        if( m_lstCertRequestName.exists( cd ) == -1 ) {
                            m_lstCertRequestName.add( cd );
                        }
                    } else {
                    // Only an index greater than every earlier one adds a bit, so the pairs must
                    // arrive in ascending order. webcfsBlockMask_0=on, _1=off, _2=on gives 101,
                    // and a repeated or lower index adds nothing. The pair is then renamed
                    // webcfsBlockMask with the mask so far, and the last such pair leaves the full
                    // string in the map.
                    if(name.indexOf(WebCFSMaskPrefix) != -1) {
                        String num = name.substring(name.indexOf( WebCFSMaskPrefix )   +
                                                    WebCFSMaskPrefix.length(), name.length() );
                        int webCFSMaskIndex = 0;
                        try {
                            webCFSMaskIndex = Integer.parseInt( num );
                        } catch ( NumberFormatException e ) {
                            // Ignore, nothing can be done.
                            webCFSMaskIndex = 0;
                        }
                        if(webCFSMaskIndex > topWebCFSMask) {
                            topWebCFSMask = webCFSMaskIndex;
                            m_strWebCFSBlockMask = m_strWebCFSBlockMask + (value.equalsIgnoreCase("on") ? "1" : "0");
                        }
                        name = "webcfsBlockMask";
                        value = m_strWebCFSBlockMask;
                    }
                    //Condition to parse out GAV category filter parameters
                    else if(name.indexOf("guiCategoryFilterBitmask") != -1 || name.indexOf("alertCategoryFilterBitmask") != -1 || name.indexOf("syslogCategoryFilterBitmask") != -1){
                        // The base name is everything before the first '_' and the index is the
                        // rest. guiCategoryFilterBitmask_3=on appends 1 to the gui string if 3
                        // exceeds the gui maximum so far. A non-numeric index counts as 0.
                        String baseStr = name.substring(0, name.indexOf("_"));
                        String num = name.substring(name.indexOf( baseStr ) + baseStr.length() + 1, name.length() );
                        int catTableIndex = 0;
                        try {
                            catTableIndex = Integer.parseInt( num );
                        } catch ( NumberFormatException e ) {
                            // Ignore, nothing can be done.
                            catTableIndex = 0;
                        }
                        name = baseStr;
                        if(baseStr.equals("guiCategoryFilterBitmask")){
                            if(catTableIndex > guiCatFilterMaxInd){
                                guiCatFilterMaxInd = catTableIndex;
                                guiCatFilterBitMaskStr = guiCatFilterBitMaskStr + (value.equalsIgnoreCase("on") ? "1" : "0");
                            }
                            value = guiCatFilterBitMaskStr;
                        }
                        else if(baseStr.equals("alertCategoryFilterBitmask")){
                            if(catTableIndex > alrtCatFilterMaxInd){
                                alrtCatFilterMaxInd = catTableIndex;
                                alertCatFilterBitMaskStr = alertCatFilterBitMaskStr + (value.equalsIgnoreCase("on") ? "1" : "0");
                            }
                            value = alertCatFilterBitMaskStr;
                        }
                        else if(baseStr.equals("syslogCategoryFilterBitmask")){
                            if(catTableIndex > syslogCatFilterMaxInd){
                                syslogCatFilterMaxInd = catTableIndex;
                                syslogCatFilterBitMaskStr = syslogCatFilterBitMaskStr + (value.equalsIgnoreCase("on") ? "1" : "0");
                            }
                            value = syslogCatFilterBitMaskStr;
                        }
                    }
                    // A local_registerCode pair from the file is ignored, and registrationCode is
                    // stored under local_registerCode instead.
                    if ( !name.equals( "local_registerCode" ) ) {

                        if ( name.equals( "registrationCode" ) )
                            name = "local_registerCode";

                        // A known param goes to indParams when its source is 0 and is dropped for
                        // any other source. Only names with no ParamInfo reach the IPsec,
                        // signature, HA, address-object and generic array branches below.
                        ParamInfo pi = paramsManager.getParamInfo( name );

                        //
                        // Empty values fall back to the param's default value for param types 0 and 2.
                        //
                        if ( pi != null && ( pi.getParamType() == 0 || pi.getParamType() == 2 ) ) {
                            if ( value == null || value.length() < 1 )
                                value = pi.getDefaultValue();
                        }

                        if (pi != null) {
                            if ( pi.getParamSource() == 0 ) {
                                if (name.startsWith("ciaAuthAgentIP") ||
                                        name.startsWith("ciaAuthPort")    ||
                                        name.startsWith("ciaAuthEncKey") ||
                                        name.startsWith("ciaAuthTimeout") ||
                                        name.startsWith("ciaAuthRetries")) {
                                    // These ciaAuth params arrive as single values but are stored
                                    // as element _0 of an array table.
                                    arrayParams.put(name + "_0", value);
                                } else {
                                    indParams.put(name, value);
                                }
                            }
                        } else if (name.startsWith("ipsecDstAddrBegin")) {
                            int firstUnderscoreIdx = name.indexOf('_');
                            int secondUnderscoreIdx = name.lastIndexOf('_');
                            if (firstUnderscoreIdx == secondUnderscoreIdx) {
                                String indexStr = name.substring(firstUnderscoreIdx+1);
                                int index = Integer.parseInt(indexStr);
                                ipsecDstAddrBeginValues.put(index, value);
                                maxSAIndex = index;
                            } else {
                                String indexStr = name.substring(firstUnderscoreIdx+1, secondUnderscoreIdx);
                                int index = Integer.parseInt(indexStr);
                                String currVal = ipsecDstAddrBeginValues.get(index);
                                currVal = currVal + "," + value;
                                ipsecDstAddrBeginValues.put(index, currVal);
                            }
                        } else if (name.startsWith("ipsecDstAddrEnd")) {
                            int firstUnderscoreIdx = name.indexOf('_');
                            int secondUnderscoreIdx = name.lastIndexOf('_');
                            if (firstUnderscoreIdx == secondUnderscoreIdx) {
                                String indexStr = name.substring(firstUnderscoreIdx+1);
                                int index = Integer.parseInt(indexStr);
                                ipsecDstAddrEndValues.put(index, value);
                            } else {
                                String indexStr = name.substring(firstUnderscoreIdx+1, secondUnderscoreIdx);

                                int index = Integer.parseInt(indexStr);
                                String currVal = ipsecDstAddrEndValues.get(index);
                                currVal = currVal + "," + value;
                                ipsecDstAddrEndValues.put(index, currVal);
                            }
                        } else if (name.startsWith("ipsecSubnetMask")) {
                            int firstUnderscoreIdx = name.indexOf('_');
                            int secondUnderscoreIdx = name.lastIndexOf('_');
                            if (firstUnderscoreIdx == secondUnderscoreIdx) {
                                String indexStr = name.substring(firstUnderscoreIdx+1);
                                int index = Integer.parseInt(indexStr);
                                ipsecSubnetMaskValues.put(index, value);
                            } else {
                                String indexStr = name.substring(firstUnderscoreIdx+1, secondUnderscoreIdx);
                                int index = Integer.parseInt(indexStr);
                                String currVal = ipsecSubnetMaskValues.get(index);
                                currVal = currVal + "," + value;
                                ipsecSubnetMaskValues.put(index, currVal);
                            }
                        }else if (isSignatureParam(prefSigHandlers, name, value)) {
                         } else if ( name.indexOf("ha_ifNum") > -1 ) {
                            // Only the interface number from the name is kept; the pair's value is
                            // not used. ha_ifNum_2 maps to 2.
                            haIfNumParams.put( name, name.substring(name.lastIndexOf("_")+1)  );
                        } else if ( name.indexOf("haMonitorLinks") > -1 ) {
                            haMonitorLinks.put( "haMonitorLinks", value  );
                        } else if (name.startsWith("addrObjMac")) {

                            addrObjMacParams.put(name, value);
                        } else if (name.startsWith("addrObjFqdn")) {

                            addrObjFqdnParams.put(name, value);
                        } else {
                            // addrObjId indexes are tracked so that MAC and FQDN objects can be
                            // numbered after the highest one. The name must end in a number, or
                            // parseInt throws and the parse fails.
                            if (name.startsWith("addrObjId")) {
                                int maxAddrObjId = Integer.parseInt(name.substring(name.lastIndexOf("_") + 1));
                                maxAddrObjIndex = Math.max(maxAddrObjIndex, maxAddrObjId);
                            }
                            else if(name.equals("serialNumber")) {
                                serialNumber = value;
                            }

                            arrayParams.put(name, value);
                        }
                   }
                    }
                }
          }
        }
        // The HA monitor value is a decimal bitmask. It is turned into binary and reversed so that
        // character i is bit i. The value 6 gives 110, reversed to 011, and with four ha_ifNum
        // params it is padded to 0110, so interface 0 gets 0 and interfaces 1 and 2 get 1.
        String haMonitorLinksValue = haMonitorLinks.get( "haMonitorLinks" );
        SGMSUtil.debugOut( "haMonitorLinks value : " + haMonitorLinksValue , 2 );
        boolean isHaMonitorValueAvailable = ( haMonitorLinksValue != null && haMonitorLinksValue.trim().length() > 0 );
        String modifiedHaMValue = "";
        if ( isHaMonitorValueAvailable ) {
        try {
                // On a NumberFormatException modifiedHaMValue stays empty, so the padded string is
                // all zeros.
                modifiedHaMValue = Integer.toBinaryString(Integer.parseInt(haMonitorLinksValue));
        } catch ( NumberFormatException ex ) {
                SGMSUtil.debugOut( " Number format exception while parsing haMonitorLinksValue: " + ex.getMessage() );
          SGMSUtil.printStackTrace( ex );
        }
        StringBuffer finalByteStr = new StringBuffer();
        for ( int i = modifiedHaMValue.length() - 1; i > -1; i -- ) {
                finalByteStr.append( modifiedHaMValue.charAt( i ) );
            }
            if ( haIfNumParams.size() > modifiedHaMValue.length() ) {
                int reqdZeroes = haIfNumParams.size() - modifiedHaMValue.length();
                for ( int i = 0; i < reqdZeroes; i ++ ) {
                  finalByteStr.append( "0" );
            }
        }
        SGMSUtil.debugOut( " finalByteStr string : " + finalByteStr.toString() );
        String[] ifNumParamKeys = haIfNumParams.keySet().toArray( new String[]{} );
        String key = null;
        for ( int i = 0; i < ifNumParamKeys.length; i ++ ) {
                key = ifNumParamKeys[i];
                String ifNumVal = haIfNumParams.get( key  );
            // Each HA interface becomes array element ha_ifNum_N with value N. The monitor flag
            // for N is the character at position N, and an N past the string's end is logged and
            // leaves ha_monitorEnable_N unset.
            arrayParams.put( "ha_ifNum_" + ifNumVal, ifNumVal );
            try {
                Character enableCh = new Character ( finalByteStr.toString().charAt ( Integer.parseInt( ifNumVal ) ) );
                arrayParams.put( "ha_monitorEnable_" + ifNumVal,  enableCh.toString() );
        } catch ( Exception ex ) {
                SGMSUtil.debugOut( "Exception while parsing final monitor links string : " + ex.getMessage() );

        }
        }
      }
      //Adding the Signature parameters
      for(int ind=0; ind < prefSigHandlers.length; ind++) {
            String[][] sigParms = prefSigHandlers[ind].getSignatureValues();
            if(sigParms != null) {
                String[] sigParmNames = prefSigHandlers[ind].getSigParamNames();
                for(int ind1=0; ind1 < sigParms.length; ind1++) {
                    for(int ind2=0; ind2 < sigParmNames.length; ind2++) {
                        arrayParams.put(sigParmNames[ind2] + "_" + (new Integer(ind1)).toString(), sigParms[ind1][ind2]);
                    }
                }
            }
        }

        // Only SAs that have a non-null begin value are copied. An end or mask that was never
        // given is put as null.
        for (Map.Entry<Integer,String> entry : ipsecDstAddrBeginValues.entrySet()) {
            if (entry.getValue() != null) {
                Integer i = entry.getKey();
                arrayParams.put("ipsecDstAddrBegin_" + i, entry.getValue());
                arrayParams.put("ipsecDstAddrEnd_" + i, ipsecDstAddrEndValues.get(i));
                arrayParams.put("ipsecSubnetMask_" + i, ipsecSubnetMaskValues.get(i));
            }
        }

        // New address objects are numbered after the highest addrObjId. With maxAddrObjIndex 7,
        // two MAC objects become 8 and 9 and the FQDN objects start at 10; with no addrObjId they
        // start at 1. Each loop stops at the first missing addrObjMacId_k or addrObjFqdnId_k, and
        // both IP columns are set empty.
        int idxMac=0;
        int curAddrObjIndex = maxAddrObjIndex + 1;//Since its going to be new entries
        while(addrObjMacParams.containsKey("addrObjMacId_"+idxMac)){
                arrayParams.put("addrObjId_"+(curAddrObjIndex), addrObjMacParams.get("addrObjMacId_"+idxMac));
                arrayParams.put("addrObjType_"+(curAddrObjIndex), addrObjMacParams.get("addrObjMacType_"+idxMac));
                arrayParams.put("addrObjZone_"+(curAddrObjIndex), addrObjMacParams.get("addrObjMacZone_"+idxMac));
                arrayParams.put("addrObjProperties_"+(curAddrObjIndex), addrObjMacParams.get("addrObjMacProperties_"+idxMac));
                arrayParams.put("addrObjIp1_"+(curAddrObjIndex), "");
                arrayParams.put("addrObjIp2_"+(curAddrObjIndex), "");
                arrayParams.put("addrObjMacId_"+(curAddrObjIndex), addrObjMacParams.get("addrObjMac_"+idxMac));
                idxMac++;
                curAddrObjIndex++;
        }
        int idxFqdn=0;
        while(addrObjFqdnParams.containsKey("addrObjFqdnId_"+idxFqdn)){
                arrayParams.put("addrObjId_"+(curAddrObjIndex), addrObjFqdnParams.get("addrObjFqdnId_"+idxFqdn));
                arrayParams.put("addrObjType_"+(curAddrObjIndex), addrObjFqdnParams.get("addrObjFqdnType_"+idxFqdn));
                arrayParams.put("addrObjZone_"+(curAddrObjIndex), addrObjFqdnParams.get("addrObjFqdnZone_"+idxFqdn));
                arrayParams.put("addrObjProperties_"+(curAddrObjIndex), addrObjFqdnParams.get("addrObjFqdnProperties_"+idxFqdn));
                arrayParams.put("addrObjIp1_"+(curAddrObjIndex), "");
                arrayParams.put("addrObjIp2_"+(curAddrObjIndex), "");
                arrayParams.put("addrObjFqdnId_"+(curAddrObjIndex), addrObjFqdnParams.get("addrObjFqdn_"+idxFqdn));
                idxFqdn++;
                curAddrObjIndex++;
        }
        SGMSUtil.debugOut("LEAVING                   prefsFileCreate");
        return s;
  }

  /**
   *      Commits the parsed prefs and the certificate info to the database.
   */
 public boolean commit () {

    // Writes the parsed state in a fixed order: params first, then certificates (cert.xml details
    // merged before the certificate sync), then the check for a deleted unit.
    if(log == null)
            log = ApplicationLog.getReference();

        SGMSUtil.debugOut("ENTERING                  commit");
        // A failed parse leaves the maps partly filled, so nothing is written.
        if ( m_bParseFailed ) {
            SGMSUtil.debugOut("Prefs file was not fully parsed - nothing committed.",2);
            return false;
        }
        boolean indParamReturnCode = commit_sw();

        assert m_objCertMgr != null;

        // retrieveCertInfo must run before commitCertInfo, because it adds cert.xml details and
        // entries to the lists that commitCertInfo writes.
        retrieveCertInfo();
        boolean certReturnCode = commitCertInfo();

        SGMSUtil.debugOut("Updating Prefs File to DB " + (indParamReturnCode ? "was Successful" : "FAILED"),2);
        SGMSUtil.debugOut("Updating Certificates to DB " + (certReturnCode ? "was Successful" : "FAILED"),2);

        /*
         * If the unit was deleted on the web manager,
         * remove the associated Array table values in the DB (SW_SAS, SW_FWRULES, etc)
         */
        if( !unitStillExists() ) {
            SGMSUtil.debugOut("Unit was deleted - removing Array table values.",2);

            Vector<String> unitIds = new Vector<String>();
            unitIds.addElement( unitId );
            paramsManager.deleteArrayTableEntries( unitIds, sgmsUtil.getArrayTableNames() );
        }
        SGMSUtil.debugOut("LEAVING                   commit");
        return indParamReturnCode && certReturnCode;
    }

    /**
     * Runs only when a Firewall was supplied and its _typeOfUnit parses to 1. It then reads
     * cert.xml, where each entry maps an element name to a map whose "#text" key holds the text.
     * Only entries whose BuiltIn is No are merged. Any exception is logged and certificates parsed
     * from the prefs are kept.
     */
    private void retrieveCertInfo(){
        if ( m_objFirewall != null && 1 == Integer.parseInt( m_objFirewall.get( "_typeOfUnit" ) ) ) {
            try {
                String certXml = m_objFirewall.getFile( "cert.xml" );
                if ( null != certXml ) {
                    List certList = new SimpleXmlParser().parseXmlStringAsList( certXml );
                    for ( int i = 0; i < certList.size(); i ++ ) {
                        Map certXmlMap = (Map) certList.get( i );
                        String valSubStr = "#text";
                        String cname = (String) ((Map) certXmlMap.get( "Name" )).get( valSubStr );
                        if ( null != cname ) {
                            String certType = (String) ((Map) certXmlMap.get( "Type" )).get( valSubStr );
                            String builtIn = (String) ((Map) certXmlMap.get( "BuiltIn" )).get( valSubStr );
                            Map statusMap = (Map) certXmlMap.get( "Status" );
                            String certStatus = "";
                            if ( null != statusMap && !statusMap.isEmpty() ) {
                                certStatus = (String) statusMap.get( valSubStr );
                            }
                            if ( "No".equals( builtIn ) ) {
                                CertData currCD;
                                // CA entries are merged by name into caCertNamesList. Local certs
                                // and requests also get an entry in their own list, while currCD,
                                // the object that receives the details, is the certNamesList
                                // entry.
                                if ( "CA certificate".equals( certType ) ) {
                                    currCD = getCertData( caCertNamesList, cname, certType, certStatus );
                                }
                                else {
                                    if ( "Local certificate".equals( certType ) ) {
                                        getCertData( m_lstLocalCertName, cname, certType, certStatus );
                                    }
                                    else if ( "Local request".equals( certType ) ) {
                                        getCertData( m_lstCertRequestName, cname, certType, certStatus );
                                    }
                                    currCD = getCertData( certNamesList, cname, certType, certStatus );
                                }
                                setCertInfo( certXmlMap, valSubStr, builtIn, currCD );
                            }
                        }
                    }
                }
            } catch ( Exception e ) {
                SGMSUtil.debugOut(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies each known cert.xml element's text into currCD, using "" when the element is missing
     * or empty. Dates go through CertManager.getParsedDate. These values replace any CRL URL,
     * required flag and validity taken from the prefs.
     */
    private void setCertInfo(Map<String,Map<String,String>> certXmlMap,
                             String valSubStr,
                             String builtIn,
                             CertData currCD){

        Map<String,String> x = certXmlMap.get("Certificate_Issuer");
        String certIssuer = "";
        if (null!=x && !x.isEmpty()) {
            certIssuer = x.get(valSubStr);
        }
        x = certXmlMap.get("Subject_Distinguished_Name");
        String dn = "";
        if (null!=x && !x.isEmpty()) {
           dn = x.get(valSubStr);
        }
        x = certXmlMap.get("Certificate_Serial_Number");
        String csn = "";
        if (null!=x && !x.isEmpty()) {
          csn = x.get(valSubStr);
        }
        x = certXmlMap.get("Valid_from");
        String validFrom = "";
        if (null!=x && !x.isEmpty()) {
         validFrom = x.get(valSubStr);
        }
        x = certXmlMap.get("Expires_On");
        // Expires_On is preferred and Expired_On is used only when Expires_On is absent.
        if (null==x) x = certXmlMap.get("Expired_On");
        String expiredOn = "";
        if (null!=x && !x.isEmpty()) {
         expiredOn = x.get(valSubStr);
        }
        x = certXmlMap.get("Subject_Key_Identifier");
        String ski = "";
        if (null!=x && !x.isEmpty()) {
          ski = x.get(valSubStr);
        }
        x = certXmlMap.get("CRL_Status");
        String crlStatus = "";
        if (null!=x && !x.isEmpty()) {
         crlStatus = x.get(valSubStr);
        }
        x = certXmlMap.get("CRL_auto-update_URL");
        String crlAutoUpdateUrl = "";
        if (null!=x && !x.isEmpty()) {
         crlAutoUpdateUrl = x.get(valSubStr);
        }
        x = certXmlMap.get("CRL_Expires_On");
        String crlExpiredOn = "";
        if (null!=x && !x.isEmpty()) {
         crlExpiredOn = x.get(valSubStr);
        }
        x = certXmlMap.get("CRL_is_required");
        String crlIsRequired = "";
        if (null!=x && !x.isEmpty()) {
         crlIsRequired = x.get(valSubStr);
        }
        currCD.isBuiltIn = builtIn;
        currCD.certIssuer = certIssuer;
        currCD.subDN = dn;
        currCD.certSN = csn;
        currCD.validFrom = m_objCertMgr.getParsedDate(validFrom);
        currCD.expiresOn = m_objCertMgr.getParsedDate(expiredOn);
        currCD.subKeyID = ski;
        currCD.crlStatus = crlStatus;
        currCD.m_pkiCRLURL = crlAutoUpdateUrl;
        currCD.m_pkiCRLValidity = m_objCertMgr.getParsedDate(crlExpiredOn);
        currCD.m_pkiCaCRLRequired = crlIsRequired;
    }

    /**
     * Finds the entry whose hash key equals cname, or appends a new one, and then sets its type
     * and status. A repeated name updates the existing entry instead of adding a second one.
     */
    private CertData getCertData(CertDataList cl,
                                String cname,
                                String certType,
                                String certStatus){


                                CertData cd = new CertData( cname );
                                int ind = cl.exists( cd );
                                if ( -1 == ind ) {
                                    cl.add( cd );
                                }
                                else {
                                  cd = cl.get( ind );
                                }
                                cd.m_type = certType;
                                cd.m_status = certStatus;
                                return cd;
    }

 /**
  * Writes the parsed params for the unit. Changed independent params become one UPDATE per table,
  * then come the signature-list column, the LAN IP and mask, and each array table's deletes,
  * modifies and inserts, and finally the primary WAN interface and network type. SQL errors on
  * single statements are logged and the work goes on. It returns false only when no DB values
  * could be read or an unexpected exception escapes, and true otherwise.
  */
 public boolean commit_sw () {
        SGMSUtil.debugOut("ENTERING                  commit_sw");

              // Collects the names of params that changed but have no DB column to update, and
              // logs them after the writes.
              ArrayList invPrefs = new ArrayList();
              SGMSUtil util = new SGMSUtil(DataBaseConnectionPool.getReference());
              ParamsManager pmMgr = ParamsManager.getReference();
              // When the PCI compliance setting is on, encrypted params are compared in clear text
              // and stored encrypted together with their encrypt-flag column.
              boolean passwordEncryptOn = pmMgr.isPCICompliant();

        Connection localConn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            // Get tables list
            String tableName = null;
            // The LinkedHashMap gives each independent-param table a list of [column, value]
            // pairs, and its UPDATEs are issued in the table order from listOfTables.
            Vector tables = ParamsManager.listOfTables();
            // Use LinkedHashMap to preserve key insertion order
            LinkedHashMap<String,Vector<String[]>> updateTableMap = new LinkedHashMap<String,Vector<String[]>>( tables.size() );
            for ( int i = 0; i < tables.size(); i ++ ) {
                tableName = (String) tables.elementAt( i );
                Vector<String[]>   valuesToUpdate = new Vector<String[]>( );
                updateTableMap.put( tableName, valuesToUpdate );
            }

            // An empty map means no table returned a row for the unit, so nothing is written and
            // false is returned.
            HashMap<String,String> indParamsInDB = getIndParamsInDB( tables, unitId );
            if(indParamsInDB.isEmpty())
                return false;

            SGMSUtil.debugOut( "\nUpdating DB Independent Params from FW Prefs" , 3 );

            String paramIndTableName = null;
            String[] valuesToUpdate = null;
            Vector<String[]> updateValuesList = null;
            String[] tempVal = null;
            for ( Iterator i = indParams.keySet().iterator(); i.hasNext(); ) {
                String    paramIndKey = (String) i.next();
                ParamInfo paramIndInfoTmp = pmMgr.getParamInfo( paramIndKey );
                if ( paramIndInfoTmp != null && paramIndInfoTmp.getParamSource() == 0) {
                    String    indFwVal  = indParams.get( paramIndKey );
                    // For GUI type 1, "on" and "off" become "1" and "0" to match the DB form.
                    if ( paramIndInfoTmp.getGuiType() == 1 ) {
                        if ( indFwVal.equals( "on" ) ) indFwVal = "1";
                        else if ( indFwVal.equals( "off" ) ) indFwVal = "0";
                    }
                    // Re-escape params that need prefs URL escaping
                    if ( paramIndInfoTmp.needsURLEscaping() != 0 ) {
                        // The DB holds such fields URL-escaped. The raw value from the file is
                        // decoded and encoded again, which normalises its escaping; otherwise the
                        // decoded value is encoded.
                        String    origUrlEscapedVal = m_hmpSpecialFields.get( paramIndKey );
                        if ( origUrlEscapedVal != null ) indFwVal = SGMSUtil.urlEncode( SGMSUtil.urlDecode( origUrlEscapedVal) );
                        else indFwVal = SGMSUtil.urlEncode( indFwVal );
                    }
                    String    indDbVal       = indParamsInDB.get( paramIndKey );
                    // If pwd encryption on and param is encrypted get clear text value...
                    if ( passwordEncryptOn && paramIndInfoTmp.isEncrypted())
                           indDbVal = SGMSUtil.decrypt(indDbVal);
                    // Only values that differ from the DB, or have no DB value, are queued. A key
                    // must appear among the DB columns read and its table must be known, or it is
                    // treated as invalid.
                    if ( indDbVal == null || !indDbVal.equals( indFwVal ) ) {
                        paramIndTableName = paramIndInfoTmp.getTableName();
                        updateValuesList = updateTableMap.get( paramIndTableName );
                        if ( indParamsInDB.containsKey( paramIndKey ) && updateValuesList != null ) {
                            // If pwd encryption on and param is encrypted save encrypted value...
                          if ( passwordEncryptOn && paramIndInfoTmp.isEncrypted()){
                              // save encrypted value.
                              tempVal = new String[2];
                              // An encrypted value is stored encrypted, and its encrypt-flag
                              // column is set to "1" in the same UPDATE.
                              tempVal[0] = paramIndKey;
                              tempVal[1] = SGMSUtil.encrypt(indFwVal);
                              updateValuesList.addElement(tempVal);

                              // save encrypt as yes or no.
                              tempVal = new String[2];
                              tempVal[0] = paramIndInfoTmp.getEncryptColumnName();
                              tempVal[1] = "1";
                              updateValuesList.addElement(tempVal);
                          }else{
                              tempVal = new String[2];
                              tempVal[0] = paramIndKey;
                              tempVal[1] = indFwVal;
                              updateValuesList.addElement(tempVal);
                          }
                        } else {
                            invPrefs.add( paramIndKey );
                        }
                    }
                }
            }
            tableName = null;
            updateValuesList = null;
            valuesToUpdate = null;

            StringBuffer  queryString = new StringBuffer();
            StringBuffer  finalQueryString = new StringBuffer();
            // Now go through HashMap keys (that are table names);
            // for each key, get vector for that key
            for ( Iterator i = updateTableMap.keySet().iterator(); i.hasNext(); ) {
                tableName = (String) i.next();
                queryString.setLength( 0 );
                queryString.append( "UPDATE " ).append( DataBaseConnectionPool.getTablePrefix() ).append( tableName );
                queryString.append( " SET " );
                updateValuesList = updateTableMap.get( tableName );
                // check to see if there is work to do ...
                if ( updateValuesList.isEmpty() ) {
                    SGMSUtil.debugOut( "No updates for independent param table " + tableName );
                    // Nothing to do for this table ...
                    continue;
                }
                String    paramNameSep = "";
                for ( Iterator i2 = updateValuesList.iterator(); i2.hasNext(); ) {
                    valuesToUpdate = (String[]) i2.next();
                    queryString.append( paramNameSep ).append( valuesToUpdate [0] ).append( " = " );
                    queryString.append( pool.delimitDBColumnValue( valuesToUpdate [1] ) );
                    paramNameSep = ",";  // Skip extra comma on first pass thru loop ...
                }
                queryString.append( " WHERE ID = " ).append( pool.delimitDBColumnValue( unitId ) );

                    SGMSUtil.debugOut( "Update Statement: " + queryString, 2 );
                    try {
                        sgmsUtil.executeUpdate( queryString.toString() );
                    }
                    catch ( SQLException sqle ) {
                        log.log("PrefsFile", "commit_sw - 1", sqle);
                        SGMSUtil.debugOut( "Prefs File Update for IND params failed commit(): " + queryString.toString() + " -\n" + sqle.getMessage());
                        sqle.printStackTrace();
                    }
            }

            // Update ipsProtection prefsfiles
            String[][] resultStrings = getSigIdLists(prefSigHandlers);
            if(resultStrings != null) {
                Hashtable<String, Vector<String[]>> acUpdateList = new Hashtable<String, Vector<String[]>>();

                //Getting all the tables that are to be updated and the info that are there in those tables
                for(int ind1=0; ind1<resultStrings.length; ind1++) {
                    ParamInfo tmpPI = pmMgr.getParamInfo(resultStrings[ind1][0]);
                    String tableName1 = tmpPI.getTableName();
                    Vector<String[]> acVector = acUpdateList.get(tableName1);
                    if(acVector == null) {
                        acVector = new Vector<String[]>();
                    }
                    acVector.addElement(resultStrings[ind1]);
                    acUpdateList.put(tableName1, acVector);
                }

                //Making the sql query and executing it for each table
                for(Enumeration enumKeys = acUpdateList.keys() ; enumKeys.hasMoreElements() ;) {
                    String tName1 = (String) enumKeys.nextElement();
                    Vector vValues = acUpdateList.get(tName1);

                    //seeing if there is any param of type long in the set of values in the vector
                    boolean isSetConstainsLongs=false;
                    // If any column is TEXT/LONG, the statement is prepared and that value is
                    // bound as a character stream; otherwise the values are inlined.
                    for(int ind2=0; ind2<vValues.size(); ind2++) {
                        String[] vRow = (String[]) vValues.elementAt(ind2);
                        if(vRow[2].equals("TEXT/LONG")) {
                            isSetConstainsLongs = true;
                            break;
                        }
                    }

                    int valCount1=0;
                    if(isSetConstainsLongs) {
                        queryString = new StringBuffer("UPDATE " + DataBaseConnectionPool.getTablePrefix() + tName1 + " SET ");
                        for(int ind3=0; ind3<vValues.size(); ind3++) {
                            String[] vColValues = (String[])vValues.elementAt(ind3);
                            if(valCount1>0) queryString.append(", ");
                            queryString.append(vColValues[0] + " = ?");
                            valCount1++;
                        }
                        queryString.append(" WHERE ID = ?");

                        // A single connection is requested lazily, reused for all prepared
                        // statements and freed in finally.
                        if(localConn == null) localConn = pool.requestConnection();
                        pstmt = localConn.prepareStatement(queryString.toString());
                        int val=1;
                        for(int ind3=0; ind3<vValues.size(); ind3++) {
                            String[] vColValues = (String[])vValues.elementAt(ind3);
                            if(vColValues[2].equals("TEXT/LONG")) {
                                pstmt.setCharacterStream(val, new StringReader(vColValues[1]), vColValues[1].length());
                            } else  pstmt.setString(val, vColValues[1]);
                            val++;
                        }
                        pstmt.setString(val, unitId);

                        try {
                            SGMSUtil.debugOut( "Update Statement for ipsSigList: " + queryString, 2 );
                            pstmt.executeUpdate();
                        }
                        catch ( SQLException sqle ) {
                            log.log("PrefsFile", "commit_sw - 2", sqle);
                            SGMSUtil.printStackTrace( sqle );
                            SGMSUtil.debugOut( "Prefs File Update for ipsSigList failed commit(): " + queryString.toString() + " -\n" + sqle.getMessage());
                        } finally {
                            pstmt.close();
                        }
                    } else {
                        queryString = new StringBuffer("UPDATE " + DataBaseConnectionPool.getTablePrefix() + tName1 + " SET ");
                        for(int ind3=0; ind3<vValues.size(); ind3++) {
                            String[] vColValues = (String[])vValues.elementAt(ind3);
                            if(valCount1>0) queryString.append(", ");
                            queryString.append(vColValues[0] + " = " + pool.delimitDBColumnValue( vColValues [1] ));
                            valCount1++;
                        }
                        queryString.append(" WHERE ID = " + pool.delimitDBColumnValue( unitId ));
                        SGMSUtil.debugOut( "Update Statement for ipsSigList: " + queryString, 2 );
                        try {
                            util.executeUpdate( queryString.toString());
                        }
                        catch ( SQLException sqle ) {
                            log.log("PrefsFile", "commit_sw - 3", sqle);
                            SGMSUtil.printStackTrace( sqle );
                            SGMSUtil.debugOut( "Prefs File Update for ipsSigList failed commit(): " + queryString.toString() + " -\n" + sqle.getMessage());                        }
                    }
                }
            }

            //
            //
            // Update IP Address and Mask in PARAMS TABLE IF THEY ARE THERE IN prefsFile...
                //
                //
                if( m_lanIp != null ){
                    queryString = new StringBuffer("UPDATE " + DataBaseConnectionPool.getTablePrefix() + "PARAMS ");
                    queryString.append( "SET ipAddr = " + pool.delimitDBColumnValue( m_lanIp ) + " " );
                    queryString.append( "WHERE ID = " + pool.delimitDBColumnValue( unitId ) );
                    SGMSUtil.debugOut( "Update Statement: " + queryString, 2 );
                  try {
                    sgmsUtil.executeUpdate(queryString.toString());
                  }
                  catch ( SQLException sqle ) {
                log.log("PrefsFile", "commit_sw - 4", sqle);
                    SGMSUtil.debugOut( "Prefs File Update for ipAddr failed commit(): " + queryString.toString() + " -\n" + sqle.getMessage());
                    sqle.printStackTrace();
                  }

                }

                if( m_lanMask != null ){
                    queryString = new StringBuffer("UPDATE " + DataBaseConnectionPool.getTablePrefix() + "PARAMS ");
                    queryString.append( "SET ipSubnetmask = " + pool.delimitDBColumnValue( m_lanMask ) + " " );
                    queryString.append( "WHERE ID = " + pool.delimitDBColumnValue( unitId ) );
                    SGMSUtil.debugOut( "Update Statement: " + queryString, 2 );
                  try {
                    sgmsUtil.executeUpdate(queryString.toString());
                  }
                  catch ( SQLException sqle ) {
                log.log("PrefsFile", "commit_sw - 5", sqle);
                    SGMSUtil.debugOut( "Prefs File Update for ipSubnetmask failed commit(): " + queryString.toString() + " -\n" + sqle.getMessage());
                    sqle.printStackTrace();
                  }
                }

            // Update DB Array param tables
            //
            Vector arrayTableNames = sgmsUtil.getArrayTableNames();
            if(arrayTableNames == null)
                SGMSUtil.debugOut("arrayTableNames is null");
            String[] tables1 = (String[])arrayTableNames.toArray( new String[]{} );

            Vector<FWUpdateObject> fwuoAddsForTable = new Vector<FWUpdateObject>( );
            Vector<FWUpdateObject> fwuoDeletesForTable = new Vector<FWUpdateObject>( );
            Vector<FWUpdateObject> fwuoModifiesForTable = new Vector<FWUpdateObject>( );
            boolean eightyFirewallModel = ParamsManager.isSonicOSEnhanced( unitId );

            for ( int i = 0; i < tables1.length; i ++ ) {
                String tableName1 = tables1[i];

                // Certificates are committed separately by commitCertInfo().
                if ("SW_CERTS".equals( tableName1 )) continue;

                boolean sasTableUpdate = tableName1.equals( "SW_SAS" );
                //
                // Build vector of FWUpdateObject entries that are for a specific table and unit
                //
                FWUpdateObject[] fwuoAdds4Table4UnitArray = FWUpdateObject.getFwuoAdds4Table4Unit( tableName1, unitId );

                fwuoAddsForTable.clear();

                //
                // The names of the parameters we are managing in this table
                //
                String[] paramsNameList = pmMgr.getPrefsFileNames( tableName1, "" );
                if ( paramsNameList != null ) {

                    // The ++ at the top of each pass makes the scan start at index 0. For SW_USERS
                    // it starts at 1.
                    int sourceParamIndex = -1;
                    if ( tableName1.equals( "SW_USERS" ) ) {
                        sourceParamIndex = 0;
                    }

                    // When true, the SW_SAS scan ignores gaps and runs through every index up to
                    // maxSAIndex.
                    boolean firewallGoChateFourIndex = ( sasTableUpdate && !eightyFirewallModel );

                    // Enhanced prefs also carry the SW_SAS "enhanced" column
                    if ( sasTableUpdate && m_bIsEnhanced ) {
                        String[] namesWithEnhanced = new String[ paramsNameList.length + 1 ];
                        System.arraycopy( paramsNameList, 0, namesWithEnhanced, 0, paramsNameList.length );
                        namesWithEnhanced[ namesWithEnhanced.length - 1 ] = "enhanced";
                        paramsNameList = namesWithEnhanced;
                    }

                    boolean foundParams = true;
                    nextIndex:
                    while ( foundParams || firewallGoChateFourIndex ) {
                        foundParams = false;
                        sourceParamIndex++;
                        if ( firewallGoChateFourIndex ) {
                            if ( sourceParamIndex > maxSAIndex ) {
                                break;
                            }
                        }
                        String[] paramsValuesList = new String[ paramsNameList.length ];
                        for( int j = 0; j < paramsNameList.length; j ++ ) {
                            // The SW_SAS "enhanced" column reflects whether the prefs
                            // came from an enhanced firewall.
                            if (tableName1.equals("SW_SAS") && (paramsNameList[j].equalsIgnoreCase("enhanced"))){

                                if(m_bIsEnhanced){
                                    paramsValuesList[j]="1";
                                }else {
                                    paramsValuesList[j]="0";
                                }
                            }else{
                                ParamInfo paramInfo = pmMgr.getParamInfo( paramsNameList[j] );
                                String   tempParamKey = paramsNameList[j] + '_' + sourceParamIndex;
                                if(arrayParams.containsKey(tempParamKey)){
                                    paramsValuesList[j] = arrayParams.get(tempParamKey);
                                    foundParams = true;
                                    // Work around cfspInUse in the DB...
                                    if((paramsNameList[j].equalsIgnoreCase("cfspInUse") &&
                                         (paramsValuesList[j] != null) &&
                                         paramsValuesList[j].equals("0")   )  ||
                                      // Work around cfa_Url_name in the DB...
                                      (paramsNameList[j].equalsIgnoreCase("cfa_Url_name") &&
                                         (paramsValuesList[j] != null) &&
                                         paramsValuesList[j].equals("~")   )  ||
                                      // Work around cfa_Keyword_name in the DB...
                                      (paramsNameList[j].equalsIgnoreCase("cfa_Keyword_name") &&
                                         (paramsValuesList[j] != null) &&
                                         paramsValuesList[j].equals("~")   )  ||
                                      // Work around cfa_Filetype_name in the DB...
                                      (paramsNameList[j].equalsIgnoreCase("cfa_Filetype_name") &&
                                         (paramsValuesList[j] != null) &&
                                         paramsValuesList[j].equals("~")   )  ||
                                      // Work around cfa_customCategoryName in the DB...
                                      (paramsNameList[j].equalsIgnoreCase("cfa_customCategoryName") &&
                                         (paramsValuesList[j] != null) &&
                                         paramsValuesList[j].equals("~")   )  ||
                                      // Work around cfa_policyName in the DB...
                                      (paramsNameList[j].equalsIgnoreCase("cfa_policyName") &&
                                         (paramsValuesList[j] != null) &&
                                         paramsValuesList[j].equals("~")   )  ||
                                      // Work around cfa_categorySetName in the DB...
                                      (paramsNameList[j].equalsIgnoreCase("cfa_categorySetName") &&
                                         (paramsValuesList[j] != null) &&
                                         paramsValuesList[j].equals("~")   )  ||
                                      // Work around ldapUsrsTree table in the DB...
                                      (paramsNameList[j].equalsIgnoreCase("ldapUsrsTree") &&
                                         (paramsValuesList[j] != null) &&
                                         paramsValuesList[j].trim().length() == 0  )  ||
                                      // Work around ldapUsrGrpsTree table in the DB...
                                      (paramsNameList[j].equalsIgnoreCase("ldapUsrGrpsTree") &&
                                         (paramsValuesList[j] != null) &&
                                         paramsValuesList[j].trim().length() == 0  )
                                       ){
                                        //
                                        // We don't want to put that in the database.
                                        continue nextIndex;
                                    }
                                } else {
                                    // A param missing at this index takes its ParamInfo default,
                                    // but foundParams stays false unless another param of the row
                                    // was present.
                                    paramsValuesList[j] = paramInfo.getDefaultValue();
                                }
                                //
                                // Empty values fall back to the param's default value for param types 0 and 2.
                                //
                                if ( paramsValuesList [j] == null ||
                                     paramsValuesList [j].trim().length() < 1  ) {
                                    // Still need to ensure we don't throw NullPointerException
                                    if ( paramInfo != null && ( paramInfo.getParamType() == 2 || paramInfo.getParamType() == 0 ) ) {
                                        paramsValuesList[j] = paramInfo.getDefaultValue();
                                    }
                                    else {
                                        paramsValuesList [j] = "";
                                    }
                                }
                                   if(paramInfo != null) {
                                    if(paramInfo.getGuiType() == 1) {
                                      if(paramsValuesList[j].equals("on")) {
                                        paramsValuesList[j] = "1";
                                      } else if(paramsValuesList[j].equals("off")){
                                        paramsValuesList[j] = "0";
                                      }
                                    }
                                 }

                                   //
                            // Special Fields that are dealt with separately...
                            //
                                if(paramInfo != null) {

                                    if ( paramInfo.needsURLEscaping() != 0 ) {

                            //
                            // Use the original escaped value from the prefs file if there is one,
                            // else escape the current value.
                            //
                                        String  newPrefsFilewValue = m_hmpSpecialFields.get( tempParamKey );
                                        if ( newPrefsFilewValue != null ) {
                                            paramsValuesList [j] = SGMSUtil.urlEncode(SGMSUtil.urlDecode( newPrefsFilewValue ) );
                                        }
                                        else {
                                            paramsValuesList [j] = SGMSUtil.urlEncode( paramsValuesList[j] );
                                        }

                          }

                    }

                  }

                    }
                    // The row becomes an add of update type 1 whose sequence number is the scan
                    // index. Each SW_SAS row uses up one of the counted ipsecName_ SAs.
                    if ( foundParams ) {
                      FWUpdateObject fwuo = FWUOFactory.createFWUpdateObject( 1, tableName1 );
                      fwuo.setPrefs( paramsNameList, paramsValuesList );
                      fwuo.setSequenceNo( sourceParamIndex );
                      fwuoAddsForTable.addElement( fwuo );
                      if ( sasTableUpdate ) {
                 m_nVPNSAsCount --;
                      }
                    }
                    else {
                         // Keep looking while SAs named in the prefs file are still unaccounted for.
                         if ( sasTableUpdate ) {
                             if ( m_nVPNSAsCount > 0 ) {
                                 foundParams = true;
                             }
                         }
                    }
                  }

                    //
                    // Sort our adds into modifies, deletes
                    //
                    fwuoDeletesForTable.clear( );
                    fwuoModifiesForTable.clear( );

                    if ( fwuoAdds4Table4UnitArray != null ) {
                      for ( int i1 = 0; i1 < fwuoAdds4Table4UnitArray.length; i1 ++ ) {
                        FWUpdateObject fwuo = fwuoAdds4Table4UnitArray[i1];
                        boolean match = false;
                        for ( Iterator i2 = fwuoAddsForTable.iterator(); i2.hasNext(); ) {
                          FWUpdateObject fwuoNew = (FWUpdateObject) i2.next();

                          if ( fwuo.prefsAreSame( fwuoNew, true ) ) {
                        fwuoAddsForTable.remove( fwuoNew );
                        match = true;
                        break;
                          }
                          else {
                        if ( fwuo.insignificantPrefsDiffer( fwuoNew ) ) {
                          fwuo.setUpdateType( 2 );
                          fwuoModifiesForTable.addElement( fwuo );
                          fwuoNew.setUpdateType( 1 );
                          fwuoNew.setPrefs( fwuoNew.getInsignificantPrefNames(), fwuoNew.getInsignificantPrefValues() );
                          fwuoModifiesForTable.addElement( fwuoNew );
                          fwuoAddsForTable.remove( fwuoNew );
                          match = true;
                          break;
                        }
                          }

                        }
                        if ( !match ) {
                          fwuo.setUpdateType( 3 );
                          fwuoDeletesForTable.addElement( fwuo );
                        }
                      }
                    }

                    //
                    // If we have adds, need to generate PolicyID
                    //
                    if ( !fwuoAddsForTable.isEmpty() ) {
                      PolicyIdMaker pidMaker = new PolicyIdMaker(
                                    sgmsUtil.getPrefixForArrayTable( tableName1 ), serialNumber );
                      pidMaker.add( fwuoAdds4Table4UnitArray );
                      for ( Iterator i2 = fwuoAddsForTable.iterator(); i2.hasNext(); ) {
                        FWUpdateObject fwuoAdd = (FWUpdateObject) i2.next();
                        fwuoAdd.setPolicyId( pidMaker.getUniquePolicyId() );
                      }
                    }

                    //
                    // Anything to work on for this table?
                    //
                    if ( fwuoDeletesForTable.isEmpty() && fwuoModifiesForTable.isEmpty() &&
                     fwuoAddsForTable.isEmpty() ) {
                      SGMSUtil.debugOut( "No updates for table " + tableName1 );
                      // Nothing to do for this table ...
                      continue;
                    }
                    SGMSUtil.debugOut( "Deletes/Modifies/Adds for table " + tableName1 + " = " +
                       fwuoDeletesForTable.size() + '/' + (fwuoModifiesForTable.size()/2) + '/' +
                       fwuoAddsForTable.size() );
                    String sqlString = null;

                    //
                    // Try batching the deletes, updates and inserts first;
                    // if that fails, do them one at a time.
                    //
                    for ( boolean doBatching = true, failedToBatch = true; failedToBatch; doBatching = false ) {
                      try {
                    if ( !fwuoDeletesForTable.isEmpty() ) {
                      // Delete modified ...
                      queryString.setLength( 0 );
                      queryString.append( "DELETE FROM " ).append( DataBaseConnectionPool.getTablePrefix() ).append( tableName1 );
                      queryString.append( " WHERE POLICY_ID = ?" );

                      sqlString = queryString.toString();
                      SGMSUtil.debugOut( "Prepared Statement (DEL) is " + sqlString, 2 );
                      if ( localConn == null ) localConn = pool.requestConnection();
                      pstmt = localConn.prepareStatement( sqlString );
                      for ( Iterator i2 = fwuoDeletesForTable.iterator(); i2.hasNext(); ) {
                        FWUpdateObject fwuo2Delete = (FWUpdateObject) i2.next();
                        pstmt.setString( 1, fwuo2Delete.getPolicyId() );
                        if ( doBatching ) pstmt.addBatch();
                        else    pstmt.executeUpdate();
                      }

                      if ( doBatching ) pstmt.executeBatch();
                      pstmt.close();         // Closes all resultsets and out param(s) as well if any exist
                      pstmt = null;
                    }

                    if ( !fwuoModifiesForTable.isEmpty() ) {
                      int prefCnt = 1, valCnt;
                      boolean firstPrefOrValue;
                      queryString.setLength( 0 );
                      queryString.append( "UPDATE " ).append( DataBaseConnectionPool.getTablePrefix() ).append( tableName1 );
                      queryString.append( " SET " );

                      // The SET list is taken from element 1, the first new-values object, so all
                      // modify pairs are bound with those names. With a and an encrypted b, the
                      // statement is UPDATE pT SET a = ?,b = ?, <encrypt column> = ?,sequenceNo =
                      // ? WHERE POLICY_ID = ?.
                      String[] prefNames = fwuoModifiesForTable.elementAt( 1 ).getPrefNames();
                      firstPrefOrValue = true;

                      for ( String prefName : prefNames) {
                        if ( firstPrefOrValue ) firstPrefOrValue = false;
                        else    queryString.append( "," );

                        ParamInfo pi = pmMgr.getParamInfo( prefName );
                        if ( passwordEncryptOn && pi.isEncrypted() ){
                           queryString.append( prefName ).append( " = ?, " );
                           queryString.append( pi.getEncryptColumnName() ).append( " = ?" );
                        }else{
                            queryString.append( prefName ).append( " = ?" );
                         }
                      }
                      if ( firstPrefOrValue ) prefCnt = 0;
                      else queryString.append( "," );
                      queryString.append( "sequenceNo = ?" );


                      // Don't change the policyId
                      queryString.append( " WHERE POLICY_ID = ?" );

                      sqlString = queryString.toString();
                      SGMSUtil.debugOut( "Prepared Statement (UPD) is " + sqlString, 2 );
                      if ( localConn == null ) localConn = pool.requestConnection();
                      pstmt = localConn.prepareStatement( sqlString );
                      // Steps by two through the pairs. The existing entry supplies sequence
                      // number and POLICY_ID, and the next entry supplies the values.
                      for ( int i2 = 0; i2 < fwuoModifiesForTable.size(); i2 += 2 ) {
                        FWUpdateObject fwuoUpdate = fwuoModifiesForTable.elementAt( i2 );
                        String[] prefValues = fwuoModifiesForTable.elementAt( i2 + 1 ).getPrefValues();

                       prefNames = fwuoModifiesForTable.elementAt( 1 ).getPrefNames();
                        //
                        // Set the values for the prefNames
                        //
                        prefCnt = 1;
                        for ( valCnt = 0; valCnt < prefValues.length; valCnt ++ ) {
                            ParamInfo pi = pmMgr.getParamInfo( prefNames[valCnt] );

                            // Still need to ensure we don't throw NullPointerException
                            if ( ( prefValues[valCnt] == null || prefValues[valCnt].trim().length() < 1 ) && pi != null &&
                               ( pi.getParamType() == 2 || pi.getParamType() == 0 )){
                              prefValues[valCnt] = pi.getDefaultValue();
                                }
                          if ( passwordEncryptOn &&
                          pi.isEncrypted() ) {
                              String encr = SGMSUtil.encrypt( prefValues [valCnt] );
                          pstmt.setString( prefCnt++, encr );
                              pstmt.setString( prefCnt++, "1");
                          }
                               else {
                          pstmt.setString( prefCnt++, prefValues [valCnt] );
                               }
                        }
                        //
                        // Set the sequenceNo
                        //
                        pstmt.setString( prefCnt++, String.valueOf( fwuoUpdate.getSequenceNo() ) );

                        //
                        // POLICY_ID for the WHERE clause
                        //
                        pstmt.setString( prefCnt++, fwuoUpdate.getPolicyId() );
                        if ( doBatching ) pstmt.addBatch();
                        else    pstmt.executeUpdate();
                      }
                      if ( doBatching ) pstmt.executeBatch();
                      pstmt.close();         // Closes all resultsets and out param(s) as well if any exist
                      pstmt = null;
                    }

                    // The column list comes from the first add, so every add is bound in that
                    // order: POLICY_ID, ID, SEQUENCENO, then each pref, with an extra "1" for the
                    // encrypt flag of encrypted prefs.
                    if ( !fwuoAddsForTable.isEmpty() ) {
                      int prefCnt = 1, valCnt;
                      queryString.setLength( 0 );
                      queryString.append( "INSERT INTO " ).append( DataBaseConnectionPool.getTablePrefix() ).append( tableName1 );
                      queryString.append( " (POLICY_ID,ID,SEQUENCENO" );
                      finalQueryString.setLength( 0 );
                      finalQueryString.append( ") VALUES (?,?,?" );

                      String[] prefNames = fwuoAddsForTable.firstElement().getPrefNames();
                      for ( String prefName : prefNames) {
                      ParamInfo pi = pmMgr.getParamInfo( prefName );

                if ( pi != null && passwordEncryptOn && pi.isEncrypted() ){
                queryString.append( "," ).append( prefName );
                queryString.append( "," ).append( pi.getEncryptColumnName() );
                   finalQueryString.append( ",?,?" );
                }else{
                      queryString.append( "," ).append( prefName );
                              finalQueryString.append( ",?" );
                }
                      }
                      queryString.append( finalQueryString );
                      queryString.append( ")" );

                      sqlString = queryString.toString();
                      SGMSUtil.debugOut( "Prepared Statement (INS) is " + sqlString, 2 );
                      if ( localConn == null ) localConn = pool.requestConnection();
                      pstmt = localConn.prepareStatement( sqlString );
                      for ( Iterator i2 = fwuoAddsForTable.iterator(); i2.hasNext(); ) {
                        FWUpdateObject fwuoAdd = (FWUpdateObject) i2.next();
                        prefCnt = 1;

                        //
                        // Policy ID
                        //
                        pstmt.setString( prefCnt++, fwuoAdd.getPolicyId() );

                        //
                        // ID
                        //
                        pstmt.setString( prefCnt++, unitId );
                  //
                  // Sequence no
                  //
                        pstmt.setString( prefCnt++, String.valueOf( fwuoAdd.getSequenceNo() ) );

                  //
                        // Set the values for the prefNames
                        //
                        String[] prefValues = fwuoAdd.getPrefValues();
                        for ( valCnt = 0; valCnt < prefValues.length; valCnt ++ ) {
                            ParamInfo pi = pmMgr.getParamInfo( prefNames[valCnt] );
                            if ( ( prefValues[valCnt] == null || prefValues[valCnt].trim().length() < 1 ) && pi != null &&
                              ( pi.getParamType() == 2 || pi.getParamType() == 0 ) )
                                prefValues[valCnt] = pi.getDefaultValue();
                            if ( pi != null && passwordEncryptOn &&
                               pi.isEncrypted() ) {
                                String encr = SGMSUtil.encrypt( prefValues [valCnt] );
                          pstmt.setString( prefCnt++, encr );
                              pstmt.setString( prefCnt++, "1");
                            }
                            else {
                                pstmt.setString( prefCnt++, prefValues [valCnt] );
                            }
                        }
                        if ( doBatching ) pstmt.addBatch();
                        else    pstmt.executeUpdate();
                      }
                      if ( doBatching ) pstmt.executeBatch();
                      pstmt.close();         // Closes all resultsets and out param(s) as well if any exist
                      pstmt = null;
                    }

                    failedToBatch = false;         // Everything succeeded, no retry needed
                      }
                      catch ( SQLException sqle ) {
                log.log("PrefsFile", "commit_sw - 6", sqle);
                    if ( doBatching ) {
                      SGMSUtil.debugOut( "Executing Batch update failed for table " + tableName1 +
                                 " - retrying one update at a time -\n" + sqle.getMessage() );
                      failedToBatch = true;
                    }
                    else {
                      failedToBatch = false;    // No more tries ...
                      SGMSUtil.debugOut( "Prefs File Update failed for table: " + tableName1 + " -\n" + sqle.getMessage());
                    }
                      }
                   }
                }
                else {
                    SGMSUtil.debugOut( "No paramnames found for table " + tableName1 );
                }
            }

          // If the firewall has sent us an interface description in the PrefsFiles
          // we can update the PARAMS Table and interface tables accordingly
          if( m_htIfaceType != null ){
            if( m_strIfacePriWan.equals("-1") ){
                // No primary WAN interface was given; default to interface 1.
                m_strIfacePriWan = "1";
            }

            queryString = new StringBuffer("UPDATE " + DataBaseConnectionPool.getTablePrefix() + "SW_INTERFACES ");
            queryString.append( "SET iface_priwan = '1' ");
            queryString.append("WHERE ID = " + pool.delimitDBColumnValue( unitId )+ " AND ");
            queryString.append("iface_ifnum = " + pool.delimitDBColumnValue( m_strIfacePriWan ));

            SGMSUtil.debugOut( "Update Statement: " + queryString, 2 );
              try {
                sgmsUtil.executeUpdate(queryString.toString());
              }
              catch ( SQLException sqle ) {
                log.log("PrefsFile", "commit_sw - 7", sqle);
                 SGMSUtil.debugOut( "Prefs File Update for iface_priwan failed commit(): " + queryString.toString() + " -\n" + sqle.getMessage());
                 sqle.printStackTrace();
              }


            String iFaceName = m_htIfaceIfNum.get( m_strIfacePriWan );
            if( iFaceName != null){
                String ifaceType = m_htIfaceType.get( iFaceName );
                if( ifaceType != null ){
                    // We have all of the info that we need to update the Network Config.
                    populateNetworkTypeParams( ifaceType, sgmsUtil, pool );
                }
            }
          }

        }
        catch ( Exception e ) {
               SGMSUtil.debugOut( "Prefs File Update failed: " + e.getMessage() );
          e.printStackTrace();
          return false;
        }

        finally {
        DataBaseConnectionPool.freeResultSet( rs );
        if ( pstmt != null ) {
            try {
        pstmt.close();
            }
            catch ( SQLException sqle ) { };
            pstmt = null;
        }

            if ( localConn != null ) pool.freeConnection( localConn );

        }


    // Invalid names go to the debug output and the application log, after the connection has been
    // freed.
    if(invPrefs.size() > 0)
    {
        StringBuffer msg = new StringBuffer();
        msg.append("Invalid INDEPENDENT params encountered for the device with SerialNumber: "+ serialNumber +": Invalid Params: ");
        for(int i = 0; i < invPrefs.size(); i++)
        {
            msg.append((String)invPrefs.get(i));
            if(i < invPrefs.size() - 1)
            msg.append(", ");
        }
        SGMSUtil.debugOut(msg.toString(), 2);

        ApplicationLog.getReference().log("PrefsFile", "commit_sw", msg.toString());
    }

        SGMSUtil.debugOut("LEAVING                   commit_sw");
    // Reached even when single UPDATE or INSERT statements failed, because those failures were
    // only logged.
    return true;

  }

  /**
   * True if PARAMS has a row for the unit or the check fails with an SQL error. A missing row gives
   * false, which makes commit remove the unit's array-table rows.
   */
  private boolean unitStillExists() {
      StringBuffer buf = new StringBuffer();
      buf.append( "SELECT ID" );
      buf.append( " FROM " ).append( DataBaseConnectionPool.getTablePrefix() ).append( "PARAMS" );
      buf.append( " WHERE ID = ").append( pool.delimitDBColumnValue( unitId ) );

      ResultSet rs = null;
      String unitID = null;

      try {
          rs = sgmsUtil.executeQuery( buf.toString() );
          if ( rs.next() ) unitID = rs.getString( 1 );
      } catch (SQLException e) {
      log.log("PrefsFile", "unitStillExists", e);
        SGMSUtil.debugOut( "PrefsFile: unitStillExists: SQL Error " + e );
        return true;
      } finally {
          DataBaseConnectionPool.freeResultSet( rs );
      }

      return unitID != null;
  }

  /**
   * Reads, for each table, the prefs-file param columns of the unit's row and returns them as
   * column -> value. A table without a row makes getString throw, which is logged, and that table
   * adds no keys. A key with a NULL column is still present, so commit_sw treats it as updatable.
   */
  private HashMap<String,String> getIndParamsInDB(Vector<String> tables, String unitId) {
      HashMap<String,String> indParamsInDB = new HashMap<String,String>( );

      String tableName;
      StringBuffer buf = new StringBuffer();

      for ( int i = 0; i < tables.size(); i ++ ) {
      tableName = tables.elementAt( i );
      String[] paramsNameList;

      buf.setLength( 0 );
      buf.append( "SELECT " );
          // Get only the indp params for the tables so that we can update those in the table....
          paramsNameList = paramsManager.getPrefsFileNames( tableName , "" );
      assert paramsNameList != null;
          assert paramsNameList.length > 0;

          if ( paramsNameList != null ) {

              for( int j = 0; j < paramsNameList.length; j ++ ) {
                  if ( j > 0 ) buf.append( "," );
                  buf.append( paramsNameList[j] );
          }

          buf.append( " FROM " ).append( DataBaseConnectionPool.getTablePrefix() ).append( tableName );
          buf.append( " WHERE ID = " ).append( pool.delimitDBColumnValue( unitId ) );
          ResultSet rs = null;
          try {
          rs = sgmsUtil.executeQuery( buf.toString() );
            rs.next();
            for( int j = 0; paramsNameList != null && j < paramsNameList.length; j ++ ) {
          indParamsInDB.put( paramsNameList[j], rs.getString(j+1) );
            }
          } catch (SQLException e) {
            log.log("PrefsFile", "getIndParamsInDB", e);
          SGMSUtil.debugOut( "PrefsFile: getIndParamsInDB: SQL Error " + e );
          } finally {
          DataBaseConnectionPool.freeResultSet( rs );
          }
      }
      }

      return indParamsInDB;
  }
  /**
   * Returns the m_lstCACertHash entry at certNumber, or appends one empty entry when certNumber is
   * at or past the end.
   */
  private CertData getCACertData( int certNumber ) {
      CertData cd = null;

      if ( certNumber < m_lstCACertHash.size() )
          cd = m_lstCACertHash.get( certNumber );
      else {
          cd = new CertData();
          m_lstCACertHash.add( cd );
      }

      return cd;
  }
  /**
   * Same as getCACertData but for certNamesList. The appended entry has an empty hash until a CA
   * hash param fills it.
   */
  private CertData getCertData( int certNumber ) {
      CertData cd = null;

      if ( certNumber < certNamesList.size() )
          cd = certNamesList.get( certNumber );
      else {
          cd = new CertData();
          certNamesList.add( cd );
      }

      return cd;
  }
   /**
    * Syncs the SW_CERTS rows of the unit with certNamesList. New or soft-deleted certs are fetched
    * from the firewall and inserted or rewritten. Local certs with changed validity and CA certs
    * with changed CRL data get a partial update, and DB certs missing from the list are deleted.
    * It returns false when a fetch fails or an exception escapes; an empty list deletes every
    * non-built-in cert of the unit.
    */
   private boolean commitCertInfo()
   {
      SGMSUtil.debugOut("ENTERING                  commitCertInfo");

      boolean      rc = true;


       String      tableName     = DataBaseConnectionPool.getTablePrefix() + "SW_CERTS";
       // CZ is used as the POLICY_ID prefix when CertManager cannot supply one.
       String      certTblPrefix    = "CZ";

      if ( certNamesList.size() > 0 ) {
          try {

                try {
              certTblPrefix = m_objCertMgr.getPrefix( "SW_CERTS" );
                } catch ( SQLException sqle ) {
            log.log("PrefsFile", "commitCertInfo - 1", sqle);
                SGMSUtil.debugOut( "Cert Prefix Get Failed:\n" + sqle.getMessage() );
                }

              CertDataList    certsInDB = new CertDataList();

              CertDataList    certs2Write   = new CertDataList();
              CertDataList    certs2Delete  = new CertDataList();

          Vector   dbCertInfoVector = m_objCertMgr.getCertInfo( unitId );
            String[] dbCertInfo = null;
              for( int i = 0; i < dbCertInfoVector.size(); i ++ ) {
            dbCertInfo = (String[]) dbCertInfoVector.elementAt( i );
            String dbCert = dbCertInfo[0];
            // DB rows are keyed like the parsed list: by name in column 0, except CA certs, which
            // use column 5, so that CertDataList.exists can match both sides.
            if ("CA certificate".equals(dbCertInfo[6])) dbCert = dbCertInfo[5];
                CertData cd = new CertData( dbCert );
                cd.m_pkiCertName = dbCert;
                cd.m_certSoftDeleted = dbCertInfo[1];
                cd.m_pkiCRLURL = dbCertInfo[2];
                cd.m_pkiCRLValidity = dbCertInfo[3];
                cd.m_pkiCaCRLRequired = dbCertInfo[4];
                cd.m_type = dbCertInfo[6];
                certsInDB.add( cd );
              }

          CertData    cd = null, dbcd = null;

          for (int i = 0; i < certNamesList.size(); i ++ ) {
              cd = certNamesList.get( i );
              //
              // Have to check to see if it is a NEW cert or not
              //
              boolean doWrite = false;
              // A cert not in the DB is written with the default STATE_ADD. A soft-deleted one
              // (flag not "0") is rewritten in full. Otherwise only a changed validity (local) or
              // changed CRL fields (CA) cause a partial write.
              int ind = certsInDB.exists( cd );
              if ( -1 == ind ) {
                doWrite = true;
              }
              else {
                dbcd = certsInDB.get( ind );
                if ( dbcd.needToReadCert( cd ) ) {
                  doWrite = true;
              cd.m_state = cd.STATE_UPDATE;
            }
            else if ( "Local certificate".equals( dbcd.m_type ) ) {
                if(dbcd.needToSaveLocalCertInfo( cd ) ) {
                  doWrite = true;
              cd.m_state = cd.STATE_UPDATE_VALIDITY_ONLY;
            }
            }
            else if ( "CA certificate".equals( dbcd.m_type ) ) {
                if(dbcd.needToSaveInfo( cd ) ) {
                  doWrite = true;
              cd.m_state = cd.STATE_UPDATE_CRL_ONLY;
            }
            }
            }
            if ( doWrite ) certs2Write.add( cd );
          }

          // A DB cert whose key is not in the parsed list is deleted.
          for (int i = 0; i < certsInDB.size(); i ++ ) {
              cd = certsInDB.get( i );
              int ind = certNamesList.exists( cd );
              if ( -1 == ind ) {
            certs2Delete.add( cd );
              }
          }

          for ( int i = 0; i < certs2Write.size(); i ++ ) {
              cd = certs2Write.get( i );
                String CERTHASH = cd.m_pkiCertHash;
                boolean isLocalCert = "Local certificate".equals( cd.m_type );
                boolean isCaCert = "CA certificate".equals( cd.m_type );
                boolean isLocalRequest = "Local request".equals( cd.m_type );
            // A validity-only change updates the single validity column of the row whose certname
            // is the cert's key.
            if ( isLocalCert && cd.m_state == cd.STATE_UPDATE_VALIDITY_ONLY ) {
               String[] wherePairs = new String[] { "ID", "certname" };
               String[] whereValues = new String[] { unitId, CERTHASH };
               String[] columnPairs = new String[]{ "validity" };
               String[] columnValues = new String[] { cd.m_pkiCRLValidity };
               m_objCertMgr.modifyCert( wherePairs, whereValues, columnPairs, columnValues, CERTHASH, unitId );
            }
            else {
                  String      certData = null;
                  String CMPID = null;
                  // A local cert with no CMP ID is skipped and leaves rc unchanged.
                  if ( isLocalCert) CMPID = m_objCertMgr.getCMPForCert( unitId, CERTHASH );

                      String polid=m_objCertMgr.uniqueID(tableName, "POLICY_ID", certTblPrefix);
              if ( isLocalCert && null == CMPID ) {;/* No CMP for this Local Cert */}
              else {
                Object pem = null;
                // The certificate is fetched from the firewall according to its type. A
                // SimpleError or null result sets rc to false and skips the cert.
                if(isLocalCert)
                    pem = m_objCertMgr.getLocalCert(m_objFirewall, CERTHASH, CMPID);
                else if(isLocalRequest)
                    pem = m_objCertMgr.getCertReq( m_objFirewall, CERTHASH );
                else if(isCaCert)
                    pem = m_objCertMgr.getCACert( m_objFirewall, CERTHASH );

                        // a SimpleError is returned if the call failed
                  if(pem instanceof SimpleError || pem == null)
                    rc = false;
                  else{
                byte[] theCrtBytes = convertStreamToByteArray( (InputStream) pem );
                if (theCrtBytes!=null) {

                    String certName = null;

                    // The CA name is read from the certificate bytes. A name not found in cert.xml
                    // makes the details come from parsing the bytes. Otherwise the cert.xml data
                    // is copied in, with valid-from taken from the bytes.
                    if (isCaCert) {
                                certName = getCACertName( theCrtBytes );
                            CertData caCD = new CertData( certName );
                            int caInd = caCertNamesList.exists( caCD );
                            if( -1 == caInd ) {
                                cd.m_pkiCertName = certName;
                                getCertDetails( theCrtBytes, cd );
                            }
                            else {
                                caCD = caCertNamesList.get( caInd );
                                caCD.validFrom = getCACertValidFromDate( theCrtBytes );
                                copyCertData( caCD, cd );
                            }
                            // A CRL-only change updates three CRL columns of the row matched by
                            // cert_hash, and continue skips the full write.
                            if(cd.m_state == cd.STATE_UPDATE_CRL_ONLY) {
                                    String[] wp = new String[]{"ID","cert_hash"};
                                    String[] wpv = new String[]{unitId,CERTHASH};
                                    String[] varNames = {"crl_url","validity", "crl_is_required"};
                                    String[] varValues = { cd.m_pkiCRLURL, cd.m_pkiCRLValidity, cd.m_pkiCaCRLRequired};
                                m_objCertMgr.modifyCert( wp, wpv, varNames, varValues, cd.m_pkiCertName, unitId );
                                continue;
                    }

                    }

                          // Convert bytes to base64
                            certData  = String.valueOf( Base64.encode(
                                                            theCrtBytes
                                                           ));

                    // A new cert is inserted. Requests get nine columns, while other certs get
                    // sixteen plus valid_from and expires_on when those dates are known.
                    if ( cd.m_state == cd.STATE_ADD ) {

              String addArrayOfDBFieldNames2Insert[];
              String addArrayOfParamVals2Insert[];

              String certLabel = CERTHASH;
              if(isCaCert)
                certLabel = cd.m_pkiCertName;
                             if(isLocalRequest){

                              addArrayOfDBFieldNames2Insert = new String[] { "policy_id",
                                                   "id",
                                                   "certname",
                                                   "cert_type",
                                                   "built_in",
                                                   "subject_distinguished_name",
                                                   "subject_key_identifier",
                                                   "status",
                                                   "cert_data"
                                                      };

                                addArrayOfParamVals2Insert = new String[] { polid,
                                                unitId,
                                                certLabel,
                                                cd.m_type,
                                                cd.isBuiltIn,
                                                cd.subDN,
                                                cd.subKeyID,
                                                cd.m_status,
                                                certData
                                };
                            }else{

                              addArrayOfDBFieldNames2Insert = new String[] { "policy_id",
                                                   "id",
                                                   "certname",
                                                   "cert_hash",
                                                   "cert_type",
                                                   "built_in",
                                                   "certificate_issuer",
                                                   "subject_distinguished_name",
                                                   "certificate_serial_number",
                                                   "subject_key_identifier",
                                                   "status",
                                                   "crl_status",
                                                   "crl_is_required",
                                                   "crl_url",
                                                   "validity",
                                                   "cert_data"
                                                      };

                              addArrayOfParamVals2Insert = new String[] { polid,
                                                 unitId,
                                                 certLabel,
                                                 cd.m_pkiCertHash,
                                                 cd.m_type,
                                                 cd.isBuiltIn,
                                                 cd.certIssuer,
                                                 cd.subDN,
                                                 cd.certSN,
                                                 cd.subKeyID,
                                                 cd.m_status,
                                                 cd.crlStatus,
                                                 cd.m_pkiCaCRLRequired,
                                                 cd.m_pkiCRLURL,
                                                 cd.m_pkiCRLValidity,
                                                 certData
                        };
                    }

            // Append the date fields if they are known (everything but local requests)
            if(!isLocalRequest) {
                List<String> colList = new ArrayList<String>();
                List<String> valList = new ArrayList<String>();
                for(int i1=0; i1<addArrayOfDBFieldNames2Insert.length; i1++){
                    colList.add(addArrayOfDBFieldNames2Insert[i1]);
                    valList.add(addArrayOfParamVals2Insert[i1]);
                }

                if(cd.validFrom != null) {
                    colList.add("valid_from");
                    valList.add(cd.validFrom);
                }

                if(cd.expiresOn != null) {
                    colList.add("expires_on");
                    valList.add(cd.expiresOn);
                }

                addArrayOfDBFieldNames2Insert = colList.toArray(new String[0]);
                addArrayOfParamVals2Insert = valList.toArray(new String[0]);
            }

                       //
                       // Now write to DB
                       //
                       m_objCertMgr.addCert(addArrayOfDBFieldNames2Insert, addArrayOfParamVals2Insert);
                    }
             else {
                  // Full rewrite of an existing row, including setting DELETED to 0, so a
                  // soft-deleted cert becomes active again.
                  String[] wp = new String[]{"ID","certname"};
                  String[] wpv = new String[]{unitId,CERTHASH};
                  String[] varNames = {"cert_data","validity", "DELETED", "Status"};
                  String[] varValues = { certData, cd.m_pkiCRLValidity, "0", cd.m_status};
                  m_objCertMgr.modifyCert( wp, wpv, varNames, varValues, CERTHASH, unitId );
                             }
            }
                             }
                }
            }
          }


          for ( int i = 0; i < certs2Delete.size(); i ++ ) {
              cd = certs2Delete.get( i );
            // Delete the cert from the DB. CA certificates (and certs without
            // a name) are deleted by their hash instead of their name.
                String CERTNAME = cd.m_pkiCertName;
                // CA certs, and certs without a name, are deleted by cert_hash and the others by
                // certname. Only rows with built_in No are removed.
                String[] wp = new String[]{"ID","certname", "built_in"};
                if("CA certificate".equals( cd.m_type ) || null == CERTNAME ||
                       CERTNAME.trim().length() == 0){
                   CERTNAME = cd.m_pkiCertHash;
                   wp = new String[]{"ID","cert_hash", "built_in"};
                }
              String[] wpv = new String[]{unitId,CERTNAME, "No"};
                   m_objCertMgr.deleteCert( wp, wpv);
          }
    }
    catch ( Exception e ) {
        SGMSUtil.debugOut(e);
        e.printStackTrace();

          // Writes done before the exception stay in place; only the result becomes false.
          rc = false;
    }
      }
      else {
      //
      // Delete all locally stored certs - all built-in certs remain ...
      String[] wp = new String[]{ "ID", "built_in" };
      String[] wpv = new String[]{ unitId, "No" };
       m_objCertMgr.deleteCert( wp, wpv);
      }
      SGMSUtil.debugOut("LEAVING                   commitCertInfo");
      return rc;
   }

   /**
    * Fills name, issuer, subject, serial and dates of cd from the X.509 certificates in the bytes.
    * When there are several, the last one wins. Dates are formatted with the pattern below and
    * then passed through getParsedDate. A parse failure is logged and cd keeps whatever was set so
    * far.
    */
   private void getCertDetails(byte[] byteArray, CertData cd) {
       CertificateFactory cf = null;
    Collection c = null;
    try {
      cf = CertificateFactory.getInstance("X.509");
    c = cf.generateCertificates( new ByteArrayInputStream( byteArray ) );
    for (Object temp : c) {
      X509Certificate cert = (X509Certificate) temp;
      cd.m_pkiCertName = SGMSUtil.getCACertName(cert);
      cd.certIssuer = SGMSUtil.getCertDNIssuer(cert);
      cd.subDN = SGMSUtil.getCertSubjectDN(cert);
      cd.certSN = SGMSUtil.getCertSerialNumber(cert);
      SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd HH:mm:ss yyyy z");
      cd.validFrom = m_objCertMgr.getParsedDate(sdf.format(SGMSUtil.getCertValidFromDate(cert)));
      cd.expiresOn = m_objCertMgr.getParsedDate(sdf.format(SGMSUtil.getCertExpiryDate(cert)));
    }
    }
    catch ( Exception e ) {
    //
    // print msg - there is no need to stop the certificate upload if the cert cannot be parsed ...
    //
    SGMSUtil.debugOut( e.toString() + ": " + e.getMessage() );
    }
  }

  /**
   * Entries in caCertNamesList were created with the cert.xml name as their hash key, so copying
   * from.m_pkiCertHash sets the name. The target keeps its own m_pkiCertHash, m_pkiCRLValidity and
   * m_state, so later updates still use its key and state.
   */
  private void copyCertData(CertData from, CertData to) {
      to.m_pkiCertName = from.m_pkiCertHash;
      to.m_pkiCRLURL = from.m_pkiCRLURL;
      to.m_certSoftDeleted = from.m_certSoftDeleted;
      to.m_pkiCaCRLRequired = from.m_pkiCaCRLRequired;
      to.m_status = from.m_status;
      to.m_type = from.m_type;

      to.isBuiltIn = from.isBuiltIn;
      to.certIssuer = from.certIssuer;
      to.subDN = from.subDN;
      to.certSN = from.certSN;
      to.validFrom = from.validFrom;
      to.expiresOn = from.expiresOn;
      to.subKeyID = from.subKeyID;
      to.crlStatus = from.crlStatus;
  }

  /**
   * Returns the name of the last certificate found in the bytes, or Unnamed when none parses.
   */
  private String getCACertName(byte[] byteArray) {
      CertificateFactory cf = null;
    Collection c = null;
    String certName = "Unnamed";
    try {
      cf = CertificateFactory.getInstance("X.509");
    c = cf.generateCertificates( new ByteArrayInputStream( byteArray ) );
    for (Object temp : c) {
      X509Certificate cert = (X509Certificate) temp;
      certName = SGMSUtil.getCACertName(cert);
    }
    }
    catch ( Exception e ) {
    //
    // print msg - there is no need to stop the certificate upload if the cert cannot be parsed ...
    //
    SGMSUtil.debugOut( e.toString() + ": " + e.getMessage() );
    }
    return certName;
  }

  /**
   * Uses the first certificate in the bytes. Exceptions are not caught here and propagate to
   * commitCertInfo's handler.
   */
  private String getCACertValidFromDate(byte[]  byteArray)
  {
       String date;
     X509Certificate[] certs = SGMSUtil.getCertificates(byteArray);
      SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd HH:mm:ss yyyy z");
      date = m_objCertMgr.getParsedDate(sdf.format(SGMSUtil.getCertValidFromDate(certs[0])));
    return date;
  }

  /**
   * Copies the stream in chunks of available() bytes into a file named tempc in the working
   * directory, reads it back into one array of the file's length and deletes it. Copying stops as
   * soon as available() reports 0. An empty stream gives an empty array, and null is returned only
   * on IOException or a read of -1.
   */
  private byte[] convertStreamToByteArray( InputStream sin ) {
        byte[]  rc = null;
        byte[]  buffer;

        int   n;

        // The stream is copied through a temporary file to get its full length.
        File tmpFs = new File( "tempc" );
        FileOutputStream    fos = null;
        try {
            fos = new FileOutputStream( tmpFs );
           while ( ( n = sin.available() ) != 0 ) {
                buffer = new byte[ n ];
                sin.read( buffer, 0, n );
                fos.write( buffer );
                fos.flush();
            }
        fos.close();
     FileInputStream fis = new FileInputStream( tmpFs );
     buffer = new byte[ (int) tmpFs.length() ];
       n = fis.read( buffer );
       fis.close();
     if ( tmpFs.exists()) tmpFs.delete();
       if ( n != -1 )
               rc = buffer;
       else SGMSUtil.debugOut( "PrefsFile.convertStreamToByteArray - error reading the stream." );
     }
     catch ( IOException ioe ) {
     SGMSUtil.debugOut( "PrefsFile.convertStreamToByteArray - exception error reading the stream." );
     }
     return rc;
    }

    /**
     * Updates the network type params in the DB according to the interface type of the primary WAN.
     */
    private void populateNetworkTypeParams( String ifaceType, SGMSUtil sgmsUtil, DataBaseConnectionPool pool ){

        // All five flags start off, so a type code other than the ones below turns every one of
        // them off. The codes are 1 and 10 for NAT, 2 for DHCP client, 3 for PPTP, 4 for L2TP and
        // 5 for PPPoE, each with NAT on. Type 4 gives nat_manyToOneOn and L2TPClientEnabled on and
        // the rest off.
        String nat_manyToOneOn = "off";
        String dhClient = "off";
        String pppoeEnable = "off";
        String l2tpEnable = "off";
        String pptpEnable = "off";

        // Set the correct network Types as per which interface specified the Primary WAN

        if( ifaceType.equals("1") ||ifaceType.equals("10")){
            // The interface is NAT based.
            nat_manyToOneOn = "on";
        }else if( ifaceType.equals("2") ){
            // The interface is a DHCP Client interface
            nat_manyToOneOn = "on";
            dhClient = "on";
        }else if( ifaceType.equals("3") ){
            // The interface is PPTP.
            nat_manyToOneOn = "on";
            pptpEnable = "on";
        }else if( ifaceType.equals("4") ){
            // The interface is L2TP
            nat_manyToOneOn = "on";
            l2tpEnable  = "on";
        }else if( ifaceType.equals("5") ){
            // The interface is PPPOE
            nat_manyToOneOn = "on";
            pppoeEnable = "on";
        }

        StringBuffer buf = new StringBuffer("UPDATE " + DataBaseConnectionPool.getTablePrefix() + "PARAMS ");
        buf.append( "SET nat_manyToOneOn = " + pool.delimitDBColumnValue( nat_manyToOneOn ));
        buf.append(", dhClient_active = "+ pool.delimitDBColumnValue( dhClient ));
        buf.append(", PPPOEEnabled = "+ pool.delimitDBColumnValue( pppoeEnable ));
        buf.append(", L2TPClientEnabled = "+ pool.delimitDBColumnValue( l2tpEnable ));
        buf.append(", pptpClientEnabled = "+ pool.delimitDBColumnValue( pptpEnable ));
        buf.append(" WHERE ID = " + pool.delimitDBColumnValue( unitId ) );

        SGMSUtil.debugOut( "Update Statement: " + buf.toString(), 2 );

        try {
            sgmsUtil.executeUpdate(buf.toString());
        }
        catch ( SQLException sqle ) {
            log.log("PrefsFile", "populateNetworkTypeParams - 1", sqle);
            SGMSUtil.debugOut( "Prefs File Update failed commit(): " + buf.toString() + sqle.getMessage());
            sqle.printStackTrace();
        }
    }

    /**
     * List of CertData whose lookups compare only m_pkiCertHash. Depending on the list, that key
     * holds a hash, a certificate name or a DB key.
     */
    class  CertDataList extends LinkedList<CertData> {

        static final long serialVersionUID = 0;

        public CertDataList() {
            super();
        }

        /**
         * Returns the position of the first entry whose key equals cd's key exactly, or -1.
         */
        public int exists( CertData cd ) {
            int rc = -1;
            int i = 0;
            for ( Iterator it = listIterator(0); it.hasNext(); ) {
                CertData existingCD= (CertData) it.next();
                if ( existingCD.m_pkiCertHash.equals( cd.m_pkiCertHash) ) {
            rc = i;
            break;
                }
                ++i;
            }

            return rc;
        }
    }

  /**
   * Certificate record shared by parsing, cert.xml merging and DB sync. The STATE constants are
   * instance fields compared through the object, and m_state starts as STATE_ADD. A null validFrom
   * or expiresOn means the date is unknown, and the column is left out of the insert.
   */
  class CertData {
      public int STATE_ADD = 0;
      public int STATE_UPDATE = 1;
      public int STATE_UPDATE_CRL_ONLY = 2;
      public int STATE_UPDATE_VALIDITY_ONLY = 3;

      public int m_state = STATE_ADD;
      public String m_pkiCertHash              = "";
      public String m_pkiCertName              = "";
      public String m_pkiCRLURL                = "";
      public String m_pkiCRLValidity           = "";
      public String m_certSoftDeleted          = "";
      public String m_pkiCaCRLRequired         = "";
      public String m_status                   = "";
      public String m_type                     = "";
      public String isBuiltIn = "No";
      public String certIssuer = "";
      public String subDN = "";
      public String certSN = "";
      public String validFrom = null;
      public String expiresOn = null;
      public String subKeyID = "";
      public String crlStatus = "";

      public CertData() {
      }

      public CertData( String certHash ) {
          m_pkiCertHash = certHash;
      }

      /**
       * Called on the DB copy with the parsed one. It returns true when both have the same key and
       * the DB soft-deleted flag is anything other than "0".
       */
      public boolean needToReadCert(CertData certData) {
          boolean rc = false;

          if(m_pkiCertHash.equals(certData.m_pkiCertHash)){
            if(!m_certSoftDeleted.equals("0")) rc = true;
          }

          return rc;
      }

      /**
       * True when the CRL URL, the CRL-required flag or the CRL validity differs.
       */
      public boolean needToSaveInfo(CertData certData) {
          boolean rc = false;

          // We are looking at the CA cert.
          //
          if(!m_pkiCRLURL.equals(certData.m_pkiCRLURL)) rc = true;

          if(!m_pkiCaCRLRequired.equals(certData.m_pkiCaCRLRequired)) rc = true;

          if(!m_pkiCRLValidity.equals(certData.m_pkiCRLValidity)) rc = true;

          return rc;
      }

      /**
       * True when the validity differs.
       */
      public boolean needToSaveLocalCertInfo(CertData certData) {
          boolean rc = false;

          // We are looking at the local cert.
          //
          if(!m_pkiCRLValidity.equals(certData.m_pkiCRLValidity)) rc = true;

          return rc;
      }

      /**
       * Returns the key, name and CRL fields as newline-separated text for debug output.
       */
      public String print(){
      StringBuffer rc = new StringBuffer("");
      rc.append("\nm_pkiCertHash: " + m_pkiCertHash);
      rc.append("\nm_pkiCertName: " + m_pkiCertName);
      rc.append("\nm_pkiCRLURL: " + m_pkiCRLURL);
      rc.append("\nm_pkiCRLValidity: " + m_pkiCRLValidity);
      rc.append("\nm_certSoftDeleted: " + m_certSoftDeleted);
      rc.append("\nm_pkiCaCRLRequired: " + m_pkiCaCRLRequired);
      return rc.toString();
      }
    }
  /**
   * Collects one family of signature params. sigParamNames[0] is the ID param and the rest are
   * record columns. Records keyed by index text are kept in sigMap, and the indexes of ID-param
   * pairs go into sigIdList when a list param name is set.
   */
  class PrefSignatureHandler {
        private String[] sigParamNames = null;
        private String[] sigDefaultValues = null;
        private HashMap<String,String[]> sigMap = null;
        private Vector<Integer> sigIdList = new Vector<Integer>();

        private String sigListParamName = null;
        private String sigListParamNameDBType = null;

        //Getters and Setters
        public String[] getSigParamNames() {
            return sigParamNames;
        }

        public String getSigListParamName() {
            return sigListParamName;
        }

        public String getSigListParamNameDBType() {
            return sigListParamNameDBType;
        }

        public void setSigListParamName(String str) {
            sigListParamName = str;
        }

        public void setSigListParamNameDBType(String str) {
            sigListParamNameDBType = str;
        }

        //Constructor. The first of the sigParamNames is the id param of the signature record.
        public PrefSignatureHandler(String[] sigParmNames) {
            // The array is kept as given and its position 0 is the ID param that isSignatureParam
            // checks first.
            assert(sigParmNames != null && sigParmNames.length > 0);
            sigParamNames = sigParmNames;
        }

        /**
         * Takes the base name and the index text split from a prefs name. For the ID param, a
         * positive numeric index is added to sigIdList; for idpSigId_120 that is 120, whatever the
         * value. For another param of the family, a value that differs from its ParamInfo default,
         * at an index other than "0", is written into that index's record, which starts as all
         * defaults with the index at position 0.
         */
        private boolean isSignatureParam(String name, String idText, String value) {
            //The first string would be the firewall prefs field name and second the number
            boolean rc = false;
            //if the first value in the sigParamNames is the field name then that means
            //its record is present in the DB. We will need to update its list parameter also
            if(name.equals(sigParamNames[0])) {
                rc = true;
                if(sigListParamName != null){
                    try{
                    int idVal = Integer.parseInt(idText);
                    if(idVal > 0)
                        sigIdList.addElement(new Integer(idVal));
                    }catch(Exception ex){}
                }
            } else {
                for(int i=1; i<sigParamNames.length; i++) {
                    if(name.equals(sigParamNames[i])) {
                        //This is one of the signature params
                        rc = true;
                        //The index id becomes the key of the signature record. All the sigParams
                        //with the same index id are stored under the same key in the map.
                        if(sigDefaultValues == null) {
                            // Defaults are read once, on the first record param seen. A param
                            // without ParamInfo defaults to "".
                            sigDefaultValues = new String[sigParamNames.length];
                            ParamsManager pManager = ParamsManager.getReference();
                            //Storing the default value of all the sigParams.
                            ParamInfo tmpPInfo;
                            for(int ind = 0; ind < sigParamNames.length; ind++) {
                               tmpPInfo = pManager.getParamInfo(sigParamNames[ind]);
                               sigDefaultValues[ind] = (tmpPInfo == null) ? "" : tmpPInfo.getDefaultValue();
                            }
                        }

                        //If the value for the param is same as the default value then we will not store that value
                        if(!value.equals(sigDefaultValues[i]) && !idText.equals("0")) {
                            if(sigMap == null)
                                sigMap = new HashMap<String,String[]>();

                            String[] sigValue = sigMap.get(idText);
                            if(sigValue == null) {
                                sigValue = new String[sigParamNames.length];
                                sigValue[0] = idText;
                                //Assigning the default value for all the values
                                for(int ind3=1; ind3<sigParamNames.length; ind3++) {
                                    sigValue[ind3] = sigDefaultValues[ind3];
                                }
                            }
                            sigValue[i] = value;
                            sigMap.put(idText, sigValue);
                        }
                        break;
                    }
                }
            }

            return rc;
        }

        //To give the signature parameters values. Returns null if there is no parameters
        public String[][] getSignatureValues() {
            // Returns one row per index with any non-default value, in HashMap order, or null when
            // there are none.
            String[][] rc = null;
            if(sigMap != null && sigMap.size() > 0) {
                //We have got some signature values
                Vector tmpV = new Vector();
                String[] tmpVal;

                for(String key : sigMap.keySet()) {
                    tmpVal = sigMap.get(key);
                    if(tmpVal != null)
                        tmpV.addElement(tmpVal);
                }

                if(tmpV.size() > 0) {
                    String[][] newSigParm = new String[0][0];
                    rc = (String[][])tmpV.toArray(newSigParm);
                }
            }
            return rc;
        }

        //To give out the list of signature ids collected from the id params.
        public String getSigListString() {
            // Sorts the IDs and joins runs of consecutive values as start:end. [3,4,5,8] gives
            // 3:5,8, [1,2] gives 1:2, a single 7 gives 7, and no IDs give "".
            StringBuffer rc = new StringBuffer("");

            if(sigIdList != null && sigIdList.size() > 0) {
                Collections.sort(sigIdList);

                String startVal="";
                int valCount = 0;

                if(sigIdList.size() == 1) {
                    rc.append(sigIdList.elementAt(0).toString());
                }

                //The concept is to identify the number of continous numbers and express them in a<startNum>:<endNum> format
                for(int ind1=0, ind2=1; ind1<sigIdList.size(); ind1++, ind2++) {
                    if(ind2 < sigIdList.size()) {
                        if(sigIdList.elementAt(ind1).intValue()+1 != sigIdList.elementAt(ind2).intValue()) {
                            //Will have to end the current [startNum:endNum] set
                            rc.append(constructSigIdListStr(valCount, startVal, sigIdList.elementAt(ind1).toString()));
                            rc.append(",");
                            startVal = "";valCount=0;
                        } else {
                            if(valCount == 0) {
                                startVal = sigIdList.elementAt(ind1).toString();
                            }
                            valCount++;
                        }
                    }

                    if(ind2 == sigIdList.size()-1) {
                        //This is the last index
                        rc.append(constructSigIdListStr(valCount, startVal, sigIdList.elementAt(ind2).toString()));
                        break;
                    }
                }
            }

            return rc.toString();
        }

        /**
         * Returns start:end for a run of two or more IDs and the single ID otherwise.
         */
        private String constructSigIdListStr(int valCount, String startVal, String endVal) {
            String rc = "";
            if(valCount > 0)
                rc = startVal + ":" + endVal;
            else
                rc = endVal;
            return rc;
        }
   }

    //The signature params of each signature handler; the first one is the id param
    private static String[] ipsSigParamNames = {"idpSigId",
                                                "idpDBDetect",
                                                "idpDBPrevent",
                                                "idpRuleUserInclude",
                                                "idpRuleUserExclude",
                                                "idpAddressInclude",
                                                "idpAddressExclude",
                                                "idpSchedulePrevent",
                                                "idpUseCategoryLRT",
                                                "idpSignatureLRT"};

    /**
     * In each of these arrays position 0 is the ID param of the family.
     */
    private static String[] ipsCatParamNames = {"cid",
                                                "idpCategoryPrevent",
                                                "idpCategoryDetect",
                                                "idpCategoryUserInclude",
                                                "idpCategoryUserExclude",
                                                "idpCategoryAddressInclude",
                                                "idpCategoryAddressExclude",
                                                "idpCategorySchedulePrevent",
                                                "idpUseGlobalLRT",
                                                "idpCategoryLRT"};

    private static String[] asSigParamNames = {"asSigId",
                                                "asDBPrevent",
                                                "asDBDetect",
                                                "asRuleUserInclude",
                                                "asRuleUserExclude",
                                                "asAddressInclude",
                                                "asAddressExclude",
                                                "asSchedulePrevent",
                                                "asUseCategoryLRT",
                                                "asSignatureLRT"};

    private static String[] asCatParamNames = {"asCatId",
                                                "asCategoryPrevent",
                                                "asCategoryDetect",
                                                "asCategoryUserInclude",
                                                "asCategoryUserExclude",
                                                "asCategoryAddressInclude",
                                                "asCategoryAddressExclude",
                                                "asCategorySchedulePrevent",
                                                "asUseGlobalLRT",
                                                "asCategoryLRT"};

    /**
     * Only the first handler has a list param, ipsSigList, stored as TEXT/LONG, so it alone yields
     * a row from getSigIdLists. Array order also decides which handler claims a name first.
     */
    private PrefSignatureHandler[] buildPrefSignatureHandlers() {
            PrefSignatureHandler[] rc = new PrefSignatureHandler[4];

            rc[0] = new PrefSignatureHandler(ipsSigParamNames);
            rc[0].setSigListParamName("ipsSigList");
            rc[0].setSigListParamNameDBType("TEXT/LONG");
            rc[1] = new PrefSignatureHandler(ipsCatParamNames);
            rc[2] = new PrefSignatureHandler(asSigParamNames);
            rc[3] = new PrefSignatureHandler(asCatParamNames);
            return rc;
    }

  // Method to check if the string is signature parameter and add it into a hashmap if so
  private boolean isSignatureParam(PrefSignatureHandler[] handlers,
                                     String name, String value) {
    // Splits the name at its last '_', so idpDBPrevent_120 becomes base idpDBPrevent and index
    // 120. It then asks each handler in turn and stops at the first one that claims the name.
    // Names without '_', or with '_' first or last, are never signature params.
    boolean rc = false;

    if(handlers != null){
      // Split the name into the base param name and the signature index
      int lastUSInd = name.lastIndexOf("_");
      if(lastUSInd > 0) {
          String sigInd = name.substring(lastUSInd+1, name.length());
          name = name.substring(0, lastUSInd);
          if(sigInd != null && sigInd.length() > 0 && name != null && name.length() > 0) {
              //Got the name and the index value. Let each handler check whether it is one of its params
              for(PrefSignatureHandler handler : handlers) {
                  rc = handler.isSignatureParam(name, sigInd, value);
                  if(rc)  break;
              }
          }

      }
    }

    return rc;
  }

  //To give the signature string entries if any.
  private String[][] getSigIdLists(PrefSignatureHandler[] handlers) {
    // Returns one [param name, compressed ID list, DB type] row for each handler that has a list
    // param, or null when no handler has one.
    String[][] rc = null;
    if(handlers != null){
        Vector tmpVc = new Vector();
        for(PrefSignatureHandler handler : handlers) {
            String sigString = handler.getSigListParamName();
            if(sigString != null) {
                String[] resultArr = new String[3];
                resultArr[0] = sigString;
                resultArr[1] = handler.getSigListString();
                resultArr[2] = handler.getSigListParamNameDBType();
                tmpVc.addElement(resultArr);
            }
        }

        if(!tmpVc.isEmpty()) {
            String[][] newArr = new String[0][0];
            rc = (String[][])tmpVc.toArray(newArr);
        }
    }

    return rc;
  }

}
