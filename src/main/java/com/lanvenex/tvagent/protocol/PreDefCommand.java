package com.lanvenex.tvagent.protocol;

import java.util.Map;

/**
 * 私有（preDef）命令提供者。
 */
public interface PreDefCommand {
    /**
     * 提供命令的 key-values。
     * <p>
     * key 是命令的名字，value 是命令的取值。最终会放入 _commands 中的同名字段。
     *
     * @return 私有命令的 key-values
     */
    Map<String, String[]> getPreDefCommandMap();

    /**
     * 当前对象被系统注册时的回调事件。
     */
    void onRegistered();

    /**
     * 当前对象从系统反注册时的回调事件。
     */
    void onUnregistered();
}
