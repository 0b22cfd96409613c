/*
 * Receives scene mode broadcasts, records the state in a static flag and forwards it to one static
 * listener.
 */
package com.tencent.qqliveaudiobox.uicomponent.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.qqliveaudiobox.log.TvLog;

/**
 * 情景模式  广播接收
 */
public class SceneModeReceiver extends BroadcastReceiver {
    /**
     * Holds the last value received; it stays false until a broadcast sets it.
     */
    public static boolean sceneMode;
    /**
     * A single slot: assigning it replaces any earlier listener, and while it is null changes are
     * recorded but not reported.
     */
    public static SceneModeListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String sceneModeStatus = intent.getStringExtra("isSceneMode");
            TvLog.error("SceneModeReceiver","onReceive:"+sceneModeStatus);
            // Only the exact strings true and false change state; a missing extra throws here and
            // is caught and logged below.
            if(sceneModeStatus.equals("true")){
                sceneMode = true;
                if (listener != null) {
                    listener.onSceneModeChanged(true);
                }
            }else if(sceneModeStatus.equals("false")){
                sceneMode = false;
                if (listener != null) {
                    listener.onSceneModeChanged(false);
                }
            }
        } catch (Throwable e) {
            TvLog.error("SceneModeReceiver","onReceive error:"+e);
        }
    }
}
