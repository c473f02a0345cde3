package tw.callevex.billing.libs.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

public class IntentHelper {

    /**
     * Opens the url in a browser; nothing happens when no app can show it.
     */
    public static void openBrowser(Activity activity, String url) {
        try {
            activity.startActivity(createBrowserUrlIntent(url, ""));
        } catch (ActivityNotFoundException e) {
            LogUtils.show("IntentHelper", "no browser for " + url);
        }
    }

    /**
     * An intent that shows the url in a browser: the given package's, or with an empty package the
     * one the system picks.
     */
    public static Intent createBrowserUrlIntent(String url, String preferredPackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        if (!TextUtils.isEmpty(preferredPackage)) {
            intent.setPackage(preferredPackage);
        }
        return intent;
    }

    /**
     * Opens this app's page in the system settings (e.g. to grant a permission).
     */
    public static void startSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
