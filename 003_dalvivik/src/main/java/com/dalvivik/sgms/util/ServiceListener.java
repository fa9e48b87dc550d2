/*
 * Single-threaded control server that accepts local connections one at a time, reads one command
 * line from each, lets the service decide, and writes back the verdict.
 */
package com.dalvivik.sgms.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Listens on a service's control port. Each connection sends one command line; it is handed to
 * the service's handleServiceEvent and answered with OK or FAILED.
 */
public class ServiceListener extends Thread
{
	private final ServerSocket m_socket;
	private final ServiceListenerInf m_objService;

	/** Binds the port and starts listening; throws when the port can't be bound. */
	public ServiceListener(String serviceName, int port, ServiceListenerInf service) throws IOException
	{
		super(serviceName + " listener");
		// Bound to the loopback address only, so commands come from the same host; a backlog of 0
		// leaves the queue length to the platform default.
		m_socket = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
		m_objService = service;
		// Called last, after both fields are set, because run() reads them on the new thread.
		start();
	}

	public void run()
	{
		while (!m_socket.isClosed())
		{
			try (Socket client = m_socket.accept())
			{
				// A client that never sends a line holds the only accept loop for at most 30
				// seconds.
				client.setSoTimeout(30000);
				BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
				String command = in.readLine();
				// A connection closed without a line gets no reply, and the try still closes the
				// socket.
				if (command == null)
					continue;
				SGMSUtil.debugOut(getName() + ": command " + command, 2);
				boolean ok = m_objService.handleServiceEvent(command.trim());
				PrintWriter out = new PrintWriter(client.getOutputStream(), true);
				out.println(ok ? "OK" : "FAILED");
			}
			catch (Exception e)
			{
				if (!m_socket.isClosed())
					SGMSUtil.logError(e, "Control connection failed", "run", "ServiceListener");
			}
		}
	}
}
