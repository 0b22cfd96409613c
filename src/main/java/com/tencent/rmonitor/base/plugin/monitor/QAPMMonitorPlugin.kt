/*
 * Base for monitor plugins that implement start and stop, with an optional config that starts as
 * null.
 */
package com.tencent.rmonitor.base.plugin.monitor

import com.tencent.rmonitor.base.config.PlayManagerImpl

/**
 * 监控插件基类
 */
abstract class QAPMMonitorPlugin {

    var config: PlayManagerImpl? = null

    abstract fun start()

    abstract fun stop()

}
