/*
 * Contract for an app state tracker that is started with init and accepts AppStateCallback
 * listeners.
 */
package com.tencent.qmethod.monitor.base.defaultImpl

/**
 * 监听APP在前后台切换
 */
interface AppStateRegistry {

    fun init()

    fun registerCallback(appStateCallback: AppStateCallback)
}
