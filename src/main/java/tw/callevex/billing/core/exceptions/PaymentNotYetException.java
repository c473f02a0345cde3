/*
 * Code -18 failure that can also hold an SdkResult, which stays null until setSdkResult is called.
 */
package tw.callevex.billing.core.exceptions;

import tw.callevex.billing.core.beans.SdkResult;

/**
 * 仍無法確認支付是否成功的例外
 **/
public class PaymentNotYetException extends ApiException {

    private SdkResult sdkResult;

    public PaymentNotYetException() {
        super(-18);
    }

    public void setSdkResult(SdkResult sdkResult) {
        this.sdkResult = sdkResult;
    }

    public SdkResult getSdkResult() {
        return sdkResult;
    }

}
