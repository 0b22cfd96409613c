/*
 * Fans each of the four post-roll ad callbacks out to all registered listeners in add order. None
 * of them returns a value, so no result is combined, and an exception from one listener stops the
 * remaining ones.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener.combine;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public final class PostRollAdListenerGroup extends ListenerList<
        ITVKMediaPlayer.OnPostRollAdListener> implements ITVKMediaPlayer.OnPostRollAdListener {

    @Override
    public void onPostAdCloseClick(ITVKMediaPlayer mediaPlayer) {
        for (ITVKMediaPlayer.OnPostRollAdListener event : items) {
            event.onPostAdCloseClick(mediaPlayer);
        }
    }

    @Override
    public void onPostAdPlayCompleted(ITVKMediaPlayer mediaPlayer) {
        for (ITVKMediaPlayer.OnPostRollAdListener event : items) {
            event.onPostAdPlayCompleted(mediaPlayer);
        }
    }

    @Override
    public void onPostrollAdPrepared(ITVKMediaPlayer mediaPlayer, long time) {
        for (ITVKMediaPlayer.OnPostRollAdListener event : items) {
            // The time argument is passed through unchanged to each listener.
            event.onPostrollAdPrepared(mediaPlayer, time);
        }
    }

    @Override
    public void onPostrollAdPreparing(ITVKMediaPlayer mediaPlayer) {
        for (ITVKMediaPlayer.OnPostRollAdListener event : items) {
            event.onPostrollAdPreparing(mediaPlayer);
        }
    }
}
