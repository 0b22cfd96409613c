/*
 * Adds an audio track and its index to the track description; the static mode (initially 0) and
 * defaultMode (1) are shared by all instances.
 */
package com.tencent.qqlive.tvkplayer.logic;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;

public class AudioTrackSelection extends TVKTrackInfo {
    public static int mode;
    public static int defaultMode = 1;

    public TVKNetVideoInfo.AudioTrackInfo audioTrack;
    public int trackIndex;
}
