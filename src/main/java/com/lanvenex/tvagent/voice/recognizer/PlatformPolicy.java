/*
 * Chooses which voice SDK, "ailab" or "wx", recognition uses, and caches the choice in a static
 * field. getVoiceSdk returns the cached value and runs the synchronized selection only while that
 * value is empty. Selection checks child voiceprint first, then a non-Mandarin language, then a
 * test override or a weighted per-device choice, and falls back to "ailab".
 */
package com.lanvenex.tvagent.voice.recognizer;

import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.ElapsedTimeLogger;
import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.tvagent.config.AgentConfig;
import com.lanvenex.tvagent.voice.debug.TestConfig;
import com.lanvenex.tvagent.voice.language.LanguageConfig;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class PlatformPolicy {

    /**
     * Built lazily by getSupportedSdks and reused afterwards; holds the names a selection may
     * pick.
     */
    private static HashSet<String> supportedSdks;

    public static Set<String> getSupportedSdks() {
        if (supportedSdks == null) {
            supportedSdks = new HashSet<>();
            try {
                // Splits the fixed list and trims each entry, giving the set {"ailab", "wx"}.
                String[] support = "ailab,wx".split(",");
                for (int i = 0; i < support.length; i++) {
                    support[i] = support[i].trim();
                }
                supportedSdks.addAll(Arrays.asList(support));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return supportedSdks;
    }

    /**
     * Volatile, so a value written inside the synchronized selectVoiceSdk is visible to the
     * unsynchronized fast path in getVoiceSdk. Empty means no choice has been made yet.
     */
    private static volatile String currentSdk = "";
    public static String getVoiceSdk() {
        if (!TextUtils.isEmpty(currentSdk)) {
            return currentSdk;
        }
        return selectVoiceSdk();
    }

    public static synchronized String selectVoiceSdk() {
        ElapsedTimeLogger.current().start("getVoiceSDK");
        // Child voiceprint forces "ailab" ahead of every other rule.
        if (AgentConfig.isChildVoicePrintEnabled()) {
            currentSdk = "ailab";
            Logger2.info("PlatformPolicy", "selectVoiceSDK(voicePrint): " + currentSdk);
            return currentSdk;
        }

        Set<String> supportedSdks = getSupportedSdks();

        // For a non-Mandarin language, Cantonese goes to "wx" when it is supported; any other
        // language goes to "ailab".
        if (LanguageConfig.isNotMandarin()) {
            if (LanguageConfig.isCantonese() && supportedSdks.contains("wx")) {
                currentSdk = "wx";
                Logger2.info("PlatformPolicy", "selectVoiceSDK(forceWxAsr): " + currentSdk);
            } else {
                currentSdk = "ailab";
                Logger2.info("PlatformPolicy", "selectVoiceSDK(dialect): " + currentSdk);
            }
            return currentSdk;
        }

        try {
            currentSdk = selectSdkFromConfig(supportedSdks, "ailab");
            Logger2.info("PlatformPolicy", "getVoiceSDK(config): " + currentSdk);
        } catch (Exception e) {
            Logger2.info("PlatformPolicy", "getVoiceSDK error: " + e.getMessage());
            e.printStackTrace();
        }

        // Covers the case where the config path threw before assigning, so the method never
        // returns an empty name.
        if (TextUtils.isEmpty(currentSdk)) {
            currentSdk = "ailab";
            Logger2.info("PlatformPolicy", "getVoiceSDK(default): " + currentSdk);
        }

        ElapsedTimeLogger.current().mark("getVoiceSDK.done");
        return currentSdk;
    }

    /**
     * A non-empty test value wins outright, but only if it is in supportedSdks; otherwise
     * defaultValue is returned, so "xyz" yields "ailab". Without a test value, the choice is
     * delegated to PlatformSelectConfig and keyed by the device GUID.
     */
    private static String selectSdkFromConfig(Set<String> supportedSdks, String defaultValue) {
        final String testValue = TestConfig.getInstance().getVoiceSdk();
        if (!TextUtils.isEmpty(testValue)) {
            if (supportedSdks.contains(testValue)) {
                defaultValue = testValue;
            }
            Logger2.info("PlatformPolicy", "selectVoiceSDK from TestConfig: " + defaultValue);
            return defaultValue;
        }

        String selectSdk = PlatformSelectConfig.selectPlatform(supportedSdks, AgentConfig.getGuid(), defaultValue);
        Logger2.info("PlatformPolicy", "selectVoiceSDK from PlatformConfig: " + selectSdk);
        return selectSdk;
    }
}
