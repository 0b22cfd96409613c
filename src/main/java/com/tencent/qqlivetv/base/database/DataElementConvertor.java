/*
 * Maps one DataElement subclass to an SQLite table by reflection. On construction it reads the
 * class's Table name and the Column-annotated fields of the class and its direct superclass. From
 * these it builds the column list, a map from column name to field, and CREATE and DROP
 * statements. cursorToData and getContentValues then copy values between rows and fields through
 * type handlers, which are looked up by the field type's simple name. Each convertor is tied to
 * one class, and checkClass rejects elements of any other class.
 */
package com.tencent.qqlivetv.base.database;

import android.content.ContentValues;
import android.database.Cursor;
import androidx.annotation.Keep;
import android.text.TextUtils;

import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.database.annotation.Column;
import com.tencent.qqlivetv.base.database.annotation.Table;
import com.tencent.qqlivetv.base.database.field.BooleanFieldHandler;
import com.tencent.qqlivetv.base.database.field.DoubleFieldHandler;
import com.tencent.qqlivetv.base.database.field.FieldHandler;
import com.tencent.qqlivetv.base.database.field.FloatFieldHandler;
import com.tencent.qqlivetv.base.database.field.IntFieldHandler;
import com.tencent.qqlivetv.base.database.field.ListFieldHandler;
import com.tencent.qqlivetv.base.database.field.LongFieldHandler;
import com.tencent.qqlivetv.base.database.field.MapFieldHandler;
import com.tencent.qqlivetv.base.database.field.StringFieldHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
class DataElementConvertor {

    private static final String TAG = "DataElementConvertor";

    /**
     * Always the first column, declared INTEGER PRIMARY KEY. No field backs it, so
     * getContentValues never writes it.
     */
    private static final String UNIQUE_ID_COLUMN_NAME = "uniqueId";

    private String[] mColumns;
    private Map<String, Field> mFields;

    private String mTableName;
    private String mDeleteSql;
    // 最近一次从 Cursor 读取的 uniqueId
    private int mUniqueId;
    private String mCreateSql;

    private Class<? extends DataElement> mClass;

    private static final String DELETE_TABLE_SQL = "DROP TABLE IF EXISTS %s";
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS %s ( %s )";

    /**
     * Keyed by simple name, so only the exact declared types below get a handler. A field declared
     * as ArrayList, for example, has none.
     */
    private static final HashMap<String, FieldHandler>
            mFieldHandlerMap = new HashMap<>();

    static {
        // Runs after the map above is created because static initializers run in text order.
        // Placed above that declaration, it would call put on a null map.
        initFieldHandlerMap();
    }

    protected DataElementConvertor(Class<? extends DataElement> cls) {
        mClass = cls;
        init(cls);
    }

    private DataElementConvertor() {

    }

    private void checkClass(Class<? extends DataElement> c) {
        // Compares classes by identity, so an instance of a subclass of mClass is rejected as
        // well.
        if (mClass != c) {
            throw new IllegalArgumentException(
                    "params class is " + c + ", but mClass is " + mClass);
        }
    }

    private void init(Class<? extends DataElement> cls) {
        // On any early return, mColumns, mFields and the SQL strings stay null. cursorToData then
        // does nothing, getContentValues returns null, and the getters return null.
        if (null == cls) {
            KTLog.e(TAG, "class is null");
            return;
        }
        if (!cls.isAnnotationPresent(Table.class)) {
            KTLog.e(TAG, "class is not annotation present");
            return;
        }
        Table table = cls.getAnnotation(Table.class);
        if (null == table) {
            KTLog.e(TAG, "class annotation is null");
            return;
        }
        mTableName = table.name();
        if (TextUtils.isEmpty(mTableName)) {
            KTLog.e(TAG, "table name is empty");
            return;
        }

        mFields = new HashMap<>();
        List<String> columnList = new ArrayList<>();
        StringBuilder columnNameBuilder = new StringBuilder();
        // Columns come in this order: uniqueId, then the class's own fields, then its superclass's
        // fields.
        parseColumn(cls, columnList, columnNameBuilder);
        mColumns = columnList.toArray(new String[0]);
        // Example: a Table named t with an int field count gives "CREATE TABLE IF NOT EXISTS t (
        // uniqueId INTEGER PRIMARY KEY, count INTEGER )".
        mCreateSql = String.format(CREATE_TABLE_SQL,
                mTableName, columnNameBuilder.toString());
        mDeleteSql = String.format(DELETE_TABLE_SQL, mTableName);
    }

