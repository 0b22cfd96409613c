/*
 * Decides whether voice activity detection is used. policyOverride wins when non-null, then a
 * loaded VadConfig, and otherwise the caller's default.
 */
package com.lanvenex.tvagent.voice.recognizer;

import com.lanvenex.aiagent.base.log.Logger2;

public class VadPolicy {

    // 强制指定的VAD策略，null表示不强制
    public static final Boolean policyOverride;
    static {
        // Left null, so isUsingVad always consults VadConfig.
        policyOverride = null;
    }

    public static boolean isUsingVad(boolean def) {
        if (policyOverride != null) {
            return policyOverride;
        }
        VadConfig vadConfig = VadConfig.load();
        if (vadConfig == null) {
            Logger2.info("VADPolicy", "local policy usingVad: " + def);
            return def;
        } else {
            Logger2.info("VADPolicy", "server policy usingVad: " + vadConfig.usingVad);
            return vadConfig.usingVad;
        }
    }
}
