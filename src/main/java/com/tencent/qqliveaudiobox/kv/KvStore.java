/*
 * Static front end over one replaceable KvStorage. Primitive and string calls go straight to the
 * storage. Object values are JSON strings converted by the parser from KvProxyHolder, and async
 * reads run on its task executor.
 */
package com.tencent.qqliveaudiobox.kv;

public class KvStore {

    /**
     * Stays a NoopKvStorage until init receives a non-null storage, so reads made before then get
     * that class's fixed values.
     */
    private static KvStorage storage = new NoopKvStorage();

    /**
     * A null argument keeps the current storage. The new storage is assigned first and then has
     * init called on it.
     */
    public static void init(KvStorage storage) {
        if (storage != null) {
            KvStore.storage = storage;
            storage.init();
        }
    }

    public static boolean contains(String key) {
        return storage.contains(key);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return storage.getBoolean(key, defaultValue);
    }

    public static double getDouble(String key, double defaultValue) {
        return storage.getDouble(key, defaultValue);
    }

    public static float getFloat(String key, float defaultValue) {
        return storage.getFloat(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return storage.getInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return storage.getLong(key, defaultValue);
    }

    public static <T> T getObject(String key, Class<T> clazz) {
        // Reads with a null default, so for a missing key the parser decides what comes back.
        String jsonStr = storage.getString(key, null);
        return KvProxyHolder.getJsonParser().fromJson(jsonStr, clazz);
    }

    /**
     * Runs getObject on the KvProxyHolder task executor, and the callback fires on whatever thread
     * that executor uses. A null callback still performs the read but discards the result.
     */
    public static <T> void getAsync(final String key, final Class<T> clazz, final ResultCallback<T> callback) {
        KvProxyHolder.getTaskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                T result = getObject(key, clazz);
                if(callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    public static String getString(String key, String defaultValue) {
        return storage.getString(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        storage.put(key, value);
    }

    public static void putLong(String key, long value) {
        storage.put(key, value);
    }

    public static void putString(String key, String value) {
        storage.put(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        storage.putBoolean(key, value);
    }

    /**
     * Serializes with the current parser, then stores the JSON string through the String overload
     * of put.
     */
    public static void putObject(String key, Object object) {
        String jsonStr = KvProxyHolder.getJsonParser().toJson(object);
        storage.put(key, jsonStr);
    }

    public interface ResultCallback<T> {
        void onResult(T result);
    }

}
