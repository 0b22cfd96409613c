/*
 * Carries video info, user info, a context, start and end times, a video id and a play key
 * together as package-private fields with no logic.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.content.Context;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

class PlayRequestParams {
    TVKPlayerVideoInfo videoInfo;
    TVKUserInfo userInfo;
    Context context;
    long startTime;
    long endTime;
    String videoId;
    String playKey;
}
