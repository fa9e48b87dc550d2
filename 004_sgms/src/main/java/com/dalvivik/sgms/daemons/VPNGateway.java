/*
 * Holds the connection settings of one VPN gateway device for a scheduler, and keeps on that
 * gateway an IPsec SA named "SGMS-" plus serial for each firewall the scheduler manages over the
 * WAN. Settings arrive through readConfiguration, syncFromDatabase or readGatewayInfo.
 * initVpnGateway then builds or refreshes a Firewall object for the gateway, logs in, reads its SA
 * limit and WAN address, imports its SA list into a cache and reconciles that list with the
 * scheduler's firewalls. reportInitResult records whether the pass succeeded, and SA creation and
 * deletion are refused unless the last recorded result was success.
 */
package com.dalvivik.sgms.daemons;

import com.dalvivik.sgms.base.FirmwareVersion;
import com.dalvivik.sgms.manager.SchedulerManager;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.SimpleError;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

class VPNGateway {
	/**
	 * Field list registered as the "vpnGwGetSa" group when the gateway Firewall is first built.
	 * importGroupArray uses it to turn the gateway's preferences into the SA cache. The keys that
	 * findVpnSa, addOrChangeSa and showSa read from a cached SA (ipsecName, both SPIs,
	 * ipsecESPKey, ipsecAHKey) all appear here.
	 */
	protected static final String vpnGwGetSaVarList = 
		"ipsecName ipsecInSPI ipsecOutSPI ipsecAllowNetBIOS=off ipsecGwAddr ipsecAlgo=4 ipsecLifeSecs=0 ipsecSWClientCertDn ipsecRemoteClients=off ipsecESPKey ipsecAHKey ipsecRadiusAuth=off ipsecAllowSWPeerCert=off ipsecAllowSWClientCert=on ipsecSWPeerCertNum ipsecReverseSASerialNum ipsecSaDisabled=off ipsecPFSEnablePFS=off ipsecDstAddrBegin ipsecDstAddrEnd ipsecSubnetMask";

	/**
	 * Defaults hold until configuration arrives: port 80 with HTTPS management off, SA termination
	 * zone LAN, empty addresses and password, and a fallback SA limit of "100" kept as a string.
	 * firstResult true and lastResult false make the first reportInitResult call always log, and
	 * keep SA add and delete refused until a success is reported.
	 */
	public VPNGateway() {
		schedulerVpnGatewayLimit = "100";
		schedulerVpnGatewayIp = "";
		schedulerVpnGatewayWanIp = "";
		schedulerVpnGatewayPassword = "";
		schedulerVpnGatewayHttpsMgmt = 0;
		schedulerVpnGatewayPort = 80;
		schedulerVpnGatewayIsNatDevice = 0;
		schedulerVpnGatewaySATermZone = "LAN";

		firstResult = true;
		lastResult = false;
	}
	
	/**
	 * Must be called before readGatewayInfo, initVpnGateway or any SA method, because they
	 * dereference scheduler. Only syncFromDatabase and initVpnGateway check it for null first.
	 */
	void setScheduler(Scheduler sched){
		this.scheduler=sched;
	}

	// gui methods
	public String getLanIP(){
		return schedulerVpnGatewayIp;
	}
	
	public String getPassword(){
		return schedulerVpnGatewayPassword;
	}
	
	public String getWanIP(){
		return schedulerVpnGatewayWanIp;
	}

	public int getHttpsMgmt(){
		return schedulerVpnGatewayHttpsMgmt;
	}
	
	public int getPort(){
		return schedulerVpnGatewayPort;
	}
	
	public int getNatInfo(){
		return schedulerVpnGatewayIsNatDevice;
	}

	public Firewall getFirewall(){
		return schedulerVpnGateway;
	}

	// config
	public boolean readConfiguration(String key, String value) {
		// Matches keys case-insensitively, with or without a "scheduler." prefix, and returns true
		// when the key belongs to this class. Keys are applied one call at a time, so order
		// matters: a vpngatewayhttpsmgmt of "1" read after vpngatewayport overwrites that port
		// with 443. The IP and password arrive encrypted; if decrypt throws, the previous value
		// stays and the key still counts as valid.
		boolean valid=false;
		
		// Strips only up to the first dot, so "Scheduler.vpnGatewayIp" becomes "vpnGatewayIp". The
		// original case is kept, but every comparison below lowercases the key.
		if (key.toLowerCase().startsWith("scheduler.")){
			int pos = key.indexOf('.');
			key = key.substring(pos + 1);
		}
		
		if (key.toLowerCase().equals("vpngatewayip") ) { 
			try {
				schedulerVpnGatewayIp = SGMSUtil.decrypt(value);	
			} catch (Exception e) {
				//Ignore exception
			}
			valid=true;
		}
		else if (key.toLowerCase().equals("vpngatewayhttpsmgmt") ) {
			if(value != null && !value.equals("")) {
				// Only "1" turns HTTPS management on. Any other value leaves both the flag and the
				// port unchanged, so "0" does not switch it off once it is set.
				if(value.equals("1")) {
					schedulerVpnGatewayHttpsMgmt = 1;
					schedulerVpnGatewayPort = 443;
				}
			}
			valid=true;
		}
		else if (key.toLowerCase().equals("vpngatewaywanip") ) {
			schedulerVpnGatewayWanIp = value;
			valid=true;
		}
		else if (key.toLowerCase().equals("vpngatewayport") ) {
			if(value != null && !value.equals("")) {
				// A non-numeric value throws NumberFormatException out of readConfiguration. An
				// empty value keeps the current port.
				schedulerVpnGatewayPort = Integer.parseInt(value);
			}
			valid=true;
		}
		else if (key.toLowerCase().equals("vpngatewaypassword") ) {   
			try {
				schedulerVpnGatewayPassword = SGMSUtil.decrypt(value);
			} catch (Exception e) {
				//Ignore Exception
			}
			valid=true;
		}
		else if (key.toLowerCase().equals("vpngatewayisnatdevice") ) {
			// Any non-empty value other than "0" marks a NAT device. Nothing in this method sets
			// the flag back to 0.
			if(value != null && !value.equals("0") && !value.equals("")) {
				schedulerVpnGatewayIsNatDevice = 1;
			}
			valid=true;
		}
		else if(key.toLowerCase().equals("vpngatewaysatermzone")) {
			if(value != null && value.trim().length() > 0) {
				// Trimmed and uppercased, so " dmz " becomes "DMZ". addOrModifyAgentAddrObj posts
				// this value as the address object's zone.
				schedulerVpnGatewaySATermZone = value.trim().toUpperCase();
			}
			valid = true;
		}
		else if (key.toLowerCase().equals("prefsdir") ) {
			// An empty value becomes "." and one trailing separator is removed: "prefs/" becomes
			// "prefs", and "prefs//" becomes "prefs/". The directory is passed to
			// Firewall.acquire. This branch returns false even though it stores the value.
			schedulerPrefsDir = value;
			if (schedulerPrefsDir.equals("")) {
				schedulerPrefsDir = ".";
			}
			if(schedulerPrefsDir.endsWith("\\") || schedulerPrefsDir.endsWith("/"))
				schedulerPrefsDir = schedulerPrefsDir.substring(0, schedulerPrefsDir.length()-1);
			valid=false;
		}
		else if (key.toLowerCase().equals("testinvalidgatewayprefs")) {
			// Only "1", after trimming, sets the flag. When it is set, initVpnGateway fails the
			// pass after acquiring, as if the prefs were invalid.
			m_bTestInvalidGatewayPrefs = (value != null) && value.trim().equals("1");
			valid = true;
		}

		return valid;
	}

