/*
 * Reporting gate whose verdict comes from ApiInvokeSample.isApiSampled applied to the API name
 * alone.
 */
package com.tencent.qmethod.monitor.report.sample.controller

import com.tencent.qmethod.monitor.report.api.ApiInvokeSample
import com.tencent.qmethod.pandoraex.api.Rule

class ApiInvokeReportController : ReportController() {

    companion object {
        private const val TAG = "APIInvokeReportController"
    }

    override fun getControllerName(): String {
        return TAG
    }

    override fun shouldReport(module: String, apiName: String, rule: Rule): Boolean {
        // Module and rule are ignored, so one API name gets the same answer in every module.
        return ApiInvokeSample.isApiSampled(apiName)
    }
}
