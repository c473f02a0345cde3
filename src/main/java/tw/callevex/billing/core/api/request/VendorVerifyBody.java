/*
 * Request body that carries only the API key, read from the SdkHelper singleton each time an
 * instance is created.
 */
package tw.callevex.billing.core.api.request;

import com.google.gson.annotations.SerializedName;

import tw.callevex.billing.core.singletons.SdkHelper;

public class VendorVerifyBody extends ClientSignature {
    @SerializedName("key")
    private String key = SdkHelper.getInstance().getAPIKey();
}
