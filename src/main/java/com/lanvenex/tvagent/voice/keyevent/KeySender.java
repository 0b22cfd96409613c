/*
 * Contract for sending one key press as separate down and up events.
 */
package com.lanvenex.tvagent.voice.keyevent;

import android.content.Context;

public interface KeySender {

    void sendKeyDown(Context context);

    void sendKeyUp(Context context);

}
