package com.dalvivik.sgms.daemons;

/**
 * <p>Title: DbIpcRequest</p>
 *
 * <p>Description: 
 * This class serves two purposes: First class is used to get the 
 * ID of each request sent to the manager. Second, it is used to retreive 
 * the response of the each request.
 * </p>
 */
class DbIpcRequest {

  /**
   * Holds one manager request by sequence number. The response can be read once filled is true;
   * before that it is the empty string.
   */
  int    sequenceNumber;
  boolean filled;
  String response;
  int responseChecks;

  DbIpcRequest(int seqNo){
    this.sequenceNumber = seqNo;
    // Filled is kept apart from the response because an empty response is a valid value.
    filled = false;
    response = "";
    responseChecks = 0;
  }

  void fillRequest(String resp){
    filled = true;
    this.response = resp;
  }

  void checkResponse(){
    // Counts how often the caller has polled for this response.
    responseChecks ++;
  }

  boolean isFilled(){
    return filled;
  }

  String getResponse(){
    return response;
  }

  int getResponseChecks(){
    return responseChecks;
  }
}
