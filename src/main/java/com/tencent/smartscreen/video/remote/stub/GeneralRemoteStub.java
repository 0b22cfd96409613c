/*
 * Binder stub that connects a remote GeneralCallback with the GeneralManager singleton. A non-null
 * callback installs this stub as the manager's callback, and null removes it. invokeCommand passes
 * key, command and params through and returns the manager's string.
 */
package com.tencent.smartscreen.video.remote.stub;

import com.tencent.smartscreen.video.general.GeneralListener;
import com.tencent.smartscreen.video.general.GeneralManager;
import com.tencent.smartscreen.video.remote.GeneralCallback;
import com.tencent.smartscreen.video.remote.GeneralRemoteService;

public class GeneralRemoteStub extends GeneralRemoteService.Stub implements GeneralListener {
    /**
     * Instance field, unlike AccountRemoteStub's static listener, so each stub holds only its own
     * client's callback.
     */
    private GeneralCallback listener;

    @Override
    public void registerCallback(GeneralCallback callback) {
        listener = callback;
        if (listener != null) {
            GeneralManager.getInstance().setCallback(this);
        } else {
            GeneralManager.getInstance().setCallback(null);
        }
    }

    @Override
    public String invokeCommand(String key, String command, String params) {
        return GeneralManager.getInstance().callMethod(key, command, params);
    }
}
