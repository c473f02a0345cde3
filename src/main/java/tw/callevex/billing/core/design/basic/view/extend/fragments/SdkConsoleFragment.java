/*
 * Base fragment for the console screens. It listens to the login, payment, verification and
 * country-region helper singletons and sends the events that change account or payment state into
 * one overridable hook, onHubInfoChanged. Subscription starts in onViewAttached and is undone by
 * release, which onDestroy calls after the superclass teardown, so all four helpers drop the
 * fragment when it is destroyed. The loading dialog is keyed by a tag built from the concrete
 * class name, and showing, hiding and isLoading all use that key. Many payment callbacks are final
 * no-ops, so subclasses cannot react to them.
 */
package tw.callevex.billing.core.design.basic.view.extend.fragments;

import androidx.fragment.app.FragmentActivity;

import tw.callevex.billing.core.beans.CountryRegion;
import tw.callevex.billing.core.beans.TestCardResult;
import tw.callevex.billing.core.beans.result.pay.BillResult;
import tw.callevex.billing.core.beans.result.pay.RechargeResult;
import tw.callevex.billing.core.beans.security.SecurityLockMeta;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.database.bean.PayOption;
import tw.callevex.billing.core.database.bean.PaymentInfo;
import tw.callevex.billing.core.design.alert.LoadingDialogAdapter;
import tw.callevex.billing.core.design.basic.presenters.extend.FragmentManagerPresenter;
import tw.callevex.billing.core.design.basic.view.BaseFragment;
import tw.callevex.billing.core.design.basic.view.extend.activities.SdkConsoleActivity;
import tw.callevex.billing.core.exceptions.GeneralException;
import tw.callevex.billing.core.exceptions.VerificationException;
import tw.callevex.billing.core.singletons.CountryRegionHelper;
import tw.callevex.billing.core.singletons.LoginHelper;
import tw.callevex.billing.core.singletons.PaymentHelper;
import tw.callevex.billing.core.singletons.VerificationHelper;
import tw.callevex.billing.libs.dialog.DexDialogHelper;

