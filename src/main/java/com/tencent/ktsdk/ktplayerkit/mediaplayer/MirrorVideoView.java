/*
 * Wraps a TVK mirror view, which renders one video into several views. The kit-side wrappers for
 * those views are made once at construction, and the mirror object itself is handed to the TVK
 * player through VideoViewProvider.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer;

import android.view.View;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTVideoViewBase;
import com.tencent.ktsdk.ktplayerkit.api.player.IKTVideoViewMirror;
import com.tencent.qqlive.tvkplayer.api.ITVKMirrorVideoView;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;

public final class MirrorVideoView implements IKTVideoViewMirror, VideoViewProvider {

    private final ITVKMirrorVideoView mirrorVideoView;
    private final VideoViewWrapper[] videoViews;

    public MirrorVideoView(ITVKMirrorVideoView mirrorVideoView) {
        this.mirrorVideoView = mirrorVideoView;
        // The wrappers are built once, one per TVK view and in the same order, so the array
        // reflects the views present at construction.
        ITVKVideoViewBase[] views = mirrorVideoView.getViews();
        this.videoViews = new VideoViewWrapper[views.length];
        for (int i = 0; i < views.length; i++) {
            this.videoViews[i] = new VideoViewWrapper(views[i]);
        }
    }

    @Override
    public ITVKVideoViewBase getVideoView() {
        return mirrorVideoView;
    }

    @Override
    public IKTVideoViewBase[] getMirrorVideoViews() {
        return videoViews;
    }

    @Override
    public View translateView() {
        // With zero views this throws ArrayIndexOutOfBoundsException.
        return translateViews()[0];
    }

    @Override
    public View[] translateViews() {
        // The cast succeeds only if the runtime array TVK returns is a View[]; otherwise it throws
        // ClassCastException.
        return (View[]) mirrorVideoView.getViews();
    }

    /**
     * Callbacks are ignored, and none are ever invoked for mirror views.
     */
    @Override
    public void addViewCallBack(IKTVideoViewBase.IVideoViewCallBack viewCallBack) {
    }

    @Override
    public void removeViewCallBack(IKTVideoViewBase.IVideoViewCallBack viewCallBack) {
    }
}
