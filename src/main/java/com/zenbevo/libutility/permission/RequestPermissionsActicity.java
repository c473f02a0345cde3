/*
 * The permission array travels in the intent, and onCreate asks for it once. The first of
 * onRequestPermissionsResult or a finishing onDestroy is passed on, because
 * RequestPermissionsListener ignores later calls. onDestroy sends null arrays, which the listener
 * turns into one PERMISSION_DENIED entry for each permission it was built with.
 */
package com.zenbevo.libutility.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Headless activity that shows the system permission dialog and hands the result to
 * PermissionUtil.getRequestPermissionListener(). Leaving without a result reports every
 * permission as denied.
 */
public class RequestPermissionsActicity extends Activity {
    private static final String INTENT_EXTRA_PERMISSIONS = "Permissions";
    private static final int REQUEST_CODE = 1001;

    public static Intent CreateIntent(Context context, String[] permissions) {
        Intent intent = new Intent(context, RequestPermissionsActicity.class);
        intent.putExtra(INTENT_EXTRA_PERMISSIONS, permissions);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not repeated on recreation: the dialog already shown delivers its result to the new
        // instance.
        if (savedInstanceState == null)
            requestPermissions(getIntent().getStringArrayExtra(INTENT_EXTRA_PERMISSIONS), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this activity's own request code is answered; any other result leaves the activity
        // open.
        if (requestCode != REQUEST_CODE) return;
        RequestPermissionsListener listener = PermissionUtil.getRequestPermissionListener();
        if (listener != null)
            listener.onResult(permissions, grantResults);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RequestPermissionsListener listener = PermissionUtil.getRequestPermissionListener();
        if (listener != null && isFinishing())
            listener.onResult(null, null);
    }
}
