/*
 * Listener for the app moving into the foreground or into the background.
 */
package com.tencent.qmethod.monitor.base.defaultImpl

interface AppStateCallback {
    fun onForeground()

    fun onBackground()
}
