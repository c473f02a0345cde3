/*
 * Request body that carries no account fields, since it extends no login base class. It sends only
 * the pay type's int value and the account's country code, both read from a RechargeInfo.
 */
package tw.callevex.billing.core.api.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import tw.callevex.billing.core.beans.security.meta.RechargeInfo;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.database.bean.PaymentInfo;

public class GetDepositDenominationBody implements Serializable {

    @SerializedName("payType")
    private int type;

    @SerializedName("priceCurrencyCode")
    private String country;

    public GetDepositDenominationBody() {
    }

    public static GetDepositDenominationBody create(RechargeInfo meta) {
        Account account = meta.getAccount();
        PaymentInfo payInfo = meta.getPayInfo();
        GetDepositDenominationBody instance = new GetDepositDenominationBody();
        instance.type = payInfo.getType().getValue();
        // Although it is a country code, it is serialized under the key priceCurrencyCode.
        instance.country = account.getCountryCode();
        return instance;
    }

}
