/*
 * Hosts a compact payment page built by the login provider's delegate. The delegate receives the
 * injected payUrl and reports page loading, completion and QR failures through webCallback. Those
 * callbacks switch between the loading view, the error view and the payment container, and a retry
 * reloads the same layout. The activity runs full screen, lets Back step through the embedded web
 * view's history first, and listens for account changes between onCreate and onDestroy so that VIP
 * changes and closing the page refresh the account.
 */
package com.tencent.qqliveaudiobox.personalcenter.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvira.rogers.vrouter.annotation.Route;
import com.evvira.rogers.vrouter.launcher.VRouter;
import com.tencent.qmethod.pandoraex.monitor.MethodMonitor;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.AppUtils;
import com.tencent.qqlive.utils.DisplayUtils;
import com.tencent.qqlive.viewframe.ActivityConfig;
import com.tencent.qqliveaudiobox.account.AccountManager;
import com.tencent.qqliveaudiobox.account.AccountObserver;
import com.tencent.qqliveaudiobox.basicapi.utils.ScreenUtils;
import com.tencent.qqliveaudiobox.layout.MiniPayLayout;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.login.LoginProvider;
import com.tencent.qqliveaudiobox.res.UiHelper;
import com.tencent.qqliveaudiobox.uicomponent.DrawableRes;
import com.tencent.qqliveaudiobox.uicomponent.IdRes;
import com.tencent.qqliveaudiobox.uicomponent.ColorRes;
import com.tencent.qqliveaudiobox.uicomponent.LayoutIds;
import com.tencent.qqliveaudiobox.uicomponent.StringRes;
import com.tencent.qqliveaudiobox.uicomponent.activity.CommonActivity;
import com.tencent.qqliveaudiobox.uicomponent.customview.ErrorPageView;
import com.tencent.qqlivetv.base.net.NetworkManager;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.base.web.view.KTWebView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.smartscreen.video.api.IKTAccountStatusListener;
import com.tencent.smartscreen.video.api.IKTLoginCallback;
import com.tencent.smartscreen.video.api.PlaybackInfo;
import com.tencent.smartscreen.video.api.QueryResult;

/**
 * 小尺寸支付界面
 */
@ActivityConfig(openPageGesture = false)
@Route(path = "/personalcenter/MiniPayActivity")
public class MiniPayActivity extends CommonActivity implements AccountObserver.AccountListener {

    /**
     * inject overwrites this default with the "miniPayUrl" extra, which is null when absent. The
     * value reaches the layout as PlaybackInfo.type.
     */
    public String payUrl = "";
    private MiniPayLayout payView;
    private ImageView closeButton;
    private TVLoadingView loadingView;
    private ErrorPageView errorPageView;
    private RelativeLayout payContainer;

    /**
     * Drives the visible state: onDismiss shows loading, onComplete reveals the pay container and
     * onQrFailed shows an error. onFailed opens the given url in a simple H5 page instead.
     */
    private IKTLoginCallback webCallback = new IKTLoginCallback() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailed(int code, String url) {
            VRouter.getInstance().build("/uicomponent/H5SimpleActivity").withString("url", url).navigation();
        }

        @Override
        public void onDismiss() {
            DisplayUtils.setViewVisible(errorPageView, false);
            DisplayUtils.setViewVisible(loadingView, true);
            TvLog.info("MiniPayActivity", "onPageLoadStarted");
        }

        @Override
        public void onTimeout() {

        }

        @Override
        public void onComplete() {
            DisplayUtils.setViewVisible(loadingView, false);
            DisplayUtils.setViewVisible(payContainer, true);
            TvLog.info("MiniPayActivity", "onPageLoadFinished");
        }

        @Override
        public void onStateChanged(int state) {

        }

        @Override
        public void onQrFailed(int errorCode, String errorMsg) {
            DisplayUtils.setViewVisible(loadingView, false);
            DisplayUtils.setViewVisible(errorPageView, true);
            // Offline failures get the network-error title, message and icon; otherwise the
            // generic load-failed set is used. Both cases use the same error color.
            if (!NetworkManager.getInstance(AppContext.getContext()).isNetworkConnected()) {
                errorPageView.showError(getString(StringRes.networkErrorTitle), getString(StringRes.networkErrorMessage), ColorRes.errorColor, DrawableRes.networkErrorIcon);
            } else {
                errorPageView.showError(getString(StringRes.loadFailedTitle), getString(StringRes.loadFailedMessage), ColorRes.errorColor, DrawableRes.errorIcon);
            }
            TvLog.info("MiniPayActivity", "onPageLoadFailed, code:" + errorCode + ", msg:" + errorMsg);
        }
    };

    /**
     * Applies the immersive-mode helper and then the window's fullscreen flag. It is called at the
     * end of onCreate, and onResume reapplies full screen mode when the activity returns.
     */
    public void setFullScreen() {
        UiHelper.applyImmersiveMode(this);
        Window window = getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onPageClose() {
        AccountManager.getInstance().refreshAccount();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back walks the web view's history first. The activity closes only when the layout's
        // first child is a KTWebView with nothing to go back to, or when payView has some other
        // first child.
        if (payView != null) {
            View payLayout = payView.getChildAt(0);
            if (payLayout instanceof KTWebView) {
                KTWebView webView = (KTWebView) payLayout;
                if (webView.canGoBack()) {
                    webView.goBack();
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDelegate().requestWindowFeature(1);
        // Injection fills payUrl before it is copied into playbackInfo below.
        VRouter.getInstance().inject(this);
        // This registration is paired with the unregister call in onDestroy.
        AccountObserver.getInstance().register(this);
        setContentView(LayoutIds.miniPayLayout);
        closeButton = findViewById(IdRes.closeButton);
        loadingView = findViewById(IdRes.loadingView);
        errorPageView = findViewById(IdRes.errorPageView);
        PlaybackInfo playbackInfo = new PlaybackInfo();
        playbackInfo.position = 200;
        playbackInfo.type = payUrl;
        payContainer = findViewById(IdRes.payContainer);
        // The layout is sized to the window width and content height and receives webCallback, so
        // every load-state change arrives through that callback.
        payView = LoginProvider.getDelegate().createLayout(this, ScreenUtils.getWindowWidth(this), ScreenUtils.getContentHeight(this), playbackInfo, webCallback);
        payContainer.addView(payView);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                finish();
                EventCollector.getInstance().onViewClicked(v);
            }
        });

        // Retry reloads the existing layout instead of building a new one; the null check covers
        // calls after onDestroy has cleared payView.
        errorPageView.setOnRetryClickListener(new ErrorPageView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (payView != null) {
                    payView.reload();
                }
            }
        });
        setFullScreen();
    }

    @Override
    protected void onDestroy() {
        // Unregisters first so account callbacks stop before teardown; the view references are
        // dropped before the superclass call.
        AccountObserver.getInstance().unregister(this);
        payContainer = null;
        payView = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.setFullScreenMode(this, true);
    }

    @Override
    public void onVipChanged(QueryResult result) {
        // VIP changes trigger the same account refresh that onPageClose does.
        AccountManager.getInstance().refreshAccount();
    }

    @Override
    public void onPayForPlayable(IKTAccountStatusListener.KTPayForPlayableType type) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean result = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false);
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MethodMonitor.beforeActivityOnResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        MethodMonitor.beforeActivityOnNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
