/*
 * Turns system package broadcasts into AppManager cache updates: a fresh install adds the package,
 * an update refreshes it, and an uninstall marks it absent. During an update the system sends
 * REMOVED and ADDED with EXTRA_REPLACING set, then REPLACED. Updates are handled on the ADDED
 * side, and this app's own package is handled apart.
 */
package com.lanvenex.tvagent.util.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lanvenex.aiagent.base.utils.DebugConfig;

public class PackageStateReceiver extends BroadcastReceiver {
    /**
     * Read once when the class loads.
     */
    private static final boolean debug = DebugConfig.debugEnabled;

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null){
            return;
        }
        String action = intent.getAction();
        if(debug){
            Log.d("PackageStateReceiver", "onReceive Action: " + action);
        }

        String packageName;
        Uri uri = intent.getData();
        if(uri != null) {
            // For package: URIs, the scheme-specific part is the package name.
            packageName = uri.getSchemeSpecificPart();
        } else {
            return;
        }

        Bundle extras = intent.getExtras();
        // An empty bundle lets the getBoolean calls below skip null checks, and a missing
        // EXTRA_REPLACING reads as false.
        if(extras == null) {
            extras = new Bundle();
        }

        if(debug){
            StringBuilder sb = new StringBuilder();
            for (String key : extras.keySet()) {
                sb.append(key).append("=");
                sb.append(extras.get(key)).append(" ");
            }
            Log.d("PackageStateReceiver", "onReceive Action: " + action + " PackageName: " + packageName + " Extras:" + sb.toString());
        }

        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            if(!extras.getBoolean(Intent.EXTRA_REPLACING, false)) {
                //新安装，添加package
                AppManager.getInstance(context).addPackage(packageName);
            } else {
                //升级了，对应升级的package
                //这里要排除掉被升级的是自己的情况
                if(!TextUtils.equals(context.getPackageName(), packageName)) {
                    AppManager.getInstance(context).replacePackage(packageName);
                }
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            // The REMOVED half of an update is ignored, so the entry is not marked absent between
            // removal and re-adding.
            if(!extras.getBoolean(Intent.EXTRA_REPLACING, false)) {
                //卸载，删除package
                AppManager.getInstance(context).removePackage(packageName);
            }
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            //被替换的是自己时，移除
            if(TextUtils.equals(context.getPackageName(), packageName)) {
                // This marks the app's own entry with the placeholder. Because the ADDED branch
                // skips its own package, getInstalledAppInfo for this app then returns null.
                AppManager.getInstance(context).removePackage(packageName);
            }
        }
    }
}
