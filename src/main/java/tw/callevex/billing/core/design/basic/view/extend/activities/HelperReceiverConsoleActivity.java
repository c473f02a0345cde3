/*
 * Base activity that listens to the login, payment, verification and country-region helper
 * singletons between onViewCreated and onDestroy, reacting with locale changes, dialogs, toasts
 * and finishing. A locale read from the resources at view creation is compared with the account
 * language after login; a change applies the new locale and, by default, recreates the activity.
 * Payment outcomes close the activity after setting the sdk_cancel intent extra to false, which
 * isUserCanceled reads, so a finish without that step counts as cancelled. Most other callbacks
 * are empty for subclasses to override.
 */
package tw.callevex.billing.core.design.basic.view.extend.activities;

import android.content.Intent;
import android.os.Bundle;

import java.util.Locale;

import tw.callevex.billing.BillingSdk;
import tw.callevex.billing.core.beans.CountryRegion;
import tw.callevex.billing.core.beans.TestCardResult;
import tw.callevex.billing.core.beans.result.pay.BillResult;
import tw.callevex.billing.core.beans.result.pay.RechargeResult;
import tw.callevex.billing.core.beans.security.SecurityLockMeta;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.database.bean.PayOption;
import tw.callevex.billing.core.database.bean.PaymentInfo;
import tw.callevex.billing.core.design.SdkPresenter;
import tw.callevex.billing.core.design.ServerAlertHubActivity;
import tw.callevex.billing.core.design.alert.TransactionPendingDialogAdapter;
import tw.callevex.billing.core.design.alert.lock.WarringLockDialogAdapter;
import tw.callevex.billing.core.design.basic.presenters.extend.BasePresenter;
import tw.callevex.billing.core.design.basic.view.BaseActivity;
import tw.callevex.billing.core.design.hub.SdkHubActivity;
import tw.callevex.billing.core.design.pay.PayActivity;
import tw.callevex.billing.core.enums.Language;
import tw.callevex.billing.core.exceptions.GeneralException;
import tw.callevex.billing.core.exceptions.PaymentNotYetException;
import tw.callevex.billing.core.exceptions.VerificationException;
import tw.callevex.billing.core.singletons.CountryRegionHelper;
import tw.callevex.billing.core.singletons.LoginHelper;
import tw.callevex.billing.core.singletons.PaymentHelper;
import tw.callevex.billing.core.singletons.VerificationHelper;
import tw.callevex.billing.libs.dialog.DexDialogHelper;
import tw.renteria.login.core.utils.LanguageUtils;
import tw.callevex.billing.libs.utils.LogUtils;
import tw.renteria.login.core.utils.SystemHelper;
import tw.callevex.billing.libs.utils.Validate;

public abstract class HelperReceiverConsoleActivity<Presenter extends BasePresenter> extends BaseActivity<Presenter> implements CountryRegionHelper.ICountryRegionChangeSubscribe, LoginHelper.ILoginSubscribe, PaymentHelper.IPaymentSubscribe, VerificationHelper.IVerificationSubscriber {
    private Locale locale;

    public boolean isRecreateWhenLocaleChanged(){
        return true;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Captured before subscribing so that a login callback has a locale to compare against;
        // while it is null, no login triggers a change.
        locale = getResources().getConfiguration().locale;
        LoginHelper.getInstance().subscribe(this);
        PaymentHelper.getInstance().subscribe(this);
        VerificationHelper.getInstance().subscribe(this);
        CountryRegionHelper.getInstance().subscribe(this);
    }

    @Override
    public void onCountryRegionChangeSuccess(CountryRegion countryRegion) {
        // Region changes always apply the new locale, without the comparison used after login.
        onLocaleChanged(countryRegion.getLocale());
    }

    @Override
    public void onCountryRegionChangedFailed(GeneralException e) {

    }

    public void onLocaleChanged(Locale locale) {
        this.locale = locale;
        // Applied to this activity first; recreate then rebuilds it with the new locale unless a
        // subclass turns that off.
        LanguageUtils.attachBaseContext(this, locale);
        if (isRecreateWhenLocaleChanged()) {
            recreate();
        }
    }

    @Override
    public void onLoginSuccess(Account account) {
        // If the Locale built from the account tag is not equal to the stored one, for example a
        // stored English locale against a different account language, the activity switches; an
        // equal locale does nothing.
        Locale localeChanged = Language.forLanguageTag(account.getLanguageTag());
        if (isLocaleChanged(localeChanged)) {
            onLocaleChanged(localeChanged);
        }
    }

    @Override
    public void onServerMaintenance(GeneralException e) {
        // Loading is hidden first, and the maintenance screen opens only when Validate allows it
        // for this activity.
        onHideLoading();
        if(Validate.isEnableShowMaintenanceAlert(this)){
            ServerAlertHubActivity.startActivity(this);
        }
        LogUtils.show("onServerMaintenance "+this);
    }

    @Override
    public void onLoginFailed(GeneralException e) {
    }

    @Override
    public void onWaitSignInFinish(Account account) {

    }

    @Override
    public void onWaitSignInFailed(GeneralException e) {

    }

    @Override
    public void onBindPhoneSuccess(Account account) {

    }

