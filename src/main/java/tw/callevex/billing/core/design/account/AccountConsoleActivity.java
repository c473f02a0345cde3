/*
 * Hosts an AccountConsoleFragment as its single fragment. The static startActivity puts the
 * account id into the intent, and the fragment reads that id back from the host intent once its
 * presenter is ready.
 */
package tw.callevex.billing.core.design.account;

import android.app.Activity;
import android.content.Intent;

import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.design.SdkPresenter;
import tw.callevex.billing.core.design.basic.view.BaseFragment;
import tw.callevex.billing.core.design.basic.view.extend.activities.SdkFragmentActivity;

public class AccountConsoleActivity extends SdkFragmentActivity<SdkPresenter> {

    /**
     * Also used as the fragment tag returned by getFragmentTag.
     */
    private final String TAG = "AccountConsoleActivity";

    public static void startActivity(Activity activity, Account account) {
        Intent intent = new Intent(activity, AccountConsoleActivity.class);
        // The key "account_id" must match the key that AccountConsoleFragment reads in
        // onPresenterAndSubViewReady.
        intent.putExtra("account_id", account.getId());
        activity.startActivity(intent);
    }

    @Override
    protected String getFragmentTag() {
        return TAG;
    }

    @Override
    protected BaseFragment<SdkPresenter> createFragment() {
        return AccountConsoleFragment.newInstance();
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
