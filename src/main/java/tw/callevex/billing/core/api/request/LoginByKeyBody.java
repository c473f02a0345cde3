/*
 * Request body that adds the product id from SdkHelper to the login fields and the app and vendor
 * ids. The id is read in the constructor, so create only delegates to it.
 */
package tw.callevex.billing.core.api.request;

import com.google.gson.annotations.SerializedName;

import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.singletons.SdkHelper;

public class LoginByKeyBody extends LoginClientSignatureBody {

    @SerializedName("productId")
    private String pid;

    public LoginByKeyBody(Account account) {
        super(account);
        this.pid = SdkHelper.getInstance().getProductID();
    }

    public static LoginByKeyBody create(Account account) {
        return new LoginByKeyBody(account);
    }

}
