/*
 * Turns the settings given for one module into module-level or per-API ConfigRule entries inside
 * the shared RuleConfig. The set methods store each value in the base class maps under the module
 * name, so repeated calls overwrite and the last value wins. build() first runs the base module
 * check, then validates the stored combination and writes one rule per API, or a single
 * module-wide rule when no API is given. Validation happens only in build(), so the setters never
 * throw.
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
 * Api级别规则建造器
 */
class ApiRuleBuilder(ruleConfig: RuleConfig, module: String, apis: Set<String>) :
    RuleBuilder(ruleConfig, module, apis) {

    /**
     * A general rule must have been set for the module. A cache time is rejected when paired with
     * any of the five listed general rules and accepted with every other value. The error detail
     * joins the rule name, module and API set with no separator.
     */
    private fun checkApiRule() {
        if (!generalRules.containsKey(module)) {
            throw UpdateRuleException(UpdateRuleFailType.EMPTY_API_RULE)
        }
        if (cacheTimes.containsKey(module)) {
            when (generalRules[module]) {
                GeneralRule.BACK_BAN_AND_FRONT_BAN,
                GeneralRule.BACK_BAN_AND_FRONT_NORMAL,
                GeneralRule.BACK_CACHE_ONLY_AND_FRONT_NORMAL,
                GeneralRule.BACK_CACHE_ONLY_AND_FRONT_CACHE_ONLY,
                GeneralRule.BACK_NORMAL_AND_FRONT_NORMAL ->
                    throw UpdateRuleException(
                        UpdateRuleFailType.CACHE_TIME_ONLY_USE_IN_CACHE_OR_STORAGE_RULE,
                        "${generalRules[module]!!.name}$module$apis"
                    )

                else -> {}
            }
        }
    }

    private fun addApiRules() {
        checkApiRule()
        // With no APIs the rule is stored with empty API and page, so its key is the module name
        // alone. For example, module "m" with APIs {"a","b"} instead gives the keys "ma" and "mb",
        // each carrying the same module-level settings.
        if (apis.isEmpty()) {
            addRule(
                ConfigRule(
                    module,
                    "",
                    "",
                    generalRules[module],
                    highFrequencies[module],
                    silences[module],
                    cacheTimes[module]
                )
            )
        } else {
            for (api in apis) {
                addRule(
                    ConfigRule(
                        module,
                        api,
                        "",
                        generalRules[module],
                        highFrequencies[module],
                        silences[module],
                        cacheTimes[module]
                    )
                )
            }
        }
    }

    override fun build(): RuleConfig {
        super.build()
        addApiRules()
        return ruleConfig
    }

    /**
     * Returns this so the setters can be chained before build().
     */
    fun setGeneralRule(value: GeneralRule): ApiRuleBuilder {
        generalRules[module] = value
        return this
    }

    fun setHighFrequency(value: HighFrequency): ApiRuleBuilder {
        highFrequencies[module] = value
        return this
    }

    fun setSilence(value: Silence): ApiRuleBuilder {
        silences[module] = value
        return this
    }

    fun setCacheTime(value: CacheTime): ApiRuleBuilder {
        cacheTimes[module] = value
        return this
    }
}
