/*
 * Decides whether plugins may collect and sample data, and tracks the startup mode bit mask. Each
 * plugin's report count is persisted under "count_plugin_<name>". resetReportNum reloads these
 * counts, or zeroes them on a new day, and addReportNum bumps them. canCollect allows collection
 * while the count is below the plugin's maxReportNum, and gives false if the per-plugin check does
 * not yield a Boolean. When enabled is true, every sampling check passes whatever the quota or
 * rate.
 */
package com.tencent.rmonitor.base.plugin.monitor

import com.tencent.rmonitor.base.config.ConfigProxy
import com.tencent.rmonitor.base.config.PluginCombination
import com.tencent.rmonitor.base.config.data.PluginConfig
import com.tencent.rmonitor.base.meta.BaseInfo
import com.tencent.rmonitor.common.logger.Logger

/**
 * 插件控制类，负责管理所有插件的启动/停止状态及运行模式
 */
object PluginController {

    /**
     * 上报率控制开关，在collect中做控制用
     */
    private var enabled: Boolean = false

    /**
     * Bit mask of startup modes: hasStartMode needs all of the given bits, intersectsStartMode
     * needs any of them.
     */
    private var startPluginMode: Int = 0

    /**
     * 当天启动日期（自纪元起的天数）
     */
    private val startDate: Long
            = Math.rint((System.currentTimeMillis() / (1000 * 60 * 60 * 24)).toFloat().toDouble()).toFloat().toLong()

    /**
     * 是否应该进行上报采样
     *
     * @param pluginId 插件id
     * @param rate 采样率
     * @return 是否应该采样
     */
    @JvmStatic
    fun shouldSample(@BasePlugin.PluginId pluginId: Int, rate: Float) =
            isEnabled() || (canCollect(pluginId) && Math.random() < rate)

    /**
     * 增加插件上报数量统计
     *
     * @param pluginId 插件id
     */
    fun addReportNum(@BasePlugin.PluginId pluginId: Int) {
        // The incremented count is written and committed at once, so resetReportNum can reload it
        // later.
        PluginCombination.applyToPlugin(pluginId) {
            it.reportNum++
            BaseInfo.editor.putInt("count_plugin_${it.pluginName}", it.reportNum)
            BaseInfo.editor.commit()
        }
    }

    /**
     * 是否能采集数据，由此可以控制上报率
     *
     * @param pluginId 插件id
     * @return 能否进行采集
     */
    fun canCollect(pluginId: Int)
            = isEnabled() || (PluginCombination.applyToPlugin(pluginId) { it.reportNum < it.config.maxReportNum } as? Boolean ?: false)

    /**
     * 是否是包含某种启动模式
     *
     * @param mode 启动模式
     * @return 包含此启动模式时，返回true
     */
    fun hasStartMode(@BasePlugin.STARTUP_MODE mode: Int)
            = mode == (startPluginMode and mode)

    /**
     * The infix and binds tighter than !=, so this tests for shared bits; with mode 0b011 and
     * startPluginMode 0b010 this is true, while hasStartMode is false.
     */
    fun intersectsStartMode(@BasePlugin.STARTUP_MODE mode: Int)
            = (mode and startPluginMode != 0)

    /**
     * 获取整数类型的配置值
     *
     * @param pluginId 插件id
     * @param defaultValue 默认值
     */
    fun getIntConfig(@BasePlugin.PluginId pluginId: Int, defaultValue: Int) = try {
        // Any failure while reading the config falls back to defaultValue.
        ConfigProxy.getConfig().getPluginConfig(pluginId).config.intConfigValue
    } catch (e: Throwable) {
        defaultValue
    }

    /**
     * 获取当前采样开关
     */
    fun isEnabled() = enabled

    fun resetPlugin(@BasePlugin.PluginId pluginId: Int, pluginConfig: PluginConfig) {
        PluginCombination.applyToPlugin(pluginId) {
            it.config.update(pluginConfig)
        }
    }

    fun resetReportNum() {
        // With no preferences, lastStartDate equals startDate and nothing is reset. A missing key
        // reads as 0, which forces a reset.
        val lastStartDate = BaseInfo.sharePreference?.getLong("last_start_date", 0) ?: startDate

        // For example, stored day 18999 and today 19000 give 1, so counts are reset.
        if (startDate - lastStartDate > 0) { //新的一天，需重置
            BaseInfo.editor.putLong("last_start_date", startDate)
            // The new date and all the zeroed counts go out in the single commit below.
            PluginCombination.forEachPlugin {
                BaseInfo.editor.putInt("count_plugin_${it.pluginName}", 0)
                it.reportNum = 0
            }
            BaseInfo.editor.commit()
        } else {
            // The same day keeps the persisted counts; without preferences, the in-memory counts
            // stay as they are.
            BaseInfo.sharePreference?.let { sp ->
                PluginCombination.forEachPlugin {
                    it.reportNum = sp.getInt("count_plugin_${it.pluginName}", 0)
                }
            }
        }
    }

    fun updateStartPluginMode(@BasePlugin.STARTUP_MODE mode: Int) {
        // Logs and assigns only on a real change.
        if (startPluginMode != mode) {
            Logger.w("RMonitor_manager_PluginMng", "updateStartPluginMode, [", startPluginMode.toString(), " -> ",
                    mode.toString(), "]")
            startPluginMode = mode
        }
    }

    fun shouldSampleByRatio(@BasePlugin.PluginId pluginId: Int): Boolean {
        val rate = if (isEnabled()) {
            // 2 is above any Math.random() value, which lies in [0,1), so sampling always passes.
            2f
        } else if (canCollect(pluginId)) {
            // A missing plugin or config gives rate 0, so sampling never passes.
            PluginCombination.getPlugin(pluginId)?.config?.sampleRatio ?: 0f
        } else {
            // Quota used up: the method returns false without drawing a random number.
            return false
        }
        return Math.random() < rate
    }
    fun shouldSampleBySecondaryRatio(@BasePlugin.PluginId pluginId: Int): Boolean {
        val rate = if (isEnabled()) {
            2f
        } else if (canCollect(pluginId)) {
            // Same flow as shouldSampleByRatio, but using the secondary ratio.
            PluginCombination.getPlugin(pluginId)?.config?.secondarySampleRatio ?: 0f
        } else {
            return false
        }
        return Math.random() < rate
    }
}
