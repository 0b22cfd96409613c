/*
 * Checks runtime permissions with ContextCompat.checkSelfPermission, where a result of
 * PERMISSION_DENIED counts as missing. anyPermissionMissing stops at the first missing permission
 * and returns false for an empty list.
 */
package com.tencent.qqlivetv.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {
    public static boolean isPermissionMissing(Context context, String permission) {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }

    public static boolean anyPermissionMissing(Context context, String... permiss) {
        for (String permission : permiss) {
            if (isPermissionMissing(context, permission)) {
                return true;
            }
        }

        return false;
    }


}
