/*
 * An empty ListResourceBundle that holds no keys, so every getString call throws
 * MissingResourceException.
 */
package com.dalvivik.ws.export;

import java.util.ListResourceBundle;

/**
 * Texts of the data export screens. ZipViewerUI loads the bundle and reads no key from it yet.
 */
public class DataExportResourceBundle extends ListResourceBundle
{
    protected Object[][] getContents()
    {
        return new Object[0][];
    }
}
