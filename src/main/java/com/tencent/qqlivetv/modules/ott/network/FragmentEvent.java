package com.tencent.qqlivetv.modules.ott.network;

/** Lifecycle events of a fragment that requests can follow. */
enum FragmentEvent {
    START, RESUME, PAUSE, STOP, DESTROY_VIEW, DESTROY
}
