package com.tencent.qqliveaudiobox.carfeature.listener;

/**
 * Media session commands (play, pause, next, previous, fast-forward, rewind, seek) that MediaSessionManager hands on; onEventSeekTo carries the position.
 */
public interface CarSessionListener {
    void onEventPlay();

    void onEventPause();

    void onEventPlayRewind();

    void onEventPlayNext();

    void onEventSeekTo(long position);

    void onEventPlayFF();

    void onEventPlayPre();

    void onEventPlayPause();
}
