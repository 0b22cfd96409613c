/*
 * Template for one guid storage place: load reads the raw string and parses it, and store asks
 * isSameGuid first, then calls saveSame or saveNew. Both methods lock the layer instance.
 */
package com.tencent.qqlivetv.base.tvid.tvguid;

public abstract class CacheLayer<T> implements Named<T> {
    protected abstract String readString();

    protected abstract boolean isSameGuid(T guidInfo);

    protected abstract void saveSame(T guidInfo);

    protected abstract void saveNew(T guidInfo);

    protected abstract T parseGuid(String eGuid, CacheLayer<T> cacheLayer);

    public synchronized T load() {
        String eGuid = readString();
        return parseGuid(eGuid, this);
    }

    public synchronized void store(T info) {
        // A null record is dropped here, so the subclass hooks never get null from store.
        if (info == null) {
            return;
        }
        // A layer that already holds the same guid only gets its extra fields refreshed
        if (isSameGuid(info)) {
            saveSame(info);
        } else {
            saveNew(info);
        }
    }
}
