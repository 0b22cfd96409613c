/*
 * Holds the player error-log upload rules read from player_error_log_upload_config: a sample rate,
 * a diagnosis strategy, a scene bitmask and a set of error codes. getConfig creates the shared
 * instance under the class lock and calls update once; the getters then return those values.
 */
package com.tencent.ktsdk.ktplayerkit.base.config.obj;

import android.text.TextUtils;

import com.tencent.ktsdk.ktplayerkit.base.config.PlayerKitConfigs;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogUploadConfig {

    private static final String KEY_SAMPLE_RATE = "sample_rate";
    private static final String KEY_DIAGNOSIS_STRATEGY = "diagnosis";
    private static final String KEY_ERROR_CODES = "error_codes";
    private static final String KEY_SCENES = "scenes";
    private static LogUploadConfig config;
    private static final String TAG = "LogUploadConfig";

    public static final int DIAGNOSIS_STRATEGY_NONE = 0;
    public static final int DIAGNOSIS_STRATEGY_NETWORK = 1;

    //调用error上报
    public static final int SCENES_CALL_ERROR = 1 << 0;
    /**
     * Each scene flag is a distinct bit, so a mask can combine them. For example 1|2 = 3 covers
     * the call-error and source-retry scenes.
     */
    public static final int SCENES_RETRY_SOURCE = 1 << 1;
    public static final int SCENES_RETRY_PLAYER = 1 << 2;
    private final HashSet<Long> errorCodes = new HashSet<>();
    private double sampleRate;
    private int diagnosisStrategy = 0;
    /**
     * These initial values apply only when the config string is empty; sample rate is then 0.0 and
     * there are no error codes.
     */
    private int scenesMask = SCENES_CALL_ERROR;

    public static synchronized LogUploadConfig getConfig() {
        if (config == null) {
            config = new LogUploadConfig();
            config.update();
        }
        return config;
    }

    /**
     * 更新logupload配置
     */
    private void update() {
        String logUploadConfig = PlayerKitConfigs.player_error_log_upload_config.get();
        if (TextUtils.isEmpty(logUploadConfig)) {
            return;
        }

        try {
            JSONObject node = new JSONObject(logUploadConfig);
            // Once the JSON parses, absent keys do not keep the defaults. A missing sample_rate
            // gives NaN, and a missing scenes gives 0, which makes isScenesMatch false for every
            // input.
            sampleRate = node.optDouble(KEY_SAMPLE_RATE);
            diagnosisStrategy = node.optInt(KEY_DIAGNOSIS_STRATEGY);
            scenesMask = node.optInt(KEY_SCENES);

            errorCodes.clear();
            JSONArray ecArr = node.optJSONArray(KEY_ERROR_CODES);
            if (ecArr != null) {
                for (int i = 0; i < ecArr.length(); i++) {
                    // Non-numeric entries are stored as 0.
                    errorCodes.add(ecArr.optLong(i));
                }
            }

        } catch (Exception e) {
            KTPlayerLog.error(TAG, "LogUploadConfig getConfig error :", e);
        }
    }

    /**
     * 判断是否错误码符合上报配置
     */
    public boolean containsErrorCode(long ec) {
        return errorCodes.contains(ec);
    }

    public int getDiagnosisStrategy() {
        return diagnosisStrategy;
    }

    public double getSampleRate() {
        return sampleRate;
    }

    public boolean isScenesMatch(int scenes) {
        // True when any bit is shared. With mask 3, scenes 2 gives 2 & 3 = 2 (true), and scenes 4
        // gives 0 (false).
        return (scenes & scenesMask) != 0;
    }
}
