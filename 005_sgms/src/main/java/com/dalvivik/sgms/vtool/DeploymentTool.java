/*
 * Builds a navigation tree of the management deployment from database queries and writes it in STC
 * form for an applet: a root node with consoles, the database host, the SMTP host, scheduler
 * agents, one gateway per agent and the managed units linked to those gateways. Callers get the
 * single instance through getReference, which fills the static manager fields that every other
 * method then uses. writeToApplet stores the requesting user, session and standby choice, runs
 * assembleDeploymentTree and serializes the star tree. Assembly order matters: hosts added earlier
 * are found again by IP and relabelled or reused by later steps, and nodeHashMap and agentHashMap
 * are refilled on each assembly and cleared at its end. The class also answers node-property and
 * agent-reassignment requests by writing plain text to the response writer.
 */
package com.dalvivik.sgms.vtool;

import com.inxight.st.STPanel2;
import com.inxight.st.StarTree;
import com.inxight.st.StdGraphDataModel;
import com.inxight.st.StdLink;
import com.inxight.st.StdPainter2;
import com.inxight.st.io.stc.STCWriter;
import com.dalvivik.sgms.base.ApplianceInfoData;
import com.dalvivik.sgms.common.util.CommonConstants;
import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.manager.ApplianceManager;
import com.dalvivik.sgms.manager.FirmwareManager;
import com.dalvivik.sgms.manager.LogsManager;
import com.dalvivik.sgms.manager.ParamsManager;
import com.dalvivik.sgms.manager.SchedulerManager;
import com.dalvivik.sgms.manager.TaskManager;
import com.dalvivik.sgms.manager.UserManager;
import com.dalvivik.sgms.util.ApplicationLog;
import com.dalvivik.sgms.util.ModuleID;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.SgmsException;

import java.awt.Color;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class gathers information from the database and
 * writes an STC file that contains SGMS's deployment/navigation tree.
 */
public class DeploymentTool {
	
	/**
	 * Sole instance, created lazily by getReference and shared by every caller.
	 */
	private static DeploymentTool deploymentTool = null;
	/**
	 * Fetched first in getReference because every later failure path there logs through it;
	 * without it getReference returns null.
	 */
	private static ApplicationLog log = null;
	/**
	 * Manager references are static and filled only by getReference, which always runs before the
	 * private constructor, so instance methods may use them without null checks.
	 */
	private static LogsManager lm = null;
	private static ParamsManager pm = null;
	private static SchedulerManager sm = null;
	private static TaskManager tm = null;
	private static FirmwareManager fm = null;
	private static UserManager um = null;
	/**
	 * Created in the constructor from the stored pool and used to read configuration parameters.
	 */
	private static SGMSUtil sgmsUtil = null;
	
	/**
	 * Key: firewall ID. Value: HashMap of that unit's fields keyed by the dictionary constants.
	 * buildNodeHashMap adds the units of every agent here, so it holds all agents' units at once
	 * until assembleDeploymentTree clears it.
	 */
	private HashMap nodeHashMap = null;
	/**
	 * Key: the agent's position in the scheduler list as a string ("0", "1", ...), which lets
	 * addAgentNodes fetch agents by loop index. Value: HashMap of agent fields.
	 */
	private HashMap agentHashMap = null;
	
	/**
	 * The first non-null pool passed to getReference is kept; pools passed later are ignored.
	 */
	private static DataBaseConnectionPool pool = null;
	
	//star tree specific objects
	private StarTree st = null;
	/**
	 * Replaced by a fresh model on every assembly, so nodes never carry over between trees.
	 */
	private StdGraphDataModel sdm = null;
	/**
	 * Supplies the star tree whose painter the constructor configures once; later trees reuse
	 * those painter settings.
	 */
	private STPanel2 stPanel = new STPanel2();
	private StdPainter2 painter = null;
	private STCWriter stc = new STCWriter();
	private NavigationDataNode rootNode = null;
	/**
	 * Decides whether units for which an agent is only standby appear under that agent; set per
	 * request.
	 */
	private boolean displayStandby = false;
	private boolean addDBNode = true;
	/**
	 * Cleared when the SMTP host coincides with the DB, a console or an agent, so addSmtpNode does
	 * not add a second node for the same machine.
	 */
	private boolean addSmtpNode = true;
	/**
	 * Semicolon-delimited console IP list from the config file. Console checks elsewhere use
	 * indexOf on the whole string, a substring test rather than a comparison per entry.
	 */
	private String masters = null;
	/**
	 * Host of the database connection with anything from the first '/' (or, if none, the first
	 * '\') removed.
	 */
	private String database_ip = null;
	/**
	 * SMTP host from the "smtp" parameter, or "Not Configured" when that is absent, empty or the
	 * text "null".
	 */
	private String smtp_ip = "";
	
	//Default Values
	protected static Color UNIT_UNACQUIRED = Color.yellow;
	/**
	 * Node colours by state: UNIT_DOWN also marks agents whose state is not "started", and
	 * UNIT_UNACQUIRED marks units whose status is neither Up nor Down.
	 */
	protected static Color UNIT_UP = Color.cyan;
	protected static Color UNIT_DOWN = Color.red;
	protected static Color STANDBY_MANAGED = Color.cyan;
	protected static Color TUNNEL_DOWN = Color.red;
	
	/**
	 * Painter defaults set once in the constructor; addAgentNodes overrides style, colour and
	 * thickness on single links.
	 */
	protected final static int DEFAULT_LINK_STYLE = 1;
	protected final static int DEFAULT_LINK_THICKNESS = 1;
	/**
	 * Applied after the tunnel check in addAgentNodes, so an HTTPS-managed unit's link ends at
	 * this thickness even when it has no management tunnel.
	 */
	protected final static int HTTPS_MANAGED_LINK_THICKNESS = 3;
	protected final static Color DEFAULT_LINK_COLOR = new Color(119,107,145);
	protected final static Color STANDBYMANAGED_LINK_COLOR = new Color(102,204,255);
	protected final static Color GW_MANAGED_LINK_COLOR = new Color(0,0,255);
	protected final static Color DEFAULT_NODE_COLOR = Color.cyan;
	protected final static Color BLUE_NODE_COLOR =	new Color(34,57,177);
	protected final static Color DEFAULT_TEXT_COLOR = Color.black;
	protected final static Color WHITE_TEXT_COLOR =	Color.white;
	protected final static double DEFAULT_STRETCH_FACTOR = 3.0;
	/**
	 * Thickness for unit links without a management tunnel, and for every link to a standby
	 * agent's gateway.
	 */
	protected static int NO_VPN_THICKNESS = 2;
	
