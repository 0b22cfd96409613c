/*
 * Bridges a voice recognizer singleton to the agent's HTTP voice service: each voice package
 * reported through onGetVoicePackage is posted with scene info by sendVoiceRequest, and responses
 * go to the subclass's recvResponse or, for understanding requests, to dispatchFinalResult.
 * start() re-runs init() when the language needs another app id, applies per-session settings and
 * resets the session flags. When the package carrying "voice_end=1" arrives, its arguments are
 * kept; the next onGetResult then sends an empty package with the recognised text as the
 * understanding request. Error, no-result, final-result and Canceled outcomes schedule a 100 ms
 * task that reports the idle state, which a new recording Start cancels.
 */
package com.lanvenex.tvagent.voice.recognizer;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.DebugConfig;
import com.lanvenex.aiagent.base.utils.HandlerUtils;
import com.lanvenex.tvagent.http.ResponseCallback;
import com.lanvenex.tvagent.http.UrlHelper;
import com.lanvenex.tvagent.http.HttpRequests;
import com.lanvenex.tvagent.voice.debug.DebugFiles;
import com.lanvenex.tvagent.voice.language.LanguageConfig;
import com.lanvenex.tvagent.voice.log.VoiceSessionLogger2;
import com.lanvenex.tvagent.voice.util.VoiceIdGenerator;
import com.qq.wx.voice.recognizer.VoiceRecordState;
import com.qq.wx.voice.recognizer.h;
import com.qq.wx.voice.recognizer.i;
import com.qq.wx.voice.recognizer.j;

import org.json.JSONObject;

public abstract class WxBaseRecognizer extends BaseRecognizer implements i {
    private static final String TAG = "WxBaseRecognizer";
    /**
     * Outgoing arguments have this marker replaced by ARGS_VOICE_DATA_END, e.g.
     * "voice_id=7&voice_end=1" is sent as "voice_id=7&voice_end=0&voice_data_end=1".
     */
    private static final String ARGS_VOICE_END = "voice_end=1";
    private static final String ARGS_VOICE_DATA_END = "voice_end=0" + "&" + "voice_data_end=1"; // 最后一个数据包
    protected String mBaseSceneInfo;
    /**
     * Bytes of mBaseSceneInfo, computed once per start with the platform default charset and
     * reused for every request without a query scene.
     */
    private byte[] mBaseSceneInfoBytes;
    protected String mCurrentAppId;

    /**
     * Set by the package that carries the voice-end marker and cleared when onGetResult handles
     * it.
     */
    private boolean mIsVoiceEnd; // 一个句子是否已经结束
    /**
     * Set by onGetError, request failures and parameter errors; while true, the Canceling state is
     * not passed on to the listener.
     */
    private boolean mIsCancelBecauseError; // 因为错误回调取消语音识别，不再次调用相关接口
    private boolean mIsVoiceDetected; // 是否检测到有输入
    /**
     * Arguments of the voice-end package as received, before the marker replacement; the final
     * understanding request is built on them.
     */
    private String mLastGetArgs; // 最后一个数据包数据

    private static final boolean IS_ENCRYPT = true;

