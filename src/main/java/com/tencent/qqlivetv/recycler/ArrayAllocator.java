package com.tencent.qqlivetv.recycler;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps released arrays by component type and hands them out again. get() takes any kept array at
 * least as long as asked, getExact() only one of that exact length; a new array is made when none
 * fits.
 */
public class ArrayAllocator {
    private final Map<Class<?>, List<Object>> arrays = new HashMap<>();

    public synchronized <T> T get(int size, Class<T> arrayClass) {
        return take(size, arrayClass, false);
    }

    public synchronized <T> T getExact(int size, Class<T> arrayClass) {
        return take(size, arrayClass, true);
    }

    public synchronized <T> void putArray(T array, Class<T> arrayClass) {
        put(array);
    }

    public synchronized <T> void put(T array) {
        if (array == null || !array.getClass().isArray()) {
            return;
        }
        List<Object> kept = arrays.get(array.getClass());
        if (kept == null) {
            kept = new ArrayList<>();
            arrays.put(array.getClass(), kept);
        }
        kept.add(array);
    }

    public synchronized void clearMemory() {
        arrays.clear();
    }

    /**
     * From TRIM_MEMORY_BACKGROUND (40) on, everything kept is let go; below it, half of each list.
     */
    public synchronized void trimMemory(int level) {
        if (level >= 40) {
            clearMemory();
            return;
        }
        for (List<Object> kept : arrays.values()) {
            kept.subList(0, kept.size() / 2).clear();
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T take(int size, Class<T> arrayClass, boolean exact) {
        List<Object> kept = arrays.get(arrayClass);
        if (kept != null) {
            for (Iterator<Object> it = kept.iterator(); it.hasNext(); ) {
                Object array = it.next();
                int length = Array.getLength(array);
                if (exact ? length == size : length >= size) {
                    it.remove();
                    return (T) array;
                }
            }
        }
        return (T) Array.newInstance(arrayClass.getComponentType(), size);
    }
}
