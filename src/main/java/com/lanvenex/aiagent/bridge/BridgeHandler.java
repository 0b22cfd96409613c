/*
 * Bridges binder callbacks from a voice service onto the main thread. Its Stub inner classes for
 * recognition events, UI control and the JSON protocol pack each call's arguments into a Message,
 * as Bundle data or obj, and send it to this handler; handleMessage then routes it either to the
 * single VoiceUi or to every registered RecognizerCallback. The UI stub exists only while a
 * VoiceUi is set and the protocol stub only while a JsonCallback is set, so setVoiceEngine and
 * setCommandListener must run before getUiController or getCommandCallback return non-null.
 */
package com.lanvenex.aiagent.bridge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvenex.aiagent.core.IVoiceProtocolAidl;
import com.lanvenex.aiagent.core.JsonCallback;
import com.lanvenex.aiagent.core.RecognizerCallback;
import com.lanvenex.aiagent.core.VoiceRecognizerListener;
import com.lanvenex.aiagent.core.VoiceUi;
import com.lanvenex.aiagent.core.VoiceWindowAidl;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

class BridgeHandler extends Handler {

    private IVoiceProtocolAidl commandCallback;
    private VoiceWindowAidl uiController;
    /**
     * Target of every UI message; while null, those messages are dropped by their dispatch
     * methods.
     */
    private VoiceUi voiceEngine;
    /**
     * Created eagerly and never replaced, unlike the other two stubs.
     */
    private VoiceRecognizerListener recognitionCallback = new RecognitionEventCallback();
    /**
     * Every access locks the list itself, and dispatch holds that lock while calling each
     * observer.
     */
    private final List<RecognizerCallback> observers = new LinkedList<>();
    /**
     * Read at dispatch time, so a listener set after a command was queued still receives it.
     */
    private JsonCallback commandListener;

    BridgeHandler() {
        // Bound to the main looper, so handleMessage and every dispatch method run on the main
        // thread whichever thread sends the message.
        super(Looper.getMainLooper());
    }

    private class RecognitionEventCallback extends VoiceRecognizerListener.VoiceRecognizerListenerStub {

        /**
         * Set by onSpeech. It makes the next onMessage be dropped once, so a message that
         * follows a speech result is not delivered as extra speech.
         */
        private boolean finalSent;

        @Override
        public void onSpeech(String vid, String speech, boolean isFinal) {
            // Set even when isFinal is false, so any onSpeech suppresses the next onMessage.
            finalSent = true;
            Bundle b = new Bundle();
            b.putString("vid", vid);
            b.putString("speech", speech);
            b.putBoolean("isFinal", isFinal);
            Message msg = obtainMessage(MSG_SPEECH);
            msg.setData(b);
            msg.sendToTarget();
        }

        @Override
        public void onMessage(String vid, String msg) {
            // Example: onSpeech followed by two onMessage calls delivers the speech and only the
            // second message.
            if (finalSent) {
                finalSent = false;
                return;
            }
            Bundle b = new Bundle();
            b.putString("vid", vid);
            // Sent as MSG_SPEECH under the "speech" key with no isFinal entry, so dispatchSpeech
            // reads isFinal as false.
            b.putString("speech", msg);
            Message m = obtainMessage(MSG_SPEECH);
            m.setData(b);
            m.sendToTarget();
        }

        @Override
        public void onError(String vid, int err, String errMsg) {
            Bundle b = new Bundle();
            b.putString("vid", vid);
            b.putInt("errCode", err);
            b.putString("errMsg", errMsg);
            // Errors go to the observers, not to the VoiceUi.
            Message msg = obtainMessage(MSG_ERROR);
            msg.setData(b);
            msg.sendToTarget();
        }

        @Override
        public void onFeedback(String vid, String feedback, String[] nextPrompt) {
            Bundle b = new Bundle();
            b.putString("vid", vid);
            b.putString("feedback", feedback);
            b.putStringArray("nextPrompt", nextPrompt);
            Message msg = obtainMessage(MSG_FEEDBACK);
            msg.setData(b);
            msg.sendToTarget();
        }

        @Override
        public void onStateChanged(String vid, int oldState, int newState) {
            Bundle b = new Bundle();
            b.putString("vid", vid);
            b.putInt("oldState", oldState);
            b.putInt("newState", newState);
            Message msg = obtainMessage(MSG_STATE_CHANGED);
            msg.setData(b);
            msg.sendToTarget();
        }
    }

    private class UiControllerCallback extends VoiceWindowAidl.Stub {

