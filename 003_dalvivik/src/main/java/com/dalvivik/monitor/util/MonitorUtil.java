package com.dalvivik.monitor.util;

import com.dalvivik.sgms.common.util.InetAddressUtil;
import com.dalvivik.sgms.license.GenericLicense;
import com.dalvivik.sgms.util.ApplicationLog;
import com.dalvivik.sgms.util.ConfigFileReader;
import com.dalvivik.sgms.util.ConfigFileReaderUtil;
import com.dalvivik.sgms.util.SGMSUtil;
import com.dalvivik.sgms.util.SGMSUtil2;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Static helpers sharing process-wide state: one date formatter, the last unique value, the cached
 * OS type and the install directory.
 */
public class MonitorUtil {
  /**
   * Constant which represents the OS type.
   */
  private static int m_nOSType = -1;

  /**
   * SimpleDateFormat to format the Date String.
   */
  private static SimpleDateFormat m_sdfFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

  /**
   * Stores the last unique value generated from generateUniqueValue() method.
   */
  private static String m_strLastUniqueNumber = "";

  /**
   * install_directory to be read from config file.
   */
  private static String m_strInstallDir = null;

  public MonitorUtil() {
  }

  /**
   * tokenizes the input string for the given tokens and returns the tokens in an array. This method keeps the empty
   * strings.
   * @param inputString
   * @param delimiter
   * @return String[] : tokens.
   */
  public static String[] tokenize(String inputString, String delimiter) {
    return (tokenize(inputString, delimiter, false));
  }

  /**
   * tokenizes the input string for the given tokens and returns the tokens in an array. This method removes the empty
   * string if input_boolean is true.
   * @param inputString : Input string to be tokenized.
   * @param delimiter : token to be identified.
   * @param input_boolean : if true, removes the empty strings.
   */
  public static String[] tokenize(String inputString, String delimiter, boolean input_boolean) {
    // Empty tokens between, before or after delimiters are kept unless input_boolean is true.
    // "a,,b" on "," gives [a, "", b], or [a, b] with true. "a," gives [a, ""], and "" gives [""]
    // or an empty array.
    int i = 0, count = 0;
    String tmpStr = "";
    int tmpInt = 0;
    String[] tokens = null;
    Vector v_tokens = new Vector();

    int start = 0;
    tmpInt = inputString.indexOf(delimiter);
    count = (tmpInt == -1 ? inputString.length() : tmpInt);

    while (count > -1) {
      tmpStr = inputString.substring(start, count);
      if (!input_boolean || tmpStr.length() != 0) {
        v_tokens.addElement(tmpStr);
      }

      if (count < inputString.length()) {
        // The next token starts just past the delimiter.
        start = count + delimiter.length();
      }
      else {
        count = -1;
        break;
      }

      // The search resumes after the delimiter, so its own characters are never matched again.
      tmpInt = inputString.indexOf(delimiter, count + delimiter.length());
      count = (tmpInt == -1 ? inputString.length() : tmpInt);
    }

    tokens = new String[v_tokens.size()];
    for (i = 0; i < tokens.length; i++) {
      tokens[i] = (String) v_tokens.elementAt(i);
    }
    return (tokens);
  }

  /**
   * Replaces all the occurrences of the strToReplace with newStr and returns the resultant string.
   * @param srcString : String in which the replacements has to be done.
   * @param strToReplace : substring in srcString which will be replaced by newStr.
   * @param newStr.
   * @return resultantStr : String resulted from the replacements.
   */
  public static String replaceString(String srcString, String strToReplace, String newStr) {
    StringBuffer sb = new StringBuffer("");
    String resultantStr = srcString;
    boolean done = false;
    int start = 0;

    while (!done) {
      // The match is case-insensitive, but the text between matches is copied from srcString as
      // written; replaceString("A-a", "a", "x") gives "x-x".
      int fromIndex = srcString.toLowerCase().indexOf(strToReplace.toLowerCase(), start);

      if (fromIndex == -1) {
        sb.append(srcString.substring(start));
        done = true;
      }
      else {
        sb.append(srcString.substring(start, fromIndex) + newStr);
        start = fromIndex + strToReplace.length();
      }
    }
    if (sb.length() > 0) {
      resultantStr = sb.toString();
    }

    return (resultantStr);
  }

