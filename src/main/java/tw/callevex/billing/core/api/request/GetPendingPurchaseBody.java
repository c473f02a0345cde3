/*
 * Request body carrying the login fields and the app's package name as appid. The package name is
 * read only in create, so a body built with the public constructor alone leaves it null.
 */
package tw.callevex.billing.core.api.request;

import com.google.gson.annotations.SerializedName;

import tw.callevex.billing.BillingSdk;
import tw.callevex.billing.core.database.bean.Account;

public class GetPendingPurchaseBody extends LoginVerifyBody {

    @SerializedName("appid")
    private String packageName;

    public GetPendingPurchaseBody(Account account) {
        super(account);
    }

    public static GetPendingPurchaseBody create(Account account) {
        GetPendingPurchaseBody instance = new GetPendingPurchaseBody(account);
        instance.packageName = BillingSdk.getPackageName();
        return instance;
    }

}
