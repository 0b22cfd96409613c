package com.tencent.qqliveaudiobox.voice.voicesdk;

import android.app.Application;

import com.lanvenex.aiagent.base.utils.ReflectUtils;
import com.tencent.qqliveaudiobox.proxy.ProxyMarker;
import com.tencent.qqliveaudiobox.proxy.ProxyService;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * Forwards every call to a proxy created by reflection. When that proxy is null, calls do nothing
 * and getters return empty results.
 */
public class VoiceProxyDelegate<T> implements ProxyService<T> {

    private static volatile VoiceProxyDelegate instance;
    private final ProxyService delegate;

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static VoiceProxyDelegate getInstance() {
        if (instance == null) {
            synchronized (VoiceProxyDelegate.class) {
                if (instance == null) {
                    instance = new VoiceProxyDelegate();
                }
            }
        }
        return instance;
    }

    public VoiceProxyDelegate() {
        // Null when ReflectUtils cannot create the class; all methods below check for that.
        delegate = (ProxyService) ReflectUtils.newInstance2("com.vendor.voice.VendorVoiceSDKProxy");
    }

    @Override
    public void putCache(String text, String sceneDirective) {
        if (delegate != null) {
            delegate.putCache(text, sceneDirective);
        }
    }
    @Override
    public void init(Application app) {
        if (delegate != null) {
            delegate.init(app);
        }
    }

    @Override
    public void putValue(String key, String value) {
        if (delegate != null) {
            delegate.putValue(key, value);
        }
    }
    @Override
    public void removeValue(String key) {
        if (delegate != null) {
            delegate.removeValue(key);
        }
    }
    @Override
    public void getValue(String key) {
        if (delegate != null) {
            delegate.getValue(key);
        }
    }
    @Override
    public HashMap<String, String> getAll() {
        if (delegate != null) {
            return delegate.getAll();
        }
        // A fresh map each time, so callers may modify it.
        return new HashMap<>();
    }
    @Override
    public void setData(T o) {
        if (delegate != null) {
            delegate.setData(o);
        }
    }
    @Override
    public JSONArray mergeArray(String route, JSONArray info) {
        if (delegate !=  null) {
            return delegate.mergeArray(route, info);
        }
        // A fresh empty array, not the input, when there is no delegate.
        return new JSONArray();
    }

    @Override
    public void bind(T caller, ProxyMarker marker) {
        if (delegate != null) {
            delegate.bind(caller, marker);
        }
    }
    @Override
    public void release() {
        if (delegate != null) {
            delegate.release();
        }
    }

}
