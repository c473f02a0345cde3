/*
 * Request body naming the stored payment that becomes the default: the login fields for the
 * account plus the id of the PaymentInfo.
 */
package tw.callevex.billing.core.api.request;

import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.database.bean.PaymentInfo;

public class ChangeDefaultPayBody extends LoginVerifyBody {

    /**
     * It has no SerializedName, so Gson sends it under the field name payID.
     */
    private String payID;

    public ChangeDefaultPayBody(Account account) {
        super(account);
    }

    public static ChangeDefaultPayBody create(Account account, PaymentInfo payment) {
        ChangeDefaultPayBody instance = new ChangeDefaultPayBody(account);
        instance.payID = payment.getId();
        return instance;
    }
}
