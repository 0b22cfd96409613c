/*
 * Shared base for recognizers that holds session flags, the listener, the scene-info string and
 * the current voice id, and turns engine events into listener callbacks. Subclasses call the
 * dispatch methods. Most of them check mIsCancelled first, and some also check mIsStarted, before
 * forwarding. The record and test interceptors are mostly notified before the cancel check, so
 * they still see errors and final text from a cancelled session. start() only clears the cancel
 * flag and subclasses set mIsStarted, while cancel(), destroy() and dispatchExit() clear it. Scene
 * info is built from a JSON object that gets _comminfo, scene injection, commands and command
 * migration, and it is stored as a string.
 */
package com.lanvenex.tvagent.voice.recognizer;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.data.StringUtils;
import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.core.ErrorMessages;
import com.lanvenex.aiagent.core.RecognizerConfig;
import com.lanvenex.tvagent.auth.AiAgentAuthManager;
import com.lanvenex.tvagent.protocol.CommandManager;
import com.lanvenex.tvagent.protocol.scene.CommonInfo;
import com.lanvenex.tvagent.protocol.scene.SceneInfoJsonUtils;
import com.lanvenex.tvagent.protocol.scene.SceneInfoManager;
import com.lanvenex.tvagent.voice.log.VoiceSessionLogger2;
import com.lanvenex.tvagent.voice.model.AsrResult;
import com.lanvenex.tvagent.voice.model.v1.VoiceResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音频识别器基类
 */

public abstract class BaseRecognizer implements Recognizer {

    private static final String TAG = "BaseRecognizer";

    /**
     * A default config exists from construction, so getRecognizerConfig() returns non-null unless
     * a subclass assigns null; setRecognizerConfig(null) restores this default.
     */
    protected RecognizerConfig mRecognizerConfig = new RecognizerConfig.Builder().build();
    protected Context mContext;
    /**
     * volatile so flag changes made on one thread are seen by dispatch calls running on another.
     */
    protected volatile boolean mIsStarted;
    protected volatile boolean mIsCancelled;
    protected RecognizerListener mListener;
    protected volatile long mStartedTime;

    /**
     * Starts as an empty string rather than null. dispatchExit() resets it, and
     * parseAsrText/parseNluText overwrite it as a side effect.
     */
    protected String mCurrentVoiceId = "";
    /**
     * Null until the first set or clear, and an empty string after clearSceneInfo(); callers test
     * it with TextUtils.isEmpty, which treats both as unset.
     */
    private volatile String mQuerySceneInfo;

    protected RecognizerSink mRecordInterceptor;
    protected RecognizerTransport mTestInterceptor;

    public BaseRecognizer() {
        mContext = AppContextHolder.getAppContext();
    }

    /**
     * Does nothing unless a session is running, and always returns 0. mIsCancelled is set before
     * mIsStarted is cleared, so dispatch calls that test the cancel flag first already skip. The
     * listener gets onStateFree here directly, because the later dispatchExit() skips it while
     * cancelled.
     */
    @Override
    public int cancel() {
        if (mIsStarted) {
            mIsCancelled = true;
            mIsStarted = false;
            RecognizerSink recordInterceptor = mRecordInterceptor;
            if (recordInterceptor != null) {
                recordInterceptor.onStatus("CANCELLED");
            }
            RecognizerListener listener = mListener;
            if (listener != null) {
                listener.onCanceling();
                listener.onStateFree();
            }
        }
        return 0;
    }

    @Override
    public void clearSceneInfo() {
        this.mQuerySceneInfo = "";
    }

    @Override
    public void destroy() {
        // Unlike cancel(), this sends no callbacks. It leaves the listener registered but marks
        // the session cancelled, so every dispatch that checks mIsCancelled goes quiet.
        mIsStarted = false;
        mIsCancelled = true;
    }

    /**
     * Skipped when cancelled or not started. true maps to onVoiceDetected and false to onVoiceDetectedEnd.
     */
    protected void dispatchDetected(boolean isDetected) {
        if (mIsCancelled) {
            Logger2.info(TAG, "onEvent, but cancelled, skip Detected");
            return;
        }

        if (!mIsStarted) {
            Logger2.info(TAG, "onEvent, but not started, skip Detected");
            return;
        }

        RecognizerListener listener = mListener;
        if (listener != null) {
            if (isDetected) {
                listener.onVoiceDetected();
            } else {
                listener.onVoiceDetectedEnd();
            }
        }
    }

    /**
     * Does not end the session; callers follow it with dispatchExit(). It only checks the cancel
     * flag, not mIsStarted, so an error after exit still reaches the listener unless cancelled.
     */
    protected void dispatchError(int type, int errorCode, String errorMessage) {
        VoiceSessionLogger2.markAsrDone();
        if (mTestInterceptor != null) {
            mTestInterceptor.onTransportError(mCurrentVoiceId, errorCode, errorMessage);
        }

        RecognizerSink recordInterceptor = mRecordInterceptor;
        if (recordInterceptor != null) {
            recordInterceptor.onStatus("ERROR");
        }

        if (mIsCancelled) {
            Logger2.info(TAG, "onEvent, but cancelled, skip Error");
            return;
        }

        RecognizerListener listener = mListener;
        if (listener != null) {
            listener.onError(type, errorCode, errorMessage);
        }
    }

