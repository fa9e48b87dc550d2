package com.dalvivik.sgms.util;

import java.awt.Color;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Vector;

public class SGMSUtil2 {
    private static final String STR_TOOLTIP_HTML_CONTENTS_BEGIN = "<html><body><font face=Arial size=-2><bold>";
    private static final String STR_TOOLTIP_HTML_CONTENTS_END = "</bold></font></body></html>";

    private static final String STR_TOOLTIP_HTML_SEPARATOR_BEGIN = "<p>";
    private static final String STR_TOOLTIP_HTML_SEPARATOR_END = "</p>";

    /** Brightness (0-255) from which a background takes black text, else white (findContrastColor). */
    public static final int COLOR_BRIGHTNESS = 125;

    public static String[] tokenize(String original, String separator) {
        return tokenize(original, separator, false);
    }

    /**
     * A null input gives an empty array, while "" gives one empty token unless skipEmpty is set.
     * For example, "a,,b," split on "," gives {"a", "", "b", ""}, and with skipEmpty it gives
     * {"a", "b"}.
     */
    public static String[] tokenize(String orgString, String separator, boolean skipEmpty) {
        int beginPos = 0;
        int endPos = 0;
        String token = "";
        Vector vec = new Vector();
        String tokens[] = null;
        if (null != orgString) {
            token = "";
            /* find the end of this token */
            endPos = orgString.indexOf(separator);
            // With no separator present, the whole string becomes the single token.
            if (-1 == endPos) {
                endPos = orgString.length();
            }
            /*
            	Loop until the end of the string has been reached.
            	A separator at the very end yields a final empty token.
            */
            while (-1 != endPos) {
                token = orgString.substring(beginPos, endPos);

                if (!skipEmpty || token.length() != 0) {
                    vec.addElement(token);
                }

                // When the last token ends at the string's end, endPos is set to -1 to stop the
                // loop. This is also how a trailing separator yields its final empty token.
                if (endPos < orgString.length()) {
                    /* On to the next position */
                    beginPos = endPos + separator.length();
                    endPos = orgString.indexOf(separator, endPos + separator.length());

                    if (-1 == endPos) {
                        endPos = orgString.length();
                    }
                } else {
                    endPos = -1;
                }
            }
        }
        tokens = new String[vec.size()];

        for (int index = 0; index < tokens.length; index++) {
            // Every element is cast to String, so the vector must hold only Strings.
            tokens[index] = (String) vec.elementAt(index);
        }
        return tokens;
    }

    /**
     * Converts string to int array assuming the String has values of integers separated by the separator
     * @param separator - character or character sequence which separates the various integers in the string.
     * @return int array
     */

    public static int[] intTokenize(String original, String separator) {
        String[] strTokens = tokenize(original, separator);
        int[] result = new int[strTokens.length];
        for (int i = 0; i < strTokens.length; ++i) {
            // Invalid tokens become 0, so "1.x.3" gives {1, 0, 3}, which cannot be told apart from
            // a real 0.
            result[i] = convertStringToInt(strTokens[i], 0); // 0 detects invalid conversions
        }
        return result;
    }

    /**
     * Converts string to int with error detection for numbers
     * @param numStr The number string to convert.
     * @param invalidation A value for the function to return if the number conversion would fail.
     * @returns The converted int or invalidation if the conversion fails.
     */

    public static int convertStringToInt(String numStr, int invalidation) {
        // A null, blank, padded or out-of-range string makes parseInt throw NumberFormatException,
        // so invalidation is returned. For example, "42" gives 42, while " 42" and "4x" give
        // invalidation.
        int result = invalidation;
        try {
            result = Integer.parseInt(numStr);
        } catch (NumberFormatException e) {
            result = invalidation;
        }
        return result;
    }

    /**
     * Converts string to long with error detection for numbers
     * @param numStr The number string to convert.
     * @param invalidation A value for the function to return if the number conversion would fail.
     * @returns The converted long or invalidation if the conversion fails.
     */

    public static long convertStringToLong(String numStr, long invalidation) {
        long result = invalidation;
        try {
            result = Long.parseLong(numStr);
        } catch (NumberFormatException e) {
            result = invalidation;
        }
        return result;
    }

    /**
     * Convert vector to string array; returns null for a null or empty vector
     * @param src vector to convert
     */
    public static String[] toArray(Vector src) {
        String[] tgt = null;
        // An empty vector also returns null, not a zero-length array, so callers must check for
        // null.
        if (null != src && src.size() > 0) {
            tgt = new String[src.size()];
            for (int index = 0; index < src.size(); index++) {
                tgt[index] = (String) src.elementAt(index);
            }
        }
        return tgt;
    }

