/*
 * Decides whether a URL may be loaded, writes the app's identity and login cookies into the shared
 * web cookie store, and runs JavaScript or loads pages on a web view with the current page sent as
 * Referer. isUrlValid resolves file URLs through getLocalFilePath. syncCookiesWithView builds its
 * cookie string from the base and login builders plus the module callbacks. All cookie writes are
 * serialized on one static lock.
 */
package com.tencent.qqliveaudiobox.webview.webclient;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qqlive.module.jsapi.webview.CustomWebView;
import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqlive.utils.FontUtils;
import com.tencent.qqliveaudiobox.basicapi.BasicApplication;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class H5Utils {
    /**
     * Held for the whole of syncCookiesWithView, so one clear-and-write pass finishes before
     * another starts.
     */
    private static final Object cookieLock = new Object();
    /**
     * Each cookie pair is written once per entry here, so every pair is set twice: once for the
     * dotted domain and once for the bare one.
     */
    private static final String[] cookieDomains = {
            ".qq.com",
            "qq.com"
    };
    /**
     * Empty input is rejected, asset URLs and non-file URLs pass, and other file URLs pass only if
     * their canonical path lies inside the app's files directory. A URL through files/../other
     * resolves outside and fails. A missing file fails too, because its resolved path is empty.
     */
    public static boolean isUrlValid(String url) {
        boolean ret = false;
        do {
            if (TextUtils.isEmpty(url)) {
                break;
            }
            String lowerUrl = url.toLowerCase().trim();
            //file协议目录或者assets
            if (lowerUrl.startsWith("file:///android_asset")) {
                ret = true;
                break;
            }
            if (lowerUrl.startsWith("file://")) {
                String realPath = getLocalFilePath(url);
                TvLog.info("H5Utils", "realPath  : " + realPath);
                // The files directory goes through the same canonicalization. The separator
                // appended below stops a sibling such as filesX from matching the prefix files.
                String filesPath = getLocalFilePath(Uri.fromFile(BasicApplication.getInstance().getFilesDir()).toString());
                ret = !filesPath.isEmpty() && realPath.startsWith(filesPath + File.separator);
                break;
            } else {
                ret = true;
            }
        } while (false);

        TvLog.info("H5Utils", "checkUrlValid : checkResult: " + ret + " url: "
                + url);
        return ret;
    }

    /**
     * Returns the canonical path of the URL's path part, or an empty string when the path is
     * empty, the file does not exist or parsing throws, so callers can use startsWith without null
     * checks.
     */
    public static String getLocalFilePath(String url) {
        String ret = "";
        try {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            if (!CommonUtils.isEmptyText(path)) {
                File file = new File(path);
                if (file.exists()) {
                    ret = file.getCanonicalPath();
                }
            }
        } catch (Exception ex) {
            TvLog.errorWithStack("H5Utils", ex);
        }
        return ret;
    }
    /**
     * Each pair ends with a semicolon, so more pairs can be appended directly and the whole string
     * can be split on semicolons.
     */
    private static String buildBaseCookies() {
        StringBuilder cookies = new StringBuilder();
        cookies.append("video_omgid").append("=").append(WebViewModule.getCallbacks().getOmgId()).append(";");
        cookies.append("guid").append("=").append(WebViewModule.getCallbacks().getGuid()).append(";");
        return cookies.toString();
    }
    //用户未登录的cookie
    private static String buildLoginCookies() {
        StringBuilder cookies = new StringBuilder(buildBaseCookies());
        cookies.append("main_login").append("=").append("none").append(";");
        return cookies.toString();
    }
    public static void syncCookies(Context context, WebView webView) {
        syncCookiesWithView(context.getApplicationContext(), webView);
    }
    public static void syncCookiesWithView(Context context, WebView webView) {
        synchronized (cookieLock) {
            Log.i("H5Utils", "-->syncMttWebCookies()");
            try {
                CookieSyncManager.createInstance(context.getApplicationContext());
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                if (webView != null) {
                    try{
                        cookieManager.setAcceptThirdPartyCookies(webView , true);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }


                // When logged out, the store is wiped and only the base pairs plus main_login=none
                // are written. When logged in, existing cookies stay and the login cookie string
                // follows the base pairs.
                String cookies;
                if (!WebViewModule.getCallbacks().isLoggedIn()) {
                    cookieManager.removeAllCookie();
                    cookies = buildLoginCookies();
                } else {
                    cookies = buildBaseCookies() + WebViewModule.getCallbacks().getLoginCookie();
                }

                if (!TextUtils.isEmpty(cookies)) {
                    // Example: video_omgid=A;guid=B;k=v; splits into three pairs, each written to
                    // both domains, for six setCookie calls. Blank pieces and pieces without = are
                    // skipped.
                    String[] strArray = cookies.split(";");
                    for (String a : strArray) {
                        if (!TextUtils.isEmpty(a.trim()) && a.contains("=")) {
                            for (String domain : cookieDomains) {
                                cookieManager.setCookie(domain, a);
                            }
                        }
                    }
                }

                // Runs after every pair is set. An exception anywhere above is only logged and can
                // leave the cookies partly written.
                CookieSyncManager.getInstance().sync();
            } catch (Exception e) {
                TvLog.errorWithStack("H5Utils", e);
            }
        }
    }
    /**
     * Queues evaluation on the view's message queue and checks support again when it runs. Without
     * support, the script string is loaded as a URL with a Referer header instead.
     */
    public static void evaluateJsOnCustomWebView(final CustomWebView webView, final String js) {
        if (webView != null && !TextUtils.isEmpty(js)) {
            if (FontUtils.supportsEvaluateJavascript()) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (FontUtils.supportsEvaluateJavascript()) {
                            webView.evaluateJavascript(js, null, null);
                        }
                    }
                });
            } else {
                loadUrlWithReferer(webView, js);
            }
        }
    }

    /**
     * Same flow as evaluateJsOnCustomWebView, for the SDK WebView type and its two-argument
     * evaluateJavascript.
     */
    public static void evaluateJsOnWebView(final WebView webView, final String js) {
        if (webView != null && !TextUtils.isEmpty(js)) {
            if (FontUtils.supportsEvaluateJavascript()) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (FontUtils.supportsEvaluateJavascript()) {
                            webView.evaluateJavascript(js, null);
                        }
                    }
                });
            } else {
                loadWebViewUrlWithReferer(webView, js);
            }
        }
    }

    /**
     * Strings starting with javascript:, checked after trimming and ignoring case, are evaluated
     * as script. Anything else is loaded as a page.
     */
    public static void loadPageOrScript(CustomWebView webView, String urlOrScript) {
        if (webView == null || TextUtils.isEmpty(urlOrScript)) {
            return;
        }
        if (isJavascriptUrl(urlOrScript)) {
            evaluateJsOnCustomWebView(webView, urlOrScript);
        } else {
            loadUrlWithReferer(webView, urlOrScript);
        }
    }

    /**
     * At least one character must follow the 11-character prefix, so a bare javascript: is loaded
     * as a URL.
     */
    private static boolean isJavascriptUrl(String url) {
        return url.trim().length() > 11 &&
                url.trim().substring(0, 11).toLowerCase().equals("javascript:");
    }

    /**
     * Sends the view's current URL as Referer. On releases 4.4.3 and 4.4.4 the header name carries
     * a trailing space.
     */
    private static void loadUrlWithReferer(final CustomWebView webView, final String url) {
        Map<String, String> extraHeaders = new HashMap<>();
        if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
            extraHeaders.put("Referer ", webView.getUrl());
        } else {
            extraHeaders.put("Referer", webView.getUrl());
        }
        webView.loadUrl(url, extraHeaders);
    }

    private static void loadWebViewUrlWithReferer(final WebView webView, final String url) {
        Map<String, String> extraHeaders = new HashMap<>();
        if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
            extraHeaders.put("Referer ", webView.getUrl());
        } else {
            extraHeaders.put("Referer", webView.getUrl());
        }
        webView.loadUrl(url, extraHeaders);
    }
}
