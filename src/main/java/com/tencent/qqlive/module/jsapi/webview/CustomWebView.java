/*
 * Hosts a single web view inside a frame layout and presents one API over two engines, the system
 * WebView and the X5 web view. The engine is chosen once during construction from the constructor
 * argument, styled attributes or the static default. Nearly every public method then branches on
 * getCoreType(), where 1 means the X5 view and anything else the system view, and returns 0, null
 * or does nothing if that view is absent. A JavaScript bridge object from createJsApi or
 * setJsApiInterface is attached through an injecting chrome client under the name
 * TenvideoJSBridge. The stored chrome client fields let later calls update that bridge in place
 * instead of replacing the client.
 */
package com.tencent.qqlive.module.jsapi.webview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.tencent.qqlive.module.jsapi.api.JsApiInterface;
import com.tencent.qqlive.module.jsapi.WebViewAttrs;
import com.tencent.qqlive.module.jsapi.webclient.mtt.MttWebChromeClient;
import com.tencent.qqlive.module.jsapi.webclient.sys.SysWebChromeClient;
import com.tencent.qqlive.module.jsapi.websetting.MttWebSettings;
import com.tencent.qqlive.module.jsapi.websetting.SysWebSettings;
import com.tencent.qqlive.module.jsapi.websetting.WebSettingsApi;
import com.tencent.smtt.sdk.DownloadListener;

import java.util.Map;

public class CustomWebView extends FrameLayout {

    private static final String TAG = "CustomWebView";
    /**
     * Engine used when neither the constructor argument nor attributes give 0 or 1; as a static
     * int it starts at 0 and applies only to views built after it is changed.
     */
    public static int defaultCoreType;
    /**
     * When true, replacing an injecting chrome client with a plain one, or the reverse, is logged
     * as an error; the replacement still happens.
     */
    public static boolean warnOnChromeClientReplace = false;


    // 内核类型：-1 未指定，0 系统内核，1 X5内核
    private int coreType = -1;
    /**
     * Bridge object exposed to page scripts; null means no injecting chrome client is installed
     * when the view is built.
     */
    private JsApiInterface jsApi;
    /**
     * After init, coreType is 0 or 1 and never changes, so only the engine view that matches it is
     * ever created and the other stays null.
     */
    private WebView sysWebView;
    private WebViewClient sysWebViewClient;
    /**
     * Remembers the last chrome client given to the system view, so setJsApiInterface can tell
     * whether it is an injecting client to update.
     */
    private WebChromeClient sysChromeClient;
    private com.tencent.smtt.sdk.WebView mttWebView;
    private com.tencent.smtt.sdk.WebViewClient mttWebViewClient;
    /**
     * X5 counterpart of sysChromeClient, used the same way by setJsApiInterface.
     */
    private com.tencent.smtt.sdk.WebChromeClient mttChromeClient;

    public CustomWebView(Context context, int coreType) {
        super(context);
        // Passes no attributes, so init relies only on coreType and the static default.
        init(context, null, coreType);
    }

    private void init(Context context, AttributeSet attrs, int coreType) {

        // Sets over-scroll on this container; the engine view keeps its own setting.
        setOverScrollMode(OVER_SCROLL_ALWAYS);

        // 从属性读取内核设置
        if (attrs != null) {
            // Only runs when attributes are given; the value read there can still be overridden by
            // an explicit 0 or 1 argument below.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, WebViewAttrs.STYLEABLE);
            if (typedArray != null) {
                this.coreType = typedArray.getInt(WebViewAttrs.CORE_TYPE, -1);
            }
            typedArray.recycle();
        }

        // 根据配置设置内核类型
        if (coreType == 1 || coreType == 0) {
            this.coreType = coreType;
        }

        // 未指定时使用全局设置
        if (this.coreType == -1) {
            // For example, an argument of 5 with defaultCoreType 1 leaves -1 here and picks X5; an
            // argument of -1 with a default of 7 picks 7, which the else branch below turns into
            // 0.
            this.coreType = CustomWebView.defaultCoreType;
        }

        LayoutParams params =
                new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);

