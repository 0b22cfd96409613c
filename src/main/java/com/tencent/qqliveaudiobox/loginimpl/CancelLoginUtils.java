/*
 * Builds the address of the cancel-login QR code page: the OTT host from HttpUrlHelper, a fixed
 * path, then the caller's from value, an encoded return address, the account vuid and a size.
 */
package com.tencent.qqliveaudiobox.loginimpl;

import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.smartscreen.video.account.AccountConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CancelLoginUtils {

    public static String getCancelLoginUrl() {
        final String url = "/i-tvbin/login/qrencode?normal=1";
        KTLog.i("CancelLoginUtils", "### get cancelLoginUrl return:" + url);
        return url;
    }

    public static String makeCancelLoginUrl(int from) {
        StringBuilder sb = new StringBuilder();
        sb.append(HttpUrlHelper.getOttUrl());
        sb.append(getCancelLoginUrl());
        // The path already carries ?normal=1, so each later parameter is joined with & rather than
        // ?.
        sb.append("&from=");
        sb.append(from);
        String url = null;
        try {
            url = URLEncoder.encode("https://m.video-service.example/app/restore/index.html", "UTF-8");
            sb.append("&url=");
            sb.append(url);
        } catch (UnsupportedEncodingException e1) {
            KTLog.printStackTrace(e1);
            sb.append("&url=");
        }
        sb.append("&vuid=");
        sb.append(AccountConfig.getVuid());
        sb.append("&size=");
        sb.append("6");
        final String cUrl = sb.toString();
        KTLog.i("CancelLoginUtils", "### makeUrl: " + cUrl);
        return cUrl;
    }
}
