/*
 * Hosts a single fragment in R.id.container, chosen from the HubInfo kept in the SdkHelper
 * singleton. Launching stores that HubInfo, and onViewCreated asks the presenter to ensure the
 * data; its onGetHubInfo callback attaches a login or payment fragment. The "no_animator" Intent
 * extra carries whether that attach should animate, since the answer arrives asynchronously.
 * finish is overridden to slide the fragment out and end the activity 250 ms later. onDestroy
 * reports a user cancel unless a path cleared the canceled flag first.
 */
package tw.callevex.billing.core.design.hub;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import tw.callevex.billing.R;
import tw.callevex.billing.core.beans.MessageResult;
import tw.callevex.billing.core.beans.TestCardResult;
import tw.callevex.billing.core.beans.security.meta.HubInfo;
import tw.callevex.billing.core.database.bean.PayOption;
import tw.callevex.billing.core.design.SdkPresenter;
import tw.callevex.billing.core.design.basic.ICommonInterface;
import tw.callevex.billing.core.design.basic.view.BaseFragment;
import tw.callevex.billing.core.design.basic.view.extend.activities.SdkConsoleActivity;
import tw.callevex.billing.core.design.basic.view.extend.fragments.SdkConsoleFragment;
import tw.callevex.billing.core.design.hub.fragments.LoginFragment;
import tw.callevex.billing.core.design.hub.fragments.PaymentInfoFragment;
import tw.callevex.billing.core.design.hub.fragments.TestCardErrorResultFragment;
import tw.callevex.billing.core.design.hub.fragments.TestCardResultFragment;
import tw.callevex.billing.core.design.pay.points.serial.input.InputSerialNoActivity;
import tw.callevex.billing.core.enums.ResultType;
import tw.callevex.billing.core.exceptions.GeneralException;
import tw.callevex.billing.core.singletons.SdkHelper;
import tw.callevex.billing.libs.utils.CommunicateUtils;

public class SdkHubActivity extends SdkConsoleActivity<SdkPresenter> implements ISdkHubView {
    /**
     * Also used as the fragment tag; findCurrentFragment, the loading checks and finish all locate
     * the hosted fragment by this tag.
     */
    private final String TAG = "SdkHubActivity";
    private View v_container;


    public SdkHubActivity() {
    }

    public static void startActivity(Activity activity, HubInfo hubInfo) {
        SdkHelper.getInstance().setHubInfo(hubInfo);
        activity.startActivity(new Intent(activity, SdkHubActivity.class));
        // The window transition is turned off; the entrance animation comes from the fragment
        // transaction instead.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_sdk_hub;
    }

    @Override
    protected boolean isReplace() {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A repeated launch reloads the hub data without animation. The flag is written to the
        // Intent returned by getIntent, not to the new one passed in.
        getIntent().putExtra("no_animator", true);
        getPresenter().ensureHubInfoData(SdkHelper.getInstance().getHubInfo());
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        v_container = findViewById(R.id.container);
        v_container.setOnClickListener(onCloseListener);
        ensureHubInfoData(true);
    }

    @Override
    public void onOrientationChanged(boolean isPortrait) {
        Fragment currentFragment = findCurrentFragment();
        if (currentFragment instanceof ICommonInterface)
            ((ICommonInterface) currentFragment).onOrientationChanged(isPortrait);
    }

    @Override
    public boolean isRecreateWhenLocaleChanged() {
        return false;
    }

    @Override
    public void finish() {
        // Every finish, including the close listener and the callbacks below, goes through the
        // animated detach.
        finishAfterFragmentDetach();
    }

    @Override
    public void onAssignDircetRecharge(PayOption payOption) {
        // Clearing the canceled flag before finishing stops onDestroy from reporting a user cancel
        // for this deliberate exit.
        setUserCanceled(false);
        finish();
        resetClickTimestamp();
        switch (payOption.getGroupType()) {
            case POINTS_SERIAL:
                InputSerialNoActivity.startActivity(this, payOption);
                break;
            default:
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onGetHubInfo(HubInfo hubInfo) {
        attachFragmentToActivity(hubInfo);
    }

    @Override
    public void onGetHubInfoFailed(GeneralException e) {
        // A failed load closes the screen without being reported as a user cancel.
        setUserCanceled(false);
        finish();
    }

    @Override
    public void onServerMaintenance(GeneralException e) {
        super.onServerMaintenance(e);
        // Maintenance is handled like a failed hub load after the base handling runs.
        onGetHubInfoFailed(e);
    }

    @Override
    public void onLocaleChanged(Locale locale) {
        super.onLocaleChanged(locale);
        // With isRecreateWhenLocaleChanged false, a locale change reloads the data in place and
        // reattaches without animation.
        ensureHubInfoData(false);
    }

    @Override
    public void onPayBillWithTestCardFinish(TestCardResult result) {
        setUserCanceled(false);
        // The result fragment replaces the current one under the same tag, with no animation.
        attachFragmentToActivity(
                result.isSuccess() ? TestCardResultFragment.newInstance(result) : TestCardErrorResultFragment.newInstance(result), false);
    }

    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);
    }

