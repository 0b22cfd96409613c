/*
 * Maps a primitive boolean field to an integer column through reflection, writing 1 for true and 0
 * for false.
 */
package com.tencent.qqlivetv.base.database.field;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qqlivetv.base.database.DataElement;
import com.tencent.qqlivetv.base.log.KTLog;

import java.lang.reflect.Field;

public class BooleanFieldHandler implements FieldHandler {

    @Override
    public void writeValue(DataElement object, String name, Field field, ContentValues values) {
        // An access failure is logged and the column is left out of values.
        try {
            int value = field.getBoolean(object) ? 1 : 0;
            values.put(name, value);
        } catch (IllegalAccessException e) {
            KTLog.printStackTrace(e);
        }
    }

    @Override
    public void readValue(DataElement object, Field field, Cursor cursor, int index) {
        try {
            // Only exactly 1 reads back as true, so a stored 2 or -1 becomes false.
            field.setBoolean(object, cursor.getInt(index) == 1);
        } catch (IllegalAccessException e) {
            KTLog.printStackTrace(e);
        }
    }
}
