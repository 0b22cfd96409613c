/*
 * Runs an Android service that owns a VoiceRecognizerBridge for its lifetime and opens the video
 * app's voice screen on request. onCreate publishes the static instance, builds the bridge and
 * cancels any pending process kill, while onDestroy releases the bridge, clears the instance and
 * schedules that kill. Start commands with is_voice_trigger set pass their recognized text through
 * activateVoice, which opens the app and then hands the text to the bridge. Binding clients
 * receive the bridge's stub. The extra JSON from the latest start command is forwarded with each
 * app launch.
 */
package com.lanvenex.aiagent.api.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.lanvenex.aiagent.api.bridge.VoiceRecognizerBridge;
import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.utils.HandlerUtils;
import com.lanvenex.aiagent.core.IVoiceProtocolAidl;
import com.lanvenex.aiagent.core.RecognizerConfig;
import com.lanvenex.aiagent.device.VoiceDeviceConfig;
import com.lanvenex.tvagent.config.AgentConfig;
import com.lanvenex.tvagent.stat.AgentAliveReporter;
import com.tencent.qmethod.pandoraex.monitor.AutoStartMonitor;
import com.tencent.qmethod.pandoraex.monitor.MethodMonitor;

public class VoiceRecognizerBridgeService extends Service {
    private static final String TAG = "VoiceRecognizerBridgeService";

    // Service销毁后为null，据此决定是否结束进程
    private static VoiceRecognizerBridgeService instance = null;

    private VoiceRecognizerBridge voiceBridge;

    private IVoiceProtocolAidl protocolStub = new ProtocolStub();

    private RecognizerConfig recognizerConfig = new RecognizerConfig.Builder()
            .setRecordMode(1)
            .build();

    /**
     * Overwritten by every start command whose intent has extras, so it becomes null when the
     * latest such command lacks extra_json_params.
     */
    private String extraJsonParams = null;

    public VoiceRecognizerBridgeService() {

    }

    public static VoiceRecognizerBridgeService getInstance() {
        return instance;
    }

    /**
     * Rechecks instance when it runs, so a service recreated during the 8000 ms delay keeps the
     * process alive even if the cancel in onCreate missed this post.
     */
    private static Runnable killRunnable = new Runnable() {
        @Override
        public void run() {
            if (instance == null) {
                Logger2.info(TAG, "killMyselfProcess, do it!!!");
                android.os.Process.killProcess(android.os.Process.myPid());
            } else {
                Logger2.info(TAG, "killMyselfProcess, service still exist, skip it!");
            }
        }
    };

    /**
     * Only posts the kill when instance is already null, so onDestroy must clear instance before
     * calling this.
     */
    private void scheduleKillProcess() {
        if (instance == null) {
            Logger2.info(TAG, "killMyselfProcess, will kill after 8000ms");
            HandlerUtils.postDelayedTask(killRunnable, 8000L);
        }
    }

    private void launchVoiceApp(String protocol) {
        // When the device config is disabled, nothing is launched and the protocol is dropped.
        if (!VoiceDeviceConfig.isEnabled()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("txvideo://v.qq.com/VoiceTriggerMessage"));
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setPackage(AgentConfig.getDefaultVideoPackage());
        i.putExtra("protocol", protocol);

        // 把extra参数也传递给视频端
        i.putExtra("extra_json_params", extraJsonParams);
        Logger2.info(TAG, "launcherTargetVoiceApp: mExtraJsonParams = " + extraJsonParams);
        // Launch failures, such as no activity in that package handling the URI, are logged and
        // swallowed, so callers, including the binder call in ProtocolStub, never see the
        // exception.
        try {
            AppContextHolder.getAppContext().startActivity(i);
            Logger2.info(TAG, "launcherTargetVoiceApp: " + i);
        } catch (Exception e) {
            Logger2.error(TAG, "launcherTargetVoiceApp error: " + e);
        }
    }

    public void activateVoice(String triggerAsrText) {
        Logger2.info(TAG, "activeVoice triggerAsrText=" + triggerAsrText);
        if (!VoiceDeviceConfig.isEnabled()) {
            return;
        }
        // Opens the video app with a null protocol first, then passes the text to sendOrQueueText;
        // the bridge step is skipped once onDestroy has nulled voiceBridge.
        launchVoiceApp(null);
        if (voiceBridge != null) {
            voiceBridge.sendOrQueueText(triggerAsrText);
        }
    }

    public void notifyBridge(String cookie, String text) {
        // Does nothing after onDestroy, because voiceBridge is null from then on.
        if (voiceBridge != null) {
            voiceBridge.postTextPair(cookie, text);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        AutoStartMonitor.serviceOnBind(this, intent);
        Logger2.info(TAG, "onBind: " + intent);
        // voiceBridge is created in onCreate, which the system runs before onBind.
        return voiceBridge.getStub();
    }

    @Override
    public void onCreate() {
        Logger2.info(TAG, "onCreate");
        super.onCreate();
        instance = this;

        voiceBridge = new VoiceRecognizerBridge();


        AgentAliveReporter.startAliveReporting(this);

        // Cancels a kill scheduled by an earlier instance's onDestroy so the newly created service
        // keeps its process.
        HandlerUtils.cancel(killRunnable);
    }

    @Override
    public void onDestroy() {
        Logger2.info(TAG, "onDestroy");
        // The bridge is released before the field is nulled, and later calls to activateVoice and
        // notifyBridge then skip it.
        voiceBridge.postRelease();
        voiceBridge = null;

        AgentAliveReporter.stopAliveReporting(this);

        super.onDestroy();
        // Cleared after super.onDestroy and before scheduleKillProcess, which only schedules when
        // instance is null.
        instance = null;

        scheduleKillProcess();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        Logger2.info(TAG, "onRebind: " + intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AutoStartMonitor.serviceOnStartCommand(this, intent, flags, startId);
        Logger2.info(TAG, "onStartCommand: " + intent);
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String triggerAsrText = null;
                boolean isVoiceTrigger = false;

                try {
                    triggerAsrText = extras.getString("trigger_asr_text");
                    // Defaults to false, so only intents that set this flag trigger activation.
                    isVoiceTrigger = extras.getBoolean("is_voice_trigger", false);
                    extraJsonParams = extras.getString("extra_json_params");
                    Logger2.info(TAG, "onStartCommand: mExtraJsonParams=" + extraJsonParams);
                } catch (Exception e) {
                    Logger2.error(TAG, "readExtras error: " + e);
                    e.printStackTrace();
                }

                if (isVoiceTrigger) {
                    activateVoice(triggerAsrText);
                }
            }
        }

        // START_STICKY asks the system to recreate the service after its process is killed; the
        // value actually returned is whatever the monitor call gives back.
        return MethodMonitor.afterServiceOnStartCommand(
                Service.START_STICKY, this, intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        super.onUnbind(intent);
        Logger2.info(TAG, "onUnbind: " + intent);
        if (voiceBridge != null) {
            voiceBridge.postRelease();
        }

        // stopSelf lets the system destroy the service once no clients remain bound, after which
        // onDestroy schedules the process kill.
        stopSelf();

        // Returning true makes the system call onRebind rather than onBind when clients bind again
        // to the still-running service.
        return true;
    }

    private class ProtocolStub extends IVoiceProtocolAidl.Stub {

        @Override
        public void sendProtocol(String protocol) {
            Logger2.info(TAG, "ActionVoiceAppProtocolAidlStub.onGetProtocol: " + protocol);
            // The protocol string from the remote caller becomes the protocol extra on the launch
            // intent.
            launchVoiceApp(protocol);
        }
    }
}
