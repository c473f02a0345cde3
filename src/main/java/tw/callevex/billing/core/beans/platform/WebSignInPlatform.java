/*
 * Shared flow for platforms that sign in through the in-SDK web sign-in hub. onSdkInitialize
 * creates the SignInClient, subclasses launch getSignInIntent, and the returned activity result is
 * decoded into a SignInMeta. The result then goes to onSuccess, or, when decoding throws, to
 * onCanceled or onFailure depending on the error code.
 */
package tw.callevex.billing.core.beans.platform;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import tw.callevex.billing.core.api.beans.SignInMeta;
import tw.callevex.billing.core.beans.platform.core.signin.SignInClient;
import tw.callevex.billing.core.beans.platform.core.signin.WebSignIn;
import tw.callevex.billing.core.beans.platform.core.signin.WebSignInException;

public abstract class WebSignInPlatform extends Platform {

    private SignInClient signInClient;

    protected final Intent getSignInIntent() {
        // Before onSdkInitialize the client is null and an empty Intent is returned, which does
        // not target the sign-in hub.
        return signInClient != null ?
                signInClient.getSignInIntent(this.getLoginType()) : new Intent();
    }

    @Override
    public void onSdkInitialize(Activity activity) {
        super.onSdkInitialize(activity);
        this.signInClient = WebSignIn.getSignInClient(activity);
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        try {
            // A null data intent is still passed on; getSignedInAccountFromIntent turns it into
            // code -11, so it is handled as a cancel.
            onSuccess(WebSignIn.getSignedInAccountFromIntent(result.getData()));
        } catch (WebSignInException e) {
            // -11: sign-in canceled
            if (-11 == e.getCode()) {
                onCanceled();
            } else {
                onFailure(e);
            }
        }
    }

    public abstract void onSuccess(SignInMeta signInMeta);

    public abstract void onCanceled();

    public abstract void onFailure(WebSignInException exception);
}
