package tw.callevex.billing.core.beans.platform;

import tw.callevex.billing.BillingSdk;
import tw.callevex.billing.core.enums.LoginType;

/**
 * Platform for LoginType.FACEBOOK. The app bundles no Facebook sign-in, so login tells the player
 * so and hides the loading indicator; there is no token and nothing to log out of.
 */
public class Facebook extends Platform {

    @Override
    public LoginType getLoginType() {
        return LoginType.FACEBOOK;
    }

    @Override
    public void login() {
        BillingSdk.showToast("Facebook sign-in is not available");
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
