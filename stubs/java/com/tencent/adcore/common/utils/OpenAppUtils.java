// Stand-in for the AdCore SDK's open-app helpers (outside code, not served): whether an ad's app
// can be opened on this device.
package com.tencent.adcore.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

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
}
