/*
 * Serializable pairing of the current account with an account list, built by create, which stores
 * both references as given without checks.
 */
package tw.callevex.billing.core.beans;

import java.io.Serializable;
import java.util.List;

import tw.callevex.billing.core.database.bean.Account;

/**
 * 帳號設定
 *
 */

public class AccountSetting implements Serializable {
    private Account account;
    private List<Account> accounts;

    public Account getCurrentAccount() {
        return account;
    }

    public List<Account> getAccounts() {
        return accounts;
    }

    /**
     * Either argument may be null; the matching getter then returns null.
     */
    public static AccountSetting create(Account account, List<Account> accounts) {
        AccountSetting accountSetting = new AccountSetting();
        accountSetting.account = account;
        accountSetting.accounts = accounts;
        return accountSetting;
    }
}
