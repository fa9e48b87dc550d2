/*
 * Serves a daemon's console over TCP. run() loops on accept and starts a separate daemon thread
 * per connection, which runs serve() until the client disconnects or the cli answers with the quit
 * reply. The greeting supplier and the cli function are shared by every session thread, so they
 * may be called concurrently. close() ends the accept loop.
 */
package com.dalvivik.sgms.daemons;

import com.dalvivik.sgms.util.SGMSUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * A daemon's text console on a TCP port, the protocol NetworkClient speaks: each session gets
 * the greeting, then every line is answered with what the daemon's cli returns for it; the
 * greeting and each answer end with the prompt. An answer of "bye\n" (quit, exit) ends the
 * session after it is sent.
 */
public class Server extends Thread
{
	/** When the Scheduler started, in ms; recorded as its agent start-up time. */
	public static long startupTime = System.currentTimeMillis();

	private ServerSocket serverSocket;
	private Supplier<String> greeting;
	private Function<String, String> cli;

	/** Binds the port; run() then serves the sessions, and keeps the daemon's process alive. */
	public Server(String name, int port, Supplier<String> greeting, Function<String, String> cli) throws IOException
	{
		super(name);
		serverSocket = new ServerSocket(port);
		this.greeting = greeting;
		this.cli = cli;
	}

	public int getPort()
	{
		return serverSocket.getLocalPort();
	}

	public void run()
	{
		// The loop ends only after close(). The pending accept then throws, and the isClosed check
		// in the catch keeps that normal shutdown out of the log.
		while (!serverSocket.isClosed())
		{
			try
			{
				Socket session = serverSocket.accept();
				Thread t = new Thread(() -> serve(session), getName() + " session");
				// Session threads are daemons, so open sessions never keep the process alive once
				// this accepting thread has stopped.
				t.setDaemon(true);
				t.start();
			}
			catch (IOException e)
			{
				if (!serverSocket.isClosed())
					SGMSUtil.debugOut(getName() + ": accept failed: " + e.getMessage(), 1);
			}
		}
	}

	private void serve(Socket session)
	{
		// try-with-resources closes the socket on every exit: the bye return, client disconnect,
		// or an I/O error.
		try (Socket s = session)
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			PrintWriter out = new PrintWriter(s.getOutputStream());
			out.print(greeting.get() + "\n" + NetworkClient.networkClientPrompt);
			out.flush();
			String line;
			// readLine returns null when the client closes its side, which ends the session
			// without an error.
			while ((line = in.readLine()) != null)
			{
				String answer = cli.apply(line);
				if (answer == null)
					answer = "";
				// Only the exact string "bye\n" ends the session, and no prompt follows it.
				if (answer.equals("bye\n"))
				{
					out.print(answer);
					out.flush();
					return;
				}
				out.print(answer + NetworkClient.networkClientPrompt);
				out.flush();
			}
		}
		catch (IOException e)
		{
			SGMSUtil.debugOut(getName() + ": session ended: " + e.getMessage(), 2);
		}
	}

	public void close() throws IOException
	{
		serverSocket.close();
	}
}
