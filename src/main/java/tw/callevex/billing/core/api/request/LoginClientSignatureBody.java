/*
 * Login base that also sends the app id and vendor id. Field initializers capture them each time a
 * body is built, the same way ClientSignature does, on top of LoginVerifyBody.
 */
package tw.callevex.billing.core.api.request;

import com.google.gson.annotations.SerializedName;

import tw.callevex.billing.BillingSdk;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.singletons.SdkHelper;

public abstract class LoginClientSignatureBody extends LoginVerifyBody {

    @SerializedName("appid")
    private String packageName = BillingSdk.getPackageName();

    @SerializedName("vendorid")
    private String vid = SdkHelper.getInstance().getVendorID();

    public LoginClientSignatureBody(Account account) {
        super(account);
    }
}
