/*
 * Callback that receives a single boolean whenever a watched state changes.
 */
package com.tencent.qqliveaudiobox.basicapi.playerstate;

public interface BooleanStateListener {
    void onStateChanged(boolean state);
}
