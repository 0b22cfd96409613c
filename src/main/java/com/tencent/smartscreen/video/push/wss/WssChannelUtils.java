/*
 * Static helper that receives a channel's category listener together with a success flag.
 */
package com.tencent.smartscreen.video.push.wss;

public final class WssChannelUtils {

    public static void notifyChannel(final WssChannelClient.CategoryListener categoryListener,
                                     final boolean success) {
    }
}