	/**
	 * Reloads the gateway's LAN IP, password and WAN IP from the scheduler manager's row for this
	 * scheduler's IP address. It then rewrites the config file if the IP or password changed.
	 * Returns false when the manager is missing, or when the query throws SQLException; in that
	 * case the old values stay and errors go onto the scheduler's error stack. The config-file
	 * sync runs after both outcomes.
	 */
	public boolean readGatewayInfo(){

		boolean valid = true;
		// Snapshots taken before the query, so syncConfigFileIfNeeded can tell whether anything
		// changed.
		String beforeIp = schedulerVpnGatewayIp;
		String beforePassword = schedulerVpnGatewayPassword;

		SchedulerManager smgr = this.scheduler.schedulerSchedMgr;

		if(smgr == null){
			SGMSUtil.debugOut("SchedulerManager is null in readGatewayInfo()",1);
			return false;
		}
		
		try {

			String field[];
			Vector fields = new Vector();
			fields.addElement( SchedulerManager.columns[SchedulerManager.SCHED_COL_VPNGWIPADDRESS] );
			fields.addElement( SchedulerManager.columns[SchedulerManager.SCHED_COL_VPNGWPASSWORD] );
			fields.addElement( SchedulerManager.columns[SchedulerManager.SCHED_COL_VPNGWPASSWORDEC] );
			fields.addElement( SchedulerManager.columns[SchedulerManager.SCHED_COL_VPNGWWANIPADDRESS] );

			// Values come back in the order the columns were added: 0 is the IP, 1 the password, 2
			// the password-encrypted flag and 3 the WAN IP. A null or empty result leaves all
			// three values unchanged.
			field = smgr.getParametersForSlave(fields, this.scheduler.schedulerIpAddress);
			String password = "";
			String passwordEnc = "";

			if(field != null && field.length>0) {
				schedulerVpnGatewayIp = field[0];

				password = field[1];
				passwordEnc = field[2];
				// The password is decrypted only when it is non-empty and the flag is exactly "1".
				// Otherwise it is stored as plain text, including when it is empty.
				if(password != null && password.length()>0 && passwordEnc.equals("1"))
					schedulerVpnGatewayPassword = SGMSUtil.decrypt(password);
				else
					schedulerVpnGatewayPassword = password;

				schedulerVpnGatewayWanIp = field[3];
			}
		}
		catch(SQLException exc){
			this.scheduler.errorStack.push(
					new SimpleError( Scheduler.errorError, exc.toString(), exc));
			this.scheduler.errorStack.push(
					new SimpleError( Scheduler.errorMethodTrace, 
							"readGwInfoForSched"));
			valid = false;
		}

		/* If the gateway ip or password changed, the config file is updated. */

		syncConfigFileIfNeeded(beforeIp, beforePassword);

		return valid;
	}

	/**
	 * Writes scheduler.vpnGatewayIp and scheduler.vpnGatewayPassword, both encrypted, whenever
	 * either one differs from its snapshot, so readConfiguration can decrypt them on the next
	 * start. Both snapshots must be non-null. A failed write shows only as the absence of the
	 * debug message.
	 */
	public void syncConfigFileIfNeeded(String beforeIp, String beforePassword)
	{
		if( !beforeIp.equals(schedulerVpnGatewayIp) || !beforePassword.equals(schedulerVpnGatewayPassword) )
		{
			String [][] fields = new String [2][2];
			fields[0][0] = "scheduler.vpnGatewayIp";
			fields[0][1] = SGMSUtil.encrypt(schedulerVpnGatewayIp);
			fields[1][0] = "scheduler.vpnGatewayPassword";
			fields[1][1] = SGMSUtil.encrypt(schedulerVpnGatewayPassword);

			if ( SGMSUtil.modifyConfigFile(this.scheduler.schedulerConfigFile, fields, this.scheduler.schedulerPrefsDir) )
				SGMSUtil.debugOut("Successfully modified the config file", 3);	
		}
	}
	
	/**
	 * <code>syncFromDatabase</code> updates the gateway parameters from
	 * the corresponding columns in the database.
	 */
	public void syncFromDatabase(String [] field) {
		if(scheduler==null){
			SGMSUtil.debugOut("Scheduler object in VPNGateway.syncFromDatabase() is null.", 1);
			return;
		}
		
		// The row is indexed by SchedulerManager column constants, unlike the four-element array
		// in readGatewayInfo. A non-empty LAN IP sets the IP and password and leaves the WAN IP
		// alone. Only when the LAN IP column is empty is a non-empty WAN IP taken. When both are
		// empty nothing changes.
		if (!field[SchedulerManager.SCHED_COL_VPNGWIPADDRESS].equals("")) {
			/* If there is an existing Firewall object referring to the VPN gateway
			 * and the ip has changed, drop it. */
			if(!schedulerVpnGatewayIp.equals(
					field[SchedulerManager.SCHED_COL_VPNGWIPADDRESS]))
				schedulerVpnGateway = null;
			
			schedulerVpnGatewayIp = 
				field[SchedulerManager.SCHED_COL_VPNGWIPADDRESS];
	
			// Uses the same flag rule as readGatewayInfo, except that an empty password with flag
			// "1" is also passed to decrypt.
			if(field[SchedulerManager.SCHED_COL_VPNGWPASSWORDEC].equals("1"))
				schedulerVpnGatewayPassword = SGMSUtil.decrypt(
						field[SchedulerManager.SCHED_COL_VPNGWPASSWORD]);
			else
				schedulerVpnGatewayPassword = field[SchedulerManager.SCHED_COL_VPNGWPASSWORD];
		}else if(!field[SchedulerManager.SCHED_COL_VPNGWWANIPADDRESS].equals("")){
			schedulerVpnGatewayWanIp =
				field[SchedulerManager.SCHED_COL_VPNGWWANIPADDRESS];
			SGMSUtil.debugOut("VPNGateway: syncFromDatabase: "+
					"Found a NAT Device acting as Gateway with WAN IP: " +
					schedulerVpnGatewayWanIp);
		}
	}
	
