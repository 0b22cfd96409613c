/*
 * Static facade that the rest of the app calls for device identifiers, app properties and
 * configurable keys, with each getter delegating to one manager or utility. Identifiers come from
 * QimeiManager, GuidManager, TvGuidUtils and TvDevIdManager, and app-level values come from
 * AppProperty. Keys such as SDT_FROM, LICENCE and PLAY_PLATFORM_ID go through getConfigOrDefault,
 * which asks ConfigManager2 first and AppProperty second, so a value from the remote config
 * overrides the packaged one. No state is held here, and every call reads its source again.
 */
package com.tencent.qqlivetv.base.config;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.tvid.tvguid.GuidManager;
import com.tencent.qqlivetv.base.tvid.tvguid.TvGuidUtils;
import com.tencent.qqlivetv.base.tvid.tvdevid.TvDevIdManager;
import com.tencent.qqlivetv.base.tvid.tvqimei.QimeiManager;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.base.utils.AppProperty;
import com.tencent.qqlivetv.base.utils.QuaUtils;

public class AppConfig {
    /**
     * @return 设备qimei
     */
    public static String getTvQimei() {
        return QimeiManager.getQimei16();
    }

    /**
     * @return 设备qimei36
     */
    public static String getTvQimei36() {
        return QimeiManager.getQimei36();
    }

    /**
     * @return 设备Guid
     */
    public static String getTvGuid() {
        return GuidManager.getInstance().getGuid();
    }

    /**
     * @return 设备Guid密钥
     */
    public static String getTvGuidSecret() {
        return TvGuidUtils.getBoxGuidSecret();
    }

    /**
     * @return 设备GuidCode
     */
    public static String getTvGuidCode() {
        return TvGuidUtils.getTvSkey();
    }

    /**
     * @return 应用版本号
     */
    public static String getAppVersion() {
        return AppProperty.getFixedVersionName();
    }

    /**
     * @return 应用名称
     */
    public static String getAppName() {
        return AppProperty.getAppName();
    }

    /**
     * @return 应用类型
     */
    public static String getAppType() {
        return AppProperty.getAppType();
    }

    /**
     * @return 应用版本名
     */
    public static String getAppVersionName() {
        return AppProperty.getVersionName();
    }

    /**
     * @return Beacon AppKey
     * 可通过配置项BEACON_APP_KEY覆盖
     */
    public static String getBeaconAppKey() {
        // When neither ConfigManager2 nor AppProperty has a non-empty BEACON_APP_KEY, the literal
        // second argument is returned as it stands.
        return getConfigOrDefault("BEACON_APP_KEY", "YOUR_BEACON_APP_KEY");
    }

    /**
     * @return 预装渠道号oemId
     */
    public static String getOemId() {
        return AppProperty.getChannelId();
    }

    /**
     * 优先返回配置平台取值,取不到则读取AppProperty,如果都取不到返回defaultValue
     */
    public static String getConfigOrDefault(String key, String defaultValue) {
        // ConfigManager2 already falls back from memory to the store and then to asset defaults,
        // so an empty result here means none of those layers has the key; TextUtils.isEmpty treats
        // null and empty alike.
        String configValue = ConfigManager2.getInstance().getConfig(key);
        if (!TextUtils.isEmpty(configValue)) {
            return configValue;
        }
        // Example: if SDT_FROM is missing from ConfigManager2 but AppProperty holds a value for
        // it, that value is returned; if both are empty, the caller's default is returned, and for
        // most keys in this class that default is the empty string.
        configValue = AppProperty.getConfigValue(key);
        if (!TextUtils.isEmpty(configValue)) {
            return configValue;
        }
        return defaultValue;
    }

    /**
     * @return PR
     */
    public static String getPr() {
        return AppProperty.getPr();
    }

    /**
     * @return PT
     */
    public static String getPt() {
        return AppProperty.getPt();
    }

    /**
     * @return 基于PLAY_PLATFORM_ID生成的QUA
     */
    public static String getPlayerSign() {
        return getPlayerSignFor(true);
    }

    /**
     * @return 基于PLAY_PLATFORM_ID生成的QUA
     */
    public static String getPlayerSignFor(boolean encrypt) {
        // The platform id is resolved through getConfigOrDefault on every call, so an empty
        // PLAY_PLATFORM_ID reaches QuaUtils as an empty string; getPlayerSign is this call with
        // encrypt set to true.
        return QuaUtils.getQua(getPlayPlatformId(), encrypt);
    }

    public static String getChannelName() {
        return AppProperty.getBuildNumberText();
    }

    /**
     * @return 播放AppKey
     * 取自配置项PLAY_APP_KEY
     */
    public static String getPlayAppKey() {
        return getConfigOrDefault("PLAY_APP_KEY", "");
    }

    /**
     * @return 包名
     */
    public static String getPackageName() {
        // AppContext must already hold an Android context before this is called.
        return AppContext.getContext().getPackageName();
    }

    /**
     * @return 离线SDTFROM
     */
    public static String getOfflineSdtFrom() {
        return getConfigOrDefault("OFFLINE_SDT_FROM", "");
    }

    /**
     * @return 版本号
     */
    public static int getVersionCode() {
        return AppProperty.getVersionCodeInt();
    }

    public static String getVersionName() {
        return AppProperty.getVersionNameText();
    }

    /**
     * @return SDTFROM
     */
    public static String getSdtFrom() {
        return getConfigOrDefault("SDT_FROM", "");
    }

    /**
     * 已废弃,始终返回空字符串
     */
    @Deprecated
    public static String getLegacyValueI() {
        return "";
    }

    /**
     * 已废弃,始终返回空字符串
     */
    @Deprecated
    public static String getLegacyValueK() {
        return "";
    }

    /**
     * 已废弃,始终返回空字符串
     */
    @Deprecated
    public static String getLegacyValueL() {
        return "";
    }

    /**
     * @return 配置项PLAY_PLATFORM_ID
     */
    public static String getPlayPlatformId() {
        return getConfigOrDefault("PLAY_PLATFORM_ID", "");
    }

    /**
     * @return 配置项LICENCE
     */
    public static String getLicence() {
        return getConfigOrDefault("LICENCE", "");
    }

    /**
     * The three device-id getters read from the TvDevIdManager singleton rather than from the
     * config lookup.
     */
    public static String getDevId() {
        return TvDevIdManager.getInstance().getCachedDevId();
    }

    public static String getCommDevId() {
        return TvDevIdManager.getInstance().getCachedCommDevId();
    }

    public static String getCommDevIdSeq() {
        return TvDevIdManager.getInstance().getCachedCommDevIdSeq();
    }
}
