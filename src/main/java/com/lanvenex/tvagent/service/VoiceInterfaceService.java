/*
 * Bound Android service that lets local and cross-process clients drive a voice recognizer: start,
 * stop and cancel a session, stream audio, send commands and show speech or feedback text. Two
 * binder stubs, chosen by the bind action, forward each call to a proxy that posts a numbered
 * message to a main-looper handler, which then calls the service's own methods, so recognizer work
 * runs on the main thread. Recognizer events flow the other way, first to the shared event
 * dispatcher and then to each registered remote callback. Which recognizer is used depends on the
 * default agent mode. The service publishes itself through a static instance between privacy
 * create and destroy, together with the server host and port last reported.
 */
package com.lanvenex.tvagent.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.PerfTimer;
import com.lanvenex.aiagent.base.utils.ThreadUtils;
import com.lanvenex.aiagent.core.EmptyJsonCallback;
import com.lanvenex.aiagent.core.FeedbackView;
import com.lanvenex.aiagent.core.RecognizerCallback;
import com.lanvenex.aiagent.core.RecognizerConfig;
import com.lanvenex.aiagent.core.RecognizerStates;
import com.lanvenex.aiagent.core.VoiceController;
import com.lanvenex.aiagent.core.VoiceInput;
import com.lanvenex.aiagent.privacy.PrivacyPolicyCaller;
import com.lanvenex.transmissionsdk.api.model.DeviceInfo;
import com.lanvenex.tvagent.app.VoiceAgentMode;
import com.lanvenex.tvagent.privacy.BasePrivacyService;
import com.lanvenex.tvagent.privacy.PrivacyHelper;
import com.lanvenex.tvagent.remote.IVoiceProxyCallback;
import com.lanvenex.tvagent.remote.IVoiceProxyInterface;
import com.lanvenex.tvagent.remote.VoiceEventDispatcher;
import com.lanvenex.tvagent.stat.AgentAliveReporter;
import com.lanvenex.tvagent.voice.VoiceRecognizerBuilder;
import com.lanvenex.tvagent.voice.VoiceRecognizerFacade;
import com.lanvenex.tvagent.voice.keyevent.KeyEventListener;
import com.lanvenex.tvagent.voice.keyevent.KeyEventManager;
import com.lanvenex.tvagent.voice.keyevent.VoiceActivityChecker;
import com.lanvenex.tvagent.voice.model.ScenePrompt;
import com.lanvenex.tvagent.voice.view.VoiceWindowFactory;
import com.tencent.qmethod.pandoraex.monitor.AutoStartMonitor;
import com.tencent.qmethod.pandoraex.monitor.MethodMonitor;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音操作接口服务，对外提供语音的操作接口，如开始语音、取消语音等，实现局域网语音控制
 */
public class VoiceInterfaceService extends BasePrivacyService implements VoiceServiceCallback {

    private static final String TAG = "VoiceInterfaceService";

    // 实际的VoiceRecognizer对象实例，创建和释放需要保持和Service的生命周期一致
    private VoiceInput recognizer;

    /**
     * Returned for the transmission bind action and for any other or null bind intent; its stub
     * applies mode 5 when a session starts.
     */
    private IBinder transmissionBinder;
    /**
     * Returned only for the interface SDK bind action; its stub applies mode 7 when a session
     * starts.
     */
    private IBinder interfaceBinder;
    /**
     * Set in onPrivacyCreate and cleared in onPrivacyServiceDestroy; the static getters return
     * their defaults while it is null.
     */
    private static VoiceInterfaceService sInstance;

    // 绑定多个调用方的回调
    private final RemoteCallbackList<IVoiceProxyCallback> callbacks = new RemoteCallbackList<>();

    // 语音操作接口，外层调用或反馈，都可以使用
    private VoiceInterfaceProxy proxy = new VoiceInterfaceProxy(this);
    /**
     * Written by onServerStarted, onServerStopped and onUnbind; volatile so a read from any thread
     * sees the latest write.
     */
    private volatile boolean serverStarted;
    private volatile String serverHost;
    private volatile int serverPort;

