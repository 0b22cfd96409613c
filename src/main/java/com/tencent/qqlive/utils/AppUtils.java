/*
 * Static helpers for dp conversion, screen size, app version strings, URL checks, foreground
 * detection, full-screen toggling and per-class call throttling. isThrottled, getLastTime and
 * recordTime share the lastCallTimes map. Each key is a Class, and its value is the millisecond
 * time of the last call that was let through for that key. setFullScreenMode relies on
 * MultiWindowUtils, DisplayUtils, FontUtils and ColorUtils to choose and apply window flags. The
 * formatter and its StringBuilder are created once, in the static block.
 */
package com.tencent.qqlive.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;

import java.net.URI;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AppUtils {
    /**
     * Time in ms at which each key last passed isThrottled; getLastTime reads a key that was never
     * recorded as 0.
     */
    private static HashMap<Class, Long> lastCallTimes = new HashMap<>();
    private static final StringBuilder formatBuilder = new StringBuilder();
    /**
     * Writes into formatBuilder and is assigned in the static block, using the default locale read
     * at class load.
     */
    private static final Formatter formatter;

    public static int dpToPx(float dp) {
        float density = CommonUtils.getResourcesSafe().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5F);
    }

    public static String getVersionName() {
        String version = getVersion();
        // A four-part version drops its last part, so "8.2.5.1234" becomes "8.2.5" while "8.2.5"
        // passes through unchanged; a null or empty version gives "4.0.0".
        return !TextUtils.isEmpty(version) ? (version.split("\\.").length == 4 ? version.substring(0, version.lastIndexOf('.')) : version) : "4.0.0";
    }

    public static int getVersionCode() {
        return AppContext.getAppVersionCode();
    }

    public synchronized static String getVersion() {
        return AppContext.getAppVersionName();
    }

    /**
     * Returns the position just past s when s was found at index: indexAfter(3, "ab") is 5. A
     * negative index or a null or empty s gives -1.
     */
    public static int indexAfter(int index, String s) {
        return index >= 0 && !TextUtils.isEmpty(s) ? index + s.length() : -1;
    }

    private static long getLastTime(Class key) {
        Long value = lastCallTimes.get(key);
        return value == null ? 0L : (long) value;
    }

    public static int getScreenHeight() {
        return CommonUtils.getResourcesSafe().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return CommonUtils.getResourcesSafe().getDisplayMetrics().widthPixels;
    }

    /**
     * Gives -1 when subString is absent, otherwise its first position.
     */
    public static int indexOfSub(String string, String subString) {
        return string.contains(subString) ? string.indexOf(subString) : -1;
    }

    static {
        Locale locale = Locale.getDefault();
        formatter = new Formatter(formatBuilder, locale);
    }

    /**
     * True only when a process named as this package has foreground importance. A null or empty list
     * gives false.
     */
    public static boolean isAppForeground() {
        ActivityManager am = (ActivityManager)AppContext.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        if (!CommonUtils.isEmptyCollection(procInfos)) {
            // The inner do-while skips entries that have no process name. The outer loop returns
            // true at the first entry whose name matches the package and whose importance is
            // foreground, and returns false once the iterator runs out.
            Iterator iterator = procInfos.iterator();

            while(true) {
                ActivityManager.RunningAppProcessInfo appProcessInfo;
                do {
                    if (!iterator.hasNext()) {
                        Log.i("AppUtils", "on user present\uff0c app is background");
                        return false;
                    }

                    appProcessInfo = (ActivityManager.RunningAppProcessInfo)iterator.next();
                } while(TextUtils.isEmpty(appProcessInfo.processName));

                if (appProcessInfo.processName.equals(AppContext.getApplication().getPackageName()) && appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.i("AppUtils", "on user present\uff0c app is foreground");
                    return true;
                }
            }
        } else {
            Log.i("AppUtils", "on user present\uff0c app is background");
            return false;
        }
    }

    /**
     * A call passes unless the last passing call for the same key was under 500 ms ago, and only
     * passing calls update the stored time. Calls every 300 ms therefore pass at t=0, are blocked
     * at 300 and pass again at 600. A difference of 0 or less also passes, because of the strict 0
     * < last test.
     */
    public static boolean isThrottled(Class key) {
        long now = System.currentTimeMillis();
        long last = now - getLastTime(key);
        if (0L < last && last < 500L) {
            return true;
        } else {
            recordTime(key, now);
            return false;
        }
    }

    public static boolean isValidUrl(String url) {
        boolean valid = false;

        try {
            if (isHttpUrl(url)) {
                URI.create(url);
                valid = true;
            }
        } catch (Exception e) {
            // malformed URL: reported as not valid
        }

        return valid;
    }

    private static void recordTime(Class key, long now) {
        lastCallTimes.put(key, now);
    }

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Full-screen is applied only when it is requested and the activity is not in multi-window
     * mode. In every other case the fullscreen and no-limits flags are cleared and the layout is
     * set to stable.
     */
    public static void setFullScreenMode(Activity activity, boolean fullScreen) {
        if (activity == null) {
            return;
        }
        if (!MultiWindowUtils.isInMultiWindow(activity) && fullScreen) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // hideSystemUi repeats this API-level check and also skips activities that are
                // finishing.
                DisplayUtils.hideSystemUi(activity);
            }
        } else {
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            // FLAG_FULLSCREEN is cleared by masking the current attributes and writing them back.
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // This fires only in multi-window mode, when the device model contains a particular
            // maker string. parseColor returns 0 if the color string fails to parse.
            if (DeviceInfoMonitor.getModel().toUpperCase().contains("OPPO") && FontUtils.supportsMultiWindow() && activity.isInMultiWindowMode() && FontUtils.isNavigationBarColorSupported()) {
                activity.getWindow().setNavigationBarColor(ColorUtils.parseColor("#fafafa"));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                DisplayUtils.setLayoutStable(activity);
            }
        }
    }
}
