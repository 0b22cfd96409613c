/*
 * Loads a class by name, creates an instance through its no-argument constructor and calls a
 * public method on that instance, logging and returning null on the listed reflection failures.
 */
package com.huawei.hms.videokit.hdrability.util;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射调用工具类
 */
public final class ReflectionUtil {

    private static final String TAG = "ReflectionUtil";

    /**
     * 反射调用某个类的某个方法并,返回执行结果
     *
     * @param className  类名
     * @param methodName 方法名
     * @param types      被调用方法的参数列表
     * @param objects    方法参数
     * @return 执行结果
     */
    public static Object invoke(String className, String methodName, Class<?>[] types, Object... objects) {
        // An empty className passes this check and then fails in Class.forName, which the
        // ClassNotFoundException branch catches.
        if (className == null || TextUtils.isEmpty(methodName)) {
            Log.w(TAG, "invoke param className or methodName can not be null!");
            return null;
        }

        try {
            Class<?> aClass = Class.forName(className);
            // getMethod finds only public methods, including inherited ones, whose parameter types
            // exactly match types.
            Method method = aClass.getMethod(methodName, types);
            // A fresh instance is created on every call, even when the target method is static, so
            // the class needs an accessible no-argument constructor.
            Object instance = aClass.newInstance();
            // A null return is the same for a void method, a method that returned null, and a
            // caught failure.
            return method.invoke(instance, objects);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "NoSuchMethodException");
        } catch (InstantiationException e) {
            Log.e(TAG, "InstantiationException");
        } catch (IllegalAccessException e) {
            Log.e(TAG, "IllegalAccessException");
        } catch (InvocationTargetException e) {
            // Exceptions thrown inside the target method arrive here wrapped, and only the
            // exception type is logged.
            Log.e(TAG, "InvocationTargetException");
        }
        return null;
    }
}
