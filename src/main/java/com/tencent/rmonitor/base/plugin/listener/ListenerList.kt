/*
 * Keeps a list of listeners of one type and ignores duplicate registrations. Every list operation
 * except isEmpty swallows any exception. getListeners returns a copy, so iterating it is not
 * affected by later add or remove calls.
 */
package com.tencent.rmonitor.base.plugin.listener

/**
 * 监听器列表
 */
class ListenerList<T : IBaseListener> {

    private val listeners = ArrayList<T>()

    /**
     * 注册监听
     */
    fun addListener(listener: T) {

        try {
            // Checks with equals, so registering the same listener again does nothing.
            if (listener in listeners) {
                return
            }

            listeners.add(listener)
        } catch (ignored: Throwable) {
        }
    }

    /**
     * 取消注册
     */
    fun removeListener(listener: T) {
        try {
            listeners.remove(listener)
        } catch (ignored: Throwable) {
        }
    }

    fun getListeners(): ArrayList<T> {
        val dest = ArrayList<T>()

        try {
            dest.addAll(listeners)
        } catch (ignored: Throwable) {
        }
        return dest
    }

    /**
     * 获取第一个监听者
     */
    fun getFirst(): T? {
        try {
            if (listeners.isNotEmpty()) {
                return listeners.first()
            }
        } catch (ignored: Throwable) {
        }
        // Reached when the list is empty, or when reading the first element threw.
        return null
    }

    fun isEmpty(): Boolean {
        return listeners.isEmpty()
    }
}
