/*
 * Holds one unit's data and carries out every exchange with it. Each operation starts with login,
 * reads or posts through httpGet and httpPost, which pick a plain or TLS connection from the URL,
 * and passes post answers through readStatus into firewallStatus. A failing step pushes a pair
 * onto errorStack, the reason and then a method trace, and usually leaves a code in simpleError;
 * callers such as the Scheduler drain the stack. Attributes, preferences and state are guarded by
 * the object's own lock, and acquire and postConfiguration replace or merge them under it. The
 * page-name methods and isDBConnectionAllowed are the points a subclass can override.
 */
package com.dalvivik.sgms.daemons;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.manager.LogsManager;
import com.dalvivik.sgms.manager.ParamsManager;
import com.dalvivik.sgms.util.BASE64Encoder;
import com.dalvivik.sgms.util.HTTPAndHTTPSConnection;
import com.dalvivik.sgms.util.HTTPConnection;
import com.dalvivik.sgms.util.HttpsConnect;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.SimpleError;
import com.dalvivik.sgms.util.SimpleXmlParser;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A managed unit as the Scheduler sees it: its attributes (ip, user, password, port, httpsMgmt,
 * serial, nodeId, ...), the preferences and state last acquired from it, and its pending tasks.
 * It talks to the unit's web interface over HTTP, or HTTPS when httpsMgmt is "1": it logs in by
 * posting username and password, reads the state document (getFileName(1)) and the preferences
 * file (getFileName(2)), and posts configuration (getCGITag(2)) and firmware (getCGITag(1)).
 * The unit answers posts with a status document whose result is "1" on success. ESA, ESV, SSLVPN
 * and CDP override the pages and the login of their kind of unit.
 */
public class Firewall implements Cloneable
{
	/**
	 * Each code takes the next value of errorMaxCode when the class loads, so the codes run 0 to 3
	 * in declaration order and index errorMsgs; a new code needs its message at the same position.
	 */
	public static int errorMaxCode = 0;
	public static final int errorOk = errorMaxCode++;
	public static final int errorMethodTrace = errorMaxCode++;
	public static final int errorError = errorMaxCode++;
	public static final int errorMissingCredentials = errorMaxCode++;
	public static final String errorMsgs[] =
	{
		"no error",
		"method: Firewall.",
		"error: ",
		"missing ip address, user or password"
	};

	/** Statement text that syncStatus of the subclasses builds once. */
	protected static String m_strUpdateAddStatePstmt = null;

	/**
	 * Filled by failing operations and emptied by whoever reports them, such as
	 * Scheduler.logErrorStack; nothing in this class clears it on success.
	 */
	public Stack errorStack = new Stack();
	/**
	 * The outcome code of the last login or acquire; it is null after success, so callers test it
	 * before reading it.
	 */
	public SimpleError simpleError = null;
	/** The state last acquired, keyed by dotted path below firewallState. */
	public HashMap firewallState = new HashMap();
	/** The status document of the last login or post; null before either. */
	public HashMap firewallStatus = null;
	/**
	 * Both times are recorded only when the debug mode is above 1: the first acquire sets the
	 * first one, and later acquires set the second.
	 */
	public Date firewallObjectAcquired = null;
	public Date firewallObjectAcquiredAgain = null;

	private String name = "Firewall";
	private HashMap attributes = new HashMap();
	private HashMap preferences = new HashMap();
	private Vector tasks = new Vector();

	public Firewall(String ip, String user, String password)
	{
		set("ip", ip);
		set("user", user);
		set("password", password);
	}

	// attributes

	public synchronized String get(String key)
	{
		return (String) attributes.get(key);
	}

	public synchronized void set(String key, String value)
	{
		attributes.put(key, value);
	}

	/** All attributes as name=value lines, sorted by name. */
	public synchronized String getAll()
	{
		return lines(attributes);
	}

	private static String lines(HashMap map)
	{
		StringBuffer sb = new StringBuffer();
		// Copying into a TreeMap sorts the lines by key, so ip comes before port, and port before
		// user.
		TreeMap sorted = new TreeMap(map);
		for (Iterator it = sorted.keySet().iterator(); it.hasNext(); )
		{
			String key = (String) it.next();
			sb.append(key + "=" + sorted.get(key) + "\n");
		}
		return sb.toString();
	}

