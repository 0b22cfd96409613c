/*
 * Runs one speech session through a speech SDK service and then sends the recognized text as a
 * separate NLU HTTP request. Subclasses must assign mAiSpeechService before init(), which
 * registers this object as the service's listener. In record mode 1, audio arrives through
 * appendAudioData into an AudioBuffer, and its listener forwards each chunk to the service as
 * "asr.cmd.data". AilabEventHandler turns events into dispatch calls, and final text triggers
 * requestNluResult. That request is built from fixed keys plus mUrlParams, which persists across
 * sessions because nothing in this class clears it. Every path after final text, whether
 * cancelled, invalid, failed or answered, ends with dispatchExit.
 */
package com.lanvenex.tvagent.voice.recognizer;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.data.StringUtils;
import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.Checker;
import com.lanvenex.aiagent.core.ErrorMessages;
import com.lanvenex.tvagent.config.ConfigManager2;
import com.lanvenex.tvagent.http.HttpRequests;
import com.lanvenex.tvagent.http.ResponseCallback;
import com.lanvenex.tvagent.http.UrlHelper;
import com.lanvenex.tvagent.voice.log.VoiceSessionLogger2;
import com.lanvenex.tvagent.voice.model.AsrResult;
import com.tencent.ai.speech.sdk.AISpeechService;
import com.tencent.ai.speech.sdk.EventListener;
import com.tencent.qqlive.core.RespErrorData;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * AiLab语音识别（asr-nlu一条龙）。
 */
public abstract class AilabRecognizer extends BaseRecognizer implements EventListener {

    private static final String TAG = "AilabBaseRecognizer";
    /**
     * Capacity handed to the AudioBuffer constructor: 5 * 1024 = 5120.
     */
    private static final int AUDIO_BUFFER_SIZE = 5 * 1024;

    /**
     * Assigned in init() and sent as the appid argument of the NLU request.
     */
    protected String mAppId;
    /**
     * Created only by start() in record mode 1; while null, appendAudioData drops data and
     * cancel() and stop() skip the buffer.
     */
    protected AudioBuffer mAudioBuffer;//数据缓存
    protected RecognizerEventListener mEventListenerAdapter;
    protected AISpeechService mAiSpeechService = null;
    /**
     * "echo" switches parseAsrText to AsrResult parsing; the value is also reported to
     * TransferPolicy with each outcome.
     */
    protected String mTransferType = "websocket"; //当前请求方式，默认是websocket，回音模式下数据协议不同

    /**
     * Insertion order is kept, so extra arguments appear in the order their keys were first put;
     * putting an existing key replaces the value but keeps its position.
     */
    protected final Map<String, String> mUrlParams = new LinkedHashMap<>();

    protected AilabRecognizer() {
        AilabClientInitializer.init();
        mEventListenerAdapter = new AilabEventHandler();
    }

    /**
     * Copies age and gender from the final-result JSON into mUrlParams as decimal strings, e.g.
     * {"age":25} gives age=25; a present but non-numeric value becomes "0". The entries stay for
     * later sessions unless overwritten.
     */
    private void addNluRequestUrlParams(JSONObject output) {
        if (output == null) {
            return;
        }
        if (output.has("age")) {
            putUrlParams("age", output.optInt("age", 0) + "");
        }
        if (output.has("gender")) {
            putUrlParams("gender", output.optInt("gender", 0) + "");
        }
    }

    protected abstract void fillStartParams(Map<String, Object> startParams);

