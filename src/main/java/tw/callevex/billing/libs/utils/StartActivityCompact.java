package tw.callevex.billing.libs.utils;

import android.content.Intent;

import androidx.fragment.app.Fragment;

public class StartActivityCompact {

    /**
     * Started from the fragment, so that the result comes back to the fragment's
     * onActivityResult with the request code.
     */
    public static void startActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }
}
