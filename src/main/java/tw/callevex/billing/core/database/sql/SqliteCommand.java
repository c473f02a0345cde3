package tw.callevex.billing.core.database.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.callevex.billing.annotation.Ignore;
import tw.callevex.billing.annotation.PrimaryKey;
import tw.callevex.billing.core.database.enums.Sort;
import tw.callevex.billing.libs.utils.GSonUtils;
import tw.callevex.billing.libs.utils.LogUtils;
import tw.renteria.login.core.utils.StringUtils;

/**
 * Builds SQL commands and maps SqLiteObject fields to and from database rows.
 */
public class SqliteCommand {

    private static final String ANNOTATION_PRIMARY_KEY = "PRIMARY KEY";
    private static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";
    /**
     * Column affinity by Java type: whole numbers become INTEGER, float and double become REAL,
     * and boolean and java.sql.Date become NUMERIC. See findFieldType.
     */
    private static final Set<Class<?>> INTEGER_TYPES = unmodifiableSetOf(
            int.class, long.class, short.class, byte.class,
            Integer.class, Long.class, Short.class, Byte.class
    );
    private static final Set<Class<?>> REAL_TYPES = unmodifiableSetOf(
            float.class, double.class, Float.class, Double.class
    );
    private static final Set<Class<?>> NUMERIC_TYPES = unmodifiableSetOf(
            boolean.class, Boolean.class,
            Date.class
    );

    private static Gson excludedGson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            Ignore annotation = f.getAnnotation(Ignore.class);
            return annotation != null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    /**
     * Unmodifiable set of the given Java types
     *
     * @param first    the first
     * @param rest     the rest
     * @param <Object> the type of object
     * @return the set
     */
    @SafeVarargs
    private static <Object> Set<Object> unmodifiableSetOf(Object first, Object... rest) {
        Set<Object> set = new HashSet<>(Arrays.asList(first));
        set.addAll(Arrays.asList(rest));
        return Collections.unmodifiableSet(set);
    }

    /**
     * Create add colum command string.
     *
     * @param clazz the clazz
     * @param field the field
     * @return the string
     */
    public static String createAddColumCommand(Class<? extends SqLiteObject> clazz, Field field) {
        // For example, an int field named count on Setting would give ALTER TABLE Setting ADD
        // COLUMN count INTEGER. No PRIMARY KEY clause is ever added here.
        String format = "ALTER TABLE %1$s ADD COLUMN %2$s %3$s";
        return StringUtils.format(format, clazz.getSimpleName(), field.getName(), findFieldType(field.getType()));
    }

    /**
     * Create sort command string.
     *
     * @param sortFiled the sort filed
     * @param sort      the sort
     * @return the string
     */
    public static String createSortCommand(String sortFiled, Sort sort) {
        String sortQuery = "";
        // An empty field name or a null sort yields no ORDER BY at all. Both parts are inserted
        // verbatim, not quoted or bound.
        if (!TextUtils.isEmpty(sortFiled) && sort != null) {
            sortQuery = " ORDER BY " + sortFiled + " " + sort.name();
        }

        return sortQuery;
    }

    /**
     * Create delete string.
     *
     * @param clazz       the clazz
     * @param whereFactor the where factor
     * @return the string
     */
    public static String createDelete(Class<? extends SqLiteObject> clazz, String whereFactor) {
        String sqlCommand = "DELETE FROM " + clazz.getSimpleName();
        // whereFactor is appended raw, so it must carry its own WHERE keyword.
        if (!TextUtils.isEmpty(whereFactor)) {
            sqlCommand = sqlCommand + " " + whereFactor;
        }

        return sqlCommand;
    }

    /**
     * Create select all string.
     *
     * @param clazz the clazz
     * @return the string
     */
    public static String createSelectAll(Class<? extends SqLiteObject> clazz) {
        return createSelectAllWithCommand(null, clazz);
    }

    /**
     * Create select all with sort string.
     *
     * @param clazz       the clazz
     * @param whereFactor the where factor
     * @param sortFiled   the sort filed
     * @param sort        the sort
     * @return the string
     */
    public static String createSelectAllWithSort(Class<? extends SqLiteObject> clazz, String whereFactor, String sortFiled, Sort sort) {
        // The where clause comes before the sort. For example, whereFactor "WHERE a = 1", field
        // "b" and DESC on Setting give SELECT * FROM Setting WHERE a = 1  ORDER BY b DESC.
        String sortQuery = createSortCommand(sortFiled, sort);
        if (!TextUtils.isEmpty(whereFactor))
            sortQuery = whereFactor + " " + sortQuery;

        return createSelectAllWithCommand(sortQuery, clazz);
    }

