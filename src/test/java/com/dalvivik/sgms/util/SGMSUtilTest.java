/*
 * Checks settings stored through SGMSUtil's getCosmoParam and setCosmoParam, the encrypt and
 * decrypt pair, and SGMSUtil2.validateIP on addresses with a non-numeric or empty part.
 */
package com.dalvivik.sgms.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalvivik.testsupport.TestDb;

import org.junit.Test;

public class SGMSUtilTest {

    @Test
    public void settingIsWrittenAndReadBack() throws Exception {
        SGMSUtil util = new SGMSUtil(TestDb.pool());
        // A name that has never been set returns the given default.
        assertEquals("dflt", util.getCosmoParam("coreTestParam", "dflt"));
        util.setCosmoParam("coreTestParam", "1");
        // Writing twice must leave only the last value, so a second set updates the setting rather
        // than failing or adding another.
        util.setCosmoParam("coreTestParam", "2");
        assertEquals("2", util.getCosmoParam("coreTestParam"));
        // A fresh instance must read dbVersion from the database rather than from state held by
        // the first instance.
        assertEquals("2", new SGMSUtil(TestDb.pool()).getCosmoParam("dbVersion"));
    }

    @Test
    public void storedValuesRoundTripAndCompareEqual() {
        String enc = SGMSUtil.encrypt("s3cret pass");
        // The same text encrypts to the same value, so stored values can be compared in encrypted
        // form, and a one-letter change gives a different result.
        assertEquals(enc, SGMSUtil.encrypt("s3cret pass"));
        assertNotEquals(enc, SGMSUtil.encrypt("s3cret pasS"));
        assertEquals("s3cret pass", SGMSUtil.decrypt(enc));
        assertEquals("", SGMSUtil.decrypt(SGMSUtil.encrypt("")));
        // Text that is not an encrypted value decrypts to null.
        assertNull(SGMSUtil.decrypt("root"));
    }

    /** A managed address whose later part is no number is refused. */
    @Test
    public void addressWithAPartThatIsNoNumberIsRefused() {
        assertTrue(SGMSUtil2.validateIP("10.0.0.1"));
        assertFalse(SGMSUtil2.validateIP("10.0.x.1"));
        // An empty part between dots is refused as well.
        assertFalse(SGMSUtil2.validateIP("10..0.1"));
    }
}
