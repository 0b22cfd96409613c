/*
 * Stores a List field as a JSON string built by JsonUtils and rebuilds it on read, using the
 * element class taken from the field's declared generic type.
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
import java.util.List;

public class ListFieldHandler implements FieldHandler {

    @Override
    public void writeValue(DataElement object, String name, Field field, ContentValues values) {
        // An access failure is logged and the column is left out of values.
        try {
            String json = JsonUtils.listToJsonString((List) field.get(object));
            values.put(name, json);
        } catch (IllegalAccessException e) {
            KTLog.printStackTrace(e);
        }
    }

    @Override
    public void readValue(DataElement object, Field field, Cursor cursor, int index) {
        try {
            // For a field declared List<Foo>, typeArguments[0] is Foo.class, telling JsonUtils
            // what to build for each array entry; with no type argument the field is left
            // unchanged.
            ParameterizedType type = (ParameterizedType) field.getGenericType();
            Type[] typeArguments = type.getActualTypeArguments();
            if (typeArguments.length > 0) {
                Class<?> clazz = (Class<?>) typeArguments[0];
                List list = JsonUtils.fromJsonArrayString(cursor.getString(index), clazz);
                field.set(object, list);
            }
        } catch (IllegalAccessException e) {
            KTLog.printStackTrace(e);
        } catch (TypeNotPresentException e) {
            KTLog.printStackTrace(e);
        }
    }
}
