/*
 * Immutable description of a log event: its name, whether it is a debug event, the default level
 * for records created without one, excluded destinations text and a description. The debug flag
 * drives stack capture and thread details elsewhere; toString returns the name.
 */
package com.dalvivik.sgms.logging.shared;

import java.util.logging.Level;

public class LogEventType {
	private String eventTypeString;
	private boolean isDebugEvent;
	private Level defaultLevel;
	private String excludedDests;
	private String description;

	public LogEventType(String event,boolean isDebug,Level dLevel,String exclDest,String desc) {
		eventTypeString = event;
		isDebugEvent = isDebug;
		defaultLevel = dLevel;
		excludedDests = exclDest;
		description = desc;
	}

	public String getEventTypeString() { return eventTypeString; }
	public boolean getIsDebugEvent() { return isDebugEvent; }
	public Level getDefaultLevel() { return defaultLevel; }
	public String getExcludedDests() { return excludedDests; }
	public String getDescription() { return description; }

	public String toString() { return getEventTypeString(); }
}
// End of LogEventType.java
