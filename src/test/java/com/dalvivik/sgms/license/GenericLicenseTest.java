/*
 * Runs GenericLicense's main through MainRun, passing an empty temporary folder as its argument,
 * and checks that the printed output reports a wrong path or a corrupted licence file.
 */
package com.dalvivik.sgms.license;

import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dalvivik.testsupport.MainRun;

public class GenericLicenseTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void toolOnAFolderWithoutLicenceReportsWrongPathOrCorrupted() throws Exception {
        // TemporaryFolder gives each run a fresh, empty folder, so no licence file can be found
        // there.
        String out = MainRun.run(Collections.<String>emptyList(), GenericLicense.class, tmp.getRoot().getPath());
        assertTrue(out, out.contains("Wrong license file path OR license file has been corrupted"));
    }
}
