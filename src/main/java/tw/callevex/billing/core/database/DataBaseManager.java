package tw.callevex.billing.core.database;

import android.database.Cursor;

import java.util.List;

import tw.callevex.billing.core.beans.PriceRange;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.database.bean.AllowCard;
import tw.callevex.billing.core.database.bean.BonusReceiver;
import tw.callevex.billing.core.database.bean.PayOption;
import tw.callevex.billing.core.database.bean.PaymentInfo;
import tw.callevex.billing.core.database.bean.PlayPoints;
import tw.callevex.billing.core.database.bean.SecurityLock;
import tw.callevex.billing.core.database.bean.Setting;
import tw.callevex.billing.core.database.enums.Sort;
import tw.callevex.billing.core.database.sql.SqLiteList;
import tw.callevex.billing.core.database.sql.SqLiteObject;
import tw.callevex.billing.core.database.sql.SqliteCommand;
import tw.callevex.billing.libs.utils.LogUtils;

/**
 * Reads and writes the SDK's stored data. An account is stored as its own row; its payments,
 * recharge payments and bonus receiver are rows of their own tables, keyed by the account id, and
 * are joined back to the account on every read.
 */
public class DataBaseManager extends AbstractDataBaseManager {

    private static final String WHERE_LOGGED_IN = "WHERE lastLoginTimeMills > 0";
    private static final String LOGIN_ORDER = "lastLoginTimeMills";

    DataBaseManager() {
        super();
    }

    /**
     * A new Setting (bright theme, not debuggable) when none is stored.
     */
    public Setting getSetting() {
        Setting setting = findFirstAndCopy(Setting.class);
        return setting != null ? setting : new Setting();
    }

    public boolean writeOrUpdateSetting(Setting setting) {
        return copyToSqliteOrUpdate(setting);
    }

    public boolean writeOrUpdateDebuggable(boolean isDebuggable) {
        Setting setting = getSetting();
        setting.setDebuggable(isDebuggable);
        return writeOrUpdateSetting(setting);
    }

    /**
     * The account that logged in last, or null when none has.
     */
    public Account getCurrentAccount() {
        Account account = null;
        try {
            account = getSQLite().findFirstAndCopyWithSort(Account.class, WHERE_LOGGED_IN, LOGIN_ORDER, Sort.DESC);
        } catch (Exception e) {
            LogUtils.show(TAG, e.getMessage());
        }
        return joinAccountMeta(account);
    }

    public Account getAccount(String id) {
        List<Account> accounts = query(Account.class, "WHERE id = ?", id);
        return accounts.isEmpty() ? null : joinAccountMeta(accounts.get(0));
    }

    /**
     * Every account that has logged in, the last one first.
     */
    public List<Account> getAccounts() {
        SqLiteList<Account> accounts = new SqLiteList<>();
        try {
            accounts = getSQLite().findAllAndCopyWithSort(Account.class, WHERE_LOGGED_IN, LOGIN_ORDER, Sort.DESC);
        } catch (Exception e) {
            LogUtils.show(TAG, e.getMessage());
        }
        for (Account account : accounts) {
            joinAccountMeta(account);
        }
        return accounts;
    }

    /**
     * The account's payment rows are replaced by the lists it holds now; a valid bonus receiver is
     * stored with it.
     */
    public boolean writeOrUpdateNewAccount(Account account) {
        try {
            getSQLite().getWritableDatabase().delete(PaymentInfo.class.getSimpleName(), "uid = ?", new String[]{account.getId()});
            getSQLite().copyToSQLiteOrUpdate(account);
            getSQLite().createOrUpdateList(account.getPaymentList());
            getSQLite().createOrUpdateList(account.getRechargePayments());
            BonusReceiver bonusReceiver = account.getBonusReceiver();
            if (bonusReceiver.isValid()) {
                getSQLite().copyToSQLiteOrUpdate(bonusReceiver);
            }
            return true;
        } catch (Exception e) {
            LogUtils.show(TAG, e.getMessage());
            return false;
        }
    }

