/*
 * Checks IP comparison, where the first differing octet decides, increment with a carry into the
 * next octet, and the main method that prints whether the first address is less than the second.
 */
package com.dalvivik.sgms.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class IPTest {

    @Test
    public void mainPrintsWhetherTheFirstAddressIsLess() {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            IP.main(new String[] { "10.0.0.1", "10.0.0.2" });
        } finally {
            System.setOut(old);
        }
        // Only the end of the output is checked, so anything printed before the result is allowed.
        assertTrue(out.toString(), out.toString().trim().endsWith("true"));
    }

    @Test
    public void firstDifferingOctetDecidesAndAddOneCarries() {
        // The first octets differ, 9 against 10, and that alone decides, whatever the later octets
        // hold.
        assertTrue(new IP("9.255.255.255").isLessThan(new IP("10.0.0.0")));
        // The third octet, 1 against 0, decides, so the 255 in the last octet does not matter.
        assertFalse(new IP("10.0.1.0").isLessThan(new IP("10.0.0.255")));
        assertTrue(new IP("10.0.0.1").isLessThanOrEqual(new IP("10.0.0.1")));
        IP ip = new IP("10.0.0.255");
        ip.addOne();
        assertEquals("10.0.1.1", ip.toString());
    }
}
