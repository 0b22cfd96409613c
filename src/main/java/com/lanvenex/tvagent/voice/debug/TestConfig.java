package com.lanvenex.tvagent.voice.debug;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.utils.JsonUtils;

public class TestConfig {

    @SerializedName("transferType")
    private String transferType;
    @SerializedName("scheme")
    private String scheme;
    @SerializedName("saveFarVoiceLog")
    private int saveFarVoiceLog;
    /**
     * A value of 1 turns voice saving on (see DebugFiles.saveVoiceEnabled).
     */
    @SerializedName("saveVoice")
    private int saveVoice;

    private TestConfig() {

    }

    /**
     * Loads lazily under the class lock and never returns null, because loadConfig always leaves
     * an instance.
     */
    public static TestConfig getInstance() {
        if (instance == null) {
            synchronized (TestConfig.class) {
                if (instance == null) {
                    loadConfig();
                }
            }
        }
        return instance;
    }

    public int getSaveFarVoiceLog() {
        return saveFarVoiceLog;
    }

    public int getSaveVoice() {
        return saveVoice;
    }

    private static volatile TestConfig instance;

    /**
     * Empty or missing prefs data makes Gson return null, and malformed JSON throws; both fall
     * back to a default object with null strings and zero flags.
     */
    private static void loadConfig() {
        try {
            String data = TestConfigPrefs.getInstance(AppContextHolder.getAppContext()).getStringOrDefault("test_config_data", "");
            instance = JsonUtils.getGson().fromJson(data, TestConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (instance == null) {
            instance = new TestConfig();
        }
    }

    public String getScheme() {
        return scheme;
    }

    public String getTransferType() {
        return transferType;
    }


    /**
     * Writes the shared instance as JSON under the key loadConfig reads. Setter changes stay in
     * memory until this is called.
     */
    public void saveConfig() {
        try {
            String data = JsonUtils.getGson().toJson(instance);
            TestConfigPrefs.getInstance(AppContextHolder.getAppContext()).putString("test_config_data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setTransferType(String transferType) {
        this.transferType = transferType;
    }

    /**
     * 设置是否保存远场数据
     *
     * @param saveFarVoiceLog 是否保存远场数据
     */
    public TestConfig setSaveFarVoiceLog(int saveFarVoiceLog) {
        this.saveFarVoiceLog = saveFarVoiceLog;
        return this;
    }

    public TestConfig setSaveVoice(int saveVoice) {
        this.saveVoice = saveVoice;
        return this;
    }

    public String getVoiceSdk() {
        return voiceSdk;
    }

    @SerializedName("voiceSdk")
    private String voiceSdk;

    public TestConfig setVoiceSdk(String voiceSdk) {
        this.voiceSdk = voiceSdk;
        return this;
    }
}
