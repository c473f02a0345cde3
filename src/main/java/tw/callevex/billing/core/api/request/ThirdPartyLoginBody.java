/*
 * Base for third-party sign-in request bodies, copying the key from the given SignInMeta into the
 * loginKey field.
 */
package tw.callevex.billing.core.api.request;

import com.google.gson.annotations.SerializedName;

import tw.callevex.billing.core.api.beans.SignInMeta;

public abstract class ThirdPartyLoginBody extends ClientSignature {
    @SerializedName("loginKey")
    private String key;

    protected ThirdPartyLoginBody(SignInMeta meta) {
        key = meta.getKey();
    }
}
