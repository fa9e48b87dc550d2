package com.dalvivik.sgms.common.util;

import com.dalvivik.sgms.util.BASE64Encoder;
import com.dalvivik.sgms.util.Crypto;

public class HWSUtil {
    
    /**
     * Returns null when code is null or when encryption throws, for example on a null
     * seed. A null entId is appended as the text "null".
     */
    public static String encrypt(String code, String seed, String entId){
        String secCode = null;
        char [] secureCode = null;
        
        try {
            if (code != null) {
                byte[] encrypted = Crypto.encrypt3DES((code + entId).getBytes("UTF-8"),
                        seed.getBytes("UTF-8"), false, true);
                // Base64 turns the encrypted bytes into text so the result can be sent as a
                // string.
                secCode =  new String(encode(encrypted));
            }
        }catch(Exception ex){
            System.out.println("Exception Error occurred while encrypting string for ESRI map access: "+ ex.getMessage());
            ex.printStackTrace();
        }
        return secCode;
    }
    
    public static char[] encode(byte[] bytes) {
        BASE64Encoder b64enc = new BASE64Encoder();
        char[] b64 = b64enc.encodeBuffer(bytes).toCharArray();
        return b64;
    }    
    
}
