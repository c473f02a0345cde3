/*
 * Serializable bundle of an account and its payment groups, with a recharge flag that create
 * copies from the account.
 */
package tw.callevex.billing.core.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.database.bean.PaymentInfo;

/**
 * 付款方式設定
 */

public class PayMethodSetting implements Serializable {
    private Account account;
    private List<PayGroup> payGroups;
    /**
     * The default of true holds only when create is not used, since create overwrites it with the
     * account's flag.
     */
    private boolean isEnableRecharge = true;

    public Account getAccount() {
        return account;
    }

    /**
     * Read from the account on each call rather than stored, with an empty list when there is no
     * account.
     */
    public List<PaymentInfo> getPayments() {
        if (account != null) {
            return account.getPaymentList();
        }
        return new ArrayList<>();
    }

    public List<PayGroup> getPayGroups() {
        return payGroups;
    }

    public boolean isEnableRecharge() {
        return isEnableRecharge;
    }

    public static PayMethodSetting create(Account account, List<PayGroup> payGroups) {
        PayMethodSetting paySetting = new PayMethodSetting();
        paySetting.account = account;
        paySetting.payGroups = payGroups;
        paySetting.isEnableRecharge = account.isEnableRecharge();
        return paySetting;
    }
}
