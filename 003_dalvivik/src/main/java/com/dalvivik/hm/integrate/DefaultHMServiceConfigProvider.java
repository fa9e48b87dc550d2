/*
 * Every value is read from the file again on each call through JDOMHelper. getSetting and
 * getSettings are package-visible so that DefaultHostConfigurationProvider can use the same
 * lookups for its host elements.
 */
package com.dalvivik.hm.integrate;

import com.dalvivik.hm.util.HMConstants;
import com.dalvivik.hm.util.JDOMHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * HMServiceConfigProvider that reads the element SERVICE_CONFIG of hmconfig.xml (the file named
 * by the JVM option hmconfig.filepath): one child per key of HMConstants, and the trusted issuers
 * as TRUSTED_ISSUERS/ISSUER elements.
 */
public class DefaultHMServiceConfigProvider implements HMServiceConfigProvider {

    /**
     * The trailing slash lets a key be appended directly, e.g. SERVICE_CONFIG + TRUSTED_ISSUERS.
     */
    private static final String SERVICE_CONFIG = "/HM_CONFIG/SERVICE_CONFIG/";

    /** Keys of the server config map, see HMService and HMCacheCleaner. */
    private static final String[] SERVER_CONFIG_KEYS = { HMConstants.SO_TIMEOUT, HMConstants.SOCKET_BUFFER_SIZE,
            HMConstants.STALE_CONNECTION_CHECK, HMConstants.TCP_NODELAY, HMConstants.ORIGIN_SERVER,
            HMConstants.MAX_WORKER_THREADS, HMConstants.SESSION_INACTIVITY_TIMEOUT,
            HMConstants.CACHE_CLEAN_INTERVAL_SECONDS };

    /**
     * Returns the trimmed text of the element at xpath in hmconfig.xml, or "" when there is none.
     */
    static String getSetting(String xpath) {
        // When the property is unset, the empty path is passed to JDOMHelper.
        String value = JDOMHelper.getReference().getValue(System.getProperty("hmconfig.filepath", ""), xpath);
        // A missing element becomes "", so callers only have to test isEmpty.
        return value == null ? "" : value.trim();
    }

    /**
     * Returns the trimmed texts of all elements at xpath in hmconfig.xml.
     */
    static ArrayList<String> getSettings(String xpath) {
        ArrayList<String> values = new ArrayList<String>();
        // No matching nodes, given as null, leave the list empty.
        Iterable<String> nodes = JDOMHelper.getReference().getMultipleNodes(System.getProperty("hmconfig.filepath", ""), xpath);
        if (nodes != null) {
            for (String value : nodes) {
                values.add(value.trim());
            }
        }
        return values;
    }

    public ArrayList<String> getTrustedIssuers() {
        return getSettings(SERVICE_CONFIG + HMConstants.TRUSTED_ISSUERS + "/ISSUER");
    }

    public HashMap<String, String> getServerConfigParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        for (String key : SERVER_CONFIG_KEYS) {
            String value = getSetting(SERVICE_CONFIG + key);
            // Keys that are missing or blank in the file are left out, so the map holds only
            // configured keys.
            if (!value.isEmpty()) {
                params.put(key, value);
            }
        }
        return params;
    }

    public boolean isTrustSelfSignedCert() {
        // Boolean.parseBoolean treats only "true", in any case, as true; "1" or a missing value
        // gives false.
        return Boolean.parseBoolean(getSetting(SERVICE_CONFIG + HMConstants.TRUST_SELF_SIGNED_CERT));
    }

    public boolean isTrustAnyCert() {
        return Boolean.parseBoolean(getSetting(SERVICE_CONFIG + HMConstants.TRUST_ANY_CERT));
    }

    public int getMaxHostInfoInCache() {
        String value = getSetting(SERVICE_CONFIG + HMConstants.MAX_HOSTINFO_IN_CACHE);
        // A missing value gives 100; a value that is not an integer throws NumberFormatException.
        return value.isEmpty() ? 100 : Integer.parseInt(value);
    }
}
