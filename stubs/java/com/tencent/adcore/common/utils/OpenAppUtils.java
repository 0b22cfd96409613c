// Stand-in for the AdCore SDK's open-app helpers (outside code, not served): whether an ad's app
// can be opened on this device, and opening it.
package com.tencent.adcore.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.adcore.data.AdCoreItem;

public class OpenAppUtils {

    public static boolean canOpenApp(Context context, String scheme, String packageName) {
        if (context == null || TextUtils.isEmpty(scheme)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /** No scheme is filtered by this stand-in. */
    public static boolean isSchemeFiltered(String scheme) {
        return false;
    }

    /** No package is filtered by this stand-in. */
    public static boolean isPackageFiltered(String packageName) {
        return false;
    }

    public static boolean isOpenAppInstalled(AdCoreItem item, Context context) {
        if (item == null || context == null || TextUtils.isEmpty(item.getOpenAppPackage())) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(item.getOpenAppPackage(), 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isSupportOpenApp(AdCoreItem item, Context context) {
        return item != null && item.isOpenAppEnable() && canOpenApp(context, item.getOpenAppScheme(), item.getOpenAppPackage());
    }

    /** Ads that open their app without the landing page are not offered by this stand-in. */
    public static boolean isDirectOpenApp(AdCoreItem item) {
        return false;
    }

    public static boolean canOpenAppDirectly(AdCoreItem item, Context context) {
        return isDirectOpenApp(item) && isSupportOpenApp(item, context);
    }

    public static boolean hasNativeUrl(AdCoreItem item) {
        return item != null && !TextUtils.isEmpty(item.getNativeUrl());
    }

    public static boolean openApp(Context context, String scheme, String packageName, String appName,
            AppLauncher.LaunchListener listener) {
        boolean ok;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            ok = true;
        } catch (Exception e) {
            ok = false;
        }
        if (listener != null) {
            listener.onLaunchResult(ok);
        }
        return ok;
    }
}
