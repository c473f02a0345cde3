// Stand-in of the game's C# scripts for the device parts (image picker, permissions, phone info,
// notifications, deep links). Robolectric plays the system: this script also plays the user and
// the other apps (gallery, camera, permission dialog, settings, account chooser, page engine),
// with input made here, and prints each result.
package com.britera.glo.game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;
import com.zenbevo.libutility.media.MediaUtils;
import com.zenbevo.libutility.media.PickImageActivity;
import com.zenbevo.libutility.media.PickImageListener;
import com.zenbevo.libutility.permission.PermissionUtil;
import com.zenbevo.libutility.phone.PhoneUtils;
import com.zenbevo.notification.notificationtool.NotificationUtil;
import com.zenbevo.xindeeplink.DeepLinkWebViewUtility;
import com.zenbevo.xinstar.UnityPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

public class DeviceScript {
    static void print(String call, Object returned) {
        GameScript.print(call, returned);
    }

    public static void play() throws Exception {
        Activity activity = UnityPlayer.currentActivity;
        phone(activity);
        permissions(activity);
        pickImage(activity);
        notifications(activity);
        deepLinks(activity);
    }

    static void phone(Activity activity) {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a1e7d2b4c60");
        print("PhoneUtils.getUniqueId()", PhoneUtils.getUniqueId());
        print("PhoneUtils.getAndroidId()", PhoneUtils.getAndroidId());
        print("PhoneUtils.getIMEI()", "\"" + PhoneUtils.getIMEI() + "\"");
        print("PhoneUtils.getSerialNumber()", PhoneUtils.getSerialNumber());
        print("PhoneUtils.getCPUInfo()", PhoneUtils.getCPUInfo());
        print("PhoneUtils.hasInstalled(com.britera.glo)", PhoneUtils.hasInstalled("com.britera.glo"));
        print("PhoneUtils.hasInstalled(com.example.absent)", PhoneUtils.hasInstalled("com.example.absent"));
    }

