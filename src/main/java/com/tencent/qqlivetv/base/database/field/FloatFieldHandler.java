/*
 * Copies a primitive float field to a floating-point column and back, so values round-trip at
 * float precision.
 */
package com.tencent.qqlivetv.base.database.field;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qqlivetv.base.database.DataElement;
import com.tencent.qqlivetv.base.log.KTLog;

import java.lang.reflect.Field;

public class FloatFieldHandler implements FieldHandler {

    @Override
    public void writeValue(DataElement object, String name, Field field, ContentValues values) {
        // An IllegalAccessException is logged and the column is left out of values.
        try {
            float value = field.getFloat(object);
            values.put(name, value);
        } catch (IllegalAccessException e) {
            KTLog.printStackTrace(e);
        }
    }

    @Override
    public void readValue(DataElement object, Field field, Cursor cursor, int index) {
        // On a failed access the field keeps its previous value.
        try {
            field.setFloat(object, cursor.getFloat(index));
        } catch (IllegalAccessException e) {
            KTLog.printStackTrace(e);
        }
    }
}
