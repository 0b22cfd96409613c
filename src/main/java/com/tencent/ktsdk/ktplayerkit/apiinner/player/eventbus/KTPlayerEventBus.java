/*
 * Process-wide event bus: observers register on one lazily created instance, and notifyEvent calls
 * each of them synchronously, in registration order, on the caller's thread.
 */
package com.tencent.ktsdk.ktplayerkit.apiinner.player.eventbus;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

public class KTPlayerEventBus {
    private static class Holder {
        private static final KTPlayerEventBus instance = new KTPlayerEventBus();
    }

    public static KTPlayerEventBus getInstance() {
        return Holder.instance;
    }

    /**
     * notifyEvent iterates a snapshot, so observers may register or unregister during dispatch;
     * such changes apply from the next event.
     */
    private List<PlayerEventObserver> observers = new CopyOnWriteArrayList<>();

    private KTPlayerEventBus() {
    }

    public void register(PlayerEventObserver o) {
        observers.add(o);
    }

    public void unregister(PlayerEventObserver o) {
        observers.remove(o);
    }

    public void notifyEvent(IKTMediaPlayer ktMediaPlayer, String message, Object... data) {
        for (PlayerEventObserver o : observers) {
            o.onEvent(ktMediaPlayer, message, data);
        }
    }
}
