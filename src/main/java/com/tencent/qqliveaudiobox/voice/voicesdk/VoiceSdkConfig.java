package com.tencent.qqliveaudiobox.voice.voicesdk;

/**
 * Which voice paths the pages register with: the app's own voice requests and scene matching
 * while the voice is available, the car vendor's command matching where its feature is on.
 */
public class VoiceSdkConfig {
    private static final VoiceSdkConfig INSTANCE = new VoiceSdkConfig();

    public static VoiceSdkConfig getInstance() {
        return INSTANCE;
    }

    public boolean isVoiceRequestEnabled() {
        return VoiceSdkContext.getInstance().isVoiceAvailable();
    }

    public boolean isSceneMatchEnabled() {
        return VoiceSdkContext.getInstance().isVoiceAvailable();
    }

    public boolean isVendorMatchEnabled() {
        return VoiceSdkContext.getInstance().isFeatureEnabled();
    }
}
