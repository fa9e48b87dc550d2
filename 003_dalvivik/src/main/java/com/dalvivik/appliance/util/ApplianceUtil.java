package com.dalvivik.appliance.util;

import com.dalvivik.viewpoint.reportbuilder.ReportUtils;

import java.io.File;

/**
 * Paths of the appliance files.
 */
public class ApplianceUtil {
	/** The install folder's conf folder, ending with a separator. */
	public static final String FILEPATH_SGMS_CONF = ReportUtils.getInstallDir() + File.separator + "conf" + File.separator;
}
