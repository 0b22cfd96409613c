/*
 * Holds one replaceable static provider and hands out its current activity, returning null until a
 * provider is set; both accessors lock on the class.
 */
package com.tencent.qqliveaudiobox.activity;

import android.app.Activity;

public class ActivityHolder {
    private static ActivityProvider provider;

    public synchronized static Activity getActivity() {
        return provider == null ? null : provider.getActivity();
    }

    public synchronized static void setProvider(ActivityProvider provider) {
        ActivityHolder.provider = provider;
    }

    public interface ActivityProvider {
        Activity getActivity();
    }
}
