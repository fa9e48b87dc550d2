/*
 * Keeps named groups of preference pairs parsed from space-separated name=value text, and renders
 * them back out as newline lists or URL-encoded form data. Two maps share the same group names:
 * one holds each group's key-to-value map, the other the keys in the order they were first parsed.
 * getGroup and the post-data methods walk that order, so their output follows the input order. A
 * group must first be created with addGroup or cloneGroup; setGroup, importGroup and
 * importGroupArray return false or null for unknown names.
 */
package com.dalvivik.sgms.daemons;

import com.dalvivik.sgms.util.SGMSUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class PrefGroup
	{
	// private data
	private HashMap groups;
	/**
	 * Both maps are keyed by group name and are written together by addGroup, cloneGroup and
	 * deleteGroup; groups holds a HashMap of key to String value, groupNameOrders a Vector of
	 * those keys.
	 */
	private HashMap groupNameOrders;

	// constructor
	public PrefGroup()
		{
		groups = new HashMap();
		groupNameOrders = new HashMap();
		}


	// utility functions
	public static void
	crackNvp(String nvp, HashMap pairs, Vector keyOrder, String delim)
		{
		// Splits nvp on any delimiter character, then each piece on "=", putting key and value
		// into pairs and appending the key to keyOrder when one is given. Because StringTokenizer
		// drops empty tokens, "a=1  b=" yields a="1" and b="", "a=1=2" keeps only "1", and "=x"
		// makes a key "x" with an empty value. A repeated key overwrites its value in pairs but is
		// appended to keyOrder again.
		StringTokenizer st = new StringTokenizer(nvp, delim);

		for (; st.hasMoreTokens();)
			{
			String nvpair = st.nextToken();

			StringTokenizer st2 = new StringTokenizer(nvpair,"=");

			if (st2.hasMoreTokens())
				{
				String key = st2.nextToken();
				String val = null;

				if (st2.hasMoreTokens())
					{
					val = st2.nextToken();

					pairs.put(key, val);

					if (keyOrder != null)
						keyOrder.add(key);
					}
				else
					{
					pairs.put(key, "");

					if (keyOrder != null)
						keyOrder.add(key);
					}
				}
			}
		}


	/**
	 * Builds a space-separated list from only the keys that start with "input.", dropping that
	 * prefix: {"input.host"="a", "mode"="b"} gives "host=a". Pair order follows HashMap iteration,
	 * so it is not fixed.
	 */
	static String
	hashMapToVarList(HashMap vars)
		{
		String s = "";
		Set keySet = vars.keySet();

		Iterator it = keySet.iterator();

		while (it.hasNext())
			{
			String key = new String((String)it.next());

			if (key.startsWith("input."))
				{
				String name = key.substring(key.indexOf(".")+1);

				if (!s.equals(""))
					s += " ";

				s += name +"="+ ((String)vars.get(key));
				}
			}
		return(s);
		}


	// functions
	public boolean
	addGroup(String groupName, String nvp)
		{
		// Replaces any existing group of the same name outright, both its values and its key
		// order.
		if ((groupName == null) || groupName.equals(""))
			return false;

		HashMap hm = new HashMap();
		Vector groupNameOrder = new Vector();

		crackNvp(nvp, hm, groupNameOrder, " ");

		groups.put(groupName, hm);
		groupNameOrders.put(groupName, groupNameOrder);

		return true;
		}


	/**
	 * Returns false for an empty or unknown name; otherwise removes the group from both maps so
	 * they stay in step.
	 */
	public boolean
	deleteGroup(String groupName)
		{
		if ((groupName == null) || groupName.equals(""))
			return false;

		HashMap hm = (HashMap)groups.get(groupName);

		if (hm == null)
			return false;

		groups.remove(groupName);

		Vector groupNameOrder = (Vector) groupNameOrders.get(groupName);

		if(groupNameOrder != null)
			groupNameOrders.remove(groupName);

		return true;
		}


	/**
	 * Copies the old group's values and key order into fresh containers, so later edits to either
	 * group do not touch the other. An existing group under newGroupName is overwritten. Returns
	 * false when the new name is empty or the old group does not exist.
	 */
	public boolean
	cloneGroup(String oldGroupName, String newGroupName )
		{
		if ((newGroupName == null) || newGroupName.equals(""))
			return false;

		HashMap hm = (HashMap)groups.get(oldGroupName);

		if (hm == null)
			return false;

		HashMap newRuleHash = new HashMap();
		Set entries = hm.keySet();

		Iterator it = entries.iterator();

		while (it.hasNext())
			{
			String curKey = (String) it.next();
			String curVal = (String) hm.get(curKey);

			newRuleHash.put(curKey, curVal);
			}

		Vector oldVector = (Vector) groupNameOrders.get( oldGroupName );
		Vector newVector = new Vector();

		for (int i = 0; i < oldVector.size(); i++)
			{
			String column = (String) oldVector.get( i );

			newVector.add( column );
			}

		groups.put( newGroupName, newRuleHash );
		groupNameOrders.put( newGroupName, newVector );

		return true;
		}


	/**
	 * Merges nvp into the existing values without touching the key order, so a key not already in
	 * the group is stored and visible through getGroupValue but never appears in getGroup or
	 * post-data output.
	 */
	public boolean
	setGroup(String groupName, String nvp)
		{
		if ((groupName == null) || groupName.equals(""))
			return false;

		HashMap hm = (HashMap)groups.get(groupName);

		if (hm == null)
			return false;

		crackNvp(nvp, hm, null, " ");

		return true;
		}


	public boolean
	isGroup(String groupName)
		{
		if ((groupName == null) || groupName.equals(""))
			return false;

		HashMap hm = (HashMap)groups.get(groupName);

		if (hm == null)
			return false;

		return true;
		}


	/**
	 * Returns null for an empty name, an error line for an unknown one, and otherwise one
	 * "key=value" line per key in parse order; a group built from text with no pairs gives "".
	 */
	public String
	getGroup(String groupName)
		{
		StringBuffer ret = new StringBuffer("");

		if ((groupName == null) || groupName.equals(""))
			return null;

		HashMap curPrefs = (HashMap)groups.get(groupName);

		if (curPrefs == null)
			return "error=\"not found\"\n";

		// retrieve the keynames
		Vector prefNames = (Vector)groupNameOrders.get(groupName);

		// prepare data for return
		for (int i = 0; i < prefNames.size(); i++)
			{
			String key = (String)prefNames.get(i);
			String val = (String)curPrefs.get(key);

			ret.append(key +"="+ val +"\n");
			}

		return ret.toString();
		}


	/**
	 * Does not check groupName itself; since addGroup never stores a null or empty name, such
	 * names find no group and yield null, as does a missing key.
	 */
	public String
	getGroupValue(String groupName, String key)
		{
		if ((key == null) || key.equals(""))
			return null;

		HashMap hm = (HashMap)groups.get(groupName);

		if (hm == null)
			return null;

		String value = (String)hm.get(key);

		return value;
		}


	/**
	 * Gives one group name per line in HashMap iteration order, or "" when there are no groups.
	 */
	public String
	listGroups()
		{
		StringBuffer ret = new StringBuffer();
		Set keySet = groups.keySet();

		for (Iterator it = keySet.iterator(); it.hasNext(); )
			{
			String key = new String((String)it.next());

			ret.append(key +"\n");
			}

		return ret.toString();
		}


	/**
	 * Joins URL-encoded "key+suffix=value" pairs with "&" in parse order; with suffix "_-1" and
	 * values a=1, b=2 the result is "a_-1=1&b_-1=2". Null and error-line returns match getGroup.
	 */
	public String
	postDataArraySuffix(String groupName, String suffix)
		{
		StringBuffer ret = new StringBuffer("");

		// not a valid group name
		if ((groupName == null) || groupName.equals(""))
			return null;

		HashMap curPrefs = (HashMap)groups.get(groupName);

		if (curPrefs == null)
			return "error=\"not found\"\n";

		// retrieve the keynames in chronological order
		Vector prefNames = (Vector)groupNameOrders.get(groupName);

		// prepare data for return.

		for (int i = 0; i < prefNames.size(); i++)
			{
			String key = (String)prefNames.get(i);
			String val = (String)curPrefs.get(key);

			if (ret.length() > 0)
				ret.append("&");

			ret.append(SGMSUtil.urlEncode(key +suffix) +"="+ SGMSUtil.urlEncode(val));
			}

		return ret.toString();
		}


	/**
	 * The add, add-array and delete-array helpers differ only in the suffix appended to every key:
	 * none, "_-1" or "_-3".
	 */
	public String
	postDataAdd(String groupName)
		{
		return (postDataArraySuffix(groupName, ""));
		}


	public String
	postDataAddArray(String groupName)
		{
		return (postDataArraySuffix(groupName, "_-1"));
		}


	public String
	postDataDeleteArray(String groupName)
		{
		return (postDataArraySuffix(groupName, "_-3"));
		}


	/**
	 * Sends every pair twice, first with "_-2" and then with "_-1": a group holding a=1 gives
	 * "a_-2=1&a_-1=1". An empty group yields "".
	 */
	public String
	postDataUpdateArray(String groupName, String itemName)
		{
		String a = postDataArraySuffix(groupName, "_-2");
		String b = postDataArraySuffix(groupName, "_-1");
		String ret = "";

		if (a.equals("") || b.equals(""))
			return ret;

		ret = a +"&"+ b;

		return ret;
		}


	/**
	 * Overwrites every existing key of the group with hm's value for it. Keys in hm that the group
	 * lacks are ignored, and group keys hm lacks are set to null, which getGroup then prints as
	 * "key=null". Key order is unchanged.
	 */
	public boolean
	importGroup(HashMap hm, String groupName)
		{
		if (hm == null || groupName == null || groupName.equals(""))
			return false;

		HashMap curPrefs = (HashMap)groups.get(groupName);

		if (curPrefs == null)
			return false;

		// retrieve the keynames
		Set keySet = curPrefs.keySet();

		// prepare data for return
		Iterator it = keySet.iterator();

		while (it.hasNext())
			{
			String key = (String)it.next();
			String val = (String)hm.get(key);

			curPrefs.put(key, val);
			}

		return true;
		}


	/**
	 * Turns form fields named key_i or key_i_j into a Vector indexed by i. Each slot holds a
	 * HashMap from group key to value, or to a Vector indexed by j when a second index is present.
	 * For group key "port", fields port_2="80", port_1_0="a" and port_1_1="b" give slot 0 null,
	 * slot 1 {port=[a, b]} and slot 2 {port=80}. Fields matching no group key are ignored, and the
	 * group itself is not changed.
	 */
	public Vector
	importGroupArray(HashMap hm, String groupName)
		{
		if ((hm == null) || (groupName == null) || groupName.equals(""))
			return null;

		HashMap curPrefs = (HashMap)groups.get(groupName);

		if (curPrefs == null)
			return null;

		// get the keynames
		Set keySet = curPrefs.keySet();

		// get the keys for incoming data
		Set incomingDataKeySet = hm.keySet();

		Vector retObjects = new Vector();

		// prepare data for return
		Iterator it = incomingDataKeySet.iterator();

		while (it.hasNext())
			{
			String incomingKey = (String)it.next();
			Iterator innerIt = keySet.iterator();

			while (innerIt.hasNext())
				{
				String curKey = (String)innerIt.next();
				// The remainder after the key must be "_" plus digits, optionally followed by
				// another "_" plus digits. So "port" matches "port_3" and "port_3_1" but not
				// "ports_3" or "port_x". A field such as "a_1_2" also matches a group key "a_1"
				// with the remainder "_2", so one field can land under two keys.
				int startPosition = (incomingKey.startsWith(curKey) &&
					incomingKey.substring(curKey.length())
					.matches("_\\d+(_\\d+)?")) ? 0 : -1;

				// if the key matches with the key from the
				// incomingKey list.
				if (startPosition == 0)
					{
					String val = (String)hm.get(incomingKey);

					//we have a value for the key here

					int arrayIndex1 = -1;
					int arrayIndex2 = -1;
					int firstUnderScore =
										curKey.length();
					// secondUnderScore is relative to the text after the first underscore. For
					// "port_12_3", curKey length is 4 and the tail "12_3" has "_" at 2, so
					// arrayIndex1 is substring(5, 7) = 12 and arrayIndex2 is substring(8) = 3.
					int secondUnderScore =
									incomingKey.substring
									(firstUnderScore + 1).indexOf("_");

					if (secondUnderScore == -1)
						{
						arrayIndex1 = Integer.parseInt
						(incomingKey.substring(firstUnderScore + 1));
						}
					else
						{
						arrayIndex1 = Integer.parseInt
						(incomingKey.substring
						(firstUnderScore + 1,
						 secondUnderScore + firstUnderScore + 1));

						arrayIndex2 = Integer.parseInt
						(incomingKey.substring(secondUnderScore
						+ firstUnderScore + 2));
						}

					int totalCapacity = retObjects.size();

					// setSize pads with null entries, so slots with no matching field stay null in
					// the returned Vector.
					if ((totalCapacity == 0) || (totalCapacity <=
					arrayIndex1))
						{
						retObjects.setSize(arrayIndex1 + 1);
						}

					HashMap h = (HashMap) retObjects.get(arrayIndex1);

					// check whether HashMap hasn't been already
					// allocated i.e. if it's first index of this array.
					if (h == null)
						{
						h = new HashMap();
						retObjects.set(arrayIndex1, h);
						}

					if (arrayIndex2 == -1) // i.e whether single key
						{
						h.put(curKey, val);
						}
					else
						{
						// When a key was first stored as a single value, the String becomes
						// element 0 of the new Vector; port_1="x" seen before port_1_2="y" gives
						// [x, null, y].
						Object current = h.get(curKey);
						Vector v;

						if (current == null)
							{
							v = new Vector();
							h.put(curKey, v);
							}
						else if
						(current.getClass().getName().endsWith("String"))
							{
							// get the current value.
							String temp = (String) current;
							// get the new vector and set elements
							v = new Vector();
							v.setSize(1);
							// add this string to the vector.
							v.set(0, temp);
							// set the vector, replacing the String.
							h.put(curKey, v);
							}
						else
							{
							v = (Vector) current;
							}

						totalCapacity = v.size();

						if ((totalCapacity == 0) ||
							(totalCapacity <= arrayIndex2))
							{
							v.setSize(arrayIndex2 + 1);
							}

						v.set(arrayIndex2, val);
						}
					}
				}
			}

		return retObjects;
		}


	// integer stringInVector(String str, Vector v)
	// returns the index of the first String element equal to str,
	// or -1 if there is none.
	public static int
	stringInVector(String str, Vector v)
		{
		// Elements whose class name does not end in "String" are passed over rather than compared.
		for(int i = 0; i < v.size(); i++)
			{
			Object o = v.get(i);

			if(o.getClass().getName().endsWith( "String" ))
				{
				if(str.equals((String)o))
					return i;
				}
			}

		return -1;
		}

	} //end PrefGroup