    /**
     * Replaces every match of regex in input with replacement
     * @param input
     */
    public static String replaceString(String input, String regex, String replacement) {
        // regex is a Java regular expression, and '$' and '\' in replacement have special meaning.
        return input.replaceAll(regex, replacement);
    }

    /**
     * URL encodes the string and then replaces each plus sign,
     * which URL encoding produces for a space, by %20.
     * @param originalUnencodedStr
     * @return
     */
    public static String encodePlusAfterUrlEncoding(String originalUnencodedStr) {

        // URLEncoder turns a space into '+' and a literal '+' into "%2B". Any '+' left in the
        // output therefore came from a space, so replacing it is lossless: "a b+c" becomes
        // "a%20b%2Bc".
        String encodedUserName = urlEncode(originalUnencodedStr);

        StringBuffer encodedUserNameBuf = new StringBuffer("");

        for (int i = 0; i < encodedUserName.length(); i++) {
            char cTemp = encodedUserName.charAt(i);

            switch (cTemp) {
            case '+':
                encodedUserNameBuf.append("%20");
                break;
            default:
                encodedUserNameBuf.append(cTemp);
            }
        }

        return encodedUserNameBuf.toString();

    }

    /**
     * Utility routine to encode parameter value for use as url
     * @param value
     * @return
     */
    public static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
        	/*
			** it is NOT likely for this exception to be thrown. UTF-8 is supported by all Java compilers (required to be supported)
			**
			** when it happens do the next best thing
			*/
            System.out.println("urlEncode() exception:" + ex.getMessage());
        }
        // If encoding fails, the input is returned unencoded.
        return value;
    }

    /**
     * Utility routine to decode parameter value passed in the url
     * @param value
     * @return
     */
    public static String urlDecode(String value) {
        try {
            // Decoding turns '+' into a space, as URL decoding does.
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            /*
			** it is NOT likely for this exception to be thrown. UTF-8 is supported by all Java compilers (required to be supported)
			**
			** when it happens do the next best thing
			*/
            System.out.println("urlDecode() exception:" + ex.getMessage());
        }
        // If decoding fails, the input is returned undecoded.
        return value;
    }


    /**
     * Method to format data in a <code>Vector</code> of <code>String</code>s as an HTML tool tip,
     * with each element enclosed in its own paragraph
     * @param dataElements
     * @return
     */
    public static String formatDataForToolTip(Vector<String> dataElements) {
        //If the dataElements Vector does not contain any elements, the String returned - htmlStr
        //would contain just STR_TOOLTIP_HTML_CONTENTS_BEGIN and STR_TOOLTIP_HTML_CONTENTS_END. Hence return null,
        //in such a situation
        if (dataElements == null || dataElements.size() == 0) {
            return null;
        }
        StringBuffer htmlStr = new StringBuffer("");

        htmlStr.append(STR_TOOLTIP_HTML_CONTENTS_BEGIN);

        for (String line : dataElements) {
            // Null or empty elements add nothing, because encloseStringWithinSeparators returns ""
            // for them.
            htmlStr.append(encloseStringWithinSeparators(line));
        }

        htmlStr.append(STR_TOOLTIP_HTML_CONTENTS_END);

        return htmlStr.toString();
    }

    /**
     * Method to enclose a string within HTML Separators &lt;p&gt; and &lt;/p&gt;
     * @param str
     * @return
     */
    public static String encloseStringWithinSeparators(String str) {
        if (str == null || str.length() <= 0) {
            return "";
        } else {
            return STR_TOOLTIP_HTML_SEPARATOR_BEGIN + "&nbsp;" + str + "&nbsp;"
                    + STR_TOOLTIP_HTML_SEPARATOR_END;
        }
    }

    public static boolean validateIP(String ip) {
        int[] ipparts;
        boolean isValid = true;
        boolean isWouldBeFirstPart = false;

        // Parts that are not numbers become -1 in this array.
        String[] strParts = tokenize(ip, ".");
        ipparts = new int[strParts.length];
        for (int i = 0; i < strParts.length; ++i) {
            ipparts[i] = convertStringToInt(strParts[i], -1);
        }
        if (null != ipparts) {
            if (ipparts.length != 4) {
                isValid = false;
            } else {
                for (int x = 0; x < ipparts.length && isValid; ++x) {
                    if (!((0 <= ipparts[x]) && (ipparts[x] <= 255))) {
                        isValid = false;
                    } else {
                        if ((0 == ipparts[x]) && (false == isWouldBeFirstPart)) {
                            isValid = false;
                        } else if (false == isWouldBeFirstPart) {
                            isWouldBeFirstPart = true;
                        }
                    }
                }
            }
        } else {
            isValid = false;
        }
        return isValid;
    }

    /**
     * @param   userNameAndDomainId     Can be of the format. {Essesntials.X, Essential.X:DomainID}
     * @return  a String array -  0 : userName & 1:Domain ID.
     */
    public static String[] getUserAndDomainIdPair(String userNameAndDomainId) {
        String[] strTokens;
        String[] sArray = new String[2];
        // userNameAndDomainId must not be null. With no colon, or with more than one, only the
        // first token is kept and the local domain ID is used, so "" gives an empty name with that
        // ID.
        strTokens = userNameAndDomainId.split(":");

        if (strTokens.length == 2) {
            sArray[0] = strTokens[0].trim();
            sArray[1] = strTokens[1].trim();
        } else {
            sArray[0] = strTokens[0].trim();
            sArray[1] = SGMSConstants.LOCAL_DOMAIN_ID;
        }
        return sArray;
    }

    /**
     * Validate a String, based on its trimmed length:
     *  null passed in as password is invalid.
     *  blank password is invalid.
     *  length> 15 : invalid
     *  length < 7 : invalid when checkMinLength is true
     * @param password
     * @param checkMinLength whether the minimum length is enforced
     * @return true if password is valid
     */
    public static boolean isValidPassword(String password, boolean checkMinLength) {
        int len = 0;
        boolean test = true;

        if (null == password) {
            test = false;
        } else {
            // Length is measured after trimming, so "  abc  " counts as 3 characters.
            len = password.trim().length();
            if (0 == len) {
                test = false;
            } else if (SGMSConstants.PASSWORD_MAX_LENGTH < len) {
                test = false;
            } else if (true == checkMinLength && SGMSConstants.PASSWORD_MIN_LENGTH > len) {
                test = false;
            }
        }
        return test;
    }
    
    /**
     * This is a utility method to the get the stack trace for the exception
     * passed as the input parameter.
     * @param ex - <code>Throwable</code> object whose stack trace is to be returned.
     * @return - stack trace of the <code>Throwable</code> object <code>ex</code>.
     */
    public static String getStackTrace(Throwable ex) {
    	
    	if(ex == null) {
    		return "";
    	}

        StringWriter trace = new StringWriter();
        // The PrintWriter is created with autoFlush, and it is also flushed explicitly before the
        // buffer is read so that the whole trace is included.
        PrintWriter printTrace = new PrintWriter(trace, true);
        ex.printStackTrace(printTrace);
        printTrace.flush();
        trace.flush();
        return trace.toString();
    }

    /**
     * True when every bit of flag is set in value, e.g. satisfies(5, 1) is true and
     * satisfies(4, 1) false.
     */
    public static boolean satisfies(int value, int flag) {
        return (value & flag) == flag;
    }

    /**
     * The colour as "#rrggbb", two lower-case hex digits a channel, which Color.decode reads back.
     */
    public static String getColorInHex(Color c) {
        return String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
    }

    /**
     * Black for a background whose perceived brightness ((299 R + 587 G + 114 B) / 1000) reaches
     * nBrightness, else white, so text on it stays readable.
     */
    public static Color findContrastColor(int nBrightness, Color bgColor) {
        int brightness = (bgColor.getRed() * 299 + bgColor.getGreen() * 587 + bgColor.getBlue() * 114) / 1000;
        return (brightness >= nBrightness) ? Color.black : Color.white;
    }

    /**
     * Doubles each backslash of a user id, the form names are stored in: DOMAIN\admin becomes
     * DOMAIN\\admin. unescapeUserID undoes it.
     */
    public static String escapeUserID(String userID) {
        return (userID == null) ? null : userID.replace("\\", "\\\\");
    }

    public static String unescapeUserID(String userID) {
        return (userID == null) ? null : userID.replace("\\\\", "\\");
    }

    /**
     * One "@" with a non-empty name before it and a dotted domain after it, without spaces or
     * other separators; e.g. "admin@example.com" passes, "admin@host" and "a b@c.d" fail.
     */
    public static boolean validateEmailAddress(String address) {
        return address != null
            && address.matches("[A-Za-z0-9._%+\\-]+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)+");
    }
}
