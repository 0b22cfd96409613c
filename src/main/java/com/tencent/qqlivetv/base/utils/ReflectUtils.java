package com.tencent.qqlivetv.base.utils;

import java.lang.reflect.Field;

public class ReflectUtils {
    /** The value of a declared field of obj or of one of its superclasses; null when absent. */
    public static Object getField(Object obj, String name) {
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(obj);
            } catch (NoSuchFieldException e) {
                // look further up
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
