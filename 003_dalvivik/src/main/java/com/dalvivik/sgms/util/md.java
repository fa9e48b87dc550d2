/*
 * Computes an MD5 hex digest of one text on demand; toString() returns an empty string until
 * calc() has run.
 */
package com.dalvivik.sgms.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 of a text: calc() computes it, toString() gives it as 32 lower-case hex digits. */
public class md
{
	private final String m_strText;
	private String m_strDigest = "";

	public md(String text)
	{
		// A null text hashes the same as an empty one.
		m_strText = (text == null) ? "" : text;
	}

	public void calc()
	{
		try
		{
			// ISO-8859-1 maps each char to one byte; chars above U+00FF are sent as '?'.
			byte[] digest = MessageDigest.getInstance("MD5").digest(m_strText.getBytes(StandardCharsets.ISO_8859_1));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xff));
			m_strDigest = sb.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public String toString()
	{
		return m_strDigest;
	}
}
