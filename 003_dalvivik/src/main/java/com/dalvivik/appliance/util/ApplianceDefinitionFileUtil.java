/*
 * Builds the definition file path under ApplianceUtil.FILEPATH_SGMS_CONF and parses it with a new
 * reader, returning an empty map when the file is missing.
 */
package com.dalvivik.appliance.util;

import java.util.HashMap;

public class ApplianceDefinitionFileUtil {
	public static String getDefinitionFileName(){
		return "applianceDefinition.xml";
	}
	
	public static String getDefinitionFilePath() {
		return ApplianceUtil.FILEPATH_SGMS_CONF + getDefinitionFileName();
	}
	
	@SuppressWarnings("rawtypes")
	public static HashMap getDefinitionFile() {
		return new ApplianceDefinitionFileReader().readFile(ApplianceDefinitionFileUtil.getDefinitionFilePath());
	}

}
