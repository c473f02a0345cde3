/*
 * Links SDK operations to the screens that show them. The public request methods pass their
 * arguments straight to one SdkModel, which is built with a single ISdkStateListener. That
 * listener routes each callback to the current view or sub view by checking which view interface
 * it implements. Routing calls getView() and getSubView() at the moment a callback fires, so a
 * result reaches whatever view is attached then. A callback whose target implements none of the
 * checked interfaces is dropped without error. The listener field must be initialised before the
 * model, because the model receives it in its constructor.
 */
package tw.callevex.billing.core.design;

import android.graphics.Bitmap;

import java.util.List;

import tw.callevex.billing.core.api.beans.SignInMeta;
import tw.callevex.billing.core.api.beans.Tax;
import tw.callevex.billing.core.beans.AccountSetting;
import tw.callevex.billing.core.beans.CountryRegion;
import tw.callevex.billing.core.beans.EditPayMeta;
import tw.callevex.billing.core.beans.PayGroup;
import tw.callevex.billing.core.beans.PayMethodSetting;
import tw.callevex.billing.core.beans.RechargeMethodSetting;
import tw.callevex.billing.core.beans.ThreeDMeta;
import tw.callevex.billing.core.beans.VerificationInfo;
import tw.callevex.billing.core.beans.security.SecurityLockMeta;
import tw.callevex.billing.core.beans.security.meta.DirectPayMeta;
import tw.callevex.billing.core.beans.security.meta.HubInfo;
import tw.callevex.billing.core.beans.security.meta.RechargeInfo;
import tw.callevex.billing.core.beans.security.meta.RechargeMeta;
import tw.callevex.billing.core.beans.security.meta.WebPayMetaData;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.database.bean.PayOption;
import tw.callevex.billing.core.database.bean.PaymentInfo;
import tw.callevex.billing.core.design.account.IAccountConsoleSubView;
import tw.callevex.billing.core.design.account.choose.IChooseAccountSubView;
import tw.callevex.billing.core.design.basic.presenters.extend.FragmentManagerPresenter;
import tw.callevex.billing.core.design.basic.presenters.extend.interfaces.ISdkPresenter;
import tw.callevex.billing.core.design.basic.view.extend.interfaces.IAccountView;
import tw.callevex.billing.core.design.basic.view.extend.interfaces.ICheckSecurityCodeView;
import tw.callevex.billing.core.design.basic.view.extend.interfaces.ICreditCardView;
import tw.callevex.billing.core.design.basic.view.extend.interfaces.IGetVerificationCodeInfoView;
import tw.callevex.billing.core.design.basic.view.extend.interfaces.INoneSecurityCodeView;
import tw.callevex.billing.core.design.basic.view.extend.interfaces.ISdkConsoleView;
import tw.callevex.billing.core.design.basic.view.extend.interfaces.IVerificationCodeView;
import tw.callevex.billing.core.design.basic.view.extend.interfaces.IWebPayView;
import tw.callevex.billing.core.design.bind.phone.IBindingPhoneView;
import tw.callevex.billing.core.design.hub.ISdkHubView;
import tw.callevex.billing.core.design.hub.fragments.interfaces.IPaymentInfoSubView;
import tw.callevex.billing.core.design.login.ISignInView;
import tw.callevex.billing.core.design.ocr.IOcrScanView;
import tw.callevex.billing.core.design.pay.IEditPaymentMethodView;
import tw.callevex.billing.core.design.pay.IPaymentMethodSettingView;
import tw.callevex.billing.core.design.pay.IRechargeMethodSettingView;
import tw.callevex.billing.core.design.pay.credit.IBindCreditCardView;
import tw.callevex.billing.core.design.pay.points.IPointsConsoleView;
import tw.callevex.billing.core.design.pay.store.location.IChoosePayOptionView;
import tw.callevex.billing.core.design.security.interfaces.ISecurityConsoleView;
import tw.callevex.billing.core.design.security.interfaces.IVerificationCodeInputView;
import tw.callevex.billing.core.enums.LoginType;
import tw.callevex.billing.core.enums.PayGroupType;
import tw.callevex.billing.core.enums.VerificationType;
import tw.callevex.billing.core.exceptions.GeneralException;
import tw.callevex.billing.core.exceptions.OcrException;
import tw.callevex.billing.core.widgets.cardform.beans.CreditCardInfo;