	public void crackNvp(String input, HashMap map, String delim)
	{
		PrefGroup.crackNvp(input, map, null, delim);
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String toString()
	{
		return name + " " + getAll();
	}

	public String getSerialNumber()
	{
		return get("serial");
	}

	// preferences

	public synchronized HashMap getPreference()
	{
		// Returns the live map, not a copy; acquire and clearPreference replace it, so a caller
		// holding it keeps the old map.
		return preferences;
	}

	/** The preference's value, "" when the unit has none. */
	public synchronized String getPreference(String key)
	{
		String value = (String) preferences.get(key);
		return (value == null) ? "" : value;
	}

	public synchronized void setPreference(String key, String value)
	{
		preferences.put(key, value);
	}

	public synchronized void clearPreference()
	{
		preferences = new HashMap();
	}

	/** A preferences file was read and it carries its checksum. */
	public synchronized boolean isPrefsValid()
	{
		// A map filled only by setPreference or postConfiguration, without a checksum key, does
		// not count, so callers acquire again before relying on it.
		return preferences.containsKey("checksum");
	}

	// tasks

	public int getTaskCount()
	{
		return tasks.size();
	}

	/** A task row, in the order of TaskManager.columns. */
	public String[] getTask(int i)
	{
		return (String[]) tasks.get(i);
	}

	/**
	 * The vector is taken over, not copied; ExecuteTask passes a new one each round.
	 */
	void setTasks(Vector rows)
	{
		tasks = rows;
	}

	// errors

	public SimpleError getSimpleError()
	{
		return simpleError;
	}

	public void setSimpleError(SimpleError error)
	{
		simpleError = error;
	}

	public String getErrorString(SimpleError error)
	{
		return ParamsManager.getReference().getErrorString(error);
	}

	public SimpleXmlParser getSimpleXmlParser()
	{
		return new SimpleXmlParser();
	}

	// the unit's pages

	/** "http://ip[:port]", or https when httpsMgmt is "1"; null when there is no ip. */
	public String getPartialURL()
	{
		String ip = get("ip");
		if (ip == null || ip.trim().length() == 0)
			return null;
		String port = get("port");
		String scheme = "1".equals(get("httpsMgmt")) ? "https://" : "http://";
		return scheme + ip.trim() + ((port == null || port.trim().length() == 0) ? "" : ":" + port.trim());
	}

	/** 1 firmware upload, 2 configuration post, 4 login, 5 logout. */
	public String getCGITag(int which)
	{
		switch (which)
		{
			case 1: return "upload.cgi";
			case 2: return "main.cgi";
			case 4: return "login.cgi";
			case 5: return "logout.cgi";
			// Any other number gives "", which leaves the URL ending in "/".
			default: return "";
		}
	}

	/** 1 is the form field that carries the firmware file. */
	public String getNameTagValue(int which)
	{
		return (which == 1) ? "firmware" : null;
	}

	/** 1 the state document, 2 the preferences file. */
	public String getFileName(int which)
	{
		switch (which)
		{
			case 1: return "state.xml";
			case 2: return "prefs.exp";
			default: return "";
		}
	}

	public boolean isMissingLoginIP()
	{
		String ip = get("ip");
		return ip == null || ip.trim().length() == 0;
	}

	public boolean isMissingLoginCredentials()
	{
		String user = get("user");
		String password = get("password");
		// A user or password that is null or empty counts as missing; the ip check trims its
		// value, but this one does not.
		return user == null || user.length() == 0 || password == null || password.length() == 0;
	}

	public boolean isMissingAccessInfo()
	{
		return isMissingLoginIP() || isMissingLoginCredentials();
	}

	/** Whether this object may write to the database (logs, state). */
	public boolean isDBConnectionAllowed()
	{
		return true;
	}

	/** The text of the state's additionalState element, "" when it has none. */
	public String extractAdditionalState(String state)
	{
		int begin = state.indexOf("<additionalState>");
		int end = state.indexOf("</additionalState>");
		// Only the first element is taken; when the closing tag is missing or comes before the
		// opening one, the result is "".
		return (begin == -1 || end < begin) ? "" : state.substring(begin + "<additionalState>".length(), end);
	}

	/** The serial the unit reported matches the serial expected of it, when one is expected. */
	public boolean checkSerial()
	{
		String expected = get("serial");
		String reported = (firewallStatus == null) ? null : (String) firewallStatus.get("serialNumber");
		// A mismatch is tolerated when nothing is expected or the unit reported no serial, and the
		// comparison ignores case.
		if (expected == null || expected.length() == 0 || reported == null || reported.equalsIgnoreCase(expected))
			return true;
		errorStack.push(new SimpleError(errorError, "unit reports serial " + reported + ", expected " + expected));
		return false;
	}

	/** Writes the outcome of an operation to the unit's log, FYI when ok is 1, else a warning. */
	public void updateGMSLogs(int ok, String operation, String message)
	{
		SGMSUtil.debugOut("Firewall " + get("nodeId") + " " + operation + ": " + message, 2);
		// The debug line is always written; the log entries are written only when the object may
		// use the database.
		if (!isDBConnectionAllowed())
			return;
		LogsManager logs = (LogsManager) LogsManager.getReference(DataBaseConnectionPool.getReference());
		String nodeId = (get("nodeId") == null) ? "" : get("nodeId");
		if (ok == 1)
			logs.addNewLogFYI(nodeId, "", message, "", "");
		else
			logs.addNewLogWarning(nodeId, "", message, "", "");
	}

	// HTTP(S)

	private HTTPAndHTTPSConnection connection(String url)
	{
		// The scheme decides the connection class, so the same calling code serves both http and
		// https units.
		return url.startsWith("https:") ? (HTTPAndHTTPSConnection) new HttpsConnect() : new HTTPConnection();
	}

	/** The page at url, or null (with the reason on errorStack) when it can't be read. */
	public String httpGet(String url)
	{
		try
		{
			HTTPAndHTTPSConnection con = connection(url);
			return con.convertPageToString(con.doGet(url));
		}
		catch (Exception e)
		{
			errorStack.push(new SimpleError(errorError, "GET " + url + " failed", e));
			errorStack.push(new SimpleError(errorMethodTrace, "httpGet"));
			return null;
		}
	}

	/** The answer to posting data to url, or null (with the reason on errorStack). */
	public String httpPost(String url, String data)
	{
		try
		{
			HTTPAndHTTPSConnection con = connection(url);
			return con.convertPageToString(con.doPost(url, data));
		}
		catch (Exception e)
		{
			errorStack.push(new SimpleError(errorError, "POST " + url + " failed", e));
			errorStack.push(new SimpleError(errorMethodTrace, "httpPost"));
			return null;
		}
	}

	/** Reads a status answer into firewallStatus; true when its result is "1". */
	private boolean readStatus(String answer, String method)
	{
		// A null answer and one that does not parse both end as "no status answer"; firewallStatus
		// is replaced only when the answer parses.
		HashMap map = (answer == null) ? null : getSimpleXmlParser().parseXmlString(answer);
		if (map == null)
		{
			errorStack.push(new SimpleError(errorError, "no status answer"));
			errorStack.push(new SimpleError(errorMethodTrace, method));
			return false;
		}
		// Keys are taken from below the status element, so result and serialNumber are read as
		// plain keys.
		firewallStatus = SimpleXmlParser.normalizeMap(map, "status");
		if ("1".equals(firewallStatus.get("result")))
			return true;
		errorStack.push(new SimpleError(errorError, "failure response " + firewallStatus.get("result")));
		errorStack.push(new SimpleError(errorMethodTrace, method));
		return false;
	}

	// operations on the unit

	public boolean login()
	{
		// A code is set before any step so that every early return carries one; it is cleared once
		// the unit accepts the login, before the serial check.
		simpleError = new SimpleError(-3);
		if (isMissingAccessInfo())
		{
			// The missing ip is tested first, so a unit that lacks both an ip and credentials gets
			// the ip code.
			simpleError = new SimpleError(isMissingLoginIP() ? -69 : -63);
			errorStack.push(new SimpleError(errorMissingCredentials));
			errorStack.push(new SimpleError(errorMethodTrace, "login"));
			return false;
		}
		String url = getPartialURL() + "/" + getCGITag(4);
		SGMSUtil.debugOut("URL in login: " + url, 2);
		// User and password are url-encoded so that characters such as & or = in them don't split
		// the form.
		String answer = httpPost(url, "username=" + SGMSUtil.urlEncode(get("user")) + "&password=" + SGMSUtil.urlEncode(get("password")));
		if (answer == null)
		{
			simpleError = new SimpleError(-65);
			return false;
		}
		if (!readStatus(answer, "login"))
		{
			// A status result of "3" selects a separate code from every other failed result.
			simpleError = new SimpleError("3".equals(firewallStatus == null ? null : firewallStatus.get("result")) ? -53 : -2);
			return false;
		}
		simpleError = null;
		if (firewallStatus.get("randomSeedHash") != null)
			set("randomSeedHash", (String) firewallStatus.get("randomSeedHash"));
		// A serial mismatch makes the login fail after simpleError has been cleared, which is why
		// acquire supplies its own code when it finds none.
		return checkSerial();
	}

	public boolean logout()
	{
		String partialURL = getPartialURL();
		// Without an ip there is nothing to call and the result is false; success means only that
		// the page answered.
		return partialURL != null && httpGet(partialURL + "/" + getCGITag(5)) != null;
	}

	public boolean acquire()
	{
		return acquire(null);
	}

	/**
	 * Logs in and reads the unit's state and preferences. prefsDir is where the caller keeps
	 * preferences files; the unit's file is only read here.
	 */
	public boolean acquire(String prefsDir)
	{
		simpleError = new SimpleError(-77);
		if (isMissingLoginIP())
		{
			simpleError = new SimpleError(-69);
			updateGMSLogs(0, "acquire", "Acquire Failed: Invalid IP Address");
			return false;
		}
		if (!login())
		{
			if (simpleError == null)
				simpleError = new SimpleError(-2);
			errorStack.push(new SimpleError(errorError, get("ip") + " login failed"));
			errorStack.push(new SimpleError(errorMethodTrace, "acquire"));
			updateGMSLogs(0, "acquire", "Acquire Failed: Login error: " + getErrorString(simpleError));
			return false;
		}
		// The preferences file is fetched only when the state document parsed; if either step
		// fails, the code tells whether the state request itself returned nothing.
		String state = httpGet(getPartialURL() + "/" + getFileName(1));
		HashMap map = (state == null) ? null : getSimpleXmlParser().parseXmlString(state);
		String prefs = (map == null) ? null : readPrefsFile();
		if (prefs == null)
		{
			simpleError = new SimpleError(state == null ? -73 : -72);
			errorStack.push(new SimpleError(errorError, "state request failed"));
			errorStack.push(new SimpleError(errorMethodTrace, "acquire"));
			updateGMSLogs(0, "acquire", "Acquire Failed: State request failed");
			return false;
		}
		HashMap prefsMap = crackPrefs(prefs.trim());
		// State and preferences are swapped together under the object's lock, so synchronized
		// readers such as getAllState never see one from this acquire and the other from an
		// earlier one.
		synchronized (this)
		{
			firewallState = SimpleXmlParser.normalizeMap(map, "firewallState");
			preferences = prefsMap;
		}
		String serial = (String) firewallState.get("autoUpdatePost.fwUpdateRequest.serialNumber");
		// The serial the unit reports is adopted only when none is known, so a configured serial
		// is never overwritten here.
		if (serial != null && (get("serial") == null || get("serial").length() == 0))
			set("serial", serial);
		Date d = new Date();
		set("lastAcquired", d.toString());
		set("lastAcquiredTime", Long.toString(d.getTime()));
		if (SGMSUtil.getDebugMode() > 1)
		{
			if (firewallObjectAcquired == null)
				firewallObjectAcquired = d;
			else
				firewallObjectAcquiredAgain = d;
		}
		// acquire leaves the session open; it never calls logout.
		simpleError = null;
		updateGMSLogs(1, "acquire", "Acquire Succeeded");
		return true;
	}

	/** The state as name=value lines, sorted by name. */
	public synchronized String getAllState()
	{
		return lines(firewallState);
	}

	/** The url-encoded name=value pairs of a preferences file or post, decoded. */
	private static HashMap crackPrefs(String pairs)
	{
		HashMap map = new HashMap();
		PrefGroup.crackNvp(pairs, map, null, "&");
		// Only values are decoded, so "a=x%20y" gives a mapped to "x y". A put on a key already
		// present doesn't change the map's structure, so the iteration isn't disturbed.
		for (Iterator it = map.keySet().iterator(); it.hasNext(); )
		{
			String key = (String) it.next();
			map.put(key, SGMSUtil.urlDecode((String) map.get(key)));
		}
		return map;
	}

	/** The unit's preferences file as it sends it, or null. */
	private String readPrefsFile()
	{
		return httpGet(getPartialURL() + "/" + getFileName(2));
	}

	public String getPrefsFile()
	{
		return getPrefsFile(true);
	}

	/** The preferences file, base64 encoded; null when it can't be read. autoClose logs out after. */
	public String getPrefsFile(boolean autoClose)
	{
		String prefs = login() ? readPrefsFile() : null;
		// Logout happens even when the login failed, and getBytes uses the platform's default
		// charset.
		if (autoClose)
			logout();
		return (prefs == null) ? null : new BASE64Encoder().encodeBuffer(prefs.getBytes());
	}

	/** Saves the unit's preferences file as dir/fileName. */
	public boolean getPrefsFile(String dir, String fileName, boolean autoClose)
	{
		String prefs = login() ? readPrefsFile() : null;
		if (autoClose)
			logout();
		if (prefs == null)
			return false;
		// try-with-resources closes the file on both success and failure, and an existing file is
		// overwritten.
		try (FileOutputStream out = new FileOutputStream(new File(dir, fileName)))
		{
			out.write(prefs.getBytes());
			return true;
		}
		catch (Exception e)
		{
			errorStack.push(new SimpleError(errorError, "writing " + fileName + " failed", e));
			errorStack.push(new SimpleError(errorMethodTrace, "getPrefsFile"));
			return false;
		}
	}

	/** A file from the unit, such as cert.xml; null when it can't be read. */
	public String getFile(String fileName)
	{
		// Any file name is appended to the base URL as given.
		return (getPartialURL() == null) ? null : httpGet(getPartialURL() + "/" + fileName);
	}

	public boolean postConfiguration(String postData)
	{
		return postConfiguration(postData, false, getCGITag(2), true);
	}

	/**
	 * Posts name=value pairs to the unit's cgi; true when the unit accepts them. loggedIn skips
	 * the login, autoClose logs out afterwards.
	 */
	public boolean postConfiguration(String postData, boolean loggedIn, String cgi, boolean autoClose)
	{
		if (!loggedIn && !login())
		{
			errorStack.push(new SimpleError(errorMethodTrace, "postConfiguration"));
			return false;
		}
		boolean ok = readStatus(httpPost(getPartialURL() + "/" + cgi, postData), "postConfiguration");
		if (ok)
		{
			// Once the unit accepts the pairs, they are decoded and merged into the stored
			// preferences, so the local copy reflects the change without another acquire; posting
			// "syslogServerName=fw1" makes getPreference return "fw1".
			HashMap posted = crackPrefs(postData);
			synchronized (this)
			{
				preferences.putAll(posted);
			}
		}
		// With autoClose the session closes whether or not the post succeeded.
		if (autoClose)
			logout();
		return ok;
	}

	/** Logs in and uploads dir/file as the unit's firmware. */
	public boolean postFirmwareFile(String dir, String file)
	{
		if (!login())
		{
			errorStack.push(new SimpleError(errorMethodTrace, "postFirmwareFile"));
			return false;
		}
		// saveSettings is always true here, and the session is closed whatever the upload's
		// outcome.
		boolean ok = uploadFirmware(new File(dir, file).getPath(), true, new SimpleError());
		logout();
		return ok;
	}

	/**
	 * Uploads the firmware file to a unit logged in to; saveSettings keeps its configuration. On
	 * failure lastHttpError holds the reason.
	 */
	public boolean uploadFirmware(String firmwareFile, boolean saveSettings, SimpleError lastHttpError)
	{
		String url = getPartialURL() + "/" + getCGITag(1) + "?saveSettings=" + (saveSettings ? "on" : "off");
		String answer = null;
		try
		{
			HTTPAndHTTPSConnection con = connection(url);
			// The file is posted under the field name from getNameTagValue(1); an exception leaves
			// answer null, so readStatus then records no status answer.
			answer = con.convertPageToString(con.doPost(url, new File(firmwareFile), getNameTagValue(1)));
		}
		catch (Exception e)
		{
			errorStack.push(new SimpleError(errorError, "upload to " + url + " failed", e));
		}
		if (readStatus(answer, "uploadFirmware"))
			return true;
		// The caller's error object is filled in place, and only on failure.
		lastHttpError.setError(SimpleError.SGMS_ERROR_UPLOADING_FIRMWARE);
		lastHttpError.setArg("firmware upload to " + get("ip") + " failed");
		return false;
	}

	/** The FORM actions and INPUT values of a page, keyed form.action and input.name. */
	public HashMap parseFormInput(String page)
	{
		HashMap map = new HashMap();
		if (page == null)
			return map;
		// Only the first form's action is kept. Inputs without a name are skipped, one without a
		// value maps to "", and a repeated name keeps its last value; <input name="a" value="1">
		// gives input.a=1.
		Matcher form = Pattern.compile("<form[^>]*action=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(page);
		if (form.find())
			map.put("form.action", form.group(1));
		Matcher input = Pattern.compile("<input([^>]*)>", Pattern.CASE_INSENSITIVE).matcher(page);
		while (input.find())
		{
			Matcher name = Pattern.compile("name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(input.group(1));
			Matcher value = Pattern.compile("value=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(input.group(1));
			if (name.find())
				map.put("input." + name.group(1), value.find() ? value.group(1) : "");
		}
		return map;
	}

	/**
	 * Reads the unit's state and writes its serial, product code and firmware version to the
	 * unit's row (id).
	 */
	public boolean syncStatus(String id, ParamsManager paramsManager)
	{
		if (!login())
			return false;
		String state = httpGet(getPartialURL() + "/" + getFileName(1));
		HashMap map = (state == null) ? null : getSimpleXmlParser().parseXmlString(state);
		if (map == null)
		{
			errorStack.push(new SimpleError(errorError, "state request failed"));
			errorStack.push(new SimpleError(errorMethodTrace, "syncStatus"));
			return false;
		}
		HashMap status = SimpleXmlParser.normalizeMap(map, "firewallState");
		String[] names = {"serial", "modelCode", "fVersion"};
		String[] keys = {"serialNumber", "productCode", "firmwareVersion"};
		Vector columns = new Vector();
		Vector values = new Vector();
		// Only reported values become columns, each named like the attribute it also sets; if the
		// unit reports only serialNumber and firmwareVersion, the columns are serial and fVersion.
		// The session is left open.
		for (int i = 0; i < names.length; i++)
		{
			String value = (String) status.get("autoUpdatePost.fwUpdateRequest." + keys[i]);
			if (value != null)
			{
				columns.addElement(names[i]);
				values.addElement(value);
				set(names[i], value);
			}
		}
		try
		{
			paramsManager.setIndependentParamValues("", id, columns, values);
			return true;
		}
		catch (SQLException e)
		{
			errorStack.push(new SimpleError(errorError, "SQL update to params failed", e));
			errorStack.push(new SimpleError(errorMethodTrace, "syncStatus"));
			return false;
		}
	}

	// copies

	public Object clone()
	{
		// The copy starts with empty credentials, which duplicate then overwrites with this
		// object's attributes.
		Firewall copy = new Firewall("", "", "");
		duplicate(copy);
		return copy;
	}

	/** Copies attributes, preferences, state and tasks into copyTo. */
	protected void duplicate(Firewall copyTo)
	{
		synchronized (this)
		{
			// The maps and the task vector are new containers holding the same entries;
			// errorStack, simpleError and the acquire times are not copied, so the copy starts
			// with an empty stack and no error.
			copyTo.name = name;
			copyTo.attributes = new HashMap(attributes);
			copyTo.preferences = new HashMap(preferences);
			copyTo.firewallState = new HashMap(firewallState);
			copyTo.firewallStatus = (firewallStatus == null) ? null : new HashMap(firewallStatus);
			copyTo.tasks = new Vector(tasks);
		}
	}
}
