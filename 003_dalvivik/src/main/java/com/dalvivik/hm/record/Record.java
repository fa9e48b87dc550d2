/*
 * Plain mutable holder for one recorded request. Each field is set and read through its getter and
 * setter with no checks, so any field stays null or zero until it is set. DefaultRecordingHandler
 * reads every field except the entity when it logs a saved record.
 */
package com.dalvivik.hm.record;

/**
 * One recorded request of a recording: its method, URI and content headers, and its body, held in
 * memory (entity) or in a file of the records directory (entityFileName).
 */
public class Record {

    /**
     * 0 until setId is called; it is logged beside recordingID.
     */
    private int id;

    private String recordingID;

    /**
     * The array is stored and returned as the same reference, so later changes by the caller show
     * through here.
     */
    private byte[] entity;

    /**
     * Stays null while the body is held only in entity.
     */
    private String entityFileName;

    private String contentEncoding;

    private String contentCharset;

    private String contentType;

    private String uri;

    private String method;

    /**
     * 0 until set; kept as a long millisecond count.
     */
    private long creationTimeMillis;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRecordingID() {
        return recordingID;
    }

    public void setRecordingID(String recordingID) {
        this.recordingID = recordingID;
    }

    public byte[] getEntity() {
        return entity;
    }

    public void setEntity(byte[] entity) {
        this.entity = entity;
    }

    public String getEntityFileName() {
        return entityFileName;
    }

    public void setEntityFileName(String entityFileName) {
        this.entityFileName = entityFileName;
    }

    public String getContentEncoding() {
        return contentEncoding;
    }

    public void setContentEncoding(String contentEncoding) {
        this.contentEncoding = contentEncoding;
    }

    public String getContentCharset() {
        return contentCharset;
    }

    public void setContentCharset(String contentCharset) {
        this.contentCharset = contentCharset;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public long getCreationTimeMillis() {
        return creationTimeMillis;
    }

    public void setCreationTimeMillis(long creationTimeMillis) {
        this.creationTimeMillis = creationTimeMillis;
    }
}
