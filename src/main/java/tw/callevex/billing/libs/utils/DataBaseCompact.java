/*
 * Moves data from a legacy database file named billingSdk.db into the current database, then
 * deletes that file. The file is opened read-only through SQLCipher. Accounts with a positive
 * last-login time are copied newest first, followed by the first settings row if one exists. Any
 * exception is logged and leaves the file in place, because the delete comes only after both
 * copies succeed.
 */
package tw.callevex.billing.libs.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;

import tw.callevex.billing.core.database.DataBase;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.database.bean.Setting;
import tw.callevex.billing.core.database.enums.Sort;
import tw.callevex.billing.core.database.sql.SqLiteList;
import tw.callevex.billing.core.database.sql.SqliteCommand;

/**
 * *****************************************************************************
 * 檔案說明：舊版資料轉移
 * ****************************************************************************
 */
public class DataBaseCompact {
    private final static String TAG = "DataBaseCompact";
    private static String LAST_DATA_BASE = "billingSdk.db";

    static {
        // Loads the native SQLCipher library once, when the class initialises, so openDatabase
        // below can run.
        SqlcipherLoader.ensureLoaded();
    }

    // 需要轉移的資料：帳號、當前設定
    // 轉移後關閉並刪除該資料庫
    public static void transferAndRemoveLegacyDb(Context context) {
        File oldDBFile = context.getDatabasePath(LAST_DATA_BASE);
        // With no legacy file the call returns immediately, so it can run on every start.
        if (!oldDBFile.exists()) return;

        net.zetetic.database.sqlcipher.SQLiteDatabase oldDB = null;
        try {
            // 以讀取模式開啟舊資料庫
            oldDB = net.zetetic.database.sqlcipher.SQLiteDatabase.openDatabase(
                    oldDBFile.getPath(), "", null, 
                    net.zetetic.database.sqlcipher.SQLiteDatabase.OPEN_READONLY, null);

            // 1. 轉移帳號資料
            SqLiteList<Account> legacyAccouts = SqliteCommand
                    .findAllAndCopyWithSort(oldDB, Account.class, "WHERE lastLoginTimeMills > 0",
                            "lastLoginTimeMills", Sort.DESC);
            DataBase.edit().writeOrUpdateAccounts(legacyAccouts);

            // 2. 轉移設定資料
            Setting setting = SqliteCommand.findFirstAndCopyWithSort(oldDB,
                    Setting.class, null, null, null);
            if (setting != null) {
                DataBase.edit().writeOrUpdateSetting(setting);
            }

            Log.e(TAG, "資料庫資料已成功從舊版轉移");
            // The file is deleted while the handle is still open. The finally block closes it
            // afterwards on both success and failure.
            boolean deleteSuccess = oldDBFile.delete();
            Log.e(TAG, "舊資料庫刪除狀態：" + deleteSuccess);
        } catch (Exception e) {
            Log.e(TAG, "資料庫轉移失敗: " + e.getMessage());
        } finally {
            if (oldDB != null && oldDB.isOpen()) {
                oldDB.close();
            }
        }

    }
}
