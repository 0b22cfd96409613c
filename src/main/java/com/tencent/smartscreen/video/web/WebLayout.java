/*
 * Hosts a KTWebView in an abstract FrameLayout and loads the URL that subclasses supply through
 * getUrl. Attaching to the window creates, sizes and loads the view, and detaching releases it.
 * While the view exists, the layout is registered with WebListenerHub, which also builds the JS
 * bridge. Bridge events either reach the IKTLoginCallback set by setWebPageLoadListener on the
 * main thread or go to WebStateNotifier. Load callbacks drive pageLoaded, which gates reload.
 */
package com.tencent.smartscreen.video.web;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.utils.HandlerUtils;
import com.tencent.qqlivetv.base.web.jsapi.JsApi;
import com.tencent.qqlivetv.base.web.view.KTWebView;
import com.tencent.smartscreen.video.LayoutResources;
import com.tencent.smartscreen.video.account.AccountInfo;
import com.tencent.smartscreen.video.account.vip.VipAccountInfo;
import com.tencent.smartscreen.video.api.EmptyResult;
import com.tencent.smartscreen.video.api.IKTAccountStatusListener;
import com.tencent.smartscreen.video.api.IKTLoginCallback;

import java.util.List;

public abstract class WebLayout extends FrameLayout implements KTWebView.PageLoadListener, WebAccountListener {
    private static final String TAG = "WebLayout";

    /**
     * In milliseconds: a load still running 10 s after onPageStarted is treated as ended for
     * reload purposes.
     */
    private static final int WEB_LOAD_TIME_OUT = 10000;
    /**
     * HTTP status codes share the switch in onLoadError with the WebViewClient ERROR_* constants;
     * the latter are negative, so the case labels cannot collide.
     */
    private static final int HTTP_NOT_FOUND = 404;
    private static final int HTTP_INTERNAL_SERVER_ERROR = 500;

    protected KTWebView webView;

    protected int width;
    protected int height;
    protected int pullFrom;
    /**
     * False from onPageStarted until finish, error or timeout. It also starts false, so reload is
     * refused before the first page has finished or failed.
     */
    private boolean pageLoaded;
    private EmptyResult errorResource;
    private IKTLoginCallback pageLoadListener;

    public WebLayout(Context context, int width, int height, int pullFrom) {
        super(context);
        this.width = width;
        this.height = height;
        this.pullFrom = pullFrom;
    }

    /**
     * Non-positive sizes are replaced by MATCH_PARENT and written back to the fields. A width of 0
     * therefore fills the parent on this load and on every later reload.
     */
    private void layoutWebView() {
        if (webView == null) {
            return;
        }
        if (width <= 0) {
            width = FrameLayout.LayoutParams.MATCH_PARENT;
        }

        if (height <= 0) {
            height = FrameLayout.LayoutParams.MATCH_PARENT;
        }

        LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        addView(webView, params);
    }