        @Override
        public void showSuggestions(CharSequence title, String[] contents) {
            // Two values travel in a Bundle; single-argument calls such as showText use msg.obj
            // instead.
            Message m = obtainMessage(MSG_TITLE_CONTENTS);
            Bundle b = new Bundle();
            b.putCharSequence("title", title);
            b.putStringArray("contents", contents);
            m.setData(b);
            m.sendToTarget();
        }


        @Override
        public void setMuted(boolean muted) {
            // The boolean is autoboxed into msg.obj and unboxed in dispatchMicFlag, which passes
            // it to setVisible unchanged.
            Message msg = obtainMessage(MSG_MIC_FLAG, muted);
            msg.sendToTarget();
        }

        @Override
        public void showText(String text) {
            obtainMessage(MSG_TEXT, text).sendToTarget();
        }

        @Override
        public void setListening(boolean listening) {
            obtainMessage(MSG_LISTENING, listening).sendToTarget();
        }

        @Override
        public boolean isShowing() {
            // Answered directly on the calling thread rather than through the message queue, so it
            // reflects voiceEngine at call time and gives false when none is set.
            if (voiceEngine != null) {
                return voiceEngine.isShowing();
            }
            return false;
        }

        @Override
        public void pause() {
            obtainMessage(MSG_PAUSE).sendToTarget();
        }

        @Override
        public void release() {
            obtainMessage(MSG_RELEASE).sendToTarget();
        }

        @Override
        public void showFeedback(String feedback, boolean showLoading, long holdTimeMillis) {
            // The Bundle keys here must match the ones dispatchShowFeedback reads; holdTime is
            // stored as a long and read back with getLong.
            Bundle b = new Bundle();
            b.putString("feedback", feedback);
            b.putBoolean("showLoading", showLoading);
            b.putLong("holdTime", holdTimeMillis);
            Message msg = obtainMessage(MSG_FEEDBACK_INFO);
            msg.setData(b);
            msg.sendToTarget();
        }

        @Override
        public void stop() {
            obtainMessage(MSG_STOP).sendToTarget();
        }

    }

    private void dispatchPause() {
        if (voiceEngine != null) {
            // MSG_PAUSE hides the UI rather than stopping or releasing it.
            voiceEngine.hide();
        }
    }

    private void dispatchCommand(Message msg) {
        if (commandListener != null) {
            // msg.obj is the JSONObject already parsed in CommandJsonCallback.
            commandListener.onJsonResult((JSONObject) msg.obj);
        }
    }

    private void dispatchRelease() {
        if (voiceEngine != null) {
            voiceEngine.release();
        }
    }

    private void dispatchListening(Message msg) {
        if (voiceEngine != null) {
            voiceEngine.setListening((boolean) msg.obj);
        }
    }

    private void dispatchMicFlag(Message msg) {
        if (voiceEngine != null) {
            voiceEngine.setVisible((boolean) msg.obj);
        }
    }

    private void dispatchText(Message msg) {
        if (voiceEngine != null) {
            voiceEngine.showHint((String) msg.obj, false);
        }
    }

    private void dispatchStop() {
        if (voiceEngine != null) {
            voiceEngine.stop();
        }
    }

    private void dispatchError(Message msg) {
        Bundle b = msg.getData();
        String vid = b.getString("vid");
        int errCode = b.getInt("errCode");
        String errMsg = b.getString("errMsg");
        // Bundle values are copied out first, then each observer is notified in registration order
        // while the list lock is held.
        synchronized (observers) {
            for (RecognizerCallback observer : observers) {
                observer.onError(vid, errCode, errMsg);
            }
        }
    }

    private void dispatchFeedback(Message msg) {
        Bundle b = msg.getData();
        String vid = b.getString("vid");
        String feedback = b.getString("feedback");
        String[] nextPrompts = b.getStringArray("nextPrompt");
        synchronized (observers) {
            for (RecognizerCallback observer : observers) {
                observer.onFeedback(vid, feedback, nextPrompts);
            }
        }
    }

    private void dispatchSpeech(Message msg) {
        Bundle b = msg.getData();
        String vid = b.getString("vid");
        String speech = b.getString("speech");
        boolean isFinal = b.getBoolean("isFinal");
        synchronized (observers) {
            for (RecognizerCallback observer : observers) {
                observer.onSpeech(vid, speech, isFinal);
            }
        }
    }

    private void dispatchStateChanged(Message msg) {
        Bundle b = msg.getData();
        String vid = b.getString("vid");
        int oldState = b.getInt("oldState");
        int newState = b.getInt("newState");
        synchronized (observers) {
            for (RecognizerCallback observer : observers) {
                observer.onStateChanged(vid, oldState, newState);
            }
        }
    }

