/*
 * Carries the session ID of a recording to resume; the ID stays null until setSessionID runs.
 */
package com.dalvivik.hm.event;

import java.util.EventObject;

public class ResumeRecordingEvent extends EventObject {

	private static final long serialVersionUID = -7621046906504674992L;

	private String sessionID;

	public ResumeRecordingEvent(Object source) {
		super(source);
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

}