        // Created before the engine view so the chrome client can be built with it; the base hook
        // returns null, so only a subclass override installs a bridge here.
        jsApi = createJsApi();// 创建JsApi

        if (this.coreType == 1) {
            mttWebView = new CustomMttWebView(context);
            // Clearing first keeps the engine view as the container's only child.
            removeAllViews();
            addView(mttWebView, params);

            if (jsApi != null) {
                mttChromeClient = new MttWebChromeClient(context, "TenvideoJSBridge", jsApi);
                mttWebView.setWebChromeClient(mttChromeClient);
            }

        } else {//默认系统内核
            // Any value other than 1 ends up as 0, which keeps coreType to 0 or 1 for every later
            // branch.
            this.coreType = 0;
            sysWebView = new CustomSysWebView(context);
            removeAllViews();
            addView(sysWebView, params);

            if (jsApi != null) {
                sysChromeClient = new SysWebChromeClient(context, "TenvideoJSBridge", jsApi);
                sysWebView.setWebChromeClient(sysChromeClient);
            }
        }
    }

    /**
     * Override point for subclasses; it runs from the constructor, before any subclass fields are
     * initialised.
     */
    protected JsApiInterface createJsApi(){
        return null;
    }

    public boolean canGoBack() {
        if (getCoreType() == 1) {
            return mttWebView != null && mttWebView.canGoBack();
        }
        return sysWebView != null && sysWebView.canGoBack();
    }
    public void addOnTouchListener(View.OnTouchListener listener) {
        if (getCoreType() == 1) {
            // Touch, scroll and over-scroll hooks exist only on the custom subclasses, so the cast
            // is guarded; with no matching view the call does nothing.
            if (mttWebView != null && mttWebView instanceof CustomMttWebView) {
                ((CustomMttWebView) mttWebView).addOnTouchListener(listener);
            }
        } else {
            if (sysWebView != null && sysWebView instanceof CustomSysWebView) {
                ((CustomSysWebView) sysWebView).addOnTouchListener(listener);
            }
        }
    }

    public boolean canGoForward() {
        if (getCoreType() == 1) {
            return mttWebView != null && mttWebView.canGoForward();
        }
        return sysWebView != null && sysWebView.canGoForward();
    }

    public void clearCache(boolean includeDiskFiles) {
        if (getCoreType() == 1) {
            if (mttWebView != null) {
                mttWebView.clearCache(includeDiskFiles);
            }
        } else {
            if (sysWebView != null) {
                sysWebView.clearCache(includeDiskFiles);
            }
        }
    }

    @Override
    public void computeScroll() {
        // Forwards to the engine view instead of the frame layout's own scroll computation, so the
        // container itself never animates a scroll.
        if (getCoreType() == 1) {
            if (mttWebView != null) {
                mttWebView.computeScroll();
            }
        } else {
            if (sysWebView != null) {
                sysWebView.computeScroll();
            }
        }
    }

    public void clearHistory() {
        if (getCoreType() == 1) {
            if (mttWebView != null) {
                mttWebView.clearHistory();
            }
        } else {
            if (sysWebView != null) {
                sysWebView.clearHistory();
            }
        }
    }

    public void clearView() {
        if (getCoreType() == 1) {
            if (mttWebView != null) {
                mttWebView.clearView();
            }
        } else {
            if (sysWebView != null) {
                sysWebView.clearView();
            }
        }
    }

    /**
     * Callers pass a callback for each engine and only the one matching the active core is used;
     * on the system core below KitKat nothing is evaluated and sysCallback is never called.
     */
    public void evaluateJavascript(String script, ValueCallback<String> sysCallback, com.tencent.smtt.sdk.ValueCallback<String> mttCallback) {
        if (getCoreType() == 1) {
            if (mttWebView != null) {
                mttWebView.evaluateJavascript(script, mttCallback);
            }
        } else {
            if (sysWebView != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    sysWebView.evaluateJavascript(script, sysCallback);
                }
            }
        }
    }

    @Override
    public View findFocus() {
        // Reports focus from the engine view, or null when it is absent.
        if (getCoreType() == 1) {
            if (mttWebView != null) {
                return mttWebView.findFocus();
            }
        } else {
            if (sysWebView != null) {
                return sysWebView.findFocus();
            }
        }
        return null;
    }

    @Deprecated
    public void freeMemory() {
        if (getCoreType() == 1) {
            if (mttWebView != null) {
                mttWebView.freeMemory();
            }
        } else {
            if (sysWebView != null) {
                sysWebView.freeMemory();
            }
        }
    }

    public int getContentHeight() {
        if (getCoreType() == 1) {
            if (mttWebView != null) {
                return mttWebView.getContentHeight();
            }
        } else {
            if (sysWebView != null) {
                return sysWebView.getContentHeight();
            }
        }
        return 0;
    }

    /**
     * 仅X5内核支持获取，系统内核返回0
     */
    public int getContentWidth() {
        // The system branch always returns 0, as does a missing X5 view.
        if (getCoreType() == 1) {
            if (mttWebView != null) {
                return mttWebView.getContentWidth();
            }
        } else {
            return 0;
        }
        return 0;
    }

    /**
     * 返回当前内核类型
     */
    public int getCoreType() {
        return coreType;
    }

    @Override
    public Handler getHandler() {
        if (getCoreType() == 1) {
            if (mttWebView != null) {
                // Returns the engine view's handler rather than the container's own, or null when
                // no engine view exists.
                return mttWebView.getHandler();
            }
        } else {
            if (sysWebView != null) {
                return sysWebView.getHandler();
            }
        }
        return null;
    }

    public com.tencent.smtt.sdk.WebView.HitTestResult getHitTestResult() {
        if (getCoreType() == 1) {
            if (mttWebView != null) {
                return mttWebView.getHitTestResult();
            }
        } else {
            // 系统结果转换为X5的HitTestResult
            if (sysWebView != null) {
                // On the system core the result is wrapped in the X5 HitTestResult type, so
                // callers handle a single type whichever engine is active.
                return new com.tencent.smtt.sdk.WebView.HitTestResult(sysWebView.getHitTestResult());
            }
        }
        return null;
    }

    /**
     * 获取注入对象
     */
    public JsApiInterface getJsApi() {
        // Either the object from createJsApi or the last value passed to setJsApiInterface, which
        // may be null.
        return jsApi;
    }

    /**
     * 只有内核为X5时才返回结果
     */
    public com.tencent.smtt.sdk.WebView.HitTestResult getMttHitTestResult() {
        // 获取X5原生对象
        if (getCoreType() == 1) {
            // Returns null on the system core even though a hit result exists there; use
            // getHitTestResult for either engine.
            if (mttWebView != null) {
                return mttWebView.getHitTestResult();
            }
        }
        return null;
    }

    public String getOriginalUrl() {
        if (getCoreType() == 1) {
            if (mttWebView != null) {
                return mttWebView.getOriginalUrl();
            }
        } else {
            if (sysWebView != null) {
                return sysWebView.getOriginalUrl();
            }
        }
        return null;
    }

    public int getProgress() {
        if (getCoreType() == 1) {
            if (mttWebView != null) {
                return mttWebView.getProgress();
            }
        } else {
            if (sysWebView != null) {
                return sysWebView.getProgress();
            }
        }
        return 0;
    }

    public float getScale() {
        if (getCoreType() == 1) {
            if (mttWebView != null) {
                return mttWebView.getScale();
            }
        } else {
            if (sysWebView != null) {
                return sysWebView.getScale();
            }
        }
        // Returns 0 when no engine view exists, which is never a real zoom scale.
        return 0;
    }

    public WebSettingsApi getSettings()
    {
        if (getCoreType() == 1) {
            // Builds a new settings wrapper on each call around the active engine's settings; the
            // engine view is used without a null check.
            return new MttWebSettings(mttWebView.getSettings());
        }
        return new SysWebSettings(sysWebView.getSettings());
    }

    /**
     * 只有内核为系统时才返回结果
     */
    public WebView.HitTestResult getSysHitTestResult() {
        // 获取原生对象
        if (getCoreType() == 0) {
            // Returns null whenever the X5 core is active.
            if (sysWebView != null) {
                return sysWebView.getHitTestResult();
            }
        }
        return null;
    }

    public String getTitle() {
        if (getCoreType() == 1) {
            if (mttWebView != null) {
                return mttWebView.getTitle();
            }
        } else {
            if (sysWebView != null) {
                return sysWebView.getTitle();
            }
        }
        return null;
    }

    public String getUrl() {
        if (getCoreType() == 1) {
            if (mttWebView != null) {
                return mttWebView.getUrl();
            }
        } else {
            if (sysWebView != null) {
                return sysWebView.getUrl();
            }
        }
        return null;
    }

    @Override
    public int getVisibility(){
        // Reads the container's own visibility, which setVisibility keeps equal to the engine
        // view's.
        return super.getVisibility();
    }

    public View getWebView() {
        if (getCoreType() == 1) {
            // Hands out the engine view for the active core, typed as View because the two engines
            // share no other base class.
            return mttWebView;
        } else {
            return sysWebView;
        }
    }

    public void goBack() {
        if (getCoreType() == 1) {
            if (mttWebView != null) {
                mttWebView.goBack();
            }
        } else {
            if (sysWebView != null) {
                sysWebView.goBack();
            }
        }
    }

    public void goForward() {
        if (getCoreType() == 1) {
            if (mttWebView != null) {
                mttWebView.goForward();
            }
        } else {
            if (sysWebView != null) {
                sysWebView.goForward();
            }
        }
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (getCoreType() == 1) {
            if (mttWebView != null) {
                mttWebView.loadUrl(url, additionalHttpHeaders);
            }
        } else {
            if (sysWebView != null) {
                sysWebView.loadUrl(url, additionalHttpHeaders);
            }
        }
    }

    public void onPause() {
        if (getCoreType() == 1) {
            if (mttWebView != null) {
                mttWebView.onPause();
            }
        } else {
            // The version check guards the system view's pause; below Honeycomb nothing is paused.
            if (sysWebView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                sysWebView.onPause();
            }
        }
    }

    public void onResume() {
        // Exceptions from resuming either engine are printed and swallowed, so a failing resume
        // never reaches the caller.
        try {
            if (getCoreType() == 1) {
                if (mttWebView != null) {
                    mttWebView.onResume();
                }
            } else {
                if (sysWebView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    sysWebView.onResume();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reload() {
        if (getCoreType() == 1) {
            if (mttWebView != null) {
                mttWebView.reload();
            }
        } else {
            if (sysWebView != null) {
                sysWebView.reload();
            }
        }
    }

    public void stopLoading() {
        if (getCoreType() == 1) {
            if (mttWebView != null) {
                mttWebView.stopLoading();
            }
        } else {
            if (sysWebView != null) {
                sysWebView.stopLoading();
            }
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Scrolls the engine view's content; the container's own scroll position is left
        // unchanged.
        if (getCoreType() == 1) {
            if (mttWebView != null) {
                mttWebView.scrollTo(x, y);
            }
        } else {
            if (sysWebView != null) {
                sysWebView.scrollTo(x, y);
            }
        }
    }

    public void setDownLoadListener(DownloadListener listener) {
        if (getCoreType() == 1) {
            if (mttWebView != null) {
                mttWebView.setDownloadListener(listener);
            }
        } else {
            if (sysWebView != null) {
                // The listener parameter uses the X5 download interface, so on the system core it
                // is adapted by forwarding all five arguments unchanged.
                sysWebView.setDownloadListener(new android.webkit.DownloadListener() {
                    @Override
                    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                        listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
                    }
                });
            }
        }
    }

    /**
     * 动态设置JSI对象
     * @param apiInterface 注入对象
     */
    public void setJsApiInterface(JsApiInterface apiInterface) {
        // Stored before any engine check, so getJsApi and later setWebChromeClient calls see the
        // new object even when no engine view exists.
        jsApi = apiInterface;

        if (getCoreType() == 1) {
            if (mttWebView != null) {
                // Warns only when the current client is a plain, non-injecting one, since that
                // client is about to be replaced.
                if (warnOnChromeClientReplace) {
                    if (mttChromeClient != null && mttChromeClient instanceof MttWebChromeClient == false) {
                        // 如果原有的ChromeClient是注入器，则不提示
                        Log.e(TAG, "The WebChromClient will be replace by InjectedChromeClient when setJsApiInterface");
                    }
                }
                // An existing injecting client has its bridge updated in place; otherwise a new
                // injecting client is built, dropping the plain one.
                if (mttChromeClient != null && mttChromeClient instanceof MttWebChromeClient) {
                    ((MttWebChromeClient) mttChromeClient).updateBridge(jsApi, "TenvideoJSBridge");
                } else {
                    mttChromeClient = new MttWebChromeClient(getContext(), "TenvideoJSBridge", jsApi);
                }
                // The field's declared type selects the X5 overload, which attaches the view and
                // updates the bridge again with the same object.
                setWebChromeClient(mttChromeClient);
            }

        } else {
            if (sysWebView != null) {
                if (warnOnChromeClientReplace) {
                    if (sysChromeClient != null && sysChromeClient instanceof SysWebChromeClient == false) {
                        // 如果原有的ChromeClient是注入器，则不提示
                        Log.e(TAG, "The WebChromClient will be replace by InjectedChromeClient when setJsApiInterface ");
                    }
                }
                if (sysChromeClient != null && sysChromeClient instanceof SysWebChromeClient) {
                    // 无需再创建
                    ((SysWebChromeClient) sysChromeClient).updateBridge(jsApi, "TenvideoJSBridge");
                } else {
                    // 创建
                    sysChromeClient = new SysWebChromeClient(getContext(), "TenvideoJSBridge", jsApi);
                }
                // The field's declared type selects the system overload, which installs the client
                // and attaches the system view.
                setWebChromeClient(sysChromeClient);
            }
        }
    }

    /**
     * 设置onScrollChanged监听
     * @param scrollChangedCallback 滚动回调
     */
    public void setOnScrollChangedCallback(OnScrollChangedCallback scrollChangedCallback) {
        // Has no effect unless the engine view is one of the custom subclasses; a null callback
        // clears the one stored there.
        if (getCoreType() == 1) {
            if (mttWebView != null && mttWebView instanceof CustomMttWebView) {
                ((CustomMttWebView) mttWebView).setOnScrollChangedCallback(scrollChangedCallback);
            }
        } else {
            if (sysWebView != null && sysWebView instanceof CustomSysWebView) {
                ((CustomSysWebView) sysWebView).setOnScrollChangedCallback(scrollChangedCallback);
            }
        }
    }

    @Override
    public void setScrollBarStyle(int style) {
        // Applied to both the container and the engine view, so their scrollbars match.
        super.setScrollBarStyle(style);
        if (getCoreType() == 1) {
            if (mttWebView != null) {
                mttWebView.setScrollBarStyle(style);
            }
        } else {
            if (sysWebView != null) {
                sysWebView.setScrollBarStyle(style);
            }
        }
    }

    /**
     * 设置overScrollBy监听
     * @param scrollByCallback overScrollBy回调
     */
    public void setScrollByCallBack(OverScrollCallback scrollByCallback) {
        if (getCoreType() == 1) {
            if (mttWebView != null && mttWebView instanceof CustomMttWebView) {
                ((CustomMttWebView) mttWebView).setScrollByCallBack(scrollByCallback);
            }
        } else {
            if (sysWebView != null && sysWebView instanceof CustomSysWebView) {
                ((CustomSysWebView) sysWebView).setScrollByCallBack(scrollByCallback);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The engine view changes first, then the container, so getVisibility on the container
        // reports the same value.
        if (getCoreType() == 1) {
            if (mttWebView != null) {
                mttWebView.setVisibility(visibility);
            }
        } else {
            if (sysWebView != null) {
                sysWebView.setVisibility(visibility);
            }
        }
        super.setVisibility(visibility);
    }

    /**
     * 给系统内核设置时会出现替换情况
     * @param webChromeClient 系统内核的ChromeClient
     */
    public void setWebChromeClient(WebChromeClient webChromeClient) {
        // Does nothing on the X5 core or when no system view exists.
        if (getCoreType() == 0) {
            if (sysWebView != null) {
                if (warnOnChromeClientReplace) {
                    // Logs when an injecting client is about to be replaced; if the new one is
                    // plain, page scripts lose the bridge.
                    if (sysChromeClient != null && sysChromeClient instanceof SysWebChromeClient) {
                        Log.e(TAG, "InjectedChromeClient will be replaced and ");
                    }
                }
                // Stored so a later setJsApiInterface can update this client instead of replacing
                // it.
                sysChromeClient = webChromeClient;
                sysWebView.setWebChromeClient(webChromeClient);
                // A client set after setJsApiInterface still gets the bridge, because an injecting
                // client is attached to the view and given the current jsApi here.
                if (sysChromeClient instanceof SysWebChromeClient) {
                    ((SysWebChromeClient) sysChromeClient).attachView(sysWebView);
                    if (jsApi != null) {
                        ((SysWebChromeClient) sysChromeClient).updateBridge(jsApi, "TenvideoJSBridge");
                    }
                }
            }
        }
    }

    /**
     * 仅系统内核时生效
     * @param webViewClient 系统内核的WebViewClient
     */
    public void setWebViewClient(WebViewClient webViewClient) {
        // Ignored on the X5 core; use the X5 overload there.
        if (getCoreType() == 0) {
            if (sysWebView != null) {
                sysWebViewClient = webViewClient;
                sysWebView.setWebViewClient(webViewClient);
            }
        }
    }

    /**
     * 仅X5内核时生效
     * @param webViewClient X5内核的WebViewClient
     */
    public void setWebViewClient(com.tencent.smtt.sdk.WebViewClient webViewClient) {
        // Ignored on the system core; the system overload handles that case.
        if (getCoreType() == 1) {
            if (mttWebView != null) {
                mttWebViewClient = webViewClient;
                mttWebView.setWebViewClient(webViewClient);
            }
        }
    }

    /**
     * 仅X5内核时生效
     * @param webChromeClient X5内核的ChromeClient
     */
    public void setWebChromeClient(com.tencent.smtt.sdk.WebChromeClient webChromeClient) {
        // X5 counterpart of the system overload: ignored on the system core, and an injecting
        // client is attached to the X5 view and given the current bridge.
        if (getCoreType() == 1) {
            if (mttWebView != null) {
                if (warnOnChromeClientReplace) {
                    if (mttChromeClient != null && mttChromeClient instanceof MttWebChromeClient) {
                        Log.e(TAG, "MttInjectedChromeClient will be replaced and ");
                    }
                }
                // Stored so setJsApiInterface can later update this client in place.
                mttChromeClient = webChromeClient;
                mttWebView.setWebChromeClient(webChromeClient);
                if (mttChromeClient instanceof MttWebChromeClient) {
                    ((MttWebChromeClient) mttChromeClient).attachView(mttWebView);
                    if (jsApi != null) {
                        ((MttWebChromeClient) mttChromeClient).updateBridge(jsApi, "TenvideoJSBridge");
                    }
                }
            }
        }
    }
}
