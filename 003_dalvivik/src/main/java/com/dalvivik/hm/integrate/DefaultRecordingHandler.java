/*
 * Writes one info line per saved record through the logger GlobalSettings holds, naming every
 * header field and the body's file; it neither reads nor moves the body.
 */
package com.dalvivik.hm.integrate;

import com.dalvivik.hm.global.GlobalSettings;
import com.dalvivik.hm.record.Record;

/**
 * RecordingHandler that logs each saved record; its body is already in the records directory,
 * in the file the record names.
 */
public class DefaultRecordingHandler implements RecordingHandler {

    public void saveRecord(Record record) {
        // String concatenation prints an unset field as "null", so a record whose body is held
        // only in memory logs file=null, and its entity bytes never appear.
        GlobalSettings.getHMLogger().info("Record saved: recordingID=" + record.getRecordingID()
                + " id=" + record.getId() + " " + record.getMethod() + " " + record.getUri()
                + " contentType=" + record.getContentType() + " charset=" + record.getContentCharset()
                + " encoding=" + record.getContentEncoding() + " file=" + record.getEntityFileName()
                + " created=" + record.getCreationTimeMillis());
    }
}
