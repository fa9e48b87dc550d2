/*
 * Static wrappers over BASE64Encoder and BASE64Decoder that convert between bytes and char arrays;
 * decode turns an IOException into an Error that carries only the message.
 */
package com.dalvivik.sgms.util;

import java.io.IOException;

public class Base64 {
	
  public static char[] encode(byte[] str) {
	  return (new BASE64Encoder()).encodeBuffer(str).toCharArray();
  }

  public static byte[] decode(char[] chars) {
	  BASE64Decoder base64_decoder = new BASE64Decoder();
	  try {
		  return base64_decoder.decodeBuffer(new String(chars));
	  } catch(IOException e) {
		  throw new Error(e.getMessage());
	  }
  }

}
