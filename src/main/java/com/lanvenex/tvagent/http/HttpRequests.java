/*
 * Static entry points that build one typed request and hand it to the global manager from
 * GlobalManagerProxy. Each request* helper builds its request inside a task passed to
 * ThreadUtils.execute. It wraps the ResponseCallback in a CallbackAdapter so it fits the manager's
 * RequestCallback, then sends through sendWithCallback. sendWithListener does the same wrapping
 * without going through ThreadUtils. Results and errors reach the caller through
 * ResponseCallback.onResponse and onError.
 */
package com.lanvenex.tvagent.http;

import com.lanvenex.aiagent.base.net.GlobalManagerProxy;
import com.lanvenex.aiagent.base.utils.ThreadUtils;
import com.lanvenex.tvagent.util.guid.GuidRequest;
import com.lanvenex.tvagent.voice.tts.TtsResult;
import com.tencent.qqlive.core.RequestCallback;
import com.tencent.qqlive.core.BaseRequest;

import org.json.JSONObject;

public class HttpRequests {
    /**
     * The adapter's type parameter matches the request's, so the callback receives the T produced
     * by the request's parse step.
     */
    public static <T> void sendWithListener(BaseRequest<T> request, ResponseCallback<T> callback) {
        GlobalManagerProxy.getGlobalManager().sendRequest(request, new CallbackAdapter<>(callback));
    }

    /**
     * Passes the callback straight through without adapting it; the request* helpers call this
     * after wrapping.
     */
    public static <T> void sendWithCallback(BaseRequest<T> req, RequestCallback<T> callback) {
        GlobalManagerProxy.getGlobalManager().sendRequest(req, callback);
    }

    public static void requestById(int requestId, ResponseCallback<String> callback) {
        ThreadUtils.execute(() -> {
            // Raw BaseRequest and CallbackAdapter types drop the generic check, so nothing at
            // compile time ties the callback's type to the request's result type; each helper
            // below keeps that pairing by hand.
            BaseRequest request = new AutoTestHotSampleRequest(requestId);
            CallbackAdapter callbackAdapter = new CallbackAdapter(callback);
            sendWithCallback(request, callbackAdapter);
        });
    }

    public static void requestJson(String name, ResponseCallback<JSONObject> callback) {
        ThreadUtils.execute(() -> {
            BaseRequest request = new ConfigRequest(name);
            CallbackAdapter callbackAdapter = new CallbackAdapter(callback);
            sendWithCallback(request, callbackAdapter);
        });
    }

    public static void requestText(String result, ResponseCallback<String> callback) {
        ThreadUtils.execute(() -> {
            BaseRequest request = new DailyAutoTestRequest(result);
            CallbackAdapter callbackAdapter = new CallbackAdapter(callback);
            sendWithCallback(request, callbackAdapter);
        });
    }

    public static void requestGuid(GuidRequest guidRequest, ResponseCallback<String> callback) {
        ThreadUtils.execute(() -> {
            BaseRequest request = new com.lanvenex.tvagent.http.GuidRequest(guidRequest);
            CallbackAdapter callbackAdapter = new CallbackAdapter(callback);
            sendWithCallback(request, callbackAdapter);
        });
    }

    public static void requestHttpDns(String domain, ResponseCallback<String> listener) {
        ThreadUtils.execute(() -> {
            // HttpDnsRequest delivers the decoded reply body as a String, which matches the
            // listener's type.
            BaseRequest request = new HttpDnsRequest(domain);
            CallbackAdapter callbackAdapter = new CallbackAdapter(listener);
            sendWithCallback(request, callbackAdapter);
        });
    }

    public static void requestTts(String id, String text, String audioSource, String audioFromat, int volume, ResponseCallback<TtsResult> callback) {
        ThreadUtils.execute(() -> {
            // A zero volume leaves the vol parameter out of TtsRequest's URL. The callback gets a
            // TtsResult holding the parsed header fields and audio bytes.
            BaseRequest ttsRequest = new TtsRequest(id, text, audioSource, audioFromat, volume);
            CallbackAdapter callbackAdapter = new CallbackAdapter(callback);
            sendWithCallback(ttsRequest, callbackAdapter);
        });
    }

    public static void requestVoice(String url, byte[] byteData, byte[] sceneData, boolean encrypt, ResponseCallback<String> callback) {
        ThreadUtils.execute(() -> {
            // VoiceRequest builds its body and query in its constructor, so the arrays are read
            // when this task runs.
            BaseRequest voiceRequest = new VoiceRequest(url, byteData, sceneData, encrypt);
            CallbackAdapter callbackAdapter = new CallbackAdapter(callback);
            sendWithCallback(voiceRequest, callbackAdapter);
        });
    }
}
