/*
 * Fans the TVK net video info callback out to every registered listener in add order, passing the
 * same info object to each.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener.combine;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

public final class NetVideoInfoListenerGroup extends ListenerList<
        ITVKMediaPlayer.OnNetVideoInfoListener> implements ITVKMediaPlayer.OnNetVideoInfoListener {

    @Override
    public void onNetVideoInfo(ITVKMediaPlayer mediaPlayer, TVKNetVideoInfo tvkNetVideoInfo) {
        // Each listener receives the same instance, so any change one listener makes to it is
        // visible to those called after it.
        for (ITVKMediaPlayer.OnNetVideoInfoListener event : items) {
            event.onNetVideoInfo(mediaPlayer, tvkNetVideoInfo);
        }
    }
}
