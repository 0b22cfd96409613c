/*
 * Shows a feedback web page in a WebView and connects it to native code. onCreate takes a URL
 * injected from the intent, or fetches one with a personal-center request when that URL is empty,
 * switching between the loading and error views along the way. loadFeedbackPage then builds the
 * final URL with dark-mode and device parameters. The page calls back through the FeedbackJsApi
 * object registered as "TVAPI", whose callbacks close the page, hide the loading view or announce
 * a log upload. isDarkMode records the mode the page was built with, so later configuration
 * changes push only real mode switches into the page.
 */
package com.tencent.qqliveaudiobox.personalcenter.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evvira.rogers.vrouter.annotation.Route;
import com.evvira.rogers.vrouter.launcher.VRouter;
import com.lanvenex.aiagent.base.utils.ThreadUtils;
import com.tencent.qmethod.pandoraex.monitor.MethodMonitor;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.DisplayUtils;
import com.tencent.qqlive.viewframe.ActivityConfig;
import com.tencent.qqliveaudiobox.basicapi.NightModeHelper;
import com.tencent.qqliveaudiobox.basicapi.toast.ToastHelper;
import com.tencent.qqliveaudiobox.business_network.NetworkServiceHolder;
import com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitorConfig;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.personalcenter.ColorRes;
import com.tencent.qqliveaudiobox.personalcenter.LayoutRes;
import com.tencent.qqliveaudiobox.personalcenter.PersonalCenterIds;
import com.tencent.qqliveaudiobox.personalcenter.StringRes;
import com.tencent.qqliveaudiobox.personalcenter.jsapi.FeedbackCallback;
import com.tencent.qqliveaudiobox.personalcenter.jsapi.FeedbackJsApi;
import com.tencent.qqliveaudiobox.uicomponent.activity.CommonActivity;
import com.tencent.qqliveaudiobox.uicomponent.customview.ErrorPageView;
import com.tencent.qqliveaudiobox.uicomponent.customview.UIModeTextView;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;
import com.tencent.qqlivetv.base.config.AppConfig;
import com.tencent.qqlivetv.base.net.NetworkManager;
import com.tencent.qqlivetv.dataparse.bean.personalcenter.PersonalCenterData;
import com.tencent.qqlivetv.dataparse.request.PersonalCenterRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

/**
 * 意见反馈H5页面
 */
@ActivityConfig(openPageGesture = false)
@Route(path = "/personalcenter/FeedbackActivity")
public class FeedbackActivity extends CommonActivity implements FeedbackCallback, CarMonitorConfig {

    /**
     * Filled by the router's inject from the "feedbackUrl" extra, or later from the server
     * response. While it is null or empty, the URL still has to be requested.
     */
    public String feedbackUrl;

    private WebView webView;
    private FeedbackJsApi jsApiBridge;
    private UIModeTextView titleBackButton;
    private TVLoadingView loadingView;
    private ErrorPageView errorPageView;
    /**
     * Retry re-requests the URL only while none is known; once feedbackUrl is set, this listener
     * does nothing.
     */
    private ErrorPageView.OnRetryClickListener retryListener = new ErrorPageView.OnRetryClickListener() {
        @Override
        public void onRetryClick() {
            if (TextUtils.isEmpty(feedbackUrl)) {
                requestFeedbackUrl();
            }
        }
    };
    private View loadingContainer;
    private View footerBackButton;
    private UIModeTextView titleText;
    /**
     * Night mode the loaded page was built with; it stays false until loadFeedbackPage runs.
     */
    private boolean isDarkMode;

    /**
     * 展示加载页
     */
    private void showLoading() {
        // Also hides the error page, so a retry starts from a plain loading state.
        DisplayUtils.setViewVisible(loadingContainer, true);
        DisplayUtils.setViewVisible(loadingView, true);
        DisplayUtils.setViewVisible(errorPageView, false);
    }

    /**
     * 加载意见反馈H5页面
     */
    private void loadFeedbackPage() {
        // Callers reach this only with a non-empty feedbackUrl; the contains call below would
        // throw on null.
        DisplayUtils.setViewVisible(webView, true);
        String url = feedbackUrl;
        String split = "";
        // A "#/home" fragment is cut off and re-appended after the added parameters so that they
        // stay in front of it. For example, "base?x=1#/home" in dark mode becomes
        // "base?x=1&uimode=at-darkmode&Q-UA=<sign>&guid=<guid>#/home". Without the fragment, split
        // stays empty and nothing follows guid.
        if (url.contains("#/home")) {
            split = "#/home";
            url = url.split(split)[0];
        }

        // 反馈页黑白模式跟随当前app模式
        isDarkMode = NightModeHelper.isNightMode(getResources().getConfiguration());
        if (isDarkMode) {
            url = url + "&uimode=at-darkmode";
        }

        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("&Q-UA=").append(AppConfig.getPlayerSign())
                .append("&guid=").append(AppConfig.getTvGuid())
                .append(split);
        url += stringBuilder.toString();
        webView.loadUrl(url);
        VideoServiceLocator.getFeedbackService().close();
    }

