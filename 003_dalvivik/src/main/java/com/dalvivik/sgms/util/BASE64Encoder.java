/*
 * Encodes bytes as MIME base64 with Java's own encoder, using LF between lines and adding a final
 * LF.
 */
package com.dalvivik.sgms.util;

/**
 * Sibling of BASE64Decoder: encodes a buffer as base64 text broken into lines of
 * 76 characters, each line (the last one too) ending with a new line.
 */
public class BASE64Encoder
{
    /**
     * Encodes the bytes, line broken.
     */
    public String encodeBuffer(byte[] buffer)
    {
        // 57 bytes fill exactly one 76-character line; 100 bytes give 136 characters, split into
        // 76 and 60. Empty input gives just "\n".
        String encoded = java.util.Base64.getMimeEncoder(76, new byte[] { '\n' }).encodeToString(buffer);
        return encoded + "\n";
    }
}
