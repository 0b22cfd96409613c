/*
 * Reporting gate whose verdict is CanaryHelper.isCanaryEnabled, reported under the name
 * CanaryReportController.
 */
package com.tencent.qmethod.monitor.report.sample.controller

import com.tencent.qmethod.canary.CanaryHelper
import com.tencent.qmethod.pandoraex.api.Rule

/**
 * canary决策类
 */
class CanaryReportController : ReportController() {

    companion object {
        private const val TAG = "CanaryReportController"
    }

    override fun getControllerName(): String {
        return TAG
    }

    override fun shouldReport(module: String, apiName: String, rule: Rule): Boolean {
        // All three arguments are ignored, so every call gets one global answer.
        return CanaryHelper.isCanaryEnabled()
    }

}
