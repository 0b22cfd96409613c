/*
 * Runs one text-to-speech request at a time: each play call cancels the previous listener, request
 * and player, then asks HttpRequests for audio and hands the result to a TtsPlayer. Three static
 * holders keep the current listener, request callback and player so cancelAll can reach them.
 * Caller events pass through TtsPlayListener, which forwards them via ThreadUtils.post, while
 * TtsRequestCallback chooses between playing the response and falling back to a bundled asset.
 * isTtsEnabled returns false here, so the public play methods, which check it, finish with -12008
 * before any request is sent.
 */
package com.lanvenex.tvagent.voice.tts;

import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.ThreadUtils;
import com.lanvenex.aiagent.base.utils.WeakHolder;
import com.lanvenex.aiagent.core.ErrorMessages;
import com.lanvenex.aiagent.core.RecognitionCallback;
import com.lanvenex.tvagent.http.HttpRequests;
import com.lanvenex.tvagent.http.ResponseCallback;
import com.lanvenex.tvagent.media.audio.AudioPlayerConfig;
import com.lanvenex.tvagent.stat.StatUtil;
import com.lanvenex.tvagent.voice.feedback.FeedbackConfig;
import com.tencent.qqlive.core.RespErrorData;

import java.util.HashMap;
import java.util.UUID;

public class TtsUtils {

    static void releasePlayer() {
        releaseTtsPlayer();
    }

    private static final WeakHolder<TtsRequestCallback> requestQueue = new WeakHolder<>();
    private static final WeakHolder<TtsPlayer> playerQueue = new WeakHolder<>();
    private static final WeakHolder<TtsPlayListener> listenerQueue = new WeakHolder<>();

    private static void cancelListener() {
        TtsPlayListener ttsListener = listenerQueue.takeRef();
        if (ttsListener != null) {
            Logger2.info("TTSUtils", "do cancel ttsListener");
            ttsListener.cancelPlayback();
        }
    }

    private static void releaseTtsPlayer() {
        TtsPlayer ttsPlayer = playerQueue.takeRef();
        if (ttsPlayer != null) {
            Logger2.info("TTSUtils", "do release ttsPlayer");
            ttsPlayer.release();
        }
    }

    private static void cancelResponse() {
        TtsRequestCallback ttsResponse = requestQueue.takeRef();
        if (ttsResponse != null) {
            Logger2.info("TTSUtils", "do cancel ttsResponse");
            ttsResponse.cancelled = true;
        }
    }

    /**
     * The previous caller's callback is sent -12007 first, then the pending response is flagged so
     * it starts nothing, then any playing player is released, which drops its callback and stops
     * its audio.
     */
    public static void cancelAll() {
        cancelListener();
        cancelResponse();
        releaseTtsPlayer();
    }

    /**
     * Stats state shared across calls: lastRequestTime is set after each request is sent,
     * ttsSource and lastFormat on each play call, and lastFormat again when a response arrives.
     */
    private static long lastRequestTime = 0;
    private static String ttsSource = "";
    private static String lastFormat = "";
    /**
     * vreqt is the time since the last request was sent; sent at 1000 ms and completed at 2500 ms
     * gives 1500. For calls that end before sending, such as empty text, it counts from the
     * previous request, or from 0 if none was sent.
     */
    public static void reportTtsStat(String ttsId, String text, int errorCode, String errorMsg) {
        long timestamp = System.currentTimeMillis();
        long costTime = timestamp - lastRequestTime;
        HashMap<String, String> params = new HashMap<>();
        params.put("ttsid", ttsId);
        params.put("vt", String.valueOf(timestamp));
        params.put("vtxt", text);
        params.put("vrole", ttsSource);
        params.put("verr", String.valueOf(errorCode));
        params.put("vemsg", errorMsg);
        params.put("vreqt", String.valueOf(costTime));
        params.put("vafmt", lastFormat);

        StatUtil.reportDTEvent("ott_voice_tech", "ott_voice_tts", params);
    }

    /**
     * Adapts events for the caller: onPlayStart is the "playback started" signal and
     * onPlayComplete the completion. Every completion is also reported to stats.
     */
    private static class TtsPlayListener implements RecognitionCallback {

        private String ttsId;
        private String text;
        private RecognitionCallback callback;

        TtsPlayListener(String ttsId, String text, RecognitionCallback callback) {
            this.ttsId = ttsId;
            this.text = text;
            this.callback = callback;
        }

        /**
         * Used only by cancelPlayback; unlike onPlayComplete it reaches the caller without a stats
         * report.
         */
        private void completeWithError() {
            if (callback != null) {
                callback.onPlayComplete(ttsId, text, -12007, ErrorMessages.getMessage(-12007));
            }
            callback = null;
        }

        /**
         * Clearing callback makes the first completion the only one the caller hears; later ones,
         * including a cancel, are dropped.
         */
        private void forwardComplete(String ttsId, String text, int errorCode, String errorMessage) {
            if (callback != null) {
                callback.onPlayComplete(ttsId, text, errorCode, errorMessage);
            }
            callback = null;
        }

        private void forwardStart(String ttsId, String text) {
            if (callback != null) {
                callback.onPlayStart(ttsId, text);
            }
        }