    /**
     * Create select all with sort string.
     *
     * @param clazz     the clazz
     * @param sortFiled the sort filed
     * @param sort      the sort
     * @return the string
     */
    public static String createSelectAllWithSort(Class<? extends SqLiteObject> clazz, String sortFiled, Sort sort) {
        String sortQuery = createSortCommand(sortFiled, sort);

        return createSelectAllWithCommand(sortQuery, clazz);
    }

    /**
     * Create select all with command string.
     *
     * @param sqlCommand the sql command
     * @param clazz      the clazz
     * @return the string
     */
    public static String createSelectAllWithCommand(String sqlCommand, Class<? extends SqLiteObject> clazz) {
        String sql = "SELECT * FROM " + clazz.getSimpleName();
        if (!TextUtils.isEmpty(sqlCommand))
            sql = sql + " " + sqlCommand;

        return sql;
    }

    /**
     * Find field type string.
     *
     * @param field the field
     * @return the string
     */
    public static String findFieldType(Class<?> field) {
        // Types are checked in this order. Any type not listed, String and nested objects
        // included, maps to TEXT.
        if (INTEGER_TYPES.contains(field))
            return "INTEGER";
        else if (REAL_TYPES.contains(field))
            return "REAL";
        else if (NUMERIC_TYPES.contains(field))
            return "NUMERIC";
        else if (field.equals(byte[].class))
            return "BLOB";
        else
            return "TEXT";
    }

    /**
     * Create field sqlite command string.
     *
     * @param field the field
     * @return the string
     */
    public static String createFieldSqliteCommand(Field field) {
        Class<?> type = field.getType();
        String name = field.getName(); // Field names are used as column names unchanged.
        String fieldType = findFieldType(type);
        // Only this annotation changes the column clause. SQLite rejects a table in which more
        // than one column carries PRIMARY KEY.
        if (field.isAnnotationPresent(PrimaryKey.class)) { //Check for annotations.
            return name + " " + fieldType + " " + ANNOTATION_PRIMARY_KEY;
        } else {
            return name + " " + fieldType;
        }
    }

    /**
     * Create table sqlite command string.
     *
     * @param clazz the clazz
     * @return the string
     */
    public static String createTableSqliteCommand(Class<?> clazz) {
        String command = SQL_CREATE_TABLE + clazz.getSimpleName();
        // Only fields declared on the class itself count, not inherited ones. Static fields count
        // too unless marked @Ignore. Column order follows whatever order the runtime returns.
        Field[] fields = clazz.getDeclaredFields();
        List<String> commands = new ArrayList<>();
        for (Field field : fields) {
            if (!field.isAnnotationPresent(Ignore.class))
                commands.add(createFieldSqliteCommand(field));
        }
        // For example, a class with long id marked @PrimaryKey and String name would give CREATE
        // TABLE IF NOT EXISTS <simple name> ( id INTEGER PRIMARY KEY,name TEXT ) .
        return command + " ( " + TextUtils.join(",", commands) + " ) ";
    }

