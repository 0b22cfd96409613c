/*
 * Picks the wake word from the value returned by the agent config's getErrorCode. 0 reads the
 * stored preference, while 1 and 2 use fixed words. Any other value, or an empty result, falls
 * back to OneShotLocalConfig's keywordModel. setWakeWord() writes the preference that case 0
 * reads.
 */
package com.lanvenex.tvagent.voice.recognizer;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.aiagent.TvAgentModule;
import com.lanvenex.tvagent.prefs.VoiceAgentPrefs;

public class WakeWordConfig {

    public static String getWakeWord(Context context) {
        String wakeWord = null;
        int type = TvAgentModule.getInstance().getAgentConfig().getErrorCode();
        if (type >= 0) {
            // Negative values and values above 2 leave wakeWord null, which leads to the fallback
            // below.
            switch (type) {
                case 0:
                    wakeWord = VoiceAgentPrefs.getInstance(context).getKeywordSettingSwitched();
                    break;
                case 1:
                    wakeWord = "dingdangdingdang";
                    break;
                case 2:
                    wakeWord = "xiaoweixiaowei";
                    break;
            }
        }

        // Also covers case 0 when no preference has been stored.
        if (TextUtils.isEmpty(wakeWord)) {
            wakeWord = OneShotLocalConfig.load().keywordModel;
        }

        return wakeWord;
    }

    /***
     * 设置唤醒词
     */
    public static void setWakeWord(Context context, String wakeWord) {
        VoiceAgentPrefs.getInstance(context).setKeywordSettingSwitched(wakeWord);
    }
}
