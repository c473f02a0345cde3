/*
 * Login providers with fixed integer codes, together with the UI text and icons each one shows. A
 * stored code is looked up to a constant, and the getters then switch on that constant. GOOGLE
 * text comes from string resources, while APPLE and FACEBOOK use inline Chinese text. PHONE_NUMBER
 * and NONE get empty text and icon id 0.
 */
package tw.callevex.billing.core.enums;

import tw.callevex.billing.R;
import tw.renteria.login.core.utils.StringUtils;

public enum LoginType {
    GOOGLE(1), APPLE(2), FACEBOOK(3), PHONE_NUMBER(4), NONE(-1);

    private int value = -1;

    LoginType(int value) {
        this.value = value;
    }

    /**
     * Unknown codes such as 0 or 9 return NONE, and -1 matches NONE itself.
     */
    public static LoginType findTypeByValue(int value) {
        for (LoginType type : LoginType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return NONE;
    }

    public int getValue() {
        return value;
    }

    /**
     * Label for the continue-with button; it is empty for PHONE_NUMBER and NONE, so callers get an
     * empty string rather than null.
     */
    public String getLoginTitle() {
        switch (this) {
            case GOOGLE:
                return StringUtils.getString(R.string.ID_LoginGoogle);
            case APPLE:
                return "以 Apple 繼續";
            case FACEBOOK:
                return "以 Facebook 繼續";
            case PHONE_NUMBER:
            case NONE:
            default:
                return "";
        }
    }

    /**
     * Label for adding a linked account; the same empty-string rule applies to PHONE_NUMBER and
     * NONE.
     */
    public String getAddLoginTitle() {
        switch (this) {
            case GOOGLE:
                return StringUtils.getString(R.string.ID_AddGoogle);
            case APPLE:
                return "新增iOS帳號";
            case FACEBOOK:
                return "新增Facebook帳號";
            case PHONE_NUMBER:
            case NONE:
            default:
                return "";
        }
    }

    /**
     * Returns 0, which is not a resource id, for PHONE_NUMBER and NONE, so 0 means there is no
     * icon.
     */
    public int getIconRes() {
        int res = 0;
        switch (this) {
            case GOOGLE:
                res = R.drawable.selector_google;
                break;
            case APPLE:
                res = R.drawable.selector_apple;
                break;
            case FACEBOOK:
                res = R.drawable.icon_social_facebook_default;
                break;
            case PHONE_NUMBER:
            case NONE:
            default:
                break;
        }
        return res;
    }

    /**
     * Same mapping for the account-list icon, again returning 0 when the type has none.
     */
    public int getAccountIconRes() {
        int res = 0;
        switch (this) {
            case GOOGLE:
                res = R.drawable.icon_social_account_google;
                break;
            case APPLE:
                res = R.drawable.icon_social_account_apple;
                break;
            case FACEBOOK:
                res = R.drawable.icon_social_account_facebook;
                break;
            case PHONE_NUMBER:
            case NONE:
            default:
                break;
        }
        return res;
    }
}
