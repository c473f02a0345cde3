/*
 * Sends messages to Log.e only when BillingSdk reports a debuggable build. The one-argument form
 * uses the shared, reassignable default tag.
 */
package tw.callevex.billing.libs.utils;

import android.util.Log;

import tw.callevex.billing.BillingSdk;

public class LogUtils {
    public static String TAG = "YoeSdk";

    public static void show(String msg){
        show(TAG, msg);
    }
    public static void show(String tag, String msg){
        if (BillingSdk.isDebuggable()) {
            Log.e(tag, msg);
        }
    }
}
