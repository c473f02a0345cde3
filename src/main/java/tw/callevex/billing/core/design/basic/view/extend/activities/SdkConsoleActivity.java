package tw.callevex.billing.core.design.basic.view.extend.activities;

import android.os.Bundle;

import androidx.annotation.CallSuper;

import tw.callevex.billing.BillingSdk;
import tw.callevex.billing.R;
import tw.callevex.billing.core.beans.ThreeDMeta;
import tw.callevex.billing.core.beans.VerificationInfo;
import tw.callevex.billing.core.beans.security.SecurityLockMeta;
import tw.callevex.billing.core.beans.security.meta.WebPayMetaData;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.database.bean.PayOption;
import tw.callevex.billing.core.database.bean.PaymentInfo;
import tw.callevex.billing.core.design.alert.IconDialogAdapter;
import tw.callevex.billing.core.design.alert.LoadingDialogAdapter;
import tw.callevex.billing.core.design.basic.presenters.extend.BasePresenter;
import tw.callevex.billing.core.design.basic.view.extend.interfaces.ISdkConsoleView;
import tw.callevex.billing.core.design.pay.credit.BindCreditCardActivity;
import tw.callevex.billing.core.design.pay.credit.ThreeDVerificationActivity;
import tw.callevex.billing.core.design.pay.credit.web.BindCreditCardWebActivity;
import tw.callevex.billing.core.design.pay.store.StorePayCodeActivity;
import tw.callevex.billing.core.design.pay.third.ThirdParPayActivity;
import tw.callevex.billing.core.design.security.InputSecurityCodeActivity;
import tw.callevex.billing.core.design.security.VerificationCodeInputActivity;
import tw.callevex.billing.core.design.security.interfaces.SecurityConsoleActivity;
import tw.callevex.billing.core.exceptions.GeneralException;
import tw.callevex.billing.core.singletons.SdkHelper;
import tw.callevex.billing.libs.dialog.DexDialogHelper;
import tw.callevex.billing.libs.utils.Validate;

/**
 * SDK 系統中所有啟動 的Activity 都從這裡繼承，在 Sdk 統一管理了 資訊的跳轉動作
 */
public abstract class SdkConsoleActivity<Presenter extends BasePresenter> extends HelperReceiverConsoleActivity<Presenter> implements ISdkConsoleView {

    /**
     * sdk 主動回收 或 被回收是,這邊會通知該畫面結束
     */
    protected void onSdkRecoveryFailed(GeneralException error) {
        /*overried me*/
        finishWithNoTransition(false);
    }

    /**
     * get loading show tag
     */
    protected String getLoadingTag() {
        // The tag is per class, e.g. PayActivity gives "PayActivityloading" with no separator. Two
        // instances of one class share it.
        return getClass().getSimpleName() + "loading";
    }

    protected boolean isLoading() {
        // Only the tag is checked, so a loading dialog from another instance of the same class
        // also counts.
        return DexDialogHelper.contain(getLoadingTag());
    }

    /**
     * 當畫面加載完成時被回叫
     *
     * @param savedInstance Nullable saved Instance
     **/
    @CallSuper
    @Override
    protected void onViewCreated(Bundle savedInstance) {
        // The check runs after super. The default onSdkRecoveryFailed finishes the screen, so an
        // override must end it itself.
        super.onViewCreated(savedInstance);

        /* sdk not to finish and has data */
        if (isSdkAbnormal()) {
            // 保險機制
            onSdkRecoveryFailed(new GeneralException(-17));
        }
    }

    /**
     * 取的SDK 屋頂狀態提示用
     */
    private static final int LAYER_ALERT = R.drawable.image_alert_error;

    /**
     * server call back payment amount is un available , alert dialog
     *
     * @param paymentInfo 交易單資訊
     */
    @Override
    public void onPaymentUnavailable(PaymentInfo paymentInfo) {
        // This uses show rather than showIfNotVisible, with one fixed tag for every screen.
        // onConfirm adds no action, so the activity stays open.
        DexDialogHelper.with(this)
                .setAdapter(
                        new IconDialogAdapter(
                                getString(R.string.ID_TransactionUnavailable),
                                paymentInfo.getDisplayAlertPayStatus(),
                                LAYER_ALERT
                        ) {
                            @Override
                            public void onConfirm() {/*override me*/}
                        }
                )
                .show("IconDialogAdapter");
    }

