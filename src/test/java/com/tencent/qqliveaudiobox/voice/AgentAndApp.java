package com.tencent.qqliveaudiobox.voice;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import com.lanvenex.aiagent.VoiceAgent;
import com.lanvenex.aiagent.api.service.VoiceRecognizerBridgeService;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.core.RecognitionResult;
import com.lanvenex.aiagent.device.aidl.DeviceAudioEventAidl;
import com.lanvenex.aiagent.device.aidl.DeviceCallbackAidl;
import com.lanvenex.aiagent.device.aidl.DeviceVoiceServiceAidl;
import com.lanvenex.tvagent.auth.AiAgentAuthManager;
import com.lanvenex.tvagent.config.AgentConfig;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.logimpl.LogImplHelper;
import com.tencent.qqlivetv.VolleyManager;
import com.tencent.qqlivetv.base.utils.AppContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;

/**
 * The agent's :aiagent side and the app's voice SDK joined over the bridge, as the two processes
 * start, on the stand-in backend; the car's voice middleware is played by the caller's binder.
 */
final class AgentAndApp {
    private AgentAndApp() {
    }

    /** Starts both sides; the bridge service is created with the trigger's text, not yet started. */
    static ServiceController<VoiceRecognizerBridgeService> start(BackendServer backend, IBinder middleware, String saidText)
            throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        backend.trustInThisProcess();
        ShadowChoreographer.setPaused(true);
        SharedPreferences.Editor settings = app.getSharedPreferences("voice_common_config", Context.MODE_PRIVATE).edit();
        for (String domain : new String[]{"VOICE_DOMAIN", "VOICE_DOMAIN_DEFAULT", "VIDEO_DOMAIN", "VIDEO_DOMAIN_DEFAULT"}) {
            settings.putString(domain, backend.domain());
        }
        settings.commit();
        // The agent runs in the app's :aiagent process; the app's main process is in front.
        ActivityManager.RunningAppProcessInfo main = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid() + 1, null);
        main.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo(app.getPackageName() + ":aiagent", Process.myPid(), null), main));
        AppContext.setContext(app);
        AppContextHolder.init(app);
        AgentConfig.setContext(app);
        com.tencent.qqlive.modules.baseinjector.AppContext.init(app);
        BasicConfig.init(app, false, 1, "1.0");
        LogImplHelper.init(app, true);
        // As the agent process's start (VoiceApplicationDelegate) brings up its network, then the agent.
        VolleyManager.init(app, 4, false, null);
        com.evvira.rogers.vrouter.launcher.a.i();
        com.evvira.rogers.vrouter.launcher.a.h();
        com.evvira.rogers.vrouter.launcher.a.d(app);
        VoiceAgent.init(app, new RecognitionResult.Builder().setText("YOUR_APP_ID").setPrompt("YOUR_APP_KEY").setResultCode(3).build(), null, null);

        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.lanvenex.voicedevicedemo.ACTION_BIND_SERVICE").setPackage("com.lanvenex.voicedevicedemo"),
                new ComponentName("com.lanvenex.voicedevicedemo", "VoiceService"), middleware);
        Intent trigger = new Intent(app, VoiceRecognizerBridgeService.class)
                .putExtra("is_voice_trigger", true).putExtra("trigger_asr_text", saidText);
        ServiceController<VoiceRecognizerBridgeService> bridge = Robolectric.buildService(VoiceRecognizerBridgeService.class, trigger).create();
        Intent bind = new Intent("com.lanvenex.aiagent.voice.recognizer.bridge").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, VoiceRecognizerBridgeService.class), bridge.get().onBind(bind));
        // The app's start joins its voice control.
        VoiceInitializer.initVoice(app);
        // A said text that comes before the agent holds its token is dropped with the failing auth
        // (the first GUID answer can fail on storing the GUID, and a later one renews the auth).
        for (int i = 0; i < 600 && !AiAgentAuthManager.getInstance().hasAuthData(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return bridge;
    }

    /** Starts the bridge with the trigger's text and waits for the page the app opens. */
    static Intent sayAndWaitForPage(ServiceController<VoiceRecognizerBridgeService> bridge, String pageClass) throws InterruptedException {
        bridge.startCommand(0, 1);
        return waitForPage(pageClass, 600);
    }

    /** Waits up to rounds of 75 ms for the app to open a page of that class. */
    static Intent waitForPage(String pageClass, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().endsWith(pageClass)) {
                return next;
            }
            Thread.sleep(25);
        }
        return null;
    }

    /** The car's voice middleware with a silent microphone; it hands the agent's callback on. */
    static class CarVoiceMiddleware extends DeviceVoiceServiceAidl.Stub {
        DeviceCallbackAidl agent;

        CarVoiceMiddleware() {
            attachInterface(this, "com.lanvenex.aiagent.device.aidl.IDeviceVoiceServiceAidl");
        }

        @Override
        public void configureAudio(int sampleRate, int channelCount, int bitDepth, DeviceAudioEventAidl listener) {
        }

        @Override
        public int processAudio(byte[] data) {
            return 0;
        }

        @Override
        public void setWakeUpWord(String words) {
        }

        @Override
        public void sendCommand(String command) {
        }

        @Override
        public void start() {
        }

        @Override
        public void stop() {
        }

        @Override
        public void reset() {
        }

        @Override
        public void registerCallback(DeviceCallbackAidl callback) {
            agent = callback;
        }

        @Override
        public String invokeCommand(String commandName, String parameter) {
            return null;
        }

        @Override
        public String getStatus() {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
