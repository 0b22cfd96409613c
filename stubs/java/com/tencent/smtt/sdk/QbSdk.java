// Stand-in for the X5/TBS browser SDK (com.tencent.smtt), which loads a native browser kernel that cannot run here.
// Kernel set-up: with no X5 kernel to load, the settings are kept and pages use the system WebView.
package com.tencent.smtt.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class QbSdk {
    private static final Map<String, Object> settings = new HashMap<>();

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean x5Core);
    }

    public static void initTbsSettings(Map<String, Object> map) {
        settings.putAll(map);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
