/*
 * Pairs a video info object with a raw URL string.
 */
package com.tencent.qqlive.tvkplayer.logic;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;

class VideoInfoHolder {
    TVKPlayerVideoInfo videoInfo;
    String rawUrl;
}