  /**
   * Parses the search string and construct each word search in an array. Words in double quotes are collectively
   * grouped.
   * @param input_str : search string.
   * @return String[] : search tokens.
   */
  public static String[] parseSearchString(String input_str) {
    if (input_str == null) {
      return (null);
    }
    // Double quotes act as toggles and are dropped; spaces inside them stay in the word. The input
    // a "b c" d gives [a, b c, d], and ab"c d" gives [abc d]. An unclosed quote puts the rest of
    // the text into one word. Blank input gives an empty array.
    input_str = input_str.trim();
    boolean inQuote = false;
    StringBuffer wordLetters = new StringBuffer();
    Vector parsedChars = new Vector();
    for (int i = 0; i < input_str.length(); i++) {
      char currentChar = input_str.charAt(i);
      if (currentChar == '"') {
        inQuote = !inQuote;
      } else if (currentChar == ' ' && !inQuote) {
        if (wordLetters.length() > 0) {
          parsedChars.add(wordLetters.toString());
          wordLetters.setLength(0);
        }
      } else {
        wordLetters.append(currentChar);
      }
    }
    // Add the last word.
    if (wordLetters.length() > 0) {
      parsedChars.add(wordLetters.toString());
      wordLetters.setLength(0);
    }
    
    int i = 0;
    String[] rtnVal = new String[parsedChars.size()];
    for (Iterator it = parsedChars.iterator(); it.hasNext();) {
      rtnVal[i++] = (String) it.next();
    }
    return rtnVal;
  }

  /**
   * Method to generate the unique number based on time and product serial number.
   * @param prefix_str : The prefix string which will be added to the date/time string.
   * @return String, Unique number.
   */
  public static String generateUniqueValue(String prefix_str) {
    String dateStr = "";
    try {
      // The 10 ms pause lets the millisecond clock move between back-to-back calls, so the retry
      // loop below rarely runs.
      Thread.sleep(10L);
    }
    catch (InterruptedException ex) {
    }
    // Get Product S/N
    String productSN = GenericLicense.getReference().getProductSN();
    if (productSN == null) {
      productSN = "A1B2C3D4E5F6";
    }

    long currTimeInMillis = System.currentTimeMillis();
    int iTimeDecrementor = 0;
    Random random = new Random();

    // If the generated dateStr equals the last one (called again within the same millisec interval),
    // the time part is decremented by a random amount so that a different dateStr is generated.
    int i = 25; // Tries to generate a unique dateStr for 24 times only.
    // The pre-decrement runs the body at most 24 times. The result is the time in millis followed
    // by the trimmed serial: 123456789 with "XYZ" gives "123456789XYZ".
    while (--i > 0) {
      dateStr = String.valueOf(currTimeInMillis - iTimeDecrementor) + productSN.trim();
      // Check if method is called within the same millisec interval.
      if (!m_strLastUniqueNumber.equals(dateStr)) {
        break; // generated a new dateStr, so come out of the loop.
      }
      // A repeat is shifted back by 1 to 60000 ms, and only the single previous value is checked.
      // Stored values carry no prefix, so calls with different prefixes are still compared on time
      // plus serial alone.
      iTimeDecrementor = random.nextInt(60000) + 1; // Generate a random no. b/w 1 and 60000.
    }

    if (dateStr.length() > 0) {
      m_strLastUniqueNumber = dateStr;
    }

    if (prefix_str != null) {
      dateStr = prefix_str + dateStr;
    }
    return (dateStr);
  }

  /**
   * Method to get the DateObject. To format the input_str, it uses the date format "MM/dd/yyyy HH:mm:ss" and to set the
   * timezone, it uses passed tzString.
   * @param input_str The date String to be converted into Date.
   * @param tzStr Time Zone String.
   * @return Date Object.
   */
  public static Date getDateObject(String input_str, String tzStr) {
    Date dateObj = null;
    if (input_str != null && input_str.trim().length() > 0) {
      // This sets the zone on the shared formatter, and the zone stays for later callers of
      // getDateFormatter. TimeZone.getTimeZone falls back to GMT for an unknown ID.
      m_sdfFormat.setTimeZone(TimeZone.getTimeZone(tzStr));
      // Parsing with a ParsePosition returns null instead of throwing on bad text, and ignores any
      // text after a valid date.
      dateObj = m_sdfFormat.parse(input_str, new ParsePosition(0));
    }

    return (dateObj);
  }