    /**
     * 发起请求拿到意见反馈H5地址
     */
    private void requestFeedbackUrl() {
        // The loading view shows first; showError or loadFeedbackPage replaces it when the
        // response arrives.
        showLoading();
        PersonalCenterRequest request = new PersonalCenterRequest();
        request.setRequestMode(3);
        NetworkServiceHolder.getNetworkService().getOnSubThread(request, new ITVResponse<PersonalCenterData>() {

            @Override
            public void onSuccess(PersonalCenterData data, boolean fromCache) {
                // A missing body and an empty URL both count as failure, so loadFeedbackPage is
                // never handed an empty URL.
                if (data == null || TextUtils.isEmpty(data.getFeedbackUrl())) {
                    TvLog.info("AppResponseHandler", "data is null");
                    showError();
                } else {
                    // Storing the URL makes later retries skip the request. The error page is
                    // hidden before the WebView is shown.
                    FeedbackActivity.this.feedbackUrl = data.getFeedbackUrl();
                    DisplayUtils.setViewVisible(errorPageView, false);
                    loadFeedbackPage();
                }
            }

            @Override
            public void onFailure(TVRespErrorData errData) {
                TvLog.error("AppResponseHandler", "requestPersonalCenterData failed:" + errData);
                showError();
            }
        });
    }

    /**
     * 加载意见反馈H5页面失败
     */
    private void showError() {
        DisplayUtils.setViewVisible(loadingContainer, false);
        DisplayUtils.setViewVisible(loadingView, false);
        DisplayUtils.setViewVisible(errorPageView, true);
        // The error content depends on connectivity: offline gets the plain retry layout, online
        // gets the localized error title and message.
        if (!NetworkManager.getInstance(FeedbackActivity.this).isNetworkConnected()) {
            errorPageView.showWithRetry();
        } else {
            errorPageView.showTipAndRetry(getString(StringRes.errorTitle), getString(StringRes.errorMessage));
        }
    }

    @Override
    public void onUploadLog() {
        // Reached through the JS bridge when the page uploads logs; the feedback service is closed
        // before the toast appears.
        VideoServiceLocator.getFeedbackService().close();
        //显示log上传提示
        ToastHelper.showLongToastResource(this, StringRes.uploadLogTip);
    }

    @Override
    protected void onResumeEnd() {
        if (!VoiceSdkContext.getInstance().isVoiceReady()) {

        }
    }

    @Override
    public void onHideLoading() {
        // Posted to the UI thread so the view changes happen there, whichever thread the bridge
        // calls from. Only the loading views are hidden; the error page is left as it is.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayUtils.setViewVisible(loadingContainer, false);
                DisplayUtils.setViewVisible(loadingView, false);
            }
        });
    }

    @Override
    public void onClosePage() {
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 将当前模式实时通知H5
        boolean isNewDarkMode = NightModeHelper.isNightMode(newConfig);
        // Only a real mode switch is forwarded. For example, if the page was loaded light (false)
        // and the system turns to night, uiChange receives 'at-darkmode' and isDarkMode becomes
        // true. A configuration change with no mode change sends nothing.
        if (isNewDarkMode != isDarkMode) {
            String script;
            if (isNewDarkMode) {
                script = "javascript:uiChange('at-darkmode')";
            } else {
                script = "javascript:uiChange('null')";
            }

            // A failing script call is logged and swallowed, and isDarkMode is still updated so
            // the same switch is not sent again.
            try {
                webView.evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String result) {
                        TvLog.info("FeedbackActivity", "onReceiveValue:" + result);
                    }
                });
            } catch (Exception e) {
                TvLog.info("FeedbackActivity", "evaluateJavascript failed:" + e);
            }
            isDarkMode = isNewDarkMode;
        }
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before the feedbackUrl check below, because it is what fills that
        // field from the intent.
        VRouter.getInstance().inject(this);
        setContentView(LayoutRes.feedbackLayout);
        webView = findViewById(PersonalCenterIds.feedbackWebView);
        WebSettings settings = webView.getSettings();
        // 允许js执行
        settings.setJavaScriptEnabled(true);
        // 允许使用localStorage存储
        settings.setDomStorageEnabled(true);
        jsApiBridge = new FeedbackJsApi();
        // The bridge reports page events back to this activity; onDestroy clears this link.
        jsApiBridge.setCallback(this);
        webView.setBackgroundColor(getResources().getColor(ColorRes.pageBackground));
        // 设置JS和app交互的桥梁
        webView.addJavascriptInterface(jsApiBridge, "TVAPI");
        titleBackButton = findViewById(PersonalCenterIds.titleBackButton);
        loadingView = findViewById(PersonalCenterIds.loadingView);
        errorPageView = findViewById(PersonalCenterIds.errorPageView);
        loadingContainer = findViewById(PersonalCenterIds.loadingContainer);
        footerBackButton = findViewById(PersonalCenterIds.footerBackButton);
        titleText = findViewById(PersonalCenterIds.titleText);

        // All views are looked up before this point because both branches touch the web, loading
        // or error views.
        if (!TextUtils.isEmpty(feedbackUrl)) {
            loadFeedbackPage();
        } else {
            requestFeedbackUrl();
        }
        errorPageView.setOnRetryClickListener(retryListener);
        // The title and footer back buttons both finish the activity, bracketed by the
        // click-reporting calls.
        titleBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                finish();
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        footerBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                finish();
                EventCollector.getInstance().onViewClicked(v);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the callback stops the bridge from calling into this finished activity.
        jsApiBridge.setCallback(null);
        jsApiBridge = null;
        if (webView != null) {
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touch reporting brackets the normal dispatch: once before with no result, and once after
        // with the real result.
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
