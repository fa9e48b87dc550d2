/*
 * Keeps an in-memory list of cookies for a CookieHandler. put stores each Set-Cookie value
 * received for a URI, replacing a cached cookie with the same URI and name. get joins the
 * unexpired cookies that match a request URI into one Cookie header and drops expired ones as it
 * goes. clearAllCookiesForDomain removes a host's cookies by age, and printCache renders the list
 * as text. Every public method is synchronized on the handler, so all access to the shared list is
 * serialized.
 */
package com.dalvivik.sgms.util;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ListCookieHandler extends CookieHandler {
   /**
    * Insertion order is kept, so get emits cookies in the order they were stored, and a replaced
    * cookie moves to the end.
    */
   private List<Cookie> cache = new LinkedList();

   public synchronized void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
      List cookies = (List)responseHeaders.get("Set-Cookie");
      // Header names are case-insensitive: a unit may send "Set-cookie".
      for (String name : responseHeaders.keySet()) if (cookies == null && "Set-Cookie".equalsIgnoreCase(name)) cookies = responseHeaders.get(name);
      if (cookies != null) {
         Iterator cookieIterator = cookies.iterator();

         while(cookieIterator.hasNext()) {
            String c = (String)cookieIterator.next();
            // Each header value becomes its own cookie; if one response sets the same name twice,
            // the later value replaces the earlier one because the cache check below already sees
            // the first.
            Cookie cookie = new Cookie(uri, c);
            Iterator cacheIterator = this.cache.iterator();

            while(cacheIterator.hasNext()) {
               Cookie obj = (Cookie)cacheIterator.next();
               // Only the first cached entry with the same URI and name is removed, and the loop
               // breaks at once because removing through the list while its iterator is live would
               // make the next call to next fail.
               if (cookie.getURI().equals(obj.getURI()) && cookie.getName().equals(obj.getName())) {
                  this.cache.remove(obj);
                  break;
               }
            }

            this.cache.add(cookie);
         }
      }

   }

   public synchronized Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
      StringBuilder sb = new StringBuilder();
      Vector<Cookie> expired = new Vector();
      Iterator iterator = this.cache.iterator();

      while(iterator.hasNext()) {
         Cookie cookie = (Cookie)iterator.next();
         // Expired cookies are only collected here and removed after the scan, since removing from
         // the list during iteration would break the iterator.
         if (cookie.hasExpired()) {
            expired.add(cookie);
         } else if (cookie.matches(uri)) {
            if (sb.length() > 0) {
               sb.append("; ");
            }

            sb.append(cookie.toString());
         }
      }

      iterator = expired.iterator();

      while(iterator.hasNext()) {
         Cookie c = (Cookie)iterator.next();
         this.cache.remove(c);
      }

      // The request headers are copied so the caller's map stays unchanged; a Cookie entry already
      // present is overwritten when something matched, and no Cookie key is added when nothing
      // did.
      Map<String, List<String>> cookieMap = new HashMap(requestHeaders);
      if (sb.length() > 0) {
         cookieMap.put("Cookie", Collections.singletonList(sb.toString()));
      }

      return Collections.unmodifiableMap(cookieMap);
   }

   public synchronized void clearAllCookiesForDomain(String sDomain, int idleTimeInMin) {
      if (sDomain != null && !sDomain.isEmpty() && idleTimeInMin >= 0) {
         Vector<Cookie> expired = new Vector();
         // The cutoff is now minus the idle time: with idleTimeInMin 30 it is 1,800,000 ms ago,
         // and only cookies created before that point are removed; 0 removes every cookie for the
         // host created before now.
         Date expirationTime = new Date(System.currentTimeMillis() - (long)(idleTimeInMin * 60 * 1000));
         Iterator iterator = this.cache.iterator();

         while(iterator.hasNext()) {
            Cookie cookie = (Cookie)iterator.next();
            // The host must equal sDomain exactly, case included, so other hosts under the same
            // domain are not matched.
            if (cookie.getURI().getHost().equals(sDomain) && cookie.getCreationTime().before(expirationTime)) {
               expired.add(cookie);
            }
         }

         iterator = expired.iterator();

         while(iterator.hasNext()) {
            Cookie c = (Cookie)iterator.next();
            this.cache.remove(c);
         }

      }
   }

   public synchronized String printCache() {
      int count = 0;
      StringBuffer sb = new StringBuffer("Printing Cookie cache - Cookie cache size: " + this.cache.size());
      Iterator iterator = this.cache.iterator();

      while(iterator.hasNext()) {
         Cookie cookie = (Cookie)iterator.next();
         // Entries are numbered from 0, one per line after the header line that gives the cache
         // size.
         sb.append("\n").append(count++).append(". ").append(cookie.getName()).append(" [URI: ").append(cookie.getURI()).append(" (Expired: ").append(cookie.hasExpired()).append(")").append(" ").append(cookie.toString()).append("]");
      }

      return sb.toString();
   }
}
