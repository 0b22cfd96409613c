/*
 * Classifies recognizer error codes. The static helpers group codes that count as no speech (one
 * of them only within 500 ms of start) and codes that mean enhanced transfer is unavailable. The
 * instance methods implement the checker's inclusive ranges: 2000–2101 for recorder errors and
 * 1000–1999 for network errors.
 */
package com.lanvenex.tvagent.voice.recognizer;

import android.os.SystemClock;

import androidx.annotation.Keep;

import com.lanvenex.tvagent.vendor.VendorFeatures;

/**
 * 识别错误码判定
 */
@Keep
public class AilabRecognizerError implements RecognizerErrorChecker {
    /**
     * 没有检查到人声。
     */
    private static final int NO_DETECTED_HUMAN_VOICE = 3005;

    /**
     * ASR未能理解用户意图。
     */
    private static final int ASR_UNKNOWN_INTENT = 6010;

    private static final int ASR_NO_RESULT = 6009;

    /**
     * 当前视频与ASR不匹配。
     */
    private static final int UNMATCHED_ASR_VIDEO = 5002;

    /**
     * 录音已停止，因为没有说话
     */
    private static final int ATV_NO_RECORDING = 2006;

    /**
     * 3003 counts only when VendorFeatures reports vendor model 10048; on other models it is not a
     * no-speech error.
     */
    public static boolean isLETVVPNoDataError(int errorCode) {
        // 乐视设备上的声纹无数据错误
        return errorCode == 3003 && VendorFeatures.isVendorModel(10048);
    }

    /**
     * 2006 counts only if fewer than 500 ms have elapsed on the elapsedRealtime clock since
     * startTime; for example, a start at 1000 and a current time of 1400 gives 400, which is true,
     * while 1600 gives 600, which is false.
     */
    public static boolean isNoSpeechError(int errorCode, long startTime) {
        return errorCode == NO_DETECTED_HUMAN_VOICE
                || errorCode == ASR_NO_RESULT
                || errorCode == UNMATCHED_ASR_VIDEO
                || errorCode == ASR_UNKNOWN_INTENT
                || (errorCode == ATV_NO_RECORDING && SystemClock.elapsedRealtime() - startTime < 500)
                || isLETVVPNoDataError(errorCode);
    }

    public static boolean isEnhancedTransferUnavailableError(int error) {
        switch (error) {
            // Codes 1004–1006 also fall within the 1000–1999 network range.
            case 1004:
            case 1005:
            case 1006:
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean isAudioRecorderError(int errorCode) {
        // The range is inclusive, so 2006 is also a recorder error.
        return errorCode >= 2000 && errorCode <= 2101;
    }

    @Override
    public boolean isNetworkError(int error) {
        return error >= 1000 && error <= 1999;
    }
}
