package com.tencent.qqliveaudiobox.player;

import com.tencent.qqliveaudiobox.basicapi.BasicApplication;

/** The app's base application for tests, whose own subclass is not in the build. */
public class TestApplication extends BasicApplication {
    @Override
    public String getAppName() {
        return "AudioBox";
    }

    @Override
    public int getAppVersionCode() {
        return 1;
    }

    @Override
    public void putString(String key, String value) {
    }

    @Override
    public void reset() {
    }

    @Override
    public String getAppDeviceId() {
        return "test-device";
    }

    @Override
    public boolean isDebug() {
        return true;
    }
}
