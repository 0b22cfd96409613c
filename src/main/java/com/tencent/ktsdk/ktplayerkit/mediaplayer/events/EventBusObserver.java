/*
 * Translates player callbacks into named events on the process-wide KTPlayerEventBus singleton,
 * each tagged with the player given at construction. Seek-begin events carry the target in
 * milliseconds and error events carry the extra code; all other events carry no arguments. Info
 * codes other than buffering start (21) and end (22) are dropped.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.events;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerVideoInfo;
import com.tencent.ktsdk.ktplayerkit.apiinner.player.eventbus.KTPlayerEventBus;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.events.base.PlaybackObserverAdapter;

/**
 * 描述: 用于事件总线的通知
 */
public final class EventBusObserver extends PlaybackObserverAdapter {

    /**
     * Every event is tagged with this player, not the player passed to onOpenMediaPlayer.
     */
    private final IKTMediaPlayer player;

    public EventBusObserver(final IKTMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onOpenMediaPlayer(final IKTMediaPlayer player, final KTPlayerVideoInfo videoInfo, final long currentPositionMs, final long duration) {
        postEvent("CALL_OPEN_PLAYER");
    }

    @Override
    public void onStart() {
        postEvent("CALL_RESUME_PLAYER");
    }

    @Override
    public void onSeekTo(final int msec) {
        // The int target is autoboxed into the varargs array.
        postEvent("CALL_SEEK_BEGIN", msec);
    }

    @Override
    public void onInfo(final int what, final Object extras) {
        switch (what) {
            // buffering start
            case 21:
                postEvent("ON_BUFFER_BEGIN");
                break;
            // buffering end
            case 22:
                postEvent("ON_BUFFER_END");
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(final int category, final int what, final int extra) {
        // Only the third argument is sent; category and what are dropped.
        postEvent("ON_ERROR", extra);
    }

    @Override
    public void onSeekComplete() {
        postEvent("ON_SEEK_END");
    }

    @Override
    public void onPause() {
        postEvent("CALL_PAUSE_PLAYER");
    }

    @Override
    public void onStop() {
        postEvent("CALL_STOP_PLAYER");
    }

    @Override
    public void onVideoComplete() {
        postEvent("ON_COMPLETION");
    }

    /**
     * When no arguments are given, an empty array is passed to the bus.
     */
    private void postEvent(final String name, final Object... args) {
        KTPlayerEventBus.getInstance().notifyEvent(player, name, args);
    }
}
