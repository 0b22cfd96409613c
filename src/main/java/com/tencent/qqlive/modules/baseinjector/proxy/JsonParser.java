package com.tencent.qqlive.modules.baseinjector.proxy;

/**
 * Turns objects into JSON text and back, for stores that keep objects as strings.
 */
public interface JsonParser {
    String toJson(Object object);

    <T> T fromJson(String json, Class<T> clz);
}