    /**
     * Convert the sqlite value to sqlite object
     *
     * @param <T>    the type parameter
     * @param cursor the cursor
     * @param clazz  the clazz
     * @return the t
     * @throws SQLException the sQL exception
     */
    public static <T extends SqLiteObject> T findSqliteObject(Cursor cursor, Class<T> clazz) throws SQLException {
        // Each row is built into a JSON object and then turned into the class with Gson, so Gson
        // reads the numeric text of number columns into number fields.
        JSONObject jsonObject = new JSONObject();
        String columnName;
        try {
            int columnCount = cursor.getColumnCount();
            for (int i = 0; i < columnCount; i++) {
                columnName = cursor.getColumnName(i);
                boolean isBlob = cursor.getType(i) == Cursor.FIELD_TYPE_BLOB;
                String columnValue = isBlob ? null : cursor.getString(i);
                // Every column must match a field declared on clazz. An extra column throws here
                // and fails the whole read as SQLException.
                Field declaredField = clazz.getDeclaredField(columnName);
                Class<?> fieldType = declaredField.getType();
                // BLOB columns are passed on as a JSON array of byte values.
                if (isBlob && !declaredField.isAnnotationPresent(Ignore.class)) {
                    jsonObject.put(columnName, new JSONArray(excludedGson.toJson(cursor.getBlob(i))));
                }
                // NULL columns are skipped, so those fields keep whatever defaults Gson leaves
                // them.
                if (!declaredField.isAnnotationPresent(Ignore.class) && columnValue != null) {
                    if (fieldType.equals(boolean.class) || fieldType.equals(Boolean.class)) {
                        // Booleans are stored as 1 or 0. Any other number reads as false, and
                        // non-numeric text fails the read.
                        jsonObject.put(columnName, Integer.parseInt(columnValue) == 1);
                    } else if (fieldType.getSuperclass() != null && fieldType.getSuperclass().equals(SqLiteObject.class) || fieldType.equals(SqLiteList.class)) {
                        // This branch is reached only for a field whose direct superclass is
                        // SqLiteObject or whose type is exactly SqLiteList. Deeper subclasses are
                        // passed on as plain text.
                        if (fieldType.equals(SqLiteList.class)) {
                            jsonObject.put(columnName, new JSONArray(columnValue));
                        } else {
                            jsonObject.put(columnName, new JSONObject(columnValue));
                        }
                    } else {
                        jsonObject.put(columnName, columnValue);
                    }
                }
            }
        } catch (Exception e) {
            // Only this fixed message survives, and the cause is not attached.
            throw new SQLException("data base transfer to sqlite object failed");
        }
        return GSonUtils.jsonToObject(jsonObject.toString(), clazz);
    }

