/*
 * Static helpers that ask ContextCompat whether permissions are held. isAnyPermissionDenied stops
 * at the first denied entry and returns false for an empty list.
 */
package com.lanvenex.tvagent.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionChecker {
    public static boolean isPermissionDenied(Context context, String permission) {
        int result = ContextCompat.checkSelfPermission(context, permission);
        // Only PERMISSION_DENIED counts as denied, so any other result reads as held.
        return result == PackageManager.PERMISSION_DENIED;
    }

    public static boolean isAnyPermissionDenied(Context context, String... permissions) {
        for (String permission : permissions) {
            if (isPermissionDenied(context, permission)) {
                return true;
            }
        }
        return false;
    }
}
