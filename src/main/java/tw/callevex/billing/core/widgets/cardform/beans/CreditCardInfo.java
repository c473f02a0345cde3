package tw.callevex.billing.core.widgets.cardform.beans;

import java.io.Serializable;

/**
 * The card a user typed: number, expiry as MMYY and security code.
 */
public class CreditCardInfo implements Serializable {
    private String cardNumber;
    private String month;
    private String year;
    private String code;

    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * Two-digit month then two-digit year, e.g. 07 and 29 give "0729".
     */
    public String getDate() {
        return month + year;
    }

    public String getCode() {
        return code;
    }

    public static CreditCardInfo create(String cardNumber, String month, String year, String code) {
        CreditCardInfo info = new CreditCardInfo();
        info.cardNumber = cardNumber;
        info.month = month;
        info.year = year;
        info.code = code;
        return info;
    }
}
