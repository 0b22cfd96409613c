/*
 * Callback that receives the new scene mode state whenever it changes.
 */
package com.tencent.qqliveaudiobox.uicomponent.utils;

public interface SceneModeListener {
    void onSceneModeChanged(boolean sceneModeStatus);
}