    /**
     * nlu分析,获得语音的下一步指令
     *
     * @param finalText 最后识别的文字
     */
    private void requestNluResult(String finalText) {
        // The cancel check comes first, so a cancelled session exits quietly without reporting an
        // empty-text or missing-id error.
        if (mIsCancelled) {
            dispatchExit();
            return;
        }

        // 异常检测
        if (TextUtils.isEmpty(finalText)) {
            dispatchError(0, 2, ErrorMessages.getMessage(2));
            dispatchExit();
            return;
        }

        // The voice id comes from onVoiceId or parseAsrText; without it the voice_id argument
        // cannot be filled, so the session fails with -10015.
        if (TextUtils.isEmpty(mCurrentVoiceId)) {
            dispatchError(0, -10015, ErrorMessages.getMessage(-10015));
            dispatchExit();
            return;
        }

        Logger2.info(TAG, "requestNluResult, command=" + finalText);

        // Example: appid A, voice id v1 and text "hi" give
        // "cmd=6&vocab_id=md5&appid=A&voice_id=v1&voice_end=1&voice_text=hi&protocol_version=1";
        // only the text is URL-encoded.
        String args = "cmd=6&vocab_id=md5&appid=" + mAppId;
        args += "&voice_id=" + mCurrentVoiceId;
        args += "&voice_end=1&voice_text=" + UrlHelper.urlEncode(finalText);

        // version is the constant "1", so the check below passes and protocol_version=1 is always
        // appended.
        String version = "1";
        if (!TextUtils.isEmpty(version)) {
            args += "&protocol_version=" + version;
        }

        // While the daily auto test is active, the test interceptor receives the text instead of an
        // HTTP request, and no exit is dispatched here. For a function sample, the request is sent
        // with log_req=2 added.
        if (null != mTestInterceptor && mTestInterceptor.isDailyAutoTestActive()) {
            if (!mTestInterceptor.isFunctionSample()) {
                mTestInterceptor.sendText(mCurrentVoiceId, finalText);
                return;
            } else {
                args += "&log_req=2";
            }
        }


        // Extra arguments are appended without URL encoding, unlike voice_text; entries with a
        // null or empty key are skipped.
        for (Map.Entry<String, String> entry : mUrlParams.entrySet()) {
            String key = entry.getKey();
            String value = StringUtils.emptyIfNull(entry.getValue());
            if (!TextUtils.isEmpty(key)) {
                args += "&" + key + "=" + value;
            }
        }
        Logger2.info(TAG, "requestNluResult, getArgs=" + args);

        sendVoiceRequest(args);
    }

    /**
     * Uses the query scene info, or the base scene info when that is empty, as the request body
     * bytes (platform default charset). Each callback logs elapsed monotonic milliseconds, hands
     * them to VoiceSessionLogger2.setSceneId, and ends with dispatchExit.
     */
    private void sendVoiceRequest(String args) {
        String seneInfo = getQuerySceneInfo();
        if (TextUtils.isEmpty(seneInfo)) {
            Logger2.info(TAG, "QuerySceneInfo is empty");
            seneInfo = getBaseSceneInfo();
        }
        Logger2.info(TAG, "requestNluResult scene=" + seneInfo);

        final long startTime = SystemClock.elapsedRealtime();
        HttpRequests.requestVoice(args, new byte[0], seneInfo.getBytes(), true, new ResponseCallback<String>() {
            @Override
            public void onError(RespErrorData error) {
                long time = SystemClock.elapsedRealtime() - startTime;
                VoiceSessionLogger2.setSceneId(time);
                Logger2.error(TAG, "sendNluRequest onFailure: " + error + " take millis: " + time);
                dispatchError(error.errType, error.errCode, error.errMsg);
                dispatchExit();
            }

            @Override
            public void onResponse(String s, boolean b) {
                long time = SystemClock.elapsedRealtime() - startTime;
                VoiceSessionLogger2.setSceneId(time);
                Logger2.info(TAG, "sendNluRequest onSuccess, take millis: " + time);

                Logger2.info(TAG, "onEvent finalResult = " + s);
                // The raw body and its parsed form are both dispatched before the exit.
                JSONObject params = parseParams(s);
                dispatchFinalResult(s, params);
                dispatchExit();
            }
        });
    }

