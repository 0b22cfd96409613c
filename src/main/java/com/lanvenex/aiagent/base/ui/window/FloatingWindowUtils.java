/*
 * Decides whether this app must ask for the draw-over-other-apps permission and opens the system
 * settings screen to ask for it. Both public methods require the device API level and this app's
 * target SDK, taken from AppUtils.getTargetSdkVersion, to be at least Android M; otherwise they
 * return false. requestOverlayPermissionIfNeeded hands off to the private
 * requestOverlayPermission, which only starts the settings activity and does not wait for the
 * user's choice.
 */
package com.lanvenex.aiagent.base.ui.window;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.AppUtils;
import com.lanvenex.aiagent.base.utils.ToastUtils;

public class FloatingWindowUtils {

    private static final String TAG = "FloatingWindowUtils";

    /**
     * Both branches give the same answer; the split only matters for the version checks. For
     * example, a device on API 28 with target SDK 22 returns false without checking the setting.
     */
    public static boolean needsOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && AppUtils.getTargetSdkVersion(context) >= Build.VERSION_CODES.O) {
            // 8.0 +
            return !Settings.canDrawOverlays(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && AppUtils.getTargetSdkVersion(context) >= Build.VERSION_CODES.M) {
            // 6.0 +
            return !Settings.canDrawOverlays(context);
        }
        return false;
    }

    /**
     * 尝试请求悬浮窗权限
     *
     * @param context
     * @return 是否已经请求
     */
    private static boolean requestOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                Logger2.info(TAG, "requestManageOverlayPermission");
                // The package: URI opens this app's own settings page rather than the general
                // list. NEW_TASK is needed because the context may not be an Activity.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    Logger2.errorWithThrowable(TAG, "requestManageOverlayPermission error: ", e);
                    ToastUtils.showToastText(context, "申请悬浮窗权限失败，浮窗可能无法展示", Toast.LENGTH_LONG);
                }
                // True means a request was attempted, even when startActivity failed and a toast
                // was shown instead; it does not mean the permission is granted.
                return true;
            }
        }
        return false;
    }

    public static boolean requestOverlayPermissionIfNeeded(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && AppUtils.getTargetSdkVersion(context) >= Build.VERSION_CODES.O) {
            // 8.0 +
            return requestOverlayPermission(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && AppUtils.getTargetSdkVersion(context) >= Build.VERSION_CODES.M) {
            // 6.0 +
            return requestOverlayPermission(context);
        }
        return false;
    }

}