	//Icons used by the applet
	protected static String ICON_ROOT = "images/root.gif";
	protected static String ICON_AGENT = "images/agent.gif";
	protected static String ICON_GATEWAY = "images/gateway.gif";
	protected static String ICON_DB = "images/database.gif";
	protected static String ICON_CONSOLE = "images/console.gif";
	protected static String ICON_CONSOLEAGENT = "images/console&agent.gif";
	protected static String ICON_SMTP = "images/smtp.gif";
	protected static String ICON_MYSONICWALL = "images/mysonicwall.gif";
	/**
	 * HA icons are set after the connection-type icon in addAgentNodes and so replace it for Up
	 * and Down units.
	 */
	protected static String ICON_UNIT_HAENABLE_UP = "images/unit_up_haenable.gif";
	protected static String ICON_UNIT_HAENABLE_DOWN = "images/unit_down_haenable.gif";
	protected static String ICON_UNIT_SPDIALUP  = "images/sp_phone.gif";
	protected static String ICON_UNIT_SPETHERNET = "images/sp_ethernet.gif";
	
	//Dictionary
	protected final static String IPADDRESS = "1";
	/**
	 * Keys of the per-agent and per-unit HashMaps; they only need to be distinct within one map,
	 * and agent and unit maps share IPADDRESS, ID, STATUS and NODE_NAME.
	 */
	protected final static String LAN_IPADDRESS = "2";
	protected final static String SERIALNUMBER = "3";
	protected final static String MODEL = "4";
	protected final static String PRIMARY_GW_ID = "5";
	protected final static String STANDBY_GW_ID = "6";
	protected final static String STATUS = "7";
	protected final static String NODE_NAME = "8";
	protected final static String MGMT_TUNNEL = "9";
	protected final static String STNBY_MGMT_TUNNEL = "10";
	protected final static String HTTPS_MGMT = "11";
	protected final static String MANAGEDBY = "12";//[0: Primary / 1:Standby]
	protected final static String AVENABLED = "13";
	protected final static String HAENABLED = "14";
	protected final static String NODES = "15";
	protected final static String CONNECTION_STATUS ="16";
	protected final static String MODEL_CODE ="17";
	protected final static String ID = "19";
	protected final static String GATEWAY_IP ="20";
	protected final static String PRIMARY_UNITS ="21";
	protected final static String STANDBY_UNITS ="22";
	
	//Tool tip info from database
	//Key: unit ID
	//Value: Vector of the unit's tool tip values
	Hashtable dalvivikNodeToolTipInfoTable = null;
	
	//Labels in the order of the tool tip values
	private static final String[] toolTipFields = { "Serial: ", "Model: ", "Firmware: ", "WAN IP: ", "LAN IP: ", "Unit Down Since: ", "Contact: " , "Phone: ", "Comment: "};
 
	/**
	 * Positions in toolTipFields: NODESERIALNUMBER 0 selects "Serial: " and COMMENT 8 selects
	 * "Comment: ". The loop in getNodeToolTipInfo advances these separately from its position in
	 * the tool tip Vector.
	 */
	protected final static int NODESERIALNUMBER = 0;
	protected final static int MODELNAME = 1;
	protected final static int FIRMWARE = 2;
	protected final static int WANIPADDRESS = 3;
	protected final static int LANIPADDRESS = 4;
	protected final static int UNITDOWNSINCE = 5;
	protected final static int CONTACT = 6;
	protected final static int PHONE = 7;
	protected final static int COMMENT = 8;
	
	// Indexes to ignore values at
	private static final int ignoreValueIndexes[] = { 
		LANIPADDRESS, PHONE	
	};
	
	private static boolean firstTimeUpdate = true;
	
	/**
	 * Static, so all callers share one user and session; set by setDisplayStandby or writeToApplet
	 * and read by buildNodeHashMap during the next assembly.
	 */
	private static String userID = null;
	private static String sessionID = null;
	
	/** Constructor for class. **/
	private DeploymentTool(){

		// Runs only from getReference, after the static pool is set, since SGMSUtil is built with
		// it.
		SGMSUtil.debugOut("DeploymentTool Constructor - ENTER ", 1);
		
		if(st == null)
			st = stPanel.getStarTree();
		
		//used to get params from DB... can't build tree without it
		sgmsUtil = new SGMSUtil(pool);
		
		//get consoles
		masters = SGMSUtil.getipAddressFromConfigFile();
		//get db IP
		database_ip = DataBaseConnectionPool.getHost();
		int database_ip_ndx = database_ip.indexOf("/");
		
		if (database_ip_ndx < 0)
			database_ip_ndx = database_ip.indexOf("\\");
		
		if (database_ip_ndx >= 0)
			database_ip = database_ip.substring(0,database_ip_ndx);
		
		// Read once here, so a changed SMTP parameter is only seen by a new instance.
		smtp_ip = sgmsUtil.getCosmoParam("smtp");
		if ( smtp_ip == null )
			smtp_ip = "";
	
		if (smtp_ip.length() < 1 || smtp_ip.equalsIgnoreCase("null") )
			smtp_ip = "Not Configured";
			
		//get painter	
		painter = st.getPainter();
		// Painter settings made here apply to every tree later set on st, since the same star tree
		// is reused.
		painter.setLinkStyle(DEFAULT_LINK_STYLE);
		painter.setLinkThickness(DEFAULT_LINK_THICKNESS);
		painter.setLinkColor(DEFAULT_LINK_COLOR);
		painter.setNodeColor(DEFAULT_NODE_COLOR);
		painter.setTextColor(DEFAULT_TEXT_COLOR);
		painter.setStyle(4, false);
		painter.setStyle(512, true);
		painter.setImageDelays(false);
		painter.setIconAlignment(0);
		painter.setStyle(2, true);
		
		SGMSUtil.debugOut("DeploymentTool Constructor - EXIT ", 1);		
	}
	
	/**
	 * Creates an instance of this class, if necessary.
	 * @param pool - a reference to a database connection pool
	 */
	public static synchronized DeploymentTool getReference(DataBaseConnectionPool pool){
		
		SGMSUtil.debugOut("DeploymentTool:getReference - ENTER ", 1);
		
		// The log reference is sought only until it is found; a missing log makes every call
		// return null.
		if(log == null){
			log = ApplicationLog.getReference();
		
			if(log == null){
				SGMSUtil.debugOut("Could not obtain log file reference");
				return null;
			}
		}

		// A null pool is refused even when an instance already exists.
		if(pool == null){
			log.log("DeploymentTool", "getReference", "null parameter fed to method");
			return null;
		}
		
		if(DeploymentTool.pool == null)
			DeploymentTool.pool = pool;
		
		try {
			// Each manager is fetched only while still null; if one throws SgmsException the
			// method returns null, and the ones already fetched are kept for the next call.
			if(pm == null)
				pm = ParamsManager.getReference(DeploymentTool.pool);
			
			if(sm == null)
				sm = (SchedulerManager) SchedulerManager.getReference(DeploymentTool.pool);
			
			if(lm == null)
				lm = (LogsManager) LogsManager.getReference(DeploymentTool.pool);
			
			if(tm == null)
				tm = (TaskManager) TaskManager.getReference(DeploymentTool.pool);
			
			if(fm == null)
				fm = (FirmwareManager) FirmwareManager.getReference(DeploymentTool.pool);
				
			if(um == null)
				um = (UserManager) UserManager.getReference(DeploymentTool.pool);
			
			// Built only after all managers exist, so an instance is never handed out with a
			// manager missing.
			if (deploymentTool == null) 
				deploymentTool = new DeploymentTool();

		}catch(SgmsException e){
			log.log("DeploymentTool", "getReference", e);
			SGMSUtil.debugOut("DeploymentTool:getReference - SgmsException: " + e, 1);

			return null;
		}
		
		SGMSUtil.debugOut("DeploymentTool:getReference - EXIT ", 1);
		
		return deploymentTool;
		
	}//end-of-getReference.
	
