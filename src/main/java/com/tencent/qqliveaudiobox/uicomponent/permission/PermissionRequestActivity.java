/*
 * Activity that runs the system permission prompts queued in PermissionManager, one at a time.
 * onCreate asks for the permission named in its intent; each result is then reported through
 * notifyPermissionResult, and processNextPermission takes whatever entry the queue yields next,
 * finishing once the queue is empty. WRITE_SETTINGS goes through the system settings screen and
 * onActivityResult instead of the runtime dialog. Touch, configuration, result, new-intent and
 * interaction events are also passed to EventCollector, MethodMonitor and SilentCallMonitor.
 */
package com.tencent.qqliveaudiobox.uicomponent.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.tencent.qmethod.pandoraex.monitor.MethodMonitor;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.AndroidUtils;
import com.tencent.qqliveaudiobox.kv.KvStore;
import com.tencent.qqliveaudiobox.log.TvLog;

/**
 * 运行时权限申请工具
 * 主要处理Android M 以上手机的运行时申请处理
 * 该Activity无界面看
 */
public class PermissionRequestActivity extends Activity {

    private Handler handler;
    /**
     * Code of the runtime request in flight; onRequestPermissionsResult ignores results carrying
     * any other code.
     */
    private int requestCode = 1;
    /**
     * Static and shared by all instances, so codes keep rising across launches; the first one
     * issued is 2.
     */
    private static int requestCodeSeed = 1;

    private static int nextRequestCode() {
        ++requestCodeSeed;
        return requestCodeSeed;
    }

    /**
     * Each finished request calls back here until no entry, or one with an empty permission, is
     * left, and then the activity closes.
     */
    private void processNextPermission() {
        PermissionManager.PendingRequest pendingRequest = PermissionManager.getInstance().getFirstPendingRequest();
        if (pendingRequest == null || TextUtils.isEmpty(pendingRequest.permission)) {
            finish();
            return;
        }
        requestPermission(pendingRequest.permission);
    }


    private void requestPermission(String permission) {
        // 10000 is the request code onActivityResult matches; if no settings screen can be
        // started, the current canWrite state is reported and the queue moves on.
        if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
            try {
                Intent i = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                startActivityForResult(i, 10000);
            } catch (Exception e) {
                TvLog.errorWithStack("PermissionRequestActivity", e);
                PermissionManager.getInstance().notifyPermissionResult(permission, Settings.System.canWrite(PermissionRequestActivity.this), false);
                processNextPermission();
            }
        } else if (!PermissionManager.getInstance().isPermissionRequested(permission)) {
            // A fresh code per request keeps results of an earlier prompt from being taken for
            // this one.
            requestCode = nextRequestCode();
            requestPermissions(new String[]{permission}, requestCode);
        } else {
            markPermissionAsked(permission);
            requestCode = nextRequestCode();
            requestPermissions(new String[]{permission}, requestCode);
        }
    }

    private void markPermissionAsked(String permission) {
        // The two storage permissions share one flag: asking for either marks both.
        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            KvStore.putBoolean(PermissionManager.getInstance().getRequestKey(Manifest.permission.READ_EXTERNAL_STORAGE), false);
            KvStore.putBoolean(PermissionManager.getInstance().getRequestKey(Manifest.permission.WRITE_EXTERNAL_STORAGE), false);
        } else {
            KvStore.putBoolean(PermissionManager.getInstance().getRequestKey(permission), false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MethodMonitor.beforeActivityOnResult(this, requestCode, resultCode, data);
        // Only the settings round-trip is handled; the outcome is read from
        // Settings.System.canWrite, not from resultCode.
        if (requestCode == 10000) {
            PermissionManager.getInstance().notifyPermissionResult(Manifest.permission.WRITE_SETTINGS, Settings.System.canWrite(PermissionRequestActivity.this), false);
            processNextPermission();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Below API 23 there is no runtime dialog, so the activity closes at once.
        if (!AndroidUtils.hasMarshmallow()) {
            finish();
            return;
        }

        Intent i = getIntent();
        String permission = i.getStringExtra("permission");
        // Defaults to portrait; only landscape or reverse landscape is applied, and any other
        // value leaves the activity's own orientation.
        int so = i.getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (TextUtils.isEmpty(permission)) {
            finish();
            return;
        }

        if (so == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || so == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(so);
        }
        handler = new Handler();
        // The first permission comes from the intent rather than from the queue.
        requestPermission(permission);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Drops results tagged with an older code.
        if (requestCode != this.requestCode) {
            return;
        }

        if (permissions != null && permissions.length > 0) {
            for (int i = 0, len = permissions.length; i < len; ++i) {
                // 0 is PackageManager.PERMISSION_GRANTED; a missing rationale after the prompt is
                // reported as never ask again.
                PermissionManager.getInstance().notifyPermissionResult(permissions[i], grantResults[i] == 0, !shouldShowRequestPermissionRationale(permissions[i]));
            }
        }
        // Posted so the next prompt starts after this callback has returned rather than inside it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                processNextPermission();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The collector is told before and after dispatch, the second time with whether the event
        // was consumed.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, false, true);
        boolean dispatched = super.dispatchTouchEvent(event);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, dispatched, false);
        return dispatched;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        MethodMonitor.beforeActivityOnNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
