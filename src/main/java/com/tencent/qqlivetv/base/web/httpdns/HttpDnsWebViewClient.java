/*
 * A WebViewClient that, when WebViewHttpDnsManager enables it, answers WebView GET requests over
 * http or https itself through OkHttp and hands the reply back as a WebResourceResponse.
 * shouldInterceptRequest checks the API level and the manager flag. requestWithHttpDns copies the
 * headers, adding WebView cookies and escaping User-Agent, and runs the call synchronously.
 * toWebResourceResponse converts a successful reply. Any null result makes WebView load the
 * resource its normal way. Page starts are also reported to JsInjector.
 */
package com.tencent.qqlivetv.base.web.httpdns;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import com.tencent.qqlive.module.videoreport.inject.webview.jsinject.JsInjector;
import com.tencent.qqlivetv.base.http.OkHttpHelper;
import com.tencent.qqlivetv.base.log.KTLog;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class HttpDnsWebViewClient extends WebViewClient {

    /**
     * Copies the WebView cookie store into the outgoing headers, but only when cookie compat is on
     * and no Cookie header of any letter case is present.
     */
    private void addCookieHeader(String url, Map<String, String> headerMap) {
        if (!isCookieCompatEnabled()) {
            return;
        }
        boolean hasCookie = false;
        for (String key : headerMap.keySet()) {
            if ("Cookie".equalsIgnoreCase(key)) {
                hasCookie = true;
            }
        }
        do {
            if (hasCookie) {
                KTLog.i("WebViewHttpdDnsClient", "has cookie for " + url);
                break;
            }

            String cookies = CookieManager.getInstance().getCookie(url);
            if (!TextUtils.isEmpty(cookies)) {
                // This writes into the map passed in, which is the same map requestWithHttpDns
                // then copies into the OkHttp request.
                headerMap.put("Cookie", cookies);
                KTLog.i("WebViewHttpdDnsClient", "add Cookie for " + url);
            }
        } while (false);
    }

    private boolean isCookieCompatEnabled() {
        return WebViewHttpDnsManager.isCookieCompatEnabled();
    }

    private boolean shouldUseHttpDns(String url) {
        return WebViewHttpDnsManager.isEnabledForUrl(url);
    }

    private String escapeUnicode(String input) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }
        // 可打印的 ASCII 字符原样保留，其余字符转义为 \\uXXXX
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            do {
                if (c > 31 && c < 127) {
                    output.append(c);
                    break;
                }

                String str = String.format("\\u%04x", (int) c);
                output.append(str);

            } while (false);
        }
        return output.toString();
    }

    /**
     * Returns null and closes the response when the content-type header is absent or
     * MediaType.parse cannot read it; the caller then lets WebView load normally.
     */
    private WebResourceResponse toWebResourceResponse(Response response) {
        String contentType = response.header("content-type");
        //text/html;charset=utf-8
        //text/html

        MediaType mediaType = null;
        if (!TextUtils.isEmpty(contentType)) {
            mediaType = MediaType.parse(contentType);
        }

        if (null == mediaType) {
            KTLog.i("WebViewHttpdDnsClient", "no mime; rsp = " + response);
            response.close();
            return null;
        }

        // For text/html;charset=utf-8 this gives mime text/html and encoding utf-8; without a
        // charset the encoding is an empty string.
        String mimeType = mediaType.type() + "/" + mediaType.subtype();
        String encoding = mediaType.charset() == null ? "" : mediaType.charset().name();
        int statusCode = response.code();

        String reasonPhrase = response.message();
        // WebResourceResponse rejects an empty reason phrase, which HTTP/2 replies have, so OK is
        // put in its place.
        if (TextUtils.isEmpty(reasonPhrase)) {
            reasonPhrase = "OK";
        }

        Headers headers = response.headers();
        Map<String, String> responseHeaderMap = new HashMap<>();
        for (String headerName : headers.names()) {
            // Headers.get returns only the last value for a repeated name, so a multi-valued
            // header collapses to one entry.
            String headerValue = headers.get(headerName);
            responseHeaderMap.put(headerName, headerValue);
        }

        // The body stream goes to WebView unread, and the response is left open here because
        // closing it would close this stream.
        InputStream content = response.body().byteStream();

        WebResourceResponse ret = new WebResourceResponse(mimeType,
                encoding,
                statusCode,
                reasonPhrase,
                responseHeaderMap,
                content);

        return ret;
    }

    private WebResourceResponse requestWithHttpDns(WebResourceRequest req) {
        try {
            // A URL without a scheme makes getScheme return null and throw here; the catch below
            // turns that into a null result.
            String schema = req.getUrl().getScheme().trim();
            String method = req.getMethod();
            Map<String, String> headerMap = req.getRequestHeaders();
            String url = req.getUrl().toString();


            addCookieHeader(url, headerMap);
            // Only GET over http or https is sent again; other methods and schemes return null and
            // go through WebView.
            if ((("http".equalsIgnoreCase(schema) || "https".equalsIgnoreCase(schema))
                    && "get".equalsIgnoreCase(method))) {
                Request.Builder requestBuilder = new Request.Builder()
                        .url(url);

                if (headerMap != null) {
                    for (Map.Entry<String, String> headEntry : headerMap.entrySet()) {
                        String value;
                        if (TextUtils.equals("User-Agent", headEntry.getKey())) {
                            value = escapeUnicode(headEntry.getValue());
                        } else {
                            value = headEntry.getValue();
                        }
                        requestBuilder.addHeader(headEntry.getKey(), value);
                    }
                }
                Request requestOkHttp = requestBuilder.build();

                // execute blocks, which is acceptable because WebView calls interception off the
                // UI thread; the client is chosen by whether the request is HTTPS.
                Response rspOkHttp = OkHttpHelper.getClient(requestOkHttp.isHttps()).newCall(requestOkHttp).execute();

                // Only 2xx replies are converted; other replies are closed and null is returned,
                // so WebView loads the resource itself.
                if (null != rspOkHttp && rspOkHttp.isSuccessful()) {
                    WebResourceResponse rsp = toWebResourceResponse(rspOkHttp);
                    return rsp;
                } else {
                    KTLog.e("WebViewHttpdDnsClient", "rsp failed; rsp = " + rspOkHttp);
                    if (null != rspOkHttp) {
                        rspOkHttp.close();
                    }
                }

            }
        } catch (Exception e) {
            KTLog.e("WebViewHttpdDnsClient", "requestInner exception" + e.toString(), e);
        }

        return null;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The string-only overload keeps WebView's default behaviour and does not take the
        // interception path.
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        do {
            // WebResourceRequest arrived in API 21, so older devices skip interception.
            if (android.os.Build.VERSION.SDK_INT < 21) {
                break;
            }

            if (null == request) {
                break;
            }

            Uri uri = request.getUrl();
            KTLog.i("WebViewHttpdDnsClient", "shouldInterceptRequest call : url = " + request.getUrl()
                    + " ; method = " + request.getMethod());

            if (null != uri && shouldUseHttpDns(uri.toString())) {

                WebResourceResponse rsp = requestWithHttpDns(request);

                if (null != rsp) {
                    KTLog.i("WebViewHttpdDnsClient", "webvieww httpdns enable , requestInner success : url = " + request.getUrl()
                            + " ; method = " + request.getMethod());
                    return rsp;
                } else {
                    KTLog.i("WebViewHttpdDnsClient", "webvieww httpdns enable , but webview request can not using httpdns : url = " + request.getUrl()
                            + " ; method = " + request.getMethod());
                }
            }
        } while (false);

        // Reached when interception is off, does not apply or failed; the default returns null, so
        // WebView fetches the resource itself.
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        // JsInjector is notified before the default handling of the page start.
        JsInjector.getInstance().onPageStarted(view);
        super.onPageStarted(view, url, favicon);
    }


}
