/*
 * Lets the user pick a file in a modal chooser, then parses it into a table of unit-dialog values.
 * showDialog blocks in setVisible(true) until actionPerformed records the approved file, or none,
 * and closes the dialog. It then reads the whole file, splits it into decoded name/value pairs,
 * and maps the known names to the dialog's keys with defaults.
 */
package com.dalvivik.sgms.applets.TreeControl;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

/**
 * Picks a unit's exported preferences file (URL-encoded "name=value" pairs joined by "&") and
 * reads from it what the unit dialog fills in: SerialNumber, EncryptionKey, AuthenticationKey,
 * SchedulerIP, StandbySchedulerIP, CheckVpn and CheckStandbyVPN ("on" when the unit reaches its
 * agent through the management VPN), CheckHttps ("1"/"0"), port, httpPort and httpsPort. showDialog
 * gives them, null when the user cancels; it throws when the file cannot be read.
 */
public class ImportDialog extends JDialog implements ActionListener {
	static final long serialVersionUID = 0L;

	private JFileChooser m_chooser = new JFileChooser();
	private File m_file = null;

	public ImportDialog(Frame frame, String title) {
		super(frame, title, true);
		m_chooser.addActionListener(this);
		getContentPane().add(m_chooser, BorderLayout.CENTER);
		pack();
	}

	public Hashtable showDialog() throws Exception {
		// Modal, so this returns only after actionPerformed has closed the dialog; m_file is set
		// only on approval.
		setVisible(true);
		if (m_file == null)
			return null;
		Map<String, String> prefs = new HashMap<String, String>();
		// ISO-8859-1 maps every byte to one char, so no byte is lost before the percent escapes
		// are decoded with the same charset.
		StringTokenizer st = new StringTokenizer(new String(Files.readAllBytes(m_file.toPath()), StandardCharsets.ISO_8859_1), "&");
		while (st.hasMoreTokens()) {
			String strPair = st.nextToken();
			int idx = strPair.indexOf('=');
			// Tokens without '=' or with nothing before it are skipped. A name seen twice keeps
			// its last value; names are trimmed, values are not.
			if (idx > 0)
				prefs.put(strPair.substring(0, idx).trim(), urlDecode(strPair.substring(idx + 1)));
		}
		Hashtable<String, String> values = new Hashtable<String, String>();
		values.put("SerialNumber", pref(prefs, "serialNumber", ""));
		values.put("EncryptionKey", pref(prefs, "globalMgtSecretTagName", ""));
		values.put("AuthenticationKey", pref(prefs, "globalMgtAuthKeyTagName", ""));
		// An empty or missing globalMgtIpName falls back to syslogServerName, and then to "None".
		values.put("SchedulerIP", pref(prefs, "globalMgtIpName", pref(prefs, "syslogServerName", "None")));
		values.put("StandbySchedulerIP", pref(prefs, "globalMgtSlIpName", "None"));
		values.put("CheckVpn", "on".equals(prefs.get("globalMgtSgmsOnVpn")) ? "off" : "on");
		values.put("CheckStandbyVPN", "on".equals(prefs.get("globalMgtSlSgmsOnVpn")) ? "off" : "on");
		values.put("CheckHttps", pref(prefs, "httpsMgmt", "0"));
		values.put("httpPort", pref(prefs, "httpMgmtPort", "80"));
		values.put("httpsPort", pref(prefs, "httpsMgmtPort", "443"));
		// Picks the port that matches CheckHttps. With httpsMgmt "1" and no httpsMgmtPort the
		// result is "443"; with no httpsMgmt at all it is httpPort, "80" by default.
		values.put("port", values.get("CheckHttps").equals("1") ? values.get("httpsPort") : values.get("httpPort"));
		return values;
	}

	/**
	 * A missing name and an empty value both give the default.
	 */
	private static String pref(Map<String, String> prefs, String strName, String strDefault) {
		String strValue = prefs.get(strName);
		return (strValue == null || strValue.length() == 0) ? strDefault : strValue;
	}

	private static String urlDecode(String s) {
		try {
			// "+" becomes a space and each "%xx" becomes the byte it names.
			return java.net.URLDecoder.decode(s, "ISO-8859-1");
		}
		catch (Exception e) {
			// A malformed escape, such as a lone "%", keeps the raw text instead of failing the
			// whole import.
			return s;
		}
	}

	public void actionPerformed(ActionEvent e) {
		// Cancel also fires here with a different command, which leaves m_file null so showDialog
		// returns null.
		if (JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand()))
			m_file = m_chooser.getSelectedFile();
		setVisible(false);
		dispose();
	}
}
