/*
 * Wraps Android runtime-permission, install-permission and account-picker requests for a Unity
 * game, and each overload without an Activity or Context uses UnityPlayer.currentActivity. Checks
 * such as hasPermission return an answer directly. Each request method stores a listener in the
 * single shared instance and then starts a dedicated activity built by that activity's
 * CreateIntent. Only one request of each kind can be pending: a new call is accepted only when no
 * listener exists or the previous one reports isCompleted. isValidPermissionInCurrentAPILevel
 * filters permissions by the running API level.
 */
package com.zenbevo.libutility.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.unity3d.player.UnityPlayer;

public class PermissionUtil {
    /**
     * Created eagerly when the class loads; it only holds the three pending listeners, since every
     * public method is static.
     */
    private static final PermissionUtil Instance = new PermissionUtil();


    /**
     * Returns the listener of the latest runtime-permission request, or null before the first
     * request.
     */
    public static RequestPermissionsListener getRequestPermissionListener() {
        return Instance.mRequestPermissionsListener;
    }

    public static RequestInstallPermissionListener getRequestInstallPermissionListener(){
        return Instance.mRequestInstallPermissionListener;
    }

    public static RequestAccountListener getRequestAccountListener(){ return Instance.mRequestAccountListener;}



    /**
     * Each of these fields is replaced only by its own request method and is never cleared, so a
     * completed listener stays readable until the next request of the same kind.
     */
    private RequestPermissionsListener mRequestPermissionsListener;
    private RequestInstallPermissionListener mRequestInstallPermissionListener;
    private RequestAccountListener mRequestAccountListener;

    public static String[] getDeclaredPermissions() {
        return getDeclaredPermissions(UnityPlayer.currentActivity);
    }

    public static String[] getDeclaredPermissions(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        try {
            // GET_PERMISSIONS fills requestedPermissions with the manifest's uses-permission
            // entries; Android leaves it null when none are declared, so callers may get null as
            // well as an empty array.
            PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            return pi.requestedPermissions;
        }
        catch (PackageManager.NameNotFoundException ex) {
            // Looking up the app's own package is not expected to fail, but the checked exception
            // must be handled; an empty array stands for no permissions.
            return new String[0];
        }
    }

    public static boolean hasPermission(String permission) {
        return hasPermission(UnityPlayer.currentActivity, permission);
    }

    public static boolean hasPermission(Activity activity, String permission) {
        // checkSelfPermission reports the current grant state without prompting the user.
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean shouldShowRequestPermissionRationale(String permission)
    {
        return shouldShowRequestPermissionRationale(UnityPlayer.currentActivity, permission);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void requestPermissions(String[] permissions, RequestPermissionsProxy callbackProxy) {
        requestPermissions(UnityPlayer.currentActivity, permissions, callbackProxy);
    }

    public static void requestPermissions(Activity activity, String[] permissions, RequestPermissionsProxy callbackProxy) {
        // A call made while an earlier request is still running is dropped: no activity starts and
        // its callbackProxy is never called.
        if (Instance.mRequestPermissionsListener == null || Instance.mRequestPermissionsListener.isCompleted()) {
            // The listener is stored before startActivity, so it already exists when the request
            // screen is launched.
            Instance.mRequestPermissionsListener = new RequestPermissionsListener(permissions, callbackProxy);
            activity.startActivity(RequestPermissionsActicity.CreateIntent(activity, permissions));
        }
    }

    public static boolean hasInstallApkPermission() {
        return hasInstallApkPermission(UnityPlayer.currentActivity);
    }

    public static boolean hasInstallApkPermission(Activity activity) {
        // canRequestPackageInstalls exists from API 26 (O); older versions have no per-app install
        // permission to check, so the method reports true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return activity.getPackageManager().canRequestPackageInstalls();
        } else {
            return true;
        }

    }

    public static void requestInstallPermission( RequestInstallPermissionProxy callbackProxy) {
        Activity activity =UnityPlayer.currentActivity;
        // Uses the app's own package name as the target of the install-permission screen.
        requestInstallPermission(activity, activity.getPackageName(), callbackProxy);
    }

    public static void requestInstallPermission(Activity activity, String packageName, RequestInstallPermissionProxy callbackProxy) {
        // Follows the same single-pending rule as requestPermissions: the call is ignored while an
        // earlier install-permission listener is not completed.
        if (Instance.mRequestInstallPermissionListener == null || Instance.mRequestInstallPermissionListener.isCompleted()) {
            Instance.mRequestInstallPermissionListener = new RequestInstallPermissionListener(callbackProxy);
            activity.startActivity(RequestInstallPermissionActivity.CreateIntent(activity, packageName));
        }
    }

    public static void requestAccount(String filterStr,RequestAccountProxy callbackProxy)
    {
        requestAccount(UnityPlayer.currentActivity,filterStr,callbackProxy);
    }

    public static void requestAccount(Context context, String filterStr,RequestAccountProxy callbackProxy)
    {
        // Accepts any Context, not only an Activity, and applies the same single-pending rule to
        // account requests.
        if (Instance.mRequestAccountListener==null||Instance.mRequestAccountListener.isCompleted())
        {
            Instance.mRequestAccountListener=new RequestAccountListener(callbackProxy);
            context.startActivity(RequestAccountActivity.CreateIntent(context,filterStr));
        }
    }

    public static void openAppDetailSettings() {
        openAppDetailSettings(UnityPlayer.currentActivity);
    }

    public static void openAppDetailSettings(Context context) {
        // The package URI opens the system App info page for this app, where the user can change
        // its permissions.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        context.startActivity(intent);
    }


    public static boolean isValidPermissionInCurrentAPILevel(String permission)
    {
        // A null permission throws NullPointerException, because a switch on a String calls
        // hashCode. Each case checks SDK_INT. For example, READ_EXTERNAL_STORAGE on API 33
        // (TIRAMISU) gives false, and POST_NOTIFICATIONS gives false on API 32 but true on API 33.
        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.R;

            case Manifest.permission.PROCESS_OUTGOING_CALLS:
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
            case Manifest.permission.ACTIVITY_RECOGNITION:
            case Manifest.permission.ACCESS_BACKGROUND_LOCATION:
            case Manifest.permission.ACCESS_MEDIA_LOCATION:
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
            case Manifest.permission.ACCEPT_HANDOVER:
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;

            case Manifest.permission.POST_NOTIFICATIONS:
            case Manifest.permission.NEARBY_WIFI_DEVICES:
            case Manifest.permission.READ_MEDIA_IMAGES:
            case Manifest.permission.BODY_SENSORS_BACKGROUND:
            case Manifest.permission.READ_MEDIA_AUDIO:
            case Manifest.permission.READ_MEDIA_VIDEO:
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
            case Manifest.permission.BLUETOOTH_CONNECT:
            case Manifest.permission.BLUETOOTH_ADVERTISE:
            case Manifest.permission.UWB_RANGING:
            case Manifest.permission.BLUETOOTH_SCAN:
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
            case Manifest.permission.READ_PHONE_NUMBERS:
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        }

        // Any permission not listed above is treated as valid on every API level.
        return true;
    }
}
