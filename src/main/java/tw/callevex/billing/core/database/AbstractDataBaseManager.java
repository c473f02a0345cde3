/*
 * Base for the database managers. It keeps one Gson instance and reaches SQLite through
 * SQLiteHelper.getHelper with the application context on every call. Its helper methods catch any
 * exception, log the message, and return null or false instead of throwing.
 */
package tw.callevex.billing.core.database;

import android.content.Context;

import com.google.gson.Gson;

import tw.callevex.billing.BillingSdk;
import tw.callevex.billing.core.database.sql.SQLiteHelper;
import tw.callevex.billing.core.database.sql.SqLiteObject;
import tw.callevex.billing.libs.utils.LogUtils;

abstract class AbstractDataBaseManager {

    protected final String TAG = "DataBaseManager";
    private Gson gson;

    AbstractDataBaseManager()
    {
        gson = new Gson();
    }

    final Gson getGSon()
    {
        return gson;
    }

    /**
     * Fetches the application context from BillingSdk and asks for the helper on each call,
     * without caching it.
     */
    SQLiteHelper getSQLite() throws NullPointerException
    {
        Context context = BillingSdk.getApplicationContext();
        return SQLiteHelper.getHelper(context);
    }

    public final void clear() {
        SQLiteHelper sqLiteHelper = getSQLite();
        // The null check lets clear and close do nothing when no helper is returned.
        if (sqLiteHelper != null) {
            sqLiteHelper.deleteAll();
        }
    }

    public final void close() {
        SQLiteHelper sqLiteHelper = getSQLite();
        if (sqLiteHelper != null) {
            sqLiteHelper.close();
        }
    }

    /**
     * Asks for the first row of clazz with null filter and sort arguments, and returns null if the
     * lookup throws.
     */
    final <T extends SqLiteObject> T findFirstAndCopy(Class<T> clazz) {
        T result = null;
        try {
            result = (T) getSQLite().findFirstAndCopyWithSort(clazz, null, null);
        } catch (Exception e) {
            LogUtils.show(TAG, e.getMessage());
        }
        return result;
    }


    final <T extends SqLiteObject> boolean copyToSqliteOrUpdate(T object) {
        try {
            // True only when the helper hands back a non-null result; any exception is logged and
            // gives false.
            return getSQLite().copyToSQLiteOrUpdate(object) != null;
        } catch (Exception e) {
            LogUtils.show(TAG, e.getMessage());
            return false;
        }
    }
}
