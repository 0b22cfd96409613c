/*
 * Forwards each foreground or background notification first to AppStateNotifier and then to
 * ProcessForegroundHelper, always in that order.
 */
package com.tencent.qmethod.monitor.base.defaultImpl

import com.tencent.qmethod.monitor.base.util.ProcessForegroundHelper
import com.tencent.qmethod.pandoraex.api.AppStateNotifier

class DefaultAppStateCallback : AppStateCallback {

    override fun onForeground() {
        AppStateNotifier.onAppForeground()
        //保存进程的前后台状态
        ProcessForegroundHelper.onForeground()
    }

    override fun onBackground() {
        AppStateNotifier.onAppBackground()
        //保存进程的前后台状态
        ProcessForegroundHelper.onBackground()
    }
}
