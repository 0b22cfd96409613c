/*
 * Answers the player SDK's identity and version questions from the app's AppConfig. The QQ app ID
 * comes from the account config, and the sub-module string is built from QUA device fields. Ad
 * countdown is never disabled, and ottFlag is always 0.
 */
package com.tencent.smartscreen.video.player.bridge.impl;

import android.content.Context;

import com.tencent.ktsdk.ktplayerkit.base.dependence.ISdkConfig;
import com.tencent.qqlivetv.base.config.AppConfig;
import com.tencent.qqlivetv.base.utils.QuaUtils;
import com.tencent.smartscreen.video.account.AccountConfig;

public class SdkConfigImpl implements ISdkConfig {
    @Override
    public String appKey() {
        return AppConfig.getPlayAppKey();
    }

    @Override
    public String getChannel() {
        return AppConfig.getOemId();
    }

    @Override
    public String getPt() {
        return AppConfig.getPt();
    }

    @Override
    public String guid() {
        return AppConfig.getTvGuid();
    }

    @Override
    public String offLineSdtFrom() {
        return AppConfig.getOfflineSdtFrom();
    }

    @Override
    public String onlineSdtfrom() {
        return AppConfig.getSdtFrom();
    }

    @Override
    public String playPlayfromId() {
        return AppConfig.getPlayPlatformId();
    }

    @Override
    public String qqAppId() {
        return AccountConfig.getQqAppId();
    }

    /**
     * The context is not used. The player sign from AppConfig serves as the QUA.
     */
    @Override
    public String qua(Context context) {
        return AppConfig.getPlayerSign();
    }

    /**
     * The model, device version and brand are joined with underscores. For example, "M1", "9" and
     * "B" give "M1_9_B".
     */
    @Override
    public String subModule(Context context) {
        return QuaUtils.getModel() + "_" + QuaUtils.getDeviceVersion() + "_" + QuaUtils.getBrand();
    }

    @Override
    public int versionCode() {
        return AppConfig.getVersionCode();
    }

    @Override
    public String versionName() {
        return AppConfig.getVersionName();
    }

    /**
     * This and ottFlag return constants rather than reading from config.
     */
    @Override
    public boolean isDisableAdCountdown() {
        return false;
    }

    @Override
    public int ottFlag() {
        return 0;
    }
}
