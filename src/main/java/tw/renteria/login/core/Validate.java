/*
 * Static checks for SDK initialization, password format and confirmation, null arguments, and
 * whether another app is installed and enabled.
 */
package tw.renteria.login.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import tw.renteria.login.MoLoSdk;

public class Validate {

    private static final String TAG = "Validate";

    public static boolean isInitialized() {
        // True once MoLoSdk.initialize has stored an application context.
        return MoLoSdk.getApplicationContext() != null;
    }

    public static boolean isPasswordValidate(String enteredString) {
        boolean isValidate = false;
        if (!TextUtils.isEmpty(enteredString)) {
            // Accepts 6 to 20 ASCII letters or digits with at least one letter and at least one
            // digit: abc123 passes, while abcdef and 123456 fail.
            isValidate = enteredString.matches("^(?!([^a-zA-Z]+|\\D+)$)[a-zA-Z0-9]{6,20}$");
        }
        return isValidate;
    }

    public static boolean isPasswordMatches(String entered, String confirmed) {
        boolean isMatched = false;
        if (!TextUtils.isEmpty(entered) && !TextUtils.isEmpty(confirmed)) {
            // Null or empty on either side gives false, even when both are empty.
            isMatched = entered.equals(confirmed);
        }
        return isMatched;
    }

    public static void notNull(Object obj, String parameterName) {
        if (obj == null) {
            throw new NullPointerException("Argument '" + parameterName + "' cannot be null");
        }
    }

    /**
     * 檢查App是否已安裝並啟用
     *
     * @param packageStr 要檢查APP的包名
     * @return 是否存在已啟用的APP
     */
    public static boolean isAppExist(String packageStr) {
        boolean installed;
        Context context = MoLoSdk.getApplicationContext();
        if (context != null) {
            try {
                PackageManager pkManager = context.getPackageManager();
                ApplicationInfo applicationInfo = pkManager.getApplicationInfo(packageStr, 0);
                // An installed but disabled app gives false, and an unknown package or a missing
                // application context also gives false.
                installed = applicationInfo.enabled;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
                Log.e(TAG, e.toString());
            }
        } else {
            installed = false;
        }
        return installed;
    }

}
