package com.tencent.qqlivetv.modules.ott.network;

/** Which cache a request's data belongs to. */
public enum TVAPPCacheType {
    IMAGES, SPLASH, CGI, SEARCH, PLAY_HISTORY
}
