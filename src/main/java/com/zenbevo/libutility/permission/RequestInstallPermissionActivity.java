/*
 * CreateIntent carries the package name, and onCreate opens that package's settings page once. The
 * state is reported by whichever comes first: onActivityResult, or onDestroy while finishing.
 * RequestInstallPermissionListener passes on only the first report. The settings screen's result
 * code is not used; each report reads the state again through
 * PermissionUtil.hasInstallApkPermission.
 */
package com.zenbevo.libutility.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Headless activity that opens the system "install unknown apps" screen for a package and, on
 * return, hands PermissionUtil.hasInstallApkPermission to the pending listener (also when it
 * closes without a result).
 */
public class RequestInstallPermissionActivity extends Activity {
    private static final String INTENT_EXTRA_PACKAGE = "PackageName";
    private static final int REQUEST_CODE = 1002;

    public static Intent CreateIntent(Context context, String packageName) {
        Intent intent = new Intent(context, RequestInstallPermissionActivity.class);
        intent.putExtra(INTENT_EXTRA_PACKAGE, packageName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation so the settings page opens only once; its result still comes back
        // to the new instance.
        if (savedInstanceState != null) return;
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + getIntent().getStringExtra(INTENT_EXTRA_PACKAGE)));
        try {
            startActivityForResult(intent, REQUEST_CODE);
        } catch (Exception e) {
            // If nothing handles the intent, finishing makes onDestroy report the current state.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE) return;
        RequestInstallPermissionListener listener = PermissionUtil.getRequestInstallPermissionListener();
        if (listener != null)
            listener.onResult(PermissionUtil.hasInstallApkPermission(this));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RequestInstallPermissionListener listener = PermissionUtil.getRequestInstallPermissionListener();
        // isFinishing is false when the activity is destroyed only to be recreated, so nothing is
        // reported then.
        if (listener != null && isFinishing())
            listener.onResult(PermissionUtil.hasInstallApkPermission(this));
    }
}
