/*
 * Wraps JCE DES and triple-DES ciphers in ECB or CBC mode with NoPadding, and adds its own
 * padding: random filler bytes followed by one count byte, so every input becomes a multiple of 8
 * bytes. In CBC mode, encryption puts the 8-byte IV the cipher generated in front of the
 * ciphertext, and decryption reads it back from the first 8 bytes. Keys are passed as raw bytes
 * and turned into SecretKey objects through SecretKeyFactory on each call. One SecureRandom,
 * created when the class loads, supplies padding bytes and DES keys. Hex conversion, printing
 * helpers, HMAC-SHA1 and a passphrase-to-key-string routine round it out.
 */
package com.dalvivik.sgms.util;

import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {

    private static final String DES_ALGORITHM = "DES";
    private static final String TRIPLE_DES_ALGORITHM = "DESede";
    private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";
    /**
     * Shared by addPadding and generateDESKey; the static block creates it before any method can
     * run.
     */
    private static SecureRandom random;    

	static {
		// The SunJCE provider is built into the JDK
		random = new SecureRandom();		
	}
	
	/**
	 * Draws one byte from the shared generator and discards it, so the generator has produced
	 * output before later calls; it has no other effect.
	 */
	public static void init() {
		byte[] rand = new byte[1];
		random.nextBytes(rand);
	}
    
    /**
     * With NoPadding, input must already be a multiple of 8 bytes or doFinal throws; the
     * applyPadding flag of the encrypt and decrypt methods brings other lengths to that size.
     */
    public static Cipher getDESCipher(boolean cbcMode) throws Exception {
    	return Cipher.getInstance(DES_ALGORITHM + "/" + ((cbcMode) ? "CBC" : "ECB") + "/NoPadding");
    }
    
    public static Cipher get3DESCipher(boolean cbcMode) throws Exception {
    	return Cipher.getInstance(TRIPLE_DES_ALGORITHM + "/" + ((cbcMode) ? "CBC" : "ECB") + "/NoPadding");
    }
    
    public static byte[] encryptDES(byte[] keyBytes, byte[] cleartext, boolean cbcMode) throws Exception {
    	// The three-argument form always applies the random-filler padding.
    	return encryptDES(keyBytes, cleartext, cbcMode, true);
    }
    
    public static byte[] encryptDES(byte[] keyBytes, byte[] cleartext, boolean cbcMode, boolean applyPadding) throws Exception {

        Cipher cipher = Crypto.getDESCipher(cbcMode);

        // No IV is passed, so in CBC mode the cipher makes its own random one, which getIV reads
        // back after encryption.
        cipher.init(Cipher.ENCRYPT_MODE, Crypto.bytesToKeyForDES(keyBytes));
        // Without padding, the cleartext length must be a multiple of 8: 16 bytes work, while 6
        // bytes throw.
        byte[] ciphertext = (applyPadding) ? cipher.doFinal(addPadding(cleartext)) : cipher.doFinal(cleartext);
            
        // The result is the 8-byte IV followed by the ciphertext; for example, 6 cleartext bytes
        // padded to 8 give a 16-byte message, the layout decryptDES expects.
        if(cbcMode){
            byte[] iv = cipher.getIV();
        	byte[] message = new byte[ciphertext.length + iv.length];
        	System.arraycopy(iv, 0, message, 0, iv.length);
        	System.arraycopy(ciphertext, 0, message, iv.length, ciphertext.length);
        	return message;
        }
        else
            return ciphertext;
        
    }
    
    public static byte[] encrypt3DES(byte[] keyBytes, byte[] cleartext, boolean cbcMode) throws Exception {
    	return encrypt3DES(keyBytes, cleartext, cbcMode, true);
    }    
    
    public static byte[] encrypt3DES(byte[] keyBytes, byte[] cleartext, boolean cbcMode, boolean applyPadding) throws Exception {

        Cipher cipher = Crypto.get3DESCipher(cbcMode);

        // DESedeKeySpec needs at least 24 key bytes, or its construction throws.
        cipher.init(Cipher.ENCRYPT_MODE, Crypto.bytesToKeyFor3DES(keyBytes));
        byte[] ciphertext = (applyPadding) ? cipher.doFinal(addPadding(cleartext)) : cipher.doFinal(cleartext);
            
        // Uses the same IV-first layout as encryptDES, which decrypt3DES reads back.
        if(cbcMode){
            byte[] iv = cipher.getIV();
        	byte[] message = new byte[ciphertext.length + iv.length];
        	System.arraycopy(iv, 0, message, 0, iv.length);
        	System.arraycopy(ciphertext, 0, message, iv.length, ciphertext.length);
        	return message;
        }
        else
            return ciphertext;
        
    }    
    
    /**
     * Computes a 20-byte HMAC-SHA1 tag over text with key; the same key and text always give the
     * same tag.
     */
    public static byte[] encryptHMACSHA1(byte[] key, byte[] text) throws Exception {
	    
	    SecretKeySpec k = new SecretKeySpec(key, HMAC_SHA1_ALGORITHM);
	    
	    Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
	    mac.init(k);
	    return mac.doFinal(text);
	    
	}
    
    public static byte[] decryptDES(byte[] keyBytes, byte[] ciphertext, boolean cbcMode) throws Exception {
    	return decryptDES(keyBytes, ciphertext, cbcMode, true);
    }
    
    public static byte[] decryptDES(byte[] keyBytes, byte[] ciphertext, boolean cbcMode, boolean applyPadding) throws Exception {

        Cipher cipher = Crypto.getDESCipher(cbcMode);
        SecretKey key = bytesToKeyForDES(keyBytes);

        byte[] cleartext;

        if(cbcMode){
            // The first 8 bytes are the IV written by encryptDES and the rest is ciphertext; a CBC
            // message shorter than 8 bytes makes the IV spec throw.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ciphertext, 0, 8));
            cleartext = cipher.doFinal(ciphertext, 8, ciphertext.length - 8);
        }
        else {
            cipher.init(Cipher.DECRYPT_MODE, key);
            cleartext = cipher.doFinal(ciphertext);
        }
        
        // Padding removal takes the last byte as the filler count, so applyPadding must match what
        // the encrypting side used.
        return (applyPadding) ? removePadding(cleartext) : cleartext;
        
    }

    /**
     * Lets a caller reuse one Cipher and SecretKey. The cipher is reinitialized on every call, so
     * it must have been created for the same mode as cbcMode, for example by getDESCipher.
     */
    public static byte[] decryptDES(byte[] ciphertext, boolean cbcMode, Cipher cipher, SecretKey key) throws Exception {
    	return decryptDES(ciphertext, cbcMode, true, cipher, key);
    }
    
    public static byte[] decryptDES(byte[] ciphertext, boolean cbcMode, boolean applyPadding, Cipher cipher, SecretKey key) throws Exception {

        byte[] cleartext;

        if(cbcMode){
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ciphertext, 0, 8));
            cleartext = cipher.doFinal(ciphertext, 8, ciphertext.length - 8);
        }
        else {
            cipher.init(Cipher.DECRYPT_MODE, key);
            cleartext = cipher.doFinal(ciphertext);
        }
        
        return (applyPadding) ? removePadding(cleartext) : cleartext;
        
    }    

    /**
     * The three-argument form always strips the random-filler padding.
     */
    public static byte[] decrypt3DES(byte[] keyBytes, byte[] ciphertext, boolean cbcMode) throws Exception {
    	return decrypt3DES(keyBytes, ciphertext, cbcMode, true);
    }
    
    public static byte[] decrypt3DES(byte[] keyBytes, byte[] ciphertext, boolean cbcMode, boolean applyPadding) throws Exception {

        Cipher cipher = Crypto.get3DESCipher(cbcMode);
        // keyBytes must hold at least 24 bytes for DESedeKeySpec.
        SecretKey key = bytesToKeyFor3DES(keyBytes);

        byte[] cleartext;

        if(cbcMode){
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ciphertext, 0, 8));
            cleartext = cipher.doFinal(ciphertext, 8, ciphertext.length - 8);
        }
        else {
            cipher.init(Cipher.DECRYPT_MODE, key);
            cleartext = cipher.doFinal(ciphertext);
        }
        
        return (applyPadding) ? removePadding(cleartext) : cleartext;
        
    }

    /**
     * Triple-DES counterpart of the reusable-cipher decryptDES; the Cipher must come from
     * get3DESCipher with the same mode.
     */
    public static byte[] decrypt3DES(byte[] ciphertext, boolean cbcMode, Cipher cipher, SecretKey key) throws Exception {
    	return decrypt3DES(ciphertext, cbcMode, true, cipher, key);
    }    
    
    public static byte[] decrypt3DES(byte[] ciphertext, boolean cbcMode, boolean applyPadding, Cipher cipher, SecretKey key) throws Exception {

        byte[] cleartext;

        if(cbcMode){
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ciphertext, 0, 8));
            cleartext = cipher.doFinal(ciphertext, 8, ciphertext.length - 8);
        }
        else {
            cipher.init(Cipher.DECRYPT_MODE, key);
            cleartext = cipher.doFinal(ciphertext);
        }
        
        return (applyPadding) ? removePadding(cleartext) : cleartext;
        
    }    
    
    private static byte[] addPadding(byte[] message)
    {
    	// padsize is 0 to 7 and one count byte follows, so 1 to 8 bytes are always added: 6 bytes
    	// give padsize 1 and length 8, while 8 bytes give padsize 7 and length 16.
    	int padsize = 7 - message.length % 8;
    	byte[] ret = new byte[message.length + padsize + 1];
    	byte[] pads = new byte[padsize];
    	// The filler bytes are random, so encrypting the same text twice gives different
    	// ciphertext, even in ECB mode.
    	random.nextBytes(pads);
    	System.arraycopy(message, 0, ret, 0, message.length);
    	System.arraycopy(pads, 0, ret, message.length, padsize);
    	// The last byte records how many filler bytes come before it; removePadding reads it back.
    	ret[ret.length-1] = (byte) padsize;
    	return ret;
    }
    
    private static byte[] removePadding(byte[] message)
    {
        // Reads the count byte: for an 8-byte block ending in 1, ret keeps the first 6 bytes (8 -
        // 1 - 1).
        int size = message[message.length - 1];
        byte[] ret = new byte[message.length - size - 1];
        System.arraycopy(message, 0, ret, 0, ret.length);
        return ret;
    }    
    
    public static byte[] keyToBytesForDES(SecretKey key) throws Exception {
    	// Returns the raw 8 key bytes of a DES SecretKey through its key spec; the reverse of
    	// bytesToKeyForDES.
    	DESKeySpec des = (DESKeySpec) SecretKeyFactory.getInstance(DES_ALGORITHM).getKeySpec(key, DESKeySpec.class);
    	return des.getKey();
    }
    
    public static byte[] keyToBytesFor3DES(SecretKey key) throws Exception {
    	DESedeKeySpec des = (DESedeKeySpec) SecretKeyFactory.getInstance(TRIPLE_DES_ALGORITHM).getKeySpec(key, DESedeKeySpec.class);
    	return des.getKey();
    }    
    
    public static SecretKey bytesToKeyForDES(byte[] key) throws Exception {
    	// DESKeySpec uses the first 8 bytes and throws if fewer are given.
    	return SecretKeyFactory.getInstance(DES_ALGORITHM).generateSecret(new DESKeySpec(key));
    }
    
    public static SecretKey bytesToKeyFor3DES(byte[] key) throws Exception {
    	return SecretKeyFactory.getInstance(TRIPLE_DES_ALGORITHM).generateSecret(new DESedeKeySpec(key));
    }
    
    public static byte[] generateDESKey() throws Exception {
    	KeyGenerator gen = KeyGenerator.getInstance(DES_ALGORITHM);
    	// Seeds the generator with the shared SecureRandom.
    	gen.init(random);
    	return keyToBytesForDES(gen.generateKey());
    }    
    
    public static byte[] generate3DESKey() throws Exception {
    	// Uses the KeyGenerator's default randomness rather than the shared generator, and returns
    	// the 24 DESede key bytes.
    	return keyToBytesFor3DES(KeyGenerator.getInstance(TRIPLE_DES_ALGORITHM).generateKey());
    }    
    
    public static void main(String[] args) throws Exception {
    	
    	// With no arguments, prints a new DES key in hex. With "test", it round-trips the six
    	// bytes of "abcdef" through CBC DES with padding, printing a 32-digit hex message (8 IV
    	// bytes plus 8 ciphertext bytes) and then the recovered text.
    	if (args.length == 0) {
    		System.out.println("Randomly generated DES key:");
    		System.out.println(bytesToHex(generateDESKey()));
    	} else if (args.length == 1 && args[0].equals("test")) {
	    		byte[] key = generateDESKey();
	    		byte[] ciphertext = encryptDES(key, "abcdef".getBytes(), true);
	    		System.out.println(bytesToHex(ciphertext));
	    		byte[] cleartext = decryptDES(key, ciphertext, true);
	    		System.out.println(new String(cleartext));
    	} else {
    		System.out.println("unknown arguments");
    	}
    	
    }

    /**
     * Maps each byte to two uppercase hex digits, high nibble first: 0xAF becomes "AF". An empty
     * array gives an empty string.
     */
    public static String bytesToHex(byte[] bytes) {

        char[] text = new char[2 * bytes.length];

        for (int i = 0; i < text.length; i += 2) {

            // Masking with 0xFF turns a negative byte such as -81 into 175, so the shift sees only
            // 8 bits.
            int b = bytes[i / 2] & 0xFF;
            int hi = b >>> 0x4;
            int lo = b & 0xF;

            //high nibble to character
            text[i] = (char) ((hi < 0xA)
                    ? '0' + (hi - 0x0)
                    : 'A' + (hi - 0xA));

            //low nibble to character
            text[i + 1] = (char) ((lo < 0xA)
                    ? '0' + (lo - 0x0)
                    : 'A' + (lo - 0xA));

        }

        return new String(text);

    }

    /**
     * Reads pairs of hex digits in either case; an odd trailing character is ignored because the
     * length is halved, rounding down.
     */
    public static byte[] hexToBytes(String hex) {

        char[] text = hex.toCharArray();
        byte[] bytes = new byte[text.length / 2];

        for (int i = 0; i < bytes.length; i++) {

            //get high nibble summand
            char hiEx = Character.toUpperCase(text[i * 2]);
            // Characters below 'A' are read as digits and letters as 10 and up: '3' followed by
            // 'C' gives 0x30 | 0x0C = 0x3C.
            int hi = ((hiEx < 'A')
                    ? (hiEx - '0')
                    : (hiEx - 'A' + 0xA));
            hi = hi << 4;

            //get low nibble summand
            char lowEx = Character.toUpperCase(text[i * 2 + 1]);
            int low = ((lowEx < 'A')
                    ? (lowEx - '0')
                    : (lowEx - 'A' + 0xA));

            bytes[i] = (byte) (hi | low);

        }

        return bytes;

    }

	/**
	 * Writes each byte as two hex digits after a tab, with a line break before every eighth byte
	 * after the first row and a final newline.
	 */
	public static String printBytesInHex(byte[] crypted) {
		StringBuffer sb = new StringBuffer("");		 
        // i walks the hex characters and moves twice per pass (once through ++i inside), while j
        // counts bytes, so j % 8 == 0 starts a new line every 8 bytes.
        for (int i=0, j=0; i < bytesToHex(crypted).length() && (bytesToHex(crypted).length()%2==0); i++, j++) {
        	if(j > 1 && j%8 == 0){
        		sb.append("\n");
            }
            sb.append("\t" + bytesToHex(crypted).charAt(i)+bytesToHex(crypted).charAt(++i));
        }
        sb.append("\n");
        return sb.toString();
	}
	
	/**
	 * Uses the same layout as printBytesInHex, but prints each byte as a signed decimal, so 0xFF
	 * prints as -1.
	 */
	public static String printBytes(byte[] cleartext) {
		StringBuffer sb = new StringBuffer("");		
        for (int i=0; i < cleartext.length; i++) {
			if(i > 1 && i%8==0){
				sb.append("\n");
			}
            sb.append("\t" + cleartext[i]);
        }
        sb.append("\n");
        return sb.toString();
	}
	
	/**
	 * Builds a raw key string from the passphrase: the passphrase is repeated
	 * to 8 characters, then combined as mangled + reversed + mangled.
	 * @param passPhrase passphrase to derive the key from
	 * @return raw key string, or an empty string for a null or empty passphrase
	 */
	public static String generateKey(String passPhrase) {
		if (passPhrase==null || passPhrase.length()==0) {
			return "";
		}
		StringBuffer sb = new StringBuffer("");
		// Cycles through the passphrase to exactly 8 characters: "abc" becomes "abcabcab", while a
		// longer passphrase is cut to its first 8.
		for (int i=0, j=0; i<8; i++, j++) {
			if(j == passPhrase.length())
				j = 0;			
			sb.append(passPhrase.charAt(j));
		}
		passPhrase = sb.toString();

		String str1 = manglePW(passPhrase);
		// Reversing sb after passPhrase was copied from it leaves the copy unchanged, so str2 is
		// the 8 characters in reverse order.
		String str2 = sb.reverse().toString();
		// For any non-empty passphrase the result is always 24 characters.
		String rawKey = str1+str2+str1;

		return rawKey;
	}

	/**
	 * Need to pass the string through a mangling function when creating the
	 * crypto key
	 *
	 * @param passphrase
	 * @return mangled string
	 */
	private static String manglePW(String passphrase) {
		StringBuffer key = new StringBuffer("");
		if (passphrase == null || passphrase.length() <= 0) {
			return passphrase;
		}
		int a, i;
		a = i = 0;
		while (a < passphrase.length()) {
			if (i == passphrase.length())
				i = 0;
			// Shifts each character down by 0x20: 'a' (0x61) becomes 'A' (0x41), and a space
			// becomes character 0.
			key.append((char) (passphrase.charAt(i) - 0x20));
			i++;
			a++;
		}
		if (key.length() > 0) {
			return key.toString();
		}
		return passphrase;
	}
}
