/*
 * Runs a table-backed request and response channel between schedulers, with one shared instance
 * that getReference creates. putRequest inserts an unfilled row. The target scheduler polls
 * getRequestsToSchedulerId and answers with putResponse. putResponse fills the request row and,
 * when a response is longer than VARCHAR_MAX_CHARS, stores the rest in continuation rows under the
 * same requestSequence. The sender polls getResponsesForSchedulerId, which joins each complete set
 * of parts back into one row and deletes the rows it returns. tableName and className are static,
 * so all callers share them.
 */
package com.dalvivik.sgms.manager;

import com.dalvivik.sgms.database.DataBaseConnectionPool;
import com.dalvivik.sgms.util.ApplicationLog;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.SgmsException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Stack;
import java.util.Vector;

/*-------------------------------------------------------------------------
 Table manager for the scheduler IPC table, used to pass requests and
 responses between schedulers.
-------------------------------------------------------------------------*/
public class SchedulerIpcManager extends TableManager
{
  /**
   * The single shared instance; it stays null until the first getReference call that passes a
   * non-null pool.
   */
  public static SchedulerIpcManager schedMgr = null;
  public static String tableName = null;
  public static String className = null;

  private static int schedMgrAssignTime = 0;

  /**
   * Names in table order. Positions must match the SCHEDIPC_COL_* indexes and the select lists in
   * the query methods, because rows are read by those indexes.
   */
  public static final String[] columns =
  {
   "id",
   "submitTime",
   "fromScheduler",
   "toScheduler",
   "request",
   "requestSequence",
   "requestFilled",
   "response",
   "responseSequence"
  };
  /**
   * Each constant below takes the current value and then increments it, so ID is 0 through
   * RESPONSESEQUENCE 8, and this ends at 9. It must be declared first, because static initializers
   * run in textual order.
   */
  public static int schedMgrMaxFields = 0;

  public static final int SCHEDIPC_COL_ID = schedMgrMaxFields++;
  public static final int SCHEDIPC_COL_SUBMITTIME = schedMgrMaxFields++;
  public static final int SCHEDIPC_COL_FROMSCHEDULER = schedMgrMaxFields++;
  public static final int SCHEDIPC_COL_TOSCHEDULER = schedMgrMaxFields++;
  public static final int SCHEDIPC_COL_REQUEST = schedMgrMaxFields++;
  public static final int SCHEDIPC_COL_REQUESTSEQUENCE = schedMgrMaxFields++;
  public static final int SCHEDIPC_COL_REQUESTFILLED = schedMgrMaxFields++;
  public static final int SCHEDIPC_COL_RESPONSE = schedMgrMaxFields++;
  public static final int SCHEDIPC_COL_RESPONSESEQUENCE = schedMgrMaxFields++;


  /**
   * Leaves out id because on the non-Oracle path the database assigns it. insertRecord builds its
   * values in this same order.
   */
  public static final String insertColumns[] =
  {
   "submitTime",
   "fromScheduler",
   "toScheduler",
   "request",
   "requestSequence",
   "requestFilled",
   "response",
   "responseSequence"
   };

  //this needs the additional id field to get the new sequence for oracle
  public static final String insertColumnsOra[] =
  {
   "id",
   "submitTime",
   "fromScheduler",
   "toScheduler",
   "request",
   "requestSequence",
   "requestFilled",
   "response",
   "responseSequence"
   };

  //key fields
  public static final String keyFields[] =
  {
   "id"
  };


  /*-------------------------------------------------------------------------
  SWMRErrorList error index info
   -------------------------------------------------------------------------*/
   public static int errorMaxCode = 0;
   /**
    * These are counted the same way as the column indexes, errorOk 0 through errorSQLException 3,
    * and each one indexes errorMsgs.
    */
   public static final int errorOk = errorMaxCode++;
   public static final int errorMethodTrace = errorMaxCode++;
   public static final int errorError = errorMaxCode++;
   public static final int errorSQLException = errorMaxCode++;

   public static final String errorMsgs[] =
   {
    "no error",
    "method: SchedulerIpcManager.",
    "error: ",
    "SQLException"
   };

   //error stack
   public Stack errorStack = new Stack();


  //constants
  public static final int VARCHAR_MAX_CHARS = 4000;

  /**
   * States of requestFilled: 0 is a request still waiting for an answer, 1 is the last or only
   * part of a response, and 2 is a part followed by more rows with the same requestSequence.
   */
  public final static int FILLED_UNFILLED = 0;
  public final static int FILLED_NOCONTINUATION = 1;
  public final static int FILLED_CONTINUATION = 2;