    /**
     * 获取实际控制实现的相关类
     */
    public static VoiceServiceCallback getProxy() {
        // Returns the queuing proxy rather than the service, so callers' calls run later on the
        // main thread; null before create or after destroy.
        if (sInstance != null) {
            return sInstance.proxy;
        }
        return null;
    }

    public static VoiceInterfaceService getInstance() {
        return sInstance;
    }

    public static String getServerHost() {
        if (sInstance != null) {
            return sInstance.serverHost;
        }
        // Empty when there is no instance; it is also reset to empty when the server stops or the
        // transmission client unbinds.
        return "";
    }

    public static int getServerPort() {
        if (sInstance != null) {
            Logger2.info(TAG, "getServerPort mServerPort=" + sInstance.serverPort);
            return sInstance.serverPort;
        }
        // Zero means either no instance or no running server.
        return 0;
    }

    /**
     * Instance field initializers run before this body, so proxy and callbacks are already set
     * when both stubs capture them; the two stubs share one proxy and one callback list and differ
     * only in call mode.
     */
    public VoiceInterfaceService() {
        transmissionBinder = new VoiceInterfaceService.VoiceProxyStub(5, proxy, callbacks);
        interfaceBinder = new VoiceInterfaceService.VoiceProxyStub(7, proxy, callbacks);
    }

