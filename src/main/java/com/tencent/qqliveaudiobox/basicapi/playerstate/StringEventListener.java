/*
 * Callback that receives a named event as a single string.
 */
package com.tencent.qqliveaudiobox.basicapi.playerstate;

public interface StringEventListener {
    void onEvent(String event);
}
