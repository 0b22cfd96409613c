/*
 * Reads fields and calls static methods by reflection, making private members accessible first.
 * The non-throwing variants catch every exception, print it only when debug output is on, and
 * return null, so null means either a failed lookup or a genuine null value.
 */
package com.lanvenex.aiagent.base.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtils {

    private static final boolean debug = DebugConfig.debugEnabled;

    public static Object getFieldValue(Object obj, String fieldName) {
        try {
            // getDeclaredField looks only at the runtime class itself, not its superclasses, so
            // the field must be declared on obj's exact class; a null obj also ends in the catch
            // and returns null.
            Field field = obj.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(obj);
        } catch (Exception e) {
            if (debug) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static Object getStaticFieldValue(Class clazz, String fieldName) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            // For a static field the instance argument is ignored, so passing the class is
            // harmless.
            return field.get(clazz);
        } catch (Exception e) {
            if (debug) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static Object invokeStaticMethodSafe(Class<?> receiver,
            String method, Class<?>[] argsType, Object[] args) {
        try {
            return ReflectUtils.invokeStaticMethod(receiver, method, argsType, args);
        } catch (Exception e) {
            if (debug) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static Object invokeStaticMethod(Class<?> receiver,
            String method, Class<?>[] argsType, Object[] args)
            throws NoSuchMethodException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException {
        Method mtHookString = receiver.getDeclaredMethod(method, argsType);
        mtHookString.setAccessible(true);
        return mtHookString.invoke(null, args);
    }

    public static <T> T newInstance(String className) {
        try {
            Class<?> clazz = Class.forName(className);
            // Needs an accessible no-argument constructor; the cast to T is unchecked, so a
            // mismatched type fails at the caller's assignment instead of here.
            return (T) clazz.newInstance();
        } catch (Exception e) {
            if (debug) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
