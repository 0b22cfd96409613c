// Stand-in for the AdCore SDK's remote config (outside code, not served): a store of
// "/root/controller/*" and "/root/server/*" values; a key that no config set gives the caller's
// default.
package com.tencent.adcore.common.configservice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConfigService {

    public interface UpdateCallback {
        void onUpdateError(String configUrl, int errorType);

        void onUnknownError(Throwable t, String message);
    }

    public interface ErrorListener {
        void onError(String key, int error);

        void onException(Throwable throwable, String message);
    }

    private final Map<String, String> values = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<ConfigObserver> observers = new CopyOnWriteArrayList<>();

    /** Sets config values (key to text) and tells the observers. */
    public void update(Map<String, String> newValues) {
        values.putAll(newValues);
        for (ConfigObserver observer : observers) {
            observer.onConfigChanged();
        }
    }

    public void registerObserver(ConfigObserver observer) {
        observers.addIfAbsent(observer);
    }

    public String getString(String key, String def) {
        String v = values.get(key);
        return v == null ? def : v;
    }

    public int getInt(String key, int def) {
        try {
            return Integer.parseInt(values.get(key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public long getLong(String key, long def) {
        try {
            return Long.parseLong(values.get(key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public double getDouble(String key, double def) {
        try {
            return Double.parseDouble(values.get(key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public boolean getBoolean(String key, boolean def) {
        String v = values.get(key);
        if (v == null) {
            return def;
        }
        return "1".equals(v.trim()) || "true".equalsIgnoreCase(v.trim());
    }
}
