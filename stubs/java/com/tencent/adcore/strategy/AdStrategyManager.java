// Stand-in for the AdCore SDK's strategy manager (outside code, not served): the default ad
// definitions and decoders ("auto" leaves the request's own format), the feature and ad-type
// switches (all on, unless silver mode switches the ad types off), and the key strategies the server sends (none). The debug panel steps the
// defaults through their values.
package com.tencent.adcore.strategy;

import java.util.ArrayList;

public class AdStrategyManager {
    private static final AdStrategyManager INSTANCE = new AdStrategyManager();

    public enum Def {
        auto, sd, hd, shd, fhd
    }

    /** Ad features the server may switch off; this stand-in leaves all on. */
    public enum Feature {
        TH5, TZC, TSJ, TI, TJ, TM, T0, H, P, S, TT, TV, PreFullScreenQR, TVolume, TTrueview, TMiniShow
    }

    /** How the ad video is decoded; its ordinal goes with the request. */
    public enum Decode {
        sys, self, system_single
    }

    public enum PlayerDecode {
        system, self
    }

    /** What a matched key strategy does. */
    public enum Action {
        openSecret, openSilver, openInfo
    }

    private final long loadTimeStamp = System.currentTimeMillis();
    private Def defaultTLDef = Def.auto;
    private Def defaultTZCDef = Def.auto;
    private Decode defaultTZCDecode = Decode.sys;
    private int canvasVideoLevel;
    private int adaptor = -1;

    public static AdStrategyManager getInstance() {
        return INSTANCE;
    }

    public boolean isFeatureEnable(Feature feature) {
        return true;
    }

    /** Whether ads of the type are on: off in silver mode, else the caller's default. */
    public boolean checkSwitch(int adType, boolean defaultSwitch) {
        return !com.tencent.adcore.service.AdCoreService.getInstance().getConfigService()
                .getBoolean("/root/controller/silver", false) && defaultSwitch;
    }

    public ArrayList<KeyStrategy> getKeyStrategies(int scene, int adType, String vid, String cid) {
        return new ArrayList<>();
    }

    public long getLoadTimeStamp() {
        return loadTimeStamp;
    }

    public Decode getDefaultTZCDecode() {
        return defaultTZCDecode;
    }

    public Def getDefaultTZCDef() {
        return defaultTZCDef;
    }

    public Def getDefaultTLDef() {
        return defaultTLDef;
    }

    public void increaseDefaultTLDef() {
        defaultTLDef = Def.values()[(defaultTLDef.ordinal() + 1) % Def.values().length];
    }

    public void increaseDefaultTZCDef() {
        defaultTZCDef = Def.values()[(defaultTZCDef.ordinal() + 1) % Def.values().length];
    }

    public void increaseDefaultTZCDecode() {
        defaultTZCDecode = Decode.values()[(defaultTZCDecode.ordinal() + 1) % Decode.values().length];
    }

    public int getCanvasVideoLevel() {
        return canvasVideoLevel;
    }

    public int getOriginCanvasVideoLevel() {
        return 0;
    }

    public void increaseCanvasVideoLevel() {
        canvasVideoLevel = (canvasVideoLevel + 1) % 3;
    }

    public int getAdaptor() {
        return adaptor;
    }

    public void setAdaptor(int adaptor) {
        this.adaptor = adaptor;
    }
}
