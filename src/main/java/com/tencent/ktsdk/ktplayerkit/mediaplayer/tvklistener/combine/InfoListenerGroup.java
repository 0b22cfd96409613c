/*
 * Fans one TVK info callback out to every registered info listener in add order, returning true if
 * any of them does.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener.combine;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public final class InfoListenerGroup extends ListenerList<
        ITVKMediaPlayer.OnInfoListener> implements ITVKMediaPlayer.OnInfoListener {

    @Override
    public boolean onInfo(ITVKMediaPlayer mediaPlayer, int what, Object object) {
        boolean b = false;
        for (ITVKMediaPlayer.OnInfoListener event : items) {
            // Every listener runs even after one returns true; an empty group returns false.
            b |= event.onInfo(mediaPlayer, what, object);
        }
        return b;
    }
}
