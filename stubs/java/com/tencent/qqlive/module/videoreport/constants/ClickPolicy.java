// Stand-in for the DT report SDK (com.tencent.qqlive.module.videoreport), which is not served: which element clicks are reported.
package com.tencent.qqlive.module.videoreport.constants;

public enum ClickPolicy {
    REPORT_NONE, REPORT_ALL
}
