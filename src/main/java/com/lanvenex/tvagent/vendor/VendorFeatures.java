/*
 * Matches the channel id from AgentConfig against vendor codes. isAnyVendorModel returns true on
 * the first matching code, and false for a null or empty list.
 */
package com.lanvenex.tvagent.vendor;

import com.lanvenex.tvagent.config.AgentConfig;

/**
 * 定义各厂商的各项功能是的开启
 */
public class VendorFeatures {

    public static boolean isVendorModel(int vendor) {
        int smartUi = AgentConfig.getChannelId();
        return smartUi == vendor;
    }

    public static boolean isAnyVendorModel(int ...smartUiList) {
        if (smartUiList != null) {
            for (int smartUi : smartUiList) {
                // The channel id is read again for each candidate code.
                if (AgentConfig.getChannelId() == smartUi) {
                    return true;
                }
            }
        }
        return false;
    }
}
