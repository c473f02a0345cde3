/*
 * Sign-in error carrying an integer code. It is serialized to JSON inside an Intent, so the hub
 * activity can return it and WebSignIn can rebuild it on the receiving side. getResult maps any
 * Throwable to a code: an existing WebSignInException is kept as is, a GeneralException gives its
 * own code, and anything else gets a network or generic code.
 */
package tw.callevex.billing.core.beans.platform.core.signin;

import android.content.Intent;

import tw.callevex.billing.core.exceptions.ApiException;
import tw.callevex.billing.core.exceptions.GeneralException;
import tw.callevex.billing.libs.utils.GSonUtils;
import tw.callevex.billing.libs.utils.Validate;

public class WebSignInException extends ApiException {

    public WebSignInException(int code) {
        super(code);
    }

    public static WebSignInException parse(String json) {
        return GSonUtils.jsonToObject(json, WebSignInException.class);
    }

    public static Intent getResult(Throwable it) {
        final WebSignInException exception;
        if (it instanceof WebSignInException) {
            exception = (WebSignInException) it;
        } else {
            int code;
            if (it instanceof GeneralException) {
                // Example: a GeneralException with code 5 becomes WebSignInException(5), so its
                // code survives the round trip to the caller.
                code = ((GeneralException) it).getCode();
            } else {
                // -3: network error, -1: other error
                code = Validate.isNetWorkException(it) ? -3 : -1;
            }
            exception = new WebSignInException(code);
        }
        Intent intent = new Intent();
        intent.putExtra(WebSignIn.EXCEPTION_KEY, GSonUtils.toJson(exception));
        return intent;
    }

    /**
     * Used when the code is already known; for example getResult(-11) is reported to
     * WebSignInPlatform as a cancel.
     */
    public static Intent getResult(int code) {
        Intent intent = new Intent();
        intent.putExtra(WebSignIn.EXCEPTION_KEY, GSonUtils.toJson(new WebSignInException(code)));
        return intent;
    }
}
