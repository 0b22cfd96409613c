/*
 * Adapts the TVK player's completion callback to the KT completion listener. When the trial info
 * in the shared holder is limited, the trial listener is told of the timeout first. The wrapped
 * completion listener is then called with the KT player instance, even if the trial step failed.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.KtMediaPlayerInstance;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.pay.PaidVideoTrialListenerHolder;
import com.tencent.ktsdk.ktplayerkit.mediaplayer.pay.VideoTrialInfo;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public final class CompletionAdapter extends BaseListener implements ITVKMediaPlayer.OnCompletionListener {
    private final IKTMediaPlayer.OnCompletionListener listener;
    /**
     * Holder shared with the net-video-info path, which writes trialInfo there; this class only
     * reads it.
     */
    private PaidVideoTrialListenerHolder trialHandler;

    public CompletionAdapter(KtMediaPlayerInstance player, IKTMediaPlayer.OnCompletionListener listener,
                             PaidVideoTrialListenerHolder holder) {
        super(player);
        this.listener = listener;
        this.trialHandler = holder;
    }

    @Override
    public final void onCompletion(ITVKMediaPlayer iTvkMediaPlayer) {
        KTPlayerLog.info(TAG, "### onCompletion");
        final PaidVideoTrialListenerHolder holder = this.trialHandler;
        final KtMediaPlayerInstance currentPlayer = mediaPlayer;
        // Any failure here, such as a null holder or trial listener, is logged and swallowed, so
        // the completion listener below still runs.
        try {
            VideoTrialInfo trialInfo = holder.trialInfo;
            if (trialInfo != null && trialInfo.isLimited()) {
                KTPlayerLog.info("KTPlayer-MP[VideoTrialHandler]",
                        "### onCompletion onVideoPreviewTimeout");
                // Passes the trial's hasTrial flag and the full trial info, read again from the
                // holder.
                holder.getListener().onTrialVideoTimeout(currentPlayer, holder.trialInfo.hasTrial(), holder.trialInfo);
            }
        } catch (Throwable e) {
            KTPlayerLog.e("KTPlayer-MP[VideoTrialHandler]",
                    "onCompletion Exception:" + e.toString());
        }
        listener.onCompletion(mediaPlayer);
    }
}
