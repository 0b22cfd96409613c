/*
 * Probes HTTP reachability for a set of hosts and logs what each probe gets back. buildUrls turns
 * each host into a plain URL and a TLS URL, plus a TLS URL on the resolved IP when the host is a
 * name, and execute sends one GET to each URL in order. probeUrl logs the status code and headers,
 * and for 2xx answers also the start of the body, decoded in the charset the Content-Type header
 * names. Each failure is logged for its own URL and does not stop the loop.
 */
package com.tencent.smartscreen.video.diagnosis.task;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.log.KTLog;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpConnectivityTask implements DiagnosisTask {

    private static final String TAG = "Diagnosis[HttpConnectivityTask]";

    private final String[] hosts;
    /**
     * Both timeouts are in milliseconds, as they are passed straight to HttpURLConnection.
     */
    private final int connectTimeout, readTimeout;


    public HttpConnectivityTask(String[] hosts, int connectTimeout, int readTimeout) {
        this.hosts = hosts;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    private List<String> buildUrls() {
        List<String> list = new ArrayList<>();
        for (String host : hosts) {
            list.add("http://" + host );
            list.add("https://" + host);

            try {
                String ip = InetAddress.getByName(host).getHostAddress();
                // When the host is already an IP literal the resolver returns it unchanged, so no
                // duplicate URL is added.
                if (!TextUtils.equals(ip, host)) {
                    list.add("https://" + ip);
                    KTLog.e(TAG, "makeUrls : create Ip Url : host = " + host +" ; ip = " + ip);
                }
            } catch (UnknownHostException e) {
                // An unresolvable host still keeps its two name-based URLs; only the IP URL is
                // skipped.
                KTLog.e(TAG, "makeUrls UnknownHostException: host = " + host, e);
            }
        }
        return list;
    }

    private void probeUrl(String urlString) {
        InputStream inputStream = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlString);

            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setReadTimeout(readTimeout);
            connection.setConnectTimeout(connectTimeout);
            connection.connect();

            int response = connection.getResponseCode();
            Map<String, List<String>> headers = connection.getHeaderFields();
            KTLog.i(TAG, "url = " + urlString + " ; Response Code: " + response + " ; response header = " + headers );

            // Integer division keeps any status from 200 to 299; other codes are only logged
            // above.
            if (response / 100 == 2) {

                Charset charset = Charset.forName("UTF-8");
                for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                    String headerName = header.getKey();
                    List<String> headerValue = header.getValue();
                    if ("Content-Type".equalsIgnoreCase(headerName)) {
                        if (headerValue != null && headerValue.size() > 0) {
                            // For "text/html; charset=GBK" the split gives " charset=GBK", which
                            // trims to the prefix and leaves "GBK".
                            String[] contentType = headerValue.get(0).split(";");
                            for (String attr : contentType) {
                                if (attr.trim().startsWith("charset=")) {
                                    // An unknown charset name throws here and is reported by the
                                    // outer catch, so no body is logged.
                                    charset = Charset.forName(attr.trim().substring("charset=".length()));
                                }
                            }
                        }
                    }
                }

                // log only the first 100 bytes of the body
                inputStream = connection.getInputStream();
                byte[] bytes = new byte[100];
                // A single read may return fewer than 100 bytes, or -1 at end of stream, which
                // Math.max turns into an empty string.
                int length = inputStream.read(bytes, 0, bytes.length);
                KTLog.i(TAG, "url = " + urlString + " ; Response body: \n" + new String(bytes, 0, Math.max(length, 0), charset));
            }
        } catch (Exception e) {
            KTLog.e(TAG, "url = " + urlString + " error : " + e);
        } finally {
            // Runs on every path; the stream stays null when the body was never opened.
            IOUtils.closeQuietly(inputStream);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public void execute() {
        for (String urlString : buildUrls()) {
            probeUrl(urlString);
        }
    }


}
