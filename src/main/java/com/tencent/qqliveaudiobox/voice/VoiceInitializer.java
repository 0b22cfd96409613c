/*
 * Wires up the voice stack at application start, in two parts that are each gated by an AppConfig
 * flag. The widget part routes SDK logs to TvLog, initializes VoiceSdk and registers
 * GlobalActionDelegate for page-level commands. Only when the SDK reports voice as available does
 * it also install a player state reporter and reset the SDK callbacks. The analytics part
 * initializes VoiceProxyDelegate.
 */
package com.tencent.qqliveaudiobox.voice;

import android.app.Application;
import android.text.TextUtils;

import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.playerstate.PlayerStateHolder;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.state.PlayerStateTracker;
import com.tencent.qqliveaudiobox.voice.voicerequesthandler.VoiceRequestHandler;
import com.tencent.qqliveaudiobox.voice.voicesdk.LogCallback;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;

public class VoiceInitializer {

    public static void initVoice(final Application application) {
        if (AppConfig.getInstance().isWidgetEnabled()) {
            // Installed before VoiceSdk.init so the listener is already in place while init runs.
            VoiceSdk.setLogListener(new LogCallback() {
                @Override
                public void i(String tag, String log) {
                    TvLog.info(tag, log);
                }
            });
            VoiceSdk.init(application);

            VoiceRequestHandler.getInstance().setGlobalPage(new GlobalActionDelegate());

            // only notify when sdk is available
            if (VoiceSdkContext.getInstance().isVoiceAvailable()) {
                PlayerStateHolder.setReporter(new PlayerStateTracker());
                VoiceSdk.resetCallbacks();
            }
        }

        if (AppConfig.getInstance().isAnalyticsEnabled()) {
            if (TextUtils.equals("audiobox_xiaomi", "car_dongfeng_s73")
                    || TextUtils.equals("audiobox_xiaomi", "car_dongfeng_s59")) {
                // Keeps a tracker already installed by the widget branch instead of replacing it.
                if (PlayerStateHolder.getReporter() == null) {
                    PlayerStateHolder.setReporter(new PlayerStateTracker());
                }
            }
            VoiceProxyDelegate.getInstance().init(application);
        }
    }
}
