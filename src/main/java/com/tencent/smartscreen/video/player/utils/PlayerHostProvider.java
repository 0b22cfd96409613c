/*
 * Returns the player SDK host configuration text, read with all whitespace removed from an asset
 * that is chosen by a flag and by whether the file exists.
 */
package com.tencent.smartscreen.video.player.utils;

import android.content.Context;

import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.utils.AppContext;

/**
 *  获取PlaySDK的域名配置
 */
public class PlayerHostProvider {
    public static String getPlayerHostConfig(boolean usePlayerSDKHostLocalConfig) {
        Context context = AppContext.getContext();
        String configFile = chooseConfigFile(context, usePlayerSDKHostLocalConfig);
        return AssetFileUtils.readAssetText(context, configFile);
    }

    private static String chooseConfigFile(Context context, boolean usePlayerSDKHostLocalConfig) {
        String file = "player_sdk_config_https.json";
        // The local file replaces the default only when the flag is set and that asset opens; if
        // the flag is off or the asset is missing, the default file is used.
        if (usePlayerSDKHostLocalConfig && AssetFileUtils.isAssetPresent(context, "1_player_sdk_config.json")) {
            file = "1_player_sdk_config.json";
        }

        KTLog.i("PlayerHostProvider", "use sdk host config:" + file);
        return file;
    }
}
