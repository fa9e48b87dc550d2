/*
 * Builds and shows the viewer window on the Swing event thread for the file named by the first
 * argument; closing the window ends the program.
 */
package com.dalvivik.ws.export;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Example: opens the archive listing screen on the zip file named by the first argument.
 */
public class ZipViewerExample
{
    public static void main(String[] args)
    {
        // Without an argument, args[0] throws ArrayIndexOutOfBoundsException.
        final File zip = new File(args[0]);
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                ZipViewerUI ui = new ZipViewerUI(zip);
                ui.setTitle(zip.getName());
                ui.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                ui.execZipReader();
                ui.pack();
                ui.setVisible(true);
            }
        });
    }
}
