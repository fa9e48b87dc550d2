/*
 * Computes lowercase hex digests of strings; MD5, SHA and SHA256 each pass a fixed algorithm name
 * to hash, and if that algorithm is unavailable they print the stack trace and return null.
 */
package com.dalvivik.ws.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
	
	public static String MD5(String input){
		String digest = null; 
		
		try{
			digest = hash("MD5", input);
		}
		catch(NoSuchAlgorithmException e){
			e.printStackTrace();
		}
		
		return digest;
	}
	
	public static String SHA(String input){
		String digest = null; 
		
		try{
			digest = hash("SHA-1", input);
		}
		catch(NoSuchAlgorithmException e){
			e.printStackTrace();
		}
		
		return digest;
	}
	
	public static String SHA256(String input){
		String digest = null; 
		
		try{
			digest = hash("SHA-256", input);
		}
		catch(NoSuchAlgorithmException e){
			e.printStackTrace();
		}
		
		return digest;
	}
	
	/**
	 * Each digest byte becomes two hex characters, so MD5 yields 32 characters and SHA-256 yields
	 * 64.
	 */
	public static String hash(String algorithm, String message) throws NoSuchAlgorithmException{
		StringBuffer hexString = new StringBuffer();
		MessageDigest md = null;  

		md = MessageDigest.getInstance(algorithm);  

		// getBytes uses the platform default charset, so non-ASCII input may hash differently
		// across platforms.
		byte byteData[] = md.digest(message.getBytes());  
		for (int i = 0; i < byteData.length; i++) {  
			// adding 0x100 and dropping the first digit yields a zero-padded two-digit hex byte
			hexString.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));  
		}
		
		return hexString.toString();
	}
}
