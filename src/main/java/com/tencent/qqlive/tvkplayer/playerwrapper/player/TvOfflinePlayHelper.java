/*
 * Decides whether an online play request should switch to offline play (play type 3), applies that
 * switch to the request, and undoes it when the definition no longer matches. The decision defers
 * to one process-wide checker installed through setOnlineToOfflineChecker; while none is set,
 * isNeedTVOnlineToOffline returns false. setupOnlineToOfflineDef records the chosen definition
 * under "online_to_offline_defn" in the request's config map. resetOnlineToOfflineIfNeed compares
 * the current definition against that entry and reverts the request to play type 2 on a mismatch.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;

public class TvOfflinePlayHelper {
    private static final String TAG = "TvOfflinePlayHelper";
    /**
     * Static and shared by all callers. It is null until set.
     */
    private static TVKSDKMgr.OnlineToOfflineChecker onlineToOfflineChecker;
    
    public static boolean isNeedTVOnlineToOffline(TVKPlayerVideoInfo tvkPlayerVideoInfo,
            TVKVideoInfo tvkVideoInfo) {
        boolean ret = false;
        if (tvkPlayerVideoInfo == null || tvkVideoInfo == null || onlineToOfflineChecker == null) {
            TVKLogger.i(TAG, "isNeedTVOnlineToOffline : [" + ret + "]");
            return ret;
        }
        // Play type 3 is logged as offline already, so no switch is needed.
        if (tvkPlayerVideoInfo.getPlayType() == 3) {
            TVKLogger.i(TAG, "isNeedTVOnlineToOffline : [" + ret + "] , playType is offline");
            return ret;
        }

        // 配置为在线转离线后退化为online，且playtype为online情况，不在转为离线
        if (PlayerInfoUtils.PlayTypeChecker.isOfflineToOnline(tvkPlayerVideoInfo)
                && tvkPlayerVideoInfo.getPlayType() == 2) {
            TVKLogger.i(TAG,
                    "isNeedTVOnlineToOffline : [false] , playType is offline to online");
            return ret;
        }
        
        String vid = tvkVideoInfo.getVid();
        // A missing current definition leaves def null, which the empty check below handles.
        String def = tvkVideoInfo.getCurDefinition() == null ? null : tvkVideoInfo.getCurDefinition().getDefn();
        if (TextUtils.isEmpty(vid) || TextUtils.isEmpty(def)) {
            TVKLogger.i(TAG, "isNeedTVOnlineToOffline : [" + ret + "] , vid/def empty "
                    + " vid = " + vid + " ; def = " + def);
            return ret;
        }
        // 试用视频禁止
        if (tvkVideoInfo.getExem() > 0 || tvkVideoInfo.getSt() == 8) {
            TVKLogger.i(TAG, "isNeedTVOnlineToOffline : [false]"
                    + " , trial exem = " + tvkVideoInfo.getExem() + " ; st = " + tvkVideoInfo.getSt());
            return ret;
        }
        
        // Reads the static field once, so the null check and the call use the same checker even if
        // the setter runs meanwhile.
        TVKSDKMgr.OnlineToOfflineChecker checker = onlineToOfflineChecker;
        // Example: with vid "v1" and def "hd", a checker answering true makes the result true, and
        // a checker answering false makes it false.
        if (checker != null && checker.needChangeToOffline(vid, def)) {
            ret = true;
            TVKLogger.i(TAG, "isNeedTVOnlineToOffline : [" + ret + "] , vid = "
                    + vid + " ; def = " + def + " onlineToOfflineListener return true");
        } else {
            ret = false;
            TVKLogger.i(TAG, "isNeedTVOnlineToOffline : [" + ret + "] , vid = " + vid
                    + " ; def = " + def + " onlineToOfflineListener return false");
        }
        
        return ret;
    }

    public static void setupOnlineToOfflineDef(TVKPlayerVideoInfo tvkPlayerVideoInfo, TVKVideoInfo tvkVideoInfo) {
        // A null current definition also returns early, since its defn is the value that gets
        // recorded.
        if (null == tvkPlayerVideoInfo || null == tvkVideoInfo || null == tvkVideoInfo.getCurDefinition()) {
            return;
        }
        
        // Logs the request's vid before it is overwritten below.
        TVKLogger.i(TAG, "setupOnlineToOfflineDef"
                + " vid = " + tvkPlayerVideoInfo.getVid() + "defn = " + tvkVideoInfo.getCurDefinition().getDefn());
        // Does not consult the checker; the switch is applied unconditionally once the null checks
        // pass.
        tvkPlayerVideoInfo.setVid(tvkVideoInfo.getVid());
        tvkPlayerVideoInfo.setPlayType(3);
        
        tvkPlayerVideoInfo.addConfigMap("compatible_mode", "cache_record_video");
        // resetOnlineToOfflineIfNeed later compares against this entry.
        tvkPlayerVideoInfo.addConfigMap("online_to_offline_defn",
                tvkVideoInfo.getCurDefinition().getDefn());
    }

    public static void setOnlineToOfflineChecker(TVKSDKMgr.OnlineToOfflineChecker checker) {
        onlineToOfflineChecker = checker;
    }

    /**
     * Returns true only when it reverted the request to play type 2.
     */
    public static boolean resetOnlineToOfflineIfNeed(TVKPlayerVideoInfo tvkPlayerVideoInfo, String curDef) {
        if (null == tvkPlayerVideoInfo) {
            return false;
        }
        
        // 点播类型
        boolean ret = (tvkPlayerVideoInfo.getPlayType() == 2
                || tvkPlayerVideoInfo.getPlayType() == 3);
        if (!ret) {
            TVKLogger.i(TAG, "resetOnlineToOfflineIfNeed : [" + ret + "]" + " ; "
                    + "playtype not vod" + " ; "
                    + "PlayType =" + tvkPlayerVideoInfo.getPlayType());
            return ret;
        }
        // 只有在线转离线，才需重置
        String onlineToOfflineDef = (String) tvkPlayerVideoInfo.getConfigMap().get("online_to_offline_defn");
        // Example: with "hd" recorded, curDef "sd" passes both checks and is reset, curDef "hd"
        // returns false at the match check, and a null curDef counts as a mismatch.
        if (TextUtils.isEmpty(onlineToOfflineDef)) {
            ret = false;
            TVKLogger.i(TAG, "resetOnlineToOfflineIfNeed : [" + ret + "]" + " ; "
                    + "offlineDefn is empty");
            return ret;
        }
        // 清晰度可用，不需重置
        if (TextUtils.equals(onlineToOfflineDef, curDef)) {
            ret = false;
            TVKLogger.i(TAG, "resetOnlineToOfflineIfNeed : [" + ret + "]" + " ; "
                    + "def match. vid = " + tvkPlayerVideoInfo.getVid() + "offlineDefn = "
                    + onlineToOfflineDef + " ; curDef = " + curDef);
            return ret;
        }
        // 清晰度不可用，重置为在线状态
        tvkPlayerVideoInfo.setPlayType(2);
        tvkPlayerVideoInfo.removeConfigMap("compatible_mode");
        // Stores null rather than removing the key. TextUtils.isEmpty treats null as empty, so a
        // repeat call returns false at the empty check whatever curDef is.
        tvkPlayerVideoInfo.addConfigMap("online_to_offline_defn", null);
        TVKLogger.i(TAG, "resetOnlineToOfflineIfNeed : [" + true + "]" + " ; "
                + "def not match!" + " vid = " + tvkPlayerVideoInfo.getVid() + "offlineDefn = "
                + onlineToOfflineDef + " ; curDef = " + curDef);
        return true;
    }

}