    /**
     * 语音界面显示时拦截返回键，抬起时取消语音
     */
    private final KeyEventListener keyEventListener = new KeyEventListener() {
        @Override
        public boolean onKeyEvent(int keyCode, KeyEvent event) {
            // Both down and up of Back are consumed while the voice UI is active, so the key goes
            // no further; only the up event cancels, so one press cancels once.
            if (keyCode == KeyEvent.KEYCODE_BACK && VoiceActivityChecker.isVoiceActive()) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    Logger2.info(TAG, "onKeyEvent KEYCODE_BACK ACTION_UP");
                    proxy.onCancelVoice();
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Relays each recognizer event to the matching dispatch method, which fans it out to the event
     * dispatcher and the remote callbacks.
     */
    private RecognizerCallback recognizerListener = new RecognizerCallback() {
        @Override
        public void onError(String sessionId, int errorCode, String description) {
            dispatchError(sessionId, errorCode, description);
        }

        @Override
        public void onFeedback(String sessionId, String content, String[] hotWords) {
            dispatchFeedback(sessionId, content, hotWords);
        }

        @Override
        public void onSpeech(String sessionId, String transcript, boolean isFinal) {
            dispatchSpeech(sessionId, transcript, isFinal);
        }

        @Override
        public void onStateChanged(String sessionId, int state, int errorCode) {
            dispatchStateChanged(sessionId, state, errorCode);
        }
    };

    private PrivacyPolicyCaller.Listener privacyListener = new PrivacyPolicyCaller.Listener() {
    };

    @Override
    public void onPrivacyCreate() {
        // In mode 1, a second create while an instance is still published is ignored, so the owned
        // recognizer and alive reporting are not started twice.
        if (isServiceReady()) {
            Logger2.info(TAG, "onCreate, isPluginRepeatCreateBug, ignore it!");
            return;
        }
        sInstance = this;
        Logger2.info(TAG, "doCreate");

        // Only mode 1 owns a recognizer and runs the alive reporter; modes 0 and 3 borrow the
        // shared facade in getRecognizer.
        if (VoiceAgentMode.getDefaultMode() == 1) {
            AgentAliveReporter.startAliveReporting(this);
            initRecognizer();
        }
        // In modes 0 and 3 nothing is attached if the facade reference is still null here;
        // onVoiceKeyDown registers again before each session.
        registerRecognizerListener();

        KeyEventManager.getInstance().addListener(keyEventListener);
    }

    @Override
    public void onPrivacyServiceDestroy() {
        Logger2.info(TAG, "doDestroy");
        // Teardown mirrors onPrivacyCreate: the key listener first, then the recognizer listener,
        // then in mode 1 the owned recognizer and alive reporting.
        KeyEventManager.getInstance().removeListener(keyEventListener);
        // The listener is detached before release so no more events reach the dispatch methods.
        VoiceController recognizer = getRecognizer();
        if (recognizer != null) {
            recognizer.removeListener(recognizerListener);
        }
        if (VoiceAgentMode.getDefaultMode() == 1) {
            releaseRecognizer();
            AgentAliveReporter.stopAliveReporting(this);
        }
        // Cleared last so that getProxy and the host and port getters fall back to their defaults
        // from here on.
        sInstance = null;
    }

    /**
     * The field is nulled after release so that getRecognizer builds a fresh instance if it is
     * asked for one later in mode 1.
     */
    private void releaseRecognizer() {
        if (recognizer != null) {
            recognizer.release();
            recognizer = null;
        }
    }

    /**
     * Holds the caller's config saved by onVoiceKeyDown before record mode 1 is forced;
     * onVoiceKeyUp or onCancelVoice puts it back and clears it.
     */
    private RecognizerConfig pendingConfig = null;

    /**
     * Mode 1 creates the owned recognizer lazily and returns it. Modes 0 and 3 return the shared
     * facade reference when it is set. Any other mode, or an unset facade, yields null, and every
     * caller here checks for that.
     */
    private VoiceInput getRecognizer() {
        if (VoiceAgentMode.getDefaultMode() == 1) {
            if (recognizer == null) {
                initRecognizer();
            }
            return recognizer;
        } else if (VoiceAgentMode.getDefaultMode() == 0) {
            VoiceRecognizerFacade vrf = VoiceRecognizerFacade.getInstances().getRef();
            if (vrf != null) {
                return vrf;
            }
        } else if (VoiceAgentMode.getDefaultMode() == 3) {
            VoiceRecognizerFacade vrf = VoiceRecognizerFacade.getInstances().getRef();
            if (vrf != null) {
                return vrf;
            }
        }
        return null;
    }

    private void initRecognizer() {
        Context context = getApplicationContext();
        // Builds a config with recognizer 0 and record mode 1, then creates the recognizer with a
        // voice window and an EmptyJsonCallback.
        RecognizerConfig config = new RecognizerConfig.Builder()
                .setRecognizer(0)
                .setRecordMode(1)
                .build();
        this.recognizer = (VoiceInput) VoiceRecognizerBuilder.create(
                context,
                config,
                VoiceWindowFactory.createWindow(context),
                new EmptyJsonCallback());
    }

    /**
     * True only in mode 1 with an instance already published; used to skip a repeated create.
     */
    private boolean isServiceReady() {
        return VoiceAgentMode.getDefaultMode() == 1 && sInstance != null;
    }

    /**
     * 注册Service提供语音设备接入服务时候，会绑定并唤起VoiceInterfaceService，我们将监听设备的连接状况
     */
    @Override
    public IBinder onBind(Intent intent) {
        // The bind action selects the binder: the transmission action and the interface SDK action
        // each get their own stub, and a null intent or any other action falls back to the
        // transmission binder.
        AutoStartMonitor.serviceOnBind(this, intent);
        Logger2.info(TAG, "onBind: " + intent);
        if (intent != null) {
            if ("com.lanvenex.aiagent.voice.transmission.bind".equals(intent.getAction())) {
                return transmissionBinder;
            } else if ("com.lanvenex.aiagent.voice.interfacesdk.bind".equals(intent.getAction())) {
                return interfaceBinder;
            }
        }
        return transmissionBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger2.info(TAG, "onUnbind: " + intent);
        if (intent != null) {
            // Only the transmission action resets the started flag, host and port; unbinding with
            // the interface action leaves them as they were.
            if ("com.lanvenex.aiagent.voice.transmission.bind".equals(intent.getAction())) {
                serverStarted = false;
                serverHost = "";
                serverPort = 0;
            }
        }
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reports the start command to the monitor hooks and returns the superclass result as
        // passed through the after-hook.
        AutoStartMonitor.serviceOnStartCommand(this, intent, flags, startId);
        return MethodMonitor.afterServiceOnStartCommand(super.onStartCommand(intent, flags, startId), this, intent,
                flags, startId);
    }

    /**
     * Notifies the in-process event dispatcher first, then each remote callback; a RemoteException
     * from one callback is ignored so the rest still get the event.
     */
    private void dispatchError(String sessionId, int errorCode, String description) {
        VoiceEventDispatcher.getInstance().onError(sessionId, errorCode, description);
        // beginBroadcast must be paired with the finishBroadcast after the loop; a second
        // beginBroadcast before that would throw IllegalStateException.
        int n = callbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                IVoiceProxyCallback callback = callbacks.getBroadcastItem(i);
                callback.onError(sessionId, errorCode, description);
            } catch (RemoteException e) {
                // 可能是无效连接，忽略。
            }
        }
        callbacks.finishBroadcast();
    }

