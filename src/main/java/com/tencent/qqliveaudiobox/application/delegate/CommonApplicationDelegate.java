/*
 * Shared startup for the TV and main delegates. init first sets up logging and a tracer that
 * forwards debug and info messages to TvLog, then the proxy registry, the video SDK co-binding
 * listener and the router. Router logging and debug are switched on before the router's init.
 */
package com.tencent.qqliveaudiobox.application.delegate;

import android.util.Log;

import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqlive.modules.baseinjector.tracer.LogTracer;
import com.tencent.qqlive.modules.baseinjector.tracer.TraceDispatcher;
import com.tencent.qqliveaudiobox.basicapi.BasicApplication;
import com.tencent.qqliveaudiobox.ktvideosdk.KTVideoSDKHelper;
import com.tencent.qqliveaudiobox.log.LogBootstrap;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.proxy.ProxyRegistry;

public class CommonApplicationDelegate extends ApplicationDelegate {
    private void initLogging() {
        // Runs first in initCommon, so logging is configured before the proxy, SDK listener and
        // router steps.
        LogBootstrap.init(getApplication(), false);
        // Only debug and info are overridden; each uses the tracer's own getTag() as the TvLog
        // tag.
        TraceDispatcher.setTracer(new LogTracer() {
            @Override
            public void logDebug(String message) {
                TvLog.debug(getTag(), message);
            }

            @Override
            public void logInfo(String message) {
                TvLog.info(getTag(), message);
            }
        }, AppContext.getConfig());
    }

    private void initCommon(BasicApplication app) {
        initLogging();
        ProxyRegistry.init(app);
        KTVideoSDKHelper.registerCoBindingListener();
        // 路由初始化
        com.evvira.rogers.vrouter.launcher.VRouter.openLog();
        com.evvira.rogers.vrouter.launcher.VRouter.openDebug();
        com.evvira.rogers.vrouter.launcher.VRouter.init(app);
        Log.i("CommonApplicationDlg", "syncCommonInit init done");
    }

    @Override
    public void init(BasicApplication app) {
        initCommon(app);
    }
}
