/*
 * Gives the player its server hosts. Only the player host is resolved, and it depends on whether
 * the app points at the test server environment.
 */
package com.tencent.smartscreen.video.player.bridge.impl;

import com.tencent.ktsdk.ktplayerkit.base.dependence.IHostConfig;
import com.tencent.qqlivetv.base.config.ServerEnvConfig2;
import com.tencent.smartscreen.video.player.utils.PlayerHostProvider;

public class HostConfigImpl implements IHostConfig {
    /**
     * The test server environment selects the debug player host.
     */
    private static boolean isDebugMode() {
        return ServerEnvConfig2.isTestEnv();
    }

    @Override
    public String playerHost() {
        return PlayerHostProvider.getPlayerHostConfig(isDebugMode());
    }

    /**
     * No btrace or odk host is supplied, and both methods return null.
     */
    @Override
    public String btraceHost() {
        return null;
    }

    @Override
    public String odkHost() {
        return null;
    }
}
