/*
 * Exposes a voice recognizer to other processes through the nested RecognizerStub and runs most
 * work on the main thread. Stub calls post Messages to this Handler, and handleMessage sends each
 * one to a private handler. Each handler acts only if the current VoiceController implements the
 * interface it needs, such as VoiceInput, KwsController, VoiceSession or DeviceVoiceRecognizer. An
 * init message must come first, because it builds the recognizer from a config plus an optional
 * window, protocol and listener. Until then, most messages do nothing. A release, posted directly
 * or when the listener binder dies, frees the recognizer. registerListener, sendCommand and
 * getVoiceState run on the calling binder thread.
 */
package com.lanvenex.aiagent.api.bridge;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import com.lanvenex.aiagent.base.binder.BinderDeathLink;
import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.utils.ThreadUtils;
import com.lanvenex.aiagent.core.IVoiceCallbackAidl;
import com.lanvenex.aiagent.core.IVoiceProtocolAidl;
import com.lanvenex.aiagent.core.KwsController;
import com.lanvenex.aiagent.core.RecognizerConfig;
import com.lanvenex.aiagent.core.VoiceFeedback;
import com.lanvenex.aiagent.core.VoiceController;
import com.lanvenex.aiagent.core.VoiceInput;
import com.lanvenex.aiagent.core.VoiceRecognizerListener;
import com.lanvenex.aiagent.core.VoiceRecognizerService;
import com.lanvenex.aiagent.core.VoiceSession;
import com.lanvenex.aiagent.core.VoiceWindowAidl;
import com.lanvenex.aiagent.device.DeviceVoiceRecognizer;
import com.lanvenex.aiagent.device.impl.DeviceCallback;
import com.lanvenex.tvagent.voice.VoiceRecognizerBuilder;

/**
 * 语音识别AIDL桥接类，处理语音识别相关操作
 */
