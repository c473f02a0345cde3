/*
 * Theme choices stored as numeric codes and turned into a style resource and a display label.
 * findTypeByValue falls back to SYSTEM for unknown codes. SYSTEM chooses the dark or the bright
 * style from the device's dark mode each time getStyle runs.
 */
package tw.callevex.billing.core.enums;

import tw.callevex.billing.R;
import tw.callevex.billing.libs.utils.ScreenUtils;
import tw.renteria.login.core.utils.StorageDir;

public enum ThemeType {

    DARK(0),
    BRIGHT(1),
    SYSTEM(2),
    ;

    int value;

    ThemeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown value such as 7 becomes SYSTEM.
     */
    public static ThemeType findTypeByValue(int value) {
        switch (value) {
            case 0:
                return ThemeType.DARK;
            case 1:
                return ThemeType.BRIGHT;
            case 2:
            default:
                return ThemeType.SYSTEM;

        }
    }

    public int getStyle() {
        switch (this) {

            case BRIGHT:
                return R.style.AppThemeBright;
            case DARK:
                return R.style.AppThemeDark;
            case SYSTEM:
            default:
                // The result follows the dark-mode setting at the time of the call, so a style
                // stored earlier can go stale after the system theme changes.
                return ScreenUtils.isDarkMode(StorageDir.getContext()) ? R.style.AppThemeDark : R.style.AppThemeBright;
        }
    }

    public String getDisplayTitle() {
        switch (this) {

            case DARK:
                return "深色";
            case BRIGHT:
                return "明亮";
            case SYSTEM:
            default:
                return "依據系統設定";
        }
    }
}