    /** Builds the activity that the app just asked to start, as the system would. */
    static <T extends Activity> ActivityController<T> startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup();
    }

    static void permissions(Activity activity) {
        print("PermissionUtil.getDeclaredPermissions()", Arrays.toString(PermissionUtil.getDeclaredPermissions()));
        print("PermissionUtil.hasPermission(READ_PHONE_STATE)", PermissionUtil.hasPermission(Manifest.permission.READ_PHONE_STATE));
        PermissionUtil.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                (permissions, grantResults) -> print("RequestPermissionsProxy", Arrays.toString(permissions) + " " + Arrays.toString(grantResults)));
        Activity request = startNext(activity, com.zenbevo.libutility.permission.RequestPermissionsActicity.class).get();
        // the user allows it in the system dialog
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(request).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        request.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        print("PermissionUtil.hasPermission(READ_PHONE_STATE)", PermissionUtil.hasPermission(Manifest.permission.READ_PHONE_STATE));

        print("PermissionUtil.hasInstallApkPermission()", PermissionUtil.hasInstallApkPermission());
        PermissionUtil.requestInstallPermission(granted -> print("RequestInstallPermissionProxy", granted));
        Activity install = startNext(activity, com.zenbevo.libutility.permission.RequestInstallPermissionActivity.class).get();
        Intent settings = shadowOf(install).getNextStartedActivityForResult().intent;
        print("install settings screen", settings.getAction() + " " + settings.getData());
        // the user allows installs in the settings screen and comes back
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(install).receiveResult(settings, Activity.RESULT_CANCELED, null);

        PermissionUtil.requestAccount("com.example.account", name -> print("RequestAccountProxy", name));
        Activity account = startNext(activity, com.zenbevo.libutility.permission.RequestAccountActivity.class).get();
        Intent chooser = shadowOf(account).getNextStartedActivityForResult().intent;
        shadowOf(account).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@example.com"));

        PermissionUtil.openAppDetailSettings();
        Intent details = shadowOf(activity).getNextStartedActivity();
        print("PermissionUtil.openAppDetailSettings()", details.getAction() + " " + details.getData());
    }

    /** The game's listener: takes one result. */
    static class PickListener implements PickImageListener {
        boolean completed;

        @Override
        public void onResult(String path, int errorCode) {
            completed = true;
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            print("PickImageListener.onResult", "\"" + path + "\" " + errorCode
                    + (path.isEmpty() ? "" : " (" + bounds.outWidth + "x" + bounds.outHeight + ")"));
        }

        @Override
        public boolean isIsCompleted() {
            return completed;
        }
    }

    static byte[] photo(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    static void pickImage(Activity activity) throws Exception {
        // gallery: the user picks a 400x300 photo
        MediaUtils.pickImage(PickImageActivity.ACTION_PICK_FROM_GALLERY, 256, new PickListener());
        Activity pick = startNext(activity, PickImageActivity.class).get();
        Intent gallery = shadowOf(pick).getNextStartedActivityForResult().intent;
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo(400, 300)));
        shadowOf(pick).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));

        // camera: the camera app writes its photo to the file behind the uri it was given (the
        // provider's "photo" root is the external cache's Photo/)
        MediaUtils.pickImage(PickImageActivity.ACTION_TAKE_NEW_PHOTO, 128, new PickListener());
        pick = startNext(activity, PickImageActivity.class).get();
        Intent camera = shadowOf(pick).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        print("camera output", output);
        File shot = new File(activity.getExternalCacheDir(), "Photo" + output.getPath().substring("/photo".length()));
        try (OutputStream out = new FileOutputStream(shot)) {
            out.write(photo(300, 500));
        }
        shadowOf(pick).receiveResult(camera, Activity.RESULT_OK, null);

        // the user backs out of the gallery
        MediaUtils.pickImage(PickImageActivity.ACTION_PICK_FROM_GALLERY, 256, new PickListener());
        pick = startNext(activity, PickImageActivity.class).get();
        shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
    }

    static void notifications(Activity activity) {
        String action = "\"動作\":{\"動作\":0,\"APP參數\":\"event=egg\",\"GET參數\":\"\",\"POST參數\":\"\"}";
        String defaultJson = "{\"IsCustom\":false,\"通知圖示\":\"\",\"通知標題\":\"Golden egg\",\"圖檔\":\"\","
                + "\"標題\":\"Egg event\",\"內容\":\"Tap fast to win coins\"," + action + ","
                + "\"按鈕\":[{\"標題\":\"Open game\"," + action + "},{\"標題\":\"Open web\",\"動作\":{\"動作\":1,"
                + "\"APP參數\":\"\",\"GET參數\":\"https://www.example.com/egg\",\"POST參數\":\"\"}}]}";
        String nativeJson = "{\"IsCustom\":\"false\",\"IsNative\":\"true\",\"通知圖示\":\"\",\"通知標題\":\"\","
                + "\"圖檔\":\"\",\"標題\":\"Native title\",\"內容\":\"Native text\"," + action + "}";
        String freeJson = "{\"IsCustom\":true,\"BigView\":null,\"SmallView\":{\"Bg\":\"null\","
                + "\"Text\":[{\"Type\":\"1\",\"Size\":\"14\",\"Color\":\"#000000\",\"Content\":\"Free title\",\"X\":\"10\",\"Y\":\"5\",\"width\":\"300\",\"height\":\"40\"},"
                + "{\"Type\":\"0\",\"Size\":\"12\",\"Color\":\"#333333\",\"Content\":\"Free text\",\"X\":\"10\",\"Y\":\"50\",\"width\":\"300\",\"height\":\"40\"}],"
                + "\"Image\":null,\"Button\":[{\"Size\":\"12\",\"Content\":\"Play\",\"X\":\"320\",\"Y\":\"20\",\"width\":\"100\",\"height\":\"60\","
                + "\"Action\":{\"ActionType\":0,\"APPData\":\"free=1\",\"WebGET\":\"\",\"WebPOST\":\"\"}}]}}";
        for (String json : new String[]{defaultJson, nativeJson, freeJson})
            NotificationUtil.showNotyfication(activity, json);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            StringBuilder actions = new StringBuilder();
            if (n.actions != null)
                for (Notification.Action a : n.actions) actions.append(" [").append(a.title).append("]");
            print("notification", n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT) + actions);
        }
        // the player taps "Open game" on the first one, then Unity reports it is ready
        Notification first = shadowOf(manager).getAllNotifications().get(0);
        Intent click = shadowOf(first.actions[0].actionIntent).getSavedIntent();
        Robolectric.buildActivity(com.zenbevo.notification.notificationtool.View.NotificationClickActivity.class, click).setup();
        print("after click, notifications", shadowOf(manager).getAllNotifications().size());
        NotificationUtil.callAndroidOpenComplete(activity);
    }

    static void deepLinks(Activity activity) throws Exception {
        DeepLinkWebViewUtility deepLink = new DeepLinkWebViewUtility(activity);
        deepLink.OpenUrl((UnityPlayerActivity) activity, "intent://open?room=7#Intent;scheme=partnerapp;package=com.example.partner;end");
        print("OpenUrl(intent:)", shadowOf(activity).getNextStartedActivity());
        deepLink.OpenUrl((UnityPlayerActivity) activity, "partnerapp://open?room=7");
        print("OpenUrl(partnerapp:)", shadowOf(activity).getNextStartedActivity());

        String url = "intent://invite#Intent;scheme=partnerapp;package=com.example.partner;end";
        deepLink.OpenUrl(url);
        ShadowLooper.idleMainLooper();
        // Robolectric's WebView runs no page: play its engine, which asks the client about each request
        Field field = DeepLinkWebViewUtility.class.getDeclaredField("ClientWebView");
        field.setAccessible(true);
        WebView webView = (WebView) field.get(deepLink);
        print("web view loaded", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, request(url));
        print("web view started", shadowOf(activity).getNextStartedActivity());
        deepLink.CloseWebView();
        ShadowLooper.idleMainLooper();
    }

    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
