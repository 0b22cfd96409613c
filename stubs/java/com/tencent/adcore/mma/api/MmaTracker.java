// Stand-in for the MMA third-party tracking SDK (outside code, not served): takes its config and
// hands tracking URLs back as they are.
package com.tencent.adcore.mma.api;

import android.content.Context;

public class MmaTracker {
    private static final MmaTracker INSTANCE = new MmaTracker();

    public static MmaTracker getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String config) {
    }

    public String getTrackingUrl(String url) {
        return url;
    }
}
