/* Stand-in for the privacy-monitor SDK (qmethod pandoraex): each call goes straight through to the Android API it wraps. */
package com.tencent.qmethod.pandoraex.monitor;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;

/** Lifecycle hooks the real SDK observes; here they only hand back what they are given. */
public class MethodMonitor {
    public static void beforeActivityOnNewIntent(Activity activity, Intent intent) {
    }

    public static void beforeActivityOnResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static int afterServiceOnStartCommand(int result, Service service, Intent intent, int flags, int startId) {
        return result;
    }

    public static void registerImplClass(Object impl) {
    }
}
