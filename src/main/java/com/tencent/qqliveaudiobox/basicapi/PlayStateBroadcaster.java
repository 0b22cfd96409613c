/*
 * Sends a broadcast carrying only an action and an isPlaying extra, through the baseinjector
 * AppContext's context; onPlayEvent ignores its argument.
 */
package com.tencent.qqliveaudiobox.basicapi;

import android.content.Intent;

import com.tencent.qqlive.modules.baseinjector.AppContext;

public class PlayStateBroadcaster {
    public static void sendPlayStateBroadcast(boolean isPlaying) {
        Intent intent = new Intent("com.tencent.qqlive.PLAY_STATE");
        intent.putExtra("isPlaying", isPlaying);
        AppContext.getContext().sendBroadcast(intent);
    }

    public static void onPlayEvent(String event) {
    }
}
