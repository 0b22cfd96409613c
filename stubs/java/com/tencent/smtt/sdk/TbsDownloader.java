// Stand-in for the X5/TBS browser SDK (com.tencent.smtt), which loads a native browser kernel that cannot run here.
// The kernel download: there is no kernel to fetch, so only the retry interval is kept.
package com.tencent.smtt.sdk;

import android.content.Context;

public class TbsDownloader {
    private static long retryIntervalSeconds;

    public static void setRetryIntervalInSeconds(Context context, long seconds) {
        retryIntervalSeconds = seconds;
    }
}
