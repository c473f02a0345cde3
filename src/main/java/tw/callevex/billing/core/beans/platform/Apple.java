/*
 * Apple sign-in platform built on the web sign-in flow. It reports LoginType.APPLE and handles the
 * cancel and failure outcomes that WebSignInPlatform.onActivityResult sends here, each by showing
 * a toast and then hiding the presenter's loading indicator.
 */
package tw.callevex.billing.core.beans.platform;

import android.app.Activity;

import tw.callevex.billing.BillingSdk;
import tw.callevex.billing.R;
import tw.callevex.billing.core.api.beans.SignInMeta;
import tw.callevex.billing.core.beans.platform.core.signin.WebSignInException;
import tw.callevex.billing.core.enums.LoginType;
import tw.renteria.login.core.utils.StringUtils;

public class Apple extends WebSignInPlatform {

    @Override
    public LoginType getLoginType() {
        return LoginType.APPLE;
    }

    @Override
    public void onSdkInitialize(Activity activity) {
        super.onSdkInitialize(activity);
    }

    @Override
    public void login() {

    }

    @Override
    public void onSuccess(SignInMeta signInMeta) {

    }

    @Override
    public void onCanceled() {
        // A cancel shows a localized resource string rather than any exception text.
        BillingSdk.showToast(StringUtils.getString(R.string.ID_CancelLogin));
        hideLoading();
    }

    @Override
    public void onFailure(WebSignInException exception) {
        // The exception message follows a fixed prefix naming Apple, and no error code is treated
        // specially here.
        BillingSdk.showToast("Cause by Apple ApiException :" + exception.getMessage());
        hideLoading();
    }

    @Override
    public String getToken() {
        return "";
    }

    @Override
    public void logout() {

    }
}
