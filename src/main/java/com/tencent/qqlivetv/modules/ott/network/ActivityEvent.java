package com.tencent.qqlivetv.modules.ott.network;

/** Lifecycle events of an activity that requests can follow. */
enum ActivityEvent {
    START, RESUME, PAUSE, STOP, DESTROY
}
