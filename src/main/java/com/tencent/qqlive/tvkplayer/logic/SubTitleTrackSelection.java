/*
 * Adds a subtitle and its track index to the track description; the static mode (initially 0) and
 * defaultMode (1) are shared by all instances.
 */
package com.tencent.qqlive.tvkplayer.logic;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;

public class SubTitleTrackSelection extends TVKTrackInfo {
    public static int mode;
    public static int defaultMode = 1;
    public TVKNetVideoInfo.SubTitle subTitle;
    public int trackIndex;
}
