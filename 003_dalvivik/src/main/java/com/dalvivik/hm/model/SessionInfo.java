package com.dalvivik.hm.model;

/**
 * The Class SessionInfo.
 */
public class SessionInfo {
    
    /** The host id. */
    private String hostID;
    
    /** The recording state. */
    private int recordingState = 0;
    
    /** The recording id. */
    private String recordingID;
    
    /** The user id. */
    private String userID;
    
    /** The domain id. */
    private String domainID;
    
    /** The current record id for this session. */
    private int currentRecordID = 0;   
    
    /** The last activity time. */
    private long lastActivityTime = -1;
    
    /**
     * Instantiates a new session info.
     */
    public SessionInfo() {
        // Stamps the creation time, so lastActivityTime holds a real clock value rather than the
        // -1 default.
        lastActivityTime = System.currentTimeMillis();
    }
    
    /**
     * Gets the host id.
     *
     * @return the host id
     */
    public synchronized String getHostID() {
        // Every getter and setter here, reads included, refreshes lastActivityTime. Merely reading
        // a field keeps the session looking active.
        lastActivityTime = System.currentTimeMillis();
        return hostID;
    }
    
    /**
     * Sets the host id.
     *
     * @param hostID the new host id
     */
    public synchronized void setHostID(String hostID) {
        lastActivityTime = System.currentTimeMillis();
        this.hostID = hostID;
    }
    
    /**
     * Gets the recording id.
     *
     * @return the recording id
     */
    public synchronized String getRecordingID() {
        lastActivityTime = System.currentTimeMillis();
        return recordingID;
    }
    
    /**
     * Sets the recording id.
     *
     * @param recordingID the new recording id
     */
    public synchronized void setRecordingID(String recordingID) {
        lastActivityTime = System.currentTimeMillis();
        this.recordingID = recordingID;
    }
    
    /**
     * Gets the user id.
     *
     * @return the user id
     */
    public String getUserID() {
        // Unlike the host and recording accessors, the user and domain accessors are not
        // synchronized.
        lastActivityTime = System.currentTimeMillis();
        return userID;
    }
    
    /**
     * Sets the user id.
     *
     * @param userID the new user id
     */
    public void setUserID(String userID) {
        lastActivityTime = System.currentTimeMillis();
        this.userID = userID;
    }
    
    /**
     * Gets the domain id.
     *
     * @return the domain id
     */
    public String getDomainID() {
        lastActivityTime = System.currentTimeMillis();
        return domainID;
    }
    
    /**
     * Sets the domain id.
     *
     * @param domainID the new domain id
     */
    public void setDomainID(String domainID) {
        lastActivityTime = System.currentTimeMillis();
        this.domainID = domainID;
    }
    
    /**
     * Gets the recording state.
     *
     * @return the recording state
     */
    public synchronized int getRecordingState() {
        lastActivityTime = System.currentTimeMillis();
        return recordingState;
    }
    
    /**
     * Sets the recording state.
     *
     * @param recordingState the new recording state
     */
    public synchronized void setRecordingState(int recordingState) {
        lastActivityTime = System.currentTimeMillis();
        this.recordingState = recordingState;
    }
    
    /**
     * Gets the current record id.
     *
     * @return the current record id
     */
    public synchronized int getCurrentRecordID() {
        lastActivityTime = System.currentTimeMillis();
        // Pre-increments, so each call hands out a new id. The first call after construction or a
        // reset returns 1, the next returns 2.
        return (++currentRecordID);
    }
    
    /**
     * Reset current record id.
     */
    public synchronized void resetCurrentRecordID() {
        lastActivityTime = System.currentTimeMillis();
        // Back to 0, so the next getCurrentRecordID call yields 1.
        currentRecordID = 0;
    }
    
    /**
     * Gets the last activity time.
     *
     * @return the last activity time
     */
    public long getLastActivityTime() {
        // A plain read with no timestamp refresh, so polling this does not itself extend activity.
        return lastActivityTime;
    }
}
