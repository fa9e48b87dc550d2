/*
 * Accepts any non-empty session ID and resolves it to no user and no domain, so callers always get
 * null for both.
 */
package com.dalvivik.hm.integrate;

/**
 * SessionHandler for a host application without a sign-in of its own: every SSOSESSIONID that the
 * browser sends is taken as valid, and no user or domain is known for it.
 */
public class DefaultSessionHandler implements SessionHandler {

    public boolean isSessionValid(String sessionID) {
        // Only null and "" are rejected; an ID of blanks passes.
        return sessionID != null && !sessionID.isEmpty();
    }

    public String getUserIDForSession(String sessionID) {
        return null;
    }

    public String getDomainIDForSession(String sessionID) {
        return null;
    }
}
