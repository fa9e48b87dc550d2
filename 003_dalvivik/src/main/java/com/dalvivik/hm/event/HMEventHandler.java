/*
 * Turns each of the four recording events into the matching HostsManager call for the event's
 * session, also passing the recording ID on start, and then logs an info line naming the session.
 */
package com.dalvivik.hm.event;

import com.dalvivik.hm.global.GlobalSettings;
import com.dalvivik.hm.integrate.HMLogger;
import com.dalvivik.hm.manager.HostsManager;

public class HMEventHandler implements HMEventListener {

	private HMLogger log;

	private HostsManager hm;

	/**
	 * Both collaborators are captured once here, so a later GlobalSettings.reset does not change
	 * the logger this handler uses.
	 */
	public HMEventHandler() {
		hm = HostsManager.getInstance();
		log = GlobalSettings.getHMLogger();
	}

	public void recordingPaused(PauseRecordingEvent dre) {
		hm.pauseRecording(dre.getSessionID());
		log.info("PAUSED Recording for session: " + dre.getSessionID());
	}

	public void recordingResumed(ResumeRecordingEvent dre) {
		hm.resumeRecording(dre.getSessionID());
		log.info("RESUMED Recording for session: " + dre.getSessionID());
	}

	public void recordingStarted(StartRecordingEvent dre) {
		hm.startRecording(dre.getSessionID(), dre.getRecordingID());
		log.info("STARTED Recording for session: " + dre.getSessionID()
				+ " RecordingID:" + dre.getRecordingID());
	}

	public void recordingStopped(StopRecordingEvent dre) {
		hm.stopRecording(dre.getSessionID());
		log.info("STOPPED Recording for session: " + dre.getSessionID());
	}
}
