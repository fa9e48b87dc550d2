package com.dalvivik.hm.integrate;

/**
 * <p>
 * <p><code>ApplMandateProvider.java</code></p>
 * <p>
 * <pre>
 * Interface through which application can let HM Service decide whether
 * the management interface of a particular SW appliance needs to be
 * refetched or not.
 * </pre>
 * <p>
 */
public interface ApplMandateProvider {
    /**
     * Returns true when the management interface for this firmware version has to be fetched
     * again.
     */
    public boolean shouldFetchTargetHostUI(String firmwareVersion);
}