 /*-------------------------------------------------------------------------
 CONSTRUCTOR
 -------------------------------------------------------------------------*/
  private SchedulerIpcManager()
  {
    // Both names are static, so only the first instance sets them; getReference makes at most one
    // instance.
    if(className == null) className = this.getClass().getName();
    if(tableName == null) tableName = constructTableName();
    init();
  }


 /*-------------------------------------------------------------------------
 METHODS
 -------------------------------------------------------------------------*/
  /*-------------------------------------------------------------------------
  getReference
  gets a reference to an SchedulerIpcManager instance.
   -------------------------------------------------------------------------*/
  public synchronized static ManagerInterface getReference(DataBaseConnectionPool aPool) throws SgmsException
  {
    int errorState = errorOk;
    String errorMsg = "";

    // If no log can be obtained, null is returned at once, before the pool is checked or an
    // instance is made.
    if(log == null)
    {
      log = ApplicationLog.getReference();
      if(log == null)
      {
        SGMSUtil.debugOut("Could not obtain log file reference", 3);
        return null;
      }
    }

    // A null pool is logged and null is returned, even when an instance already exists.
    if(aPool == null)
    {
      errorState = errorError;
      errorMsg = "null parameter fed to method";
      log.log("SchedulerIpcManager", "getReference", errorMsg);
    }
    else
    {
      // Only the first non-null pool is kept, so a later call with a different pool still gets the
      // instance tied to the first one.
      if(pool == null)
      {
        pool = aPool;
      }

      if(schedMgr == null)
      {
        schedMgr = new SchedulerIpcManager();
      }

    }

    if(errorState == errorOk)
    {
      return schedMgr;
    }
    else
    {
      return null;
    }
  }


  /*-------------------------------------------------------------------------
  constructTableName
  generates the table name to be used in queries
  -------------------------------------------------------------------------*/
  protected String constructTableName() {
    // Puts the pool's table prefix in front of SCHEDULERIPC; for example, prefix "X_" gives
    // "X_SCHEDULERIPC".
    return DataBaseConnectionPool.getTablePrefix() + "SCHEDULERIPC";
  }


  /*------------------------------------------------------------------------
  dbQuery
  performs a generic database query
  -------------------------------------------------------------------------*/
  public Vector dbQuery(String queryStatement)
  {
    try
    {
      return(this.getQueryResults(queryStatement));
    }
    catch (SQLException e)
    {
      // An SQLException with vendor error code 0 returns null without logging. Any other code is
      // logged and also returns null, so a null result does not show which case happened.
      if(e.getErrorCode() == 0)
        return null;
      log.log("SchedulerIpcManager", "dbQuery", e);
      return null;
    }
  }  //end of dbQuery method


  /*------------------------------------------------------------------------
  dbUpdate
  performs a generic database update
  -------------------------------------------------------------------------*/
  public synchronized boolean dbUpdate(String updateStatement)
  {
    ResultSet rs = null;
    try
    {
      // The finally block frees whatever result set came back, on success and on error alike.
      rs = executeQuery(updateStatement);
    }
    catch (SQLException e)
    {
      // Vendor error code 0 counts as success and nothing is logged; any other code is logged and
      // gives false.
      if(e.getErrorCode() == 0)
        return true;
      log.log("SchedulerIpcManager", "dbUpdate", e);
      return false;
    }

    finally
    {
      DataBaseConnectionPool.freeResultSet(rs);
    }

    return true;
  }  //end of dbUpdate method



  /*------------------------------------------------------------------------
  insertRecord
  -------------------------------------------------------------------------*/
  public void insertRecord
  (int fromScheduler, int toScheduler, String request, int requestSequence, int requestFulfilled, String response, int responseSequence)
  {
    // One timestamp feeds both value arrays, so submitTime is the same whichever database path
    // runs.
    Date now = new Date();

    //when the db is mysql, id is identity field
    String insertValues[] =
    {
     toSqlDate(now),
     Integer.toString(fromScheduler),
     Integer.toString(toScheduler),
     request,
     Integer.toString(requestSequence),
     Integer.toString(requestFulfilled),
     response,
     Integer.toString(responseSequence)
    };

    //when the db is oracle, id needs an explicit sequence
    String insertValuesOra[] =
    {
     "schedulerIpcID.NextVal",
     toSqlDate(now),
     Integer.toString(fromScheduler),
     Integer.toString(toScheduler),
     request,
     Integer.toString(requestSequence),
     Integer.toString(requestFulfilled),
     response,
     Integer.toString(responseSequence)
    };

    // Both arrays are built but only the one for the current database type is sent. A failed
    // insert is logged and swallowed here, so putRequest and putResponse get no sign that it
    // failed.
    try
    {
      //database type 2 is oracle
      if(DataBaseConnectionPool.getDataBaseType() == 2) {
        SGMSUtil.debugOut("Inside SchedulerIpcManager.insertRecord()", 3);
        insertNewRowFields(insertColumnsOra, insertValuesOra, tableName);
      } else {
        SGMSUtil.debugOut("Inside SchedulerIpcManager.insertRecord()", 3);
        insertNewRowFields(insertColumns, insertValues, tableName);
      }
    }
    catch (SQLException e)
    {
      log.log("SchedulerIpcManager", "insertRecord", e);

    }

  }