    @Override
    public void appendAudioData(byte[] data) {
        if (null != mAudioBuffer) {
            mAudioBuffer.write(data);
        }
    }

    public void appendUrlParams(Map<String, String> urlParams) {
        // Same ordering and replacement rules as putUrlParams; these entries join every later NLU
        // request.
        mUrlParams.putAll(urlParams);
    }

    @Override
    public int cancel() {
        super.cancel();

        if (null != mAudioBuffer) {
            mAudioBuffer.reset();
        }

        return 0;
    }

    @Override
    public void destroy() {
        // Undoes the registration made in init().
        super.destroy();

        if (mAiSpeechService != null) {
            mAiSpeechService.unregisterListener();
        }
    }

    protected final int getCloudSaveAudioConfig() {
        String config = ConfigManager2.getInstance().getConfig("voice_cloud_save_config");
        // 1 is the fallback passed to parseIntOrDefault when the config value is missing or not an
        // int.
        int value = StringUtils.parseIntOrDefault(config, 1);
        Logger2.info(TAG, "getCloudSaveAudioConfig config: " + config + ", value: " + value);
        return value;
    }

    /**
     * Always returns false, so certificates are checked.
     */
    protected boolean getIgnoreCertificate() {
        // https请求校验证书
        boolean ignoreCertificate = false;

        Logger2.info(TAG, "startParams ignoreCertificate=" + ignoreCertificate);
        return ignoreCertificate;
    }

    @Override
    public boolean init() {
        // Precondition: mAiSpeechService must be set before init(); the null test below still
        // guards registerListener. Always returns true.
        Checker.checkNotNull(mAiSpeechService, "mAiSpeechService");

        mAppId = "your_app_id";

        if (null != mAiSpeechService) {
            mAiSpeechService.registerListener(this);
        }
        return true;
    }

