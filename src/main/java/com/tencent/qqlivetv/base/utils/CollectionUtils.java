/*
 * Null-safe emptiness checks: a null list or map counts as empty, as does one with no elements or
 * entries.
 */
package com.tencent.qqlivetv.base.utils;

import java.util.List;
import java.util.Map;

public class CollectionUtils {
    public static boolean isListEmpty(List<?> list) {
        if (list == null || list.isEmpty()) return true;
        return false;
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        if (map == null || map.isEmpty()) return true;
        return false;
    }


}
