/*
 * Supplies a base IPlaybackObserver so that a subclass only has to override the events it needs.
 * Every callback here does nothing except onSetPlaySpeed. That one passes this observer and the
 * new rate to PlaybackObserverHelper.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.events.base;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerVideoInfo;
import com.tencent.ktsdk.ktplayerkit.apiinner.player.IPlaybackObserver;
import com.tencent.ktsdk.ktplayerkit.apiinner.player.PlaybackObserverHelper;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

/**
 * 为{@link IPlaybackObserver}提供基础实现，开发者可以选择性的实现自己感兴趣的回调方法
 */
public class PlaybackObserverAdapter implements IPlaybackObserver {

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onSeekTo(int msec) {

    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public void onSetPlaySpeed(float rate) {
        // A subclass that overrides onSetPlaySpeed without calling super skips this helper
        // notification. The helper receives this observer instance and the rate exactly as given.
        PlaybackObserverHelper.notifySetPlaySpeed(this, rate);
    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onPreAdComplete() {

    }

    @Override
    public void onPreAdPrepared(long duration) {

    }

    @Override
    public void onMidAdComplete() {

    }

    @Override
    public void onMidAdPrepared(long duration) {

    }

    @Override
    public void onPostAdComplete() {

    }

    @Override
    public void onPostAdPrepared(long duration) {

    }

    @Override
    public void onVideoPrepared(long duration) {

    }

    @Override
    public void onOpenMediaPlayer(IKTMediaPlayer mediaPlayer, KTPlayerVideoInfo videoInfo,
            long playerCode, long loadCode) {

    }

    @Override
    public void onNetVideoInfo(TVKNetVideoInfo info) {

    }

    @Override
    public void onError(int what, int extra, int currentPos) {

    }

    @Override
    public void onInfo(int what, Object info) {

    }
}
