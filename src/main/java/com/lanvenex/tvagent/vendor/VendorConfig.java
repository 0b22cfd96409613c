package com.lanvenex.tvagent.vendor;

import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.tvagent.config.AgentConfig;

import java.io.File;

/**
 * 厂商间差异化配置
 */
public class VendorConfig {

    private static final String TAG = "VendorConfig";

    /**
     * 判断是否需要延迟播放TTS
     */
    public static boolean needDelayPlayTts(String packageName, String className) {
        boolean needDelay = false;
        // Applies only on channel 10077 and only to these two exact package and class pairs. Both
        // names must match.
        if (VendorFeatures.isVendorModel(10077)) {
            if ("com.changhong.tvap.atv.activity".equals(packageName)
                    && "com.changhong.tvap.atv.activity.AtvMainActivity".equals(className)) {
                needDelay = true;
                Logger2.info(TAG, "needDelayPlayTTS: AtvMainActivity");
            } else if ("com.changhong.tvos.dtv".equals(packageName)
                    && "com.changhong.tvos.dtv.DtvRoot".equals(className)) {
                needDelay = true;
                Logger2.info(TAG, "needDelayPlayTTS: DtvRoot");
            }
        }
        return needDelay;
    }

    /**
     * 是否为需要延迟拉起的厂商
     */
    public static boolean isDelayVendor() {
        // Adding a channel id here opts that channel into the delayed start.
        return VendorFeatures.isAnyVendorModel(10077, 16069, 16089, 16179);
    }

    public static void disableTclVoice() {
        if (VendorFeatures.isVendorModel(10078)) {
            // The property is written only when it reads "false" or is unset. Any other existing
            // value is left untouched.
            if (TextUtils.equals(AgentConfig.getSystemProperty("com.tcl.disable_voice", "false"), "false")) {
                AgentConfig.setSystemProperty("com.tcl.disable_voice", "true");
            }
        }
    }

    public static String resolveLogPath(String fileName) {
        if (AgentConfig.getChannelId() == 10079) {
            // 该渠道日志放到固定目录，目录不可用时沿用原路径
            File file = new File("/data/ktcpLog");
            // Falls back to the given name when the directory is missing and cannot be created.
            if (!file.exists() && !file.mkdirs()) {
                return fileName;
            }
            // On success the file is placed inside the directory under its own name.
            fileName = new File(file, new File(fileName).getName()).getAbsolutePath();
        }
        return fileName;
    }

    public static int getPresetLevelHigh() {
        return 16;
    }

    public static int getPresetLevelLow() {
        return 1;
    }

    public static int getPresetLevelNone() {
        return 0;
    }

    public static boolean isFeatureEnabled() {
        return true;
    }


    /** Whether the voice window takes key focus; on these devices it does not. */
    public static boolean isWindowFocusable() {
        return false;
    }

    /** Whether the voice window must give up focus before keys are injected; only a focusable window must. */
    public static boolean needUnfocusWindowForKeyInjection() {
        return isWindowFocusable();
    }

    /** Reads nothing: the vendor values below are fixed for these devices. */
    public static void init() {
    }

    /** The recognizer of the key mode: 0, the default (cloud ASR). */
    public static int getRecognizer() {
        return 0;
    }

    public static int getAudioSource() {
        return android.media.MediaRecorder.AudioSource.MIC;
    }

    public static int getAudioChannel() {
        return android.media.AudioFormat.CHANNEL_IN_MONO;
    }
}
