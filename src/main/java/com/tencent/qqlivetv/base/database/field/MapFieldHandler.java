/*
 * Stores a Map field as a JSON string and restores it on read only when the field is declared with
 * String keys and String values.
 */
package com.tencent.qqlivetv.base.database.field;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qqlivetv.base.database.DataElement;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.utils.JsonUtils;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

public class MapFieldHandler implements FieldHandler {

    @Override
    public void writeValue(DataElement object, String name, Field field, ContentValues values) {
        // The map is serialized whatever its key and value types, and an access failure leaves the
        // column out of values.
        try {
            String json = JsonUtils.mapToJsonString((Map) field.get(object));
            values.put(name, json);
        } catch (IllegalAccessException e) {
            KTLog.printStackTrace(e);
        }
    }

    @Override
    public void readValue(DataElement object, Field field, Cursor cursor, int index) {
        try {
            ParameterizedType type = (ParameterizedType) field.getGenericType();
            Type[] typeArguments = type.getActualTypeArguments();
            // Both type arguments are needed, and they are compared by simple class name, so a
            // field declared Map<String, Integer> is written but never read back and keeps its
            // previous value.
            if (typeArguments.length > 1) {
                Class<?> keyClazz = (Class<?>) typeArguments[0];
                Class<?> valueClazz = (Class<?>) typeArguments[1];
                if (keyClazz.getSimpleName().equals("String") && valueClazz.getSimpleName().equals("String")) {
                    Map map = JsonUtils.parseStringMap(cursor.getString(index));
                    field.set(object, map);
                }
            }
        } catch (IllegalAccessException e) {
            KTLog.printStackTrace(e);
        } catch (TypeNotPresentException e) {
            KTLog.printStackTrace(e);
        }
    }
}
