/*
 * Request body that changes the user's country, built from a CountryRegion that supplies both the
 * account and the code sent as country. Through LoginClientSignatureBody it also carries the app
 * id and vendor id.
 */
package tw.callevex.billing.core.api.request;

import com.google.gson.annotations.SerializedName;

import tw.callevex.billing.core.beans.CountryRegion;
import tw.callevex.billing.core.database.bean.Account;

public class ChangeUserCountryBody extends LoginClientSignatureBody {

    @SerializedName("country")
    private String code;

    public ChangeUserCountryBody(Account account) {
        super(account);
    }

    public static ChangeUserCountryBody create(CountryRegion countryRegion) {
        Account account = countryRegion.getAccount();
        ChangeUserCountryBody instance = new ChangeUserCountryBody(account);
        instance.code = countryRegion.getCode();
        return instance;
    }
}
