/*
 * Process-wide ordered chain of key listeners: dispatchKeyEvent offers each event to listeners in
 * list order until one returns true. The list is locked only while it is changed or copied.
 */
package com.lanvenex.tvagent.voice.keyevent;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理注册的keycode key event监听
 */
public class KeyEventManager {

    // 单例
    private static volatile KeyEventManager instance;

    private final List<KeyEventListener> listeners = new ArrayList<>();

    /**
     * Double-checked locking; the volatile field makes the built instance visible to other
     * threads.
     */
    public static KeyEventManager getInstance() {
        if (instance ==  null) {
            synchronized (KeyEventManager.class) {
                if (instance == null) {
                    instance = new KeyEventManager();
                }
            }
        }

        return instance;
    }

    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (keyEvent == null) {
            return false;
        }

        // Dispatching over a snapshot lets listeners add or remove listeners during a callback;
        // such changes apply from the next event.
        List<KeyEventListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }

        for (KeyEventListener listener : copy) {
            // The first listener to return true consumes the event, and later listeners never see
            // it.
            if (listener.onKeyEvent(keyEvent.getKeyCode(), keyEvent)) {
                return true;
            }
        }

        return false;
    }

    public void addListener(KeyEventListener listener) {
        addListenerAt(listener, false);
    }

    /**
     * With first set, the listener goes to index 0 and sees events before all others; a listener
     * already registered keeps its position.
     */
    public void addListenerAt(KeyEventListener listener, boolean first) {
        if (listener == null) {
            return;
        }

        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                if (first) {
                    listeners.add(0, listener);
                } else {
                    listeners.add(listener);
                }
            }
        }
    }

    public void removeListener(KeyEventListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

}
