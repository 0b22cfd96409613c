package com.lanvenex.tvagent.util.report;

import java.util.HashMap;
import java.util.Map;

/**
 * Report parameters as strings: each value's text, null values as "" (or as nullValue when given).
 */
public class ReportParamUtils {
    public static Map<String, String> formatParams(Map<?, ?> params, String nullValue) {
        Map<String, String> out = new HashMap<>();
        if (params == null) {
            return out;
        }
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            Object value = entry.getValue();
            out.put(String.valueOf(entry.getKey()), value == null ? (nullValue == null ? "" : nullValue) : String.valueOf(value));
        }
        return out;
    }
}
