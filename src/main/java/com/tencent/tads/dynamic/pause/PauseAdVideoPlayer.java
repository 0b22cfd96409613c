/*
 * Adapts IPauseAdVideoProxy to the DKVideoPlayer interface used by the dynamic engine. Playback
 * calls are forwarded to the proxy when one is set; otherwise they do nothing or return null,
 * false or 0. setVideoView installs start and error listeners on the proxy that relay to whichever
 * play listener is current, so the listener can be set before or after the proxy. setVid,
 * setObjectFit, setAutoPlay and onDestroy have empty bodies.
 */
package com.tencent.tads.dynamic.pause;

import android.view.View;

import com.tencent.ads.v2.normalad.pause.IPauseAdVideoProxy;
import com.tencent.ams.dsdk.view.video.DKVideoPlayer;

public class PauseAdVideoPlayer implements DKVideoPlayer {
    private IPauseAdVideoProxy mVideoViewProxy;
    private DKVideoPlayer.OnVideoPlayListener mVideoPlayListener;

    @Override
    public View getView() {
        // Returns null until setVideoView has supplied a proxy.
        return mVideoViewProxy == null ? null : mVideoViewProxy.getView();
    }

    @Override
    public void setVideoPath(String s) {
        if (mVideoViewProxy != null) {
            // The path is passed to the proxy as its data source.
            mVideoViewProxy.setDataSource(s);
        }
    }

    @Override
    public void setVid(String s) {

    }

    @Override
    public void setVolume(float v) {
        if (mVideoViewProxy != null) {
            mVideoViewProxy.setVolume(v);
        }
    }

    @Override
    public void setMute(boolean b) {
        if (mVideoViewProxy != null) {
            mVideoViewProxy.setMute(b);
        }
    }

    @Override
    public void start() {
        if (mVideoViewProxy != null) {
            mVideoViewProxy.start();
        }
    }

    @Override
    public void pause() {
        if (mVideoViewProxy != null) {
            mVideoViewProxy.pause();
        }
    }

    @Override
    public void stop() {
        if (mVideoViewProxy != null) {
            mVideoViewProxy.stop();
        }
    }

    @Override
    public void seekTo(int i) {
        if (mVideoViewProxy != null) {
            mVideoViewProxy.seekTo(i);
        }
    }

    @Override
    public boolean isPlaying() {
        if (mVideoViewProxy != null) {
            // Reports not playing when there is no proxy.
            return mVideoViewProxy.isPlaying();
        }
        return false;
    }

    @Override
    public int getCurrentPosition() {
        // Position and duration fall back to 0 without a proxy.
        if (mVideoViewProxy != null) {
            return mVideoViewProxy.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (mVideoViewProxy != null) {
            return mVideoViewProxy.getDuration();
        }
        return 0;
    }

    @Override
    public void setObjectFit(ObjectFit objectFit) {

    }

    @Override
    public void setLoop(boolean b) {
        if (mVideoViewProxy != null) {
            mVideoViewProxy.setLoop(b);
        }
    }

    @Override
    public void setAutoPlay(boolean b) {

    }

    @Override
    public void setVideoPlayListener(final DKVideoPlayer.OnVideoPlayListener videoPlayListener) {
        // Only stored here; the listeners installed in setVideoView read this field when events
        // fire, so replacing it redirects later callbacks.
        mVideoPlayListener = videoPlayListener;
    }

    /**
     * 设置暂停页视频代理，并把开始播放和出错回调转给播放监听。
     */
    public void setVideoView(IPauseAdVideoProxy pauseVideoView) {
        // The argument must be non-null, because listeners are attached to it right away.
        mVideoViewProxy = pauseVideoView;

        mVideoViewProxy.setOnStartListener(new IPauseAdVideoProxy.OnStartListener() {
            @Override
            public void onStart() {
                if (mVideoPlayListener != null) {
                    // Start events are relayed as onPlay only when a play listener is set at that
                    // moment.
                    mVideoPlayListener.onPlay();
                }
            }
        });
        mVideoViewProxy.setOnErrorListener(new IPauseAdVideoProxy.OnErrorListener() {
            @Override
            public void onError(int i, String s) {
                if (mVideoPlayListener != null) {
                    // The error code and message are forwarded unchanged.
                    mVideoPlayListener.onError(i, s);
                }
            }
        });
    }

    @Override
    public void onDestroy() {

    }
}
