/*
 * Holds relative folder paths as constants; nothing here is computed.
 */
package com.dalvivik.viewpoint.reportbuilder;

import java.io.File;

/**
 * Where a report's charts and files go, relative to the install directory: under the web
 * application for reports made in a session, under the reports folder otherwise.
 */
public interface IConfigProvider
{
    /**
     * All four paths are built with File.separator, so on a Unix host the first one is
     * webapps/sgms/charts; callers resolve them against the install directory.
     */
    public static final String TOMCAT_FULL_CHARTS_PATH = "webapps" + File.separator + "sgms" + File.separator + "charts";
    public static final String TOMCAT_FULL_REPORTS_PATH = "webapps" + File.separator + "sgms" + File.separator + "reports";
    public static final String VP_FULL_CHARTS_PATH = "reports" + File.separator + "charts";
    public static final String VP_FULL_REPORTS_PATH = "reports";
}
