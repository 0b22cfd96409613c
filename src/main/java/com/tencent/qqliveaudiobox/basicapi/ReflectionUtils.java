/*
 * Calls a method by name and exact parameter types through reflection, searching the object's
 * class and then each superclass, so both private and inherited declared methods are found.
 * invokeMethod returns null when the owner or name is missing, when no match exists or when the
 * call fails, and also when the method itself returns null or is void.
 */
package com.tencent.qqliveaudiobox.basicapi;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.qqlive.modules.baseinjector.AppContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * @Description 反射工具类
 */
public class ReflectionUtils {
    private static final String TAG = "n";
    /**
     * Read once when the class loads, so a later change to AppContext's debug flag does not affect
     * logging here.
     */
    private static boolean DEBUG = AppContext.isDebug();

    /**
     * 根据Method名获取Class中对应该Method的Method对象.
     * 循环Class和其父类查询.
     *
     * @param owner          要查询的对象
     * @param methodName     要查询Method的名字
     * @param parameterTypes 要查询Method的参数类型
     * @return Method对象
     */
    private static Method findDeclaredMethod(Object owner, String methodName, Class<?>[] parameterTypes) {
        Class clazz = owner.getClass();
        Method method = null;
        do {
            try {
                method = clazz.getDeclaredMethod(methodName, parameterTypes);
                if (DEBUG) {
                    Log.d(TAG, "find method: " + method.toGenericString());
                }
            } catch (NoSuchMethodException e) {
                // A miss on each class prints a stack trace before the search moves up to the
                // superclass.
                e.printStackTrace();
            }
            if (method != null) {
                break;
            }
            clazz = clazz.getSuperclass();

        } while (clazz != null);
        return method;
    }

    /**
     * 调用Method
     * 根据方法名获得Method对象,并设置isAccessible为true之后调用invoke方法.
     * 如果没有对应Method则返回null作为invoke返回值.
     *
     * @param owner          该方法对应的类的对象
     * @param methodName     方法的名字
     * @param parameterTypes 该方法的参数类型,必须与方法中定义的顺序一致
     * @param args           传入的参数列表
     * @return 调用该Method.invoke()的返回值
     */
    public static Object invokeMethod(Object owner, String methodName, Class<?>[] parameterTypes, Object[] args) {
        if (owner == null || TextUtils.isEmpty(methodName)) {
            return null;
        }

        Method method = findDeclaredMethod(owner, methodName, parameterTypes);

        if (method != null) {
            // Lifts access checks so that private methods can be called.
            method.setAccessible(true);
            try {
                // Exceptions thrown by the target arrive wrapped as InvocationTargetException and,
                // like a wrong argument count or type, are printed rather than rethrown.
                return method.invoke(owner, args);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