	/**
	 * Runs one gateway pass and returns true when the gateway is ready for SA work. In order, it
	 * creates or refreshes the Firewall object, stops early for a WAN-only NAT gateway, and
	 * acquires the gateway. It then checks prefs, works out the SA limit and firmware level, and
	 * finds the WAN address. Finally it imports and reconciles SAs, logs out and clears the cached
	 * preferences.
	 */
	protected boolean initVpnGateway() {

		if(this.scheduler==null){
			SGMSUtil.debugOut("Scheduler object in VPNGateway.initVpnGateway() is null.", 1);
			return false;
		}
		SGMSUtil.debugOut("ENTERING\t\tINITVPNGATEWAY",1);

		// establish existence of vpn gateway 
		// to be acquired

		if(schedulerVpnGateway == null) {
			// Creating the object needs either both a LAN IP and a password, or a WAN IP. For
			// example, an IP with an empty password and no WAN IP returns false here.
			if ((schedulerVpnGatewayIp.equals("") ||
					schedulerVpnGatewayPassword.equals(""))&&
					schedulerVpnGatewayWanIp.length()<=0) {
				SGMSUtil.debugOut("InitVpnGateway Gateway info not available",3);
				return false;
			}
			else {
				// A null or blank user name falls back to "admin", both here on creation and on
				// each refresh below.
				String vpnGwUserName = this.scheduler.getVpnGwUserName();
				if (vpnGwUserName == null || vpnGwUserName.trim().equals(""))
					vpnGwUserName = "admin"; 
				schedulerVpnGateway = new Firewall(
						schedulerVpnGatewayIp,
						vpnGwUserName,
						schedulerVpnGatewayPassword
				);

				schedulerVpnGateway.setName("VPNGateway");
				schedulerVpnGateway.set("port",
						Integer.toString(schedulerVpnGatewayPort));
				schedulerVpnGateway.set("httpsMgmt",
						Integer.toString(schedulerVpnGatewayHttpsMgmt));
				// Registers the SA field list under "vpnGwGetSa" only when the object is created.
				// importGroupArray looks the list up later by that name.
				this.scheduler.schedulerGroups.addGroup(
						"vpnGwGetSa", vpnGwGetSaVarList);
			}
		} 
		else {
			// update gateway state if necessary
			String vpnGwUserName = this.scheduler.getVpnGwUserName();
			if (vpnGwUserName == null || vpnGwUserName.trim().equals(""))
				vpnGwUserName = "admin"; 
			schedulerVpnGateway.set("user", vpnGwUserName);

			SGMSUtil.debugOut("schedulerVpnGatewayHttpsMgmt: "+
					this.schedulerVpnGatewayHttpsMgmt,2);
			schedulerVpnGateway.set("httpsMgmt",
					Integer.toString(this.schedulerVpnGatewayHttpsMgmt));

			// A blank IP or password setting never overwrites the object's value, so an existing
			// object keeps its last non-blank IP and password. The port is compared by parsing the
			// stored string.
			String ip = schedulerVpnGateway.get("ip");
			if( !this.schedulerVpnGatewayIp.trim().equals("") && !ip.equals(this.schedulerVpnGatewayIp))
				schedulerVpnGateway.set("ip", this.schedulerVpnGatewayIp);
			if(Integer.parseInt(
					schedulerVpnGateway.get("port"))!=this.schedulerVpnGatewayPort) 
				schedulerVpnGateway.set("port", Integer.toString(
						this.schedulerVpnGatewayPort));

			String password = schedulerVpnGateway.get("password");
			if (!this.schedulerVpnGatewayPassword.trim().equals("") && !password.equals(this.schedulerVpnGatewayPassword))
				schedulerVpnGateway.set("password", this.schedulerVpnGatewayPassword);
		}

		// With no LAN IP but a WAN IP, the gateway is recorded only by that address. The pass
		// returns true without acquiring, so no SA cache is imported on this path.
		if (schedulerVpnGatewayIp.length() == 0 &&
				schedulerVpnGatewayWanIp.length()>0) {
			SGMSUtil.debugOut("VPNGateway: initVpnGateway: "+
					"Found a NAT Device acting as Gateway with WAN IP: " + 
					schedulerVpnGatewayWanIp);
			return true;
		}

		// try to acquire the gateway
		if (schedulerVpnGateway != null) {
			// On failure, "lastAcquireAttempt" is set to "failed" on the gateway object and the
			// reason from its error is logged.
			if (!schedulerVpnGateway.acquire(schedulerPrefsDir)) {

				SimpleError err = schedulerVpnGateway.getSimpleError();
				String log="Gateway acquire failed (reason:"+
				schedulerVpnGateway.getErrorString(err);

				this.scheduler.log("VPNGateway", "initVpnGateway", log);
				schedulerVpnGateway.set("lastAcquireAttempt", "failed");
				return false;
			}
			SGMSUtil.debugOut("Gateway acquired SUCCESSFULLY",3);
			schedulerVpnGateway.set("lastAcquireAttempt", "succeeded");
		}

		// The test flag forces this failure even when the prefs are valid.
		if(this.m_bTestInvalidGatewayPrefs || !schedulerVpnGateway.isPrefsValid())
		{
			this.scheduler.log("VPNGateway", "initVpnGateway", "unable to obtain a valid prefs file from VPN gateway "+
					schedulerVpnGatewayIp);
			return false;
		}

		// The product code drives the SA limit lookup below. Without it the pass logs out and
		// fails.
		String productCode = (String) schedulerVpnGateway.firewallState.get(
		"autoUpdatePost.fwUpdateRequest.productCode");

		if(productCode==null){
			this.scheduler.log("VPNGateway", "initVpnGateway", "unable to obtain autoUpdatePost.fwUpdateRequest.productCode from VPN gateway "+
					schedulerVpnGatewayIp);
			
			if(!schedulerVpnGateway.logout())
				SGMSUtil.debugOut("VPNGateway.initVpnGateway(): unable to logout from VPN gateway "+
						schedulerVpnGatewayIp,2);

			return false;
		}

		// The limit comes from the product table if it is positive, otherwise from the gateway's
		// maxSAs, otherwise 1000. For example, table 0 with maxSAs "250" gives 250, and table 0
		// with no maxSAs gives 1000. A non-numeric maxSAs throws NumberFormatException.
		schedulerVpnGatewayMaxSas = ProductInfoTable.getMaxAllowedSas(productCode);

		SGMSUtil.debugOut("schedulerVpnGatewayMaxSas is (before) " + schedulerVpnGatewayMaxSas,3);

		if (schedulerVpnGatewayMaxSas <= 0) {
			// Fall back to the maxSAs reported by the gateway
			String max = (String)schedulerVpnGateway.firewallState.get("maxSAs");

			if(max==null || max.trim().length()==0)
				max = "1000";

			schedulerVpnGatewayMaxSas = Integer.parseInt(max);

			if(schedulerVpnGatewayMaxSas==0) {
				// Still zero, use a fixed default
				schedulerVpnGatewayMaxSas = 1000;
			}
		}

		// If max is ZERO....use the default value
		if(schedulerVpnGatewayMaxSas==0) {
			// The constructor's "100" limit string is used only if the count is still zero at this
			// point.
			schedulerVpnGatewayMaxSas = Integer.parseInt(schedulerVpnGatewayLimit);
		}

		// Firmware 20.0.0 or later selects the interface-based SA format in addOrChangeSa and the
		// address-object and WAN-interface steps below. A missing version leaves the flag as it
		// was.
		String firmwareVersion = (String)schedulerVpnGateway.firewallState.get("autoUpdatePost.fwUpdateRequest.firmwareVersion");
		if(firmwareVersion != null)
			this.isSonicOSEnhanced = FirmwareVersion.getReference(firmwareVersion).isAtLeast(20, 0, 0);
		SGMSUtil.debugOut("VPN Gateway's isSonicOSEnhanced value is: " + this.isSonicOSEnhanced);

		// Remembered so that forceUnitSynchronization can find the gateway among the scheduler's
		// own firewalls.
		gatewaySerial = schedulerVpnGateway.getSerialNumber();
		schedulerVpnGatewayIsNatDevice = 1;
		
		// The interface loader must run first, because the WAN IP lookup reads the
		// primaryWanIfIndex it stores on the gateway object, and addOrChangeSa later reads both
		// stored values. The address object is posted only for a nonzero scheduler id, and at most
		// once per instance, since bAddrObjCreated is never cleared after a success.
		if(this.isSonicOSEnhanced) {
			// Initialize primary WAN interface index and name
			loadPrimaryWANForSonicOSEnhancedFW(schedulerVpnGateway.getPreference());
			
			// Load primary WAN IP address for SonicOS Enhanced as GMS Gateway
			schedulerVpnGatewayWanIp = getWANIPForSonicOSEnhancedFW(schedulerVpnGateway.getPreference());
			SGMSUtil.debugOut("VPNGateway: initVpnGateway: "+
					"Found a SonicOS Enhanced as GMS Gateway with WAN IP: " + 
					schedulerVpnGatewayWanIp);
		  SGMSUtil.debugOut("GMS Address object has already been created on VPNGateway: " + bAddrObjCreated, 2); 
			if(this.scheduler.schedulerId!=0 && !bAddrObjCreated)
				bAddrObjCreated = addOrModifyAgentAddrObj();
		}
		else {
			// With many-to-one NAT "on", the public address comes from nat_mTo1PubAddr; otherwise
			// it comes from ipAddr. A missing flag keeps the current WAN IP.
			String isManyToOne = schedulerVpnGateway.getPreference("nat_manyToOneOn");
			if(isManyToOne != null) 
				schedulerVpnGatewayWanIp = schedulerVpnGateway.getPreference((isManyToOne.equals("on")? "nat_mTo1PubAddr":"ipAddr"));
		}

		// Locks the gateway object while the SA cache is replaced and reconciled. Reconciling may
		// post deletes and creates that read and trim the same cache.
		synchronized( schedulerVpnGateway ) {
			schedulerVpnGatewaySAs = this.scheduler.schedulerGroups.importGroupArray(
					schedulerVpnGateway.getPreference(), "vpnGwGetSa" );
			checkSAConfiguration(schedulerVpnGatewaySAs);
		}

		// A failed logout only writes a debug message; the pass still succeeds.
		if(!schedulerVpnGateway.logout())
			SGMSUtil.debugOut("VPNGateway.initVpnGateway(): unable to logout from VPN gateway "+
					schedulerVpnGatewayIp,2);

		// Clear preference up to this point
		schedulerVpnGateway.clearPreference();

		SGMSUtil.debugOut("LEAVING\t\tINITVPNGATEWAY",1);

		return true;
	}

