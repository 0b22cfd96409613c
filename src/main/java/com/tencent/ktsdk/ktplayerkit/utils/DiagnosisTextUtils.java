/*
 * Extracts the host part of a URL-like string with a regex compiled on first use. It then builds a
 * one-line network diagnosis by resolving that host through InetAddress.
 */
package com.tencent.ktsdk.ktplayerkit.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DiagnosisTextUtils {
    private static Pattern hostPattern;

    public static String extractHost(String source) {
        // Null or empty input returns null without touching the pattern.
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        if (hostPattern == null) {
            hostPattern = Pattern.compile("^(?:https?://)?(?:[^/?#@]*@)?(\\[[^\\]/]*\\]|[^/?#:]+)");
        }
        try {
            Matcher matcher = hostPattern.matcher(source);
            if (matcher.find()) {
                return matcher.group(1);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Network diagnosis for the host of a URL: the host and the addresses it resolves to, or why
     * it did not resolve.
     */
    public static String buildDiagnosisText(String target) {
        String host = extractHost(target);
        // When no host is found, the raw target is echoed with host=none.
        if (host == null) {
            return "target=" + target + "; host=none";
        }
        StringBuilder text = new StringBuilder("host=").append(host).append("; addresses=");
        try {
            for (java.net.InetAddress address : java.net.InetAddress.getAllByName(host)) {
                text.append(address.getHostAddress()).append(',');
            }
        } catch (java.net.UnknownHostException e) {
            // Only UnknownHostException is turned into text; other exceptions reach the caller.
            text.append("unresolved (").append(e.getMessage()).append(')');
        }
        return text.toString();
    }
}
