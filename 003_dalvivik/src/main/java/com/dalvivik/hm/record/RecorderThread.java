package com.dalvivik.hm.record;

import com.dalvivik.hm.global.GlobalSettings;
import com.dalvivik.hm.integrate.HMLogger;
import com.dalvivik.hm.integrate.RecordingHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The Class RecorderThread.
 */
public class RecorderThread extends Thread {
    
    private LinkedBlockingQueue<Record> recordQueue;
    
    private RecordingHandler recordingHandler;
    
    private HMLogger log;
    
    private String recordsDir;
    
    private boolean keepRunning = true;
    
    private Object mutexObject;  
    
    /**
     * 60 * 60 * 1000 = 3600000 ms, the longest wait on mutexObject while the queue is empty.
     */
    private int anHour = 60 * 60 * 1000;
  
    
    /**
     * Instantiates a new recorder thread.
     *
     * @param recordQueue the record queue
     * @param recordingHandler the recording handler
     * @param recordsDir the records dir
     * @param mutexObject the object to wait on when the queue is idle
     */
    public RecorderThread(LinkedBlockingQueue<Record> recordQueue, RecordingHandler recordingHandler, 
                                                               String recordsDir, Object mutexObject) {
        this.recordQueue = recordQueue;
        this.recordingHandler = recordingHandler;
        this.recordsDir = recordsDir;
        this.mutexObject = mutexObject;
        this.log =  GlobalSettings.getHMLogger();
    }
    
    /* (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        log.info(Thread.currentThread().getName() + " Recorder Thread Started.");
        
        Record record = null;
        
        while (keepRunning) {
            try {                
                // Waits up to 300 seconds for a record. A null result means the queue stayed empty
                // for that whole time.
                record = recordQueue.poll(300, TimeUnit.SECONDS);
                if (record != null) {
                    log.info("Got A Record to save...");
                    saveRecord(record);                                       
                } else {
                    
                    // After an idle poll, the thread parks on mutexObject for up to an hour. A
                    // producer must notify on that same object to wake it sooner; otherwise queued
                    // records wait until this wait ends.
                    synchronized(mutexObject) {
                        log.info(Thread.currentThread().getName()+" Going to Wait:" + System.currentTimeMillis());
                        mutexObject.wait(anHour);
                        log.info(Thread.currentThread().getName()+" Coming out of Wait:" + System.currentTimeMillis());
                    }
                }
            } catch (InterruptedException ex) {
                // Interruption is only logged and the loop continues, so stopping the thread also
                // needs setKeepRunning(false).
                log.error(Thread.currentThread().getName() + " InterruptedException in RecorderThread.");
            }            
        }
        
        log.info(Thread.currentThread().getName() + " Recorder Thread Finished.");
    }
    
    /**
     * Checks if is running.
     *
     * @return true, if is running
     */
    public boolean isRunning() {
        return keepRunning;
    }
    
    /**
     * Sets the keep running.
     *
     * @param keepRunning the new keep running
     */
    public void setKeepRunning(boolean keepRunning) {
        // The flag is checked only between iterations, so the thread ends only after its current
        // poll or wait returns.
        this.keepRunning = keepRunning;
    }
    
    /**
     * Save the record in the file system.
     *
     * @param record the record
     */
    private void saveRecord(Record record) {
        if (record == null) {
            return;
        }
                        
        // Writes a file only when there is entity data that is not yet stored. A record that
        // already names a file is passed on unchanged.
        if ((record.getEntity() != null) && (record.getEntityFileName() == null)) {
            //Save the entity to a file and update the entity filename with file name.
            try {                
                // The file name is recordingID_id.rcd; for example, recording R1 with id 7 gives
                // R1_7.rcd.
                String recordFileName = record.getRecordingID() + "_" + record.getId() +".rcd";
                
                String recordFilePath = recordsDir + File.separator + recordFileName;
                
                FileOutputStream fos = new FileOutputStream(new File(recordFilePath));
                
                fos.write(record.getEntity());                
                fos.close();
                
                log.info("Thread [" + Thread.currentThread().getName() + "]" + 
                          " Record written to file [" + recordFilePath + "].");
                
                //Now Set this file name in Record.
                record.setEntityFileName(recordFileName);
                
            } catch (IOException ex) {
                // On failure the file name stays null, yet the record is still handed to the
                // handler below.
                log.error("Exception while writing record data to file. ", ex);
                ex.printStackTrace();
            }
        }
                        
        // The entity is cleared only after the handler has the record, whether or not a file was
        // written.
        recordingHandler.saveRecord(record);
        //need to set entity as null so that it can be garbage collected.
        record.setEntity(null);
        record = null;
    }
}
