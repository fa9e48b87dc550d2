package com.dalvivik.sgms.applets.common;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Draws an overlay image over a base image (e.g. a status mark over an icon); the result has the
 * base image's size.
 */
public class ImageMerger {
    private Image         m_imgBase;
    private Image         m_imgOverlay;
    private BufferedImage m_imgGenerated = null;

    public ImageMerger(Image baseImage, Image overlayImage) {
        m_imgBase    = baseImage;
        m_imgOverlay = overlayImage;
    }

    /**
     * False when the base image has no size yet (not loaded).
     */
    public boolean generateImage(Component observer) {
        int w = m_imgBase.getWidth(observer);
        int h = m_imgBase.getHeight(observer);
        if (w <= 0 || h <= 0)
            return false;
        m_imgGenerated = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = m_imgGenerated.createGraphics();
        g.drawImage(m_imgBase, 0, 0, observer);
        if (m_imgOverlay != null)
            g.drawImage(m_imgOverlay, 0, 0, observer);
        g.dispose();
        return true;
    }

    public Image getGeneratedImage() {
        return m_imgGenerated;
    }

    /** Drops the references; an image already handed out stays usable. */
    public void dispose() {
        m_imgBase      = null;
        m_imgOverlay   = null;
        m_imgGenerated = null;
    }
}
