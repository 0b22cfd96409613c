/*
 * Base class for records that are stored as SQLite rows by reflection. Each public method hands
 * off to a DataElementConvertor made once for each concrete subclass. That convertor is kept in a
 * static map keyed by the runtime class and also held by the instance, so the class's annotations
 * are parsed only the first time an instance of that class needs them.
 */
package com.tencent.qqlivetv.base.database;

import android.content.ContentValues;
import android.database.Cursor;
import androidx.annotation.Keep;

import java.util.HashMap;

@Keep
public class DataElement {

    /**
     * Shared by all instances, so all elements of one subclass use the same convertor and the same
     * state inside it.
     */
    private static final HashMap<Class<? extends DataElement>, DataElementConvertor>
            CONVERTOR_MAP = new HashMap<>();

    private DataElementConvertor mConvertor;

    public DataElement() {
    }

    protected DataElement(Class<? extends DataElement> cls) {
    }

    /**
     * Looks in the instance field first, then the static map, and builds the convertor only on a
     * miss. Either way it is kept in both places.
     */
    private DataElementConvertor getConvertor() {
        if (null != mConvertor) {
            return mConvertor;
        }

        DataElementConvertor convertor = CONVERTOR_MAP.get(getClass());
        if (null == convertor) {
            convertor = new DataElementConvertor(getClass());
            CONVERTOR_MAP.put(getClass(), convertor);
        }
        mConvertor = convertor;
        return mConvertor;
    }

    /**
     * Besides filling this object's fields, this stores the row's uniqueId in the shared
     * convertor. That id is what getWhereClause later returns for any instance of the class.
     */
    public void dataInput(Cursor cursor) {
        DataElementConvertor convertor = getConvertor();
        convertor.cursorToData(cursor, this);
    }

    public String[] getColumns() {
        return getConvertor().getColumns();
    }

    public ContentValues getContentValues() {
        return getConvertor().getContentValues(this);
    }

    public String getCreateSql() {
        return getConvertor().getCreateSql();
    }

    public String getDeleteSql() {
        return getConvertor().getDeleteSql();
    }

    public String getTableName() {
        return getConvertor().getTableName();
    }

    public String getWhereClause() {
        return getConvertor().getWhereClause();
    }
}