	/**
	 * Call this to assemble the deployment tree
	 */
	public void assembleDeploymentTree(){
		
		SGMSUtil.debugOut("DeploymentTool:assembleDeploymentTree() - ENTER : Assembling Deployment Tree", 1);
		
		// Without the console list or the DB IP no tree is built: an alert is logged and st keeps
		// whatever model an earlier assembly set.
		if (masters == null || database_ip == null){
			SGMSUtil.debugOut("VToolServlet:assembleDeploymentTree() - list of masters, or database ip is null!" , 2);
			lm.addNewLogAlert("", "System",
					"Deployment Tool unable to load. " +
					"List of Consoles or Database IP not found.",
					"", "DMN0000000000000000000000001");
			
			return;			
		}
		
		// The root must exist before the model is created, since the model is rooted at it and
		// every add* method attaches to it.
		createRootNode();
		
		// A fresh model per call; nodes from the previous tree are dropped.
		sdm = new StdGraphDataModel(this.rootNode);

		//get params and update Hashtable for ToolTips
		if( dalvivikNodeToolTipInfoTable == null ){
			dalvivikNodeToolTipInfoTable = new Hashtable();
		}else{
			// The cleared or newly made table is replaced by pm.getToolTipInfo() below; if that
			// throws, the table stays empty and getNodeToolTipInfo falls back to serial and model
			// text.
			dalvivikNodeToolTipInfoTable.clear();
		}

		try{
			dalvivikNodeToolTipInfoTable = pm.getToolTipInfo();
		}catch(Exception e){
			SGMSUtil.debugOut("\nError occured when getting tooltip info from database for dalvivik units: " + e.getMessage() +"\n");
			e.printStackTrace();
		}
		
		//add mysonicwall.com
		addMyDalvivikNode();
		
		//ADD DB NODE
		addDBNode();
		
		//ADD CONSOLE
		addConsoleNodes();
		
		//add agents -->>> inside it add managed units and gateways...
		addAgentNodes();
		
		//ADD SMTP
		addSmtpNode();
		
    // Hands the finished model to the star tree that writeToApplet serializes.
    st.setTree(this.sdm);
		
    //clear agent hash, and other temp hashes...
    if (this.agentHashMap != null)
      agentHashMap.clear();

    if (this.nodeHashMap != null)
      nodeHashMap.clear();
    
    SGMSUtil.debugOut("DeploymentTool:assembleDeploymentTree() - EXIT : Assembling Deployment Tree", 1);

	}//end-of-assembleDeploymentTree.
	
	
	private void createRootNode(){
		
		SGMSUtil.debugOut("DeploymentTool:assembleDeploymentTree - Processing root node...", 2);
		
		// Root label and ID are both "SGMS"; its tooltip shows version and build number.
		rootNode = new NavigationDataNode("SGMS", "SGMS", new Color(119, 107, 145));
		rootNode.setTextColor(new Color(255, 240, 255));
		rootNode.setIconName(ICON_ROOT);
		rootNode.setTooltipText( " v" + CommonConstants.version + " (Build: " + CommonConstants.buildNumber +") ");

	} //end-of-createRootNode
	
	
	private void addSmtpNode(){
    
    if( addSmtpNode ){
      SGMSUtil.debugOut("DeploymentTool:assembleDeploymentTree - Processing SMTP node...", 2);
      
      NavigationDataNode smtpNode = null;
      
      // The check rejects only null, "null" and values under two characters, so the "Not
      // Configured" placeholder passes and yields a node labelled " SMTP (Not Configured)".
      if (smtp_ip == null || smtp_ip.equalsIgnoreCase("null") || smtp_ip.length() < 2)
        return;
        
      String strSMTP = " SMTP (" + smtp_ip + ")";
      
      smtpNode = new NavigationDataNode(strSMTP, "10", new Color(119,107,145));
      smtpNode.setTextColor(new Color(255, 240, 255));
      smtpNode.setIconName(ICON_SMTP); 
      
      this.sdm.addChild(this.rootNode, smtpNode);
      // Registering the IP as ID is what lets getNode(ip) find this node later.
      this.sdm.putID(smtpNode,smtp_ip);
    }
	}//end-of-addSmtpNode

	
	private void addMyDalvivikNode(){
		SGMSUtil.debugOut("DeploymentTool:assembleDeploymentTree - Processing mysonicwall.com node...", 2);
		
		NavigationDataNode mSONode = null;

		String strMyDalvivikNode = "myDalviVik.com";
		
		// Fixed node added on every assembly, independent of the database; "my_dalvivik" is its
		// lookup ID.
		mSONode = new NavigationDataNode(strMyDalvivikNode,"11", new Color(119,107,145));			
		mSONode.setTextColor(new Color(255, 240, 255));
		mSONode.setIconName(ICON_MYSONICWALL); 
		this.sdm.addChild(this.rootNode, mSONode);
		this.sdm.putID(mSONode,"my_dalvivik");
		
	}//end-of-addMyDalvivikNode.
	
	
	private void addConsoleNodes(){
		SGMSUtil.debugOut("DeploymentTool:assembleDeploymentTree - Processing Consoles...", 2);
		
		String strConsoleLabel = "Console";
		NavigationDataNode consoleNode;
		
		// Add consoles: 1 for each IP in semicolon delimited list
		StringTokenizer consoleListTokenizer = new StringTokenizer(masters, ";", false);
		while (consoleListTokenizer.hasMoreTokens()){

			String nextIP = consoleListTokenizer.nextToken();
			
			//if same node as DB.. just relabel the DB node
			if (nextIP.equals(database_ip)){

				consoleNode = (NavigationDataNode)this.sdm.getNode(nextIP);
					
				String strDB = "DB / Console";
				if (nextIP.equals(smtp_ip)){
					strDB += " / SMTP (" + nextIP + ")";
					addSmtpNode = false;
				}else
					strDB += " (" + nextIP + ")";
				
				consoleNode.setText(strDB);
				consoleNode.setText2("6");
				consoleNode.setNodeColor(BLUE_NODE_COLOR);
				consoleNode.setTextColor(WHITE_TEXT_COLOR);				
			}else{
				if (nextIP.equals(smtp_ip)){
					// When the console is also the SMTP host, the label carries both and
					// addSmtpNode is cleared so no separate SMTP node follows.
					consoleNode = new NavigationDataNode(strConsoleLabel + " / SMTP (" + nextIP + ")", nextIP,null);
					addSmtpNode = false;
				}else
					consoleNode = new NavigationDataNode(strConsoleLabel + " (" + nextIP + ")", nextIP, null);					
				
				consoleNode.setText2("2");
				consoleNode.setNodeColor(BLUE_NODE_COLOR);
				consoleNode.setTextColor(WHITE_TEXT_COLOR);
				
				// New console nodes are registered by IP so addAgentNodes can reuse them for an
				// agent on the same machine.
				this.sdm.addChild(this.rootNode, consoleNode);
				this.sdm.putID(consoleNode,nextIP);				
			}
			
			// Set in both branches, so a DB node shared with a console ends with the console icon
			// rather than ICON_DB.
			consoleNode.setIconName(ICON_CONSOLE);			
		}
		
	}//end-of-addConsoleNodes.
	
	
	private void addDBNode(){
		
		SGMSUtil.debugOut("DeploymentTool:assembleDeploymentTree - Processing DB node...", 2);
		
		NavigationDataNode dbNode;
		
		if ( database_ip.equals(smtp_ip) ){
			// Always added as a root child, keyed by database_ip, before consoles and agents look
			// it up.
			dbNode = new NavigationDataNode("DB / SMTP (" + database_ip + ")", "3", Color.cyan);
			addSmtpNode = false;
		}else
			dbNode = new NavigationDataNode("DB (" + database_ip + ")", "3", Color.cyan);
		
		dbNode.setNodeColor(BLUE_NODE_COLOR);
		dbNode.setTextColor(WHITE_TEXT_COLOR);
		
		dbNode.setIconName(ICON_DB);
		this.sdm.addChild(this.rootNode, dbNode);
		this.sdm.putID(dbNode,database_ip);
			
	}//end-of-addDBNode.
	
	
	private void addAgentNodes(){
    
    // 1 when this pass reused a node already in the model, which must not be added a second time.
    int nodeFoundFlag = 0;  //flag to track if an existing node was reused
		SGMSUtil.debugOut("DeploymentTool:assembleDeploymentTree - Processing Agents...", 2);
		
		// Build hashtable with agent info (incl. managed units):
		buildAgentHashMap();
		SGMSUtil.debugOut("Number of Agents: " + agentHashMap.size(), 3);
		
		// Create "machine node" for each agent:
		for ( int i=0; i < this.agentHashMap.size(); i++){
			
			HashMap agentData = new HashMap();
			NavigationDataNode agent = new NavigationDataNode();
			
			// Keys were stored as the loop index in text form, so index i finds the i-th scheduler
			// row.
			agentData = (HashMap) this.agentHashMap.get(i+"");
      
			String agentID = (String)agentData.get(ID);
			String agentIP = (String)agentData.get(IPADDRESS);
			String gatewayIP = (String)agentData.get(GATEWAY_IP);
			NavigationDataNode gatewayNode = null;
			
			// Agent on a console, DB or SMTP machine: reuse the node already added for it
			if ( ( (this.masters.indexOf(agentIP) != -1) || this.database_ip.equals(agentIP) || this.smtp_ip.equals(agentIP) ) ){
				agent = (NavigationDataNode)this.sdm.getNode(agentIP);
				
				// No node under that IP (for example an IP that only matched inside masters as a
				// substring): a new node is made and, with the flag still 0, added below.
				if (agent == null){
					SGMSUtil.debugOut("addAgentNodes(): No node found in StarTreeModel with ip " + agentData.get(IPADDRESS), 2);
					agent = new NavigationDataNode();
				} else
          nodeFoundFlag = 1;
			}
			
			agent.setText((String)agentData.get(NODE_NAME));
			agent.setText2("1");
			agent.setType(1);
			
			if ( ((String)agentData.get(NODE_NAME)).startsWith("Console / Agent") )
				agent.setIconName(ICON_CONSOLEAGENT);
			else
				agent.setIconName(ICON_AGENT); 
			
      // Only a node not taken from the model is added and registered under the agent's IP.
      if ( nodeFoundFlag == 0 ){
				this.sdm.addChild(this.rootNode, agent);
				this.sdm.putID(agent,agentIP);
      }

      // The flag is declared outside the loop, so it must be reset or a later new agent would
      // never be added.
      nodeFoundFlag = 0; //reset for next loop going over agents...

			//if a.status = "started" then agent=up else down
			if ( ((String)agentData.get(STATUS)).equals("started") )
				agent.setNodeColor(BLUE_NODE_COLOR);
			else
				agent.setNodeColor(UNIT_DOWN);			
			
			agent.setTextColor(WHITE_TEXT_COLOR);
			
			//Use agent ID, not IP to identify gateways
			gatewayNode = new NavigationDataNode("Gateway (" + agentData.get(GATEWAY_IP) + ")");
			
			gatewayNode.setText2("4" + ":" + agentID);
			gatewayNode.setIconName(ICON_GATEWAY);
			gatewayNode.setNodeColor(BLUE_NODE_COLOR);
			gatewayNode.setTextColor(WHITE_TEXT_COLOR);	
			
			this.sdm.addChild(agent, gatewayNode);
			
			// May be null; the use below checks for that first.
			StdLink gatewayLink = (StdLink)gatewayNode.getLink(gatewayNode);
			
			// Counts come from buildNodeHashMap through the PRIMARY_UNITS and STANDBY_UNITS
			// entries.
			agent.setTooltipText(
				"Primary Units: " + agentData.get(PRIMARY_UNITS) + 
				"  Standby Units: " + agentData.get(STANDBY_UNITS) );
			
			// Units of this agent: those with the agentID in their primary or standby entries
			SGMSUtil.debugOut("DeploymentTool:addAgentNodes() - Processing managed units for Agent...", 2);
			
			// Attaching tooltip info to the LinkedNodes
			HashMap unitToolTipInfo = new HashMap();
			// Rebuilt for every agent and covers all units in nodeHashMap, not only this agent's.
			unitToolTipInfo = getNodeToolTipInfo(); 
			
			// Create Keys to iterate through nodes hash table
			Iterator keys = nodeHashMap.keySet().iterator();
			// nodeHashMap holds every agent's units, so the test below keeps only those naming
			// this agent as primary or standby.
			for (int k=0; k < nodeHashMap.size(); k++){
				
				//Get key for hashmap
				String key = (String)keys.next();
				
				// Access elements from hashmap with node info					
				HashMap unitData = (HashMap) this.nodeHashMap.get(key);
				
				//if the unit gw ids match agent's gw id
				if ( unitData.get(PRIMARY_GW_ID).equals(agentID) || unitData.get(STANDBY_GW_ID).equals(agentID) ) {
					
					String unitStandbyGatewayID = (String)unitData.get(STANDBY_GW_ID);
					
					// Don't show units this agent is standby for, unless standby display is on or the standby manages it
					if ( unitStandbyGatewayID.equals(agentID)
							&& ( unitStandbyGatewayID.equals("0") || !displayStandby )
							&& !( (String)unitData.get(MANAGEDBY) ).equals("1") )
						continue;
						
					
					// Label is "name (model)", e.g. "Branch1 (TZ)".
					NavigationDataNode unit = new NavigationDataNode( (( (String)unitData.get(NODE_NAME) )+" ("+( (String)unitData.get(MODEL) ) +")"));
					unit.setType(0);
					unit.setTextColor(WHITE_TEXT_COLOR);
					
					// Status comparison ignores case; anything not Up or Down gets the unacquired
					// colour with dark text for contrast.
					if ( ((String) unitData.get(STATUS) ).equalsIgnoreCase("Up") ) 
						unit.setNodeColor(BLUE_NODE_COLOR);
					else if (((String) unitData.get(STATUS) ).equalsIgnoreCase("Down") )
						unit.setNodeColor(UNIT_DOWN);
					else{
						unit.setNodeColor(UNIT_UNACQUIRED);
						unit.setTextColor(DEFAULT_TEXT_COLOR);
					}
					
					// A unit whose managed IP equals the agent's VPN gateway IP colours the
					// gateway's link instead; it gets no tooltip, ID or link of its own.
					if (gatewayLink != null && ((String) unitData.get(IPADDRESS)).equals(gatewayIP)) {
							gatewayLink.setLinkColor(GW_MANAGED_LINK_COLOR);
					}
					else {
						unit.setTooltipText( (String) unitToolTipInfo.get(key) );
						unit.setText2( (String) unitData.get(ID) );
						
						// Each shown unit is linked to this agent's gateway node, which places it
						// under the agent in the tree.
						StdLink u2gwLink = (StdLink)this.sdm.addLink(unit, gatewayNode);			
										
						// Links to a standby agent's gateway get link style 2, the standby colour
						// when the standby manages the unit, and NO_VPN_THICKNESS in all cases.
						if ( unitStandbyGatewayID.equals(agentID) ) {	
							u2gwLink.setLinkStyle(2);
			
							if ( ( (String) unitData.get(MANAGEDBY) ).equals("1") )
								u2gwLink.setLinkColor(STANDBYMANAGED_LINK_COLOR);
							if ( ( (String) unitData.get(STNBY_MGMT_TUNNEL) ).equals("0") ){
              }
              u2gwLink.setLinkThickness(NO_VPN_THICKNESS);
            } else { 		
              // Primary link without a management tunnel ("0") is drawn thicker.
              if ( ( (String) unitData.get(MGMT_TUNNEL) ).equals("0") ){
                //no management tunnel: make the line thicker
                u2gwLink.setLinkThickness(NO_VPN_THICKNESS);
              }
            }
            
            // Set last, so HTTPS management ("1") wins over either thickness set above.
            if ( ( (String) unitData.get( HTTPS_MGMT ) ).equals("1") )
              u2gwLink.setLinkThickness(HTTPS_MANAGED_LINK_THICKNESS);
					
					// Example: "Modem" or "WLAN" selects the dialup icon, "Ethernet" the ethernet
					// icon; null, empty, "null", "-1" or "n" leaves the default icon.
					String connectionStatus = (String)unitData.get(CONNECTION_STATUS);
					String status = "";
					if (connectionStatus != null) {
						status = connectionStatus.toLowerCase();
					}
					
					if (status.length() > 0 && !status.equals("null") && !status.equals("-1") && !status.equals("n")) {					
						if(status.startsWith("m")) 
							unit.setIconName(ICON_UNIT_SPDIALUP);
						else if (status.startsWith("w")) 
							unit.setIconName(ICON_UNIT_SPDIALUP);
						else
							unit.setIconName(ICON_UNIT_SPETHERNET);
					}										
          }
					
					// Checked for every matched unit, gateway unit included; replaces the
					// connection icon only when status is Up or Down.
					String isHAEnabled = (String)unitData.get(HAENABLED);
					if (isHAEnabled != null && isHAEnabled.equals("Yes")) {
						if (((String) unitData.get(STATUS)).equalsIgnoreCase("Up"))
							unit.setIconName(ICON_UNIT_HAENABLE_UP);
						else if (((String) unitData.get(STATUS)).equalsIgnoreCase("Down"))
							unit.setIconName(ICON_UNIT_HAENABLE_DOWN);
					}
				}
			} //end of for - process managed units ...
		} //end of for - process agents
	} //end-of-addAgentNodes.


