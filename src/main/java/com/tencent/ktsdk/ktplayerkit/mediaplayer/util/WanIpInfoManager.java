/*
 * Builds a one-line summary of a resolved video's WAN IP, first download host, pay and state
 * values and optional cid and vid. It keeps that summary in a static field and logs it. A stored
 * preference string is appended to the log line when it contains the same IP. That string is read
 * from the shared preferences store only while the in-memory copy is empty.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.util;

import android.text.TextUtils;

import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

import java.util.HashMap;

public final class WanIpInfoManager {
    private static String wanIpInfo = "";

    public static void logVideoInfo(TVKNetVideoInfo videoInfo, String cid, String vid) {
        if (videoInfo != null) {
            // Nothing is built or logged when the info or its WAN IP is missing, so wanIpInfo
            // keeps the previous summary.
            if (!TextUtils.isEmpty(videoInfo.getWanIP())) {
                String wanIp = videoInfo.getWanIP();
                final StringBuilder builder = new StringBuilder();
                builder.append("ip:").append(videoInfo.getWanIP());
                HashMap<Integer, String> cndMap = videoInfo.getVideoDownloadHostMap();
                if (cndMap != null && cndMap.size() > 0) {
                    // Only the host stored under key 0 is added; every other map entry is ignored.
                    if (cndMap.containsKey(0)) {
                        builder.append(",cnd:").append(cndMap.get(0));
                    }
                }
                builder.append(",").append("chargeState:").append(videoInfo.getPayCh());
                builder.append(",").append("state:").append(videoInfo.getSt());
                // Both ids are appended as soon as either is non-empty. For example, cid "c1" with
                // a null vid gives ",cid:c1,vid:null".
                if (!TextUtils.isEmpty(cid) || !TextUtils.isEmpty(vid)) {
                    builder.append(",cid:").append(cid);
                    builder.append(",vid:").append(vid);
                }
                wanIpInfo = builder.toString();//记录该播放和ip对应的播放串

                String ipInfo = WanIpCache.getMatchingIpInfo(wanIp);
                if (TextUtils.isEmpty(ipInfo)) {
                    KTPlayerLog.info("KTPlayer-MP[WanIpInfoManager]", "videoCallbackInfo info: " + wanIpInfo);
                } else {
                    KTPlayerLog.info("KTPlayer-MP[WanIpInfoManager]", "videoCallbackInfo info: " + wanIpInfo + ",ipInfo: " + ipInfo);
                }
            }
        }
    }

    static final class WanIpCache {
        private static String cachedIpInfo = "";

        /**
         * Returns the stored wan ip info if it contains the given ip, otherwise null.
         */
        public static String getMatchingIpInfo(String wanIp) {
            // While the cached value is empty, each call reads the preference again. Once a
            // non-empty string is loaded, the preference is never read again.
            if (TextUtils.isEmpty(cachedIpInfo)) {
                cachedIpInfo = PrefsStore.PrefsStoreHolder.getInstance().getString("wan_ip_info", "");
            }
            if (cachedIpInfo != null && cachedIpInfo.contains(wanIp)) {
                return cachedIpInfo;
            } else {
                return null;
            }
        }
    }
}
