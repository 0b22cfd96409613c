/*
 * Appends a JSON object to the JSONArray that ReportCenter keeps under a given key in arrayMap. If
 * the key has no array yet, it creates one and stores it first, all while holding arrayMapLock.
 */
package com.tencent.tads.report;

import org.json.JSONArray;
import org.json.JSONObject;

// 将 value 追加到 key 对应的数组中，数组不存在时先创建
class AppendToArrayRunnable implements Runnable {
    final ReportCenter reporter;
    final String key;
    final JSONObject value;

    AppendToArrayRunnable(final ReportCenter reporter, final String key, final JSONObject value) {
        this.reporter = reporter;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        JSONArray array;
        // Lookup, creation and append share one lock, so two runnables for the same new key cannot
        // each create an array and lose a value.
        synchronized (reporter.arrayMapLock) {
            array = (JSONArray) reporter.arrayMap.get(key);
            if (array == null) {
                array = new JSONArray();
                reporter.arrayMap.put(key, array);
            }
            array.put(value);
        }
    }
}
