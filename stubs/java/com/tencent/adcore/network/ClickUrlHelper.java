// Stand-in for the AdCore SDK's click-URL builder (outside code, not served): appends the ad's
// click parameters (and the request id) to a click URL.
package com.tencent.adcore.network;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

public class ClickUrlHelper {

    public static String buildClickUrl(String url, Map<String, String> params, boolean encode, String requestId) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    builder.appendQueryParameter(e.getKey(), e.getValue());
                }
            }
        }
        if (!TextUtils.isEmpty(requestId)) {
            builder.appendQueryParameter("reqid", requestId);
        }
        return builder.build().toString();
    }
}
