/*
 * Receives face events through one method that takes no arguments and returns nothing.
 */
package com.lanvenex.tvagent.ability.face;

public interface FaceCallback {
    void onFaceEvent();
}
