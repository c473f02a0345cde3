/*
 * Request body for a single deposit order: the login fields for the account plus the given order
 * id, which is stored unchanged and sent as orderId.
 */
package tw.callevex.billing.core.api.request;

import com.google.gson.annotations.SerializedName;

import tw.callevex.billing.core.database.bean.Account;

public class GetDepositStatusBody extends LoginVerifyBody {

    @SerializedName("orderId")
    private String oid;

    public GetDepositStatusBody(Account account) {
        super(account);
    }

    public static GetDepositStatusBody create(Account account, String orderId) {
        GetDepositStatusBody instance = new GetDepositStatusBody(account);
        instance.oid = orderId;
        return instance;
    }

}
