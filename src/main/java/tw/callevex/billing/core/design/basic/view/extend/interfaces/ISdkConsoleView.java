/*
 * Combines five view contracts and adds onPaymentUnavailable. An implementer must handle every
 * callback from all of them.
 */
package tw.callevex.billing.core.design.basic.view.extend.interfaces;

import tw.callevex.billing.core.database.bean.PaymentInfo;

public interface ISdkConsoleView extends
        ICheckSecurityCodeView,
        IWebPayView,
        ICreditCardView,
        INoneSecurityCodeView,
        IGetVerificationCodeInfoView{
    void onPaymentUnavailable(PaymentInfo paymentInfo);
}
