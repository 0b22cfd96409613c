/*
 * Serializable bag of arguments for opening video detail, meant to be stored under BUNDLE_KEY.
 * Most string fields default to empty rather than null; index, seekTime and liveTips start as
 * null. isValid needs at least one of four ids.
 */
package com.tencent.qqliveaudiobox.videodetail.data;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Serializable lets the whole bean travel as one extra; its fields are only Strings and booleans.
 */
public class VideoDetailBundleBean implements Serializable {

    public static final String BUNDLE_KEY = "VideoDetailBundleBean";

    public String mExpansion = "";

    public boolean isAutoPlay;
    public boolean isFullScreen;

    public String vid = "";
    public String cid = "";
    public String lid = "";
    public String pid = "";
    public String index;

    public String sid = "";
    public String competitionID = "";
    public String matchID = "";
    public String viewID = "";

    public String coverTitle = "";
    public String coverUrl = "";
    public String videoTitle = "";

    public String skipStart = "";
    public String skipEnd = "";
    public String originalUrl = "";

    public String from = "";
    public boolean deeplink = false;//是否是deeplink拉起
    public String voicecommand = "";

    //from page源页面id
    public String fromPage = "";

    public boolean isLastVideo = true;

    public String seekTime;

    public String liveTips;

    /**
     * Valid when any of vid, cid, lid or pid is non-empty; only cid "x" set passes, and all four
     * empty or null fails.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(vid)
                || !TextUtils.isEmpty(cid)
                || !TextUtils.isEmpty(lid)
                || !TextUtils.isEmpty(pid);
    }

    @Override
    public String toString() {
        // Leaves out coverUrl and liveTips; coverTitle and videoTitle are printed without "=" or
        // quotes.
        return "VideoDetailBundleBean{" +
                "mExpansion='" + mExpansion + '\'' +
                ", isAutoPlay=" + isAutoPlay +
                ", isFullScreen=" + isFullScreen +
                ", vid='" + vid + '\'' +
                ", cid='" + cid + '\'' +
                ", lid='" + lid + '\'' +
                ", pid='" + pid + '\'' +
                ", sid='" + sid + '\'' +
                ", competitionID='" + competitionID + '\'' +
                ", matchID='" + matchID + '\'' +
                ", viewID='" + viewID + '\'' +
                ", coverTitle" + coverTitle +
                ", videoTitle" + videoTitle +
                ", originalUrl='" + originalUrl + '\'' +
                ", skipStart='" + skipStart + '\'' +
                ", skipEnd='" + skipEnd + '\'' +
                ", from='" + from + '\'' +
                ", isLastVideo='" + isLastVideo + '\'' +
                ", deeplink=" + deeplink +
                ", voicecommand=" + voicecommand +
                ", fromPage=" + fromPage +
                ", index=" + index +
                ", seekTime=" + seekTime +
                '}';
    }
}