  /**
   * Method to get the Date Object for current Date in UTC.
   * @return Date Object.
   */
  public static Date getCurrentDateInUTC() {
    // A Date carries no zone, so this is the current instant whatever zone the calendar uses.
    Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
    return (cal.getTime());
  }

  /**
   * Method to get the String for current Date in UTC.
   * @return String.
   */
  public static String getCurrentDateInUTCInString() {
    // The shared formatter is left in UTC for later callers of getDateFormatter.
    m_sdfFormat.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
    return (m_sdfFormat.format(new Date()));
  }

  /**
   * Returns the SimpleDateFormat. Format is "MM/dd/yyyy HH:mm:ss".
   * @return SimpleDateFormat
   */
  public static SimpleDateFormat getDateFormatter() {
    return (m_sdfFormat);
  }

  // ####### ---------- Logging Methods for Monitor UI ---------- #######

  /**
   * Prints the debug message and logs the message to log file.
   */
  public static void logStatus(String log_msg, String methodName, String className) {
    SGMSUtil.debugOut(className + "." + methodName + "(): " + log_msg);
    ApplicationLog.getReference().log(className, methodName, log_msg);
  }

  /**
   * Prints the debug message and logs the message to log file.
   */
  public static void logError(Exception e1, String log_msg, String methodName, String className) {
    logError(e1, log_msg, methodName, className, false);
  }

  /**
   * Prints the debug message and logs the message; terminates the application if isExitApp is true.
   */
  public static void logError(Exception e1, String log_msg, String methodName, String className, boolean isExitApp) {
    if (e1 != null) {
      SGMSUtil.debugOut(className + "." + methodName + "(): " + e1.getMessage());
      ApplicationLog.getReference().log(className, methodName, e1);
    }
    SGMSUtil.debugOut(className + "." + methodName + "() ERROR: " + log_msg);
    // With isExitApp, the ERROR line goes to logAndExit instead of log.
    if (isExitApp) {
      ApplicationLog.getReference().logAndExit(className, methodName, "ERROR: " + log_msg);
    }
    else {
      ApplicationLog.getReference().log(className, methodName, "ERROR: " + log_msg);
    }
  }

  /**
   * Prints the message and logs the message without prefixing "ERROR: " with log message.
   */
  public static void logMessage(Exception e1, String log_msg, String methodName, String className) {
    if (e1 != null) {
      SGMSUtil.debugOut(className + "." + methodName + "(): " + e1.getMessage());
      ApplicationLog.getReference().log(className, methodName, e1);
    }
    SGMSUtil.debugOut(className + "." + methodName + "(): " + log_msg);
    ApplicationLog.getReference().log(className, methodName, log_msg);
  }

  /**
   * returns the default config file.
   * @return config file.
   */
  public static String getDefaultConfigFile() {
    String configFile = "";
    HashMap map = ConfigFileReaderUtil.getConfigFileName();
    // The map must hold STATUS. On failure the message is printed and "" is returned.
    boolean status = Boolean.parseBoolean(map.get(ConfigFileReaderUtil.STATUS).toString());
    if (status) {
      configFile = (String) map.get(ConfigFileReaderUtil.CONFIG_FILE);
    } else {
      SGMSUtil.debugOut("MonitorUtil.getDefaultConfigFile(): " + map.get(ConfigFileReaderUtil.MSG).toString());
    }
    return (configFile);
  }
  
  /**
   * Gets the OS type this method was called on.
   * This class caches the result so subsequent invocations are faster.
   * @return the type of the OS.
   * It can be one of { UNKNOWN_OS:0, WINDOWS_OS:1,SOLARIS_OS:2, GENERIC_LINUX_OS:3, GENERIC_UNIX_OS:4, GMS_APPLIANCE_OS:5 }.
   */
  public static int getOperatingSystemType() {
    // -1 means not yet computed; once set, the value is never recomputed.
    if (m_nOSType != -1) {
      return (m_nOSType);
    }

    String osName = System.getProperty("os.name");
    String osVersion = System.getProperty("os.version");
    osName = osName.toLowerCase().trim();
    osVersion = osVersion.toLowerCase().trim();

    // The order of the checks matters. A Linux whose version contains "snwl" must be caught before
    // the generic Linux branch, and "sun" also matches SunOS.
    if (osName.indexOf("windows") != -1) {
      m_nOSType = 1;
    } else if (osName.indexOf("solaris") != -1 || osName.indexOf("sun") != -1) {
      m_nOSType = 2;
    } else if (osName.indexOf("linux") != -1 && osVersion.indexOf("snwl") != -1) {
      // Dalvivik uses the linux platform for GMS appliance.
      m_nOSType = 5;
    } else if (osName.indexOf("linux") != -1) {
      m_nOSType = 3;
    } else if (osName.indexOf("unix") != -1) {
      m_nOSType = 4;
    } else {
      m_nOSType = 0;
    }
    return (m_nOSType);
  }

