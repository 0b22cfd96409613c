/*
 * Adapts a TVK video view to the kit's IKTVideoViewBase so callers can register kit-level surface
 * callbacks. Each kit callback is wrapped in a TVK callback that forwards surface created, changed
 * and destroyed events. callbackMap remembers that pairing, so removeViewCallBack can pass the
 * same wrapper back to the TVK view.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer;

import android.view.View;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;

import java.util.HashMap;
import java.util.Map;

/**
 * 对TVK内部的IVideoViewBase做的一个wrapper类
 */
public final class VideoViewWrapper implements IKTVideoViewBase, VideoViewProvider {

    //对TVK内部的IVideoViewBase做的一个wrapper类实例
    public ITVKVideoViewBase videoView;

    /**
     * Keyed by the caller's callback, with the TVK adapter made for it as the value. Repeated adds
     * reuse one adapter, and removal can find it.
     */
    Map<Object, Object> callbackMap = new HashMap<>();

    public VideoViewWrapper(ITVKVideoViewBase videoViewBase) {
        this.videoView = videoViewBase;
    }

    @Override
    public ITVKVideoViewBase getVideoView() {
        return videoView;
    }

    @Override
    public void addViewCallBack(final IVideoViewCallBack callback) {
        // With no underlying view, nothing is registered or recorded in callbackMap.
        if (null == getVideoView()) {
            return;
        }
        if (callbackMap.containsKey(callback)) {
            getVideoView().addViewCallBack((ITVKVideoViewBase.IVideoViewCallBack) callbackMap.get(callback));
        } else {
            ITVKVideoViewBase.IVideoViewCallBack iVideoViewCallBack = new
                    ITVKVideoViewBase.IVideoViewCallBack() {
                        @Override
                        public void onSurfaceChanged(Object o) {
                            callback.onSurfaceChanged(o);
                        }

                        @Override
                        public void onSurfaceCreated(Object o) {
                            callback.onSurfaceCreated(o);
                        }

                        @Override
                        public void onSurfaceDestroy(Object o) {
                            callback.onSurfaceDestroy(o);
                        }
                    };
            callbackMap.put(callback, iVideoViewCallBack);
            getVideoView().addViewCallBack(iVideoViewCallBack);
        }
    }

    @Override
    public View translateView() {
        // Casts the TVK view to an Android View, or returns null when there is none.
        return getVideoView() != null ? (View) getVideoView() : null;
    }

    @Override
    public void removeViewCallBack(IVideoViewCallBack iVideoViewCallBack) {
        if (getVideoView() == null) {
            return;
        }

        // Callbacks never added through this wrapper are ignored. A matched one is unregistered
        // from the TVK view before its mapping is dropped.
        if (callbackMap.containsKey(iVideoViewCallBack)) {
            getVideoView().removeViewCallBack((ITVKVideoViewBase.IVideoViewCallBack) callbackMap.get(iVideoViewCallBack));
            callbackMap.remove(iVideoViewCallBack);
        }
    }
}