	/**
	 * Adds this scheduler's visible units to nodeHashMap and returns {primary count, standby
	 * count}. A unit listed under two schedulers is stored once under its firewall ID, the later
	 * call overwriting the earlier map.
	 */
	private int[] buildNodeHashMap(String schedulerID){
		
		int primary = 0, standby = 0;
		
		// get info from DB related to managed units for agent schedulerID
		// returns the number of units with this agent as primary / as standby
		
		Vector nodes = new Vector();
		int [] unit;
		
		unit = new int[2];
		
		String domainId = null;
		boolean isSuperAdmin = false;
    
    // If the domain lookup fails, domainId stays null and the visibility checks below run with it.
    try{
      domainId = um.getDomainID(sessionID);
    }catch(SQLException e){
      SGMSUtil.debugOut("buildNodeHashMap(): Error while retrieving domain ID for the session: " + sessionID);
    }
      
		// Without a user the user is treated as not super admin, so it goes on to the
		// administrator check.
		if( userID != null ){
			isSuperAdmin = um.isUserSuperAdmin(userID, domainId);
		}	
    
		try {
			// Visibility: a super admin sees all units on the scheduler, an administrator those of
			// the domain, any other user only units assigned to them.
			if ( isSuperAdmin ){
				//super user case... can see all units under a scheduler.
				nodes = pm.getFirewallsBySchedulerId(Integer.parseInt(schedulerID));				
			} else {
				//If an administrator, the user can see any unit on this scheduler
				if ( um.isUserAdministrator( sessionID, userID, domainId ) ){
					nodes = pm.getFirewallsBySchedulerId(Integer.parseInt(schedulerID), null, domainId);				
				}else{
					// A regular user can only see units on this scheduler to which s/he is assigned.
					nodes = pm.getFirewallsBySchedulerId(Integer.parseInt(schedulerID), userID, domainId);				
				}
			}
		}catch(SQLException e){
      SGMSUtil.debugOut("buildNodeHashMap(): Error retrieving list of firewalls by Scheduler ID: " + e);
		}
		
		for (int n = 0; n < nodes.size(); n++){
			
			HashMap unitData = new HashMap();
			
			try{
				// Fixed positions in each String[] row returned by getFirewallsBySchedulerId; they
				// must match that row layout.
				String firewallID = ((String[])nodes.elementAt(n))[0];
				String managedAddress = ((String[])nodes.elementAt(n))[1];
				String lanAddress = ((String[])nodes.elementAt(n))[15];
				String tunnelState = ((String[])nodes.elementAt(n))[3];
				String serial = ((String[])nodes.elementAt(n))[4];
				String primaryGatewayID = ((String[])nodes.elementAt(n))[9];
				String standbyGatewayID = ((String[])nodes.elementAt(n))[10];
				String standbyTunnelState = ((String[])nodes.elementAt(n))[13];
				String httpsMgmt = ((String[])nodes.elementAt(n))[19];
				String nodeName = ((String[])nodes.elementAt(n))[21];
				String modelName = ((String[])nodes.elementAt(n))[22];
				String connectionStatus = ((String[])nodes.elementAt(n))[32];
				String managedBy = ((String[])nodes.elementAt(n))[33];
				String status = ((String[])nodes.elementAt(n))[40];
				String num_nodes = "" + pm.getNumberOfNodes("", firewallID);
				String haEnabled = "No";
				String avEnabled = "No";
				
				if( pm.getHAEnabled(firewallID) )
					haEnabled = "Yes";
				
				if( pm.getAVEnabled(firewallID) )
					avEnabled = "Yes";
				
				// Every unit not primary here is counted as standby. Example: scheduler "7", rows
				// with primary "7", "7", "3" give {2, 1}.
				if ( primaryGatewayID.equals(schedulerID) ){
					primary++;
				}else{
					standby++;
				}
				
				unitData.put(PRIMARY_GW_ID, primaryGatewayID);
				unitData.put(STANDBY_GW_ID, standbyGatewayID);
				unitData.put(NODE_NAME, nodeName);
				unitData.put(STATUS, status);
				unitData.put(SERIALNUMBER, serial);
				unitData.put(IPADDRESS, managedAddress);
				unitData.put(LAN_IPADDRESS, lanAddress);
				unitData.put(MGMT_TUNNEL, tunnelState);
				unitData.put(STNBY_MGMT_TUNNEL, standbyTunnelState);
				unitData.put(HTTPS_MGMT, httpsMgmt);
				unitData.put(MODEL, modelName);
				unitData.put(MANAGEDBY, managedBy);
				unitData.put(AVENABLED, avEnabled);
				unitData.put(HAENABLED, haEnabled);
				unitData.put(NODES, num_nodes);
				unitData.put(ID, firewallID);
				unitData.put(CONNECTION_STATUS, connectionStatus);
				unitData.put(MODEL_CODE, ParamsManager.getModelCode(firewallID));
				
				// An SQLException in one row skips the rest of that row; the loop goes on with the
				// next row.
				nodeHashMap.put(firewallID,unitData);
			}catch(SQLException e){
				SGMSUtil.debugOut("DeploymentTool.buildNodeHashMap(): Exception: " + e);
			}
				
		} //end-of-for-loop-for-nodes..
		
		unit[0] = primary;
		unit[1] = standby;
		
		return unit;
		
	} //end-of-buildNodeHashMap.
	
	
	/**
	 * Maps are created once and reused; assembleDeploymentTree clears them after each tree, so
	 * each assembly starts empty.
	 */
	private void buildAgentHashMap() {
		
		if ( this.nodeHashMap == null )
			this.nodeHashMap = new HashMap();
		
		if ( this.agentHashMap == null )
			this.agentHashMap = new HashMap();
		
		// Get info (ip, status, etc.) on Agents:
		Vector agents = new Vector();
		
  	try{
      // On a query failure the method returns early, agentHashMap stays empty and no agents are
      // drawn.
      agents = this.sm.dbGetSchedulers();
    }catch(SQLException e){
      SGMSUtil.debugOut("Error getting list of schedulers: "+e);
      return;
    }
		
		if (agents == null)
			return;
			
		for (int i = 0; i < agents.size(); i++){
			
			HashMap s = new HashMap();
			
			// Column positions come from SchedulerManager's constants.
			String ip = ( ( (String[]) agents.elementAt(i))[SchedulerManager.SCHED_COL_IPADDRESS]);
			String id = ( (String[]) agents.elementAt(i))[SchedulerManager.SCHED_COL_ID];
			String state = ((String[]) agents.elementAt(i))[SchedulerManager.SCHED_COL_STATE];
			String vpnGWIP = ((String[]) agents.elementAt(i))[SchedulerManager.SCHED_COL_VPNGWIPADDRESS];
			
			String text = "Agent";
			
			// Agent is on a Console:
			if (this.masters.indexOf(ip)!=-1)
				text = "Console / Agent";
				
			// Agent is on the DB's machine:
			if (ip.equals(this.database_ip)){
				text += " / DB";
				this.addDBNode = false;
			}
		
			// Agent is on the SMTP's machine:
			if (ip.equals(this.smtp_ip)){
				text += " / SMTP";
				// Prevents a separate SMTP node, since the agent's node already carries the SMTP
				// label.
				this.addSmtpNode = false;
			}
		
			text += " (" + ip + ")";
      
			s.put(IPADDRESS, ip);
			s.put(ID, id);
			s.put(STATUS, state);
			s.put(NODE_NAME, text);
			s.put(GATEWAY_IP, vpnGWIP);
			
			// Fills nodeHashMap with this agent's units as a side effect; the returned counts end
			// up in the agent tooltip.
			int[] unitCount = buildNodeHashMap(id);
			
			s.put(PRIMARY_UNITS, (unitCount[0]) +"");
			s.put(STANDBY_UNITS, (unitCount[1]) +"");
			
			this.agentHashMap.put((i) + "", s);
		}
		
	}//end-buildAgentHashMap.
  
