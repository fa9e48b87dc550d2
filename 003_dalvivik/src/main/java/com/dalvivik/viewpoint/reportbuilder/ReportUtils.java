/*
 * Reads the install directory from the config file for report code.
 */
package com.dalvivik.viewpoint.reportbuilder;

import com.dalvivik.sgms.util.ConfigFileReaderUtil;

/**
 * Helpers of the report builder.
 */
public class ReportUtils
{
    /** The config file's installDir, "." when it has none. */
    public static String getInstallDir()
    {
        String strInstallDir = ConfigFileReaderUtil.getConfigValue("installDir");
        // The value is trimmed, so "  /opt/app " gives "/opt/app"; null, empty and blank values
        // all give ".".
        return (strInstallDir == null || strInstallDir.trim().length() == 0) ? "." : strInstallDir.trim();
    }
}