    public boolean writeOrUpdateAccounts(List<Account> accounts) {
        boolean result = true;
        for (Account account : accounts) {
            result &= writeOrUpdateNewAccount(account);
        }
        return result;
    }

    public boolean writeOrUpdatePayInfo(PaymentInfo paymentInfo) {
        return copyToSqliteOrUpdate(paymentInfo);
    }

    /**
     * The stored row of that primary id (userID + "_" + pay id), or null.
     */
    public PaymentInfo getPaymentInfo(String primaryId) {
        List<PaymentInfo> infos = query(PaymentInfo.class, "WHERE s_id = ?", primaryId);
        return infos.isEmpty() ? null : infos.get(0);
    }

    /**
     * The stored row of the payment, given its account and the account's option of its type, so
     * that its status can be read. The payment itself is returned when it is not stored.
     */
    public PaymentInfo mergePayStatusToInfo(PaymentInfo paymentInfo) {
        PaymentInfo stored = getPaymentInfo(paymentInfo.getPrimaryID());
        PaymentInfo info = stored != null ? stored : paymentInfo;
        Account account = paymentInfo.getAccount();
        info.setRecharge(paymentInfo.isRecharge());
        info.setAccount(account);
        if (account != null) {
            info.setPayOption(PayOption.findBelongOption(info, account));
        }
        return info;
    }

    /**
     * Removes every account and what belongs to accounts; the Setting row stays.
     */
    public void deleteAllAccountMeta() {
        Class<?>[] tables = {Account.class, AllowCard.class, PaymentInfo.class, PlayPoints.class,
                PayOption.class, SecurityLock.class, PriceRange.class, BonusReceiver.class};
        for (Class<?> table : tables) {
            try {
                getSQLite().delete((Class<? extends SqLiteObject>) table);
            } catch (Exception e) {
                LogUtils.show(TAG, e.getMessage());
            }
        }
    }

    /**
     * Payments are read newest first: the newest one is the default pay, the points payment is
     * the point pay. Each payment gets the account and the account's option of its type.
     */
    private Account joinAccountMeta(Account account) {
        if (account == null) {
            return null;
        }
        String id = account.getId();
        String payPrefix = id + "_";
        String rechargePrefix = PaymentInfo.createRechargePayID(id) + "_";
        String where = "WHERE uid = ? AND substr(s_id, 1, length(?)) = ? ORDER BY updateTimeMills DESC";
        List<PaymentInfo> payments = query(PaymentInfo.class, where, id, payPrefix, payPrefix);
        List<PaymentInfo> rechargePayments = query(PaymentInfo.class, where, id, rechargePrefix, rechargePrefix);
        for (PaymentInfo info : payments) {
            info.setAccount(account);
            info.setPayOption(PayOption.findBelongOption(info, account));
            if (info.isPlayPoint()) {
                account.setPointPay(info);
            }
        }
        if (!payments.isEmpty()) {
            payments.get(0).setDefaultPay(true);
            account.setDefaultPay(payments.get(0));
        }
        for (PaymentInfo info : rechargePayments) {
            info.setRecharge(true);
            info.setAccount(account);
            info.setPayOption(PayOption.findBelongOption(info, account));
        }
        account.setPayments(payments);
        account.setRechargePayments(rechargePayments);
        List<BonusReceiver> receivers = query(BonusReceiver.class, "WHERE id = ?", id);
        if (!receivers.isEmpty()) {
            account.setBonusReceiver(receivers.get(0));
        }
        return account;
    }

    /**
     * Rows of the class's table that match the condition, whose values are bound as parameters.
     * A failed read is logged and gives what was read so far.
     */
    private <T extends SqLiteObject> SqLiteList<T> query(Class<T> clazz, String condition, String... args) {
        SqLiteList<T> result = new SqLiteList<>();
        Cursor cursor = null;
        try {
            String sql = SqliteCommand.createSelectAllWithCommand(condition, clazz);
            cursor = getSQLite().getReadableDatabase().rawQuery(sql, args);
            while (cursor.moveToNext()) {
                result.add(SqliteCommand.findSqliteObject(cursor, clazz));
            }
        } catch (Exception e) {
            LogUtils.show(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
