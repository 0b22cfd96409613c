/*
 * Receives each bus event: source player, message name and optional data.
 */
package com.tencent.ktsdk.ktplayerkit.apiinner.player.eventbus;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;

public interface PlayerEventObserver {

    void onEvent(IKTMediaPlayer ktMediaPlayer, String message, Object... data);
}