    /**
     * need secondary security code , launch input security code page
     *
     * @param meta 安全性資料
     */
    @Override
    public void onNeedInputSecurityCode(SecurityLockMeta meta) {
        InputSecurityCodeActivity.startActivity(this, meta);
    }

    /**
     * need input verification code , launch input Verification code page
     *
     * @param verificationInfo 網址走的驗證資訊
     */
    @Override
    public void onNeedInputVerificationCodeInfo(VerificationInfo verificationInfo) {
        VerificationCodeInputActivity.startActivity(this, verificationInfo);
    }

    /**
     * get bind credit card option success
     *
     * @param payOption 網速走的選項資訊
     */
    @Override
    public void onGetBindCreditCardOptionSuccess(PayOption payOption) {
        // The locale check chooses the in-app binding form or the web binding page.
        if (Validate.isLocaleBindCreditCard(payOption)) {
            BindCreditCardActivity.startActivity(this,payOption);
        }else {
            BindCreditCardWebActivity.startActivity(this,payOption);
        }
    }

    /**
     * get bind credit card option failed
     *
     * @param error                 錯誤
     */
    @Override
    public void onGetBindCreditCardFailed(GeneralException error) {
        // Only code -3 shows the error's own message. Every other code shows the generic
        // binding-link text.
        if(error.getCode() != -3) {
            BillingSdk.showToast(getString(R.string.ID_GetBindingLinkFailed));
        }else {
            BillingSdk.showToast(error.getMessage());
        }
    }

    /**
     * need input three d verification
     *
     * @param threeDMeta 3d安全資訊
     */
    @Override
    public void onNeedThreeDVerification(ThreeDMeta threeDMeta) {
        ThreeDVerificationActivity.startActivity(this, threeDMeta);
    }

    /**
     * launch pay page by group type
     *
     * @param webPayMetaData 網頁付款資訊
     */
    @Override
    public void onGetWebPayMetaSuccess(WebPayMetaData webPayMetaData) {
        // Only STORE opens the pay-code page. Every other group type goes to the third-party page.
        switch (webPayMetaData.getGroupType()) {
            case STORE:
                StorePayCodeActivity.startActivity(this,webPayMetaData);
                break;
            default:
                ThirdParPayActivity.startActivity(this,webPayMetaData);
        }
    }

    /**
     * get switch failed message
     *
     * @param error                 錯誤
     */
    @Override
    public void onGetWebPayMetaFailed(GeneralException error) {
        int errorCode = error.getCode();
        // Codes -14 and -3 show the error's own message. Every other code falls through to the
        // generic top-up text.
        if (errorCode == -14 ||
                errorCode == -3
        ) {
            BillingSdk.showToast(error.getMessage());
            return;
        }
        BillingSdk.showToast(getString(R.string.ID_GetTopUpCodeFailed));
    }

    /**
     * alert bind security code
     *
     * @param account 帳戶資訊
     */
    @Override
    public void onNeedBindSecurityCode(Account account) {
        SecurityConsoleActivity.startActivity(this, account);
    }

    /**
     * show simple form sdk style
     */
    @Override
    public void onShowLoading() {
        // showIfNotVisible with the class tag keeps repeated calls from stacking loading dialogs.
        DexDialogHelper.with(this)
                .setAdapter(new LoadingDialogAdapter())
                .showIfNotVisible(getLoadingTag());
    }

    /**
     * dismiss sdk style loading
     */
    @Override
    public void onHideLoading() {
        DexDialogHelper.removeDialog(getLoadingTag());
    }

    /**
     * check sdk normal work
     *
     * @return true if sdk recreate or hubProcess not executed
     */
    protected final boolean isSdkAbnormal() {
        // Returns true when no hub info is held or the system restarted the activity. Either case
        // makes onViewCreated call onSdkRecoveryFailed.
        return SdkHelper.getInstance().getHubInfo() == null || isSystemRestart();
    }

    @Override
    protected boolean isWindowIsTranslucent() {
        return true;
    }
}