    @Override
    protected String parseAsrText(JSONObject params, boolean isFinal) {
        String text = "";
        try {
            if (!"echo".equals(mTransferType)) {
                mCurrentVoiceId = params.optString("vid");
                text = params.optJSONArray("word").optJSONObject(0).optString("text");
            } else {
                //回音模式
                mCurrentVoiceId = AsrResult.getVoiceId(params);
                text = AsrResult.getText(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only non-empty text is trimmed; empty text is returned unchanged.
        return TextUtils.isEmpty(text) ? text : text.trim();
    }

    /**
     * Returns the "vid" field, or "" when the result is not valid JSON or has no vid.
     */
    protected String parseVoiceId(String result) {
        String voiceId = "";
        try {
            JSONObject object = new JSONObject(result);
            voiceId = object.optString("vid");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return voiceId;
    }

    public void putUrlParams(String key, String value) {
        mUrlParams.put(key, value);
    }

    /**
     * 只在单元测试中使用
     */
    protected void setupEventListenerAdapterForUnitTest() {
        mEventListenerAdapter = new AilabEventHandler();
    }

    @Override
    public int start() {
        super.start();

        // 模式1：音频数据由外部写入缓存
        if (mRecognizerConfig.getRecordMode() == 1) {
            if (null == mAudioBuffer) {
                mAudioBuffer = new AudioBuffer(AUDIO_BUFFER_SIZE, mOnAudioBufferListener);
            }
            mAudioBuffer.prepare();
        }

        return 0;
    }

    @Override
    public int stop() {
        if (null != mAudioBuffer) {
            mAudioBuffer.flush();
        }

        return 0;
    }

    /**
     * Sends each chunk to the service with null params; it does nothing once mAiSpeechService is
     * null.
     */
    private AudioBuffer.AudioDataListener mOnAudioBufferListener = new AudioBuffer.AudioDataListener() {

        @Override
        public void onAudioData(byte[] data) {
            if (null != mAiSpeechService) {
                mAiSpeechService.send("asr.cmd.data", null, data);
            }
        }
    };

    /**
     * Maps service events onto the dispatch calls: voice id, then recording; start, then
     * recognizing; voice begin and end as detection; partial and final text; and errors, which end
     * the session.
     */
    private class AilabEventHandler implements RecognizerEventListener {

        @Override
        public void onVoiceId(String result) {
            // 解析voice id
            mCurrentVoiceId = parseVoiceId(result);
            Logger2.info(TAG, "onEvent voiceId = " + mCurrentVoiceId);
            dispatchVoiceId(mCurrentVoiceId);

            // 收到此事件后才认为开始录音
            dispatchRecording();
        }

        @Override
        public void onError(String params) {
            // These defaults survive only when params is not valid JSON; valid JSON without the
            // fields yields code 0 and an empty description.
            int errorCode = -10013;
            String errorDesc = "cannot get error message";
            try {
                JSONObject jsonObject = new JSONObject(params);
                errorCode = jsonObject.optInt("error_no");
                errorDesc = jsonObject.optString("error_description");
                Logger2.error(TAG, "onEvent errorCode = " + errorCode + " errorDesc = " + errorDesc);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A no-speech error, judged with mStartedTime, is collected as a success with empty
            // text and reported as no result instead of an error.
            if (AilabRecognizerError.isNoSpeechError(errorCode, mStartedTime)) {
                // 无语音输入，不视为错误，按无结果处理
                TransferPolicy.onCollectSuccess(mCurrentVoiceId, mTransferType, "");
                dispatchNoResult();
                dispatchExit();
            } else {
                // 识别失败，通知收集
                TransferPolicy.onCollectError(mCurrentVoiceId, mTransferType, errorCode, errorDesc);
                dispatchError(0, errorCode, errorDesc);
                dispatchExit();
            }
        }

        @Override
        public void onStart() {
            dispatchRecognizing();

            // When recognizing begins, a new record starts here; onStop ends it.
            if (mRecordInterceptor != null) {
                mRecordInterceptor.onRecordStart();
            }
        }

        @Override
        public void onAudioData(byte[] data, String params) {
            if (mRecordInterceptor != null) {
                mRecordInterceptor.sendAudio(data);
            }

            int level = 0;
            try {
                JSONObject jsonObject = new JSONObject(params);
                level = jsonObject.optInt("voice.power", 0);
                if (mListener != null) {
                    mListener.onAudioData(data, level);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onPartialText(String partialData) {
            JSONObject jsonObject = parseParams(partialData);
            String partialText = parseAsrText(jsonObject, false);

            Logger2.info(TAG, "onEvent partialText = " + partialText);
            dispatchText(partialText, false);
        }

        @Override
        public void onFinalText(String finalData) {
            // Order matters: collection and text dispatch happen first, then understanding is
            // reported as failed for empty text. Age and gender are added to mUrlParams before
            // requestNluResult so this request carries them. A cancelled session still reports the
            // text, then only exits.
            JSONObject jsonObject = parseParams(finalData);
            String finalText = parseAsrText(jsonObject, true);

            Logger2.info(TAG, "onEvent finalText = " + finalText);

            // 识别成功，通知收集
            TransferPolicy.onCollectSuccess(mCurrentVoiceId, mTransferType, finalText);

            dispatchText(finalText, true);
            boolean asrSucceeded = !TextUtils.isEmpty(finalText);
            dispatchUnderstanding(asrSucceeded);

            // 请求语义理解结果
            addNluRequestUrlParams(jsonObject);
            requestNluResult(finalText);
        }

        @Override
        public void onStop() {
            if (mRecordInterceptor != null) {
                mRecordInterceptor.onRecordStop();
            }
        }

        @Override
        public void onVoiceBegin() {
            // onVoiceBegin reports detected as true; onVoiceEnd reports it as false.
            dispatchDetected(true);
        }

        @Override
        public void onVoiceEnd() {
            dispatchDetected(false);
        }

    }
}
