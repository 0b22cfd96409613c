/*
 * Contract for sending named events with string key-value parameters, optionally under a category.
 */
package com.tencent.qqlivetv.base.stat;

import java.util.Map;

public interface StatReporter {
    /**
     * 普通事件的上报接口
     */
    public void reportEvent(String eventName, Map<String, String> param);

    /**
     * 带分类的事件上报接口
     */
    public void reportEventWithCategory(String eventName, String category, Map<String, String> param);
}
