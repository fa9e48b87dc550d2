/*
 * Changes a managed firewall's admin password and records the change. The method logs in, reads
 * the firewall's random seed hash and writes the old and new passwords to a per-unit file. It then
 * POSTs to main.cgi the new password XOR-ed with a hash of seed plus old password, along with a
 * hash of seed plus new password. Only after the POST is accepted does it update the unit's PARAMS
 * row and log the passwords again. Every failure is raised as a ChangeAdminPasswordException whose
 * type names the failing step, so setDataBasePool must be called first or the database step always
 * fails.
 */
package com.dalvivik.sgms.daemons;

import java.io.FileOutputStream;

/**
*	This class provides a method for changing a firewall's admin
*   password.  You must provide a properly initialized Firewall
*	object, the old password and the new password.
*/
public class AdminPassword {

	/**
	 * Stays null until setDataBasePool is called; a null pool makes the database step fail with
	 * DATABASE_ERROR after the firewall has already taken the new password.
	 */
	private com.dalvivik.sgms.database.DataBaseConnectionPool pool = null;
	private com.dalvivik.sgms.daemons.Firewall fw = null;
	/**
	 * Joined directly to the unit id and ".pwd" to form the log file path, so any separator must
	 * already be part of it.
	 */
	private String schedulerPrefsDir = null;

	public AdminPassword (com.dalvivik.sgms.daemons.Firewall fw, String schedulerPrefsDir) 
	{
		this.fw = fw;
		this.schedulerPrefsDir = schedulerPrefsDir;
	}

	public void setDataBasePool (com.dalvivik.sgms.database.DataBaseConnectionPool myPool) {
		this.pool = myPool;
	}