/**
 * Presenter带有SDK相关的Model和默认的状态监听器。
 */
public class SdkPresenter extends FragmentManagerPresenter
        implements ISdkPresenter {

    /**
     * Every routing method follows the same pattern: an instanceof test on the view or sub view,
     * then a cast and a forward. In Java, instanceof on null is false, so when no view is attached
     * nothing is called and no exception is thrown.
     */
    private ISdkStateListener listener = new ISdkStateListener() {

        @Override
        public void onAssignDirectRecharge(PayOption payOption) {
            // Only a hub view receives the direct recharge assignment; any other view type ignores
            // it.
            if (getView() instanceof ISdkHubView) {
                ((ISdkHubView) getView()).onAssignDircetRecharge(payOption);
            }
        }

        @Override
        public void onGetHubInfoSuccess(HubInfo hubInfo) {
            // Loaded hub info goes to the main view, while onRefreshHubInfoSuccess below sends
            // refreshed hub info to the sub view instead, so the two paths reach different
            // screens.
            if (getView() instanceof ISdkHubView) {
                ((ISdkHubView) getView()).onGetHubInfo(hubInfo);
            }
        }

        @Override
        public void onGetHubInfoFailed(GeneralException e) {
            if (getView() instanceof ISdkHubView) {
                ((ISdkHubView) getView()).onGetHubInfoFailed(e);
            }
        }

        @Override
        public void onGetAccountInfoSuccess(Account account) {
            // This is the only callback that tries both targets. The main view wins, and the sub
            // view is asked only when the main view is not an IAccountView. Example: if both
            // implement IAccountView, only the main view receives the account.
            if (getView() instanceof IAccountView) {
                ((IAccountView) getView()).onGetAccountInfoSuccess(account);
            } else if (getSubView() instanceof IAccountView) {
                ((IAccountView) getSubView()).onGetAccountInfoSuccess(account);
            }
        }

        @Override
        public void onGetPaymentMethodSettingSuccess(PayMethodSetting methodSetting) {
            // Payment and recharge method settings use separate view interfaces, so a screen
            // receives only the kind it implements.
            if (getView() instanceof IPaymentMethodSettingView) {
                ((IPaymentMethodSettingView) getView()).onGetPaymentMethodSettingSuccess(methodSetting);
            }
        }

        @Override
        public void onGetRechargeMethodSettingSuccess(RechargeMethodSetting methodSetting) {
            if (getView() instanceof IRechargeMethodSettingView) {
                ((IRechargeMethodSettingView) getView()).onGetRechargeMethodSettingSuccess(methodSetting);
            }
        }

        @Override
        public void onGetEditPayMetaSuccess(EditPayMeta meta) {
            if (getView() instanceof IEditPaymentMethodView) {
                ((IEditPaymentMethodView) getView()).onGetEditPayMetaSuccess(meta);
            }
        }

        @Override
        public void onGetPayOptionsSuccess(List<PayOption> payOptions) {
            // There is a single pay-options callback, so the view cannot tell from it whether the
            // list answered getPayOptionsOfLocation or getThirdPartyPayOptions.
            if (getView() instanceof IChoosePayOptionView) {
                ((IChoosePayOptionView) getView()).onGetPayOptionsSuccess(payOptions);
            }
        }

        @Override
        public void onGetWebPayMetaSuccess(WebPayMetaData webPayMeta) {
            // Success and failure for web pay meta both go to the same IWebPayView, so that one
            // view handles both outcomes.
            if (getView() instanceof IWebPayView) {
                ((IWebPayView) getView()).onGetWebPayMetaSuccess(webPayMeta);
            }
        }

        @Override
        public void onGetWebPayMetaFailed(GeneralException e) {
            if (getView() instanceof IWebPayView) {
                ((IWebPayView) getView()).onGetWebPayMetaFailed(e);
            }
        }

        @Override
        public void onRefreshHubInfoSuccess(HubInfo hubInfo) {
            // Goes to the sub view, not the main view; a hub view without an IPaymentInfoSubView
            // attached will not see the refreshed data.
            if (getSubView() instanceof IPaymentInfoSubView) {
                ((IPaymentInfoSubView) getSubView()).onRefreshHubInfoSuccess(hubInfo);
            }
        }

        @Override
        public void onGetAccountSettingSuccess(AccountSetting setting) {
            // Account settings reach only a choose-account sub view; a main view is never checked
            // here.
            if (getSubView() instanceof IChooseAccountSubView) {
                ((IChooseAccountSubView) getSubView()).onGetAccountSettingSuccess(setting);
            }
        }

        @Override
        public void onGetTaxInfoSuccess(Tax taxInfo) {
            // Tax results also target the payment info sub view, the same one that takes hub
            // refreshes.
            if (getSubView() instanceof IPaymentInfoSubView) {
                ((IPaymentInfoSubView) getSubView()).onGetTaxInfoSuccess(taxInfo);
            }
        }

        @Override
        public void onGetTaxInfoFailed(GeneralException e) {
            if (getSubView() instanceof IPaymentInfoSubView) {
                ((IPaymentInfoSubView) getSubView()).onGetTaxInfoFailed(e);
            }
        }

        @Override
        public void onGetBindCreditCardOptionSuccess(PayOption persistentPayOption) {
            // Binding option results go to ICreditCardView, but verification results below test
            // for IBindCreditCardView. A view that implements only ICreditCardView therefore gets
            // the option but not the verify outcome.
            if (getView() instanceof ICreditCardView) {
                ((ICreditCardView) getView()).onGetBindCreditCardOptionSuccess(persistentPayOption);
            }
        }

        @Override
        public void onGetBindCreditCardFailed(GeneralException e) {
            if (getView() instanceof ICreditCardView) {
                ((ICreditCardView) getView()).onGetBindCreditCardFailed(e);
            }
        }

        @Override
        public void onVerifyCreditCardSuccess(PayOption payOption) {
            if (getView() instanceof IBindCreditCardView) {
                ((IBindCreditCardView) getView()).onVerifyCreditCardSuccess(payOption);
            }
        }

        @Override
        public void onVerifyCreditCardFailed(GeneralException e) {
            if (getView() instanceof IBindCreditCardView) {
                ((IBindCreditCardView) getView()).onVerifyCreditCardFailed(e);
            }
        }

        @Override
        public void onNeedThreeDVerification(ThreeDMeta threeDMeta) {
            // 3-D verification is routed to ICreditCardView, the same target as binding options,
            // not to IBindCreditCardView.
            if (getView() instanceof ICreditCardView) {
                ((ICreditCardView) getView()).onNeedThreeDVerification(threeDMeta);
            }
        }

        @Override
        public void onGetPointCardCatalogSuccess(RechargeInfo rechargeInfo) {
            if (getView() instanceof IPointsConsoleView) {
                ((IPointsConsoleView) getView()).onGetPointCardCatalogSuccess(rechargeInfo);
            }
        }

        @Override
        public void onNeedBindSecurityCode(Account account) {
            // Security code prompts are split across two interfaces: a view without a bound code
            // gets the account, and a view that checks codes gets the lock meta in
            // onNeedInputSecurityCode below.
            if (getView() instanceof INoneSecurityCodeView) {
                ((INoneSecurityCodeView) getView()).onNeedBindSecurityCode(account);
            }
        }

        @Override
        public void onNeedInputSecurityCode(SecurityLockMeta meta) {
            if (getView() instanceof ICheckSecurityCodeView) {
                ((ICheckSecurityCodeView) getView()).onNeedInputSecurityCode(meta);
            }
        }

        @Override
        public void onNeedInputVerificationCode(VerificationInfo verificationInfo) {
            // The view method called is onNeedInputVerificationCodeInfo, which differs from the
            // listener method name; search for that name when tracing this path.
            if (getView() instanceof IGetVerificationCodeInfoView) {
                ((IGetVerificationCodeInfoView) getView()).onNeedInputVerificationCodeInfo(verificationInfo);
            }
        }

        @Override
        public void onPaymentUnavailable(PaymentInfo paymentInfo) {
            // Payment unavailability is reported to the console view together with the affected
            // PaymentInfo.
            if (getView() instanceof ISdkConsoleView) {
                ((ISdkConsoleView) getView()).onPaymentUnavailable(paymentInfo);
            }
        }

        @Override
        public void onCheckPhoneNumberFailed(GeneralException e) {
            // Only the failure of a phone number check is routed, because the listener declares no
            // success callback for it.
            if (getView() instanceof IBindingPhoneView) {
                ((IBindingPhoneView) getView()).onCheckPhoneNumberFailed(e);
            }
        }

        @Override
        public void onApplyVerificationCodeSuccess() {
            // Requesting a code and checking it use different views: IVerificationCodeInputView
            // here, and IVerificationCodeView for the check results further down.
            if (getView() instanceof IVerificationCodeInputView) {
                ((IVerificationCodeInputView) getView()).onApplyVerificationCodeSuccess();
            }
        }

        @Override
        public void onApplyVerificationCodeFailed(GeneralException e) {
            if (getView() instanceof IVerificationCodeInputView) {
                ((IVerificationCodeInputView) getView()).onApplyVerificationCodeFailed(e);
            }
        }

        @Override
        public void onGetCountryRegionListSuccess(List<CountryRegion> countryRegionList) {
            // Country region success and failure both target the account console sub view, not the
            // main view.
            if (getSubView() instanceof IAccountConsoleSubView) {
                ((IAccountConsoleSubView) getSubView()).onGetCountryRegionListSuccess(countryRegionList);
            }
        }

        @Override
        public void onGetCountryRegionListFailed(GeneralException e) {
            if (getSubView() instanceof IAccountConsoleSubView) {
                ((IAccountConsoleSubView) getSubView()).onGetCountryRegionListFailed(e);
            }
        }

        @Override
        public void onCheckVerificationCodeSuccess(VerificationInfo verificationInfo) {
            // Check success, check failure and the restrictions-lifted notice all go to one
            // IVerificationCodeView.
            if (getView() instanceof IVerificationCodeView) {
                ((IVerificationCodeView) getView()).onCheckVerificationCodeSuccess(verificationInfo);
            }
        }

        @Override
        public void onCheckVerificationCodeFailed(GeneralException e) {
            if (getView() instanceof IVerificationCodeView) {
                ((IVerificationCodeView) getView()).onCheckVerificationCodeFailed(e);
            }
        }

        @Override
        public void onVerifyCodeRestrictionsLifted() {
            if (getView() instanceof IVerificationCodeView) {
                ((IVerificationCodeView) getView()).onVerifyCodeRestrictionsLifted();
            }
        }

        @Override
        public void onGetSignInMetaSuccess(SignInMeta signInMeta) {
            // Sign-in meta success and failure go only to an ISignInView.
            if (getView() instanceof ISignInView) {
                ((ISignInView) getView()).onGetSignInMetaSuccess(signInMeta);
            }
        }

        @Override
        public void onGetSignInMetaFailed(GeneralException e) {
            if (getView() instanceof ISignInView) {
                ((ISignInView) getView()).onGetSignInMetaFailed(e);
            }
        }

        @Override
        public void onNotifyBindSecurityLaterSuccess(Account account) {
            // Deferring security binding reports to ISecurityConsoleView, which receives the
            // account on success and the exception on failure.
            if (getView() instanceof ISecurityConsoleView) {
                ((ISecurityConsoleView) getView()).onNotifyBindSecurityLaterSuccess(account);
            }
        }

        @Override
        public void onNotifyBindSecurityLaterFailed(GeneralException e) {
            if (getView() instanceof ISecurityConsoleView) {
                ((ISecurityConsoleView) getView()).onNotifyBindSecurityLaterFailed(e);
            }
        }

        @Override
        public void onAnalyzeImageSuccess(String cardNumberOnly) {
            // The OCR outcome is renamed on the way to the view: analyze success becomes
            // onScanSuccess with just the card number text, and failure becomes onScanFailed with
            // the OcrException.
            if (getView() instanceof IOcrScanView) {
                ((IOcrScanView) getView()).onScanSuccess(cardNumberOnly);
            }
        }

        @Override
        public void onAnalyzeImageFailed(OcrException e) {
            if (getView() instanceof IOcrScanView) {
                ((IOcrScanView) getView()).onScanFailed(e);
            }
        }

        @Override
        public void onShowLoading() {
            // Loading state is not routed by view type; it goes straight to the presenter's own
            // showLoading, and the SdkPresenter.this qualifier makes the outer presenter the
            // explicit target from inside the anonymous class.
            SdkPresenter.this.showLoading();
        }

        @Override
        public void onHideLoading() {
            SdkPresenter.this.hideLoading();
        }

        @Override
        public void onNetworkUnAvailable() {
            // Network loss is passed on as notifyNetworkChanged(false); this listener has no path
            // that reports the network coming back.
            SdkPresenter.this.notifyNetworkChanged(false);
        }
    };

    /**
     * Field initialisers run in textual order, so moving this line above the listener field would
     * hand the model a null listener.
     */
    private SdkModel sdkModel = new SdkModel(listener);

    @Override
    public void getPayMethodSetting(String payMethodId) {
        sdkModel.getPayMethodSetting(payMethodId);
    }

    @Override
    public void getRechargeMethodSetting(String rechargeMethodId) {
        sdkModel.getRechargeMethodSetting(rechargeMethodId);
    }

    @Override
    public void getEditPayMethodMeta(String payMethodId) {
        sdkModel.getEditPayMethodMeta(payMethodId);
    }

    @Override
    public void getAccountInfo(String bindPhone) {
        sdkModel.getAccountInfo(bindPhone);
    }

    @Override
    public void getAccountSetting() {
        sdkModel.getAccountSetting();
    }

    @Override
    public void getPayOptionsOfLocation(String locationId) {
        // Fixes the group type to STORE and passes a location id in the slot where
        // getThirdPartyPayOptions passes an account id, so the model's first argument is a
        // location or an account depending on the type.
        sdkModel.getPayOptions(locationId, PayGroupType.STORE);
    }

    @Override
    public void getThirdPartyPayOptions(String accountId, PayGroupType type) {
        // The caller chooses the PayGroupType; the same model method serves the store path above.
        sdkModel.getPayOptions(accountId, type);
    }

    @Override
    public void getTaxInfo(HubInfo hubInfo) {
        sdkModel.getTaxInfo(hubInfo);
    }

    @Override
    public void ensureHubInfoData(HubInfo originHubInfo) {
        sdkModel.ensureHubInfoData(originHubInfo);
    }

    @Override
    public void refreshHubInfo(HubInfo hubInfo) {
        sdkModel.refreshHubInfo(hubInfo);
    }

    @Override
    public void refreshAccountWhenBindCreditCard(PayOption payOption) {
        sdkModel.refreshAccountWhenBindCreditCard(payOption);
    }

    @Override
    public <T extends DirectPayMeta> void payBill(T payMeta) {
        sdkModel.payBill(payMeta);
    }

    @Override
    public <T extends RechargeMeta> void rechargePoints(T rechargeMeta) {
        sdkModel.rechargePoints(rechargeMeta);
    }

    @Override
    public <T extends SecurityLockMeta> void verifySecurityCode(T securityLockMeta, String securityCode) {
        sdkModel.verifySecurityCode(securityLockMeta, securityCode);
    }

    @Override
    public void getPointCardCatalog(RechargeInfo rechargeInfo) {
        sdkModel.getPointCardCatalog(rechargeInfo);
    }

    @Override
    public void bindingSecurityCode(Account account, String securityCode, String verificationCode) {
        // The new security code and the verification code go to the model together in a single
        // call.
        sdkModel.bindingSecurityCode(account, securityCode, verificationCode);
    }

    @Override
    public void checkPhoneNumber(Account account, String phoneNumber, String countryCode) {
        sdkModel.checkPhoneNumber(account, phoneNumber, countryCode);
    }

    @Override
    public void applyVerificationCode(VerificationInfo verificationInfo) {
        sdkModel.applyVerificationCode(verificationInfo);
    }

    @Override
    public void executeVerificationBeforeAction(Account account, VerificationType type) {
        sdkModel.executeVerificationBeforeAction(account, type);
    }

    @Override
    public void checkInputVerificationCode(VerificationInfo verificationInfo, String inputText) {
        // The raw input text is passed along with the VerificationInfo it belongs to, without
        // trimming or other checks here.
        sdkModel.checkInputVerificationCode(verificationInfo, inputText);
    }

    @Override
    public void prepareSignInMeta(LoginType loginType) {
        sdkModel.prepareSignInMeta(loginType);
    }

    @Override
    public void checkLoginStatus(SignInMeta signInMeta) {
        sdkModel.checkLoginStatus(signInMeta);
    }

    @Override
    public void loginByThirdPart(LoginType loginType) {
        sdkModel.loginByThirdPart(loginType);
    }

    @Override
    @Deprecated
    public void loginWithToken(LoginType loginType, String originToken) {
        sdkModel.loginWithToken(loginType, originToken);
    }

    @Override
    public void loginWithAccount(Account account) {
        sdkModel.loginWithAccount(account);
    }

    @Override
    public void notifyBindSecurityCodeLater(Account account) {
        sdkModel.notifyBindSecurityCodeLater(account);
    }

    @Override
    public void getBindCreditCardOption(PayGroup payGroup) {
        sdkModel.getBindCreditCardOption(payGroup);
    }

    @Override
    public void verifyCreditCard(PayOption payOption, CreditCardInfo creditCardInfo) {
        // Card details from the form travel as CreditCardInfo alongside the option being bound.
        sdkModel.verifyCreditCard(payOption, creditCardInfo);
    }

    @Override
    public void choosePayOption(PayOption payOption) {
        sdkModel.choosePayOption(payOption);
    }

    @Override
    public void deletePaymentMethod(PaymentInfo paymentInfo) {
        sdkModel.deletePaymentMethod(paymentInfo);
    }

    @Override
    public void waitStorePayFinish(WebPayMetaData webPayMeta) {
        // Store and third-party waits both take WebPayMetaData but call different model methods,
        // so the caller must pick the one that matches the payment kind.
        sdkModel.waitStorePayFinish(webPayMeta);
    }

    @Override
    public void waitThreeDVerificationFinish(ThreeDMeta threeDMeta) {
        // Takes the ThreeDMeta, the same type the listener hands to ICreditCardView in
        // onNeedThreeDVerification.
        sdkModel.waitThreeDVerificationFinish(threeDMeta);
    }

    @Override
    public void waitThirdPartyPayFinish(WebPayMetaData webPayMeta) {
        sdkModel.waitThirdPartyPayFinish(webPayMeta);
    }

    @Override
    public void getCountryRegionList() {
        sdkModel.getCountryRegionList();
    }

    @Override
    public void switchCountryRegion(CountryRegion selectedRegion) {
        // The selected region is passed as given; the region list itself is delivered to the
        // account console sub view by the listener.
        sdkModel.switchCountryRegion(selectedRegion);
    }

    @Override
    public void analyzeImageForText(Bitmap bitmap) {
        // The bitmap goes to the model as given; OCR outcomes are routed to an IOcrScanView by the
        // onAnalyzeImage callbacks above.
        sdkModel.analyzeImageForText(bitmap);
    }
}
