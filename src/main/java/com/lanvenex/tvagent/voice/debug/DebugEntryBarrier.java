/*
 * Static entry points that open debug and test screens from the application context, each logging
 * a debug line first. The two auto-test entries run only when DebugConfig.isTestBeforeRelease() is
 * true and otherwise return false without launching anything. The easter-egg entry picks the
 * default video app's page when that package is installed, or this app's own
 * VoiceEasterEggActivity if not. The test-config entry launches unconditionally. The returned
 * boolean says whether a launch was attempted, and DebugTestEntryHandler uses it to decide whether
 * to reply.
 */
package com.lanvenex.tvagent.voice.debug;

import android.content.Context;
import android.content.Intent;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.ActivityUtils;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.utils.AppUtils;
import com.lanvenex.aiagent.base.utils.DebugConfig;
import com.lanvenex.tvagent.config.AgentConfig;
import com.lanvenex.tvagent.voice.debug.autotest.AutoTestActivity;
import com.lanvenex.tvagent.voice.debug.autotest.daily.DailyAutoTestActivity;

/**
 * 调试页面入口，自动化测试入口仅在测试版本中可用
 */
public class DebugEntryBarrier {

    public static boolean enterAutoTest() {
        boolean result = false;
        if (DebugConfig.isTestBeforeRelease()) {
            Logger2.debug("DebugEntryBarrier", "enterAutoTest");
            Context context = AppContextHolder.getAppContext();
            Intent intent = new Intent(context, AutoTestActivity.class);
            // The application context is not an Activity, so Android requires
            // FLAG_ACTIVITY_NEW_TASK here; without it startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            result = true;
        }
        return result;
    }

    public static boolean enterDailyAutoTest() {
        boolean result = false;
        if (DebugConfig.isTestBeforeRelease()) {
            Logger2.debug("DebugEntryBarrier", "enterDailyAutoTest");
            Context context = AppContextHolder.getAppContext();
            Intent intent = new Intent(context, DailyAutoTestActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            result = true;
        }
        return result;
    }

    public static boolean enterEasterEggActivity() {
        boolean result;
        Logger2.debug("DebugEntryBarrier", "enterEasterEggActivity");
        Context context = AppContextHolder.getAppContext();
        String videoPackageName = AgentConfig.getDefaultVideoPackage();
        // The video app's page is reached through an implicit action restricted by setPackage, so
        // only that package can receive it; it is launched through ActivityUtils rather than
        // context.startActivity.
        if (AppUtils.isPackageInstalled(context, videoPackageName)) {
            // 已安装视频应用时打开其彩蛋页
            Intent videoIntent = new Intent("com.lanvenex.video.activity.eastereggs");
            videoIntent.setPackage(videoPackageName);
            videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityUtils.startActivity(context, videoIntent);
        } else {
            // 否则打开自身页面
            Intent agentIntent = new Intent(context, VoiceEasterEggActivity.class);
            agentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(agentIntent);
        }
        // Both branches report true; unlike the auto-test entries, this one has no build gate.
        result = true;
        return result;
    }

    /**
     * No build gate and no failure path: this always launches and returns true.
     */
    public static boolean enterTestConfig() {
        Logger2.debug("DebugEntryBarrier", "enterTestConfig");
        Context context = AppContextHolder.getAppContext();
        Intent intent = new Intent(context, TestConfigActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