	/**
	 * Does nothing if no firewall was given; taskId is used only when the firewall has no nodeId,
	 * to find its unitid in TASKS.
	 */
	public void changePassword (String oPass, String nPass, String taskId) throws com.dalvivik.sgms.daemons.ChangeAdminPasswordException {

		if (fw==null) return;
		String ip = fw.get("ip");
		Object shell = null;
		Object sonicInt = null;

		// An error already set by the failed login is kept; the generic -2 error is added only
		// when none exists.
		if (fw.login() != true ) 
		{
			if (fw.getSimpleError() == null) 
			{
				com.dalvivik.sgms.util.SimpleError simpError = 
					new com.dalvivik.sgms.util.SimpleError (-2);
				fw.setSimpleError(simpError);
			}
			com.dalvivik.sgms.daemons.ChangeAdminPasswordException cape =
				new com.dalvivik.sgms.daemons.ChangeAdminPasswordException(
					"changePassword(): rNum missing");
			cape.type = ChangeAdminPasswordException.COULD_NOT_ACQUIRE;
			throw cape;
		}


		// Both hashes below are taken over this seed joined with a password, so without it no
		// request can be built.
		String rNumStr = fw.get("randomSeedHash");
		if (rNumStr==null) 
		{
			com.dalvivik.sgms.util.SimpleError simpError = 
				new com.dalvivik.sgms.util.SimpleError (-33,
					"Invalid seed hash received from firewall");
			fw.setSimpleError(simpError);
			com.dalvivik.sgms.daemons.ChangeAdminPasswordException cape =
				new com.dalvivik.sgms.daemons.ChangeAdminPasswordException(
				"changePassword(): rNum missing");
			cape.type = ChangeAdminPasswordException.MISSING_RANDOM_HASH;
			throw cape;
		}

		/**
		*	Before we try to change the password, log in the password change request.
		*/
		try
		{
			// The log file is named by serial number, or by IP when the firewall reports none, and
			// is written before anything changes.
			String sn = fw.getSerialNumber();
			if (sn==null) sn=ip;
			logPasswords(sn, oPass, nPass);
		} 
		catch (Exception e)
		{
			com.dalvivik.sgms.util.SimpleError simpError = 
				new com.dalvivik.sgms.util.SimpleError (-33,
					"Could not complete change password request.");
			fw.setSimpleError(simpError);
			com.dalvivik.sgms.util.SGMSUtil.debugOut(
				"password log attempt failed for "+fw.getSerialNumber());
			com.dalvivik.sgms.daemons.ChangeAdminPasswordException cape =
				new com.dalvivik.sgms.daemons.ChangeAdminPasswordException(
				"changePassword(): error persisting password to file->"+
				e.getMessage());
			cape.type = ChangeAdminPasswordException.FILE_WRITE_ERROR;
			throw cape;
		}


		StringBuffer sb = new StringBuffer("");


		String myPasswordHash = null;
		// The first 32 characters of this hash act as the XOR key below, so the hash string must
		// be at least 32 characters long.
		com.dalvivik.sgms.util.md hashFunc = new com.dalvivik.sgms.util.md(rNumStr+oPass);
		hashFunc.calc();
		myPasswordHash = hashFunc.toString();
		byte[] res = new byte[32];


		// the new password travels xor-ed into the 32 characters of the hash, so it can be no longer
		if (nPass.length() > 32)
		{
			com.dalvivik.sgms.daemons.ChangeAdminPasswordException cape =
				new com.dalvivik.sgms.daemons.ChangeAdminPasswordException(
				"changePassword(): new password longer than 32 characters");
			cape.type = ChangeAdminPasswordException.PASSWORD_NOT_CHANGED;
			throw cape;
		}
		// Unused positions stay zero, so for "abc" bytes 3 to 31 of the result equal the hash
		// characters unchanged; each char keeps only its low 8 bits.
		byte[] newPassArr = new byte[32];
		for (int i=0; i< nPass.length(); i++) newPassArr[i] = (byte) nPass.charAt(i);

		for (int i=0; i<32; i++)
		{
			// For example, hash character '7' (0x37) XOR 'a' (0x61) gives 0x56, 'V'.
			res[i] = (byte) (myPasswordHash.charAt(i) ^ newPassArr[i]);
		}

		String xoredPass = new String(res);


		hashFunc = new com.dalvivik.sgms.util.md(rNumStr+nPass);
		hashFunc.calc();
		String clientHash2 = hashFunc.toString();

		String xoredPassEnc = 
			com.dalvivik.sgms.util.SGMSUtil.urlEncode(xoredPass);
		String clientHashEnc = 
			com.dalvivik.sgms.util.SGMSUtil.urlEncode(clientHash2);

		// oPass, nPass and configPass are sent empty; the passwords travel only in the two
		// clientHash fields.
		String config = 
			"cgiaction=setAdminPass&rNum="+rNumStr+"&clientHash="+
			xoredPassEnc+"&clientHash2="+
			clientHashEnc+"&oPass=&nPass=&configPass=";


		try
		{
			// The exception thrown on a false result is caught by the catch below, so it surfaces
			// as ERROR_DURING_POST with the PASSWORD_NOT_CHANGED message embedded.
			boolean result = fw.postConfiguration(config, true, "main.cgi", false);
			if (result != true) 
			{
				com.dalvivik.sgms.daemons.ChangeAdminPasswordException cape =
					new com.dalvivik.sgms.daemons.ChangeAdminPasswordException(
					"changePassword(): POST succeeded, but password unchanged");
				cape.type = ChangeAdminPasswordException.PASSWORD_NOT_CHANGED;
				throw cape;
			}
		} 
		catch (Exception e) 
		{
			com.dalvivik.sgms.daemons.ChangeAdminPasswordException cape =
				new com.dalvivik.sgms.daemons.ChangeAdminPasswordException(
				"changePassword(): error during POST->"+e.getMessage());
			cape.type = ChangeAdminPasswordException.ERROR_DURING_POST;
			throw cape;
		}


		// A null or blank value is filled from the database: nodeId from TASKS by taskId, then
		// serial from PARAMS by that id.
		String fwId = fw.get("nodeId");
		String serialNumber = fw.get("serial");

		com.dalvivik.sgms.database.DataBaseConnectionPool dbPool = pool;
		java.sql.ResultSet rs = null;
		try
		{
			if (dbPool==null) throw new Exception("no pool connection");

			sb.setLength(0);
			com.dalvivik.sgms.util.SGMSUtil dbUtil = new 
				com.dalvivik.sgms.util.SGMSUtil(dbPool);

			if (fwId==null || fwId.trim().length()==0)
			{
				sb.setLength(0);
				sb.append("SELECT unitid FROM "+
					dbPool.getTablePrefix()+
					"TASKS ");
				sb.append("WHERE TASKID="+
					dbPool.delimitDBColumnValue(
					taskId));
				com.dalvivik.sgms.util.SGMSUtil.debugOut(sb.toString());
				rs = dbUtil.executeQuery(sb.toString());

				if (rs.next()) 
				{
					fwId = rs.getString("unitid");
					if (fwId==null) fwId="";
				} 
				else throw new Exception("Firewall "+ip+" not in TASKS table");
				// Each result set is freed right after use; the finally block only handles one
				// left open by an exception.
				rs = dbPool.freeResultSet(rs);
			}

			if (serialNumber==null || serialNumber.trim().length()==0)
			{
				sb.setLength(0);
				sb.append("SELECT serial FROM "+
					dbPool.getTablePrefix()+
					"PARAMS ");
				sb.append("WHERE ID="+
					dbPool.delimitDBColumnValue(
					fwId));
				com.dalvivik.sgms.util.SGMSUtil.debugOut(sb.toString());
				rs = dbUtil.executeQuery(sb.toString());

				if (rs.next()) 
				{
					serialNumber = rs.getString("serial");
					if (serialNumber==null) serialNumber="";
				} 
				else throw new Exception("Firewall "+ip+" not in PARAMS table");
				rs = dbPool.freeResultSet(rs);
			}

			String password_enc = "0";
			// Reads the PCI setting through the global pool reference, not the pool field.
			com.dalvivik.sgms.manager.ParamsManager pMgr =
				com.dalvivik.sgms.manager.ParamsManager.getReference(
				com.dalvivik.sgms.database.DataBaseConnectionPool.getReference());
			if (pMgr.isPCICompliant())
			{
				// From here on nPass holds the encrypted form, which is what the later
				// logPasswords calls receive and encrypt again.
				nPass = com.dalvivik.sgms.util.SGMSUtil.encrypt(nPass);
				password_enc = "1";
			}

			sb.setLength(0);
			sb.append("UPDATE "+
				dbPool.getTablePrefix()+
				"PARAMS ");
			sb.append(
				"SET PASSWORD="+
				dbPool.delimitDBColumnValue(nPass) + "," +
				"PASSWORD_ENC="+
				dbPool.delimitDBColumnValue(password_enc)+
				" WHERE ID="+
				dbPool.delimitDBColumnValue(fwId));
			dbUtil.executeUpdate(sb.toString());

		} 
		catch (Exception e) 
		{
			try
			{
				// The passwords are still logged under the serial number after a database failure;
				// a failure of this log is only printed.
				logPasswords(serialNumber, oPass, nPass);
			} 
			catch (Exception e2)
			{
				com.dalvivik.sgms.util.SGMSUtil.debugOut(
					"AdminPassword.changePassword(): log attempt failed "+
					"after DB error ");
			}

			// Reaching here means the firewall accepted the POST, so no firewall error is left;
			// the exception type carries the cause.
			fw.setSimpleError(null);
			com.dalvivik.sgms.daemons.ChangeAdminPasswordException cape =
						new com.dalvivik.sgms.daemons.ChangeAdminPasswordException(
						"changePassword(): error persisting to RDBMS->"+e.getMessage());
			cape.type = ChangeAdminPasswordException.DATABASE_ERROR;
			throw cape;
		} 
		finally 
		{
			rs = com.dalvivik.sgms.database.DataBaseConnectionPool.freeResultSet(rs);
		}

		try
		{
			// Rewrites the file written before the POST whenever the serial number matches the
			// name used then.
			logPasswords(serialNumber, oPass, nPass);
		} 
		catch (Exception e)
		{
			fw.setSimpleError(null);
			com.dalvivik.sgms.util.SGMSUtil.debugOut(
				"password log attempt failed");
			com.dalvivik.sgms.daemons.ChangeAdminPasswordException cape =
						new com.dalvivik.sgms.daemons.ChangeAdminPasswordException(
						"changePassword(): error persisting password to file->"+e.getMessage());
			cape.type = ChangeAdminPasswordException.FILE_WRITE_ERROR;
			throw cape;
		}

	} // end changePassword()

	/**
	 * Despite the parameter name, callers pass a serial number or an IP; writes one line of the
	 * form [old=...][new=...].
	 */
	private void logPasswords(String ip, String oPass, String nPass) throws Exception
	{
		    // encrypted as PARAMS holds a password in PCI mode; SGMSUtil.decrypt reads them back
		    String oPassLogged = com.dalvivik.sgms.util.SGMSUtil.encrypt(oPass);
		    String nPassLogged = com.dalvivik.sgms.util.SGMSUtil.encrypt(nPass);
		    // Opening without append truncates the file, so each call replaces the previous record
		    // for that unit.
		    FileOutputStream lFos = new FileOutputStream(
			this.schedulerPrefsDir+ip+".pwd" );
		    lFos.write(new String("[old=").getBytes());
		    lFos.write(oPassLogged.getBytes());
		    lFos.write(new String("][new=").getBytes());
		    lFos.write(nPassLogged.getBytes());
		    lFos.write(new String("]").getBytes());
		    lFos.close();
	}


} // end class
