package com.tencent.ktsdk.ktplayerkit.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DiagnosisTextUtils {
    private static Pattern hostPattern;

    public static String extractHost(String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        if (hostPattern == null) {
            hostPattern = Pattern.compile("^(?:https?://)?([^/]+)");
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
}
