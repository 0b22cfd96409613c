/*
 * Callback that DanmakuRenderer fires on each frame update and surface change.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku.view;

public interface FrameTickListener {
    void onFrame();
}
