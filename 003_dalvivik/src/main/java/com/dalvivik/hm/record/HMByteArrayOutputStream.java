/*
 * Byte output stream whose toByteArray returns its internal buffer instead of a trimmed copy.
 */
package com.dalvivik.hm.record;

import java.io.ByteArrayOutputStream;

/**
 * The Class HMByteArrayOutputStream.
 */
public class HMByteArrayOutputStream extends ByteArrayOutputStream {       

    /* (non-Javadoc)
     * @see java.io.ByteArrayOutputStream#toByteArray()
     */
    @Override
    public byte[] toByteArray() {
        // Array length is the buffer capacity and can exceed size(); only the first size() bytes
        // hold written data.
        return buf;
    }
}
