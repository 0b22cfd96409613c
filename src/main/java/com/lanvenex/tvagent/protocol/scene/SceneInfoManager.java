/*
 * Keeps a process-wide registry of scene info injectors plus keyed extra objects, and fills a
 * voice request's root JSON from them. Injectors are added and removed under a lock on the list,
 * and their lifecycle callbacks run only when the list actually changes. injectSceneInfo asks each
 * injector, in registration order, for common info, name lists and IoT info, then copies the extra
 * objects onto the root.
 */
package com.lanvenex.tvagent.protocol.scene;

import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共信息管理类
 */
public class SceneInfoManager {

    private final List<SceneInfoInjector> injectors = new ArrayList<>();

    private final Map<String, JSONObject> extraInfo = new HashMap<>();

    public static SceneInfoManager getInstance() {
        // The holder class creates the instance lazily on first use, and JVM class initialization
        // makes sure only one is created.
        return InstanceHolder.INSTANCE;
    }

    public void clearExtraInfo() {
        extraInfo.clear();
    }

    /**
     * Inject scene info to root object of voice request
     *
     * @param jsonObject root object
     */
    public void injectSceneInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        List<SceneInfoInjector> injectors;
        synchronized (this.injectors) {
            // Injectors are called on a snapshot, outside the lock, so a register or unregister
            // during injection neither blocks nor disturbs the loop.
            injectors = new ArrayList<>(this.injectors);
        }
        for (SceneInfoInjector injector : injectors) {
            long startMillis = System.currentTimeMillis();
            //注入公共信息
            SceneInfoJsonUtils.putCommonInfo(jsonObject, injector.getCommonInfo());
            //注入场景名称列表
            SceneInfoJsonUtils.putSceneNameListsV2(jsonObject, injector.getSceneNameLists());
            //注入生态设备信息
            SceneInfoJsonUtils.putIotInfoList(jsonObject, injector.getIotInfoList());

            long takeMillis = System.currentTimeMillis() - startMillis;
            Logger2.info("SceneInfoManager", "injector=" + injector + " injectSceneInfo take millis: " + takeMillis);
            // An injector's three calls are timed together; 200 ms or more logs an error naming
            // the injector.
            if (takeMillis >= 200) {
                Logger2.error("SceneInfoManager", "ATTENTION ！！！injector=" + injector + " injectSceneInfo take millis: " + takeMillis + " > 200ms");
            }
        }
        // Extra info goes on last, so an entry whose key matches a section an injector filled
        // replaces that section entirely.
        if (extraInfo.size() > 0) {
            for (Map.Entry<String, JSONObject> entry : extraInfo.entrySet()) {
                try {
                    final String key = entry.getKey();
                    final JSONObject value = entry.getValue();
                    if (!TextUtils.isEmpty(key) && value != null) {
                        jsonObject.put(key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 注入额外的公共信息
     */
    public void putExtraInfo(String key, JSONObject jsonObject) {
        if (TextUtils.isEmpty(key) || jsonObject == null) {
            return;
        }
        extraInfo.put(key, jsonObject);
    }


    /**
     * 注册公共属性
     */
    public void registerInjector(SceneInfoInjector injector) {
        if (injector == null) {
            return;
        }
        boolean changed = false;
        synchronized (this.injectors) {
            // An injector already present by equals is ignored; onRegistered runs only for a real
            // add and outside the lock.
            if (!this.injectors.contains(injector)) {
                this.injectors.add(injector);
                changed = true;
            }
        }
        if (changed) {
            injector.onRegistered();
        }
    }

    /**
     * 取消注册公共信息
     */
    public void unregisterInjector(SceneInfoInjector injector) {
        if (injector == null) {
            return;
        }
        boolean changed = false;
        synchronized (this.injectors) {
            // onUnregistered runs only when the injector was actually in the list.
            if (this.injectors.remove(injector)) {
                changed = true;
            }
        }
        if (changed) {
            injector.onUnregistered();
        }
    }

    private SceneInfoManager() {
    }

    private static class InstanceHolder {
        private static final SceneInfoManager INSTANCE = new SceneInfoManager();
    }
}
