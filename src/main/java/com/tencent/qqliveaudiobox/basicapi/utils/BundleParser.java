/*
 * Builds an instance of a given class from a Bundle by reflection. parseIntent passes the intent's
 * extras to parseBundle, which creates the object through its no-argument constructor and fills
 * each non-static declared field from the bundle entry of the same name. String entries go through
 * convertValue to match the field's type, and HashMap entries are assigned directly. Entries of
 * any other type leave the field at its default. Reflection and number-format failures are
 * reported to TraceDispatcher rather than thrown.
 */
package com.tencent.qqliveaudiobox.basicapi.utils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.qqlive.modules.baseinjector.tracer.TraceDispatcher;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.HashMap;

public class BundleParser {

    /**
     * Returns null for a null bundle or class, or when construction itself fails. If a reflection
     * error stops the field loop midway, it returns the instance with only the fields set so far.
     */
    public static <T> T parseBundle(Bundle bundle, Class<T> clz) {
        T t = null;
        if (bundle == null || clz == null) {
            TraceDispatcher.traceIllegal("event_action_exception", "parseBundle", "bundle: " + bundle + ", clz: " + clz);
            return null;
        }

        try {
            // Needs a declared no-argument constructor, which may be private because of
            // setAccessible; without one, NoSuchMethodException is traced and null is returned.
            Constructor<T> constructor = clz.getDeclaredConstructor();
            constructor.setAccessible(true);
            t = constructor.newInstance();

            // getDeclaredFields covers only fields declared in clz itself, so inherited fields are
            // not filled.
            Field[] fields = clz.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers)) {
                    Object value = bundle.get(field.getName());
                    // Empty strings are skipped so the field keeps its default. Example: for an
                    // int field count and entry "count"="12", convertValue returns 12 and the
                    // field is set; "abc" throws NumberFormatException, which is traced, and the
                    // loop moves on to the next field.
                    if (value instanceof String) {
                        String strValue = (String) value;
                        if (!TextUtils.isEmpty(strValue)) {
                            try {
                                Object convertedValue = convertValue(strValue, field.getType());
                                // A null result means an unsupported field type or an unrecognised
                                // boolean text, and the field is left untouched.
                                if (convertedValue != null) {
                                    field.set(t, convertedValue);
                                }
                            } catch (NumberFormatException e) {
                                TraceDispatcher.traceIllegalWithCause("event_action_exception", "parseBundle", clz.getSimpleName(), e);
                            }
                        }
                    } else if (value instanceof HashMap) {
                        field.set(t, value);
                    }
                }
            }
        } catch (NoSuchMethodException e) {
            TraceDispatcher.traceIllegalWithCause("event_action_exception", "parseBundle", clz.getSimpleName(), e);
        } catch (IllegalAccessException e) {
            TraceDispatcher.traceIllegalWithCause("event_action_exception", "parseBundle", clz.getSimpleName(), e);
        } catch (InstantiationException e) {
            TraceDispatcher.traceIllegalWithCause("event_action_exception", "parseBundle", clz.getSimpleName(), e);
        } catch (InvocationTargetException e) {
            TraceDispatcher.traceIllegalWithCause("event_action_exception", "parseBundle", clz.getSimpleName(), e);
        }
        return t;
    }

    public static <T> T parseIntent(Intent intent, Class<T> clz) {
        if (intent == null) {
            return null;
        }
        // getExtras may be null, in which case parseBundle traces the call and returns null.
        return parseBundle(intent.getExtras(), clz);
    }

    /**
     * Maps a string onto String, int, boolean, float or long fields. Boolean accepts true/false or
     * 1/0 in any case, so "yes" yields null. Numeric parse errors propagate to parseBundle's inner
     * catch.
     */
    private static Object convertValue(String strValue, Class<?> fieldType) {
        if (fieldType == String.class) {
            return strValue;
        } else if (fieldType == int.class) {
            return Integer.parseInt(strValue);
        } else if (fieldType == boolean.class) {
            if (strValue.equalsIgnoreCase("true") || strValue.equalsIgnoreCase("1")) {
                return true;
            } else if (strValue.equalsIgnoreCase("false") || strValue.equalsIgnoreCase("0")) {
                return false;
            }
        } else if (fieldType == float.class) {
            return Float.parseFloat(strValue);
        } else if (fieldType == long.class) {
            return Long.parseLong(strValue);
        }
        return null;
    }
}
