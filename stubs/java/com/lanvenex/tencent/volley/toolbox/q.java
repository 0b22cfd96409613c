/* Stand-in for the queue factory of the maker's volley copy: builds a started request queue whose HTTP goes through okhttp3, asking the given host resolver (OfflineParams) before the system DNS, with the shared cookie, connection limit, hostname verifier and SSL factory set beforehand. */
package com.lanvenex.tencent.volley.toolbox;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpResponse;
import com.lanvenex.tencent.volley.k;
import com.lanvenex.tencent.volley.utils.CacheDirUtils;
import com.tencent.qqlivetv.OfflineParams;
import com.tencent.qqlivetv.modules.ott.network.TVAPPCacheType;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;
import okhttp3.Dns;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

public class q {
    private static volatile String sharedCookie;
    private static volatile int maxConnections = 4;
    private static volatile HostnameVerifier hostnameVerifier;
    private static volatile SSLSocketFactory sslSocketFactory;
    private static volatile boolean httpDnsEnabled = true;

    public static void d(String cookie) {
        sharedCookie = cookie;
    }

    public static void g(int count) {
        if (count > 0) {
            maxConnections = count;
        }
    }

    public static void e(HostnameVerifier verifier) {
        hostnameVerifier = verifier;
    }

    public static void h(SSLSocketFactory factory) {
        sslSocketFactory = factory;
    }

    /** Whether queues built later ask the host resolver; on unless turned off. */
    public static void f(boolean enabled) {
        httpDnsEnabled = enabled;
    }

    /** The queue over the app's data cache. */
    public static k c(Context context, OfflineParams params, boolean offlineEnabled) {
        return build(context, CacheDirUtils.appendCacheSubdir(CacheDirUtils.getCacheRootDir(context), TVAPPCacheType.CGI), params, offlineEnabled);
    }

    /** The queue over the cache of the given type. */
    public static k a(Context context, int cacheType, OfflineParams params, boolean offlineEnabled) {
        return build(context, CacheDirUtils.getCacheRootDir(context) + File.separator + "volley_" + cacheType, params, offlineEnabled);
    }

    private static k build(Context context, String dirPath, OfflineParams params, boolean offlineEnabled) {
        File cacheDir = new File(dirPath);
        OkStack stack = new OkStack(client(httpDnsEnabled ? params : null));
        k queue = new k(new DiskBasedCache(cacheDir), new BasicNetwork(stack), maxConnections, stack, cacheDir);
        queue.start();
        return queue;
    }

    private static OkHttpClient client(final OfflineParams params) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectionPool(new ConnectionPool(maxConnections, 5, TimeUnit.MINUTES))
                .followRedirects(true);
        if (params != null) {
            builder.dns(new Dns() {
                @Override
                public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                    List<InetAddress> answer = params.lookup(hostname);
                    return answer == null || answer.isEmpty() ? Dns.SYSTEM.lookup(hostname) : answer;
                }
            });
        }
        if (hostnameVerifier != null) {
            builder.hostnameVerifier(hostnameVerifier);
        }
        if (sslSocketFactory != null) {
            builder.sslSocketFactory(sslSocketFactory, platformTrustManager());
        }
        return builder.build();
    }

    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("no X509TrustManager");
    }

    /** Runs volley requests on okhttp3. */
    static class OkStack extends BaseHttpStack {
        private final OkHttpClient client;

        OkStack(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
                throws IOException, AuthFailureError {
            int timeout = request.getTimeoutMs();
            OkHttpClient timed = client.newBuilder()
                    .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                    .readTimeout(timeout, TimeUnit.MILLISECONDS)
                    .build();
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
            if (!TextUtils.isEmpty(sharedCookie)) {
                builder.header("Cookie", sharedCookie);
            }
            for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                if (header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
            byte[] body = request.getBody();
            RequestBody requestBody = body == null ? null
                    : RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
            switch (request.getMethod()) {
                case Request.Method.POST:
                    builder.post(requestBody != null ? requestBody : RequestBody.create(null, new byte[0]));
                    break;
                case Request.Method.PUT:
                    builder.put(requestBody != null ? requestBody : RequestBody.create(null, new byte[0]));
                    break;
                case Request.Method.DELETE:
                    builder.delete(requestBody);
                    break;
                case Request.Method.DEPRECATED_GET_OR_POST:
                    if (requestBody != null) {
                        builder.post(requestBody);
                    }
                    break;
                default:
                    builder.get();
                    break;
            }
            Response response = timed.newCall(builder.build()).execute();
            List<Header> headers = new ArrayList<>();
            for (int i = 0; i < response.headers().size(); i++) {
                headers.add(new Header(response.headers().name(i), response.headers().value(i)));
            }
            byte[] bytes = response.body() == null ? new byte[0] : response.body().bytes();
            response.close();
            return new HttpResponse(response.code(), headers, bytes);
        }
    }
}
