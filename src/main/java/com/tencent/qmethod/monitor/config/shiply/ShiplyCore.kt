/*
 * Holds a single process-wide RDelivery client that supplies remote JSON and string configuration
 * to the monitor. init() either builds the client at once or waits until PMonitor reports a
 * successful start through ConfigChangeListener. Both paths end in the synchronized initRDelivery,
 * which fills a setting builder from PMonitor's config and properties and then asks ConfigManager
 * to refresh. The getters return null until the client exists. updateNetworkConfig requests two
 * config keys and hands the results through RDeliveryCallback, which flattens them into a string
 * map for the caller.
 */
package com.tencent.qmethod.monitor.config.shiply

import android.annotation.SuppressLint
import com.tencent.qmethod.monitor.PMonitor
import com.tencent.qmethod.monitor.base.PMonitorInitParam
import com.tencent.qmethod.monitor.base.PMonitorListener
import com.tencent.qmethod.monitor.config.ConfigManager
import com.tencent.qmethod.pandoraex.core.LogUtil
import com.tencent.qmethod.pandoraex.core.collector.utils.ProcessUtils
import com.tencent.rdelivery.RDelivery
import com.tencent.rdelivery.RDeliverySetting
import com.tencent.rdelivery.data.RDeliveryData
import com.tencent.rdelivery.dependency.AbsLog
import com.tencent.rdelivery.dependency.AbsLog.Level
import com.tencent.rdelivery.dependencyimpl.MmkvStorage
import com.tencent.rdelivery.dependencyimpl.c
import com.tencent.rdelivery.listener.h
import com.tencent.rdelivery.net.BaseProto
import org.json.JSONObject

object ShiplyCore {

    private const val TAG = "ShiplyCore"

    private var appId = "YOUR_SHIPLY_APP_ID"

    private var configGroupId = "YOUR_SHIPLY_CONFIG_GROUP_ID"


    @SuppressLint("StaticFieldLeak")
    private lateinit var rDelivery: RDelivery
    /**
     * Set only after the client has been created, so a failed attempt leaves it false and a later
     * call tries again. Because the method is synchronized, concurrent callers build the client at
     * most once.
     */
    private var initialized = false

    @Synchronized
    private fun initRDelivery() {
        if (initialized) {
            return
        }
        val builder = RDeliverySetting.a()
        builder.K(appId)
        builder.L(configGroupId)
        builder.V(PMonitor.getProperty(PMonitorInitParam.Property.APP_USER_ID))
        builder.T(PMonitor.config.debug)
        val packageName = PMonitor.config.context.packageName
        builder.M(packageName)
        builder.S(com.tencent.qmethod.monitor.report.base.meta.MetaInfo.instance.appVersion)
        builder.Q(PMonitor.getProperty(PMonitorInitParam.Property.SYS_MODEL))
        builder.P(PMonitor.getProperty(PMonitorInitParam.Property.SYS_BRAND))
        builder.J(PMonitor.getProperty(PMonitorInitParam.Property.SYS_VERSION_INT))
        builder.R(PMonitor.config.debug)
        // 非主进程只使用本地存储的数据
        if (!ProcessUtils.isMainProcess(PMonitor.config.context)) {
            builder.O(BaseProto.DataRefreshMode.FROM_LOCAL_STORAGE)
        }
        builder.N(mapOf("packageName" to PMonitor.config.context.packageName))
        val setting = builder.a()
        val dependencies = com.tencent.rdelivery.a(
            c(PMonitor.config.context),
            MmkvStorage.a(),
            com.tencent.rdelivery.dependencyimpl.a(),
            RDeliveryLogAdapter()
        )
        // If creating the client throws, the error is only logged. rDelivery stays unassigned, the
        // flag stays false, and the getters keep returning null.
        try {
            rDelivery = RDelivery.a(PMonitor.config.context, setting, dependencies, null)
            initialized = true
            LogUtil.info(TAG, "shiply init success")
            // The refresh is triggered once for each successful initialization, right after the
            // client and flag are set.
            ConfigManager.refreshConfig()
        } catch (ex: Exception) {
            LogUtil.errorWithThrowable(TAG, "shiply init fail", ex)
        }
    }

