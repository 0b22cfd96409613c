/*
 * Reads two danmaku rendering flags from the danmaku_perf_config JSON string on the first get()
 * and reuses that instance afterwards. Double-checked locking on the volatile field lets only one
 * thread parse.
 */
package com.tencent.ktsdk.ktplayerkit.base.config.obj;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.ktplayerkit.base.config.PlayerKitConfigs;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;

import org.json.JSONObject;

public class DanmakuPerfConfig {
    private static final String TAG = "DanmakuPerfConfig";
    private static volatile DanmakuPerfConfig sConfig;
    public boolean enableHWAccelerate = false;
    public boolean enableFrameAdaptive = false;

    public static DanmakuPerfConfig get() {
        if (sConfig == null) {
            synchronized (DanmakuPerfConfig.class) {
                if (sConfig == null) {
                    sConfig = readFromLocal();
                    KTPlayerLog.debug(TAG, "create : " + sConfig.toString());
                }
            }
        }
        return sConfig;
    }

    @NonNull
    private static DanmakuPerfConfig readFromLocal() {
        DanmakuPerfConfig config = new DanmakuPerfConfig();
        try {
            String string = PlayerKitConfigs.danmaku_perf_config.get();
            JSONObject object = new JSONObject(string);
            // The defaults differ by path. If reading or parsing throws, both flags stay false,
            // but JSON that parses without this key turns hardware acceleration on.
            config.enableHWAccelerate = object.optBoolean("enableHWAccelerate", true);
            // The JSON key is enableFrameAdjust, not the field's name.
            config.enableFrameAdaptive = object.optBoolean("enableFrameAdjust", false);
        } catch (Exception e) {
            KTPlayerLog.error(TAG, e);
        }
        return config;
    }

    @Override
    public String toString() {
        return "DanmakuPerfConfig{" +
                "enableHWAccelerate=" + enableHWAccelerate +
                ", enableFrameAdaptive=" + enableFrameAdaptive +
                '}';
    }
}
