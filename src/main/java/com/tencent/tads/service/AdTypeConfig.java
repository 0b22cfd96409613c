package com.tencent.tads.service;

/**
 * Per-type ad rules the SDK reads; the defaults stand until a config sets them.
 */
public final class AdTypeConfig {
    private static final AdTypeConfig INSTANCE = new AdTypeConfig();

    private boolean autoPlay = true;

    public static AdTypeConfig getInstance() {
        return INSTANCE;
    }

    /** Whether the pause ad shows its "ad" tip. */
    public boolean isPauseTipShow() {
        return com.tencent.adcore.service.AdCoreService.getInstance().getConfigService()
                .getBoolean("/root/controller/pauseTip", true);
    }

    /** The marquee text the countdown shows on special videos; empty shows none. */
    public String getMarqueeText() {
        return com.tencent.adcore.service.AdCoreService.getInstance().getConfigService()
                .getString("/root/controller/marqueeText", "");
    }

    public boolean isVipCountdownEnabled() {
        return com.tencent.adcore.service.AdCoreService.getInstance().getConfigService()
                .getBoolean("/root/controller/vipCountdown", true);
    }

    public boolean shouldAutoPlay() {
        return autoPlay;
    }

    public boolean isLoopPreAllowed() {
        return com.tencent.adcore.service.AdCoreService.getInstance().getConfigService()
                .getBoolean("/root/controller/loopPreAd", true);
    }

    public boolean isLoopAllowed() {
        return com.tencent.adcore.service.AdCoreService.getInstance().getConfigService()
                .getBoolean("/root/controller/loopAd", true);
    }

    /** Whether every ad control field is ignored. */
    public boolean isAdBypassed() {
        return com.tencent.adcore.service.AdCoreService.getInstance().getConfigService()
                .getBoolean("/root/controller/ignoreAdControl", false);
    }

    public int getRequestTimeoutSeconds() {
        return com.tencent.adcore.service.AdCoreService.getInstance().getConfigService()
                .getInt("/root/controller/requestTimeout", 5);
    }
}
