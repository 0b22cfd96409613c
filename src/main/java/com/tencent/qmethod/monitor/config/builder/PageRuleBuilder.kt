/*
 * Builds page-level rules for one module. addPages records page names in insertion order and
 * stores each given setting in the base maps under the page name rather than the module. build()
 * checks the module, requires at least one page, and then writes one ConfigRule for every API and
 * page pair, using an empty API when the API set is empty. Settings are looked up per page, so
 * every API of the module gets the same values for a given page.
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
 * Api - Page 级别规则建造器
 */
class PageRuleBuilder(ruleConfig: RuleConfig, module: String, apis: Set<String>) :
    RuleBuilder(ruleConfig, module, apis) {

    private fun checkPages() {
        if (pages.isEmpty()) throw UpdateRuleException(UpdateRuleFailType.EMPTY_PAGE)
    }

    private fun addPageRules() {
        if (apis.isEmpty()) {
            addRulesForApi("")
        } else {
            for (api in apis) {
                addRulesForApi(api)
            }
        }
    }

    /**
     * For example, API "a" with pages "p1" and "p2" adds the keys "map1" and "map2". A page with
     * no stored setting passes null, which addRule may fill from a rule already stored under the
     * same key.
     */
    private fun addRulesForApi(api: String) {
        for (page in pages) {
            addRule(
                ConfigRule(
                    module,
                    api,
                    page,
                    generalRules[page],
                    highFrequencies[page],
                    silences[page],
                    cacheTimes[page]
                )
            )
        }
    }

    override fun build(): RuleConfig {
        super.build()
        checkPages()
        addPageRules()
        return ruleConfig
    }

    fun addPages(
        generalRule: GeneralRule?,
        highFrequency: HighFrequency?,
        silence: Silence?,
        pages: Array<String>,
        cacheTime: CacheTime?
    ): PageRuleBuilder {
        // A repeated page, whether from an earlier call or within this array, throws on reaching
        // it. The earlier pages of the same call have already been recorded with their settings by
        // then.
        if (pages.isEmpty()) throw UpdateRuleException(UpdateRuleFailType.EMPTY_PAGE)
        for (page in pages) {
            if (this.pages.contains(page)) {
                throw UpdateRuleException(UpdateRuleFailType.REPEAT_PAGE, page)
            }
            this.pages.add(page)
            if (generalRule != null) {
                generalRules[page] = generalRule
            }
            if (highFrequency != null) {
                highFrequencies[page] = highFrequency
            }
            if (silence != null) {
                silences[page] = silence
            }
            if (cacheTime != null) {
                cacheTimes[page] = cacheTime
            }
        }
        return this
    }
}