	/**
	 * <p>When Gateway is reset, and main scheduler loses it SA info, the 
	 * scheduler might duplicate some of the SA's that were already there
	 * on the Gateway. So, there is a need for scheduler to check for all
	 * the SA's on the Gateway and create, update or delete those SA's</p>
	 */
	public void checkSAConfiguration(Vector gatewaySAList)
	{
		// Gateway side of the comparison: cached SA names that start with "SGMS-", the prefix
		// getSaName adds. SAs with any other name are never touched here.
		Vector gwList = new Vector();	/* This is Gateway's SA list */

		/* First get all the SA's from the gateway. */
		for(int i=0;i<gatewaySAList.size();i++)
		{
			if (gatewaySAList.get(i) != null) {
				String saName = ((HashMap)gatewaySAList.get(i)).get("ipsecName").toString();
				if(saName.startsWith("SGMS-"))
				{
					gwList.addElement(saName);
				}
			}
		}

		String saName = "";
		Vector SAlist = new Vector();
		Vector SAFirewallObjList = new Vector();

		for(Iterator iter=this.scheduler.firewalls.keySet().iterator(); iter.hasNext(); )
		{
			Firewall fw = this.scheduler.findFirewall((String)iter.next());
			saName = getSaName(fw);
			String is_wan_managed = fw.get("managedAtWAN");

			String s2 = "";
			
			boolean validSA = false;

			if(is_wan_managed.trim().equals("1")) {
				validSA = true;
			} else {
				s2 = fw.get("lanAddress");

				if(s2 != null && s2.trim().length() >= 7) {
					// Valid LAN IP address (only "a.b.c.d" or more will suffice)
					validSA = false;
				} else {
					validSA = true;
				}
			}

			SGMSUtil.debugOut("Keep SA in gateway: " + is_wan_managed + " : for unit: " + fw.get("serial"), 2);

			if(validSA) {
				SAlist.addElement(saName);
				SAFirewallObjList.addElement(fw);
			}
		}

		SGMSUtil.debugOut("Gateway SA list size: " + gwList.size() + " firewall hashmap SA list size: "+SAlist.size(),2);

		// Equal counts end the check here without comparing any names.
		if(gwList.size() == SAlist.size())
			return;

		int l;

		// For each expected name, l stops below the size on the first case-insensitive match. If
		// no match is found, l reaches the size, and configureVpnGateway creates the SA for that
		// firewall.
		for(int j=0;j<SAlist.size();j++)
		{
			for(l=0;l<gwList.size();l++)
			{
				SGMSUtil.debugOut("Firewall SA: " + (String)SAlist.elementAt(j) + " & Gateway SA: "+
						(String)gwList.elementAt(l), 3);
				if(((String)SAlist.elementAt(j)).equalsIgnoreCase((String)gwList.elementAt(l)))
				{
					break;
				}
			}

			if(l >= gwList.size())
			{
				Firewall tmpObj = (Firewall)SAFirewallObjList.elementAt(j);
				configureVpnGateway(tmpObj);
			}
		}

		SGMSUtil.debugOut(" Need to delete invalid SA's from gateway ", 3);

		// Delete all those SA's that were created on Gateway by SGMS
		// in the past but not in the current list, eg. SA created 
		// for firewalls which were created in and moved out of this sched.
		for(int j=0;j<gwList.size();j++)
		{
			// Reverse pass: a gateway "SGMS-" SA with no expected firewall is deleted by name
			// alone through finalDeleteVpnSa.
			for(l=0;l<SAlist.size();l++)
			{
				SGMSUtil.debugOut("Firewall SA: " + (String)SAlist.elementAt(l) + " & Gateway SA: "+
						(String)gwList.elementAt(j), 3);
				if(((String)SAlist.elementAt(l)).equalsIgnoreCase((String)gwList.elementAt(j)))
				{
					break;
				}
			}

			if(l >= SAlist.size())
			{
				finalDeleteVpnSa(null, false, (String)gwList.elementAt(j));
			}
		}
	}

	/**
	 * Logs only on the first call and whenever the result flips, because XOR is true only when the
	 * two values differ. For example, results true, true, false, false, true log on calls 1, 3 and
	 * 5. lastResult is always updated, and it gates SA changes in finalDeleteVpnSa and
	 * addOrChangeSa.
	 */
	public void reportInitResult(boolean result, int cycle) {

		if (firstResult || (lastResult ^ result)) {
			firstResult = false;
			if (schedulerVpnGateway != null && !result) {
				this.scheduler.logErrorStack("reportInitResult",
						schedulerVpnGateway.errorStack, Firewall.errorMsgs);
			}
			else if (schedulerVpnGateway != null) {
				this.scheduler.log("VPNGateway", "reportInitResult",
				"vpn gateway "+schedulerVpnGatewayIp+
				" active (cycle " + cycle + ")");
			}
			else {
				this.scheduler.log("VPNGateway", "reportInitResult",
						"vpn gateway not specified (cycle " + cycle + ")");
			}
		}
		lastResult = result;
	}

	/**
	 * For example, serial "0006ABCD1234" gives "SGMS-0006ABCD1234". A null serial gives null,
	 * which callers treat as an error or as an empty result.
	 */
	protected String getSaName(Firewall firewall) {
		// derive an SA name specific to the firewall
		String serialNo = firewall.getSerialNumber();
		if (serialNo == null) {
			return null;
		}

		String saName = "SGMS-" + serialNo;
		return saName;
	}

	/**
	 * Searches only the SA cache from the last import, not the live gateway. An unknown serial
	 * also pushes an error onto the scheduler's stack.
	 */
	protected boolean findVpnSa(Firewall firewall) {
		// answer true if VPN SA already exists for firewall

		String saName = getSaName(firewall);
		if (saName == null) {
			this.scheduler.errorStack.push(
					new SimpleError(Scheduler.errorError, "serial number not available"));
			this.scheduler.errorStack.push(
					new SimpleError(Scheduler.errorMethodTrace, "findVpnSa"));
			return false;
		}

		if (schedulerVpnGateway == null ||
				schedulerVpnGatewaySAs == null) {
			return false;
		}

		boolean found = false;
		HashMap sa = null;
		for (int i = 0; i < schedulerVpnGatewaySAs.size(); i++) {
			if (schedulerVpnGatewaySAs.get(i) != null) {
				sa = (HashMap)schedulerVpnGatewaySAs.get(i);
				if (saName.equals(sa.get("ipsecName").toString())) {
					found = true;
					break;
				}
			}
		}

		return found;
	}

	/**
	 * Deletes the firewall's own SA; the post is skipped when that SA is not in the cache.
	 */
	protected boolean deleteVpnSa(Firewall firewall) {
		return finalDeleteVpnSa(firewall, true, null);
	}

	/**
	 * Deletes one SA, named either from a Firewall object's serial or from a gateway SA name
	 * alone. It is refused unless the last reported init succeeded; firstResult only chooses the
	 * debug text. A temporary group "<serial>deleted" holding ipsecName is posted with the "_-3"
	 * suffix. The name is then dropped from the cache, the gateway unit is marked changed and the
	 * temporary group is removed.
	 */
	protected boolean finalDeleteVpnSa(Firewall firewall, boolean bFirewallObjectAvailable, String deletedVPNSAGatewayName){

		// delete VPN SA associated with firewall

		if (!lastResult) {
			SGMSUtil.debugOut("VPNGateway: deleteVpnSa(): " +
					(firstResult? 
							"Skipping deletion for this cycle" : 
								"Cannot delete SA since gateway is not responding"));
			return false;
		}

		if (bFirewallObjectAvailable) {
			// don't attempt delete if SA not found on gateway
			if (!findVpnSa(firewall)) {
				return false;
			}
		}

		String serialNo = "";
		String saName = "";
		String deleteElem = "";

		if (bFirewallObjectAvailable) {
			serialNo = firewall.getSerialNumber();
			saName = getSaName(firewall);
			deleteElem = serialNo + "deleted";
			this.scheduler.schedulerGroups.addGroup(
					deleteElem, "ipsecName=" + saName);
		} else {
			// The serial is everything after the first hyphen, so "SGMS-0006ABCD1234" gives
			// "0006ABCD1234" and the group "0006ABCD1234deleted". A name without a hyphen keeps
			// the whole string, since indexOf returns -1.
			serialNo = deletedVPNSAGatewayName.substring(deletedVPNSAGatewayName.indexOf("-") + 1);
			saName = deletedVPNSAGatewayName;
			deleteElem = serialNo + "deleted";
			this.scheduler.schedulerGroups.addGroup(
					deleteElem, "ipsecName=" + saName);
		}

		String postData = this.scheduler.schedulerGroups.
		postDataArraySuffix(deleteElem, "_-3");

		if (!schedulerVpnGateway.postConfiguration(postData)) {
			this.scheduler.transcribeErrorStack(schedulerVpnGateway.errorStack, Firewall.errorMsgs);
			this.scheduler.errorStack.push(
					new SimpleError(Scheduler.errorError, 
							"deleting SA for firewall " + (bFirewallObjectAvailable ? firewall.get("ip") : serialNo)));
			this.scheduler.errorStack.push(
					new SimpleError(Scheduler.errorMethodTrace, "deleteVpnSa"));
			return false;
		}

		// cache cleanup: iterate over entire sas
		// to find and delete SA matching name
		HashMap sa = null;
		// Names are compared exactly, so only entries carrying the deleted name leave the cache.
		for (int j = 0; j < schedulerVpnGatewaySAs.size(); j++) {
			if (schedulerVpnGatewaySAs.get(j) != null) {
				sa = (HashMap)schedulerVpnGatewaySAs.get(j);
				if (saName.equals(sa.get("ipsecName").toString())) {
					schedulerVpnGatewaySAs.removeElementAt(j);
				}
			}
		}
		if (bFirewallObjectAvailable) {
			this.scheduler.log("VPNGateway", "finalDeleteVpnSa", "deleted SA for firewall " +
					firewall.get("ip"));
		} else {
			this.scheduler.log("VPNGateway", "finalDeleteVpnSa", "deleted SA for firewall " + 
					serialNo);
		}

		forceUnitSynchronization();
		this.scheduler.schedulerGroups.deleteGroup(deleteElem);

		return true;
	}
	
