/*
 * Picks an idle hint per page scene from the remote "default_tips_content_config" entry, cached
 * after the first Gson parse. For unrecognized scenes, and for the resource fallback, it checks
 * the foreground package: two specific packages get their own entries and an audio default, and
 * all others use the home entry and the general default.
 */
package com.lanvenex.tvagent.voice.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.utils.AppUtils;
import com.lanvenex.aiagent.base.utils.JsonUtils;
import com.lanvenex.tvagent.AppResources;
import com.lanvenex.tvagent.config.ConfigManager2;

public class TipsConfig {

    /**
     * Null means not loaded or failed; getTips then reloads on every call.
     */
    private  static TipsConfigData tipsConfig;

    public static String getTips(String sceneName) {
        if (tipsConfig == null) {
            loadConfig();
        }
        //当前顶层应用包名
        String packageName = AppUtils.getRunningTopPackage();
        String tips = "";
        if (tipsConfig != null) {
            if (TextUtils.equals(sceneName, "HOMEPAGE")) {
                tips = tipsConfig.homeTips;
            } else if (TextUtils.equals(sceneName, "CHANNELPAGE")) {
                tips = tipsConfig.channelTips;
            } else if (TextUtils.equals(sceneName, "DETAILPAGE")) {
                tips = tipsConfig.detailTips;
            } else if (TextUtils.equals(sceneName, "SEARCHPAGE")) {
                tips = tipsConfig.searchTips;
            } else if (TextUtils.equals(sceneName, "PLAYPAGE")) {
                tips = tipsConfig.playerTips;
            } else {
                //取顶层应用的配置
                if (TextUtils.equals(packageName, "com.tencent.qqmusictv")) {
                    tips = tipsConfig.qqmusicTips;
                } else if (TextUtils.equals(packageName, "com.tencent.karaoketv")) {
                    tips = tipsConfig.karaokeTips;
                } else {
                    // Any other foreground package falls back to the home entry.
                    tips = tipsConfig.homeTips;
                }
            }
        }
        // Applies when the config is missing or the chosen field is empty or absent.
        if (TextUtils.isEmpty(tips)) {
            if (TextUtils.equals(packageName, "com.tencent.qqmusictv")
                    || TextUtils.equals(packageName, "com.tencent.karaoketv")) {
                Context context = AppContextHolder.getAppContext();
                tips = context.getString(AppResources.voice_default_tips_audio);
            } else {
                Context context = AppContextHolder.getAppContext();
                tips = context.getString(AppResources.voice_default_tips);
            }
        }
        return tips;
    }

    private static void loadConfig() {
        try {
            String content = ConfigManager2.getInstance().getConfig("default_tips_content_config");
            if (!TextUtils.isEmpty(content)) {
                tipsConfig = TipsConfigData.parse(content);
            } else {
                tipsConfig = null;
                Logger2.error("ScenePrompt", "loadTipsContent is null");
            }
        } catch (JsonSyntaxException e) {
            tipsConfig = null;
            Logger2.error("ScenePrompt", "loadTipsContent error: " + e.getMessage());
        }
    }

    /**
     * A missing key leaves its field null, which triggers the resource fallback.
     */
    private static class TipsConfigData {

        @SerializedName("home")
        String homeTips;

        @SerializedName("channel")
        String channelTips;

        @SerializedName("detail")
        String detailTips;

        @SerializedName("search")
        String searchTips;

        @SerializedName("player")
        String playerTips;

        @SerializedName("qqmusic")
        String qqmusicTips;

        @SerializedName("karaoketv")
        String karaokeTips;

        static TipsConfigData parse(String json) {
            Gson gson = JsonUtils.getGson();
            return gson.fromJson(json, TipsConfigData.class);
        }
    }
}
