/*
 * Lazily looks up the image-loading service from the global application context and caches it in a
 * static field. While the context is missing or the lookup returns null, each call returns null
 * and tries again.
 */
package com.tencent.qqliveaudiobox.uicomponent;

import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.modules.ottglideservice.ITVGlideService;
import com.tencent.raft.raftframework.RAApplicationContext;

public class GlideServiceHelper {
    private static ITVGlideService glideService;
    public static ITVGlideService getGlideService() {
        if (glideService == null && RAApplicationContext.getGlobalContext() != null) {
            glideService = RAApplicationContext.getGlobalContext().getService(ITVGlideService.class);
            KTLog.i("GlideServiceHelper", "getGlideService() sGlideService:" + glideService);
        }
        return glideService;
    }
}
