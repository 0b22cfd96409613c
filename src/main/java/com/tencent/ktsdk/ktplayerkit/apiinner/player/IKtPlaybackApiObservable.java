/*
 * Lets playback observers attach to and detach from a player's playback events.
 */
package com.tencent.ktsdk.ktplayerkit.apiinner.player;

public interface IKtPlaybackApiObservable {
    void observerPlaybackEvent(IPlaybackObserver observer);

    void unObserverPlaybackEvent(IPlaybackObserver observer);
}
