/*
 * Sets up the video SDK and the app services that depend on it. init pushes config keys, builds an
 * SdkConfig, adds a token when a TagProvider proxy exists, and calls VideoServiceLocator.init with
 * a callback. Its onError path posts the result code, registers an account-init listener and then
 * starts the account, history, watch-record, login and thread-priority pieces. That listener alone
 * sets the flag that isSdkInitialized reports. registerCoBindingListener maps co-binding events to
 * toasts and router pages, and checkFirstInstall keeps a one-shot install flag in shared
 * preferences.
 */
package com.tencent.qqliveaudiobox.ktvideosdk;

import android.app.Application;
import android.util.Log;

import com.tencent.qqliveaudiobox.account.BindAccountCallback;
import com.tencent.qqliveaudiobox.account.BindAccountHelper;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.toast.ToastHelper;
import com.tencent.qqliveaudiobox.basicapi.utils.FirstRunUtils;
import com.tencent.qqliveaudiobox.config.ConfigConst;
import com.tencent.qqliveaudiobox.follow.service.FollowService;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.login.LoginProvider;
import com.tencent.qqliveaudiobox.monitor.ThreadPriorityManager;
import com.tencent.qqliveaudiobox.proxy.ProxyLocator;
import com.tencent.qqliveaudiobox.proxy.TagProvider;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.videodetail.utils.CodeMessage;
import com.tencent.qqliveaudiobox.videodetail.utils.PlaceholderBean;
import com.tencent.qqliveaudiobox.watchrecordimpl.WatchRecordManager;
import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqlivetv.base.storage.LiteSharedPreferences;
import com.tencent.smartscreen.video.account.cobinding.CoBindingMarker;
import com.tencent.smartscreen.video.api.CallbackHelper;
import com.tencent.smartscreen.video.api.IKTCoBindingListener;
import com.tencent.smartscreen.video.api.SdkCallback;
import com.tencent.smartscreen.video.api.SdkConfig;
import com.tencent.smartscreen.video.api.VideoServiceLocator;
import com.tencent.smartscreen.video.internal.api.ConfigApi;

import org.greenrobot.eventbus.EventBus;

import java.net.URLEncoder;

public class KTVideoSDKHelper {

    /**
     * Static and written only by the account init-finish listener, so it stays false until the
     * account service signals completion.
     */
    private static boolean initialized = false;
    /**
     * Reset on each init call; both the callback's cost log and the final cost log in init measure
     * from this moment.
     */
    private static long startTimeMillis = 0;

    public static void init(Application app) {
        startTimeMillis = System.currentTimeMillis();
        // Config keys are handed to ConfigApi before the SDK is built and initialized.
        ConfigApi.setConfig(ConfigConst.getAllConfigKeys());
        SdkConfig.SdkConfigBuilder builder = new SdkConfig.SdkConfigBuilder()
                .setDebug(false)
                .setAppId("YOUR_APP_ID")
                .setClientId("YOUR_APP_KEY")
                .setPlatform(1)
                .setShowToast(false)
                .setShowLoading(false);
        // The token is set only when a TagProvider proxy is registered; otherwise the config is
        // built with no token.
        if (ProxyLocator.getInstance(TagProvider.class) != null) {
            builder.setToken(ProxyLocator.getInstance(TagProvider.class).getTag());
        }
        SdkConfig sdkConfig = builder.build();
        Log.i("KTVideoSDKHelper", "begin to init KTVideoSDK");
        VideoServiceLocator.init(app, sdkConfig, new SdkCallback() {
            @Override
            public void onError(int code, String msg, String errRport) {
                TvLog. info("KTVideoSDKHelper", "onInitializeResult cost: " + (System.currentTimeMillis() - startTimeMillis));
                TvLog.info("KTVideoSDKHelper", "onInitializeResult code=" + code + " msg=" + msg  + " params=" + errRport);
                // Subscribers on the default EventBus receive the code and message reported to
                // this callback.
                EventBus.getDefault().post(new CodeMessage(code, msg));
                // The listener is added before the account service's init() is called below.
                // initialized becomes true only in here, never in init itself.
                VideoServiceLocator.getAccountService().addInitFinishListener(account -> {
                    TvLog.info("KTVideoSDKHelper", "on account init finish");
                    initialized = true;
                    // Posted after initialized is set, so a subscriber reacting to this event sees
                    // isSdkInitialized() return true.
                    EventBus.getDefault().post(new PlaceholderBean());
                    VideoServiceLocator.getFollowService().init();
                    FollowService.refreshFollowList(null, false);
                });
                VideoServiceLocator.getAccountService().init();
                VideoServiceLocator.getHistoryService().init();
                WatchRecordManager.getInstance().registerListener();
                LoginProvider.getDelegate().onSdkInit();
                ThreadPriorityManager.schedulePriorityRefresh();
            }

            @Override
            public void onSuccess(String s) {
                // Hands the result string and this callback to CallbackHelper.notify.
                CallbackHelper.notify(this, s);
            }
        });
        // Measures only the time until VideoServiceLocator.init returns; the callback logs its own
        // cost separately.
        TvLog.info("KTVideoSDKHelper", "init, cost: " + (System.currentTimeMillis() - startTimeMillis));
    }

