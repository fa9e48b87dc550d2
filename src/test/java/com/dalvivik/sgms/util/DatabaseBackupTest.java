/*
 * Tests backup and restore of a MySQL-compatible database. The first test builds a scratch install
 * directory whose mysql/bin links to wherever mysqldump sits on PATH, writes a config for a
 * scratch database, then runs DatabaseBackup in its own JVM through MainRun to back up with
 * compression, deletes the table's row and restores from the zip. The second calls
 * DatabaseBackupRunner.restoreDatabase directly, first with a wrong admin password and then with a
 * shell script as the client, and reads the script's record of its arguments. A non-null result is
 * read as a failure report and null as success.
 */
package com.dalvivik.sgms.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.testsupport.MainRun;
import com.dalvivik.testsupport.TestDb;

public class DatabaseBackupTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void restoreOfACompressedBackupBringsADroppedRowBack() throws Exception {
        DataBaseConnectionPool pool = TestDb.pool();
        Connection c = pool.requestConnection();
        // Scratch names come from the pool's database: for a catalog sgms they are sgms_bk and,
        // for the archive, sgms_bka.
        String db = c.getCatalog() + "_bk";
        try (Statement s = c.createStatement()) {
            // Both are dropped and made again so rows left by an earlier run cannot change the
            // result.
            for (String name : new String[] { db, db + "a" }) {
                s.execute("DROP DATABASE IF EXISTS " + name);
                s.execute("CREATE DATABASE " + name);
            }
            s.execute("CREATE TABLE " + db + ".T (id INT PRIMARY KEY, v VARCHAR(20))");
            s.execute("INSERT INTO " + db + ".T VALUES (1, 'Kept')");

            File inst = tmp.newFolder("Inst");
            new File(inst, "mysql").mkdir();
            // The symlink lets the code find the client tools under installDir/mysql/bin; the file
            // system must support symbolic links.
            Files.createSymbolicLink(new File(inst, "mysql/bin").toPath(), clientDir().toPath());
            // The child JVM gets the config path as a system property.
            List<String> jvm = Arrays.asList("-Dsgms.config=" + config(inst, db));

            String out = MainRun.run(jvm, DatabaseBackup.class, "--op=backup", "--bktype=complete", "-compress");
            assertTrue(out, out.contains("Database backed up successfully!"));
            // Exactly one file must be in the backup folder, a .zip named GMS_7.2_C_ followed by
            // four digits and four groups of two digits.
            File[] made = new File(inst, "backup").listFiles();
            assertEquals(1, made.length);
            assertTrue(made[0].getName(), made[0].getName().matches("GMS_7\\.2_C_\\d{4}(_\\d\\d){4}\\.zip"));

            s.execute("DELETE FROM " + db + ".T");
            out = MainRun.run(jvm, DatabaseBackup.class, "--op=restore", "--file=" + made[0]);
            assertTrue(out, out.contains("Database restored successfully"));
            try (ResultSet rs = s.executeQuery("SELECT v FROM " + db + ".T WHERE id = 1")) {
                assertTrue(rs.next());
                assertEquals("Kept", rs.getString(1));
            }
            s.execute("DROP DATABASE " + db);
            s.execute("DROP DATABASE " + db + "a");
        } finally {
            // The connection goes back to the pool even when an assertion fails.
            pool.freeConnection(c);
        }
    }

    @Test
    public void aRestoreTheClientRefusesIsReportedAsFailed() throws Exception {
        File inst = tmp.newFolder("Inst");
        new File(inst, "mysql").mkdir();
        Files.createSymbolicLink(new File(inst, "mysql/bin").toPath(), clientDir().toPath());
        // The dump is named in the backup file pattern and holds a single SELECT.
        File dump = tmp.newFile("GMS_7.2_C_2024_05_01_10_00_sgmsdb.sql");
        Files.write(dump.toPath(), "SELECT 1;\n".getBytes());
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("installDir", inst.getPath());
        params.put("dbadminlogin", "root");
        params.put("dbadminpassword", "not-the-password");
        params.put("dbhost", "127.0.0.1");
        params.put("dbport", "3306");
        // With the wrong admin password the real client fails, and restoreDatabase reports that
        // with a non-null result.
        assertNotNull(new DatabaseBackupRunner(params).restoreDatabase(dump.getPath(), 0));

        // a client that notes its arguments: the password is not among them
        File bin = tmp.newFolder("Inst2", "mysql", "bin");
        File args = new File(bin, "args");
        File client = new File(bin, "mysql");
        // The script writes its arguments to args and exits with 0, so the restore is reported as
        // successful with null.
        Files.write(client.toPath(), ("#!/bin/sh\necho \"$@\" > " + args + "\n").getBytes());
        client.setExecutable(true);
        // Setting installDir to Inst2 makes installDir/mysql/bin/mysql the script.
        params.put("installDir", bin.getParentFile().getParent());
        assertEquals(null, new DatabaseBackupRunner(params).restoreDatabase(dump.getPath(), 0));
        // The password must not appear among the client's command-line arguments.
        assertTrue(!new String(Files.readAllBytes(args.toPath())).contains("not-the-password"));
    }

    /**
     * Returns the first PATH directory holding an executable mysqldump and throws if there is
     * none.
     */
    private static File clientDir() {
        for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
            if (new File(dir, "mysqldump").canExecute()) return new File(dir);
        }
        throw new IllegalStateException("no mysqldump on PATH");
    }

    /**
     * Writes sgmsXML.cfg with one Parameter element per pair; user, password, admin login, admin
     * password and database name go through SGMSUtil.encrypt, connecting as root with an empty
     * password, while the archive name stays plain.
     */
    private File config(File inst, String db) throws Exception {
        String[][] params = { { "installDir", inst.getPath() }, { "dbtype", "MySQL" },
                { "dbdriver", "org.mariadb.jdbc.Driver" }, { "dburl", "jdbc:mariadb://127.0.0.1:3306/" + db },
                { "dbhost", "127.0.0.1" }, { "dbport", "3306" }, { "dbuser", SGMSUtil.encrypt("root") },
                { "dbpassword", SGMSUtil.encrypt("") }, { "dbadminlogin", SGMSUtil.encrypt("root") },
                { "dbadminpassword", SGMSUtil.encrypt("") }, { "dbname", SGMSUtil.encrypt(db) },
                { "archiveDBName1", db + "a" } };
        StringBuilder xml = new StringBuilder("<Configuration>\n");
        for (String[] p : params) {
            xml.append("<Parameter name=\"").append(p[0]).append("\" value=\"").append(p[1]).append("\"/>\n");
        }
        File cfg = tmp.newFile("sgmsXML.cfg");
        Files.write(cfg.toPath(), xml.append("</Configuration>\n").toString().getBytes());
        return cfg;
    }
}
