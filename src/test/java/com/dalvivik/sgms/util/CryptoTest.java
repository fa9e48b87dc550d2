/*
 * Checks Crypto's command-line self test and the Base64 encoder, both its line breaking and its
 * round trip, capturing standard output where the code prints.
 */
package com.dalvivik.sgms.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class CryptoTest {

    @Test
    public void mainTestRoundTripsDES() throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // System.out is swapped for an in-memory buffer so the printed lines can be checked, and
        // finally puts it back.
        System.setOut(new PrintStream(out, true));
        try {
            Crypto.main(new String[] { "test" });
        } finally {
            System.setOut(old);
        }
        String[] lines = out.toString().split("\\r?\\n");
        assertEquals(2, lines.length);
        // The first line must be upper-case hex in whole 16-character groups, that is, whole
        // 8-byte blocks.
        assertTrue(lines[0].matches("([0-9A-F]{16})+"));
        assertEquals("abcdef", lines[1]);
    }

    @Test
    public void base64EncodesLineBrokenAndDecodesBack() {
        byte[] data = new byte[200];
        // The values 0 to 199 fill 200 bytes, which encode to 268 characters (67 groups of 4),
        // long enough to need a line break.
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        String text = new String(Base64.encode(data));
        // The first line break must come after exactly 76 characters, and the text must also end
        // with one.
        assertEquals(76, text.indexOf('\n'));
        assertTrue(text.endsWith("\n"));
        assertArrayEquals(data, Base64.decode(text.toCharArray()));
    }
}
