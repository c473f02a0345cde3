package tw.callevex.billing.core.beans.platform;

import tw.callevex.billing.BillingSdk;
import tw.callevex.billing.core.enums.LoginType;

/**
 * Platform for LoginType.PHONE_NUMBER. The app bundles no phone-number sign-in, so login tells the player
 * so and hides the loading indicator; there is no token and nothing to log out of.
 */
public class PhoneNumber extends Platform {

    @Override
    public LoginType getLoginType() {
        return LoginType.PHONE_NUMBER;
    }

    @Override
    public void login() {
        BillingSdk.showToast("Phone number sign-in is not available");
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
