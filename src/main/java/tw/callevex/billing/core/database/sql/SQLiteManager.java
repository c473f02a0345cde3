package tw.callevex.billing.core.database.sql;

import android.content.Context;
import android.database.SQLException;
import android.util.Log;

import java.io.File;
import java.util.List;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

import tw.callevex.billing.core.database.enums.Sort;
import tw.callevex.billing.libs.utils.CryptUtils;
import tw.callevex.billing.libs.utils.SqlcipherLoader;

/**
 * The type Sqlite manager.
 */
public abstract class SQLiteManager extends SQLiteOpenHelper {

    private static final String DB_NAME = "billingSdk_encrypted.db";
    private static final int DB_VERSION = 1;
    private static final String TAG = "SQLHelper";

    static {
        // This runs once when the class loads, before any constructor, so the native SQLCipher
        // library is in place before the database is opened.
        SqlcipherLoader.ensureLoaded();
    }

    private static String password;

    /**
     * The Path.
     */
    private String path = "";

    /**
     * Instantiates a new Sq lite manager.
     *
     * @param context the context
     */
    SQLiteManager(Context context) {
        // The password from CryptUtils is kept in the static field as it is handed to the open
        // helper. The field holds the password of the most recent construction.
        super(context,
                DB_NAME,
                password = CryptUtils.getDatabasePassword(context),
                null,
                DB_VERSION,
                0,
                null,
                null,
                false);
        path = context.getDatabasePath(DB_NAME).getPath();
        // Opening the database here makes onCreate or onUpgrade run during construction, inside
        // the lock of SQLiteHelper.getHelper.
        this.getWritableDatabase();
    }

    /**
     * Is exist boolean.
     *
     * @return the boolean
     */
    public boolean isExist() {
        // This checks the file only and says nothing about the tables inside it.
        File file = new File(path);
        return file.exists();
    }

    /**
     * Delete.
     *
     * @param clazz the clazz
     * @throws SQLException the sQL exception
     */
    public void delete(Class<? extends SqLiteObject> clazz) throws SQLException {
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            // A null where clause removes every row of the table named after the class.
            db.delete(clazz.getSimpleName(), null, null);
        }
    }

    public void delete(Class<? extends SqLiteObject> clazz, String command) throws SQLException {
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            // The command is appended raw after the table name, so it must start with its own
            // WHERE keyword.
            db.execSQL(SqliteCommand.createDelete(clazz, command));
        }
    }

    /**
     * Delete all.
     */
    public void deleteAll() {
        // The helper is closed before the file is removed. Any failure is logged and swallowed, so
        // callers cannot tell whether the file is gone.
        synchronized (this) {
            try {
                close();
                File file = new File(path);
                if (file.exists()) {
                    SQLiteDatabase.deleteDatabase(file);
                }
            } catch (Exception e) {
                Log.e(TAG, "deleteAll error: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Find first and copy with sort t.
     *
     * @param <T>       the type parameter
     * @param clazz     the clazz
     * @param filedName the filed name
     * @param sort      the sort
     * @return the t
     * @throws SQLException the sQL exception
     */
    public final <T extends SqLiteObject> T findFirstAndCopyWithSort(Class<T> clazz, String filedName, Sort sort) throws SQLException {
        return findFirstAndCopyWithSort(clazz, null, filedName, sort);
    }

    /**
     * Find first and copy with sort t.
     *
     * @param <T>         the type parameter
     * @param clazz       the clazz
     * @param whereFactor the where factor
     * @param fieldName   the field name
     * @param sort        the sort
     * @return the t
     * @throws SQLException the sQL exception
     */
    public final <T extends SqLiteObject> T findFirstAndCopyWithSort(Class<T> clazz, String whereFactor, String fieldName, Sort sort)
            throws SQLException {
        return SqliteCommand.findFirstAndCopyWithSort(getReadableDatabase(), clazz, whereFactor, fieldName, sort);
    }

    /**
     * Find all and copy with sort sq lite list.
     *
     * @param <T>         the type parameter
     * @param clazz       the clazz
     * @param whereFactor the where factor
     * @param fieldName   the field name
     * @param sort        the sort
     * @return the sq lite list
     * @throws SQLException the sQL exception
     */
    public final <T extends SqLiteObject> SqLiteList<T> findAllAndCopyWithSort(Class<T> clazz, String whereFactor, String fieldName, Sort sort)
            throws SQLException {
        return SqliteCommand.findAllAndCopyWithSort(getReadableDatabase(), clazz, whereFactor, fieldName, sort);
    }

    /**
     * Copy to sq lite or update t.
     *
     * @param <T> the type parameter
     * @param obj the obj
     * @return the t
     * @throws SQLException the sQL exception
     */
    public final <T extends SqLiteObject> T copyToSQLiteOrUpdate(final T obj) throws SQLException {
        // A null object returns null without opening the database.
        T result = null;
        if (obj != null)
            result = SqliteCommand.copyToSqLiteOrUpdate(getWritableDatabase(), obj);

        return result;
    }

    /**
     * Create or update list list.
     *
     * @param <T>  the type parameter
     * @param list the list
     * @return the list
     */
    public final <T extends SqLiteObject> List<T> createOrUpdateList(final List<T> list) {
        return SqliteCommand.createOrUpdateList(getWritableDatabase(), list);
    }
}
