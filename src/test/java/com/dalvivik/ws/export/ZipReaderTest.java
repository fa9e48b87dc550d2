/*
 * Checks that ZipReader lists a zip file's entries into the table model behind the JScrollPane it
 * is given, one row per entry holding a serial number, the entry name and its compressed size, all
 * as strings. It builds a two-entry zip, runs the reader with execute and waits with get, then
 * does the same with an empty file and expects no rows and no exception from get.
 */
package com.dalvivik.ws.export;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipReaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsEachEntryWithItsPackedSize() throws Exception {
        File zip = tmp.newFile("sample.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[] { "a.txt", "dir/b.txt" }) {
                out.putNextEntry(new ZipEntry(name));
                // Each entry holds its own name as content.
                out.write(name.getBytes());
                out.closeEntry();
            }
        }
        DefaultTableModel model = new DefaultTableModel(new Object[] { "S.No.", "File", "Size" }, 0);
        ZipReader reader = new ZipReader(new JScrollPane(new JTable(model)), zip);
        reader.execute();
        reader.get();
        // Rows may arrive after get returns, so the model is polled up to 100 times at 50 ms,
        // about 5 s.
        for (int i = 0; i < 100 && model.getRowCount() < 2; i++) {
            Thread.sleep(50);
        }
        // invokeAndWait with an empty task returns only after every event queued on the Swing
        // event thread before it has run.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(2, model.getRowCount());
        assertEquals("1", model.getValueAt(0, 0));
        assertEquals("dir/b.txt", model.getValueAt(1, 1));
        try (ZipFile read = new ZipFile(zip)) {
            // The size must equal the compressed size the zip records for that entry, compared as
            // text.
            assertEquals(String.valueOf(read.getEntry("dir/b.txt").getCompressedSize()), model.getValueAt(1, 2));
        }

        // a file that is no zip lists nothing, and the program goes on
        File notZip = tmp.newFile("notes.zip");
        DefaultTableModel none = new DefaultTableModel(new Object[] { "S.No.", "File", "Size" }, 0);
        ZipReader failing = new ZipReader(new JScrollPane(new JTable(none)), notZip);
        failing.execute();
        failing.get();
        assertEquals(0, none.getRowCount());
    }
}
