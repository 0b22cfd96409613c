/*
 * TV startup on top of the common delegate. init runs the common setup, registers proxy
 * components, initialises the account with false, and sets a per-process WebView data directory
 * suffix on Android P and above. It then calls initAfterPrivacy, which returns at once for a new
 * app. Otherwise it initialises raft and queues device, network, video SDK and Glide setup on the
 * compute pool.
 */
package com.tencent.qqliveaudiobox.application.delegate;

import android.app.Application;
import android.os.Build;
import android.webkit.WebView;

import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqliveaudiobox.account.AccountLoginHelper;
import com.tencent.qqliveaudiobox.basicapi.BasicApplication;
import com.tencent.qqliveaudiobox.basicapi.utils.DeviceInfo2;
import com.tencent.qqliveaudiobox.basicapi.utils.FirstRunUtils;
import com.tencent.qqliveaudiobox.business_network.NetworkServiceHolder;
import com.tencent.qqliveaudiobox.ktvideosdk.KTVideoSDKHelper;
import com.tencent.qqliveaudiobox.proxy.ProxyRegistry;
import com.tencent.qqliveaudiobox.raft.RaftInitializer;
import com.tencent.qqliveaudiobox.uicomponent.GlideServiceHelper;
import com.tencent.qqliveaudiobox.util.ProcessNameUtils;
import com.tencent.qqlivetv.base.thread.ThreadPools;
import com.tencent.qqlivetv.modules.ott.network.TVNetwork;

public class TvApplicationDelegate extends CommonApplicationDelegate {

    @Override
    public void init(BasicApplication app) {
        super.init(app);
        // Runs after super.init, so the proxy registry is initialised before components are
        // registered.
        ProxyRegistry.registerComponents();
        AccountLoginHelper.initAccount(false);

        // setDataDirectorySuffix exists from API 28 and must be called before any WebView is
        // created in the process. The process name as suffix keeps each process's WebView data
        // apart.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WebView.setDataDirectorySuffix(ProcessNameUtils.getProcessName());
        }
        // The privacy gate is inside initAfterPrivacy, so this is a no-op while
        // FirstRunUtils.isNewApp() is true.
        initAfterPrivacy(app);
    }

    /**
     * 隐私弹框后初始化
     */
    @Override
    public void initAfterPrivacy(Application application) {
        // A new app skips raft and the queued setup.
        if (FirstRunUtils.isNewApp()) {
            return;
        }
        // raft需要在用户隐私声明后才能初始化
        RaftInitializer.init();

        // The queued steps run in order on one compute thread; initAfterPrivacy returns before
        // they finish.
        ThreadPools.executeCompute(new Runnable() {
            @Override
            public void run() {
                DeviceInfo2.initDeviceInfo();
                // TVNetwork receives the application context before the video SDK and network
                // service are initialised.
                TVNetwork.setContext(application.getApplicationContext());
                KTVideoSDKHelper.init(application);
                // Return value ignored; only the getNetworkService call itself matters here.
                NetworkServiceHolder.getNetworkService();
                GlideServiceHelper.getGlideService().with(AppContext.getContext());
            }
        });
    }
}
