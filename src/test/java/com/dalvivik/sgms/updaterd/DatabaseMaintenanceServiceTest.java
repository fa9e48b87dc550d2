/*
 * Checks that an immediate backup request, stored as the immDbBackupTime and immDbBackupType
 * settings, is carried out by the private doBackup method of DatabaseMaintenanceService. The run
 * must leave exactly one dump file under the install folder's backup directory and empty the
 * request afterwards. The install folder is temporary, and the sgms.config system property points
 * at a config written for it until finally restores the old value.
 */
package com.dalvivik.sgms.updaterd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.manager.LogsManager;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.testsupport.TestConfig;
import com.dalvivik.testsupport.TestDb;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DatabaseMaintenanceServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Behind its licence gate, an immediate backup request dumps the database with mysqldump. */
    @Test
    public void immediateBackupWritesADumpFile() throws Exception {
        DataBaseConnectionPool pool = TestDb.pool();
        File inst = tmp.newFolder("inst");
        new File(inst, "mysql").mkdir();
        // Linking mysql/bin to /usr/bin puts the system's client tools, mysqldump among them,
        // where the install-folder layout expects them.
        Files.createSymbolicLink(new File(inst, "mysql/bin").toPath(), Paths.get("/usr/bin"));
        String old = System.setProperty("sgms.config", TestConfig.write(inst).getPath());
        try {
            SGMSUtil util = new SGMSUtil(pool);
            // Using the current time as the immediate backup time makes the request due by the
            // time doBackup runs.
            util.setCosmoParam("immDbBackupTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            util.setCosmoParam("immDbBackupType", "1");
            DatabaseMaintenanceService service = new DatabaseMaintenanceService(pool);
            // The static mLogMgr is assigned by hand because the test calls doBackup directly
            // rather than starting the service.
            DatabaseMaintenanceService.mLogMgr = (LogsManager) LogsManager.getReference(pool);
            // doBackup is private, so it is reached through reflection; an exception thrown inside
            // it arrives wrapped in InvocationTargetException.
            Method doBackup = DatabaseMaintenanceService.class.getDeclaredMethod("doBackup");
            doBackup.setAccessible(true);
            doBackup.invoke(service);

            File[] made = new File(inst, "backup").listFiles((d, n) -> n.endsWith("_sgmsdb.sql"));
            assertEquals(1, made.length);
            assertTrue(new String(Files.readAllBytes(made[0].toPath())).contains("CREATE TABLE `SGMS_CONFIG`"));
            // An emptied immDbBackupTime shows that the request was consumed and will not run
            // again.
            assertEquals("", util.getCosmoParam("immDbBackupTime", "").trim());
        } finally {
            if (old == null)
                System.clearProperty("sgms.config");
            else
                System.setProperty("sgms.config", old);
        }
    }
}
