/*
 * Tracks whether the app runs in children mode and which child profile is current, keeping both in
 * key-value config and pushing them into request parameters. Children mode holds only when
 * AppConfig focus is enabled and the stored scenario string equals "children". childrenProfile
 * reads the in-memory copy first, then parses the persisted JSON, and falls back to a new
 * ChildrenProfile. updateRequestParamModeArgs syncs the request flags and forced night mode, loads
 * the profile into memory, then hands it to updateChildrenProfile without persisting it again.
 */
package com.tencent.qqliveaudiobox.uicomponent.helper

import android.util.Log
import com.tencent.qqliveaudiobox.basicapi.AppConfig
import com.tencent.qqliveaudiobox.basicapi.NightModeHelper
import com.tencent.qqliveaudiobox.kv.config.BooleanKvConfig
import com.tencent.qqliveaudiobox.kv.config.StringKvConfig
import com.tencent.qqliveaudiobox.log.TvLog
import com.tencent.qqlivetv.base.utils.JsonUtils
import com.tencent.qqlivetv.dataparse.bean.home.ChildrenProfile
import com.tencent.qqlivetv.dataparse.utils.RequestParamUtils

object AppScenarioModeManager {

    /**
     * In-memory profile; null until updateChildrenProfile runs with cache true or
     * updateRequestParamModeArgs fills it.
     */
    private var cacheChildrenProfile: ChildrenProfile? = null

    private val scenarioModelCache = StringKvConfig(
        "app_scenario_model_cache",
        ""
    )
    // 空值代表没有设置
    private val childrenProfileCache = StringKvConfig("app_children_profile_cache", "")
    private val childrenProfilePageShow = BooleanKvConfig("app_children_profile_page_show", true)
    val childrenProfile: ChildrenProfile
        get() {
            // The parsed result is not stored back here, so every read while the memory copy is
            // null parses the JSON again.
            var profile = cacheChildrenProfile
            if (profile == null) {
                val s = childrenProfileCache.get()
                profile = JsonUtils.getGson()
                    .fromJson(s, ChildrenProfile::class.java)
            }
            // Callers never get null: when nothing parses, a default ChildrenProfile is returned.
            return if (profile == null) {
                ChildrenProfile()
            } else profile
        }

    @get:Synchronized
    val isChildrenMode: Boolean
        get() = if (!AppConfig.getInstance().isFocusEnabled) {
            false
        } else scenarioModelCache.get() == "children"

    /**
     * A null argument always gives false, because the getter never returns null.
     */
    fun isCurrentChildrenProfile(profile: ChildrenProfile?): Boolean {
        // 判断是否属于当前宝宝信息
        return childrenProfile == profile
    }

    /**
     * 更新宝宝信息
     *
     * @param profile 宝宝信息
     * @param cache   是否持久化
     */
    fun updateChildrenProfile(profile: ChildrenProfile?, cache: Boolean) {
        // A profile with birthYear or birthMonth equal to zero is dropped entirely, so neither
        // storage nor request args change.
        if (profile == null || profile.birthYear == 0 || profile.birthMonth == 0) {
            return
        }
        // With cache false, memory and disk stay as they are and only the request mode args are
        // refreshed.
        if (cache) {
            // 是否持久化
            cacheChildrenProfile = profile
            childrenProfileCache.setValue(JsonUtils.getGson().toJson(profile))
        }
        TvLog.info("AppScenarioModeManager", "updateChildrenProfile modeArgs=" + profile.convertToRequestParamModeArgs())
        RequestParamUtils.setShowModeArgs(profile.convertToRequestParamModeArgs())
    }

    fun updateRequestParamModeArgs() {
        RequestParamUtils.setIsSupportChildrenMode(AppConfig.getInstance().isFocusEnabled)
        RequestParamUtils.setShowMode(scenarioModelCache.get())
        // 设置强制夜间模式
        NightModeHelper.sForceNightMode =
            AppConfig.getInstance().isFocusEnabled && "children" == scenarioModelCache.get()
        // Putting the profile in memory here means later reads skip the JSON parse; passing false
        // below avoids writing the same JSON back.
        cacheChildrenProfile = childrenProfile
        Log.i("AppScenarioModeManager", "updateRequestParamModeArgs cacheChildrenProfile = $cacheChildrenProfile")
        updateChildrenProfile(cacheChildrenProfile, false)
    }


}