	/**
	 * Posts an address object named GMSAgentAddrObj in the configured termination zone. It pairs
	 * the scheduler's own IP with an all-ones mask, which covers that single address. The
	 * interface-based SAs in addOrChangeSa name this object as their local network, and
	 * initVpnGateway posts it before SAs are reconciled. When the newer-firmware flag is off,
	 * nothing is posted and true is returned.
	 */
	private boolean addOrModifyAgentAddrObj() {
		SGMSUtil.debugOut("addOrModifyAgentAddrObj(): isSonicOSEnhanced: " + this.isSonicOSEnhanced, 2);

		if(this.isSonicOSEnhanced)
		{
			StringBuffer params = new StringBuffer();
			// The same post is sent whether or not the object already exists on the gateway.
			params.append("addrObjId_-2=GMSAgentAddrObj");
			params.append("&addrObjId_1=GMSAgentAddrObj");
			params.append("&addrObjType_1=1");
			params.append("&addrObjZone_1=" + schedulerVpnGatewaySATermZone); 
			params.append("&addrObjProperties_1=798");
			params.append("&addrObjIp1_1=").append(this.scheduler.schedulerIpAddress);
			params.append("&addrObjIp2_1=255.255.255.255");
			SGMSUtil.debugOut("GMSAgentAddrObj Address object creation post string: " + params.toString(), 2);

			if (!schedulerVpnGateway.postConfiguration(params.toString())) {
				this.scheduler.transcribeErrorStack(schedulerVpnGateway.errorStack, Firewall.errorMsgs);
				this.scheduler.errorStack.push(
				new SimpleError(Scheduler.errorError, "creation of address object failed on gateway " +
						schedulerVpnGatewayIp));
				this.scheduler.errorStack.push(
				new SimpleError(Scheduler.errorMethodTrace, "postAgentAddrObj"));
				this.scheduler.log("VPNGateway", "addOrModifyAgentAddrObj", "Failed to add/modify GMSAgentAddrObj for VPNGateway at " + schedulerVpnGatewayIp);
				return false;
			}
			forceUnitSynchronization();
		}
		
		SGMSUtil.debugOut("GMSAgentAddrObj Address object created successfully for VPNGateway at " + schedulerVpnGatewayIp, 2);
		this.scheduler.log("VPNGateway", "addOrModifyAgentAddrObj", "GMSAgentAddrObj Address object created successfully for VPNGateway at " + schedulerVpnGatewayIp);
		return true;
	}
	
