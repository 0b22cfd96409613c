/*
 * Collects request parameters in a TreeMap, so keys always come out in ascending order, and
 * renders them in two ways. toEncodedQuery URL-encodes each value for the URL. sign computes
 * HMAC-SHA256 over the unencoded key=value&... string. Both forms iterate the same map, so the
 * query and signature from one instance agree.
 */
package com.tencent.smartscreen.video.account.cobinding.request;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.security.CryptoUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class SignParams {
    private final TreeMap<String, String> params = new TreeMap<>();

    /**
     * 指定UTF-8编码
     */
    private static String urlEncode(String value) {
        try {
            // Null input returns null, which buildQuery appends as the text null.
            if (value != null) {
                return URLEncoder.encode(value, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            KTLog.e("SignParams", "encode error" + value, e);
        }
        return null;
    }

    private String buildQuery(boolean urlEncode) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = entry.getValue();
            if (urlEncode) {
                value = urlEncode(value);
            }
            // With put("kt_appid","a") and put("account","x y"), this builds account=x
            // y&kt_appid=a for signing and account=x+y&kt_appid=a when encoded. Keys are never
            // encoded.
            sb.append(entry.getKey()).append("=").append(value).append("&");
        }
        if (sb.length() > 0) {
            // Drops the trailing ampersand. An empty map yields an empty string.
            sb.setLength(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * OTT header签名
     */
    public String sign(String signKey)
    {
        if (TextUtils.isEmpty(signKey)) {
            return null;
        }
        return CryptoUtils.hmacSha256(buildQuery(false), signKey);
    }

    public String toEncodedQuery() {
        return buildQuery(true);
    }

    public SignParams put(String key, String value) {
        this.params.put(key, value);
        return this;
    }
}
