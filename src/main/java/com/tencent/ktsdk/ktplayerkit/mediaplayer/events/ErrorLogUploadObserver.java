/*
 * Uploads logs after player errors, gated by a remote LogUploadConfig. Three sources feed one
 * decision path: onError as scene 1, map-carried error info (40) as scene 2, and Long-carried
 * error codes (29) as scene 4. Each must match the configured scenes, pass random sampling and
 * have a listed error code. The configured strategy then chooses between a plain common-log upload
 * and an upload with network-diagnosis text. That text is built from the target that info event 52
 * stores beforehand.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.events;

import android.text.TextUtils;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerVideoInfo;
import com.tencent.ktsdk.ktplayerkit.apiinner.player.IPlaybackObserver;
import com.tencent.ktsdk.ktplayerkit.apiinner.player.PlaybackObserverHelper;
import com.tencent.ktsdk.ktplayerkit.base.config.obj.LogUploadConfig;
import com.tencent.ktsdk.ktplayerkit.base.dependence.SdkDependence;
import com.tencent.ktsdk.ktplayerkit.utils.DiagnosisTextUtils;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

import java.util.Map;
import java.util.Random;

/**
 * 描述: 监听播放器错误, 按配置上报当前日志及诊断结果.
 */
public final class ErrorLogUploadObserver implements IPlaybackObserver {

    private static final String TAG = "PlayerErrorLogUploader";

    /**
     * One generator per observer, reused for every sampling draw.
     */
    private final Random random = new Random();

    /**
     * Stays null until a 52 event arrives. Until then it is passed as null to buildDiagnosisText.
     */
    private String diagnosisTarget;

    /**
     * The scene check comes first, then sampling together with the error-code check, and finally
     * the strategy decides the upload kind. Callers pass 1, 2 or 4 as the scene.
     */
    private void uploadLogIfNeeded(final int category, final long errorCode) {
        // The value is drawn before the scene check, so every call consumes one random value.
        // nextDouble lies in [0, 1).
        final double sample = random.nextDouble();
        final LogUploadConfig config = LogUploadConfig.getConfig();

        if (!config.isScenesMatch(category)) {
            return;
        }

        // The comparison is strict. With a rate of 0.1, a sample of 0.05 passes but 0.1 fails; a
        // rate of 0 never uploads.
        if (sample < config.getSampleRate() && config.containsErrorCode(errorCode)) {
            final int diagnosisStrategy  = config.getDiagnosisStrategy();
            KTPlayerLog.info(TAG, "uploadLogIfNeed sample = " + sample
                    + " ; errorCode = " + errorCode + " ; diagnosisStrategy = " + diagnosisStrategy);
            // Any strategy other than 1, including 0 or unknown values, uploads the common log
            // without diagnosis.
            if (diagnosisStrategy != 1) {

                SdkDependence.report().reportTvkCommonLog(null);
            } else {

                // The report API takes an array, so the single diagnosis text is wrapped in a
                // one-element array.
                final String networkDiagnosisText = DiagnosisTextUtils.buildDiagnosisText(diagnosisTarget);
                final String[] strings = new String[1];
                strings[0] = networkDiagnosisText;
                SdkDependence.report().reportLogWithNetworkDiagnosis(strings);
            }
        }
    }

    /**
     * Null, empty, non-numeric or out-of-range text yields 0 instead of throwing. For example,
     * "1101" gives 1101 and "abc" gives 0.
     */
    private static long parseErrorCode(final String errorCodeStr) {
        long errorCode = 0L;
        try {
            if (!TextUtils.isEmpty(errorCodeStr)) {
                errorCode = Long.parseLong(errorCodeStr);
            }
        } catch (NumberFormatException e) {
            //do nothing
        }
        return errorCode;
    }

    @Override
    public void onError(final int category, final int errorCode, final int extraInfo) {
        // The player's category is ignored and scene 1 is always used. The int error code widens
        // to long.
        uploadLogIfNeeded(1, errorCode);
    }

    @Override
    public void onInfo(final int what, final Object obj) {
        long errorCode = 0L;
        switch (what) {
            // error info carried in a map
            case 40:

                // A non-Map payload, or a missing or non-String "errorCode", leaves the code at 0.
                // The upload check still runs with 0.
                if (obj instanceof Map) {
                    final Map map = (Map) obj;
                    final Object errorStrObj = map.get("errorCode");
                    final String errorCodeStr = (errorStrObj instanceof String) ? ((String) errorStrObj) : "";
                    errorCode = parseErrorCode(errorCodeStr);
                }
                uploadLogIfNeeded(2, errorCode);
                break;
            // error code carried as a Long
            case 29:

                if (obj instanceof Long) {
                    // A Long payload is unboxed; any other type keeps 0.
                    errorCode = (Long) obj;
                }
                uploadLogIfNeeded(4, errorCode);
                break;
            // target used for network diagnosis
            case 52:
                // A non-String payload clears the target to an empty string instead of keeping the
                // previous one.
                diagnosisTarget = (obj instanceof String) ? ((String) obj) : "";
                break;
        }

    }

    @Override
    public void onOpenMediaPlayer(final IKTMediaPlayer player, final KTPlayerVideoInfo videoInfo, final long currentPositionMs, final long duration) {
        // do nothing
    }

    @Override
    public void onStart() {
        // do nothing
    }

    @Override
    public void onSeekTo(final int msec) {
        // do nothing
    }

    @Override
    public void onSeekComplete() {
        // do nothing
    }

    @Override
    public void onPause() {
        // do nothing
    }

    @Override
    public void onStop() {
        // do nothing
    }

    @Override
    public void onVideoComplete() {
        // do nothing
    }

    @Override
    public void onPreAdPrepared(final long duration) {
        // do nothing
    }

    @Override
    public void onPreAdComplete() {
        // do nothing
    }

    @Override
    public void onMidAdPrepared(final long duration) {
        // do nothing
    }

    @Override
    public void onMidAdComplete() {
        // do nothing
    }

    @Override
    public void onPostAdPrepared(final long duration) {
        // do nothing
    }

    @Override
    public void onPostAdComplete() {
        // do nothing
    }

    @Override
    public void onVideoPrepared(final long duration) {
        // do nothing
    }

    @Override
    public void onNetVideoInfo(final TVKNetVideoInfo videoInfo) {
        // do nothing
    }

    @Override
    public void onSetPlaySpeed(final float playSpeed) {
        PlaybackObserverHelper.notifySetPlaySpeed(ErrorLogUploadObserver.this, playSpeed);
    }
}
