/*
 * Fans each of the five pre-roll ad callbacks out to all registered listeners in add order. All of
 * them return void, so the group only relays calls; an exception from one listener skips the
 * listeners after it.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener.combine;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public final class PreAdListenerGroup extends ListenerList<
        ITVKMediaPlayer.OnPreAdListener> implements ITVKMediaPlayer.OnPreAdListener {

    @Override
    public void onPreAdCloseClick(ITVKMediaPlayer mediaPlayer) {
        for (ITVKMediaPlayer.OnPreAdListener event : items) {
            event.onPreAdCloseClick(mediaPlayer);
        }
    }

    @Override
    public void onPreAdEmpty(ITVKMediaPlayer mediaPlayer) {
        for (ITVKMediaPlayer.OnPreAdListener event : items) {
            // With an empty group this and every other callback here does nothing.
            event.onPreAdEmpty(mediaPlayer);
        }
    }

    @Override
    public void onPreAdPlayCompleted(ITVKMediaPlayer mediaPlayer) {
        for (ITVKMediaPlayer.OnPreAdListener event : items) {
            event.onPreAdPlayCompleted(mediaPlayer);
        }
    }

    @Override
    public void onPreAdPrepared(ITVKMediaPlayer mediaPlayer, long time) {
        for (ITVKMediaPlayer.OnPreAdListener event : items) {
            // The time value reaches every listener unchanged.
            event.onPreAdPrepared(mediaPlayer, time);
        }
    }

    @Override
    public void onPreAdPreparing(ITVKMediaPlayer mediaPlayer) {
        for (ITVKMediaPlayer.OnPreAdListener event : items) {
            event.onPreAdPreparing(mediaPlayer);
        }
    }
}
