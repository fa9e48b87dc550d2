package com.dalvivik.hm.extend;

import com.dalvivik.hm.model.HostInfo;

/**
 * Implementations signal a failed login only by throwing; a normal return means success.
 */
public interface LoginModule {

    /**
     * Provide Login Logic for HM
     *
     * @param hostInfo
     *            a HostInfo object
     * @throws Exception
     *             when login fails
     */
    public void login(HostInfo hostInfo) throws Exception;
}