    /**
     * Find first and copy with sort t.
     *
     * @param <T>         the type parameter
     * @param sqLiteDatabase    the sqlite database
     * @param clazz       the clazz
     * @param whereFactor the where factor
     * @param fieldName   the field name
     * @param sort        the sort
     * @return the t
     * @throws SQLException the sQL exception
     */
    public static <T extends SqLiteObject> T findFirstAndCopyWithSort(SQLiteDatabase sqLiteDatabase, Class<T> clazz, String whereFactor, String fieldName, Sort sort)
            throws SQLException {
        Cursor cursor = null;
        T object = null;
        try {
            String sqlCommand = createSelectAllWithSort(clazz, whereFactor, fieldName, sort);
            cursor = sqLiteDatabase.rawQuery(sqlCommand, null);
            if (cursor != null) {
                // Only the first row is read, and no row gives null.
                if (cursor.moveToFirst()) {
                    object = findSqliteObject(cursor, clazz);
                }
            }
        } catch (Exception e) {
            throw new SQLException("findFirstAndCopyWithSort failed cause by " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return object;
    }

    /**
     * Find all and copy with sort sq lite list.
     *
     * @param <T>         the type parameter
     * @param sqLiteDatabase    the sqlite database
     * @param clazz       the clazz
     * @param whereFactor the where factor
     * @param fieldName   the field name
     * @param sort        the sort
     * @return the sq lite list
     * @throws SQLException the sQL exception
     */
    public static <T extends SqLiteObject> SqLiteList<T> findAllAndCopyWithSort(SQLiteDatabase sqLiteDatabase, Class<T> clazz, String whereFactor, String fieldName, Sort sort)
            throws SQLException {
        Cursor cursor = null;
        // No row gives an empty list, never null.
        SqLiteList<T> result = new SqLiteList<>();
        try {
            String sqlCommand = createSelectAllWithSort(clazz, whereFactor, fieldName, sort);
            cursor = sqLiteDatabase.rawQuery(sqlCommand, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    T object = findSqliteObject(cursor, clazz);
                    result.add(object);
                }
            }
        } catch (Exception e) {
            throw new SQLException("findAllAndCopyWithSort failed cause by " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Copy to sq lite or update.
     * Convert the object to contentValue
     *
     * @param <T>               the type parameter
     * @param sqLiteDatabase          the sqlite database
     * @param obj               the obj
     * @return the obj
     * @throws SQLException the sQL exception
     */
    public static <T extends SqLiteObject> T copyToSqLiteOrUpdate(SQLiteDatabase sqLiteDatabase, final T obj) throws SQLException {
        // One row is written per ContentValues, covering the parent and each nested object.
        // replace is INSERT OR REPLACE, so a row with an existing primary key replaces the old
        // one. Tables are written in HashMap order and no transaction is opened here, so rows
        // written before a failure stay.
        HashMap<String, List<ContentValues>> maps = obj.toContentValueMaps();
        for (String tableName : maps.keySet()) {
            List<ContentValues> contentValues = maps.get(tableName);
            if (contentValues != null) {
                for (ContentValues contentValue : contentValues) {
                    long resultCode = sqLiteDatabase.replace(tableName, null, contentValue);
                    // replace signals failure by returning -1 rather than throwing. This turns it
                    // into an exception that stops the remaining rows.
                    if (resultCode == -1) {
                        throw new IllegalArgumentException("Error inserting");
                    }
                }
            }
        }

        return obj;
    }

    /**
     * Create or update list list.
     *
     * @param <T>   the type parameter
     * @param sqLiteDatabase  the sqlite database
     * @param lists the lists
     * @return the list
     */
    public static <T extends SqLiteObject> List<T> createOrUpdateList(SQLiteDatabase sqLiteDatabase, final List<T> lists) {
        // Any failure, including a null list, comes out as IllegalArgumentException. Items written
        // before it stay.
        try {
            for (T item : lists) {
                copyToSqLiteOrUpdate(sqLiteDatabase, item);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Error write list to sqlite");
        }

        return lists;
    }

    /**
     * Parse to maps hash map.
     * Convert an object to contentValue hash maps
     *
     * @param sqLiteObject the sq lite object
     * @return the hash map
     * @throws SQLException the sQL exception
     */
    public static HashMap<String, List<ContentValues>> parseToMaps(SqLiteObject sqLiteObject) throws SQLException {
        HashMap<String, List<ContentValues>> data = new HashMap<>();
        try {
            String columnName;
            Field[] declaredFields = sqLiteObject.getClass().getDeclaredFields();
            ContentValues cv = new ContentValues();
            Object fieldData;
            // The parent's own row goes in first, in a list that nested rows of the parent's own
            // class are added to.
            data.put(sqLiteObject.getTableName(), new ArrayList<>(Collections.singletonList(cv)));
            for (Field field : declaredFields) {
                field.setAccessible(true);
                if (!field.isAnnotationPresent(Ignore.class)) {
                    columnName = field.getName();
                    Class<?> fieldType = field.getType();
                    fieldData = field.get(sqLiteObject);
                    // Nested objects also land in this row as JSON. A null field is written as
                    // NULL here, so a replace clears that column.
                    putValues(cv, columnName, fieldData);
                    SqLiteList<SqLiteObject> lists = new SqLiteList<>();
                    if (fieldData instanceof SqLiteList) {
                        lists = (SqLiteList<SqLiteObject>) fieldData;
                    } else if (fieldData instanceof SqLiteObject) {
                        SqLiteObject sqLiteObjectData = (SqLiteObject) fieldData;
                        lists.add(sqLiteObjectData);
                    }

                    // Nested objects also get rows in their own tables, built by
                    // parseToContentValues. That goes one level deep only, so their own nested
                    // objects stay as JSON columns.
                    for (SqLiteObject object : lists) {
                        List<ContentValues> sqlObjectData = data.get(object.getTableName());
                        sqlObjectData = sqlObjectData == null ? new ArrayList<>() : sqlObjectData;
                        ContentValues objCv = parseToContentValues(object);
                        sqlObjectData.add(objCv);
                        data.put(object.getTableName(), sqlObjectData);
                    }
                }
            }
        } catch (Exception e) {
            throw new SQLException("parse sqlite object to maps failed");
        }
        return data;
    }

    /**
     * Is column exist boolean.
     *
     * @param sqLiteDatabase the sqlite database
     * @param clazz  the clazz
     * @param field  the field
     * @return the boolean
     */
    public static boolean isColumnExist(SQLiteDatabase sqLiteDatabase, Class<? extends SqLiteObject> clazz, Field field) {
        Cursor cursor = null;
        boolean result = false;
        try {
            // This matches the whole column name in the table's column list, ignoring ASCII case
            // as SQLite does for column names.
            String sql = "select * from pragma_table_info(?) where name = ? collate nocase";
            cursor = sqLiteDatabase.rawQuery(
                    sql, new String[]{clazz.getSimpleName(), field.getName()});
            if (cursor != null && cursor.moveToFirst()) {
                result = true;
            }
        } catch (Exception e) {
            // On error the column is reported as missing, so updateSqliteModel then tries to add
            // it.
            LogUtils.show("SqliteCommand", "checkColumnExists2..." + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Create table.
     *
     * @param sqLiteDatabase the sqlite database
     * @param clazz    the clazz
     * @throws SQLException the sQL exception
     */
    public static void createTable(SQLiteDatabase sqLiteDatabase, Class<? extends SqLiteObject> clazz) throws SQLException {
        sqLiteDatabase.execSQL(createTableSqliteCommand(clazz));
    }

    /**
     * Update sqlite model.
     * Existing columns are kept; a column is added for each missing field
     *
     * @param sqLiteDatabase the sqlite database
     * @param clazz    the clazz
     * @throws SQLException the sQL exception
     */
    public static void updateSqliteModel(SQLiteDatabase sqLiteDatabase, Class<? extends SqLiteObject> clazz) throws SQLException {
        //Check for field diff column not exists, create the new column
        Field[] declaredFields = clazz.getDeclaredFields();
        for (Field field : declaredFields) {
            // Columns are only added, never dropped or retyped. A removed or renamed field leaves
            // its old column in place, and findSqliteObject fails on any column without a matching
            // field.
            if (!field.isAnnotationPresent(Ignore.class) && !isColumnExist(sqLiteDatabase, clazz, field)) {
                sqLiteDatabase.execSQL(createAddColumCommand(clazz, field));
            }
        }
    }

    /**
     * Put values content values.
     *
     * @param values    the values
     * @param fieldName the field name
     * @param value     the value
     * @return the content values
     * @throws SQLException the sQL exception
     */
    static ContentValues putValues(ContentValues values, String fieldName, Object value) throws SQLException {
        try {
            // Values are dispatched by runtime type. null and any type not listed fall through to
            // the last branch.
            if (value instanceof Byte)
                values.put(fieldName, (byte) value);
            else if (value instanceof Short)
                values.put(fieldName, (short) value);
            else if (value instanceof Integer)
                values.put(fieldName, (int) value);
            else if (value instanceof Long)
                values.put(fieldName, (long) value);
            else if (value instanceof Float)
                values.put(fieldName, (float) value);
            else if (value instanceof Double)
                values.put(fieldName, (double) value);
            else if (value instanceof Boolean) {
                values.put(fieldName, (boolean) value);
            } else if (value instanceof byte[])
                values.put(fieldName, (byte[]) value);
            else {
                // SqLiteObject and SqLiteList are stored as JSON, anything else as String
                boolean isAssignableFrom = value instanceof SqLiteObject || value instanceof SqLiteList;
                if (isAssignableFrom) {
                    // Serialised without @Ignore fields, in the form findSqliteObject parses back.
                    values.put(fieldName, excludedGson.toJson(value));
                } else if (value instanceof Date) {
                    // Stored in the text form Gson reads back.
                    values.put(fieldName, excludedGson.toJsonTree(value).getAsString());
                } else {
                    // null stores NULL. Any other unlisted type, Character among them,
                    // fails this cast and surfaces as SQLException.
                    values.put(fieldName, (String) value);
                }
            }
        } catch (Exception e) {
            throw new SQLException("put value into ContentValue failed ");
        }

        return values;
    }

    /**
     * Parse to content values content values.
     *
     * @param sqLiteObject the sq lite object
     * @return the content values
     * @throws SQLException the sQL exception
     */
    static ContentValues parseToContentValues(SqLiteObject sqLiteObject) throws SQLException {
        // Used for nested rows. Unlike parseToMaps, null fields are left out, and nested values
        // become JSON columns only, with no rows of their own.
        String fieldName;
        Object fieldData;
        ContentValues objCv = new ContentValues();
        try {
            Field[] declaredFields = sqLiteObject.getClass().getDeclaredFields();
            for (Field field : declaredFields) {
                field.setAccessible(true);
                if (!field.isAnnotationPresent(Ignore.class)) {
                    fieldName = field.getName();
                    Class<?> fieldType = field.getType();
                    fieldData = field.get(sqLiteObject);
                    if (fieldData != null)
                        putValues(objCv, fieldName, fieldData);
                }
            }
        } catch (Exception e) {
            throw new SQLException("put object values into ContentValue failed ");
        }
        return objCv;
    }
}
