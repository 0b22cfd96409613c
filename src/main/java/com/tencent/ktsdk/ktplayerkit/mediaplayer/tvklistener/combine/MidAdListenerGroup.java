/*
 * Fans every mid-roll ad callback out to all registered listeners in add order, passing the player
 * and time arguments through unchanged. Five of the callbacks return nothing; onMidAdRequest
 * combines the listeners' booleans.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener.combine;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public final class MidAdListenerGroup extends ListenerList<
        ITVKMediaPlayer.OnMidAdListener> implements ITVKMediaPlayer.OnMidAdListener {

    @Override
    public void onMidAdCloseClick(ITVKMediaPlayer mediaPlayer) {
        for (ITVKMediaPlayer.OnMidAdListener event : items) {
            event.onMidAdCloseClick(mediaPlayer);
        }
    }

    @Override
    public void onMidAdCountdown(ITVKMediaPlayer mediaPlayer, long time) {
        for (ITVKMediaPlayer.OnMidAdListener event : items) {
            event.onMidAdCountdown(mediaPlayer, time);
        }
    }

    @Override
    public void onMidAdEndCountdown(ITVKMediaPlayer mediaPlayer, long time) {
        for (ITVKMediaPlayer.OnMidAdListener event : items) {
            event.onMidAdEndCountdown(mediaPlayer, time);
        }
    }

    @Override
    public void onMidAdPlayCompleted(ITVKMediaPlayer mediaPlayer) {
        for (ITVKMediaPlayer.OnMidAdListener event : items) {
            event.onMidAdPlayCompleted(mediaPlayer);
        }
    }

    /**
     * Every listener is called, and the group returns true if any listener reports the request
     * handled.
     */
    @Override
    public boolean onMidAdRequest(ITVKMediaPlayer mediaPlayer) {
        // With no listeners registered the request is reported as not handled.
        boolean handled = false;
        for (ITVKMediaPlayer.OnMidAdListener event : items) {
            handled |= event.onMidAdRequest(mediaPlayer);
        }
        return handled;
    }

    @Override
    public void onMidAdStartCountdown(ITVKMediaPlayer mediaPlayer, long time, long tcTime) {
        for (ITVKMediaPlayer.OnMidAdListener event : items) {
            // Both time values are forwarded as received, with no conversion or validation.
            event.onMidAdStartCountdown(mediaPlayer, time, tcTime);
        }
    }
}