	/**
	 * Moves one unit to another agent using request parameters currentAgentID, newAgentID and
	 * changeNodeID and the "typeOfUnits" attribute, then writes "success" or "failure" and closes
	 * out.
	 */
	public void changeAgentForUnit(HttpServletRequest request, HttpServletResponse response,String domainID, String accountID, PrintWriter out){
        
    String currentAgentID = request.getParameter("currentAgentID");
		String newAgentID = request.getParameter("newAgentID");
		String unitNodeID = request.getParameter("changeNodeID");    
    String typeOfUnits = (String)request.getAttribute("typeOfUnits");
    
    ApplianceInfoData ap = ((ApplianceManager) ApplianceManager.getReference()).getAppliances().getAppliance(typeOfUnits);
    
		// Equal IDs (ignoring case) reach no database and write a short message instead.
		if (newAgentID.equalsIgnoreCase(currentAgentID)){
			out.println(" No Changes were made. ");
			out.close();
			return;
		}

		try{
      
      String newAgentIP = this.sm.getSlaveIPAddress(newAgentID);
			String oldAgentIP = this.sm.getSlaveIPAddress(currentAgentID);
      
			String httpsMgmt=null,managedByWAN=null,managedByStandby=null;
			
			//Get all params from db
      
      String netObjID = unitNodeID;
      
      // Index order of dbParmsArr follows this insertion order: 0 managedAtWAN, 1
      // standbyManagedAtWAN, 2 httpsMgmt, 3 httpMgmtPort, 4 httpsMgmtPort.
      Vector dbParmsVector = new Vector();
      dbParmsVector.addElement( "managedAtWAN" );
      dbParmsVector.addElement( "standbyManagedAtWAN" );
      dbParmsVector.addElement( "httpsMgmt" );
      dbParmsVector.addElement( "httpMgmtPort" );
      dbParmsVector.addElement( "httpsMgmtPort" );

      String[] dbParmsArr = pm.getIndependentParamValues(request.getSession(false).getId(), netObjID, dbParmsVector);
      
      managedByWAN = dbParmsArr[0];
			managedByStandby = dbParmsArr[1];
			
			httpsMgmt = dbParmsArr[2];
      
      String httpPort = "", httpsPort = "";
      
      // Only the value "1" maps to "on"; null or anything else gives "off".
      String primaryMgmtWAN = (managedByWAN != null && managedByWAN.equals("1")) ? "on" : "off";
      String standbyMgmtWAN = (managedByStandby != null && managedByStandby.equals("1")) ? "on" : "off";  
			
      boolean https = (httpsMgmt != null && httpsMgmt.equals("1")) ? true : false;
      String httpsManaged = https ? "on" : "off";
      
      // With HTTPS on, the two stored ports trade places. Example: https "1", stored 80 and 443
      // give httpPort "443", httpsPort "80"; with https off they stay 80 and 443. Blank values
      // fall back to the same defaults.
      httpPort = https ? dbParmsArr[4] : dbParmsArr[3];
      
      if(httpPort == null || httpPort.trim().length() == 0)
        httpPort = https ? "443" : "80";
        
      httpsPort = https ? dbParmsArr[3] : dbParmsArr[4];
      
      if(httpsPort == null || httpsPort.trim().length() == 0)
        httpsPort = https ? "80" : "443";
      
      //now, reassign .... to the new agent...
      
      boolean success = pm.reAssignSchedulers(request.getSession(false).getId(), netObjID, domainID, ap.getID(), newAgentIP, oldAgentIP, primaryMgmtWAN, standbyMgmtWAN, httpsManaged, httpPort, httpsPort, request, response);
      
      if(success)
        out.write("success");
      else
        out.write("failure");           
			
		}catch(SQLException e){
			SGMSUtil.debugOut("DeploymentTool: changeAgentForUnit: " + e);
			out.write("failure");
		}finally{
			if(out != null)
				out.close();
		}
		
	}//end-of-changeAgentForUnit.

