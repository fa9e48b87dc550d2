/*
 * Runnable that drains a child process's output or error stream onto a PrintStream;
 * execShellCommand starts one thread per stream.
 */
package com.dalvivik.sgms.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * Copies a stream to a PrintStream on its own thread: byte for byte when the prefix is empty,
 * else line by line with the prefix before each line. With closeOutput set the output is closed
 * at the end of the input (so a process reading it sees the end).
 */
public class ProcessStreamReader implements Runnable
{
	private final String m_strPrefix;
	private final InputStream m_in;
	private final PrintStream m_out;
	private final boolean m_bCloseOutput;

	public ProcessStreamReader(String prefix, InputStream in, PrintStream out, boolean closeOutput)
	{
		m_strPrefix = (prefix == null) ? "" : prefix;
		m_in = in;
		m_out = out;
		m_bCloseOutput = closeOutput;
	}

	public void run()
	{
		try
		{
			// Without a prefix the bytes are copied unchanged, so binary output and partial lines
			// survive; read returns -1 at the end of the stream, which ends the loop.
			if (m_strPrefix.length() == 0)
			{
				byte[] buf = new byte[8192];
				int n;
				while ((n = m_in.read(buf)) > 0)
					m_out.write(buf, 0, n);
			}
			else
			{
				// With a prefix the text is decoded in the platform's default charset, and println
				// writes each line with the platform line ending.
				BufferedReader reader = new BufferedReader(new InputStreamReader(m_in));
				String line;
				while ((line = reader.readLine()) != null)
					m_out.println(m_strPrefix + line);
			}
			m_out.flush();
		}
		catch (IOException e)
		{
			// An I/O error stops the copy early, with only debug output.
			SGMSUtil.debugOut("ProcessStreamReader.run(): " + e.getMessage());
		}
		finally
		{
			// Closing is in finally so the output is closed even after an error, once closeOutput
			// asks for it.
			if (m_bCloseOutput)
				m_out.close();
		}
	}
}
