/*
 * Connects the recognizer transport to the auto-test singletons. Run-state questions go to
 * AutoTestManager and DailyAutoTestManager, and every recognizer outcome is forwarded to
 * AutoTestManager.onAsrResult keyed by askId.
 */
package com.lanvenex.tvagent.voice.debug.autotest;

import android.text.TextUtils;

import com.lanvenex.tvagent.voice.debug.autotest.daily.DailyAutoTestManager;
import com.lanvenex.tvagent.voice.debug.autotest.model.SampleItem;
import com.lanvenex.tvagent.voice.recognizer.RecognizerTransport;

public class AutoTestRecognizerBridge implements RecognizerTransport {

    @Override
    public boolean isAutoTestRunning() {
        return AutoTestManager.getInstance().isRunning();
    }

    @Override
    public boolean isDailyAutoTestActive() {
        return DailyAutoTestManager.getInstance().isActive();
    }

    @Override
    public String getSamplePath() {
        SampleItem sample = AutoTestManager.getInstance().getCurrentSample();
        // Null when no sample is current or when the current sample has no resolved path.
        return sample != null ? sample.path : null;
    }

    @Override
    public void onAsrResult(String askId, String text) {
        AutoTestManager.getInstance().onAsrResult(askId, text);
    }

    @Override
    public void onTransportError(String askId, int code, String errorMsg) {
        // Errors are recorded as result text; for example, message "timeout" with code 7 becomes
        // "timeout(7)".
        AutoTestManager.getInstance().onAsrResult(askId, errorMsg + "(" + code + ")");
    }

    @Override
    public void sendText(String askId, String text) {
        // Typed text counts as the recognition result and is also reported as an execution result
        // with code 100 and two empty strings.
        AutoTestManager.getInstance().onAsrResult(askId, text);
        AutoTestManager.getInstance().onExecuteResult(100, text, "", "");
    }

    @Override
    public boolean isFunctionSample() {
        String sampleType = DailyAutoTestManager.getInstance().getSampleType();
        // Compares with TextUtils.equals, so a null sample type yields false.
        return TextUtils.equals(sampleType, "function_sample");
    }

}
