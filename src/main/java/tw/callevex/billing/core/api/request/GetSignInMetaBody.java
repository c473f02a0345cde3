/*
 * Request body with the app id and vendor id from ClientSignature, plus the country SdkHelper
 * expects, read at construction and sent as preferCountry.
 */
package tw.callevex.billing.core.api.request;

import com.google.gson.annotations.SerializedName;

import tw.callevex.billing.core.singletons.SdkHelper;

public class GetSignInMetaBody extends ClientSignature {

    @SerializedName("preferCountry")
    private String countryCode;

    public GetSignInMetaBody() {
        SdkHelper helper = SdkHelper.getInstance();
        this.countryCode = helper.getExpectCountryCode();
    }
}
