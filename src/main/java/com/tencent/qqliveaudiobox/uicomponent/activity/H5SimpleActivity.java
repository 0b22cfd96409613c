/*
 * Shows a web page in a platform WebView, with JavaScript and DOM storage enabled, under a title
 * bar whose back button steps through history. onCreate injects url and intentKey, configures the
 * view and loads url. Except on a new install, it also attaches a chrome client that copies page
 * titles into the title bar and routes downloads to a QR-code dialog. Three fixed addresses are
 * blocked from navigation, and a crashed renderer closes the page. When offline, a delayed check
 * shows an error page with retry. While resumed, the page is registered with the voice session
 * under an id built from intentKey, and saying exactly intentKey closes it.
 */
package com.tencent.qqliveaudiobox.uicomponent.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.qmethod.pandoraex.monitor.MethodMonitor;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.webview.jsinject.JsInjector;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqlive.viewframe.ActivityConfig;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.utils.FirstRunUtils;
import com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitor;
import com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitorApi;
import com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitorConfig;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.uicomponent.IdRes;
import com.tencent.qqliveaudiobox.uicomponent.LayoutIds;
import com.tencent.qqliveaudiobox.uicomponent.customview.ErrorPageView;
import com.tencent.qqliveaudiobox.uicomponent.customview.H5BaseView.BackTextView;
import com.tencent.qqliveaudiobox.uicomponent.customview.H5BaseView.TitleView;
import com.tencent.qqliveaudiobox.uicomponent.dialog.DialogHelper;
import com.tencent.qqliveaudiobox.uicomponent.dialog.H5DownloadDialog;
import com.tencent.qqliveaudiobox.uicomponent.voice.VoiceCommandMatcher;
import com.tencent.qqliveaudiobox.uicomponent.voice.VoiceSessionHolder;
import com.tencent.qqlivetv.base.net.NetworkManager;
import com.tencent.qqlivetv.base.utils.AppContext;

@com.evvira.rogers.vrouter.annotation.Route(path = "/uicomponent/H5SimpleActivity")
@ActivityConfig(openPageGesture = false)
public class H5SimpleActivity extends TitleBarActivity implements DownloadListener, CarMonitorConfig {
    private WebView webView;
    /**
     * Looked up in onCreate; only whether it exists matters, as one of the conditions for starting
     * the car monitor.
     */
    private View toolView;

    /**
     * Created on the first download and reused afterwards. onDestroy dismisses and clears it.
     */
    private H5DownloadDialog downloadDialog;
    /**
     * Stays null on a new install, because onCreate skips the chrome client there.
     */
    private WebChromeClient chromeClient;
    /**
     * Built in onCreate, installed on the voice session in onResume and removed in onPause.
     */
    private VoiceCommandMatcher voiceCallback;

    public String url = "";

    /**
     * The injector fills this from the "intentKey" extra. Both the voice page id and the closing
     * voice command come from it.
     */
    public String intentKey = "";

    /**
     * The last URL seen by the request-based override. It is updated only on Lollipop and later.
     */
    private String currentUrl = "";

