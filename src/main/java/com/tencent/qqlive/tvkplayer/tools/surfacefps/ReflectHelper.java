/*
 * Looks up constructors, fields and methods by name through Class's own getDeclared* methods,
 * which the static block fetches once by reflection and each helper then invokes reflectively.
 * Every helper catches any Throwable, logs it and returns null, so callers must null-check the
 * result. If the static lookup failed, the Method fields stay null, and each helper then ends in
 * that same logged null return.
 */
package com.tencent.qqlive.tvkplayer.tools.surfacefps;

import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectHelper {
  private static String TAG = "MetaReflectUtil";

  public static Method getDeclaredConstructorMethod;
  public static Method getDeclaredMethodMethod;
  public static Method getDeclaredFieldMethod;

  static {
    try {
      getDeclaredConstructorMethod = Class.class.getDeclaredMethod("getDeclaredConstructor", new Class[]{Class[].class});
      getDeclaredMethodMethod = Class.class.getDeclaredMethod("getDeclaredMethod", new Class[]{String.class, Class[].class});
      getDeclaredFieldMethod = Class.class.getDeclaredMethod("getDeclaredField", new Class[]{String.class});
    } catch (Throwable e){
        TVKLogger.error(TAG, e, "MetaReflectUtil init error");
    }
  }


  /**
   * A null or empty objects array calls the constructor with no arguments; otherwise the array is
   * spread as the constructor's arguments.
   */
  public static Object newInstance(Class clazz, Class[] types, Object[] objects){
    try {
      Constructor constructor = getDeclaredConstructor(clazz, types);
      if (constructor != null) {
       if (objects == null || objects.length == 0) {
         return constructor.newInstance();
       } else {
         return constructor.newInstance(objects);
       }
      }
    } catch (Throwable e){
      TVKLogger.error(TAG, e, "newInstance error : " + clazz);
    }
    return null;
  }

  public static Constructor getDeclaredConstructor(Class clazz, Class[] types){
    Constructor constructor;
    try {
      if (types.length == 0) {
        // types is wrapped in an Object[] so invoke passes it as the single Class[] argument
        // instead of spreading it. Only a constructor with no parameters is made accessible here;
        // one with parameters is returned as found.
        constructor = (Constructor) getDeclaredConstructorMethod.invoke(clazz, new Object[]{types});
        if (constructor != null) {
          constructor.setAccessible(true);
        }
      } else {
        constructor = (Constructor) getDeclaredConstructorMethod.invoke(clazz, new Object[]{types});
      }
      return constructor;
    } catch (Throwable e){
      TVKLogger.error(TAG, e,  "getDeclaredConstructor error : " + clazz);
    }
    return null;
  }

  public static Field getDeclaredField(Class clazz, String field){
    try {
      return (Field) getDeclaredFieldMethod.invoke(clazz, field);
    } catch (Throwable e){
      TVKLogger.error(TAG, e, "getDeclaredField error : class = " + clazz + " ; field = " + field);
    }
    return  null;
  }

  public static Method getDeclaredMethod(Class clazz, String method, Class[] types){
    try {
      return (Method) getDeclaredMethodMethod.invoke(clazz, method, types);
    } catch (Throwable e){
      TVKLogger.error(TAG, e, "getDeclaredMethod error : class = " + clazz + " ; method = " + method);
    }
    return  null;
  }
}
