/*
 * Copies a primitive int field to an integer column and back through reflection on the given
 * field.
 */
package com.tencent.qqlivetv.base.database.field;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qqlivetv.base.database.DataElement;
import com.tencent.qqlivetv.base.log.KTLog;

import java.lang.reflect.Field;

public class IntFieldHandler implements FieldHandler {

    @Override
    public void writeValue(DataElement object, String name, Field field, ContentValues values) {
        // An IllegalAccessException is logged and the column is left out of values.
        try {
            int value = field.getInt(object);
            values.put(name, value);
        } catch (IllegalAccessException e) {
            KTLog.printStackTrace(e);
        }
    }

    @Override
    public void readValue(DataElement object, Field field, Cursor cursor, int index) {
        // On a failed access the field keeps its previous value.
        try {
            field.setInt(object, cursor.getInt(index));
        } catch (IllegalAccessException e) {
            KTLog.printStackTrace(e);
        }
    }
}
