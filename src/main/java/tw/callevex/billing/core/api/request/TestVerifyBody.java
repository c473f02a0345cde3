/*
 * Base for request bodies that carry a web API key and a country code. Both constructors overwrite
 * the field defaults: the key depends on whether BillingSdk reports a debuggable build, and the
 * country code comes from SdkHelper in the no-argument constructor or from the given Account
 * otherwise.
 */
package tw.callevex.billing.core.api.request;

import com.google.gson.annotations.SerializedName;

import tw.callevex.billing.BillingSdk;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.singletons.SdkHelper;

public abstract class TestVerifyBody extends ClientSignature {
    @SerializedName("key")
    private String key = "YOUR_DEFAULT_WEB_API_KEY";
    @SerializedName("countryCode")
    private String countryCode = "TW";

    public TestVerifyBody() {
        key = getWebApiKey();
        countryCode = SdkHelper.getInstance().getCountry();
    }

    public TestVerifyBody(Account account) {
        key = getWebApiKey();
        countryCode = account.getCountryCode();
    }

    private static String getWebApiKey() {
        return BillingSdk.isDebuggable() ? "YOUR_DEBUG_WEB_API_KEY" : "YOUR_RELEASE_WEB_API_KEY";
    }
}
