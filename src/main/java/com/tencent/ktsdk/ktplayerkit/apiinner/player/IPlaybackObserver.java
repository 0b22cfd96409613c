/*
 * Callbacks a playback observer implements to hear a player's open, start, pause, stop, seek,
 * info, error, prepare, completion, speed and ad-phase events; observers attach through
 * IKtPlaybackApiObservable.
 */
package com.tencent.ktsdk.ktplayerkit.apiinner.player;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

/**
 * @brief 播放器播放相关接口
 */

public interface IPlaybackObserver {
    void onOpenMediaPlayer(IKTMediaPlayer ktMediaPlayer,
            KTPlayerVideoInfo videoInfo,
            long opId,
            long beginParseDataMs);

    void onSeekTo(int msec);

    void onInfo(int what, Object extra);

    void onError(int model, int what, int extra);

    void onStart();

    void onStop();

    void onPause();

    void onVideoComplete();

    void onSeekComplete();

    void onNetVideoInfo(TVKNetVideoInfo netVideoInfo);

    void onVideoPrepared(long vid);

    void onPreAdComplete();

    /**
     * Each ad phase (pre, mid, post) has a prepared callback that carries a duration, and a
     * completion callback.
     */
    void onPreAdPrepared(long videoDuration);

    void onMidAdPrepared(long videoDuration);

    void onMidAdComplete();

    void onPostAdComplete();

    void onPostAdPrepared(long videoDuration);

    void onSetPlaySpeed(float speed);
}
