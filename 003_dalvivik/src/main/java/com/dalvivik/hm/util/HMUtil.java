/*
 * Makes session IDs from random UUIDs, returned in 36-character hyphenated form.
 */
package com.dalvivik.hm.util;

import java.util.UUID;

public class HMUtil 
{

	public static String generateNewSessionID()
	{
		UUID uudrandom = UUID.randomUUID();
		
		return uudrandom.toString();
	}
	

}
