/*
 * Holds one process-wide MediaManager that passes remote play commands to a registered
 * PlayerControl and broadcasts play-state updates. onUpdate, the TokenListener callback, puts the
 * state string in a broadcast that only receivers holding the given permission get. getPlayState
 * and the command methods forward to the delegate stored by setMediaControlDelegate. Until a
 * delegate is set, each of them logs an error and does nothing, and getPlayState returns null.
 */
package com.tencent.smartscreen.video.media;

import android.content.Intent;

import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.smartscreen.video.api.PlayerControl;
import com.tencent.smartscreen.video.api.TokenListener;

/**
 * 播放状态管理相关类，以广播的形式散发播放状态，对播放器发送指令
 */
public class MediaManager implements TokenListener {

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so the single
     * instance is built lazily without explicit locking.
     */
    private static final class InstanceHolder {
        private static final MediaManager instance = new MediaManager();
    }

    public static MediaManager getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void onUpdate(String playState) {
        Intent intent = new Intent("com.tencent.smartscreen.video.MEDIA_CONTROL_BROADCAST");
        intent.putExtra("play_state", playState);
        // Any failure while sending is logged here instead of thrown, so the caller of onUpdate
        // never sees it.
        try {
            AppContext.getContext().sendBroadcast(intent, "com.tencent.smartscreen.video.permission.MEDIA_CONTROL_BROADCAST");
        } catch (Exception exception) {
            KTLog.printStackTrace(exception);
        }
    }

    /**
     * Null until setMediaControlDelegate is called; setting null again sends every forwarding
     * method back to its log-only branch.
     */
    private PlayerControl mediaControlDelegate;

    /**
     * The player that play_control commands reach and whose status play_state reports.
     */
    public void setMediaControlDelegate(PlayerControl mediaControlDelegate) {
        this.mediaControlDelegate = mediaControlDelegate;
    }

    /**
     * Returns whatever the delegate reports; PlayStateMethod turns the null from the no-delegate
     * branch into "unknown".
     */
    public String getPlayState() {
        if (mediaControlDelegate != null) {
            return mediaControlDelegate.getStatus();
        } else {
            KTLog.e("KTMediaManager", "[VideoRemote]getPlayState fail, mediaControlDelegate is null");
            return null;
        }
    }

    public void next() {
        if (mediaControlDelegate != null) {
            mediaControlDelegate.next();
        } else {
            KTLog.e("KTMediaManager", "[VideoRemote]next fail, mediaControlDelegate is null");
        }
    }
    public void pause() {
        if (mediaControlDelegate != null) {
            mediaControlDelegate.pause();
        } else {
            KTLog.e("KTMediaManager", "[VideoRemote]pause fail, mediaControlDelegate is null");
        }
    }

    public void play() {
        if (mediaControlDelegate != null) {
            mediaControlDelegate.play();
        } else {
            KTLog.e("KTMediaManager", "[VideoRemote]play fail, mediaControlDelegate is null");
        }
    }

    public void previous() {
        if (mediaControlDelegate != null) {
            mediaControlDelegate.stop();
        } else {
            KTLog.e("KTMediaManager", "[VideoRemote]prev fail, mediaControlDelegate is null");
        }
    }
}
