/*
 * Google sign-in platform on the web sign-in flow. login launches the sign-in hub activity through
 * getSignInIntent, and WebSignInPlatform routes the returned result to onSuccess, onCanceled or
 * onFailure. On success the signed-in account is routed by its flags to an account-lock notice, to
 * an immediate login success, or to the security console.
 */
package tw.callevex.billing.core.beans.platform;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import tw.callevex.billing.BillingSdk;
import tw.callevex.billing.R;
import tw.callevex.billing.core.api.beans.SignInMeta;
import tw.callevex.billing.core.beans.platform.core.signin.WebSignInException;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.design.alert.IconDialogAdapter;
import tw.callevex.billing.core.design.security.interfaces.SecurityConsoleActivity;
import tw.callevex.billing.core.enums.LoginType;
import tw.callevex.billing.core.singletons.LoginHelper;
import tw.callevex.billing.core.singletons.VerificationHelper;
import tw.callevex.billing.libs.dialog.DexDialogHelper;
import tw.renteria.login.core.utils.StringUtils;

public class Google extends WebSignInPlatform {

    @Override
    public LoginType getLoginType() {
        return LoginType.GOOGLE;
    }

    @Override
    public void onSdkInitialize(Activity activity) {
        super.onSdkInitialize(activity);
    }

    @Override
    public void login() {
        // The single-argument startActivityForResult passes this platform as the callback, so the
        // result arrives in WebSignInPlatform.onActivityResult.
        startActivityForResult(getSignInIntent());
    }

    @Override
    public void onSuccess(SignInMeta signInMeta) {
        // Loading is hidden first, so each of the three branches below leaves the indicator
        // closed.
        hideLoading();
        Account account = signInMeta.getAccount();
        // The lock check comes first, so a locked account that also has a bound security code
        // still goes to the lock notice.
        if (account.isLock()) {
            VerificationHelper.getInstance().sendAccountLock(account);
        } else if (account.isBindSecurityCode() || account.isIgnoreSecurityLock()) {
            LoginHelper.getInstance().sendLoginSuccess(account);
        } else {
            // Reached when the account has neither a bound security code nor the ignore flag; the
            // console opens from the captured or current activity.
            SecurityConsoleActivity.startActivity(getActivity(), account);
        }
    }

    @Override
    public void onCanceled() {
        hideLoading();
        Activity activity = this.getActivity();
        // The alert dialog needs a FragmentActivity; with any other activity a cancel only hides
        // the loading indicator.
        if (activity instanceof FragmentActivity) {
            DexDialogHelper.with((FragmentActivity) activity)
                    .setAdapter(new IconDialogAdapter(
                            StringUtils.getString(R.string.ID_CancelLoginFailed),
                            R.drawable.image_alert_error) {
                        @Override
                        public void onConfirm() {
                        }
                    })
                    .show("IconDialogAdapter");
        }
    }

    @Override
    public void onFailure(WebSignInException exception) {
        // -3: network error, shown without the prefix
        if (exception.getCode() != -3) {
            // Any code other than -3, including the -1 that WebSignInException.getResult produces
            // for unknown errors, is shown with the Google prefix.
            BillingSdk.showToast("Cause by Google ApiException :" + exception.getMessage());
        } else {
            BillingSdk.showToast(exception.getMessage());
        }
        hideLoading();
    }

    @Override
    public String getToken() {
        return "";
    }

    @Override
    public void logout() {

    }

    @Override
    public boolean hasSignInCache() {
        return false;
    }
}