    /**
     * Does nothing when bookmarks are disabled; each call otherwise sets a fresh listener on the
     * account service.
     */
    public static void registerCoBindingListener() {
        if (AppConfig.getInstance().isBookmarkEnabled()) {
            VideoServiceLocator.getAccountService().setCoBindingListener(new IKTCoBindingListener() {
                @Override
                public void onCoBindingResult(String coAccountId, CoBindingMarker bindingDelegate) {
                    TvLog.info("KTVideoSDKHelper", "didAppCoBindingUI coAccountId=" + coAccountId + " bindingDelegate=" + bindingDelegate);
                    BindAccountCallback bindAccount = BindAccountHelper.getBindAccount();
                    // When no BindAccountCallback is registered, the co-binding result is dropped
                    // after logging.
                    if (bindAccount != null) {
                        bindAccount.onBindAccountResult(coAccountId, bindingDelegate);
                    }
                }

                @Override
                public void onCoBindingStart() {
                    ToastHelper.showShortToast(AppContext.getContext(), "系统绑定的账号已过期，请重新绑定");
                }

                @Override
                public void onCoBindingCancel() {
                    RouterAdapter.openWithoutContext("txaudiobox://v.qq.com/app/AccountSwitchActivity");
                }

                @Override
                public void onCoBindingError() {
                    // A new app wraps the bind-login URL, URL-encoded, as jumpUrl into
                    // MainActivity with isFromForceJump=true; an older install opens the
                    // bind-login page directly.
                    if (FirstRunUtils.isNewApp()) {
                        // The try is needed because URLEncoder.encode declares a checked
                        // UnsupportedEncodingException; on failure the error is logged and no page
                        // opens.
                        try {
                            String loginPage = "txaudiobox://v.qq.com/app/BindLoginActivity";
                            RouterAdapter.openWithoutContext("txaudiobox://v.qq.com/app/MainActivity?&isFromForceJump=true&jumpUrl=" + URLEncoder.encode(loginPage, "UTF-8"));
                        } catch (Exception e) {
                            TvLog.error("KTVideoSDKHelper", "didAccountLogin failed," + e);
                        }
                    } else {
                        RouterAdapter.openWithoutContext("txaudiobox://v.qq.com/app/BindLoginActivity");
                    }
                }
            });
        }
    }

    /**
     * Returns true only once: an absent key defaults to true and is then written as false.
     * Example: a fresh install gets true, and every later call gets false.
     */
    public static boolean checkFirstInstall() {
        LiteSharedPreferences isInstalledPreference = LiteSharedPreferences.open("tencent_audiobox_sp");
        boolean isFirstInstall = isInstalledPreference.getBoolean("is_first_install", true);
        if (isFirstInstall) {
            isInstalledPreference.writeBoolean("is_first_install", false);
        }
        return isFirstInstall;
    }

    public static boolean isSdkInitialized() {
        return initialized;
    }

}
