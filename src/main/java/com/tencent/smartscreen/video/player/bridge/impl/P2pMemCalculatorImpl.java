package com.tencent.smartscreen.video.player.bridge.impl;

import com.tencent.ktsdk.ktplayerkit.base.dependence.IP2pMemCalculator;
import com.tencent.qqlivetv.base.config.device.ability.DeviceFunctionManager;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.storage.LiteSharedPreferences;
import com.tencent.qqlivetv.base.tvid.tvdevid.TvDevIdUtils;
import com.tencent.smartscreen.video.config.item.P2pMaxMemoryConfig;

public class P2pMemCalculatorImpl implements IP2pMemCalculator {
    private static final String TAG = "P2pMemCalculatorImpl";

    /**
     * The thresholds are compared with a total given in KB, so 500 * 1024 is 512000 KB. For
     * example, 786432 KB is not below 716800 but is below 1048576, so it selects device1G.
     */
    private static int memorySizeForTier(int totalMemoryMb, P2pMaxMemoryConfig cfg) {
        if (totalMemoryMb < 500 * 1024) {
            return cfg.device512M;
        } else if (totalMemoryMb < 700 * 1024) {
            return cfg.device768M;
        } else if (totalMemoryMb < 1024 * 1024) {
            return cfg.device1G;
        } else {
            return cfg.deviceAbove1G;
        }
    }

    @Override
    public int getMemSize() {
        // The value is in KB, as read from the device memory helper.
        int total = TvDevIdUtils.getTotalMemoryKb();
        KTLog.i(TAG, "### configPlayerP2PMemorySize total memory:" + total);

        LiteSharedPreferences sp = DeviceFunctionManager.getInstance().getStorage();
        // -1 stands for no stored SDK value, which fails the > 0 check below.
        int p2pSDKMaxMemory = sp.getInt("p2p_sdk_memory", -1);

        int configMemory = -1;
        // With no config data, configMemory stays -1 and the built-in tiers below decide the
        // result.
        P2pMaxMemoryConfig cfg = P2pMaxMemoryConfig.getData();
        if (cfg != null) {
            configMemory = memorySizeForTier(total, cfg);
        }

        int result;
        // The priority order is: a positive stored SDK value, then a positive config tier value,
        // then the fixed tiers.
        if (p2pSDKMaxMemory > 0) {
            KTLog.i(TAG, "### use sdk config Memory");
            result = p2pSDKMaxMemory;
        } else if (configMemory > 0) {
            KTLog.i(TAG, "### use config Memory");
            result = configMemory;
        } else if (total < 500 * 1024) {
            result = 30;
        } else if (total < 700 * 1024 || total < 1024 * 1024) {
            result = 80;
        } else {
            result = 100;
        }

        return result;
    }
}