	/**
	  * Send node properties to the Applet
	 **/
	public void getNodeProperties(HttpServletRequest request,PrintWriter out){
		
		SGMSUtil.debugOut("DeploymentTool.getNodeProperties() - ENTER",1);
		
		// The unit is found by its "nodeid" parameter in ParamsManager's table.
		String nodeID = (request.getParameter("nodeid"));
		StringBuffer appletParams = new StringBuffer("");
		
		String [] targetCol = new String[4];
		String [] searchCol = new String[1];
		String [] searchValue = new String[1];
		String haEnabled = "No", avEnabled = "No";
		String unhandledMessage = "";

		String [] retrieved = null;
		
		searchCol[0] = "ID";
		searchValue[0] = nodeID;			
		
		targetCol[0] = "node_name";
		targetCol[1] = "serial";
		targetCol[2] = "managedAddress";		
    targetCol[3] = "modelName";
      		
		//add colums to be displayed here
		try {
			retrieved = pm.getRow(searchCol, searchValue, targetCol, pm.getTableName());
		}catch (Exception e) {
			// A failure whose message contains "returns empty result" is reported as a deleted
			// unit; any other failure gets a generic message.
			if( e.getMessage().indexOf("returns empty result") >= 0 )
				unhandledMessage = "No information available since the unit has been deleted.";
			else
				unhandledMessage = "No information available for the unit.";
				
			appletParams.append(unhandledMessage);
		}

		// Properties follow only when a row came back, so a failed lookup writes just the message.
		if (retrieved != null && retrieved.length > 0) {
			String firmware_version = fm.getFirmwareDisplayVersion(nodeID);
			
      if(pm.getHAEnabled(nodeID))
  			haEnabled = "Yes";
      
      if(pm.getAVEnabled(nodeID))
  			avEnabled = "Yes";  			
	  
      // Output alternates label and value lines, e.g. "Name\nBranch1\nSerial Number\n...", which
      // the applet reads in pairs.
      appletParams.append("Name\n" + retrieved[0]);
      appletParams.append("\nSerial Number\n" + retrieved[1]);          
      appletParams.append("\nIP Address\n" + retrieved[2]);
			appletParams.append("\nModel\n" + retrieved[3]);
			appletParams.append("\nFirmware\n" + firmware_version);
      appletParams.append("\nAV Enabled\n" + avEnabled);
			appletParams.append("\nHA Enabled\n" + haEnabled);
	
			try{
				int numNodes = pm.getNumberOfNodes("",nodeID);
				// 999 or more nodes is shown as "Unlimited"; smaller counts are shown as numbers.
				String maxNode = numNodes >= 999 ? "Unlimited" : Integer.toString(numNodes);
				appletParams.append("\nNodes\n" + maxNode);
				appletParams.append("\nTasks Pending\n" + tm.getNumberOfTasksForUnit(nodeID));
			}catch(SQLException e){
				SGMSUtil.debugOut("DeploymentTool.getNodeProperties() : SQLException - " + e);
			}
			
		}
		
		// Closes the writer in every case.
		out.write(appletParams.toString());
		out.close();

		SGMSUtil.debugOut("DeploymentTool.getNodeProperties() - EXIT",1);
	
	}// end getNodeProperties



