/* Stand-in for the privacy-monitor SDK (qmethod pandoraex): each call goes straight through to the Android API it wraps. */
package com.tencent.qmethod.pandoraex.monitor;

public class SilentCallMonitor {
    public static void onUserInteraction() {
    }
}
