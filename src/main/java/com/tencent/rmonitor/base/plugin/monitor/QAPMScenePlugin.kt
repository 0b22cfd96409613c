/*
 * Abstract plugin type that joins RMonitorPlugin with ProxyContext and adds no members.
 */
package com.tencent.rmonitor.base.plugin.monitor

import com.tencent.rmonitor.common.lifecycle.ProxyContext

abstract class QAPMScenePlugin()
    : RMonitorPlugin(), ProxyContext {

}
