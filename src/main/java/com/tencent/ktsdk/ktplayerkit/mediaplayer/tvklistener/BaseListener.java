/*
 * Shared base for the TVK listener adapters, holding the kit player instance they hand to kit
 * listeners and a common log tag.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.tvklistener;

import com.tencent.ktsdk.ktplayerkit.mediaplayer.KtMediaPlayerInstance;

class BaseListener {
    static String TAG = "KTPlayer-MP[ListenerBase]";

    KtMediaPlayerInstance mediaPlayer;

    BaseListener(KtMediaPlayerInstance ktMediaPlayer) {
        mediaPlayer = ktMediaPlayer;
    }
}
