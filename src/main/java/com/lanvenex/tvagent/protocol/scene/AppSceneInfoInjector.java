/*
 * Supplies the launcher app list as voice scene name lists, keyed by "9199_" plus each package
 * name, with the app label as the only name. It contributes name lists only; common info and IoT
 * info return null, which SceneInfoJsonUtils skips.
 */
package com.lanvenex.tvagent.protocol.scene;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.thread.ThreadPools;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.tvagent.util.app.AppManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppSceneInfoInjector implements SceneInfoInjector {

    @Override
    public Map<String,String[]> getSceneNameLists() {
        Map<String, String[]> map = new HashMap<>();
        long startMillis = System.currentTimeMillis();
        AppManager appManager = AppManager.getInstance(AppContextHolder.getAppContext());
        // When the app list isn't ready this returns null, so the request carries no app names
        // instead of waiting for them.
        if (appManager.isReady()) {
            for (AppManager.AppInfo2 appInfo2 : appManager.getLauncherApps()) {
                // Example: package "com.example.tv" labelled "Example" becomes
                // "9199_com.example.tv" → ["Example"]; a repeated package keeps the last label.
                map.put("9199_" + appInfo2.packageName, new String[]{appInfo2.label});
            }
            Logger2.debug("AppSceneInfoInjector", "inject app info done, take millis: " + (System.currentTimeMillis() - startMillis));
        } else {
            Logger2.debug("AppSceneInfoInjector", "isAllLauncherAppInfosReady=false, skip inject app info");
            return null;
        }
        return map;
    }

    @Override
    public void onRegistered() {
        ThreadPools.executeOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                // 提前加载应用列表
                AppManager.getInstance(AppContextHolder.getAppContext()).getLauncherApps();
            }
        }) ;
    }

    @Override
    public Map<String,String> getCommonInfo() {
        return null;
    }

    @Override
    public List<JSONObject> getIotInfoList() {
        return null;
    }

    @Override
    public void onUnregistered() {

    }
}
