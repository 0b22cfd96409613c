// Stand-in for the DT report SDK (com.tencent.qqlive.module.videoreport), which is not served: which element exposures are reported.
package com.tencent.qqlive.module.videoreport.constants;

public enum ExposurePolicy {
    REPORT_NONE, REPORT_ALL
}
