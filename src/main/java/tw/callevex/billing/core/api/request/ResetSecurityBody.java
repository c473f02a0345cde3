/*
 * Builds a request body carrying an account's id and type value, with the key and country code set
 * by the TestVerifyBody constructor that takes an Account.
 */
package tw.callevex.billing.core.api.request;

import tw.callevex.billing.core.database.bean.Account;

public class ResetSecurityBody extends TestVerifyBody {
    private String id;
    private int type;

    public ResetSecurityBody(Account account) {
        super(account);
    }

    public static ResetSecurityBody create(Account account) {
        ResetSecurityBody body = new ResetSecurityBody(account);
        body.id = account.getId();
        body.type = account.getTypeValue();
        return body;
    }
}