	/**
	 * Makes the gateway hold an SA named saName with the given SPI in both directions and the
	 * given keys. A missing SA is created if the cache is below the limit. An existing one with
	 * any differing SPI or key is deleted and re-created, and a matching one is left alone. It is
	 * refused unless the last reported init succeeded. The cache is not updated here, so capacity
	 * counts SAs from the last import.
	 */
	protected boolean addOrChangeSa(String saName, String spi, String lanIp, String encKey, String authKey) {
		// add a VPN SA for the firewall

		// look for an existing SA with this name
		boolean exists = false;
		boolean differs = false;
		HashMap sa = null;

		// sa points at the matching entry only when exists is set; the key comparisons below rely
		// on that.
		for (int l = 0; l < schedulerVpnGatewaySAs.size(); l++) {
			if (schedulerVpnGatewaySAs.get(l) != null) {
				sa = (HashMap)schedulerVpnGatewaySAs.get(l);
				if (saName.equals(sa.get("ipsecName").toString())) {
					exists = true;
					break;
				}
			}
		}
		if (exists) {
			SGMSUtil.debugOut("VPNGateway: addOrChangeSa: "+
					"Found a Matching VPN SA for firewall: " + saName,2);
		} else {
			SGMSUtil.debugOut("VPNGateway: addOrChangeSa: "+
					"NO Matching VPN SA for firewall: " + saName +
					", creating New SA",2);
		}

		if (!lastResult) {
			SGMSUtil.debugOut("VPNGateway: addOrChangeSa: : " +
					(firstResult? 
							"Skipping modifying SA " + saName +
							" for this cycle" : 
		"Cannot modify SA " + saName +
		" since gateway is not responding"));
			return false;
		}

		// Defaults used only outside the newer-firmware branch. That branch replaces both with the
		// values initVpnGateway stored on the gateway object.
		String primaryWanIfIndex = "-1";
		String primaryWanIfName = "";

		boolean deleteSA = false;
		
		if(exists) {
			// An existing SA with different keys is deleted and re-created
			if (   !((String)sa.get("ipsecInSPI")).equalsIgnoreCase(spi)) {
				differs = true;
			}
			if (   !((String)sa.get("ipsecOutSPI")).equalsIgnoreCase(spi)) {
				differs = true;
			}
			if (   !((String)sa.get("ipsecESPKey")).equalsIgnoreCase(encKey)) {
				differs = true;
			}
			if (   !((String)sa.get("ipsecAHKey")).equalsIgnoreCase(authKey)) {
				differs = true;
			}
			if (differs) {
				deleteSA = true;
			}
		}
		
		StringBuffer tmpStr = new StringBuffer("");
		String method = "";
		
		// Newer-firmware format: the SA binds to the stored primary WAN interface as "I_" plus its
		// name and index, for example "I_X1" and "I_1" with the defaults. It uses GMSAgentAddrObj
		// as its local network.
		if( this.isSonicOSEnhanced ) {
			primaryWanIfIndex = schedulerVpnGateway.get("primaryWanIfIndex");
			primaryWanIfName  = schedulerVpnGateway.get("primaryWanIfName");
			
			tmpStr.append("ipsecName=" + saName);

			tmpStr.append(" ipsecInSPI=" + spi);
			tmpStr.append(" ipsecOutSPI=" + spi);

			tmpStr.append(" ipsecGwAddr=0.0.0.0");	
			tmpStr.append(" ipsecSecGwAddr=0.0.0.0");
			tmpStr.append(" ipsecP1Exch=2");
			tmpStr.append(" ipsecAGMode=on");
			tmpStr.append(" ipsecP1DHGrp=0");
			tmpStr.append(" ipsecPh1CryptAlg=0");
			tmpStr.append(" ipsecPh1AuthAlg=0");
			tmpStr.append(" ipsecAlgIdPh1=0");
			tmpStr.append(" ipsecP2DHGrp=0");
			tmpStr.append(" ipsecPh2Protocol=50");
			tmpStr.append(" ipsecPh2CryptAlg=2");
			tmpStr.append(" ipsecPh2AuthAlg=2");
			tmpStr.append(" ipsecAlgo=4");
			tmpStr.append(" ipsecRemoteClients=off");
			tmpStr.append(" ipsecAllowNetBIOS=off");
			tmpStr.append(" ipsecXauthClient=off");
			tmpStr.append(" ipsecSaDisabled=off");
			tmpStr.append(" ipsecApplyNat=off");
			tmpStr.append(" ipsecDhcpTunnel=off");
			tmpStr.append(" ipsecKeepAlive=off");
			tmpStr.append(" ipsecTryAllKeepAlive=off");
			tmpStr.append(" ipsecDefaultSa=off");
			tmpStr.append(" ipsecLocalAnyOption=off");
			tmpStr.append(" ipsecLocalDhcpTunnel=off");
			tmpStr.append(" ipsecHttpMgmt=on");
			tmpStr.append(" ipsecHttpsMgmt=on");
			tmpStr.append(" ipsecHttpUsrLogin=off");
			tmpStr.append(" ipsecHttpsUsrLogin=off");
			tmpStr.append(" ipsecPFSEnablePFS=off");
			tmpStr.append(" ipsecAllowSWPeerCert=off");
			tmpStr.append(" ipsecAllowSWClientCert=off");
			tmpStr.append(" ipsecPeerMatchIssuer=off");
			tmpStr.append(" ipsecClientConnection=off");
			tmpStr.append(" ipsecClientConnSecurity=off");
			tmpStr.append(" ipsecClientConnTunnelAll=off");
			tmpStr.append(" ipsecClientDefaultKey=off");
			tmpStr.append(" ipsecClientCacheLimit=off");
			tmpStr.append(" ipsecClientCacheSecure=off");
			tmpStr.append(" ipsecClientCacheXauth=off");

			tmpStr.append(" ipsecP1LifeSecs=28800");
			tmpStr.append(" ipsecLifeSecs=28800");
			
			tmpStr.append(" ipsecpeerCertID=");
			tmpStr.append(" ipsecCertName=");
			
			tmpStr.append(" ipsecPeerIdtype=0");
			
			tmpStr.append(" ipsecPhase1LocalId=");
			tmpStr.append(" ipsecPhase1LIdType=0");
			tmpStr.append(" ipsecPhase1RemoteId=");
			
			tmpStr.append(" ipsecPolicyBoundTo=I_" + primaryWanIfName);
			tmpStr.append(" ipsecBoundToIfnumOrZone=I_" + primaryWanIfIndex);
			tmpStr.append(" ipsecPhase1RIdType=0");
			tmpStr.append(" ipsecRemoteNetwork=");
			tmpStr.append(" ipsecLocalNetType=0");
			tmpStr.append(" ipsecLocalNetwork=GMSAgentAddrObj");
			tmpStr.append(" ipsecNatRemoteNetwork=");
			tmpStr.append(" ipsecNatLocalNetwork=");

			tmpStr.append(" ipsecESPKey=" + encKey);
			tmpStr.append(" ipsecAHKey=" + authKey);
			tmpStr.append(" ipsecSWPeerCertNum=000000000000");
			
			tmpStr.append(" remoteUnit=000000000000");
			tmpStr.append(" ipsecDefaultLanGw=0.0.0.0");
				
			this.scheduler.schedulerGroups.addGroup(saName, tmpStr.toString());
			
			method = "_1";
		} else {
			tmpStr.append("ipsecName=" + saName);

			tmpStr.append(" ipsecInSPI=" + spi);
			tmpStr.append(" ipsecOutSPI=" + spi);

			tmpStr.append(" ipsecRemoteClients=off");
			tmpStr.append(" ipsecAllowNetBIOS=off");

			tmpStr.append(" ipsecDstAddrBegin=" + SGMSUtil.urlEncode("0.0.0.0"));
			tmpStr.append(" ipsecDstAddrEnd=" + SGMSUtil.urlEncode("0.0.0.0"));
			tmpStr.append(" ipsecSubnetMask=" + SGMSUtil.urlEncode("0.0.0.0"));

			tmpStr.append(" ipsecAlgo=4");	// 4 -> AH and ESP
			tmpStr.append(" ipsecESPKey=" + encKey);
			tmpStr.append(" ipsecAHKey=" + authKey);
			tmpStr.append(" ipsecRadiusAuth=off");
			tmpStr.append(" ipsecLifeSecs=28800");
			tmpStr.append(" ipsecAllowSWPeerCert=off");
			tmpStr.append(" ipsecAllowSWClientCert=off");
			tmpStr.append(" ipsecSWPeerCertNum=");
			tmpStr.append(" ipsecSWClientCertDN=");
			tmpStr.append(" ipsecSaDisabled=off");
			tmpStr.append(" ipsecPFSEnablePFS=off");
		
			this.scheduler.schedulerGroups.addGroup(saName, tmpStr.toString());
			
			method = "_1";
		}

		// Temporary group name for the delete-then-recreate path. deleteGroup is called for it at
		// the end whether or not it was registered.
		String deletedPostName = saName+"deleted";

		if(!exists)
		{
			// If there are already too many SA's then dont create any more.
			if (schedulerVpnGatewaySAs.size() >= schedulerVpnGatewayMaxSas) {
				this.scheduler.log("VPNGateway", "addOrChangeSa", "unable to create SA for "+
						lanIp+" VPN gateway at capacity at "+schedulerVpnGatewaySAs.size()+" SAs");

				return false;
			}
			
			String postData = this.scheduler.schedulerGroups.postDataArraySuffix(saName, method);

			if (!schedulerVpnGateway.postConfiguration(postData)) {
				this.scheduler.transcribeErrorStack(schedulerVpnGateway.errorStack, Firewall.errorMsgs);
				this.scheduler.errorStack.push(
						new SimpleError(Scheduler.errorError, "creating SA for firewall " + lanIp));
				this.scheduler.errorStack.push(
						new SimpleError(Scheduler.errorMethodTrace, "addOrChangeSa"));
				return false;
			}
			this.scheduler.log("VPNGateway", "addOrChangeSa", "created SA for firewall " + lanIp);
		}
		else
		{
		    // The delete is posted with the "_-3" suffix, as in finalDeleteVpnSa, and then the
		    // full group with "_1". If the delete succeeds and the re-create fails, the gateway
		    // holds no SA of this name and false is returned.
		    if( deleteSA )
			{
		    	this.scheduler.schedulerGroups.addGroup(
		    			deletedPostName, "ipsecName=" + saName);
				
		    	// The SA enforced on the Gateway is invalid. 
				// Delete the SA and re-initiate the group with deleted name
				SGMSUtil.debugOut("VPNGateway: addOrChangeSa: "+
						"Cannot Use existing VPN SA for firewall: " + saName,2);
				
				method = "_-3";
				
				String postData = this.scheduler.schedulerGroups.postDataArraySuffix(deletedPostName, method);

				// Asking the gateway to delete that particular entry
				if (!schedulerVpnGateway.postConfiguration(postData)) {
					this.scheduler.transcribeErrorStack(schedulerVpnGateway.errorStack, Firewall.errorMsgs);
					this.scheduler.errorStack.push(
							new SimpleError(Scheduler.errorError, "deleting SA for firewall " + lanIp));
					this.scheduler.errorStack.push(
							new SimpleError(Scheduler.errorMethodTrace, "addOrChangeSa"));
					return false;
				}
				this.scheduler.log("VPNGateway", "addOrChangeSa", "deleted SA for firewall " + lanIp);
				
				method = "_1";
				
				// This is the actual group to be created on the gateway
				postData = this.scheduler.schedulerGroups.postDataArraySuffix(saName, method);

				if (!schedulerVpnGateway.postConfiguration(postData)) {
					this.scheduler.transcribeErrorStack(schedulerVpnGateway.errorStack, Firewall.errorMsgs);
					this.scheduler.errorStack.push(
							new SimpleError(Scheduler.errorError, "re-creating SA for firewall " + lanIp));
					this.scheduler.errorStack.push(
							new SimpleError(Scheduler.errorMethodTrace, "addOrChangeSa"));
					return false;
				}
				this.scheduler.log("VPNGateway", "addOrChangeSa", "re-created SA for firewall " + lanIp);
			}
			else {
				this.scheduler.log("VPNGateway", "addOrChangeSa", "verified previously configured SA on firewall " + lanIp);
				SGMSUtil.debugOut("VPNGateway: addOrChangeSa: "+
						"Using existing VPN SA for firewall: " + saName,2);
			}
		}

		// Delete the groups recently created
		this.scheduler.schedulerGroups.deleteGroup(saName);
		this.scheduler.schedulerGroups.deleteGroup(deletedPostName);

		// Reached after a create, a re-create or an unchanged verify, and all three mark the
		// gateway unit changed.
		forceUnitSynchronization();
		
		return true;
	}


