/*
 * Lists the entries of a ZIP archive on a background thread and appends them to a table inside a
 * given scroll pane. doInBackground opens the file read-only through 7-Zip-JBinding and publishes
 * each entry's path and packed size as a two-element array. Swing then hands batches of these to
 * process on the event dispatch thread, which numbers them and adds rows to the table's
 * DefaultTableModel. rowCtr and validateInterval are changed only in process, so they stay on the
 * event thread. The archive and then the file are closed in finally, and the same scroll pane is
 * returned as the result.
 */
package com.dalvivik.ws.export;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableModel;

import net.sf.sevenzipjbinding.ArchiveFormat;
import net.sf.sevenzipjbinding.IInArchive;
import net.sf.sevenzipjbinding.SevenZip;
import net.sf.sevenzipjbinding.SevenZipException;
import net.sf.sevenzipjbinding.impl.RandomAccessFileInStream;
import net.sf.sevenzipjbinding.simple.ISimpleInArchive;
import net.sf.sevenzipjbinding.simple.ISimpleInArchiveItem;

public class ZipReader extends SwingWorker<JScrollPane, String[]>
{

    /**
     * Rows added since the last revalidation must reach this count before process validates; the
     * check runs once per batch, so a single batch of 25 rows causes one validation and resets the
     * counter to 0.
     */
    private static final int VALIDATE_INTERVAL = 10;

    //keep a referene to the zip archive
    private File zipArchive = null;

    //Scroll pane holding the zip file listing table
    JScrollPane fileListPanel = null;


    //Validate the UI every n additions
    int validateInterval = 0;

    //counter for rows in List
    int rowCtr = 0;

    /**
     * The pane's viewport must hold a JTable backed by a DefaultTableModel with three columns,
     * because process casts to these types and adds three-value rows.
     */
    public ZipReader(JScrollPane fileListPanel, File zipArchive)
    {
        this.fileListPanel = fileListPanel;
        this.zipArchive = zipArchive;
    }

    /**
     * Appends the published archive entries to the listing table.
     */
    @Override protected void process(List<String[]> chunks)
    {

        // The table is found as the first child of the first JViewport among the scroll pane's
        // children.
        Component[] comp = this.fileListPanel.getComponents();
        Component table = null;
        for (int i = 0; i < comp.length; i++)
        {
            Component component = comp[i];
            if (component instanceof JViewport)
            {
                table = ((JViewport) component).getComponent(0);
                break;
            }
        }
        System.out.println("Processing Chunks --> " + chunks.size());

        for (String[] s : chunks)
        {
            // The counter runs on across batches, so after 4 rows a batch of 3 is numbered 5, 6
            // and 7.
            rowCtr++;

            ((DefaultTableModel) ((JTable) table).getModel()).addRow(new String[] { String.valueOf(rowCtr),
                                                                                    s[0],
                                                                                    String.valueOf(s[1])
            });
            validateInterval++;
        }

        if (validateInterval >= VALIDATE_INTERVAL)
        {
            System.out.println("Validating Now");
            table.validate();
            fileListPanel.validate();
            validateInterval = 0;
        }

    }

    @Override
    protected void done()
    {
        System.out.println("Finished Listing Files.");
    }

    @Override
    public JScrollPane doInBackground()
    {
        RandomAccessFile randomAccessFile = null;
        IInArchive inArchive = null;
        String[] zipContents = new String[2];
        try
        {
            randomAccessFile = new RandomAccessFile(zipArchive, "r");

            // The format is fixed to ZIP, and RandomAccessFileInStream lets the native library
            // read the file by seeking.
            inArchive = SevenZip.openInArchive(ArchiveFormat.ZIP, new RandomAccessFileInStream(randomAccessFile));

            // Getting simple interface of the archive inArchive
            ISimpleInArchive simpleInArchive = inArchive.getSimpleInterface();

            for (ISimpleInArchiveItem item : simpleInArchive.getArchiveItems())
            {

                // Each entry gets a new array because publish passes it to process later on the
                // event thread; reusing one array would let later entries overwrite rows not yet
                // shown.
                zipContents = new String[] { item.getPath(), String.valueOf(item.getPackedSize()) };

                // The outer array fills the varargs parameter with one element, so each call
                // queues exactly one row.
                this.publish(new String[][] { zipContents });
            }
        }
        catch (Throwable t)
        {
            // A failure to open or read the archive is reported here; the screen stays open with
            // the entries listed so far.
            System.err.println("Error occured: " + t);
        }
        finally
        {
            // The archive is closed before the file it reads from; each close has its own catch so
            // a failure in one still lets the other run.
            if (inArchive != null)
            {
                try
                {
                    inArchive.close();
                }
                catch (SevenZipException e)
                {
                    System.err.println("Error closing archive: " + e);
                }
            }
            if (randomAccessFile != null)
            {
                try
                {
                    randomAccessFile.close();
                }
                catch (IOException e)
                {
                    System.err.println("Error closing file: " + e);
                }
            }
        }
        // The result is the pane given to the constructor; done does not read it.
        return fileListPanel;
    }
}
