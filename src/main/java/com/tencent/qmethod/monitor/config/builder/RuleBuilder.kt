/*
 * Base for the rule builders: it holds the target RuleConfig, the module and API set, and the
 * per-key setting maps that subclasses fill and read. Subclasses call build() here first for the
 * module check and then hand each rule to addRule, which merges it into the shared rule map.
 */
package com.tencent.qmethod.monitor.config.builder

import com.tencent.qmethod.monitor.base.exception.UpdateRuleException
import com.tencent.qmethod.monitor.base.exception.UpdateRuleException.UpdateRuleFailType
import com.tencent.qmethod.monitor.config.CacheTime
import com.tencent.qmethod.monitor.config.GeneralRule
import com.tencent.qmethod.monitor.config.HighFrequency
import com.tencent.qmethod.monitor.config.RuleConfig
import com.tencent.qmethod.monitor.config.Silence
import com.tencent.qmethod.monitor.config.bean.ConfigRule

/**
 * 建造器基类
 */
open class RuleBuilder(
    protected val ruleConfig: RuleConfig,
    protected val module: String,
    protected val apis: Set<String>
) {

    /**
     * A linked set, so rules are added in the order the pages were registered.
     */
    protected val pages: MutableSet<String> = linkedSetOf()
    protected val generalRules: HashMap<String, GeneralRule> = hashMapOf()
    protected val highFrequencies: HashMap<String, HighFrequency> = hashMapOf()
    protected val silences: HashMap<String, Silence> = hashMapOf()
    protected val cacheTimes: HashMap<String, CacheTime> = hashMapOf()

    private fun checkModule() {
        if (module.isBlank()) throw UpdateRuleException(UpdateRuleFailType.EMPTY_INFO)
    }

    /**
     * The key is module, API and page joined with no separator. Fields left null in the new rule
     * are taken from a rule already stored under that key, while non-null new values replace the
     * old ones. For example, stored silence S plus a new rule with general rule G and null silence
     * stores G and S.
     */
    protected fun addRule(newRule: ConfigRule) {
        val rule = ruleConfig.getRules()[newRule.getModule() + newRule.getApi() + newRule.getPage()]
        if (rule != null) {
            // 存在已添加内容的不覆盖
            if (newRule.getRule() == null && rule.getRule() != null) {
                newRule.setRule(rule.getRule())
            }
            if (newRule.getHighFrequency() == null && rule.getHighFrequency() != null) {
                newRule.setHighFrequency(rule.getHighFrequency())
            }
            if (newRule.getSilence() == null && rule.getSilence() != null) {
                newRule.setSilence(rule.getSilence())
            }
            if (newRule.getCacheTime() == null && rule.getCacheTime() != null) {
                newRule.setCacheTime(rule.getCacheTime())
            }
        }
        ruleConfig.getRules()[newRule.getModule() + newRule.getApi() + newRule.getPage()] = newRule
    }

    open fun build(): RuleConfig {
        checkModule()
        return ruleConfig
    }
}
