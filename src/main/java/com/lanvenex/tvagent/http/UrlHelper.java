/*
 * Builds request URLs. The scheme comes from VoiceRequestConfig, and a domain and path are joined
 * with a slash inserted only when neither side has one. Device parameters from AgentConfig are
 * appended to query strings, and parameter values can be UTF-8 percent-encoded.
 */
package com.lanvenex.tvagent.http;

import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.Checker;
import com.lanvenex.tvagent.config.AgentConfig;
import com.lanvenex.tvagent.config.VoiceRequestConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlHelper {

    /**
     * Null input returns null; otherwise the common parameters are appended as in
     * appendCommonParams.
     */
    public static String addCommonParamsToUrl(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(url);
        appendCommonParams(builder);
        return builder.toString();
    }

    public static void appendCommonParams(StringBuilder stringBuilder) {
        if (stringBuilder == null) {
            return;
        }
        String guId = AgentConfig.getGuid();
        String qua = AgentConfig.getQua(true);
        String remoteVideoQua = AgentConfig.getRemoteVideoQua(false, true);
        String license = AgentConfig.getLicenseTag();
        // An & is added only when the builder is non-empty and does not already end in ? or &. So
        // 'a?x=1' becomes 'a?x=1&guid=…', 'a?' becomes 'a?guid=…', and an empty builder starts
        // with 'guid='.
        if (stringBuilder.length() > 0) {
            String lastChar = stringBuilder.substring(stringBuilder.length() - 1);
            if (!"?".equals(lastChar) && !"&".equals(lastChar)) {
                stringBuilder.append("&");
            }
        }
        // Values are appended exactly as AgentConfig returns them, without encoding.
        stringBuilder.append("guid=");
        stringBuilder.append(guId);
        stringBuilder.append("&Q-UA=");
        stringBuilder.append(qua);
        stringBuilder.append("&video_qua=");
        stringBuilder.append(remoteVideoQua);
        stringBuilder.append("&licence=");
        stringBuilder.append(license);
    }

    public static String buildBaseUrl(String domain) {
        Checker.checkAndReport(TextUtils.isEmpty(domain), "domain should not be empty!");
        return getScheme() + "://" + domain;
    }

    public static String concatUrl(String domain, String postfix) {
        Checker.checkAndReport(TextUtils.isEmpty(domain), "domain should not be empty!");
        Checker.checkAndReport(TextUtils.isEmpty(postfix), "domain should not be empty!");
        String baseUrl;
        // A slash is only ever inserted, never removed: 'h.com' + 'p' gives 'h.com/p', while
        // 'h.com/' + '/p' keeps both slashes.
        if (domain.endsWith("/") || postfix.startsWith("/")) {
            baseUrl = getScheme() + "://" + domain + postfix;
        } else {
            Logger2.warn("UrlHelper", "add '/' for concatUrl");
            baseUrl = getScheme() + "://" + domain + "/" + postfix;
        }
        return baseUrl;
    }

    public static String urlEncode(String paramStr) {
        return encodeParam(paramStr, true);
    }

    /**
     * 用UTF-8编码 URL的paramValue参数
     *
     * @param paramStr           URL参数值
     * @param convertBlankToHtml true 会把空格转换成%20, false不会转换
     * @return 转换后的字符
     */
    public static String encodeParam(String paramStr, boolean convertBlankToHtml) {
        String result = paramStr;
        // Null or empty input is returned unchanged, and an encoding failure also returns the
        // original string.
        if (!TextUtils.isEmpty(paramStr)) {
            try {
                // URLEncoder turns spaces into + and a literal + into %2B, so replacing +
                // afterwards affects only spaces. For example, 'a b+c' becomes 'a%20b%2Bc'.
                result = URLEncoder.encode(paramStr, "UTF-8");
                if (convertBlankToHtml) {
                    result = result.replaceAll("\\+", "%20");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String getScheme() {
        return VoiceRequestConfig.isUsingHttps() ? "https" : "http";
    }
}
