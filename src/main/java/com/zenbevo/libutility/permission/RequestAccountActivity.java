/*
 * Started with an account type in its intent, it opens the chooser once and closes when the
 * chooser returns or can't be opened. The result comes either from onActivityResult or, if the
 * activity finishes first, as "" from onDestroy. RequestAccountListener.onResult ignores every
 * call after the first, so the proxy hears only the earlier of the two.
 */
package com.zenbevo.libutility.permission;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Headless activity that opens the system account chooser, limited to the account type in
 * filterStr when it is not empty, and hands the chosen account name ("" if none) to the pending
 * listener.
 */
public class RequestAccountActivity extends Activity {
    private static final String INTENT_EXTRA_FILTER = "Filter";
    private static final int REQUEST_CODE = 1003;

    public static Intent CreateIntent(Context context, String filterStr) {
        Intent intent = new Intent(context, RequestAccountActivity.class);
        intent.putExtra(INTENT_EXTRA_FILTER, filterStr);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance doesn't open a second chooser; the chooser already open delivers
        // its result to the new instance.
        if (savedInstanceState != null) return;
        String filter = getIntent().getStringExtra(INTENT_EXTRA_FILTER);
        // A null type list lets the chooser offer accounts of every type.
        String[] types = TextUtils.isEmpty(filter) ? null : new String[]{filter};
        try {
            startActivityForResult(AccountManager.newChooseAccountIntent(null, null, types,
                    null, null, null, null), REQUEST_CODE);
        } catch (Exception e) {
            // With no chooser to start, finishing makes onDestroy report "".
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE) return;
        RequestAccountListener listener = PermissionUtil.getRequestAccountListener();
        if (listener != null)
            listener.onResult(resultCode == RESULT_OK && data != null
                    ? data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) : "");
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RequestAccountListener listener = PermissionUtil.getRequestAccountListener();
        // isFinishing is false when the activity is destroyed only to be recreated, so no empty
        // result is sent then.
        if (listener != null && isFinishing())
            listener.onResult("");
    }
}
