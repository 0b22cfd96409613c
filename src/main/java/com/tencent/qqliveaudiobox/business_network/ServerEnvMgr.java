/*
 * A single enum instance that stores the chosen server environment's name in global storage,
 * checks whether the active environment is TEST, and holds a list of environment-change listeners.
 */
package com.tencent.qqliveaudiobox.business_network;

import com.tencent.qqlivetv.base.config.ServerEnv;
import com.tencent.qqlivetv.base.storage.GlobalStorage;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import java.util.concurrent.CopyOnWriteArrayList;

public enum  ServerEnvMgr {

    INSTANCE;

    /**
     * 服务器环境改变监听
     * */
    public interface EnvChangeListener {
    }

    /**
     * Copy-on-write lets listeners be added or removed while other threads read the list.
     */
    private CopyOnWriteArrayList<EnvChangeListener> listeners = new CopyOnWriteArrayList<EnvChangeListener>();

    /**
     * Stores the environment that the server settings read at the next process start.
     */
    public void onServerEnvChanged(ServerEnv env) {
        // Stores the enum constant's name, so env must be non-null.
        GlobalStorage.putGlobalString("server_env_name", env.name());
    }

    /**
     * 是否是测试环境
     * */
    public boolean isTestEnv() {
        // Ordinal equality here is equivalent to comparing the constants themselves.
        return VideoServiceLocator.getConfigProvider().getServerEnv().ordinal() == ServerEnv.TEST.ordinal();
    }

    /**
     * 注册监听
     * */
    public void registerEnvChangeListener(EnvChangeListener listener) {
        // Null listeners are ignored rather than stored.
        if(listener == null) {
            return;
        }
        listeners.add(listener);
    }

    /**
     * 解注册
     * */
    public void unregisterEnvChangeListener(EnvChangeListener listener) {
        if(listener == null) {
            return;
        }
        listeners.remove(listener);
    }
}
