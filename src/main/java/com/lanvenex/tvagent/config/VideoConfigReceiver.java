/*
 * Handles three broadcast actions once privacy consent is given. A video mode number and a
 * child-verify type are each passed to AgentConfig after initializing it with the application
 * context. A launcher app-change message updates AppManager: a non-empty "add" list replaces the
 * hidden fake apps after purgeHiddenApps, and a non-empty "delete" list replaces the blacklist
 * after clearBlackList.
 */
package com.lanvenex.tvagent.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.tvagent.privacy.PrivacyHelper;
import com.lanvenex.tvagent.util.app.AppManager;
import com.tencent.qmethod.pandoraex.monitor.AutoStartMonitor;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoConfigReceiver extends BroadcastReceiver {
    private static final String TAG = "VideoConfigReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Called on every delivery, before the privacy check.
        AutoStartMonitor.receiveOnReceive(this, context, intent);
        Logger2.info(TAG, "onReceive.");
        if(!PrivacyHelper.isPrivacyAgreed(context)){
            Log.w(TAG, "onReceive, privacy not agreed, return");
            return;
        }
        if (TextUtils.equals(intent.getAction(), "com.lanvenex.intent.action.video.mode.config")) {
            // -1 marks a missing extra, so a broadcast without a mode changes nothing.
            int mode = intent.getIntExtra("mode", -1);
            if (mode != -1) {
                AgentConfig.init(context.getApplicationContext());
                AgentConfig.setVideoMode(mode);
            }
        } else if (TextUtils.equals(intent.getAction(), "com.lanvenex.intent.action.launcher.app.change")) {
            // Expected shape:
            // {"add":[{"appName":..,"packageName":..}],"delete":[{"packageName":..}]}; a missing
            // or malformed string ends in the catch below.
            String jsonString = intent.getStringExtra("app_change_infos");
            Logger2.info(TAG, "LAUNCHER_APP_CHANGE_ACTION jsonString : " + jsonString);
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONArray addArray = jsonObject.optJSONArray("add");
                JSONArray deleteArray = jsonObject.optJSONArray("delete");

                // An empty or missing add list leaves existing hidden apps alone; a non-empty one
                // purges them first, so the list is a full replacement.
                if (addArray != null && addArray.length() > 0) {
                    //更新新增项，删除无用项
                    AppManager.getInstance(AppContextHolder.getAppContext()).purgeHiddenApps();
                    for (int i = 0; i < addArray.length(); i++) {
                        // getJSONObject throws on a non-object element, which ends the whole
                        // message, including the delete list.
                        JSONObject addItem = addArray.getJSONObject(i);
                        String appName = addItem.optString("appName");
                        String packageName = addItem.optString("packageName");
                        // Entries lacking either name are skipped; accepted ones become hidden,
                        // launchable fake apps.
                        if (!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(packageName)) {
                            AppManager.AppInfo2 appInfo = new AppManager.AppInfo2();
                            appInfo.hidden = true;
                            appInfo.label = appName;
                            appInfo.packageName = packageName;
                            appInfo.launchable = true;
                            AppManager.getInstance(AppContextHolder.getAppContext()).addFakeApp(appInfo);
                        }
                    }
                }

                // As with additions, a non-empty list clears the blacklist first and then re-adds
                // every entry with a package name.
                if (deleteArray != null && deleteArray.length() > 0) {
                    //更新删除项
                    AppManager.getInstance(AppContextHolder.getAppContext()).clearBlackList();
                    for (int i = 0; i < deleteArray.length(); i++) {
                        JSONObject deleteItem = deleteArray.getJSONObject(i);
                        String packageName = deleteItem.optString("packageName");
                        if (!TextUtils.isEmpty(packageName)) {
                            AppManager.getInstance(AppContextHolder.getAppContext()).addBlackListPackage(packageName);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(intent.getAction(), "com.lanvenex.intent.action.video.child.varify.config")) {
            String type = intent.getStringExtra("type");
            // A missing type extra is ignored.
            if (type != null) {
                AgentConfig.init(context.getApplicationContext());
                AgentConfig.setChildVarifyType(type);
            }
        }
    }
}
