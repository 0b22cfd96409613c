/*
 * Process-wide registry mapping method names to ProviderMethod handlers, used by both provider
 * entry points. Registration and lookup share one lock, but a handler's invoke runs outside the
 * lock, so slow handlers do not block other lookups.
 */
package com.tencent.smartscreen.video.provider;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * 收口provider分发能力
 */
public class ProviderMethodManager {
    /**
     * Guarded by this object's monitor for every read and write.
     */
    private final HashMap<String, ProviderMethod> handlers = new HashMap<>();

    public static ProviderMethodManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void register(ProviderMethod method) {
        // Null handlers and handlers with an empty name are dropped without notice.
        if (method == null || TextUtils.isEmpty(method.getName())) {
            return;
        }
        synchronized (this) {
            // The first registration wins; a later handler with the same name is ignored, not
            // swapped in.
            if (handlers.containsKey(method.getName())) {
                return;
            }
            handlers.put(method.getName(), method);
        }
    }

    public Bundle dispatch(String method, String selection, Bundle extras) {
        ProviderMethod tempMethod;
        synchronized (this) {
            tempMethod = handlers.get(method);
        }
        if (tempMethod == null) {
            // An unknown method name returns null, which callers treat as "no result".
            return null;
        }
        return tempMethod.invoke(selection, extras);
    }

    /**
     * Holder class, so the instance is created lazily on the first getInstance call.
     */
    private static final class SingletonHolder {
        private static final ProviderMethodManager INSTANCE = new ProviderMethodManager();
    }

    private ProviderMethodManager(){}
}
