/*
 * Groups user info, video info and a vid string into one package-private value.
 */
package com.tencent.qqlive.tvkplayer.logic;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

class UserVideoParams {
    TVKUserInfo userInfo;
    TVKPlayerVideoInfo videoInfo;
    String vid;
}
