/*
 * Implements the player host over a media player, reading position, speed and play state straight
 * from it and exposing its video identifiers through a nested adapter. Playback callbacks are
 * bridged by wrapping the listener in an observer and registering it with the player's playback
 * event observable; a new listener first unregisters the previous wrapper.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku.playersource.adapter;

import android.text.TextUtils;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerNetVideoInfo;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerVideoInfo;
import com.tencent.ktsdk.ktplayerkit.apiinner.player.IKtPlaybackApiObservable;
import com.tencent.ktsdk.ktplayerkit.apiinner.player.KTPlayerApiInner;
import com.tencent.ktsdk.ktplayerkit.danmaku.playersource.DanmakuPlaybackListener;
import com.tencent.ktsdk.ktplayerkit.danmaku.playersource.PlayerHost;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.events.DanmakuSourceObserver;

public final class PlayerAdapter implements PlayerHost {

    private final IKTMediaPlayer player;

    /**
     * Created once per player; it reads the player's video info on every call instead of caching
     * it.
     */
    private final PlayerAdapter.VideoInfoAdapter videoInfo;

    private DanmakuSourceObserver playbackListener;

    public PlayerAdapter(IKTMediaPlayer player) {
        this.player = player;
        this.videoInfo = new PlayerAdapter.VideoInfoAdapter(player);
    }

    @Override
    public final long getPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public final VideoInfo2 getVideoInfo() {
        return videoInfo;
    }

    @Override
    public final boolean isPlaying() {
        // Ad playback counts as not playing, so callers that check play state treat an ad as
        // stopped.
        return player.isPlaying() && !player.isPlayingAD();
    }

    @Override
    public final float getPlaySpeed() {
        return player.getPlaySpeedRatio();
    }


    @Override
    public final boolean hasVideo() {
        // Needs player video info and a non-empty vid, which may come from the net video info
        // fallback in getVid.
        if (player.getPlayerVideoInfo() == null) {
            return false;
        }
        String vid = videoInfo.getVid();
        return !TextUtils.isEmpty(vid);
    }

    @Override
    public final void setPlaybackListener(DanmakuPlaybackListener listener) {
        // The observable is looked up on each call; when it is null the wrapper is still stored
        // but registered with nothing.
        IKtPlaybackApiObservable apiObservable = KTPlayerApiInner.getPlaybackApiObservable(player);

        DanmakuSourceObserver oldListener = playbackListener;

        // Detach the old wrapper before making a new one so only one stays registered; passing
        // null only detaches.
        if (oldListener != null) {
            if (null != apiObservable) {
                apiObservable.unObserverPlaybackEvent(oldListener);
            }
            playbackListener = null;
        }

        if (listener != null) {
            playbackListener = new DanmakuSourceObserver(player, listener);

            if (null != apiObservable) {
                apiObservable.observerPlaybackEvent(playbackListener);
            }
        }
    }

    public static final class VideoInfoAdapter implements VideoInfo2 {

        private final IKTMediaPlayer player;
        /**
         * Fallback returned when the player has no video info, so the getters never dereference
         * null.
         */
        private final KTPlayerVideoInfo defaultInfo = new KTPlayerVideoInfo();

        public VideoInfoAdapter(IKTMediaPlayer player) {
            this.player = player;
        }

        private KTPlayerVideoInfo getCurrentVideoInfo() {
            KTPlayerVideoInfo getPVI = player.getPlayerVideoInfo();

            if (getPVI != null) {
                return getPVI;
            }
            return defaultInfo;
        }

        private String getNetVid() {
            KTPlayerNetVideoInfo info = player.getPlayerNetVideoInfo();
            if (info == null) {
                return null;
            }
            return info.getVid();
        }

        @Override
        public final String getVid() {
            String s = getCurrentVideoInfo().getVid();
            // An empty vid falls back to the net video info, which yields null when that info is
            // absent.
            if (TextUtils.isEmpty(s)) {
                s = getNetVid();
            }
            return s;
        }

        @Override
        public final String getCid() {
            return getCurrentVideoInfo().getCid();
        }

        @Override
        public final int getPlayType() {
            return getCurrentVideoInfo().getPlayType();
        }

        @Override
        public final String getCidIfVod() {
            // Only a play type of 1 yields the cid; any other type gives an empty string.
            boolean isVod = getCurrentVideoInfo().getPlayType() == 1;
            if (isVod) {
                return getCurrentVideoInfo().getCid();
            } else {
                return "";
            }
        }
    }

}
