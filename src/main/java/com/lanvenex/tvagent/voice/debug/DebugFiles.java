package com.lanvenex.tvagent.voice.debug;

import com.lanvenex.aiagent.base.prefs.PrefsStore;
import com.lanvenex.aiagent.base.time.TimeUtils;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.utils.StorageUtils;
import com.lanvenex.tvagent.prefs.VoiceAgentPrefs;
import com.lanvenex.tvagent.util.AgentPaths;

/**
 * 调试文件管理
 */
public class DebugFiles {
    /**
     * Assigned in a static block rather than an initializer, so it is not a compile-time constant
     * and is read at run time.
     */
    public static final boolean DEBUG_ENABLED;

    static {
        DEBUG_ENABLED = false;
    }

    // 测试配置中是否开启保存语音
    public static boolean saveVoiceEnabled = TestConfig.getInstance().getSaveVoice() == 1;


    public static void resetKwsTriggerNum() {
        PrefsStore prefs = VoiceAgentPrefs.getInstance(AppContextHolder.getAppContext());
        prefs.putInt("KWS_TRIGGER_NUM", 0);
    }

    public static void incrementKwsTriggerNum() {
        PrefsStore prefs = VoiceAgentPrefs.getInstance(AppContextHolder.getAppContext());
        int num = prefs.getInt("KWS_TRIGGER_NUM");
        prefs.putInt("KWS_TRIGGER_NUM", num + 1);
    }

    public static int getKwsTriggerNum() {
        return VoiceAgentPrefs.getInstance(AppContextHolder.getAppContext()).getInt("KWS_TRIGGER_NUM");
    }

    /**
     * getVoiceDataDir must end with a separator, because names are appended without one.
     */
    public static String getVpInputPcmPath() {
        String dirPath = AgentPaths.getVoiceDataDir(AppContextHolder.getAppContext());
        return dirPath + "vp_input.pcm";
    }

    public static String getAutoTestPath() {
        String dirPath = AgentPaths.getVoiceDataDir(AppContextHolder.getAppContext());
        return dirPath + "autotest";
    }

    public static String getDailyAutoTestPath() {
        String dirPath = AgentPaths.getVoiceDataDir(AppContextHolder.getAppContext());
        return dirPath + "daily_autotest";
    }

    public static String getDebugRecordPath() {
        // getFilesDirPath is expected to have no trailing slash.
        return StorageUtils.getFilesDirPath() + "/ktcp_voice_record_debugger.pcm";
    }

    public static String getRecorderDataPath() {
        return StorageUtils.getFilesDirPath() + "/ktcp_voice_recorder_data.pcm";
    }

    /**
     * Builds a new name on each call; calls that get the same time string get the same path.
     */
    public static String getRecordFilePath() {
        String timestamp = TimeUtils.getCurrentTimeString();
        String filePath = AgentPaths.getVoiceDataDir(AppContextHolder.getAppContext()) + "record/";
        return filePath + "ktcp_voice_" + timestamp + ".pcm";
    }
}