  /**
   * Given a time in millisecs, returns a formatted string.
   * @param time_in_millisecs : time in millisecs.
   * @return time in formatted string.
   */
  public static String getTime(long time_in_millisecs) {
    long millisecs = 0, secs = 0, mins = 0, hrs = 0;
    // 3723456 ms gives "[01:02:03.456]". Hours do not wrap at 24: 90000000 ms gives
    // "[25:00:00.000]".
    if (time_in_millisecs >= 1000) {
      // Contains some sec(s).
      millisecs = time_in_millisecs % 1000;
      time_in_millisecs = time_in_millisecs / 1000;
      secs = time_in_millisecs % 60;
      time_in_millisecs = time_in_millisecs / 60;
      mins = time_in_millisecs % 60;
      hrs = time_in_millisecs / 60;
    } else {
      millisecs = time_in_millisecs;
    }
    StringBuffer tmpStr = new StringBuffer("[");
    tmpStr.append((hrs < 10 ? "0" : "") + hrs + ":");
    tmpStr.append((mins < 10 ? "0" : "") + mins + ":");
    tmpStr.append((secs < 10 ? "0" : "") + secs + ".");
    // Milliseconds are padded to three digits: 7 becomes "007" and 45 becomes "045".
    tmpStr.append((millisecs < 10 ? "00" : "") + (millisecs > 9 && millisecs < 100 ? "0" : "") + millisecs);
    tmpStr.append("]");
    return (tmpStr.toString());
  }

  /**
   * Converts the specified vector to array
   * @param vect
   * @return
   */
  public static String[] toArray(Vector vect) {
    String[] array = null; 
    // A null or empty vector gives null, not an empty array. Every element must be a String.
    if (vect != null && vect.size() > 0) {
      array = new String[vect.size()];
      for (int i = 0; i < vect.size(); i++) {
        array[i] = (String) vect.elementAt(i);
      }
    }
    return array;
  }
  /**
   * URL encodes the input string and returns it.
   * @param str
   * @return encoded string
   */
  public static String urlEncode(String str) {
    // Encoding the String so that space is converted to '+'.
    String rtnStr = str;
    try {
      // URLEncoder turns a space into '+', not %20.
      rtnStr = URLEncoder.encode(str, "UTF-8");
    }
    catch (UnsupportedEncodingException ex) {
      System.out.println("urlEncode() exception:" + ex.getMessage());
    }
    return (rtnStr);
  }

  /**
   * URL decodes the input string and returns it.
   * @param encodedStr
   * @return decoded string
   */
  public static String urlDecode(String encodedStr) {
    String rtnStr = encodedStr;
    try {
      rtnStr = URLDecoder.decode(encodedStr, "UTF-8");
    }
    catch (UnsupportedEncodingException ex) {
      System.out.println("urlDecode() exception:" + ex.getMessage());
    }
    return (rtnStr);
  }

  /**
   * URL encodes the given string with MonitorUtil.urlEncode() and replaces every '+' sign in the result with "%20".
   * @param input_str
   * @return encoded_str.
   */
  public static String encodePlusAfterUrlEncoding(String input_str) {
    StringBuffer sb = new StringBuffer("");
    int i = 0;
    input_str = MonitorUtil.urlEncode(input_str);
    // Replace '+' with '%20'
    for (i = 0; i < input_str.length(); i++) {
      char ch = input_str.charAt(i);
      if (ch == '+') {
        sb.append("%20");
      }
      else {
        sb.append(ch);
      }
    }
    return sb.toString();
  }

  /**
   * Uses the InetAddressUtil class from com.dalvivik.sgms.common.util pacakage to validate the specified parameter
   * ip_str.
   * @param ip_str to be validated,
   * @return true if ip_str is valid, otherwise false.
   */
  public static boolean validateIP(String ip_str) {
    return InetAddressUtil.isValidIPAddress(ip_str);
  }
  
