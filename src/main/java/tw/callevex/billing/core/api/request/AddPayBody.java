/*
 * Request body with the login verification fields from LoginVerifyBody plus payType, which holds
 * the numeric value of the chosen PayOption.
 */
package tw.callevex.billing.core.api.request;

import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.database.bean.PayOption;

public class AddPayBody extends LoginVerifyBody {

    private int payType;

    public AddPayBody(Account account) {
        super(account);
    }

    public static AddPayBody create(Account account, PayOption payMethod) {
        AddPayBody instance = new AddPayBody(account);
        // The enum is stored as its int value, so the int, not the option name, is what gets
        // serialized.
        instance.payType = payMethod.getTypeValue();
        return instance;
    }

}
