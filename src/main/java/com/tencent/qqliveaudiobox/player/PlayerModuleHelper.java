/*
 * Sets up the player module at startup. init first installs tracing, proxy and foreground checks
 * and debug settings, then initializes the player core. The reusable player pool and the default
 * texture-view long-video layer style are set up only on devices not reported as low-memory. On
 * other devices PlayerPool stays uninitialized, so its acquire, preCreate and recycle do nothing.
 */
package com.tencent.qqliveaudiobox.player;

import android.util.Log;

import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqlive.modules.baseinjector.tracer.LogTracer;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.basicapi.net.NetworkUtils;
import com.tencent.qqliveaudiobox.lifecycler.LifeCycleHelper;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.meta.PlayerLayerType;
import com.tencent.qqliveaudiobox.player.meta.PlayerStyle;
import com.tencent.qqliveaudiobox.player.proxy.ProxyCondition;
import com.tencent.qqliveaudiobox.player.trace.PlayerTracer;
import com.tencent.qqliveaudiobox.uicomponent.layoutconfig.GlobalUIManager;
import com.tencent.qqlivetv.base.storage.LiteSharedPreferences;

public class PlayerModuleHelper {

    public static void init() {
        initRuntimeConfig();
        initPlayerCore();
    }

    private static void initPlayerCore() {
        Log.i("PlayerModuleHelper", "begin to init initPlayerCore");
        PlayerCore.init();
        if (!GlobalUIManager.isLowMemoryDevice(BasicConfig.getContext())) {
            // One pooled player in total and one per key, as PlayerPool.init's maxSize and
            // keyMaxSize.
            PlayerPool.init(1, 1);
            PlayerCore.applyLayerStyle(PlayerLayerType.TEXTURE_VIEW, PlayerStyle.LONG_VIDEO);
        }
    }

    private static void initRuntimeConfig() {
        // Trace output goes to TvLog under the tag PlayerTrace, and the second argument passes
        // whether the app is debuggable.
        PlayerTracer.setTracer(new LogTracer("PlayerTrace") {
            @Override
            public void logDebug(String info) {
                TvLog.debug(getTag(), info);
            }

            @Override
            public void logInfo(String info) {
                TvLog.info(getTag(), info);
            }
        }, AppContext.isDebuggable());

        PlayerCore.setPlayerParams(new ProxyCondition() {
            @Override
            public boolean check() {
                return NetworkUtils.isProxyEnabled();
            }

            // Auto-play and app-foreground both report the same LifeCycleHelper state, so
            // auto-play is allowed exactly when the app is in the foreground.
            @Override
            public boolean isAutoPlayEnabled() {
                return LifeCycleHelper.isForeground();
            }

            @Override
            public boolean isAppForeground() {
                return LifeCycleHelper.isForeground();
            }
        });
        PlayerCore.setDebugEnabled(false);

        if (AppConfig.getInstance().isTestChannel()) {
            // The file name is the package name plus _preferences, the name Android uses for an
            // app's default shared preferences; only test channels get the hardware acceleration
            // state stored as false.
            LiteSharedPreferences preferences = LiteSharedPreferences.open(BasicConfig.getContext().getPackageName() + "_preferences");
            preferences.writeBoolean("hardware_accelerate_state", false);
        }
    }
}
