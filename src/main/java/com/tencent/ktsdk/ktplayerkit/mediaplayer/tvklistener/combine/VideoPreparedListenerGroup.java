/*
 * Fans the TVK video-prepared callback out to every registered listener in add order, such as a
 * VideoPreparedAdapter added to the group.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener.combine;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;

public final class VideoPreparedListenerGroup extends ListenerList<
        ITVKMediaPlayer.OnVideoPreparedListener> implements ITVKMediaPlayer.OnVideoPreparedListener {

    @Override
    public void onVideoPrepared(ITVKMediaPlayer mediaPlayer) {
        for (ITVKMediaPlayer.OnVideoPreparedListener event : items) {
            event.onVideoPrepared(mediaPlayer);
        }
    }
}
