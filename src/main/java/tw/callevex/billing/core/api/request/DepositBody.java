/*
 * Shared base for deposit requests. It holds the bonus receiver phone fields, the security code
 * and the time zone, and the subclasses' create methods write these protected fields directly.
 */
package tw.callevex.billing.core.api.request;

import com.google.gson.annotations.SerializedName;

import tw.callevex.billing.core.database.bean.Account;

public abstract class DepositBody extends LoginVerifyBody {

    @SerializedName("fopMobileCountry")
    protected String mobileCountry;

    @SerializedName("fopMobile")
    protected String mobileNumber;

    @SerializedName("securityCode")
    protected String securityCode;

    @SerializedName("timeZone")
    protected String timeZone;

    public DepositBody(Account account) {
        super(account);
    }

}
