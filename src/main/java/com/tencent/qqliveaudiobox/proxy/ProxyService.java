package com.tencent.qqliveaudiobox.proxy;

import android.app.Application;

import org.json.JSONArray;

import java.util.HashMap;

/** The voice service that pages hand their views and scene values to. */
public interface ProxyService<T> {
    void putCache(String text, String sceneDirective);

    void init(Application app);

    void putValue(String key, String value);

    void removeValue(String key);

    void getValue(String key);

    HashMap<String, String> getAll();

    void setData(T o);

    JSONArray mergeArray(String route, JSONArray info);

    void bind(T caller, ProxyMarker marker);

    void release();
}