  //put a request for processing
  public void putRequest(int fromScheduler, int toScheduler, String request, int requestSequence)
  {
   // A new request starts unfilled, with an empty response and responseSequence 0; the unfilled
   // state is what getRequestsToSchedulerId selects.
   this.insertRecord(
              fromScheduler,
              toScheduler,
              request,
              requestSequence,
              FILLED_UNFILLED,
              "",
              0);
  }

  //put a result for processing
  public void putResponse(int requestId, int fromScheduler, int toScheduler, int requestSequence, String response)
  {

    // A response of exactly 4000 characters, or an empty one, fits in the request row. A
    // 9000-character response is split: the request row takes characters 0 to 3999, marked 2, and
    // the rest goes into continuation rows.
    boolean seperateRecord = (response.length() <= VARCHAR_MAX_CHARS);

    //update the request with the response (truncating any long response)
    {
      // The request row is matched on id through keyFields, so requestId must be the id read from
      // getRequestsToSchedulerId.
      String updateValues[] =
      {
       Integer.toString(requestId)
      };
      String updateColumns[] =
      {
        "requestFilled",
        "response",
        "responseSequence"
      };
      // The first part always gets responseSequence "1", and continuation rows number on from 2.
      // This lets the response query's ordering put the parts back in order.
      String updateFillValues[] =
      {
        Integer.toString(seperateRecord ? FILLED_NOCONTINUATION : FILLED_CONTINUATION),
        (seperateRecord ? response : response.substring(0, VARCHAR_MAX_CHARS)),
        "1"
      };

      try
      {
        // A failed update is only logged; any continuation rows are still inserted after it.
        updateColumns(keyFields, updateValues, updateColumns, updateFillValues, tableName);
      }
      catch (SQLException e)
      {
        log.log("SchedulerIpcManager", "putResponse", e);
      }
    }

    //update any continuations
    if(!seperateRecord)
    {
      //now insert these as new records
      String response_remaining = response.substring(VARCHAR_MAX_CHARS);
      // For the 9000-character case: 5000 characters remain, so row 2 takes 4000 marked 2, then
      // row 3 takes the last 1000 marked 1 and the loop stops.
      int sequenceNumber = 2;
      while(response_remaining.length() > 0)
      {
        boolean lastRecord = (response_remaining.length() <= VARCHAR_MAX_CHARS);

        // Continuation rows have an empty request and carry the passed scheduler ids and
        // requestSequence. The response query finds them only when fromScheduler matches the
        // original request's, and it groups them by requestSequence.
        insertRecord(
          fromScheduler,
          toScheduler,
          "",
          requestSequence,
          (lastRecord ? FILLED_NOCONTINUATION : FILLED_CONTINUATION),
          (lastRecord ? response_remaining : response_remaining.substring(0, VARCHAR_MAX_CHARS)),
          sequenceNumber++);

        // This break runs right after the final part is inserted; otherwise the first 4000
        // characters are cut off and the loop continues.
        if(response_remaining.length() <= VARCHAR_MAX_CHARS)
          break;

        response_remaining = response_remaining.substring(VARCHAR_MAX_CHARS);
      }
    }
  }





  /*-------------------------------------------------------------------------
  dbGetRequests
  -------------------------------------------------------------------------*/
  public Vector dbGetRequests() throws SQLException
  {
    // Returns every row, whatever its fill state.
    SGMSUtil.debugOut("Inside SchedulerIpcManager.dbGetSchedulers()", 3);
    return this.getAllRows(this.columns, tableName);
  }




