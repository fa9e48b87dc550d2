/*
 * Shows a non-modal dialog with an indeterminate bar, with all showing and closing done on the
 * event thread. run only queues the showing. stopThread sets m_bStopped under the dialog's lock
 * before queueing dispose, so a stop that comes before the queued show makes that show do nothing.
 */
package com.dalvivik.sgms.applets.common;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * "Please wait" box for a long request: run() on its own thread shows it, stopThread() takes it
 * down (also when called before it showed).
 */
public class AProgressDialog extends JDialog implements Runnable {
    static final long serialVersionUID = 0L;

    /**
     * Read and written only while holding the dialog's own lock.
     */
    private boolean m_bStopped = false;

    /**
     * @param owner may be null
     * @param title may be null
     * @param message the line shown over the progress bar
     */
    public AProgressDialog(Frame owner, String title, String message) {
        // Non-modal, so setVisible does not block the event thread while the request runs.
        super(owner, title == null ? "" : title, false);
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(new JLabel(message), BorderLayout.NORTH);
        panel.add(bar, BorderLayout.CENTER);
        getContentPane().add(panel);
        // The window's close button does nothing; only stopThread takes the dialog down.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        pack();
        setLocationRelativeTo(owner);
    }

    public void run() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                synchronized (AProgressDialog.this) {
                    if (!m_bStopped)
                        setVisible(true);
                }
            }
        });
    }

    public void stopThread() {
        synchronized (this) {
            m_bStopped = true;
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Queued after any pending show, so the dialog is disposed even if it was just
                // made visible.
                dispose();
            }
        });
    }
}