    /**
     * Hot words go only to the remote callbacks; the event dispatcher gets just the session and
     * content.
     */
    private void dispatchFeedback(String sessionId, String content, String[] hotWords) {
        VoiceEventDispatcher.getInstance().onFeedback(sessionId, content);
        int n = callbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                IVoiceProxyCallback callback = callbacks.getBroadcastItem(i);
                callback.onFeedback(sessionId, content, hotWords);
            } catch (RemoteException e) {
                // 可能是无效连接，忽略。
            }
        }
        callbacks.finishBroadcast();
    }

    /**
     * Partial and final transcripts take the same path; isFinal tells receivers which one this is.
     */
    private void dispatchSpeech(String sessionId, String transcript, boolean isFinal) {
        VoiceEventDispatcher.getInstance().onSpeech(sessionId, transcript, isFinal);
        int n = callbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                IVoiceProxyCallback callback = callbacks.getBroadcastItem(i);
                callback.onSpeech(sessionId, transcript, isFinal);
            } catch (RemoteException e) {
                // 可能是无效连接，忽略。
            }
        }
        callbacks.finishBroadcast();
    }

    /**
     * Same fan-out as dispatchError, this time for state changes with their error code.
     */
    private void dispatchStateChanged(String sessionId, int state, int errorCode) {
        VoiceEventDispatcher.getInstance().onStateChanged(sessionId, state, errorCode);
        int n = callbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                IVoiceProxyCallback callback = callbacks.getBroadcastItem(i);
                callback.onStateChanged(sessionId, state, errorCode);
            } catch (RemoteException e) {
                // 可能是无效连接，忽略。
            }
        }
        callbacks.finishBroadcast();
    }

    /**
     * Runs on the main thread through message 11; it only announces the start of recognition to
     * the event dispatcher and leaves the recognizer alone.
     */
    @Override
    public void onVoiceConnect() {
        Logger2.info(TAG, "connectVoice");
        VoiceEventDispatcher.getInstance().onRecognizeStart();
    }

    /**
     * Unlike the other methods, this is reached synchronously on the calling thread through the
     * proxy and handler; it returns 0 when no recognizer is available.
     */
    @Override
    public int getVoiceState() {
        VoiceController recognizer = getRecognizer();
        return recognizer != null ? recognizer.getVoiceState() : 0;
    }

    @Override
    public void onDeviceConnected(DeviceInfo deviceInfo) {
        Logger2.info(TAG, "onDeviceConnected: " + deviceInfo);
        VoiceEventDispatcher.getInstance().onDeviceConnected(deviceInfo);
    }

    @Override
    public void onDeviceDisconnected(DeviceInfo deviceInfo) {
        Logger2.info(TAG, "onDeviceDisconnected: " + deviceInfo);
        VoiceEventDispatcher.getInstance().onDeviceDisconnected(deviceInfo);
    }

    /**
     * Host and port are stored before notifying, so listeners that call getServerHost or
     * getServerPort already see the new values.
     */
    @Override
    public void onServerStarted(String host, int port) {
        Logger2.info(TAG, "onServerStarted: " + host + ":" + port);
        serverStarted = true;
        serverHost = host;
        serverPort = port;
        VoiceEventDispatcher.getInstance().onServerStarted(host, port);
    }

    @Override
    public void onServerStopped() {
        Logger2.info(TAG, "onServerStopped");
        serverStarted = false;
        serverHost = "";
        serverPort = 0;
        VoiceEventDispatcher.getInstance().onServerStopped();
    }

    /**
     * Resets rather than stops the recognizer, then restores the config saved at key-down so the
     * next session starts from the caller's own record mode.
     */
    @Override
    public void onCancelVoice() {
        VoiceEventDispatcher.getInstance().onRecognizeStop();
        VoiceInput voiceRecognizer = getRecognizer();
        if (voiceRecognizer != null) {
            voiceRecognizer.reset();
            if (pendingConfig != null) {
                voiceRecognizer.setConfig(pendingConfig);
                pendingConfig = null;
            }
        }
    }

    /**
     * Stops recording so recognition can finish, whereas cancel resets it; the saved config is
     * restored in the same way.
     */
    @Override
    public void onVoiceKeyUp() {
        VoiceEventDispatcher.getInstance().onRecognizeStop();
        VoiceInput voiceRecognizer = getRecognizer();
        if (voiceRecognizer != null) {
            voiceRecognizer.stopVoice();
            if (pendingConfig != null) {
                voiceRecognizer.setConfig(pendingConfig);
                pendingConfig = null;
            }
        }
    }

    @Override
    public void onVoiceKeyDown() {
        // Without privacy consent, the privacy policy is opened and no session starts.
        if (!PrivacyHelper.isPrivacyAgreed(getBaseContext())) {
            PrivacyPolicyCaller.open(getBaseContext(), privacyListener, 1);
            return;
        }
        // Registering on every key-down lets a shared facade that appeared after create also
        // receive the listener.
        registerRecognizerListener();
        // Closes any earlier session in the dispatcher before a new one may begin.
        VoiceEventDispatcher.getInstance().onSessionEnd();
        VoiceInput voiceRecognizer = getRecognizer();
        if (voiceRecognizer != null) {
            int voiceState = voiceRecognizer.getVoiceState();
            // A key-down while already recording or recognizing is ignored, which also keeps
            // pendingConfig from being overwritten with the forced config.
            if (voiceState == RecognizerStates.STATE_RECORDING || voiceState == RecognizerStates.STATE_RECOGNIZING) {
                Logger2.info(TAG, "recognizer has been recording, skip startVoice");
                return;
            }
            // For example, a caller config with record mode 2 is saved here, mode 1 is used for
            // this session, and key-up or cancel later puts mode 2 back.
            RecognizerConfig config = voiceRecognizer.getConfig();
            pendingConfig = config;
            voiceRecognizer.setConfig(new RecognizerConfig.Builder(config).setRecordMode(1).build());
            voiceRecognizer.startVoice();
        }
    }

    @Override
    public void showFeedback(String text, boolean hasTail, long duration) {
        if (!PrivacyHelper.isPrivacyAgreed(getApplicationContext())) {
            Logger2.warn(TAG, "showFeedback,not agree privacy");
            return;
        }
        VoiceInput voiceRecognizer = getRecognizer();
        // Only a recognizer that also implements FeedbackView can show the text; otherwise the
        // call has no effect.
        if (voiceRecognizer instanceof FeedbackView) {
            ((FeedbackView) voiceRecognizer).showFeedback(text, hasTail, duration);
        }
    }

    @Override
    public void showSpeech(String text, boolean isFinal, long voiceHandleNum) {
        if (!PrivacyHelper.isPrivacyAgreed(getApplicationContext())) {
            Logger2.warn(TAG, "showSpeech,not agree privacy");
            return;
        }
        int voiceState = getVoiceState();
        // Speech text that arrives while canceling or idle is dropped rather than shown for a
        // session that has ended.
        if (voiceState == RecognizerStates.STATE_CANCELING || voiceState == RecognizerStates.STATE_FREE) {
            Logger2.warn(TAG, "showSpeech, cancel, state: " + voiceState);
            return;
        }
        VoiceInput voiceRecognizer = getRecognizer();
        if (voiceRecognizer instanceof FeedbackView) {
            ((FeedbackView) voiceRecognizer).showSpeech(text, isFinal, voiceHandleNum);
        }
    }

    @Override
    public void writeVoiceData(byte[] data) {
        Logger2.info(TAG, "receiveVoiceData data.size=" + (data != null ? Integer.valueOf(data.length) : null));
        // Null audio is only logged; non-null data goes to the event dispatcher first and then to
        // the recognizer if one exists.
        if (data != null) {
            VoiceEventDispatcher.getInstance().onAudioData(data);
            VoiceInput voiceRecognizer = getRecognizer();
            if (voiceRecognizer != null) {
                voiceRecognizer.writeVoiceData(data);
            }
        }
    }

    /**
     * Runs on the main thread through message 15, after the stub has set the temporary mode from
     * the command's callMode.
     */
    @Override
    public void onCommand(String guid, String command) {
        VoiceEventDispatcher.getInstance().onDataReceived(guid, command);
        VoiceInput voiceRecognizer = getRecognizer();
        if (voiceRecognizer != null) {
            voiceRecognizer.setOption(guid, null);
        }
    }

    /**
     * Attaches recognizerListener to whatever getRecognizer returns at this moment; when that is
     * null nothing is registered.
     */
    private void registerRecognizerListener() {
        VoiceController recognizer = getRecognizer();
        Logger2.info(TAG, "registerVoiceRecognizerListener, recognizer: " + recognizer);
        if (recognizer != null) {
            recognizer.addListener(recognizerListener);
        }
    }

    /**
     * Turns each VoiceServiceCallback call except getVoiceState into a numbered message for the
     * main-looper handler, so binder-thread calls run on the main thread in the order they were
     * posted.
     */
    private static class VoiceInterfaceProxy implements VoiceServiceCallback {

        private VoiceInterfaceHandler handler;

        VoiceInterfaceProxy(VoiceServiceCallback service) {
            // 切换到主线程处理
            this.handler = new VoiceInterfaceHandler(Looper.getMainLooper(), service);
        }

        /**
         * The varargs pack the arguments into an Object array stored in msg.obj, and a call with
         * no arguments stores an empty array; primitives are boxed here and unboxed again by the
         * casts in handleMessage.
         */
        private void sendMessage(int what, Object... params) {
            this.handler.obtainMessage(what, params).sendToTarget();
        }

        @Override
        public int getVoiceState() {
            // Not queued: the state is read directly on the calling thread so the binder call can
            // return it.
            return handler.getVoiceState();
        }

        @Override
        public void onCancelVoice() {
            sendMessage(14);
        }

        @Override
        public void onDeviceConnected(DeviceInfo deviceInfo) {
            sendMessage(2, deviceInfo);
        }

        @Override
        public void onDeviceDisconnected(DeviceInfo deviceInfo) {
            sendMessage(3, deviceInfo);
        }

        @Override
        public void onServerStarted(String host, int port) {
            sendMessage(1, host, port);
        }

        @Override
        public void onServerStopped() {
            sendMessage(4);
        }

        @Override
        public void onVoiceKeyUp() {
            sendMessage(13);
        }

        @Override
        public void onVoiceKeyDown() {
            sendMessage(12);
        }

        @Override
        public void showFeedback(String text, boolean hasTail, long duration) {
            sendMessage(18, text, hasTail, duration);
        }

        @Override
        public void showSpeech(String text, boolean isFinal, long voiceHandleNum) {
            sendMessage(17, text, isFinal, voiceHandleNum);
        }

        @Override
        public void onVoiceConnect() {
            sendMessage(11);
        }

        @Override
        public void writeVoiceData(byte[] data) {
            // The explicit array makes params[0] the whole byte array.
            sendMessage(16, new Object[]{data});
        }

        @Override
        public void onCommand(String guid, String command) {
            sendMessage(15, guid, command);
        }
    }

    /**
     * Message codes are 1 server started, 2 device connected, 3 device disconnected, 4 server
     * stopped, 11 connect, 12 key down, 13 key up, 14 cancel, 15 command, 16 audio data, 17 speech
     * and 18 feedback, and each has its own timer slot from 0 to 11. Adding a code needs a sender
     * in the proxy, a case here and a larger timer count.
     */
    private static class VoiceInterfaceHandler extends Handler {

        private VoiceServiceCallback service;
        /**
         * Twelve timers, one per handled code; each case resets its timer before the call and logs
         * the elapsed time after it.
         */
        private PerfTimer[] loggers = PerfTimer.createTimers(
                TAG, 12,
                (tag, msg) -> Logger2.debug(tag, msg));

        private VoiceInterfaceHandler(Looper looper, VoiceServiceCallback service) {
            super(looper);
            this.service = service;
        }

        public int getVoiceState() {
            return service.getVoiceState();
        }

        @Override
        public void handleMessage(Message msg) {
            // The cast assumes every message came from sendMessage; arguments are read by position
            // in the order the proxy passed them.
            Object[] params = (Object[]) msg.obj;
            switch (msg.what) {
                case 1: {
                    loggers[0].reset();
                    service.onServerStarted((String) params[0], (int) params[1]);
                    loggers[0].logElapsed("invoke onServerStarted");
                }
                break;

                case 2: {
                    loggers[1].reset();
                    service.onDeviceConnected((DeviceInfo) params[0]);
                    loggers[1].logElapsed("invoke onDeviceConnected");
                }
                break;

                case 3: {
                    loggers[2].reset();
                    service.onDeviceDisconnected((DeviceInfo) params[0]);
                    loggers[2].logElapsed("invoke onDeviceDisconnected");
                }
                break;

                case 4: {
                    loggers[3].reset();
                    service.onServerStopped();
                    loggers[3].logElapsed("invoke onServerStopped");
                }
                break;

                case 11: {
                    loggers[4].reset();
                    service.onVoiceConnect();
                    loggers[4].logElapsed("invoke connectVoice");
                }
                break;

                case 12: {
                    loggers[5].reset();
                    service.onVoiceKeyDown();
                    loggers[5].logElapsed("invoke startVoice");
                }
                break;

                case 13: {
                    loggers[6].reset();
                    service.onVoiceKeyUp();
                    loggers[6].logElapsed("invoke stopVoice");
                }
                break;

                case 14: {
                    loggers[7].reset();
                    service.onCancelVoice();
                    loggers[7].logElapsed("invoke cancelVoice");
                }
                break;

                case 15: {
                    loggers[8].reset();
                    service.onCommand((String) params[0], (String) params[1]);
                    loggers[8].logElapsed("invoke commandVoice");
                }
                break;

                case 16: {
                    loggers[9].reset();
                    service.writeVoiceData((byte[]) params[0]);
                    loggers[9].logElapsed("invoke writeVoiceData");
                }
                break;

                case 17: {
                    loggers[10].reset();
                    service.showSpeech((String) params[0], (boolean) params[1], (long) params[2]);
                    loggers[10].logElapsed("invoke showSpeech");
                }
                break;
                case 18: {
                    loggers[11].reset();
                    service.showFeedback((String) params[0], (boolean) params[1], (long) params[2]);
                    loggers[11].logElapsed("invoke showFeedback");
                }
                break;
                // Unknown codes are ignored.
                default:
                    break;
            }
        }
    }

    /**
     * {@code VoiceServiceCallback} 的AIDL实现，用于跨进程调用。
     * 在这里转发到内部实现{@link #proxy}，内部实现一般是用于主线程（<code>Handler#handleMessage()</code>）。
     */
    private static class VoiceProxyStub extends IVoiceProxyInterface.Stub {

        /**
         * 5 or 7, depending on the binder; applied as the temporary agent mode on start and used
         * as the fallback mode for commands.
         */
        private int callMode;
        private VoiceInterfaceProxy proxy;
        private RemoteCallbackList<IVoiceProxyCallback> callbacks;

        VoiceProxyStub(int callMode, VoiceInterfaceProxy proxy, RemoteCallbackList<IVoiceProxyCallback> callbacks) {
            this.callMode = callMode;
            this.proxy = proxy;
            this.callbacks = callbacks;
        }

        /**
         * Queues the connect message; then, when rules is non-null, replaces its contents with the
         * prompt list for the OTHER scene.
         */
        @Override
        public void connect(List<String> rules) throws RemoteException {
            // This method and the other proxy-forwarding methods catch any exception and pass it
            // to reportError, so the binder call itself returns normally.
            try {
                proxy.onVoiceConnect();
                if (rules != null) {
                    String[] scenes = ScenePrompt.getPromptList("OTHER");
                    rules.clear();
                    rules.addAll(Arrays.asList(scenes));
                }
            } catch (Exception e) {
                reportError(e);
            }
        }

        @Override
        public void start() throws RemoteException {
            try {
                // The mode is set on the binder thread before the key-down message is queued;
                // onVoiceKeyDown runs later on the main thread.
                VoiceAgentMode.setTemporaryMode(callMode);
                proxy.onVoiceKeyDown();
            } catch (Exception e) {
                reportError(e);
            }
        }

        @Override
        public void stop() throws RemoteException {
            try {
                proxy.onVoiceKeyUp();
            } catch (Exception e) {
                reportError(e);
            }
        }

        @Override
        public void writeVoiceData(byte[] data) throws RemoteException {
            try {
                proxy.writeVoiceData(data);
            } catch (Exception e) {
                reportError(e);
            }
        }

        @Override
        public void cancel() throws RemoteException {
            try {
                proxy.onCancelVoice();
            } catch (Exception e) {
                reportError(e);
            }
        }

        @Override
        public void showFeedback(String text, boolean hasTail, long voiceHandleNum)
                throws RemoteException {
            try {
                proxy.showFeedback(text, hasTail, voiceHandleNum);
            } catch (Exception e) {
                reportError(e);
            }
        }

        @Override
        public void showSpeech(String text, boolean isFinal, long voiceHandleNum)
                throws RemoteException {
            try {
                proxy.showSpeech(text, isFinal, voiceHandleNum);
            } catch (Exception e) {
                reportError(e);
            }
        }

        @Override
        public void command(String guid, String command) throws RemoteException {
            try {
                // A positive callMode in the command JSON overrides this binder's mode, and
                // anything else keeps it: for example, {"callMode":3} on the mode-5 binder sets 3,
                // while {"callMode":0} or text that is not JSON keeps 5.
                VoiceAgentMode.setTemporaryMode(parseCallMode(command, callMode));
                proxy.onCommand(guid, command);
            } catch (Exception e) {
                reportError(e);
            }
        }

        @Override
        public int getVoiceState() throws RemoteException {
            try {
                return proxy.getVoiceState();
            } catch (Exception e) {
                reportError(e);
            }
            // 0 is returned when reading the state threw.
            return 0;
        }

        @Override
        public void onDeviceConnected(DeviceInfo deviceInfo) throws RemoteException {
            try {
                proxy.onDeviceConnected(deviceInfo);
            } catch (Exception e) {
                reportError(e);
            }
        }

        @Override
        public void onDeviceDisconnected(DeviceInfo deviceInfo) throws RemoteException {
            try {
                proxy.onDeviceDisconnected(deviceInfo);
            } catch (Exception e) {
                reportError(e);
            }
        }

        @Override
        public void onServerStarted(String host, int port) throws RemoteException {
            try {
                proxy.onServerStarted(host, port);
            } catch (Exception e) {
                reportError(e);
            }
        }

        @Override
        public void onServerStopped() throws RemoteException {
            try {
                proxy.onServerStopped();
            } catch (Exception e) {
                reportError(e);
            }
        }

        @Override
        public void registerCallback(IVoiceProxyCallback callback) throws RemoteException {
            // Null callbacks are skipped; RemoteCallbackList ignores a callback that is already
            // registered and drops callbacks whose process has died.
            if (callback != null) {
                callbacks.register(callback);
            }
        }

        @Override
        public void unregisterCallback(IVoiceProxyCallback callback) throws RemoteException {
            if (callback != null) {
                callbacks.unregister(callback);
            }
        }

        /**
         * Empty or null text, invalid JSON, or a missing or non-integer callMode all yield
         * defaultValue, and so do zero or negative modes.
         */
        private int parseCallMode(String command, int defaultValue) {
            if (!TextUtils.isEmpty(command)) {
                try {
                    JSONObject json = new JSONObject(command);
                    int mode = json.getInt("callMode");
                    Logger2.debug(TAG, "parseCallModeFromParams callMode = " + mode);
                    if (mode > 0) {
                        return mode;
                    }
                } catch (JSONException e) {
                    Logger2.error(TAG, "parseCallModeFromParams error: " + e);
                }
            }
            return defaultValue;
        }

        // 在另一线程中重新抛出异常，避免吞掉跨进程调用中的错误
        private void reportError(Exception e) {
            ThreadUtils.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    throw new RuntimeException(e);
                }
            });
        }
    }

}
