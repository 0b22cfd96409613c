// Stand-in for the AdCore SDK's strategy manager (outside code, not served): the default ad
// definitions; "auto" leaves the request's own format.
package com.tencent.adcore.strategy;

public class AdStrategyManager {
    private static final AdStrategyManager INSTANCE = new AdStrategyManager();

    public enum Def {
        auto, sd, hd, shd, fhd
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
