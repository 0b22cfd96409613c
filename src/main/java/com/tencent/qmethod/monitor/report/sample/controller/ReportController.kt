/*
 * Base for reporting gates: subclasses supply a name and a shouldReport verdict, and the base
 * holds a token list and builds lookup keys.
 */
package com.tencent.qmethod.monitor.report.sample.controller

import com.tencent.qmethod.pandoraex.api.Rule
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 控制是否上报得决策类
 */
abstract class ReportController {

    private val tokens = CopyOnWriteArrayList<String>()

    /**
     * 添加token
     */
    fun addToken(token: String) {
        tokens.add(token)
    }

    /**
     * 清除token
     */
    fun removeToken(token: String): Boolean {
        return tokens.remove(token)
    }

    abstract fun getControllerName(): String

    /**
     * 根据不同情况决定是否上报，各个决策类自行实现逻辑
     */
    abstract fun shouldReport(module: String, apiName: String, rule: Rule): Boolean

    fun buildKey(module: String, apiName: String, rule: Rule): String {
        // Parts are joined without separators, so module "ab" with API "c" and module "a" with API
        // "bc" give the same key.
        return module + apiName + rule.scene + rule.strategy
    }
}
