/*
 * Holds the listeners and sends each kind of recording event to every one of them in turn. Adding
 * and removing may happen from other threads while an event is being fired.
 */
package com.dalvivik.hm.event;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the HMEventListeners of HMEventPublisher and calls each of them, in the order they were
 * added, on the thread that fires the event.
 */
public class HMEventNotifier {

	/**
	 * Each loop walks a snapshot of the list, so a listener added or removed during a fire does
	 * not change that fire.
	 */
	private CopyOnWriteArrayList<HMEventListener> listeners = new CopyOnWriteArrayList<HMEventListener>();

	public void addHMEventListener(HMEventListener listener) {
		// A listener already in the list (by equals) is not added again, so it is called once per
		// event.
		listeners.addIfAbsent(listener);
	}

	public void removeHMEventListener(HMEventListener listener) {
		listeners.remove(listener);
	}

	public void removeAllHMEventListeners() {
		listeners.clear();
	}

	public void fireStartRecordingEvent(StartRecordingEvent dre) {
		for (HMEventListener listener : listeners) {
			// An exception from a listener ends the loop and reaches the caller, and the listeners
			// after it are not called.
			listener.recordingStarted(dre);
		}
	}

	public void fireStopRecordingEvent(StopRecordingEvent dre) {
		for (HMEventListener listener : listeners) {
			listener.recordingStopped(dre);
		}
	}

	public void firePauseRecordingEvent(PauseRecordingEvent dre) {
		for (HMEventListener listener : listeners) {
			listener.recordingPaused(dre);
		}
	}

	public void fireResumeRecordingEvent(ResumeRecordingEvent dre) {
		for (HMEventListener listener : listeners) {
			listener.recordingResumed(dre);
		}
	}
}
