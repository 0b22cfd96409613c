/*
 * Process-wide singleton that checks and requests Android runtime permissions.
 * requestPermissionTimed can throttle repeat prompts through timestamps in KvStore, answers at
 * once when the permission is already held, and otherwise queues the callback under the permission
 * name, launching PermissionRequestActivity when the queue was empty. That activity drains the
 * queue through getFirstPendingRequest and notifyPermissionResult, which removes an entry and
 * fires every callback collected for it. canDrawOverlays picks an overlay check by API level, and
 * the request_ keys in KvStore record whether a permission has been prompted for before.
 */
package com.tencent.qqliveaudiobox.uicomponent.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.tencent.qqlive.utils.AndroidUtils;
import com.tencent.qqliveaudiobox.basicapi.ReflectionUtils;
import com.tencent.qqliveaudiobox.kv.KvStore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Android 对敏感权限的运行时申请工具类
 */

public class PermissionManager {

    /**
     * Called with the permission name, whether it is granted, and whether the system will no
     * longer show its prompt.
     */
    public interface PermissionCallback {
        void onPermissionResult(String permission, boolean granted, boolean neverAsk);
    }

    /**
     * volatile so the double-checked lock in getInstance never publishes a partly built object.
     */
    private static volatile PermissionManager instance = null;

    /**
     * 等待处理的运行时权限申请
     */
    static class PendingRequest {
        /**
         * One entry per permission; callbacks holds every caller waiting on it, in arrival order.
         */
        String permission;
        ArrayList<PermissionCallback> callbacks;
    }

    /**
     * Keyed by permission name, so repeated requests for one permission share a single entry and a
     * single system prompt.
     */
    private ConcurrentHashMap<String, PendingRequest> pendingRequests = new ConcurrentHashMap<>();

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 判断某个权限是否已经获取
     */
    public boolean hasPermission(Context context, final String permission) {
        // Below API 23 permissions are granted at install time, so this reports true even for a
        // null context.
        if (!AndroidUtils.hasMarshmallow()) {
            return true;
        }
        if (context == null || TextUtils.isEmpty(permission)) {
            return false;
        }
        boolean permissionGranted = false;
        // WRITE_SETTINGS is not granted through the runtime dialog, so it is checked with
        // Settings.System.canWrite.
        if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
            permissionGranted = Settings.System.canWrite(context);
        } else {
            try {
                permissionGranted = (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
            } catch (Exception e) {
                //检查出错时视为未获取
            }
        }
        return permissionGranted;
    }

