/* Stand-in for the privacy-monitor SDK (qmethod pandoraex): each call goes straight through to the Android API it wraps. */
package com.tencent.qmethod.pandoraex.monitor;

import android.content.ClipData;
import android.content.ClipboardManager;

public class ClipboardMonitor {
    public static void setPrimaryClip(ClipboardManager manager, ClipData clip) {
        manager.setPrimaryClip(clip);
    }
}
