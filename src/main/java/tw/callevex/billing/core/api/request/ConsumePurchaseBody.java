/*
 * Request body that sends a purchase token, stored as given, together with the login fields and
 * the app and vendor ids inherited from LoginClientSignatureBody.
 */
package tw.callevex.billing.core.api.request;

import tw.callevex.billing.core.database.bean.Account;

public class ConsumePurchaseBody extends LoginClientSignatureBody {

    private String purchaseToken;

    public ConsumePurchaseBody(Account account) {
        super(account);
    }

    public static ConsumePurchaseBody create(Account account, String purchaseToken) {
        ConsumePurchaseBody instance = new ConsumePurchaseBody(account);
        instance.purchaseToken = purchaseToken;
        return instance;
    }

}