  /**
   * Given a string which contains numbers and a delimiter, returns an int array of tokens.
   */  
  public static int[] intTokenize(String input_string, String delimiter) {
    String[] strArray = tokenize(input_string, delimiter);
    int[] intArray = new int[strArray.length];
    for(int i=0; i<strArray.length; i++) {
      // Empty or non-numeric tokens become 0: "10..3" on "." gives [10, 0, 3].
      intArray[i] = convertStringToInt(strArray[i], 0);
    }
    return intArray;
  }
  
  /**
   * Converts the specified String to int, uses default_value for conversion failed cases.
   * @param input_str
   * @param default_value : default int value to be used if input_str is null OR NumberFormatExecption.
   * @return int value,
   */
  public static int convertStringToInt(String input_str, int default_value) {
    int value = default_value;
    try {
      // Integer.parseInt also throws NumberFormatException for null, so null yields default_value.
      value = Integer.parseInt(input_str);
    }
    catch (NumberFormatException ex) {
      value = default_value;
    }
    return (value);
  }
  
  /**
   * Converts the specified String to long, uses default_value for conversion failed cases.
   * @param input_str
   * @param default_value : default long value to be used if input_str is null OR NumberFormatExecption.
   * @return long value,
   */
  public static long convertStringToLong(String input_str, long default_value) {
    long longVal = default_value;
    try {
      // Long.parseLong throws NumberFormatException for null too, so null yields default_value.
      longVal = Long.parseLong(input_str);
    }
    catch (NumberFormatException ex) {
      longVal = default_value;
    }
    return longVal;
  }
  
  /**
   * Builds the IP addresses from startIP by stepping the octet at octetIndex by octetIncrement,
   * up to the same octet of endIP (at most 255).
   */
  public static Vector calculateIPRanges(String startIP,String endIP, int octetIncrement, int octetIndex) {

  	Vector ipVector=new Vector();
  	// Both addresses need four dot-separated parts or the array index fails, and non-numeric
  	// octets count as 0.
  	int[] startTokens=intTokenize(startIP,".");
  	int[] endTokens=intTokenize(endIP,".");
  	int startValue=startTokens[octetIndex];
  	while(startValue<256 && startValue<=endTokens[octetIndex] ){
  		StringBuffer ipstr=new StringBuffer("");
		if(octetIndex!=0) 
			ipstr.append(startTokens[0]+".");
		else
			ipstr.append(startValue+".");
		if(octetIndex!=1) 
			ipstr.append(startTokens[1]+".");
		else
			ipstr.append(startValue+".");
		if(octetIndex!=2) 
			ipstr.append(startTokens[2]+".");
		else
			ipstr.append(startValue+".");
		if(octetIndex!=3)
			ipstr.append(startTokens[3]+"");
		else
			ipstr.append(startValue+"");
		startValue=startValue+octetIncrement;
		String str=ipstr.toString();
		if(!ipVector.contains(str))
			ipVector.add(str);
  	}
  	return ipVector;
  }
  
  public static String getCategoryPriorityString(String priority) {
    String rtnStr = priority;
    // "1" to "3" map to PRIORITIES[0] to [2]; any other value is returned unchanged, and null
    // fails on equals.
    if (priority.equals("1")) {
      rtnStr = MonitorConstants.PRIORITIES[0];
    }
    else if (priority.equals("2")) {
      rtnStr = MonitorConstants.PRIORITIES[1];
    }
    else if (priority.equals("3")) {
      rtnStr = MonitorConstants.PRIORITIES[2];
    }
    return rtnStr;
  }
  
  /**
   * Checks to see if a target string contains a certain character
   * from the given string of characters.
   */
  public static boolean contains(String aString, String someChars) {
    boolean matchFound = false;
    // The loop stops at the first match; an empty aString gives false.
    for(int i=0; i<aString.length() && !matchFound; i++) {
      int index = someChars.indexOf(String.valueOf(aString.charAt(i)));
      if(index != -1) {
        matchFound = true;
      }
    }
    return matchFound;
  }
  
  /**
   * Text formatting is done for debug messages. <br>
   * For eg: <BR>
   * Input text string: "This is"<br>
   * Output text string:<br>
   * "T   h   i   s   <space>   i   s"<br>
   * 
   * @param absStr : Input string for the formatting. When creating the result string, it puts 3 spaces between the
   *        characters and shows every space as "&lt;space&gt;".
   * @return String
   */
  public static String format(String absStr) {
    StringBuffer result = new StringBuffer("");
    for (int i = 0; i < absStr.length(); i++) {
      if (i > 0) {
        result.append("   ");
      }
      char ch = absStr.charAt(i);
      if (ch == ' ') {
        result.append("<space>");
      }
      else {
        result.append(ch);
      }
    }
    return result.toString();
  }
  
