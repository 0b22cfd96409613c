// Stand-in for the AdCore SDK's strategy manager (outside code, not served): the default ad
// definitions; "auto" leaves the request's own format.
package com.tencent.adcore.strategy;

public class AdStrategyManager {
    private static final AdStrategyManager INSTANCE = new AdStrategyManager();

    public enum Def {
        auto, sd, hd, shd, fhd
    }

    /** Ad features the server may switch off; this stand-in leaves all on. */
    public enum Feature {
        TH5, TZC, TSJ, TI, TJ, TM
    }

    /** How the ad video is decoded; its ordinal goes with the request. */
    public enum Decode {
        sys, self
    }

    public boolean isFeatureEnable(Feature feature) {
        return true;
    }

    public Decode getDefaultTZCDecode() {
        return Decode.sys;
    }

    public static AdStrategyManager getInstance() {
        return INSTANCE;
    }

    public Def getDefaultTZCDef() {
        return Def.auto;
    }

    public Def getDefaultTLDef() {
        return Def.auto;
    }
}
