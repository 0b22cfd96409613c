/*
 * Keeps observers of stored keys in a static map and, when a sync is scheduled, reads each watched
 * key back from KvStore and notifies that key's observers. The type used to read a key comes from
 * the generic argument of the observer at index 0 of that key's snapshot. The read and the
 * notifications run later, on the task executor from KvProxyHolder.
 */
package com.tencent.qqliveaudiobox.kv.observer;

import com.tencent.qqlive.modules.baseinjector.struct.ObserverList;
import com.tencent.qqlive.modules.baseinjector.struct.ObserverMap;
import com.tencent.qqlive.modules.baseinjector.thread.NamedRunnable;
import com.tencent.qqliveaudiobox.kv.KvProxyHolder;
import com.tencent.qqliveaudiobox.kv.KvStore;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class KvObserver {

    /**
     * Maps each key to its observer list; it is static, so one instance is shared across the
     * process and every sync reads it.
     */
    private static ObserverMap<String, ObserverEntry, ValueObserver> cache =
            new ObserverMap<String, ObserverEntry, ValueObserver>() {

            };

    private static class ObserverEntry extends ObserverList<ValueObserver> {

        private Object value;

        /**
         * Walks the snapshot from last to first. onBeforeChange fires when the new value is a
         * different reference from the stored one, so two equal boxed numbers that are distinct
         * objects still trigger it, and a null value gets only that call. A non-null value then
         * goes to onSameValue if it equals the observer's own value, or to onChanged if it does
         * not.
         */
        public void updateValue(Object value) {
            List<ValueObserver> list = snapshot();
            for (int i = list.size() - 1; i >= 0; i--) {
                ValueObserver observer = list.get(i);
                if (observer != null) {
                    if (value != this.value) {
                        observer.onBeforeChange(value);
                    }
                    if (value != null) {
                        if (value.equals(observer.getValue())) {
                            observer.onSameValue(value);
                        } else {
                            observer.onChanged(value);
                        }
                    }
                }
            }
            // Saved after the loop, so each observer's reference check compares against the
            // previous value.
            this.value = value;
        }
    }

    /**
     * Picks the getter by boxed type, with false, 0 or an empty string as the default; a null type
     * or any other type gives null.
     */
    private static Object convertValue(String key, Class type) {
        Object vv = null;
        if (type == Boolean.class) {
            vv = KvStore.getBoolean(key, false);
        } else if (type == Integer.class) {
            vv = KvStore.getInt(key, 0);
        } else if (type == Long.class) {
            vv = KvStore.getLong(key, 0);
        } else if (type == Float.class) {
            vv = KvStore.getFloat(key, 0f);
        } else if (type == Double.class) {
            vv = KvStore.getDouble(key, 0d);
        } else if (type == String.class) {
            vv = KvStore.getString(key, "");
        }
        return vv;
    }

    public static class ValueObserver<T> {

        private T value;
        private Class<T> type;

        @SuppressWarnings("unchecked")
        public ValueObserver() {
            // Only a subclass such as new ValueObserver<Integer>() {} gets a type here. A plain
            // instance, or one whose argument is not a Class, leaves type null, and convertValue
            // then reads null.
            Type superType = getClass().getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    this.type = (Class<T>) arg;
                }
            }
        }

        private T getValue() {
            return this.value;
        }

        private Class<T> getType() {
            return this.type;
        }

        public void onSameValue(T value) {

        }

        public void onChanged(T value) {

        }

        public void onBeforeChange(T value) {

        }

    }

    public static void scheduleSync(long timeout) {
        // Skips keys absent from KvStore, null entries and empty lists. It then reads each
        // remaining key once, using the type of the observer at index 0, and passes the result to
        // updateValue.
        KvProxyHolder.getTaskExecutor().postDelayed(new NamedRunnable(KvObserver.class.getCanonicalName()) {
            @Override
            public void execute() {
                if (cache.getLists().size() <= 0) {
                    return;
                }
                Set<Map.Entry<String, ObserverEntry>> entries = cache.getLists().entrySet();
                for (Map.Entry<String, ObserverEntry> entry : entries) {
                    String key = entry.getKey();
                    ObserverEntry observerEntry = entry.getValue();
                    if (!KvStore.contains(key)) {
                        continue;
                    }
                    if (observerEntry == null) {
                        continue;
                    }
                    List<ValueObserver> lst = observerEntry.snapshot();
                    if (lst.isEmpty()) {
                        continue;
                    }
                    ValueObserver observer = lst.get(0);
                    if (observer != null) {
                        observerEntry.updateValue(convertValue(key, observer.getType()));
                    }
                }
            }
        }, timeout);
    }
}
