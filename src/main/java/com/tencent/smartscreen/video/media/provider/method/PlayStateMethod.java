/*
 * Answers the "play_state" provider method with a Bundle holding MediaManager's current play state
 * under the "play_state" key.
 */
package com.tencent.smartscreen.video.media.provider.method;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.smartscreen.video.annotation.MethodProvider;
import com.tencent.smartscreen.video.media.MediaManager;
import com.tencent.smartscreen.video.provider.ProviderMethod;

/**
 * Method: 获取投屏服务侧的播放状态。
 *
 */
@MethodProvider
public class PlayStateMethod implements ProviderMethod {
    @Override
    public String getName() {
        return "play_state";
    }
    @Override
    public Bundle invoke(String authority, Bundle args) {
        Bundle bundle = new Bundle();
        String playState = MediaManager.getInstance().getPlayState();
        // A null state (no delegate registered) or an empty string becomes "unknown", so the key
        // is always present.
        bundle.putString("play_state", TextUtils.isEmpty(playState) ? "unknown" : playState);
        return bundle;
    }
}
