// Stand-in for the Tencent AI Lab speech SDK's recognition service (the SDK and its speech server
// can't be had here). A session runs on commands "<prefix>.cmd.start|data|stop|cancel" and answers
// with "<prefix>.feedback.*" events; the audio it is given is counted, and as the stand-in
// microphone is silent, the final result carries no text.
package com.tencent.ai.speech.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

public class AISpeechService {
    private final String prefix;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EventListener listener;
    private String voiceId;
    private int audioBytes;

    protected AISpeechService(String prefix) {
        this.prefix = prefix;
    }

    public void registerListener(EventListener listener) {
        this.listener = listener;
    }

    public void unregisterListener() {
        listener = null;
    }

    public void send(String command, HashMap params, byte[] data) {
        AISpeechClient.getInstance().log("AISpeechService", command);
        if (command.equals(prefix + ".cmd.start")) {
            voiceId = UUID.randomUUID().toString().replace("-", "");
            audioBytes = 0;
            HashMap<String, Object> id = new HashMap<>();
            id.put("vid", voiceId);
            emit("feedback.voiceid", id, null);
            emit("feedback.started", new HashMap<>(), null);
        } else if (command.endsWith(".cmd.data") && data != null) {
            audioBytes += data.length;
        } else if (command.endsWith(".cmd.stop") && voiceId != null) {
            emit("feedback.voice.end", new HashMap<>(), null);
            HashMap<String, Object> result = new HashMap<>();
            result.put("result", "{\"vid\":\"" + voiceId + "\",\"audio_bytes\":" + audioBytes
                    + ",\"word\":[{\"text\":\"\"}]}");
            emit("feedback.final.result", result, null);
            emit("feedback.exit", new HashMap<>(), null);
            voiceId = null;
        } else if (command.endsWith(".cmd.cancel") && voiceId != null) {
            emit("feedback.exit", new HashMap<>(), null);
            voiceId = null;
        }
    }

    private void emit(final String event, final HashMap params, final byte[] data) {
        handler.post(() -> {
            EventListener l = listener;
            if (l != null) {
                l.onEvent(prefix + "." + event, params, data);
            }
        });
    }
}
