package com.dalvivik.sgms.util;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * CookieHandler that keeps its cookies in a list
 *
 */
public class ListCookieHandler extends CookieHandler {
    private List<Cookie>    cache = new LinkedList<Cookie>();

    public synchronized void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
        //
        // Extract the cookies and add them to the cookie list
        //
        List<String>            cookies = responseHeaders.get("Set-Cookie");

        if (null != cookies) {
            for (String rawCookieHeader : cookies) {

                Cookie newCookie = new Cookie(uri, rawCookieHeader);
                // Only the first cookie with the same URI and name is replaced.
                for (Cookie currCookie : cache) {
                    //
                    // First remove any existing cookie with same URI and name
                    //
                    if (newCookie.getURI().equals(currCookie.getURI()) &&
                        newCookie.getName().equals(currCookie.getName())) {

                        cache.remove(currCookie);
                        // Leaving the loop right after remove keeps the for-each from continuing
                        // over the modified list, which would throw
                        // ConcurrentModificationException.
                        break;
                    }
                }
                //
                // Add the new cookie to the list
                //
                cache.add(newCookie);
            }
        }
        printCache("ListCookieHandler.put");
    }

    public synchronized Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
        printCache("ListCookieHandler.get(1)");
        // Expired cookies are collected here and removed after the loop, since removing during
        // iteration would fail.
        Vector<Cookie>      expiredCookies = new Vector<Cookie>();
        StringBuilder       cookies        = new StringBuilder();
        //
        // Assemble the cookie string from the cached non-expired cookies
        // that match this URI. Record expired cookies for removal.
        //
        for (Cookie c : cache) {
            if (c.hasExpired()) {
                expiredCookies.add(c);
                continue;
            }
            if (c.matches(uri)) {
                if (cookies.length() > 0) {
                    // Matching cookies are joined into one header value separated by "; ".
                    cookies.append("; ");
                }
                cookies.append(c.toString());
            }
        }
        //
        // Delete the expired cookies from the cached list
        //
        for (Cookie expired : expiredCookies) {
            cache.remove(expired);
        }
        //
        // Add the newly assembled cookies to the request header
        //
        Map<String, List<String>> retval = new HashMap<String, List<String>>(requestHeaders);

        if (cookies.length() > 0) {
            retval.put("Cookie", Collections.singletonList(cookies.toString()));
        }
        printCache("ListCookieHandler.get(2)");
        // Callers get a read-only view of the copied headers.
        return Collections.unmodifiableMap(retval);
    }

    public synchronized void printCache(String text) {
        //
        // Debug output
        //
        if (SGMSUtil.getDebugMode() > 2) {

            int                 nIdx = 0;
            // Null text prints the message without a prefix.
            String              strCurrText = (null == text) ? "" : text + " - ";
            StringBuffer        strTemp = new StringBuffer(strCurrText + "Printing Cookie cache - Cookie cache size: " +
                                                           cache.size());

            for (Cookie c : cache) {
                strTemp.append("\n" + (nIdx++) + ". " + c.getName() +
                               " [URI: " + c.getURI() + " (Expired: " + c.hasExpired() + ")" +
                               " " + c.toString() +
                               "]");
            }

            SGMSUtil.debugOut(strTemp.toString(), 3);
        }
    }
}
