/*
 * Always answers true whatever the firmware version, so every target host UI is fetched.
 */
package com.dalvivik.hm.integrate;

/**
 * ApplMandateProvider that lets every target host UI be fetched.
 */
public class DefaultApplMandateProvider implements ApplMandateProvider {

    public boolean shouldFetchTargetHostUI(String firmwareVersion) {
        return true;
    }
}
