package com.tencent.qqlive.modules.baseinjector.proxy;

import com.google.gson.Gson;

/**
 * JSON through Gson, used until the app hands in its own parser.
 */
public class DefaultJsonParser implements JsonParser {
    private final Gson gson = new Gson();

    @Override
    public String toJson(Object object) {
        return gson.toJson(object);
    }

    @Override
    public <T> T fromJson(String json, Class<T> clz) {
        return gson.fromJson(json, clz);
    }
}