    @Override
    public void onBindPhoneFailed(GeneralException e) {

    }

    @Override
    public void onUnBindPhoneSuccess(Account account) {

    }

    @Override
    public void onUnBindPhoneFailed(GeneralException e) {

    }

    @Override
    public void onBindSecurityCodeSuccess(Account account) {

    }

    @Override
    public void onBindSecurityCodeFailed(GeneralException e) {

    }

    @Override
    public void onUnBindSecurityCodeSuccess(Account account) {

    }

    @Override
    public void onUnBindSecurityCodeFailed(GeneralException e) {

    }

    @Override
    public void onRechargeSuccess(RechargeResult result) {

    }

    @Override
    public void onRechargeFailed(GeneralException e) {

    }

    @Override
    public void onBindingCreditCardSuccess(PaymentInfo paymentInfo) {

    }

    @Override
    public void onBindingCreditCardFailed(GeneralException e) {

    }

    @Override
    public void onDeletePayMethodSuccess(PaymentInfo paymentInfo) {

    }

    @Override
    public void onDeletePayMethodFailed(GeneralException e) {

    }

    @Override
    public final void onPayBillSuccess(BillResult billResult) {
        // Marking the result as not cancelled before finish makes isUserCanceled report false for
        // this close.
        setUserCanceled(false);
        finish();
    }

    @Override
    public void onPayBillFailed(GeneralException e) {
        boolean isToast = false;
        // Code -18 shows the pending-transaction dialog when this activity is on top and keeps it
        // open, casting the error to PaymentNotYetException. Code -3 only toasts. Any other code
        // closes the activity as not cancelled and toasts.
        switch (e.getCode()) {
            // payment not yet confirmed
            case -18: {
                if(SystemHelper.isTopActivity(this)){
                    DexDialogHelper.with(this)
                            .setAdapter(new TransactionPendingDialogAdapter((PaymentNotYetException) e))
                            .showIfNotVisible("PAYMENT_CONFIRM_NOT_YET");
                }
                break;
            }
            case -3:
                isToast = true;
                break;
            default: {
                setUserCanceled(false);
                finish();
                isToast = true;
            }
        }
        // Toasts only when this activity is the top one, so instances further back stay silent.
        if (isToast && SystemHelper.isTopActivity(this)) BillingSdk.showToast(e.getMessage());
    }

    @Override
    public void onPayBillWithTestCardFinish(TestCardResult testCardResult) {
        if (SystemHelper.isTopActivity(this)) {
            // A failed test card shows its error message, but the activity finishes as not
            // cancelled either way.
            if (!testCardResult.isSuccess()){
                BillingSdk.showToast(testCardResult.getErrorMessage());
            }
        }
        setUserCanceled(false);
        finish();
    }

    @Override
    public void onChoosePayOptionSuccess(PayOption payOption) {
        if (SystemHelper.isTopActivity(this)) {
            // Only the top instance opens the pay screen, so activities that are not on top do not
            // start it.
            PayActivity.startActivity(this, payOption.getPayInfo(), false);
        }
    }

    @Override
    public void onChoosePayOptionFailed(GeneralException e) {

    }

    @Override
    public void onInputSecurityCodeSuccess(SecurityLockMeta securityLockMeta) {

    }

    @Override
    public void onInputSecurityCodeFailed(VerificationException e) {

    }

    @Override
    public void onAccountLocked(Account account) {
        // The top instance shows the lock dialog, which needs the presenter to be an SdkPresenter.
        // Other instances finish, except SdkHubActivity, which stays open.
        if (SystemHelper.isTopActivity(this))
            DexDialogHelper.with(this)
                    .setAdapter(new WarringLockDialogAdapter(((SdkPresenter) getPresenter()), account))
                    .showIfNotVisible("WarringLockDialogAdapter");
        else {
            if (!(this instanceof SdkHubActivity)) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing mirrors the four subscriptions made in onViewCreated.
        LoginHelper.getInstance().removeSubscribe(this);
        PaymentHelper.getInstance().removeSubscribe(this);
        VerificationHelper.getInstance().removeSubscribe(this);
        CountryRegionHelper.getInstance().removeSubscribe(this);
    }

    public final void setUserCanceled(boolean isUserCanceled) {
        Intent intent = getIntent();
        if (intent != null) {
            intent.putExtra("sdk_cancel", isUserCanceled);
        }
    }

    protected final boolean isUserCanceled() {
        // The extra defaults to true, so an activity finishing without setUserCanceled(false)
        // reads as cancelled; when the activity is not finishing, the result is always false.
        return  getIntent().getBooleanExtra("sdk_cancel",true) && isFinishing();
    }

    private boolean isLocaleChanged(Locale newLocale) {
        // A null stored locale counts as unchanged.
        return  (this.locale != null && !this.locale.equals(newLocale));
    }

    public final void finishWithNoTransition(boolean cancel) {
        // Sets the flag directly. overridePendingTransition(0, 0) after finish replaces the
        // fade-in requested by the base finish.
        this.getIntent().putExtra("sdk_cancel",cancel);
        finish();
        this.overridePendingTransition(0, 0);
    }
}
