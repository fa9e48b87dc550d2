/*
 * Carries the session and recording IDs for a recording start; both stay null until their setters
 * run, and HMEventPublisher sets both before firing.
 */
package com.dalvivik.hm.event;

import java.util.EventObject;

public class StartRecordingEvent extends EventObject {

	private static final long serialVersionUID = -7621046906504674992L;

	private String sessionID;

	private String recordingID;

	public StartRecordingEvent(Object source) {
		super(source);
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public String getRecordingID() {
		return recordingID;
	}

	public void setRecordingID(String recordingID) {
		this.recordingID = recordingID;
	}
}