    fun getConfig(key: String): JSONObject? {
        // Checks the lateinit field rather than the flag. The field is assigned just before the
        // flag is set.
        return if (::rDelivery.isInitialized) {
            rDelivery.j(key, null, true)
        } else {
            LogUtil.error(TAG, "shiply is not init for getConfig=$key")
            null
        }
    }

    fun getStringConfig(key: String): String? {
        return if (::rDelivery.isInitialized) {
            rDelivery.l(key, null, true)
        } else {
            LogUtil.error(TAG, "shiply is not init for getStringConfig=$key")
            null
        }
    }

    /**
     * 初始化
     */
    fun init() {
        if (PMonitor.isInitialized()) {
            //已初始化，直接初始化即可
            initRDelivery()
        } else {
            //未初始化，需要监听初始化后进行初始化
            PMonitor.addListener(ConfigChangeListener())
        }
    }

    /**
     * 刷新配置缓存
     */
    fun updateNetworkConfig(
        success: (data: Map<String, String>) -> Unit, fail: (String) -> Unit = {}
    ) {
        // Only the main process pulls from the network. Other processes return without calling
        // either callback.
        if (!ProcessUtils.isMainProcess(PMonitor.config.context)) {
            LogUtil.info(TAG, "not main process, ignore pull config")
            return
        }
        // rDelivery is read here without the check the getters use, so this must run only after
        // initialization has succeeded. The two requested keys are one built from the monitor's
        // appId and one fixed name.
        rDelivery.p(
            listOf(
                "rightly-app_" + PMonitor.config.appId, "rightly-constitution-android"
            ), RDeliveryCallback(fail, success)
        )
    }

    /**
     * Forwards the library's log output to LogUtil. Verbose and debug become debug, info stays
     * info, and warn and error both become error. Any other level is dropped.
     */
    class RDeliveryLogAdapter : AbsLog() {
        override fun log(tag: String?, logLevel: Level, msg: String?) {
            when (logLevel) {
                Level.VERBOSE, Level.DEBUG -> {
                    LogUtil.debug(tag, msg)
                }

                Level.INFO -> {
                    LogUtil.info(tag, msg)
                }

                Level.WARN, Level.ERROR -> {
                    LogUtil.error(tag, msg)
                }

                else -> {

                }
            }
        }

        override fun log(tag: String?, logLevel: Level, msg: String?, throwable: Throwable?) {
            when (logLevel) {
                Level.VERBOSE, Level.DEBUG -> {
                    LogUtil.debugWithThrowable(tag, msg, throwable)
                }

                Level.INFO -> {
                    LogUtil.infoWithThrowable(tag, msg, throwable)
                }

                Level.WARN, Level.ERROR -> {
                    LogUtil.errorWithThrowable(tag, msg, throwable)
                }

                else -> {

                }
            }
        }
    }

    class RDeliveryCallback(
        private val fail: (String) -> Unit,
        private val success: (Map<String, String>) -> Unit
    ) :
        h {
        /**
         * The reason "config result empty" is treated as a successful pull with no data, so
         * success receives an empty map. Every other reason goes to fail, which by default does
         * nothing beyond this log line.
         */
        override fun onFail(reason: String) {
            LogUtil.error(TAG, "requestMultiRemoteData fail: $reason")
            if ("config result empty" == reason) {
                a(null)
            } else {
                fail.invoke(reason)
            }
        }

        /**
         * Null data, an empty list, or items whose b() is null only produce fewer entries, never
         * an error. When two items share the same g() value, the later one wins. Each item is
         * logged only in debug mode.
         */
        override fun a(data: List<RDeliveryData>?) {
            if (PMonitor.config.debug && data != null) {
                for (item in data) {
                    LogUtil.debug(TAG, "onSuccess data: $item")
                }
            }
            val map = mutableMapOf<String, String>()
            data?.forEach {
                if (it.b() != null) {
                    map[it.g()] = it.b()!!
                }
            }
            success.invoke(map)
        }
    }

    class ConfigChangeListener : PMonitorListener {
        override fun onInitFinish(result: Boolean) {
            // A failed monitor start leaves the client unbuilt, so the getters keep returning
            // null.
            if (result) {
                initRDelivery()
            }
        }
    }

}
