package com.tencent.qqlivetv.base.database.field;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qqlivetv.base.database.DataElement;

import java.lang.reflect.Field;

/**
 * Copies a field of a DataElement into ContentValues and back from a Cursor column.
 */
public interface FieldHandler {
    /**
     * name is the key written into values. field must be readable on object.
     */
    void writeValue(DataElement object, String name, Field field, ContentValues values);
    /**
     * index is the Cursor column position that gets copied into field.
     */
    void readValue(DataElement object, Field field, Cursor cursor, int index);
}
