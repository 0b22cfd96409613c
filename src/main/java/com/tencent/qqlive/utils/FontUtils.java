/*
 * Mixes unrelated static helpers: two plain forwards, one typeface cache and a row of SDK checks.
 * Each SDK check compares Build.VERSION.SDK_INT with a fixed API level at every call, so nothing
 * is cached. Only the typeface map holds state, and it is kept for the life of the process.
 */
package com.tencent.qqlive.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Platform feature checks by SDK level, the application and debug state that AppContext and
 * StateNotifier hold, and typefaces loaded once from the assets.
 */
public class FontUtils {
    /**
     * Keyed by asset path alone, so the typeface built from the first caller's context serves
     * every later caller; it is read and written only inside the synchronized getTypeface.
     */
    private static final Map<String, Typeface> typefaces = new HashMap<>();

    public static Application getApplication() {
        return AppContext.getApplication();
    }

    public static boolean isDebug() {
        return StateNotifier.isEnabled();
    }

    /**
     * Synchronized on the class, so two threads asking for the same path create the font once; if
     * createFromAsset throws, the put is skipped and a later call tries again.
     */
    public static synchronized Typeface getTypeface(Context context, String assetPath) {
        Typeface typeface = typefaces.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            typefaces.put(assetPath, typeface);
        }
        return typeface;
    }

    /**
     * LOLLIPOP is API 21: on API 20 this returns false and on 21 true, the same level as
     * isNavigationBarColorSupported.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * JELLY_BEAN_MR2 is API 18, N below is 24, KITKAT 19, HONEYCOMB 11 and JELLY_BEAN 16.
     */
    public static boolean isFrameworkApiAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isNavigationBarColorSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean supportsMultiWindow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean supportsEvaluateJavascript() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean supportsWebViewLifecycle() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean supportsRemoveJavascriptInterface() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean supportsClipData() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
