/*
 * Decides whether the user has agreed to the privacy policy. Agreement is required only in default
 * mode 0 or on vendor model 10062, and only while PrivacyConfig is not disabled. In those cases a
 * newer configured policy version forces false. Otherwise the stored agreement flag from
 * VoiceAgentPrefs is returned and cached in a static field.
 */
package com.lanvenex.tvagent.privacy;

import android.content.Context;

import com.lanvenex.aiagent.base.data.StringUtils;
import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.privacy.PrivacyConfig;
import com.lanvenex.tvagent.app.VoiceAgentMode;
import com.lanvenex.tvagent.config.ConfigDataSource;
import com.lanvenex.tvagent.prefs.VoiceAgentPrefs;
import com.lanvenex.tvagent.privacy.model.PrivacyRootConfig;
import com.lanvenex.tvagent.vendor.VendorFeatures;

/**
 * 隐私协议统一检查
 */
public class PrivacyHelper {
    /**
     * Only read from prefs while false, so once true it stays true for the life of the process.
     * The version check still runs before it.
     */
    private static volatile boolean privacyAgreed;
    private static volatile boolean updateCheckDisabled;
    private static volatile boolean privacyReady;

    /**
     * Both strings are parsed as integers, with 0 for unparsable input. For example "3" against
     * "2" is newer, but "1.2" parses to 0 and is never newer than "0".
     */
    private static boolean isNewerVersion(String version, String version1) {
        return StringUtils.parseIntOrDefault(version, 0) > StringUtils.parseIntOrDefault(version1, 0);
    }

    public static boolean isPrivacyAgreed(Context context) {
        if ((VoiceAgentMode.getDefaultMode() == 0
                || VendorFeatures.isVendorModel(10062))
                && !PrivacyConfig.isDisabled()) {
            // Runs before the cache, so a newer policy version turns an earlier agreement into
            // false.
            if (needsPrivacyUpdate(context)) {
                return false;
            }
            if (!privacyAgreed) {
                privacyAgreed = VoiceAgentPrefs.getInstance(context).isAgreePrivacy();
            }
            Logger2.info("PrivacyHelper", "isAgreePrivacy, sIsAgreePrivacy: " + privacyAgreed);
            return privacyAgreed;
        }
        // In all other modes, or when PrivacyConfig is disabled, agreement is assumed.
        return true;
    }

    public static boolean isPrivacyReady() {
        return privacyReady;
    }

    private static boolean needsPrivacyUpdate(Context context) {
        if (updateCheckDisabled) {
            return false;
        }
        PrivacyRootConfig config = ConfigDataSource.get(PrivacyRootConfig.class);
        // A missing config or an empty list means no update is required.
        if (config == null || config.getData() == null || config.getData().size() <= 0) {
            return false;
        }
        String currentVersion = VoiceAgentPrefs.getInstance(context).getPrivacyVersion();
        // Only the first entry's version is compared with the stored one.
        String newVersion = config.getData().get(0).getVersion();
        Logger2.info("PrivacyHelper", "needUpdatePrivacy, currentVersion: " + currentVersion + ", newVersion: " + newVersion);
        return isNewerVersion(newVersion, currentVersion);
    }
}
