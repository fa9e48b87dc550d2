package com.dalvivik.sgms.applets.common;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * Copies an image with some colours swapped: each entry of the set is {from, to}, and every
 * non-transparent pixel whose RGB equals a from colour gets the to colour (its alpha kept).
 */
public class ImageColorReplacer extends ImageMerger {
    private Vector<Color[]> m_vecReplacements;

    public ImageColorReplacer(Image baseImage, Vector<Color[]> vecColorReplacementSet) {
        super(baseImage, null);
        m_vecReplacements = vecColorReplacementSet;
    }

    /**
     * False when the base image has no size yet (not loaded).
     */
    public boolean generateImage(Component observer) {
        if (!super.generateImage(observer))
            return false;
        BufferedImage img = (BufferedImage) getGeneratedImage();
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int argb = img.getRGB(x, y);
                if ((argb >>> 24) == 0)
                    continue;
                for (Color[] pair : m_vecReplacements) {
                    if ((argb & 0xFFFFFF) == (pair[0].getRGB() & 0xFFFFFF)) {
                        img.setRGB(x, y, (argb & 0xFF000000) | (pair[1].getRGB() & 0xFFFFFF));
                        break;
                    }
                }
            }
        }
        return true;
    }

    public void dispose() {
        super.dispose();
        m_vecReplacements = null;
    }
}
