/*
 * Both methods use one range check, so a code that the first method turns into 0 comes out of the
 * second as GMT+00:00.
 */
package com.dalvivik.viewpoint.bean;

/**
 * Time zones of the units. A unit's time zone code is its offset from GMT
 * in minutes (east positive), e.g. -480 for GMT-08:00.
 */
public class ReportTimeZones
{
    /** codes outside this range are not offsets */
    public static final int MIN_OFFSET = -12 * 60;
    public static final int MAX_OFFSET = 14 * 60;

    /**
     * The code kept for the zone a unit reports; GMT (0) for a value that is
     * no offset.
     */
    public static int getFirewallTimeZoneCode(int nZone)
    {
        // Out-of-range values fall back to 0 instead of being moved to the nearest limit: 900
        // gives 0, not 840.
        return (nZone >= MIN_OFFSET && nZone <= MAX_OFFSET) ? nZone : 0;
    }

    /**
     * The time zone ID ("GMT+hh:mm") of the code, as java.util.TimeZone takes
     * it; the format argument is not used.
     */
    public static String getFirewallTimeZoneOffset(int nFormat, int nCode)
    {
        int nMinutes = getFirewallTimeZoneCode(nCode);
        int nAbs = Math.abs(nMinutes);
        // The sign and the absolute value are handled apart so that negative codes format
        // correctly: -330 gives GMT-05:30 and 345 gives GMT+05:45.
        return "GMT" + (nMinutes < 0 ? "-" : "+") + String.format("%02d:%02d", nAbs / 60, nAbs % 60);
    }
}
