/*
 * Debounces clicks: isEnableClick() passes only when over 500 ms have gone by since the last
 * passed click, whose time it then records; for clicks 300 ms apart, the second fails and the
 * third passes.
 */
package tw.callevex.billing.libs.utils;

public class ClickUtils {

    private static final long CLICK_INTERNAL_MILLS = 500L;
    private static long clickTimestamp = 0;

    public static boolean isEnableClick() {
        boolean isEnableClick = isEnableClick(clickTimestamp);
        if (isEnableClick) {
            clickTimestamp = System.currentTimeMillis();
        }
        return isEnableClick;
    }

    public static boolean isEnableClick(long timestamp) {
        return (System.currentTimeMillis() - timestamp > CLICK_INTERNAL_MILLS);
    }

}
