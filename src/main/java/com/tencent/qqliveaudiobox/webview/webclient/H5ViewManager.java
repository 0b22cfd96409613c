/*
 * Wraps one CustomWebView. The constructor creates it, applies web settings and the user agent,
 * removes the searchBoxJavaBridge_ interface, installs the download and over-scroll hooks, and
 * syncs cookies through H5Utils. The hooks delegate to fields that callers set afterwards, so
 * listeners can be attached or replaced after construction. loadUrl checks the URL with
 * H5Utils.isUrlValid, adjusts the user agent for qq.com URLs and hands off to
 * H5Utils.loadPageOrScript. Most other methods forward to the view and log any exception instead
 * of throwing it.
 */
package com.tencent.qqliveaudiobox.webview.webclient;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlive.module.jsapi.webview.CustomMttWebView;
import com.tencent.qqlive.module.jsapi.webview.CustomWebView;
import com.tencent.qqlive.utils.AppUtils;
import com.tencent.qqlive.utils.ExceptionUtils;
import com.tencent.qqlive.utils.FontUtils;
import com.tencent.qqlive.module.jsapi.websetting.WebSettingsApi;
import com.tencent.qqliveaudiobox.basicapi.BasicApplication;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.TbsDownloader;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class H5ViewManager {

    /**
     * Created in configureWebView; the other methods dereference it without a null check.
     */
    private CustomWebView webView;

    /**
     * Read by the over-scroll hook each time it fires, so setScrollCallback can be called after
     * construction. While it is null, nothing is forwarded.
     */
    private OverScrollCallback scrollCallback;
    private DownloadListener downloadListener;
    private boolean overScrollEnabled = true;
    private boolean showScrollbar = true;
    private boolean scrollCallbackEnabled = false;

    public H5ViewManager(Context context, boolean cacheLess, final String userAgent, boolean needScroll, boolean showScrollbar) {
        downloadListener = null;
        // Must be assigned before initWebView, because configureWebView reads it to decide whether
        // to hide the vertical scroll track.
        this.showScrollbar = showScrollbar;
        initWebView(context, cacheLess, userAgent, needScroll);
    }

    private void initWebView(Context context, boolean cacheLess, final String userAgent, boolean needScroll) {
        configureWebView(context, cacheLess, userAgent, needScroll);
        // Sets the engine downloader's retry interval to 1000 seconds for the whole application,
        // not only for this view.
        TbsDownloader.setRetryIntervalInSeconds(BasicApplication.getInstance(), 1000L);
    }

    private void configureWebView(Context context, boolean cacheLess, final String userAgent, boolean needScroll) {
        // needScroll gates the over-scroll hook below.
        scrollCallbackEnabled = needScroll;
        com.tencent.qqlive.module.jsapi.webview.OverScrollCallback webScrollCallback = new com.tencent.qqlive.module.jsapi.webview.OverScrollCallback() {
            @Override
            public boolean overScrollBy(int deltaX,
                                        int deltaY,
                                        int scrollX,
                                        int scrollY,
                                        int scrollRangeX,
                                        int scrollRangeY,
                                        int maxOverScrollX,
                                        int maxOverScrollY,
                                        boolean isTouchEvent) {
                // Forwards only a downward pull while the view is already at the top. For example,
                // deltaY -12 at scrollY 0 is forwarded, but deltaY -12 at scrollY 40 is not. The
                // hook returns false whether or not it forwards.
                if (scrollCallbackEnabled
                        && overScrollEnabled
                        && scrollCallback != null
                        && deltaY < 0
                        && scrollY <= 0) {
                    scrollCallback.onOverScroll(deltaX, deltaY, scrollX, scrollY,
                            scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
                }
                return false;
            }
        };

        webView = new CustomWebView(context, 1);
        if (!showScrollbar) {
            // Casts the inner view to CustomMttWebView. If the X5 extension is null, the scroll
            // track is left as it is.
            IX5WebViewExtension x5webviewExtension = ((CustomMttWebView) webView.getWebView()).getX5WebViewExtension();
            if (x5webviewExtension != null) {
                x5webviewExtension.setVerticalTrackDrawable(null);
            }
        }

        webView.setScrollByCallBack(webScrollCallback);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        WebSettingsApi webSettings = webView.getSettings();
        if (webSettings != null) {
            // cacheLess selects cache mode -1; otherwise mode 2 is used.
            if (cacheLess) {
                webSettings.setCacheMode(-1);
            } else {
                webSettings.setCacheMode(2);
            }

            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webSettings.setAllowFileAccess(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportZoom(true);
            webSettings.setTextZoom(100);
            webSettings.setDisplayZoomControls(false);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setSupportMultipleWindows(false);
            webSettings.setDomStorageEnabled(true);
            webSettings.setGeolocationEnabled(true);
            webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
            webSettings.setAppCachePath(context.getDir("appcache", Context.MODE_PRIVATE).getPath());
            webSettings.setDatabasePath(context.getDir("databases", Context.MODE_PRIVATE).getPath());
            webSettings.setGeolocationDatabasePath(context.getDir("geolocation", Context.MODE_PRIVATE).getPath());
            webSettings.setLoadWithOverviewMode(true);

            // Pages loaded from file URLs may not read other file URLs or other origins, even
            // though file access itself is enabled above.
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);

            // A null or blank agent gets QQLiteBrowser/ plus the version appended to the engine
            // default. The literal default keeps the engine default unchanged. Any other value
            // replaces it.
            if (hasCustomUserAgent(userAgent)) {
                if (!userAgent.equals("default"))
                    webSettings.setUserAgentString(userAgent);
            } else {
                String userAgentString = webSettings.getUserAgentString();
                userAgentString += " QQLiteBrowser/" + AppUtils.getVersionName();
                webSettings.setUserAgentString(userAgentString);
            }
        }
        // This local shadows the field and refers to the inner engine view. The bridge removal,
        // download listener and cookie sync below all act on it.
        final CustomMttWebView webView = (CustomMttWebView) this.webView.getWebView();
        removeSearchBoxBridge(webView);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Installed once and delegating to the field, so a later setDownloadListener takes effect
        // without touching the view. While the field is null, download requests are dropped.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                if (null != downloadListener) {
                    downloadListener.onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength);
                }
            }
        });
        // Runs last, once the inner view exists, so third-party cookies can be enabled for this
        // specific view.
        H5Utils.syncCookies(webView.getContext(), webView);
    }

    private static boolean hasCustomUserAgent(String userAgent) {
        return userAgent != null && userAgent.trim().length() > 0;
    }

    public void setDownloadListener(DownloadListener downloadListener)
    {
        this.downloadListener = downloadListener;
    }

    /**
     * Only URLs containing .qq.com change the user agent. QQLiveBrowser/ plus the version is
     * appended once, because later calls find it already present. For example, X QQLiteBrowser/V
     * becomes X QQLiteBrowser/V QQLiveBrowser/V. Other URLs keep whatever agent was last set,
     * including one changed by an earlier qq.com load.
     */
    private void loadUrlInternal(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String userAgent = null;
        if (url.contains(".qq.com")) {
            userAgent = getUserAgent();
            if (!userAgent.contains("QQLiveBrowser/")) {
                userAgent += " QQLiveBrowser/" + AppUtils.getVersionName();
            }
        }

        WebSettingsApi webSettings = webView.getSettings();
        if (webSettings != null && !TextUtils.isEmpty(userAgent)) {
            webSettings.setUserAgentString(userAgent);
        }

        try {
            H5Utils.loadPageOrScript(webView, url);
        } catch (Exception ex) {
            TvLog.errorWithStack("H5ViewManager", ex);
        }
    }

    /**
     * Removes the named interface only when FontUtils reports the call is supported and the view
     * is non-null. Failures are logged, not thrown.
     */
    @SuppressLint("NewApi")
    public static void removeSearchBoxBridge(final WebView webView) {
        //规避 searchBoxJavaBridge_ 漏洞
        if (FontUtils.supportsRemoveJavascriptInterface() && null != webView) {
            try {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
            } catch (Exception e) {
                TvLog.error("AndroidUtils",
                            ExceptionUtils.stackTraceToString(e));
            }
        }
    }

    public void setWebChromeClient(WebChromeClient client){
        webView.setWebChromeClient(client);
    }

    public void setWebViewClient(WebViewClient client){
        webView.setWebViewClient(client);
    }

    public void setScrollCallback(OverScrollCallback scrollCallback){
        this.scrollCallback = scrollCallback;
    }

    public void stopLoading(){
        try {
            webView.stopLoading();
        } catch (Exception ex) {
            TvLog.errorWithStack("H5ViewManager", ex);
        }
    }

    /**
     * Returns false both when the view cannot go back and when the call throws.
     */
    public boolean canGoBack(){
        boolean back = false;
        try {
            back = webView.canGoBack();
        } catch (Exception ex) {
            TvLog.errorWithStack("H5ViewManager", ex);
        }
        return back;
    }

    public boolean canGoForward(){
        boolean forward = false;
        try {
            forward = webView.canGoForward();
        } catch (Exception ex) {
            TvLog.errorWithStack("H5ViewManager", ex);
        }
        return forward;
    }

    public void clearCache(boolean includeDiskFiles){
        try {
            webView.clearCache(includeDiskFiles);
        } catch (Exception ex) {
            TvLog.errorWithStack("H5ViewManager", ex);
        }
    }

    public void clearHistory() {
        try {
            webView.clearHistory();
        } catch (Exception ex) {
            TvLog.errorWithStack("H5ViewManager", ex);
        }
    }

    public void clearView() {
        try {
            webView.clearView();
        } catch (Exception ex) {
            TvLog.errorWithStack("H5ViewManager", ex);
        }
    }

    /**
     * Destroys the inner engine view, then detaches its children. The field keeps its reference,
     * so later calls on this manager still reach the destroyed view.
     */
    public void destroyWebView() {
        try {
            final CustomMttWebView tencentWebView = (CustomMttWebView) webView.getWebView();
            if (null != tencentWebView) {
                tencentWebView.destroy();
                tencentWebView.removeAllViews();
            }
        } catch (Exception ex) {
            TvLog. errorWithStack("H5ViewManager", ex);
        }
    }

    public void freeMemory(){
        try {
            webView.freeMemory();
        } catch (Exception ex) {
            TvLog.errorWithStack("H5ViewManager", ex);
        }
    }

    public CustomWebView getCustomWebView(){
        return this.webView;
    }

    /**
     * Returns an empty string if reading the settings throws.
     */
    public String getUserAgent() {
        String userAgent = "";
        try {
            userAgent = webView.getSettings().getUserAgentString();
        } catch (Throwable throwable) {
            TvLog.errorWithStack("H5ViewManager", throwable);
            userAgent = "";
        }
        return userAgent;
    }

    public void goBack() {
        try {
            webView.goBack();
        } catch (Exception ex) {
            TvLog.errorWithStack("H5ViewManager", ex);
        }
    }

    public void goForward() {
        try {
            webView.goForward();
        } catch (Exception ex) {
            TvLog.errorWithStack("H5ViewManager", ex);
        }
    }

    /**
     * URLs that fail validation, such as empty ones or file URLs outside the files directory, load
     * about:blank instead.
     */
    public void loadUrl(String url) {
        if (H5Utils.isUrlValid(url)) {
            loadUrlInternal(url);
        } else {
            loadUrlInternal("about:blank");
        }
    }

    public void onPause(){
        try {
            webView.onPause();
        } catch (Exception ex) {
            TvLog.errorWithStack("H5ViewManager", ex);
        }
    }

    public void onResume(){
        try {
            webView.onResume();
        } catch (Exception ex) {
            TvLog.errorWithStack("H5ViewManager", ex);
        }
    }

    public void reload(){
        try {
            webView.reload();
        } catch (Exception ex) {
            TvLog.errorWithStack("H5ViewManager", ex);
        }
    }

    /**
     * Detaches the inner view's children without destroying it, unlike destroyWebView.
     */
    public void removeWebViewChildren() {
        try {
            View content = webView.getWebView();
            if (null != content && content instanceof ViewGroup) {
                ((ViewGroup) content).removeAllViews();
            }
        } catch (Exception ex) {
            TvLog.errorWithStack("H5ViewManager", ex);
        }
    }

    /**
     * Receives the raw over-scroll arguments, only for downward pulls at the top while scroll
     * callbacks are enabled.
     */
    public interface OverScrollCallback{
        void onOverScroll(int deltaX,
                          int deltaY,
                          int scrollX,
                          int scrollY,
                          int scrollRangeX,
                          int scrollRangeY,
                          int maxOverScrollX,
                          int maxOverScrollY,
                          boolean isTouchEvent);
    }
}
