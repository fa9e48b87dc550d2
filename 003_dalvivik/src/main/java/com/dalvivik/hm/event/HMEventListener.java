/*
 * Callback contract for recording start, stop, pause and resume; each method receives the matching
 * event object.
 */
package com.dalvivik.hm.event;

import java.util.EventListener;

public interface HMEventListener extends EventListener {
	public void recordingStarted(StartRecordingEvent dre);

	public void recordingStopped(StopRecordingEvent dre);

	public void recordingPaused(PauseRecordingEvent dre);

	public void recordingResumed(ResumeRecordingEvent dre);
}