    /**
     * 向系统申请某个权限
     *
     * @param context       必要时需要使用startActivity所以需要传入Context，以便进行startActivity操作
     * @param permission    要申请的权限
     * @param orientation   申请用的Activity的显示方向
     * @param callback      申请权限回调
     * @param onlyRequestOn 是否每隔几天提示一次
     */
    public synchronized void requestPermissionTimed(Context context, final String permission, int orientation, PermissionCallback callback, boolean onlyRequestOn) {
        // 604800000 ms is seven days: if the last request for this permission was three days ago,
        // the call returns without running the callback.
        if (onlyRequestOn) {
            String key = "permission_check_time_" + permission;
            long lastRequestTime = KvStore.getLong(key, 0);
            long currentTime = System.currentTimeMillis();
            long offset = currentTime - lastRequestTime;
            if (offset < 604800000L) {
                return;
            }
        }
        //记录本次请求的时间
        KvStore.putLong("permission_check_time_" + permission, System.currentTimeMillis());
        if (context == null || TextUtils.isEmpty(permission)) {
            return;
        }
        // Already held: the callback fires synchronously with neverAsk false and nothing is
        // queued.
        if (hasPermission(context, permission)) {
            if (callback != null) {
                callback.onPermissionResult(permission, true, false);
            }
            return;
        }

        //待申请的权限记录下来
        if (pendingRequests.size() == 0) {
            Intent intent = new Intent();
            intent.setClass(context, PermissionRequestActivity.class);
            intent.putExtra("permission", permission);
            intent.putExtra("orientation", orientation);
            // A context that is not an Activity has no task to start into, so
            // FLAG_ACTIVITY_NEW_TASK is required.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        // Queued even when the activity was just started, so the result for this permission
        // reaches the callback through notifyPermissionResult.
        addPendingRequest(permission, callback);
    }

    /**
     * 向系统申请某个权限
     * 尝试显示6.0的系统提示框
     *
     * @param context       必要时需要使用startActivity所以需要传入Context，以便进行startActivity操作
     * @param permission    要申请的权限
     * @param callback      申请权限回调
     * @param onlyRequestOn 是否每隔几天提示一次
     */
    public void requestPermission(final Context context, final String permission, PermissionCallback callback, boolean onlyRequestOn) {
        // Same as requestPermissionTimed with portrait orientation.
        requestPermissionTimed(context, permission, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, callback, onlyRequestOn);
    }

    /**
     * 判断是否有系统悬浮窗权限
     */
    public boolean canDrawOverlays(Context context) {
        // AppOpsManager does not exist before API 19, so overlays are reported as allowed there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                // API 19 to 22: reads Context.APP_OPS_SERVICE and AppOpsManager.MODE_ALLOWED by
                // reflection and calls checkOp with op number 24 for the calling uid and this
                // package; any reflection failure reports false.
                Class clazz = Class.forName("android.content.Context");
                Field field = clazz.getDeclaredField("APP_OPS_SERVICE");
                field.setAccessible(true);

                Object obj = field.get(clazz);
                if (!(obj instanceof String)) {
                    return false;
                }

                String str = (String) obj;
                obj = clazz.getMethod("getSystemService", String.class).invoke(context, str);
                Class clazz2 = Class.forName("android.app.AppOpsManager");
                Field field2 = clazz2.getDeclaredField("MODE_ALLOWED");
                field2.setAccessible(true);

                int result = (int) ReflectionUtils.invokeMethod(obj, "checkOp", new Class[]{int.class, int.class, String.class},
                        new Object[]{24, Binder.getCallingUid(), context.getPackageName()});
                return result == field2.getInt(clazz2);
            } catch (Exception e) {
                return false;
            }
        } else if (Build.VERSION.SDK_INT >= 26) {
            // API 26 and up query the system_alert_window op with checkOpNoThrow; a missing
            // AppOpsManager reports false.
            AppOpsManager appOpsMgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsMgr == null) {
                return false;
            }

            int mode = appOpsMgr.checkOpNoThrow("android:system_alert_window", android.os.Process.myUid(),
                    context.getPackageName());

            return mode == AppOpsManager.MODE_ALLOWED;
        } else {
            // API 23 to 25 use Settings.canDrawOverlays.
            return Settings.canDrawOverlays(context);
        }
    }

    private void addPendingRequest(String permission, PermissionCallback callback) {
        // A null callback still creates the entry, so the permission is asked for even with nobody
        // listening.
        PendingRequest request = pendingRequests.get(permission);
        if (request == null) {
            request = new PendingRequest();
            request.permission = permission;
            request.callbacks = new ArrayList<>();
            if (callback != null) {
                request.callbacks.add(callback);
            }

            pendingRequests.put(permission, request);
        } else {
            if (callback != null) {
                request.callbacks.add(callback);
            }
        }
    }

    /**
     * ConcurrentHashMap has no defined iteration order, so first means whichever entry the
     * iterator yields, not the oldest request.
     */
    public PendingRequest getFirstPendingRequest() {
        if (pendingRequests.size() > 0) {
            Iterator<Map.Entry<String, PendingRequest>> it = pendingRequests.entrySet().iterator();
            if (it.hasNext()) {
                return it.next().getValue();
            }
        }

        return null;
    }

    public void notifyPermissionResult(String permission, boolean granted, boolean neverAskPermission) {
        // Removing before notifying means a result for a permission with no pending entry does
        // nothing, and each waiting callback hears the result once.
        PendingRequest request = pendingRequests.remove(permission);
        if (request != null && request.callbacks != null) {
            int callbackCount = request.callbacks.size();
            for (int i = 0; i < callbackCount; ++i) {
                PermissionCallback callback = request.callbacks.get(i);
                if (callback != null) {
                    callback.onPermissionResult(permission, granted, neverAskPermission);
                }
            }
        }
    }

    /**
     * KvStore key under which PermissionRequestActivity stores false once it has prompted for the
     * permission.
     */
    public String getRequestKey(String permission) {
        return "request_" + permission;
    }

    public boolean isPermissionRequested(String permission) {
        // Returns true until markPermissionAsked in PermissionRequestActivity stores false under
        // the key.
        return KvStore.getBoolean(getRequestKey(permission), true);
    }
}
