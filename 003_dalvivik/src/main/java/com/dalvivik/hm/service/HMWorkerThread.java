/*
 * Runs on its own thread for one accepted connection. Each pass of the loop gives the shared
 * HttpService a fresh context and lets it read, dispatch and answer one request. The loop stops
 * when the thread is interrupted, when the connection closes, or when the request handler leaves
 * HTTP_CONN_KEEPALIVE set to FALSE in the context. Any I/O or protocol error also ends it, and the
 * finally block shuts the connection down on every path, ignoring a failure while doing so.
 */
package com.dalvivik.hm.service;

import com.dalvivik.hm.global.GlobalSettings;
import com.dalvivik.hm.integrate.HMLogger;

import java.io.IOException;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.HttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpService;

/**
 * Serves one browser connection of HMService: handles its requests one after the other until the
 * browser closes it, or until HMRequestHandler finds that the target host's connection may not be
 * kept alive.
 */
public class HMWorkerThread implements Runnable {

    private final HttpService httpService;

    private final HttpServerConnection conn;

    private HMLogger log;

    public HMWorkerThread(HttpService httpService, HttpServerConnection conn) {
        this.httpService = httpService;
        this.conn = conn;
        this.log = GlobalSettings.getHMLogger();
    }

    @Override
    public void run() {
        log.debug("Thread [" + Thread.currentThread().getName() + "] New connection thread", 2);
        try {
            while (!Thread.interrupted() && this.conn.isOpen()) {
                // A new context for each request keeps one request's attributes, the keep-alive
                // flag among them, from carrying over to the next.
                HttpContext context = new BasicHttpContext();
                this.httpService.handleRequest(this.conn, context);
                // Only an explicit FALSE stops the loop; a missing attribute reads as null and
                // keeps the connection serving.
                if (Boolean.FALSE.equals(context.getAttribute(HMRequestHandler.HTTP_CONN_KEEPALIVE))) {
                    break;
                }
            }
        } catch (ConnectionClosedException ex) {
            log.debug("Thread [" + Thread.currentThread().getName() + "] Client closed connection", 2);
        } catch (IOException ex) {
            log.debug("Thread [" + Thread.currentThread().getName() + "] I/O error: " + ex.getMessage(), 2);
        } catch (HttpException ex) {
            log.error("Thread [" + Thread.currentThread().getName() + "] Unrecoverable HTTP protocol violation: " + ex.getMessage());
        } finally {
            try {
                this.conn.shutdown();
            } catch (IOException ignore) {
            }
        }
    }
}
