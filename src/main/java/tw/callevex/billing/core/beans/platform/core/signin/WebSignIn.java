/*
 * Static helpers for the web sign-in handshake: creating the client, reading the requested login
 * type inside the hub, recognizing the success redirect URI, and decoding the hub's result intent.
 * A result intent carries either a JSON SignInMeta under the result key or a JSON
 * WebSignInException under the exception key, the latter written by WebSignInException.getResult.
 */
package tw.callevex.billing.core.beans.platform.core.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import tw.callevex.billing.core.api.beans.SignInMeta;
import tw.callevex.billing.core.enums.LoginType;
import tw.callevex.billing.core.singletons.SdkHelper;

public class WebSignIn {

    public static final String SIGN_IN_TYPE_KEY = "sign_in_type";

    protected static final String RESULT_KEY = "sign_in_result";
    protected static final String EXCEPTION_KEY = "sign_in_exception";

    private WebSignIn() {
    }

    /**
     * Success means the URI path equals /game/, then the launch key, then /launch; the host and
     * query are not compared.
     */
    public static boolean isSignInSuccess(Uri uri) {
        boolean isSuccess = false;
        if (uri != null) {
            String uriPath = uri.getPath();
            String path = "/game/" + SdkHelper.getInstance().getLaunchKey() + "/launch";
            if (uriPath != null && uriPath.equals(path)) {
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    public static SignInClient getSignInClient(Activity activity) {
        return new SignInClient(activity);
    }

    public static LoginType getSignInType(Activity activity) {
        Intent intent = activity.getIntent();
        // Without the extra the type is NONE rather than null.
        if (intent.hasExtra(SIGN_IN_TYPE_KEY)) {
            return (LoginType) intent.getSerializableExtra(SIGN_IN_TYPE_KEY);
        }
        return LoginType.NONE;
    }

    public static SignInMeta getSignedInAccountFromIntent(Intent intent) throws WebSignInException {
        WebSignInException exception = null;
        if (intent != null) {
            if (intent.hasExtra(RESULT_KEY)) {
                // A result extra wins even if an exception extra is also present.
                return SignInMeta.parse(intent.getStringExtra(RESULT_KEY));
            } else {
                // If parse returns null, the throw below substitutes the cancel code.
                exception = WebSignInException.parse(intent.getStringExtra(EXCEPTION_KEY));
            }
        }
        // no result and no exception: treated as canceled (-11)
        throw exception == null ? new WebSignInException(-11) : exception;
    }
}
