/*
 * Holds one schema step per database version, each applying that version's table changes to a
 * SQLCipher database. Each step reports success as a boolean: only android.database.SQLException
 * is caught, logged through LogUtils in debuggable builds, and turned into false, while any other
 * exception propagates.
 */
package tw.callevex.billing.libs.utils;

import android.database.SQLException;

import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.database.bean.AllowCard;
import tw.callevex.billing.core.database.bean.BonusReceiver;
import tw.callevex.billing.core.database.sql.SqliteCommand;

public class DataBaseMigrationUtils {
    final static String TAG = "DataBaseMigrationUtils";

    public static boolean updateVersion_1(net.zetetic.database.sqlcipher.SQLiteDatabase db) {
        boolean status = true;
        try {
            SqliteCommand.updateSqliteModel(db, Account.class);
        } catch (SQLException e) {
            LogUtils.show(TAG, e.toString());
            status = false;
        }
        return status;
    }

    public static boolean updateVersion_2(net.zetetic.database.sqlcipher.SQLiteDatabase db) {
        boolean status = true;
        try {
            // The new table is created first. If creating it throws, the Account update is skipped
            // and the step returns false.
            SqliteCommand.createTable(db, AllowCard.class);
            SqliteCommand.updateSqliteModel(db, Account.class);
        } catch (SQLException e) {
            LogUtils.show(TAG, e.toString());
            status = false;
        }
        return status;
    }
    
    public static boolean updateVersion_3(net.zetetic.database.sqlcipher.SQLiteDatabase db) {
        boolean status = true;
        try {
            // Here the order is reversed: a failure updating Account means the BonusReceiver table
            // is not created.
            SqliteCommand.updateSqliteModel(db, Account.class);
            SqliteCommand.createTable(db, BonusReceiver.class);
        } catch (SQLException e) {
            LogUtils.show(TAG, e.toString());
            status = false;
        }
        return status;
    }
}
