/*
 * Classifies error codes by membership in fixed lists: nine codes count as audio recorder errors
 * and three as network errors. Any other code gives false from both.
 */
package com.lanvenex.tvagent.voice.recognizer;

import androidx.annotation.Keep;

/**
 * 微信错误码检查器。
 */
@Keep
public class WxRecognizerError implements RecognizerErrorChecker {

    @Override
    public boolean isAudioRecorderError(int errorCode) {
        return errorCode == -10021 || errorCode == -10022 || errorCode == -10023 || errorCode == -10024
                || errorCode == -301 || errorCode == -302 || errorCode == -303
                || errorCode == 10131 || errorCode == 10132;
    }

    @Override
    public boolean isNetworkError(int errorCode) {
        return errorCode == -10004 || errorCode == -201 || errorCode == -202;
    }
}
