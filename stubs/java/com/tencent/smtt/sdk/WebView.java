// Stand-in for the X5/TBS browser SDK (com.tencent.smtt), which loads a native browser kernel that cannot run here.
// The X5 WebView: a frame holding a system android.webkit.WebView that does the work. Its page
// events go to the X5 WebViewClient and WebChromeClient, and its scrolling and touches to a
// WebViewClientExtension when one is set. There is no X5 kernel, so getX5WebViewExtension() is null.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;

import java.util.Map;

public class WebView extends FrameLayout {
    private final SystemWebView systemWebView;
    private WebViewClient webViewClient = new WebViewClient();
    private WebChromeClient webChromeClient = new WebChromeClient();
    private WebViewClientExtension clientExtension;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        systemWebView = new SystemWebView(context);
        systemWebView.setWebViewClient(new ClientAdapter());
        systemWebView.setWebChromeClient(new ChromeClientAdapter());
        addView(systemWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The system WebView that renders the pages. */
    public android.webkit.WebView getSystemWebView() {
        return systemWebView;
    }

    /**
     * Always 0 in this stub, since there is no X5 kernel; the SDK gives the version number of the
     * kernel it has installed.
     */
    public static int getTbsCoreVersion(Context context) {
        return 0;
    }

    /**
     * Always 0 in this stub, unlike the SDK, which gives its own version number.
     */
    public static int getTbsSDKVersion(Context context) {
        return 0;
    }

    public IX5WebViewExtension getX5WebViewExtension() {
        return null;
    }

    public void setWebViewClientExtension(WebViewClientExtension extension) {
        clientExtension = extension;
    }

    public void setWebViewClient(WebViewClient client) {
        webViewClient = client != null ? client : new WebViewClient();
    }

    public void setWebChromeClient(WebChromeClient client) {
        webChromeClient = client != null ? client : new WebChromeClient();
    }

    public WebSettings getSettings() {
        return new WebSettings(systemWebView.getSettings());
    }

    public void setDownloadListener(final DownloadListener listener) {
        systemWebView.setDownloadListener(listener == null ? null : listener::onDownloadStart);
    }

    public void destroy() {
        systemWebView.destroy();
    }

    public void loadUrl(String url) {
        systemWebView.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        systemWebView.loadUrl(url, additionalHttpHeaders);
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        systemWebView.evaluateJavascript(script, callback);
    }

    public void addJavascriptInterface(Object object, String name) {
        systemWebView.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        systemWebView.removeJavascriptInterface(name);
    }

    public boolean canGoBack() {
        return systemWebView.canGoBack();
    }

    public boolean canGoForward() {
        return systemWebView.canGoForward();
    }

    public void goBack() {
        systemWebView.goBack();
    }

    public void goForward() {
        systemWebView.goForward();
    }

    public void reload() {
        systemWebView.reload();
    }

    public void stopLoading() {
        systemWebView.stopLoading();
    }

    public void clearCache(boolean includeDiskFiles) {
        systemWebView.clearCache(includeDiskFiles);
    }

    public void clearHistory() {
        systemWebView.clearHistory();
    }

    @SuppressWarnings("deprecation")
    public void clearView() {
        systemWebView.clearView();
    }

    @SuppressWarnings("deprecation")
    public void freeMemory() {
        systemWebView.freeMemory();
    }

    public void onPause() {
        systemWebView.onPause();
    }

    public void onResume() {
        systemWebView.onResume();
    }

    public int getContentHeight() {
        return systemWebView.getContentHeight();
    }

    /**
     * Gives the on-screen width of the system view, not the page's content width as the SDK's
     * method does, so a page wider than the view reports a smaller value here.
     */
    public int getContentWidth() {
        return systemWebView.getWidth();
    }

    public String getOriginalUrl() {
        return systemWebView.getOriginalUrl();
    }

    public String getUrl() {
        return systemWebView.getUrl();
    }

    public String getTitle() {
        return systemWebView.getTitle();
    }

    public int getProgress() {
        return systemWebView.getProgress();
    }

    @SuppressWarnings("deprecation")
    public float getScale() {
        return systemWebView.getScale();
    }

    public HitTestResult getHitTestResult() {
        return new HitTestResult(systemWebView.getHitTestResult());
    }

    @Override
    public void scrollTo(int x, int y) {
        systemWebView.scrollTo(x, y);
    }

    @Override
    public void computeScroll() {
        systemWebView.computeScroll();
    }

    public void super_computeScroll() {
        systemWebView.systemComputeScroll();
    }

    public boolean super_dispatchTouchEvent(MotionEvent event) {
        return systemWebView.systemDispatchTouchEvent(event);
    }

    public boolean super_onInterceptTouchEvent(MotionEvent event) {
        return systemWebView.systemOnInterceptTouchEvent(event);
    }

    public boolean super_onTouchEvent(MotionEvent event) {
        return systemWebView.systemOnTouchEvent(event);
    }

    public void super_onScrollChanged(int l, int t, int oldl, int oldt) {
        systemWebView.systemOnScrollChanged(l, t, oldl, oldt);
    }

    public void super_onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        systemWebView.systemOnOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    public boolean super_overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
            int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return systemWebView.systemOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    /** What the page holds at a touched point. */
    public static class HitTestResult {
        private final android.webkit.WebView.HitTestResult result;

        public HitTestResult(android.webkit.WebView.HitTestResult result) {
            this.result = result;
        }

        public int getType() {
            return result == null ? 0 : result.getType();
        }

        public String getExtra() {
            return result == null ? null : result.getExtra();
        }
    }

    /** The system WebView, reporting scrolling and touches to the client extension when one is set. */
    private class SystemWebView extends android.webkit.WebView {
        SystemWebView(Context context) {
            super(context);
        }

        @Override
        public void computeScroll() {
            if (clientExtension != null) {
                clientExtension.computeScroll(WebView.this);
            } else {
                super.computeScroll();
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            return clientExtension != null ? clientExtension.dispatchTouchEvent(event, WebView.this)
                    : super.dispatchTouchEvent(event);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            return clientExtension != null ? clientExtension.onInterceptTouchEvent(event, WebView.this)
                    : super.onInterceptTouchEvent(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return clientExtension != null ? clientExtension.onTouchEvent(event, WebView.this)
                    : super.onTouchEvent(event);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            if (clientExtension != null) {
                clientExtension.onScrollChanged(l, t, oldl, oldt, WebView.this);
            } else {
                super.onScrollChanged(l, t, oldl, oldt);
            }
        }

        @Override
        protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
            if (clientExtension != null) {
                clientExtension.onOverScrolled(scrollX, scrollY, clampedX, clampedY, WebView.this);
            } else {
                super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
            }
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            return clientExtension != null
                    ? clientExtension.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                            maxOverScrollX, maxOverScrollY, isTouchEvent, WebView.this)
                    : super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                            maxOverScrollX, maxOverScrollY, isTouchEvent);
        }

        void systemComputeScroll() {
            super.computeScroll();
        }

        boolean systemDispatchTouchEvent(MotionEvent event) {
            return super.dispatchTouchEvent(event);
        }

        boolean systemOnInterceptTouchEvent(MotionEvent event) {
            return super.onInterceptTouchEvent(event);
        }

        boolean systemOnTouchEvent(MotionEvent event) {
            return super.onTouchEvent(event);
        }

        void systemOnScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
        }

