/*
 * Request body for binding a credit card. crete takes the account from the PayOption and copies
 * the card number, date and CVV from CreditCardInfo into cardNo, cardDate and cardCVV. The
 * constructor is private, so crete is the only way to build one.
 */
package tw.callevex.billing.core.api.request;

import com.google.gson.annotations.SerializedName;

import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.database.bean.PayOption;
import tw.callevex.billing.core.widgets.cardform.beans.CreditCardInfo;

public class GashBindCardBody extends LoginVerifyBody {

    @SerializedName("cardNo")
    private String number;
    @SerializedName("cardDate")
    private String date;
    @SerializedName("cardCVV")
    private String cvv;
    /**
     * Nothing assigns it after construction, so it is always sent as mode with the value "embed".
     */
    private String mode = "embed";

    private GashBindCardBody(Account account) {
        super(account);
    }

    public static GashBindCardBody crete(PayOption payOption, CreditCardInfo creditCardInfo) {
        Account account = payOption.getAccount();
        GashBindCardBody instance = new GashBindCardBody(account);
        instance.number = creditCardInfo.getCardNumber();
        instance.date = creditCardInfo.getDate();
        instance.cvv = creditCardInfo.getCode();
        return instance;
    }
}
