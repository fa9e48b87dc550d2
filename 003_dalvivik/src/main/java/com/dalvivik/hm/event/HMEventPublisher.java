/*
 * Publishes recording start, stop, pause and resume events through one shared HMEventNotifier.
 * Each publish method rejects a null or empty ID with IllegalArgumentException. It then builds the
 * event with the publisher as source, fills in the IDs and hands the event to the notifier.
 * Because the constructor registers an HMEventHandler first, every published event also reaches
 * HostsManager alongside any listeners added later.
 */
package com.dalvivik.hm.event;

public class HMEventPublisher {

	private HMEventNotifier hmEventNotifier;
	/**
	 * Built eagerly when the class loads; it becomes null only after stopHMEventPublisher runs.
	 */
	private static HMEventPublisher hmEventPublisher = new HMEventPublisher();

	private HMEventPublisher() {
		hmEventNotifier = new HMEventNotifier();

		HMEventHandler hmEventhandler = new HMEventHandler();
		hmEventNotifier.addHMEventListener(hmEventhandler);
	}

	public static synchronized HMEventPublisher getInstance() {
		// This branch runs only after stopHMEventPublisher, creating a new instance with a fresh
		// notifier and handler.
		if (hmEventPublisher == null) {
			hmEventPublisher = new HMEventPublisher();
		}
		return hmEventPublisher;
	}

	public void publishStartRecordingEvent(String sessionID, String recordingID) {
		// The session ID is checked before the recording ID, so when both are empty the session
		// message is thrown.
		if (sessionID != null && !sessionID.isEmpty()) {
			if (recordingID != null && !recordingID.isEmpty()) {
				StartRecordingEvent dre = new StartRecordingEvent(this);
				dre.setSessionID(sessionID);
				dre.setRecordingID(recordingID);
				hmEventNotifier.fireStartRecordingEvent(dre);
			} else {
				throw new IllegalArgumentException(
						"recordingID can not be null or empty");
			}
		} else {
			throw new IllegalArgumentException(
					"sessionID can not be null or empty");
		}
	}

	public void publishStopRecordingEvent(String sessionID) {
		if (sessionID != null && !sessionID.isEmpty()) {
			StopRecordingEvent dre = new StopRecordingEvent(this);
			dre.setSessionID(sessionID);
			hmEventNotifier.fireStopRecordingEvent(dre);
		} else {
			throw new IllegalArgumentException(
					"sessionID can not be null or empty");
		}
	}

	public void publishPauseRecordingEvent(String sessionID) {
		if (sessionID != null && !sessionID.isEmpty()) {
			PauseRecordingEvent dre = new PauseRecordingEvent(this);
			dre.setSessionID(sessionID);
			hmEventNotifier.firePauseRecordingEvent(dre);
		} else {
			throw new IllegalArgumentException(
					"sessionID can not be null or empty");
		}
	}

	public void publishResumeRecordingEvent(String sessionID) {
		if (sessionID != null && !sessionID.isEmpty()) {
			ResumeRecordingEvent dre = new ResumeRecordingEvent(this);
			dre.setSessionID(sessionID);
			hmEventNotifier.fireResumeRecordingEvent(dre);
		} else {
			throw new IllegalArgumentException(
					"sessionID can not be null or empty");
		}
	}

	public void addHMEventListener(HMEventListener listener) {
		hmEventNotifier.addHMEventListener(listener);
	}

	public void removeHMEventListener(HMEventListener listener) {
		hmEventNotifier.removeHMEventListener(listener);
	}

	/**
	 * Drops every listener, including the built-in handler, and clears the singleton so the next
	 * getInstance builds a new one.
	 */
	public void stopHMEventPublisher() {
		hmEventNotifier.removeAllHMEventListeners();
		hmEventNotifier = null;
		hmEventPublisher = null;
	}
}
