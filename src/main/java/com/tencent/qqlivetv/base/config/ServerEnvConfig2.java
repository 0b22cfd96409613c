/*
 * Resolves the server environment from global storage once and caches it for the process, falling
 * back to RELEASE.
 */
package com.tencent.qqlivetv.base.config;

import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.storage.GlobalStorage;

public class ServerEnvConfig2 {
    private static ServerEnv serverEnv;

    public static ServerEnv getServerEnv() {
        // A missing stored name defaults to RELEASE; because the result is cached, later changes
        // to storage are not picked up.
        if (serverEnv == null) {
            String saveServerEnv = GlobalStorage.getGlobalString("server_env_name", ServerEnv.RELEASE.name());
            serverEnv = parseServerEnv(saveServerEnv);
        }
        return serverEnv;
    }

    public static boolean isTestEnv() {
        return getServerEnv() == ServerEnv.TEST;
    }

    private static ServerEnv parseServerEnv(String name) {
        try {
            return ServerEnv.valueOf(name);
        } catch (IllegalArgumentException e) {
            KTLog.e("ServerEnvConfig", "parseServerEnv error: " + e);
            return ServerEnv.RELEASE;
        }
    }

}