    private void parseColumn(
            Class<? extends DataElement> cls,
            List<String> columnList,
            StringBuilder columnNameBuilder) {

        columnList.add(UNIQUE_ID_COLUMN_NAME);
        columnNameBuilder.append(UNIQUE_ID_COLUMN_NAME);
        columnNameBuilder.append(" ");
        columnNameBuilder.append(INTEGER);
        columnNameBuilder.append(" PRIMARY KEY");

        Field[] fields = cls.getDeclaredFields();

        parseField(fields, columnList, columnNameBuilder);

        Class superClass = cls.getSuperclass();
        // Only one superclass level is scanned. The scan stops when the direct parent has
        // DataElement's simple name, and fields of classes further up are never read.
        if (null == superClass
                || superClass.getSimpleName().equals(
                        DataElement.class.getSimpleName())) {
            return;
        }
        fields = superClass.getDeclaredFields();

        parseField(fields, columnList, columnNameBuilder);
    }

    public void cursorToData(Cursor cursor, DataElement element) {
        checkClass(element.getClass());
        if (mColumns == null || cursor == null) {
            return;
        }
        try {
            // If the cursor has no uniqueId column, mUniqueId keeps the value from an earlier
            // read.
            int uniqueId = cursor.getColumnIndex(UNIQUE_ID_COLUMN_NAME);
            if (uniqueId >= 0) {
                mUniqueId = cursor.getInt(uniqueId);
            }

            for (String column : mColumns) {
                int index = cursor.getColumnIndex(column);
                // Columns missing from the cursor's projection are skipped, and their fields keep
                // their current values.
                if (index < 0) {
                    continue;
                }

                Field field = mFields.get(column);
                // uniqueId is in mColumns but not in mFields, so this check is what skips it.
                if (field != null) {
                    parseField(element, field, cursor, index);
                }
            }
        } catch (IllegalStateException e) {
            KTLog.printStackTrace(e);
        }
    }

    public String[] getColumns() {
        return mColumns;
    }

    public ContentValues getContentValues(DataElement element) {
        checkClass(element.getClass());
        if (mFields == null) {
            return null;
        }

        ContentValues values = new ContentValues();
        // HashMap order is not column order, which makes no difference to ContentValues.
        for (Map.Entry<String, Field> entry : mFields.entrySet()) {
            Field field = entry.getValue();
            field.setAccessible(true);

            Column columnAnnotation = field.getAnnotation(Column.class);
            if (null == columnAnnotation) {
                continue;
            }

            String columnName = columnAnnotation.name();
            if (TextUtils.isEmpty(columnName)) {
                columnName = field.getName();
            }
            parseContentValue(element, field, columnName, values);
        }
        return values;
    }

    public String getCreateSql() {
        return mCreateSql;
    }

    public String getDeleteSql() {
        return mDeleteSql;
    }

    public String getTableName() {
        return mTableName;
    }

    public String getWhereClause() {
        // Example: if the last row read had uniqueId 7, this returns "uniqueId=7"; before any row
        // is read it uses 0.
        return UNIQUE_ID_COLUMN_NAME + "=" + mUniqueId;
    }

    private void parseField(Field[] fields, List<String> columnList, StringBuilder columnNameBuilder) {
        if (null == fields) {
            return;
        }

        for (Field field : fields) {
            // Made accessible before the annotation check, so private fields can be read and
            // written later.
            field.setAccessible(true);

            if (!field.isAnnotationPresent(Column.class)) {
                continue;
            }
            Column columnAnnotation = field.getAnnotation(Column.class);
            if (null == columnAnnotation) {
                continue;
            }
            String columnName = columnAnnotation.name();
            if (TextUtils.isEmpty(columnName)) {
                columnName = field.getName();
            }

            String columnType = columnAnnotation.type();
            // An explicit type in the annotation wins. Otherwise the type is looked up by simple
            // name, and a type that is not in the map gives null.
            if (TextUtils.isEmpty(columnType)) {
                Class<?> fieldType = field.getType();
                columnType = mColumnTypeMap.get(fieldType.getSimpleName());
            }

            // A later field with the same column name replaces the earlier one here, but both are
            // still added to the list and the SQL.
            mFields.put(columnName, field);

            columnList.add(columnName);
            columnNameBuilder.append(", ");
            columnNameBuilder.append(columnName);
            columnNameBuilder.append(" ");
            columnNameBuilder.append(columnType);
            if (columnAnnotation.isPrimaryKey()) {
                columnNameBuilder.append(" PRIMARY KEY");
            }
        }
    }