    private void dispatchShowFeedback(Message msg) {
        // Messages that arrive while no VoiceUi is set are dropped, not kept for later.
        if (voiceEngine == null) {
            return;
        }
        Bundle b = msg.getData();
        String feedback = b.getString("feedback");
        boolean showLoading = b.getBoolean("showLoading");
        long holdTimeMillis = b.getLong("holdTime");
        voiceEngine.showFeedback(feedback, showLoading, holdTimeMillis);
    }

    private void dispatchTitleContents(Message msg) {
        if (voiceEngine == null) {
            return;
        }
        final Bundle b = msg.getData();
        CharSequence title = b.getCharSequence("title");
        String[] values = b.getStringArray("contents");
        voiceEngine.showSuggestions(title, values);
    }

    @Override
    public void handleMessage(Message msg) {
        // Each case maps one stub call to its dispatch method; unknown what values are ignored.
        switch (msg.what) {
            case MSG_COMMAND:
                dispatchCommand(msg);
                break;

            case MSG_LISTENING:
                dispatchListening(msg);
                break;

            case MSG_MIC_FLAG:
                dispatchMicFlag(msg);
                break;

            case MSG_TITLE_CONTENTS:
                dispatchTitleContents(msg);
                break;

            case MSG_FEEDBACK:
                dispatchFeedback(msg);
                break;

            case MSG_ERROR:
                dispatchError(msg);
                break;

            case MSG_STOP:
                dispatchStop();
                break;

            case MSG_SPEECH:
                dispatchSpeech(msg);
                break;

            case MSG_STATE_CHANGED:
                dispatchStateChanged(msg);
                break;

            case MSG_FEEDBACK_INFO:
                dispatchShowFeedback(msg);
                break;

            case MSG_TEXT:
                dispatchText(msg);
                break;

            case MSG_RELEASE:
                dispatchRelease();
                break;

            case MSG_PAUSE:
                dispatchPause();
                break;

            default:
                break;
        }
    }

    public IVoiceProtocolAidl getCommandCallback() {
        return commandCallback;
    }

    public void clearObservers() {
        synchronized (observers) {
            observers.clear();
        }
    }

    /**
     * Null and duplicate registrations are ignored, so each observer is notified once per event.
     */
    public void addObserver(RecognizerCallback cb) {
        if (cb == null) {
            return;
        }
        synchronized (observers) {
            if (!observers.contains(cb)) {
                observers.add(cb);
            }
        }
    }

    /**
     * Null is ignored; removing an unregistered observer does nothing.
     */
    public void removeObserver(RecognizerCallback cb) {
        if (cb == null) {
            return;
        }
        synchronized (observers) {
            observers.remove(cb);
        }
    }

    public VoiceRecognizerListener getRecognitionCallback() {
        return recognitionCallback;
    }

    public VoiceWindowAidl getUiController() {
        return uiController;
    }

    /**
     * Each non-null listener gets a new protocol stub, so a binder object handed out earlier by
     * getCommandCallback is no longer the one returned; that older stub still posts to this
     * handler and reaches whichever listener is current.
     */
    public void setCommandListener(JsonCallback cb) {
        this.commandListener = cb;
        if (cb != null) {
            commandCallback = new CommandJsonCallback();
        } else {
            commandCallback = null;
        }
    }

    /**
     * Likewise each non-null engine gets a new UiControllerCallback; earlier stubs keep posting
     * and drive the engine that is current when their message is handled.
     */
    public void setVoiceEngine(VoiceUi voiceEngine) {
        this.voiceEngine = voiceEngine;
        if (voiceEngine != null) {
            uiController = new UiControllerCallback();
        } else {
            uiController = null;
        }
    }

    private class CommandJsonCallback extends IVoiceProtocolAidl.Stub {

        @Override
        public void sendProtocol(String data) {
            try {
                // Parsed on the caller's thread before queuing; malformed data prints a stack
                // trace and is dropped, so the listener only ever sees parsed objects.
                JSONObject json = new JSONObject(data);
                obtainMessage(MSG_COMMAND, json).sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * These what codes only need to be distinct within this handler, since handleMessage is the
     * only place that matches them.
     */
    private static final int MSG_TEXT = 4;
    private static final int MSG_RELEASE = 9;
    private static final int MSG_PAUSE = 8;
    private static final int MSG_COMMAND = 1;
    private static final int MSG_LISTENING = 2;
    private static final int MSG_TITLE_CONTENTS = 3;
    private static final int MSG_FEEDBACK_INFO = 5;
    private static final int MSG_MIC_FLAG = 6;
    private static final int MSG_STOP = 7;
    private static final int MSG_SPEECH = 12;
    private static final int MSG_STATE_CHANGED = 11;
    private static final int MSG_FEEDBACK = 13;
    private static final int MSG_ERROR = 14;
}
