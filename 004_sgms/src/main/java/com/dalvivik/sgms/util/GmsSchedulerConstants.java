package com.dalvivik.sgms.util;

/**
 * <P>
 * GmsSchedulerConstants holds the patch level used by the Scheduler.
 * </P>
 */
public class GmsSchedulerConstants {
    /**
     * Public and not final, so it can be reassigned at run time. "0000" holds until then.
     */
    public static String patchLevel = "0000";
}