    private void parseField(
            DataElement dataElement, Field field, Cursor cursor, int index) {
        field.setAccessible(true);

        Class type = field.getType();
        if (type == null) {
            return;
        }
        // Fields whose type has no handler are left unchanged.
        FieldHandler handler = mFieldHandlerMap.get(type.getSimpleName());
        if (null != handler) {
            handler.readValue(dataElement, field, cursor, index);
        }
    }

    private void parseContentValue(DataElement dataElement, Field field,
                                   String columnName, ContentValues values) {
        Class type = field.getType();
        if (type == null) {
            return;
        }
        FieldHandler handler = mFieldHandlerMap.get(type.getSimpleName());
        // Fields without a handler are left out of the values.
        if (null != handler) {
            handler.writeValue(dataElement, columnName, field, values);
        }
    }

    private static final String TEXT = "TEXT";
    private static final String INTEGER = "INTEGER";
    private static final String REAL = "REAL";

    private static final HashMap<String, String> mColumnTypeMap = new HashMap<>();
    static {
        initColumnTypeMap();
    }
    /**
     * Boxed and primitive forms map to the same SQL type. List and Map are stored as TEXT.
     */
    private static void initColumnTypeMap() {
        mColumnTypeMap.put(String.class.getSimpleName(), TEXT);
        mColumnTypeMap.put(List.class.getSimpleName(), TEXT);
        mColumnTypeMap.put(Map.class.getSimpleName(), TEXT);

        mColumnTypeMap.put(Integer.class.getSimpleName(), INTEGER);
        mColumnTypeMap.put(int.class.getSimpleName(), INTEGER);
        mColumnTypeMap.put(Long.class.getSimpleName(), INTEGER);
        mColumnTypeMap.put(long.class.getSimpleName(), INTEGER);
        mColumnTypeMap.put(Boolean.class.getSimpleName(), INTEGER);
        mColumnTypeMap.put(boolean.class.getSimpleName(), INTEGER);

        mColumnTypeMap.put(Float.class.getSimpleName(), REAL);
        mColumnTypeMap.put(float.class.getSimpleName(), REAL);
        mColumnTypeMap.put(Double.class.getSimpleName(), REAL);
        mColumnTypeMap.put(double.class.getSimpleName(), REAL);
    }

    /**
     * One handler instance serves both the boxed and the primitive key. No other type gets a
     * handler.
     */
    private static void initFieldHandlerMap() {
        mFieldHandlerMap.put(String.class.getSimpleName(), new StringFieldHandler());

        FieldHandler integerHandler = new IntFieldHandler();
        mFieldHandlerMap.put(Integer.class.getSimpleName(), integerHandler);
        mFieldHandlerMap.put(int.class.getSimpleName(), integerHandler);

        FieldHandler longHandler = new LongFieldHandler();
        mFieldHandlerMap.put(Long.class.getSimpleName(), longHandler);
        mFieldHandlerMap.put(long.class.getSimpleName(), longHandler);

        FieldHandler floatHandler = new FloatFieldHandler();
        mFieldHandlerMap.put(Float.class.getSimpleName(), floatHandler);
        mFieldHandlerMap.put(float.class.getSimpleName(), floatHandler);

        FieldHandler doubleHandler = new DoubleFieldHandler();
        mFieldHandlerMap.put(Double.class.getSimpleName(), doubleHandler);
        mFieldHandlerMap.put(double.class.getSimpleName(), doubleHandler);

        FieldHandler booleanHandler = new BooleanFieldHandler();
        mFieldHandlerMap.put(Boolean.class.getSimpleName(), booleanHandler);
        mFieldHandlerMap.put(boolean.class.getSimpleName(), booleanHandler);

        mFieldHandlerMap.put(List.class.getSimpleName(), new ListFieldHandler());
        mFieldHandlerMap.put(Map.class.getSimpleName(), new MapFieldHandler());
    }
}
