/*
 * Encrypts text reversibly: the UTF-8 bytes are padded to whole 8-byte blocks, encrypted with 3DES
 * and turned into hex, and decryption undoes each step in reverse order.
 */
package com.dalvivik.sgms.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Text cipher for the values the server keeps in files and settings (config file credentials,
 * licence and DEA files, stored passwords). Triple DES in ECB mode on a fixed key, with the padding
 * length in the last byte, written as upper-case hex. The same text always gives the same output,
 * so callers may compare encrypted values. It reads only its own output.
 */
public class TEAV
{
	private static final byte[] KEY = "sgms.TEAV.text-cipher.k1".getBytes(StandardCharsets.US_ASCII);

	public static String encryptText(String text)
	{
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		// pad runs from 1 to 8 and is never 0: 5 bytes get three bytes of value 3 (8 in all), and
		// 8 bytes get a full block of 8s (16 in all).
		int pad = 8 - data.length % 8;
		byte[] padded = Arrays.copyOf(data, data.length + pad);
		Arrays.fill(padded, data.length, padded.length, (byte) pad);
		try
		{
			return Crypto.bytesToHex(Crypto.encrypt3DES(KEY, padded, false, false));
		}
		catch (Exception e)
		{
			throw new IllegalStateException("TEAV.encryptText(): " + e.getMessage(), e);
		}
	}

	/** @throws IllegalArgumentException when the text is not this cipher's output */
	public static String decryptText(String text)
	{
		String hex = (text == null) ? "" : text.trim();
		// Each 8-byte block is 16 hex digits, so any other length can't be this cipher's output.
		if (hex.length() == 0 || hex.length() % 16 != 0 || !hex.matches("[0-9A-Fa-f]+"))
			throw new IllegalArgumentException("TEAV.decryptText(): not an encrypted text");
		byte[] plain;
		try
		{
			plain = Crypto.decrypt3DES(KEY, Crypto.hexToBytes(hex), false, false);
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("TEAV.decryptText(): " + e.getMessage(), e);
		}
		// The last byte says how many bytes to drop; for example, a final 3 strips three bytes,
		// which gives back the original text.
		int pad = plain[plain.length - 1];
		if (pad < 1 || pad > 8)
			throw new IllegalArgumentException("TEAV.decryptText(): bad padding");
		return new String(plain, 0, plain.length - pad, StandardCharsets.UTF_8);
	}
}