	/**
	 * Creates or updates the SA for one firewall whose httpsMgmt is "0" when the relevant node is
	 * managed at the WAN. The SPI is the serial from its fifth character on. Keys come from
	 * encKey1 and authKey1 for the active node, or encKey2 and authKey2 for the standby. Returns
	 * false only for another httpsMgmt value, a missing serial, or a missing gateway or SA cache.
	 * The result of addOrChangeSa is not checked.
	 */
	protected boolean configureVpnGateway(Firewall firewall) {

		String mgmtOverHttps = firewall.get("httpsMgmt");
		SGMSUtil.debugOut("Https Mgmt in configureVpnGateway: "+mgmtOverHttps+ ": serial : "+firewall.get("serial"),2);

		if(firewall==null || !mgmtOverHttps.equals("0"))
			return false;
		
		// Determine which node is managed over the WAN
		String managedAtWAN = firewall.get("managedAtWAN");
		boolean managedAtWAN_B = managedAtWAN!=null?managedAtWAN.equals("1"):false;
		String standbyManagedAtWAN = firewall.get("standbyManagedAtWAN");
		boolean standbyManagedAtWAN_B = standbyManagedAtWAN!=null?standbyManagedAtWAN.equals("1"):false;
		
		// Neither node is managed at WAN, nothing to configure
		if(!managedAtWAN_B && !standbyManagedAtWAN_B)
			return true;
			
		String saName = "";
		String serialNo = firewall.getSerialNumber();
		
		if (serialNo == null) {
			this.scheduler.errorStack.push(
					new SimpleError(Scheduler.errorError, "serial number not available"));
			this.scheduler.errorStack.push(
					new SimpleError(Scheduler.errorMethodTrace, "configureVpnGateway"));
			return false;
		}
		else {
			// For example, serial "0006ABCD1234" gives SPI "ABCD1234". substring(4) throws for a
			// serial shorter than four characters.
			String suffix = serialNo.substring(4);
			String isActive = firewall.get("slave_id");
			boolean bActiveNode = true;
			
			// A non-numeric slave_id throws NumberFormatException. Worked flip: "ABCD1234" becomes
			// "2BCD1234" (0xA ^ 0x8 = 0x2), and "3BCD1234" becomes "bBCD1234". The letter is
			// lowercase from toHexString, which is harmless because addOrChangeSa compares SPIs
			// ignoring case. A first character that is not a hex digit throws.
			if(isActive!=null && !isActive.equals("") && Integer.parseInt(isActive)!=this.scheduler.schedulerId) {
				// This is standby firewall node
				bActiveNode = false;
				// Standby node uses the first suffix digit with bit 3 flipped
				int partNo = Integer.parseInt(suffix.substring(0, 1), 16);
				String new_digit = Integer.toHexString((partNo ^ 0x8) & 0xF);
				suffix = new_digit + suffix.substring(1);
			}
			
			// Check if standby & whether this agent at standby node manages standby firewall 
			if(bActiveNode && managedAtWAN_B || !bActiveNode && standbyManagedAtWAN_B) {
				if( schedulerVpnGateway == null ||
						schedulerVpnGatewaySAs == null) {

					this.scheduler.errorStack.push(
							new SimpleError(Scheduler.errorError,
									"unspecified or unreachable VPN gateway " +
									schedulerVpnGatewayIp+
									" found while creating SA for firewall "+
									firewall.get("ip")));
					this.scheduler.errorStack.push(
							new SimpleError(Scheduler.errorMethodTrace, "configureVpnGateway"));
					return false;
				}

				saName = getSaName(firewall);
				// A standby node without a LAN address gets no SA
				String lanAddress = firewall.get("lanAddress");
				if (lanAddress != null)
					lanAddress = lanAddress.trim();
				// The text "null" counts as missing, like an empty address. The standby also needs
				// encKey2 and authKey2 to be non-blank and not "null".
				boolean bSecondaryReserved_DO_NOT_CREATE_SA = (!bActiveNode &&
														       (lanAddress == null ||
														    	lanAddress.equals("") ||
														    	lanAddress.equalsIgnoreCase("null")));
				if (!bSecondaryReserved_DO_NOT_CREATE_SA) {
					// A standby node also needs both standby keys
					if(!bActiveNode) {
						String standbyEncKey = firewall.get("encKey2");
						String standbyAuthKey = firewall.get("authKey2");
						
						bSecondaryReserved_DO_NOT_CREATE_SA = (standbyEncKey == null || standbyEncKey.trim().equals("") || standbyEncKey.trim().equalsIgnoreCase("null")) ||
														      (standbyAuthKey == null || standbyAuthKey.trim().equals("") || standbyAuthKey.trim().equalsIgnoreCase("null"));
					}
					
					if (!bSecondaryReserved_DO_NOT_CREATE_SA) {
						addOrChangeSa(saName, suffix, firewall.get("ip"), firewall.get(bActiveNode?"encKey1":"encKey2"), firewall.get(bActiveNode?"authKey1":"authKey2"));
					}
				}
			}
		}
		return true;
	}

	/**
	 * Debug dump of the stored settings, including the decrypted password and the computed SA
	 * limit. It adds the gateway object's getAll output and status map, and the names of the
	 * cached SAs.
	 */
	public String showCommand() {
		StringBuffer result = new StringBuffer();
		result.append("schedulerVpnGatewayIp=" + getLanIP()+"\n");
		result.append("schedulerVpnGatewayWanIp=" + getWanIP()+"\n");
		result.append("schedulerVpnGatewayPassword=" + getPassword()+"\n");
		result.append("schedulerVpnGatwayIsNatDevice=" + getNatInfo()+"\n");
		result.append("schedulerVpnGatewayMaxSas=" + schedulerVpnGatewayMaxSas+"\n");
		if (this.schedulerVpnGateway == null) {
			result.append("gateway firewall not initialized\n");
		}
		else {

			String key;

			Firewall g = this.schedulerVpnGateway;

			result.append(g.getAll());

			if (g.firewallStatus != null) {
				for (Iterator iter = g.firewallStatus.keySet().iterator(); iter.hasNext();) {
					key = (String)iter.next();
					result.append(key+"="+ (String)g.firewallStatus.get(key)+"\n");
				}
			}
			else {
				result.append("no firewall status\n");
			}

		}

		if (this.schedulerVpnGatewaySAs != null) {
			result.append("\nSAs in use "+ this.schedulerVpnGatewaySAs.size()+"\n");
			for (int l = 0; l < this.schedulerVpnGatewaySAs.size(); l++) {
				if (this.schedulerVpnGatewaySAs.get(l) != null) {
					HashMap sa = (HashMap)this.schedulerVpnGatewaySAs.get(l);
					result.append((String)sa.get("ipsecName")+"\n");
				}
			}
		}

		return result.toString();
	}

	/**
	 * Returns every cached field of the firewall's SA as key=value lines. Returns an empty string
	 * when the serial, the cache or a matching SA is missing.
	 */
	protected String showSa(Firewall firewall) {
		StringBuffer report = new StringBuffer();
		String key;

		String saName = getSaName(firewall);
		if (saName == null) {
			return report.toString();
		}
		if (schedulerVpnGatewaySAs == null) {
			return report.toString();
		}

		HashMap sa = null;
		for (int l = 0; l < schedulerVpnGatewaySAs.size(); l++) {
			if (schedulerVpnGatewaySAs.get(l) != null) {
				sa = (HashMap)schedulerVpnGatewaySAs.get(l);
				if (saName.equals(sa.get("ipsecName").toString())) {
					for (Iterator iter = sa.keySet().iterator(); iter.hasNext();) {
						key = (String)iter.next();
						report.append(key+"="+ (String)sa.get(key)+"\n");
					}
					break;
				}
			}
		}
		return report.toString();
	}


