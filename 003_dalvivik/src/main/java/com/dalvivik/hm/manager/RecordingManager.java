/*
 * Runs one background RecorderThread that consumes a bounded queue of records; callers add records
 * with enqueueRecord and can delete stored entity files. The constructor builds the queue and a
 * mutex, then starts the thread with the queue, the RecordingHandler, the records directory and
 * that same mutex. stopRecordingManager stops new enqueues, polls until the queue is empty, stops
 * the thread and clears the singleton, so the next getInstance builds a new queue and thread.
 */
package com.dalvivik.hm.manager;

import com.dalvivik.hm.global.GlobalSettings;
import com.dalvivik.hm.integrate.HMImplFactory;
import com.dalvivik.hm.integrate.HMLogger;
import com.dalvivik.hm.integrate.RecordingHandler;
import com.dalvivik.hm.record.Record;
import com.dalvivik.hm.record.RecorderThread;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * This class is responsible for Initializing the RecorderThread(Consumer).
 * This class exposes the enqueueRecord() for add a record to a queue.
 */

public class RecordingManager{

   /**
    * Static, yet reassigned on every construction; each RecorderThread keeps the queue that
    * existed when it was created.
    */
   private static LinkedBlockingQueue<Record> recordQueue ;
   /**
    * The same object is handed to the RecorderThread; enqueueRecord calls notifyAll on it when a
    * record lands in an empty queue.
    */
   private Object mutexObject;
   private static RecordingManager manager = new RecordingManager();

   private RecorderThread rt ;
   private RecordingHandler rh ;
   /**
    * While false, enqueueRecord drops records without logging anything.
    */
   private static boolean recordingEnabled = true;
   private static HMLogger log = GlobalSettings.getHMLogger();
   private String recordsDir;

   private RecordingManager(){
      // Capacity 1000; once full, enqueueRecord waits up to 30 seconds per record.
      recordQueue = new LinkedBlockingQueue<Record>(1000);
      mutexObject = new Object();
      rh = HMImplFactory.getRecordingHandler();
      recordsDir = GlobalSettings.getRecordsDirectory();
      rt = new RecorderThread(recordQueue, rh, recordsDir, mutexObject);
      rt.setName("HMRecorderThread");
      rt.start();
   }

   public synchronized static RecordingManager getInstance(){
      if (manager ==null){
         manager = new RecordingManager();
      }
      return manager;
   }

   /**
    * This method enqueues the given record into the blocking queue.
    * @param record -The record that is enqueued.
    */
   public void enqueueRecord(Record record){
      if (record!=null && recordingEnabled){
         boolean added = false;
         boolean empty = false;
         // Emptiness is checked before the offer, so only the empty-to-nonempty step notifies:
         // with 0 queued the new record triggers notifyAll, with 5 queued it does not.
         if (recordQueue.peek() == null){
            empty = true;
         }
         try {
            // wait up to 30 seconds for space in the queue
            added = recordQueue.offer(record, 30L, TimeUnit.SECONDS);
            // If the queue stays full for the whole wait, added is false and the record is
            // dropped; only this debug line shows it.
            log.debug("Thread [" + Thread.currentThread().getName() +"] "+ "Added record [Recording/RecordID=" + record.getRecordingID()+"/"+ record.getId() + "] to the queue: "+ added);
         } catch (InterruptedException e) {
            log.error("Thread [" + Thread.currentThread().getName() +"] "+ "Failed to add record [Recording/RecordID=" + record.getRecordingID()+"/"+ record.getId() + "] to the queue: ");
         }
         if (empty){
            synchronized (mutexObject) {
               mutexObject.notifyAll();
            }
         }
      }
   }

   public void stopRecordingManager() {
      // Cleared first so no records arrive while the queue drains; it is set back to true below so
      // the next manager accepts records.
      recordingEnabled = false;
      if (recordQueue.peek() != null) {
         synchronized (mutexObject) {
            mutexObject.notifyAll();
         }
      }
      // Checks once a second until the queue is empty; an interrupt ends the wait early and may
      // leave records unprocessed.
      while (true) {
         if (recordQueue.peek() != null) {
            log.debug("Thread [" + Thread.currentThread().getName() + "] " +
               "RecordingManager/stopRecording: Waiting for all the records to be processed.");
            try {
               Thread.sleep(1000);
            } catch (InterruptedException e) {
               break;
            }

         } else {
            break;
         }
      }
      rt.setKeepRunning(false);
      // The interrupt wakes the thread if it is blocked, so it can see the cleared keepRunning
      // flag.
      rt.interrupt();
      rt = null;
      recordingEnabled = true;
      manager = null;
   }

   /**
    * Delete entity file from records directory.
    *
    * @param entityFileName
    * @return true if file is successfully deleted, else false
    */
   public boolean deleteEntityFile(String entityFileName) {
      boolean success = false;
      if (entityFileName == null || entityFileName.isEmpty()) {
         log.error("Thread [" + Thread.currentThread().getName() + "] " + "RecordingManager/deleteEntityFile: " +
            ((entityFileName == null)? " entityFileName is null." : " entityFileName is empty."));
         return success;
      }
      String fullEntityFileName = this.recordsDir + File.separator + entityFileName;
      File entityFile = new File(fullEntityFileName);
      // A missing file returns false and is logged only at info level.
      if (entityFile.exists()) {
         success = entityFile.delete();
      } else {
         log.info("Thread [" + Thread.currentThread().getName() + "] " + "RecordingManager/deleteEntityFile: " +
            "Entity file [" + entityFileName + "] does not exist.");
      }
      if (success) {
         log.info("Thread [" + Thread.currentThread().getName() + "] " + "RecordingManager/deleteEntityFile: " +
            "Entity file [" + entityFileName + "] successfully deleted.");
      }
      return success;
   }
}
