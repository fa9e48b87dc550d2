package com.dalvivik.sgms.applets.common;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * Copies an image with some colours swapped: each entry of the set is {from, to}, and every
 * non-transparent pixel whose RGB equals a from colour gets the to colour (its alpha kept).
 */
public class ImageColorReplacer {
    private Image           m_imgBase;
    private Vector<Color[]> m_vecReplacements;
    private BufferedImage   m_imgGenerated = null;

    public ImageColorReplacer(Image baseImage, Vector<Color[]> vecColorReplacementSet) {
        m_imgBase         = baseImage;
        m_vecReplacements = vecColorReplacementSet;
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
        g.dispose();

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int argb = m_imgGenerated.getRGB(x, y);
                if ((argb >>> 24) == 0)
                    continue;
                for (Color[] pair : m_vecReplacements) {
                    if ((argb & 0xFFFFFF) == (pair[0].getRGB() & 0xFFFFFF)) {
                        m_imgGenerated.setRGB(x, y, (argb & 0xFF000000) | (pair[1].getRGB() & 0xFFFFFF));
                        break;
                    }
                }
            }
        }
        return true;
    }

    public Image getGeneratedImage() {
        return m_imgGenerated;
    }

    /** Drops the references; an image already handed out stays usable. */
    public void dispose() {
        m_imgBase         = null;
        m_vecReplacements = null;
        m_imgGenerated    = null;
    }
}