public class VoiceRecognizerBridge extends Handler {
    /**
     * The binder object remote clients call. It holds this bridge and is handed out by getStub.
     */
    private RecognizerStub stub = new RecognizerStub(this);
    /**
     * Replaced on each init and set to null on release. invokeCommand and getVoiceState also read
     * it directly from the calling thread, not only on the main thread.
     */
    private VoiceController recognizer;
    private EngineCallback engineCallback = new EngineCallback();
    /**
     * Text held back by sendOrQueueText while no session is ready. It is sent and then cleared 50
     * ms after a voice start.
     */
    private String pendingText;
    /**
     * Set by the stub's registerListener. EngineCallback uses it to answer device requests.
     */
    private IVoiceCallbackAidl listener;
    /**
     * Set to true when a VoiceSession starts. Set back to false on voice stop and on release.
     */
    private boolean ready;
    
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Logger2.info("VoiceRecognizerAidlBridge", "binderDied");
            // Cleanup is posted rather than done here, so the recognizer is always released on the
            // main thread like every other message.
            postRelease();
        }
    };
    /**
     * Linked to the listener binder in handleInit and unlinked in handleRelease.
     */
    private BinderDeathLink deathLink = new BinderDeathLink(deathRecipient);

    public VoiceRecognizerBridge() {
        // Binding to the main looper puts every handler below on the main thread, one message at a
        // time.
        super(Looper.getMainLooper());
    }

    public void init(RecognizerConfig config, VoiceWindowAidl window, IVoiceProtocolAidl protocol,
                     VoiceRecognizerListener listener) {
        // The binders travel in the message's Bundle under fixed keys. A null argument leaves its
        // key unset, so handleInit gets a null binder and builds no proxy for it.
        Message msg = obtainMessage(MSG_init);
        Bundle data = new Bundle();
        data.putParcelable("config", config);
        if (window != null) {
            data.putBinder("window", window.asBinder());
        }
        if (protocol != null) {
            data.putBinder("protocol", protocol.asBinder());
        }
        if (listener != null) {
            data.putBinder("listener", listener.asBinder());
        }
        Logger2.info("VoiceRecognizerAidlBridge", "init config is null: " + (config == null));
        Logger2.info("VoiceRecognizerAidlBridge", "init window is null: " + (window == null));
        Logger2.info("VoiceRecognizerAidlBridge", "init protocol is null: " + (protocol == null));
        Logger2.info("VoiceRecognizerAidlBridge", "init listener is null: " + (listener == null));
        msg.setData(data);
        msg.sendToTarget();
    }

    public void sendOrQueueText(String commandText) {
        // This runs on the caller's thread, not through the queue. Example: before a voice start,
        // ready is false, so "open" is stored as pendingText and sent later. When ready is true
        // and the text is empty, the empty text replaces pendingText and the flush later skips it.
        if (!ready || TextUtils.isEmpty(commandText) || !(recognizer instanceof VoiceInput)) {
            this.pendingText = commandText;
            return;
        }
        ((VoiceInput) recognizer).setOption(commandText, null);
    }

    public void postInputText(String text) {
        obtainMessage(MSG_input_text, text).sendToTarget();
    }

    public void postRelease() {
        obtainMessage(MSG_release).sendToTarget();
    }

    public void setListener(IVoiceCallbackAidl listener) {
        this.listener = listener;
    }

    public void postStartKws() {
        obtainMessage(MSG_start_kws).sendToTarget();
    }

    public void postCancel() {
        obtainMessage(MSG_cancel).sendToTarget();
    }

    public void postStopKws() {
        obtainMessage(MSG_stop_kws).sendToTarget();
    }

    public void postCommit() {
        obtainMessage(MSG_commit).sendToTarget();
    }

    public void postVoiceData(byte[] data) {
        obtainMessage(MSG_write_voice_data, data).sendToTarget();
    }

    /**
     * Runs synchronously on the caller's thread. It returns null unless the current recognizer is
     * a DeviceVoiceRecognizer.
     */
    public String invokeCommand(String cmd, String params) {
        if (recognizer instanceof DeviceVoiceRecognizer) {
            return ((DeviceVoiceRecognizer) recognizer).queryDevice(cmd, params);
        }
        return null;
    }

    public void postFinish() {
        obtainMessage(MSG_finish).sendToTarget();
    }

    public void postTextPair(String key, String value) {
        Message msg = obtainMessage(MSG_input_pair);
        // The key and value travel as a Pair in obj; handleTextPair casts it back.
        msg.obj = new Pair<>(key, value);
        msg.sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        // Init, release, cancel, commit, finish and parameter pairs are handled here. All other
        // codes go to handleOtherMessage, which ignores any code it does not list.
        switch (msg.what) {
            case MSG_init:
                handleInit(msg);
                break;
            case MSG_release:
                handleRelease();
                break;
            case MSG_cancel:
                handleCancel();
                break;
            case MSG_commit:
                handleCommit();
                break;
            case MSG_finish:
                finishRecognition();
                break;
            case MSG_input_pair:
                handleTextPair(msg);
                break;
            default:
                handleOtherMessage(msg);
                break;
        }
    }

    private void finishRecognition() {
        // VoiceInput is checked first, so a recognizer that also implements KwsController gets
        // only the VoiceInput reset.
        if (recognizer instanceof VoiceInput) {
            ((VoiceInput) recognizer).reset();
        } else if (recognizer instanceof KwsController) {
            ((KwsController) recognizer).reset();
        }
    }

    private void handleTextPair(Message msg) {
        Pair<String, String> pair = (Pair<String, String>) msg.obj;
        if (recognizer instanceof VoiceInput) {
            ((VoiceInput) recognizer).setOption(pair.first, pair.second);
        }
    }

    public void postVoiceStart() {
        obtainMessage(MSG_voice_start).sendToTarget();
    }

    public void postVoiceStop() {
        obtainMessage(MSG_voice_stop).sendToTarget();
    }

    private void onVoiceStart() {
        // If the recognizer is not a VoiceSession, ready keeps its old value. The delayed task
        // below still clears pendingText without sending it.
        if (recognizer instanceof VoiceSession) {
            ((VoiceSession) recognizer).start();
            ready = true;
        }
        // After 50 ms, the flush checks ready and the recognizer type again. If a stop or release
        // has already cleared ready, the queued text is dropped instead of sent.
        ThreadUtils.postDelayed(new Runnable() {
            public void run() {
                if (ready && !TextUtils.isEmpty(pendingText) && (recognizer instanceof VoiceInput)) {
                    ((VoiceInput) recognizer).setOption(pendingText, null);
                }
                pendingText = null;
            }
        }, 50L);
    }

    private void onVoiceStop() {
        if (recognizer instanceof VoiceSession) {
            // ready is cleared before stopping, so sendOrQueueText starts queuing text again.
            ready = false;
            ((VoiceSession) recognizer).stop();
        }
    }

    private void handleOtherMessage(Message msg) {
        switch (msg.what) {
            case MSG_start_kws:
                handleStartKws();
                break;
            case MSG_stop_kws:
                handleStopKws();
                break;
            case MSG_write_voice_data:
                handleVoiceData(msg);
                break;
            case MSG_feedback:
                handleFeedback(msg);
                break;
            case MSG_input_text:
                handleText(msg);
                break;
            case MSG_voice_start:
                onVoiceStart();
                break;
            case MSG_voice_stop:
                onVoiceStop();
                break;
        }
    }

    public void postFeedback(VoiceFeedback feedback) {
        obtainMessage(MSG_feedback, feedback).sendToTarget();
    }

    public RecognizerStub getStub() {
        return stub;
    }

    public int getVoiceState() {
        // The local copy keeps the instanceof check and the call on the same object, even if
        // another thread replaces the field in between. It returns 0 when there is no
        // DeviceVoiceRecognizer.
        VoiceController current = recognizer;
        if (current instanceof DeviceVoiceRecognizer) {
            return current.getVoiceState();
        }
        return 0;
    }

    private void handleStartKws() {
        if (recognizer instanceof KwsController) {
            ((KwsController) recognizer).startKws();
        }
    }

    /**
     * The stub's cancel call arrives here and calls startVoice on a VoiceInput recognizer.
     */
    private void handleCancel() {
        if (recognizer instanceof VoiceInput) {
            ((VoiceInput) recognizer).startVoice();
        }
    }

    private void handleStopKws() {
        if (recognizer instanceof KwsController) {
            ((KwsController) recognizer).stopKws();
        }
    }

    /**
     * The stub's stopRecognizing call arrives here and calls stopVoice.
     */
    private void handleCommit() {
        if (recognizer instanceof VoiceInput) {
            ((VoiceInput) recognizer).stopVoice();
        }
    }

    private void handleVoiceData(Message msg) {
        if (recognizer instanceof VoiceInput) {
            ((VoiceInput) recognizer).writeVoiceData((byte[]) msg.obj);
        }
    }

    private void handleFeedback(Message msg) {
        if (recognizer != null) {
            recognizer.showFeedback((VoiceFeedback) msg.obj);
        }
    }

    private void handleText(Message msg) {
        if (recognizer != null) {
            // The stub's setSessionId call arrives here, and its string is passed to playTts.
            recognizer.playTts((String) msg.obj);
        }
    }

    /**
     * Turns each binder present in the Bundle into its AIDL interface and wraps it in the matching
     * proxy. Only the listener binder gets a death link. The proxies then go to the builder, and
     * the result becomes the new recognizer.
     */
    private void handleInit(Message msg) {
        Bundle data = msg.getData();
        RecognizerConfig config = data.getParcelable("config");

        VoiceWindowAidl windowAidl = null;
        FeedbackWindowProxy windowProxy = null;
        IBinder windowBinder = data.getBinder("window");
        if (windowBinder != null) {
            windowAidl = VoiceWindowAidl.Stub.asInterface(windowBinder);
            windowProxy = new FeedbackWindowProxy(windowAidl);
        }

        IVoiceProtocolAidl protocolAidl = null;
        VoiceProtocolProxy protocolProxy = null;
        IBinder protocolBinder = data.getBinder("protocol");
        if (protocolBinder != null) {
            Logger2.info("VoiceRecognizerAidlBridge", "VoiceProtocolAidlProxy init");
            protocolAidl = IVoiceProtocolAidl.Stub.asInterface(protocolBinder);
            protocolProxy = new VoiceProtocolProxy(protocolAidl);
        }

        VoiceRecognizerListener listenerAidl = null;
        RecognizerListenerProxy listenerProxy = null;
        IBinder listenerBinder = data.getBinder("listener");
        if (listenerBinder != null) {
            deathLink.linkToDeath(listenerBinder);
            listenerAidl = VoiceRecognizerListener.VoiceRecognizerListenerStub.asInterface(listenerBinder);
            listenerProxy = new RecognizerListenerProxy(listenerAidl);
        }

        Logger2.info("VoiceRecognizerAidlBridge", "MSG_init config is null: " + (config == null));
        Logger2.info("VoiceRecognizerAidlBridge", "MSG_init window is null: " + (windowAidl == null));
        Logger2.info("VoiceRecognizerAidlBridge", "MSG_init protocol is null: " + (protocolAidl == null));
        Logger2.info("VoiceRecognizerAidlBridge", "MSG_init listener is null: " + (listenerAidl == null));

        // The old recognizer is released before the new one is built, so two never exist at once.
        // ready and pendingText are not reset here.
        if (recognizer != null) {
            recognizer.release();
            recognizer = null;
        }
        VoiceController newRecognizer = VoiceRecognizerBuilder.create(AppContextHolder.getAppContext(), config, windowProxy,
                protocolProxy);
        // If the builder returns null, recognizer stays null and later messages do nothing.
        // listenerProxy is passed on even when it is null.
        if (newRecognizer != null) {
            newRecognizer.addListener(listenerProxy);
            recognizer = newRecognizer;
            // This must follow the assignment above, because attachCallback acts on the recognizer
            // field.
            attachCallback(engineCallback);
        }
    }

    private void handleRelease() {
        Logger2.info("VoiceRecognizerAidlBridge", "MSG_release");
        deathLink.unlinkToDeath();
        // Detached while recognizer is still set, because attachCallback acts on the field. After
        // the null assignment below, this call would do nothing.
        attachCallback(null);
        ready = false;
        if (recognizer != null) {
            recognizer.release();
        }
        recognizer = null;
    }

    private void attachCallback(DeviceCallback callback) {
        if (recognizer instanceof DeviceVoiceRecognizer) {
            ((DeviceVoiceRecognizer) recognizer).setDeviceCallback(callback);
        }
    }

    /**
     * Message codes for the post methods; each handler is chosen from these values.
     */
    private static final int MSG_init = 0;
    private static final int MSG_release = 1;
    private static final int MSG_cancel = 2;
    private static final int MSG_commit = 3;
    private static final int MSG_finish = 4;
    private static final int MSG_input_pair = 5;
    private static final int MSG_write_voice_data = 6;
    private static final int MSG_start_kws = 7;
    private static final int MSG_stop_kws = 8;
    private static final int MSG_input_text = 9;
    private static final int MSG_feedback = 10;
    private static final int MSG_voice_start = 11;
    private static final int MSG_voice_stop = 12;

    /**
     * Remote entry point. Most methods post a message and return at once, so their effects happen
     * later on the main thread. Some map to differently named actions: pause posts finish (reset),
     * resume posts voice start, reset posts voice stop, and setSessionId posts the text that is
     * spoken.
     */
    public static class RecognizerStub extends VoiceRecognizerService.VoiceRecognizerStub {
        private VoiceRecognizerBridge owner;

        RecognizerStub(VoiceRecognizerBridge rvbBridge) {
            this.owner = rvbBridge;
        }

        @Override
        public void registerListener(IVoiceCallbackAidl listener) throws RemoteException {
            owner.setListener(listener);
        }

        @Override
        public void pause() {
            owner.postFinish();
        }

        @Override
        public void startRecognizer(RecognizerConfig config, VoiceWindowAidl window, IVoiceProtocolAidl protocol,
                                    VoiceRecognizerListener listener) {
            owner.init(config, window, protocol, listener);
        }

        @Override
        public void setSessionId(String text) {
            owner.postInputText(text);
        }

        @Override
        public String sendCommand(String cmd, String params) throws RemoteException {
            return owner.invokeCommand(cmd, params);
        }

        @Override
        public int getVoiceState() throws RemoteException {
            return owner.getVoiceState();
        }

        @Override
        public void sendFeedback(VoiceFeedback feedback) {
            owner.postFeedback(feedback);
        }

        @Override
        public void stopRecognizing() {
            owner.postCommit();
        }

        @Override
        public void cancel() {
            owner.postCancel();
        }

        @Override
        public void release() {
            owner.postRelease();
        }

        @Override
        public void startKws() {
            owner.postStartKws();
        }

        @Override
        public void stopKws() {
            owner.postStopKws();
        }

        @Override
        public void resume() {
            owner.postVoiceStart();
        }

        @Override
        public void reset() {
            owner.postVoiceStop();
        }

        @Override
        public void writeVoiceData(byte[] data) {
            owner.postVoiceData(data);
        }

        @Override
        public void setParameter(String key, String value) {
            owner.postTextPair(key, value);
        }
    }

    /**
     * Set as the device callback on a DeviceVoiceRecognizer. It answers each engine request by
     * asking the registered remote listener. It returns null when no listener is registered or the
     * remote call throws.
     */
    private class EngineCallback implements DeviceCallback {
        @Override
        public String request(String method, String params) {
            Logger2.info("VoiceRecognizerAidlBridge", "onCallback: method=" + method + ", params=" + params);
            if (listener != null) {
                try {
                    Logger2.info("VoiceRecognizerAidlBridge", "call onCallback");
                    return listener.onRequest(method, params);
                } catch (Exception e) {
                    Logger2.error("VoiceRecognizerAidlBridge", "onCallback err: " + e);
                }
            }
            return null;
        }
    }
}
