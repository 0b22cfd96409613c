// Stand-in for the Tencent AI Lab speech SDK's client (the SDK can't be had here): hands out the
// "asr" and "oneshot" services, which run on the silent stand-in microphone.
package com.tencent.ai.speech.sdk;

import android.content.Context;

import com.tencent.ai.speech.service.oneshot.AISpeechServiceOneshot;

public class AISpeechClient {
    private static final AISpeechClient INSTANCE = new AISpeechClient();
    private AISpeechLog logProxy;
    private Context context;

    public static AISpeechClient getInstance() {
        return INSTANCE;
    }

    public void setAISpeechLogProxy(AISpeechLog proxy) {
        logProxy = proxy;
    }

    void log(String tag, String message) {
        if (logProxy != null) {
            logProxy.LOG(4, tag, message);
        }
    }

    /** Returns 0 once the client is ready. */
    public int init(Context context) {
        this.context = context;
        return 0;
    }

    /** The service for a name: "asr" (streamed recognition) or "oneshot" (wake word + recognition). */
    public AISpeechService getService(String name) {
        if ("asr".equals(name)) {
            return new AISpeechService("asr");
        }
        if ("oneshot".equals(name)) {
            return new AISpeechServiceOneshot();
        }
        return null;
    }
}
