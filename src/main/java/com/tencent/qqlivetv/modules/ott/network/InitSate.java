package com.tencent.qqlivetv.modules.ott.network;

/** The state the host was in when the lifecycle fragment was attached. */
public enum InitSate {
    CREATED, STARTED, RESUMED
}
