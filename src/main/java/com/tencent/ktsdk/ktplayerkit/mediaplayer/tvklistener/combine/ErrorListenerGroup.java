/*
 * Fans one TVK error callback out to every registered error listener in add order, and reports the
 * error as handled if any of them returns true.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener.combine;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public final class ErrorListenerGroup extends ListenerList<
        ITVKMediaPlayer.OnErrorListener> implements ITVKMediaPlayer.OnErrorListener {

    @Override
    public boolean onError(ITVKMediaPlayer mediaPlayer, int model, int what, int extraCode, String extraMsg,
            Object extraData) {
        boolean b = false;
        for (ITVKMediaPlayer.OnErrorListener event : items) {
            // The non-short-circuit |= keeps calling later listeners after one returns true; with
            // no listeners the result stays false.
            b |= event.onError(mediaPlayer, model, what, extraCode, extraMsg, extraData);
        }
        return b;
    }
}
