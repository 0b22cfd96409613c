// Stand-in for the AdCore SDK's ad-player settings (outside code, not served): which decoder the
// preroll uses and whether the new player SDK plays ads.
package com.tencent.adcore.strategy;

public class AdPlayerConfig {
    private static final AdPlayerConfig INSTANCE = new AdPlayerConfig();
    private AdStrategyManager.PlayerDecode preDecode = AdStrategyManager.PlayerDecode.system;

    public static AdPlayerConfig getInstance() {
        return INSTANCE;
    }

    public boolean useNewPlayerSDK() {
        return true;
    }

    public AdStrategyManager.PlayerDecode getPreDecode() {
        return preDecode;
    }

    public void setPreDecode(AdStrategyManager.PlayerDecode preDecode) {
        this.preDecode = preDecode;
    }
}
