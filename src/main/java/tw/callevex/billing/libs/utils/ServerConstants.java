package tw.callevex.billing.libs.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import tw.callevex.billing.core.singletons.SdkHelper;

/**
 * Where the billing server is: a setting of the app, its manifest meta-data beside the tw.sdk.*
 * keys that AndroidManifestMeta reads.
 */
public class ServerConstants {

    /**
     * The server's address, e.g. "https://billing.example.com" (scheme and host; SdkShunt adds the
     * path).
     */
    private static final String KEY_SERVER_DOMAIN = "tw.sdk.server_domain";
    private static final String KEY_SERVICE_NO = "tw.sdk.serviceNo";

    /**
     * Null when the app does not set it.
     */
    public static String getSdkShuntDomain(Context context) {
        Bundle metaData = getMetaData(context);
        return metaData != null ? metaData.getString(KEY_SERVER_DOMAIN) : null;
    }

    /**
     * The service numbers the SDK was given (tw.sdk.serviceNo or BillingSdk's setter); before
     * initialize has read them, those of the manifest.
     */
    public static String[] getSdkShuntServiceNumbers(Context context) {
        String[] numbers = SdkHelper.getInstance().getServiceNumbers();
        if (numbers.length == 0) {
            Bundle metaData = getMetaData(context);
            if (metaData != null && metaData.containsKey(KEY_SERVICE_NO)) {
                numbers = String.valueOf(metaData.get(KEY_SERVICE_NO)).split(",");
            }
        }
        return numbers;
    }

    private static Bundle getMetaData(Context context) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
