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

import com.lanvenex.aiagent.api.service.VoiceRecognizerBridgeService;
import com.lanvenex.aiagent.device.aidl.DeviceAudioEventAidl;
import com.lanvenex.aiagent.device.aidl.DeviceCallbackAidl;
import com.lanvenex.aiagent.device.aidl.DeviceVoiceServiceAidl;
import com.lanvenex.tvagent.auth.AiAgentAuthManager;
import com.tencent.qqlive.audiobox.R;
import com.tencent.qqliveaudiobox.activity.MainActivity;
import com.tencent.qqliveaudiobox.application.delegate.ApplicationDelegate;
import com.tencent.qqliveaudiobox.application.delegate.VoiceApplicationDelegate;
import com.tencent.qqliveaudiobox.basicapi.BasicApplication;
import com.tencent.qqliveaudiobox.basicapi.playerstate.PlayerStateHolder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/**
 * The agent's :aiagent side and the app's voice SDK joined over the bridge, as the two processes
 * start, on the stand-in backend; the host's part: the settings that point both at it, the processes,
 * the services' binding, and the car's voice middleware, played by the caller's binder.
 */
public final class AgentAndApp {
    static final List<Intent> started = new ArrayList<>();

    private AgentAndApp() {
    }

    /**
     * Starts both sides; the bridge service is created with the trigger's text, not yet started. The
     * app's voice control joins as the user's start has it: the launcher's consent, agreed.
     */
    static ServiceController<VoiceRecognizerBridgeService> start(BackendServer backend, IBinder middleware, String saidText)
            throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        backend.trustInThisProcess();
        ShadowChoreographer.setPaused(true);
        app.getSharedPreferences("smart_screen_video_config", Context.MODE_PRIVATE).edit()
                .putString("httpdns_svr_ip", "{\"value\":\"127.0.0.1:" + backend.httpPort() + ",1\"}")
                .putString("wss_host", "127.0.0.1:" + backend.pushPort())
                .putString("smartscreenvideo_domain", "{\"http_host_type_domain_tv\":\"" + backend.domain()
                        + "\",\"http_host_type_domain_ott\":\"localhost:" + backend.httpsPort() + "\"}")
                .commit();
        ServiceController<VoiceRecognizerBridgeService> bridge = agentSide(backend, middleware).withIntent(said(saidText));
        // The user's start: the consent, agreed, runs the app's init after privacy, which joins voice control.
        Robolectric.buildActivity(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        }
        // A said text that comes before the agent holds its token is dropped with the failing auth
        // (the first GUID answer can fail on storing the GUID, and a later one renews the auth); the
        // app's voice control has joined once its player-state tracker is set.
        for (int i = 0; i < 600 && !(AiAgentAuthManager.getInstance().hasAuthData() && PlayerStateHolder.getReporter() != null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return bridge;
    }

    /**
     * The agent's side, as its process starts: its own start (VoiceApplicationDelegate, as
     * AudioBoxApplication picks it in the app's :aiagent process) with the voice domains on the
     * stand-in, the car's middleware for its binding, and the bridge service, created, for the app's.
     */
    public static ServiceController<VoiceRecognizerBridgeService> agentSide(BackendServer backend, IBinder middleware) {
        Application app = RuntimeEnvironment.getApplication();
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
        ApplicationDelegate agent = new VoiceApplicationDelegate();
        agent.init((BasicApplication) app);
        agent.initLater();

        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.lanvenex.voicedevicedemo.ACTION_BIND_SERVICE").setPackage("com.lanvenex.voicedevicedemo"),
                new ComponentName("com.lanvenex.voicedevicedemo", "VoiceService"), middleware);
        ServiceController<VoiceRecognizerBridgeService> bridge = Robolectric.buildService(VoiceRecognizerBridgeService.class,
                new Intent(app, VoiceRecognizerBridgeService.class)).create();
        Intent bind = new Intent("com.lanvenex.aiagent.voice.recognizer.bridge").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, VoiceRecognizerBridgeService.class), bridge.get().onBind(bind));
        return bridge;
    }

    /** The agent's start of the bridge for a said text (the car's speech recognition typed). */
    public static Intent said(String text) {
        return new Intent(RuntimeEnvironment.getApplication(), VoiceRecognizerBridgeService.class)
                .putExtra("is_voice_trigger", true).putExtra("trigger_asr_text", text);
    }

    /** Starts the bridge with the trigger's text and waits for the page the app opens. */
    static Intent sayAndWaitForPage(ServiceController<VoiceRecognizerBridgeService> bridge, String pageClass) throws InterruptedException {
        bridge.startCommand(0, 1);
        return waitForPage(pageClass, 600);
    }

    /** Waits up to rounds of 75 ms for the app to open a page of that class; what else started is kept in started. */
    static Intent waitForPage(String pageClass, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                started.add(next);
            }
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().endsWith(pageClass)) {
                return next;
            }
            Thread.sleep(25);
        }
        return null;
    }

    /** The car's voice middleware with a silent microphone; it hands the agent's callback on. */
    public static class CarVoiceMiddleware extends DeviceVoiceServiceAidl.Stub {
        public DeviceCallbackAidl agent;

        public CarVoiceMiddleware() {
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