    @Override
    public void onRestoreState(Bundle savedState) {
        super.onRestoreState(savedState);
    }

    @Override
    public void onShowLoading() {
        // The activity's own loading indicator shows only while no fragment is attached; once one
        // is, the activity ignores loading requests. onHideLoading follows the same rule.
        if (isProcessLoading()) super.onShowLoading();
    }

    @Override
    public void onHideLoading() {
        if (isProcessLoading()) super.onHideLoading();
    }

    @Override
    protected void onSdkRecoveryFailed(GeneralException e) {
        // The error is sent to the caller as an SDK_ERROR message before the base class handles
        // the failure.
        CommunicateUtils.sendMessage(MessageResult.createApiError(e, ResultType.SDK_ERROR));
        super.onSdkRecoveryFailed(e);
    }

    @Override
    protected int getRootBackGroundColor() {
        return Color.TRANSPARENT;
    }

    private View.OnClickListener onCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isUserCanceled()) CommunicateUtils.userCancelSdk();
    }

    private boolean isUseTransition() {
        // With the extra absent, the default false means transitions are used.
        return !getIntent().getBooleanExtra("no_animator", false);
    }

    private void ensureHubInfoData(boolean useTransition) {
        // The flag must be stored before the request, because onGetHubInfo reads it later through
        // isUseTransition.
        getIntent().putExtra("no_animator", !useTransition);
        getPresenter().ensureHubInfoData(SdkHelper.getInstance().getHubInfo());
    }

    private void attachFragmentToActivity(Fragment fragment, boolean isUseTransition) {
        FragmentManager fragMgr = getSupportFragmentManager();
        FragmentTransaction fragTrac = fragMgr.beginTransaction();
        if (isUseTransition) {
            fragTrac.setCustomAnimations(R.anim.anim_bottom_to_top, R.anim.anim_top_to_bottom);
        }
        // replace with the fixed tag keeps at most one tagged fragment in the container.
        fragTrac.replace(R.id.container, fragment, TAG);
        fragTrac.commit();
    }

    private void attachFragmentToActivity(HubInfo hubInfo) {
        // The entrance animation is skipped whenever the hub uses the payment gateway, even on a
        // first launch.
        attachFragmentToActivity(createFragment(hubInfo), isUseTransition() && !hubInfo.isUsePaymentGetWay());
    }

    private void finishAfterFragmentDetach() {
        FragmentManager fragMgr = getSupportFragmentManager();
        Fragment fragment = findCurrentFragment();
        if (fragment != null) {
            FragmentTransaction fragTrac = fragMgr.beginTransaction();
            // The second animation set on the transaction plays as the removed fragment exits.
            fragTrac.setCustomAnimations(R.anim.anim_bottom_to_top, R.anim.anim_top_to_bottom);
            fragTrac.remove(fragment);
            fragTrac.commitAllowingStateLoss();//執行剛剛的動畫效果
            if (fragment instanceof SdkConsoleFragment)
                ((SdkConsoleFragment) fragment).release();
            // The 250 ms delay gives the exit animation time to run. Calling
            // SdkHubActivity.super.finish goes straight to the base class, skipping this override
            // so it does not recurse.
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    SdkHubActivity.super.finish();
                }
            }, 250, TimeUnit.MILLISECONDS);
        } else super.finish();
    }

    private BaseFragment<SdkPresenter> createFragment(HubInfo hubInfo) {
        BaseFragment<SdkPresenter> fragment;
        // Only login type NONE gets the login fragment; every other type goes to payment info.
        switch (hubInfo.getLoginType()) {
            case NONE:
                fragment = LoginFragment.newInstance(hubInfo);
                break;
            default:
                fragment = PaymentInfoFragment.newInstance(hubInfo);
        }
        // The fragment shares this activity's presenter rather than creating its own.
        fragment.setPresenter(getPresenter());
        return fragment;
    }

    private Fragment findCurrentFragment() {
        return getSupportFragmentManager().findFragmentByTag(TAG);
    }

    private boolean isProcessLoading() {
        return findCurrentFragment() == null;
    }

}