  //returns the unfilled requests for the given scheduler id
  //the caller is responsible for seeing that only one execution
  //has a given toSchedulerId value at a time
  public Vector getRequestsToSchedulerId(int toSchedulerId) throws SQLException
  {
    // An id of 0 returns null rather than a vector.
    if(toSchedulerId == 0)
      return null;

    // The select order matches the columns array, so the SCHEDIPC_COL_* constants index each row
    // array. Response and continuation rows are never 0, so only requests come back.
    String queryString = "select id, submitTime, fromScheduler, toScheduler, request, requestSequence, requestFilled, response, responseSequence from " + tableName + " where toScheduler = " + toSchedulerId + " and requestFilled = " + FILLED_UNFILLED;

    try
    {
      Vector resultVec = this.getQueryResults(queryString);
      return(resultVec);
    }
    catch (SQLException e)
    {
      throw(e);
    }
  }


  //returns the responses for the given scheduler id
  //the caller is responsible for seeing that only one execution
  //has a given fromSchedulerId value at a time
  public Vector getResponsesForSchedulerId(int fromSchedulerId) throws SQLException
  {
    if(fromSchedulerId == 0)
      return null;

    // Sorting by requestSequence and then responseSequence puts each response's parts next to each
    // other and in order, which the grouping loop depends on.
    String queryString = "select id, submitTime, fromScheduler, toScheduler, request, requestSequence, requestFilled, response, responseSequence from " + tableName + " where fromScheduler = " + fromSchedulerId + " and requestFilled <> " + FILLED_UNFILLED + " order by requestSequence, responseSequence";

    try
    {
      Vector origResultsVec = this.getQueryResults(queryString);
      String rowArray[] = null;

      //batch up any multiple (byte capped) responses
      Vector resultVec = new Vector();
      Vector fetchedVec = new Vector();
      // For requestSequence 5 with rows marked 2 "A", 2 "B" and 1 "C", the loop returns one row
      // whose response is "ABC" and queues all three ids for deletion.
      for(int i = 0; i < origResultsVec.size(); i++)
      {
        rowArray = (String[])origResultsVec.get(i);
        int groupStart = i;
        boolean groupComplete = true;
        // Only a row marked 2 opens a group; a row marked 1 is already a complete response.
        if(Integer.parseInt(rowArray[SCHEDIPC_COL_REQUESTFILLED]) == FILLED_CONTINUATION)
        {
          groupComplete = false;
          while(true)
          {
            // If the results end before a part marked 1 appears, the group stays incomplete.
            if(++i >= origResultsVec.size())
              break;
            String[] nextRecord = (String[])origResultsVec.get(i);
            // A row with a different requestSequence ends the group as incomplete, and the step
            // back lets the outer loop's increment process that row next.
            if(!nextRecord[SCHEDIPC_COL_REQUESTSEQUENCE].equals(rowArray[SCHEDIPC_COL_REQUESTSEQUENCE]))
            {
              i--;
              break;
            }
            int nextRequestFilled = Integer.parseInt(nextRecord[SCHEDIPC_COL_REQUESTFILLED]);

            //aggregate this response into the one going home
            rowArray[SCHEDIPC_COL_RESPONSE] = rowArray[SCHEDIPC_COL_RESPONSE] + nextRecord[SCHEDIPC_COL_RESPONSE];

            //if the next one has it's own response
            if(nextRequestFilled != FILLED_CONTINUATION)
            {
              // A part not marked 2 closes the group, and its text has already been appended.
              groupComplete = true;
              break;
            }
          }
        }

        //a response still being written is left in the table for a later poll
        if(!groupComplete)
          continue;
        // Rows from groupStart through i are queued for deletion. rowArray is the first row's own
        // array, which now holds the joined response.
        for(int j = groupStart; j <= i; j++)
          fetchedVec.add(origResultsVec.get(j));

        resultVec.add(rowArray);
      }

      //delete the fetched records, they are no longer needed
      rowArray = null;
      // Every returned row is deleted, including absorbed continuation rows, so each response is
      // returned only once.
      for(int i = 0; i < fetchedVec.size(); i++)
      {
        rowArray = (String[])fetchedVec.get(i);
        String deleteValues[] =
        {
          rowArray[SCHEDIPC_COL_ID]
        };
        // Each queued row is deleted by id. An SQLException here propagates after the earlier
        // deletes have already happened, and no results are returned.
        this.deleteRow(keyFields, deleteValues, tableName);
      }

      return(resultVec);
    }
    catch (SQLException e)
    {
      throw(e);
    }
  }






}  //end SchedulerIpcManager class
