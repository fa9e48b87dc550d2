/*
 * Prepares the database once per JVM under the class lock, sets the pool's statics and then hands
 * out the pool; every helper in this package calls pool() first, so the schema exists before any
 * connection is requested. sql runs plain statements on a pooled connection.
 */
package com.dalvivik.testsupport;

import com.dalvivik.sgms.database.DataBaseConnectionPool;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;

/**
 * The test database: once per JVM it re-creates the database named by -Dsgms.db, else $SGMS_DB,
 * else sgms_test, on the local MariaDB (root, no password), loads db/*.sql in name order and points
 * the DataBaseConnectionPool statics at it.
 */
public final class TestDb
{
	private static final String SERVER = "jdbc:mariadb://127.0.0.1:3306/";
	private static boolean ready = false;

	private TestDb()
	{
	}

	public static synchronized DataBaseConnectionPool pool() throws Exception
	{
		// ready is set only after every step succeeds, so a failure leaves it false and the next
		// call starts over with the drop.
		if (!ready)
		{
			String name = System.getProperty("sgms.db");
			if (name == null || name.isEmpty())
				name = System.getenv("SGMS_DB");
			if (name == null || name.isEmpty())
				name = "sgms_test";
			// basedir falls back to the working directory; a missing db folder makes listFiles
			// return null, and sort then throws NullPointerException.
			File[] files = new File(System.getProperty("basedir", "."), "db").listFiles((d, n) -> n.endsWith(".sql"));
			Arrays.sort(files);
			// allowMultiQueries lets a whole .sql file run in one execute call; the files run in
			// path order, e.g. 01_schema.sql before 02_data.sql.
			try (Connection c = DriverManager.getConnection(SERVER + "?allowMultiQueries=true", "root", "");
				 Statement s = c.createStatement())
			{
				// Dropping first gives every JVM a fresh schema; the name is only back-quoted, not
				// escaped.
				s.execute("DROP DATABASE IF EXISTS `" + name + "`");
				s.execute("CREATE DATABASE `" + name + "`");
				s.execute("USE `" + name + "`");
				for (File f : files)
					s.execute(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
			}
			DataBaseConnectionPool.setDataBaseType((byte) 5);
			DataBaseConnectionPool.setDataBaseDriver("org.mariadb.jdbc.Driver");
			DataBaseConnectionPool.setDataBaseURL(SERVER + name);
			DataBaseConnectionPool.setUser("root");
			DataBaseConnectionPool.setPassWord("");
			DataBaseConnectionPool.setDataBase(name);
			ready = true;
		}
		return DataBaseConnectionPool.getReference();
	}

	/** Runs the statements on the test database. */
	public static void sql(String... statements) throws Exception
	{
		DataBaseConnectionPool pool = pool();
		Connection c = pool.requestConnection();
		try (Statement s = c.createStatement())
		{
			for (String st : statements)
				s.execute(st);
		}
		finally
		{
			pool.freeConnection(c);
		}
	}
}
