package com.tencent.qqlive.tvkplayer.vinfo;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

/**
 * 直播视频信息: the video info of a live stream.
 */
public class TVKLiveVideoInfo extends TVKNetVideoInfo {
}