	/** Builds the tool tip text of each unit, keyed by unit ID,
	  * from the tool tip table or, if none, from the unit's serial and model.
	  **/
	public HashMap getNodeToolTipInfo() {

		// Reads nodeHashMap and dalvivikNodeToolTipInfoTable, so it gives useful text only after
		// buildAgentHashMap and the table load in assembleDeploymentTree.
		HashMap unitToolTipHashMap = new HashMap();
		
		// Create Keys to iterate through nodes hash table
		Iterator keys = this.nodeHashMap.keySet().iterator();
		
		for (int i=0; i < nodeHashMap.size(); i++){
			
			//Get key for hashmap
			String key = (String)keys.next(); 
			
			// Access elements from hashmap with node info					
			HashMap unitData = (HashMap) this.nodeHashMap.get(key);
			StringBuffer unitToolTip = new StringBuffer();
			
			//get tool tip info
			Vector unitToolTipVector = (Vector) dalvivikNodeToolTipInfoTable.get(key);
			// Default "1" shows the WAN IP; when tool tip values exist, the value at position
			// LANIPADDRESS (4) of the Vector decides instead.
			String ignoreLanIPValue = "1";
			if( unitToolTipVector != null )
				ignoreLanIPValue = (String)unitToolTipVector.elementAt(ignoreValueIndexes[0]);
				
			// No tool tip values: only serial and model are shown, each left out when empty or
			// "unknown".
			if ( unitToolTipVector == null  || unitToolTipVector.size() == 0 ){
				String serial = (String)unitData.get(SERIALNUMBER);
				unitToolTip.append( (serial==null || serial.trim().length()<=0 || serial.trim().equalsIgnoreCase("unknown")) ? "" : "Serial: "+serial );
				String model = (String)unitData.get(MODEL);
				unitToolTip.append( (model==null || model.trim().length()<=0 || model.trim().equalsIgnoreCase("unknown")) ? "" : "\r\nModel: "+model );
			}else{
				String contact = "";
				boolean firstTime = true;
				int ToolTipValueCounter = 1;
				int j = 0;
				// Vector positions start at 1 and skip 4 and 7. Trace: 1 Serial, 2 Model, 3
				// Firmware, 5 WAN IP, 6 LAN IP, 8 Unit Down Since, 9 and 10 Contact, 11 Phone, 12
				// Comment; the loop ends when the position reaches the Vector size.
				while (j<toolTipFields.length && ToolTipValueCounter < unitToolTipVector.size()){
					boolean ignoreThisValue = true;
					while(ignoreThisValue){
						ignoreThisValue = false;
						for(int k=0; k<ignoreValueIndexes.length; k++){
							if( ToolTipValueCounter == ignoreValueIndexes[k] ){
								ignoreThisValue = true;
								break;
							}
						}
						if( ignoreThisValue ){
							ToolTipValueCounter++;	//	incrementing counter to point to next Value
						}
					}
					String value = (String)unitToolTipVector.elementAt(ToolTipValueCounter);
					// Contact takes two positions: the first pass stores the value and keeps j;
					// the second joins both with a space, so 9 "Ann" and 10 "Lee" give "Contact:
					// Ann Lee".
					if( j == CONTACT ){
						if(firstTime){ // first time through put first name in contact
							firstTime = false;
							contact += value;
						}else{ // second time through add it to be added to contact
							firstTime = true;
							value = contact + " " + value;
							}
					}
					if (value != null && value.trim().length() > 0 && !value.equalsIgnoreCase("unknown") && firstTime && !ignoreThisValue ){	
						// Example for a 45-character comment: pieces value[0,20), value[21,40) and
						// value[41,45), joined by " ..." and a line break indented under the
						// label.
						if( j == COMMENT && value.length() > 20 ){
							// wrap long comments into lines of 20 characters
							String temp = "";
							String delimiter = " ...";
							int section = 20;
							value = value.trim();
							int end = 0;
							int start = 0;
							end = start + section;

							while( start < value.length() ){
								end = ( end < value.length() ) ? end : value.length();
								temp = temp + value.substring(start, end);
								start = end + 1;
								if( end != value.length() )
									temp = temp + delimiter + "\r\n                 ";
								end += section;
							}
							value = temp;
						}
						if ( j == CONTACT && firstTime == false ){
							ToolTipValueCounter++;
							continue;
						}
						// the WAN IP is shown only if the ignore value is "1"
						if( (j != WANIPADDRESS && j != LANIPADDRESS) || ignoreLanIPValue.equals("1") || j == LANIPADDRESS ){
							if(j != NODESERIALNUMBER && j < toolTipFields.length)
								unitToolTip.append("\r\n");
							
							unitToolTip.append(toolTipFields[j] + value.trim());
						}
						j++;
						ToolTipValueCounter++;
						continue;
					}
					// An empty or "unknown" value still moves to the next label, so that label is
					// left out; during contact collection j stays put.
					if(j != CONTACT && !ignoreThisValue){
						j++;
					}
					ToolTipValueCounter++;
				}
			}
			unitToolTipHashMap.put(key, unitToolTip.toString() );
		} 
		return unitToolTipHashMap;
		
	}//end getNodeToolTipInfo

