// Stand-in for the DT report SDK (com.tencent.qqlive.module.videoreport), which is not served: the reporter the app hands in; the stand-in passes each custom event to it.
package com.tencent.qqlive.module.videoreport.dtreport.api;

import java.util.Map;

public interface IDTReport {
    boolean dtEvent(Object target, String eventKey, Map<String, String> params, boolean immediate);

    boolean dtEvent(Object target, String eventKey, Map<String, String> params, boolean immediate, String appKey);
}
