/*
 * Process-wide singleton over the private preferences file "voice_agent_prefs". Each accessor maps
 * to one fixed key through the PrefsStore put and get helpers. Where a default is given
 * explicitly, the first voice-button tap reads as true, privacy agreement as false, and the
 * privacy version as "0".
 */
package com.lanvenex.tvagent.prefs;

import android.content.Context;

import com.lanvenex.aiagent.base.prefs.PrefsStore;

public class VoiceAgentPrefs extends PrefsStore {
    private static volatile VoiceAgentPrefs sInstance;
    /**
     * Synchronized creation keeps the application context rather than the passed one, so the
     * instance does not hold on to an activity. Later calls ignore their context argument.
     */
    public static synchronized VoiceAgentPrefs getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VoiceAgentPrefs(context.getApplicationContext());
        }
        return sInstance;
    }
    private VoiceAgentPrefs(Context context) {
        super(context, "voice_agent_prefs", Context.MODE_PRIVATE);
    }

    public void setAliveReportTime(long time) {
        putLong("alive_report_time", time);
    }

    public void setFirstTapVoiceButton(boolean value) {
        putBoolean("is_first_tap_voice_button", value);
    }

    public void setKeywordSettingSwitched(String value) {
        putString("keyword_setting_switched", value);
    }

    public void setShowNoVoiceTimes(long times) {
        putLong("show_no_voice_times", times);
    }

    /**
     * Reads, adds one and writes back. For example, a stored 4 becomes 5 and 5 is returned. Two
     * concurrent calls are not serialized here.
     */
    public long incrementStartVoiceTimes() {
        long times = getStartVoiceTimes() + 1;
        putLong("start_voice_times", times);
        return times;
    }

    public long getAliveReportTime() {
        return getLong("alive_report_time");
    }

    public int getFeedbackTtsByWho() {
        return getInt("feedback_tts_by_who");
    }

    public boolean isFirstTapVoiceButton() {
        return getBooleanOrDefault("is_first_tap_voice_button", true);
    }

    public String getKeywordSettingSwitched() {
        return getString("keyword_setting_switched");
    }

    /**
     * PrivacyHelper compares this value numerically against the newest configured version.
     */
    public String getPrivacyVersion() {
        return getStringOrDefault("privacy_version", "0");
    }

    public long getShowNoVoiceTimes() {
        return getLong("show_no_voice_times");
    }

    public long getStartVoiceTimes() {
        return getLong("start_voice_times");
    }

    public String getVoiceFeedbackTtsKey() {
        return getString("voice_feedback_tts_key");
    }

    public String getVoiceSpeechLanguage() {
        return getString("voice_speech_language");
    }

    public boolean isAgreePrivacy() {
        return getBooleanOrDefault("agree_privacy", false);
    }
}
