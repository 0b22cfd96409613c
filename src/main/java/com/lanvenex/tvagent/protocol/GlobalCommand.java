package com.lanvenex.tvagent.protocol;

import java.util.List;

/**
 * 全局命令提供者。
 */
public interface GlobalCommand {
    /**
     * 提供命令的名字列表。
     *
     * @return 命令的全局名字
     */
    List<String> getGlobalCommandNames();

    /**
     * 当前对象被系统注册时的回调事件。
     */
    void onRegistered();

    /**
     * 当前对象从系统反注册时的回调事件。
     */
    void onUnregistered();
}
