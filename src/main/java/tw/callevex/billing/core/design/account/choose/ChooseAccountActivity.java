/*
 * Opens the account-chooser screen from a fragment and answers the base activity's questions about
 * hosting it. The fragment comes from ChooseAccountFragment.newInstance and is tagged with this
 * class's simple name. Transition is off and replace mode is on.
 */
package tw.callevex.billing.core.design.account.choose;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import tw.callevex.billing.core.design.SdkPresenter;
import tw.callevex.billing.core.design.basic.view.BaseFragment;
import tw.callevex.billing.core.design.basic.view.extend.activities.SdkFragmentActivity;
import tw.callevex.billing.libs.utils.StartActivityCompact;

/**
 * 選擇帳號Activity
 */
public class ChooseAccountActivity extends SdkFragmentActivity<SdkPresenter> {

    private final String TAG = ChooseAccountActivity.class.getSimpleName();
    /**
     * 啟動選擇帳號Activity
     */
    public static void startActivity(Fragment source) {
        FragmentActivity activity = source.getActivity();
        // A source fragment that is not attached has no activity, and then nothing is started.
        if (activity != null) {
            Intent intent = new Intent(activity, ChooseAccountActivity.class);
            // With CLEAR_TOP and SINGLE_TOP together, an instance already in the task is brought
            // forward with the activities above it cleared, rather than a second copy being
            // created.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            StartActivityCompact.startActivityForResult(source, intent, 10001);
        }
    }

    @Override
    protected BaseFragment<SdkPresenter> createFragment() {
        return ChooseAccountFragment.newInstance();
    }

    @Override
    protected String getFragmentTag() {
        return TAG;
    }

    @Override
    protected int getRootBackGroundColor() {
        return 0;
    }

    @Override
    protected boolean isUseTransition() {
        return false;
    }

    @Override
    protected boolean isReplace() {
        return true;
    }
}
