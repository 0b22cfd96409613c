/*
 * Builds app-scheme URIs and launches video screens through explicit intents. Every URI template
 * is a shared prefix plus a query, where the prefix joins the configured scheme with "://?" once
 * at class load; templates holding %s and %d are format strings for String.format. openVideo sends
 * a given URL to the default video package, while openVideoHome sends the home URI to this app's
 * own package. Both use the same fixed open action and log a failed launch instead of throwing.
 */
package com.lanvenex.tvagent.protocol.helper;

import android.content.Intent;
import android.net.Uri;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.utils.AppUtils;
import com.lanvenex.tvagent.config.AgentConfig;

public class VideoOpenHelper {
    private static final String TAG = "VideoOpenHelper";

    public static final String scheme = AgentConfig.getAppScheme();

    public static final String uriPrefix = scheme + "://?";

    public static final String coverPlayUri = uriPrefix + "action=1&cover_id=%s&episode_idx=%d&cover_pulltype=3";

    public static final String voiceSearchUri = uriPrefix + "action=59&search_keyword=%s&operation_from=VOICE&voice_print=%d";

    public static final String searchResultUri = uriPrefix + "action=200&search_keyword=%s&videoIds=%s&albumIds=%s&columnIds=%s&topicIds=%s";

    //启动桌面
    public static final String homeUri = uriPrefix + "action=4";

    public static final String coverDetailUri = uriPrefix + "action=7&coverid=%s&video_id=%s";

    public static final String playUrlUri = uriPrefix + "action=7&play_url=%s";

    public static final String meTabUri = uriPrefix + "action=4&tab_id=me";

    public static final String launcherManagerUri = uriPrefix + "action=199&packagename=launcher.app.manager";

    public static final String action48Uri = uriPrefix + "action=48";

    public static final String action82Uri = uriPrefix + "action=82";



    public static final String packageUri = uriPrefix + "action=199&packagename=%s";

    /**
     * 打开视频播放
     *
     * @param videoUrl 视频播放链接
     */
    public static void openVideo(String videoUrl) {
        String fromPackage = AppUtils.getRunningTopPackage();
        String targetPackage = AgentConfig.getDefaultVideoPackage();
        Logger2.info(TAG, "openVideo fromPackage=" + fromPackage + " targetPackage=" + targetPackage);
        // The incoming URL goes through AgentConfig.replaceScheme before it is parsed into the
        // intent data.
        videoUrl = AgentConfig.replaceScheme(videoUrl);
        Intent intent = new Intent();
        intent.setData(Uri.parse(videoUrl));
        intent.setAction("com.tencent.qqlivetv.open");
        intent.setPackage(targetPackage);
        // The package in the foreground at call time is passed along as from_package_name.
        intent.putExtra("from_package_name", fromPackage);
        // NEW_TASK is required because the activity is started from the application context, not
        // from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AppContextHolder.getAppContext().startActivity(intent);
        } catch (Exception e) {
            Logger2.errorWithThrowable(TAG, "openVideo error: " + videoUrl, e);
        }
    }

    public static void openVideoHome() {
        Intent intent = new Intent();
        String injectUri = homeUri;

        intent.setData(Uri.parse(injectUri));
        intent.setAction("com.tencent.qqlivetv.open");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Targets this app's own package rather than the default video package; setFlags above
        // replaces any flags instead of adding to them.
        intent.setPackage(AppContextHolder.getAppContext().getPackageName());

        try {
            AppContextHolder.getAppContext().startActivity(intent);
        } catch (Exception e) {
            Logger2.errorWithThrowable(TAG, "openVideoHomeForRemoteAgentSDK error", e);
        }
    }
}
