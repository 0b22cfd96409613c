/*
 * Stand-in for the car vendor's voice SDK proxy (com.vendor.voice.VendorVoiceSDKProxy), which the app
 * loads by reflection in VoiceProxyDelegate. On a head unit it hands the pages' voice scenes to the
 * vendor's assistant; here it keeps them in memory, so the scenes a page registered can be read back.
 */
package com.vendor.voice;

import android.app.Application;

import com.tencent.qqliveaudiobox.proxy.ProxyMarker;
import com.tencent.qqliveaudiobox.proxy.ProxyService;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class VendorVoiceSDKProxy implements ProxyService<Object> {
    private final Map<String, String> values = new LinkedHashMap<>();
    private final Map<String, JSONArray> arrays = new HashMap<>();

    @Override
    public void init(Application app) {
    }

    @Override
    public synchronized void putCache(String text, String sceneDirective) {
        values.put(text, sceneDirective);
    }

    @Override
    public synchronized void putValue(String key, String value) {
        values.put(key, value);
    }

    @Override
    public synchronized void removeValue(String key) {
        values.remove(key);
        arrays.remove(key);
    }

    @Override
    public void getValue(String key) {
    }

    @Override
    public synchronized HashMap<String, String> getAll() {
        return new HashMap<>(values);
    }

    @Override
    public void setData(Object o) {
    }

    @Override
    public synchronized JSONArray mergeArray(String route, JSONArray info) {
        JSONArray merged = arrays.containsKey(route) ? arrays.get(route) : new JSONArray();
        for (int i = 0; info != null && i < info.length(); i++) {
            merged.put(info.opt(i));
        }
        arrays.put(route, merged);
        return merged;
    }

    @Override
    public void bind(Object caller, ProxyMarker marker) {
    }

    @Override
    public synchronized void release() {
        values.clear();
        arrays.clear();
    }
}
