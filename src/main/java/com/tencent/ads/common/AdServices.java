/*
 * Holds a single LivesService created when the class loads. getLivesService returns that same
 * object on every call, and the private constructor blocks instances.
 */
package com.tencent.ads.common;

import com.tencent.ads.common.dataservice.lives.LivesService;

/** The SDK's shared services. */
public final class AdServices {
    private static final LivesService LIVES_SERVICE = new LivesService();

    private AdServices() {
    }

    public static LivesService getLivesService() {
        return LIVES_SERVICE;
    }
}
