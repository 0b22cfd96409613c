/*
 * Receives transport commands from a media session, such as play, pause, skip and seek to a
 * position, and can be handed a PlayStateCallback; ICarMonitor.setMediaSessionListener takes an
 * implementation.
 */
package com.tencent.qqliveaudiobox.carfeature.listener;

import com.tencent.smartscreen.video.api.PlayStateCallback;

public interface OnMediaSessionEventListener {

    void onEventPlay();

    void onEventPause();

    void onEventPlayPause();

    void onEventPlayNext();

    void onEventPlayPre();

    void onEventPlayFF();

    void onEventPlayRewind();

    void onEventSeekTo(long position);

    void setPlayStateCallback(PlayStateCallback callback);
}
