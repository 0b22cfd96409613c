/*
 * Wraps a WebView so that each load first checks the URL and the network, then replaces all
 * cookies with the app cookie string scoped to the page host. It then loads the page and installs
 * the "TVAPI" bridge and fresh view and chrome clients. Those clients share the `loading` flag and
 * `currentUrl` with the network listener and report start, progress, finish and errors to one
 * PageLoadListener. The finish report is delayed by 250 ms through a reusable Runnable. HTTPS
 * requests are intercepted and fetched through HttpURLConnection with an explicit :443 port, and
 * DNS or SSL handshake failures are retried through a shared counter. configureSettings registers
 * the network listener and enables JavaScript before loading; release undoes that setup and
 * destroys the view, so the view must not be used afterwards.
 */
package com.tencent.qqlivetv.base.web.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.qqlive.module.videoreport.inject.webview.dtwebview.DtWebView;
import com.tencent.qqlive.module.videoreport.inject.webview.jsinject.JsInjector;
import com.tencent.qqlivetv.base.http.HttpHelper;
import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.net.NetworkManager;
import com.tencent.qqlivetv.base.security.SslErrorBridge;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.base.utils.HandlerUtils;
import com.tencent.qqlivetv.base.web.httpdns.HttpDnsWebViewClient;
import com.tencent.qqlivetv.base.web.websocket.WebSocketBridge;
import com.tencent.qqlivetv.modules.ott.network.TVHttpHeaderParser;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KTWebView extends DtWebView {
    private static final String TAG = "KTWebView";
    /**
     * Reported for every pre-load rejection (empty, non-http or offline URL) and for a disconnect
     * during loading, not only for network changes.
     */
    private static final int ERROR_NETWORK_CHANGE = 20001;

    /**
     * Object exposed to page scripts as "TVAPI" on every load; it is null after release.
     */
    private Object jsApi;
    private WebSocketBridge webSocketBridge;
    /**
     * Retry counter guarded by retryLock; it is shared across loads and reset only when it reaches
     * the limit in shouldRetry.
     */
    private int retryCount;
    private final Object retryLock = new Object();
    /**
     * One reusable instance, so removeCallbacks(urlNotifier) cancels whatever finish report is
     * still pending.
     */
    private final UrlNotifier urlNotifier = new UrlNotifier();
    private PageLoadListener pageLoadListener;
    /**
     * Set true by loadUrl, onPageStarted and onProgressChanged, and false on finish, error or
     * release; the network listener reads it to decide whether a disconnect is a load failure.
     */
    private boolean loading;
    /**
     * Last requested URL other than "about:blank", so error reports and the redirect check in
     * interceptRequest refer to the real page, not the blank page loaded after errors.
     */
    private String currentUrl;

    private final NetworkManager.NetworkListener networkListener = new NetworkManager.NetworkListener() {
        @Override
        public void onNetworkConnected(int type) {
            KTLog.d(TAG, "onNetworkConnected network type=" + type);
        }

        @Override
        public void onNetworkSwitched(int oldType, int newType) {
            KTLog.d(TAG, "onNetworkSwitched old network type=" + oldType + ", new network type=" + newType);
        }

        @Override
        public void onNetworkDisconnected(int oldNetworkType) {
            KTLog.d(TAG, "onNetworkDisconnected network type=" + oldNetworkType);
            // A disconnect after the page has finished loading is only logged, not reported.
            if (loading) {
                notifyLoadError(ERROR_NETWORK_CHANGE,
                        "load web page fail", currentUrl);
            }
        }

    };

    /**
     * All callbacks go to the single listener set by setOnPageLoadListener; without one, every
     * notify method does nothing.
     */
    public interface PageLoadListener {
        void onPageFinished(String url);

        void onPageStarted(String url);

        void onProgress(int progress);

        void onUrlOverride(String url);

        /**
         * 网页加载失败回调
         */
        void onLoadError(int errorCode, String description, String fallingUrl);
    }

    public KTWebView(Context context) {
        super(context);
    }

    private void notifyLoadError(final int errorCode,
                                 final String description, final String fallingUrl) {
        if(pageLoadListener != null) {
            pageLoadListener.onLoadError(errorCode, description, fallingUrl);
        }
    }


    /**
     * Unregisters the listener added by configureSettings and removes the same interface names
     * addJsInterfaces adds, using the same API 19 check. destroy() comes last because the view is
     * unusable after it.
     */
    public void release() {
        KTLog.i(TAG, "### release");
        currentUrl = null;
        loading = false;
        clearCookies();
        removeAllViews();
        NetworkManager.getInstance(AppContext.getContext()).unregisterNetworkListener(networkListener);

        removeJavascriptInterface("TVAPI");
        if(Build.VERSION.SDK_INT < 19){
            removeJavascriptInterface("WebSocketFactory");
        }
        if (webSocketBridge != null) {
            webSocketBridge.release();
        }
        webSocketBridge = null;
        setOnPageLoadListener(null);
        setJsApi(null);
        destroy();
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // Loading "about:blank" keeps currentUrl, so a later error still names the page that
        // failed.
        if(!TextUtils.equals(url, "about:blank")) {
            currentUrl = url;
        }
        if (!isUrlValid(url)) {
            notifyLoadError(ERROR_NETWORK_CHANGE,
                    "load web page fail", currentUrl);
            return;
        }
        loading = true;
        // All cookies are cleared process-wide before the app cookie is set for this URL's host,
        // so the page starts with only the app's cookies; clearCookies also creates the
        // CookieSyncManager that setCookies syncs through.
        clearCookies();
        setCookies(url, HttpHelper.getCookie());
        super.loadUrl(url, additionalHttpHeaders);
        // Interfaces and clients are reinstalled after every load, replacing the previous client
        // instances.
        addJsInterfaces();
    }

    public void setJsApi(Object jsapi) {
        jsApi = jsapi;
    }

    public void setOnPageLoadListener(PageLoadListener listener) {
        this.pageLoadListener = listener;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    public void configureSettings() {
        // Must run before the first load so disconnects can be reported; release unregisters it.
        NetworkManager.getInstance(AppContext.getContext()).registerNetworkListener(networkListener);

        WebSettings settings = getSettings();
        // Set desired properties on the settings object
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Disable password saving below API level 18
        if (Build.VERSION.SDK_INT < 18) {
            settings.setSavePassword(false);
        }

        if (Build.VERSION.SDK_INT < 19) { // Versions of Android before 4.4
            // Remove the JS interfaces the system adds on these versions.
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        }

        // On API 21 and later, third-party cookie acceptance is set per WebView, so it is enabled
        // for this view explicitly.
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }
    }

    @SuppressLint("NewApi")
    private void clearCookies() {
        // CookieSyncManager.getInstance throws IllegalStateException unless createInstance has
        // run, so this call also prepares the sync used by setCookies.
        CookieSyncManager.createInstance(AppContext.getContext());
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        KTLog.i(TAG, "### removeCookie");
    }

    private void setCookies(String url, String cookies) {
        // Only http(s) URLs with a non-empty cookie string get cookies, so "about:blank" and empty
        // cookies leave the store untouched.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(cookies) || !url.startsWith("http")) {
            return;
        }

        // The OTT domain is used only when the URL cannot be parsed; otherwise the URL host
        // replaces it.
        String cookieDomain = HttpUrlHelper.getOttDomain();
        try {
            URL u = new URL(url);
            cookieDomain = u.getHost();
        } catch (MalformedURLException e) {
            KTLog.e(TAG, "setCookie domain MalformedURLException " + e);
        }

        Uri curUri = Uri.parse(url);
        String scheme = curUri.getScheme();
        KTLog.i(TAG, "setCookie domain=" + cookieDomain + ", scheme=" + scheme + ", host=" + curUri.getHost());
        String domainUrl = scheme + "://" + cookieDomain;
        KTLog.i(TAG, "setCookie domain : " + domainUrl);

        String[] cookieArr = cookies.split(";");
        for (String cookie : cookieArr) {
            CookieManager.getInstance().setCookie(domainUrl, cookie);
        }
        CookieSyncManager.getInstance().sync();
    }

    /**
     * "about:blank" is valid even offline; any other URL needs an "http" prefix (https included)
     * and a connected network.
     */
    private boolean isUrlValid(String url) {
        if (TextUtils.isEmpty(url)) {
            KTLog.e(TAG, "url is empty");
            return false;
        }

        if (TextUtils.equals(url, "about:blank")) {
            return true;
        }

        if (!url.startsWith("http")) {
            KTLog.e(TAG, "url is invalid: " + url);
            return false;
        }

        return NetworkManager.getInstance(AppContext.getContext()).isNetworkConnected();
    }

    private void notifyUrlOverride(String url) {
        if(pageLoadListener != null) {
            pageLoadListener.onUrlOverride(url);
        }
    }

    /**
     * Handles only https URLs, and only once HttpUrlHelper is initialized. It refetches them at
     * the rewritten :443 URL with the app cookie and returns a ready response. A null return,
     * including after any caught exception, lets the WebView load the request itself.
     */
    public WebResourceResponse interceptRequest(Uri url) {
        if (TextUtils.equals("https", url.getScheme()) && HttpUrlHelper.isInitialized()) {
            String urlStr = buildHttpsUrl(url);
            KTLog.i(TAG, "### interceptRequest urlStr=" + urlStr);
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(urlStr).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(30000);
                connection.setRequestProperty("cookie", HttpHelper.getCookie());
                // Paths containing "/collect?" or "/speed?" (not at index 0) are sent as POST;
                // everything else uses the connection's default GET.
                if(urlStr.indexOf("/collect?") > 0 || urlStr.indexOf("/speed?") > 0) {
                    connection.setRequestMethod("POST");
                }
                connection.connect();
                String mimeType = connection.getContentType();
                // Example: "text/html; charset=gbk" becomes "text/html", and the charset "gbk" is
                // parsed separately below; other types such as "image/png" are kept as sent.
                if(TextUtils.isEmpty(mimeType) || mimeType.contains("text/html")) {
                    mimeType = "text/html";
                }
                String encoding = TVHttpHeaderParser.parseCharset(Collections.singletonMap("Content-Type", connection.getContentType()));
                if(TextUtils.isEmpty(encoding)) {
                    encoding = "utf-8";
                }
                // The status-code WebResourceResponse constructor accepts only codes in 100–299
                // and 400–599, so redirects take the Location branch below; a rejected response
                // raises IllegalArgumentException, which is caught and yields null.
                if (connection.getResponseCode() >= 100 && connection.getResponseCode() <= 299 ||
                        connection.getResponseCode() >= 400 && connection.getResponseCode() <= 599) {
                    String reason = null;
                    Map<String,String> headers = new HashMap<>();
                    for(Map.Entry<String,List<String>> entry : connection.getHeaderFields().entrySet()) {
                        // HttpURLConnection stores the status line under a null key, for example
                        // "HTTP/1.1 404 Not Found", and that line supplies the reason phrase.
                        if(TextUtils.isEmpty(entry.getKey()) &&
                                entry.getValue() != null && !entry.getValue().isEmpty()) {
                            reason = entry.getValue().get(0);
                        }
                        if(!TextUtils.isEmpty(entry.getKey()) &&
                                entry.getValue() != null && !entry.getValue().isEmpty()) {
                            // Only the first value of each header is kept, because the response
                            // takes a single-valued map.
                            headers.put(entry.getKey(), entry.getValue().get(0));//取header中的第一项
                        }
                    }
                    if(!TextUtils.isEmpty(reason)) {
                        // Trace: "HTTP/1.1 404 Not Found" becomes "HTTP/1.1  Not Found", then the
                        // text from the first space is trimmed to "Not Found".
                        reason = reason.replace(String.valueOf(connection.getResponseCode()), "");
                        reason = reason.substring(reason.indexOf(" ")).trim();
                    }
                    KTLog.i(TAG, "reasonPhrase=" + reason + ", responseHeaders=" + headers);

                    // For 4xx and 5xx codes the body comes from the error stream, which
                    // HttpURLConnection uses for error responses.
                    return new WebResourceResponse(mimeType, encoding, connection.getResponseCode(),
                            reason, headers, new BufferedInputStream(connection.getResponseCode() >= 400
                            ? connection.getErrorStream() : connection.getInputStream()));
                }
                // Redirects are followed only for the main URL: the reload is posted to the main
                // thread because this runs on the WebView's request thread, and other redirected
                // requests return null so the WebView fetches them itself.
                List<String> locationUrls = connection.getHeaderFields().get("Location");
                if(locationUrls != null) {
                    connection.disconnect();
                    if(!TextUtils.equals(url.toString(), currentUrl)) {
                        return null;
                    }
                    final String overrideUrl = locationUrls.get(0);
                    HandlerUtils.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            reloadUrl(overrideUrl);
                        }
                    });
                    return null;
                }
                // Reached for 3xx codes without a Location header; this constructor carries no
                // status code.
                return new WebResourceResponse(mimeType, encoding, connection.getInputStream());
            } catch (MalformedURLException e) {
                KTLog.printStackTrace(e);
            } catch (IOException e) {
                KTLog.printStackTrace(e);
                if (connection != null) {
                    connection.disconnect();
                }
            } catch(IllegalArgumentException e) {
                KTLog.printStackTrace(e);
            }
        }
        return null;
    }

    @Override
    public void loadUrl(String url) {
        KTLog.i(TAG, "loadUrl url=" + url);
        if(!TextUtils.equals(url, "about:blank")) {
            currentUrl = url;
        }
        if (!isUrlValid(url)) {
            notifyLoadError(ERROR_NETWORK_CHANGE,
                    "load web page fail", currentUrl);
            return;
        }
        loading = true;
        clearCookies();
        setCookies(url, HttpHelper.getCookie());
        super.loadUrl(url);
        addJsInterfaces();
    }

    /**
     * Goes through loadUrl, so the redirect target becomes currentUrl and gets fresh cookies.
     */
    private void reloadUrl(String url) {
        loadUrl(url);
    }

    private String rewriteUrl(String url) {
        if(!TextUtils.isEmpty(url) && url.startsWith("https://") && HttpUrlHelper.isInitialized()) {
            return buildHttpsUrl(Uri.parse(url));
        }
        return url;
    }

    /**
     * Only host, path and encoded query are kept: any port is replaced by 443, and user info and
     * fragment are dropped.
     */
    private String buildHttpsUrl(Uri originUri) {
        StringBuilder urlSb = new StringBuilder();
        urlSb.append("https");
        urlSb.append("://");
        urlSb.append(originUri.getHost());
        urlSb.append(":443");
        urlSb.append(originUri.getPath());
        if(!TextUtils.isEmpty(originUri.getEncodedQuery())) {
            urlSb.append("?");
            urlSb.append(originUri.getEncodedQuery());
        }
        return urlSb.toString();
    }

    private void notifyPageStarted(String url) {
        if(pageLoadListener != null) {
            pageLoadListener.onPageStarted(url);
        }
    }

    private void notifyPageFinished(String url) {
        if(pageLoadListener != null) {
            pageLoadListener.onPageFinished(url);
        }
    }

    private void notifyProgress(int progress) {
        if(pageLoadListener != null) {
            pageLoadListener.onProgress(progress);
        }
    }

    /**
     * pageUrl is overwritten before each post, so only the URL of the last unfinished report is
     * delivered.
     */
    private final class UrlNotifier implements Runnable {

        private String pageUrl;

        @Override
        public void run() {
            notifyPageFinished(pageUrl);
        }
    }

    @SuppressLint({"AddJavascriptInterface", "JavascriptInterface"})
    private void addJsInterfaces() {
        addJavascriptInterface(jsApi, "TVAPI");
        // Before API 19 a WebSocketBridge is added; the previous bridge is released first so each
        // load keeps exactly one.
        if (Build.VERSION.SDK_INT < 19) {
            KTLog.i(TAG, "### use webSocket ");
            if (webSocketBridge != null) {
                webSocketBridge.release();
            }
            webSocketBridge = new WebSocketBridge(this);
            addJavascriptInterface(webSocketBridge, "WebSocketFactory");
        }
        setWebViewClient(new WebViewClientImpl());
        setWebChromeClient(new ChromeClientImpl());
    }

    private class ChromeClientImpl extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            JsInjector.getInstance().onProgressChanged(view, newProgress);
            KTLog.i(TAG, "### onProgressChanged, newProgress: " + newProgress);
            super.onProgressChanged(view, newProgress);
            loading = true;
            view.requestFocus();
            notifyProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // M版本及以上只依赖http错误码
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M && (title.contains("404") || title.contains("500")
                            || title.contains("Error"))) {
                int errorCode = -1;
                if(title.contains("404")) {
                    errorCode = 404;
                } else if (title.contains("500")) {
                    errorCode = 500;
                }
                notifyLoadError(errorCode, "load web page fail", currentUrl);
                view.loadUrl("about:blank");
            }
        }

    }

    private class WebViewClientImpl extends HttpDnsWebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
            KTLog.i(TAG, "### onLoadResource, url: " + url);
            super.onLoadResource(view, url);
        }

        @SuppressLint("ObsoleteSdkInt")
        @Override
        public void onPageFinished(WebView view, String url) {
            KTLog.i(TAG, "### onPageFinished, url: " + url);
            super.onPageFinished(view, url);
            loading = false;
            HandlerUtils.getMainHandler().removeCallbacks(urlNotifier);
            if(!TextUtils.equals(url, "about:blank")) {
                urlNotifier.pageUrl = url;
                HandlerUtils.getMainHandler().postDelayed(urlNotifier, 250);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            JsInjector.getInstance().onPageStarted(view);
            KTLog.i(TAG, "### onPageStarted, url: " + url);
            // Cookies are set again for every page start, which covers a redirect to another host
            // after loadUrl has set them.
            setCookies(url, HttpHelper.getCookie());
            super.onPageStarted(view, url, favicon);
            HandlerUtils.getMainHandler().removeCallbacks(urlNotifier);
            loading = true;
            if(!TextUtils.equals(url, "about:blank")) {
                notifyPageStarted(url);
            }
        }

        /**
         * String-URL variant of the request hook; both variants route through interceptRequest and
         * fall back to the superclass on null.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if(TextUtils.isEmpty(url)) {
                return super.shouldInterceptRequest(view, url);
            }
            WebResourceResponse response = interceptRequest(Uri.parse(url));
            if(response != null) {
                return response;
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if(request == null || request.getUrl() == null) {
                return super.shouldInterceptRequest(view, request);
            }
            WebResourceResponse response = interceptRequest(request.getUrl());
            if(response != null) {
                return response;
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 将https地址改写为带443端口的https形式
            url = rewriteUrl(url);
            KTLog.i(TAG, "### shouldOverrideUrlLoading, url: " + url);
            // The listener receives the rewritten URL, not the one the page requested.
            notifyUrlOverride(url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {
            // 将https地址改写为带443端口的https形式
            final String url = rewriteUrl(request.getUrl().toString());
            KTLog.i(TAG, "### shouldOverrideUrlLoading, request: " + url);
            notifyUrlOverride(url);
            // When the rewrite changed the URL, the superclass gets a wrapper that differs only in
            // its URL and delegates every other field to the original request.
            if(!TextUtils.equals(url, request.getUrl().toString())) {
                return super.shouldOverrideUrlLoading(view, new WebResourceRequest() {
                    @Override
                    public Uri getUrl() {
                        return Uri.parse(url);
                    }

                    @Override
                    public boolean isForMainFrame() {
                        return request.isForMainFrame();
                    }

                    @Override
                    public boolean isRedirect() {
                        return request.isRedirect();
                    }

                    @Override
                    public boolean hasGesture() {
                        return request.hasGesture();
                    }

                    @Override
                    public String getMethod() {
                        return request.getMethod();
                    }

                    @Override
                    public Map<String, String> getRequestHeaders() {
                        return request.getRequestHeaders();
                    }
                });
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            KTLog.e(TAG, "### onReceivedError errorCode=" + errorCode +", description=" + description + ", failingUrl=" + failingUrl);
            loading = false;
            HandlerUtils.getMainHandler().removeCallbacks(urlNotifier);
            // The blank page is loaded before the retry, so a failed page is never left on screen;
            // the retry through loadUrl also makes failingUrl the currentUrl.
            view.loadUrl("about:blank");
            if(shouldRetry(errorCode)) {
                KTLog.e(TAG, "onReceivedError so retry");
                loadUrl(failingUrl);
                return;
            }
            notifyLoadError(errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedHttpError(WebView view,WebResourceRequest request, WebResourceResponse errorResponse) {
            loading = false;
            HandlerUtils.getMainHandler().removeCallbacks(urlNotifier);
            int errorCode = errorResponse.getStatusCode();
            KTLog.e(TAG, "### onReceivedHttpError errorCode=" + errorCode);
            // Only main-frame failures, or those with no request, reach the listener, but any HTTP
            // error still clears the loading flag and cancels the pending finish report.
            if(request == null || request.isForMainFrame()) {
                notifyLoadError(errorCode, "load web page fail", currentUrl);
            }
            // Blanks the view only when the failing request is the current page, so a failed
            // subresource leaves the page visible.
            if(request != null && TextUtils.equals(request.getUrl().toString(), currentUrl)) {
                view.loadUrl("about:blank");
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            KTLog.e(TAG, "### onReceivedSslError");
            loading = false;
            HandlerUtils.getMainHandler().removeCallbacks(urlNotifier);
            // SSL errors are not reported to the listener here; the handler is passed to
            // SslErrorBridge to resolve.
            SslErrorBridge.onSslError(view, handler, error);
        }

        /**
         * Only DNS lookup and SSL handshake failures are retried, and only after HttpUrlHelper is
         * initialized. Trace: counts 0 to 4 return true, so five retries run; at 5 the counter
         * resets and false is returned, so the next such error starts a new round.
         */
        private boolean shouldRetry(int errorCode) {
            boolean shouldRetry = HttpUrlHelper.isInitialized() &&
                    (errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_FAILED_SSL_HANDSHAKE);
            if(!shouldRetry) {
                return false;
            }
            synchronized (retryLock) {
                if (retryCount >= 5) {
                    retryCount = 0;
                    return false;
                } else {
                    retryCount++;
                    return true;
                }
            }
        }
    }

}
