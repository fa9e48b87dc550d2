package com.dalvivik.sgms.applets.common;

import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * The look shared by the applets: selection colours and the background image that ImagePanel
 * paints. sgmsApplet.init creates one from the code base and calls loadTheme() before any panel is
 * built.
 */
public class AppletTheme {
    public static Color COLOR_FANCY_TEXT_1          = new Color(0, 64, 128);
    public static Color COMP_SELECTION_BG_COLOR     = new Color(215, 228, 248);
    public static Color COMP_SELECTION_BORDER_COLOR = new Color(49, 106, 197);
    public static Color COMP_UNSELECTION_BG_COLOR   = Color.white;
    public static Color TREE_SELECTION_BG_COLOR     = new Color(200, 218, 245);

    /** Path of the background image on the code-base server. */
    public static final String BACKGROUND_IMAGE = "/sgms/images/background.gif";

    private static Image m_imgBackground = null;

    private String protocol;
    private String host;
    private int    port;

    public AppletTheme(String protocol, String host, int port) {
        this.protocol = protocol;
        this.host     = host;
        this.port     = port;
    }

    /**
     * Fetches the background image from the server. When it can't be had the panels keep their
     * plain background.
     */
    public void loadTheme() {
        try {
            ImageIcon icon = new ImageIcon(new URL(protocol, host, port, BACKGROUND_IMAGE));
            m_imgBackground = (icon.getImageLoadStatus() == MediaTracker.COMPLETE) ? icon.getImage() : null;
        }
        catch (java.net.MalformedURLException e) {
            System.err.println("Exception:  " + e + " URL: " + BACKGROUND_IMAGE);
            m_imgBackground = null;
        }
    }

    /** Null when no background image was loaded. */
    public static Image getBackgroundImage() {
        return m_imgBackground;
    }
}
