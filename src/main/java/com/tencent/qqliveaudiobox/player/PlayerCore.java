/*
 * Holds static settings shared by all players: the default layer type, the debug flag and the
 * proxy parameters, plus a one-time SDK setup. init uses double-checked locking on a volatile
 * flag, so the setup runs once even if several players are created at the same time.
 * setDebugEnabled reaches the SDK only if it is called before that first init.
 */
package com.tencent.qqliveaudiobox.player;

import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.utils.ThreadManager;
import com.tencent.qqliveaudiobox.player.meta.PlayerLayerType;
import com.tencent.qqliveaudiobox.player.meta.PlayerStyle;
import com.tencent.qqliveaudiobox.player.proxy.ProxyCondition;
import com.tencent.qqliveaudiobox.player.trace.PlayerTracer;
import com.tencent.qqliveaudiobox.player.wrapper.PlayerModuleManager;

public class PlayerCore {

    private static PlayerLayerType layerType = PlayerLayerType.SURFACE_VIEW;
    private static boolean debugEnabled;
    private static volatile boolean initialized = false;
    private static ProxyCondition playerParams;

    public static PlayerLayerType getLayerType() {
        return layerType;
    }

    public static ProxyCondition getPlayerParams() {
        return playerParams;
    }

    public static void init() {
        if (initialized) {
            return;
        }

        synchronized (PlayerCore.class) {
            if (initialized) { // double check
                return;
            }

            PlayerTracer.traceBegin("PlayerTrace_Main_Init", "", "init player core");

            TVKSDKMgr.setDebugEnable(debugEnabled);
            PlayerModuleManager.disableVvReport();
            initialized = true;

            PlayerTracer.traceInfo("PlayerTrace_Main_Init", "", "init player core");
        }
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Pool pre-creation is posted to ThreadManager's handler rather than run on the caller's
     * thread.
     */
    public static void applyLayerStyle(PlayerLayerType layerType, PlayerStyle style) {
        ThreadManager.getInstance().postToHandler(new Runnable() {
            @Override
            public void run() {
                PlayerPool.preCreate(layerType, style);
            }
        });
    }

    public static void setDebugEnabled(boolean debugEnabled) {
        PlayerCore.debugEnabled = debugEnabled;
    }

    /**
     * A null argument is logged and ignored, and the previous parameters are kept.
     */
    public synchronized static void setPlayerParams(ProxyCondition params) {
        if(params == null) {
            PlayerTracer.traceError("PlayerTrace_Main_Init", "", "PlayerParamImpl must not be null");
            return;
        }

        playerParams = params;
    }
}
