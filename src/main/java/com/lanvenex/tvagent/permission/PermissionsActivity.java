/*
 * Transparent activity that requests a set of runtime permissions passed in its intent and
 * finishes with result code 0 once all are held, or 1 if the user gives up. Callers start it
 * through launch, which stores the array under the extra key that onCreate checks. onCreate calls
 * checkAndRequestPermissions, which either requests the missing ones (request code 0) or finishes
 * at once. onRequestPermissionsResult either finishes or shows a dialog offering the app's
 * settings page. The two boolean fields carry state between the dialog callbacks and onResume, so
 * that a return from settings triggers a fresh check.
 */
package com.lanvenex.tvagent.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;

import androidx.core.app.ActivityCompat;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.ThreadUtils;
import com.lanvenex.tvagent.AppResources;
import com.lanvenex.tvagent.LayoutIds;
import com.lanvenex.tvagent.config.AgentConfig;
import com.tencent.qmethod.pandoraex.monitor.MethodMonitor;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import java.util.Arrays;

public class PermissionsActivity extends Activity {
    /**
     * Set true by either dialog button so that the dismiss listener can tell an answered dialog
     * from one closed some other way.
     */
    private boolean dialogAnswered;
    /**
     * Set only when the settings screen actually opened. onResume consumes it once and clears it
     * before rechecking.
     */
    private boolean returningFromSettings;

    /**
     * A present but null extra takes the granted path: setGrantedAndFinish runs without any
     * request being made.
     */
    private void checkAndRequestPermissions() {
        String[] permissions = getIntent().getStringArrayExtra("com.lanvenex.aiagent.permission.extra_permission");
        if (permissions != null && PermissionChecker.isAnyPermissionDenied(this, permissions)) {
            requestMissingPermissions(permissions);
        } else {
            setGrantedAndFinish();
        }
    }

    /**
     * An empty result array means the request was cancelled and counts as not granted. Otherwise
     * only PERMISSION_DENIED entries fail the check.
     */
    private boolean allGranted(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    private void setGrantedAndFinish() {
        Logger2.info(TAG, "onAllPermissionsGranted");
        // Result code 0 marks success; both give-up paths in the dialog use 1.
        setResult(0);
        finishDelayed();
    }

    /**
     * Finishing is posted 320 ms later through ThreadUtils rather than called directly.
     */
    private void finishDelayed() {
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger2.info(TAG, "finish");
                finish();
            }
        }, 320L);
    }

    private static final String TAG = "PermissionsActivity";

    /**
     * Request code 0 is the only code that onRequestPermissionsResult acts on.
     */
    private void requestMissingPermissions(String... permissions) {
        Logger2.info(TAG, "requestPermissions: " + Arrays.toString(permissions));
        ActivityCompat.requestPermissions(this, permissions, 0);
    }

    private void showMissingPermissionDialog() {
        Logger2.info(TAG, "showMissingPermissionDialog");
        // Reset on each showing, because the dialog can appear again after a round trip through
        // settings.
        dialogAnswered = false;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(AppResources.permission_dialog_title);
        // The message is the app name from AgentConfig followed directly by the resource text,
        // with no separator added.
        String message = AgentConfig.getAppName() + getString(AppResources.permission_dialog_message);
        builder.setMessage(message);
        builder.setNegativeButton(AppResources.permission_dialog_negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogAnswered = true;
                setResult(1);
                finishDelayed();
            }
        });
        builder.setPositiveButton(AppResources.permission_dialog_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogAnswered = true;
                // If settings cannot be opened, the check runs again at once. Any permission still
                // denied is requested again, which can bring the dialog back.
                boolean opened = openAppSettings();
                if (opened) {
                    returningFromSettings = true;
                } else {
                    checkAndRequestPermissions();
                }
            }
        });
        // Non-cancelable, so back and outside taps do not close it. The dismiss listener below
        // covers any other dismissal by setting result 1 and finishing at once, without the delay.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface thisDialog) {
                if (!dialogAnswered) {
                    setResult(1);
                    finish();
                }
            }
        });
        dialog.show();
    }

    public static void launch(Context context, String... permissions) {
        try {
            Intent intent = new Intent(context, PermissionsActivity.class);
            // NEW_TASK lets callers start this activity from a non-activity context such as a
            // service. A failed start is only logged, so the caller gets no signal.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("com.lanvenex.aiagent.permission.extra_permission", permissions);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger2.error(TAG, "startActivity Exception: " + e.getMessage());
        }
    }

    /**
     * Opens the system details page for this package. It returns false when startActivity throws,
     * for example when no activity handles the intent.
     */
    private boolean openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.info(TAG, "onCreate");
        // Without the extra the activity finishes immediately after logging a warning, and no
        // result is set.
        if (getIntent() != null && getIntent().hasExtra("com.lanvenex.aiagent.permission.extra_permission")) {
            setContentView(LayoutIds.activity_permissions);
            checkAndRequestPermissions();
        } else {
            Logger2.warn(TAG, "PermissionsActivity需要使用静态startActivity方法启动!");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger2.info(TAG, "onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger2.info(TAG, "onPause");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger2.info(TAG, "onRequestPermissionsResult requestCode=" + requestCode
                + " permissions=" + Arrays.toString(permissions)
                + " grantResults=" + Arrays.toString(grantResults));
        // Results for any other request code are ignored and the activity stays open.
        if (requestCode == 0) {
            if (allGranted(grantResults)) {
                setGrantedAndFinish();
            } else {
                showMissingPermissionDialog();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger2.info(TAG, "onResume");
        // The flag is cleared before the recheck, so later resumes do not request again.
        if (returningFromSettings) {
            returningFromSettings = false;
            checkAndRequestPermissions();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // EventCollector is told about the event before dispatch and again afterwards with the
        // real dispatch result.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, false, true);
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, dispatchTouchEvent, false);
        return dispatchTouchEvent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // MethodMonitor is notified before the superclass handles the result. onNewIntent below
        // follows the same before-super order.
        MethodMonitor.beforeActivityOnResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        EventCollector.getInstance().onActivityConfigurationChanged(this, configuration);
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
