package com.dalvivik.sgms.applets.common;

import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel that tiles the theme's background image (AppletTheme.loadTheme) behind its children; with
 * no image it paints like a JPanel.
 */
public class ImagePanel extends JPanel {
    static final long serialVersionUID = 0L;

    public ImagePanel() {
        super();
    }

    public ImagePanel(LayoutManager layout) {
        super(layout);
    }

    /**
     * A flow of components, e.g. a dialog's buttons, aligned as FlowLayout's constant says; a
     * negative value keeps FlowLayout's default (centred).
     */
    public ImagePanel(int nFlowAlign) {
        super(nFlowAlign < 0 ? new FlowLayout() : new FlowLayout(nFlowAlign));
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Image img = AppletTheme.getBackgroundImage();
        if (img == null || !isOpaque())
            return;
        int w = img.getWidth(this);
        int h = img.getHeight(this);
        if (w <= 0 || h <= 0)
            return;
        for (int y = 0; y < getHeight(); y += h)
            for (int x = 0; x < getWidth(); x += w)
                g.drawImage(img, x, y, this);
    }
}
