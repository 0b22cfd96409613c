/*
 * Reads a possibly private static field by name through reflection; any failure prints the stack
 * trace and returns null.
 */
package com.tencent.qqlive.utils;

import java.lang.reflect.Field;

public class ReflectUtils {
    public static Object getStaticField(Class<?> clazz, String fieldName) {

        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
