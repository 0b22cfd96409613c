/*
 * Reporting gate that hands the rule's scene and strategy, with the module and API name, to
 * SampleHelper.shouldSample and returns its verdict.
 */
package com.tencent.qmethod.monitor.report.sample.controller

import com.tencent.qmethod.monitor.report.SampleHelper
import com.tencent.qmethod.pandoraex.api.Rule

/**
 * QuestionReportController
 * 受问题模块控制上报得决策类
 */
class QuestionReportController : ReportController() {

    companion object {
        private const val TAG = "QuestionReportController"
    }

    override fun getControllerName(): String {
        return TAG
    }

    /**
     * 根据不同情况决定是否上报，各个决策类自行实现逻辑
     */
    override fun shouldReport(module: String, apiName: String, rule: Rule): Boolean {
        // The argument order differs from this method's own: scene comes first and strategy last.
        return SampleHelper.shouldSample(rule.scene, module, apiName, rule.strategy)
    }
}
