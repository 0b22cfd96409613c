/*
 * Forwards voice-recognition calls from this process to a remote recognizer reached through a
 * bound Android service, and passes requests the remote side makes back to a local ResultHandler.
 * One process-wide instance holds the remote interface in recognizer. Each forwarding method
 * checks it for null, logs and returns a default when it is absent, and catches any exception from
 * the remote call. init and start record what the caller wants in initialized and inVoiceScene
 * before binding, so RecognizerServiceConnection can replay startRecognizer and resume once it
 * connects and then register the callback stub. release clears local config and helper state
 * whether or not a remote side is present.
 */
package com.lanvenex.aiagent.bridge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.DeadObjectException;
import android.os.IBinder;

import com.lanvenex.aiagent.base.binder.ServiceConnector;
import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.Checker;
import com.lanvenex.aiagent.core.IVoiceCallbackAidl;
import com.lanvenex.aiagent.core.JsonCallback;
import com.lanvenex.aiagent.core.KwsController;
import com.lanvenex.aiagent.core.RecognizerCallback;
import com.lanvenex.aiagent.core.RecognizerConfig;
import com.lanvenex.aiagent.core.ResultHandler;
import com.lanvenex.aiagent.core.VoiceFeedback;
import com.lanvenex.aiagent.core.VoiceInput;
import com.lanvenex.aiagent.core.VoiceProcessor;
import com.lanvenex.aiagent.core.VoiceRecognizerService;
import com.lanvenex.aiagent.core.VoiceSession;
import com.lanvenex.aiagent.core.VoiceUi;

import java.util.concurrent.TimeUnit;

public class VoiceRecognizerBridge implements VoiceInput, KwsController, VoiceSession, VoiceProcessor {

    private static final String TAG = "VoiceRecognizerAidlP";
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile VoiceRecognizerBridge instance;
    /**
     * Supplies the UI controller, command callback and recognition callback handed to
     * startRecognizer, and holds the observers added through addListener; release empties all of
     * them.
     */
    private final BridgeHandler helper = new BridgeHandler();
    /**
     * The same stub object is registered again on every new connection, so remote requests keep
     * reaching whatever callbackHandler is current.
     */
    private CallbackImpl callbackStub = new CallbackImpl();
    private RecognizerServiceConnection connection;
    private Context context;
    private RecognizerConfig recognizerConfig;
    private ResultHandler callbackHandler;
    // 远端 binder
    private VoiceRecognizerService recognizer;
    // 是否已调用 init 方法进行初始化
    private boolean initialized;
    // 是否处于语音场景中
    private boolean inVoiceScene;
    /**
     * Read by bindService at each connect attempt to set the package on the bind intent.
     */
    private String targetPackage = "com.tencent.qqlive.audiobox";

    /**
     * Called only from onServiceConnected, after any startRecognizer and resume replay; a failure
     * is logged and not retried until the next connection.
     */
    private void bindCallback(IVoiceCallbackAidl callback) {
        if (recognizer == null) {
            Logger2.warn(TAG, "setCallback, but RecognizerAidl is null");
            return;
        }
        try {
            Logger2.info(TAG, "setCallback");
            recognizer.registerListener(callback);
        } catch (Exception e) {
            Logger2.error(TAG, "setCallback error: " + e);
        }
    }


    private class CallbackImpl extends IVoiceCallbackAidl.Stub {
        @Override
        public String onRequest(String method, String params) {
            Logger2.info(TAG, "onCallback: method=" + method + ", params=" + params);
            // The remote caller gets null back when no ResultHandler has been set.
            String result = null;
            if (callbackHandler != null) {
                Logger2.info(TAG, "onCallback");
                result = callbackHandler.handle(method, params);
            }
            return result;
        }
    }

    private VoiceRecognizerBridge(Context context) {
        this.context = context;
    }

