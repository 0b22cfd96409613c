/*
 * Returns the player itself as its playback observer registration interface when it implements
 * IKtPlaybackApiObservable; otherwise, including for a null player, returns null, so callers must
 * check.
 */
package com.tencent.ktsdk.ktplayerkit.apiinner.player;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;

public class KTPlayerApiInner {
    public static IKtPlaybackApiObservable getPlaybackApiObservable(IKTMediaPlayer ktMediaPlayer) {
        if (ktMediaPlayer instanceof IKtPlaybackApiObservable) {
            return (IKtPlaybackApiObservable) ktMediaPlayer;
        }
        return null;
    }
}
