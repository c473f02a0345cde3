package tw.callevex.billing.libs.utils;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

public class SupportFragmentHelper {

    /**
     * The fragment the activity shows now: the last added one that has a view and is not hidden;
     * dialogs and fragments without a view (such as Glide's) do not count. Null for an activity
     * that holds none.
     */
    public static Fragment getCurrentFragment(Activity activity) {
        if (activity instanceof FragmentActivity) {
            List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment fragment = fragments.get(i);
                if (fragment.isAdded() && !fragment.isHidden() && fragment.getView() != null
                        && !(fragment instanceof DialogFragment)) {
                    return fragment;
                }
            }
        }
        return null;
    }
}
