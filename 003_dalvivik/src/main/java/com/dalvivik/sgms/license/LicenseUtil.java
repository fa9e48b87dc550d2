/*
 * Reads the appliance monitor node count from the licence's global parameters through the shared
 * GenericLicense instance; nothing is cached, so every call asks the licence again.
 */
package com.dalvivik.sgms.license;

/**
 * Reads the server licence for the counts other parts need.
 */
public class LicenseUtil
{
    /** the licence's global parameter holding the appliance monitor node count */
    public static final String MTANC = "MTANC";

    /**
     * Number of monitored appliances the licence allows ("Unlimited" for no
     * limit); "" when the licence does not say (no licence: none).
     */
    public String getMTANC()
    {
        return GenericLicense.getReference().getGlobalParam(MTANC);
    }
}
