/*
 * Handles the "play_control" provider method by reading a "play_action" string from the call's
 * Bundle and running the matching MediaManager command on the main thread. invoke checks the
 * arguments on the calling thread, then posts the command and returns null at once. Callers
 * therefore get no result or error for the command itself.
 */
package com.tencent.smartscreen.video.media.provider.method;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.utils.HandlerUtils;
import com.tencent.smartscreen.video.annotation.MethodProvider;
import com.tencent.smartscreen.video.media.MediaManager;
import com.tencent.smartscreen.video.provider.ProviderMethod;

/**
 * Method: 控制播放状态。
 *
 */
@MethodProvider
public class PlayControlMethod implements ProviderMethod {
    @Override
    public String getName() {
        return "play_control";
    }

    /**
     * Only "next", "play", "prev" and "pause" do anything; any other string falls to default and
     * is dropped without a log.
     */
    private void executeControl(String playAction) {
        switch (playAction) {
            case "next":
                MediaManager.getInstance().next();
                break;
            case "play":
                MediaManager.getInstance().play();
                break;
            case "prev":
                MediaManager.getInstance().previous();
                break;
            case "pause":
                MediaManager.getInstance().pause();
                break;
            default:
                break;
        }
    }

    private void dispatchControl(String playAction) {
        executeControl(playAction);
    }

    @Override
    public Bundle invoke(String authority, Bundle args) {
        // Null args and a missing or empty action both return null, the same value as an accepted
        // command, so the caller cannot tell them apart.
        if (args == null) {
            KTLog.e("KTPlayControlMethod", "[VideoRemote]call play control method fail, extras is null");
            return null;
        }
        String playAction = args.getString("play_action");
        if (TextUtils.isEmpty(playAction)) {
            KTLog.e("KTPlayControlMethod", "[VideoRemote]play action is null");
            return null;
        }
        // The command runs later on the main thread; invoke does not wait for it.
        HandlerUtils.postToMain(() -> dispatchControl(playAction));

        return null;
    }
}
