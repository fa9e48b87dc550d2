/*
 * Single-method callback through which a Record is handed over for saving.
 */
package com.dalvivik.hm.integrate;

import com.dalvivik.hm.record.Record;

public interface RecordingHandler {

    public void saveRecord(Record record);
}
