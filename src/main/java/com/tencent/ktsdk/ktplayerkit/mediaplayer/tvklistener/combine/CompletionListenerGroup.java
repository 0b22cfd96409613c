/*
 * Fans one TVK completion callback out to every registered completion listener, in the order they
 * were added.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener.combine;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public final class CompletionListenerGroup extends ListenerList<
        ITVKMediaPlayer.OnCompletionListener> implements ITVKMediaPlayer.OnCompletionListener {

    @Override
    public void onCompletion(ITVKMediaPlayer mediaPlayer) {
        for (ITVKMediaPlayer.OnCompletionListener event : items) {
            event.onCompletion(mediaPlayer);
        }
    }
}
