/*
 * Builds quick-play VideoInfo2 objects whose full episode title field carries a JSON string.
 * buildQuickJson assembles that JSON from several parts: the app version, platform and channel
 * ids, the account cookie, the current time, and action arguments chosen from page, cid and vid.
 */
package com.tencent.qqliveaudiobox.player.utils;

import android.text.TextUtils;

import com.tencent.qqlive.utils.StringHelper;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.qqlivetv.base.config.AppConfig;
import com.tencent.qqlivetv.base.utils.VersionUtils;
import com.tencent.smartscreen.video.account.AccountManager;

import java.net.URLEncoder;

import org.json.JSONObject;

public class QuickVideoInfoUtils {
    public static VideoInfo2 create(String vid, boolean isNeedMute) {
        final VideoInfo2 videoInfo = new VideoInfo2();
        videoInfo.setVid(vid);
        // With page null, cid "" and lastVid "", the JSON gets specify_vid equal to vid and an
        // empty history_vid.
        videoInfo.setFullEpisodeTitle(buildQuickJson(null, "", vid, ""));
        videoInfo.setPlayType(2);
        videoInfo.setNeedMute(isNeedMute);
        return videoInfo;
    }

    public static String buildQuickJson(String page, String cid, String vid, String lastVid) {
        String qJson = "";
        try {
            JSONObject quickPlayObj = new JSONObject();
            // Only the first component returned by splitVersion is sent, URL-encoded as UTF-8. The
            // Q-UA value has the form PT=pt&VN=version&CHID=oem id.
            String version = VersionUtils.splitVersion(AppConfig.getVersionName())[0];
            String ua = "PT=" + AppConfig.getPt() + "&VN=" + URLEncoder.encode(version, "UTF-8") + "&CHID=" + AppConfig.getOemId();
            quickPlayObj.put("Q-UA", ua);
            quickPlayObj.put("Cookie", AccountManager.getInstance().buildCookie());
            quickPlayObj.put("time_for_hj", System.currentTimeMillis());

            JSONObject actionArgsObj = new JSONObject();
            actionArgsObj.put("cid", StringHelper.nullToEmpty(cid));
            actionArgsObj.put("index", "-1");
            // On "historyPage" specify_vid is blanked. history_vid is filled from lastVid when cid
            // is non-empty or the page is "historyPage". For example, page "historyPage" with cid
            // "" gives an empty specify_vid and history_vid equal to lastVid.
            if (!TextUtils.equals(page, "historyPage")) {
                actionArgsObj.put("specify_vid", StringHelper.nullToEmpty(vid));
            } else {
                actionArgsObj.put("specify_vid", "");
            }
            if (!TextUtils.isEmpty(cid)) {
                actionArgsObj.put("history_vid", StringHelper.nullToEmpty(lastVid));
            } else if (TextUtils.equals(page, "historyPage")) {
                actionArgsObj.put("history_vid", StringHelper.nullToEmpty(lastVid));
            } else {
                actionArgsObj.put("history_vid", "");
            }
            quickPlayObj.put("action_args", actionArgsObj);
            qJson = quickPlayObj.toString();
        } catch (Exception e) {
            TvLog.error("QuickVideoInfoUtils", "create quick json error:" + e.getMessage());
        }
        return qJson;
    }
}
