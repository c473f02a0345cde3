/*
 * NotificationUITool builds each click through createIntent, packing the notification id and the
 * action into extras. onCreate first writes the click to preferences with commit, so the write is
 * done before the app starts. It then removes the notification and launches the target.
 */
package com.zenbevo.notification.notificationtool.View;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbevo.notification.notificationtool.Model.NotificationData;

/**
 * Opened by a click on a notification or one of its buttons. It stores the click's action type and
 * APP data in the "Custom_notification" preferences, which NotificationUtil.callAndroidOpenComplete
 * sends to the game once it runs, then opens the app (type 0) or the GET link (type 1).
 */
public class NotificationClickActivity extends Activity {
    private static final String EXTRA_TYPE = "click_type";
    private static final String EXTRA_APP = "app";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_ID = "id";

    /**
     * A null action gives type 0 with no APP or GET extra, so the click just opens the app and
     * stores "" as its APP data.
     */
    static Intent createIntent(Context context, NotificationData.Action action, int id) {
        Intent intent = new Intent(context, NotificationClickActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_TYPE, action == null ? 0 : action.getM_iType());
        if (action != null) {
            intent.putExtra(EXTRA_APP, action.getM_strApp());
            intent.putExtra(EXTRA_URL, action.getM_strGet());
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int type = intent.getIntExtra(EXTRA_TYPE, 0);
        String app = intent.getStringExtra(EXTRA_APP);
        String url = intent.getStringExtra(EXTRA_URL);
        // The type is stored as a string, e.g. "1"; a missing APP value is stored as "", so each
        // click overwrites the last one's data. The notification is then cancelled by id, since
        // clicking an action button doesn't auto-cancel it.
        getSharedPreferences("Custom_notification", Context.MODE_PRIVATE).edit()
                .putString("click_type", String.valueOf(type))
                .putString("app", app == null ? "" : app)
                .commit();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(intent.getIntExtra(EXTRA_ID, 0));
        if (type == 1 && !TextUtils.isEmpty(url)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (type == 0) {
            Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (launch != null) startActivity(launch);
        }
        finish();
    }
}
