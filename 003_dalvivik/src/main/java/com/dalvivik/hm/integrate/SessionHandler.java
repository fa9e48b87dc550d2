package com.dalvivik.hm.integrate;

/**
 * Lets the host application decide whether a session ID is valid for HM Service. The user ID and
 * domain ID returned for that session select the authorization rules applied to its requests.
 */
public interface SessionHandler {

    /**
     * For a given session ID, it shall return whether the session is valid or
     * whether the corresponding sessionID should be authorized in HM Service.
     * This will be used by HM Service in session handling.
     * 
     * @param sessionID
     * @return
     */
    public boolean isSessionValid(String sessionID);
    
    /**
     * For a given sessionID, it shall return the UserID.
     * 
     * @param sessionID
     * @return
     */
    public String getUserIDForSession(String sessionID);
    
    /**
     * returns the corresponding domain ID for a given session ID. During HM Service authentication
     * decision for a specific session request, this shall help identify the proper authorization rules.
     * 
     * @param sessionID
     * @return
     */
    public String getDomainIDForSession(String sessionID);
}
