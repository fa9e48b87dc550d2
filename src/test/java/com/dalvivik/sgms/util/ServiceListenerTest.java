/*
 * Checks that ServiceListener passes each line it receives over TCP to its handler, replying OK
 * when the handler returns true and FAILED when it returns false.
 */
package com.dalvivik.sgms.util;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.junit.Test;

public class ServiceListenerTest {

    @Test
    public void commandReachesTheServiceOverTcp() throws Exception {
        int port;
        // A free port is found by binding port 0 and closing the socket again.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        BlockingQueue<Object> got = new ArrayBlockingQueue<>(1);
        // The handler records the data and returns false only for bad; the queue holds one item,
        // and take below empties it before bad is sent, so the second add finds room.
        new ServiceListener("test", port, data -> got.add(data) && !"bad".equals(data));
        assertEquals("OK", send(port, "status"));
        assertEquals("status", got.take());
        assertEquals("FAILED", send(port, "bad"));
    }

    /**
     * Sends one command line and returns the first reply line, or null if the connection closes
     * without one.
     */
    private static String send(int port, String cmd) throws Exception {
        try (Socket s = new Socket("127.0.0.1", port)) {
            new PrintWriter(s.getOutputStream(), true).println(cmd);
            return new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
        }
    }
}