        void systemOnOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }

        boolean systemOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent);
        }
    }

    /** Hands the system WebView's loading events on to the X5 WebViewClient. */
    private class ClientAdapter extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, final WebResourceRequest request) {
            return webViewClient.shouldOverrideUrlLoading(WebView.this,
                    new com.tencent.smtt.export.external.interfaces.WebResourceRequest() {
                        @Override
                        public Uri getUrl() {
                            return request.getUrl();
                        }

                        @Override
                        public boolean isForMainFrame() {
                            return request.isForMainFrame();
                        }

                        @Override
                        public String getMethod() {
                            return request.getMethod();
                        }
                    });
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            webViewClient.onPageStarted(WebView.this, url, favicon);
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            webViewClient.onPageFinished(WebView.this, url);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
            webViewClient.onReceivedError(WebView.this, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(android.webkit.WebView view, SslErrorHandler handler, SslError error) {
            webViewClient.onReceivedSslError(WebView.this,
                    new com.tencent.smtt.export.external.interfaces.SslErrorHandler(handler),
                    new com.tencent.smtt.export.external.interfaces.SslError(error));
        }
    }

    /** Hands the system WebView's page events on to the X5 WebChromeClient. */
    private class ChromeClientAdapter extends android.webkit.WebChromeClient {
        @Override
        public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue,
                JsPromptResult result) {
            return webChromeClient.onJsPrompt(WebView.this, url, message, defaultValue,
                    new com.tencent.smtt.export.external.interfaces.JsPromptResult(result));
        }

        @Override
        public boolean onJsAlert(android.webkit.WebView view, String url, String message, JsResult result) {
            return webChromeClient.onJsAlert(WebView.this, url, message,
                    new com.tencent.smtt.export.external.interfaces.JsResult(result));
        }

        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            webChromeClient.onProgressChanged(WebView.this, newProgress);
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            webChromeClient.onReceivedTitle(WebView.this, title);
        }

        @Override
        public boolean onShowFileChooser(android.webkit.WebView view, final android.webkit.ValueCallback<Uri[]> callback,
                final FileChooserParams params) {
            return webChromeClient.onShowFileChooser(WebView.this, callback::onReceiveValue,
                    new WebChromeClient.FileChooserParams() {
                        @Override
                        public int getMode() {
                            return params.getMode();
                        }

                        @Override
                        public String[] getAcceptTypes() {
                            return params.getAcceptTypes();
                        }
                    });
        }

        @Override
        public void onShowCustomView(View view, final CustomViewCallback callback) {
            webChromeClient.onShowCustomView(view, callback::onCustomViewHidden);
        }

        @Override
        public void onHideCustomView() {
            webChromeClient.onHideCustomView();
        }
    }
}
