/*
 * Creates the player-side objects that TVKSDKMgr hands out. Players get a TVKPlayerManager over
 * the given view. Video views are TVKPlayerVideoView, whose flag is false for the plain view and
 * true for the scroll variant, or TextureVideoView when a texture render is supplied. Mirror
 * views, preload cache managers and offline getters are also created here. Every call builds a new
 * object, and nothing is cached.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.content.Context;

import com.tencent.qqlive.tvkplayer.api.ITVKCacheMgr;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.ITVKMirrorVideoView;
import com.tencent.qqlive.tvkplayer.api.ITVKOfflineUrlMgr;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoTextureRender;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.bridge.ITVKProxyFactory;
import com.tencent.qqlive.tvkplayer.view.MirrorVideoView;
import com.tencent.qqlive.tvkplayer.view.TVKPlayerVideoView;
import com.tencent.qqlive.tvkplayer.view.TextureVideoView;

/**
 * The proxy factory TVKSDKMgr hands out: players, video views (surface view, or texture view for
 * the scroll variant), mirror views, the preload cache manager and downloads' video-info getters.
 */
public class TVKProxyFactory implements ITVKProxyFactory {

    @Override
    public ITVKMediaPlayer createMediaPlayer(Context context, ITVKVideoViewBase videoView) {
        return new TVKPlayerManager(context, videoView);
    }

    @Override
    public ITVKVideoViewBase createVideoView(Context context) {
        // The second argument is false here and true in createVideoView_Scroll; the two methods
        // differ only in it.
        return new TVKPlayerVideoView(context, false);
    }

    @Override
    public ITVKVideoViewBase createVideoView_Scroll(Context context) {
        return new TVKPlayerVideoView(context, true);
    }

    @Override
    public ITVKVideoViewBase createVideoView(Context context, ITVKVideoTextureRender render,
                                             boolean mediaPlayerModeEnable, boolean onTop) {
        return new TextureVideoView(context, render, mediaPlayerModeEnable, onTop);
    }

    @Override
    public ITVKMirrorVideoView createMirrorVideoViews(Context context, int count) {
        return new MirrorVideoView(context, count);
    }

    @Override
    public ITVKCacheMgr createCacheMgr() {
        // Each manager keeps its own id map, but the ids come from one static counter, so ids
        // never collide across managers.
        return new TVKPreloadCacheMgr();
    }

    @Override
    public ITVKOfflineUrlMgr createOfflineGetter(Context context) {
        // The context is not passed to the getter.
        return new TVKOfflineUrlMgr();
    }
}
