/*
 * Creates kit players and views backed by a TVK proxy factory. Every view it returns wraps a TVK
 * view, and createMediaPlayer unwraps the display view through VideoViewProvider so the TVK player
 * renders into it. The player returned is a TVK player wrapped in KtMediaPlayerInstance.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer;

import android.content.Context;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;
import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayerFactory;
import com.tencent.ktsdk.ktplayerkit.api.player.IKTVideoViewBase;
import com.tencent.ktsdk.ktplayerkit.api.player.IKTVideoViewMirror;
import com.tencent.ktsdk.ktplayerkit.api.render.IKTVideoRender;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.ITVKMirrorVideoView;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoTextureRender;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.bridge.ITVKProxyFactory;

public final class TvkMediaPlayerFactory implements IKTMediaPlayerFactory {

    private static final String TAG = "KTPlayer-MP[KtMediaPlayerFactoryInstance]";

    private final ITVKProxyFactory proxyFactory;

    public TvkMediaPlayerFactory(ITVKProxyFactory proxyFactory) {
        this.proxyFactory = proxyFactory;
    }

    @Override
    public IKTMediaPlayer createMediaPlayer(Context context, IKTVideoViewBase displayView) {
        KTPlayerLog.debug(TAG, "createMediaPlayer() called with: context = [" + context + "], displayView = [" + displayView + "]");
        ITVKVideoViewBase tvkVideoView = null;
        // Views not made by this factory do not implement VideoViewProvider. They are logged, and
        // null is passed to TVK as the display view.
        if (displayView instanceof VideoViewProvider) {
            tvkVideoView = ((VideoViewProvider) displayView).getVideoView();
        } else {
            KTPlayerLog.error(TAG, "tvkVideoView is Empty");
        }
        ITVKMediaPlayer mediaPlayer = this.proxyFactory.createMediaPlayer(context, tvkVideoView);
        // A new wrapper is returned for each call, even when the display view was null.
        return new KtMediaPlayerInstance(mediaPlayer);
    }

    @Override
    public IKTVideoViewMirror createMirrorVideoView(Context context, int num) {
        KTPlayerLog.debug(TAG, "createVideoView() called with: context = [" + context + "], count = [" + num + "]");
        // num is passed to TVK unchanged; MirrorVideoView then wraps however many views TVK
        // returns.
        ITVKMirrorVideoView mirrorVideoViews = this.proxyFactory.createMirrorVideoViews(context, num);
        return new MirrorVideoView(mirrorVideoViews);
    }

    @Override
    public IKTVideoViewBase createVideoView(Context context) {
        // Defaults to the non-scroll TVK view.
        return createVideoView(context, false);
    }

    @Override
    public IKTVideoViewBase createVideoView(Context context, boolean useSuperPlayer) {
        KTPlayerLog.debug(TAG, "createVideoView() called with: context = [" + context + "], useTextureView = [" + useSuperPlayer + "]");
        ITVKVideoViewBase tvkVideoView;
        // true selects TVK's scroll video view; false selects the plain video view.
        if (useSuperPlayer) {
            tvkVideoView = this.proxyFactory.createVideoView_Scroll(context);
        } else {
            tvkVideoView = this.proxyFactory.createVideoView(context);
        }
        return new VideoViewWrapper(tvkVideoView);
    }

    @Override
    public IKTVideoViewBase createVideoView(Context context, IKTVideoRender videoRender) {
        KTPlayerLog.debug(TAG, "createVideoView() called with: context = [" + context + "], render = [" + videoRender + "]");
        // Only renders that implement ITVKVideoTextureRender are accepted; any other render, or
        // null, throws IllegalArgumentException before a view is created.
        if (!(videoRender instanceof ITVKVideoTextureRender)) {
            throw new IllegalArgumentException("render must be create by IVideoRenderFactory");
        }
        ITVKVideoViewBase tvkVideoView = this.proxyFactory.createVideoView(context, (ITVKVideoTextureRender) videoRender, false, false);
        return new VideoViewWrapper(tvkVideoView);
    }
}
