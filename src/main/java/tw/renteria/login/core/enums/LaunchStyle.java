/*
 * Launch styles that decide whether login uses an app, the web, or an app with web fallback.
 */
package tw.renteria.login.core.enums;

import tw.renteria.login.core.Validate;

public enum LaunchStyle {
    WEB_ONLY(0),
    STORE_APP(1),
    OFFICIAL_APP(2),
    STORE_OR_WEB(3),
    OFFICIAL_OR_WEB(4),
    APP_OR_WEB(5);

    int value;

    LaunchStyle(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * True for the two store styles. APP_OR_WEB asks Validate.isAppExist about the store package.
     */
    public boolean isStore() {
        switch (this) {
            case STORE_APP:
            case STORE_OR_WEB:
                return true;
            case APP_OR_WEB:
                return Validate.isAppExist("molo.appc");
            default:
                return false;
        }
    }

    /**
     * Unknown values, e.g. 9, fall back to STORE_APP.
     */
    public static LaunchStyle findStyleByValue(int value) {
        for (LaunchStyle style : values()) {
            if (style.value == value) return style;
        }
        return STORE_APP;
    }
}
