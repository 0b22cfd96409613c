/*
 * Bundles the inputs of one play request: player video info, user info, session id, CGI URL, extra
 * text, and a start and end time.
 */
package com.tencent.qqlive.tvkplayer.plugin;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

public class PlayRequestInfo {
    public TVKPlayerVideoInfo playerVideoInfo;
    public String sessionId;
    public String cgiUrl;
    public TVKUserInfo userInfo;
    public String extra;
    public long startTime;
    public long endTime;
}