    /**
     * The per-session state is reset before the cancel check, so a cancelled session still clears
     * its voice id and scene info. mIsCancelled stays set until the next start().
     */
    protected void dispatchExit() {
        mIsStarted = false;
        mStartedTime = 0;
        mCurrentVoiceId = "";
        clearSceneInfo();
        SceneInfoManager.getInstance().clearExtraInfo();
        if (mIsCancelled) {
            Logger2.info(TAG, "onEvent, but cancelled, skip StateFree");
            return;
        }

        RecognizerListener listener = mListener;
        if (listener != null) {
            listener.onStateFree();
        }
    }

    /**
     * Parses a V1 response into VoiceResponse and, if its voiceId is empty, fills it with the
     * current session id. A non-zero retCode becomes an error whose message comes from
     * StringUtils.nonEmptyOr over the ErrorMessages text and the response msg; auth error codes
     * also call AiAgentAuthManager. Otherwise the test interceptor gets reqContext and the
     * listener gets onProtocol. A JSONException maps to error -10013. The IllegalStateException
     * from the non-V1 branch is not caught here and reaches the caller.
     */
    protected void dispatchFinalResult(String result, JSONObject resultJson) {
        Logger2.debug(TAG, "dispatchFinalResult");
        VoiceSessionLogger2.markNlpDone();
        try {
            if (isProtocolV1()) {
                VoiceResponse voiceV1 = new VoiceResponse();
                voiceV1.rawText = result;
                voiceV1.parse(resultJson);
                VoiceSessionLogger2.setNlpText(voiceV1.headInfo.reportInfo);
                if (TextUtils.isEmpty(voiceV1.headInfo.voiceId)) {
                    Logger2.warn(TAG, "voiceV1.headInfo.voiceId is null");
                    voiceV1.headInfo.voiceId = mCurrentVoiceId;
                }

                if (voiceV1.headInfo.retCode != 0) {
                    Logger2.error(TAG, "NLP Error: " + voiceV1.headInfo.retCode + " " + voiceV1.headInfo.msg);
                    dispatchError(
                            0,
                            voiceV1.headInfo.retCode,
                            StringUtils.nonEmptyOr(ErrorMessages.getMessage(voiceV1.headInfo.retCode), voiceV1.headInfo.msg)
                    );
                    if (ErrorMessages.isAuthError(voiceV1.headInfo.retCode)){
                        AiAgentAuthManager.getInstance().handleAuthError();
                    }
                    return;
                }

                if (mTestInterceptor != null) {
                    mTestInterceptor.onAsrResult(mCurrentVoiceId, voiceV1.headInfo.reqContext);
                }
                if (mIsCancelled) {
                    Logger2.info(TAG, "onEvent, but cancelled, skip Protocol");
                    return;
                }

                RecognizerListener listener = mListener;
                if (listener != null) {
                    listener.onProtocol(voiceV1);
                }
            } else {
                Logger2.error(TAG, "Old voice protocol version, Should not run here");
                AsrResult voiceV0 = new AsrResult();
                voiceV0.parse(resultJson);
                throw new IllegalStateException("Old voice protocol version");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            String errorStr = "parse error, " + e.toString();
            dispatchError(0, -10013, errorStr);
        }
    }

    /**
     * Reported as an empty final text, so the listener sees onResult("", true) and the record
     * interceptor gets FINISH.
     */
    protected void dispatchNoResult() {
        if (mTestInterceptor != null) {
            mTestInterceptor.onAsrResult(mCurrentVoiceId, "");
        }
        dispatchText("", true);
    }

    protected void dispatchRecognizing() {
        if (mIsCancelled) {
            Logger2.info(TAG, "onEvent, but cancelled, skip Recognizing");
            return;
        }

        if (!mIsStarted) {
            Logger2.info(TAG, "onEvent, but not started, skip Recognizing");
            return;
        }

        RecognizerListener listener = mListener;
        if (listener != null) {
            listener.onRecognizing();
        }
    }

    protected void dispatchRecording() {
        if (mIsCancelled) {
            Logger2.info(TAG, "onEvent, but cancelled, skip Recording");
            return;
        }

        if (!mIsStarted) {
            Logger2.info(TAG, "onEvent, but not started, skip Recording");
            return;
        }

        RecognizerListener listener = mListener;
        if (listener != null) {
            listener.onRecording();
        }
    }

    /**
     * Gated only on cancellation, not on mIsStarted, so text that arrives after dispatchExit()
     * still reaches the listener.
     */
    protected void dispatchText(String result, boolean isFinal) {
        if (isFinal) {
            VoiceSessionLogger2.markAsrDone();
        }

        RecognizerSink recordInterceptor = mRecordInterceptor;
        if (recordInterceptor != null) {
            recordInterceptor.onResultText(result);
            if (isFinal) {
                recordInterceptor.onStatus("FINISH");
            }
        }

        if (mIsCancelled) {
            Logger2.info(TAG, "onEvent, but cancelled, skip Text");
            return;
        }

        RecognizerListener listener = mListener;
        if (listener != null) {
            listener.onResult(result, isFinal);
        }
    }

    /**
     * A false argument produces no callback at all.
     */
    protected void dispatchUnderstanding(boolean isStillTalking) {
        if (!isStillTalking) {
            return;
        }

        if (mIsCancelled) {
            Logger2.info(TAG, "onEvent, but cancelled, skip Understanding");
            return;
        }

        RecognizerListener listener = mListener;
        if (listener != null) {
            listener.onUnderstanding();
        }
    }

    /**
     * Not gated on either flag; the voice id reaches the interceptor and the listener even during
     * a cancelled session.
     */
    protected void dispatchVoiceId(String voiceId) {
        if (mRecordInterceptor != null) {
            mRecordInterceptor.onVoiceId(voiceId);
        }

        RecognizerListener listener = mListener;
        if (listener != null) {
            listener.onVoiceId(voiceId);
        }
    }

    /**
     * Fallback scene for when no query scene was set. It runs the same pipeline as
     * setQuerySceneInfo but is not stored. If _comminfo fails it is logged and the rest is still
     * applied.
     */
    protected String getBaseSceneInfo() {
        JSONObject querySceneJson = new JSONObject();
        try {
            querySceneJson.put("_comminfo", CommonInfo.buildCommonInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SceneInfoManager.getInstance().injectSceneInfo(querySceneJson);
        CommandManager.getInstance().applyCommands(querySceneJson);
        SceneInfoJsonUtils.migrateCommands(querySceneJson);
        String scene = querySceneJson.toString();
        Logger2.info(TAG, "getBaseSceneInfo: " + scene);
        return scene;
    }

    @Override
    public String getName() {
        return getType();
    }

    public String getQuerySceneInfo() {
        return this.mQuerySceneInfo;
    }

    public RecognizerConfig getRecognizerConfig() {
        return mRecognizerConfig;
    }

    /**
     * Subclasses override this to choose the parse path in dispatchFinalResult and parseNluText.
     */
    protected boolean isProtocolV1() {
        return true;
    }

    /**
     * Also sets mCurrentVoiceId from the payload. If parsing throws, the result is an empty
     * string, and the voice id may already have been updated.
     */
    protected String parseAsrText(JSONObject data, boolean isFinal) {
        String text = "";
        try {
            mCurrentVoiceId = AsrResult.getVoiceId(data);
            text = AsrResult.getText(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(text)) {
            text = text.trim();
        }
        return text;
    }

    protected String parseNluText(JSONObject data) {
        String text = "";
        try {
            if (isProtocolV1()) {
                mCurrentVoiceId = VoiceResponse.getVoiceId(data);
                text = VoiceResponse.getReqContext(data);
            } else {
                mCurrentVoiceId = AsrResult.getVoiceId(data);
                text = AsrResult.getText(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(text)) {
            text = text.trim();
        }
        return text;
    }

    /**
     * Never returns null; empty or malformed input yields an empty JSONObject.
     */
    protected JSONObject parseParams(String params) {
        JSONObject values = new JSONObject();
        if (!TextUtils.isEmpty(params)) {
            try {
                values = new JSONObject(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return values;
    }

    @Override
    public void setListener(RecognizerListener listener) {
        this.mListener = listener;
    }

    /**
     * Mutates the caller's object by adding _comminfo and the injected scene and command data. A
     * null argument stores an empty string.
     */
    @Override
    public void setQuerySceneInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                jsonObject.put("_comminfo", CommonInfo.buildCommonInfo());
            } catch (JSONException e) {
                Logger2.error(TAG, "setQuerySceneInfo JSONException: " + e);
            }
        }
        SceneInfoManager.getInstance().injectSceneInfo(jsonObject);
        CommandManager.getInstance().applyCommands(jsonObject);
        SceneInfoJsonUtils.migrateCommands(jsonObject);
        this.mQuerySceneInfo = jsonObject != null ? jsonObject.toString() : "";
        Logger2.info(TAG, "QuerySceneInfo: " + this.mQuerySceneInfo);
    }

    @Override
    public void setRecognizerConfig(RecognizerConfig recognizerConfig) {
        if (recognizerConfig == null) {
            mRecognizerConfig = new RecognizerConfig.Builder().build();
        } else {
            mRecognizerConfig = recognizerConfig;
        }
    }

    public void setRecordInterceptor(RecognizerSink recordInterceptor) {
        this.mRecordInterceptor = recordInterceptor;
    }

    public void setTestInterceptor(RecognizerTransport testInterceptor) {
        this.mTestInterceptor = testInterceptor;
    }

    /**
     * Subclasses call this first and then set mIsStarted themselves.
     */
    @Override
    public int start() {
        mIsCancelled = false;
        return 0;
    }

    /**
     * Default no-op, so recognizers that take no audio can ignore it.
     */
    @Override
    public void appendAudioData(byte[] data) {

    }
}