    /**
     * Created with the activity, before onCreate, and set on the view there.
     */
    WebViewClient webViewClient = new WebViewClient(){
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // finish closes the page. Returning true tells WebView the renderer crash was handled,
            // so the app process is not killed along with it.
            TvLog.error("H5SimpleActivity", "onRenderProcessGone");
            finish();
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                currentUrl = request.getUrl().toString();
            // An exact string match against the three fixed addresses, so any extra query or
            // fragment does not match. Returning true cancels the navigation, while any other URL
            // falls to the default handling and loads.
            if("http://www.portal.example/contract.shtml".equals(currentUrl) || "http://signup.portal.example/phone/agreement_chs.html".equals(currentUrl) || "https://support.portal.example/".equals(currentUrl)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The string-based overload applies the same three-address block list.
            if("http://www.portal.example/contract.shtml".equals(url) || "http://signup.portal.example/phone/agreement_chs.html".equals(url) || "https://support.portal.example/".equals(url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // JsInjector is told about each page start before the default handling runs.
            JsInjector.getInstance().onPageStarted(view);
            super.onPageStarted(view, url, favicon);
        }
    };

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_h5_simple;
    }

    @Override
    protected void setupTitleBar() {
        TitleView titleView = new TitleView(this).setTitle(getTitleText());
        titleBar.setTitleView(titleView);
        BackTextView backTextView= new BackTextView(this).setClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                // Does nothing when webView is null. Otherwise it goes back in history when
                // possible and finishes the page when not.
                if(webView != null){
                    if(webView.canGoBack()){
                        webView.goBack();
                    }else{
                        finish();
                    }
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        titleBar.setBackView(backTextView);
        // The title option view is hidden unless AppConfig enables the timeout feature.
        if (!AppConfig.getInstance().isTimeoutEnabled()) {
            findViewById(IdRes.title_option_view).setVisibility(View.GONE);
        }
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // When the page has history, the press only goes back. Otherwise super handles it, and
        // because the view still cannot go back, the block below then calls finish.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
        if(webView != null){
            if(webView.canGoBack()){
                webView.goBack();
            }else{
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.evvira.rogers.vrouter.launcher.VRouter.getInstance().inject(this);
        webView = findViewById(IdRes.web_view);
        toolView = findViewById(IdRes.tool_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // On a new install neither the chrome client nor the download listener is set. Titles then
        // stay empty and downloads do not reach the dialog.
        if (!FirstRunUtils.isNewApp()) {
            chromeClient = new WebChromeClient() {
                @Override public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    if ((null != titleBar) && (null != titleBar.getTitleView()) && (!TextUtils.isEmpty(
                            title))) {
                        titleBar.getTitleView().setTitle(title);
                    }
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Progress is passed to JsInjector before the default handling.
                    JsInjector.getInstance().onProgressChanged(view, newProgress);
                    super.onProgressChanged(view, newProgress);
                }
            };
            webView.setWebChromeClient(chromeClient);
            webView.setDownloadListener(this);
        }
        // Set before loadUrl, so the first page start already reaches JsInjector.
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(url);
        // Long clicks are reported to EventCollector and then consumed by returning true, so the
        // view's default long-press handling does not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventCollector.getInstance().onViewLongClickedBefore(v);
                EventCollector.getInstance().onViewLongClicked(v);
                return true;
            }
        });
        // Runs only when the tool view exists and downloads are enabled. A monitor whose type is 1
        // first receives this activity as its CarMonitorConfig, and any monitor is then started.
        if (toolView != null && AppConfig.getInstance().isDownloadEnabled()) {
            CarMonitor monitor = CarMonitorApi.getMonitor();
            if (null != monitor) {
                if (monitor.getType() == 1) {
                    monitor.setConfig(this);
                }
                monitor.start();
            }
        }
        // When offline at creation, the network is checked again after 3000 ms. Only if it is
        // still offline is the web view hidden and the error page shown.
        if (!NetworkManager.getInstance(AppContext.getContext()).isNetworkConnected()) {
            MainThreadUtils.postOnMainDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!NetworkManager.getInstance(AppContext.getContext()).isNetworkConnected()) {
                        final ErrorPageView errorPageView = findViewById(IdRes.error_page_view);
                        errorPageView.setVisibility(View.VISIBLE);
                        errorPageView.showWithRetry();
                        errorPageView.setOnRetryClickListener(new ErrorPageView.OnRetryClickListener() {
                            @Override
                            public void onRetryClick() {
                                // Retry does nothing while still offline. Once connected, it
                                // reloads the original url rather than the last page visited, then
                                // swaps the views back.
                                if (NetworkManager.getInstance(AppContext.getContext()).isNetworkConnected()) {
                                    webView.loadUrl(url);
                                    webView.setVisibility(View.VISIBLE);
                                    errorPageView.setVisibility(View.GONE);
                                }
                            }
                        });
                        webView.setVisibility(View.GONE);
                    }
                }
            }, 3000L);
        }
        voiceCallback = new VoiceCommandMatcher() {
            @Override public boolean matches(String query) {
                // Matches only when the query equals intentKey exactly, and two nulls also count
                // as equal. A match finishes the page and reports the command as handled.
                if (TextUtils.equals(query, intentKey)) {
                    finish();
                    return true;
                }
                return false;
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // History and child views are cleared before destroy. The view is then detached from
            // its parent if it still has one.
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();

            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
        }
        if (downloadDialog !=null) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Skipped once the activity is finishing or destroyed. Otherwise the URL is shown as a QR
        // code in a reused dialog instead of being downloaded on the device.
        if (isFinishing() || isDestroyed()) return;
        if (downloadDialog == null) {
            downloadDialog = new H5DownloadDialog(this);
        }
        downloadDialog.showQrCode(url);
        DialogHelper.showDialog(downloadDialog);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The touch is reported to EventCollector before and after dispatch, and the dispatch
        // result is returned unchanged.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean result = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false);
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The monitor hook runs before the default result handling.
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
        // The monitor hook sees the new intent before the framework handles it.
        MethodMonitor.beforeActivityOnNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        // Clearing the matcher and unregistering the page id stops voice commands from reaching a
        // page that is not in front. onResume restores both.
        if (VoiceSessionHolder.getSessionController() != null) {
            VoiceSessionHolder.getSessionController().setMatcher(null);
            VoiceSessionHolder.getSessionController().unregisterPage(getVoicePageId());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        if (VoiceSessionHolder.getSessionController() != null) {
            VoiceSessionHolder.getSessionController().setMatcher(voiceCallback);
            VoiceSessionHolder.getSessionController().registerPage(getVoicePageId());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected String getVoicePageId() {
        // For example, intentKey "help" gives "H5SimpleActivity_help". Register and unregister
        // must use the same id, and they do as long as intentKey keeps its injected value.
        return "H5SimpleActivity_" + intentKey;
    }

    @Override
    public void onUserInteraction() {
        // The monitor is notified before the default interaction handling.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

}