    public static VoiceRecognizerBridge getInstance(Context context) {
        if (instance == null) {
            synchronized (VoiceRecognizerBridge.class) {
                if (instance == null) {
                    // Only the first caller's context is used, and its application context is kept
                    // so no shorter-lived context is held; contexts passed on later calls are
                    // ignored.
                    instance = new VoiceRecognizerBridge(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private void initRecognizer() {
        // Set before the null check, so when the service is not bound yet, the startRecognizer
        // call is replayed from onServiceConnected after bindService connects.
        initialized = true;

        if (recognizer == null) {
            Logger2.warn(TAG, "initRecognizerAidl, but RecognizerAidl is null");
            bindService();
            return;
        }
        try {
            Logger2.info(TAG, "initRecognizerAidl");
            recognizer.startRecognizer(recognizerConfig, helper.getUiController(), helper.getCommandCallback(), helper.getRecognitionCallback());
        } catch (DeadObjectException e) {
            // A dead remote process drops the connection here; recognizer itself is not cleared by
            // this branch.
            if (connection != null) {
                connection.disconnect();
            }
        } catch (Exception e) {
            Logger2.error(TAG, "initRecognizerAidl error: " + e);
        }
    }

    /**
     * @param targetPackage 目标服务包名
     */
    public void setTargetPackage(String targetPackage) {
        // This takes effect at the next connect.
        this.targetPackage = targetPackage;
    }

    @Override
    public void setResultHandler(ResultHandler handler) {
        // May be null, in which case onRequest answers the remote side with null.
        callbackHandler = handler;
    }

    /**
     * TTS 播放
     */
    @Override
    public void playTts(String text) {
        if (recognizer == null) {
            Logger2.warn(TAG, "playTTS, but RecognizerAidl is null");
            return;
        }
        try {
            Logger2.info(TAG, "playTTS");
            recognizer.setSessionId(text);
        } catch (Exception e) {
            Logger2.error(TAG, "playTTS error: " + e);
        }
    }

    @Override
    public String handleRequest(String method, String params) {
        // Returns null both when not connected and when the remote call throws, so callers cannot
        // tell a failure from a null reply.
        if (recognizer == null) {
            Logger2.warn(TAG, "call, but RecognizerAidl is null");
            return null;
        }
        try {
            Logger2.info(TAG, "call");
            return recognizer.sendCommand(method, params);
        } catch (Exception e) {
            Logger2.error(TAG, "call error: " + e);
        }
        return null;
    }

    @Override
    public int getVoiceState() {
        if (recognizer == null) {
            Logger2.warn(TAG, "getVoiceState, but RecognizerAidl is null");
            // Returns 0 when disconnected or when the call fails, so a caller cannot tell this
            // from a remote state that is also 0.
            return 0;
        }
        try {
            Logger2.info(TAG, "getVoiceState");
            return recognizer.getVoiceState();
        } catch (Exception e) {
            Logger2.error(TAG, "getVoiceState error: " + e);
        }
        return 0;
    }

    public void bindService() {
        // The connection object is built only once. Later calls disconnect it when it is
        // connected, and otherwise connect it again with the package current at that moment.
        Intent intent = new Intent();
        intent.setAction("com.lanvenex.aiagent.voice.recognizer.bridge");
        String packageName = targetPackage;
        intent.setPackage(packageName);
        if (connection == null) {
            connection = new RecognizerServiceConnection(context);
            connection.connect(intent, Context.BIND_AUTO_CREATE);
        } else {
            // init, start and stop all call bindService while recognizer is null. If the
            // connection reports connected but asInterface gave no recognizer, the first such call
            // disconnects it and the next one connects again.
            if (connection.isConnected()) {
                connection.disconnect();
            } else {
                connection.connect(intent, Context.BIND_AUTO_CREATE);
            }
        }
    }

    private class RecognizerServiceConnection extends ServiceConnector {
        RecognizerServiceConnection(Context context) {
            super(TAG, context, 3, 30, TimeUnit.MINUTES.toMillis(5), TimeUnit.SECONDS.toMillis(6));
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            super.onServiceConnected(name, service);

            try {
                // If asInterface throws, recognizer keeps the value it held before, and the null
                // check below decides whether the replay runs.
                recognizer = VoiceRecognizerService.VoiceRecognizerStub.asInterface(service);

            } catch (Exception e) {
                Logger2.error(TAG, "IVoiceRecognizerAidl asInterface error: " + e);
            }

            if (recognizer == null) {
                return;
            }

            // The order is startRecognizer first, then resume for an active scene, then callback
            // registration. Requests from the remote side before registration do not reach
            // callbackHandler.
            if (initialized) {
                initRecognizer();
            }
            if (inVoiceScene) {
                start();
            }

            bindCallback(callbackStub);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            super.onServiceDisconnected(name);
            // Clearing recognizer turns every forwarding method into a logged no-op until the next
            // connect. The initialized and inVoiceScene flags stay, so that connect replays them.
            recognizer = null;
        }

        @Override
        public void onUnbound() {
            // Same reset as on disconnect, so a later bind starts from a null recognizer.
            recognizer = null;
        }

        @Override
        public void onRetry(int index) {

        }
    }

    @Override
    public void showFeedback(VoiceFeedback feedback) {
        if (recognizer == null) {
            Logger2.warn(TAG, "feedback, but RecognizerAidl is null");
            return;
        }
        try {
            Logger2.info(TAG, "feedback");
            recognizer.sendFeedback(feedback);
        } catch (Exception e) {
            Logger2.error(TAG, "feedback error: " + e);
        }
    }

    @Override
    public RecognizerConfig getConfig() {
        // Null before init, after release, or after setConfig(null).
        return recognizerConfig;
    }

    @Override
    public void reset() {
        if (recognizer == null) {
            Logger2.warn(TAG, "cancelVoice, but RecognizerAidl is null");
            return;
        }
        try {
            Logger2.info(TAG, "cancelVoice");
            recognizer.pause();
        } catch (Exception e) {
            Logger2.error(TAG, "cancelVoice error: " + e);
        }
    }

    @Override
    public void addListener(RecognizerCallback listener) {
        // Observers live in helper and are all dropped by release.
        helper.addObserver(listener);
    }

    @Override
    public void stopVoice() {
        if (recognizer == null) {
            Logger2.warn(TAG, "stopVoice, but RecognizerAidl is null");
            return;
        }
        try {
            Logger2.info(TAG, "stopVoice");
            recognizer.stopRecognizing();
        } catch (Exception e) {
            Logger2.error(TAG, "stopVoice error: " + e);
        }

    }

    @Override
    public void startVoice() {
        if (recognizer == null) {
            Logger2.warn(TAG, "startVoice, but RecognizerAidl is null");
            return;
        }
        try {
            Logger2.info(TAG, "startVoice");
            recognizer.cancel();
        } catch (Exception e) {
            Logger2.error(TAG, "startVoice error: " + e);
        }
    }

    @Override
    public void release() {
        // The remote release is attempted only when connected, but the local reset below always
        // runs.
        if (recognizer == null) {
            Logger2.warn(TAG, "release, but RecognizerAidl is null");
        } else {
            try {
                Logger2.info(TAG, "release");
                recognizer.release();
            } catch (Exception e) {
                Logger2.error(TAG, "release error: " + e);
            }
        }

        // inVoiceScene and the connection are left unchanged, so a later reconnect still calls
        // resume if start was the last scene call.
        initialized = false;
        recognizerConfig = null;
        helper.setVoiceEngine(null);
        helper.setCommandListener(null);
        helper.clearObservers();
    }

    @Override
    public void setOption(String key, String value) {
        if (recognizer == null) {
            Logger2.warn(TAG, "commandVoice, but RecognizerAidl is null");
            return;
        }
        try {
            Logger2.info(TAG, "commandVoice");
            recognizer.setParameter(key, value);
        } catch (Exception e) {
            Logger2.error(TAG, "commandVoice error: " + e);
        }
    }

    @Override
    public void startKws() {
        if (recognizer == null) {
            Logger2.warn(TAG, "startKws, but RecognizerAidl is null");
            return;
        }
        try {
            Logger2.info(TAG, "startKws");
            recognizer.startKws();
        } catch (Exception e) {
            Logger2.error(TAG, "startKws error: " + e);
        }
    }

    @Override
    public void stopKws() {
        if (recognizer == null) {
            Logger2.warn(TAG, "stopKws, but RecognizerAidl is null");
            return;
        }
        try {
            Logger2.info(TAG, "stopKws");
            recognizer.stopKws();
        } catch (Exception e) {
            Logger2.error(TAG, "stopKws error: " + e);
        }
    }

    @Override
    public void start() {
        // Set before the null check, so that when not connected, resume happens from
        // onServiceConnected after bindService connects.
        inVoiceScene = true;
        if (recognizer == null) {
            Logger2.warn(TAG, "enterVoiceScene, but RecognizerAidl is null");
            bindService();
            return;
        }
        try {
            Logger2.info(TAG, "enterVoiceScene");
            recognizer.resume();
        } catch (Exception e) {
            Logger2.error(TAG, "enterVoiceScene error: " + e);
        }
    }

    @Override
    public void init(Context context, RecognizerConfig recognizerConfig, VoiceUi uiController, JsonCallback commandCallback) {
        // Both arguments are checked before any field changes, so a rejected call leaves the
        // previous config and helper state in place.
        Checker.checkNotNull(context, "context");
        Checker.checkNotNull(recognizerConfig, "config");

        Logger2.info(TAG, "init");

        // Replaces the constructor's context. The connection keeps the context it was built with,
        // so this affects binding only if bindService has not created the connection yet.
        this.context = context.getApplicationContext();
        this.recognizerConfig = recognizerConfig;
        helper.setVoiceEngine(uiController);
        helper.setCommandListener(commandCallback);

        initRecognizer();
    }

    @Override
    public void stop() {
        // Cleared first, so a reconnect after this call does not replay resume. When disconnected,
        // this still triggers bindService.
        inVoiceScene = false;
        if (recognizer == null) {
            Logger2.warn(TAG, "exitVoiceScene, but RecognizerAidl is null");
            bindService();
            return;
        }
        try {
            Logger2.info(TAG, "exitVoiceScene");
            recognizer.reset();
        } catch (Exception e) {
            Logger2.error(TAG, "exitVoiceScene error: " + e);
        }
    }

    @Override
    public void removeListener(RecognizerCallback listener) {
        helper.removeObserver(listener);
    }

    @Override
    public void writeVoiceData(byte[] data) {
        if (recognizer == null) {
            Logger2.warn(TAG, "writeVoiceData, but RecognizerAidl is null");
            return;
        }
        try {
            Logger2.info(TAG, "writeVoiceData");
            recognizer.writeVoiceData(data);
        } catch (Exception e) {
            Logger2.error(TAG, "writeVoiceData error: " + e);
        }
    }

    @Override
    public void setConfig(RecognizerConfig config) {
        // Only stores the config. The remote recognizer sees it the next time initRecognizer runs,
        // on the next init or on a reconnect while initialized is set.
        this.recognizerConfig = config;
    }
}
