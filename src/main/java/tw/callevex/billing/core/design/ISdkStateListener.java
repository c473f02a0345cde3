/*
 * Declares the callbacks through which SDK operations report their outcomes. Each operation has a
 * success method that carries the loaded bean, and many also have a paired failure method that
 * carries a GeneralException. Some methods signal that the flow needs another step first, such as
 * 3-D verification, a security code or a verification code. Implementers must also handle the
 * loading and network callbacks inherited from IStateListener, which SdkPresenter overrides
 * alongside these.
 */
package tw.callevex.billing.core.design;

import java.util.List;

import tw.callevex.billing.core.api.beans.SignInMeta;
import tw.callevex.billing.core.api.beans.Tax;
import tw.callevex.billing.core.beans.AccountSetting;
import tw.callevex.billing.core.beans.CountryRegion;
import tw.callevex.billing.core.beans.EditPayMeta;
import tw.callevex.billing.core.beans.PayMethodSetting;
import tw.callevex.billing.core.beans.RechargeMethodSetting;
import tw.callevex.billing.core.beans.ThreeDMeta;
import tw.callevex.billing.core.beans.VerificationInfo;
import tw.callevex.billing.core.beans.security.SecurityLockMeta;
import tw.callevex.billing.core.beans.security.meta.HubInfo;
import tw.callevex.billing.core.beans.security.meta.RechargeInfo;
import tw.callevex.billing.core.beans.security.meta.WebPayMetaData;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.database.bean.PayOption;
import tw.callevex.billing.core.database.bean.PaymentInfo;
import tw.callevex.billing.core.design.basic.model.IStateListener;
import tw.callevex.billing.core.exceptions.GeneralException;
import tw.callevex.billing.core.exceptions.OcrException;

/**
 * Each method returns nothing and is a one-way notification, so an implementation can only react
 * to it, for example by forwarding it to whatever view is showing.
 */
public interface ISdkStateListener extends IStateListener {
    void onGetHubInfoSuccess(HubInfo hubInfo);

    void onGetHubInfoFailed(GeneralException e);

    void onGetBindCreditCardOptionSuccess(PayOption persistentPayOption);

    void onGetBindCreditCardFailed(GeneralException e);

    /**
     * Pay options, edit meta, payment and recharge method settings and the point card catalog
     * declare only a success callback here; no matching failure method exists for them.
     */
    void onGetPayOptionsSuccess(List<PayOption> payOptions);

    void onGetEditPayMetaSuccess(EditPayMeta meta);

    void onGetPaymentMethodSettingSuccess(PayMethodSetting methodSetting);

    void onGetRechargeMethodSettingSuccess(RechargeMethodSetting methodSetting);

    void onGetPointCardCatalogSuccess(RechargeInfo rechargeInfo);

    void onAssignDirectRecharge(PayOption payOption);

    void onGetWebPayMetaSuccess(WebPayMetaData webPayMeta);

    void onGetWebPayMetaFailed(GeneralException e);

    void onRefreshHubInfoSuccess(HubInfo hubInfo);

    void onGetTaxInfoSuccess(Tax taxInfo);

    void onGetTaxInfoFailed(GeneralException e);

    void onVerifyCreditCardSuccess(PayOption payOption);

    void onVerifyCreditCardFailed(GeneralException e);

    /**
     * Signals a pending step instead of a final result; SdkPresenter hands the ThreeDMeta to a
     * credit card view.
     */
    void onNeedThreeDVerification(ThreeDMeta threeDMeta);

    void onNotifyBindSecurityLaterSuccess(Account account);

    void onNotifyBindSecurityLaterFailed(GeneralException e);

    void onCheckPhoneNumberFailed(GeneralException e);

    void onApplyVerificationCodeSuccess();

    void onApplyVerificationCodeFailed(GeneralException e);

    void onCheckVerificationCodeSuccess(VerificationInfo verificationInfo);

    void onCheckVerificationCodeFailed(GeneralException e);

    void onVerifyCodeRestrictionsLifted();

    void onGetAccountSettingSuccess(AccountSetting setting);

    void onGetCountryRegionListSuccess(List<CountryRegion> countryRegionList);

    void onGetCountryRegionListFailed(GeneralException e);

    void onNeedBindSecurityCode(Account account);

    void onNeedInputVerificationCode(VerificationInfo verificationInfo);

    void onNeedInputSecurityCode(SecurityLockMeta meta);

    void onPaymentUnavailable(PaymentInfo paymentInfo);

    void onGetSignInMetaSuccess(SignInMeta signInMeta);

    void onGetSignInMetaFailed(GeneralException e);

    void onGetAccountInfoSuccess(Account account);

    /**
     * Delivers only the recognised card number as a String; OCR failures come through
     * onAnalyzeImageFailed with an OcrException rather than the GeneralException used elsewhere.
     */
    void onAnalyzeImageSuccess(String cardNumberOnly);

    void onAnalyzeImageFailed(OcrException e);
}
