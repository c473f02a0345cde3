/*
 * Serializable snapshot for editing payment settings: an account, its default payment and the list
 * of payment methods, built by create.
 */
package tw.callevex.billing.core.beans;

import java.io.Serializable;
import java.util.List;

import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.database.bean.PaymentInfo;

/**
 * 設定付款資料 metadata
 *
 */
public class EditPayMeta implements Serializable {
    private Account account;
    private PaymentInfo defaultPay;
    private List<PaymentInfo> payments;

    /**
     * 帳號資訊
     *
     * @return 帳號資訊
     */
    public Account getAccount() {
        return account;
    }

    /**
     * 預設的付款工具
     *
     * @return 預設的付款工具
     */
    public PaymentInfo getDefaultPay() {
        return defaultPay;
    }

    /**
     * 付款工具清單
     *
     * @return 付款工具清單
     */
    public List<PaymentInfo> getPayments() {
        return payments;
    }

    public static EditPayMeta create(Account account,
                                     List<PaymentInfo> payments) {
        EditPayMeta metadata = new EditPayMeta();
        metadata.account = account;
        // Read from the account once, here, so a later change to the account's default does not
        // show up in this field. Requires a non-null account. The payments list is stored as given
        // and is not checked against the account.
        metadata.defaultPay = account.getDefaultPay();
        metadata.payments = payments;
        return metadata;
    }
}
