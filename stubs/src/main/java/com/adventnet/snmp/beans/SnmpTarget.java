/*
 * Stand-in for the commercial SNMP API's target bean (com.adventnet.snmp.beans.SnmpTarget), which
 * is not served. Own code, written from its callers in 003 monitor/snmp (MonSNMPTarget,
 * MonSNMPAgent, MonSNMPDeviceAcquire): it holds one agent's settings and the current list of
 * object IDs, and hands all protocol work (v1, v2c, v3 USM; GET, GETNEXT, GETBULK) to snmp4j.
 *
 * Versions as the callers pass them: 0 = v1, 1 = v2c, 3 = v3. Authentication protocols: 20 none,
 * 21 MD5, 22 SHA; a privacy password adds DES. The timeout is in seconds and doubles with each
 * retry. Error codes: 0 none, 1-18 the agent's error-status, 22 no response in time, -1 any other
 * failure (bad host, unknown name, I/O).
 */
package com.adventnet.snmp.beans;

import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;

import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.TimeoutModel;
import org.snmp4j.UserTarget;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SnmpTarget
{
	private static final int ERROR_NONE = 0;
	private static final int ERROR_TIMEOUT = 22;
	private static final int ERROR_OTHER = -1;

	/** The number of rows asked for per repeating OID in a GETBULK. */
	private static final int MAX_REPETITIONS = 10;

	// Settings left unset keep these: port 161, community "public", no retry, 5 seconds.
	private String m_strHost = null;
	private int m_nPort = 161;
	private String m_strCommunity = "public";
	private int m_nRetries = 0;
	private int m_nTimeout = 5;
	private int m_nVersion = 0;
	private String m_strPrincipal = "";
	private int m_nAuthProtocol = 20;
	private String m_strAuthPassword = null;
	private String m_strPrivPassword = null;
	private String m_strContextID = null;
	private String m_strContextName = null;
	private boolean m_bLoadFromCompiledMibs = false;
	/**
	 * No setter exists here, so every GETBULK sends zero non-repeaters; the library's bean lets
	 * callers set this value.
	 */
	private int m_nNonRepeaters = 0;

	private final MibOperations m_objMibOperations = new MibOperations();
	private OID[] m_arrOIDs = null;
	private int m_nErrorCode = ERROR_NONE;
	private String m_strErrorString = "";
	private Snmp m_objSnmp = null;

	public void setTargetHost(String strHost)
	{
		m_strHost = strHost;
	}

	public void setTargetPort(int nPort)
	{
		m_nPort = nPort;
	}

	public void setCommunity(String strCommunity)
	{
		m_strCommunity = strCommunity;
	}

	public void setRetries(int nRetries)
	{
		m_nRetries = nRetries;
	}

	/**
	 * @param nTimeout seconds to wait for the first reply; each retry waits twice as long as the
	 *            one before
	 */
	public void setTimeout(int nTimeout)
	{
		m_nTimeout = nTimeout;
	}

	/**
	 * @param nVersion 0 = v1, 1 = v2c, 3 = v3
	 */
	public void setSnmpVersion(int nVersion)
	{
		m_nVersion = nVersion;
	}

	public void setPrincipal(String strPrincipal)
	{
		m_strPrincipal = strPrincipal;
	}

	/**
	 * @param nAuthProtocol 20 = none, 21 = MD5, 22 = SHA
	 */
	public void setAuthProtocol(int nAuthProtocol)
	{
		m_nAuthProtocol = nAuthProtocol;
	}

	public void setAuthPassword(String strAuthPassword)
	{
		m_strAuthPassword = strAuthPassword;
	}

	public void setPrivPassword(String strPrivPassword)
	{
		m_strPrivPassword = strPrivPassword;
	}

	/**
	 * @param strContextID the context engine ID, in hex (optionally "0x"-prefixed) or as text
	 */
	public void setContextID(String strContextID)
	{
		m_strContextID = strContextID;
	}

	public void setContextName(String strContextName)
	{
		m_strContextName = strContextName;
	}

	/**
	 * Opens the session and enters the v3 user (principal, passwords) into its USM table.
	 */
	public void create_v3_tables()
	{
		try
		{
			getSession();
		}
		catch (Exception e)
		{
			setError(ERROR_OTHER, "Cannot set up SNMPv3: " + e.getMessage());
		}
	}

	/**
	 * Kept for the callers; only MIB source files are read.
	 */
	public void setLoadFromCompiledMibs(boolean bLoadFromCompiledMibs)
	{
		m_bLoadFromCompiledMibs = bLoadFromCompiledMibs;
	}

	/**
	 * Loads the space-separated MIB files into this target's MIB loader.
	 */
	public void setMibModules(String strMibFiles) throws IOException
	{
		for (String strFile : strMibFiles.trim().split("\\s+"))
		{
			if (strFile.length() > 0)
			{
				m_objMibOperations.loadMibFile(strFile);
			}
		}
	}

	public MibOperations getMibOperations()
	{
		return m_objMibOperations;
	}

	/**
	 * Sets the object IDs for the next request. Each one is a dotted number (".1.3.6.1.2.1.1.1.0"
	 * or "1.3.6...") or a name of a loaded MIB, optionally module-qualified ("RFC1213-MIB::") and
	 * followed by an instance (".0"). If any cannot be resolved, the list is empty (null).
	 */
	public void setObjectIDList(String[] arrObjectIDs)
	{
		m_arrOIDs = new OID[arrObjectIDs.length];
		for (int i = 0; i < arrObjectIDs.length; i++)
		{
			m_arrOIDs[i] = resolve(arrObjectIDs[i]);
			if (m_arrOIDs[i] == null)
			{
				setError(ERROR_OTHER, "Unknown object ID: " + arrObjectIDs[i]);
				m_arrOIDs = null;
				return;
			}
		}
	}

	public void setObjectID(String strObjectID)
	{
		setObjectIDList(new String[]{strObjectID});
	}

	/**
	 * The current object IDs (after a request, the ones the agent answered for), or null.
	 */
	public SnmpOID[] getSnmpOIDList()
	{
		if (m_arrOIDs == null)
		{
			return null;
		}
		SnmpOID[] arr = new SnmpOID[m_arrOIDs.length];
		for (int i = 0; i < arr.length; i++)
		{
			arr[i] = new SnmpOID(m_arrOIDs[i]);
		}
		return arr;
	}

	public SnmpOID getSnmpOID()
	{
		return m_arrOIDs == null || m_arrOIDs.length == 0 ? null : new SnmpOID(m_arrOIDs[0]);
	}

	/**
	 * The i-th current object ID in dotted form with a leading dot, or null.
	 */
	public String getObjectID(int nIndex)
	{
		return m_arrOIDs == null || nIndex < 0 || nIndex >= m_arrOIDs.length ? null
				: new SnmpOID(m_arrOIDs[nIndex]).toString();
	}

	public static boolean isInSubTree(SnmpOID objRoot, SnmpOID objOID)
	{
		return objRoot != null && objOID != null && objOID.toOID().startsWith(objRoot.toOID());
	}

	public int getNonRepeaters()
	{
		return m_nNonRepeaters;
	}

	/**
	 * GET of the current object IDs. Returns the values in order, or null on failure (see the
	 * error code and string).
	 */
	public String[] snmpGetList()
	{
		PDU response = request(PDU.GET);
		return response == null ? null : toStrings(response);
	}

	/**
	 * GETNEXT of the current object IDs. On success the current object IDs move on to the ones
	 * the agent answered for, so repeated calls walk the tree. Returns null on failure, and at the
	 * end of the agent's MIB view.
	 */
	public String[] snmpGetNextList()
	{
		PDU response = request(PDU.GETNEXT);
		if (response == null)
		{
			return null;
		}
		boolean bAllEnded = true;
		for (VariableBinding vb : response.getVariableBindings())
		{
			bAllEnded &= vb.getSyntax() == SMIConstants.EXCEPTION_END_OF_MIB_VIEW;
		}
		if (bAllEnded)
		{
			setError(ERROR_OTHER, "End of MIB view reached");
			return null;
		}
		List<? extends VariableBinding> lstBindings = response.getVariableBindings();
		m_arrOIDs = new OID[lstBindings.size()];
		for (int i = 0; i < m_arrOIDs.length; i++)
		{
			m_arrOIDs[i] = lstBindings.get(i).getOid();
		}
		return toStrings(response);
	}

	/**
	 * GETBULK (v2c and v3) of the current object IDs. Row j holds what came back for the j-th
	 * object ID, one column per repetition; the rows of the non-repeaters hold one binding. Null
	 * on failure.
	 */
	public SnmpVarBind[][] snmpGetBulkVariableBindings()
	{
		if (m_nVersion == 0)
		{
			setError(ERROR_OTHER, "GETBULK is not part of SNMPv1");
			return null;
		}
		PDU response = request(PDU.GETBULK);
		if (response == null)
		{
			return null;
		}
		List<? extends VariableBinding> lstBindings = response.getVariableBindings();
		int nRequested = m_arrOIDs.length;
		int nNonRepeaters = Math.min(m_nNonRepeaters, nRequested);
		int nRepeating = nRequested - nNonRepeaters;
		int nRows = nRepeating == 0 ? 0
				: Math.max(0, lstBindings.size() - nNonRepeaters) / nRepeating;
		SnmpVarBind[][] arrResult = new SnmpVarBind[nRequested][];
		for (int j = 0; j < nRequested; j++)
		{
			arrResult[j] = new SnmpVarBind[j < nNonRepeaters ? 1 : nRows];
		}
		for (int j = 0; j < nNonRepeaters && j < lstBindings.size(); j++)
		{
			arrResult[j][0] = toVarBind(lstBindings.get(j));
		}
		for (int r = 0; r < nRows; r++)
		{
			for (int j = 0; j < nRepeating; j++)
			{
				arrResult[nNonRepeaters + j][r] = toVarBind(
						lstBindings.get(nNonRepeaters + r * nRepeating + j));
			}
		}
		return arrResult;
	}

	public int getErrorCode()
	{
		return m_nErrorCode;
	}

	public String getErrorString()
	{
		return m_strErrorString;
	}

	/**
	 * Closes the session; a later request opens a new one.
	 */
	public void releaseResources()
	{
		if (m_objSnmp != null)
		{
			try
			{
				m_objSnmp.close();
			}
			catch (IOException e)
			{
				// closing a UDP socket; nothing to report
			}
			m_objSnmp = null;
		}
	}

	private PDU request(int nType)
	{
		setError(ERROR_NONE, "");
		if (m_arrOIDs == null || m_arrOIDs.length == 0)
		{
			setError(ERROR_OTHER, "No valid object ID set");
			return null;
		}
		try
		{
			Snmp snmp = getSession();
			PDU pdu;
			if (m_nVersion == 3)
			{
				ScopedPDU scoped = new ScopedPDU();
				if (m_strContextID != null)
				{
					scoped.setContextEngineID(toOctets(m_strContextID));
				}
				if (m_strContextName != null)
				{
					scoped.setContextName(new OctetString(m_strContextName));
				}
				pdu = scoped;
			}
			else
			{
				pdu = new PDU();
			}
			for (OID oid : m_arrOIDs)
			{
				pdu.add(new VariableBinding(oid));
			}
			pdu.setType(nType);
			if (nType == PDU.GETBULK)
			{
				pdu.setNonRepeaters(m_nNonRepeaters);
				// The repetition count is fixed at MAX_REPETITIONS here, whereas the library's
				// bean takes it from a setter.
				pdu.setMaxRepetitions(MAX_REPETITIONS);
			}

			ResponseEvent<UdpAddress> event = snmp.send(pdu, getTarget());
			PDU response = event.getResponse();
			if (response == null)
			{
				if (event.getError() != null)
				{
					setError(ERROR_OTHER, event.getError().getMessage());
				}
				else
				{
					setError(ERROR_TIMEOUT, "Request timed out to " + m_strHost + ":" + m_nPort);
				}
				return null;
			}
			if (response.getType() == PDU.REPORT)
			{
				VariableBinding vb = response.size() > 0 ? response.get(0) : null;
				setError(ERROR_OTHER, "Agent reported " + (vb == null ? "an error" : vb.getOid()
						+ " (check the SNMPv3 user, protocols and passwords)"));
				return null;
			}
			if (response.getErrorStatus() != PDU.noError)
			{
				setError(response.getErrorStatus(), response.getErrorStatusText() + " (index "
						+ response.getErrorIndex() + ")");
				return null;
			}
			return response;
		}
		catch (Exception e)
		{
			setError(ERROR_OTHER, e.toString());
			return null;
		}
	}

	private Snmp getSession() throws IOException
	{
		if (m_objSnmp == null)
		{
			MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
			dispatcher.addMessageProcessingModel(new MPv1());
			dispatcher.addMessageProcessingModel(new MPv2c());
			USM usm = null;
			if (m_nVersion == 3)
			{
				SecurityProtocols protocols = SecurityProtocols.getInstance();
				protocols.addAuthenticationProtocol(new AuthMD5());
				protocols.addAuthenticationProtocol(new AuthSHA());
				protocols.addPrivacyProtocol(new PrivDES());
				usm = new USM(protocols, new OctetString(MPv3.createLocalEngineID()), 0);
				dispatcher.addMessageProcessingModel(new MPv3(usm));
			}
			Snmp snmp = new Snmp(dispatcher, new DefaultUdpTransportMapping());
			snmp.setTimeoutModel(new DoublingTimeout());
			if (usm != null)
			{
				usm.addUser(new UsmUser(new OctetString(m_strPrincipal), getAuthProtocol(),
						getAuthProtocol() == null ? null : new OctetString(m_strAuthPassword),
						getPrivProtocol(),
						getPrivProtocol() == null ? null : new OctetString(m_strPrivPassword)));
			}
			snmp.listen();
			m_objSnmp = snmp;
		}
		return m_objSnmp;
	}

	private Target<UdpAddress> getTarget() throws IOException
	{
		if (m_strHost == null)
		{
			throw new IOException("No target host set");
		}
		UdpAddress address = new UdpAddress(InetAddress.getByName(m_strHost), m_nPort);
		Target<UdpAddress> target;
		if (m_nVersion == 3)
		{
			UserTarget<UdpAddress> user = new UserTarget<UdpAddress>();
			user.setSecurityName(new OctetString(m_strPrincipal));
			user.setSecurityLevel(getPrivProtocol() != null ? SecurityLevel.AUTH_PRIV
					: getAuthProtocol() != null ? SecurityLevel.AUTH_NOPRIV : SecurityLevel.NOAUTH_NOPRIV);
			user.setVersion(SnmpConstants.version3);
			target = user;
		}
		else
		{
			CommunityTarget<UdpAddress> community = new CommunityTarget<UdpAddress>();
			community.setCommunity(new OctetString(m_strCommunity));
			community.setVersion(m_nVersion == 0 ? SnmpConstants.version1 : SnmpConstants.version2c);
			target = community;
		}
		target.setAddress(address);
		target.setRetries(m_nRetries);
		target.setTimeout(m_nTimeout * 1000L);
		return target;
	}

	private OID getAuthProtocol()
	{
		if (m_strAuthPassword == null || m_strAuthPassword.length() == 0)
		{
			return null;
		}
		return m_nAuthProtocol == 21 ? AuthMD5.ID : m_nAuthProtocol == 22 ? AuthSHA.ID : null;
	}

	private OID getPrivProtocol()
	{
		return getAuthProtocol() == null || m_strPrivPassword == null
				|| m_strPrivPassword.length() == 0 ? null : PrivDES.ID;
	}

	private OID resolve(String strObjectID)
	{
		String s = strObjectID == null ? "" : strObjectID.trim();
		int nModule = s.indexOf("::");
		if (nModule >= 0)
		{
			s = s.substring(nModule + 2);
		}
		if (s.startsWith("."))
		{
			s = s.substring(1);
		}
		if (s.length() == 0)
		{
			return null;
		}
		int nDot = s.indexOf('.');
		String strFirst = nDot < 0 ? s : s.substring(0, nDot);
		String strRest = nDot < 0 ? "" : s.substring(nDot + 1);
		try
		{
			if (Character.isDigit(strFirst.charAt(0)))
			{
				return new OID(s);
			}
			int[] arrBase = m_objMibOperations.resolveName(strFirst);
			if (arrBase == null)
			{
				return null;
			}
			OID oid = new OID(arrBase);
			if (strRest.length() > 0)
			{
				oid.append(strRest);
			}
			return oid;
		}
		catch (RuntimeException e)
		{
			return null;
		}
	}

	private OctetString toOctets(String s)
	{
		String strHex = s.startsWith("0x") || s.startsWith("0X") ? s.substring(2) : s;
		if (strHex.matches("([0-9a-fA-F]{2})+"))
		{
			return OctetString.fromHexString(strHex, (char) 0);
		}
		return new OctetString(s);
	}

	private static String[] toStrings(PDU response)
	{
		List<? extends VariableBinding> lstBindings = response.getVariableBindings();
		String[] arr = new String[lstBindings.size()];
		for (int i = 0; i < arr.length; i++)
		{
			arr[i] = new SnmpVar(lstBindings.get(i).getVariable()).toString();
		}
		return arr;
	}

	private static SnmpVarBind toVarBind(VariableBinding vb)
	{
		return new SnmpVarBind(new SnmpOID(vb.getOid()), new SnmpVar(vb.getVariable()));
	}

	private void setError(int nCode, String strMessage)
	{
		m_nErrorCode = nCode;
		m_strErrorString = strMessage;
	}

	/**
	 * Waits the target's timeout for the first try and twice the previous wait for each retry.
	 */
	private static class DoublingTimeout implements TimeoutModel
	{
		public long getRetryTimeout(int nRetryCount, int nTotalRetries, long lTargetTimeout)
		{
			return lTargetTimeout << nRetryCount;
		}

		public long getRequestTimeout(int nTotalRetries, long lTargetTimeout)
		{
			long lTotal = 0;
			for (int i = 0; i <= nTotalRetries; i++)
			{
				lTotal += lTargetTimeout << i;
			}
			return lTotal;
		}
	}
}