    /**
     * configureSettings must run before loadUrl so the page loads with those settings. An empty
     * URL leaves the view blank.
     */
    private void loadWebPage() {
        if (webView == null) {
            return;
        }
        webView.configureSettings();
        String url = getUrl();
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    private void addErrorLayout(RelativeLayout layout) {
        if (errorResource != null) {
            throw null;
        }
    }

    private void showErrorLayout() {
        if (errorResource != null) {
            throw null;
        }

        // Inflated without a parent and added last, so it is drawn over the web view.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(LayoutResources.errorLayout, null);
        addErrorLayout(layout);
        addView(layout);
    }

    /**
     * Registers this layout with the hub before asking it for a bridge. setTextZoom(100) keeps
     * page text at 100% regardless of the system font scale.
     */
    private void createWebView(Context context) {
        KTLog.i(TAG, "createWebView");
        WebListenerHub.getInstance().addListener(this);
        webView = new KTWebView(context);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setTextZoom(100);
        webView.setOnPageLoadListener(this);
        JsApi jsBridge = WebListenerHub.getInstance()
                .createJsBridge(pullFrom);
        webView.setJsApi(jsBridge);
    }

    /**
     * Also unregisters from the hub when webView is already null, so repeated calls leave no
     * registration behind.
     */
    private void destroyWebView() {
        KTLog.i(TAG, "destroyWebView");
        if (webView != null) {
            removeView(webView);
            webView.release();
        }
        webView = null;
        WebListenerHub.getInstance().removeListener(this);
    }

    /**
     * The field is copied to a local so the null check and the call use the same reference.
     * Loading-hidden is reported as onCancel.
     */
    private void notifyHideLoading() {
        IKTLoginCallback listener = pageLoadListener;
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Page jumps are reported through onFailed, with the page's type and param passed as is.
     */
    private void notifyJumpAppPage(int type, String param) {
        IKTLoginCallback listener = pageLoadListener;
        if (listener != null) {
            listener.onFailed(type, param);
        }
    }

    /**
     * An invalid QR code is reported as onTimeout.
     */
    private void notifyQrcodeInvalid() {
        IKTLoginCallback listener = pageLoadListener;
        if (listener != null) {
            listener.onTimeout();
        }
    }

    /**
     * Loading-shown is reported as onSuccess.
     */
    private void notifyShowLoading() {
        IKTLoginCallback listener = pageLoadListener;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Ignored while a load is in progress. Otherwise the view is rebuilt from scratch in the same
     * order used by onAttachedToWindow.
     */
    public void reload() {
        if (!pageLoaded) {
            KTLog.i(TAG, "reload return, it is loading.");
            return;
        }
        destroyWebView();
        createWebView(getContext());
        layoutWebView();
        loadWebPage();
    }

    public abstract String getUrl();

    @Override
    public void onProgress(int newProgress) {
        KTLog.i(TAG, "onPageLoadProgressChanged progress=" + newProgress);
        IKTLoginCallback listener = pageLoadListener;
        if (listener != null) {
            listener.onStateChanged(newProgress);
        }
    }

    /**
     * A finished load cancels the pending timeout so it cannot fire during a later load.
     */
    @Override
    public void onPageFinished(String url) {
        pageLoaded = true;
        HandlerUtils.getMainHandler().removeCallbacks(resetLoadingRunnable);
        KTLog.i(TAG, "onPageLoadFinished url=" + url);
        IKTLoginCallback listener = pageLoadListener;
        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    public void onPageStarted(String url) {
        pageLoaded = false;
        HandlerUtils.getMainHandler().removeCallbacks(resetLoadingRunnable);
        // The earlier callback is removed first so at most one timeout is pending, measured from
        // the latest page start.
        HandlerUtils.getMainHandler().postDelayed(resetLoadingRunnable, WEB_LOAD_TIME_OUT);
        KTLog.i(TAG, "onPageLoadStarted url=" + url);
        IKTLoginCallback listener = pageLoadListener;
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * JavascriptInterface methods run off the main thread, so these bridge events are posted to
     * the main thread before reaching the callback.
     */
    @Override
    public void onHideLoading() {
        HandlerUtils.postToMain(this::notifyHideLoading);
    }

    @Override
    public void onShowLoading() {
        HandlerUtils.postToMain(this::notifyShowLoading);
    }

    @Override
    public void onJumpAppPage(int type, String param) {
        HandlerUtils.postToMain(() -> notifyJumpAppPage(type, param));
    }

    @Override
    public void onQrcodeInvalid() {
        HandlerUtils.postToMain(this::notifyQrcodeInvalid);
    }

    @Override
    public void onUrlOverride(String url) {
        KTLog.i(TAG, "shouldOverrideUrlPageLoading url=" + url);
    }

    /**
     * Unlike the loading events above, this and the following WebStateNotifier calls are not
     * posted here and run on whichever thread called the bridge.
     */
    @Override
    public void onLoginResult(boolean result, int failCode, AccountInfo accountInfo, int pagefrom) {
        WebStateNotifier.notifyLoginResult(this, result, failCode, accountInfo, pagefrom);
    }

    @Override
    public void onVipInfo(VipAccountInfo vipAccountInfo) {
        WebStateNotifier.notifyVipInfo(this, vipAccountInfo);
    }

    @Override
    public void onVipList(List vipInfoList, boolean hasMore) {
        WebStateNotifier.notifyVipList(this, vipInfoList, hasMore);
    }

    @Override
    public void onClosePage() {
        WebStateNotifier.notifyLogout(this);
    }

    @Override
    public void onPayType(IKTAccountStatusListener.KTPayForPlayableType payForPlayableType) {
        WebStateNotifier.notifyPayType(this, payForPlayableType);
    }

    @Override
    public void onRefreshData() {
        WebStateNotifier.notifyPause(this);
    }

    /**
     * Ends the loading state like onPageFinished. With a callback set, only onQrFailed is called.
     * Without one, the listed network and HTTP codes show the error layout and any other code is
     * only logged.
     */
    @Override
    public void onLoadError(int errorCode, String description, String failingUrl) {
        pageLoaded = true;
        HandlerUtils.getMainHandler().removeCallbacks(resetLoadingRunnable);
        KTLog.e(TAG, "onReceivedPageLoadError errorCode=" + errorCode + ", description=" + description + ", failingUrl=" + failingUrl);
        IKTLoginCallback listener = pageLoadListener;
        // 回调客户端失败事件后,不显示错误页面
        if (listener != null) {
            listener.onQrFailed(errorCode, description);
            return;
        }

        switch(errorCode) {
            case WebViewClient.ERROR_TIMEOUT:
            case HTTP_NOT_FOUND:
            case HTTP_INTERNAL_SERVER_ERROR:
            case WebViewClient.ERROR_UNKNOWN:
            case WebViewClient.ERROR_HOST_LOOKUP:
            case WebViewClient.ERROR_CONNECT:
                showErrorLayout();
                break;
            default:
                break;
        }
    }

    /**
     * Each attach builds a fresh view and loads it, so a layout that is detached and reattached
     * loads its page again.
     */
    @Override
    protected void onAttachedToWindow() {
        KTLog.i(TAG, "onAttachedToWindow");
        super.onAttachedToWindow();
        createWebView(getContext());
        layoutWebView();
        loadWebPage();
    }

    /**
     * Releasing on detach also unregisters from the hub, so a detached layout receives no bridge
     * events.
     */
    @Override
    protected void onDetachedFromWindow() {
        KTLog.i(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();
        destroyWebView();
    }

    /**
     * Fires only if neither finish nor error arrives within WEB_LOAD_TIME_OUT, marking the load
     * ended so reload is allowed again.
     */
    private final Runnable resetLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            KTLog.i(TAG, "reset load finish state.");
            pageLoaded = true;
        }
    };

    /**
     * May be set at any time; passing null stops the callbacks, because each notify method reads
     * the field at call time.
     */
    public void setWebPageLoadListener(IKTLoginCallback listener) {
        pageLoadListener = listener;
    }

    public void setWebErrorResource(EmptyResult res) {
    }
}
