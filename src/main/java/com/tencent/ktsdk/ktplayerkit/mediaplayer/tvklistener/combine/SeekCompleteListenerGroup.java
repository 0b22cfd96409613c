/*
 * Fans the TVK seek-complete callback out to every registered listener in add order; an empty
 * group does nothing.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener.combine;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public final class SeekCompleteListenerGroup extends ListenerList<
        ITVKMediaPlayer.OnSeekCompleteListener> implements ITVKMediaPlayer.OnSeekCompleteListener {

    @Override
    public void onSeekComplete(ITVKMediaPlayer mediaPlayer) {
        for (ITVKMediaPlayer.OnSeekCompleteListener event : items) {
            event.onSeekComplete(mediaPlayer);
        }
    }
}
