package tw.callevex.billing.core.design.basic.view.extend.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import tw.callevex.billing.R;
import tw.callevex.billing.core.design.SdkPresenter;
import tw.callevex.billing.core.design.basic.ICommonInterface;
import tw.callevex.billing.core.design.basic.presenters.extend.FragmentManagerPresenter;
import tw.callevex.billing.core.design.basic.view.BaseFragment;
import tw.callevex.billing.core.design.basic.view.extend.fragments.SdkConsoleFragment;

/**
 * 夾帶 Sdk base fragment(root) 的Activity ，繼承自 SdkConsoleActivity
 * 1. 畫面中會包含 一個 Sdk fragment container
 * 2. 當梯換 locale 時會觸發 onLocaleChanged ，並加載 fragment
 * 3. 結束時，需要將 fragment detach後，在執行 activity finish
 * 4. set recreate, when locale changed is disable
 * 5. 佈局容器不得隨意變更
 *          fragment : sdk_fragment_container
 */
public abstract class SdkFragmentActivity<Presenter extends FragmentManagerPresenter> extends SdkConsoleActivity<Presenter> {

    @Override
    protected final int getLayoutID() {
        return R.layout.activity_sdk_fragment;
    }

    private final String TAG = "SdkFragmentActivity";

    /**
     * 是否使用 default trans
     */
    protected boolean isUseTransition() {
        return true;
    }

    /**
     * root background is transparent
     */
    @Override
    protected int getRootBackGroundColor() {
        return Color.TRANSPARENT;
    }

    /**
     * return a sdk base fragment instance
     */
    protected abstract BaseFragment<SdkPresenter> createFragment();

    /**
     * fragment tag for show
     */
    protected abstract String getFragmentTag();

    /**
     * disable recreate activity when locale changed,
     * fragment is reloaded in onLocaleChanged
     */
    @Override
    public final boolean isRecreateWhenLocaleChanged() {
        // This is fixed to false. Locale changes reload the fragment through onLocaleChanged
        // rather than recreating the activity.
        return false;
    }

    @CallSuper
    @Override
    protected void onViewCreated(Bundle savedInstance) {
        super.onViewCreated(savedInstance);
        // loadFragment also runs from onNewIntent and onLocaleChanged. Each call creates a new
        // fragment and replaces the current one.
        loadFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadFragment();
    }

    /**
     * reload fragment when locale changed
     */
    @Override
    public void onLocaleChanged(Locale locale) {
        super.onLocaleChanged(locale);
        loadFragment();
    }

    /**
     * notify sub view
     * @param isPortraitMode
     */
    @CallSuper
    @Override
    public void onOrientationChanged(boolean isPortraitMode) {
        // The change is forwarded only when the found fragment implements ICommonInterface.
        // Otherwise it is dropped.
        Fragment currentFragment = findCurrentFragment();
        if(currentFragment instanceof ICommonInterface) {
            ICommonInterface commonInterface = (ICommonInterface) currentFragment;
            commonInterface.onOrientationChanged(isPortraitMode);
        }
    }

    private void loadFragment() {
        BaseFragment<SdkPresenter> baseFragment = createFragment();
        // A null fragment leaves the container unchanged.
        if(baseFragment != null) {
            attachFragmentToActivity(isUseTransition(),baseFragment);
        }
    }

    /**
     * attachFragmentToActivity to container
     * @param isUseAnimation trans in and trans out
     */
    private void attachFragmentToActivity(boolean isUseAnimation,Fragment attachFragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        /* sets fragment entering  animations */
        if(isUseAnimation) {
            transaction.setCustomAnimations(R.anim.anim_bottom_to_top, R.anim.anim_top_to_bottom);
        }
        // The presenter is set before the transaction commits, so it is in place when the fragment
        // attaches.
        if(attachFragment instanceof BaseFragment) {
            ((BaseFragment)attachFragment).setPresenter((FragmentManagerPresenter) getPresenter());
        }
        // replace keeps at most one fragment in sdk_fragment_container, registered under
        // getFragmentTag().
        transaction.replace(R.id.sdk_fragment_container, attachFragment, getFragmentTag());
        // commit() is asynchronous and throws if called after state is saved, unlike the
        // commitAllowingStateLoss used when finishing.
        transaction.commit();
    }

    /**
     * fragment detach ，then delay finish
     */
    @Override
    public final void finish() {
        // This is final so subclasses cannot skip removing the fragment before the activity
        // finishes.
        finishAfterFragmentDetach();
    }

    private void finishAfterFragmentDetach() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = findCurrentFragment();
        if (fragment != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            /* sets fragment entering  animations */
            if(isUseTransition()) {
                transaction.setCustomAnimations(R.anim.anim_bottom_to_top, R.anim.anim_top_to_bottom);
            }
            transaction.remove(fragment);
            // commitAllowingStateLoss lets finishing proceed even after onSaveInstanceState.
            transaction.commitAllowingStateLoss();
            if (fragment instanceof SdkConsoleFragment) {
                ((SdkConsoleFragment) fragment).release();
            }
            // The real finish is delayed 250 ms on the main thread, after the fragment is removed
            // and released.
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    /* 保險，fragment 結束可能會需要一點時間 ,延遲回收 */
                    SdkFragmentActivity.super.finish();
                }
            }, 250, TimeUnit.MILLISECONDS);
        } else {
            super.finish();
        }
    }

    /**
     * find current fragment
     */
    private Fragment findCurrentFragment() {
        FragmentManager fm = getSupportFragmentManager();
        return fm.findFragmentByTag(getFragmentTag());
    }

    /**
     * @return true when no current fragment is attached
     */
    private boolean isProcessLoading() {
        return findCurrentFragment() == null;
    }

    @Override
    public void onShowLoading() {
        // The activity-level loading dialog is shown or removed only when no current fragment is
        // found. Otherwise the call is ignored.
        if(isProcessLoading()) {
            super.onShowLoading();
        }
    }

    @Override
    public void onHideLoading() {
        if(isProcessLoading()) {
            super.onHideLoading();
        }
    }
}