  /**
   * Converts a String passed in to an XML acceptable value by escaping the XML special characters.
   * @param input_str string to be converted
   * @return string that is xml acceptable
   */
  public static String xmlEscapeXMLValue(String input_str) {
    String rtnStr = "";
    // Null gives "" rather than null.
    if (input_str == null) {
      return rtnStr;
    }
    StringBuffer strBuff = new StringBuffer("");
    // Each character is escaped once on its own, so an existing "&amp;" becomes "&amp;amp;".
    // "a<b&'c" gives "a&lt;b&amp;&apos;c".
    for (int i = 0; i < input_str.length(); i++) {
      char c = input_str.charAt(i);
      if (c == '&') {
        strBuff.append("&amp;");
      }
      else if (c == '<') {
        strBuff.append("&lt;");
      }
      else if (c == '>') {
        strBuff.append("&gt;");
      }
      else if (c == '\'') {
        strBuff.append("&apos;");
      }
      else if (c == '"') {
        strBuff.append("&quot;");
      }
      else {
        strBuff.append(c);
      }
    }
    return strBuff.toString();
  }
  
  /**
   * Method to round off the given number to the specified number of decimal places (half-even rounding).
   * @param value e.g. 56745.75156
   * @param numDecimalPlaces e.g. 3
   * @return double value
   */
  public static double round(double value, int numDecimalPlaces) {
    // new BigDecimal(double) keeps the exact binary value, so half-even only decides true ties;
    // 2.675 to 2 places gives 2.67 because it is stored just below 2.675. The documented example
    // 56745.75156 to 3 places gives 56745.752, and a negative scale rounds left of the point:
    // round(1234.5, -2) gives 1200.0.
    BigDecimal bVal = new BigDecimal(value);
    bVal = bVal.setScale(numDecimalPlaces, BigDecimal.ROUND_HALF_EVEN);
    return bVal.doubleValue();
  }
  
  /**
   * Method to retrieve the SGMS installation directory by reading from
   * the default config file
   */
  public static String getInstallDir() {
    // Only a non-null directory is cached, so a failed read is tried again on the next call.
    if (m_strInstallDir == null) {
      ConfigFileReader configFileReader = new ConfigFileReader();
      String configFile = MonitorUtil.getDefaultConfigFile();
      Hashtable settingsSet = new Hashtable();
      HashMap orMap = configFileReader.readFile(configFile);
      // The result map must hold STATUS, or toString fails.
      boolean status = Boolean.parseBoolean(orMap.get(ConfigFileReaderUtil.STATUS).toString());
      if (status) {
        settingsSet = (Hashtable) orMap.get(ConfigFileReaderUtil.CONFIG_FILE_TABLE);
      } else {
        SGMSUtil.debugOut("MonitorUtil.getInstallDir(): " + orMap.get(ConfigFileReaderUtil.MSG).toString());
      }
      // Returns null when the config file gives no settings, whether reading failed or the file
      // was empty.
      if ((settingsSet == null) || (settingsSet.size() == 0)) {
        System.err.println("Could not read SGMS ConfigFile!");
        return null;
      }

      String instDir = SGMSUtil.getConfigParameter( settingsSet
                                                  , "installDir"
                                                  , true
                                                  );
      if (instDir != null) {
        m_strInstallDir = instDir;
      }
    }

    return m_strInstallDir;
  }
  
  /**
   * Method to check if a given attribute is VSA or System Defined
   * 
   * @return true if system defined otherwise false
   */
  public static boolean isSystemDefined(String attrTypeBits) {
    int typeFlag = 0;
    try {
      // Any value that does not parse, null included, is treated as system defined.
      typeFlag = Integer.parseInt(attrTypeBits);
    }
    catch (Exception nfe) {
      // System defined...
      return true;
    }
    return isSystemDefined(typeFlag);
  }
  
  /**
   * Method to check if a given attribute is VSA or System Defined
   * 
   * @return true if system defined otherwise false
   */
  public static boolean isSystemDefined(int typeFlag) {
    return SGMSUtil2.satisfies(typeFlag, 1);
  }
}
