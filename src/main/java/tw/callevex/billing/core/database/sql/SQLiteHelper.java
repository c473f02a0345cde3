/*
 * Process-wide helper for the encrypted billing database that creates one table per bean class in
 * the tables array and migrates them on upgrade. getHelper builds the single instance lazily. The
 * inherited constructor opens the database at once, so onCreate or onUpgrade can run before
 * getHelper returns. Each upgrade runs one DataBaseMigrationUtils routine, chosen by the old
 * version, inside a transaction that commits only when that routine reports success.
 */
package tw.callevex.billing.core.database.sql;

import android.content.Context;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

import tw.callevex.billing.core.beans.PriceRange;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.database.bean.AllowCard;
import tw.callevex.billing.core.database.bean.BonusReceiver;
import tw.callevex.billing.core.database.bean.PayOption;
import tw.callevex.billing.core.database.bean.PaymentInfo;
import tw.callevex.billing.core.database.bean.PlayPoints;
import tw.callevex.billing.core.database.bean.SecurityLock;
import tw.callevex.billing.core.database.bean.Setting;
import tw.callevex.billing.libs.utils.DataBaseMigrationUtils;
import tw.callevex.billing.libs.utils.LogUtils;

/**
 * The type Sqlite helper.
 */
public class SQLiteHelper extends SQLiteManager {

    private static String TAG = "SQLHelper";
    /**
     * volatile so the double-checked lock in getHelper never hands out a half-built instance.
     */
    private static volatile SQLiteHelper helper;
    /**
     * Each class's simple name becomes a table, and its declared fields not marked Ignore become
     * the columns.
     */
    private static final Class<?>[] tables = {
            Setting.class,
            Account.class,
            AllowCard.class,
            PaymentInfo.class,
            PlayPoints.class,
            PayOption.class,
            SecurityLock.class,
            PriceRange.class,
            BonusReceiver.class
    };

    /**
     * Gets helper.
     *
     * @param context the context
     * @return the helper
     */
    public static SQLiteHelper getHelper(Context context) {
        if (helper == null) {
            synchronized (SQLiteHelper.class) {
                if (helper == null)
                    helper = new SQLiteHelper(context);
            }
        }
        return helper;
    }

    /**
     * Instantiates a new Sqlite helper.
     *
     * @param context the context
     */
    SQLiteHelper(Context context) {
        // The parent opens a writable database here, which may call onCreate or onUpgrade during
        // construction.
        super(context);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        for (Class<?> obj : tables) {
            // The command is CREATE TABLE IF NOT EXISTS, so tables already present are left
            // unchanged.
            sqLiteDatabase.execSQL(SqliteCommand.createTableSqliteCommand(obj));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.show(TAG, "UPGRADE TABLE");

        if (newVersion > oldVersion) {
            db.beginTransaction();
            boolean execute = false;
            // Only the routine for oldVersion runs, whatever newVersion is; any oldVersion outside
            // 1 to 3 leaves execute false.
            switch (oldVersion) {
                case 1:
                    execute = DataBaseMigrationUtils.updateVersion_1(db);
                    break;
                case 2:
                    execute = DataBaseMigrationUtils.updateVersion_2(db);
                    break;
                case 3:
                    execute = DataBaseMigrationUtils.updateVersion_3(db);
                    break;
                default:
                    break;
            }

            // Without this mark, endTransaction rolls back the migration's changes.
            if (execute) {
                db.setTransactionSuccessful();
            }

            db.endTransaction();
        } else {
            onCreate(db);
        }
    }
}
