package com.lanvenex.tvagent.voice.keyevent;

import android.view.KeyEvent;

/**
 * keycode key event 监听
 */
public interface KeyEventListener {

    /**
     * Return true to consume the event and stop dispatch to later listeners.
     */
    boolean onKeyEvent(int keycode, KeyEvent keyEvent);

}
