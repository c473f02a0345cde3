/*
 * Adds no fields to ThirdPartyLoginBody; create is the way to build one from outside the package,
 * since the constructor is package-private.
 */
package tw.callevex.billing.core.api.request;

import tw.callevex.billing.core.api.beans.SignInMeta;

public class GoogleLoginBody extends ThirdPartyLoginBody {

    GoogleLoginBody(SignInMeta signInMeta) {
        super(signInMeta);
    }

    public static GoogleLoginBody create(SignInMeta signInMeta) {
        GoogleLoginBody instance = new GoogleLoginBody(signInMeta);
        return instance;
    }

}
