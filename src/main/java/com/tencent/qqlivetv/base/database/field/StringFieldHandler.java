/*
 * Copies a String field to a text column and back through reflection on the given field.
 */
package com.tencent.qqlivetv.base.database.field;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qqlivetv.base.database.DataElement;
import com.tencent.qqlivetv.base.log.KTLog;

import java.lang.reflect.Field;

public class StringFieldHandler implements FieldHandler {

    @Override
    public void writeValue(DataElement object, String name, Field field, ContentValues values) {
        try {
            // A null field is put as a null entry, so the column holds SQL NULL rather than an
            // empty string.
            String value = (String) field.get(object);
            values.put(name, value);
        } catch (IllegalAccessException e) {
            KTLog.printStackTrace(e);
        }
    }

    @Override
    public void readValue(DataElement object, Field field, Cursor cursor, int index) {
        try {
            // The field takes whatever getString returns; a failed access leaves its previous
            // value.
            field.set(object, cursor.getString(index));
        } catch (IllegalAccessException e) {
            KTLog.printStackTrace(e);
        }
    }
}
