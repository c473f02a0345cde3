/*
 * Builds the intent that opens SignInHubActivity for a given login type. It keeps only the
 * application context, so the client can outlive the activity that created it.
 */
package tw.callevex.billing.core.beans.platform.core.signin;

import android.content.Context;
import android.content.Intent;

import tw.callevex.billing.core.api.CommonApiFlowable;
import tw.callevex.billing.core.design.login.SignInHubActivity;
import tw.callevex.billing.core.enums.LoginType;

public class SignInClient extends CommonApiFlowable {

    private Context context;

    SignInClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getApplicationContext() {
        return context;
    }

    public Intent getSignInIntent(LoginType loginType) {
        Context context = getApplicationContext();
        Intent intent = new Intent(context, SignInHubActivity.class);
        // The hub reads this back through WebSignIn.getSignInType, which casts the Serializable
        // extra to LoginType.
        intent.putExtra(WebSignIn.SIGN_IN_TYPE_KEY, loginType);
        return intent;
    }
}