	/**
	<code>loadPrimaryWANForSonicOSEnhancedFW</code> stores the primary WAN
	interface index and name from the preferences; they are later used for
	"ipsecPolicyBoundTo" and "ipsecBoundToIfnumOrZone".
	*/
	private void loadPrimaryWANForSonicOSEnhancedFW(HashMap pref) {
		// Index and name fall back independently. No primary_wan_if gives index "1" and name "X1".
		// A primary_wan_if of " 2 " with no iface_name_2 gives index "2" and name "X1". A null map
		// also gives "1" and "X1".
		String primary_wan_index = "-1";
		String primary_wan_name = "";
		
		if(pref != null) {
			primary_wan_index = (String)pref.get("primary_wan_if");
			if(primary_wan_index != null && primary_wan_index.trim().length()>0) {
				primary_wan_index = primary_wan_index.trim();
				primary_wan_name = (String)pref.get("iface_name_" + primary_wan_index);
				if(primary_wan_name != null && primary_wan_name.trim().length()>0)
					primary_wan_name = primary_wan_name.trim();
				else
					primary_wan_name = "";
			} else {
				primary_wan_index = "-1";
			}
		}

		if(primary_wan_index == null || primary_wan_index.equals("-1")) {
			// Not found, default to interface 1
			primary_wan_index = "1"; 
		}

		if(primary_wan_name == null || primary_wan_name.length()==0) {
			primary_wan_name = "X1"; 
		}

		this.schedulerVpnGateway.set("primaryWanIfIndex", primary_wan_index);
		this.schedulerVpnGateway.set("primaryWanIfName", primary_wan_name);
	}
	
	// Finds the primary WAN IP address of a SonicOS Enhanced gateway
	private String getWANIPForSonicOSEnhancedFW(HashMap pref) {
		// The preference key depends on the type of the interface stored as primaryWanIfIndex, so
		// initVpnGateway stores that index first. For example, index "1" with iface_type_1 "2"
		// reads iface_dhcp_ip_1. For types 3, 4 and 5, a dyn_ip flag of "1" switches to the global
		// or session address key. An unknown type returns the empty string, and a missing key
		// returns null.
		String primary_wan_ip_value = "";

		if(pref != null) {
			String primaryWAN = this.schedulerVpnGateway.get("primaryWanIfIndex");
			String primaryWANType = (String)pref.get("iface_type_"+primaryWAN);

			if(primaryWANType.equals("1")) {
				primary_wan_ip_value = (String)pref.get("iface_static_ip_"+primaryWAN);
			} else if(primaryWANType.equals("2")) {
				primary_wan_ip_value = (String)pref.get("iface_dhcp_ip_"+primaryWAN);
			} else if(primaryWANType.equals("3")) {
				String bDynamic = (String)pref.get("iface_pptp_dyn_ip_"+primaryWAN);
				String hashKey = "iface_pptpc_ip_";

				if(bDynamic!=null && bDynamic.equals("1"))
					hashKey = "iface_pptp_global_ip_";

				primary_wan_ip_value = (String)pref.get(hashKey+primaryWAN);
			} else if(primaryWANType.equals("4")) {
				String bDynamic = (String)pref.get("iface_l2tp_dyn_ip_"+primaryWAN);
				String hashKey = "iface_l2tp_ip_";

				if(bDynamic!=null && bDynamic.equals("1"))
					hashKey = "iface_l2tp_global_ip_";

				primary_wan_ip_value = (String)pref.get(hashKey+primaryWAN);
			} else if(primaryWANType.equals("5")) {
				String bDynamic = (String)pref.get("iface_pppoe_dyn_ip_"+primaryWAN);
				String hashKey = "iface_pppoe_loc_ip_";

				if(bDynamic!=null && bDynamic.equals("1"))
					hashKey = "if_pppoe_session_ip_";

				primary_wan_ip_value = (String)pref.get(hashKey+primaryWAN);
			} else if(primaryWANType.equals("10")) {
				primary_wan_ip_value = (String)pref.get("iface_dialup_ip_"+primaryWAN);
			}
		}

		return primary_wan_ip_value;
	}
	
	/**
	 * Does nothing until initVpnGateway records the gateway serial. After that, if the gateway is
	 * also one of the scheduler's firewalls, its "_prefschanged" state is set to "1". It is called
	 * after each successful SA or address-object post.
	 */
	protected void forceUnitSynchronization() {

		if (gatewaySerial != null && this.scheduler!=null) {

			Firewall firewall = (Firewall)this.scheduler.getFirewallBySerialNumber(gatewaySerial);

			if (firewall != null) {
				this.scheduler.setFirewallState( 
						firewall, "_prefschanged", "1");
			}

		}
	}
	
	// Utility function to display the gateway settings
	public String toString()
	{
		// Adds the zone, port, HTTPS flag, prefs directory and limit string, which showCommand
		// omits, followed by the gateway object's own toString.
		StringBuffer strTemp = new StringBuffer("VPN Gateway Settings\n");
		strTemp.append("VpnGatewayLimit                  = "+schedulerVpnGatewayLimit + "\n");
		strTemp.append("VpnGatewayIp                     = "+this.schedulerVpnGatewayIp + "\n");
		strTemp.append("VpnGatewayHttpsMgmt              = "+this.schedulerVpnGatewayHttpsMgmt + "\n");
		strTemp.append("VpnGatewayPort                   = "+this.schedulerVpnGatewayPort + "\n");
		strTemp.append("VpnGatewayIsNatDevice            = "+this.schedulerVpnGatewayIsNatDevice + "\n");
		strTemp.append("VpnGatewaySATermZone             = "+this.schedulerVpnGatewaySATermZone + "\n");
		strTemp.append("VpnGatewayPassword               = "+this.schedulerVpnGatewayPassword + "\n");
		strTemp.append("VpnGatewayPrefsDir               = "+this.schedulerPrefsDir + "\n");
		
		if(this.schedulerVpnGatewaySAs != null) {
	  	strTemp.append("Number of SAs in use             = "+this.schedulerVpnGatewaySAs.size() + "\n");
	  }

		if(this.schedulerVpnGateway != null) {
			strTemp.append( this.schedulerVpnGateway.toString() + "\n" );
		}
		
		return strTemp.toString();
	}

	/**
	 * Firewall object used to talk to the gateway. It stays null until initVpnGateway creates it,
	 * and syncFromDatabase sets it back to null when the gateway IP changes, so the next pass
	 * rebuilds it.
	 */
	protected Firewall schedulerVpnGateway;
	/**
	 * Fallback SA limit as a decimal string, parsed only when the computed limit is zero.
	 */
	protected String schedulerVpnGatewayLimit;
	protected String schedulerVpnGatewayIp;
	protected String schedulerVpnGatewayWanIp;
	protected String schedulerVpnGatewayPassword;
	protected int schedulerVpnGatewayHttpsMgmt;
	protected int schedulerVpnGatewayPort;
	protected int schedulerVpnGatewayIsNatDevice;
	protected String schedulerVpnGatewayPasswordEC;
	/**
	 * Maximum SA count. It is 0 until initVpnGateway computes it, and it is compared with the
	 * cache size before each new SA.
	 */
	protected int schedulerVpnGatewayMaxSas = 0;
	/**
	 * One HashMap per SA imported from the gateway prefs, keyed by the vpnGwGetSa fields. It is
	 * replaced on each full init pass and trimmed by deletes, and nothing here appends to it.
	 * Every reader skips null entries.
	 */
	protected Vector schedulerVpnGatewaySAs;
	protected String schedulerPrefsDir = ".";
	protected String schedulerVpnGatewaySATermZone = "LAN";	// Valid zone eg. "LAN"
	/**
	 * Set when the gateway firmware is 20.0.0 or later. It chooses the SA format and whether the
	 * address-object and WAN-interface steps run.
	 */
	protected boolean isSonicOSEnhanced = false;
	/**
	 * Becomes true after the first successful address-object post and is never cleared.
	 */
	protected boolean bAddrObjCreated = false;
	
	/**
	 * Null until initVpnGateway reads it from the acquired gateway.
	 */
	protected String gatewaySerial = null;	
	/**
	 * True until the first reportInitResult call; it then only selects debug text in the refused
	 * SA paths.
	 */
	protected boolean firstResult;
	/**
	 * Latest result passed to reportInitResult. SA creation and deletion proceed only while it is
	 * true.
	 */
	protected boolean lastResult;
	protected Scheduler scheduler = null;
	private boolean m_bTestInvalidGatewayPrefs = false;
}
