package com.dalvivik.sgms.util;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class wraps the JDK's MIME base64 decoder (line breaks and other
 * characters outside the alphabet are skipped).
 */
public class BASE64Decoder
{
    /**
     * This object is the wrapped implementation
     */
    java.util.Base64.Decoder sunDecoder = null;

    /**
     * Default Constructor
     */
    public BASE64Decoder()
    {
        init();
    }


    /**
     * Do any 1 time initialization that is needed.
     */
    protected void init()
    {
            // The null check makes repeated init calls cheap and keeps any existing decoder
            // instead of replacing it.
            if ( null == sunDecoder )
            {
                // Create the wrapped sun decoder on first use
                sunDecoder = java.util.Base64.getMimeDecoder();               
            }
    }

    /**
     * Wrapper for decodeBuffer
     */
    public byte[] decodeBuffer(String base64EncodedString)
        throws java.io.IOException
    {
        // The decoder field is not private and can be set to null after construction, so init runs
        // again here to recreate it before decoding.
        init();

        return sunDecoder.decode(base64EncodedString);
    }
    
    /**
     * Wrapper for decodeBuffer
     */
    public void decodeBuffer(InputStream base64EncodedStream, OutputStream raw)
        throws java.io.IOException
    {
        init();

        sunDecoder.wrap(base64EncodedStream).transferTo(raw);
    }
    
}