public abstract class SdkConsoleFragment<PresenterType extends FragmentManagerPresenter> extends BaseFragment<PresenterType>
        implements LoginHelper.ILoginSubscribe, PaymentHelper.IPaymentSubscribe
        , VerificationHelper.IVerificationSubscriber
        , CountryRegionHelper.ICountryRegionChangeSubscribe {

    /**
     * The tag is the simple class name followed by "loading", so a subclass named PayFragment gets
     * "PayFragmentloading". Two live instances of the same subclass share one tag and therefore
     * one loading dialog.
     */
    protected String getLoadingTag() {
        return getClass().getSimpleName() + "loading";
    }

    /**
     * The answer depends on onShowLoading and onHideLoading using this same tag. If a subclass
     * overrides getLoadingTag inconsistently, this check and the dialog drift apart.
     */
    protected boolean isLoading() {
        return DexDialogHelper.contain(getLoadingTag());
    }

    @Override
    protected void onViewAttached() {
        // The fragment registers with four helpers, and release removes exactly the same four. A
        // helper added here needs a matching removal in release, or it keeps calling a destroyed
        // fragment.
        LoginHelper.getInstance().subscribe(this);
        PaymentHelper.getInstance().subscribe(this);
        VerificationHelper.getInstance().subscribe(this);
        CountryRegionHelper.getInstance().subscribe(this);
    }

    @Override
    public void onWaitSignInFinish(Account account) {
        // Nothing
    }

    @Override
    public void onWaitSignInFailed(GeneralException e) {
        // Nothing
    }

    @Override
    public void onLoginSuccess(Account account) {
        // A successful login only triggers the shared refresh hook. Subclasses redraw by
        // overriding onHubInfoChanged rather than this callback.
        onHubInfoChanged();
    }

    @Override
    public void onLoginFailed(GeneralException e) {
        // Nothing
    }

    @Override
    public final void onPayBillSuccess(BillResult billResult) {
        // Nothing
    }

    @Override
    public final void onPayBillFailed(GeneralException e) {
        // Nothing
    }

    @Override
    public final void onRechargeSuccess(RechargeResult rechargeResult) {
        // This method is final, so a recharge always reaches onHubInfoChanged and a subclass
        // cannot block the refresh.
        onHubInfoChanged();
    }

    @Override
    public final void onRechargeFailed(GeneralException e) {
        // Nothing
    }

    @Override
    public final void onBindingCreditCardSuccess(PaymentInfo paymentInfo) {
        // Nothing
    }

    @Override
    public final void onBindingCreditCardFailed(GeneralException e) {
        // Nothing
    }

    @Override
    public final void onChoosePayOptionSuccess(PayOption option) {
        onHubInfoChanged();
    }

    @Override
    public final void onChoosePayOptionFailed(GeneralException e) {
        // Nothing
    }

    @Override
    public final void onPayBillWithTestCardFinish(TestCardResult result) {
        // Nothing
    }

    @Override
    public void onBindSecurityCodeSuccess(Account account) {
        // This method is not final. A subclass that overrides it skips the refresh unless it calls
        // super.
        onHubInfoChanged();
    }

    @Override
    public final void onBindSecurityCodeFailed(GeneralException e) {
        // Nothing
    }

    @Override
    public final void onInputSecurityCodeSuccess(SecurityLockMeta meta) {
        // Nothing
    }

    @Override
    public final void onInputSecurityCodeFailed(VerificationException e) {
        // Nothing
    }

    @Override
    public void onAccountLocked(Account account) {
        // An account lock also refreshes through the hook. The method is overridable, with the
        // same caveat about calling super.
        onHubInfoChanged();
    }

    @Override
    public final void onDeletePayMethodSuccess(PaymentInfo paymentInfo) {
        // Deleting a pay method changes the payment state shown, so it triggers the same refresh.
        onHubInfoChanged();
    }

    @Override
    public final void onDeletePayMethodFailed(GeneralException e) {
        // Nothing
    }

    @Override
    public void onBindPhoneSuccess(Account account) {
        // Nothing
    }

    @Override
    public void onBindPhoneFailed(GeneralException e) {
        // Nothing
    }

    @Override
    public void onUnBindPhoneSuccess(Account account) {
        // Nothing
    }

    @Override
    public void onUnBindPhoneFailed(GeneralException e) {
        // Nothing
    }

    @Override
    public void onUnBindSecurityCodeSuccess(Account account) {
        // Nothing
    }

    @Override
    public void onUnBindSecurityCodeFailed(GeneralException e) {
        // Nothing
    }

    @Override
    public final void onServerMaintenance(GeneralException e) {
        // Nothing
    }

    @Override
    public void onShowLoading() {
        // The dialog is shown under the same tag that onHideLoading removes and isLoading checks.
        DexDialogHelper.with(this)
                .setAdapter(new LoadingDialogAdapter())
                .showIfNotVisible(getLoadingTag());
    }

    @Override
    public void onHideLoading() {
        DexDialogHelper.removeDialog(getLoadingTag());
    }

    @Override
    public void onCountryRegionChangeSuccess(CountryRegion countryRegion) {
        // Nothing
    }

    @Override
    public void onCountryRegionChangedFailed(GeneralException e) {
        // Nothing
    }

    @Override
    public void onDestroy() {
        // The superclass teardown runs first, then the helper subscriptions are removed. After
        // this, helper events no longer reach this fragment.
        super.onDestroy();
        release();
    }

    /**
     * The call is forwarded only when the host is a SdkConsoleActivity. With any other host, or
     * with no activity at all (getActivity returns null, so instanceof is false), it does nothing.
     */
    protected final void setUserCanceled(boolean canceled) {
        FragmentActivity activity = getActivity();
        if (activity instanceof SdkConsoleActivity) {
            ((SdkConsoleActivity) activity).setUserCanceled(canceled);
        }
    }

    /**
     * This is empty by default. It runs after login success, recharge success, pay-option choice,
     * security-code binding, account lock and pay-method deletion, and subclasses override it to
     * refresh their view.
     */
    protected void onHubInfoChanged() {
        // Nothing
    }

    /**
     * It is public and final, so callers may unsubscribe before onDestroy. Subclasses cannot
     * change which helpers are released.
     */
    public final void release() {
        LoginHelper.getInstance().removeSubscribe(this);
        PaymentHelper.getInstance().removeSubscribe(this);
        VerificationHelper.getInstance().removeSubscribe(this);
        CountryRegionHelper.getInstance().removeSubscribe(this);
    }
}
