/*
 * Writes sgmsXML.cfg into the install directory as Parameter elements: first a fixed set for the
 * test database, whose name is read from a pooled connection's catalog, then any extra pairs.
 * Credentials and the database name pass through SGMSUtil.encrypt, while the URL and the other
 * values are written as plain text.
 */
package com.dalvivik.testsupport;

import com.dalvivik.sgms.util.SGMSUtil;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;

/**
 * A config file (the name/value form ConfigFileReader reads) in an install directory, pointing at
 * the test database as root; more name, value pairs can follow.
 */
public final class TestConfig
{
	private TestConfig()
	{
	}

	public static File write(File installDir, String... extra) throws Exception
	{
		Connection c = TestDb.pool().requestConnection();
		// The catalog names the database TestDb created, so the file points wherever the pool
		// does.
		String db = c.getCatalog();
		TestDb.pool().freeConnection(c);
		String[] params = { "installDir", installDir.getPath(), "dbtype", "MySQL", "dbdriver", "org.mariadb.jdbc.Driver",
				"dburl", "jdbc:mariadb://127.0.0.1:3306/" + db, "dbhost", "127.0.0.1", "dbport", "3306",
				"dbuser", SGMSUtil.encrypt("root"), "dbpassword", SGMSUtil.encrypt(""), "dbadminlogin", SGMSUtil.encrypt("root"),
				"dbadminpassword", SGMSUtil.encrypt(""), "dbname", SGMSUtil.encrypt(db), "archiveDBName1", db + "_archive",
				"rawSyslogDatabase", db + "_raw", "licensePath", installDir.getPath(), "scheduler.ipAddress", "127.0.0.1" };
		StringBuilder xml = new StringBuilder("<Configuration>\n");
		String[][] lists = { params, extra };
		// i + 1 < length drops a trailing name that has no value; pairs from extra follow the
		// fixed ones, so a repeated name appears twice.
		for (String[] list : lists)
			for (int i = 0; i + 1 < list.length; i += 2)
				xml.append("<Parameter name=\"").append(list[i]).append("\" value=\"").append(list[i + 1]).append("\"/>\n");
		File cfg = new File(installDir, "sgmsXML.cfg");
		// getBytes uses the platform default charset.
		Files.write(cfg.toPath(), xml.append("</Configuration>\n").toString().getBytes());
		return cfg;
	}
}
