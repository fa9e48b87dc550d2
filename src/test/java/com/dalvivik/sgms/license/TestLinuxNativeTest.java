/*
 * Runs TestLinuxNative.main with standard output captured. It then checks that the output names
 * every real adapter address that Linux lists under /sys/class/net, or else reports that it found
 * none.
 */
package com.dalvivik.sgms.license;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

public class TestLinuxNativeTest {

    @Test
    public void printsEachAdapterAddressOfThisMachine() throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush, so everything main prints is in the buffer before it is read.
        System.setOut(new PrintStream(out, true));
        try {
            TestLinuxNative.main(new String[0]);
        } finally {
            // Restored in finally so a throwing main does not leave later tests writing into this
            // buffer.
            System.setOut(old);
        }
        String printed = out.toString();
        int seen = 0;
        // Linux only: listFiles returns null where /sys/class/net does not exist, and the loop
        // then throws.
        for (File dev : new File("/sys/class/net").listFiles()) {
            String mac = new String(Files.readAllBytes(new File(dev, "address").toPath())).trim().toUpperCase();
            // Only non-zero, 17-character addresses (six hex pairs with colons) of adapters other
            // than lo are required in the output.
            if (dev.getName().equals("lo") || mac.length() != 17 || mac.equals("00:00:00:00:00:00")) continue;
            assertTrue(mac + " in " + printed, printed.contains("-> " + mac + " length = 17"));
            seen++;
        }
        // A machine with no such adapter passes only when the tool prints its empty message.
        assertTrue(printed, seen > 0 || printed.contains("MAC Addresses is EMPTY"));
    }
}
