/*
 * Request body that removes a stored payment: the login fields for the account plus the
 * PaymentInfo id, sent as lowercase payid, whereas ChangeDefaultPayBody uses payID.
 */
package tw.callevex.billing.core.api.request;

import com.google.gson.annotations.SerializedName;

import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.database.bean.PaymentInfo;

public class DeletePayBody extends LoginVerifyBody {

    @SerializedName("payid")
    private String id;

    public DeletePayBody(Account account) {
        super(account);
    }

    public static DeletePayBody create(Account account, PaymentInfo payment) {
        DeletePayBody instance = new DeletePayBody(account);
        instance.id = payment.getId();
        return instance;
    }
}
