/*
 * Base for login platforms. onSdkInitialize captures the launching activity weakly and looks up
 * the SDK presenter attached to it, which later serves hideLoading. getActivity prefers that
 * captured activity while it is alive and otherwise falls back to the SDK's current activity.
 * Activity results are requested through BillingSdk, with this object as the default callback, so
 * subclasses receive them in onActivityResult.
 */
package tw.callevex.billing.core.beans.platform;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

import tw.callevex.billing.BillingSdk;
import tw.callevex.billing.core.design.SdkPresenter;
import tw.callevex.billing.core.design.basic.presenters.extend.BasePresenter;
import tw.callevex.billing.core.design.basic.view.BaseActivity;
import tw.callevex.billing.core.design.basic.view.BaseFragment;
import tw.callevex.billing.core.enums.LoginType;
import tw.callevex.billing.libs.utils.SupportFragmentHelper;

public abstract class Platform implements ActivityResultCallback<ActivityResult> {

    /**
     * Null until onSdkInitialize runs, or when no SdkPresenter is found; hideLoading then does
     * nothing.
     */
    private SdkPresenter sdkPresenter;
    /**
     * Held weakly so the platform does not keep a finished activity alive.
     */
    private WeakReference<Activity> reference;

    public void onSdkInitialize(Activity activity) {
        this.sdkPresenter = findCurrentPresenter(activity);
        this.reference = new WeakReference<>(activity);
    }

    public final void hideLoading() {
        if (null != sdkPresenter) {
            sdkPresenter.hideLoading();
        }
    }

    public final SdkPresenter getPresenter() {
        return this.sdkPresenter;
    }

    /**
     * True when getActivity yields a live activity, which can come from the fallback even if
     * onSdkInitialize never ran.
     */
    public boolean isInitialized() {
        Activity activity = getActivity();
        return (activity != null) && !activity.isDestroyed();
    }

    /**
     * Example: if the captured activity was destroyed, for instance on rotation, the SDK's current
     * activity is returned instead, and that can still be null.
     */
    public Activity getActivity() {
        Activity activity = BillingSdk.getCurrentActivity();
        if (null != reference) {
            Activity ref = reference.get();
            if (null != ref && !ref.isDestroyed()) {
                activity = ref;
            }
        }
        return activity;
    }

    /**
     * Takes the presenter from the activity itself if it is a BaseActivity, otherwise from its
     * current fragment if that is a BaseFragment; a presenter of any other type yields null.
     */
    private SdkPresenter findCurrentPresenter(Activity activity) {
        BasePresenter presenter = null;
        if (activity instanceof BaseActivity) {
            presenter = ((BaseActivity) activity).getPresenter();
        } else {
            Fragment fragment = SupportFragmentHelper.getCurrentFragment(activity);
            if (fragment instanceof BaseFragment) {
                presenter = ((BaseFragment) fragment).getPresenter();
            }
        }
        return presenter instanceof SdkPresenter ? (SdkPresenter) presenter : null;
    }

    protected final void startActivityForResult(Intent intent) {
        // Registers this platform as the callback, so the result lands in onActivityResult below.
        this.startActivityForResult(intent, this);
    }

    protected final void startActivityForResult(Intent intent, ActivityResultCallback<ActivityResult> callback) {
        BillingSdk.startActivityForResult(intent, callback);
    }

    public abstract void login();

    public abstract LoginType getLoginType();

    public boolean hasSignInCache() {
        return false;
    }

    public abstract String getToken();

    /**
     * Empty by default; WebSignInPlatform overrides it to decode the sign-in result.
     */
    @Override
    public void onActivityResult(ActivityResult result) {
    }

    public abstract void logout();
}
