/*
 * Process-wide singleton that forwards a method name and a string argument to a module found by
 * name, and returns that module's string result. It returns null when either name is empty or no
 * module is registered under the given name.
 */
package com.tencent.smartscreen.video.general;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.smartscreen.video.api.KTReflectModule;

import java.util.HashMap;

public class GeneralManager {

    private final HashMap<String, KTReflectModule> modules = new HashMap<>();

    private GeneralListener callback;

    public static GeneralManager getInstance() {
        return SingletonHolder.instance;
    }

    private GeneralManager() {
    }

    public String callMethod(String module, String method, String arg) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(method)) {
            KTLog.e("KTGeneralManager", "call fail, module of method is null");
            return null;
        }

        KTReflectModule reflectModule = null;
        // Only the map read is locked; invokeByName runs after the lock is released, so a slow
        // module call does not hold the lock while other lookups wait.
        synchronized (this) {
            reflectModule = modules.get(module);
        }

        if (reflectModule == null) {
            KTLog.e("KTGeneralManager", "can not find module=" + module);
            return null;
        }

        return reflectModule.invokeByName(method, arg);
    }

    public void setCallback(GeneralListener cb) {
        this.callback = cb;
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * guarantees the instance is created once.
     */
    private static final class SingletonHolder {
        private static final GeneralManager instance = new GeneralManager();
    }
}
