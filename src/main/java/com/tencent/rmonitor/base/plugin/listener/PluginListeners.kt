/*
 * Shared registry with one ListenerList per kind of monitoring callback, such as leaks, memory
 * ceiling, dropped frames, looper, IO, database, device, battery, plugin state and custom data.
 * Callers register listeners and look them up through this single object.
 */
package com.tencent.rmonitor.base.plugin.listener

/**
 * 负责管理插件所有的监听器
 */
object PluginListeners {

    /**
     * 内存泄漏监听器
     */
    val memoryLeakListeners = ListenerList<IMemoryLeakListener>()

    /**
     * 内存容量到达警戒线监听器
     */
    val memoryCeilingListeners = ListenerList<IMemoryCeilingListener>()

    /**
     * 帧率丢帧相关信息的监听器
     */
    val dropFrameListeners = ListenerList<IDropFrameListener>()

    /**
     * Looper监听器
     */
    val looperListeners = ListenerList<ILooperListener>()

    /**
     * IO Detector Listeners
     */
    val ioTracerListeners = ListenerList<IIoTracerListener>()

    /**
     * 基础监听器
     */
    val baseListeners = ListenerList<IBaseListener>()

    /**
     * 通用监听器
     * 功能类似于[baseListeners]
     */
    val commonListeners = ListenerList<IBaseListener>()

    /**
     * Unlike the other lists this one is a var, so the whole list can be replaced, and code still
     * holding the old instance keeps the old listeners.
     */
    var dbTracerListeners = ListenerList<IDBTracerListener>()

    /**
     * Takes the same listener type as baseListeners and commonListeners, but is its own separate
     * list.
     */
    val otherBaseListeners = ListenerList<IBaseListener>()

    /**
     * 设备监听器
     */
    val deviceInfoListeners = ListenerList<IDeviceInfoListener>()

    /**
     * 电量监听器
     */
    val batteryListeners = ListenerList<IBatteryListener>()

    /**
     * 插件状态监听器
     */
    val pluginStateListeners = ListenerList<IPluginStateListener>()

    /**
     * ==== 自定义数据收集器放在最后 ==== start
     */
    val customDataCollectors = ListenerList<ICustomDataCollector>()

    /**
     * A separate list from customDataCollectors, holding the issue-specific collector type.
     */
    val customDataCollectorsForIssue = ListenerList<ICustomDataCollectorForIssue>()
    /**
     * ==== 自定义数据收集器放在最后 ==== end
     */
}