  /**
   * Takes effect at the next assembly; userID and sessionID are static and so shared by all
   * callers.
   */
  public void setDisplayStandby(boolean value, String user, String sessionId){
		SGMSUtil.debugOut("DeploymentTool.setDisplayStandby(" + 
							value + ")",2);
    displayStandby = value;
		userID = user;
		sessionID = sessionId;
  }


	/**
	 * Sends the STC XML file to the applet.
	 */
	public synchronized void writeToApplet(PrintWriter out, String account_id, HttpServletRequest request){
		// synchronized so that one assembly and write at a time use the shared instance's model
		// and the static user fields.
		SGMSUtil.debugOut("DeploymentTool.writeToApplet() ENTER", 2);

		try{
			
			if (out == null)
				System.out.println("out is null");
			
			if (this.st == null)
				System.out.println("st is null");
			
			// Does the user allow the standby tunnels and units to show?
      String displayStandbyParam = request.getParameter("displayStandby");
			// account_id becomes the user whose visibility buildNodeHashMap applies.
			userID = account_id;
			sessionID = request.getSession(false).getId();
      // Only "1" turns standby display on; a missing or other value turns it off.
      displayStandby = displayStandbyParam == null ? false: (displayStandbyParam.equals("1") ? true : false);
			
			this.assembleDeploymentTree();
			
			// Writes the star tree, from the root just set up, to the response in STC form.
			stc.write(out, this.st, this.sdm.getRoot());
			
		} catch(IOException e){
			SGMSUtil.debugOut("DeploymentTool:writeToApplet - IOException: " + e);
		}

		SGMSUtil.debugOut("DeploymentTool.writeToApplet() EXIT", 1);

	}//end-of-writeToApplet.

	
	/**
	 * Test entry point: connects to a local database and assembles the deployment tree.
	 * @param args
	 */
	public static void main(String args[]){
	
		// Stand-alone entry point that builds a tree against a local database without serving it.
		SGMSUtil.debugOut("Testing DeploymentTool Class");
		
		ModuleID.setModuleID(5);
		SGMSUtil.setDebugMode(3);
		
		DataBaseConnectionPool.setDataBaseType((byte)1);
		
		// Pool settings are static and must all be set before getReference creates the pool below.
		DataBaseConnectionPool.setMaxConnections(2);
    DataBaseConnectionPool.setUser("sa");
    DataBaseConnectionPool.setPassWord("<db-password>");
    DataBaseConnectionPool.setDataSource("sgmdb");
    DataBaseConnectionPool.setDataBase("sgmsdb");
    DataBaseConnectionPool.setDataBaseOwner("dbo"); 
    DataBaseConnectionPool.setDataBaseDriver("com.ashna.jturbo.driver.Driver");
    DataBaseConnectionPool.setDataBaseURL("jdbc:JTurbo://127.0.0.1:1433/pubs/sql70=true");

		DataBaseConnectionPool pool = DataBaseConnectionPool.getReference();
		SGMSUtil.debugOut("SQL-SERVER DB connection established");
		SGMSUtil.debugOut("SQL-SERVER DB connection established");
		
		// May return null if the log, pool or a manager cannot be obtained.
		DeploymentTool m = DeploymentTool.getReference(pool);
		
		m.assembleDeploymentTree();
	}

}//end-of-class-DeploymentTool.
