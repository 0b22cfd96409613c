// Stand-in for the DT report SDK (com.tencent.qqlive.module.videoreport), which is not served: the base of the app's dynamic public parameters; the stand-in fills a report's parameters through it.
package com.tencent.qqlive.module.videoreport;

import java.util.Map;

public abstract class DefaultEventDynamicParams {
    public void setNonRealtimePublicDynamicParams(Map<String, Object> map) {
    }

    public void setRealtimePublicDynamicParams(Map<String, Object> map) {
    }
}
