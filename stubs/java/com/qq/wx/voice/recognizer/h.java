// Stand-in for the WeChat voice SDK's recognizer (the SDK can't be had here). It cuts the audio it
// is given (a) into voice packages with their request args for the app to send (the app does the
// HTTP), and reads the ASR server's answers (e) into results. Audio comes from the app (r) or from
// the SDK's own recording (q), which here is the silent stand-in microphone.
package com.qq.wx.voice.recognizer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class h {
    private static final h INSTANCE = new h();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream sentence = new ByteArrayOutputStream();
    private i listener;
    private String appId;
    private String voiceId;
    private int seq;
    private boolean recording;
    private boolean lastPackageSent;

    public static h p() {
        return INSTANCE;
    }

    public void k(i listener) {
        this.listener = listener;
    }

    // debug, options, result type, partial results, timeout, saving, compression, VAD: the
    // stand-in sends raw PCM and keeps no options.
    public void l(boolean debug) {
    }

    public void i(boolean value) {
    }

    public void h(boolean value) {
    }

    public void m(int resultType) {
    }

    public void j(boolean partialResult) {
    }

    public void n(int silenceTimeoutMillis) {
    }

    public void f(boolean saveVoice) {
    }

    public void g(boolean compression) {
    }

    public void o(boolean vad) {
    }

    /** init: 0 when an app id is given, else -1. */
    public int d(Context context, String appId) {
        this.appId = appId;
        return appId == null || appId.isEmpty() ? -1 : 0;
    }

    /** start with the SDK's own recording (the silent stand-in microphone). */
    public int q() {
        return begin();
    }

    /** start with audio that the app hands in through a(). */
    public int r() {
        return begin();
    }

    private int begin() {
        if (appId == null) {
            return -1;
        }
        voiceId = UUID.randomUUID().toString().replace("-", "");
        seq = 0;
        recording = true;
        lastPackageSent = false;
        sentence.reset();
        state(VoiceRecordState.Start);
        state(VoiceRecordState.Recording);
        return 0;
    }

    /** Appends audio; each call becomes one voice package, the last one marked voice_end=1. */
    public int a(byte[] data, int offset, int length, boolean end) {
        if (!recording) {
            return -1;
        }
        byte[] chunk = new byte[length];
        System.arraycopy(data, offset, chunk, 0, length);
        sentence.write(chunk, 0, length);
        String args = "voice_id=" + voiceId + "&seq=" + (seq++) + "&appid=" + appId
                + "&voice_end=" + (end ? 1 : 0);
        if (end) {
            recording = false;
            lastPackageSent = true;
            state(VoiceRecordState.Complete);
        }
        final i l = listener;
        if (l != null) {
            handler.post(() -> l.onGetVoicePackage(chunk, args));
        }
        return 0;
    }

    /** stop: ends the sentence with an empty last package. */
    public int s() {
        return recording ? a(new byte[0], 0, 0, true) : 0;
    }

    /** cancel. */
    public int b() {
        if (recording || lastPackageSent) {
            recording = false;
            lastPackageSent = false;
            state(VoiceRecordState.Canceling);
            state(VoiceRecordState.Canceled);
        }
        return 0;
    }

    /** destroy. */
    public void c() {
        b();
        listener = null;
        appId = null;
    }

    /** The ASR server's answer to a package: {"voice_id", "res":{"sentences":[{"text"}]}, "is_end"}. */
    public void e(byte[] response) {
        final i l = listener;
        if (l == null) {
            return;
        }
        String text = "";
        boolean end = lastPackageSent;
        try {
            JSONObject json = new JSONObject(new String(response, "UTF-8"));
            if (json.optInt("ret", 0) != 0) {
                final int code = json.optInt("ret");
                handler.post(() -> l.onGetError(code));
                return;
            }
            JSONObject res = json.optJSONObject("res");
            if (res != null && res.optJSONArray("sentences") != null && res.optJSONArray("sentences").length() > 0) {
                text = res.optJSONArray("sentences").optJSONObject(0).optString("text");
            }
            end = end || json.optInt("is_end", 0) == 1;
        } catch (Exception e) {
            handler.post(() -> l.onGetError(-301));
            return;
        }
        if (end) {
            lastPackageSent = false;
        }
        final j result = new j(text, end, end ? sentence.toByteArray() : null);
        handler.post(() -> l.onGetResult(result));
    }

    private void state(final VoiceRecordState state) {
        final i l = listener;
        if (l != null) {
            handler.post(() -> l.onGetVoiceRecordState(state));
        }
    }
}