        @Override
        public void onPlayComplete(String ttsId, String text, int errorCode, String errorMessage) {
            // The stats report runs on the calling thread straight away, while the caller hears of
            // the completion only when the posted forward runs.
            ThreadUtils.post(() -> forwardComplete(ttsId, text, errorCode, errorMessage));
            Logger2.info("TTSUtils", "onPlayComplete");
            TtsUtils.reportTtsStat(ttsId, text, errorCode, errorMessage);
        }

        @Override
        public void onPlayStart(String ttsId, String text) {
            ThreadUtils.post(() -> forwardStart(ttsId, text));
            Logger2.info("TTSUtils", "onPlayStart");
        }

        public void cancelPlayback() {
            ThreadUtils.post(() -> completeWithError());
        }
    }

    private static class TtsRequestCallback implements ResponseCallback<TtsResult> {

        String ttsId;
        String text;
        String presetAssetName;
        RecognitionCallback callback;
        /**
         * Set by cancelResponse; once set, both response paths return early, so a superseded
         * request never starts a player or reports to its caller.
         */
        boolean cancelled;

        TtsRequestCallback(String ttsId, String text, String presetAssetName, RecognitionCallback callback) {
            this.ttsId = ttsId;
            this.text = text;
            this.presetAssetName = presetAssetName;
            this.callback = callback;
        }

        @Override
        public void onError(RespErrorData error) {
            Logger2.error("TTSUtils", "requestTTS onFailure: " + error);

            if (cancelled) {
                return;
            }

            // On a failed request, a preset asset mapped for this text is played instead, with the
            // same listener so its outcome is still reported; without one the caller gets -12003.
            if (!TextUtils.isEmpty(presetAssetName)) {
                releasePlayer();
                Logger2.info("TTSUtils", "TTSPlayer play presetAssetName");
                TtsResult ttsResult = new TtsResult();
                ttsResult.assetName = presetAssetName;
                playerQueue.replaceRef(new TtsPlayer(ttsResult, callback)).start();
            } else {
                if (callback != null) {
                    callback.onPlayComplete(ttsId, text, -12003, ErrorMessages.getMessage(-12003));
                }
            }
        }

        @Override
        public void onResponse(TtsResult tts, boolean isCached) {
            Logger2.info("TTSUtils", "requestTTS onSuccess");
            if (cancelled) {
                return;
            }
            // A null result starts nothing and sends no completion. Otherwise any current player
            // is released before the new one takes its place in the holder.
            if (tts != null) {
                releasePlayer();
                Logger2.info("TTSUtils", "TTSPlayer play");
                lastFormat = tts.getFormatName();
                playerQueue.replaceRef(new TtsPlayer(tts, callback)).start();
            }
        }
    }

    private static void playTtsInternal(String text,
                                        String ttsSource,
                                        String presetAssetName,
                                        RecognitionCallback callback,
                                        boolean needCheckEnabled) {

        cancelAll();

        String ttsId = UUID.randomUUID().toString();
        // onPlayStart is sent as soon as the listener exists, before the enabled and empty-text
        // checks, so callers get a start even for calls that end at once with an error.
        TtsPlayListener ttsListener = listenerQueue.replaceRef(new TtsPlayListener(ttsId, text, callback));
        if (ttsListener != null) {
            ttsListener.onPlayStart(ttsId, text);
        }

        TtsUtils.ttsSource = ttsSource;
        lastFormat = "";

        if (needCheckEnabled && !isTtsEnabled()) {
            Logger2.warn("TTSUtils", "playTTSInternal, tts is disabled");
            if (ttsListener != null) {
                ttsListener.onPlayComplete(ttsId, text, -12008, ErrorMessages.getMessage(-12008));
            }
            return ;
        }

        if (TextUtils.isEmpty(text)) {
            Logger2.warn("TTSUtils", "playTTSInternal, text is empty");
            if (ttsListener != null) {
                ttsListener.onPlayComplete(ttsId, text, -12001, ErrorMessages.getMessage(-12001));
            }
            return ;
        }

        String format = AudioPlayerConfig.getTtsAudioFormat();
        int ttsVolumeGain = AudioPlayerConfig.getTtsVolumeGain();
        Logger2.info("TTSUtils", "playTTSInternal text=" + text
                + " ttsSource=" + ttsSource
                + " presetAssetName=" + presetAssetName
                + " format=" + format
                + " gain=" + ttsVolumeGain);

        // The request callback reports to the listener rather than to the caller, so every later
        // outcome, player or fallback, goes through the same forward-once and stats path.
        TtsRequestCallback ttsResponse = requestQueue.replaceRef(new TtsRequestCallback(ttsId, text, presetAssetName, ttsListener));
        HttpRequests.requestTts(ttsId, text, ttsSource, format, ttsVolumeGain, ttsResponse);
        lastRequestTime = System.currentTimeMillis();
    }

    public static void playTextDefault(String text) {
        playTextWithCallback(text, FeedbackConfig.getCurrentKey(), null);
    }

    public static void playTextWithSource(String text, String ttsSource) {
        playTextWithCallback(text, ttsSource, null);
    }

    public static void playTextWithCallback(String text, String ttsSource, RecognitionCallback callback) {
        // A mapped asset is only played if the request fails; otherwise the server audio is used.
        String assetPath = TtsAssetMap.getAssetPath(text);
        playTtsInternal(text, ttsSource, assetPath, callback, true);
    }

    public static boolean isTtsEnabled() {
        return false;
    }
}