    /**
     * The app id is stored before the recognizer is set up with it, and the method returns true
     * only when that last call returns zero or more.
     */
    @Override
    public boolean init() {
        com.qq.wx.voice.recognizer.h wxRecognizer = com.qq.wx.voice.recognizer.h.p();

        wxRecognizer.k(this);

        // 是否可以debug
        wxRecognizer.l(DebugConfig.debugEnabled);

        wxRecognizer.i(true);
        wxRecognizer.h(false);

        wxRecognizer.m(getResultType());

        // 中间结果
        wxRecognizer.j(true);

        // 没有有效声音超时时间：5000ms
        wxRecognizer.n(5000);

        // 支持多app id
        mCurrentAppId = getAppId();
        int ret = wxRecognizer.d(mContext, mCurrentAppId);
        if (ret  >= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The two ids depend only on LanguageConfig.isNotMandarin, which lets start() notice a
     * language switch by comparing ids.
     */
    private String getAppId() {
        if (LanguageConfig.isNotMandarin()) {
            return "WX_APP_ID_PLACEHOLDER_ALT";
        } else {
            return "WX_APP_ID_PLACEHOLDER";
        }
    }

    private int getResultType() {
        if (LanguageConfig.isNotMandarin()) {
            // 文本结果
            return 0;
        } else {
            // 只返回nlu结果
            return 1;
        }
    }

    /**
     * File mode here means an auto test is running, and it turns compression off; applied on every
     * start after any re-init.
     */
    protected void setupRecognizerParams() {
        com.qq.wx.voice.recognizer.h wxRecognizer = h.p();
        RecognizerTransport testInterceptor = mTestInterceptor;
        boolean isUseVoiceFile = (testInterceptor != null && testInterceptor.isAutoTestRunning());
        wxRecognizer.f(DebugFiles.saveVoiceEnabled);
        wxRecognizer.g(getUsingCompression(isUseVoiceFile));
        wxRecognizer.o(getUsingVad(isUseVoiceFile));
    }

    @Override
    public int start() {
        super.start();

        // appId
        String newAppId = getAppId();
        // TextUtils.equals treats a null mCurrentAppId as different from any id, so after a failed
        // re-init the next start always tries init again.
        if (!TextUtils.equals(mCurrentAppId, newAppId)) {
            Logger2.info(TAG, "AppId is changed, need re-init, old=" + mCurrentAppId + " new=" + newAppId);
            destroy();
            if (!init()) {
                Logger2.error(TAG, "re-init failed, appId=" + newAppId);
                // Cleared so the failed id is not taken as current; start returns -1 before any
                // session parameters or flags are set.
                mCurrentAppId = null;
                return -1;
            }
        }

        setupRecognizerParams();

        // 重置输入
        mIsVoiceEnd = false;
        mIsCancelBecauseError = false;
        mIsVoiceDetected = false;

        // 基础场景信息
        mBaseSceneInfo = getBaseSceneInfo();
        // getBaseSceneInfo must return non-null here, since getBytes is called on its result
        // directly.
        mBaseSceneInfoBytes = mBaseSceneInfo.getBytes();

        VoiceSessionLogger2.setSpeakingFlag(true);
        return 0;
    }
    /**
     * Only marks the cancel as error-caused; dispatching the error is left to the caller.
     */
    protected void cancelInnerWhenError() {
        // 内部状态
        mIsCancelBecauseError = true;
    }

    @Override
    public void onGetError(int errorCode) {
        Logger2.info(TAG, "onEvent onGetError, errorCode=" + errorCode);
        mIsCancelBecauseError = true;
        // -307 is reported as no result; any other code goes out as an error of type 0 with that
        // code.
        if (errorCode == -307) {
            // 没有数据
            dispatchNoResult();
        } else {
            dispatchError(0, errorCode, "WX Recognizer error");
        }
    }

    @Override
    public void onVolumeChanged(int volume) {
    }

    @Override
    public void onGetResult(j result) {
        String resultText = result.a;
        boolean end = result.b;
        Logger2.info(TAG, "onEvent onGetResult, text=" + resultText + (end ? " isEnd=true" : ""));

        // 存储语音
        if (end) {
            // The end audio is handed to the record interceptor before any result handling, so it
            // is saved even when the text is empty.
            byte[] pcmAudio = result.c;
            if (pcmAudio != null) {
                RecognizerSink interceptor = mRecordInterceptor;
                if (interceptor != null) {
                    // 保存录音数据
                    interceptor.sendAudio(pcmAudio);
                }
            }
        }

        // 录音识别完成，没有结果
        if (end && TextUtils.isEmpty(resultText)) {
            dispatchNoResult();
            return;
        }

        // 执行nlu结果
        boolean request = end;
        if (mIsVoiceEnd) {
            // -----------------------------------------------------------------------------
            // 语音输入全部结束
            // -----------------------------------------------------------------------------
            mIsVoiceEnd = false;
            // The voice-end flag is already cleared here, so an empty text ends the session and
            // the same flag cannot trigger a second request.
            if (TextUtils.isEmpty(resultText)) {
                dispatchNoResult();
                return;
            }
            request = true;

            Logger2.info(TAG, "onGetResult, isFinal, requestTextNlu: " + resultText);

            dispatchUnderstanding(true);

            RecognizerTransport interceptor = mTestInterceptor;
            boolean fileTest = (interceptor != null && interceptor.isDailyAutoTestActive());
            // In a daily auto test, non-function samples hand the text to the test interceptor and
            // stop without any server request; function samples mark the request with log_req=2.
            if (fileTest) {
                boolean reqResult = interceptor.isFunctionSample();
                if (!reqResult) {
                    // 不请求服务端内容
                    // 语音识别结束
                    interceptor.sendText(mCurrentVoiceId, resultText);
                    return;
                }
                // 请求服务端内容
                mLastGetArgs += ("&" + "log_req=2");
            }
            // An empty byte array carries the request: the saved voice-end arguments plus the
            // URL-encoded text, sent as an understanding request.
            sendVoicePackage(new byte[0], mLastGetArgs
                    + "&"
                            + "voice_text=" + UrlHelper.urlEncode(resultText), request);
        }
        dispatchText(resultText, request);
    }

    @Override
    public void onGetVoicePackage(byte[] voice, String getArgs) {
        Logger2.info(TAG, "onEvent onGetVoicePackage, getArgs=" + getArgs);

        // 通知有输入
        dispatchVoiceDetected(true);

        // Only a package whose arguments contain the voice-end marker sets the flag; every
        // package, rewritten or not, is sent as a non-understanding request.
        if (getArgs != null && getArgs.contains(ARGS_VOICE_END)) {
            mIsVoiceEnd = true;
            mLastGetArgs = getArgs;
            getArgs = getArgs.replace(ARGS_VOICE_END, ARGS_VOICE_DATA_END);
        }
        sendVoicePackage(voice, getArgs, false);
    }

    protected void sendVoicePackage(byte[] voice, String getArgs, boolean nlp) {
        Logger2.info(TAG, "sendVoicePackage, url=" + getArgs + " isNluRequest=" + nlp);
        // 从getArgs中获取VoiceId
        String voiceId = parseVoiceId(getArgs);
        // The listener hears a voice id only when the parsed id differs from the current one;
        // arguments without an id leave it unchanged.
        if (voiceId != null) {
            String oldId = mCurrentVoiceId;
            mCurrentVoiceId = voiceId;
            if (mListener != null && !TextUtils.equals(oldId, voiceId)) {
                mListener.onVoiceId(mCurrentVoiceId);
            }
        }
        Logger2.info(TAG, "sendVoicePackage mCurrentVoiceId = " + mCurrentVoiceId);

        String sceneInfo = getQuerySceneInfo();
        // An understanding request uses the query scene info when there is one; every other
        // request uses the cached base scene bytes.
        if (nlp && !TextUtils.isEmpty(sceneInfo)) {
            Logger2.info(TAG, "sendVoiceRequest scene=" + sceneInfo);
            sendVoiceRequest(voice, sceneInfo.getBytes(), getArgs, true);
        } else {
            Logger2.info(TAG, "sendVoiceRequest scene=" + mBaseSceneInfo);
            sendVoiceRequest(voice, mBaseSceneInfoBytes, getArgs, nlp);
        }
    }

    /**
     * Splits on "&" and takes the first part containing "voice_id" that splits into exactly two
     * pieces: "a=1&voice_id=x9&b=2" gives "x9", and "voice_id=" gives one piece and is skipped.
     * Returns null when nothing matches.
     */
    protected String parseVoiceId(String getArgs) {
        String voiceId = null;
        if (getArgs != null && getArgs.contains("voice_id")) {
            String[] params = getArgs.split("&");
            for (String param : params) {
                if (param != null && param.contains("voice_id")) {
                    String keyValue[] = param.split("=");
                    if (keyValue.length == 2) {
                        voiceId = keyValue[1];
                        break;
                    }
                }
            }

        }
        return voiceId;
    }

    /**
     * File input keeps local VAD on; only microphone input asks VadPolicy.
     */
    protected boolean getUsingVad(boolean isUseVoiceFile) {
        boolean usingVad = true;

        if (!isUseVoiceFile) {
            // 是否启动本地vad
            usingVad = VadPolicy.isUsingVad(mRecognizerConfig.isVadEnabled());
        }

        Logger2.info(TAG, "startParams usingVad=" + usingVad);
        return usingVad;
    }

    protected boolean getUsingCompression(boolean isUseVoiceFile) {
        boolean usingCompression = true;
        // 本机麦克风录音，才压缩音频
        if (isUseVoiceFile) {
            usingCompression = false;
        }
        Logger2.info(TAG, "startParams usingCompression=" + usingCompression);
        return usingCompression;
    }

    // 是否为最后一个数据包
    private boolean isVoiceEndPackage(String getArgs) {
        // Matches only the rewritten marker, so it is true just for the package changed in
        // onGetVoicePackage.
        return !TextUtils.isEmpty(getArgs) && getArgs.contains(ARGS_VOICE_DATA_END);
    }

    private void sendVoiceRequest(byte[] voice, byte[] sceneInfo, final String getArgs, final boolean nlp) {
        // The step is started before validation, so even a rejected request records a step.
        VoiceSessionLogger2.startStep(voice != null ? voice.length : 0);
        if (voice != null && sceneInfo != null && !TextUtils.isEmpty(getArgs)) {
            // The literal "1" is never empty, so protocol_version=1 is always appended.
            String url = !TextUtils.isEmpty("1") ? getArgs + "&protocol_version=1" : getArgs;
            final long startTime = SystemClock.elapsedRealtime();
            HttpRequests.requestVoice(url, voice, sceneInfo, IS_ENCRYPT, new ResponseCallback<String>() {
                @Override
                public void onError(com.tencent.qqlive.core.RespErrorData error) {
                    // Cost runs from just before the request; only understanding requests store it
                    // through setSceneId.
                    long cost = SystemClock.elapsedRealtime() - startTime;
                    if (nlp) {
                        VoiceSessionLogger2.setSceneId(cost);
                    }
                    Logger2.error(TAG, "onEvent sendVoiceRequest onFailure: " + error + " take millis: " + cost);
                    VoiceSessionLogger2.recordStep("", nlp);
                    // The error flag is set before dispatching, so the Canceling state that may
                    // follow is not reported.
                    cancelInnerWhenError();
                    dispatchError(error.bizCode, error.errCode, error.errMsg);
                }

                @Override
                public void onResponse(String response, boolean fromCache) {
                    long cost = SystemClock.elapsedRealtime() - startTime;
                    if (nlp) {
                        VoiceSessionLogger2.setSceneId(cost);
                    }
                    Logger2.info(TAG, "onEvent sendVoiceRequest onSuccess: " + response + ", take millis: " + cost);
                    JSONObject params = parseParams(response);
                    String text;
                    // Understanding responses end the session through dispatchFinalResult; others
                    // go to the subclass as bytes and are parsed as recognition text, told whether
                    // this was the data-end package.
                    if (nlp) {
                        text = parseNluText(params);
                        dispatchFinalResult(response, params);
                    } else {
                        recvResponse(response.getBytes());
                        boolean isVoiceEnd = isVoiceEndPackage(getArgs);
                        text = parseAsrText(params, isVoiceEnd);
                    }
                    VoiceSessionLogger2.recordStep(text, nlp);
                }
            });
            return;
        }
        // A null voice array, null scene info or empty arguments end the session as error -10012
        // with type 0.
        Logger2.error(TAG, "sendVoiceRequest params error");
        VoiceSessionLogger2.recordStep("", nlp);
        cancelInnerWhenError();
        dispatchError(0, -10012, "request params error");
    }

    @Override
    protected void dispatchError(int type, int code, String message) {
        super.dispatchError(type, code, message);
        // Each terminal dispatch posts the same idle task, so a newer post replaces an older
        // pending one only if HandlerUtils does so; a new Start cancels it.
        HandlerUtils.postDelayedTask(mStateFreeEnsureRunnable, 100L);
    }

    @Override
    protected void dispatchNoResult() {
        super.dispatchNoResult();
        HandlerUtils.postDelayedTask(mStateFreeEnsureRunnable, 100L);
    }

    // 100毫秒后，通知空闲状态
    private Runnable mStateFreeEnsureRunnable = new Runnable() {
        @Override
        public void run() {
            Logger2.info(TAG, "mStateFreeEnsureRunnable call setVoiceStateFree");
            RecognizerListener listener = mListener;
            if (listener != null) {
                listener.onStateFree();
            }
            RecognizerSink recordInterceptor = mRecordInterceptor;
            if (recordInterceptor != null) {
                recordInterceptor.onRecordStop();
            }
        }
    };

    @Override
    protected void dispatchFinalResult(String response, JSONObject params) {
        super.dispatchFinalResult(response, params);
        HandlerUtils.postDelayedTask(mStateFreeEnsureRunnable, 100L);
    }

    @Override
    public void onGetVoiceRecordState(VoiceRecordState state) {
        Logger2.info(TAG, "onEvent onGetVoiceState, state=" + state);
        RecognizerListener listener = mListener;
        // With no listener, no state is handled at all, so Start does not cancel a pending idle
        // task.
        if (listener != null) {
            switch (state) {
                case Start:
                    // 移除反馈空闲状态
                    HandlerUtils.cancel(mStateFreeEnsureRunnable);
                    RecognizerSink interceptor0 = mRecordInterceptor;
                    if (interceptor0 != null) {
                        // 重置变量，开始录音文件
                        interceptor0.onRecordStart();
                    }
                    break;
                case Recording:
                    // A locally generated id is announced first; sendVoicePackage replaces it when
                    // the package arguments carry another one.
                    mCurrentVoiceId = VoiceIdGenerator.generateVoiceId();
                    listener.onVoiceId(mCurrentVoiceId);
                    dispatchRecording();
                    dispatchRecognizing();
                    break;
                case Canceling:
                    // 因错误取消时不再回调
                    if (!mIsCancelBecauseError) {
                        listener.onCanceling();
                    }
                    break;
                case Canceled:
                    // A cancel reaches the idle state through the same 100 ms task as the other
                    // session endings.
                    HandlerUtils.postDelayedTask(mStateFreeEnsureRunnable, 100L);
                    break;
                default:
                    break;
            }
        }
    }


    protected abstract void recvResponse(byte[] response);

    /**
     * Reports detected input only once per session, since start clears mIsVoiceDetected; both
     * branches make the same call.
     */
    private void dispatchVoiceDetected(boolean local) {
        if (!mIsVoiceDetected) {
            mIsVoiceDetected = true;
            if (mListener != null) {
                Logger2.info(TAG, "onEvent setVoiceDetected");
                if (local) {
                    mListener.onVoiceDetected();
                } else {
                    mListener.onVoiceDetected();
                }
            }
        }
    }

    @Override
    public String getTransferType() {
        return "echo";
    }
}
