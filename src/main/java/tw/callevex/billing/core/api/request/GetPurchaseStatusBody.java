/*
 * Request body carrying the login fields for the account together with a purchase token, which is
 * stored as given and sent under its field name.
 */
package tw.callevex.billing.core.api.request;

import tw.callevex.billing.core.database.bean.Account;

public class GetPurchaseStatusBody extends LoginVerifyBody {

    private String purchaseToken;

    public GetPurchaseStatusBody(Account account) {
        super(account);
    }

    public static GetPurchaseStatusBody create(Account account, String purchaseToken) {
        GetPurchaseStatusBody instance = new GetPurchaseStatusBody(account);
        instance.purchaseToken = purchaseToken;
        return instance;
    }

}
