package com.dalvivik.sgms.util;

/**
 * Authenticate Utility Class to provide supplemental functions during authentication process.
 */

public class AuthenticateUtil 
{

    /**
     * Transform the password hashed data back to the User-Password Attribute
     * representation by xor-ing each hex byte of the hash with the
     * corresponding character of the Request Authenticator.
     * 
     * @param pwh String to store the data the PwHash representation, as hex digits.
     * @param ra String to store Request Authenticator.
     * @param len The number of bytes of the User_password(PwHash).
     *          
     * @return <CODE>String</CODE> for User-Password Attribute
     *         representation.
     */
    public static String reverseChangePasswordHash(String pwh, String ra, int len){
        // pwh needs at least 2*len hex digits, and ra at least len characters. For example, ra
        // char 'A' (0x41) with digits "03" gives 0x42, 'B'. trim() drops leading and trailing
        // characters at or below space, NULs included.
        char[] outwn = new char[len];
        
        int idx = 0, cpos = 0;
        
        while(idx < len){
            outwn[idx] = (char)((int)ra.charAt(idx) ^ Integer.parseInt(pwh.substring(cpos,cpos+2), 16));
            idx++;
            cpos += 2;
        }
        return (new String(outwn)).trim();
    }
    
}
