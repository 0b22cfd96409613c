/*
 * Ends the TV screen saver unless the default agent mode is 2. It broadcasts a finish action,
 * briefly takes a wake lock that turns the screen on, and, when AgentConfig enables it, injects a
 * key press on a background thread.
 */
package com.lanvenex.tvagent.util;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.KeyEvent;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.utils.ThreadUtils;
import com.lanvenex.tvagent.app.VoiceAgentMode;
import com.lanvenex.tvagent.config.AgentConfig;

/**
 * 关闭TV的屏保
 */
public class ScreenSaverUtils {

    public static void dismissScreenSaver() {
        if (VoiceAgentMode.getDefaultMode() == 2) {
            //该模式下不关闭屏保
            return;
        }
        sendScreenSaverFinish();
        //唤醒屏幕
        acquireWakeLock();
        // 模拟按键，需配置开启
        simulateKeyPress();
    }

    private static void sendScreenSaverFinish() {
        Intent intent = new Intent();
        intent.setAction("com.lanvenex.video.screensaver.finish");
        AppContextHolder.getAppContext().sendBroadcast(intent);
    }

    private static void simulateKeyPress(){
        if(!AgentConfig.isDismissScreenSaverEnable()) {
            return;
        }
        // sendKeyDownUpSync blocks until the event is handled and may not run on the main thread,
        // so it goes to a background thread. Any failure there is only logged.
        ThreadUtils.runInBackground(()->{
            try {
                Instrumentation inst = new Instrumentation();
                inst.sendKeyDownUpSync(KeyEvent.KEYCODE_UNKNOWN);
            } catch (Exception e){
                Logger2.error("ScreenSaverUtils", e.getMessage());
            }
        });
    }

    private static void acquireWakeLock() {
        PowerManager pm = (PowerManager) AppContextHolder.getAppContext().getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            return;
        }
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire. ON_AFTER_RELEASE resets the user
        // activity timer on release, so the screen stays lit for a while. Releasing right away
        // makes the 10 s timeout only an upper bound.
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "AiAgent:AsrWakeLock");
        if(wakeLock != null){
            synchronized (ScreenSaverUtils.class) {
                wakeLock.acquire(10000);
                wakeLock.release();
            }
        }
    }
}
