/*
 * Forwards the TVK "video prepared" event to the SDK listener with the SDK player wrapper. Once
 * the listener returns, and only if the wrapper holds video info, it reports the playback start
 * with the wrapper's start position. It then sets the wrapper's reportStarted flag and asks the
 * preload module, when present, to update its task for the video's vid.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerVideoInfo;
import com.tencent.ktsdk.ktplayerkit.base.ModuleFactory;
import com.tencent.ktsdk.ktplayerkit.base.dependence.SdkDependence;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.KtMediaPlayerInstance;
import com.tencent.ktsdk.ktplayerkit.preload.PreloadModuleInstance;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public final class VideoPreparedAdapter extends BaseListener implements ITVKMediaPlayer.OnVideoPreparedListener {

    private final IKTMediaPlayer.OnVideoPreparedListener preparedListener;

    public VideoPreparedAdapter(KtMediaPlayerInstance mediaPlayer, IKTMediaPlayer.OnVideoPreparedListener preparedListener) {
        super(mediaPlayer);
        this.preparedListener = preparedListener;
    }

    @Override
    public void onVideoPrepared(ITVKMediaPlayer iMediaPlayer) {
        KTPlayerLog.info(TAG, "### onVideoPrepared");
        // The listener runs before the try block, so reporting failures cannot stop it, while an
        // exception thrown by the listener itself propagates and skips the reporting.
        preparedListener.onVideoPrepared(mediaPlayer);

        // Any Throwable from reporting or the preload update is logged and swallowed so the
        // callback always returns normally.
        try {
            KTPlayerVideoInfo ktPlayerVideoInfo = mediaPlayer.playerVideoInfo;
            if (null != ktPlayerVideoInfo) {
                KTPlayerLog.info(TAG, "IRS start report. cid: " + ktPlayerVideoInfo.getCid() + ", "
                        + "vid: " + ktPlayerVideoInfo.getVid());
                SdkDependence.report().reportStartPlayer(ktPlayerVideoInfo, mediaPlayer.startPosition);
                // Set only after reportStartPlayer returns without throwing; a failed report
                // leaves the flag unchanged.
                mediaPlayer.reportStarted = true;

                PreloadModuleInstance preloadModuleInstance = (PreloadModuleInstance) ModuleFactory.getPreloadModule();
                // The preload module may be absent, in which case no preload task is updated.
                if (null != preloadModuleInstance) {
                    preloadModuleInstance.updatePreloadTask(ktPlayerVideoInfo.getVid());
                }
            }
        } catch (Throwable e) {
            KTPlayerLog.error(TAG, "onVideoPrepared Exception:" + e.toString());
        }
    }
}
